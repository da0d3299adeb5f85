/*
 * Singleton that forwards GC requests, task posts and cancellations to the general queue of
 * DispatchQueueManager. It holds no state of its own.
 */
package mind.yushu.com.mindmap.core.common;

public class IOController {
    private static class Holder {
        public static final IOController INSTANCE = new IOController();
    }

    public static IOController get() {
        return Holder.INSTANCE;
    }

    /**
     * The request is throttled inside DispatchQueueManager, so rapid calls may post nothing.
     */
    public void callGC() {
        DispatchQueueManager.get().callGC();
    }

    public void cancelQueueExecutTask(Runnable runnable) {
        DispatchQueueManager.get().cancelQueueExecutTask(runnable);
    }

    /**
     * 执行java代码执行队列
     */
    public void queueExecutTask(Runnable runnable) {
        DispatchQueueManager.get().queueExecutTask(runnable);

    }

    /**
     * delay is in milliseconds before the runnable runs on the general queue.
     */
    public void queueExecutTask(Runnable runnable, int delay) {
        DispatchQueueManager.get().queueExecutTask(runnable, delay);
    }
}
