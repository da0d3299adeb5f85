/*
 * Holds the context of one download request: the callback to report to, an optional parameter held
 * weakly, another held strongly, and a few flags. The callback and weak parameter are kept in
 * WeakReferences, so the model never keeps their owners alive; once collected, the getters return
 * null.
 */
package mind.yushu.com.mindmap.core.http.download;

import java.lang.ref.WeakReference;

import app.ui2.AppUiUtils;

public final class ObserverModel {

    //汇报回调
    private WeakReference<HttpOperation.HttpOperationCallback> weakCallback;
    public WeakReference<Object> weakParam;
    /**
     * Held by a normal reference, so this object stays alive as long as the model does.
     */
    private Object strongParam;

    public boolean isAdvanced;
    /**
     * Defaults to true until setReturnBigImage changes it.
     */
    private boolean returnBigImage = true;
    public int tag;


    /**
     * Returns null if no callback was set or it has been garbage collected.
     */
    public HttpOperation.HttpOperationCallback getCallback() {
        if (AppUiUtils.isReferenceAlive(weakCallback)) {
            return weakCallback.get();
        }
        return null;
    }

    public Object getStrongParam() {
        return strongParam;
    }

    public Object getWeakParam() {
        if (AppUiUtils.isReferenceAlive(weakParam)) {
            return weakParam.get();
        }
        return null;
    }

    public boolean isReturnBigImage() {
        return returnBigImage;
    }

    public void setCallback(HttpOperation.HttpOperationCallback callback) {
        weakCallback = new WeakReference<HttpOperation.HttpOperationCallback>(callback);
    }

    public void setReturnBigImage(boolean returnBigImage) {
        this.returnBigImage = returnBigImage;
    }

    public void setStrongParam(Object strongParam) {
        this.strongParam = strongParam;
    }

    public void setWeakParam(Object param) {
        weakParam = new WeakReference<Object>(param);
    }
}
