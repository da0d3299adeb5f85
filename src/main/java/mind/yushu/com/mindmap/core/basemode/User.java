/*
 * Holds a user's profile and membership data in mutable fields, each with a getter and setter. The
 * constructor sets defaults and then applies the given id and name, so a new User is a non-member
 * at level 0 with empty strings, zero counts, mbeans "0" and -1 in both timestamps until setters
 * change them.
 */
package mind.yushu.com.mindmap.core.basemode;

import mind.yushu.com.mindmap.viewmodel.datatype.MemberType;

public class User {
    /**
     * Shared by every User; the constructor writes it to userId only for the argument to replace
     * it.
     */
    public static String INVALID_USER_ID = "";
    protected String authorization;
    protected String avatar;
    protected int collectCount;
    protected long creatTime;
    protected String mbeans;
    protected MemberType memberType;
    protected long memberExpire;
    protected String motto;
    protected int shareCount;
    protected String userId;
    protected int userLevel;
    protected String username;

    public User(String userId, String userName) {
        this.username = "";
        this.userId = INVALID_USER_ID;
        this.creatTime = -1L;
        this.memberType = MemberType.NON_MEMBER;
        this.memberExpire = -1L;
        this.userLevel = 0;
        this.authorization = "";
        this.avatar = "";
        this.motto = "";
        this.shareCount = 0;
        this.collectCount = 0;
        // mbeans is a String, so its zero default is the text "0".
        this.mbeans = "0";
        // Applied last, so the arguments win over the defaults; null is stored as given.
        this.userId = userId;
        this.username = userName;
    }

    public String getAuthorization() {
        return this.authorization;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public int getCollectCount() {
        return this.collectCount;
    }

    public long getCreatTime() {
        return this.creatTime;
    }

    public String getMbeans() {
        return this.mbeans;
    }

    public long getMemberExpire() {
        return this.memberExpire;
    }

    public MemberType getMemberType() {
        return this.memberType;
    }

    public String getMotto() {
        return this.motto;
    }

    public int getShareCount() {
        return this.shareCount;
    }

    public String getUserId() {
        return this.userId;
    }

    public int getUserLevel() {
        return this.userLevel;
    }

    public String getUsername() {
        return this.username;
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

    public void setMbeans(String mbeans) {
        this.mbeans = mbeans;
    }

    public void setMemberExpire(long memberExpire) {
        this.memberExpire = memberExpire;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
    }

    public void setMotto(String motto) {
        this.motto = motto;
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
     * Overload taking a numeric code, converted through MemberType.from; the other overload stores
     * its MemberType directly.
     */
    public void setMemberType(int code) {
        this.memberType = MemberType.from(code);
    }
}
