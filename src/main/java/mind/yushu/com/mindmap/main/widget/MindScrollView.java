/*
 * Hosts the mind map in a single ZoomView child and turns touches into panning, pinch zoom,
 * flings, taps, double taps, long presses and an editable selection rectangle. Pan and zoom live
 * in the ZoomView's own translation and scale properties, with the scale field holding the last
 * value applied. getScreenRect and toContentPoint convert between this view's pixels and content
 * units, treating the scale as acting about the ZoomView's centre, so each side grows by
 * contentWidth*(scale-1)/2. onTouchEvent routes each gesture: drags move the translation, pinches
 * rescale around the content point under the fingers, and a release hands leftover velocity to
 * FlingRunner, which feeds per-frame deltas to scrollByDelta. Drag, pinch, fling and scroll
 * changes end in clampTranslation, and gesture results go to drawingBoardDelegate, which the down
 * branches call without a null check, so it must be set before the first touch.
 */
package mind.yushu.com.mindmap.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.util.Size;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

import enums.LongPressType;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;

import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

/**
 * 这个是整个中央图的可滑动和可缩放的布局。中央图在ZoomView内
 */
public class MindScrollView extends FrameLayout {
    /**
     * Scroll states held in scrollState. Only setScrollState changes them, and leaving
     * SCROLL_STATE_FLING stops the running fling.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAG = 1;
    private static final int SCROLL_STATE_FLING = 2;

    /**
     * Touch modes held in touchMode: DRAG from the first finger down, ZOOM once another finger
     * lands, NONE after release. ACTION_MOVE pans only in DRAG and scales only in ZOOM.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * DrawingBoardMapDelegate
     */
    public DrawingBoardMapDelegate drawingBoardDelegate;

    /**
     * 思维导图的内容宽
     */
    private int contentWidth = Config.Mind_Width;

    /**
     * 思维导图的内容高
     */
    private int contentHeight = Config.Mind_Height;

    /**
     * 屏幕的宽
     */
    private float screenWidth = TimeUtils.getScreenWidth();

    /**
     * 屏幕的高
     */
    private float screenHeight = TimeUtils.getScreenHeight();

    /**
     * TOUCH 模式
     */
    private int touchMode;

    /**
     * 中央图缩放的View, MindScrollView的唯一子view
     */
    private ZoomView zoomView;

    /**
     * 手势状态
     */
    private LongPressType gestureState = LongPressType.NORMAL;

    /**
     * 缩放倍数
     */
    private float scale = 1;

    /**
     * 放大到最大倍数
     */
    private float maxScale = 2.0F;

    /**
     * 缩小到最小倍数
     */
    private float minScale = 0.2F;

    /**
     * initial distance between the two pointers: scaling
     */
    private float initialSpan;

    /**
     * initial scale factor/zoom : scaling
     */
    private float initialScale;

    /**
     * 上一次的 tap 时间
     */
    private long lastTapTime = 0;

    /**
     * 按下时的x坐标
     */
    private float downX = 0;

    /**
     * 按下时的y坐标
     */
    private float downY = 0;

    /**
     * 缩放的中心点
     */
    private CGPoint pivotPoint = CGPoint.init();

    /**
     * 缩放的对焦点
     */
    private CGPoint focusPoint = CGPoint.init();

    /**
     * 圈选矩形视图
     */
    private MindSelectedRectView selectedRectView;

    /**
     * 测试用的矩形
     */
    private View testRectView;

    /**
     * 最大允许的惯性滑动速度，调用 {@link ViewConfiguration#getScaledMaximumFlingVelocity()}
     */
    private int maxFlingVelocity;

    /**
     * 负责处理自动快速滚屏的动画
     */
    private final FlingRunner flinger = new FlingRunner();

    /**
     * 当前滚动屏幕的状态
     */
    private int scrollState = SCROLL_STATE_IDLE;

    /**
     * 追踪滑动速度
     */
    private VelocityTracker velocityTracker;

    /**
     * 跟踪正在滑动的指针
     */
    private int activePointerId = -1;

    /**
     * 接收处理上一次的 touch 事件
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Float position of the last applied drag step. The pan adds the exact difference from here,
     * while lastTouchX/lastTouchY are rounded and only decide whether the finger moved and what is
     * offered to nested-scroll parents.
     */
    private float lastPointerX;
    private float lastPointerY;

    /**
     * ZoomView 当前的平移量
     */
    private float translationX;
    /**
     * Working copies of the ZoomView translation. They are refreshed from it on down,
     * second-finger down, clampTranslation and getScreenRect, and a drag accumulates finger
     * movement into them before writing them back.
     */
    private float translationY;

    /**
     * 保存支持嵌套滚动时的 window 偏移量
     */
    private final int[] offsetInWindow = new int[2];

    /**
     * 嵌套滚动时父view消费的距离
     */
    private final int[] consumedScroll = new int[2];

    /**
     * 保存支持嵌套滚动时的 window 偏移量
     * 该字段仅在当次 MotionEvent 事件中有效
     */
    private final int[] windowOffset = new int[2];

    /**
     * Set by longPressRunnable only for SELECTED_RECT and DRAG_VIEW. While true, moves go to the
     * rubber-band selection or the delegate instead of panning. It clears on release, or on any
     * action other than move or up.
     */
    private boolean isLongPressed = false;

    /**
     * When true, clampTranslation bounds horizontal panning to lockScreenRect instead of the whole
     * content width.
     */
    private boolean isLockScreenBrowsing = false;

    private float rotationAngle;

    private float initialAngle;

    /**
     * 按下时圈选区域的旧值
     */
    private Rect selectedRectSnapshot;

    /**
     * 中央图坐标系内的锁屏区域
     */
    private CGRect lockScreenRect = CGRect.init();

