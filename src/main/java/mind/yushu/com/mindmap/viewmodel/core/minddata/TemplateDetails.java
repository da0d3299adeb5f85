/*
 * Holds one template's details as an int id and a string value, with an id of -1 marking an empty
 * record.
 */
package mind.yushu.com.mindmap.viewmodel.core.minddata;

public class TemplateDetails {
    public int id = -1;
    public String value = "";


    public TemplateDetails(){
    }

    public static TemplateDetails createTemplateDetails(){
        return new TemplateDetails();
    }


    /**
     * New instances start at -1, so they count as empty until id is set.
     */
    public boolean isEmpty(){
        return id == -1;
    }
}
