/*
 * Base FrameLayout for a mind-map element. It holds the element's data, optionally through a
 * LineMindTypeNode, and builds a MindNodeBackgroundView child in init(). updateView() redraws that
 * child. setData compares incoming data with a stored snapshot and sets dataChanged, which
 * refresh() reads to decide whether to call updateView. Subclasses can replace
 * createBackgroundView, and drawPathWithShadow gives them a shared way to stroke a path with a
 * soft offset shadow.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class BaseElementView extends FrameLayout {
    public MindElementData data;
    /**
     * Snapshot from the last setData call that counted as a change; new data is compared against
     * it to detect no-op updates.
     */
    public MindElementData lastData;
    /**
     * Starts as the empty node, so the data constructor's createBackgroundView builds the
     * background from data; the node constructor replaces it before init runs.
     */
    public LineMindTypeNode mindNode = LineMindTypeNode.emptyMindNode();
    public boolean dataChanged = true;

    final protected Context context;
    protected boolean selected = false;
    protected boolean needsRefresh = false;

    protected MindNodeBackgroundView background;

    public BaseElementView(Context context, MindElementData data) {
        super(context);
        this.data = data;
        this.context = context;
        // init runs before updateView so the background child already exists when showBackground
        // checks for it.
        init();
        updateView();
    }

    @Override
    public void setSelected(boolean selected) {
        // 不处理选中状态
    }

    protected void createBackgroundView(){
        if (mindNode.isEmpty()) {
            background = new MindNodeBackgroundView(getContext(), this.data);
        } else {
            background = new MindNodeBackgroundView(getContext(), this.mindNode);
        }
        addView(background);
    }

    public void init(){
        //默认显示可编辑的方框
        createBackgroundView( );
    }

    /**
     * 在适当时候调用 refresh 以重绘视图。
     */
    public void refresh() {
        // needsRefresh is a one-shot flag cleared below, while dataChanged stays as setData last
        // set it.
        if (dataChanged == false && needsRefresh == false) {
            return;
        }
        needsRefresh = false;
        updateView( );
    }

    protected void syncLayoutParams() {
        if (null == this.data || null == this.background) {
            return;
        }

        // The background was added to this FrameLayout, so its params are
        // FrameLayout.LayoutParams; the target is the data's width and height anchored at the
        // top-left corner.
        LayoutParams params1 = (LayoutParams) this.background.getLayoutParams();
        if (params1.width != this.data.width || params1.height != this.data.height
                || params1.leftMargin != 0 || params1.topMargin != 0) {
            params1.width = this.data.width;
            params1.height = this.data.height;
            params1.leftMargin = 0;
            params1.topMargin = 0;
        }
    }

    protected void showBackground(){
        // Nothing is shown when there is no background or when it reports that it needs no redraw.
        if (null == this.background || !this.background.needsRedraw()) {
            return;
        }
        this.background.setVisibility(View.VISIBLE);
        this.background.invalidate();
    }

    protected void drawPathWithShadow(Canvas canvas, Paint paint, Path path, boolean hasShadow, float lineWidth) {
        if (hasShadow) {
            int alpha = (int) paint.getAlpha();
            int color = (int) paint.getColor();
            if (ThemeColors.isTransparent(color)) {
                // A transparent color draws nothing at all, neither shadow nor main stroke.
                return;
            }

            if (color == ThemeColors.replacedShadowColor) {
                paint.setColor(ThemeColors.shadowColor);
            }

            // Shadow depth grows with line width but is capped at 2 dp: a lineWidth of 1 gives
            // max(2, 0.7) = 2, and a lineWidth of 10 gives 7, which is then cut to dpToPx(2).
            float maxOffset = Math.max(2.0f, lineWidth * 0.7f);
            if (maxOffset > AppUiUtils.dpToPx(2.0f)) {
                maxOffset = AppUiUtils.dpToPx(2.0f);
            }
            // 分十步偏移路径，叠加半透明描边形成阴影
            paint.setAlpha(25);
            // Ten strokes at alpha 25 are each shifted down-right by a tenth of maxOffset. For
            // example, maxOffset 2 gives a step of 0.2, leaving the path offset by (2, 2) after
            // the loop.
            for (int i = 0; i < 10; i++) {
                float step = maxOffset / 10;
                path.offset(step, step);
                canvas.drawPath(path, paint);
            }
            // Shifting back by the full offset returns the caller's path to where it started. The
            // main stroke is then drawn on top with the original alpha and color restored.
            float back = -maxOffset;
            path.offset(back, back);
            paint.setAlpha(alpha);
            paint.setColor(color);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawPath(path, paint);
        }
    }

    public void updateView(){
        if (null == this.data) {
            return;
        }
        showBackground();
    }

    @Override
    public boolean isSelected(){
        return this.selected;
    }

    /**
     * mindNode is set before init, so createBackgroundView builds from the node unless it is the
     * empty node.
     */
    public BaseElementView(Context context, LineMindTypeNode mindNode) {
        super(context);
        this.mindNode = mindNode;
        this.data = this.mindNode.value;
        this.context = context;
        init();
        updateView();
    }

    public void setData(MindElementData mindNode) {
        this.data = mindNode;
        if (this.lastData != null) {
            // If the new data equals the snapshot, dataChanged is cleared and the background is
            // left untouched. The first call always counts as a change because lastData is still
            // null.
            if (this.data.equal(this.lastData)) {
                dataChanged = false;
                return;
            }
        }
        dataChanged = true;
        if (this.background != null){
            background.setData(mindNode);
        }
        // The result of copy() becomes the comparison snapshot for the next setData call.
        this.lastData = this.data.copy();
    }

}
