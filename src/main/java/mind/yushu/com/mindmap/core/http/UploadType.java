/*
 * Lists the upload categories, each paired with the lowercase hyphenated string it is known by,
 * with UNKNOWN as the fallback.
 */
package mind.yushu.com.mindmap.core.http;

import mind.yushu.com.mindmap.utils.StringUtils;

public enum UploadType {
    UNKNOWN(""),
    MINDMAP_COVER("mindmap-cover"),
    MINDMAP_INNER_IMAGE("mindmap-inner-image"),
    TEMPLATE_COVER("template-cover"),
    CRISPS_COVER("crisps-cover"),
    MINDMAP_GLOBAL_AUDIO("mindmap-global-audio"),
    AVATAR("avatar"),
    MATERIAL_CONTENT("material-content"),
    GROUP_COVER("group-cover"),
    GMAP_COVER("gmap-cover"),
    GMAP_NODE_IMAGE("gmap-inner-image"),
    USER_STYLE("user-style"),
    MINDMAP_ATTACHMENT("mindmap-attachment"),
    TEMPLATE_ATTACHMENT("template-attachment"),
    CRISPS_ATTACHMENT("crisps-attachment"),
    GMAP_ATTACHMENT("gmap-attachment");

    private final String value;

    UploadType(String value) {
        this.value = value;
    }

    /**
     * Compares v with each value ignoring case; for example, "Avatar" gives AVATAR. If nothing
     * matches, the result stays UNKNOWN.
     */
    public static UploadType from(String v) {
        UploadType type = UNKNOWN;
        for (UploadType t : values()) {
            if (StringUtils.equalsIgnoreCaseNullSafe(t.getValue(), v)) {
                type = t;
            }
        }
        return type;
    }

    public String getValue() {
        return value;
    }
}
