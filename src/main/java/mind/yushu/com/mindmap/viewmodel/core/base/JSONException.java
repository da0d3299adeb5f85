package mind.yushu.com.mindmap.viewmodel.core.base;

/**
 * Signals a problem when generating or interpreting a JSON string.
 */
public final class JSONException extends Exception {
    private Throwable cause;

    /**
     * Leaves the cause field null, so getCause returns null for message-only exceptions.
     */
    public JSONException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage());
        this.cause = cause;
    }
}
