/*
 * Shows a panel of encircle-shape choices under a toolbar that holds a back button, and reports
 * the chosen shape to the delegate. The constructor fills the shape table and stores the bounds,
 * then builds the toolbar and a grid of CellButton views from them. Each CellButton holds its
 * ShapeItem and calls back into the panel's onSelected, which passes the type on to the delegate.
 * The back button calls dismiss, which tells the delegate the panel is closing and then hides the
 * panel. setDarkColor can later retint the panel and its back icon.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleButtonCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.data.EncircleShapePanelDeletage;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.EncircleShapeType;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class EncircleShapePanel extends FrameLayout implements EncircleButtonCallback {

    /**
     * One entry per grid cell, in display order. The grid position of each button comes from its
     * index in this array.
     */
    private ShapeItem[] shapes;
    /**
     * The area the panel lays itself out in. Only its width is read, to split the row into four
     * equal columns. It must be set before buildShapeButtons runs.
     */
    private Rect bounds;
    /**
     * Cleared and then refilled in the same order as the shape table, so index i here matches
     * shapes[i].
     */
    private List<CellButton> shapeButtons = new ArrayList<>();
    private FrameLayout toolbar;
    private MindButton backButton;
    public EncircleShapePanelDeletage delegate;

    public EncircleShapePanel(@NonNull Context context, Rect bounds) {
        super(context);
        AppUiUtils.dpToPx(6);
        AppUiUtils.dpToPx(10);
        AppUiUtils.dpToPx(10);

        shapes = new ShapeItem[] {
                new ShapeItem(EncircleShapeType.LAYOUT_TRAPEZOID, R.mipmap.mind_trapezoid01), // 空心梯形
                new ShapeItem(EncircleShapeType.LAYOUT_RECTANGLE_1, R.mipmap.mind_rectangle_01), // 空心矩形1
                new ShapeItem(EncircleShapeType.LAYOUT_RECTANGLE_2, R.mipmap.mind_rectangle_02), // 空心矩形2
                new ShapeItem(EncircleShapeType.LAYOUT_RECTANGLE_3, R.mipmap.mind_rectangle_03), // 空心矩形3
                new ShapeItem(EncircleShapeType.LAYOUT_RECTANGLE_4, R.mipmap.mind_rectangle_04), // 空心矩形4
        };
        this.bounds = bounds;
        // Keeps touches on empty parts of the panel from passing through to the views behind it.
        this.setClickable(true);
        this.buildShapeButtons();

    }

    /**
     * Lays out the buttons in a grid of four columns, one cell per column quarter of the bounds
     * width. Five shapes fill row 0 with four buttons and put the fifth in column 0 of row 1. It
     * calls initBackButton first, so the toolbar is the first child and the buttons are drawn
     * above it.
     */
    private void buildShapeButtons() {
        ShapeItem[] items = shapes;

        this.setBackgroundColor(ThemeColors.backgroundColor);
        this.initBackButton();

        this.shapeButtons.clear();
        int buttonSize = AppUiUtils.dpToPx(56);
        // Centres each button in its quarter. For example, a 1080 px width with 168 px buttons
        // gives (270 − 168) / 2 = 51 px, so column 1 starts at 51 + 270 = 321.
        int spaceX = ((bounds.width() / 4 - buttonSize)/2);
        // Starts the first row 40dp down, level with the bottom edge of the 40dp toolbar.
        int spaceY = AppUiUtils.dpToPx(40);
        int gapSpace = AppUiUtils.dpToPx(20);

        for(int i = 0; i < items.length; i++) {
            ShapeItem item = items[i];
            CellButton button = new CellButton(this.getContext());
            LayoutParams layoutParams = CopyableLayoutParams.create(buttonSize, buttonSize);
            int colIndex = i%4;
            // i/4 is already integer division, so index 4 gives row 1, and its top margin becomes
            // spaceY + (buttonSize + gapSpace).
            int rowIndex = (int) Math.floor(i/4);
            layoutParams.leftMargin = spaceX + colIndex * (bounds.width()/4);
            layoutParams.topMargin = spaceY + rowIndex * (buttonSize + gapSpace);

            button.setBackgroundColor(ThemeColors.itemBackground);
            button.setImageResource(item.iconRes);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            button.setPadding(AppUiUtils.dpToPx(5));
            // The radius is half the button size, so the square button is drawn as a circle.
            button.setRoundBackground(buttonSize/2,0, ThemeColors.itemBorderColor, ThemeColors.itemFillColor);
            button.bindItem(item);
            button.callback = this;
            this.addView(button, layoutParams);
            this.shapeButtons.add(button);
        }
    }

    /**
     * Tells the delegate first, if there is one, then hides the view. The panel stays attached to
     * its parent, so it can be shown again.
     */
    private void dismiss() {
        EncircleShapePanelDeletage del = this.delegate;
        if(del != null) {
            del.onCloseEncircleShapePanel();
        }
        AppUiUtils.hideView(this);
    }

    /**
     * Adds a full-width toolbar 40dp tall at the top of the panel. It holds a 30dp back button set
     * 8dp in from the left and centred vertically.
     */
    private void initBackButton() {
        LayoutParams buttonLayout = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        toolbar = new FrameLayout(this.getContext());
        this.addView(toolbar, buttonLayout);

        // 添加取消按钮
        backButton = new MindButton(this.getContext());
        int btn_wh = AppUiUtils.dpToPx(30);
        LayoutParams backButtonLayparams = new LayoutParams(btn_wh,btn_wh);
        backButtonLayparams.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
        backButtonLayparams.leftMargin = AppUiUtils.dpToPx(8);
        this.backButton.setImageResource(R.mipmap.navbar_btn_back);
        this.backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColor)));
        this.backButton.setScaleType(ImageView.ScaleType.FIT_XY);

        this.backButton.setBackgroundColor(ThemeColors.buttonBackground);
        this.backButton.setPadding(AppUiUtils.dpToPx(6));

        this.toolbar.addView(this.backButton, backButtonLayparams);
        this.backButton.setOnClickListener((v)->{
            this.dismiss();
        });
    }

    @Override
    public void onSelected(EncircleShapeType type) {
        EncircleShapePanelDeletage del = this.delegate;
        if(del != null) {
            del.onSelected(type);
        }
    }

    /**
     * Sets the panel background to the given colour. On a dark colour the back icon takes the
     * background colour, and otherwise the text colour, so the icon contrasts with what is behind
     * it.
     */
    public void setDarkColor(int color) {
        this.setBackgroundColor(color);
        if(ThemeColors.isDarkColor(color)) {
            this.backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.backgroundColor)));
        }
        else {
            this.backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColor)));
        }
    }

    /**
     * An image button bound to one ShapeItem. It is its own click listener and forwards the item's
     * shape type to its callback.
     */
    class CellButton extends AppCompatImageButton implements View.OnClickListener {

        private ShapeItem item;
        public EncircleButtonCallback callback;

        public CellButton(Context context) {
            super(context);
            this.setOnClickListener(this);
        }

        public void setRoundBackground(int radius, int strokeWidth, int strokeColor, int fillColor) {
            this.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(radius, strokeWidth, strokeColor, fillColor));
        }

        public void bindItem(ShapeItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // A click does nothing until both the callback and the item have been set.
            if(this.callback == null) {
                return;
            }
            else if(this.item == null) {
                return;
            }
            this.callback.onSelected(this.item.shapeType);
        }

        /**
         * Applies the same padding to all four sides.
         */
        public void setPadding(int space) {
            this.setPadding(space, space, space, space);
        }
    }

    /**
     * Pairs a shape type with the icon resource shown for it.
     */
    class ShapeItem {
        final EncircleShapeType shapeType;
        final int iconRes;

        public ShapeItem(EncircleShapeType shapeType, int iconRes) {
            this.shapeType = shapeType;
            this.iconRes = iconRes;
        }
    }
}
