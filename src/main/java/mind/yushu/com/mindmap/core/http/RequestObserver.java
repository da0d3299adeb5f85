/*
 * Callback base where onFinished and onFailed must be implemented, while the started, data and
 * cancelled hooks default to doing nothing.
 */
package mind.yushu.com.mindmap.core.http;

public abstract class RequestObserver<T> {

    public void onStarted() {

    }

    public void onData(T data) {

    }

    public abstract void onFinished(T data);
    public abstract void onFailed(int httpErrorStatus, String description);

    public void onCancelled() {

    }
}
