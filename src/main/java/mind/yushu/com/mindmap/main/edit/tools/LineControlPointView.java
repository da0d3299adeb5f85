/*
 * A 20dp circular handle that the user long-presses and drags to move one end of a line control
 * point. A long press installs a drag listener on the shared container and starts a system drag of
 * the inner circle. Each location update is turned into anchor plus drag displacement and sent to
 * delegate, and the drag end removes the listener and sends a move-end notice. updatePoint
 * retargets the handle between drags.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.viewmodel.core.base.LineColorMode;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class LineControlPointView extends FrameLayout {

  private final FrameLayout container;
  public LineControlPointViewDelegate delegate;
  FrameLayout pointView;
  private float startX, startY;
  private float offsetX = 0, offsetY = 0;

  /**
   * Stroke color for the circle: the line's selected color at half alpha.
   */
  int color = ThemeColors.withAlpha(new LineColorMode().selectedColor, 0.5);
  private Point anchorPoint;
  /**
   * -1 means no index is assigned; both notify methods send nothing while it holds.
   */
  int pointIndex = -1;
  boolean isStartPoint = true;

  public LineControlPointView(@NonNull Context context, int index, boolean isStart,
      Point rect, FrameLayout container) {
    super(context);

    new Rect();

    anchorPoint = CGPoint.init();

    CGPoint.init();
    pointIndex = index;
    isStartPoint = isStart;
    this.container = container;

    // Stored by reference, so later changes the caller makes to this Point change the positions
    // reported.
    anchorPoint = rect;

    setClipChildren(false);

    initViews();
  }

  private void initViews() {

    pointView = new FrameLayout(getContext());
    LayoutParams layoutParams = new LayoutParams(AppUiUtils.dpToPx(20),
        AppUiUtils.dpToPx(20));

    layoutParams.gravity = Gravity.CENTER;
    addView(pointView, layoutParams);

    // A corner radius of half the 20dp width makes the background a circle.
    pointView.setBackground(AppUiUtils.createStrokedRoundRect(layoutParams.width / 2,
        AppUiUtils.dpToPx(1), color, ThemeColors.fillColor));

    setOnLongClickListener(new OnLongClickListener() {

      // Registered on the container, so the event coordinates are in the container's space.
      // Offsets are reset at each start so no displacement carries over from an earlier drag.
      private boolean onDragListener(View view, DragEvent dragEvent) {
        switch (dragEvent.getAction()) {
          case DragEvent.ACTION_DRAG_STARTED:
            startX = dragEvent.getX();
            startY = dragEvent.getY();
            offsetX = 0;
            offsetY = 0;
            break;
          case DragEvent.ACTION_DRAG_LOCATION:

            offsetX = startX - dragEvent.getX();
            offsetY = startY - dragEvent.getY();
            notifyMove(dragEvent);
            break;
          case DragEvent.ACTION_DRAG_ENDED:
            // The listener detaches itself, so the container ignores drag events until the next
            // long press.
            container.setOnDragListener(null);
            notifyMoveEnd(dragEvent);
        }

        // 关键一环，返回是true，才能收到如上后续事件
        return true;
      }

      @Override
      public boolean onLongClick(View view) {
        // Set before startDrag so the container is already listening when ACTION_DRAG_STARTED is
        // dispatched.
        container.setOnDragListener(this::onDragListener);

        // The clip carries no data; the position comes only from the tracked offsets.
        ClipData clipData = ClipData.newPlainText("", "");

        DragShadowBuilder shadowBuilder = new DragShadowBuilder(pointView);
        pointView.startDrag(clipData, shadowBuilder, pointView, 0);
        return true;
      }
    });
  }

  private void notifyMove(DragEvent e) {
    if (pointIndex != -1 && delegate != null) {
      // Because offset is start minus current, this equals anchor plus displacement. For example,
      // with anchor (100,50), start (200,200) and current (230,190), the offset is (-30,10) and
      // the reported point is (130,40).
      CGPoint p = CGPoint.init(anchorPoint.x - offsetX, anchorPoint.y - offsetY);
      delegate.lineControlPointMove(p.x, p.y, pointIndex, isStartPoint);
    }
  }

  private void notifyMoveEnd(DragEvent event) {
    if (pointIndex != -1 && delegate != null) {
      delegate.lineControlPointMoveEnd(pointIndex, isStartPoint);
    }
  }

  /**
   * Replaces both index and anchor; a drag already in progress keeps its start point but reports
   * against the new anchor.
   */
  public void updatePoint(int index, Point rect) {
    pointIndex = index;

    anchorPoint = rect;
  }
}
