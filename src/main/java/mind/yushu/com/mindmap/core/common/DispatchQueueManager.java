/*
 * Singleton that owns three named DispatchQueue instances, a general task queue, a link-url queue
 * and a background queue, and forwards runnables to them. Callers choose the queue by which method
 * they call, and the delayed overloads pass a delay in milliseconds. callGC posts System.gc() onto
 * the general queue, throttled to one post per 100 ms. Cancellation is only offered for the
 * general queue.
 */
package mind.yushu.com.mindmap.core.common;

import android.os.Build;

public class DispatchQueueManager { 
    private static class Holder {
        private static final DispatchQueueManager INSTANCE = new DispatchQueueManager();
        static DispatchQueueManager getInstance(){
            return INSTANCE;
        }
    }
    
    public static DispatchQueueManager get(){
        return Holder.getInstance();
    }

    private DispatchQueue queueExecutTask;
    private DispatchQueue linkUrlQueueExecutTask;

    private DispatchQueue queueExecutJavaBehindTask;

    private DispatchQueue getLinkUrlQueueExecutTask() {
        return linkUrlQueueExecutTask;
    }
    private DispatchQueue getQueueExecutJavaBehindTask() {
        return queueExecutJavaBehindTask;
    }


    /**
     * Each constructed instance builds its own three queues. get() always returns the single
     * Holder instance.
     */
    public DispatchQueueManager(){
        linkUrlQueueExecutTask = new DispatchQueue("linkUrlQueueExecutTask");
        queueExecutTask = new DispatchQueue("queueExecutTask");
        queueExecutJavaBehindTask = new DispatchQueue("queueExecuteJavaBehindTask");
    }

    /**
     * This field is static, so the throttle time is shared by every instance. A value of 0 lets
     * the first call through.
     */
    private static long lastCallFG = 0;
    public void callGC(){
        // SDK_INT above 13 means API level 14 or later. On older levels callGC does nothing.
        if (Build.VERSION.SDK_INT > 13) {
            // For example, a post at t=1000 makes a call at t=1050 a no-op, since 50 is not over
            // 100. A call at t=1101 posts again.
            if(((System.currentTimeMillis() - lastCallFG) > 100)){
                lastCallFG = System.currentTimeMillis();
                queueExecutTask().postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        System.gc();
                    }
                });
            }
        }
    }

    private DispatchQueue queueExecutTask() {
        return queueExecutTask;
    }

    /**
     * This only cancels on the general queue. Runnables sent through linkUrlQueueExecutTask or
     * queueExecuteJavaBehindTask are not affected.
     */
    public void cancelQueueExecutTask(Runnable runnable){
        queueExecutTask().cancelRunnable(runnable);
    }

    /**执行url链接执行任务*/
    public void linkUrlQueueExecutTask(Runnable runnable){
        this.getLinkUrlQueueExecutTask().postRunnable(runnable);

    }

    /**执行java代码执行队列*/
    public void queueExecutTask(Runnable runnable){
        queueExecutTask().postRunnable(runnable);
    }

    /**执行java 代码后台执行队列*/
    public void queueExecuteJavaBehindTask(Runnable runnable){
        this.getQueueExecutJavaBehindTask().postRunnable(runnable);
    }

    /**执行java代码，指定执行拖后 多少毫秒*/
    public void queueExecutTask(Runnable runnable, int delay){
        queueExecutTask().postRunnable(runnable, delay);
    }

    /**执行java代码，指定执行拖后 多少毫秒,在后台队列执行*/
    public void queueExecuteJavaBehindTask(Runnable runnable, int delay){
        this.getQueueExecutJavaBehindTask().postRunnable(runnable,delay);
    }
}
