/*
 * Gson model of an archive's content.json; a version of -1 or lower marks it as unusable, and
 * files lists renames for resource files.
 */
package mind.yushu.com.mindmap.core.dataformat.xjmm;

import java.util.ArrayList;
import java.util.List;

public class MindContentJsonData {
    public float version = -1.0f;
    public List<MindContentData> data = new ArrayList<>();
    public List<FilePathAndName> files = new ArrayList<>();
    public String id = "";
    public String mid = "";
    public long lastsavetime = -1L;
}
