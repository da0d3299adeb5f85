/*
 * Builds a panel of eight chart-shape buttons laid out four to a row below a 40dp header that
 * holds a back button. The constructor fills the shapes table, stores bounds, then calls
 * layoutButtons, which creates one ShapeButton per PanelShape and makes this panel each button's
 * callback. A tap travels from ShapeButton.onClick to onSelected here and on to
 * delegate.onSelected. closePanel then calls delegate.onCloseStatisticsPanel and hides the panel.
 * The back button takes the closing path alone, with no selection.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;

public class StatisticsChapePanel extends FrameLayout implements StatisticsButtonCallback {

    /**
     * Optional listener; while it is null, shape taps are dropped and closing only hides the
     * panel.
     */
    public StatisticsPanelDeletage delegate;

    private FrameLayout headerLayout;
    private MindButton backButton;
    /**
     * Only its width is read, to split the panel into four equal columns; it must be non-null
     * before layoutButtons runs.
     */
    private Rect bounds;
    /**
     * Array order fixes grid position: index i goes to column i % 4 and row i / 4, so the eight
     * shapes fill two rows.
     */
    private PanelShape[] shapes;
    /**
     * Holds the created buttons in the same order as shapes.
     */
    private List<ShapeButton> buttons;



    public StatisticsChapePanel(@NonNull Context context, Rect bounds) {
        super(context);

        AppUiUtils.dpToPx(6);
        AppUiUtils.dpToPx(10);
        AppUiUtils.dpToPx(10);

        buttons= new ArrayList<>();

        //统计数据
        shapes = new PanelShape[]{
                // 饼状图
                new PanelShape(StatisticsChapeType.CakeShape_1, R.mipmap.statistics_cakeshape_1),
                new PanelShape(StatisticsChapeType.CakeShape_2, R.mipmap.statistics_cakeshape_2),
                new PanelShape(StatisticsChapeType.CakeShape_3, R.mipmap.statistics_cakeshape_3),
                new PanelShape(StatisticsChapeType.CakeShape_4, R.mipmap.statistics_cakeshape_4),
                new PanelShape(StatisticsChapeType.CakeShape_5, R.mipmap.statistics_cakeshape_5),

                // 柱状图
                new PanelShape(StatisticsChapeType.Histogram_1, R.mipmap.statistics_histogram_1),
                new PanelShape(StatisticsChapeType.Histogram_2, R.mipmap.statistics_histogram_2),
                new PanelShape(StatisticsChapeType.Histogram_3, R.mipmap.statistics_histogram_3)
        };

        // Assigned before layoutButtons because the grid math reads bounds.width().
        this.bounds = bounds;
        layoutButtons();
    }

    private void layoutButtons() {
        setBackgroundColor(ThemeColors.lightColor);

        initHeader();

        // Emptied first so the list holds only the buttons made in this pass.
        buttons.clear();

        PanelShape[] shapes = this.shapes;
        int n = shapes.length;
        int buttonSize = AppUiUtils.dpToPx(45);
        // Left offset that centers a button inside one quarter of the width, e.g. width 400px and
        // a 45px button at density 1 give (100 - 45) / 2 = 27 by integer division; a quarter
        // narrower than the button makes it negative.
        int buttonX0 = (bounds.width() / 4 - buttonSize) / 2;
        int buttonY0 = AppUiUtils.dpToPx(60);
        int buttonMargin = AppUiUtils.dpToPx(20);

        for (int i = 0; i < n; i++) {
            ShapeButton button = new ShapeButton(getContext());
            PanelShape shape = shapes[i];

            FrameLayout.LayoutParams layoutParams = CopyableLayoutParams.create(buttonSize, buttonSize);
            int col = i % 4;
            // For i = 5 this gives col 1 and row 1, so with the numbers above leftMargin = 100 +
            // 27 = 127 and topMargin = 1 * (45 + 20) + 60 = 125.
            int row = (int) Math.floor(i / 4);
            layoutParams.leftMargin = bounds.width() / 4 * col + buttonX0;
            layoutParams.topMargin = row * (buttonSize + buttonMargin) + buttonY0;

            button.setBackgroundColor(ThemeColors.buttonBackgroundColor);
            button.setImageResource(shape.iconRes);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            button.setPadding(AppUiUtils.dpToPx(5));
            // Corner radius is half the button side, and a stroke width of 0 is passed.
            button.setIconBackground(buttonSize / 2, 0, ThemeColors.buttonShapeColor, ThemeColors.buttonBorderColor);
            // Without a shape the button's click does nothing, so both shape and callback are set
            // before the view is added.
            button.setShape(shape);
            button.callback = this;

            addView(button, layoutParams);
            this.buttons.add(button);
        }
    }

    /**
     * Notifies the delegate first when one is set, then hides the view rather than removing it, so
     * the panel and its buttons can be shown again.
     */
    private void closePanel() {
        if (delegate != null) {
            delegate.onCloseStatisticsPanel();
        }
        setVisibility(GONE);
    }

    /**
     * The header is added before the buttons, so buttons added later draw above it where the two
     * overlap.
     */
    private void initHeader() {
        int headerHeight = AppUiUtils.dpToPx(40);
        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerLayout = new FrameLayout(getContext());
        addView(headerLayout, headerLayoutParams);

        backButton = new MindButton(getContext());

        FrameLayout.LayoutParams backButtonLayoutParams = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        // Pinned to the left edge and centered within the 40dp header height.
        backButtonLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backButtonLayoutParams.leftMargin = AppUiUtils.dpToPx(8);

        backButton.setImageResource(R.mipmap.navbar_btn_back);
        // Default tint; setDarkColor may replace it.
        backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setBackgroundColor(ThemeColors.clearColor);
        backButton.setPadding(AppUiUtils.dpToPx(6));

        headerLayout.addView(backButton, backButtonLayoutParams);
        // Back closes without a selection, so only onCloseStatisticsPanel reaches the delegate.
        backButton.setOnClickListener(v -> closePanel());
    }

    /**
     * Forwards the type and then closes; with no delegate the tap is dropped and the panel stays
     * open.
     */
    @Override
    public void onSelected(StatisticsChapeType shapeType) {
        if (delegate != null) {
            delegate.onSelected(shapeType);
            closePanel();
        }
    }

    /**
     * Makes the background transparent and tints the back arrow to contrast with color: the light
     * color when color is dark, the icon color otherwise. Only the back button is retinted.
     */
    public void setDarkColor(int color) {
        setBackgroundColor(ThemeColors.clearColor);

        if (ThemeColors.isDarkColor(color)) {
            backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor)));
        } else {
            backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
        }
    }


    /**
     * Pairs a chart type with the drawable shown on its button; both values are fixed at
     * construction.
     */
    class PanelShape {
        final StatisticsChapeType chapeType;
        final int iconRes;

        public PanelShape(StatisticsChapeType chapeType, int iconRes) {
            this.chapeType = chapeType;
            this.iconRes = iconRes;
        }
    }


    /**
     * Image button that reports its PanelShape's type through callback when clicked.
     */
    class ShapeButton extends AppCompatImageButton implements View.OnClickListener {

        public StatisticsButtonCallback callback;
        private PanelShape shape;

        public ShapeButton(Context context) {
            super(context);

            // Listens to itself, so onClick below handles every tap.
            setOnClickListener(this);
        }

        public void setIconBackground(int radius, int strokeWidth, int backgroundColor, int strokeColor) {
            Drawable drawable = AppUiUtils.createStrokedRoundRect(radius, strokeWidth, backgroundColor, strokeColor);

            setBackgroundDrawable(drawable);
        }


        public void setShape(PanelShape shape) {
            this.shape = shape;
        }

        @Override
        public void onClick(View v) {
            // Taps that arrive before callback is set are ignored.
            if (callback == null) {
                return;
            }

            if (shape != null) {
                callback.onSelected(shape.chapeType);
            }
        }

        /**
         * Overload that applies one value to all four sides.
         */
        public void setPadding(int padding) {
            setPadding(padding, padding, padding, padding);
        }
    }
}
