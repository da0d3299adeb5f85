/*
 * Plain holder for one template entry, with file, name, thumbnail, id, w and h; each entry starts
 * unlocked and of type LINE_MAP.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class TemplateItemData {
    public String file;
    public String name;
    public String thumbnail;
    public int id;
    public int w;
    public int h;
    public boolean lock = false;
    public MindType mindType = MindType.LINE_MAP;
}
