/*
 * Builds a scrollable task-settings panel for the selected mind-map element. It has four rows:
 * people with a delete action, start and end dates, four priority options, and a 0–100 progress
 * slider. User changes are not written into the element here. Each is sent as an
 * AppBroadcastManager broadcast carrying an action string and a value extra, for a receiver to
 * apply. buildContent creates the scroll view and vertical container, refreshItems rebuilds the
 * rows into it, and setMindData then fills them from the element's TaskContent; when there is
 * none, it uses a local TaskContent whose start time is now. selectedPriority and taskProgress
 * carry the panel's current state between these calls, and applyDarkMode recolours whichever rows
 * were built last.
 */
package app.editor.textstyle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TaskAddNamePanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.TaskAddNamePanel;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.People;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TaskContent;

/**
 * Task settings fragment; as TaskAddNamePanelDelegate it receives, through onAddTaskName, the
 * names entered in the panel opened by showNamePanel.
 */
@SuppressLint("ValidFragment")
public class TaskStyleEditor extends BaseStyleFragment implements TaskAddNamePanelDelegate {

    /**
     * Height of the pill-shaped controls (dates, priority options, name tip); half of it, 11dp,
     * also serves as their corner radius and horizontal padding.
     */
    private final int   smallRowHeight       = AppUiUtils.dpToPx(22);
    /**
     * Height of the people, time and priority rows; the progress row uses a taller 55dp instead.
     */
    private final int   rowHeight            = AppUiUtils.dpToPx(34);
    /**
     * Row containers are recreated on every refreshItems, so these always point at the latest
     * build; applyDarkMode checks only timeLayout to tell whether rows exist yet.
     */
    FrameLayout timeLayout;
    FrameLayout priorityLayout;
    FrameLayout peopleLayout;
    FrameLayout progressLayout;
    /**
     * Vertical container inside scrollView; rows stack in the order refreshItems builds them.
     */
    private LinearLayout contentLayout;