    /**
     * 长按runnable
     */
    private Runnable longPressRunnable = new Runnable() {
        // Runs 500 ms after a down unless a move of more than 10dp, or any other action, removes
        // it first. downX/downY hold that down in this view's pixels.
        @Override
        public void run() {
            //如果长按的位置在圈选的矩形内则不做判断
            if (hasSelectedRect() && gestureState != LongPressType.SELECTED_RECT) {
                // A long press inside an existing selection does nothing, so the selection stays
                // movable by dragging instead of starting a new gesture.
                if (selectedRectView.hitInside((int) downX, (int) downY)) {
                    return;
                }
            }


            if (drawingBoardDelegate != null) {
                // The delegate decides what the pressed point means. Without a delegate the
                // previous gestureState is kept.
                gestureState = drawingBoardDelegate.getLongPressType(downX, downY);
            }


            // Only these two types enter long-press mode. Any other type leaves isLongPressed
            // false, so later moves pan as usual, though the delegate is still told about the long
            // click below.
            if (gestureState == LongPressType.SELECTED_RECT) {
                isLongPressed = true;
                // Vibration on rubber-band start depends on a user setting.
                if (MindSettingManager.get().getNodeLongPressShake()) {
                    TimeUtils.vibrate();
                }
            } else if (gestureState == LongPressType.DRAG_VIEW) {
                isLongPressed = true;
            }

            if (drawingBoardDelegate != null) {
                drawingBoardDelegate.onLongClickInDrawingBoard(downX, downY);
            }
        }
    };

    private boolean isAnimatingTranslation = false;

    private ObjectAnimator translateAnimator = null;

