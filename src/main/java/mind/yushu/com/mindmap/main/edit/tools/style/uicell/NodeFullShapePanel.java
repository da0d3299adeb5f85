/*
 * Shows a two-column grid of tappable cells, one per background fill style in SHAPE_ITEMS, and
 * highlights the cell for the current fill type. buildShapes sizes and positions each ShapeCell
 * from the panel bounds and keeps them in shapeCells in the same order as SHAPE_ITEMS. A tap
 * stores the tapped type in fullType, sends an app-wide broadcast carrying that type's value, and
 * then re-runs refreshSelection so exactly the matching cell shows the selected border. setData
 * lets the host push a new type from the selected element without sending any broadcast.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.mindmap.style.FullTypeStyle;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementFullType;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;

public class NodeFullShapePanel extends FrameLayout {


    /**
     * The order of these entries sets the grid order, left to right then down, and entry 0 is the
     * fallback icon in getShapeResource.
     */
    static FullTypeStyle[] SHAPE_ITEMS = new FullTypeStyle[]{
            new FullTypeStyle(MindElementFullType.FULL, R.mipmap.node_background_shape_full),
            new FullTypeStyle(MindElementFullType.DrawOblique, R.mipmap.node_background_shape_drawoblique),
            new FullTypeStyle(MindElementFullType.DrawHorizontal, R.mipmap.node_background_shape_drawhorizontal),
            new FullTypeStyle(MindElementFullType.DrawGrid, R.mipmap.node_background_shape_drawgrid),
            new FullTypeStyle(MindElementFullType.Grid, R.mipmap.node_background_shape_grid),
            new FullTypeStyle(MindElementFullType.Gradient, R.mipmap.node_background_shape_gradient),
    };

    private final Rect bounds;
    /**
     * Filled by buildShapes in SHAPE_ITEMS order; refreshSelection walks this list to move the
     * highlight.
     */
    List<ShapeCell> shapeCells = new ArrayList<>();
    /**
     * The constructor, cell taps and setData all overwrite this starting value.
     */
    MindElementFullType fullType = MindElementFullType.FULL;

    /**
     * Linear scan comparing by identity; a type missing from SHAPE_ITEMS, including null, returns
     * the icon of the first entry rather than failing.
     */
    public static int getShapeResource(MindElementFullType type){

        for (FullTypeStyle item : SHAPE_ITEMS){
            if(type == item.fullType) return item.iconRes;
        }

        return SHAPE_ITEMS[0].iconRes;
    }

    /**
     * One bordered tile showing a fill style's icon; shapeType is what refreshSelection compares
     * against the panel's fullType.
     */
    class ShapeCell extends FrameLayout {
        private final Size size;
        private MindElementFullType shapeType ;
        private int drawableRes = -1;
        private ImageView imageView;

        public ShapeCell(@NonNull Context context, MindElementFullType shapeType, int drawableRes,Size size) {
            super(context);
            this.shapeType = shapeType;
            this.drawableRes = drawableRes;
            this.size = size;
            buildView();
        }

        private void buildView(){
            setBackground(AppUiUtils.createStrokedRoundRect(
                    AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(1), ThemeColors.strokeColor, ThemeColors.surfaceColor));

            // The image is 6dp smaller than the cell in each direction and centred, leaving a 3dp
            // ring so the border stroke is not covered.
            LayoutParams imageViewLayoutParams =new LayoutParams(
                    size.getWidth() - AppUiUtils.dpToPx(6),
                    size.getHeight()- AppUiUtils.dpToPx(6)
            );

            imageViewLayoutParams.gravity = Gravity.CENTER;
            imageView = new ImageView(getContext());
            imageView.setImageResource(drawableRes);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(imageView,imageViewLayoutParams);
            // Every cell starts unselected; the panel constructor calls refreshSelection
            // afterwards to mark the current type.
            setSelected(false);
        }


        /**
         * Selection is shown only through the background: a 2dp stroke in the selected colour, or
         * the normal 1dp stroke, both with 3dp corners.
         */
        @Override
        public void setSelected(boolean selected) {
            if(selected){
                setBackground(AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(3),
                        AppUiUtils.dpToPx(2),
                        ThemeColors.selectedStrokeColor,
                        ThemeColors.surfaceColor));
            }else{
                setBackground(AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(1), ThemeColors.strokeColor, ThemeColors.surfaceColor));

            }
        }
    }

    public NodeFullShapePanel(@NonNull Context context, Rect bounds,MindElementFullType fullType) {
        super(context);
        this.bounds = bounds;
        this.fullType = fullType;
        buildShapes();
        refreshSelection();
    }

    private void buildShapes() {
        FullTypeStyle[] shapeItems = SHAPE_ITEMS;

        final int spanCount = 2;
        int leftMargin = AppUiUtils.dpToPx(15);
        // Three gaps share the width with two cells, for example a 375 px wide bounds with a 15 px
        // margin gives w = (375 - 45) / 2 = 165.
        int w = (bounds.width() - leftMargin*(spanCount+1) )/spanCount;
        int h = AppUiUtils.dpToPx(40);
        int yMargin = AppUiUtils.dpToPx(10);
        int topMargin = AppUiUtils.dpToPx(10);
        for (int i = 0; i < shapeItems.length; i++) {
            FullTypeStyle item = shapeItems[i];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);

            // Index to grid cell, e.g. i = 3 gives column 1 and row 1, so leftMargin = 1 * (165 +
            // 15) + 15 = 195 with the numbers above.
            int x = i % 2;
            int y = (int) Math.floor(i/spanCount);
            layoutParams.leftMargin = x*(w + leftMargin)  +  leftMargin;
            // Both yMargin and topMargin are added, so row 0 starts 20dp below the top and each
            // later row is h + 10dp lower.
            layoutParams.topMargin =  y*(h + yMargin) + yMargin + topMargin;

            ShapeCell shapeCell = new ShapeCell(getContext(), item.fullType, item.iconRes,new Size(layoutParams.width, layoutParams.height));
            addView(shapeCell,layoutParams);
            shapeCells.add(shapeCell);
            shapeCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The field is updated before the intent is built, so the extra below reads
                    // the tapped type's value.
                    NodeFullShapePanel.this.fullType = item.fullType;
                    intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE");
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE_VALUE", fullType.getValue());
                    // The panel does not wait for any reply; it changes its own highlight straight
                    // away.
                    AppBroadcastManager.getInstance().sendBroadcast(intent);

                    refreshPanel(NodeFullShapePanel.this);
                }
            });
        }

        setBackgroundColor(ThemeColors.backgroundColor);


    }

    /**
     * Comparison is by identity; if fullType matches no cell, no cell is highlighted.
     */
    private void refreshSelection(){
        for (ShapeCell cell : shapeCells){
            cell.setSelected(cell.shapeType == fullType );
        }
    }

    /**
     * data and its selectedElement are dereferenced, so both must be non-null.
     */
    public void setData(MindElementData2 data){
        this.fullType = data.selectedElement.backgroundFullType;
        refreshSelection();
    }

    static void refreshPanel(NodeFullShapePanel panel){
        panel.refreshSelection();
    }
}
