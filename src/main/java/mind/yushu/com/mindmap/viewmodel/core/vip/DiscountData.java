/*
 * Holds one discount offer: id, title texts, cover, member type, device types, discount amount,
 * minimum amount, currency unit, usage state, user info and a selection flag. It is a mutable
 * holder with a getter and setter per field; only selected, discount and unit have defaults, so
 * other fields start null, 0 or false.
 */
package mind.yushu.com.mindmap.viewmodel.core.vip;

import androidx.annotation.NonNull;

/**
 *  优惠管理
 **/
public class DiscountData {
    private boolean selected = false; //默认，判断是否是选中的
    private String id;
    private String title;
    private String subtitle;
    private String cover;
    private int memberType;
    /**
     * The array is stored and returned by reference, so changes made through getDeviceTypes()
     * change this object.
     */
    private int[] deviceTypes;
    private float discount = 0;
    private boolean isUsed;
    private int minimumAmount; //最小金额
    /**
     * The unit default applies only through the no-argument constructor; the full constructor
     * always overwrites it with its unit argument.
     */
    private String unit = "\uffe5"; //单位
    private String userInfo;
    public String getCover() {
        return cover;
    }
    public int[] getDeviceTypes() {
        return deviceTypes;
    }
    public float getDiscount() {
        return discount;
    }
    public String getId() {
        return id;
    }
    public int getMemberType() {
        return memberType;
    }
    public int getMinimumAmount() {
        return minimumAmount;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getTitle() {
        return title;
    }
    public String getUnit() {
        return unit;
    }
    public String getUserInfo() {
        return userInfo;
    }
    public boolean isSelected() {
        return selected;
    }
    public boolean isUsed() {
        return isUsed;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public void setDeviceTypes(int[] deviceTypes) {
        this.deviceTypes = deviceTypes;
    }
    public void setDiscount(float discount) {
        this.discount = discount;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }
    public void setMinimumAmount(int minimumAmount) {
        this.minimumAmount = minimumAmount;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setUnit(String unit) {
        this.unit = unit;
    }
    public void setUsed(boolean used) {
        isUsed = used;
    }
    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * isUsed and userInfo are not parameters, so they stay false and null until setUsed and
     * setUserInfo are called.
     */
    public DiscountData(@NonNull boolean selected, @NonNull String id, @NonNull String title, @NonNull String subtitle, @NonNull String cover,
                        @NonNull int memberType, @NonNull int[] deviceTypes, int minimumAmount, float price, @NonNull float discount,
                        @NonNull String unit)
    {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.cover = cover;
        this.memberType = memberType;
        this.deviceTypes = deviceTypes;
        this.discount = discount;
        this.minimumAmount = minimumAmount;
        this.unit = unit;
        this.selected = selected;
    }

    /**
     * Leaves every field at its declared default, with selected false, discount 0 and the default
     * unit.
     */
    public DiscountData() {

    }



}
