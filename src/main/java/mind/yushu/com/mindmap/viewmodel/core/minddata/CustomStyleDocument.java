/*
 * Holds one custom style entry as an id, a preview image address and the style's nodes kept as a
 * single string.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

public class CustomStyleDocument{

    public long id;
    public String previewUrl;
    public String nodes;


    public CustomStyleDocument(long id, String previewUrl, String nodes) {
        this.id = id;
        this.previewUrl = previewUrl;
        this.nodes = nodes;
    }

    /**
     * Replaces the id passed to the constructor.
     */
    public void setId(long id) {
        this.id = id;
    }
}
