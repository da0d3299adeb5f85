package host;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.http.OkHttpClientManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host support for the runner and the tests: reads what a screen shows and lets time pass on the
 * main looper.
 */
public final class Screen {

    private Screen() {
    }

    /** Runs the main looper's tasks of the next given milliseconds. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Lets background work (network, IO queue) finish: runs the main looper's due tasks until the
     * condition holds, for at most 10 s of real time; false if it never did.
     */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Lets the requests a case started end within it: the IO queue drains, no request is out, and
     * their answers have run on the main looper; a later answer would reach the next case's screens
     * as it starts, or be dropped with the looper's pending tasks between the cases.
     */
    public static boolean requestsEnded() {
        CountDownLatch drained = new CountDownLatch(1);
        IOController.get().queueExecutTask(drained::countDown);
        boolean ended = waitUntil(() -> drained.getCount() == 0)
                && waitUntil(() -> OkHttpClientManager.okHttpClient.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return ended;
    }

    /** The texts of the visible text views under root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first shown view under root that shows the text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        return root instanceof ViewGroup ? findIn((ViewGroup) root, child -> findText(child, text)) : null;
    }

    /** The first view under root (root included) of the type, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        return root instanceof ViewGroup ? findIn((ViewGroup) root, child -> find(child, type)) : null;
    }

    private static <T> T findIn(ViewGroup group, java.util.function.Function<View, T> search) {
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = search.apply(group.getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
