/*
 * Shows a grid of point-shape choices for either the start or the end of a connection line, along
 * with a back button. When a cell is tapped, it broadcasts the chosen shape's value under an
 * action for the start or the end, then marks only the cells holding that shape as selected. The
 * back button calls the delegate's close callback, and the owning edit view uses that callback to
 * remove this panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.mindmap.style.PointShapeStyle;
import app.mindmap.style.PointShapeTable;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ChangeNodeConnectLinePointShapeDelegate;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;

public class NodeConnentLinePointShape extends FrameLayout {

    public ChangeNodeConnectLinePointShapeDelegate delegate;
    final private Rect bounds;
    /**
     * Decides both which shape table is shown and which broadcast action and extra key a tap
     * sends.
     */
    private boolean isStart = true;
    PointShapeStyle[] startShapes =  PointShapeTable.startPointShapes;
    PointShapeStyle[] endShapes=  PointShapeTable.endPointShapes;

    List<PointShapeCell> cells = new ArrayList<>();
    /**
     * Never changes after construction, so the close button always gets the -2dp top margin.
     */
    boolean topAligned = true;
    MindButton closeButton;

    public NodeConnentLinePointShape(@NonNull Context context, Rect bounds, int topOffset, boolean isStart) {
        super(context);
        AppUiUtils.dpToPx(8);
        this.bounds = bounds;
        this.isStart = isStart;
        buildLayout();

    }

    private void buildLayout() {

        /**
         *About the select shape.
         * */

        PointShapeStyle[] srcShapes = this.endShapes;
        // The start flag chooses the source table, so the end table set just above is overwritten
        // whenever isStart is true.
        if (isStart) {
            srcShapes = this.startShapes;
        } else {
            srcShapes = this.endShapes;
        }

        int MAX_COLUMN = 4;
        int cellW = AppUiUtils.dpToPx(45);
        int cellH= AppUiUtils.dpToPx(35);

        // Splits the width left over from four cells into five equal gaps; e.g. a width of 400 px
        // with 90 px cells gives (400-360)/5 = 8 px. If four cells don't fit, the gap is negative
        // and the cells overlap.
        int offsetX = (this.bounds.width()-(cellW*MAX_COLUMN))/(MAX_COLUMN+1);
        int offsetY = AppUiUtils.dpToPx(20);

        int offsetTop =AppUiUtils.dpToPx(15);
        for (int i = 0; i < srcShapes.length; i++) {
            PointShapeStyle shapeStyle = srcShapes[i];
            LinearLayout.LayoutParams shapeLP = new LinearLayout.LayoutParams(
                    cellW ,
                    cellH
            );
            // Example: index 5 gives column 1 and row 1, so left = (cellW+gap)+gap and top =
            // (cellH+20dp)+20dp+15dp. Integer division already rounds down for non-negative i, so
            // Math.floor changes nothing.
            int col = i % MAX_COLUMN;
            int row = (int) Math.floor(i / MAX_COLUMN);

            shapeLP.leftMargin = col * (cellW + offsetX) + offsetX;
            shapeLP.topMargin = row * (cellH + offsetY) + offsetY+offsetTop;

            // The cell keeps its shape so that the selection loop in the click handler can match
            // on it.
            PointShapeCell shapeUIView = new PointShapeCell(getContext(), shapeStyle.shape, shapeStyle.iconRes, new Size(shapeLP.width, shapeLP.height));
            addView(shapeUIView, shapeLP);
            cells.add(shapeUIView);
            shapeUIView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The shape's value is sent as an int-style extra; start and end taps use
                    // different action and extra names, so a receiver can tell them apart.
                    if (isStart) {
                        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE");
                        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE_VALUE", shapeStyle.shape.getValue());
                    } else {
                        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE");
                        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE_VALUE", shapeStyle.shape.getValue());
                    }
                    AppBroadcastManager.getInstance().sendBroadcast(intent);
                    // Compares with == against the tapped shape, so the new choice is highlighted
                    // and every other cell is cleared.
                    for (PointShapeCell cell : cells) {
                        cell.setSelected(cell.getShape() == shapeStyle.shape);
                    }

                }
            });

        }

        closeButton = new MindButton(getContext());
        closeButton.setImageResource(R.mipmap.theme_btn_back);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setPadding(AppUiUtils.dpToPx(1));
        closeButton.applyBackground(Color.TRANSPARENT,Color.TRANSPARENT,0,ThemeColors.surfaceColor);
        FrameLayout.LayoutParams closeLP = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(30),
                AppUiUtils.dpToPx(30)
        );
        if (this.topAligned) {
            closeLP.topMargin = -AppUiUtils.dpToPx(2);
        } else {
            closeLP.topMargin = AppUiUtils.dpToPx(1);
        }
        closeLP.leftMargin = AppUiUtils.dpToPx(10);
        addView(closeButton, closeLP);


        // The tint depends on the static darkColor when the panel is built, so a later theme
        // change does not reach an open panel.
        if (ThemeColors.isDarkColor(EditMindmapActivity.darkColor)) {

            closeButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor( ThemeColors.primaryColor)));

        } else {
            closeButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.secondaryColor)));
        }
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });
        setBackgroundColor(ThemeColors.surfaceColor);
    }





    /**
     * Leave this panel and return to the Tab panel.
     * */
    public void closePanel() {
        // Without a delegate the button does nothing; the owning view's remove methods clear the
        // delegate, so a detached panel cannot close anything.
        if(delegate==null){
            return;
        }
        delegate.onCloseChangeNodeConnectLinePointShape();
    }

    class PointShapeCell extends FrameLayout {
        private final Size size;
        private int  shapeResId=-1;
        private LinePointShape shape;

        public PointShapeCell(@NonNull Context context, LinePointShape shape, int shapeResId, Size size) {
            super(context);
            this.shape=shape;
            this.shapeResId = shapeResId;
            this.size = size;
            initView();
        }

        private ImageView iconView;

        private void initView() {
            Drawable drawable = AppUiUtils.createStrokedRoundRect(
                    AppUiUtils.dpToPx(3),
                    AppUiUtils.dpToPx(1),
                    ThemeColors.borderColor,
                    ThemeColors.primaryColor
            );
            setBackground(drawable);


            // The icon is 3dp smaller than the cell in each direction and centered, so the rounded
            // border stays visible around it.
            LayoutParams iconLP = new LayoutParams(
                    size.getWidth()-AppUiUtils.dpToPx(3),
                    size.getHeight()-AppUiUtils.dpToPx(3)
            );
            iconLP.gravity = Gravity.CENTER;
                   iconView = new ImageView(getContext());
            iconView.setImageResource(shapeResId);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(iconView, iconLP);
            // Every cell starts unselected, so nothing is highlighted when the panel opens until a
            // cell is tapped.
            this.setSelected(false);
        }

        @Override
        public void setSelected(boolean selected) {

            // Selected draws a 2dp stroke in selectedBorderColor and unselected a 1dp stroke in
            // borderColor, both with 3dp corners; super is not called, so the View's own selected
            // flag stays unchanged.
            if (selected) {

                Drawable drawable = AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(3),
                        AppUiUtils.dpToPx(2),
                        ThemeColors.selectedBorderColor,
                        ThemeColors.primaryColor
                );
                this.setBackground(drawable);
            } else {

                Drawable normal = AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(3),
                        AppUiUtils.dpToPx(1),
                        ThemeColors.borderColor,
                        ThemeColors.primaryColor
                );
                this.setBackground(normal);
            }

        }
        public       LinePointShape getShape(){
            return this.shape;
        }
    }
}
