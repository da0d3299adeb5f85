/*
 * Shows a colour chooser for mind-map styling, laid out entirely in code inside the bounds Rect
 * given at construction. The constructor builds, top to bottom, a toolbar, a history strip with a
 * custom-picker button, a seven-column grid of preset colours, and a rainbow bar that appears only
 * for global line styling. Every cell and the custom picker report a pick through selected(),
 * which either hands the colour to the delegate (FREE_COLOR) or broadcasts it with the current
 * styleType, then records it in history and marks matching cells. The custom picker and the
 * gradient panel are created on first use and cover the base controls, and the back button closes
 * such an overlay before it closes the panel itself. Callers set the target with setType(), which
 * refreshes the preview, toggles, title and scroll height.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.datatype.ColorScope;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.storage.HistoryColorManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorCellDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorSelectPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorSelectPickerDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

/**
 * Acts as the listener for its own colour cells and as the delegate of the custom picker, so both
 * kinds of pick end up in selected().
 */
public class ColorSelectPanel extends FrameLayout implements ColorCellDeletage, ColorSelectPickerDelegate {
    /**
     * Receives FREE_COLOR picks and the close notification; it must be assigned before the panel
     * is closed, because closePanel() calls it without a null check.
     */
    public ColorSelectPanelDelegate delegate;
    /**
     * Chooses what a pick applies to: getCurrentColor(), updatePreview(), the title in setType()
     * and the broadcast payload in selected() all branch on it.
     */
    public ColorTargetType styleType = ColorTargetType.TEXT_FULL;
    /**
     * Both cell sizes are placeholders that initLayout() overwrites from the panel width before
     * any cell is built.
     */
    private int cellWidth = AppUiUtils.dpToPx(35);
    private int cellHeight = AppUiUtils.dpToPx(24);
    private int barHeight = AppUiUtils.dpToPx(24);
    private int cellMargin = AppUiUtils.dpToPx(6);
    private int sideMargin = AppUiUtils.dpToPx(10);
    /**
     * Six colours that split the rainbow bar into equal segments; they are drawn only and cannot
     * be picked one at a time.
     */
    private int[] rainbowColors = new int[]{
            0xFB5050,
            0xFBC850,
            0xFBF150,
            0x9DFB50,
            0x50DDFB,
            0xB06DFB
    };
    /**
     * Must match the seven addColorColumn() calls in buildPresetColors(), since initLayout()
     * divides the width by this count.
     */
    private int columnCount = 7;

    /**
     * Preset and history cells are kept in separate lists so that setColorSelected() can mark
     * both, and refreshHistory() can rebuild history without touching the presets.
     */
    private List<ColorCell> colorCells = new ArrayList<>();
    private List<ColorCell> historyCells = new ArrayList<>();
    private ImageView historyIcon;
    private HorizontalScrollView historyScroll;
    private MindButton pickerButton;
    private LinearLayout historyContent;

    private LinearLayout rainbowBar;
    private TextView rainbowLabel;

    private BorderedLabelView previewView;

    private ScrollView scrollView;
    private LinearLayout scrollContent;
    /**
     * Element data the panel reads current colours and preview content from; setData() replaces it
     * without refreshing anything.
     */
    private MindElementData2 mindData;
    private SelectableTagView textToggle;
    private SelectableTagView borderToggle;
    private SelectableTagView backgroundToggle;
    /**
     * Both overlays stay null until first shown and are then reused; hidePickers() and
     * closePanel() check each one for null and visibility.
     */
    private ColorSelectPickerView pickerView;
    private RainbowCellView fullPanel;
    private FrameLayout toolbar;
    private MindButton backButton;
    private TextView titleText;
    /**
     * Panel bounds from the constructor; every width and height in the layout is derived from this
     * Rect.
     */
    private Rect bounds;

    public ColorSelectPanel(@NonNull Context context, MindElementData2 data, Rect rect) {
        super(context);
        AppUiUtils.dpToPx(10);
        mindData = data;
        bounds = rect;
        initLayout();
    }

