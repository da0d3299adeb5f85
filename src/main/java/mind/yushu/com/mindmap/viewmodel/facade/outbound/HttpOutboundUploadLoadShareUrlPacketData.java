/*
 * Holds the share-link settings for one mind map as a mutable bean. The map id is fixed at
 * construction, and every other value can be changed through setters after either constructor.
 * Field defaults keep sharing on, the view limit at 0, the password off, and attachments,
 * connected-map viewing and saving off.
 */
package mind.yushu.com.mindmap.viewmodel.facade.outbound;

public class HttpOutboundUploadLoadShareUrlPacketData {
    private final String mindMapId;
    private boolean enable = true;//是否共享url
    private int viewLimit = 0;//浏览次数
    private int expireDays;//多久过期
    private String password;//密码
    private boolean passwordEnable = false;//是否需要密码
    private int viewConnectMap = 0;
    private boolean viewAttachment = false;
    private boolean canBeSaved = false;
    /**
     * Sets only the five given values. passwordEnable, viewConnectMap, viewAttachment and
     * canBeSaved keep their field defaults, so a password passed here is not marked as required
     * until setPasswordEnable(true) is called.
     */
    public HttpOutboundUploadLoadShareUrlPacketData(String mindMapId, boolean enable, int viewLimit, int expireDays, String password){
        this.mindMapId=mindMapId;
        this.enable=enable;
        this.viewLimit=viewLimit;
        this.expireDays=expireDays;
        this.password=password;


    }

    /**
     * Leaves every other field at its default: enable true, viewLimit 0, expireDays 0 and password
     * null.
     */
    public HttpOutboundUploadLoadShareUrlPacketData(String mindMapId){
        this.mindMapId=mindMapId;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public String getMindMapId() {
        return mindMapId;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Reads the same field as isPasswordEnable, so both accessors always agree.
     */
    public boolean getPasswordEnable() {
        return passwordEnable;
    }

    public int getViewConnectMap() {
        return viewConnectMap;
    }

    public int getViewLimit() {
        return viewLimit;
    }

    public boolean isCanBeSaved() {
        return canBeSaved;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isPasswordEnable() {
        return passwordEnable;
    }

    public boolean isViewAttachment() {
        return viewAttachment;
    }

    public void setCanBeSaved(boolean canBeSaved) {
        this.canBeSaved = canBeSaved;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordEnable(boolean passwordEnable) {
        this.passwordEnable = passwordEnable;
    }

    public void setViewAttachment(boolean viewAttachment) {
        this.viewAttachment = viewAttachment;
    }

    public void setViewConnectMap(int viewConnectMap) {
        this.viewConnectMap = viewConnectMap;
    }

    public void setViewLimit(int viewLimit) {
        this.viewLimit = viewLimit;
    }
}
