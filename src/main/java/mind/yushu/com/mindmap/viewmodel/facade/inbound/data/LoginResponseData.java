/*
 * Holds the profile and session data returned by a login request: identity, membership type and
 * expiry, level, authorization string, avatar, motto, share and collect counts, and server time.
 * Fields start from placeholder values: -1 for times, empty strings, NON_MEMBER and zero counts. A
 * field the response never set therefore reads as that default instead of null. toString renders
 * every field, including authorization.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.datatype.MemberType;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundLoginPacketData;

public class LoginResponseData extends HttpInboundPacketData {

    private final HttpOutboundLoginPacketData requestData;

    /**
     * The field initializers declared below still run before this body, so every default is in
     * place once construction ends.
     */
    public LoginResponseData(HttpOutboundLoginPacketData requestData) {
        this.requestData = requestData;
    }

    /**
     * -1 marks a server time that was never set.
     */
    private long serverTime = -1;

    /**
     * These fields are protected, so subclasses can change them directly without going through the
     * setters.
     */
    protected String username = "";
    protected String userId = "";
    protected long creatTime = -1;
    /**
     * Defaults to NON_MEMBER, so a response without membership data reads as a non-member.
     */
    protected MemberType memberType = MemberType.NON_MEMBER;
    protected long memberExpire = -1;
    protected int userLevel = 0;
    /**
     * Starts as an empty string rather than null, so callers that concatenate it never see the
     * text "null".
     */
    protected String authorization = "";
    protected String avatar = "";
    protected String motto = "";
    protected int shareCount = 0;
    protected int collectCount = 0;

    public String getAuthorization() {
        return authorization;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public long getMemberExpire() {
        return memberExpire;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public String getMotto() {
        return motto;
    }

    public HttpOutboundLoginPacketData getRequestData() {
        return requestData;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getUsername() {
        return username;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setMemberExpire(long memberExpire) {
        this.memberExpire = memberExpire;
    }

    /**
     * There is no null check; passing null replaces the NON_MEMBER default with null.
     */
    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Lists every field in declaration order, including authorization, and embeds requestData
     * through that object's own toString.
     */
    @Override
    public String toString() {
        return "LoginResponseData{" +
                "requestData=" + requestData +
                ", serverTime=" + serverTime +
                ", username='" + username + '\'' +
                ", userId='" + userId + '\'' +
                ", creatTime=" + creatTime +
                ", memberType=" + memberType +
                ", memberExpire=" + memberExpire +
                ", userLevel=" + userLevel +
                ", authorization='" + authorization + '\'' +
                ", avatar='" + avatar + '\'' +
                ", motto='" + motto + '\'' +
                ", shareCount=" + shareCount +
                ", collectCount=" + collectCount +
                '}';
    }
}
