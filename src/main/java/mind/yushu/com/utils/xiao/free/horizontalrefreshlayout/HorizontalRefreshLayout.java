/*
 * Touch handling runs in two stages. onInterceptTouchEvent watches a gesture until it passes the
 * touch slop, runs mostly horizontally and heads toward an edge the content cannot scroll past; it
 * then claims the gesture by setting dragging. onTouchEvent then moves everything through
 * setOffset. The offset field is the one shared state, and the translations of the content and
 * both headers are all derived from it. A header is told its state in the order onStart,
 * onDragging, onReadyToRelease, onRefreshing, and gets onStart again when onRefreshComplete runs.
 */
package mind.yushu.com.utils.xiao.free.horizontalrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh from the sides for horizontally scrolling content (its first child). When the
 * content is at its left end and is dragged right, the left header (position 0) comes out; at its
 * right end dragged left, the right header (position 1). Released past the header's width, the
 * header stays out and the callback is told; onRefreshComplete puts everything back.
 */
public class HorizontalRefreshLayout extends FrameLayout {
    /**
     * These are the indexes into headers and headerViews and the values of dragging; passing any
     * other position to setRefreshHeader throws ArrayIndexOutOfBoundsException.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    /**
     * Parallel arrays indexed by LEFT and RIGHT. A slot stays null until setRefreshHeader fills
     * it, and a null header means that side can never be pulled.
     */
    private final RefreshHeader[] headers = new RefreshHeader[2];
    private final View[] headerViews = new View[2];
    private RefreshCallBack refreshCallback;
    /**
     * How far in pixels a finger must move before a pull is considered, taken from the platform's
     * scaled touch slop.
     */
    private final int touchSlop;
    /**
     * downX and downY mark where the gesture began and are used for the slop and direction checks;
     * lastX is the last x seen, used to take per-event deltas.
     */
    private float downX;
    private float downY;
    private float lastX;
    /**
     * The side being pulled (LEFT or RIGHT), or -1.
     */
    private int dragging = -1;
    /**
     * True from a release past the header width until onRefreshComplete; while it is true no new
     * gesture is intercepted.
     */
    private boolean refreshing;
    /**
     * The content's current horizontal translation: positive while the left header shows, negative
     * for the right one, 0 at rest.
     */
    private float offset;

