/*
 * Describes a style format entry: id, thumbnail, file, lock flag and map type, with -1 meaning no
 * id.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class StyleFormatData{

    public long id = -1;
    public String thumbnail = "";
    public String file = "";
    public boolean lock = false;
    public MindType type = MindType.LINE_MAP;

}
