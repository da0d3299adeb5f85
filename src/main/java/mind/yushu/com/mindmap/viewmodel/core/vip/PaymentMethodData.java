package mind.yushu.com.mindmap.viewmodel.core.vip;

/**
 * One way to pay: its server name (e.g. "alipay"), a title to show, an icon and whether it is the
 * chosen one.
 */
public class PaymentMethodData {
    private String name;
    private int icon;
    private String title;
    private boolean selected;

    public PaymentMethodData() {
    }

    public PaymentMethodData(String name, int icon, String title, boolean selected) {
        this.name = name;
        this.icon = icon;
        this.title = title;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
