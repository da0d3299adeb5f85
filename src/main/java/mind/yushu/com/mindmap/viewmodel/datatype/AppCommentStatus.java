/*
 * Maps integer comment status codes to named constants and back, with each constant holding its
 * fixed code.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

public enum AppCommentStatus {
    Normal(0),
    Delay(1),
    Reject(2),
    Commented(3),
    ;

    private final int value;

    AppCommentStatus(int value) {
        this.value = value;
    }


    /**
     * Scans all constants for a matching code, so an unknown code such as 7 yields Normal.
     */
    public static AppCommentStatus from(int value) {
        AppCommentStatus status = Normal;
        for (AppCommentStatus itemStatus : AppCommentStatus.values()) {
            if (itemStatus.getValue() == value) {
                status = itemStatus;
            }
        }
        return status;
    }

    public int getValue() {
        return value;
    }
}
