package mind.yushu.com.mindmap.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

import app.ui2.LogUtils;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.IoUtils;

/**
 * Writes the stack trace of an uncaught exception to the crash log in the log folder, then hands
 * the exception on to the handler that was installed before. On the next start showLog shows
 * that log once.
 */
public class MindUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_LOG_NAME = "crash.txt";
    private final Thread.UncaughtExceptionHandler previousHandler;

    public MindUncaughtExceptionHandler(Context context) {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    private static File crashLog() {
        return new File(CacheFileManager.getLogStorePath(), CRASH_LOG_NAME);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try (PrintWriter pw = new PrintWriter(new FileWriter(crashLog(), false))) {
            pw.println(new Date() + " " + thread.getName());
            ex.printStackTrace(pw);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    public static void showLog(Activity activity) {
        File log = crashLog();
        if (!log.exists()) {
            return;
        }
        try {
            String text = new String(IoUtils.StreamReader.readStreamBytes(new FileInputStream(log)), "UTF-8");
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(R.string.Global_Ok, null).show();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        log.delete();
    }
}
