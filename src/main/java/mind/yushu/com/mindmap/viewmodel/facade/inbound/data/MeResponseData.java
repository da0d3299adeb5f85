/*
 * Holds the current user's profile returned by a "me" request, with the same placeholder defaults
 * as the login response. It has no authorization string, names its share count sharedCount and
 * adds an mbeans string. The request object is fixed at construction; every other field is set
 * afterwards.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.datatype.MemberType;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData;

public class MeResponseData extends AbsHttpInboundGetCaptchaPacketData {

    private final HttpOutboundGetMePacketData requestData;

    /**
     * Field initializers run before this body, so the defaults below already apply once the
     * constructor returns.
     */
    public MeResponseData(HttpOutboundGetMePacketData requestData) {
        this.requestData = requestData;
    }

    protected String username = "";
    protected String userId = "";
    /**
     * -1 marks a creation time that was never set; creatTime keeps that spelling in its getter and
     * setter.
     */
    protected long creatTime = -1;
    protected MemberType memberType = MemberType.NON_MEMBER;
    protected long memberExpire = -1;
    protected int userLevel = 0;
    protected long serverTime = -1;
    protected String avatar = "";
    protected String motto = "";
    /**
     * Named sharedCount here, while the login response uses shareCount; code that copies between
     * the two must map them by hand.
     */
    protected int sharedCount = 0;
    protected int collectCount = 0;
    /**
     * Kept as a String that defaults to "0", not as a number or an empty string.
     */
    protected String mbeans = "0";

    public String getAvatar() {
        return avatar;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getMbeans() {
        return mbeans;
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

    public HttpOutboundGetMePacketData getRequestData() {
        return requestData;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getSharedCount() {
        return sharedCount;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setMbeans(String mbeans) {
        this.mbeans = mbeans;
    }

    public void setMemberExpire(long memberExpire) {
        this.memberExpire = memberExpire;
    }

    /**
     * There is no null check; null replaces the NON_MEMBER default.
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

    public void setSharedCount(int sharedCount) {
        this.sharedCount = sharedCount;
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
}
