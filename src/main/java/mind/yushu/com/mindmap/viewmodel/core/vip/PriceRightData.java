/*
 * Holds a title and its array of text values as one entry of rights information.
 */
package mind.yushu.com.mindmap.viewmodel.core.vip;

/**
 * 权益信息
 **/
public class PriceRightData {
    private String title;
    private String[] values;

    public String getTitle() {
        return title;
    }

    public String[] getValues() {
        return values;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
