/*
 * Three plain constants with no stored codes, distinguishing image upload kinds.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum  UploadImageType {
    MINDMAP_PREVIEW,
    MINDMAP_NODE_IMAGE,
    USER_HEAD
}
