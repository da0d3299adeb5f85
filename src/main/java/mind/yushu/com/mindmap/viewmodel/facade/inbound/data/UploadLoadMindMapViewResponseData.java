/*
 * Holds the decoded reply to a request for viewing one mind map. It keeps the request it answers,
 * fixed from construction, along with the map's content, layout and style settings, owner details,
 * share flags and view count. Every field other than the request starts at Java's default (null, 0
 * or false) and changes only through its setter, so a parser fills it step by step and readers
 * then query it through the getters. No setter checks or converts its argument; each stores it as
 * given.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

public class UploadLoadMindMapViewResponseData extends HttpInboundPacketData {
    /**
     * The request this reply answers. It is typed as Object, so callers must cast it to whatever
     * they sent, and being final it cannot be swapped after construction.
     */
    private final Object outboundData;
    private String audio;
    private int audioSeconds;
    private boolean canBeSave;
    private boolean collected;
    private String content;
    private String cover;
    /**
     * Held as int, so any value set must fit the signed 32-bit range; the same holds for
     * modifyTime.
     */
    private int createTime;
    private int lineLayout;
    private int mindDisplayType;
    private int mindMapType;
    private int modifyTime;
    private String name;
    private int nodeLayoutType;
    private String rootId;
    private String shareId;
    private String sheetId;
    private int styleIndex;
    private String userAvatar;
    private String userId;
    private String username;
    /**
     * Boxed Boolean, unlike canBeSave and collected, so it can also be null, which lets readers
     * tell an absent value from false; viewConnectMap below works the same way. Unboxing a null
     * result from either getter into a boolean throws NullPointerException.
     */
    private Boolean viewAttachment;
    private Boolean viewConnectMap;
    private int viewCount;
    /**
     * Reported by isEmpty() and written by setEmpty(); like the other primitives it reads false
     * until set.
     */
    private boolean isEmpty;

    public UploadLoadMindMapViewResponseData(Object outboundData) {
        // Stores the reference as passed, with no null check, so a null request is accepted and
        // later returned by getOutboundData.
        this.outboundData = outboundData;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioSeconds() {
        return audioSeconds;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getLineLayout() {
        return lineLayout;
    }

    public int getMindDisplayType() {
        return mindDisplayType;
    }

    public int getMindMapType() {
        return mindMapType;
    }

    public int getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getNodeLayoutType() {
        return nodeLayoutType;
    }

    public Object getOutboundData() {
        return outboundData;
    }

    public String getRootId() {
        return rootId;
    }

    public String getShareId() {
        return shareId;
    }

    public String getSheetId() {
        return sheetId;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public Boolean getViewAttachment() {
        return viewAttachment;
    }

    public Boolean getViewConnectMap() {
        return viewConnectMap;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isCanBeSave() {
        return canBeSave;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioSeconds(int audioSeconds) {
        this.audioSeconds = audioSeconds;
    }

    public void setCanBeSave(boolean canBeSave) {
        this.canBeSave = canBeSave;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setLineLayout(int lineLayout) {
        this.lineLayout = lineLayout;
    }

    public void setMindDisplayType(int mindDisplayType) {
        this.mindDisplayType = mindDisplayType;
    }

    public void setMindMapType(int mindMapType) {
        this.mindMapType = mindMapType;
    }

    public void setModifyTime(int modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeLayoutType(int nodeLayoutType) {
        this.nodeLayoutType = nodeLayoutType;
    }

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViewAttachment(Boolean viewAttachment) {
        this.viewAttachment = viewAttachment;
    }

    public void setViewConnectMap(Boolean viewConnectMap) {
        this.viewConnectMap = viewConnectMap;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }
}
