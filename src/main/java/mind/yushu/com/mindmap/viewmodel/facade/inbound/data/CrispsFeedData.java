/*
 * Feed entry that extends CrispsData with author fields, counts, flags, a cover, titles and two
 * child lists, tags and top comments. The two lists have no setters and start null, so they grow
 * only through addTags and addTopComments. getTags and getTopComments return null for an entry
 * that never had one added.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class CrispsFeedData extends CrispsData{

    /**
     * Stored as set, not derived from topComments, which holds only the comments added through
     * addTopComments.
     */
    private int commentCount;
    private String cover;
    private long createTime;
    private String subtitle;
    private String title;
    private String userAvatar;
    private String userId;
    private String username;
    private int viewCount;
    private boolean isAudio;
    private boolean isMember;
    private int voteCount;
    private boolean voted;
    /**
     * Null until the first addTags call; readers must treat null as no tags.
     */
    private List<CrispsListTagData> tags;
    /**
     * Null until the first addTopComments call; the same null rule applies as for tags.
     */
    private List<CrispsCommentData> topComments;



    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }



    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    /**
     * Creates the list on the first call. Duplicate and null entries are appended without any
     * check.
     */
    public void addTags(CrispsListTagData tagData) {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        this.tags.add(tagData);
    }

    /**
     * Creates the list on the first call and appends in call order, so the list keeps the order in
     * which comments were added.
     */
    public void addTopComments(CrispsCommentData commentData) {
        if (topComments == null) {
            topComments = new ArrayList<>();
        }
        this.topComments.add(commentData);
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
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

    /**
     * Returns the live internal list, so callers that change it change this entry.
     */
    public List<CrispsCommentData> getTopComments() {
        return topComments;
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

    public int getViewCount() {
        return viewCount;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isMember() {
        return isMember;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isVoted() {
        return voted;
    }
}
