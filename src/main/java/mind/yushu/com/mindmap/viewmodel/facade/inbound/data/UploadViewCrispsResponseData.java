/*
 * Carries the detail view reply for one crisps item. It holds the author's identity and
 * membership, title and subtitle, creation time, view, vote and comment counters, the mbeans
 * required, usable/collected/voted flags, audio with its length in seconds, the mind map type,
 * content, a link, tags and top comments. Scalar fields are written by setters after construction
 * and read back unchanged. The tag and top-comment lists are built one element at a time by the
 * add methods, and there are no setters for whole lists. Until the first add, getTags and
 * getTopComments return null rather than an empty list.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class UploadViewCrispsResponseData extends HttpInboundPacketData {
    private String crispsId;
    private String userId;
    private String username;
    private String userAvatar;
    private String userMotto;
    private boolean userIsMember;
    private String title;
    private String subtitle;
    /**
     * Held as a long with no unit conversion here; it stays 0 until setCreateTime is called.
     */
    private long createTime;
    private int viewCount;
    private int voteCount;
    private int commentCount;
    /**
     * A float, so fractional amounts are stored as given. It defaults to 0 when never set.
     */
    private float mbeansRequired;
    /**
     * The field name carries the "is" prefix, but the accessors are isUsable and setUsable.
     * Renaming the field does not change the accessor names.
     */
    private boolean isUsable;
    private boolean collected;
    private boolean voted;
    private String audio;
    /**
     * Stored separately from the audio string, so the two can disagree if only one of them is set.
     */
    private int audioSeconds;
    private int mindMapType;
    private String content;
    private String link;
    /**
     * There is no setter for this list; it only grows through addTags and otherwise stays null.
     */
    private List<CrispsListTagData> tags;
    private List<CrispsCommentData> topComments;

    /**
     * Creates the list lazily on the first tag, then appends in call order. Duplicates and null
     * elements are stored as given.
     */
    public void addTags(CrispsListTagData crispsListTagData) {
        if (tags == null)
            tags = new ArrayList<>();

        tags.add(crispsListTagData);
    }

    /**
     * Creates the list lazily on the first comment, then appends in call order. getTopComments
     * returns null until this has run at least once.
     */
    public void addTopComments(CrispsCommentData crispsCommentData) {
        if (topComments == null)
            topComments = new ArrayList<>();

        topComments.add(crispsCommentData);
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioSeconds() {
        return audioSeconds;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCrispsId() {
        return crispsId;
    }

    public String getLink() {
        return link;
    }

    public float getMbeansRequired() {
        return mbeansRequired;
    }

    public int getMindMapType() {
        return mindMapType;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<CrispsListTagData> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public List<CrispsCommentData> getTopComments() {
        return topComments;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserMotto() {
        return userMotto;
    }

    public String getUsername() {
        return username;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isCollected() {
        return collected;
    }

    public boolean isUsable() {
        return isUsable;
    }

    public boolean isUserIsMember() {
        return userIsMember;
    }

    public boolean isVoted() {
        return voted;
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

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCrispsId(String crispsId) {
        this.crispsId = crispsId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMbeansRequired(float mbeansRequired) {
        this.mbeansRequired = mbeansRequired;
    }

    public void setMindMapType(int mindMapType) {
        this.mindMapType = mindMapType;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Assigns the field without "this." because the parameter is named usable while the field is
     * isUsable, so no shadowing occurs.
     */
    public void setUsable(boolean usable) {
        isUsable = usable;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserIsMember(boolean userIsMember) {
        this.userIsMember = userIsMember;
    }

    public void setUserMotto(String userMotto) {
        this.userMotto = userMotto;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }
}
