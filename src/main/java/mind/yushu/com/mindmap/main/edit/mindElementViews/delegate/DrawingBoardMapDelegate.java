/*
 * Callbacks for touches on the drawing board, covering tap, press, double tap, move, release, long
 * press and rectangle selection, with a separate call on release, plus a query for the long-press
 * type at a point.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews.delegate;

import android.graphics.Rect;
import android.view.MotionEvent;

import enums.LongPressType;

public interface DrawingBoardMapDelegate {
    void onClickInDrawingBoard(MotionEvent event);

    void onClickDownInDrawingBoard(MotionEvent event);

    void onDoubleClick(MotionEvent event);

    void onMoveInDrawingBoard(MotionEvent event);
    void onUpInDrawingBoard(MotionEvent event);

    void onLongClickInDrawingBoard(float xx, float yy);

  void selectedRectInDrawingBoard(Rect rect);

    void selectedRectInDrawingBoardByUp(Rect rect);

    LongPressType getLongPressType(float x, float y);
}
