/*
 * Shows a resizable selection overlay around a rectangle and lets the user drag handles to reshape
 * it in one of five ResizeMode styles. bindElement stores the data, bounds and mode, then runs
 * three layout passes in a fixed order; each pass creates the shared frame view if it is missing,
 * but only the pass that matches the mode positions the frame and handles and switches their
 * visibility. onTouchEvent finds the grabbed handle on ACTION_DOWN, rebuilds a rectangle from the
 * drag delta on each ACTION_MOVE and feeds it back through bindElement, and on release reports an
 * inset rectangle to the callback. In the equal-ratio modes each move also calls
 * resetMindViewMoveCallback directly, so callback is expected to be set before those drags.
 */
package mind.yushu.com.mindmap.main.edit.tools.resetview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.MotionEventCompat;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class ResetMindView extends FrameLayout {
    /**
     * Gap in pixels that joins handleSize in every minimum-size clamp and in the inset of reported
     * rectangles; it is static, so every instance shares it, and it is converted from dp once when
     * the class loads.
     */
    public static int innerMargin = AppUiUtils.dpToPx(5.0f);
    /**
     * Edge-handle thickness in pixels. The frame is inset by this on each handle side, and corner
     * icons are squares of twice this size.
     */
    public static int handleSize = AppUiUtils.dpToPx(12.0f);

    /**
     * Gets the final rectangle on release, live rectangles during equal-ratio moves, and
     * close-icon taps. Only the move report skips a null check.
     */
    public ResetMindViewCallback  callback;
    private ImageView bottomRightIcon;
    private ImageView topLeftIcon;
    private ImageView closeIcon;
    /**
     * Overall rectangle in this view's coordinates. bindElement stores the caller's object itself
     * rather than a copy, and every layout pass and hit test reads it.
     */
    private Rect mBounds = new Rect(0,0,0,0);

    // 内容区域的宽高比，用于等比缩放
    private float scale = 1.0f;
    /**
     * Outlined box shared by all three layout passes. Whichever pass runs first creates it.
     */
    private View frameView;
    private MindElementData mData;

    /**
     * Selects which layout pass acts and which touch branch runs. It stays TOP_BOTTOM until
     * bindElement is called.
     */
    private ResizeMode mMode = ResizeMode.TOP_BOTTOM; // 布局模式

    //上下拖动
    private DragView topDrag;
    private DragView bottomDrag;
    //左右拖动
    private DragView leftDrag;
    private DragView rightDrag;

    /**
     * Edge handle grabbed on ACTION_DOWN. The move step only compares it with topDrag or leftDrag,
     * and any other value is treated as the opposite edge.
     */
    private DragView mActiveDrag;
    /**
     * Copy of mBounds taken on ACTION_DOWN. Each move computes from this start rectangle and the
     * total finger offset, so deltas never pile up even though bindElement replaces mBounds on
     * every move.
     */
    private Rect mStartRect;
    /**
     * Touch-down position. It is reset to (0,0) when the down lands outside every handle.
     */
    private CGPoint startPoint = new CGPoint(0,0);

    /**
     * True only from a down on a handle until the next up. It gates move handling and also decides
     * onTouchEvent's return value.
     */
    private boolean isDrag = false;
    /**
     * Corner flags used only in FREE_SIZE, where either the top-left or the bottom-right corner
     * can be dragged.
     */
    private boolean isDragLeftTop = false;
    private boolean isDragRightBottom = false;

    public ResetMindView(Context context) {
         super(context);

        // Turning off clipping lets children draw outside their own bounds. Being clickable makes
        // super.onTouchEvent consume the events, which keeps the rest of a gesture coming here
        // once a handle is grabbed.
        setClipChildren(false);
        setClickable(true);
    }
    /**
     * Called by the owner to show the overlay, and again from onTouchEvent on every move. All
     * three passes always run, and the two that don't match mMode leave their views untouched.
     */
    public void bindElement(MindElementData data, Rect bounds,ResizeMode resizeMode) {
        mData = data;
        mBounds = bounds;
        mMode = resizeMode;
        layoutTopBottom();
        layoutLeftRight();
        layoutCornerHandles();
    }
    /**
     * Acts only in TOP_BOTTOM. The frame spans the full bounds width, centered horizontally in
     * this view with a left margin of 0, and is inset vertically by handleSize at the top and
     * bottom. Both handles are 60% of the width and centered. Example with bounds (0,100,500,400)
     * and handleSize 30: the frame is 500x240 at top 130, the handles are 300 wide, the top handle
     * sits at 100 and the bottom handle at 370.
     */
    private void layoutTopBottom() {
        FrameLayout.LayoutParams frameLp;
        if (frameView == null) {
            frameView = new View(getContext());
            frameLp = new FrameLayout.LayoutParams(10, 10);
            this.addView(frameView, frameLp);
        } else {
            frameLp = (FrameLayout.LayoutParams) frameView.getLayoutParams();
        }
        if(mMode==ResizeMode.TOP_BOTTOM) {
            frameLp.width = mBounds.width();
            frameLp.height = mBounds.height()-handleSize*2;
            frameLp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
            frameLp.topMargin =mBounds.top+handleSize;
            frameLp.leftMargin = 0;
            frameView.setLayoutParams(frameLp);
            // The stroke color depends on whether the mind map background is dark: primaryColor on
            // dark backgrounds, otherwise secondaryColor.
            if(ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)){
                frameView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(8.0f), AppUiUtils.dpToPx(2.0f), ThemeColors.primaryColor, ThemeColors.fillColor));
            }else {
                frameView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(8.0f), AppUiUtils.dpToPx(2.0f), ThemeColors.secondaryColor, ThemeColors.fillColor));
       }
            FrameLayout.LayoutParams topDragLp;
            if (topDrag == null) {
                topDrag = new DragView(getContext());
                topDragLp = new FrameLayout.LayoutParams((int)(mBounds.width() * 0.6), handleSize);
                topDragLp.gravity = Gravity.CENTER_HORIZONTAL;
                topDragLp.topMargin = mBounds.top;
                this.addView(topDrag, topDragLp);
            } else {
                topDragLp = (FrameLayout.LayoutParams) topDrag.getLayoutParams();
            }
            topDragLp.width = (int) (mBounds.width() * 0.6);
            topDragLp.topMargin = mBounds.top;

            topDrag.setLayoutParams(topDragLp);
            // The handle keeps a local rectangle starting at 0,0. onTouchEvent reads its size back
            // through bounds to build the hit zones.
            topDrag.setBoundsAndEdge(new Rect(0, 0,  (int) (mBounds.width() * 0.6),handleSize), ResizeEdge.TOP);

            FrameLayout.LayoutParams bottomDragLp;
            if (bottomDrag == null) {
                bottomDrag = new DragView(getContext());
                bottomDragLp = new FrameLayout.LayoutParams((int) (mBounds.width() * 0.6), handleSize);
                bottomDragLp.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;

                this.addView(bottomDrag, bottomDragLp);
            } else {
                bottomDragLp = (FrameLayout.LayoutParams) bottomDrag.getLayoutParams();
            }
            bottomDragLp.width = (int) (mBounds.width() * 0.6);
            bottomDragLp.topMargin = mBounds.bottom - handleSize;

            bottomDrag.setLayoutParams(bottomDragLp);
            bottomDrag.setBoundsAndEdge(new Rect(0, 0, (int) (mBounds.width() * 0.6), handleSize), ResizeEdge.BOTTOM);

            // Handles and icons from other modes are hidden because the same view can be rebound
            // with a different mode.
            AppUiUtils.hideView(leftDrag);
            AppUiUtils.hideView(rightDrag);
            AppUiUtils.showView(topDrag);
            AppUiUtils.showView(bottomDrag);

            AppUiUtils.hideView(bottomRightIcon);
            AppUiUtils.hideView(topLeftIcon);
            AppUiUtils.hideView(closeIcon);
        }
    }
    /**
     * Acts only in LEFT_RIGHT and mirrors the vertical layout. The frame uses the full bounds
     * height, centered vertically, and is inset horizontally by handleSize from bounds.left. The
     * handles are 60% of the height, at bounds.left and at bounds.right minus handleSize.
     */
    private void layoutLeftRight() {
        FrameLayout.LayoutParams frameParams;
        if (frameView == null) {
            frameView = new View(getContext());
            frameParams = new FrameLayout.LayoutParams(10, 10);
            this.addView(frameView, frameParams);
        } else {
            frameParams = (FrameLayout.LayoutParams) frameView.getLayoutParams();
        }
        if(mMode==ResizeMode.LEFT_RIGHT) {
            frameParams.width = mBounds.width()-handleSize*2;
            frameParams.height = mBounds.height();
            frameParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
            frameParams.leftMargin =mBounds.left+handleSize;
            frameParams.topMargin = 0;

            frameView.setLayoutParams(frameParams);


            if(ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)){
                frameView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(8.0f), AppUiUtils.dpToPx(2.0f), ThemeColors.primaryColor, ThemeColors.fillColor));
            }else {
                frameView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(8.0f), AppUiUtils.dpToPx(2.0f), ThemeColors.secondaryColor, ThemeColors.fillColor));
            }

            FrameLayout.LayoutParams leftDragParams;
            if (leftDrag == null) {
                leftDrag = new DragView(getContext());
                leftDragParams = new FrameLayout.LayoutParams(handleSize, (int) (mBounds.height() * 0.6)
                       );
                leftDragParams.gravity = Gravity.CENTER_VERTICAL;
                leftDragParams.leftMargin =mBounds.left;

                this.addView(leftDrag, leftDragParams);
            } else {
                leftDragParams = (FrameLayout.LayoutParams) leftDrag.getLayoutParams();
            }
            leftDragParams.height = (int) (mBounds.height() * 0.6);
            leftDragParams.leftMargin = mBounds.left;

            leftDrag.setLayoutParams(leftDragParams);
            leftDrag.setBoundsAndEdge(new Rect(0, 0, handleSize, (int) (mBounds.height() * 0.6)), ResizeEdge.LEFT);

            FrameLayout.LayoutParams rightDragParams;
            if (rightDrag == null) {
                rightDrag = new DragView(getContext());
                rightDragParams = new FrameLayout.LayoutParams(handleSize, (int) (mBounds.height() * 0.6));

                rightDragParams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
                this.addView(rightDrag, rightDragParams);
            } else {
                rightDragParams = (FrameLayout.LayoutParams) rightDrag.getLayoutParams();
            }

            rightDragParams.height = (int) (mBounds.height() * 0.6);
            rightDragParams.leftMargin = mBounds.right - handleSize;

            rightDrag.setLayoutParams(rightDragParams);
            rightDrag.setBoundsAndEdge(new Rect(0, 0, handleSize, (int) (mBounds.height() * 0.6)), ResizeEdge.RIGHT);

            AppUiUtils.showView(leftDrag);
            AppUiUtils.showView(rightDrag);
            AppUiUtils.hideView(topDrag);
            AppUiUtils.hideView(bottomDrag);

            AppUiUtils.hideView(bottomRightIcon);
            AppUiUtils.hideView(topLeftIcon);
            AppUiUtils.hideView(closeIcon);
        }
    }
    /**
     * Creates all three corner icons on every call, whatever the mode, but positions and shows
     * them only in FREE_SIZE and the two equal-ratio modes. The top-left resize icon and the close
     * icon occupy the same spot at the bounds' top-left corner, and the mode decides which one is
     * visible.
     */
    private void layoutCornerHandles() {
        FrameLayout.LayoutParams frameParams;
        if (frameView == null) {
            frameView = new View(getContext());
            frameParams = new FrameLayout.LayoutParams(10, 10);
            this.addView(frameView, frameParams);
        } else {
            frameParams = (FrameLayout.LayoutParams) frameView.getLayoutParams();
        }

        FrameLayout.LayoutParams rightParams;
        if (bottomRightIcon == null) {
            bottomRightIcon = new ImageView(getContext());
            rightParams = new FrameLayout.LayoutParams(handleSize*2, handleSize*2);
            bottomRightIcon.setImageResource(R.mipmap.image_resize_icon);
            bottomRightIcon.setPadding(handleSize/3,handleSize/3,handleSize/3,handleSize/3);

            this.addView(bottomRightIcon, rightParams);
        } else {
            rightParams = (FrameLayout.LayoutParams) bottomRightIcon.getLayoutParams();
        }


        FrameLayout.LayoutParams leftParams;
        if (topLeftIcon == null) {
            topLeftIcon = new ImageView(getContext());
            leftParams = new FrameLayout.LayoutParams(handleSize*2, handleSize*2);
            topLeftIcon.setImageResource(R.mipmap.image_resize_icon);
            topLeftIcon.setPadding(handleSize/3,handleSize/3,handleSize/3,handleSize/3);
            this.addView(topLeftIcon, leftParams);
        } else {
            leftParams = (FrameLayout.LayoutParams) topLeftIcon.getLayoutParams();
        }

        FrameLayout.LayoutParams closeParams;
        if (closeIcon == null) {
            closeIcon = new ImageView(getContext());
            closeParams = new FrameLayout.LayoutParams(handleSize*2, handleSize*2);
            closeIcon.setImageResource(R.mipmap.resize_close_icon);
            closeIcon.setPadding(handleSize/3,handleSize/3,handleSize/3,handleSize/3);
            this.addView(closeIcon, closeParams);
            // A tap on the close icon passes the current mode to the callback and does nothing
            // when no callback is set.
            closeIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        callback.resetMindViewCloseCallback(mMode);
                    }
                }
            });
        } else {
            closeParams = (FrameLayout.LayoutParams) closeIcon.getLayoutParams();
        }
        // The frame is inset by handleSize on all four sides, and the bottom-right icon's top-left
        // corner is placed 2*handleSize in from the bounds' bottom-right. Example with bounds
        // (100,100,400,300) and handleSize 30: the frame is 240x140 at (130,130), and the
        // bottom-right icon is 60x60 at (340,240).
        if(mMode==ResizeMode.FREE_SIZE||mMode==ResizeMode.EQUAL_RATIO||mMode==ResizeMode.EQUAL_RATIO_AND_CLOSE) {
            frameParams.width = mBounds.width()-handleSize*2;
            frameParams.height = mBounds.height()-handleSize*2;
            frameParams.gravity = Gravity.TOP|Gravity.LEFT;
            frameParams.topMargin =mBounds.top+handleSize;
            frameParams.leftMargin =mBounds.left+handleSize;
            frameView.setLayoutParams(frameParams);
            rightParams.width = handleSize*2;
            rightParams.height = handleSize*2;
            rightParams.gravity = Gravity.TOP|Gravity.LEFT;
            rightParams.leftMargin =mBounds.left+mBounds.width()-handleSize*2;
            rightParams.topMargin =mBounds.top+mBounds.height()-handleSize*2;
            bottomRightIcon.setLayoutParams(rightParams);


            leftParams.width = handleSize*2;
            leftParams.height = handleSize*2;
            leftParams.gravity = Gravity.TOP|Gravity.LEFT;
            leftParams.leftMargin =mBounds.left;
            leftParams.topMargin =mBounds.top;
            closeParams.width = handleSize*2;
            closeParams.height = handleSize*2;
            closeParams.gravity = Gravity.TOP|Gravity.LEFT;
            closeParams.leftMargin =mBounds.left;
            closeParams.topMargin =mBounds.top;
            topLeftIcon.setLayoutParams(leftParams);
            closeIcon.setLayoutParams(closeParams);

            if(ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)){
                frameView.setBackground(AppUiUtils.createStrokedRoundRect(0, AppUiUtils.dpToPx(2.0f), ThemeColors.primaryColor, ThemeColors.fillColor));
                bottomRightIcon.setBackground( AppUiUtils.createStrokedRoundRect(handleSize, 0, Color.TRANSPARENT, ThemeColors.primaryColor));
                bottomRightIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.tintColor)));

                topLeftIcon.setBackground( AppUiUtils.createStrokedRoundRect(handleSize, 0,Color.TRANSPARENT, ThemeColors.primaryColor));
                topLeftIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.tintColor)));

                closeIcon.setBackground( AppUiUtils.createStrokedRoundRect(handleSize, 0,Color.TRANSPARENT, ThemeColors.primaryColor));
                closeIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.tintColor)));
            }else {
                frameView.setBackground(AppUiUtils.createStrokedRoundRect(0, AppUiUtils.dpToPx(2.0f), ThemeColors.secondaryColor, ThemeColors.fillColor));
                bottomRightIcon.setBackground( AppUiUtils.createStrokedRoundRect(handleSize, 0,Color.TRANSPARENT, ThemeColors.secondaryColor));
                bottomRightIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.primaryColor)));

                topLeftIcon.setBackground( AppUiUtils.createStrokedRoundRect(handleSize, 0, Color.TRANSPARENT,ThemeColors.secondaryColor));
                topLeftIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.primaryColor)));

                closeIcon.setBackground( AppUiUtils.createStrokedRoundRect(handleSize, 0,Color.TRANSPARENT, ThemeColors.secondaryColor));
                closeIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.primaryColor)));
            }

            AppUiUtils.hideView(rightDrag);
            AppUiUtils.hideView(leftDrag);
            AppUiUtils.hideView(topDrag);
            AppUiUtils.hideView(bottomDrag);
            AppUiUtils.showView(bottomRightIcon);
            // FREE_SIZE can also resize from the top-left corner, so it shows that icon. The
            // equal-ratio modes show the close icon in the same place instead.
            if(mMode==ResizeMode.FREE_SIZE) {
                AppUiUtils.showView(topLeftIcon);
                AppUiUtils.hideView(closeIcon);
            }else {
                AppUiUtils.hideView(topLeftIcon);
                AppUiUtils.showView(closeIcon);
            }
        }
    }

    public MindElementData getData() {
        return mData;
    }


    /**
     * Returns false unless the down landed on a handle, so touches elsewhere reach the views
     * beneath. Any exception is logged and swallowed, and the return value still follows isDrag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            int pointerIndex = MotionEventCompat.getActionIndex(ev);
            // Copy of the event that the move step reads coordinates from. It is recycled once the
            // switch finishes.
            MotionEvent srcEvent = MotionEvent.obtain(ev);
            int maskedAction = ev.getActionMasked();

            switch (ev.getAction()&MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    isDrag = false;
                    isDragLeftTop = false;
                    isDragRightBottom = false;

                    if(mMode==ResizeMode.TOP_BOTTOM){

                            // The hit zones are centered horizontally within the bounds width and
                            // measured from y=0 rather than from mBounds.top. Each zone is the
                            // handle plus 20dp toward the inside. Example with width 500 and
                            // handle width 300: x runs from 100 to 400.
                            Rect topRect = new Rect((mBounds.width() - topDrag.bounds.width()) / 2, 0,
                                    (mBounds.width() - topDrag.bounds.width()) / 2 + topDrag.bounds.width(), topDrag.bounds.height()+AppUiUtils.dpToPx(20.0f));
                            Rect bottomRect = new Rect((mBounds.width() - bottomDrag.bounds.width()) / 2,
                                    mBounds.height() - bottomDrag.bounds.height()-AppUiUtils.dpToPx(20.0f),
                                    (mBounds.width() - bottomDrag.bounds.width()) / 2 + bottomDrag.bounds.width(),  mBounds.height());

                            startPoint = new CGPoint(ev.getX(), ev.getY());
                            mStartRect = new Rect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);

                            if (TimeUtils.rectContainsPoint(topRect, startPoint)) {
                                mActiveDrag = topDrag;
                                isDrag = true;
                            } else if (TimeUtils.rectContainsPoint(bottomRect, startPoint)) {
                                mActiveDrag = bottomDrag;
                                isDrag = true;
                            } else {
                                // On a miss, isDrag stays false, so this down returns false and
                                // the gesture is not consumed.
                                startPoint = new CGPoint(0, 0);
                            }


                    }   else if(mMode==ResizeMode.LEFT_RIGHT){

                            // Horizontal counterpart of the top and bottom zones: each handle's
                            // zone is widened by 20dp toward the inside and centered vertically
                            // within the bounds height.
                            Rect leftRect = new Rect(0, (mBounds.height() - leftDrag.bounds.height()) / 2,
                                    leftDrag.bounds.width() + AppUiUtils.dpToPx(20.0f),
                                    (mBounds.height() - leftDrag.bounds.height()) / 2 + leftDrag.bounds.height());
                            Rect rightRect = new Rect(mBounds.width() - rightDrag.bounds.width()-AppUiUtils.dpToPx(20.0f),
                                    (mBounds.height() - rightDrag.bounds.height()) / 2,
                                    mBounds.width(),
                                    (mBounds.height() - rightDrag.bounds.height()) / 2 + rightDrag.bounds.height());
                            startPoint = new CGPoint(ev.getX(), ev.getY());

                            mStartRect = new Rect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);
                            if (TimeUtils.rectContainsPoint(leftRect, startPoint)) {
                                mActiveDrag = leftDrag;
                                isDrag = true;
                            } else if (TimeUtils.rectContainsPoint(rightRect, startPoint)) {
                                mActiveDrag = rightDrag;
                                isDrag = true;
                            } else {
                                startPoint = new CGPoint(0, 0);
                            }

                    }else if(mMode==ResizeMode.EQUAL_RATIO||mMode==ResizeMode.EQUAL_RATIO_AND_CLOSE){
                        Rect topLeftRect = new Rect(mBounds.left, mBounds.top, mBounds.left + handleSize*2, mBounds.top + handleSize*2);
                        // Matches the 2*handleSize bottom-right icon in the bounds' own
                        // coordinates.
                        Rect bottomRightRect = new Rect(mBounds.right - handleSize*2, mBounds.bottom - handleSize*2, mBounds.right, mBounds.bottom);


                        startPoint = new CGPoint(ev.getX(), ev.getY());
                        mStartRect = new Rect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);

                        // 等比模式只能拖动右下角
                        if (TimeUtils.rectContainsPoint(bottomRightRect, startPoint)) {
                            isDrag = true;
                        } else {
                            startPoint = new CGPoint(0, 0);
                        }

                    }   else if(mMode==ResizeMode.FREE_SIZE){
                        Rect topLeftRect = new Rect(mBounds.left, mBounds.top, mBounds.left + handleSize*2, mBounds.top + handleSize*2);
                        Rect bottomRightRect = new Rect(mBounds.right - handleSize*2, mBounds.bottom - handleSize*2, mBounds.right, mBounds.bottom);

                        startPoint = new CGPoint(ev.getX(), ev.getY());
                        mStartRect = new Rect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);

                        // Bottom-right is tested first, so when a small rectangle makes the two
                        // corner zones overlap, the bottom-right corner wins.
                        if (TimeUtils.rectContainsPoint(bottomRightRect, startPoint)) {
                            isDragLeftTop = false;
                            isDragRightBottom = true;
                            isDrag = true;
                        } else if (TimeUtils.rectContainsPoint(topLeftRect, startPoint)) {
                            isDragLeftTop = true;
                            isDragRightBottom = false;
                            isDrag = true;
                        } else {
                            startPoint = new CGPoint(0, 0);
                        }
                    }
                    break;

                case MotionEvent.ACTION_MOVE: {
                    if (isDrag) {

                        if(mMode==ResizeMode.TOP_BOTTOM) {
                            if (mActiveDrag == topDrag) {
                                // The delta is start minus current, so dragging down gives a
                                // negative dy and moves the top edge down. The clamp keeps the top
                                // at least 2*handleSize+2*innerMargin above the fixed bottom.
                                // Example with handleSize 30 and innerMargin 10: start top 100 and
                                // bottom 400, finger down 250, so min(350, 320) gives a top of
                                // 320.
                                int dy = (int) (startPoint.y - srcEvent.getY());
                                int top = Math.min(mStartRect.top - dy, mStartRect.bottom - handleSize * 2 - innerMargin * 2);
                                bindElement(mData, new Rect(mStartRect.left, top, mStartRect.right, mStartRect.bottom), mMode);
                            } else {
                                int dy = (int) (startPoint.y - srcEvent.getY());
                                // The bottom edge follows the finger but stays at least
                                // 2*handleSize+2*innerMargin below the fixed top.
                                int bottom = Math.max(mStartRect.bottom - dy, mStartRect.top + handleSize * 2 + innerMargin * 2);
                                bindElement(mData, new Rect(mStartRect.left, mStartRect.top, mStartRect.right, bottom), mMode);
                            }
                        }else if(mMode==ResizeMode.LEFT_RIGHT){
                            if (mActiveDrag == leftDrag) {
                                // Same rule along x: the left edge follows the finger and the
                                // right edge stays fixed, with the same minimum width clamp.
                                int dxL = (int) (startPoint.x - srcEvent.getX());
                                int left = Math.min(mStartRect.left - dxL, mStartRect.right - handleSize * 2 - innerMargin * 2);
                                bindElement(mData, new Rect(left, mStartRect.top, mStartRect.right, mStartRect.bottom), mMode);
                            } else {
                                int dxR = (int) (startPoint.x - srcEvent.getX());
                                int right = Math.max(mStartRect.right - dxR, mStartRect.left + handleSize * 2 + innerMargin * 2);
                                bindElement(mData, new Rect(mStartRect.left, mStartRect.top, right, mStartRect.bottom), mMode);
                            }
                        }else if(mMode==ResizeMode.EQUAL_RATIO ||mMode==ResizeMode.EQUAL_RATIO_AND_CLOSE){

                            int dx = (int) (startPoint.x - srcEvent.getX());
                            int dy = (int) (startPoint.y - srcEvent.getY());

                            // The axis the finger moved along more decides the size, and the other
                            // axis is derived through scale, with the left and top edges fixed.
                            // Example with scale 2, start (0,0,300,200), handleSize 30 and
                            // innerMargin 10 (80 px of overhead): dragging 100 right gives width
                            // 400, content 320, content height 160 and a new height of 240.
                            if (Math.abs(dx) > Math.abs(dy)) {
                                int deltaWidth = Math.max(mStartRect.right - dx - mStartRect.left, innerMargin * 2 + handleSize*2);
                                int contentWidth = deltaWidth - innerMargin * 2 - handleSize*2;
                                int deltaHeight = (int)(contentWidth / scale);
                                int newHeight =deltaHeight +  innerMargin * 2 + handleSize*2;
                                bindElement(mData, new Rect(mStartRect.left, mStartRect.top, mStartRect.left + deltaWidth, mStartRect.top + newHeight), mMode);

                            } else {
                                // Vertical-dominant case: the height is clamped to at least the
                                // overhead, and the content width is the content height times
                                // scale, before the overhead is added back.
                                int deltaHeight = Math.max(mStartRect.bottom - dy - mStartRect.top, innerMargin * 2 + handleSize*2);
                                int contentHeight = deltaHeight - innerMargin * 2 - handleSize*2;
                                int deltaWidth = (int)(contentHeight * scale);
                                int newWidth =deltaWidth +  innerMargin * 2 + handleSize*2;
                                bindElement(mData, new Rect(mStartRect.left, mStartRect.top, mStartRect.left + newWidth, mStartRect.top + deltaHeight), mMode);
                            }
                            // The live rectangle is the content area: the new bounds inset by
                            // handleSize+innerMargin on every side, reported on each move.
                            Rect rect = new Rect(mBounds.left+handleSize+innerMargin,mBounds.top+handleSize+innerMargin,mBounds.right -handleSize-innerMargin,
                                    mBounds.bottom-handleSize-innerMargin);
                            callback.resetMindViewMoveCallback(rect,mMode);
                        }else if(mMode==ResizeMode.FREE_SIZE){
                            int dx = (int) (startPoint.x - srcEvent.getX());
                            int dy = (int) (startPoint.y - srcEvent.getY());
                            // The dragged corner follows the finger while the opposite corner
                            // stays fixed. Each dimension is clamped to at least
                            // 2*handleSize+2*innerMargin, so the corners can't cross.
                            if (isDragRightBottom) {
                                int min = handleSize * 2 + innerMargin * 2;
                                bindElement(mData, new Rect( mStartRect.left,mStartRect.top,Math.max(mStartRect.right - dx, mStartRect.left + min),Math.max(mStartRect.bottom -  dy, mStartRect.top + min)), mMode);
                            } else if (isDragLeftTop) {
                                int min = handleSize * 2 + innerMargin * 2;
                                bindElement(mData, new Rect(Math.min(mStartRect.left - dx, mStartRect.right - min), Math.min(mStartRect.top - dy, mStartRect.bottom - min), mStartRect.right, mStartRect.bottom), mMode);
                            }
                        }
                    }
                    break;
                }
                // Lifting any pointer, including a second finger, ends the drag and reports the
                // result.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    if (isDrag) {
                        // The drag flags are cleared before reporting, so a callback that rebinds
                        // starts from a clean state.
                        isDragLeftTop = false;
                        isDragRightBottom = false;

                        isDrag = false;
                        if (callback != null) {
                            if(mMode==ResizeMode.TOP_BOTTOM) {
                                // The edge modes report the bounds with the far edge pulled in by
                                // 2*handleSize+2*innerMargin, not a symmetric inset.
                                Rect rect = new Rect(mBounds.left, mBounds.top, mBounds.right,
                                        mBounds.bottom - handleSize * 2 - innerMargin * 2);
                                callback.resetMindViewCallback(rect, mMode);
                            }else if(mMode==ResizeMode.LEFT_RIGHT){
                                Rect rect = new Rect(mBounds.left, mBounds.top, mBounds.right - handleSize * 2 - innerMargin * 2, mBounds.bottom
                                );
                                callback.resetMindViewCallback(rect, mMode);
                            }else if(mMode==ResizeMode.EQUAL_RATIO||mMode==ResizeMode.EQUAL_RATIO_AND_CLOSE){
                                // The corner modes report the content area. Example: bounds
                                // (0,0,300,240) with handleSize 30 and innerMargin 10 give
                                // (40,40,260,200).
                                Rect rect = new Rect(mBounds.left+handleSize+innerMargin,mBounds.top+handleSize+innerMargin,mBounds.right -handleSize-innerMargin,
                                        mBounds.bottom-handleSize-innerMargin);
                                callback.resetMindViewCallback(rect, mMode);

                            }else if(mMode==ResizeMode.FREE_SIZE){
                                Rect rect = new Rect(mBounds.left+handleSize+innerMargin,mBounds.top+handleSize+innerMargin,mBounds.right -handleSize-innerMargin,
                                        mBounds.bottom-handleSize-innerMargin);
                                callback.resetMindViewCallback(rect, mMode);
                            }

                        }
                    }
                    break;
            }

            srcEvent.recycle();

        } catch (Exception e) {
            LogUtils.e(e);
        }
        // After an up, isDrag is already false, so the up event itself returns false.
        if (!this.isDrag) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    // 设置内容区域的宽高比，用于等比缩放
    public void setScale(float scale) {
        // Read only by equal-ratio moves as content width divided by height: height = width /
        // scale, width = height * scale. For example, 2.0 means content twice as wide as tall.
        this.scale = scale;
    }
}
