/*
 * Describes a style entry: id and database id (both -1 by default), thumbnail, file, lock flag,
 * map type and style kind.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.StyleModelTyle;

public class StyleModelData {

    public long id = -1;
    public long dbId = -1;
    public String thumbnail = "";
    public String file = "";
    public boolean lock = false;
    public MindType type = MindType.LINE_MAP;

    public StyleModelTyle styleModelTyle = StyleModelTyle.Normal;
}
