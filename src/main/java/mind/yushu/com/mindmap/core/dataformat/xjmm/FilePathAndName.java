/*
 * Manifest entry pairing an archived file name with its restore path.
 */
package mind.yushu.com.mindmap.core.dataformat.xjmm;

public class FilePathAndName {
    public String name = "";
    public String path = "";
}
