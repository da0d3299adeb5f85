/*
 * Provides the editing panel for a node's statistics chart: a list of value rows, an overlay form
 * for adding or changing one row, and setting cells for chart shape, color scheme, size and font
 * sizes. The constructor builds the header, list, editor and setting views first, then calls
 * loadData, which fills the cells list from the node's stored content or with empty filler rows.
 * Row views and the shape, style and color panels report back through the interface callbacks,
 * which update cells, selectedColor, editingIndex or the setting cells and then rebind the
 * adapter. saveAndClose writes the real rows and settings into the node, notifies changeListener
 * and detaches the panel.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.datatype.ColorScope;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorSelectPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorTargetType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.ColorSelectPanel;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsCellData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsContent;

import app.mindmap.style.NodeStyle;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;

/**
 * Implements the row, arrow-cell, color-panel, shape-panel and style-panel callback interfaces, so
 * every child control that this class wires up reports its events back to this one object.
 */
public class StatisticsPanel extends FrameLayout implements TextArrowCellDelegate, StatisticsListCellViewCallback, ColorSelectPanelDelegate, StatisticsPanelDeletage, StatisticsStylePanelDeletage {
    /**
     * Notified once from saveAndClose with the node after its statistics content has been written;
     * when null the content is still written but nobody is told.
     */
    public StatisticChangeDeletage changeListener;
    /**
     * Maps each chart shape to its icon resource id; filled in the constructor before buildViews,
     * and shapes without an entry leave the shape cell's icon unchanged in loadData and
     * onSelected.
     */
    private final Map<StatisticsChapeType, Integer> shapeIcons = new HashMap<>();
    /**
     * Width and height that drive all absolute layout here: the list height, editor input widths,
     * sub-panel bounds and row cell width are all derived from it.
     */
    private final Size containerSize;
    private LineMindTypeNode node;
    /**
     * Default shape until loadData restores the stored one or the shape panel reports a choice;
     * saveAndClose writes it into content.type.
     */
    private StatisticsChapeType selectedShape=StatisticsChapeType.CakeShape_1;
    /**
     * Backing list read directly by the adapter; real rows come first, followed by placeholder
     * filler rows. Several methods replace the list instead of mutating it, which works because
     * the adapter reads this field on each call and notifyDataSetChanged follows every
     * replacement.
     */
    private List<StatisticsRow> cells = new ArrayList();
    private FrameLayout headerLayout;
    private FrameLayout bodyLayout;
    private FrameLayout editorLayout;
    private AppCompatEditText valueInput;
    private FrameLayout colorSwatch;
    private AppCompatEditText titleInput;
    private AppCompatEditText explainInput;
    private Button confirmButton;
    private Button cancelEditButton;
    private Button addButton;
    private Button completeButton;
    private Button editButton;
    private Button cancelButton;
    private RecyclerView recyclerView;
    /**
     * Starting value only; buildViews overwrites it with the space left for the list before
     * loadData uses it.
     */
    private int listHeight = 100;
    /**
     * Held as a double because loadData assigns the result of Math.floor; the padding loops
     * compare int counters against it directly.
     */
    private double minRowCount = 8;
    private TextArrowCell chapeCell;
    private TextArrowCell styleCell;
    private TextArrowCell sizeCell;
    private TextArrowCell titleSizeCell;
    private TextArrowCell explainSizeCell;
    private ColorSelectPanel colorPanel;
    /**
     * -1 means the editor adds a new row; otherwise it is the position in cells of the row being
     * edited, set by onClick(StatisticsRow) and reset to -1 by saveCell and the editor's cancel
     * button.
     */
    private int editingIndex = -1;
    private final int headerHeight = AppUiUtils.dpToPx(40);
    private final int cellHeight = AppUiUtils.dpToPx(34);
    /**
     * Matches the 28dp row height the adapter gives each list cell, so listHeight / itemHeight is
     * the number of rows that fit.
     */
    private final int itemHeight = AppUiUtils.dpToPx(28);
    private TextView titleView;
    /**
     * Color given to the next row saved from the editor; changed by the color panel and by tapping
     * an existing row.
     */
    private int selectedColor = ThemeColors.accentColor;
    private StatisticsStylePanel stylePanel;
    private StatisticsChapePanel shapePanel;
    private StatisticsCellAdapter adapter;

    /**
     * Delegates to the four-argument constructor with the flag set to true.
     */
    public StatisticsPanel(@NonNull Context context, LineMindTypeNode node, Size size) {
        this(context, node, size, true);
    }

    /**
     * Order matters: the icon map must exist before loadData reads it, and buildViews must run
     * before loadData because loadData uses listHeight, the adapter and the setting cells that
     * buildViews creates.
     */
    public StatisticsPanel(@NonNull Context context, LineMindTypeNode node, Size size, boolean flag) {
        super(context);
        this.node = node;
        containerSize = size;
        shapeIcons.put(StatisticsChapeType.CakeShape_1, R.mipmap.statistics_cakeshape_1);
        shapeIcons.put(StatisticsChapeType.CakeShape_2, R.mipmap.statistics_cakeshape_2);
        shapeIcons.put(StatisticsChapeType.CakeShape_3, R.mipmap.statistics_cakeshape_3);
        shapeIcons.put(StatisticsChapeType.CakeShape_4, R.mipmap.statistics_cakeshape_4);
        shapeIcons.put(StatisticsChapeType.CakeShape_5, R.mipmap.statistics_cakeshape_5);
        shapeIcons.put(StatisticsChapeType.Histogram_1, R.mipmap.statistics_histogram_1);
        shapeIcons.put(StatisticsChapeType.Histogram_2, R.mipmap.statistics_histogram_2);
        shapeIcons.put(StatisticsChapeType.Histogram_3, R.mipmap.statistics_histogram_3);
        buildViews();
        loadData();
    }

    /**
     * Delete mode has no flag of its own: changing the edit button's label to the delete string is
     * what makes isDeleteMode return true, so this label change must happen before anything
     * queries the mode. Each row becomes selectable and the rebind swaps value text for check
     * buttons.
     */
    private void enterDeleteMode() {
        editButton.setText(AppUiUtils.getString(R.string.Global_Delete));
        editButton.setTextColor(ThemeColors.accentColor);
        for (StatisticsRow cell : cells) {
            cell.selectable = true;
        }
        adapter.notifyDataSetChanged();
        cancelButton.setVisibility(VISIBLE);
    }

