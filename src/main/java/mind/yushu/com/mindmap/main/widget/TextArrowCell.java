/*
 * Renders one row of a style panel from a shared NodeStyle and writes the user's edits back into
 * that same object. The constructor builds every child view once in initViews, then updateState
 * picks which views to show and how to place them from data.styleCategory. The switches, the +/-
 * buttons, the seek bar and a tap on the row all change data (a tap changes nothing) and then pass
 * the same instance to delegate.onSelected. setDarkColor, updateLineMargins, setTitleStyle and
 * setLineColor restyle the views already built and are called separately by the owner;
 * setDarkColor reads data.enabled and data.styleCategory, so it has to run again after either one
 * changes.
 */
package mind.yushu.com.mindmap.main.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.mindmap.style.NodeStyle;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindNodeBackgroundView;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class TextArrowCell extends FrameLayout implements View.OnClickListener {

    // 数据源
    public final NodeStyle data;
    /**
     * Receives onSelected(data) after each edit. Only the row tap and the switch handlers check it
     * for null, so it must be assigned before the user can press +/- or drag the seek bar.
     */
    public TextArrowCellDelegate delegate;
    /**
     * Small node-shape preview inside valueContainer. It draws from its own MindElementData, whose
     * shape applyShapeState sets from data.shapeType.
     */
    private MindNodeBackgroundView backgroundPreview;

    // 左边文本
    private TextView titleView;
    // New标签
    private TextView newBadge;
    //左下状态
    private TextView statusView;
    // 右侧箭头
    private ImageView arrowIcon;
    // 右侧文本
    private TextView textValue;
    // 右侧数值
    private TextView valueText;

    private ImageView icon;
    private FrameLayout valueContainer; //所有非switch的右侧点击按钮
    /**
     * On the far right for SELECT, TWO_SELECT and COLOR_SELECT rows; in COLOR_SELECT it moves left
     * of the colour swatch.
     */
    private Switch firstSwitch;
    /**
     * Shown only for TWO_SELECT, placed to the left of firstSwitch; it saves into
     * data.secondChecked.
     */
    private Switch secondSwitch;
    /**
     * Pill-shaped track that holds cutButton on its left and addButton on its right; it is placed
     * inside valueContainer.
     */
    private FrameLayout buttonContainer;
    private MindButton addButton, cutButton;
    private TextView progressText;

    /**
     * Divider drawn along the top edge (Gravity.TOP); rightLine is the one along the bottom edge.
     */
    private View leftLine;
    private View rightLine;
    /**
     * Inflated layout that holds seekBar; it stays hidden except in CHANGE_SIZE rows.
     */
    private View seekBarView;
    private SeekBar seekBar;

    /**
     * The cell keeps a reference to the caller's NodeStyle, so every edit made here is visible to
     * whoever holds that object. initViews must run first because updateState only toggles and
     * re-places views that initViews creates.
     */
    public TextArrowCell(@NonNull Context context, NodeStyle data) {
        super(context);
        this.data = data;

        initViews();
        updateState();
    }

    private LayoutParams createParams(int w, int h) {
        return new LayoutParams(w, h);
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));

        newBadge = new TextView(getContext());
        newBadge.getPaint().setTextSize(AppUiUtils.dpToPx(10));

        progressText = new TextView(getContext());
        progressText.getPaint().setTextSize(AppUiUtils.dpToPx(14));

        statusView = new TextView(getContext());
        statusView.getPaint().setTextSize(AppUiUtils.dpToPx(10));

        arrowIcon = new ImageView(getContext());

        valueContainer = new FrameLayout(getContext());

        leftLine = new View(getContext());
        rightLine = new View(getContext());

        icon = new ImageView(getContext());

        // The preview starts as an empty 24x16 dp node with the cell fill, a 1 px dark border and
        // its original shape; applyShapeState later replaces the shape.
        MindElementData nodeShapeData = MindElementData.emptyMindNode();
        nodeShapeData.height = AppUiUtils.dpToPx(16);
        nodeShapeData.width = AppUiUtils.dpToPx(24);
        //底色
        nodeShapeData.backgroundColor = ThemeColors.cellFillColor;
        nodeShapeData.borderWidth = 1;
        nodeShapeData.borderColor = ThemeColors.darkFillColor;
        //形状类型
        nodeShapeData.mindElementShape = nodeShapeData.mindElementOriginalShape;

        backgroundPreview = new MindNodeBackgroundView(getContext(), nodeShapeData);

        buttonContainer = new FrameLayout(getContext());
        addButton = new MindButton(getContext());
        cutButton = new MindButton(getContext());

        valueText = new TextView(getContext());
        valueText.getPaint().setTextSize(AppUiUtils.dpToPx(12));

        textValue = new TextView(getContext());
        textValue.getPaint().setTextSize(AppUiUtils.dpToPx(12));

        // A subtitle lifts the title 5 dp through its bottom margin and shows statusView along the
        // bottom edge; with no subtitle both stay at their plain layout.
        boolean flagDesc = !StringUtils.isEmpty(data.subtitle);

        // 普通开关
        firstSwitch = new Switch(getContext());
        firstSwitch.setSwitchTextAppearance(getContext(), R.style.switch_text_color_white);
        // With no label text the switch shows no text. With a label, the same string is used for
        // the on and the off state, so the label does not change when toggled.
        if (StringUtils.isEmpty(data.firstSwitchText)) {
            firstSwitch.setShowText(false);
        } else {
            firstSwitch.setTextOn(data.firstSwitchText);
            firstSwitch.setTextOff(data.firstSwitchText);
            firstSwitch.setShowText(true);
        }

        secondSwitch = new Switch(getContext());
        secondSwitch.setSwitchTextAppearance(getContext(), R.style.switch_text_color_white);
        if (StringUtils.isEmpty(data.secondSwitchText)) {
            secondSwitch.setShowText(false);
        } else {
            secondSwitch.setTextOn(data.secondSwitchText);
            secondSwitch.setTextOff(data.secondSwitchText);
            secondSwitch.setShowText(true);
        }

        // The seek bar is 120 dp wide and 20 dp from the right edge, and is hidden until
        // updateState meets a CHANGE_SIZE row.
        seekBarView = (FrameLayout) inflate(getContext(), R.layout.layout_mind_style_seekbar, null);
        LayoutParams nodeEditParams = new LayoutParams(AppUiUtils.dpToPx(120), ViewGroup.LayoutParams.WRAP_CONTENT);
        nodeEditParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        nodeEditParams.rightMargin = AppUiUtils.dpToPx(20);
        nodeEditParams.topMargin = AppUiUtils.dpToPx(0);
        nodeEditParams.bottomMargin = AppUiUtils.dpToPx(0);
        this.addView(seekBarView, nodeEditParams);
        AppUiUtils.hideView(seekBarView);

        seekBar = seekBarView.findViewById(R.id.seekbar_progress);
        // The bar's maximum is the upper bound sizeRange[1] and it starts at sizeRange[0];
        // updateState later sets it to data.borderWidth for CHANGE_SIZE rows.
        seekBar.setMax(data.sizeRange[1]);
        seekBar.setProgress(data.sizeRange[0]);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls return here, so only user drags write
                // borderWidth. This also compares the float borderWidth with the int progress.
                if (!fromUser || data.borderWidth == progress) {
                    return;
                }
                data.borderWidth = progress;

                // The label shows the integer progress, for example "12", which matches the value
                // just stored in borderWidth.
                progressText.setText(progress + "");

                delegate.onSelected(data);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        LayoutParams nodeEditShapeParams = getFrameParams();
        nodeEditShapeParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        // Puts the number just left of the seek bar: 20 dp margin + 120 dp bar + 10 dp gap gives a
        // right margin of 150 dp.
        nodeEditShapeParams.rightMargin = nodeEditParams.rightMargin + nodeEditParams.width + AppUiUtils.dpToPx(10);

        this.addView(progressText, nodeEditShapeParams);
        progressText.setText(data.sizeRange[0] + "");

        LayoutParams topTextParams = getFrameParams();
        topTextParams.leftMargin = AppUiUtils.dpToPx(20);
        topTextParams.bottomMargin = flagDesc ? AppUiUtils.dpToPx(5) : 0;
        topTextParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(titleView, topTextParams);

        // Measures the title at size 14, the same size the title paint uses, so the New badge can
        // sit just after the text.
        Size size = MindElementCalculation.caluleText(data.text, 14, false);

        LayoutParams newBadgeParams = getFrameParams();
        // Badge left edge = 20 dp title margin + measured title width + 10 dp gap. If the title
        // changes without a rebuild, the badge keeps the old offset.
        newBadgeParams.leftMargin = AppUiUtils.dpToPx(20) + size.getWidth() + AppUiUtils.dpToPx(10);
        newBadgeParams.width = AppUiUtils.dpToPx(32);
        newBadgeParams.height = AppUiUtils.dpToPx(14);
        // Shares the title's bottom margin so the badge stays level with the title when a subtitle
        // lifts it.
        newBadgeParams.bottomMargin = topTextParams.bottomMargin;
        newBadgeParams.gravity = Gravity.CENTER_VERTICAL;
        newBadge.setTextAlignment(newBadge.TEXT_ALIGNMENT_CENTER);
        this.addView(newBadge, newBadgeParams);
        newBadge.setText("New");
        int newColor = ThemeColors.resolveColor(ThemeColors.badgeColor);
        // A 7 dp radius on a 14 dp tall badge rounds both ends fully into a pill, filled with the
        // resolved badge colour and drawn with no stroke.
        Drawable backDrawable = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(7), 0, 0, newColor);
        newBadge.setBackground(backDrawable);

        LayoutParams bottomTextParams = getFrameParams();
        bottomTextParams.leftMargin = AppUiUtils.dpToPx(20);
        bottomTextParams.bottomMargin = AppUiUtils.dpToPx(2);
        bottomTextParams.gravity = Gravity.BOTTOM;
        statusView.setVisibility(flagDesc ? VISIBLE : GONE);
        this.addView(statusView, bottomTextParams);
        statusView.setText(data.subtitle);

        arrowIcon.setImageResource(R.mipmap.indecator_right_gray);
        LayoutParams arrowParams = createParams(
                AppUiUtils.dpToPx(8),
                AppUiUtils.dpToPx(17)
        );
        arrowParams.rightMargin = AppUiUtils.dpToPx(20);
        arrowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        this.addView(arrowIcon, arrowParams);


        LayoutParams iconParams = createParams(
                AppUiUtils.dpToPx(18),
                AppUiUtils.dpToPx(18)
        );
        // The icon sits 35 dp from the right, clear of the 8 dp arrow at 20 dp. It is hidden until
        // a TEXT or TEXT_SELECT row supplies a resource.
        iconParams.rightMargin = AppUiUtils.dpToPx(35);
        iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        this.addView(icon, iconParams);
        AppUiUtils.hideView(icon);


        LayoutParams containerParams = createParams(
                AppUiUtils.dpToPx(130),
                AppUiUtils.dpToPx(24)
        );
        // 130 x 24 dp by default, 42 dp from the right so it ends before the arrow; updateState
        // and the apply methods resize or move it for each category.
        containerParams.rightMargin = AppUiUtils.dpToPx(42);
        containerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(valueContainer, containerParams);

        LayoutParams leftLineParams = createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        );
        leftLineParams.leftMargin = 0;
        leftLineParams.topMargin = 0;
        leftLineParams.gravity = Gravity.TOP;
        addView(leftLine, leftLineParams);

        LayoutParams rightLineParams = createParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        );
        rightLineParams.leftMargin = 0;
        rightLineParams.topMargin = 0;
        rightLineParams.gravity = Gravity.BOTTOM;
        addView(rightLine, rightLineParams);

        LayoutParams shapeParams = createParams(
                AppUiUtils.dpToPx(26),
                AppUiUtils.dpToPx(16)
        );
        shapeParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        valueContainer.addView(backgroundPreview, shapeParams);

        valueContainer.setClipChildren(false);

        LayoutParams buttonContainerParams = createParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(22));
        buttonContainerParams.rightMargin = 0;
        buttonContainerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        valueContainer.addView(buttonContainer, buttonContainerParams);
        // A corner radius of half the 22 dp height makes the track a pill with a 1 px light
        // stroke; setDarkColor rebuilds this background for each theme.
        buttonContainer.setBackground(
                AppUiUtils.createStrokedRoundRect(buttonContainer.getLayoutParams().height / 2,
                        1,
                        ThemeColors.lightStrokeColor,
                        ThemeColors.lightColor
                )
        );

        LayoutParams addButtonParams = createParams(AppUiUtils.dpToPx(24), AppUiUtils.dpToPx(24));
        addButtonParams.rightMargin = 0;
        addButtonParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addButton.setImageResource(R.mipmap.add_icon);
        // A radius of half the 24 dp size turns the add button's background into a circle;
        // cutButton uses the same settings below.
        addButton.applyBackground(addButtonParams.height / 2,
                0,
                ThemeColors.darkBackgroundColor,
                ThemeColors.cellFillColor);
        addButton.setScaleType(ImageView.ScaleType.FIT_XY);
        addButton.setPadding(AppUiUtils.dpToPx(6));
        buttonContainer.addView(addButton, addButtonParams);
        // Each press steps data.borderWidth once, clamps it to the category's range and reports
        // the change.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseValue();
            }
        });

        LayoutParams cutButtonParams = createParams(AppUiUtils.dpToPx(24), AppUiUtils.dpToPx(24));
        cutButtonParams.leftMargin = 0;
        cutButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        cutButton.setImageResource(R.mipmap.cut_icon);
        cutButton.setScaleType(ImageView.ScaleType.FIT_XY);
        cutButton.setPadding(AppUiUtils.dpToPx(6));
        cutButton.applyBackground(cutButtonParams.height / 2,
                0,
                ThemeColors.darkBackgroundColor,
                ThemeColors.cellFillColor);
        buttonContainer.addView(cutButton, cutButtonParams);
        cutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseValue();
            }
        });

        LayoutParams textParams = getFrameParams();
        // Keeps the tag text clear of the button track: 0 margin + 60 dp track + 5 dp gap gives 65
        // dp from the container's right edge.
        textParams.rightMargin = buttonContainerParams.rightMargin
                + buttonContainerParams.width
                + AppUiUtils.dpToPx(5);
        textParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        valueContainer.addView(textValue, textParams);

        LayoutParams valueParams = getFrameParams();
        // The numeric value sits 14 dp further left than the tag, at 79 dp from the container's
        // right edge.
        valueParams.rightMargin = textParams.rightMargin + AppUiUtils.dpToPx(14);
        valueParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        valueContainer.addView(valueText, valueParams);

        // The first switch is 50 x 20 dp and 20 dp from the right, in the same place the arrow
        // uses, because rows show one or the other.
        LayoutParams tableParams = createParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(20));
        tableParams.rightMargin = AppUiUtils.dpToPx(20);
        tableParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        this.addView(firstSwitch, tableParams);
        firstSwitch.setTrackResource(R.drawable.style_switch_track_selector_white);
        firstSwitch.setThumbResource(R.drawable.style_switch_thumb_selector_white);
        // CompoundButton calls this listener for programmatic setChecked as well. So when
        // updateState forces a switch off because data.enabled is false, nothing is saved and
        // data.checked keeps its value.
        firstSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (data.enabled) {
                    saveFirstSwitch();
                }
            }
        });

        LayoutParams rotatedTableParams = createParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(20));
        rotatedTableParams.rightMargin = AppUiUtils.dpToPx(20);
        // The second switch sits left of the first: 20 dp edge margin + 50 dp first switch + 8 dp
        // gap gives 78 dp.
        rotatedTableParams.rightMargin = AppUiUtils.dpToPx(20) + rotatedTableParams.width + AppUiUtils.dpToPx(8);
        rotatedTableParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        this.addView(secondSwitch, rotatedTableParams);
        secondSwitch.setTrackResource(R.drawable.style_switch_track_selector_white);
        secondSwitch.setThumbResource(R.drawable.style_switch_thumb_selector_white);
        // The same rule as the first switch applies: programmatic unchecking of a disabled row is
        // not saved into data.secondChecked.
        secondSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (data.enabled) {
                    saveSecondSwitch();
                }
            }
        });

        leftLine.setBackgroundColor(ThemeColors.lightLineColor);
        rightLine.setBackgroundColor(ThemeColors.lightLineColor);

        // A tap anywhere on the row that no child consumes reports the unchanged data through
        // notifySelected.
        setOnClickListener(this);
    }

    /**
     * Returns a new wrap-content params object on each call, so callers can set margins without
     * affecting other views.
     */
    private LayoutParams getFrameParams() {
        LayoutParams params = createParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        return params;
    }

    /**
     * The step size grows with the range's upper bound so wide ranges are not crossed in tiny
     * steps. Example: for LINE with strokeRange {0.5, 20}, borderWidth 19.8 + 0.5 = 20.3 is
     * clamped to 20. For TEXTSIZE with sizeRange {10, 300}, the upper bound is above 200 so each
     * press adds dpToPx(2) pixels.
     */
    private void increaseValue() {

        if (data.styleCategory == StylePanelType.LINE) {
            float increment = 0.5f;

            float[] nodeStrokeRange = data.strokeRange;
            if (nodeStrokeRange[1] > 400) {
                increment = AppUiUtils.dpToPx(6);
            } else if (nodeStrokeRange[1] > 100) {
                increment = AppUiUtils.dpToPx(2);
            }

            data.borderWidth += increment;

            if (data.borderWidth > nodeStrokeRange[1]) {
                data.borderWidth = nodeStrokeRange[1];
            }
        }
        // TEXTSIZE rows also store their value in data.borderWidth, the same field LINE rows use,
        // so one field carries the row's number for either category.
        if (data.styleCategory == StylePanelType.TEXTSIZE) {
            float increment = 1;

            int[] sizeRange = data.sizeRange;
            if (sizeRange[1] > 400) {
                increment = AppUiUtils.dpToPx(5);
            } else if (sizeRange[1] > 200) {
                increment = AppUiUtils.dpToPx(2);
            }

            data.borderWidth += increment;

            if (data.borderWidth > sizeRange[1]) {
                data.borderWidth = sizeRange[1];
            }
        }
        // The value is printed from a float, so a whole number appears as for example "12.0".
        valueText.setText(data.borderWidth + "");
        delegate.onSelected(data);
    }

    /**
     * Mirrors increaseValue with the same step sizes but clamps at the lower bound. Example: for
     * LINE with strokeRange {1, 20}, 1.2 - 0.5 = 0.7 is raised to 1.
     */
    private void decreaseValue() {
        if (data.styleCategory == StylePanelType.LINE) {
            float decrement = 0.5f;
            float[] nodeStrokeRange = data.strokeRange;
            if (nodeStrokeRange[1] > 400) {
                decrement = AppUiUtils.dpToPx(6);
            } else if (nodeStrokeRange[1] > 100) {
                decrement = AppUiUtils.dpToPx(2);
            }
            data.borderWidth -= decrement;
            if (data.borderWidth < nodeStrokeRange[0]) {
                data.borderWidth = nodeStrokeRange[0];
            }
        }

        if (data.styleCategory == StylePanelType.TEXTSIZE) {
            float decrement = 1;
            int[] sizeRange = data.sizeRange;
            if (sizeRange[1] > 400) {
                decrement = AppUiUtils.dpToPx(5);
            } else if (sizeRange[1] > 200) {
                decrement = AppUiUtils.dpToPx(2);
            }
            data.borderWidth -= decrement;
            if (data.borderWidth < sizeRange[0]) {
                data.borderWidth = sizeRange[0];
            }
        }

        // The label is refreshed before notifying, so the delegate sees the row already showing
        // the new value.
        valueText.setText(data.borderWidth + "");
        delegate.onSelected(data);
    }

    @Override
    public void onClick(View v) {
        notifySelected();
    }

    private void notifySelected() {
        if (delegate != null) {
            delegate.onSelected(data);
        }
    }

    /**
     * Sets the shared visibility first and then returns early unless the category is COLOR_SELECT;
     * updateState only calls it for that category.
     */
    private void applyColorSelectState() {
        valueContainer.setVisibility(VISIBLE);
        backgroundPreview.setVisibility(GONE);
        firstSwitch.setVisibility(VISIBLE);
        secondSwitch.setVisibility(GONE);
        arrowIcon.setVisibility(GONE);
        if (data.styleCategory != StylePanelType.COLOR_SELECT) {
            return;
        }
        buttonContainer.setVisibility(GONE);
        // The fill is data.backgroundColor, so the value area acts as a colour swatch with a 60% alpha
        // stroke.
        valueContainer.setBackground(
                AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(2),
                        1,
                        ThemeColors.withAlpha(ThemeColors.lightStrokeColor, 0.6),
                        data.backgroundColor));
        backgroundPreview.setVisibility(View.GONE);

        {
            // The switch shows on only when the option is both checked and enabled, so a disabled
            // row always appears off whatever data.checked holds.
            boolean nextChecked = data.checked && data.enabled;
            if (firstSwitch.isChecked() != nextChecked) {
                firstSwitch.setChecked(nextChecked);
            }
        }

        firstSwitch.setEnabled(data.enabled);

        // Shrinks the swatch to 50 x 20 dp, 10 dp from the right edge of the row.
        LayoutParams containerParams = (LayoutParams) valueContainer.getLayoutParams();
        containerParams.width = AppUiUtils.dpToPx(50);
        containerParams.height = AppUiUtils.dpToPx(20);
        containerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        containerParams.rightMargin = AppUiUtils.dpToPx(10);
        valueContainer.setLayoutParams(containerParams);

        LayoutParams tableParams = (LayoutParams) firstSwitch.getLayoutParams();
        tableParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // Moves the switch left of the swatch: 50 dp swatch + 10 dp margin + 10 dp gap gives 70
        // dp.
        tableParams.rightMargin =
                containerParams.width
                        + containerParams.rightMargin
                        + AppUiUtils.dpToPx(10);
        firstSwitch.setLayoutParams(tableParams);
    }

    /**
     * Works like applyColorSelectState but with no switch: the value area becomes a 50 x 20 dp
     * colour swatch 10 dp from the right edge.
     */
    private void applyColorState() {
        valueContainer.setVisibility(VISIBLE);
        backgroundPreview.setVisibility(GONE);
        firstSwitch.setVisibility(GONE);
        secondSwitch.setVisibility(GONE);
        arrowIcon.setVisibility(GONE);
        if (data.styleCategory != StylePanelType.COLOR) {
            return;
        }
        buttonContainer.setVisibility(GONE);
        valueContainer.setBackground(
                AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(2),
                        1,
                        ThemeColors.withAlpha(ThemeColors.lightStrokeColor, 0.6),
                        data.backgroundColor));
        backgroundPreview.setVisibility(View.GONE);

        LayoutParams arrowParams = (LayoutParams) arrowIcon.getLayoutParams();

        LayoutParams containerParams = (LayoutParams) valueContainer.getLayoutParams();
        containerParams.width = AppUiUtils.dpToPx(50);
        containerParams.height = AppUiUtils.dpToPx(20);
        containerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        containerParams.rightMargin = AppUiUtils.dpToPx(10);
        valueContainer.setLayoutParams(containerParams);
    }

    /**
     * Copies data.shapeType into the preview's own data and then invalidates it, because the
     * preview draws from that separate object and would keep the old shape otherwise.
     */
    private void applyShapeState() {
        backgroundPreview.data.mindElementShape = data.shapeType;
        valueContainer.setVisibility(VISIBLE);
        backgroundPreview.setVisibility(VISIBLE);
        buttonContainer.setVisibility(GONE);
        firstSwitch.setVisibility(GONE);
        secondSwitch.setVisibility(GONE);
        AppUiUtils.hideView(progressText);
        AppUiUtils.hideView(seekBarView);

        {
            LayoutParams arrowParams = (LayoutParams) arrowIcon.getLayoutParams();
            LayoutParams containerParams = (LayoutParams) valueContainer.getLayoutParams();
            containerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            // Places the preview left of the arrow: 20 dp arrow margin + 8 dp arrow width + 10 dp
            // gap gives 38 dp.
            containerParams.rightMargin =
                    arrowParams.rightMargin
                            + arrowParams.width
                            + AppUiUtils.dpToPx(10);
            containerParams.topMargin = 0;
            valueContainer.setLayoutParams(containerParams);
        }

        backgroundPreview.invalidate();
    }

    /**
     * Has an effect only for LINE and TEXTSIZE. It fills the value area with the cell colour and
     * shows the float value next to data.fontTag.
     */
    private void applyLineState() {
        if (data.styleCategory == StylePanelType.LINE || data.styleCategory == StylePanelType.TEXTSIZE) {
            valueContainer.setVisibility(VISIBLE);
            backgroundPreview.setVisibility(GONE);

            valueContainer.setBackgroundColor(ThemeColors.cellFillColor);

            valueText.setText(data.borderWidth + "");
            textValue.setText(data.fontTag);
        }
    }

    /**
     * Reads the switch rather than the callback argument, which gives the same state because it
     * runs inside the change listener.
     */
    private void saveSecondSwitch() {
        data.secondChecked = secondSwitch.isChecked();

        if (delegate != null) {
            delegate.onSelected(data);
        }
    }

    private void saveFirstSwitch() {
        data.checked = firstSwitch.isChecked();

        if (delegate != null) {
            delegate.onSelected(data);
        }
    }

    public ImageView getIcon() {
        return icon;
    }

    /**
     * Each divider is shown only when its flag is set. A full-width line has no margins; otherwise
     * it is inset 20 dp on the left and 10 dp on the right.
     */
    public void updateLineMargins() {
        leftLine.setVisibility(data.showTopLine ? VISIBLE : GONE);
        rightLine.setVisibility(data.showBottomLine ? VISIBLE : GONE);

        if (data.showTopLine) {
            LayoutParams params = (LayoutParams) leftLine.getLayoutParams();
            params.leftMargin = data.topLineFullWidth ? 0 : AppUiUtils.dpToPx(20);
            params.rightMargin = data.topLineFullWidth ? 0 : AppUiUtils.dpToPx(10);
            leftLine.setLayoutParams(params);
        }

        if (data.showBottomLine) {
            LayoutParams params = (LayoutParams) rightLine.getLayoutParams();
            params.leftMargin = data.bottomLineFullWidth ? 0 : AppUiUtils.dpToPx(20);
            params.rightMargin = data.bottomLineFullWidth ? 0 : AppUiUtils.dpToPx(10);
            rightLine.setLayoutParams(params);
        }
    }

    /**
     * size is given in dp and converted here, but left is used as a pixel margin without
     * conversion. textColor goes through ThemeColors.resolveColor first.
     */
    public void setTitleStyle(int size, int textColor, int left) {
        if (titleView == null) {
            return;
        }
        titleView.setTextColor(ThemeColors.resolveColor(textColor));
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(size));

        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.leftMargin = left;
        titleView.setLayoutParams(params);
    }

    /**
     * Checks the categories in order and returns after the first match, so only one layout is
     * applied. TEXT rows lose the value area at once, and every branch except SHAPE and
     * CHANGE_SIZE hides the size number.
     */
    public void updateState() {
        titleView.setText(data.text);
        newBadge.setVisibility(data.showNewBadge ? VISIBLE : GONE);

        valueContainer.setVisibility(data.styleCategory == StylePanelType.TEXT ? GONE : VISIBLE);

        if (data.styleCategory == StylePanelType.COLOR) {
            applyColorState();
            AppUiUtils.hideView(progressText);
            return;
        }

        if (data.styleCategory == StylePanelType.COLOR_SELECT) {
            applyColorSelectState();
            AppUiUtils.hideView(progressText);
            return;
        }

        // LINE and TEXTSIZE show the value area with the +/- track, 20 dp from the right edge, and
        // hide the arrow and both switches.
        if (data.styleCategory == StylePanelType.LINE || data.styleCategory == StylePanelType.TEXTSIZE) {
            applyLineState();
            firstSwitch.setVisibility(GONE);
            secondSwitch.setVisibility(GONE);
            arrowIcon.setVisibility(GONE);
            {
                LayoutParams containerParams = (LayoutParams) valueContainer.getLayoutParams();
                containerParams.rightMargin = AppUiUtils.dpToPx(20);
                valueContainer.setLayoutParams(containerParams);
            }
            AppUiUtils.hideView(progressText);
            return;
        }

        if (data.styleCategory == StylePanelType.SELECT) {

            valueContainer.setVisibility(GONE);
            arrowIcon.setVisibility(GONE);
            firstSwitch.setVisibility(VISIBLE);
            secondSwitch.setVisibility(GONE);
            {
                // Same checked-and-enabled rule as the colour-select row; setEnabled follows so a
                // disabled switch cannot be toggled back on.
                boolean nextChecked = data.checked && data.enabled;
                if (firstSwitch.isChecked() != nextChecked) {
                    firstSwitch.setChecked(nextChecked);
                }
            }
            firstSwitch.setEnabled(data.enabled);
            AppUiUtils.hideView(progressText);
            return;
        }

        if (data.styleCategory == StylePanelType.TWO_SELECT) {

            valueContainer.setVisibility(GONE);
            arrowIcon.setVisibility(GONE);
            firstSwitch.setVisibility(VISIBLE);
            secondSwitch.setVisibility(VISIBLE);
            {
                boolean nextChecked = data.checked && data.enabled;
                if (firstSwitch.isChecked() != nextChecked) {
                    firstSwitch.setChecked(nextChecked);
                }
            }
            firstSwitch.setEnabled(data.enabled);

            {
                // The second switch follows the same rule from data.secondChecked but shares the
                // single data.enabled flag with the first one.
                boolean nextChecked = data.secondChecked && data.enabled;
                if (secondSwitch.isChecked() != nextChecked) {
                    secondSwitch.setChecked(nextChecked);
                }
            }
            secondSwitch.setEnabled(data.enabled);

            AppUiUtils.hideView(progressText);
            return;
        }

        if (data.styleCategory == StylePanelType.TEXT) {
            firstSwitch.setVisibility(GONE);
            secondSwitch.setVisibility(GONE);

            // data.fontSize is passed to setImageResource, so it holds a drawable resource id,
            // with -1 meaning no icon.
            int fontRes = data.fontSize;

            if (fontRes != -1) {
                this.icon.setImageResource(fontRes);
                AppUiUtils.showView(icon);
            } else {
                AppUiUtils.hideView(icon);
            }
            AppUiUtils.hideView(progressText);
            return;
        }

        // Shows only the text tag and the arrow: the number, both buttons and their track are
        // hidden, and the tag's margin drops to 0 so it sits on the container's right edge.
        if (data.styleCategory == StylePanelType.TEXT_SELECT) {
            valueContainer.setVisibility(VISIBLE);
            backgroundPreview.setVisibility(View.GONE);
            valueContainer.setBackgroundColor(ThemeColors.cellFillColor);
            valueText.setVisibility(GONE);
            addButton.setVisibility(GONE);
            cutButton.setVisibility(GONE);
            buttonContainer.setVisibility(GONE);
            arrowIcon.setVisibility(View.VISIBLE);
            textValue.setText(data.fontTag);

            LayoutParams containerParams = (LayoutParams) textValue.getLayoutParams();
            containerParams.rightMargin = 0;
            textValue.setLayoutParams(containerParams);

            firstSwitch.setVisibility(GONE);
            secondSwitch.setVisibility(GONE);

            if (data.fontSize != -1) {
                this.icon.setImageResource(data.fontSize);
                AppUiUtils.showView(icon);
            } else {
                AppUiUtils.hideView(icon);
            }

            AppUiUtils.hideView(progressText);
            return;
        }

        if (data.styleCategory == StylePanelType.SHAPE) {
            applyShapeState();
            return;
        }
        // Shows the seek bar and its number in place of the other right-hand controls. The float
        // width is cut to an int for both, for example 3.7 shows as 3.
        if (data.styleCategory == StylePanelType.CHANGE_SIZE) {
            valueContainer.setVisibility(GONE);
            arrowIcon.setVisibility(GONE);
            firstSwitch.setVisibility(GONE);
            secondSwitch.setVisibility(GONE);

            AppUiUtils.showView(seekBarView);
            AppUiUtils.showView(progressText);

            // setProgress here is programmatic, so the seek bar listener returns at once and
            // nothing is written back or reported.
            seekBar.setProgress((int) data.borderWidth);
            progressText.setText((int) data.borderWidth + "");
        }

    }

    /**
     * ThemeColors.isDarkColor(style) picks the palette. Titles, values and icon tints also depend
     * on data.enabled, and the row background on the category: COLOR and SHAPE rows get a ripple
     * drawable, other rows a plain colour.
     */
    public void setDarkColor(int style) {
        if (ThemeColors.isDarkColor(style)) {
            textValue.setTextColor(ThemeColors.darkValueTextColor);
            if (data.enabled) {
                titleView.setTextColor(ThemeColors.lightColor);
                valueText.setTextColor(ThemeColors.lightColor);
                icon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor)));
                arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor)));
            } else {
                titleView.setTextColor(ThemeColors.darkDisabledTextColor);
                valueText.setTextColor(ThemeColors.darkDisabledTextColor);
                icon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkDisabledTextColor)));
                arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkDisabledTextColor)));
            }

            newBadge.setTextColor(ThemeColors.lightColor);
            statusView.setTextColor(ThemeColors.darkStatusTextColor);
            firstSwitch.setTrackResource(R.drawable.style_switch_track_selector_black);
            firstSwitch.setThumbResource(R.drawable.style_switch_thumb_selector_black);
            secondSwitch.setTrackResource(R.drawable.style_switch_track_selector_black);
            secondSwitch.setThumbResource(R.drawable.style_switch_thumb_selector_black);
            leftLine.setBackgroundColor(ThemeColors.darkLineColor);
            rightLine.setBackgroundColor(ThemeColors.darkLineColor);
            addButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor)));
            cutButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor)));
            // The button track background is rebuilt with the theme's stroke and fill colours and
            // keeps the half-height radius, so it stays a pill.
            buttonContainer.setBackground(AppUiUtils.createStrokedRoundRect(buttonContainer.getLayoutParams().height / 2,
                    1,
                    ThemeColors.darkStrokeColor,
                    ThemeColors.darkFillColor));
            progressText.setTextColor(ThemeColors.lightColor);
            if (data.styleCategory == StylePanelType.COLOR || data.styleCategory == StylePanelType.SHAPE) {
                setBackgroundResource(R.drawable.style_item_ripple_bg_black);
            } else {
                setBackgroundColor(ThemeColors.darkBackgroundColor);
            }
        } else {
            textValue.setTextColor(ThemeColors.lightSecondaryTextColor);
            if (data.enabled) {
                titleView.setTextColor(ThemeColors.lightPrimaryTextColor);
                valueText.setTextColor(ThemeColors.lightSecondaryTextColor);
                icon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightPrimaryTextColor)));
                arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightPrimaryTextColor)));
            } else {
                titleView.setTextColor(ThemeColors.lightSecondaryTextColor);
                valueText.setTextColor(ThemeColors.lightSecondaryTextColor);
                icon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightSecondaryTextColor)));
                arrowIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightSecondaryTextColor)));
            }

            newBadge.setTextColor(ThemeColors.lightColor);
            statusView.setTextColor(ThemeColors.lightStrokeColor);

            progressText.setTextColor(ThemeColors.lightStrokeColor);
            firstSwitch.setTrackResource(R.drawable.style_switch_track_selector_white);
            firstSwitch.setThumbResource(R.drawable.style_switch_thumb_selector_white);
            secondSwitch.setTrackResource(R.drawable.style_switch_track_selector_white);
            secondSwitch.setThumbResource(R.drawable.style_switch_thumb_selector_white);
            leftLine.setBackgroundColor(ThemeColors.lightLineColor);
            rightLine.setBackgroundColor(ThemeColors.lightLineColor);
            addButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightPrimaryTextColor)));
            cutButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightPrimaryTextColor)));
            buttonContainer.setBackground(AppUiUtils.createStrokedRoundRect(buttonContainer.getLayoutParams().height / 2,
                    1,
                    ThemeColors.lightStrokeColor,
                    ThemeColors.lightColor));
            if (data.styleCategory == StylePanelType.COLOR || data.styleCategory == StylePanelType.SHAPE) {
                setBackgroundResource(R.drawable.style_item_ripple_bg_white);
            } else {
                setBackgroundColor(ThemeColors.darkLineColor);
            }
        }
    }

    /**
     * Only swaps the reference. The given view is not added to this layout here, and later
     * updateState and setDarkColor calls act on it instead of the icon built in initViews.
     */
    public void setIcon(ImageView icon) {
        this.icon = icon;
    }

    /**
     * Both dividers get the same colour, resolved through ThemeColors; a later setDarkColor call
     * sets them back to the theme's line colour.
     */
    public void setLineColor(int noWhiteAndBlackColor) {
        if (leftLine == null || rightLine == null) {
            return;
        }

        leftLine.setBackgroundColor(ThemeColors.resolveColor(noWhiteAndBlackColor));
        rightLine.setBackgroundColor(ThemeColors.resolveColor(noWhiteAndBlackColor));
    }
}
