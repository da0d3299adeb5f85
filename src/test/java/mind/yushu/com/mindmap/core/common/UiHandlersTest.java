/*
 * Checks that UiHandlers runs posted work on the main thread, can delay work and remove it before
 * it runs, and that a DispatchQueue runs its work in order on a thread other than the main one.
 * The main-looper tests move that looper forward by hand with shadowOf(...).idle and idleFor, so
 * posted work runs only when the test allows it.
 */
package mind.yushu.com.mindmap.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UiHandlersTest {

    @Test
    public void workPostedFromAnotherThreadRunsOnTheMainThread() throws Exception {
        final List<Boolean> ranOnMain = new ArrayList<>();
        // A one-element array lets the lambda write a result back, since a captured local has to
        // be effectively final.
        final boolean[] workerIsMain = new boolean[1];
        Thread worker = new Thread(() -> {
            workerIsMain[0] = UiHandlers.isMainThread();
            UiHandlers.post(() -> ranOnMain.add(UiHandlers.isMainThread()));
        });
        worker.start();
        // Joining first makes the worker's write visible and ensures the post has been made before
        // the looper is run.
        worker.join();
        assertFalse(workerIsMain[0]);
        // Runs the posted runnable; without this step ranOnMain would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ranOnMain.size());
        assertTrue(ranOnMain.get(0));
    }

    @Test
    public void delayedWorkWaitsAndCanBeRemoved() {
        final List<String> ran = new ArrayList<>();
        Runnable kept = () -> ran.add("kept");
        Runnable removed = () -> ran.add("removed");
        UiHandlers.postDelayed(kept, 500L);
        UiHandlers.postDelayed(removed, 500L);
        // Only `removed` is taken off the queue; `kept` stays due at 500 ms.
        UiHandlers.removeCallback(removed);
        // 499 ms is one short of the 500 ms delay, so nothing may have run yet; the next 1 ms
        // reaches exactly 500 and runs `kept`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, ran.size());
        assertEquals("kept", ran.get(0));
    }

    @Test
    public void aDispatchQueueRunsItsWorkInOrderOffTheMainThread() throws Exception {
        DispatchQueue queue = new DispatchQueue("test-queue");
        final List<Integer> order = new ArrayList<>();
        final boolean[] onMain = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        Runnable cancelled = () -> order.add(-1);
        // Posted with a 200 ms delay and cancelled further down, before it is due.
        queue.postRunnable(cancelled, 200);
        queue.postRunnable(() -> order.add(1));
        queue.postRunnable(() -> {
            order.add(2);
            onMain[0] = UiHandlers.isMainThread();
            done.countDown();
        });
        queue.cancelRunnable(cancelled);
        // The latch opens inside the last runnable, so once await returns, both 1 and 2 have been
        // added.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Sleeping past the 200 ms delay means a cancelled runnable that still ran would have
        // added -1 by now, and the size check would fail.
        Thread.sleep(300);
        assertEquals(2, order.size());
        assertEquals(1, (int) order.get(0));
        assertFalse(onMain[0]);
    }
}
