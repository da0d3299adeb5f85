/*
 * Maps integer codes -1 to 2 onto connection states and back.
 */
package mind.yushu.com.mindmap.core.basemode;

public enum NetworkStatus {
    UNKNOWN(-1),
    DATA_CONNECTED(0),
    WIFI_CONNECTED(1),
    NOT_CONNECTED(2);

    private final int value;

    private NetworkStatus(int value) {
        this.value = value;
    }

    public static NetworkStatus from(int value) {
        NetworkStatus status = UNKNOWN;
        NetworkStatus candidate = status;
        // A mismatch keeps the previous result, so this returns the constant whose value equals
        // the code, or UNKNOWN when none does: from(5) gives UNKNOWN.
        for (NetworkStatus each : values()) {
            if (each.getValue() == value) {
                candidate = each;
            } else {
                candidate = status;
            }
            status = candidate;
        }
        return status;
    }

    public int getValue() {
        return this.value;
    }
}
