/*
 * One extracted archive file: its flattened name and absolute local path.
 */
package mind.yushu.com.mindmap.core.dataformat.xjmm;

public class ZipContentFile {
    public String path = "";
    public String name = "";
}
