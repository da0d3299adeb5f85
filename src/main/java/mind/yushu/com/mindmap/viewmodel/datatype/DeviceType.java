package mind.yushu.com.mindmap.viewmodel.datatype;

import h2.c_2;

/**
 * Codes run 0..10 without gaps. UNKNOWN (0) is also what any unlisted code decodes to.
 */
public enum DeviceType {
    @c_2("0") UNKNOWN(0),
    @c_2("1") ANDROID(1),
    @c_2("2") IPHONE(2),
    @c_2("3") WEB(3),
    @c_2("4") WINDOWS(4),
    @c_2("5") IPAD(5),
    @c_2("6") ANDROID_PAD(6),
    @c_2("7") MAC(7),
    @c_2("8") LINUX(8),
    @c_2("9") WEIXIN_ANDROID_APP(9),
    @c_2("10") WEIXIN_IOS_APP(10),
    ;

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    /**
     * Stops at the first match. Values are unique, so the order of constants does not change the
     * result. Unlisted codes, such as 11 or -1, return UNKNOWN.
     */
    public static DeviceType from(int value) {
        DeviceType deviceType = UNKNOWN;
        for (DeviceType itemDeviceType : DeviceType.values()) {
            if (value == itemDeviceType.getValue()) {
                deviceType = itemDeviceType;
                break;
            }
        }
        return deviceType;
    }

    /**
     * Unlisted codes come back as "Unknown", never empty, because from only yields listed
     * constants.
     */
    public static String getDeviceName(int value) {
        DeviceType deviceType = from(value);
        return getDeviceName(deviceType);
    }

    /**
     * The default branch is reached only if a constant has no case here. A null argument throws
     * NullPointerException from the switch.
     */
    public static String getDeviceName(DeviceType deviceType) {
        switch (deviceType) {
            case UNKNOWN:
                return "Unknown";
            case ANDROID:
                return "Android";
            case IPHONE:
                return "iPhone";
            case WEB:
                return "Web";
            case WINDOWS:
                return "Windows";
            case IPAD:
                return "iPad";
            case ANDROID_PAD:
                return "Android Pad";
            case MAC:
                return "Mac";
            case LINUX:
                return "Linux";
            case WEIXIN_ANDROID_APP:
                return "Wexin Android App";
            case WEIXIN_IOS_APP:
                return "Weixin iOS App";
            default:
                return "";
        }
    }

    public int getValue() {
        return value;
    }
}
