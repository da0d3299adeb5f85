/*
 * Manifest record describing one mind map in an archive: its display name, stored file and map
 * type.
 */
package mind.yushu.com.mindmap.core.dataformat.xjmm;

import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class MindContentData {
    public String name = "";
    public String fileName = "";
    public String id = "";
    public MindType mindType =  MindType.LINE_MAP;
    public String content = "";
}