    /**
     * Shows a rectangle inside zoomView at selectedRect. Its margins are therefore content
     * coordinates, and it pans and scales with the map. The view is created once and reused.
     */
    public void setTestRectView(Rect selectedRect) {
        RelativeLayout.LayoutParams params;
        if (testRectView == null) {
            testRectView = new View(getContext());
            params = new RelativeLayout.LayoutParams(selectedRect.width(), selectedRect.height());
            zoomView.addView(testRectView, params);
        } else {
            params = (RelativeLayout.LayoutParams) testRectView.getLayoutParams();
        }

        if (testRectView.getVisibility() != VISIBLE) {
            // A hidden view is detached and attached again with the same params before being
            // shown, which places it above the zoomView children added since.
            if (testRectView.getParent() != null) {
                zoomView.removeView(testRectView);
                zoomView.addView(testRectView, params);
            }
            AppUiUtils.showView(testRectView);
        }
        params.width = selectedRect.width();
        params.height = selectedRect.height();
        params.leftMargin = selectedRect.left;
        params.topMargin = selectedRect.top;
        testRectView.setLayoutParams(params);


        // Stroke and fill use the dark or the light accent depending on the map background, at 0.8
        // and 0.1 alpha.
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            testRectView.setBackground(AppUiUtils.createStrokedRoundRect(0, 1,
                    ThemeColors.withAlpha(ThemeColors.darkAccentColor, 0.8),
                    ThemeColors.withAlpha(ThemeColors.darkAccentColor, 0.1)));
        } else {
            testRectView.setBackground(AppUiUtils.createStrokedRoundRect(0, 1,
                    ThemeColors.withAlpha(ThemeColors.accentColor, 0.8),
                    ThemeColors.withAlpha(ThemeColors.accentColor, 0.1)));
        }
    }


    /**
     * 创建 ZoomView 并初始化滑动配置
     */
    private void initView() {
        // The ZoomView is sized from the content size fields, which still hold their Config
        // defaults when the constructor calls this.
        zoomView = new ZoomView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getContentWidth(), getContentHeight());
        addView(zoomView, params);
        setBackgroundColor(ThemeColors.mapBackgroundColor);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        configuration.getScaledMinimumFlingVelocity();
        // Upper bound passed to computeCurrentVelocity in releaseFling.
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Being clickable makes super.onTouchEvent, returned at the end of onTouchEvent, consume
        // the down, so the rest of the gesture reaches this view.
        setClickable(true);
    }

    /**
     * Obtained lazily on each touch event and recycled only when the view leaves the window, so
     * one tracker serves successive gestures.
     */
    private void ensureVelocityTracker() {
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void releaseVelocityTracker() {
        if (null != velocityTracker) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 单击判定距离
     *
     * @return 大于这个距离不算单击
     */
    private float getLimitDistance() {
        // 15dp threshold for the double-tap check. The second down must land within this distance
        // of the first on both axes.
        return AppUiUtils.dpToPx(15);
    }


    /**
     * Returns the minScale field, which starts at 0.2 and otherwise changes only through
     * setMinScale.
     */
    private float getMinScale() {
        Math.max(1f - (float) (contentWidth - TimeUtils.getScreenWidth()) / contentWidth,
                1f - (float) (contentHeight - TimeUtils.getScreenHeight()) / contentHeight);

        return minScale;
    }

    /**
     * Applies the current content size to this view and to zoomView, then sets minScale from
     * getMinScale.
     */
    private void initContentSize() {
        setContentSize(new Size(getContentWidth(), getContentHeight()));
        setMinScale(getMinScale());
    }


    public void setContentSize(Size size) {
        setSize(size);
    }


    /**
     * Maps a point in this view's pixels to content units. The zoomView's left edge sits at
     * translationX minus contentWidth*(scale-1)/2, so contentX is the content x at the view's left
     * edge, and the point's own offset is divided by scale. The abs matches that form while
     * translationX stays at or below the left limit that clampTranslation keeps. Example: width
     * 1000, scale 2, translationX 0 gives 500/2 = 250, and view x 100 maps to 250 + 50 = 300. The
     * call also stores viewPoint in focusPoint.
     */
    private CGPoint toContentPoint(CGPoint viewPoint) {

        float focusX = getContentWidth() * (getScale() - 1);
        float focusY = getContentHeight() * (getScale() - 1);
        float contentX = Math.abs(getContentX() - focusX / 2f) / getScale();
        float contentY = Math.abs(getContentY() - focusY / 2f) / getScale();

        float x = contentX + viewPoint.x / getScale();
        float y = contentY + viewPoint.y / getScale();

        focusPoint = CGPoint.init(viewPoint.x, viewPoint.y);

        return CGPoint.init(x, y);
    }

    // angle between the pointers: rotation
    private float getRotationAngle(MotionEvent event) {
        // Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. It needs at
        // least two pointers.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Set the scrolling state of the view. If this is a change in state,
     * stop the fling unless the new state is a fling.
     *
     * @param state The new state for scrolling (one of SCROLL_STATE_IDLE, SCROLL_STATE_DRAG, SCROLL_STATE_FLING).
     */
    private void setScrollState(int state) {
        // Repeating the current state is ignored, so the DRAG call on every move does nothing
        // after the first.
        if (state == scrollState) {
            return;
        }

        scrollState = state;

        // Entering DRAG or IDLE cancels any running fling. A new down sets IDLE, so touching the
        // screen halts a fling.
        if (state != SCROLL_STATE_FLING) {
            flinger.stop();
        }

    }

    /**
     * 双指缩放需要
     *
     * @param event
     * @return
     */
    private CGPoint midpointInContent(MotionEvent event) {
        // Midpoint of the first two pointers in view pixels, then converted to content units. The
        // min plus half the gap equals the plain average. The toContentPoint call also sets
        // focusPoint to the view midpoint.
        CGPoint point = CGPoint.init(Math.min(event.getX(0), event.getX(1)) + Math.abs(event.getX(0) - event.getX(1)) / 2.f,
                Math.min(event.getY(0), event.getY(1)) + Math.abs(event.getY(0) - event.getY(1)) / 2.f);

        return toContentPoint(point);
    }

    /**
     * 双指缩放需要
     *
     * @param event
     * @return
     */
    private CGPoint midpoint(MotionEvent event) {
        // Same midpoint, left in view pixels. It is the screen point the pinch stays anchored to.
        CGPoint point = CGPoint.init(Math.min(event.getX(0), event.getX(1)) + Math.abs(event.getX(0) - event.getX(1)) / 2.f,
                Math.min(event.getY(0), event.getY(1)) + Math.abs(event.getY(0) - event.getY(1)) / 2.f);

        return point;
    }

    /**
     * 双指缩放需要
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Distance between the first two pointers in pixels. Pinch scale is this distance over the
        // one measured at second-finger down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 快速抛出
     */
    private void fling(float velocityX, float velocityY) {

        // Velocities are in px/s. Each axis is capped at ±10000, and a magnitude under 0.1 counts
        // as zero. Example: (-12000, 0.05) becomes (-10000, 0).
        velocityY = Math.abs(velocityY) < 0.1 ? 0 : Math.max(-10000, Math.min(velocityY, 10000));
        velocityX = Math.abs(velocityX) < 0.1 ? 0 : Math.max(-10000, Math.min(velocityX, 10000));
        // With no velocity left the state goes to IDLE, which also stops any fling still running.
        if (velocityY == 0 && velocityX == 0) {
            // If we don't have any velocity, return immediately
            setScrollState(SCROLL_STATE_IDLE);
        } else {

            flinger.fling(
                    (int) velocityX,
                    (int) velocityY
            );
        }
    }

    /**
     * 释放快速滚屏
     */
    private void releaseFling() {
        // Only a gesture still in DRAG mode flings. After a pinch, touchMode is ZOOM at the
        // release and the content stays where it is.
        if (touchMode != DRAG) {
            return;
        }

        if (null != velocityTracker) {
            // 1000标识计算的单位为px/1000ms，也就是1s
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            // Negated because FlingRunner passes its deltas to scrollByDelta, which subtracts
            // them. A finger moving right gives positive velocity, then negative fling deltas,
            // then a rightward shift of the content.
            float yVelocity = -velocityTracker.getYVelocity(activePointerId);
            float xVelocity = -velocityTracker.getXVelocity(activePointerId);

            fling(xVelocity, yVelocity);

        }
    }

    /**
     * 当前是否有选择的圈选区域
     *
     * @return
     */
    public boolean hasSelectedRect() {
        // A selection counts only when its view exists, is visible and has a rectangle of positive
        // width. clearSelectedRect hides the view, which ends the selection.
        return selectedRectView != null && selectedRectView.getVisibility() == VISIBLE && selectedRectView.getSelectedRect().width() > 0;
    }

    public void zoomTo(float toScale, boolean animate) {
        // Anchors on the content point now at the middle of the screen. toContentPoint also sets
        // focusPoint to that screen middle, which the animated branch reads.
        pivotPoint = toContentPoint(CGPoint.init(screenWidth / 2f, screenHeight / 2f));
        // The requested scale is clamped to [minScale, maxScale]. For example, 3 with a maximum of
        // 2 becomes 2.
        if (maxScale < toScale) {
            scale = maxScale;
        } else if (minScale > toScale) {
            scale = minScale;
        } else {
            scale = toScale;
        }

        if (animate) {
            float contentWidth = getContentWidth();
            float contentHeight = getContentHeight();
            float targetWidth = contentWidth * (scale - 1);
            float targetHeight = contentHeight * (scale - 1);

            // Translation that keeps pivotPoint under focusPoint after scaling about the zoomView
            // centre: pivot*scale - focus - contentWidth*(scale-1)/2, negated. Example: width
            // 1000, scale 2, pivot 400, focus 540 gives endX -240, so translationX is 240, and 500
            // + (400-500)*2 + 240 = 540 on screen.
            float endX = pivotPoint.x * scale - focusPoint.x - targetWidth / 2f;
            float endY = pivotPoint.y * scale - focusPoint.y - targetHeight / 2f;

            PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX", zoomView.getScaleX(), scale);
            PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY", zoomView.getScaleY(), scale);
            PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("translationX", zoomView.getTranslationX(), -endX);
            PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("translationY", zoomView.getTranslationY(), -endY);

            ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(zoomView, holder1, holder2, holder3, holder4);

            scaleAnimator.setDuration(200);
            scaleAnimator.setRepeatCount(0);

            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The scale is set again at the end so the final value is exact. The animated
                    // translation is not passed through clampTranslation.
                    super.onAnimationEnd(animation);
                    zoomView.setScaleX(scale);
                    zoomView.setScaleY(scale);
                }
            });

            scaleAnimator.start();

        } else {
            // Without animation only the scale is applied, and the translation keeps its current
            // value.
            zoomView.setScaleX(scale);
            zoomView.setScaleY(scale);
        }
    }

    /**
     * Current zoomView translation in view pixels.
     */
    public CGPoint getConstrainPoint() {
        return new CGPoint(zoomView.getTranslationX(), zoomView.getTranslationY());
    }

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * Read live from zoomView rather than from the cached translation fields.
     */
    public float getContentX() {
        return zoomView.getTranslationX();
    }

    public float getContentY() {
        return zoomView.getTranslationY();
    }


    /**
     * Centre of the rectangle from getScreenRect, so it is in content units like that rectangle.
     * Integer division rounds the half sizes down.
     */
    public CGPoint getMindMapCentralPointInScreen() {
        Rect screenRect = getScreenRect();
        return CGPoint.init(screenRect.left + screenRect.width() / 2, screenRect.top + screenRect.height() / 2);
    }

    public float getScale() {
        return scale;
    }

    /**
     * 获取当前屏幕可视区域
     *
     * @return 在MindScrollView坐标系内
     */
    public Rect getScreenRect() {

        // Side effect: refreshes the translationX/translationY fields.
        translationX = zoomView.getTranslationX();
        translationY = zoomView.getTranslationY();

        float top = translationY;

        // Inverts the centre scaling: the view's left edge shows content x
        // (contentWidth*(scale-1)/2 - translationX)/scale. Example: width 1000, scale 2,
        // translationX -100 gives (500 + 100)/2 = 300, and the visible width is screenWidth/2.
        float left = -translationX + contentWidth * (scale - 1) / 2f;
        top = -top + contentHeight * (scale - 1) / 2f;

        left = left / scale;
        top = top / scale;

        int l = KeyboardUtils.getKeyboardHeight(getContext());

        //如果键盘已经弹出则算一下键盘上方可用距离
        if (l > AppUiUtils.dpToPx(40.0f)) {
            return new Rect((int) left, (int) top, (int) (left + screenWidth / scale), (int) (top + (screenHeight - l) / scale));
        }

        return new Rect((int) left, (int) top, (int) (left + screenWidth / scale), (int) (top + screenHeight / scale));
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseVelocityTracker();

    }

    /**
     * 把布局添加到 ZoomView 中
     *
     * @param child
     * @param params
     */
    public void addMapView(View child, RelativeLayout.LayoutParams params) {
        // Children go into zoomView so they pan and scale with the map. Their params are in
        // content coordinates.
        zoomView.addView(child, params);
    }

    public void clampTranslation() {
        translationX = zoomView.getTranslationX();
        translationY = zoomView.getTranslationY();

        // Allowed translationX runs from -maxRight up to contentWidth*(scale-1)/2, the values at
        // which the content's right and left edges meet the view's edges. Example: width 1000,
        // screenWidth 400, scale 1 gives [-600, 0].
        float maxRight = this.contentWidth - screenWidth + this.contentWidth * (scale - 1) / 2f;
        float maxBottom = this.contentHeight - screenHeight + this.contentHeight * (scale - 1) / 2f;

        float lockX = 0;//锁屏位置的x坐标

        //锁屏浏览时以锁屏区域的左侧作为左边界
        if (isLockScreenBrowsing) {
            // In lock-screen browsing the left limit moves, so the view's left edge stops at
            // lockScreenRect.x instead of content x 0.
            lockX = lockScreenRect.x * scale;
        }

        //左
        if (translationX + lockX - this.contentWidth * (scale - 1) / 2f > 0) {
            zoomView.setTranslationX(this.contentWidth * (scale - 1) / 2f - lockX);
            // The field is refreshed after a left correction, so the right check below tests the
            // corrected value.
            translationX = zoomView.getTranslationX();
        }

        //锁屏浏览时以锁屏区域的右侧作为右边界
        if (isLockScreenBrowsing) {
            // The right limit moves in by the content lying right of the lock region, scaled, so
            // the view's right edge stops at the region's right side.
            maxRight -= (this.contentWidth - lockScreenRect.x - lockScreenRect.width()) * scale;
        }

        //右
        if (translationX + maxRight < 0) {
            zoomView.setTranslationX(-maxRight);
        }

        //上
        if (translationY - this.contentHeight * (scale - 1) / 2f > 0) {
            zoomView.setTranslationY(this.contentHeight * (scale - 1) / 2f);
            translationY = zoomView.getTranslationY();
        }

        //下
        if (translationY + maxBottom < 0) {
            zoomView.setTranslationY(-maxBottom);
        }

    }

    /**
     * rectInScrollView is in content units, the same space as getScreenRect. The local
     * translationX/Y are content-unit shifts of the visible rectangle and shadow the fields. They
     * are multiplied by scale at the end to become zoomView translation.
     */
    public void scrollToVisible(Rect rectInScrollView, boolean adjustCenter, boolean animate) {
        Rect rect = rectInScrollView;
        Rect screenRect = getScreenRect();

        //为了调整时有一个padding值。自定义值为100dp
        int padding = AppUiUtils.dpToPx(100);

        int translationX = 0;
        int translationY = 0;

        //如果有合适的尺寸，则水平方向需要居中。
        int offsetX = adjustCenter ? (screenRect.width() - rect.width()) / 2 : padding;
        int offsetY = adjustCenter ? (screenRect.height() - rect.height()) / 2 : padding;

        if (screenRect.width() > rect.width()) {
            //说明宽度可以放得下
            if (adjustCenter) {
                // If the right side is too close, the visible area shifts right until rect.right +
                // offsetX is its new right edge. Otherwise, when the left side is too close, it
                // shifts left until rect.left - offsetX is its new left edge. When both sides are
                // too close nothing moves.
                if (screenRect.left <= rect.left - padding / 2 || screenRect.right >= rect.right + padding / 2) {
                    //按左右边界是否越界计算水平平移量
                    if (screenRect.left <= rect.left - padding / 2) {
                        if (screenRect.right < rect.right + padding / 2) {
                            translationX = rect.right - screenRect.right + offsetX;
                        }
                    } else {
                        translationX = rect.left - screenRect.left - offsetX;
                    }
                }
            } else {
                // A rectangle whose width plus half the padding does not fit is only aligned on
                // its right side.
                if (screenRect.width() <= rect.width() + padding / 2) {
                    //宽度不足以留出边距
                    if (screenRect.right < rect.right + padding / 2) {
                        //计算水平平移量
                        translationX = rect.right - screenRect.right + offsetX;
                    }
                } else {
                    if (screenRect.left <= rect.left - padding / 2 || screenRect.right >= rect.right + padding / 2) {
                        //按左右边界是否越界计算水平平移量
                        if (screenRect.left <= rect.left - padding / 2) {
                            if (screenRect.right < rect.right + padding / 2) {
                                translationX = rect.right - screenRect.right + offsetX;
                            }
                        } else {
                            translationX = rect.left - screenRect.left - offsetX;
                        }
                    }
                }
            }
        }

        if (screenRect.height() > rect.height()) {
            //说明高度可以放得下
            if (screenRect.top > rect.top - padding / 2) {
                //需要下移
                translationY = rect.top - screenRect.top - offsetY;
            } else if (screenRect.bottom < rect.bottom + padding / 2) {
                //需要上移
                translationY = rect.bottom - screenRect.bottom + offsetY;
            }
        }

        if (translationX != 0 || translationY != 0) {

            // A content shift times scale gives pixels, and subtracting moves the content opposite
            // to the visible area. Example: translationY -80 at scale 2 raises the zoomView
            // translationY by 160.
            float destinationX = this.zoomView.getTranslationX() - scale * translationX;
            float destinationY = this.zoomView.getTranslationY() - scale * translationY;

            // The flag is cleared before cancel because cancel runs onAnimationEnd. With the flag
            // false, the old listener skips jumping to its own destination, and the check below
            // allows a new animation.
            if (isAnimatingTranslation && translateAnimator != null) {
                isAnimatingTranslation = false;
                translateAnimator.cancel();
            }

            if (animate && !isAnimatingTranslation) {
                isAnimatingTranslation = true;
                PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationX", this.zoomView.getTranslationX(), destinationX);
                PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("translationY", this.zoomView.getTranslationY(), destinationY);
                translateAnimator = ObjectAnimator.ofPropertyValuesHolder(this.zoomView, holder1, holder2);

                translateAnimator.setDuration(200);
                translateAnimator.setRepeatCount(0);

                translateAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Reached only on normal completion. The end position is set exactly and
                        // then clamped, because the animator itself applies no limits.
                        if (isAnimatingTranslation) {
                            zoomView.setTranslationX(destinationX);
                            zoomView.setTranslationY(destinationY);
                            clampTranslation();
                        }
                        isAnimatingTranslation = false;
                    }
                });

                translateAnimator.start();
            } else {
                this.zoomView.setTranslationX(destinationX);
                this.zoomView.setTranslationY(destinationY);
                clampTranslation();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event, including the down, asks the ancestors not to intercept, so a scrolling
        // parent cannot take over a pan or a pinch.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            final int actionIndex = MotionEventCompat.getActionIndex(e);

            ensureVelocityTracker();

            // Copy for the velocity tracker, shifted by the accumulated nested-scroll window
            // offset so velocity is measured in steady coordinates. It is recycled after use.
            MotionEvent vtev = MotionEvent.obtain(e);

            // 重置嵌套滑动的偏移量，并判断双击
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                windowOffset[0] = 0;
                windowOffset[1] = 0;

                // A first tap, or one more than 400 ms after the last recorded tap, starts a new
                // pair. A second down within 400 ms is compared with downX/downY, which still hold
                // the previous down because the switch updates them later. Within 15dp it reports
                // a double click. lastTapTime returns to 0 either way, so a third tap starts a new
                // pair.
                if (lastTapTime == 0 || System.currentTimeMillis() - lastTapTime > 400) {
                    lastTapTime = System.currentTimeMillis();
                } else {
                    float limitDistance = getLimitDistance();

                    if (System.currentTimeMillis() - lastTapTime < 400 && Math.abs(e.getX() - downX) < limitDistance && Math.abs(e.getY() - downY) < limitDistance) {
                        if (drawingBoardDelegate != null) {
                            drawingBoardDelegate.onDoubleClick(e);
                        }
                    }

                    lastTapTime = 0;
                }
            }

            if (!isLongPressed) {
                //如果没有长按，处理手指移动时取消长按
                if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(e.getX() - downX) > AppUiUtils.dpToPx(10) || Math.abs(e.getY() - downY) > AppUiUtils.dpToPx(10)) {
                        UiHandlers.removeCallback(longPressRunnable);
                    }
                } else {
                    UiHandlers.removeCallback(longPressRunnable);
                }
            }

            if (isLongPressed) {
                //如果处于长按状态
                if ((e.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_MOVE && (e.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
                    //动作不是 move 和 up 时退出长按状态
                    isLongPressed = false;

                    int x = (int) (e.getX() + 0.5f);
                    int y = (int) (e.getY() + 0.5f);
                    if (hasSelectedRect() && !selectedRectView.hitInside(x, y)) {
                        clearSelectedRect();
                    }
                }

            }

            vtev.offsetLocation(windowOffset[0], windowOffset[1]);

            int x;
            int y;
            float xf;
            float yf;

            //对事件进行分离
            switch (e.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    //重置放缩模式
                    drawingBoardDelegate.onClickDownInDrawingBoard(e);
                    // The first pointer becomes the tracked one, and the gesture starts as a drag.
                    activePointerId = e.getPointerId(0);
                    touchMode = DRAG;
                    lastPointerX = e.getX(activePointerId);
                    lastPointerY = e.getY(activePointerId);

                    //此时scrollView上已经没有惯性了
                    setScrollState(SCROLL_STATE_IDLE);

                    translationX = zoomView.getTranslationX();
                    translationY = zoomView.getTranslationY();

                    downX = e.getX();
                    downY = e.getY();

                    lastTouchX = (int) (e.getX() + 0.5f);
                    lastTouchY = (int) (e.getY() + 0.5f);

                    //长按事件
                    UiHandlers.postDelayed(longPressRunnable, 500);

                    // Copies the selection as it was at the down. Handle drags apply the finger's
                    // total offset from downX/downY to this copy, so rounding does not build up
                    // across moves.
                    selectedRectSnapshot = hasSelectedRect() ? new Rect(selectedRectView.getSelectedRect().left, selectedRectView.getSelectedRect().top, selectedRectView.getSelectedRect().right, selectedRectView.getSelectedRect().bottom) : null;
                    break;

                // The masked value matches ACTION_POINTER_DOWN, so this runs for each extra
                // finger. It captures the scale, span and anchors: focusPoint is the view midpoint
                // and pivotPoint the content point under it, which the ZOOM move keeps in place.
                case MotionEvent.ACTION_POINTER_1_DOWN:
                    drawingBoardDelegate.onClickDownInDrawingBoard(e);
                    touchMode = ZOOM;
                    initialScale = scale;
                    initialSpan = spacing(e);
                    initialAngle = getRotationAngle(e);

                    focusPoint = midpoint(e);
                    pivotPoint = midpointInContent(e);
                    translationX = zoomView.getTranslationX();
                    translationY = zoomView.getTranslationY();
                    activePointerId = e.getPointerId(actionIndex);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A tracked pointer missing from the event gives a negative index.
                    int pointerIndex = e.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        // If the active pointer is missing from this event, nothing is moved
                        // or scaled.
                        break;
                    }

                    // With a selection shown and no rubber-band in progress, a move whose current
                    // point is inside the selection edits it and skips panning. A corner hit
                    // resizes by moving that corner with the finger, and any other hit inside
                    // moves the whole rectangle. handleSize is taken in from each side of the
                    // snapshot before setSelectedRectView pads the rectangle again, and the
                    // delegate receives the same rectangle.
                    if (hasSelectedRect() && gestureState != LongPressType.SELECTED_RECT) {
                        x = (int) (e.getX(pointerIndex) + 0.5f);
                        y = (int) (e.getY(pointerIndex) + 0.5f);
                        xf = e.getX(pointerIndex);
                        yf = e.getY(pointerIndex);

                        if (selectedRectView.hitInside(x, y)) {
                            //表明按在了选择框内，那么直接移动或拉伸选择框
                            int xMove = -(int) (downX - xf);
                            int yMove = -(int) (downY - yf);
                            if (selectedRectView.hitTopLeft(x, y)) {
                                //左上角
                                Rect next = new Rect(selectedRectSnapshot.left + xMove + selectedRectView.handleSize, selectedRectSnapshot.top + yMove + selectedRectView.handleSize, selectedRectSnapshot.right - selectedRectView.handleSize, selectedRectSnapshot.bottom - selectedRectView.handleSize);
                                setSelectedRectView(next);
                                drawingBoardDelegate.selectedRectInDrawingBoard(next);
                            } else if (selectedRectView.hitTopRight(x, y)) {
                                //右上角
                                Rect next = new Rect(selectedRectSnapshot.left + selectedRectView.handleSize, selectedRectSnapshot.top + yMove + selectedRectView.handleSize, selectedRectSnapshot.right + xMove - selectedRectView.handleSize, selectedRectSnapshot.bottom - selectedRectView.handleSize);
                                setSelectedRectView(next);
                                drawingBoardDelegate.selectedRectInDrawingBoard(next);
                            } else if (selectedRectView.hitBottomRight(x, y)) {
                                //右下角
                                Rect next = new Rect(selectedRectSnapshot.left + selectedRectView.handleSize, selectedRectSnapshot.top + selectedRectView.handleSize, selectedRectSnapshot.right + xMove - selectedRectView.handleSize, selectedRectSnapshot.bottom + yMove - selectedRectView.handleSize);
                                setSelectedRectView(next);
                                drawingBoardDelegate.selectedRectInDrawingBoard(next);
                            } else if (selectedRectView.hitBottomLeft(x, y)) {
                                //左下角
                                Rect next = new Rect(selectedRectSnapshot.left + xMove + selectedRectView.handleSize, selectedRectSnapshot.top + selectedRectView.handleSize, selectedRectSnapshot.right - selectedRectView.handleSize, selectedRectSnapshot.bottom + yMove - selectedRectView.handleSize);
                                setSelectedRectView(next);
                                drawingBoardDelegate.selectedRectInDrawingBoard(next);
                            } else {
                                Rect next = new Rect(selectedRectSnapshot.left + xMove + selectedRectView.handleSize, selectedRectSnapshot.top + yMove + selectedRectView.handleSize, selectedRectSnapshot.right + xMove - selectedRectView.handleSize, selectedRectSnapshot.bottom + yMove - selectedRectView.handleSize);
                                setSelectedRectView(next);
                                drawingBoardDelegate.selectedRectInDrawingBoard(next);
                            }
                            break;
                        }
                    }

                    if (isLongPressed) {
                        //如果处于长按状态，则不处理屏幕滚动和缩放等操作
                        if (gestureState == LongPressType.SELECTED_RECT) {
                            // The rubber-band spans from the down point to the finger in any
                            // direction. min/max keep left ≤ right and top ≤ bottom.
                            int left1 = (int) Math.min(e.getX(), downX);
                            int right1 = (int) Math.max(e.getX(), downX);
                            int top1 = (int) Math.min(e.getY(), downY);
                            int bottom1 = (int) Math.max(e.getY(), downY);
                            setSelectedRectView(new Rect(left1, top1, right1, bottom1));
                        } else if (gestureState == LongPressType.DRAG_VIEW) {
                            if (drawingBoardDelegate != null) {
                                drawingBoardDelegate.onMoveInDrawingBoard(e);
                            }
                        }
                        break;
                    }

                    //注意，这里的x，y是相对于本view的点。
                    x = (int) (e.getX(pointerIndex) + 0.5f);
                    y = (int) (e.getY(pointerIndex) + 0.5f);
                    // Rounded movement since the last recorded touch, positive when the finger
                    // moves left or up. It is offered to nested-scroll parents first.
                    int dx = lastTouchX - x;
                    int dy = lastTouchY - y;

                    if (dispatchNestedPreScroll(dx, dy, consumedScroll, offsetInWindow)) {
                        //父view消费了部分滚动，减去已消费的部分
                        dx -= consumedScroll[0];
                        dy -= consumedScroll[1];

                        vtev.offsetLocation(offsetInWindow[0], offsetInWindow[1]);
                        windowOffset[0] += offsetInWindow[0];
                        windowOffset[1] += offsetInWindow[1];
                    }

                    // Panning adds the exact float movement since lastPointerX/Y to the
                    // translation. dx/dy only decide whether anything moved.
                    if (touchMode == DRAG && (dx != 0 || dy != 0)) {

                        translationX = translationX + (e.getX(pointerIndex) - lastPointerX);
                        translationY = translationY + (e.getY(pointerIndex) - lastPointerY);
                        zoomView.setTranslationX(translationX);
                        zoomView.setTranslationY(translationY);
                        lastPointerX = e.getX(pointerIndex);
                        lastPointerY = e.getY(pointerIndex);
                        setScrollState(SCROLL_STATE_DRAG);

                        clampTranslation();

                    } else if (touchMode == ZOOM) {
                        // Example: initialScale 1, a span of 200 at second-finger down and 300 now
                        // give 1.5. A result equal to initialScale skips the rescale.
                        scale = initialScale * (spacing(e) / initialSpan);
                        //对无效的移动进行过滤
                        if (scale != initialScale) {

                            if (scale < minScale) scale = minScale;

                            if (scale > maxScale) scale = maxScale;

                            zoomView.setScaleX(scale);
                            zoomView.setScaleY(scale);

                            float contentWidth = getContentWidth();
                            float focusX = contentWidth * (scale - 1);
                            float contentHeight = getContentHeight();

                            // Same anchoring as zoomTo: the translation keeps pivotPoint under
                            // focusPoint, both fixed at second-finger down, so the pinch holds the
                            // content point that was first under the midpoint. translateTo negates
                            // and clamps.
                            float maxX = scale * pivotPoint.x - focusPoint.x - focusX / 2f;
                            float maxY = scale * pivotPoint.y - focusPoint.y - contentHeight * (scale - 1) / 2f;

                            translateTo(new CGPoint(maxX, maxY));
                        }

                        rotationAngle = rotationAngle + getRotationAngle(e) - initialAngle;
                        if (rotationAngle > 360) rotationAngle -= 360;
                        if (rotationAngle < -360) rotationAngle += 360;

                        clampTranslation();
                    }

                    // lastTouchX/Y advance only while dragging, minus the window offset from the
                    // nested pre-scroll.
                    if (scrollState == SCROLL_STATE_DRAG) {

                        int[] offsetInfo = offsetInWindow;

                        lastTouchX = x - offsetInfo[0];
                        lastTouchY = y - offsetInfo[1];
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (isLongPressed) {
                        isLongPressed = false;
                        // A rubber-band release hides the temporary selection and reports the
                        // final rectangle, in view pixels, to the delegate. DRAG_VIEW ends with
                        // onUpInDrawingBoard. gestureState returns to NORMAL only here.
                        if (gestureState == LongPressType.SELECTED_RECT) {
                            clearSelectedRect();
                            int left1 = (int) Math.min(e.getX(), downX);
                            int right1 = (int) Math.max(e.getX(), downX);
                            int top1 = (int) Math.min(e.getY(), downY);
                            int bottom1 = (int) Math.max(e.getY(), downY);
                            drawingBoardDelegate.selectedRectInDrawingBoardByUp(new Rect(left1, top1, right1, bottom1));
                        } else if (gestureState == LongPressType.DRAG_VIEW) {
                            if (drawingBoardDelegate != null) {
                                drawingBoardDelegate.onUpInDrawingBoard(e);
                            }
                        }
                        gestureState = LongPressType.NORMAL;
                    } else {
                        //按在圈选矩形内则不处理
                        if (hasSelectedRect() && gestureState != LongPressType.SELECTED_RECT) {
                            x = (int) (e.getX() + 0.5f);
                            y = (int) (e.getY() + 0.5f);
                            if (selectedRectView.hitInside(x, y)) {
                                touchMode = NONE;
                                break;
                            }
                        }

                        // Read before touchMode is reset, so a tap counts only when the gesture
                        // stayed a one-finger drag.
                        boolean wasDrag = touchMode == DRAG;
                        releaseFling();
                        touchMode = NONE;

                        // Reapplies the current scale through zoomTo without animation. That
                        // clamps it to the scale limits and moves pivotPoint/focusPoint to the
                        // screen centre.
                        setScale(scale);

                        if (drawingBoardDelegate != null) {
                            // A tap is a release within 10dp of the down on both axes. After it is
                            // reported, a selection stays only when the down was inside it.
                            // Otherwise the selection is hidden.
                            if (wasDrag && Math.abs(e.getX() - downX) < AppUiUtils.dpToPx(10) && Math.abs(e.getY() - downY) < AppUiUtils.dpToPx(10)) {

                                drawingBoardDelegate.onClickInDrawingBoard(e);
                                if (hasSelectedRect() && gestureState != LongPressType.SELECTED_RECT) {
                                    //如果手势判定其不是选择圈选区域，则意味着要判断超出范围
                                    x = (int) (downX + 0.5f);
                                    y = (int) (downY + 0.5f);
                                    if (!selectedRectView.hitInside(x, y)) {
                                        clearSelectedRect();
                                    }
                                } else {
                                    //否则直接取消选择
                                    clearSelectedRect();
                                }
                            }
                        }

                    }
                    break;
            }

            //记录滑动速度
            if (null != velocityTracker) {
                // Every event, including the down and the release, is recorded for velocity after
                // the switch.
                velocityTracker.addMovement(vtev);
            }

            vtev.recycle();

        } catch (Exception ex) {
            LogUtils.e(ex);
        }

        // Returns the base result, which is true for this clickable view, so later events of the
        // gesture keep arriving.
        return super.onTouchEvent(e);
    }

    /**
     * 设置选择区域
     *
     * @param selectedRect
     */
    public void setSelectedRectView(Rect selectedRect) {
        // The selection view is placed in this view, not in zoomView. selectedRect is therefore in
        // this view's pixels, and the selection does not pan or scale with the map. The rectangle
        // grows by 10dp on each side, and that padding is passed to MindSelectedRectView when it
        // is created.
        FrameLayout.LayoutParams params;
        int padding = AppUiUtils.dpToPx(10);

        Rect rect = new Rect(selectedRect.left - padding, selectedRect.top - padding, selectedRect.right + padding, selectedRect.bottom + padding);
        if (selectedRectView == null) {
            selectedRectView = new MindSelectedRectView(getContext(), rect, padding);
            params = new FrameLayout.LayoutParams(rect.width(), rect.height());
            addView(selectedRectView, params);
        } else {
            params = (LayoutParams) selectedRectView.getLayoutParams();
            selectedRectView.setSelectedRect(rect);
        }


        if (selectedRectView.getVisibility() != VISIBLE) {

            // A hidden selection is detached and attached again before being shown, which puts it
            // above children added since.
            if (selectedRectView.getParent() != null) {
                removeView(selectedRectView);
                addView(selectedRectView, params);
            }

            AppUiUtils.showView(selectedRectView);
        }
        params.width = rect.width();
        params.height = rect.height();
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        selectedRectView.setLayoutParams(params);
    }

    /**
     * Converts a content-unit rectangle to this view's pixels: the offset from the visible
     * rectangle's corner times scale, and the size times scale. Example: visible left 250, scale
     * 2, rect left 300 and width 40 give left 100 and right 180.
     */
    public Rect toScreenRect(Rect rectInScrollViewSpace) {
        Rect screenRect = getScreenRect();
        float translationX = rectInScrollViewSpace.left - screenRect.left;
        float translationY = rectInScrollViewSpace.top - screenRect.top;

        translationX *= scale;
        translationY *= scale;

        int left = (int) translationX;
        int top = (int) translationY;
        int right = (int) (rectInScrollViewSpace.width() * scale) + left;
        int bottom = (int) (rectInScrollViewSpace.height() * scale) + top;

        return new Rect(left, top, right, bottom);
    }

    /**
     * 添加<code>dx</code>,<code>dy</code> 个位移像素的滚动
     * <p>
     * 注意，这里的滚动方向和手势方向相反，需要增加负号。
     *
     * @param dx
     * @param dy
     */
    public void scrollByDelta(int dx, int dy) {

        // Subtracting moves the content opposite to the delta, so positive fling positions move
        // further into the content. The result is clamped, so movement past an edge is dropped.
        zoomView.setTranslationX(zoomView.getTranslationX() - dx);
        zoomView.setTranslationY(zoomView.getTranslationY() - dy);

        clampTranslation();
    }

    /**
     * 滚动或缩放到指定位置
     *
     * @param location
     */
    public void translateTo(CGPoint location) {
        // location is the negated translation, as produced by zoomTo's formula, and the result is
        // clamped.
        zoomView.setTranslationX(-location.x);
        zoomView.setTranslationY(-location.y);

        clampTranslation();
    }

    /**
     * Stored in content coordinates. clampTranslation reads it only while lock-screen browsing is
     * on.
     */
    public void setLockScreenBrowsingect(CGRect lockScreenRect) {
        this.lockScreenRect = lockScreenRect;
    }

    /**
     * New limits apply to later pinches and zoomTo calls. The current scale is not clamped again
     * here.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setScale(float scale) {
        zoomTo(scale, false);
    }

    /**
     * 因为mindScrollView继承于frameLayout。所以可以用framelayout布局形式
     *
     * @param size
     */
    public void setSize(Size size) {
        // Layout params are null before this view is attached to a parent. In that case only
        // zoomView and the fields change.
        if (getLayoutParams() != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = size.getWidth();
            params.height = size.getHeight();
            setLayoutParams(params);
        }

        if (zoomView != null && zoomView.getLayoutParams() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) zoomView.getLayoutParams();
            params.width = size.getWidth();
            params.height = size.getHeight();
            zoomView.setLayoutParams(params);
        }

        // Fields are updated last, and clampTranslation and the coordinate conversions read them.
        contentWidth = size.getWidth();
        contentHeight = size.getHeight();
    }

    /**
     * Hides the selection view, after which hasSelectedRect reports false.
     */
    public void clearSelectedRect() {
        AppUiUtils.hideView(selectedRectView);
    }

    public MindScrollView(Context context) {
        super(context);
        // initView must run before initContentSize, because setSize resizes the zoomView that
        // initView creates.
        initView();
        initContentSize();
    }

    /**
     * Drives a fling on animation frames. OverScroller simulates positions from 0,0 with no
     * bounds, and each frame passes the change since the previous frame to scrollByDelta, whose
     * clamping stops the content at the edges.
     */
    private class FlingRunner implements Runnable {//加减速动画，实现接口

        private int lastFlingX = 0;
        private int lastFlingY = 0;
        private boolean isRunning = false;
        private boolean pendingSchedule = false;
        private OverScroller scroller;

        public FlingRunner() {
            scroller = new OverScroller(getContext());
        }

        @Override
        public void run() {

            beginFrame();

            OverScroller scroller = this.scroller;
            // computeScrollOffset returns false once the fling finishes or stop aborts it. No
            // further frame is then scheduled, and scrollState stays FLING until the next down
            // sets IDLE.
            if (scroller.computeScrollOffset()) {//滚动尚未结束

                final int y = scroller.getCurrY();
                final int x = scroller.getCurrX();
                // Example: positions 120 then 150 give dy 30, which scrollByDelta subtracts from
                // the translation.
                final int dy = y - lastFlingY;//计算本次y的位移大小
                final int dx = x - lastFlingX;

                lastFlingY = y;
                lastFlingX = x;
                scrollByDelta(dx, dy);

                schedule();

            }

            endFrame();
        }

        private void beginFrame() {
            // schedule calls made during run only set pendingSchedule. endFrame then posts a
            // single callback after the frame finishes.
            pendingSchedule = false;
            isRunning = true;
        }

        private void endFrame() {
            isRunning = false;
            if (pendingSchedule) {
                schedule();
            }
        }

        public void fling(int vx, int vy) {
            // Positions start at 0, so each frame's delta is the distance travelled since the last
            // one. Setting FLING never calls stop, so the scroller started next keeps running.
            lastFlingX = lastFlingY = 0;
            setScrollState(SCROLL_STATE_FLING);
            scroller.fling(0, 0, vx, vy, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            schedule();
        }

        void schedule() {
            if (isRunning) {
                pendingSchedule = true;
            } else {
                // Removing first keeps at most one pending callback, and postOnAnimation runs it
                // on the next frame.
                MindScrollView.this.removeCallbacks(this);
                ViewCompat.postOnAnimation(MindScrollView.this, this);
                //在下一帧执行 run()
            }
        }

        /**
         * Called by setScrollState when leaving FLING: it drops the pending frame and ends the
         * scroller, so the next run does nothing.
         */
        public void stop() {
            MindScrollView.this.removeCallbacks(this);
            scroller.abortAnimation();
        }
    }
}
