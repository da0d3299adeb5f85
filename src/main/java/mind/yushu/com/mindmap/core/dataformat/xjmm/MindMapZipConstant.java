/*
 * String names and relative paths that define the folder layout of a mind map zip archive and its
 * local cache.
 */
package mind.yushu.com.mindmap.core.dataformat.xjmm;

public class MindMapZipConstant {
    public static String MindZIPContentFolderName = "content";
    public static String MindZIPLocalFilesFolderName = "/xjmmrecent";
    public static String MindZIPImgFolderName = "img";
    public static String MindZIPFilesFolderName = "file";
    public static String MindZIPContentName = "content.json";
    public static String MindZIPLocalFilesHistoryName = "history.js";
    /**
     * Resolves to content/content.json; MindZIPInsideContentPath below holds the same value.
     */
    public static String MindZIPContentPath = MindZIPContentFolderName + "/" + MindZIPContentName;
    public static String MindZIPLocalFilesPrefixName = "_xj_prefix_";
    public static String MindZIPNewPathe = "new_path";

    public static String MindZIPInsideContentPath = MindZIPContentFolderName + "/" + MindZIPContentName;

}
