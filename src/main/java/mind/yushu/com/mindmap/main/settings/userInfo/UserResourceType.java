/*
 * Maps each kind of user resource to a lowercase text code, and maps a code back to its constant.
 */
package mind.yushu.com.mindmap.main.settings.userInfo;

import mind.yushu.com.mindmap.utils.StringUtils;

public enum UserResourceType {
    UNKNOWN(""),
    MINDMAP_CRISPS("crisps"),//碎片
    MINDMAP_COMMENT("comment"),
    MINDMAP_TEMPLATE("template"),
    MINDMAP_SHARELINK("sharelink"),
    MINDMAP_SHARE_GROUP_COMMENT("share_group_comment"),
    MINDMAP_SHARE_GROUP("share_group"),
    MINDMAP_SHARE_GROUP_GFILE("share_group_gfile"),
    ;

    private final String value;

    UserResourceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Checks every constant without stopping early, so the last code that matches ignoring case
     * wins. For example, "Comment" gives MINDMAP_COMMENT. Input that matches no code returns
     * UNKNOWN.
     */
    public static UserResourceType fromValue(String value) {
        UserResourceType defaultRet = UserResourceType.UNKNOWN;
        for (UserResourceType type : UserResourceType.values()) {
            if (StringUtils.equalsIgnoreCaseNullSafe(type.getValue(), value)) {
                defaultRet = type;
            }
        }
        return defaultRet;
    }
}