    /**
     * Builds the children in dependency order: the history row reads the toolbar's layout params,
     * the preset grid reads the history row's, updateScrollHeight() needs the rainbow views, and
     * setDarkColor() needs the back button, history icon and title.
     */
    private void initLayout() {
        // Cells fill the width minus both side margins and the six gaps between columns. For
        // example, with 360 px bounds, 20 px side margins and 12 px gaps: 360 - 40 - 72 = 248, and
        // 248 / 7 = 35 px per cell.
        int colorPanelWidth = bounds.width() - this.sideMargin * 2;
        colorPanelWidth = colorPanelWidth - this.cellMargin * (this.columnCount - 1);

        this.cellWidth = colorPanelWidth / this.columnCount;
        // Integer division runs before the multiply, so a 35 px cell gets 35 / 5 * 3 = 21 px of
        // height, not 21.0 rounded.
        this.cellHeight = cellWidth / 5 * 3;
        buildToolbar();
        buildHistoryRow();
        buildPresetColors();
        buildRainbowBar();
        updateScrollHeight();

        setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    /**
     * Sizes the preset scroll area to fill the space below the history row. It also decides
     * whether the rainbow row is shown, so it is re-run whenever the target type changes or the
     * base controls reappear.
     */
    private void updateScrollHeight() {
        LayoutParams toolLayoutParams = (LayoutParams) historyScroll.getLayoutParams();

        LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();

        if (isGlobalLineStyle()) {
            // Global line styling reserves the rainbow bar's height plus a 20 dp margin at the
            // bottom; other targets keep only a 10 dp margin.
            layoutParams.height = bounds.height() - ThemePanel.handleHeight - toolLayoutParams.topMargin - toolLayoutParams.height - barHeight - AppUiUtils.dpToPx(20);
            scrollView.setLayoutParams(layoutParams);

            AppUiUtils.showView(rainbowBar);
            AppUiUtils.showView(rainbowLabel);
        } else {
            layoutParams.height = bounds.height() - ThemePanel.handleHeight - toolLayoutParams.topMargin - toolLayoutParams.height - AppUiUtils.dpToPx(10);
            scrollView.setLayoutParams(layoutParams);

            AppUiUtils.hideView(rainbowBar);
            AppUiUtils.hideView(rainbowLabel);
        }
    }

    /**
     * True only for line, double-bubble and bubble maps, when the target is LINE and the data's
     * colour scope is GLOBAL.
     */
    private boolean isGlobalLineStyle() {
        if (((this.mindData.mindType == MindType.LINE_MAP || mindData.mindType == MindType.DOUBLE_BUBBLE_MAP || mindData.mindType == MindType.BUBBLE_MAP) && this.styleType == ColorTargetType.LINE && this.mindData.colorScope == ColorScope.GLOBAL)) {
            return true;
        }
        return false;
    }

    /**
     * Places a label at the bottom left and the bar at the bottom right. The bar takes the width
     * that remains after the label and three 10 dp margins (left, gap and right). Both views start
     * hidden, and updateScrollHeight() reveals them.
     */
    private void buildRainbowBar() {
        String rainbowText = AppUiUtils.getString(R.string.Mind_Style_Line_Rainbowr_Label);
        Size textSize = MindElementCalculation.caluleText(rainbowText, 14, false);

        int textBarMargin = AppUiUtils.dpToPx(10);

        int barWidth = bounds.width() - textSize.getWidth() - textBarMargin * 3;

        // Integer division can leave a few pixels unfilled: a 200 px bar gives 33 px segments,
        // which cover 198 px.
        int cellWitdh = barWidth / rainbowColors.length;

        rainbowLabel = new TextView(getContext());
        rainbowLabel.setText(rainbowText);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT| Gravity.BOTTOM;
        textParams.leftMargin = textBarMargin;
        // The bar sits barHeight above the bottom margin, and half the height difference between
        // bar and text is added, so the label lines up vertically with the bar's centre.
        textParams.bottomMargin = textBarMargin + barHeight + (barHeight - textSize.getHeight()) / 2;
        rainbowLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        rainbowLabel.setTextColor(ThemeColors.primaryTextColor);
        addView(rainbowLabel, textParams);
        AppUiUtils.hideView(rainbowLabel);

        rainbowBar = new LinearLayout(getContext());
        rainbowBar.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams barParams = new LayoutParams(barWidth, barHeight);
        barParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        barParams.rightMargin = textBarMargin;
        barParams.bottomMargin = textBarMargin + barHeight;
        addView(rainbowBar, barParams);
        AppUiUtils.hideView(rainbowBar);

        Drawable backgroundDrawable = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 1, ThemeColors.borderColor, ThemeColors.clearColor);
        rainbowBar.setBackground(backgroundDrawable);

        // The segments are plain views with no click listeners, so a tap anywhere on the bar
        // reaches the bar's own listener.
        for (int index = 0; index < rainbowColors.length; index++) {
            View colorCell = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellWitdh, barHeight);
            rainbowBar.addView(colorCell, layoutParams);
            Drawable drawable = AppUiUtils.createStrokedRoundRect(0, 0, 0, rainbowColors[index]);
            colorCell.setBackground(drawable);
        }

        rainbowBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGradientPanel();
            }
        });
    }

    /**
     * The gradient panel is created once, just below the toolbar, and fills the height left above
     * the handle. Later calls only show it again and pass it the current colour. Either way the
     * base controls are hidden so that the panel does not overlap them.
     */
    private void showGradientPanel() {
        if (fullPanel == null) {
            LayoutParams toolLayoutParams = (LayoutParams) toolbar.getLayoutParams();

            toolbar = new FrameLayout(getContext());
            // Top is the toolbar's bottom edge: its top margin plus its 30 dp height.
            int top = toolLayoutParams.topMargin + toolLayoutParams.height;
            Rect pickerBounds = new Rect(0, 0,
                    bounds.width(), bounds.height() - top - ThemePanel.handleHeight - AppUiUtils.dpToPx(10));
            fullPanel = new RainbowCellView(getContext(), pickerBounds, 0);
            FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, pickerBounds.height());
            layoutParams.topMargin = top;
            addView(fullPanel, layoutParams);
            fullPanel.setDarkColor(EditMindmapActivity.mindBackgroundColor);
        } else {
            fullPanel.setVisibility(VISIBLE);
            fullPanel.onColorChanged(getCurrentColor());
        }
        setHiddenBaseColor(true);
    }

    /**
     * Lays out one row under the toolbar: a 20 dp history icon, a horizontal strip of past
     * colours, and the picker button pinned right. The strip's 50 dp right margin leaves room for
     * the 30 dp button and its 10 dp margin.
     */
    private void buildHistoryRow() {
        LayoutParams toolLayoutParams = (LayoutParams) toolbar.getLayoutParams();
        historyIcon = new ImageView(getContext());
        LayoutParams historyLayoutParams = new LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
        historyIcon.setImageResource(R.mipmap.color_history_icon);
        historyLayoutParams.leftMargin = AppUiUtils.dpToPx(20);
        // Small top offsets (10, 4 and 2 dp) centre the 20 dp icon, the 35 dp strip and the 30 dp
        // button against one another in the same row.
        historyLayoutParams.topMargin = toolLayoutParams.topMargin + toolLayoutParams.height + AppUiUtils.dpToPx(10);
        addView(historyIcon, historyLayoutParams);


        historyScroll = new HorizontalScrollView(getContext());
        historyScroll.setScrollBarSize(0);
        LayoutParams historyParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(35));
        historyParams.topMargin = toolLayoutParams.topMargin + toolLayoutParams.height + AppUiUtils.dpToPx(4);
        historyParams.leftMargin = historyLayoutParams.leftMargin + historyLayoutParams.width + AppUiUtils.dpToPx(10);
        historyParams.rightMargin = AppUiUtils.dpToPx(50);
        addView(historyScroll, historyParams);

        pickerButton = new MindButton(getContext());
        LayoutParams pickerParams = new LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        pickerParams.gravity = Gravity.RIGHT;
        pickerParams.rightMargin = AppUiUtils.dpToPx(10);
        pickerParams.topMargin = toolLayoutParams.topMargin + toolLayoutParams.height + AppUiUtils.dpToPx(2);
        pickerButton.setImageResource(R.mipmap.colors_select_icon);
        pickerButton.setScaleType(ImageView.ScaleType.FIT_XY);
        pickerButton.setPadding(AppUiUtils.dpToPx(6));
        pickerButton.applyBackground(0, 0, ThemeColors.frameColor, ThemeColors.clearColor);
        addView(pickerButton, pickerParams);
        pickerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorPicker();
            }
        });

        historyContent = new LinearLayout(getContext());
        historyContent.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        historyScroll.addView(historyContent, contentParams);

        refreshHistory();
    }

    /**
     * The custom picker is created once, 40 dp from the top (just below the 30 dp toolbar), and is
     * seeded with the colour of the current target. On later calls it is shown again and reset to
     * that colour. The panel is its delegate, so a confirmed colour returns through
     * onColorPickerSelected().
     */
    private void showColorPicker() {
        if (pickerView == null) {
            int top = AppUiUtils.dpToPx(40);
            Rect pickerBounds = new Rect(0, top, bounds.width(), bounds.height() - top);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = top;
            pickerView = new ColorSelectPickerView(getContext(), pickerBounds, getCurrentColor());
            pickerView.delegate = this;
            addView(pickerView, layoutParams);
            pickerView.setDarkColor(EditMindmapActivity.mindBackgroundColor);
        } else {
            pickerView.setVisibility(VISIBLE);
            pickerView.setColor(this.getCurrentColor());
        }
        setHiddenBaseColor(true);
    }

    /**
     * Rebuilds the history strip from HistoryColorManager each time. Old cells are first detached
     * and the list cleared, so repeated calls never stack duplicate cells. It runs once during
     * layout and again after each pick.
     */
    private void refreshHistory() {
        for (ColorCell cell : historyCells) {
            if (historyContent != null && cell.getParent() != null) {
                historyContent.removeView(cell);
            }
        }
        historyCells.clear();

        List<Integer> history = HistoryColorManager.get().getColors();
        for (int index = 0; index < history.size(); index++) {
            int color = history.get(index);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
            cellParams.leftMargin = cellMargin;
            // The cell's drawing Rect uses the preset cell size, while its layout slot is a fixed
            // 30 dp square.
            ColorCell cell = new ColorCell(getContext(), new Rect(0, 0, cellWidth, cellHeight), color, false, AppUiUtils.dpToPx(2), 1);
            historyContent.addView(cell, cellParams);
            cell.listener = this;
            historyCells.add(cell);
        }
    }

    /**
     * The vertical ScrollView holds one horizontal row of seven columns, starting just below the
     * history strip. Its MATCH_PARENT height is replaced by updateScrollHeight() once the rainbow
     * bar exists.
     */
    private void buildPresetColors() {
        LayoutParams toolLayoutParams = (LayoutParams) historyScroll.getLayoutParams();
        scrollView = new ScrollView(getContext());
        LayoutParams scrollViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollViewParams.topMargin = toolLayoutParams.topMargin + toolLayoutParams.height + AppUiUtils.dpToPx(4);
        scrollViewParams.bottomMargin = AppUiUtils.dpToPx(10);
        addView(scrollView, scrollViewParams);

        scrollContent = new LinearLayout(getContext());
        scrollContent.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(scrollContent, contentParams);

        // The first column is inset by the side margin and the others by the gap, which matches
        // the width split in initLayout().
        addColorColumn(sideMargin, 0, cellWidth, ThemeColors.presetColors1);
        addColorColumn(cellMargin, 0, cellWidth, ThemeColors.presetColors2);
        addColorColumn(cellMargin, 0, cellWidth, ThemeColors.presetColors3);
        addColorColumn(cellMargin, 0, cellWidth, ThemeColors.presetColors4);
        addColorColumn(cellMargin, 0, cellWidth, ThemeColors.presetColors5);
        addColorColumn(cellMargin, 0, cellWidth, ThemeColors.presetColors6);
        addColorColumn(cellMargin, 0, cellWidth, ThemeColors.presetColors7);
    }

    /**
     * Each column has a 1 px frame. Cells are 2 px narrower than the column with a 1 px left
     * inset, and the first cell has a 1 px top inset, so the colours sit inside the frame. Every
     * cell is registered in colorCells so that setColorSelected() can mark it.
     */
    private void addColorColumn(int leftMargin, int topMargin, int cellWidth, int[] colors) {
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        columnParams.leftMargin = leftMargin;
        columnParams.topMargin = topMargin;
        scrollContent.addView(column, columnParams);
        Drawable drawable = AppUiUtils.createStrokedRoundRect(0, 1, ThemeColors.frameColor, ThemeColors.clearColor);
        column.setBackground(drawable);

        for (int index = 0; index < colors.length; index++) {
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(cellWidth - 2, cellHeight);
            cellParams.leftMargin = 1;
            cellParams.topMargin = (index == 0) ? 1 : 0;
            int color = colors[index];
            ColorCell cell = new ColorCell(getContext(), new Rect(0, 0, cellWidth, cellHeight), color, false);
            cell.listener = this;
            column.addView(cell, cellParams);
            colorCells.add(cell);
        }
    }

    /**
     * Builds a 30 dp bar with the back button at left, a centred title that is hidden by default,
     * and three text-target toggles added right to left. Each toggle is placed 8 dp left of the
     * previous toggle's outer edge. Clicking a toggle sets styleType and calls updatePreview(),
     * which re-syncs the checked states.
     */
    private void buildToolbar() {
        LayoutParams toolbarParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(30));
        toolbar = new FrameLayout(getContext());
        addView(toolbar, toolbarParams);

        backButton = new MindButton(getContext());
        LayoutParams backParams = new LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        backParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        backParams.leftMargin = AppUiUtils.dpToPx(8);

        backButton.setImageResource(R.mipmap.navbar_btn_back);
        backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.primaryTextColor)));
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setBackgroundColor(ThemeColors.clearColor);
        backButton.setPadding(AppUiUtils.dpToPx(6));
        toolbar.addView(backButton, backParams);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });

        titleText = new TextView(getContext());
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        titleText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleText.setTextColor(ThemeColors.primaryTextColor);
        toolbar.addView(titleText, textParams);
        titleText.setVisibility(GONE);

        borderToggle = new SelectableTagView(getContext(), AppUiUtils.getString(R.string.Mind_Style_Text_Border));
        LayoutParams borderParams = new LayoutParams(AppUiUtils.dpToPx(45), AppUiUtils.dpToPx(24));
        borderParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        borderParams.rightMargin = AppUiUtils.dpToPx(10);
        toolbar.addView(borderToggle, borderParams);
        borderToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                styleType = ColorTargetType.TEXT_BORDER;
                updatePreview();
            }
        });

        this.backgroundToggle = new SelectableTagView(getContext(), AppUiUtils.getString(R.string.Mind_Style_Text_Background));
        LayoutParams layoutParams = new LayoutParams(borderParams.width, borderParams.height);
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = AppUiUtils.dpToPx(8) + borderParams.rightMargin + borderParams.width;
        toolbar.addView(backgroundToggle, layoutParams);
        backgroundToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                styleType = ColorTargetType.TEXT_FULL;
                updatePreview();
            }
        });

        this.textToggle = new SelectableTagView(getContext(), AppUiUtils.getString(R.string.Mind_Style_Text));
        LayoutParams textLayoutParams = new LayoutParams(borderParams.width, borderParams.height);
        textLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        textLayoutParams.rightMargin = AppUiUtils.dpToPx(8) + layoutParams.rightMargin + layoutParams.width;
        toolbar.addView(textToggle, textLayoutParams);
        textToggle.setChecked(true);
        textToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                styleType = ColorTargetType.TEXT;
                updatePreview();
            }
        });

        previewView = new BorderedLabelView(getContext());
        // The preview takes the width between the back button and the leftmost toggle. Any value
        // above 150 dp is reduced to 140 dp: for example, 200 dp becomes 140 dp, while 145 dp
        // stays 145 dp.
        int previewWidth = bounds.width() - backParams.leftMargin - backParams.width - textLayoutParams.width - textLayoutParams.rightMargin - AppUiUtils.dpToPx(10);
        if (previewWidth > AppUiUtils.dpToPx(150)) {
            previewWidth = AppUiUtils.dpToPx(140);
        }
        LayoutParams preParams = new LayoutParams(previewWidth, AppUiUtils.dpToPx(24));
        preParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        preParams.leftMargin = backParams.leftMargin + backParams.width + AppUiUtils.dpToPx(5);
        toolbar.addView(previewView, preParams);
        previewView.setLabelText("Mind+");
        previewView.setFillColor(ThemeColors.defaultColor);
    }

    /**
     * Non-text targets hide the preview and all three toggles. Text targets show them, sync the
     * toggles, and copy the element's fill, border colour, border width, text colour and text into
     * the preview. Text content is preferred over generalization content.
     */
    private void updatePreview() {
        if (styleType == ColorTargetType.GLOBAL_BG
                || styleType == ColorTargetType.LINE
                || styleType == ColorTargetType.BAOWEI_LINE
                || styleType == ColorTargetType.BAOWEI_LINE_FULL
                || styleType == ColorTargetType.NODE_CONNECT_LINE
                || styleType == ColorTargetType.FREE_COLOR
                || styleType == ColorTargetType.ENCIRCLE_TEXT
                || styleType == ColorTargetType.TEXT_SHADOW
                || styleType == ColorTargetType.TEXT_BG
                || styleType == ColorTargetType.NODE_CONNECT_LINE_TEXT) {
            previewView.setVisibility(GONE);
            textToggle.setVisibility(GONE);
            backgroundToggle.setVisibility(GONE);
            borderToggle.setVisibility(GONE);
        } else if (styleType == ColorTargetType.TEXT || styleType == ColorTargetType.TEXT_BORDER || styleType == ColorTargetType.TEXT_FULL) {
            // With no selected element the method returns early, so visibility and preview content
            // stay as they were.
            if (mindData.selectedElement == null || mindData.selectedElement.isEmpty()) {
                return;
            }
            previewView.setVisibility((shouldHidePreview()) ? GONE : VISIBLE);
            textToggle.setVisibility(VISIBLE);
            backgroundToggle.setVisibility(VISIBLE);
            borderToggle.setVisibility(VISIBLE);
            updateToggles();

            previewView.setFillColor(mindData.selectedElement.backgroundColor);
            previewView.setStrokeColor(mindData.selectedElement.borderColor);
            previewView.setStrokeWidth((int) mindData.selectedElement.borderWidth);
            if (mindData.selectedElement.textContent != null) {
                previewView.setTextColor(mindData.selectedElement.textContent.textColor);
                previewView.setLabelText(mindData.selectedElement.textContent.text);
            } else {
                if (mindData.selectedElement.generalizationContent != null) {
                    previewView.setTextColor(mindData.selectedElement.generalizationContent.textColor);
                    previewView.setLabelText(mindData.selectedElement.generalizationContent.text);
                }
            }
        }
    }

    /**
     * Hides the preview when its width is under 60 dp, for example when the toggles leave too
     * little room; otherwise the decision depends on the target type.
     */
    private boolean shouldHidePreview() {
        if (previewView.getLayoutParams().width < AppUiUtils.dpToPx(60)) {
            return true;
        }
        return styleType == ColorTargetType.GLOBAL_BG
                || styleType == ColorTargetType.LINE
                || styleType == ColorTargetType.ENCIRCLE_TEXT
                || styleType == ColorTargetType.BAOWEI_LINE
                || styleType == ColorTargetType.BAOWEI_LINE_FULL
                || styleType == ColorTargetType.NODE_CONNECT_LINE
                || styleType == ColorTargetType.NODE_CONNECT_LINE_TEXT;
    }

    /**
     * Exactly one toggle ends up checked; types that are not text targets fall back to the text
     * toggle.
     */
    private void updateToggles() {
        switch (styleType) {
            case TEXT:
                textToggle.setChecked(true);
                borderToggle.setChecked(false);
                backgroundToggle.setChecked(false);
                break;
            case TEXT_FULL:
                textToggle.setChecked(false);
                borderToggle.setChecked(false);
                backgroundToggle.setChecked(true);
                break;
            case TEXT_BORDER:
                textToggle.setChecked(false);
                borderToggle.setChecked(true);
                backgroundToggle.setChecked(false);
                break;
            default:
                textToggle.setChecked(true);
                borderToggle.setChecked(false);
                backgroundToggle.setChecked(false);
                break;
        }
    }

    /**
     * Hiding covers the rainbow row as well. Showing does not show it directly:
     * updateScrollHeight() decides whether it appears.
     */
    private void setHiddenBaseColor(boolean hidden) {
        if (hidden) {
            historyIcon.setVisibility(GONE);
            historyScroll.setVisibility(GONE);
            pickerButton.setVisibility(GONE);
            scrollView.setVisibility(GONE);
            rainbowBar.setVisibility(GONE);
            rainbowLabel.setVisibility(GONE);
        } else {
            historyIcon.setVisibility(VISIBLE);
            historyScroll.setVisibility(VISIBLE);
            pickerButton.setVisibility(VISIBLE);
            scrollView.setVisibility(VISIBLE);
            updateScrollHeight();
        }
    }

    /**
     * Each visible overlay is hidden and the base controls restored, so both overlays are handled
     * in a single call.
     */
    private void hidePickers() {
        if (pickerView != null && pickerView.getVisibility() == VISIBLE) {
            pickerView.setVisibility(GONE);
            setHiddenBaseColor(false);
        }
        if (fullPanel != null && fullPanel.getVisibility() == VISIBLE) {
            fullPanel.setVisibility(GONE);
            setHiddenBaseColor(false);
        }
    }

    /**
     * Back behaves in two steps. If an overlay is open, it is closed and the panel stays.
     * Otherwise the panel hides, broadcasts the action to reopen the theme tab, and notifies the
     * delegate.
     */
    private void closePanel() {
        if (pickerView != null && pickerView.getVisibility() == VISIBLE) {
            hidePickers();
            return;
        }
        if (fullPanel != null && fullPanel.getVisibility() == VISIBLE) {
            hidePickers();
            return;
        }
        setVisibility(GONE);
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_STYLE_OPEN_THEME_TAB");
        delegate.onCloseColorPanel();
    }

    /**
     * The element-based cases read mindData.selectedElement without a null check, so the element must be
     * present for those targets.
     */
    private int getCurrentColor() {
        // Without data the default colour is returned, before any case reads selectedElement.
        if (mindData == null) {
            return ThemeColors.defaultColor;
        }
        switch (styleType) {
            case TEXT:
                return mindData.getTextColor();
            case TEXT_FULL:
                return mindData.selectedElement.backgroundColor;
            case TEXT_BORDER:
                return mindData.selectedElement.borderColor;
            case GLOBAL_BG:
                return mindData.backgroundColor;
            case TEXT_SHADOW:
                // Shadow colour comes from text content if it has one, then from generalization
                // content, and falls back to white if neither has one.
                TextContent content = mindData.selectedElement.textContent;
                if (content != null && content.isShadowColor()) {
                    return mindData.selectedElement.textContent.textShadow;
                }
                GeneralizationContent contentg = mindData.selectedElement.generalizationContent;
                if (contentg != null && contentg.isShadowColor()) {
                    return mindData.selectedElement.generalizationContent.textShadow;
                }
                return getResources().getColor(R.color.white);
            case TEXT_BG:
                // The background colour follows the same order: text content, then generalization
                // content, then white.
                TextContent content2 = mindData.selectedElement.textContent;
                if (content2 != null && content2.isBackgorunColor()) {
                    return mindData.selectedElement.textContent.bgColor;
                }
                GeneralizationContent content3g = mindData.selectedElement.generalizationContent;
                if (content3g != null && content3g.isBackgorunColor()) {
                    return mindData.selectedElement.generalizationContent.bgColor;
                }
                return getResources().getColor(R.color.white);
            // All four line-related targets read the same line colour from the data.
            case BAOWEI_LINE:
                return mindData.getLineColor();
            case BAOWEI_LINE_FULL:
                return mindData.getLineColor();
            case LINE:
                return mindData.getLineColor();
            case NODE_CONNECT_LINE:
                return mindData.getLineColor();
            case FREE_COLOR:
                return mindData.color;
            default:
                return ThemeColors.defaultColor;
        }
    }

    /**
     * Ends with the panel hidden in every case. If an overlay is open, the first call only closes
     * the overlay, so the visibility check triggers a second call that hides the panel. If no
     * overlay is open, the first call already hides the panel and the second call is skipped.
     */
    public void togglePanel() {
        closePanel();
        if (getVisibility() == VISIBLE) {
            closePanel();
        }
    }

    /**
     * A custom-picker result goes through the same path as a cell tap, as a non-VIP pick with
     * index 0.
     */
    @Override
    public void onColorPickerSelected(int color) {
        selected(color, false,0);
    }

    @Override
    public void selected(int color, boolean isVip, int index) {
        if (isVip == true) {
            AppUiUtils.createUpgradeDialog();
            return;
        } else{
            if(styleType == ColorTargetType.FREE_COLOR){
                this.delegate.onColorSelected(color, styleType);
                closePanel();
            }else{
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_TYPE", styleType.getValue());
                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_COLOR_VALUE", color);
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        }

        // The colour is recorded, the strip rebuilt and the colour marked, so it shows in history right away.
        HistoryColorManager.get().addColor(color);
        refreshHistory();
        setColorSelected(color);
    }

    /**
     * Compares resolved colours, so theme-dependent entries match by their effective value. Every
     * matching cell in both lists is marked, so a colour present in the presets and in history
     * shows as selected in both places.
     */
    public void setColorSelected(int color) {
        for (ColorCell cell : colorCells) {
            boolean isSelected = ThemeColors.resolveColor(cell.color) == ThemeColors.resolveColor(color);
            cell.setSelected(isSelected);
        }
        for (ColorCell cell : historyCells) {
            boolean isSelected = ThemeColors.resolveColor(cell.color) == ThemeColors.resolveColor(color);
            cell.setSelected(isSelected);
        }
    }

    /**
     * Dark backgrounds switch the back icon, history icon and title to the inverse text colour;
     * light ones use the primary text colour. The custom picker is updated too, but only once it
     * exists.
     */
    public void setDarkColor(int color) {
        if (ThemeColors.isDarkColor(color)) {
            backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.inverseTextColor)));
            historyIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.inverseTextColor)));
            titleText.setTextColor(ThemeColors.inverseTextColor);
        } else {
            backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.primaryTextColor)));
            historyIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.primaryTextColor)));
            titleText.setTextColor(ThemeColors.primaryTextColor);
        }

        if (pickerView != null) {
            pickerView.setDarkColor(color);
        }
    }

    /**
     * Only replaces the data reference: the preview, toggles and layout are not refreshed until
     * setType() or a toggle click runs updatePreview().
     */
    public void setData(MindElementData2 data) {
        mindData = data;
    }

    /**
     * The preview and scroll height are refreshed first, so the toggles and the rainbow row follow
     * the new type. The title is then chosen by type: line targets, multi-text targets, global
     * background and the wrap-line fill each get their own label, and all other types hide it.
     */
    public void setType(ColorTargetType type) {
        styleType = type;
        updatePreview();
        updateScrollHeight();
        if (type == ColorTargetType.LINE || type == ColorTargetType.BAOWEI_LINE || type == ColorTargetType.NODE_CONNECT_LINE) {
            titleText.setText(AppUiUtils.getString(R.string.Mind_Style_Line_Color));
            titleText.setVisibility(VISIBLE);
        }else if(type == ColorTargetType.ENCIRCLE_TEXT || type == ColorTargetType.NODE_CONNECT_LINE_TEXT){
            titleText.setText(AppUiUtils.getString(R.string.Mind_Style_Text_Multiple_Color));
            titleText.setVisibility(VISIBLE);
        }else if(type == ColorTargetType.GLOBAL_BG){
            titleText.setText(AppUiUtils.getString(R.string.Mind_Style_Fill_Color));
            titleText.setVisibility(VISIBLE);
        }else if(type == ColorTargetType.BAOWEI_LINE_FULL){
            titleText.setText(AppUiUtils.getString(R.string.Mind_Style_Text_Fill_Color));
            titleText.setVisibility(VISIBLE);
        }else{
            titleText.setVisibility(GONE);
        }

    }

}