    private ScrollView scrollView;
    TextView          timeTitle;
    TextView          startTimeText;
    TextView          endTimeText;
    TextView          timeSeparator;
    TextView          peoplesTitle;
    TextView          requiredMark;
    TextView          peoplesTip;
    TextView          deleteText;
    TextView priorityTitle;
    /**
     * The four priority views in display order; list index i stands for priority value i+1 in
     * broadcasts. resetViews clears it before each rebuild so indices stay 0 to 3.
     */
    List<TextView> priorityOptions = new ArrayList<>();
    /**
     * Zero-based index of the highlighted option; setMindData sets it to stored priority minus
     * one, so a stored priority of 0 gives -1 and no option is highlighted.
     */
    private int selectedPriority = 0;
    /**
     * Last progress value known to the panel; onProgressChanged compares against it so that
     * unchanged values send no broadcast.
     */
    private int taskProgress = 0; // 默认最低任务进度
    TextView          progressLabel;
    TextView          progressValue;
    SeekBar progressSeekBar;
    /**
     * Progress row: 55dp tall with a 50dp bottom margin, the label centred at the top, the numeric
     * value at the left 28dp down, and the inflated seek bar starting 32dp from the left so it
     * sits to the right of the number.
     */
    private void buildProgressRow() {
        progressLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(55));
        progressParams.leftMargin = AppUiUtils.dpToPx(10);
        progressParams.rightMargin = AppUiUtils.dpToPx(10);
        progressParams.topMargin = AppUiUtils.dpToPx(10);
        progressParams.bottomMargin = AppUiUtils.dpToPx(50);
        contentLayout.addView(progressLayout, progressParams);
        progressLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightLineColor, ThemeColors.lightPanelColor));

        progressLabel = new TextView(getContext());
        progressLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        progressLabel.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        progressLabel.setText(AppUiUtils.getString(R.string.Mind_Style_Task_Edit_Progress));
        FrameLayout.LayoutParams progressLabelParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressLabelParams.gravity = Gravity.CENTER_HORIZONTAL;
        progressLabelParams.topMargin = AppUiUtils.dpToPx(6);
        progressLayout.addView(progressLabel, progressLabelParams);


        progressValue = new TextView(getContext());
        progressValue.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        progressValue.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        progressValue.setText("0");
        FrameLayout.LayoutParams valueParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        valueParams.gravity = Gravity.LEFT;
        valueParams.leftMargin = AppUiUtils.dpToPx(6);
        valueParams.topMargin = AppUiUtils.dpToPx(28);
        progressLayout.addView(progressValue, valueParams);


        // Inflated with a null root, so its placement comes only from seekParams below.
        FrameLayout seekbarRoot = (FrameLayout)View.inflate(getContext(), R.layout.layout_mind_style_seekbar, null);
        FrameLayout.LayoutParams seekParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        seekParams.gravity = Gravity.LEFT;
        seekParams.leftMargin = AppUiUtils.dpToPx(32);
        seekParams.topMargin = AppUiUtils.dpToPx(26);
        progressLayout.addView(seekbarRoot, seekParams);

        // The seek bar is looked up inside the inflated layout by id, so that layout must contain
        // R.id.seekbar_progress.
        progressSeekBar = seekbarRoot.findViewById(R.id.seekbar_progress);
        // With a maximum of 100 the reported progress reads directly as a percentage.
        progressSeekBar.setMax(100);
        progressSeekBar.setProgress(0);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so this equality test is what keeps setMindData quiet:
                // it stores taskProgress before calling setProgress, so the callback sees the same
                // value and returns without broadcasting.
                if(taskProgress == progress) return; // 数据变换不发送消息
                setProgressText(progress);
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS_VALUE", progress);
                AppBroadcastManager.getInstance().sendBroadcast(intent);
                // Stored after the broadcast so the next callback compares against the value just
                // sent.
                taskProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Time row: the title sits on the left, and from the right edge come the end label (90dp, 10dp
     * margin), the separator (24dp) and the start label (90dp). Each right margin adds up the
     * widths to its right, so the three views never overlap.
     */
    private void buildTimeRow() {
        timeLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rowHeight);
        progressParams.leftMargin = AppUiUtils.dpToPx(10);
        progressParams.rightMargin = AppUiUtils.dpToPx(10);
        progressParams.topMargin = AppUiUtils.dpToPx(10);
        contentLayout.addView(timeLayout, progressParams);
        timeLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightLineColor, ThemeColors.lightPanelColor));

        timeTitle = new TextView(getContext());
        timeTitle.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        timeTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        timeTitle.setText(AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Time_Title));
        timeTitle.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams progressLabelParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        progressLabelParams.gravity = Gravity.CENTER_VERTICAL;
        progressLabelParams.leftMargin = AppUiUtils.dpToPx(10);
        timeLayout.addView(timeTitle, progressLabelParams);


        endTimeText = new TextView(getContext());
        endTimeText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        endTimeText.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        endTimeText.setText(AppUiUtils.getString(R.string.Mind_Style_Edit_Task_End_Time_Label));
        endTimeText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        endTimeText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams endTimeLabelParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(90), smallRowHeight);
        endTimeLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        endTimeLabelParams.rightMargin = AppUiUtils.dpToPx(10);
        timeLayout.addView(endTimeText, endTimeLabelParams);

        timeSeparator = new TextView(getContext());
        timeSeparator.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        timeSeparator.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        timeSeparator.setText(" -- ");
        timeSeparator.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        FrameLayout.LayoutParams pathParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(24), smallRowHeight);
        pathParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Separator margin is the end label's margin plus its width plus 1dp, about 10 + 90 + 1 =
        // 101dp, placing it just left of the end label.
        pathParams.rightMargin = endTimeLabelParams.rightMargin + endTimeLabelParams.width + AppUiUtils.dpToPx(1);
        timeLayout.addView(timeSeparator, pathParams);

        startTimeText = new TextView(getContext());
        startTimeText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        startTimeText.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        startTimeText.setText(AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Start_Time_Label));
        startTimeText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        startTimeText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams startTimeLabelParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(90), smallRowHeight);
        startTimeLabelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Start label margin is likewise about 101 + 24 + 1 = 126dp, just left of the separator.
        startTimeLabelParams.rightMargin = pathParams.rightMargin + pathParams.width + AppUiUtils.dpToPx(1);
        timeLayout.addView(startTimeText, startTimeLabelParams);

        // Both date labels open the picker at today's date, not at the stored start or end time.
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                showDatePicker(c,false);
            }
        });
        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                showDatePicker(c,true);
            }
        });
    }

    /**
     * 设置任务进度显示数值
     * @param value
     */
    private void setProgressText(int value) {
        // Concatenating with an empty string gives the decimal text, e.g. 37 becomes "37".
        progressValue.setText(value+"");
    }

    // 优先级
    private TextView createOptionView(LinearLayout container, String text, int marginRight){
        // Makes one pill option of wrap-content width and smallRowHeight height, with 11dp padding
        // on each side, and appends it to the container; marginRight spaces it from the next
        // option. Click handling and backgrounds are added later by bindPriorityClick and
        // updatePriorityColors.
        TextView  option1 = new TextView(getContext());
        option1.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        option1.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        option1.setText(text);
        option1.setPadding(smallRowHeight/2,0,smallRowHeight/2,0);
        option1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        option1.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams option1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, smallRowHeight);
        option1Params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        option1Params.rightMargin = marginRight;
        container.addView(option1, option1Params);
        return option1;
    }
    @Override
    protected void buildContent() {
        // rootLayout, bounds and topOffset used below are inherited fields read after the base
        // build runs.
        super.buildContent();

        // scrollview
        scrollView = new ScrollView(getContext());
        {
            // The scroll view takes the space below topOffset: its height is bounds.height() minus
            // topOffset, matched by an equal top margin; a 600px bound with an 80px offset gives a
            // 520px scroll area.
            FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height() - topOffset);
            scrollParams.topMargin = topOffset;
            rootLayout.addView(scrollView, scrollParams);
        }
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.topMargin = AppUiUtils.dpToPx(6);
        scrollView.addView(contentLayout, contentLayoutParams);

        // Rows must exist before setMindData, which returns early while startTimeText is still
        // null.
        refreshItems();

        setMindData(mindData);
    }
    /**
     * Clears out the previous rows so that a repeated refreshItems does not stack duplicates.
     */
    private void resetViews(){
        priorityOptions.clear();
        // The people row sits inside an extra row FrameLayout that is the direct child of
        // contentLayout, so that wrapper is removed; on the first build peopleLayout is null and
        // this is skipped.
        if(peopleLayout != null) contentLayout.removeView((View) peopleLayout.getParent());
        removeFromParent(peopleLayout);
        removeFromParent(timeLayout);
        removeFromParent(priorityLayout);
        removeFromParent(progressLayout);
    }
    @Override
    public void refreshItems(){
        // With no data nothing is removed or built, so any earlier rows stay as they were.
        if(mindData == null)return;
        resetViews();
        // Call order sets the vertical order of the rows: people, time, priority, progress.
        buildPeopleRow();
        buildTimeRow();
        buildPriorityRow();
        buildProgressRow();
    }
    /**
     * People row: an outer row holds the delete button at its right edge and peopleLayout filling
     * the rest. peopleLayout holds the title on the left, the names tip on the right and an
     * asterisk just left of the tip.
     */
    private void buildPeopleRow(){
        peopleLayout = new FrameLayout(getContext());

        FrameLayout rowLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rowHeight);
        rowParams.leftMargin = AppUiUtils.dpToPx(10);
        rowParams.rightMargin = AppUiUtils.dpToPx(10);
        contentLayout.addView(rowLayout, rowParams);

        // 删除
        Size deleteTextSize = MindElementCalculation.caluleText(AppUiUtils.getString(R.string.Global_Delete),12,false);
        deleteText = new TextView(getContext());
        deleteText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        deleteText.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        deleteText.setText(AppUiUtils.getString(R.string.Global_Delete));
        deleteText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        deleteText.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams deleteTextParams = new FrameLayout.LayoutParams(deleteTextSize.getWidth()+smallRowHeight, rowHeight);
        deleteTextParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        deleteTextParams.rightMargin = 0;
        rowLayout.addView(deleteText, deleteTextParams);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is broadcast immediately on tap, with no confirmation step in this
                // view.
                deleteRelevant();
            }
        });

        // peoples
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        layoutParams.leftMargin = 0;
        // Right margin is 10dp plus the delete button's margin (0) and width, so the people box
        // ends 10dp short of the delete button.
        layoutParams.rightMargin = AppUiUtils.dpToPx(10)+ deleteTextParams.rightMargin + deleteTextParams.width;
        rowLayout.addView(peopleLayout, layoutParams);

        peoplesTitle = new TextView(getContext());
        peoplesTitle.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        peoplesTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        peoplesTitle.setText(AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Peoples_Title));
        FrameLayout.LayoutParams peoplesTitleLabelParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, smallRowHeight);
        peoplesTitleLabelParams.gravity = Gravity.CENTER_VERTICAL;
        peoplesTitleLabelParams.leftMargin = AppUiUtils.dpToPx(10);
        peopleLayout.addView(peoplesTitle, peoplesTitleLabelParams);

        peoplesTip = new TextView(getContext());
        peoplesTip.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        peoplesTip.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        peoplesTip.setText(AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Peoples_Tips));
        peoplesTip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        peoplesTip.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams peoplesTipParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(120), AppUiUtils.dpToPx(20));
        peoplesTipParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        peoplesTipParams.rightMargin = AppUiUtils.dpToPx(10);
        peopleLayout.addView(peoplesTip, peoplesTipParams);

        // *
        requiredMark = new TextView(getContext());
        requiredMark.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        requiredMark.setTextColor(ThemeColors.resolveColor(ThemeColors.requiredMarkColor));
        requiredMark.setText("*");
        requiredMark.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        requiredMark.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams markParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        markParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Asterisk margin is 4 + 10 + 120 = 134dp from the right, placing it just left of the
        // 120dp tip.
        markParams.rightMargin = AppUiUtils.dpToPx(4) + peoplesTipParams.rightMargin + peoplesTipParams.width;
        peopleLayout.addView(requiredMark, markParams);

        peoplesTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the names tip opens the name entry panel; its result returns through
                // onAddTaskName.
                showNamePanel();
            }
        });
    }
    // 删除任务
    private void deleteRelevant(){
        // Sends a delete action with no extras; onAddTaskName also calls it when the entered names
        // are empty.
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_DELETE");
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }
    /**
     * Priority row: the title on the left and, right-aligned, a horizontal strip of four options
     * 6dp apart, with no margin after the last.
     */
    private void buildPriorityRow(){
        priorityLayout = new FrameLayout(getContext());
        LinearLayout.LayoutParams priorityLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, rowHeight);
        priorityLayoutParams.leftMargin = AppUiUtils.dpToPx(10);
        priorityLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
        priorityLayoutParams.topMargin = AppUiUtils.dpToPx(10);
        contentLayout.addView(priorityLayout, priorityLayoutParams);

        priorityTitle = new TextView(getContext());
        priorityTitle.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        priorityTitle.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        priorityTitle.setText(AppUiUtils.getString(R.string.Mind_Style_Task_Edit_Priority));
        FrameLayout.LayoutParams priorityTitleLabelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        priorityTitleLabelParams.gravity = Gravity.CENTER_VERTICAL;
        priorityTitleLabelParams.leftMargin = AppUiUtils.dpToPx(10);
        priorityLayout.addView(priorityTitle, priorityTitleLabelParams);

        LinearLayout boxLayout = new LinearLayout(getContext());
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams boxLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        boxLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        boxLayoutParams.rightMargin = AppUiUtils.dpToPx(10);
        priorityLayout.addView(boxLayout, boxLayoutParams);

        TextView option1 = createOptionView(boxLayout, AppUiUtils.getString(R.string.Mind_Style_Task_Edit_Priority_1), AppUiUtils.dpToPx(6));
        TextView option2 = createOptionView(boxLayout, AppUiUtils.getString(R.string.Mind_Style_Task_Edit_Priority_2), AppUiUtils.dpToPx(6));
        TextView option3 = createOptionView(boxLayout, AppUiUtils.getString(R.string.Mind_Style_Task_Edit_Priority_3), AppUiUtils.dpToPx(6));
        TextView option4 = createOptionView(boxLayout, AppUiUtils.getString(R.string.Mind_Style_Task_Edit_Priority_4), 0);


        // Adding in display order is required, since list position decides the priority value
        // sent.
        priorityOptions.add(option1);
        priorityOptions.add(option2);
        priorityOptions.add(option3);
        priorityOptions.add(option4);

        bindPriorityClick(option1);
        bindPriorityClick(option2);
        bindPriorityClick(option3);
        bindPriorityClick(option4);
    }
    /**
     * On click, the tapped view is found in priorityOptions by identity. Its index becomes
     * selectedPriority and the broadcast carries index plus one; the third option gives index 2
     * and value 3. Colours update before the broadcast is sent.
     */
    private void bindPriorityClick(TextView view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i=0;i<priorityOptions.size();i++) {
                    if(priorityOptions.get(i) == view){
                        selectedPriority = i;
                        updatePriorityColors();
                        Intent intent = new Intent();
                        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY");
                        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY_VALUE", i+1);
                        AppBroadcastManager.getInstance().sendBroadcast(intent);
                        break;
                    }
                }
            }
        });
    }

    /**
     * The palette is chosen from the static EditMindmapActivity.mindBackgroundColor, not from an
     * applyDarkMode argument. An option is highlighted only when the element has task content and
     * its index equals selectedPriority. Text colour is the same for selected and unselected
     * options; only the stroke differs.
     */
    private void updatePriorityColors() {
        if(mindData.selectedElement.taskContent==null){
            TaskContent tc = new TaskContent();
            tc.startTime = TimeUtils.nowSeconds();
        }
        if (ThemeColors.isDarkColor(EditMindmapActivity.mindBackgroundColor)) {
            for (int i=0;i<priorityOptions.size();i++) {
                TextView option = priorityOptions.get(i);
                // A null taskContent leaves every option unhighlighted, whatever selectedPriority
                // holds.
                if (mindData.selectedElement.taskContent != null &&  i == selectedPriority) {
                    option.setTextColor(ThemeColors.darkHintColor);
                    // In the dark palette the selected stroke is 1dp converted to pixels, while
                    // the light palette below uses a raw width of 2.
                    option.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2,AppUiUtils.dpToPx(1),ThemeColors.selectedStrokeColor,ThemeColors.darkOptionFillColor));
                } else {
                    option.setTextColor(ThemeColors.darkHintColor);
                    option.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2,1,ThemeColors.darkOptionStrokeColor,ThemeColors.darkOptionFillColor));
                }
            }
        } else {
            for (int i=0;i<priorityOptions.size();i++) {
                TextView option = priorityOptions.get(i);
                if (mindData.selectedElement.taskContent != null && i == selectedPriority) {
                    option.setTextColor(ThemeColors.lightLineColor);
                    option.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2,2,ThemeColors.selectedStrokeColor,ThemeColors.lightFillColor));
                } else {
                    option.setTextColor(ThemeColors.lightLineColor);
                    option.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2,1,ThemeColors.lightOptionStrokeColor,ThemeColors.lightFillColor));
                }
            }
        }
    }

    @Override
    public void applyDarkMode(int backgroundColor) {
        // timeLayout is null until refreshItems first builds the rows; the other row views are
        // assumed to exist once it is set.
        if (timeLayout == null) {
            return;
        }
        // A missing taskContent is replaced by a local object whose start time is now. In that
        // case the start label gets the value colour in dark mode and the end label gets the hint
        // colour.
        TaskContent tc = mindData.selectedElement.taskContent;
        if(tc==null){
            tc = new TaskContent();
            tc.startTime = TimeUtils.nowSeconds();
        }
        // The argument decides the panel palette here, while updatePriorityColors at the end reads
        // its own background source.
        boolean isDark = ThemeColors.isDarkColor(backgroundColor);
        if (isDark) {

            priorityLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkPanelStrokeColor, ThemeColors.darkPanelColor));
            timeLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkPanelStrokeColor, ThemeColors.darkPanelColor));
            peopleLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkPanelStrokeColor, ThemeColors.darkPanelColor));
            progressLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkPanelStrokeColor, ThemeColors.darkPanelColor));

            priorityTitle.setTextColor(ThemeColors.lightFillColor);
            timeTitle.setTextColor(ThemeColors.lightFillColor);
            peoplesTitle.setTextColor(ThemeColors.lightFillColor);
            progressLabel.setTextColor(ThemeColors.lightFillColor);
            progressValue.setTextColor(ThemeColors.lightFillColor);

            // In dark mode a positive start time shows in the value colour, and zero or less in
            // the hint colour.
            if(tc.startTime>0) {
                startTimeText.setTextColor(ThemeColors.darkValueColor);
            }  else {
                startTimeText.setTextColor(ThemeColors.darkHintColor);
            }
            startTimeText.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2, 1, ThemeColors.darkOptionStrokeColor, ThemeColors.darkOptionFillColor));

            endTimeText.setTextColor(ThemeColors.lightFillColor);
            // Same rule for the end time: a stored positive end time uses the value colour,
            // otherwise the hint colour.
            if(tc.endTime>0) {
                endTimeText.setTextColor(ThemeColors.darkValueColor);
            } else {
                endTimeText.setTextColor(ThemeColors.darkHintColor);
            }
            endTimeText.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2, 1, ThemeColors.darkOptionStrokeColor, ThemeColors.darkOptionFillColor));
            timeSeparator.setTextColor(ThemeColors.darkHintColor);

            peoplesTip.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2, 1, ThemeColors.darkOptionStrokeColor, ThemeColors.darkOptionFillColor));
            peoplesTip.setTextColor(ThemeColors.darkHintColor);

            {
                deleteText.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.darkPanelStrokeColor, ThemeColors.darkPanelColor));
                deleteText.setTextColor(ThemeColors.lightFillColor);
            }
        } else {

            // The light branch restores the same panel backgrounds that the row builders set
            // initially.
            priorityLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightLineColor, ThemeColors.lightPanelColor));
            timeLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightLineColor, ThemeColors.lightPanelColor));
            peopleLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightLineColor, ThemeColors.lightPanelColor));
            progressLayout.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightLineColor, ThemeColors.lightPanelColor));

            priorityTitle.setTextColor(ThemeColors.lightTextColor);
            timeTitle.setTextColor(ThemeColors.lightTextColor);
            peoplesTitle.setTextColor(ThemeColors.lightTextColor);
            progressLabel.setTextColor(ThemeColors.lightTextColor);
            progressValue.setTextColor(ThemeColors.lightTextColor);

            if(tc.startTime>0) {
                startTimeText.setTextColor(ThemeColors.lightLineColor);
            } else {
                startTimeText.setTextColor(ThemeColors.lightLineColor);
            }
            startTimeText.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2, 1, ThemeColors.lightOptionStrokeColor, ThemeColors.lightFillColor));

            endTimeText.setTextColor(ThemeColors.lightTextColor);
            if(tc.endTime>0) {
                endTimeText.setTextColor(ThemeColors.lightLineColor);
            } else {
                endTimeText.setTextColor(ThemeColors.lightLineColor);
            }
            endTimeText.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2, 1, ThemeColors.lightOptionStrokeColor, ThemeColors.lightFillColor));
            timeSeparator.setTextColor(ThemeColors.lightLineColor);

            peoplesTip.setBackground(AppUiUtils.createStrokedRoundRect(smallRowHeight/2, 1, ThemeColors.lightOptionStrokeColor, ThemeColors.lightFillColor));
            peoplesTip.setTextColor(ThemeColors.lightLineColor);
            {
                deleteText.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.lightLineColor, ThemeColors.lightPanelColor));
                deleteText.setTextColor(ThemeColors.lightTextColor);
            }
        }

        // Priority options are recoloured last so that they match the current selection.
        updatePriorityColors();
    }
    @Override
    public void setMindData(MindElementData2 mindData){
        super.setMindData(mindData);
        if(mindData.selectedElement.isEmpty())return;
        if(startTimeText == null)return;
        // Reads the field set by super.setMindData rather than the parameter; a missing
        // taskContent is replaced by a local object that is not stored back on the element.
        TaskContent content = this.mindData.selectedElement.taskContent;
        if(content==null){
            content = new TaskContent();
            content.startTime = TimeUtils.nowSeconds();
        }

        // A start time of zero or less still displays today's date.
        if(content.startTime>0) {
            startTimeText.setText(TimeUtils.formatDate(content.startTime));
        } else {
            startTimeText.setText(TimeUtils.formatDate(TimeUtils.nowSeconds()));
        }
        // Without a positive end time the label text is shown instead of a date.
        if(content.endTime>0) {
            endTimeText.setText(TimeUtils.formatDate(content.endTime));
        } else {
            endTimeText.setText(AppUiUtils.getString(R.string.Mind_Style_Edit_Task_End_Time_Label));
        }
        String peoples = "";
        // Names are joined with commas and no spaces; names A and B give "A,B".
        for (int i=0;i<content.peoples.size();i++) {
            String s = content.peoples.get(i).name;
            peoples += i>0?(","+s):s;
        }
        // With no names, the tip shows its prompt text again.
        if(StringUtils.isEmpty(peoples)){
            peoples = AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Peoples_Tips);
        }
        peoplesTip.setText(peoples);
        
        // Stored priorities 1 to 4 map to option indices 0 to 3.
        selectedPriority = content.priority - 1;
        updatePriorityColors();
        // taskProgress is set before setProgress so the seek bar callback sees an equal value and
        // sends no broadcast for this load.
        taskProgress = content.taskProgress;
        progressSeekBar.setProgress(taskProgress);
        setProgressText(taskProgress);
    };
    @Override
    public void onAddTaskName(String names, List<People> peoplesData) {
        if(StringUtils.isEmpty(names)){
            deleteRelevant();
            return;
        }
        Intent intentClear = new Intent();
        intentClear.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_CLEAR_PEOPLES_FOR_ADD");
        AppBroadcastManager.getInstance().sendBroadcast(intentClear);

        // split drops trailing empty strings, and the check below skips empty middle parts; "A,,B"
        // gives two add broadcasts, for A and B.
        String[] parts = names.split(",");
        for (String part : parts) {
            if(StringUtils.isEmpty(part))continue;
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_VALUE", part);
            // Each added person is sent with an empty id value.
            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_ID_VALUE", "");
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
        if(StringUtils.isEmpty(names)){
            names = AppUiUtils.getString(R.string.Mind_Style_Edit_Task_Peoples_Tips);
        }
        // The tip shows the text exactly as entered, including any empty parts or spaces.
        peoplesTip.setText(names);
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_OPEN_THEME");
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    /**
     * Opens the name panel only when the current activity is a BaseActivity. Landscape (screen
     * width above full height) uses 240 by 145dp. Portrait uses the screen width minus 100dp, and
     * a result above 340dp becomes 300dp: a 360dp screen gives 260dp, and a 460dp screen gives
     * 360dp, which becomes 300dp. The panel is centred and lifted by a 100dp bottom margin.
     */
    public void showNamePanel(){
        Activity act = MindMapApplication.getCurrentActivity();
        if(!(act instanceof BaseActivity)){
            return;
        }
        int width;
        int height;

        if(AppUiUtils.getScreenWidth()>AppUiUtils.getFullScreenHeight()) {
            width = AppUiUtils.dpToPx(240f);
            height = AppUiUtils.dpToPx(145f);
        } else {
            width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100f);
            if(width>AppUiUtils.dpToPx(340f)){
                width = AppUiUtils.dpToPx(300f);
            }
            height = AppUiUtils.dpToPx(145f);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = AppUiUtils.dpToPx(100f);

        TaskAddNamePanel panel = new TaskAddNamePanel(MindMapApplication.getCurrentActivity(), null, new Size(width,height));
        // Setting the delegate routes the panel's result back to onAddTaskName.
        panel.delegate = this;
        // taskContent is passed exactly as stored and may be null, since the fallback objects
        // built in other methods stay local.
        panel.setData(mindData.selectedElement.taskContent);

        ((BaseActivity)act).addViewInRoot(panel,params);
    }

    /**
     * Shows a date dialog opened at mCalendar's date. A chosen start date becomes 00:00:00 local
     * time, and a chosen end date becomes 23:59:59. Either is converted to epoch seconds, shown
     * through formatDate and broadcast with its action.
     */
    public void showDatePicker(Calendar mCalendar, boolean isStartTime) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                MindMapApplication.getCurrentActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();

                        if(isStartTime) {
                            // set() leaves the millisecond field of the current time in place; the
                            // integer division by 1000 drops it, so the seconds land exactly on
                            // midnight.
                            calendar.set(year, month, dayOfMonth,0,0,0);
                            long startTime = calendar.getTimeInMillis()/1000;
                            startTimeText.setText(TimeUtils.formatDate(startTime));
                            Intent intent = new Intent();
                            intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME");
                            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME_VALUE", startTime);
                            AppBroadcastManager.getInstance().sendBroadcast(intent);
                        } else {
                            // End of day, so a task starting and ending on the same date spans
                            // 86399 seconds, from 00:00:00 to 23:59:59.
                            calendar.set(year, month, dayOfMonth,23,59,59);
                            // Despite the variable name, this value is the end-of-day time in
                            // seconds.
                            long startTime = calendar.getTimeInMillis()/1000;
                            endTimeText.setText(TimeUtils.formatDate(startTime));
                            Intent intent = new Intent();
                            intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME");
                            intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME_VALUE", startTime);
                            AppBroadcastManager.getInstance().sendBroadcast(intent);
                        }

                    }
                },
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // The dialog uses the application's current activity as its context, which may differ from
        // this fragment's own host.
        datePickerDialog.show();
    }
}
