/*
 * Holds the decoded reply for fetching a single template: its id, title, subtitle, tags, content,
 * cover and audio, the creator's details, the map type, and flags for collection and member
 * access, plus the request it answers. The request is fixed at construction. Every other field
 * starts at Java's default and is filled through setters, which store values without checks.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateGetPacketData;

public class UploadTemplateGetResponseData extends HttpInboundPacketData {
    /**
     * Final and set only by the constructor, so getOutboundData always returns the request passed
     * in.
     */
    private final HttpOutboundUploadTemplateGetPacketData outboundData;
    private String audio;
    /**
     * Reads 0 until setAudioSeconds is called, even if audio itself has been set.
     */
    private int audioSeconds;
    private boolean collected;
    private String content;
    private String cover;
    /**
     * Held as int, so the value set must fit the signed 32-bit range.
     */
    private int createTime;
    private String id;
    /**
     * Typed as MindType rather than int; null until setMindMapType runs.
     */
    private MindType mindMapType;
    /**
     * Defaults to false, so a reply that never sets it reads as not needing membership.
     */
    private boolean needMember;
    private String subtitle;
    /**
     * All tags arrive in one String; no splitting happens here.
     */
    private String tags;
    private String title;
    private String userAvatar;
    private String userId;
    private String username;

    public UploadTemplateGetResponseData(HttpOutboundUploadTemplateGetPacketData httpOutboundUploadTemplateGetPacketData) {
        this.outboundData = httpOutboundUploadTemplateGetPacketData;
    }

    public String getAudio() {
        return this.audio;
    }

    public int getAudioSeconds() {
        return this.audioSeconds;
    }

    public String getContent() {
        return this.content;
    }

    public String getCover() {
        return this.cover;
    }

    public int getCreateTime() {
        return this.createTime;
    }

    public String getId() {
        return this.id;
    }

    public MindType getMindMapType() {
        return this.mindMapType;
    }

    public HttpOutboundUploadTemplateGetPacketData getOutboundData() {
        return this.outboundData;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTags() {
        return this.tags;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUserAvatar() {
        return this.userAvatar;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isCollected() {
        return this.collected;
    }

    public boolean isNeedMember() {
        return this.needMember;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioSeconds(int audioSeconds) {
        this.audioSeconds = audioSeconds;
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

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The parameter is named mindType but is stored in mindMapType, the field behind
     * getMindMapType.
     */
    public void setMindMapType(MindType mindType) {
        this.mindMapType = mindType;
    }

    public void setNeedMember(boolean needMember) {
        this.needMember = needMember;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