    /**
     * Seeds a MindElementData2 with the current color so the panel opens on it. The panel is
     * created lazily on first use; later calls only hand the existing panel new data and show it
     * again.
     */
    private void showColorPanel() {
        MindElementData2 data = new MindElementData2();
        data.color = selectedColor;
        data.colorScope = ColorScope.GLOBAL;
        if (colorPanel != null) {
            colorPanel.setData(data);
            colorPanel.setVisibility(VISIBLE);
        } else {
            // The panel covers the container below the header. For example, with a 900px tall
            // container and a 120px header the panel is 780px tall and placed at topMargin 120.
            Rect bouds = new Rect(0, 0, containerSize.getWidth(), containerSize.getHeight() - headerHeight);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, bouds.height());
            lp.topMargin = headerHeight;
            colorPanel = new ColorSelectPanel(getContext(), data, bouds);
            addView(colorPanel, lp);
            colorPanel.delegate = this;
            colorPanel.setVisibility(VISIBLE);
            colorPanel.setBackgroundColor(ThemeColors.backgroundColor);
            colorPanel.setType(ColorTargetType.FREE_COLOR);
        }
    }

    /**
     * Created lazily like the color panel; once it exists it is only shown again. Its choice comes
     * back through onSelected(StatisticsStyleType).
     */
    private void showStylePanel() {
        if (stylePanel != null) {
            AppUiUtils.showView(stylePanel);
        } else {
            Rect bouds = new Rect(0, 0, containerSize.getWidth(), containerSize.getHeight() - headerHeight);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, bouds.height());
            lp.topMargin = headerHeight;

            stylePanel = new StatisticsStylePanel(getContext(), bouds);
            stylePanel.delegate = this;
            addView(stylePanel, lp);
        }
    }

    /**
     * Same lazy pattern; the chosen shape comes back through onSelected(StatisticsChapeType).
     */
    private void showShapePanel() {
        if (shapePanel != null) {
            AppUiUtils.showView(shapePanel);
        } else {
            Rect bouds = new Rect(0, 0, containerSize.getWidth(), containerSize.getHeight() - headerHeight);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, bouds.height());
            lp.topMargin = headerHeight;
            shapePanel = new StatisticsChapePanel(getContext(), bouds);
            shapePanel.delegate = this;
            addView(shapePanel, lp);
        }
    }

    /**
     * Builds a full-size overlay form with four labelled rows (value, color swatch, title,
     * explanation) and confirm and cancel buttons. It is added to this panel after bodyLayout, so
     * as a later FrameLayout child it draws over the list, and it starts hidden.
     */
    private void buildEditPanel() {
        editorLayout = new FrameLayout(getContext());
        // Being clickable, the overlay takes taps on its blank area itself, hiding the keyboard,
        // so they do not reach the list underneath.
        editorLayout.setClickable(true);
        editorLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard();
            }

        });
        int radius = AppUiUtils.dpToPx(4);
        // Each 28dp input is placed 2dp above the top of its 20dp label.
        int offy = -AppUiUtils.dpToPx(2);

        editorLayout.setBackground(AppUiUtils.createStrokedRoundRect(radius, 0, 0, ThemeColors.withAlpha(ThemeColors.backgroundColor, 0.95)));
        LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(editorLayout, lp3);

        LayoutParams lp13 = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        lp13.leftMargin = AppUiUtils.dpToPx(10);
        lp13.topMargin = AppUiUtils.dpToPx(50);
        TextView textView1 = new TextView(getContext());
        textView1.setText("值大小");
        textView1.setTextColor(ThemeColors.labelTextColor);
        textView1.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        editorLayout.addView(textView1, lp13);

        // Inputs start 80dp from the left and stop 10dp short of the right edge, so their width is
        // container width minus 90dp.
        final int left = AppUiUtils.dpToPx(80);
        final int w = containerSize.getWidth() - left - AppUiUtils.dpToPx(10);
        LayoutParams lp9 = new LayoutParams(w, AppUiUtils.dpToPx(28));
        lp9.leftMargin = left;
        lp9.topMargin = lp13.topMargin + offy;
        valueInput = new AppCompatEditText(getContext());
        // Numeric keyboard with a decimal point; no signed flag is set, so the keyboard offers no
        // minus sign.
        valueInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valueInput.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        valueInput.setTextColor(ThemeColors.primaryTextColor);
        valueInput.setHintTextColor(ThemeColors.borderColor);
        valueInput.setPadding(AppUiUtils.dpToPx(3 + 3), 0, 0, 0);
        valueInput.setMaxLines(1);
        valueInput.setLines(1);
        valueInput.setSingleLine(true);
        valueInput.setLineSpacing(AppUiUtils.dpToPx(3), 1.f);
        valueInput.setHint(AppUiUtils.getString(R.string.Global_Value_Lable));
        editorLayout.addView(valueInput, lp9);
        setInputStyle(valueInput);

        LayoutParams lp131 = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        lp131.leftMargin = lp13.leftMargin;
        // Each label row sits 20dp below the bottom of the previous label: the value label at
        // 50dp, then the color label at 90dp, the title at 130dp and the explanation at 170dp.
        lp131.topMargin = lp13.topMargin + lp13.height + AppUiUtils.dpToPx(20);
        TextView textView11 = new TextView(getContext());
        textView11.setText("展示颜色");
        textView11.setTextColor(ThemeColors.labelTextColor);
        textView11.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        editorLayout.addView(textView11, lp131);


        LayoutParams lp91 = new LayoutParams(w, AppUiUtils.dpToPx(28));
        lp91.leftMargin = lp9.leftMargin;
        lp91.topMargin = lp131.topMargin + offy;
        colorSwatch = new FrameLayout(getContext());
        // The swatch is filled with selectedColor here and repainted by onColorSelected and
        // onClick(StatisticsRow); tapping it opens the color panel.
        colorSwatch.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, selectedColor));
        editorLayout.addView(colorSwatch, lp91);


        LayoutParams lp132 = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        lp132.leftMargin = AppUiUtils.dpToPx(10);
        lp132.topMargin = lp131.topMargin + lp131.height + AppUiUtils.dpToPx(20);
        TextView textView12 = new TextView(getContext());
        textView12.setText("标题");
        textView12.setTextColor(ThemeColors.labelTextColor);
        textView12.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        editorLayout.addView(textView12, lp132);

        LayoutParams lp912 = new LayoutParams(w, AppUiUtils.dpToPx(28));
        lp912.leftMargin = lp9.leftMargin;
        lp912.topMargin = lp132.topMargin + offy;
        titleInput = new AppCompatEditText(getContext());
        titleInput.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        titleInput.setTextColor(ThemeColors.primaryTextColor);
        titleInput.setHintTextColor(ThemeColors.borderColor);
        titleInput.setPadding(AppUiUtils.dpToPx(3 + 3), 0, 0, 0);
        titleInput.setMaxLines(1);
        titleInput.setLines(1);
        titleInput.setSingleLine(true);
        titleInput.setLineSpacing(AppUiUtils.dpToPx(3), 1.f);
        titleInput.setHint(AppUiUtils.getString(R.string.Mind_Edit_Title));
        editorLayout.addView(titleInput, lp912);
        setInputStyle(titleInput);

        LayoutParams lp1312 = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        lp1312.leftMargin = AppUiUtils.dpToPx(10);
        lp1312.topMargin = (lp132.topMargin + lp132.height) + AppUiUtils.dpToPx(20);
        TextView textView121 = new TextView(getContext());
        textView121.setText("描述");
        textView121.setTextColor(ThemeColors.labelTextColor);
        textView121.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        editorLayout.addView(textView121, lp1312);


        LayoutParams lp9121 = new LayoutParams(w, AppUiUtils.dpToPx(28));
        lp9121.leftMargin = lp9.leftMargin;
        lp9121.topMargin = lp1312.topMargin + offy;
        explainInput = new AppCompatEditText(getContext());
        explainInput.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        explainInput.setTextColor(ThemeColors.primaryTextColor);
        explainInput.setHintTextColor(ThemeColors.borderColor);
        explainInput.setPadding(AppUiUtils.dpToPx(3 + 3), 0, 0, 0);
        explainInput.setMaxLines(1);
        explainInput.setLines(1);
        explainInput.setSingleLine(true);
        explainInput.setLineSpacing(AppUiUtils.dpToPx(3), 1.f);
        explainInput.setHint(AppUiUtils.getString(R.string.Mind_Edit_Details));
        editorLayout.addView(explainInput, lp9121);
        setInputStyle(explainInput);


        // Both buttons use bottom-center gravity, and FrameLayout shifts a centered child by
        // leftMargin minus rightMargin, so this one moves 60dp right and the cancel button 60dp
        // left: centers 120dp apart, leaving a 40dp gap between the 80dp buttons.
        LayoutParams lp933 = new LayoutParams(AppUiUtils.dpToPx(80), AppUiUtils.dpToPx(28));
        lp933.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp933.leftMargin = AppUiUtils.dpToPx(60);
        lp933.bottomMargin = AppUiUtils.dpToPx(20);
        confirmButton = new Button(getContext());
        confirmButton.setTextSize(12);
        confirmButton.setBackgroundColor(ThemeColors.transparentColor);
        confirmButton.setBackground(AppUiUtils.createStrokedRoundRect(lp933.height / 2, 1, 0, ThemeColors.accentColor));
        confirmButton.setTextColor(ThemeColors.backgroundColor);
        confirmButton.setText(AppUiUtils.getString(R.string.Global_Complete));
        confirmButton.setPadding(0, 0, 0, 0);
        confirmButton.setGravity(Gravity.CENTER);
        editorLayout.addView(confirmButton, lp933);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCell();
            }
        });

        LayoutParams lp933ca = new LayoutParams(lp933.width, lp933.height);
        lp933ca.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp933ca.rightMargin = AppUiUtils.dpToPx(60);
        lp933ca.bottomMargin = lp933.bottomMargin;
        // bodyLayout must already exist here, which is why buildViews creates it before calling
        // buildEditPanel.
        cancelEditButton = new Button(bodyLayout.getContext());
        cancelEditButton.setTextSize(12);
        cancelEditButton.setBackgroundColor(ThemeColors.transparentColor);
        cancelEditButton.setBackground(AppUiUtils.createStrokedRoundRect(lp933ca.height / 2, 1, 0, ThemeColors.secondaryFillColor));
        cancelEditButton.setTextColor(ThemeColors.labelTextColor);
        cancelEditButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelEditButton.setPadding(0, 0, 0, 0);
        cancelEditButton.setGravity(Gravity.CENTER);
        editorLayout.addView(cancelEditButton, lp933ca);
        cancelEditButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are cleared only when an existing row was being edited; after cancelling
                // an add, typed text stays in the inputs for the next add.
                if (editingIndex > -1) {
                    editingIndex = -1;
                    valueInput.setText("");
                    titleInput.setText("");
                    explainInput.setText("");
                }
                AppUiUtils.hideView(editorLayout);
            }
        });
        // Stays hidden until the add button or a tap on a real row shows it.
        AppUiUtils.hideView(editorLayout);
    }

    /**
     * Value and title are required; the first empty one gets an error border and the method
     * returns with the editor still open, so only one field is marked per tap. The explanation may
     * be empty. On success it either overwrites the row at editingIndex or appends a new row, then
     * resets the form.
     */
    private void saveCell() {
        String v = valueInput.getText().toString();
        if (v.isEmpty()) {
            valueInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.errorColor, ThemeColors.transparentColor));
            return;
        }
        String t = titleInput.getText().toString();
        if (t.isEmpty()) {
            titleInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.errorColor, ThemeColors.transparentColor));
            return;
        }
        // Edit path: only color, value, title and explanation change here; lineColor is left alone
        // because saveAndClose copies color into lineColor for every real row.
        if (editingIndex > -1) {
            for (int i = 0; i < cells.size(); i++) {
                StatisticsRow r = cells.get(i);
                if (i == editingIndex) {
                    r.data.color = selectedColor;
                    r.data.value = StringUtils.toFloat(v);
                    r.data.explainTitle = t;
                    r.data.explain = explainInput.getText().toString();
                    break;
                }
            }
        } else {
            // Add path: the new row gets the chosen color for both fill and line.
            StatisticsCellData d = new StatisticsCellData();
            d.color = d.lineColor = selectedColor;
            d.value = StringUtils.toFloat(v);
            d.explainTitle = t;
            d.explain = explainInput.getText().toString();
            StatisticsRow r = new StatisticsRow(d);
            r.placeholder = false;
            // A row added while delete mode is on joins it, showing a check button like its
            // neighbours.
            r.selectable = isDeleteMode();
            // Rebuilding without placeholders and appending keeps real rows contiguous at the top,
            // ahead of any filler rows added back below.
            List<StatisticsRow> list = new ArrayList<>();
            for (StatisticsRow cell : cells) {
                if (!cell.placeholder) {
                    list.add(cell);
                }
            }
            list.add(r);
            cells = list;
            // pad the list with empty rows so it fills the visible area
            if (cells.size() < minRowCount) {
                // Padding starts at size. With 3 real rows and minRowCount 8, i
                // runs from 3 to 7 and adds 5 placeholders, giving 8 rows in total.
                int placeholders = cells.size();
                for (int i = placeholders; i < minRowCount; i++) {
                    cells.add(new StatisticsRow(new StatisticsCellData()));
                }
            }
        }
        // Rebinds the list in both paths, since either a row's fields or the whole list changed.
        adapter.notifyDataSetChanged();
        valueInput.setText("");
        titleInput.setText("");
        explainInput.setText("");
        hideKeyboard();
        valueInput.clearFocus();
        titleInput.clearFocus();
        explainInput.clearFocus();
        // Restores the normal 1px border on all inputs, replacing any error border left by an
        // earlier failed attempt.
        valueInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, ThemeColors.transparentColor));
        titleInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, ThemeColors.transparentColor));
        explainInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, ThemeColors.transparentColor));
        AppUiUtils.hideView(editorLayout);
        // Reset last so the next time the editor opens through the add button it adds rather than
        // edits.
        editingIndex = -1;
    }

    /**
     * Makes sure the edit button and list are visible after the list has been filled or shrunk.
     */
    private void resetControls() {
        AppUiUtils.showView(editButton);
        AppUiUtils.showView(recyclerView);
    }

    /**
     * Gives an input its normal border and two listeners: any text change switches to the focus
     * border, which also clears an error border set by saveCell, and focus changes toggle between
     * the focus border and the normal one.
     */
    private void setInputStyle(AppCompatEditText input) {
        input.setTextColor(ThemeColors.labelTextColor);
        input.setHintTextColor(ThemeColors.borderColor);
        input.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, ThemeColors.transparentColor));
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The focus border uses dpToPx(1) for its width while the normal border uses a raw
                // 1px, so focus also thickens the outline on dense screens.
                input.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.focusColor, ThemeColors.transparentColor));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    input.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(1), ThemeColors.focusColor, ThemeColors.transparentColor));
                } else {
                    input.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, ThemeColors.transparentColor));
                }
            }
        });
    }

    /**
     * Hides the soft keyboard through the application's current activity rather than this view's
     * context.
     */
    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(MindMapApplication.getCurrentActivity());
    }

    /**
     * First computes how many 28dp rows fit: with listHeight 300px and itemHeight 84px the int
     * division gives 3, and floor keeps 3. A node without statistics content gets only that many
     * placeholders; otherwise the stored rows are loaded, padded and the setting cells restored
     * from the stored content.
     */
    private void loadData() {
        this.minRowCount = Math.floor(listHeight / itemHeight);
        // This branch returns before notifyDataSetChanged and resetControls; the adapter attached
        // in buildViews reads the filled list when the RecyclerView first lays out.
        if (!node.value.isStatisticsContent()) {
            for (int i = 0; i < minRowCount; i++) {
                cells.add(new StatisticsRow(new StatisticsCellData()));
            }
            return;
        } else {
            // Stored rows are wrapped directly, so edits made in the panel change the same
            // StatisticsCellData objects held by the node's content.
            for (StatisticsCellData d2 : node.value.statisticsContent.cellsData) {
                StatisticsRow r = new StatisticsRow(d2);
                r.placeholder = false;
                cells.add(r);
            }
            if (cells.size() < minRowCount) {
                // Same padding rule as in saveCell. With 3 saved rows and minRowCount 4, i runs
                // from 3 to 3, so 1 placeholder is added.
                int placeholders = cells.size();

                for (int i = placeholders; i < minRowCount; i++) {
                    cells.add(new StatisticsRow(new StatisticsCellData()));
                }
            }

            // The shape is restored even when it has no icon; only the shape cell's icon then
            // keeps its default.
            this.selectedShape = node.value.statisticsContent.type;
            if (shapeIcons.containsKey(selectedShape)) {
                // The shape cell reuses its fontSize field to carry the icon resource id, the same
                // way buildViews seeds it.
                chapeCell.data.fontSize = shapeIcons.get(selectedShape);
            }
            // The size cell's borderWidth holds the chart radius. Title and explanation font sizes
            // are read from the first stored row because saveAndClose writes the same two sizes
            // into every row.
            sizeCell.data.borderWidth = node.value.statisticsContent.radius;
            titleSizeCell.data.borderWidth = node.value.statisticsContent.cellsData.get(0).explainTitleFontSize;
            explainSizeCell.data.borderWidth = node.value.statisticsContent.cellsData.get(0).explainFontSize;
            // Each cell redraws from its changed data only after updateState.
            sizeCell.updateState();
            titleSizeCell.updateState();
            explainSizeCell.updateState();
            chapeCell.updateState();
        }
        adapter.notifyDataSetChanged();
        resetControls();
    }

    /**
     * Lays out a header with an icon, title and complete button, then a body holding the edit, add
     * and cancel toolbar, the row list and five setting cells stacked below it. The editor overlay
     * is built midway, once bodyLayout exists.
     */
    private void buildViews() {
        int radius = AppUiUtils.dpToPx(4);
        setBackground(AppUiUtils.createStrokedRoundRect(radius, 0, 0, ThemeColors.backgroundColor));
        setElevation(AppUiUtils.dpToPx(3));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        headerLayout = new FrameLayout(getContext());
        headerLayout.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, 0, 0, ThemeColors.headerColor));
        // Lets child views draw beyond their own bounds.
        setClipChildren(false);
        addView(headerLayout, lp);

        LayoutParams lpIv = new LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
        lpIv.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        lpIv.leftMargin = AppUiUtils.dpToPx(10);
        ImageView cakeIv = new ImageView(getContext());
        cakeIv.setImageResource(R.mipmap.statistics_cakeshape_1);
        headerLayout.addView(cakeIv, lpIv);
        cakeIv.setElevation(AppUiUtils.dpToPx(4));

        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER;
        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        titleView.setTextColor(ThemeColors.primaryTextColor);
        titleView.setText(AppUiUtils.getString(R.string.Mind_Edit_Statistics_Label));

        headerLayout.addView(titleView, lp1);

        LayoutParams lp2 = new LayoutParams(AppUiUtils.dpToPx(50), LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp2.rightMargin = AppUiUtils.dpToPx(2);
        completeButton = new Button(getContext());
        completeButton.setText(AppUiUtils.getString(R.string.Global_Complete));
        completeButton.setTextColor(ThemeColors.primaryTextColor);
        completeButton.setTextSize(14);
        completeButton.setBackgroundColor(ThemeColors.transparentColor);
        headerLayout.addView(completeButton, lp2);
        completeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAndClose();
            }
        });

        LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The body begins directly under the 40dp header.
        lp3.topMargin = lp.height;
        bodyLayout = new FrameLayout(getContext());
        addView(bodyLayout, lp3);

        // Must come after bodyLayout is created, since the editor's cancel button takes its
        // context from bodyLayout.
        buildEditPanel();

        LayoutParams lp5 = new LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(24));
        lp5.leftMargin = AppUiUtils.dpToPx(10);
        lp5.topMargin = AppUiUtils.dpToPx(6);
        editButton = new Button(bodyLayout.getContext());
        editButton.setTextSize(12);
        editButton.setBackgroundColor(ThemeColors.transparentColor);
        Drawable d = AppUiUtils.getCachedDrawable(R.mipmap.mind_edit_icon);
        // The edit icon is drawn 12dp square: the 24dp button height minus 12dp.
        int wh = lp5.height - AppUiUtils.dpToPx(12);
        d.setBounds(0, 0, wh, wh);
        editButton.setCompoundDrawables(d, null, null, null);
        editButton.setTextColor(ThemeColors.primaryTextColor);
        editButton.setText(AppUiUtils.getString(R.string.Global_Edit));
        editButton.setGravity(Gravity.CENTER);
        editButton.setPadding(AppUiUtils.dpToPx(2 + 2), 0, 0, 0);
        bodyLayout.addView(editButton, lp5);
        // One button serves both steps: outside delete mode it enters it; inside, it deletes the
        // checked rows and restores its own label, which also ends delete mode as far as
        // isDeleteMode is concerned.
        editButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDeleteMode()) {
                    deleteSelected();
                    editButton.setText(AppUiUtils.getString(R.string.Global_Edit));
                    editButton.setTextColor(ThemeColors.primaryTextColor);
                } else {
                    enterDeleteMode();
                }
            }
        });


        LayoutParams lp51 = new LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(24));
        // The add button sits 10dp after the edit button: 10 + 60 + 10 = 80dp from the left.
        lp51.leftMargin = lp5.leftMargin + lp5.width + AppUiUtils.dpToPx(10);
        lp51.topMargin = AppUiUtils.dpToPx(6);
        addButton = new Button(bodyLayout.getContext());
        addButton.setTextSize(12);
        addButton.setBackground(AppUiUtils.createStrokedRoundRect(lp51.height / 2, 0, 0, ThemeColors.accentColor));
        Drawable d2 = AppUiUtils.getCachedDrawable(R.mipmap.add_icon);
        d2.setTint(ThemeColors.contrastColor(ThemeColors.backgroundColor));
        // The add icon is 16dp square: 24dp minus 8dp.
        int wh2 = lp51.height - AppUiUtils.dpToPx(8);
        d2.setBounds(0, 0, wh2, wh2);
        addButton.setCompoundDrawables(d2, null, null, null);
        addButton.setTextColor(ThemeColors.backgroundColor);
        addButton.setText(AppUiUtils.getString(R.string.Global_Add));
        addButton.setGravity(Gravity.CENTER);
        addButton.setPadding(AppUiUtils.dpToPx(6), 0, AppUiUtils.dpToPx(6), 0);
        bodyLayout.addView(addButton, lp51);
        addButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the editor in add mode; saveCell then appends instead of overwriting a
                // row.
                editingIndex = -1;
                AppUiUtils.showView(editorLayout);
            }
        });


        LayoutParams lp53 = new LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(24));
        lp53.gravity = Gravity.RIGHT;
        lp53.rightMargin = AppUiUtils.dpToPx(10);
        lp53.topMargin = lp5.topMargin;
        cancelButton = new Button(bodyLayout.getContext());
        cancelButton.setTextSize(12);
        cancelButton.setBackgroundColor(ThemeColors.transparentColor);
        cancelButton.setTextColor(ThemeColors.focusColor);
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        bodyLayout.addView(cancelButton, lp53);
        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDeleteMode();
            }
        });
        // Only visible while delete mode is on; enterDeleteMode shows it and exitDeleteMode and
        // deleteSelected hide it.
        cancelButton.setVisibility(View.GONE);

        // the list takes what is left after the toolbar and the five setting cells
        listHeight = containerSize.getHeight() - lp3.topMargin - lp5.height - lp5.topMargin - AppUiUtils.dpToPx(1) - cellHeight * 5 - AppUiUtils.dpToPx(20);
        // The listHeight computed just above leaves room for the header, toolbar, five setting
        // cells and spacing: with a 600dp container, 600 - 40 - 24 - 6 - 1 - 170 - 20 = 339dp. The
        // list is the container width minus 20dp.
        LayoutParams lp4 = new LayoutParams(containerSize.getWidth() - AppUiUtils.dpToPx(20), listHeight);
        lp4.gravity = Gravity.LEFT;
        // The list starts 24 + 6 + 8 = 38dp below the top of the body, under the toolbar.
        lp4.topMargin = lp5.height + lp5.topMargin + AppUiUtils.dpToPx(8);
        lp4.leftMargin = AppUiUtils.dpToPx(10);
        lp4.rightMargin = AppUiUtils.dpToPx(10);
        recyclerView = new RecyclerView(getContext());
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, ThemeColors.transparentColor));
        // The panel itself is the row callback, so taps, long presses and move buttons on rows
        // land in this class.
        adapter = new StatisticsCellAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);
        bodyLayout.addView(recyclerView, lp4);

        // Shape setting cell: its fontSize carries the current shape icon resource id, which
        // loadData and onSelected(StatisticsChapeType) later replace.
        NodeStyle styleData = new NodeStyle();
        styleData.textColor = 0;
        styleData.styleCategory = StylePanelType.TEXT;
        styleData.text = "展示类型";
        styleData.fontSize = R.mipmap.statistics_cakeshape_1;
        styleData.fontTag = "pt";
        styleData.borderWidth = 18;
        styleData.showTopLine = true;
        styleData.topLineFullWidth = false;
        styleData.showBottomLine = false;
        styleData.bottomLineFullWidth = false;
        LayoutParams lp6 = new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
        lp6.gravity = Gravity.LEFT;
        // The first setting cell sits 10dp under the list; each later cell's top is the previous
        // cell's top plus cellHeight, so they stack without gaps, all shifted 10dp left.
        lp6.topMargin = lp4.height + lp4.topMargin + AppUiUtils.dpToPx(10);
        lp6.leftMargin = -AppUiUtils.dpToPx(10);

        chapeCell = new TextArrowCell(getContext(), styleData);
        bodyLayout.addView(chapeCell, lp6);
        chapeCell.delegate = this;
        chapeCell.updateLineMargins();


        // Color scheme cell carries no value; tapping it opens the style panel through
        // onSelected(NodeStyle).
        NodeStyle data2 = new NodeStyle();
        data2.textColor = 0;
        data2.styleCategory = StylePanelType.TEXT;
        data2.text = "配色方案";
        data2.showTopLine = true;
        data2.topLineFullWidth = false;
        data2.showBottomLine = false;
        data2.bottomLineFullWidth = false;
        LayoutParams lp61 = new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
        lp61.gravity = Gravity.LEFT;
        lp61.topMargin = lp6.height + lp6.topMargin;
        lp61.leftMargin = -AppUiUtils.dpToPx(10);

        styleCell = new TextArrowCell(getContext(), data2);
        bodyLayout.addView(styleCell, lp61);
        styleCell.delegate = this;
        styleCell.updateLineMargins();

        // Chart size cell: borderWidth 80 is the starting radius within the 20 to 800 range, and
        // saveAndClose reads it back as content.radius.
        NodeStyle data3 = new NodeStyle();
        data3.textColor = 0;
        data3.styleCategory = StylePanelType.TEXTSIZE;
        data3.text = "展示大小";
        data3.fontTag = "pt";
        data3.borderWidth = 80;
        data3.sizeRange = new int[]{20, 800};
        data3.showTopLine = true;
        data3.topLineFullWidth = false;
        data3.showBottomLine = false;
        data3.bottomLineFullWidth = false;
        LayoutParams lp7 = new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight);
        lp7.gravity = Gravity.LEFT;
        lp7.topMargin = lp61.height + lp61.topMargin;
        lp7.leftMargin = -AppUiUtils.dpToPx(10);

        sizeCell = new TextArrowCell(getContext(), data3);
        bodyLayout.addView(sizeCell, lp7);
        sizeCell.delegate = this;
        sizeCell.updateLineMargins();

        // Title size cell: its borderWidth is copied into every real row's explainTitleFontSize on
        // save.
        NodeStyle styleData39 = new NodeStyle();
        styleData39.textColor = 1;
        styleData39.styleCategory = StylePanelType.TEXTSIZE;
        styleData39.text = "标题大小";
        styleData39.fontTag = "pt";
        styleData39.borderWidth =20;
        styleData39.showTopLine = true;
        styleData39.topLineFullWidth = false;
        styleData39.showBottomLine = false;
        styleData39.bottomLineFullWidth = false;
        LayoutParams lp69 = new LayoutParams(lp6.width, cellHeight);
        lp69.gravity = Gravity.LEFT;
        lp69.topMargin = lp7.height + lp7.topMargin;
        lp69.leftMargin = lp6.leftMargin;

        titleSizeCell = new TextArrowCell(getContext(), styleData39);
        bodyLayout.addView(titleSizeCell, lp69);
        titleSizeCell.delegate = this;
        titleSizeCell.updateLineMargins();


        // Explanation size cell, the only one of the five that draws a bottom line, closing the
        // stack; its borderWidth becomes each row's explainFontSize on save.
        NodeStyle sizeStyleData0 = new NodeStyle();
        sizeStyleData0.textColor = 2;
        sizeStyleData0.styleCategory = StylePanelType.TEXTSIZE;
        sizeStyleData0.text = "解释大小";
        sizeStyleData0.fontTag = "pt";
        sizeStyleData0.borderWidth = 18;
        sizeStyleData0.showTopLine = true;
        sizeStyleData0.topLineFullWidth = false;
        sizeStyleData0.showBottomLine = true;
        sizeStyleData0.bottomLineFullWidth = false;
        LayoutParams lp71 = new LayoutParams(lp6.width, cellHeight);
        lp71.gravity = Gravity.LEFT;
        lp71.topMargin = lp69.height + lp69.topMargin;
        lp71.leftMargin = lp6.leftMargin;

        explainSizeCell = new TextArrowCell(getContext(), sizeStyleData0);
        bodyLayout.addView(explainSizeCell, lp71);
        explainSizeCell.delegate = this;
        explainSizeCell.updateLineMargins();

        // Tapping any uncovered part of the panel dismisses the keyboard.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Hides the keyboard first so it does not cover the color panel that opens over the body.
        colorSwatch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                showColorPanel();
            }
        });
    }

    /**
     * The mode is read back from the edit button's label, compared with the localized delete
     * string, so the label and the mode cannot drift apart.
     */
    private boolean isDeleteMode() {
        return editButton.getText().toString().equals(AppUiUtils.getString(R.string.Global_Delete));
    }

    /**
     * Leaves delete mode without removing anything: selection flags and checks are cleared on
     * every row, the cancel button hides and the edit label returns.
     */
    private void exitDeleteMode() {
        for (StatisticsRow cell : cells) {
            cell.selectable = false;
            cell.checked = false;
        }
        adapter.notifyDataSetChanged();
        cancelButton.setVisibility(View.GONE);

        editButton.setText(AppUiUtils.getString(R.string.Global_Edit));
        editButton.setTextColor(ThemeColors.primaryTextColor);
    }

    /**
     * Writes the panel's state back into the node: only real rows are kept, each receives the two
     * global font sizes and has lineColor set to its color, and the shape and radius are stored.
     * It then notifies changeListener, removes the panel from its parent and drops the color and
     * shape panels' delegate links.
     */
    private void saveAndClose() {
        hideKeyboard();
        StatisticsContent content = null;
        // An empty node gets fresh content; otherwise the existing content object is reused and
        // changed in place. If the node is not empty but holds no statistics content, content
        // stays null and the write-back and notification are skipped.
        if (node.isEmpty()) {
            content = new StatisticsContent();
        } else {
            content = node.value.statisticsContent;
        }
        if (content != null) {
            ArrayList<StatisticsCellData> list = new ArrayList<>();
            for (StatisticsRow cell : cells) {
                if (!cell.placeholder) {
                    // Cast to int, dropping any fraction the cell's borderWidth may hold.
                    cell.data.explainTitleFontSize = (int) titleSizeCell.data.borderWidth;
                    cell.data.explainFontSize = (int) explainSizeCell.data.borderWidth;
                    cell.data.lineColor = cell.data.color;
                    list.add(cell.data);
                }
            }
            content.type = this.selectedShape;
            content.cellsData = list;
            content.radius = (int)sizeCell.data.borderWidth;
            node.value.statisticsContent = content;
            if (changeListener != null) {
                changeListener.onStatisticChange(node);
            }
        }
        // The parent is cast to FrameLayout, so the panel must be hosted in one.
        if (getParent() != null) {
            ((FrameLayout) getParent()).removeView(this);
        }
        if (colorPanel != null) {
            colorPanel.delegate = null;
            colorPanel = null;
        }
        if (shapePanel != null) {
            shapePanel.delegate = null;
            shapePanel = null;
        }
    }

    /**
     * Splits cells into checked rows, which are dropped, and unchecked rows, which stay with
     * selection turned off. No placeholder padding is added back, so the list can end up shorter
     * than minRowCount. The caller resets the edit button label afterwards.
     */
    private void deleteSelected() {
        List<StatisticsRow> deleted = new ArrayList<>();
        List<StatisticsRow> newList = new ArrayList<>();
        for (StatisticsRow cell : cells) {
            if (cell.checked) {
                deleted.add(cell);
            } else {
                cell.selectable = false;
                newList.add(cell);
            }
        }
        cancelButton.setVisibility(View.GONE);
        cells = newList;
        adapter.notifyDataSetChanged();
        resetControls();
    }

    /**
     * Ignored in delete mode, where the row view toggles its own check instead. Otherwise the
     * tapped row is found by identity, its position becomes editingIndex and its fields fill the
     * editor.
     */
    @Override
    public void onClick(StatisticsRow cell) {
        if (isDeleteMode()) {

            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            StatisticsRow r = cells.get(i);
            if (r != cell) {
                continue;
            }
            editingIndex = i;
            // Appending to an empty string turns the number into text, so a value of 12 shows as
            // 12.0.
            valueInput.setText(r.data.value+"");
            selectedColor = r.data.color;
            colorSwatch.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, selectedColor));
            titleInput.setText(r.data.explainTitle);
            explainInput.setText(r.data.explain);
            AppUiUtils.showView(editorLayout);
            break;
        }
    }

    /**
     * Only the pending color and the swatch change; no row is touched until saveCell runs.
     */
    @Override
    public void onColorSelected(int color, ColorTargetType tartet) {
        selectedColor = color;
        colorSwatch.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, color));
    }

    /**
     * Works on real rows only and does nothing with fewer than two. The row swaps with its lower
     * neighbour and the last row swaps with the first: for A, B, C, moving C down gives C, B, A.
     * cells is then replaced by this list, so filler rows are dropped.
     */
    @Override
    public void onDownClick(StatisticsRow cell) {
        List<StatisticsRow> list = new ArrayList<>();
        for (StatisticsRow r : cells) {
            if (!r.placeholder) {
                list.add(r);
            }
        }
        if (list.size() <= 1) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != cell) {
                continue;
            }
            // the last row wraps around to the top
            int targetIndex = i < list.size() - 1 ? i + 1 : 0;
            Collections.swap(list, i, targetIndex);
            cells = list;
            adapter.notifyDataSetChanged();
            break;
        }
    }

    /**
     * A long press on a real row switches to delete mode; repeated long presses while already in
     * it change nothing.
     */
    @Override
    public void onLongClick(StatisticsRow cell) {
        if (!isDeleteMode()) {
            enterDeleteMode();
        }

    }

    /**
     * The chosen shape is stored even when it has no icon; the shape cell is redrawn only when an
     * icon exists.
     */
    @Override
    public void onSelected(StatisticsChapeType type) {
        selectedShape = type;
        if (shapeIcons.containsKey(selectedShape)) {
            chapeCell.data.fontSize = shapeIcons.get(selectedShape);
            chapeCell.updateState();
        }
    }

    /**
     * Mirror of onDownClick: the row swaps with its upper neighbour and the first row swaps with
     * the last, so for A, B, C moving A up gives C, B, A. Filler rows are dropped the same way.
     */
    @Override
    public void onUpClick(StatisticsRow cell) {
        List<StatisticsRow> list = new ArrayList<>();
        for (StatisticsRow r : cells) {
            if (!r.placeholder) {
                list.add(r);
            }
        }
        if (list.size() <= 1) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != cell) {
                continue;
            }
            // the first row wraps around to the bottom
            int targetIndex = i > 0 ? i - 1 : list.size() - 1;
            Collections.swap(list, i, targetIndex);
            cells = list;
            adapter.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public void onCloseStatisticsPanel() {

    }

    /**
     * Colors cycle over all rows, placeholders included: with 3 scheme colors and 5 rows, rows 3
     * and 4 get colors[0] and colors[1]. Fill and line color are set together.
     */
    @Override
    public void onSelected(StatisticsStyleType type) {
        if (cells.isEmpty()) {
            return;
        }
        int[] colors = new StatisticsStyleColors().getColors(type);
        int len = colors.length;
        for (int i = 0; i < cells.size(); i++) {
            StatisticsRow row = cells.get(i);
            int c = colors[i % len];
            row.data.color = c;
            row.data.lineColor = c;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Cells are matched by the identity of their data objects; only the shape and color scheme
     * cells open a sub-panel here, and taps on other cells do nothing in this method.
     */
    @Override
    public void onSelected(NodeStyle data) {
        if (data == chapeCell.data) {
            showShapePanel();
        } else if (data == styleCell.data) {
            showStylePanel();
        }
    }

    @Override
    public void onCloseColorPanel() {

    }

    /**
     * Pairs one StatisticsCellData with list state. Every row starts as a placeholder, and callers
     * clear that flag for rows holding real data.
     */
    class StatisticsRow {
        // true for an empty filler row
        boolean placeholder;
        /**
         * When set, the row shows a check button in place of its value, and a tap toggles checked
         * instead of opening the editor.
         */
        boolean selectable;
        /**
         * Marks the row for removal by deleteSelected; cleared by exitDeleteMode.
         */
        boolean checked;
        StatisticsCellData data;

        public StatisticsRow(StatisticsCellData data) {
            placeholder = true;
            selectable = false;
            checked = false;
            this.data = data;
        }
    }

    /**
     * One list row view, built once and rebound to different rows by bind. Taps on the row go to
     * the panel callback unless the row is selectable, in which case the row toggles its own
     * check.
     */
    class StatisticsListCell extends FrameLayout implements OnClickListener, OnLongClickListener {
        private StatisticsRow row;
        private TextView valueView;
        private FrameLayout colorView;
        private TextView titleView;
        private TextView explainView;
        private MindButton upButton;
        private MindButton downButton;
        private MindButton checkButton;
        private StatisticsListCellViewCallback callback;
        /**
         * Full row width, used only to size the explanation view to the space left over.
         */
        private final int width;

        public StatisticsListCell(@NonNull Context context, int w, StatisticsListCellViewCallback callback) {
            super(context);
            this.callback = callback;
            this.width = w;
            buildLayout();
        }

        private void buildLayout() {
            LayoutParams lp = new LayoutParams(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.leftMargin = AppUiUtils.dpToPx(10);
            checkButton = new MindButton(getContext());
            checkButton.setScaleType(ImageView.ScaleType.FIT_XY);
            checkButton.setPadding(AppUiUtils.dpToPx(0));
            checkButton.applyBackground(lp.height / 2, 1, ThemeColors.checkBorderColor, ThemeColors.transparentColor);
            addView(checkButton, lp);
            checkButton.setVisibility(View.GONE);

            valueView = new TextView(getContext());
            valueView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            valueView.setTextColor(ThemeColors.primaryTextColor);
            valueView.setLines(1);
            valueView.setMaxLines(1);
            valueView.setSingleLine(true);
            LayoutParams lp2 = new LayoutParams(AppUiUtils.dpToPx(3 + 31), LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER_VERTICAL;
            lp2.leftMargin = AppUiUtils.dpToPx(2 + 2);
            addView(valueView, lp2);

            LayoutParams lp3 = new LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(20));
            lp3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // The color box starts after the value view: 4 + 34 + 10 = 48dp from the left.
            lp3.leftMargin = lp2.leftMargin + lp2.width + AppUiUtils.dpToPx(10);
            colorView = new FrameLayout(getContext());
            colorView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 0, ThemeColors.borderColor, ThemeColors.transparentColor));
            addView(colorView, lp3);

            LayoutParams lp4 = new LayoutParams(AppUiUtils.dpToPx(80), AppUiUtils.dpToPx(28));
            // The title starts 48 + 30 + 10 = 88dp from the left.
            lp4.leftMargin = lp3.leftMargin + lp3.width + AppUiUtils.dpToPx(10);
            lp4.topMargin = AppUiUtils.dpToPx(6);
            titleView = new TextView(getContext());
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            titleView.setTextColor(ThemeColors.primaryTextColor);
            titleView.setPadding(AppUiUtils.dpToPx(3 + 3), 0, 0, 0);
            titleView.setMaxLines(1);
            titleView.setLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(true);
            titleView.setLineSpacing(AppUiUtils.dpToPx(3), 1.f);
            titleView.setHint(AppUiUtils.getString(R.string.Mind_Edit_Title));
            addView(titleView, lp4);

            LayoutParams lp6 = new LayoutParams(AppUiUtils.dpToPx(28), AppUiUtils.dpToPx(28));
            lp6.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            lp6.rightMargin = AppUiUtils.dpToPx(5);
            upButton = new MindButton(getContext());
            upButton.setImageResource(R.mipmap.up_move_icon);
            upButton.setScaleType(ImageView.ScaleType.FIT_XY);
            upButton.setPadding(AppUiUtils.dpToPx(6 + 2));
            upButton.setBackground(AppUiUtils.createStrokedRoundRect(lp6.height / 2, 0, 0, ThemeColors.transparentColor));
            addView(upButton, lp6);
            upButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveUp(v);
                }
            });

            LayoutParams lp7 = new LayoutParams(AppUiUtils.dpToPx(28), AppUiUtils.dpToPx(28));
            lp7.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // The down button sits left of the up button: right margin 5 + 28 = 33dp.
            lp7.rightMargin = lp6.rightMargin + lp6.width + AppUiUtils.dpToPx(0);
            downButton = new MindButton(getContext());
            downButton.setImageResource(R.mipmap.down_move_icon);
            downButton.setScaleType(ImageView.ScaleType.FIT_XY);
            downButton.setPadding(AppUiUtils.dpToPx(6 + 2));
            downButton.setBackground(AppUiUtils.createStrokedRoundRect(lp7.height / 2, 0, 0, ThemeColors.transparentColor));
            addView(downButton, lp7);
            downButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveDown(v);
                }
            });

            // The explanation fills the gap between title and down button. For a 340dp row, w =
            // 340 - 88 - 80 - 33 - 28 - 20 = 91dp starting at 178dp, ending at 269dp, 10dp before
            // the down button at 279dp.
            final int w = width - lp4.leftMargin - lp4.width - lp7.rightMargin - lp7.width - AppUiUtils.dpToPx(20);
            LayoutParams lp5 = new LayoutParams(w, AppUiUtils.dpToPx(28));
            lp5.leftMargin = lp4.leftMargin + lp4.width + AppUiUtils.dpToPx(10);
            lp5.topMargin = AppUiUtils.dpToPx(6);
            explainView = new TextView(getContext());
            explainView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            explainView.setTextColor(ThemeColors.primaryTextColor);
            explainView.setHintTextColor(ThemeColors.borderColor);
            explainView.setPadding(AppUiUtils.dpToPx(3 + 3), 0, 0, 0);
            explainView.setMaxLines(1);
            explainView.setLines(1);
            explainView.setEllipsize(TextUtils.TruncateAt.END);
            explainView.setSingleLine(true);
            explainView.setLineSpacing(AppUiUtils.dpToPx(3), 1.f);
            explainView.setHint(AppUiUtils.getString(R.string.Mind_Edit_Details));
            addView(explainView, lp5);

            // Check button, value view and the row itself share one click and one long-click
            // handler; title and explanation views have no listener, so taps on them reach the
            // row.
            checkButton.setOnClickListener(this);
            valueView.setOnClickListener(this);
            this.setOnClickListener(this);

            checkButton.setOnLongClickListener(this);
            valueView.setOnLongClickListener(this);
            this.setOnLongClickListener(this);
        }

        /**
         * Placeholder rows never move; only real rows are reported.
         */
        private void moveDown(View v) {
            if (callback != null && !row.placeholder) {
                callback.onDownClick(row);
            }
        }

        private void moveUp(View v) {
            if (callback != null && !row.placeholder) {
                callback.onUpClick(row);
            }
        }

        /**
         * In selection mode the check button replaces the value: checked shows the tinted selected
         * icon without a border, unchecked shows an empty bordered circle. The value view's margin
         * becomes 10 + 16 + 10 = 36dp while the check button shows, else 10dp.
         */
        private void updateSelectionMode() {
            LayoutParams lp1 = (LayoutParams) checkButton.getLayoutParams();
            LayoutParams lp2 = (LayoutParams) valueView.getLayoutParams();
            if (row.selectable) {
                AppUiUtils.hideView(valueView);
                AppUiUtils.showView(checkButton);
                if (row.checked) {
                    checkButton.setImageResource(R.mipmap.selected_icon);
                    checkButton.setImageTintList(ColorStateList.valueOf(ThemeColors.contrastColor(ThemeColors.accentColor)));
                    checkButton.applyBackground(lp1.height / 2, 0, ThemeColors.checkBorderColor, ThemeColors.transparentColor);
                } else {
                    checkButton.setImageDrawable(null);
                    checkButton.applyBackground(lp1.height / 2, 1, ThemeColors.checkBorderColor, ThemeColors.transparentColor);
                }
                lp2.leftMargin = lp1.leftMargin + lp1.width + AppUiUtils.dpToPx(10);
            } else {
                AppUiUtils.showView(valueView);
                AppUiUtils.hideView(checkButton);
                lp2.leftMargin = AppUiUtils.dpToPx(10);
            }
        }

        /**
         * Because views are recycled, each branch sets the visibility of every child: placeholders
         * hide all seven, real rows show six and let updateSelectionMode settle the value view and
         * check button.
         */
        public void bind(StatisticsRow cell) {
            this.row = cell;
            if (row.placeholder) {
                AppUiUtils.hideView(valueView);
                AppUiUtils.hideView(colorView);
                AppUiUtils.hideView(titleView);
                AppUiUtils.hideView(explainView);
                AppUiUtils.hideView(upButton);
                AppUiUtils.hideView(downButton);
                AppUiUtils.hideView(checkButton);
            } else {
                AppUiUtils.showView(valueView);
                AppUiUtils.showView(colorView);
                AppUiUtils.showView(titleView);
                AppUiUtils.showView(explainView);
                AppUiUtils.showView(upButton);
                AppUiUtils.showView(downButton);
                // Same number-to-text conversion as the editor, so 12 appears as 12.0.
                valueView.setText(row.data.value + "");
                titleView.setText(row.data.explainTitle);
                explainView.setText(row.data.explain);
                colorView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.borderColor, row.data.color));
                updateSelectionMode();
            }
        }

        /**
         * The check is flipped on the shared row object and only this view is redrawn, so
         * deleteSelected later sees the flag without a rebind.
         */
        @Override
        public void onClick(View v) {
            if (row.selectable) {
                row.checked = !row.checked;
                updateSelectionMode();
            } else {
                if (callback != null && !row.placeholder) {
                    callback.onClick(row);
                }
            }
        }

        /**
         * Returns false, leaving the long press unconsumed, so the touch can still end in a click.
         */
        @Override
        public boolean onLongClick(View v) {
            if (callback != null && !row.placeholder) {
                callback.onLongClick(row);
            }
            return false;
        }
    }


    /**
     * Reads the enclosing panel's cells field on every call, so replacing that list followed by
     * notifyDataSetChanged is enough to show the new rows.
     */
    public class StatisticsCellAdapter extends RecyclerView.Adapter<StatisticsCellAdapter.CellViewHolder> {
        private Context context;
        private StatisticsListCellViewCallback callback;

        public StatisticsCellAdapter(Context context, StatisticsListCellViewCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onBindViewHolder(CellViewHolder holder, int position) {
            StatisticsRow cell = cells.get(position);
            holder.cellView.bind(cell);
        }

        @Override
        public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is as wide as the list: container width minus 20dp.
            StatisticsListCell cell = new StatisticsListCell(context, containerSize.getWidth() - AppUiUtils.dpToPx(20), callback);
            // Fixed 28dp height, the same as itemHeight, which loadData uses to work out how many
            // rows fit.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(28));
            cell.setLayoutParams(lp);
            return new CellViewHolder(cell);
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }

        class CellViewHolder extends RecyclerView.ViewHolder {
            StatisticsListCell cellView;

            public CellViewHolder(StatisticsListCell itemView) {
                super(itemView);
                this.cellView = itemView;
            }
        }
    }
}
