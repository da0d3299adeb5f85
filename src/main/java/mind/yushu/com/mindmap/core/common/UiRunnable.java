/*
 * Runnable tied to an activity. Calling execute() runs the subclass's run() only while AppUiUtils
 * reports the activity as not finished.
 */
package mind.yushu.com.mindmap.core.common;

import android.app.Activity;

import app.ui2.AppUiUtils;

/**
 * 判断当前activity对象是否已经销毁，是，则不执行起run
 */
public abstract class UiRunnable implements Runnable {
    private final Activity activity;
    public UiRunnable(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        // 只有Activity可用时才执行代码，否则可能抛出异常导致应用崩溃
        if (!AppUiUtils.isActivityFinished(activity)) {
            run();
        }
    }
}
