/*
 * Robolectric tests for several shared widgets, run under a plain Application instead of the app's
 * own class. Each test builds a bare Activity and one widget, then drives it by calling its
 * callbacks directly, by dispatching synthetic touches through the drag helper, or by drawing into
 * a Canvas subclass that records calls or into a real bitmap. The assertions read texts,
 * visibilities, translations, recorded coordinates or pixels. Where a widget reads
 * MindMapApplication.appContext, the test sets it itself, because the app's own Application class
 * does not run under this config.
 */
package mind.yushu.com.mindmap.main.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.refresh.header.NiceRefreshHeader;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.SmartRefresh.MindRefreshFooter;
import mind.yushu.com.mindmap.main.anim.AnimTextView2;
import mind.yushu.com.mindmap.main.settings.upgrade.PaymentMethodView;
import mind.yushu.com.mindmap.scanner.ScanningImageView;
import mind.yushu.com.utils.xiao.free.horizontalrefreshlayout.HorizontalRefreshLayout;
import mind.yushu.com.utils.xiao.free.horizontalrefreshlayout.RefreshCallBack;

/**
 * Shared widgets (refresh footer texts, sideways pull-to-refresh headers).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedWidgetsTest {

    @Test
    public void footerTextFollowsTheLoadStateUntilNothingIsLeft() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MindRefreshFooter footer = new MindRefreshFooter(activity);
        // The title and arrow are looked up by the ids in the footer's classic layout.
        TextView title = footer.findViewById(R.id.srl_classics_title);
        View arrow = footer.findViewById(R.id.srl_classics_arrow);

        assertEquals(activity.getString(R.string.srl_footer_pulling), title.getText().toString());
        // The refresh layout argument is null; the footer's text follows the new state, which is
        // the third argument.
        footer.onStateChanged(null, RefreshState.PullUpToLoad, RefreshState.ReleaseToLoad);
        assertEquals(activity.getString(R.string.srl_footer_release), title.getText().toString());
        footer.onStateChanged(null, RefreshState.ReleaseToLoad, RefreshState.Loading);
        assertEquals(activity.getString(R.string.srl_footer_loading), title.getText().toString());
        assertEquals(View.GONE, arrow.getVisibility());
        // false reports a failed load, which switches the title to the failed text.
        footer.onFinish(null, false);
        assertEquals(activity.getString(R.string.srl_footer_failed), title.getText().toString());

        // Once there is no more data, state changes and finishing leave the text alone.
        footer.setNoMoreData(true);
        // With no more data set, neither this state change nor the finish call below alters the
        // text; onFinish also returns 0.
        footer.onStateChanged(null, RefreshState.None, RefreshState.PullUpToLoad);
        assertEquals(0, footer.onFinish(null, true));
        assertEquals(activity.getString(R.string.srl_footer_nothing), title.getText().toString());
        // Clearing the flag restores the pulling text and brings back the arrow that was hidden
        // during Loading.
        footer.setNoMoreData(false);
        assertEquals(activity.getString(R.string.srl_footer_pulling), title.getText().toString());
        assertEquals(View.VISIBLE, arrow.getVisibility());
    }

    @Test
    public void pullingTheListPastItsStartRefreshesFromThatSide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalRefreshLayout layout = new HorizontalRefreshLayout(activity);
        View content = new View(activity);
        content.setClickable(true);
        // Making the content clickable lets it take the ACTION_DOWN, so the rest of the gesture
        // keeps arriving through the layout, which can then take over the moves.
        layout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<String> refreshed = new ArrayList<>();
        layout.setRefreshCallback(new RefreshCallBack() {
            @Override
            public void onLeftRefreshing() {
                refreshed.add("left");
            }

            @Override
            public void onRightRefreshing() {
                refreshed.add("right");
            }
        });
        // A header is set only on the LEFT side, so "left" is the only callback the test expects.
        layout.setRefreshHeader(new NiceRefreshHeader(activity), HorizontalRefreshLayout.LEFT);
        // At 600 x 200, the drag's y of 100 runs along the middle of the view.
        activity.setContentView(layout, new ViewGroup.LayoutParams(600, 200));
        // Runs pending layout so the header's progress and still views are in place before they
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View progress = layout.findViewById(R.id.progressbar);
        View still = layout.findViewById(R.id.static_loading);
        assertEquals(View.VISIBLE, still.getVisibility());

        // A short pull springs back; a long one refreshes.
        drag(layout, 10, 40, 60);
        assertTrue(refreshed.isEmpty());
        assertEquals(0f, content.getTranslationX(), 0f);
        drag(layout, 10, 110, 400);
        assertEquals(Collections.singletonList("left"), refreshed);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.INVISIBLE, still.getVisibility());
        assertTrue(content.getTranslationX() > 0);

        // Completing the refresh resets the translation to 0 and swaps the progress view back to
        // the still image.
        layout.onRefreshComplete();
        assertEquals(0f, content.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, still.getVisibility());
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    /**
     * Every event uses y = 100 and the same down time, 10 ms apart, with x going from, then via,
     * then to, and the ACTION_UP at to.
     */
    private static void drag(View view, float from, float via, float to) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, via, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, to, 100, 0));
    }

    /** Text set on the guide's animated text view is drawn. */
    @Test
    public void animTextViewDrawsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The static app context is filled in by the test because the plain Application configured
        // above does not set it.
        MindMapApplication.appContext = activity.getApplication();
        AnimTextView2 view = new AnimTextView2(activity, null);
        // Calling layout directly gives the view a 300 x 100 size without attaching it to a
        // window.
        view.layout(0, 0, 300, 100);
        view.setAnimText("abc");
        List<String> drawn = new ArrayList<>();
        // Only the drawText(String, int, int, ...) overload is recorded, and the assertion expects
        // exactly one such call, with "abc".
        view.draw(new Canvas() {
            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.add(text.substring(start, end));
            }
        });
        assertEquals(Collections.singletonList("abc"), drawn);
    }

    /** A scanning view built with a style argument can draw its scanning band. */
    @Test
    public void scanningViewFromStyleConstructorDrawsTheBand() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The instance initialiser calls startScan straight after the three-argument constructor
        // has run.
        ScanningImageView view = new ScanningImageView(activity, null, 0) {
            {
                startScan();
            }
        };
        view.layout(0, 0, 200, 200);
        List<Float> band = new ArrayList<>();
        view.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                Collections.addAll(band, left, top, right, bottom);
            }
        });
        // On the first frame the band covers the full 200 px width and is 50 px tall, running from
        // -38 to 12.
        assertEquals(Arrays.asList(0f, -38f, 200f, 12f), band);
    }

    /** While scanning, the band shows over an opaque image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanningBandShowsOverAnOpaqueImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScanningImageView view = new ScanningImageView(activity, null) {
            {
                startScan();
            }
        };
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // With the image all blue, more green than blue at the sampled pixel can only come from
        // the band drawn over it.
        image.eraseColor(Color.BLUE);
        view.setImageBitmap(image);
        view.layout(0, 0, 200, 200);
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The first frame's band ends 12px down, where it is green.
        int pixel = shown.getPixel(100, 11);
        assertTrue(Color.green(pixel) > Color.blue(pixel));
    }

    /** The user button and the payment-method view, built only by subclasses, take the given context. */
    @Test
    public void subclassedViewsAreBuiltWithTheirContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MindMapMBeanUserButton button = new MindMapMBeanUserButton(activity) {};
        // The one-argument setPadding is expected to put 6 on the bottom, among other sides.
        button.setPadding(6);
        assertEquals(activity, button.getContext());
        assertEquals(6, button.getPaddingBottom());
        assertEquals(activity, new PaymentMethodView(activity) {}.getContext());
    }

    /** Theming the more panel gives it its rounded background. */
    @Test
    public void morePanelTakesTheDarkTheme() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MindMapApplication.appContext = activity.getApplication();
        MorePanelView panel = new MorePanelView(activity);
        panel.setDarkColor(Color.BLACK);
        // Setting the dark colour is expected to replace the panel's background with a
        // GradientDrawable.
        assertTrue(panel.getBackground() instanceof GradientDrawable);
    }
}
