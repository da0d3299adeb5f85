/*
 * Pairs an id with a value, and both start as empty strings. isEmpty looks only at id, so a value
 * set on its own does not make the object non-empty.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

public class TemplateNewDetails {
    public String id = "";
    public String value = "";

    static public TemplateNewDetails createTemplateDetails() {
        return new TemplateNewDetails();
    }

    public boolean isEmpty() {
        return id.equals("");
    }


}
