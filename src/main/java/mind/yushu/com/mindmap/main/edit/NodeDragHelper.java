/*
 * Moves a node view by touch. startDrag records the pressed view, its data and the down point,
 * adds a drag line view and an instructions overlay to the activity's content layer, and may
 * vibrate. onTouchEvent turns each move into an offset from the down point; updateDrag then
 * repositions the view and asks the view model whether the new point hits another node, showing
 * the drop hint on a hit. On up, finishDrag reports the new point to the view model and clears the
 * drag state; while dragData is empty, updateDrag and finishDrag return at once.
 */
package mind.yushu.com.mindmap.main.edit;

import android.app.Service;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import mind.yushu.com.mindmap.core.basemode.MoveMindElementDataInfo;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.tools.MindViewDragLineView;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class NodeDragHelper {
    private EditMindmapActivity activity;
    private EditMindmapVM viewModel;
    /**
     * Down point minus the current touch point, measured after the move event is converted with
     * toContentPoint. It is subtracted from the node's stored x and y to get the dragged position.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private float downX, downY;
    private BaseElementView dragElementView;
    /**
     * An empty node means no drag is in progress; startDrag replaces it and finishDrag resets it.
     */
    private MindElementData dragData = MindElementData.emptyMindNode();
    private MindViewDragLineView dragLineView;
    private MoveNodeInstructionsView instructionsView;

    public NodeDragHelper(EditMindmapActivity activity, EditMindmapVM viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }


    private void finishDrag(BaseElementView elementView) {
        if (dragData.isEmpty()) {
            return;
        }
        // Sets the view back to the node's stored x and y; the move itself goes to the view model
        // through changeNodePoint with the offset point.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) elementView.getLayoutParams();
        lp.leftMargin = dragData.x;
        lp.topMargin = dragData.y;
        elementView.setLayoutParams(lp);

        // This is the same point the last updateDrag used, because an up event does not change the
        // offsets.
        CGPoint point = CGPoint.init(dragData.x - offsetX, dragData.y - offsetY);
        viewModel.changeNodePoint(dragData.id, point);
        dragData = MindElementData.emptyMindNode();
        AppUiUtils.hideView(dragLineView);
        AppUiUtils.hideView(instructionsView);
        dragData = MindElementData.emptyMindNode();
        dragElementView = null;
    }

    private void updateDrag(BaseElementView elementView) {
        if (dragData.isEmpty()) {
            return;
        }
        CGPoint point = CGPoint.init(dragData.x - offsetX, dragData.y - offsetY);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) elementView.getLayoutParams();
        // The view model receives the dragged node's id and the candidate point. On a hit, its
        // start point, end point and rect feed the overlay; otherwise the overlay is hidden.
        MoveMindElementDataInfo hitMindElementDataInfo = viewModel.getHitMindElementDataByPoint(dragData.id, point);
        if (hitMindElementDataInfo.isHit()) {
            AppUiUtils.showView(instructionsView);
            instructionsView.setInstructions(hitMindElementDataInfo.startPoint, hitMindElementDataInfo.endPoint,hitMindElementDataInfo.rect);
        } else {
            AppUiUtils.hideView(instructionsView);
        }
        // The view follows the finger through its FrameLayout margins, truncated to int; the node
        // data is not changed here.
        lp.leftMargin = (int) point.x;
        lp.topMargin = (int) point.y;
        if (dragLineView != null) {
            dragLineView.setDragPosition(point.x, point.y);
        }
        elementView.setLayoutParams(lp);
    }

    private void showDragLine(MindElementData mindElementData) {
        // The drag line view is created once with a 50000px square layout. On later drags it is
        // removed if it is already attached to the content layer and then added again, which puts
        // it last among the layer's children.
        if (dragLineView == null) {
            FrameLayout.LayoutParams flv = new FrameLayout.LayoutParams(50000, 50000);
            dragLineView = new MindViewDragLineView(activity);
            dragLineView.setBackground(AppUiUtils.createStrokedRoundRect(5, 1, ThemeColors.borderColor, ThemeColors.fillColor));
            activity.contentLayer.addView(dragLineView, flv);
        } else {
            ViewParent parent = dragLineView.getParent();
            if (parent == activity.contentLayer) {
                activity.contentLayer.removeView(dragLineView);
            }
            activity.contentLayer.addView(dragLineView);
        }
        dragLineView.setData(mindElementData);
        AppUiUtils.showView(dragLineView);
        dragLineView.setDragPosition(mindElementData.x, mindElementData.y);

        // The overlay is added once, at match-parent size, and starts hidden; updateDrag shows it
        // only on a hit.
        if (instructionsView == null) {
            FrameLayout.LayoutParams flv = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            instructionsView = new MoveNodeInstructionsView(activity);
            activity.contentLayer.addView(instructionsView, flv);
            AppUiUtils.hideView(instructionsView);
        }
    }

    /**
     * 长按的震动反馈
     */
    private void vibrateOnLongPress() {
        // Vibrates for 100 ms only when the node long-press shake setting is on.
        if (MindSettingManager.get().getNodeLongPressShake()) {
            //获取系统震动服务
            Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
            vib.vibrate(100);
        }
    }

    // 拖动方法：拖动/移动 的触摸
    public void onTouchEvent(MotionEvent event) {
        // Only move and up events are handled; a second finger lifting (ACTION_POINTER_UP) also
        // ends the drag.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                CGPoint mEvent = CGPoint.init(event.getX(), event.getY());
                mEvent = activity.toContentPoint(mEvent);
                // Example: down at x 200 and a move to 230 give offsetX -30, so a node stored at x
                // 100 is drawn at 130.
                offsetX = downX - mEvent.x;
                offsetY = downY - mEvent.y;
                updateDrag(dragElementView);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                finishDrag(dragElementView);
                break;
        }
    }

    /**
     * 开始拖拽
     */
    public void startDrag(BaseElementView elementView, float downX, float downY) {
        // Ignores a null view or null data, and accepts only BaseInputView instances or nodes
        // whose data is statistics content.
        if (null == elementView || null == elementView.data) {
            return;
        }
        if (!(elementView instanceof BaseInputView) && !elementView.data.isStatisticsContent()) {
            return;
        }
        dragElementView = elementView;
        dragData = elementView.data;
        this.downX = downX;
        this.downY = downY;
        // Zero offsets keep the node at its stored x and y until the first move arrives.
        offsetX = 0;
        offsetY = 0;
        showDragLine(dragData);
        vibrateOnLongPress();
    }
}
