/*
 * Lets the user browse mind-map entries and confirm a location for one entry or a batch of ids
 * read from the launching intent. initData rebuilds a target cell from the extras; loadData
 * creates the MoveMindToFileVM from that cell, so it depends on initData having run first. The
 * view model drives the screen by calling refreshHistoryUI, which pushes entries into a
 * MindListView. Tapping a cell asks the view model to open it, back steps up one level until the
 * view model reports the top, and confirm hands the ids or the single target to the view model.
 */
package mind.yushu.com.mindmap.main.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.main.uidefer.MindListViewDelegate;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.delegate.MoveMindToFileVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.vm.MoveMindToFileVM;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MoveMindToFileViewActivity extends BaseActivity implements MoveMindToFileVMDeleagte, MindListViewDelegate {

    private MindListView mindListView;
    private MoveMindToFileVM viewModel;
    private Button confirmButton;
    private Button cancelButton;
    private UseHistoryCell targetCell;
    /**
     * Becomes null when the ids extra is absent, because casting null succeeds; the confirm
     * handler checks for both null and empty.
     */
    private ArrayList<Long> targetIds = new ArrayList<>();
    private long targetParentId;
    private int targetType;

    /**
     * Leaves through super.onBackPressed, which skips the level-by-level back handling in
     * onBackPressed below.
     */
    @Override
    public void close() {
        super.onBackPressed();
    }

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Mind_Move_Title);
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        try {
            Object tmp = bundle.getSerializable("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_IDS");
            // Because of type erasure, this cast fails only if the extra is not an ArrayList at
            // all; the elements are not checked here.
            targetIds = (ArrayList<Long>)tmp;
        }
        catch (Exception e) {
            targetIds = new ArrayList<>();
        }

        // Each missing extra falls back to -1.
        long targetId = bundle.getLong("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_ID", -1);
        targetParentId = bundle.getLong("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_PARENTID", -1);
        targetType = bundle.getInt("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_TYPE", -1);
        // The cell gets only the id from the extras at creation; its type and parentId are then
        // overwritten from the extras.
        targetCell = UseHistoryCell.create(targetId, "", MindType.LINE_MAP);
        targetCell.type = MindHistoryCellType.from(this.targetType);
        targetCell.parentId = targetParentId;
    }

    @Override
    protected void initViews() {
        setupCustomActionBar();
        rootLayout.setBackgroundColor(ThemeColors.backgroundColor);
        int statusColor = ThemeColors.themeColor;

        AppUiUtils.applyDarkStatusBar(this,statusColor);

        int screenWidth = AppUiUtils.getScreenWidth();
        final int padding = 20;
        int statusBarHeight = AppUiUtils.getStatusBarHeight();
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT
        );
        flp.topMargin = statusBarHeight;
        flp.leftMargin = 0;
        // Leaves 70 dp at the bottom for the 30 dp buttons and their 20 dp bottom margin.
        flp.bottomMargin = AppUiUtils.dpToPx(70);
        this.mindListView = new MindListView(this);
        mindListView.delegate  = this;
        rootLayout.addView(mindListView,flp);

        // There are three 20 dp gaps: left, middle and right. For example, on a 1080 px screen at
        // density 3: (1080 - 3 * 60) / 2 = 450 px per button.
        int buttonWidth = (screenWidth - AppUiUtils.dpToPx(padding) * 3) / 2;
        FrameLayout.LayoutParams buttonFlp = new FrameLayout.LayoutParams(buttonWidth,AppUiUtils.dpToPx(30));
        buttonFlp.gravity = Gravity.BOTTOM;
        buttonFlp.bottomMargin = AppUiUtils.dpToPx(padding);
        buttonFlp.leftMargin = AppUiUtils.dpToPx(padding);
        cancelButton = new Button(this);
        cancelButton.setPadding(AppUiUtils.dpToPx(10),AppUiUtils.dpToPx(0),AppUiUtils.dpToPx(10),AppUiUtils.dpToPx(0));
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelButton.setTextColor(ThemeColors.cancelTextColor);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        Drawable cancelDrawable = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4),0,0, ThemeColors.cancelBackgroundColor);
        cancelButton.setBackground(cancelDrawable);
        rootLayout.addView(cancelButton,buttonFlp);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass directly, so cancel always leaves the screen instead of
                // stepping up a level.
                MoveMindToFileViewActivity.super.onBackPressed();
            }
        });

        flp = new FrameLayout.LayoutParams(
                buttonFlp.width, buttonFlp.height
        );
        flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        flp.bottomMargin = AppUiUtils.dpToPx(padding);
        flp.rightMargin = AppUiUtils.dpToPx(padding);
        confirmButton = new Button(this);

        confirmButton.setPadding(AppUiUtils.dpToPx(10),AppUiUtils.dpToPx(0),AppUiUtils.dpToPx(10),AppUiUtils.dpToPx(0));
        confirmButton.setText(AppUiUtils.getString(R.string.Mind_Move_Target));
        confirmButton.setTextColor(statusColor);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        Drawable cofirmDraw = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4),0,0,ThemeColors.confirmBackgroundColor);

        confirmButton.setBackground(cofirmDraw);
        Drawable imgFolder = AppUiUtils.getCachedDrawable(R.mipmap.move_mind_complete_icon);
        // The icon is a square sized to the button height minus 5 dp on each side: 30 - 10 = 20
        // dp.
        imgFolder.setBounds(0,0,flp.height - AppUiUtils.dpToPx(5) * 2,flp.height - AppUiUtils.dpToPx(5) * 2);
        confirmButton.setCompoundDrawables(imgFolder,null,null,null);


        rootLayout.addView(confirmButton,flp);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A non-empty id list takes the batch path with the type and parent from the
               // intent; otherwise the view model completes with the target cell it was built
               // from.
               if(targetIds != null && !targetIds.isEmpty()) {
                   viewModel.idsOnComplete(targetIds, targetType, targetParentId);
               }
               else {
                   viewModel.onComplete();
               }
            }
        });


    }

    @Override
    public void onBack() {
        viewModel.onBack();
    }

    /**
     * Goes up one level through the view model until isFileTop is true, then finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if(viewModel.isFileTop()) {
            super.onBackPressed();
        }
        else {
            this.onBack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * viewModel is dereferenced here, so loadData must have created it before the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewModel.viewWill();
    }

    @Override
    public void onSelected(UseHistoryCell fileCell) {
        viewModel.openMind(fileCell);
    }

    /**
     * Delete, more and create do nothing on this screen; its only actions are navigating and
     * confirming.
     */
    @Override
    public void onClickDelete(UseHistoryCell cell) {

    }

    @Override
    public void onClickMore(UseHistoryCell cell, MindListCellView cellView, View moreView) {
    }

    @Override
    public void onCreateFile() {

    }

    /**
     * Re-applies the activity's current title before showing the entries.
     */
    @Override
    public void refreshHistoryUI(List<UseHistoryCell> arr) {
        setTitle(this.getTitle());
        mindListView.setData(arr);
    }

    /**
     * The title is set from the text supplied by the view model.
     */
    @Override
    public void refreshHistoryUI(List<UseHistoryCell> arr, String historyUseText) {
        setTitle(historyUseText);

        mindListView.setData(arr);

    }

    /**
     * The delegate is set before viewDidLoad, so refreshHistoryUI calls made during loading reach
     * this activity.
     */
    @Override
    protected void loadData() {
        viewModel = new MoveMindToFileVM(targetCell);
        viewModel.delegate = this;

        viewModel.viewDidLoad();
    }

}
