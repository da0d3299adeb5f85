/*
 * Pairs a key with a Base64 string, and both are empty strings by default.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

public class ImageBase64Element {
    public String key = "";
    public String base64 = "";
    public ImageBase64Element(){
        this("","");
    }

    /**
     * Same as the no-argument constructor: key and base64 are both "".
     */
    public static ImageBase64Element init(){
        return new ImageBase64Element();
    }

    public ImageBase64Element(String key, String base64) {
        this.key = key;
        this.base64 = base64;
    }
}
