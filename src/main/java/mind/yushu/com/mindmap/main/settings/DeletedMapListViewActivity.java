/*
 * Lists deleted mind maps and lets the user restore them or delete them for good. A DeletedMapVM
 * created in loadData supplies the data: viewDidLoad runs once, viewWill runs on every resume, and
 * loadMore is called from pull-down (false) or pull-up (true). The model replies through
 * refreshHistoryUI, which fills the DeletedListView and stops whichever indicator the loadingMore
 * flag says is running. Edit mode starts from the title-bar button or from a long-click broadcast.
 * It puts the list into its edit state and shows the Recover and Delete Forever buttons, which
 * pass the action to the model. initViews must build the buttons before initListeners runs, and
 * loadData must run before onResume uses the model.
 */
package mind.yushu.com.mindmap.main.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.uidefer.DeletedListViewDelegate;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;
import mind.yushu.com.mindmap.viewmodel.delegate.DeletedMapVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.vm.DeletedMapVM;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class DeletedMapListViewActivity extends BaseActivity implements DeletedListViewDelegate, DeletedMapVMDeleagte {

    private SmartRefreshLayout refreshLayout;
    private DeletedListView listView;
    private Button recoverButton;
    private Button deleteForeverButton;
    private DeletedMapVM viewModel;
    /**
     * True while the list is in edit state; setEdit keeps it in step with the right-button label
     * and whether the bottom buttons are visible.
     */
    private boolean editing = false;
    /**
     * Records which gesture started the pending load so finishRefreshOrLoad stops the matching
     * indicator; it is set just before each loadMore call.
     */
    private boolean loadingMore = false;

    /**
     * Creates the refresh container, which fills the root below a 70dp top margin, then installs
     * the custom header and footer and binds the listener. If installing the header or footer
     * throws, the error is printed and the listener is still bound.
     */
    private void initRefreshLayout() {
        refreshLayout = new SmartRefreshLayout(this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = AppUiUtils.dpToPx(70);
        // This 10dp bottom margin does not last: initViews calls updateBottomButtons right
        // afterwards, which sets it to 0 or 70dp.
        layoutParams.bottomMargin = AppUiUtils.dpToPx(10);

        rootLayout.addView(refreshLayout, layoutParams);

        try {
            refreshLayout.setRefreshHeader(new MRefreshHeader(this), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            refreshLayout.setRefreshFooter(new MRefreshFooter(this), FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindRefreshListener();
    }

    private void onRecoverClicked(View view){
        performRecover();
    }

    private void onDeleteClicked(View view){
        performDelete();
    }

    private void performDelete() {
        viewModel.onDeleted();
    }

    private void performRecover() {
        viewModel.onRecovered();
    }

    /**
     * Shows or hides both action buttons and resizes the list area to match. While the buttons
     * show, the refresh layout ends 70dp above the bottom. The buttons sit 20dp up and are 30dp
     * tall, so their top edge is at 50dp, which leaves a 20dp gap above them.
     */
    private void updateBottomButtons(boolean hideButtons) {

        deleteForeverButton.setVisibility(hideButtons ? View.GONE : View.VISIBLE);
        recoverButton.setVisibility(hideButtons ? View.GONE : View.VISIBLE);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) refreshLayout.getLayoutParams();
        if (hideButtons) {
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.bottomMargin = AppUiUtils.dpToPx(70);
        }
        refreshLayout.setLayoutParams(layoutParams);
    }

    private void addBottomButtons() {
        int spacing = AppUiUtils.dpToPx(20);
        // Two equal buttons share the width with three equal gaps (left edge, middle, right edge).
        // For example, a 1080px screen at 3x density gives spacing 60px and (1080 - 180) / 2 =
        // 450px per button.
        int btnWidth = (AppUiUtils.getScreenWidth() - spacing * 3) / 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(btnWidth, AppUiUtils.dpToPx(30));
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = spacing;
        layoutParams.leftMargin = spacing;

        // 恢复
        recoverButton = new Button(this);
        recoverButton.setPadding(AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(0));
        recoverButton.setText(AppUiUtils.getString(R.string.Global_Recovery));
        recoverButton.setTextColor(ThemeColors.primaryColor);
        recoverButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        Drawable gradientDrawable = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, 0, -11870580);
        recoverButton.setBackground(gradientDrawable);

        Drawable recoveryIcon = AppUiUtils.getCachedDrawable(R.mipmap.mind_recovery_icon);
        // The icon is a square inset 5dp from the top and bottom of the button: 30dp - 2*5dp =
        // 20dp per side. setCompoundDrawables uses bounds that are already set, so setBounds must
        // come first.
        recoveryIcon.setBounds(0, 0, layoutParams.height - AppUiUtils.dpToPx(5) * 2, layoutParams.height - AppUiUtils.dpToPx(5) * 2);
        recoverButton.setCompoundDrawables(recoveryIcon, null, null, null);

        rootLayout.addView(recoverButton, layoutParams);

        // 删除
        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
        rightLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        rightLayoutParams.bottomMargin = spacing;
        rightLayoutParams.rightMargin = spacing;
        deleteForeverButton = new Button(this);
        deleteForeverButton.setPadding(AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(0));
        deleteForeverButton.setText(AppUiUtils.getString(R.string.Mind_Mindmap_Deleted_Forever));
        deleteForeverButton.setTextColor(ThemeColors.warningTextColor);
        deleteForeverButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        gradientDrawable = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, 0, ThemeColors.backgroundColor);
        deleteForeverButton.setBackground(gradientDrawable);

        Drawable deleteIcon = AppUiUtils.getCachedDrawable(R.mipmap.mind_delete_icon);
        deleteIcon.setBounds(0, 0, rightLayoutParams.height - AppUiUtils.dpToPx(5) * 2, rightLayoutParams.height - AppUiUtils.dpToPx(5) * 2);
        deleteForeverButton.setCompoundDrawables(deleteIcon, null, null, null);

        rootLayout.addView(deleteForeverButton, rightLayoutParams);
    }

    /**
     * Pull-down calls loadMore(false) and pull-up calls loadMore(true). The flag is stored first
     * so that the completion callback knows which indicator to finish.
     */
    private void bindRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                viewModel.loadMore(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadingMore = false;
                viewModel.loadMore(false);
            }
        });
    }

    /**
     * Called from refreshHistoryUI after every data delivery. loadingMore stays false until the
     * first pull-up, so any delivery not started by a gesture takes the refresh branch.
     */
    private void finishRefreshOrLoad() {
        // 上拉加载更多
        if (loadingMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.setNoMoreData(false); // 恢复上拉状态 需要在加载数据完成调用
            refreshLayout.finishRefresh();
        }
    }

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Mind_Mindmap_Deleted_Title);
    }

    @Override
    protected void initViews() {
        AppUiUtils.applyDarkStatusBar(this,
                ThemeColors.resolveColor(ThemeColors.primaryColor));
        setupCustomActionBar();
        rootLayout.setBackgroundColor(ThemeColors.backgroundColor);

        setRightButton(AppUiUtils.getString(R.string.Global_Edit), ThemeColors.actionTextColor);

        // 顶部 Tips
        FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tipsParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipsParams.topMargin = AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(4);

        TextView textView = new TextView(this);
        textView.setTextColor(ThemeColors.hintTextColor);
        textView.setText(AppUiUtils.getString(R.string.Mind_Mindmap_Deleted_Tips));
        textView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        rootLayout.addView(textView, tipsParams);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // These params are given to the list inside the refresh layout. The refresh layout itself
        // keeps the 70dp top margin set in initRefreshLayout.
        layoutParams.topMargin = tipsParams.topMargin + AppUiUtils.dpToPx(21);
        layoutParams.leftMargin = 0;

        initRefreshLayout();

        listView = new DeletedListView(this);
        refreshLayout.addView(listView, layoutParams);

        addBottomButtons();
        updateBottomButtons(true);
    }

    @Override
    protected void onRightButtonClick() {
        // With no rows, the title button shows a toast and does not enter edit mode, so this path
        // never reveals the buttons for an empty list.
        if(listView == null
                || listView.data.size() == 0){
            AppUiUtils.showToastResource(R.string.Mind_Mindmap_Deleted_Empty);
            return;
        }

        // Flips editing; setEdit then applies the new value to the label, the list and the
        // buttons.
        editing = editing == false;
        setEdit(editing);
    }

    // 长按已删除导图时进入编辑状态
    @Override
    public  void onGotoLoginReceived(Context context, Intent intent){
        // Only the long-click action enters edit mode here; any other action that reaches this
        // method is ignored.
        if(intent.getAction().equalsIgnoreCase("APP_Definition_DELETED_MINDMAP_CELL_LONG_CLICK")){
            setEdit(true);
        }
    }

    @Override
    protected void registerGotoLoginReceiver(){
        // The receiver is registered after the base class's own registration, and
        // unregisterGotoLoginReceiver removes it the same way, so the two overrides must stay
        // paired.
        super.registerGotoLoginReceiver();
        IntentFilter gotoLoginFilter = new IntentFilter("APP_Definition_DELETED_MINDMAP_CELL_LONG_CLICK");
        AppBroadcastManager.getInstance().registerReceiver(receiver, gotoLoginFilter);
    }

    @Override
    protected void unregisterGotoLoginReceiver(){
        super.unregisterGotoLoginReceiver();
        AppBroadcastManager.getInstance().unregisterReceiver(receiver);
    }

    /**
     * Forwards every broadcast it receives to onGotoLoginReceived, which filters by action.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onGotoLoginReceived(context, intent);
        }
    };

    @Override
    public void onClickDelete(SelectMindMapCell mindMapCell) {
        viewModel.deletedMapById(mindMapCell);
    }

    @Override
    public void onSelected(SelectMindMapCell mindMapCell) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notifies the model on every resume. viewModel is assigned only in loadData, so loadData
        // must have run before the first onResume.
        viewModel.viewWill();
    }

    @Override
    protected void initListeners() {
        // The buttons are created in initViews, so this must run after it.
        recoverButton.setOnClickListener((view)->onRecoverClicked(view));
        deleteForeverButton.setOnClickListener((view)-> onDeleteClicked(view));
    }

    @Override
    public void refreshHistoryUI(List<SelectMindMapCell> data) {
        // Replaces the list contents with the model's data, then stops the indicator for the load
        // that produced it.
        listView.setData(data);
        finishRefreshOrLoad();
    }

    @Override
    public void setEdit(boolean edit) {
        editing = edit;
        if (editing) {
            setRightButton(AppUiUtils.getString(R.string.Global_Cancel), ThemeColors.actionTextColor);
            listView.setEdit(true);
        } else {
            setRightButton(AppUiUtils.getString(R.string.Global_Edit), ThemeColors.actionTextColor);
            listView.setEdit(false);
        }
        updateBottomButtons(!editing);
    }

    @Override
    public void loadData() {
        // The delegate is set before viewDidLoad, so it is already in place for any callback that
        // viewDidLoad triggers.
        viewModel = new DeletedMapVM();
        viewModel.delegate = this;

        viewModel.viewDidLoad();
    }
}
