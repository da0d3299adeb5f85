/*
 * One comment record whose replies are more records of the same type, so replyDataList forms a
 * tree. The list is null until a reply is added or set. The add methods create it lazily, but
 * setReplyDataList replaces it outright, even with null. Callers of getReplyDataList must
 * therefore handle null.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

public class CrispsCommentData{
    private String atId;
    private String atUsername;
    private int commentCount;
    private int voteCount;
    private String content;
    private long createTime;
    private String id;
    /**
     * Null until the first add or set; it may then be this object's own ArrayList or a list that
     * the caller handed in.
     */
    private List<CrispsCommentData> replyDataList;
    private String toCommentId;
    private String username;
    private boolean isMember;
    private String userAvatar;
    private String userId;
    private boolean voted;

    /**
     * Creates the list on first use. A null argument is stored as a null element, and duplicates
     * are not checked.
     */
    public void addReplyDataList(CrispsCommentData dataList) {
        if (replyDataList == null) {
            replyDataList = new ArrayList<>();
        }
        this.replyDataList.add(dataList);
    }

    /**
     * A null argument becomes an empty local list, so nothing is appended, yet the field list is
     * still created; after this call getReplyDataList is non-null. The elements go into whatever
     * list the field holds, which after setReplyDataList is the caller's own list.
     */
    public void addReplyDataList(List<CrispsCommentData> replyDataList) {
        if (replyDataList == null) {
            replyDataList = new ArrayList<>();
        }
        if (this.replyDataList == null) {
            this.replyDataList = new ArrayList<>();
        }
        this.replyDataList.addAll(replyDataList);
    }

    public String getAtId() {
        return atId;
    }

    public String getAtUsername() {
        return atUsername;
    }

    /**
     * Stored as given, not counted from replyDataList, so it can differ from the number of replies
     * held here.
     */
    public int getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public List<CrispsCommentData> getReplyDataList() {
        return replyDataList;
    }

    public String getToCommentId() {
        return toCommentId;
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

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setAtId(String atId) {
        this.atId = atId;
    }

    public void setAtUsername(String atUsername) {
        this.atUsername = atUsername;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    /**
     * Keeps the given list itself, not a copy, so later addReplyDataList calls change the caller's
     * list; passing null resets it to no list.
     */
    public void setReplyDataList(List<CrispsCommentData> replyDataList) {
        this.replyDataList = replyDataList;
    }

    public void setToCommentId(String toCommentId) {
        this.toCommentId = toCommentId;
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

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }
}