    public HorizontalRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshCallback(RefreshCallBack refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    public void setRefreshHeader(RefreshHeader header, int position) {
        // The old view is removed first; left as a child, it would no longer be excluded by
        // content() and could be taken for the content.
        if (headerViews[position] != null) {
            removeView(headerViews[position]);
        }
        headers[position] = header;
        View view = header.getView(this);
        // The height matches the layout and the width is the header's own; gravity pins the header
        // to its side, and translation then moves it off-screen.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                (position == LEFT ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL);
        addView(view, params);
        headerViews[position] = view;
        header.onStart(position, view);
        // The view's width is 0 until it is laid out, so this first placement is redone in
        // onLayout with the real width.
        placeHeaders();
    }

    /**
     * Ends a refresh: the content and the headers slide back.
     */
    public void onRefreshComplete() {
        // refreshing and dragging are cleared before the offset returns to 0, so the next gesture
        // starts from a clean state; a short release also comes through here.
        refreshing = false;
        dragging = -1;
        setOffset(0);
        // Every present header is reset with onStart, even after a pull that never reached
        // refreshing.
        for (int i = 0; i < 2; i++) {
            if (headers[i] != null) {
                headers[i].onStart(i, headerViews[i]);
            }
        }
    }

    private View content() {
        // The content is the first child that is not a current header view; with no such child
        // this returns null, and the touch code then does nothing.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerViews[LEFT] && child != headerViews[RIGHT]) {
                return child;
            }
        }
        return null;
    }

    private int headerWidth(int position) {
        View view = headerViews[position];
        // This is 0 before layout or when no header is set, and the touch code handles that as a
        // zero-width header.
        return view == null ? 0 : view.getWidth();
    }

    private void setOffset(float offset) {
        this.offset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationX(offset);
        }
        placeHeaders();
    }

    /**
     * Headers wait just outside the edges and come in as the content moves away from them.
     */
    private void placeHeaders() {
        // Worked example with a 100-pixel left header: offset 0 gives -100, fully hidden past the
        // left edge; offset 40 gives -60; offset 100 gives 0, fully in view. A negative offset
        // leaves the left header at -100.
        if (headerViews[LEFT] != null) {
            headerViews[LEFT].setTranslationX(Math.max(offset, 0) - headerWidth(LEFT));
        }
        if (headerViews[RIGHT] != null) {
            // The mirror case, with a 100-pixel right header: offset 0 gives 100, fully hidden,
            // and offset -30 gives 70.
            headerViews[RIGHT].setTranslationX(Math.min(offset, 0) + headerWidth(RIGHT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Headers are re-placed after every layout because their widths are only known once they
        // are laid out.
        placeHeaders();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // No new pull starts during a refresh or when there is no content.
        if (refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // A new gesture clears dragging, so the side of an earlier pull does not carry
                // over.
                dragging = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only a move past the slop that is more horizontal than vertical is claimed,
                // which leaves vertical scrolling to the content. Example with a slop of 16: dx
                // 30, dy 10 qualifies, but dx 30, dy 40 does not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // canScrollHorizontally(-1) being false means the content is at its left end,
                    // so a right drag there pulls the left header; the RIGHT branch mirrors this.
                    if (dx > 0 && headers[LEFT] != null && !content.canScrollHorizontally(-1)) {
                        dragging = LEFT;
                    } else if (dx < 0 && headers[RIGHT] != null && !content.canScrollHorizontally(1)) {
                        dragging = RIGHT;
                    }
                    // Starting lastX here keeps the slop distance out of the pull, because
                    // onTouchEvent takes its deltas from this point rather than from downX.
                    lastX = ev.getX();
                    // Returning true hands the rest of the gesture to onTouchEvent; if neither
                    // side qualified, the method keeps watching later moves.
                    return dragging != -1;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragging == -1) {
            // With no pull under way, touches are handled as in a plain FrameLayout.
            return super.onTouchEvent(event);
        }
        int width = headerWidth(dragging);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's way, and never past the edge the pull started from.
                float next = offset + (event.getX() - lastX) / 2;
                lastX = event.getX();
                // Example pulling the left side from offset 20 with a 30-pixel finger move right:
                // next = 20 + 15 = 35. A move of 80 pixels back gives 35 - 40 = -5, which is
                // clamped to 0.
                next = dragging == LEFT ? Math.max(next, 0) : Math.min(next, 0);
                // wasReady is read before setOffset, so onReadyToRelease fires only on the move
                // that first crosses the width, not on every move past it.
                boolean wasReady = Math.abs(offset) >= width;
                setOffset(next);
                // Progress is |next| / width, for example 50 / 100 = 0.5, and it can pass 1 as the
                // pull goes on; a zero width reports 1 to avoid dividing by zero.
                headers[dragging].onDragging(width == 0 ? 1 : Math.abs(next) / width, Math.abs(next), headerViews[dragging]);
                if (!wasReady && Math.abs(next) >= width) {
                    headers[dragging].onReadyToRelease(headerViews[dragging]);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // width > 0 stops a header that was never laid out from starting a refresh. Past
                // the width, the offset snaps to it: a 150-pixel pull on a 100-pixel left header
                // settles at offset 100.
                if (Math.abs(offset) >= width && width > 0) {
                    refreshing = true;
                    setOffset(dragging == LEFT ? width : -width);
                    headers[dragging].onRefreshing(headerViews[dragging]);
                    // The callback is optional; without one, the header stays in its refreshing
                    // state until onRefreshComplete is called.
                    if (refreshCallback != null) {
                        if (dragging == LEFT) {
                            refreshCallback.onLeftRefreshing();
                        } else {
                            refreshCallback.onRightRefreshing();
                        }
                    }
                } else {
                    // A short release slides everything back and clears dragging through
                    // onRefreshComplete.
                    onRefreshComplete();
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed here rather than passed to
                // super while a pull is under way.
                return true;
        }
    }
}
