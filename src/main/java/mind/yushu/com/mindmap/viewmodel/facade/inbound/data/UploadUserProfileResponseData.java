/*
 * Carries a user profile reply: identity fields, counters, a motto and two lists of profile cards.
 * The lists can be filled card by card through the add methods or replaced whole through the
 * setters. Each getter returns the stored field as is, so a list that was never added to or set
 * reads as null. The request packet is kept when the one-argument constructor is used and is null
 * when the no-argument constructor is used.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadUserProfilePacketData;

public class UploadUserProfileResponseData extends HttpInboundPacketData {
    /**
     * Final, so each constructor must assign it; the no-argument constructor assigns null, and
     * getRequestData then returns null.
     */
    private final HttpOutboundUploadUserProfilePacketData requestData;
    private String userId;
    private String username;
    private String userAvatar;
    private int collectCount;
    private int sharedCount;
    private int followerCount;
    private int followedCount;
    private String motto;
    private List<UserProfileCardData> sharedCards;
    private List<UserProfileCardData> collectCards;

    public UploadUserProfileResponseData(HttpOutboundUploadUserProfilePacketData requestData) {
        this.requestData = requestData;
    }

    /**
     * Creates the list on the first call, so getCollectCards returns null until a card is added or
     * a list is set. Cards are kept in call order and duplicates are allowed.
     */
    public void addCollectCards(UserProfileCardData card) {
        if (collectCards == null)
            collectCards = new ArrayList<>();

        collectCards.add(card);
    }

    /**
     * Works the same way as addCollectCards, but for sharedCards: the list is created on first use
     * and then appended to in call order.
     */
    public void addSharedCards(UserProfileCardData card) {
        if (sharedCards == null)
            sharedCards = new ArrayList<>();

        sharedCards.add(card);
    }

    public List<UserProfileCardData> getCollectCards() {
        return collectCards;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getFollowedCount() {
        return followedCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public String getMotto() {
        return motto;
    }

    public HttpOutboundUploadUserProfilePacketData getRequestData() {
        return requestData;
    }

    public List<UserProfileCardData> getSharedCards() {
        return sharedCards;
    }

    public int getSharedCount() {
        return sharedCount;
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

    /**
     * Stores the given list itself. A later addCollectCards call appends to that same list, and
     * passing null makes the next add start a fresh list.
     */
    public void setCollectCards(List<UserProfileCardData> collectCards) {
        this.collectCards = collectCards;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setFollowedCount(int followedCount) {
        this.followedCount = followedCount;
    }

    public void setFollowerCount(int followerCount) {
        this.followerCount = followerCount;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    /**
     * Stores the given list itself, so addSharedCards will append into the caller's list. A null
     * here is replaced with a new list on the next add.
     */
    public void setSharedCards(List<UserProfileCardData> sharedCards) {
        this.sharedCards = sharedCards;
    }

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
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

    /**
     * Lets a profile be built without a request. The final requestData field must still be
     * assigned, so it is set to null explicitly.
     */
    public UploadUserProfileResponseData() {
        requestData = null;
    }
}
