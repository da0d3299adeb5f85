/*
 * Identifies the client platform by an integer code from 0 to 10 and turns a code into a display
 * name. from resolves the code to a constant, and getDeviceName(int) passes that constant on to
 * the switch-based getDeviceName(DeviceType), so an unknown code ends up as "Unknown". Gson
 * serializes each constant as its quoted code.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import com.google.gson.annotations.SerializedName;

public enum DeviceType {
    @SerializedName("0") UNKNOWN(0),
    @SerializedName("1") ANDROID(1),
    @SerializedName("2") IPHONE(2),
    @SerializedName("3") WEB(3),
    @SerializedName("4") WINDOWS(4),
    @SerializedName("5") IPAD(5),
    @SerializedName("6") ANDROID_PAD(6),
    @SerializedName("7") MAC(7),
    @SerializedName("8") LINUX(8),
    @SerializedName("9") WEIXIN_ANDROID_APP(9),
    @SerializedName("10") WEIXIN_IOS_APP(10),
    ;

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    /**
     * Stops at the first constant whose code matches, and a code with no match, such as 42, stays
     * UNKNOWN.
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

    public static String getDeviceName(int value) {
        DeviceType deviceType = from(value);
        return getDeviceName(deviceType);
    }

    /**
     * Every constant has its own case, so none of them reaches the default branch that returns an
     * empty string. A null argument throws NullPointerException at the switch.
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
