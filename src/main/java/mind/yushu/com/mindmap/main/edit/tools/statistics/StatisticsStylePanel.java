/*
 * Builds a grid of twelve palette-style buttons, three to a row, under a 40dp header that holds a
 * back button, and reports the chosen StatisticsStyleType to a delegate. The constructor fills the
 * styles table, stores bounds and calls layoutButtons, which wraps each StyleItem in a StyleButton
 * and makes this panel its callback. A tap reaches onSelected here. Items flagged requiresUpgrade
 * open an upgrade dialog unless MindMe reports an upgraded user. Other items go to the delegate,
 * and then the panel hides. Closing only changes visibility and sends no notice to the delegate.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

public class StatisticsStylePanel extends FrameLayout implements StatisticsStyleButtonCallback {

    /**
     * Optional; while it is null, taps on allowed styles do nothing and the panel stays open.
     */
    public StatisticsStylePanelDeletage delegate;

    private FrameLayout headerLayout;
    private MindButton backButton;
    /**
     * Only its width is read, to split the panel into three equal columns.
     */
    private Rect bounds;
    /**
     * Array order sets grid position: index i goes to column i % 3 and row i / 3, so the twelve
     * items fill four rows.
     */
    private StyleItem[] styles;
    private List<StyleButton> buttons;


    public StatisticsStylePanel(@NonNull Context context, Rect bounds) {
        super(context);

        AppUiUtils.dpToPx(6);
        AppUiUtils.dpToPx(10);
        AppUiUtils.dpToPx(10);

        buttons = new ArrayList<>();

        // Only the first style has requiresUpgrade false; the other eleven pass through the
        // upgrade check in onSelected.
        styles = new StyleItem[]{
                new StyleItem(StatisticsStyleType.StatisticsStyleType_1, R.mipmap.statistics_style_type_1_icon, false),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_2, R.mipmap.statistics_style_type_2_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_3, R.mipmap.statistics_style_type_3_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_4, R.mipmap.statistics_style_type_4_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_5, R.mipmap.statistics_style_type_5_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_6, R.mipmap.statistics_style_type_6_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_7, R.mipmap.statistics_style_type_7_icon, true),

                new StyleItem(StatisticsStyleType.StatisticsStyleType_8, R.mipmap.statistics_style_type_8_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_9, R.mipmap.statistics_style_type_9_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_10, R.mipmap.statistics_style_type_10_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_11, R.mipmap.statistics_style_type_11_icon, true),
                new StyleItem(StatisticsStyleType.StatisticsStyleType_12, R.mipmap.statistics_style_type_12_icon, true)
        };

        // Set before layoutButtons, which reads bounds.width().
        this.bounds = bounds;
        layoutButtons();
    }

    private void layoutButtons() {
        setBackgroundColor(ThemeColors.lightColor);

        initHeader();

        buttons.clear();

        StyleItem[] shapes = this.styles;
        int n = shapes.length;
        int buttonSize = AppUiUtils.dpToPx(80);
        // Centers an 80dp button within a third of the width, e.g. at density 1 and width 360px
        // this is (120 - 80) / 2 = 20; it turns negative when a third is narrower than the button.
        int buttonX0 = (bounds.width() / 3 - buttonSize) / 2;
        int buttonY0 = AppUiUtils.dpToPx(30);
        int buttonMargin = AppUiUtils.dpToPx(4);

        for (int i = 0; i < n; i++) {

            StyleItem shape = shapes[i];
            StyleButton button = new StyleButton(getContext(), shape);

            FrameLayout.LayoutParams layoutParams = CopyableLayoutParams.create(buttonSize, buttonSize);
            int col = i % 3;
            // For i = 7 this gives col 1 and row 2, so with the numbers above leftMargin = 120 +
            // 20 = 140 and topMargin = 2 * (80 + 4) + 30 = 198.
            int row = (int) Math.floor(i / 3);
            layoutParams.leftMargin = bounds.width() / 3 * col + buttonX0;
            layoutParams.topMargin = row * (buttonSize + buttonMargin) + buttonY0;

            // Repeats the clear, square, unstroked icon background that StyleButton already set in
            // initViews.
            button.setIconBackground(0, 0, ThemeColors.clearColor, ThemeColors.clearColor);
            // Without this the StyleButton ignores every tap.
            button.callback = this;

            addView(button, layoutParams);
            this.buttons.add(button);
        }
    }

    /**
     * Hides the panel only; StatisticsStylePanelDeletage declares no close method, so the delegate
     * gets no notice.
     */
    private void closePanel() {
        setVisibility(GONE);
    }

    /**
     * The header is added first, so buttons added later draw above it where the two overlap.
     */
    private void initHeader() {
        int headerHeight = AppUiUtils.dpToPx(40);
        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        headerLayout = new FrameLayout(getContext());
        addView(headerLayout, headerLayoutParams);

        backButton = new MindButton(getContext());

        FrameLayout.LayoutParams backButtonLayoutParams = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        backButtonLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backButtonLayoutParams.leftMargin = AppUiUtils.dpToPx(8);

        backButton.setImageResource(R.mipmap.navbar_btn_back);
        // Default tint; setDarkColor may replace it.
        backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setBackgroundColor(ThemeColors.clearColor);
        backButton.setPadding(AppUiUtils.dpToPx(6));

        headerLayout.addView(backButton, backButtonLayoutParams);
        // Back only hides the panel; the delegate receives nothing.
        backButton.setOnClickListener(v -> closePanel());
    }

    /**
     * Locked styles are gated here. When requiresUpgrade is set and MindMe.get().isUpgrade() is
     * false, an upgrade dialog opens, the delegate is not called and the panel stays visible.
     * Otherwise the type goes to the delegate and the panel closes. With no delegate nothing
     * happens. StatisticsStyleType_1 always passes the check because its flag is false.
     */
    @Override
    public void onSelected(StatisticsStylePanel.StyleItem styleItem) {
        if (styleItem.requiresUpgrade && !MindMe.get().isUpgrade()) {
            AppUiUtils.createUpgradeDialog();
        } else if (delegate != null) {
            delegate.onSelected(styleItem.styleType);
            closePanel();
        }
    }

    /**
     * Makes the background transparent and tints the back arrow light when color is dark, and with
     * the icon color otherwise.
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
     * Links a style type to its preview icon and to whether choosing it needs an upgraded account;
     * all three values are fixed at construction.
     */
    class StyleItem {
        final StatisticsStyleType styleType;
        final int iconRes;
        final boolean requiresUpgrade;

        public StyleItem(StatisticsStyleType styleType, int iconRes, boolean requiresUpgrade) {
            this.styleType = styleType;
            this.iconRes = iconRes;
            this.requiresUpgrade = requiresUpgrade;
        }
    }


    /**
     * Frame that holds a full-size icon and, for locked styles, a subscribe label in the top-right
     * corner; every click goes to onClick.
     */
    class StyleButton extends FrameLayout implements View.OnClickListener {

        public StatisticsStyleButtonCallback callback;
        /**
         * Assigned in the constructor before initViews runs, because initViews reads iconRes and
         * requiresUpgrade from it.
         */
        private final StyleItem style;
        private AppCompatImageButton iconButton;
        private TextView subscribeLabel;

        public StyleButton(Context context, StyleItem style) {
            super(context);
            this.style = style;
            initViews();
        }

        private void initViews() {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            iconButton = new AppCompatImageButton(getContext());
            iconButton.setImageResource(style.iconRes);
            iconButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // setIconPadding and setIconBackground act on iconButton, so they must follow its
            // creation just above.
            setIconPadding(AppUiUtils.dpToPx(10));
            setIconBackground(0, 0, ThemeColors.clearColor, ThemeColors.clearColor);
            addView(iconButton, layoutParams);

            // The label is created only for locked styles, so subscribeLabel stays null for the
            // free one.
            if (style.requiresUpgrade) {
                subscribeLabel = new TextView(getContext());
                subscribeLabel.setText(R.string.Global_Subscribe);
                subscribeLabel.setTextColor(ThemeColors.resolveColor(ThemeColors.lightColor));
                // Given in sp, so the size follows the user's font scale setting.
                subscribeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                FrameLayout.LayoutParams subscribeTextLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                subscribeTextLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                subscribeTextLayoutParams.topMargin = AppUiUtils.dpToPx(16);
                subscribeTextLayoutParams.rightMargin = AppUiUtils.dpToPx(16);
                addView(subscribeLabel, subscribeTextLayoutParams);
                // The label, the icon and the frame share this listener, so a tap on any of them
                // selects the same style.
                subscribeLabel.setOnClickListener(this);
            }

            iconButton.setOnClickListener(this);
            setOnClickListener(this);
        }

        /**
         * Styles the inner icon only, not the frame.
         */
        public void setIconBackground(int radius, int strokeWidth, int backColor, int strokeColor) {
            Drawable drawable = AppUiUtils.createStrokedRoundRect(radius, strokeWidth, backColor, strokeColor);

            iconButton.setBackgroundDrawable(drawable);
        }

        public void setIconPadding(int padding) {
            iconButton.setPadding(padding, padding, padding, padding);
        }

        @Override
        public void onClick(View v) {
            // Ignored until the panel sets callback.
            if (callback == null) {
                return;
            }

            if (style != null) {
                callback.onSelected(style);
            }
        }
    }
}
