package mind.yushu.com.mindmap.viewmodel.core.vip;

/**
 * One right shown in the upgrade page's rights row: its icon address and its name.
 */
public class VipRightData {
    private final String icon;
    private final String name;

    public VipRightData(String icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
