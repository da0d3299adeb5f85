/*
 * Runs work on one fixed thread pool shared by every instance, sized to the processor count plus
 * one, so 4 cores give 5 threads. The pool is created on first construction or on the first
 * getExecutorService call. addOperation and submitOperation use it directly, and its threads are
 * named OperationQueue-0, OperationQueue-1 and so on.
 */
package mind.yushu.com.mindmap.core.http;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class OperationQueue {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static ExecutorService service;

    public OperationQueue() {
        createExecutorService();
    }

    private static void createExecutorService() {
        if (service == null) {
            service = Executors.newFixedThreadPool(CORE_POOL_SIZE, new MyThreadFactory());
        }
    }

    public static ExecutorService getExecutorService() {
        createExecutorService();
        return service;
    }

    public void addOperation(Runnable command) {
        service.execute(command);
    }

    public <T> Future<T> submitOperation(Callable<T> task) {
        return service.submit(task);
    }

    private static class MyThreadFactory implements ThreadFactory {
        private static AtomicLong atomicLong = new AtomicLong();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "OperationQueue-" + atomicLong.getAndIncrement());
        }
    }

}
