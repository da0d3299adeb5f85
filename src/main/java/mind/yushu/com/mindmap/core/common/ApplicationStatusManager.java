/*
 * Lazily created singleton that records whether the app is in the background or foreground and
 * when that status last changed. Every public mutator funnels into setPreStatus under the instance
 * lock. The timestamp moves only on a real change, so repeated calls with the same status keep the
 * earlier time. The app starts as BACKGROUND, and getLastStatusTime returns 0 until the first
 * switch to FOREGROUND.
 */
package mind.yushu.com.mindmap.core.common;

/**
 * 应用程序状态类
 *
 */
public class ApplicationStatusManager {
    /**
     * The holder class is initialized only on the first getIns call, which creates the single
     * instance without explicit locking.
     */
    private static class Holder {
        public static final ApplicationStatusManager INSTANCE = new ApplicationStatusManager();
    }

    public static ApplicationStatusManager getIns() {
        return Holder.INSTANCE;
    }

    private ApplicationStatusManager() {
    }

    //初始状态为后台
    private ApplicationStatus preStatus = ApplicationStatus.BACKGROUND;

    private void setPreStatus(ApplicationStatus preStatus) {
        // Callers all hold the instance lock, so this check-then-set runs without races. For
        // example, BACKGROUND followed by BACKGROUND leaves lastStatusTime unchanged.
        if (this.preStatus != preStatus) {
            this.preStatus = preStatus;
            this.lastStatusTime = System.currentTimeMillis();
        }
    }

    /**
     * 强制设置APP为后台状态
     */
    public synchronized void forceEnterBackground() {
        setPreStatus(ApplicationStatus.BACKGROUND);
    }

    /**
     * 强制设置APP为前台状态
     */
    public synchronized void forceEnterForeground() {
        setPreStatus(ApplicationStatus.FOREGROUND);
    }

    public synchronized long getLastStatusTime() {
        return lastStatusTime;
    }

    //记录状态切换时间

    private long lastStatusTime;

    /**
     * 获取当前App状态
     * 1-后台 2-前台
     */
    public synchronized ApplicationStatus getStatus() {
        return preStatus;
    }

    /**
     * 是否在后台
     */
    public boolean isBackground() {
        return getStatus() == ApplicationStatus.BACKGROUND;
    }

    /**
     * 是否在前台
     */
    public boolean isForeground() {
        return getStatus() == ApplicationStatus.FOREGROUND;
    }

    /**
     * 进入后台
     */
    public synchronized void onEnteredBackground() {
        setStatus(ApplicationStatus.BACKGROUND);
    }

    /**
     * 进入前台
     */
    public synchronized void onEnteredForeground() {
        setStatus(ApplicationStatus.FOREGROUND);
    }

    public synchronized void setStatus(ApplicationStatus status) {
        setPreStatus(status);
    }

    public enum ApplicationStatus {

        /**
         * The numeric values 1 and 2 match the 1-background, 2-foreground codes described on
         * getStatus.
         */
        BACKGROUND(1), FOREGROUND(2),;
        int value;

        ApplicationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

}
