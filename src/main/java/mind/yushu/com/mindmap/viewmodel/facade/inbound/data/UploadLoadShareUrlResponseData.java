/*
 * Holds the decoded reply describing one share link: the request it answers, the link and its
 * password, expiry, view limits and counters, and a list of activity entries. Scalars are plain
 * fields set one by one. The activity list is created lazily, so it stays null until the first add
 * or until a list is set.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadLoadShareUrlResponseData extends HttpInboundPacketData {
    private final Object outboundData;
    /**
     * Null until addToActiveDataList or setActiveDataList runs, so getActiveDataList returns null,
     * not an empty list, for a reply with no entries.
     */
    private List<ShareUrlActiveData> activeDataList;
    private boolean canBeSaved;
    private long createTime;
    private boolean enabled;
    private long expire;
    private int expireDays;
    private String link;
    private String password;
    private boolean passwordEnabled;
    private boolean viewAttachment;
    /**
     * Held as int here, while the mind map view reply keeps a field of the same name as a Boolean.
     */
    private int viewConnectMap;
    private int viewCount;
    private int viewLimit;
    private long viewTime;

    public UploadLoadShareUrlResponseData(Object outboundData) {
        this.outboundData = outboundData;
    }

    public void addToActiveDataList(ShareUrlActiveData shareUrlActiveData) {
        if (this.activeDataList == null) {
            // Created only on the first add; for example, three adds on a fresh object yield one
            // list of three entries in call order. This is a raw ArrayList, assigned to the typed
            // field without a generic check.
            this.activeDataList = new ArrayList();
        }
        this.activeDataList.add(shareUrlActiveData);
    }

    /**
     * Returns the internal list itself, so changes made by the caller show up in this object.
     */
    public List<ShareUrlActiveData> getActiveDataList() {
        return this.activeDataList;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getExpire() {
        return this.expire;
    }

    public int getExpireDays() {
        return this.expireDays;
    }

    public String getLink() {
        return this.link;
    }

    public Object getOutboundData() {
        return this.outboundData;
    }

    public String getPassword() {
        return this.password;
    }

    public int getViewConnectMap() {
        return this.viewConnectMap;
    }

    public int getViewCount() {
        return this.viewCount;
    }

    public int getViewLimit() {
        return this.viewLimit;
    }

    public long getViewTime() {
        return this.viewTime;
    }

    public boolean isCanBeSaved() {
        return this.canBeSaved;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isPasswordEnabled() {
        return this.passwordEnabled;
    }

    public boolean isViewAttachment() {
        return this.viewAttachment;
    }

    public void setActiveDataList(List<ShareUrlActiveData> activeDataList) {
        // Stores the caller's list by reference, so later calls to addToActiveDataList append to
        // that same list. Passing null brings back lazy creation on the next add.
        this.activeDataList = activeDataList;
    }

    public void setCanBeSaved(boolean canBeSaved) {
        this.canBeSaved = canBeSaved;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordEnabled(boolean passwordEnabled) {
        this.passwordEnabled = passwordEnabled;
    }

    public void setViewAttachment(boolean viewAttachment) {
        this.viewAttachment = viewAttachment;
    }

    public void setViewConnectMap(int viewConnectMap) {
        this.viewConnectMap = viewConnectMap;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setViewLimit(int viewLimit) {
        this.viewLimit = viewLimit;
    }

    public void setViewTime(long viewTime) {
        this.viewTime = viewTime;
    }
}
