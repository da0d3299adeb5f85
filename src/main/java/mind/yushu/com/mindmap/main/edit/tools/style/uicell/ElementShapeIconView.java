/*
 * Draws a small preview of one node shape inside a selectable tile. setupViews fills a throwaway
 * MindElementData whose size comes from bounds and whose colors come from the canvas color in
 * EditMindmapActivity.mindBackgroundColor, then centres a MindNodeBackgroundView drawn from it.
 * Behind the preview, selectionFrame shows the selected or unselected look, which setSelectedView
 * picks from the selected flag and a backdrop color. setSelected uses the current canvas color,
 * while setDarkColor takes the color from the caller and also recolors the preview's border.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindNodeBackgroundView;
import mind.yushu.com.mindmap.viewmodel.datatype.LineOrientation;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ElementShapeIconView extends FrameLayout {

    public MindElementShapeType shapeType = MindElementShapeType.Corner;

    private FrameLayout selectionFrame;

    /**
     * Starts false, so the early return in setSelected also covers a first call with false.
     */
    private boolean selected = false;

    private final Rect bounds;

    private MindNodeBackgroundView backgroundView;

    /**
     * Decides whether the preview data is typed EXPLAIN or SUBJECT.
     */
    private boolean explain = false;
    //形象列表的颜色跟着画布背景色 跟着主题色走

    public ElementShapeIconView(@NonNull Context context, MindElementShapeType shapeType, Rect bounds,boolean explain) {
        super(context);
        this.shapeType = shapeType;
        this.bounds = bounds;
        this.explain = explain;
        setupViews();
    }

    private void setupViews() {
        this.setClipChildren(false);

        selectionFrame = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(3));
        addView(selectionFrame, params);
        // Since selected is already false, this returns at the equality check; the frame has no
        // background until setSelected(true) or setDarkColor runs.
        this.setSelected(false);

        MindElementData data = MindElementData.emptyMindNode();
        // A quarter of the width is taken off the height at top and bottom. For 80x60 bounds:
        // margin 20, height 60 - 40 = 20.
        int leftRightMargin = this.bounds.width() / 4;
        int availableHeight = this.bounds.height() - 2 * leftRightMargin;
        data.height = availableHeight;
        //要处理一下不同形象的宽度
        if(this.shapeType == MindElementShapeType.Circular||this.shapeType == MindElementShapeType.Circular_Right_Top
        || this.shapeType == MindElementShapeType.Ring ||this.shapeType == MindElementShapeType.Ring2
        ||this.shapeType == MindElementShapeType.Ring2_UP||this.shapeType == MindElementShapeType.Ring3
        ||this.shapeType == MindElementShapeType.RightTriangle ||this.shapeType == MindElementShapeType.LeftTriangle
        ){
            // These shapes are drawn square, so width equals height (20 in the 80x60 example).
            data.width = availableHeight;
        }else {
            double bscale = (double)this.bounds.width() / this.bounds.height();
            // Other shapes keep the bounds' aspect ratio: 20 * 80 / 60 = 26.67, truncated to 26.
            data.width = (int)(availableHeight*bscale);
        }
        data.backgroundColor = ThemeColors.panelBackground;
        data.borderWidth = 1;

        // 图形是CornerShadow或Ring的时候 背景色跟着画布走
        if(this.shapeType == MindElementShapeType.CornerShadow||this.shapeType == MindElementShapeType.Ring){
            // For these two shapes the fill matches the canvas instead of the panel.
            data.backgroundColor = EditMindmapActivity.mindBackgroundColor;
        }

        // The border contrasts with the canvas: light on a dark canvas, dim on a light one.
        if(ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)){
            data.borderColor = ThemeColors.lightText;
        }else{
            data.borderColor = ThemeColors.borderColorDim;
        }

        data.type = explain? MindElementType.EXPLAIN:MindElementType.SUBJECT;
        data.mindElementShape = this.shapeType;

        LineElementContent contentShape = new LineElementContent();
        data.lineContent = contentShape;
        // The line content is a quarter of the shape's width and half that tall; a 26-wide shape
        // gives 6 by 3.
        contentShape.width = data.width / 4;
        contentShape.height = contentShape.width / 2;
        contentShape.orientation = LineOrientation.BOTTOM;

        backgroundView = new MindNodeBackgroundView(this.getContext(), data);

        // The preview is sized exactly to the data and centred over the selection frame.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(data.width, data.height);
        params2.gravity = Gravity.CENTER;
        this.addView(backgroundView, params2);
    }
    //暗色模式 使用白色系
    private void setSelectedView(int color){
        // Four cases: dark with selection gives a light stroke on selectedFill; light with
        // selection gives a dim stroke; unselected in either case gives an unstroked
        // unselectedFill.
        if (ThemeColors.isDarkColor(color)) {
            if (selected) {
                selectionFrame.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(1), ThemeColors.lightText, ThemeColors.selectedFill));
            } else {
                selectionFrame.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, ThemeColors.unselectedFill));
            }
        }else{
            if (selected) {
                selectionFrame.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(1), ThemeColors.borderColorDim, ThemeColors.unselectedFill));
            } else {
                selectionFrame.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, ThemeColors.unselectedFill));
            }
        }
    }

    public void setDarkColor(int darkColor) {


        if (ThemeColors.isDarkColor(darkColor)) {
            if(backgroundView != null){
                // Changes the data held by the view in place, and invalidate redraws it with the
                // new border.
                backgroundView.data.borderColor = ThemeColors.lightText;
                backgroundView.invalidate();
            }
        }else {
            if(backgroundView != null){
                backgroundView.data.borderColor = ThemeColors.borderColorDim;
                backgroundView.invalidate();
            }
        }
        // The frame uses the caller's color here, while setSelected uses the canvas color.
        setSelectedView(darkColor);
    }


    @Override
    public void setSelected(boolean isSelected) {
        // Skips the redraw when the state does not change.
        if (this.selected == isSelected) {
            return;
        }
        this.selected = isSelected;

        // 这里要用当前思维导图画布的颜色
        setSelectedView(EditMindmapActivity.mindBackgroundColor);
    }
}
