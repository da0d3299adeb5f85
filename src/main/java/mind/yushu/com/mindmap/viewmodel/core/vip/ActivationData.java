/*
 * Holds one activation-code entry for display and selection: its id, title texts, cover, member
 * type, discount, whether it has been used, user info and a selection flag. It is a plain mutable
 * holder with a getter and setter per field and no checks on any value.
 */
package mind.yushu.com.mindmap.viewmodel.core.vip;

import androidx.annotation.NonNull;

/**
 *  激活码 激活管理
 **/
public class ActivationData {
    /**
     * The nine fields have no defaults, so the no-argument constructor leaves the strings null,
     * the numbers 0 and both flags false.
     */
    private String id;
    private String title;
    private String subtitle;
    private String cover;
    private int memberType;
    private float discount;
    /**
     * The field is named isUsed, so name-based JSON tools see "isUsed", while the accessors are
     * isUsed() and setUsed().
     */
    private boolean isUsed;
    private String userInfo;
    /**
     * Selection is a separate flag from isUsed; setting one never changes the other.
     */
    private boolean selected;

    public String getCover() {
        return cover;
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
    public String getSubtitle() {
        return subtitle;
    }
    public String getTitle() {
        return title;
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
    public void setDiscount(float discount) {
        this.discount = discount;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setMemberType(int memberType) {
        this.memberType = memberType;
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
    public void setUsed(boolean used) {
        isUsed = used;
    }
    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Only the String parameters can actually receive null; the primitives always carry a value.
     * Every field is copied straight in with no validation.
     */
    public ActivationData(@NonNull String id, @NonNull String title, @NonNull String subtitle, @NonNull String cover,
                          @NonNull int memberType, @NonNull float discount, @NonNull boolean isUsed, @NonNull String userInfo,
                          @NonNull boolean selected){
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.cover = cover;
        this.memberType = memberType;
        this.discount = discount;
        this.isUsed = isUsed;
        this.userInfo = userInfo;
        this.selected = selected;
    }

    public ActivationData() {
    }
}
