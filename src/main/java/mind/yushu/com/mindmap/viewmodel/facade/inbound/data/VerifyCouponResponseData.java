/*
 * Carries the reply to a coupon check. It holds the coupon's id, member type, title, cover,
 * discount, used flag, subtitle and user info. Every field is a plain value written by a setter
 * and returned unchanged by its getter, and unset fields keep Java defaults: null, 0 or false.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class VerifyCouponResponseData extends HttpInboundPacketData {
    private String id;
    private int memberType;
    private String title;
    private String cover;
    /**
     * Kept as a String, so any formatting the server sends is preserved and no arithmetic is done
     * on it here.
     */
    private String discount;
    /**
     * The field name carries the "is" prefix, but the accessors are isUsed and setUsed.
     */
    private boolean isUsed;
    private String subTitle;
    private String userInfo;

    public String getCover() {
        return cover;
    }

    public String getDiscount() {
        return discount;
    }

    public String getId() {
        return id;
    }

    public int getMemberType() {
        return memberType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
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

}
