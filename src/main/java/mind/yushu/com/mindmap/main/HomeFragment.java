/*
 * Home screen fragment that shows the user's mind maps and folders in a list, with a floating
 * create button. It also shows a per-item "more" popup menu, a rename or create-folder panel and a
 * template picker for new maps. HomeViewVM loads the data and calls back into refreshHistoryUI,
 * which fills the list and sets the title and status-bar colour. Two broadcast receivers tie it to
 * the rest of the app: one carries batch commands (select all, archive, move, delete) applied to
 * the shared BatchSelection, and the other opens the template picker. onCreateView must set
 * hostActivity before the view model and views are built, because all of them use it. On each
 * resume the fragment refreshes the day-stamped template cache when it has expired and asks the
 * server for pending upload messages.
 */
package mind.yushu.com.mindmap.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ui.dialog.TitleMessageDialog;

import app.ui.IntentKeys;

import app.dialog.RenameInputDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import membership.MembershipGate;

import messages.UploadMessageDialog;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.FastBroadcastManager;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.core.storage.UISaveDb;
import mind.yushu.com.mindmap.main.archive.ArchivesMoveActivity;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.home.BatchSelection;
import mind.yushu.com.mindmap.main.home.CreatMindMapView;
import mind.yushu.com.mindmap.main.home.CreateFilePanel;
import mind.yushu.com.mindmap.main.home.HomeMorePanelView;
import mind.yushu.com.mindmap.main.home.MindListCellView;
import mind.yushu.com.mindmap.main.home.MindListView;
import mind.yushu.com.mindmap.main.home.MoveMindToFileViewActivity;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMindFromActivity;
import mind.yushu.com.mindmap.main.uidefer.CreatMindItemSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.CreateFilePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback;
import mind.yushu.com.mindmap.main.uidefer.MindListViewDelegate;
import mind.yushu.com.mindmap.main.widget.CreateMindmapButton;
import mind.yushu.com.mindmap.main.widget.ICreateMindmapButton;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.MCallback;
import mind.yushu.com.mindmap.viewmodel.delegate.HomeViewVMDeleagte;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadMessageResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateGetHomeResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPaymentMethodPacketData;
import mind.yushu.com.mindmap.viewmodel.vm.HomeViewVM;

import kotlin.Pair;

import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

/**
 * Acts as the delegate for the view model, the list view, the more panel, the create-file panel
 * and the create-map view, so each of those reaches this fragment through the overridden methods
 * below.
 */
public class HomeFragment extends Fragment implements HomeViewVMDeleagte, ICreateMindmapButton, CreatMindItemSelectCallback, MindListViewDelegate, HomeMorePanelViewCallback, CreateFilePanelDelegate {



    /**
     * Root view returned by onCreateView. The content layer, create button, list, create-file
     * panel and popups are added to or anchored on it.
     */
    private FrameLayout rootLayout;
    private FrameLayout contentLayout;
    private CreateMindmapButton createButton;  // 创建脑图按钮
    private HomeViewVM viewModel;
    private MindListView mindListView;
    /**
     * Cast from getActivity() in onCreateView. Almost every other method uses it, so it must be
     * set before initViewModel and initViews run.
     */
    private HomeTabViewActivity hostActivity;  //宿主activity
    private CreateFilePanel createFilePanel;  //创建文件
    /**
     * Built lazily by showCreateMapView and attached to MainTabActivity.tabHost rather than to
     * rootLayout. It is dropped again on a configuration change.
     */
    private CreatMindMapView createMapView;

    /**
     * initViews registers this receiver with AppBroadcastManager and onDestroyView unregisters it.
     * Any exception from openEditMindmap is printed so it does not leave onReceive.
     */
    private BroadcastReceiver createMindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (TextUtils.equals(intent.getAction(), "APP_Definition_ACTIVE_CREATE_MIND_MAP_EVENT")) {
                    openEditMindmap();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };
    /**
     * Public because ShowMorePanelRunnable assigns it directly. dismissMorePanel sets it back to
     * null, and onMenuClick ignores clicks while it is null.
     */
    public HomeMorePanelView morePanelView;
    /**
     * At most one popup is tracked here. It is assigned either in onClickMore or through
     * setPopupWindow from ShowMorePanelRunnable, and closed by dismissMorePanel.
     */
    private PopupWindow popupWindow;
    /**
     * onCreateView registers this receiver through FastBroadcastManager for the batch-command
     * action, and onDestroyView unregisters it. Each command works on the cells held in the static
     * BatchSelection, not on the list data.
     */
    private BroadcastReceiver batchOperationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 该函数为接收批量操作消息的函数
            final BatchSelection.BatchOption cmd = BatchSelection.parseOption(intent);
            MindListView.MindListAdapter listAdapter = getMindListView(HomeFragment.this).getAdapter();

            switch (cmd) {
                case REFRESH:
                    listAdapter.notifyDataSetChanged();
                    break;
                // Copies every cell now shown in the adapter into the selection, then redraws so
                // each row shows as selected.
                case SELECT_ALL:

                    BatchSelection.addCells(listAdapter.getData());
                    listAdapter.notifyDataSetChanged();
                    break;
                // Archiving is done by server id. A cell that was never synced adds its null or
                // empty serverId to the list, and the list is not filtered.
                case ARCHIVE: {
                    Intent intent2 = new Intent(getActivity(), ArchivesMoveActivity.class);
                    ArrayList<String> selectedIds = new ArrayList<>();
                    for (UseHistoryCell item : BatchSelection.getCells()) {
                        selectedIds.add(item.serverId);
                    }
                    intent2.putExtra(IntentKeys.getMindmapIdsKey(), selectedIds);

                    // If nothing is selected, a toast is shown and the method returns. Batch mode
                    // stays on so the user can still pick cells.
                    if (selectedIds.isEmpty()) {
                        ToastUtils.showToast(R.string.Select_least_one_object);
                        return;
                    } else {

                        startActivity(intent2);
                        // Sending false after the activity starts ends batch mode in the host.
                        MainTabActivity.sendBatchOperationBroadcast(false);
                    }

                    break;
                }
                // Moving uses local ids rather than server ids, so cells that were never synced
                // can be moved too.
                case MOVE: {
                    Intent _intent = new Intent(getActivity(), ArchivesMoveActivity.class);
                    List<UseHistoryCell> selectedCells = BatchSelection.getCells();
                    ArrayList<Long> selectedIds = new ArrayList<>();
                    for (UseHistoryCell item : selectedCells) {
                        selectedIds.add(item.id);
                    }
                    if (selectedIds.isEmpty()) {
                        ToastUtils.showToast(R.string.Select_least_one_object);
                        return;
                    } else {
                        Intent _i = new Intent(getActivity(),
                                MoveMindToFileViewActivity.class);

                        _i.putExtra(
                                "APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_IDS",
                                selectedIds);
                        // The first selected cell supplies the single-target id, parent id and
                        // type extras. They are sent next to the full id list, so the move screen
                        // gets the same extras as the single-item Move menu path plus the list.
                        UseHistoryCell selectedCell1 = selectedCells.get(0);
                        _i.putExtra(
                                "APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_ID",
                                selectedCell1.id);
                        _i.putExtra(
                                "APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_PARENTID",
                                selectedCell1.parentId);
                        _i.putExtra(
                                "APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_TYPE",
                                selectedCell1.type.getValue());


                        getActivity().startActivity(_i);

                        MainTabActivity.sendBatchOperationBroadcast(false);

                    }
                    break;
                }
                // Nothing is removed until the user confirms. The dialog cannot be closed by an
                // outside tap, so only its buttons end it.
                case DELETE: {
                    List<UseHistoryCell> selectedCells = BatchSelection.getCells();
                    if (selectedCells.isEmpty()) {
                        ToastUtils.showToast(R.string.Select_least_one_object);
                        return;
                    }
                    final TitleMessageDialog dialog = new TitleMessageDialog(getHostActivity(HomeFragment.this));
                    dialog.setTitle(R.string.Mind_Alert_Title);
                    dialog.setMessageRes(R.string.delete_mind_reminder);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getPositiveButton().setText(R.string.Global_Ok);

                    dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The selection is read again at click time, so changes made while the
                            // dialog was open are included.
                            List<UseHistoryCell> selectedcells = BatchSelection.getCells();
                            for (UseHistoryCell item : selectedcells) {
                                getViewModelOf(HomeFragment.this).removeMind(item);
                                MainTabActivity.sendBatchOperationBroadcast(false);

                            }
                        }
                    });
                    dialog.show();
                    break;


                }
                default:
                    break;
            }
        }
    };
    /**
     * Sizes are converted from dp to px once, when the field is initialised. buttonBounds (80×50
     * dp) and buttonBottomMargin are used by both initCreateButton and updateCreateButtonLayout.
     */
    private int buttonHeight = AppUiUtils.dpToPx(58);
    private Rect buttonBounds = new Rect(0, 0, AppUiUtils.dpToPx(80), AppUiUtils.dpToPx(50));
    private int buttonBottomMargin = AppUiUtils.dpToPx(60);

    /**
     * Runs once per fragment instance, from onCreate. On the IO queue it sends a get-me request
     * only for a logged-in user and always sends a payment-method request. Then, 1200 ms later on
     * the UI handler, it starts a quiet update check.
     */
    private void loadInitialData() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                if (MindMe.get().isLogin()) {
                    HttpOutboundGetMePacketData _data = new HttpOutboundGetMePacketData();
                    MindFacade.get().sendGetMeRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData data) {
                        }
                    }, _data);
                }
                HttpOutboundPaymentMethodPacketData _data = new HttpOutboundPaymentMethodPacketData(
                        "cn", "cn");
                MindFacade.get().sendGetPaymentMethodRequest(
                        new HttpCallback() {
                            @Override
                            public void execute(HttpInboundPacketData data) {
                            }
                        }, _data);
            }
        });


        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUiUtils.checkForUpdate(false, false);
            }
        }, 1200L);
    }

    /**
     * Reuses the button's existing layout params, so gravity and rightMargin from initCreateButton
     * are kept and only size and bottom margin are applied again. It does nothing before
     * initCreateButton has run.
     */
    private void updateCreateButtonLayout() {

        if (createButton == null)
            return;

        FrameLayout.LayoutParams flParams = (FrameLayout.LayoutParams) createButton.getLayoutParams();
        flParams.width = buttonBounds.width();
        flParams.height = buttonBounds.height();
        flParams.bottomMargin = buttonBottomMargin;
        createButton.setLayoutParams(flParams);
    }

    /**
     * The button is pinned to the bottom-right of rootLayout and given this fragment as its
     * listener, so its clicks reach openEditMindmap.
     */
    private void initCreateButton() {

        Rect bounds = buttonBounds;
        createButton = new CreateMindmapButton(hostActivity, bounds, buttonBottomMargin);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        params.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
        createButton.listener = this;
        int createBtnHeight = params.height;
        // rightMargin is computed in raw px from the button height. For example, at density 2 the
        // height is 100 px, giving -50 + 40 = -10, so the button sits 10 px past the right edge.
        params.rightMargin = -(createBtnHeight / 2) + 40;
        params.bottomMargin = buttonBottomMargin;
        createButton.setLayoutParams(params);
        rootLayout.addView(createButton);
    }


    /**
     * Returns screen coordinates {x, y} for a popup next to the anchor. The content is measured at
     * its natural size first, because the popup is not attached yet.
     */
    private static int[] computePopupPosition(View anchor, View popupContent, int xOffset) {
        int[] location = new int[2];
        // 获取按钮在屏幕上的位置
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);

        // 获取按钮的高度
        int anchorHeight = anchor.getHeight();
        int fullHeight = AppUiUtils.getFullScreenHeight();

        // 获取屏幕的宽度
         int screenWidth = AppUiUtils.getScreenWidth();

        // 预测内容的宽度和高度
        popupContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = popupContent.getMeasuredHeight();
        int contentWidth = popupContent.getMeasuredWidth();

        // The flag is true when the space below the anchor is smaller than the content height. For
        // example, with full height 2000, anchor top 1700 and anchor height 100, the space below
        // is 200. A 400 px menu then goes above, at y = 1700 - 400 = 1300. In both branches x is
        // the anchor's left edge plus xOffset.
        boolean canShowAbove = (fullHeight - anchorLocation[1] - anchorHeight) < contentHeight;

        if (canShowAbove) {
            // 弹窗在按钮上方
            location[0] = anchorLocation[0] + xOffset;
            location[1] = anchorLocation[1] - contentHeight;
        } else {
            // 弹窗在按钮下方
            location[0] = anchorLocation[0] + xOffset;
            location[1] = anchorLocation[1] + anchorHeight;
        }

        return location;
    }


    /**
     * Stamps the raw server template JSON with today's year, month (1-based) and day before
     * storing it. isTemplateExpired reads these three keys back. If parsing fails, the stored
     * table is left as it was.
     */
    private void saveTemplateDate(String data) {
        try {


            // 记录当前日期
            JsonObject jsonObject = JSONUtil.createJsonObject(data);
            int currentyear =  Calendar.getInstance().get(Calendar.YEAR);
            int currentmonth =Calendar.getInstance().get(Calendar.MONTH) + 1; // 注意月份从0开始
            int currentday =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            jsonObject.put("year", currentyear);
            jsonObject.put("month", currentmonth);
            jsonObject.put("day", currentday);

            // 存入数据库中

            StorageManager.get().updateTemplateTable(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The root folder (isFileTop) gets an empty title, the top-bar colour and the file background.
     * Inside a folder, the stored title and the normal background colour are used. The chosen
     * colour is then broadcast so the host can tint the status bar to match.
     */
    private void updateTitleAndStatusBar() {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mindListView.getLayoutParams();
        int color = 0;
        if (viewModel.isFileTop()) {
            hostActivity.resetTitleBar();
            hostActivity.setTitle("");
            color = ThemeColors.TOP_BAR_COLOR;
            contentLayout.setBackgroundColor(ThemeColors.FILE_BG_COLOR);
        } else {
            hostActivity.setTitle(title);
            color = ThemeColors.NORMAL_BG_COLOR;
            contentLayout.setBackgroundColor(color);
        }

        mindListView.setLayoutParams(param);
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR");
        intent.putExtra("APP_Definition_ACTION_CHANGE_STATUS_BAR_COLOR_VALUE", color);
        AppBroadcastManager.getInstance().sendBroadcast(intent);

    }

    /**
     * The panel's callback and cell are cleared before the reference is dropped, so a late click
     * on the old panel reaches no handler and no stale cell.
     */
    private void dismissMorePanel() {
        if (morePanelView != null) {
            morePanelView.callback = null;
            morePanelView.historyCell = null;
            morePanelView = null;
        }

        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }

    }

    /**
     * Called on every resume, so the cache is checked each time the screen comes back. A fetch is
     * sent only when the stored stamp counts as expired.
     */
    private void refreshTemplateIfExpired() {
        String templateStr = StorageManager.get().getTemplateTable();
        if (isTemplateExpired(templateStr)) {
            fetchHomeTemplates();
        }
    }

    /**
     * Folder title shown by updateTitleAndStatusBar. The one-argument refreshHistoryUI resets it
     * to empty and the two-argument one sets it.
     */
    private String title = "";

    /**
     * Full-width layer with wrap-content height, added before the button and the list. Its
     * background colour is set later by updateTitleAndStatusBar.
     */
    private void initContentLayout() {
        contentLayout = new FrameLayout(hostActivity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(contentLayout, params);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight);
        params.rightMargin = AppUiUtils.dpToPx(50);
    }

    /**
     * Skipped when AppUiUtils.isGoogleChannel(). A dialog is shown only on success with a non-null,
     * non-empty message list. Because this runs on every resume, messages the server keeps
     * returning can appear again.
     */
    private void loadUploadMessages() {
        if (AppUiUtils.isGoogleChannel())
            return;
        MindFacade.get().sendUploadLoadMessageRequest(new HttpCallback() {
            @Override
            public void execute(HttpInboundPacketData data) {
                if (data.isOperationSuccessful()) {

                    UploadLoadMessageResponseData _data = (UploadLoadMessageResponseData) data;
                    if (_data.getMessageDataList() != null) {
                        if (_data.getMessageDataList().size() > 0) {
                            UploadMessageDialog _dialog = new UploadMessageDialog(
                                    _data.getMessageDataList(), getHostActivity(HomeFragment.this));
                            _dialog.show();
                        }
                    }

                }
            }
        });

    }

    /**
     * The request is queued on the IO controller. Only a successful reply is cast to the
     * home-template response and saved with today's stamp. On failure nothing is written, so the
     * next resume tries again if the cache still counts as expired.
     */
    private void fetchHomeTemplates() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadTemplateGetHomeRequest(
                        new HttpCallback() {
                            @Override
                            public void execute(HttpInboundPacketData data) {
                                if (data.isOperationSuccessful()) {

                                    UploadTemplateGetHomeResponseData _data = (UploadTemplateGetHomeResponseData) data;
                                    saveTemplate(HomeFragment.this, _data.getRawData());

                                }
                            }
                        });
            }
        });


    }

    /**
     * An empty string counts as expired. Otherwise the three stamp fields are each compared on
     * their own with today's values, and any one being smaller gives true. For example, stored
     * month 3 day 10 against today month 3 day 11 gives true on the day test, while the same day
     * gives false.
     */
    private boolean isTemplateExpired(String templateStr) {
        try {
            if (templateStr.isEmpty()) {
                return true;
            }

            JsonObject jsonObject = JSONUtil.createJsonObject(templateStr);
            // 获取缓存中的年、月、日
            int year = Integer.parseInt(jsonObject.getString("year"));
            int month =Integer.parseInt(jsonObject.getString("month"));
            int day = Integer.parseInt(jsonObject.getString("day"));
            // 获取当前时间
            Calendar currentCalendar = Calendar.getInstance();
            int currentYear = currentCalendar.get(Calendar.YEAR);
            int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
            int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

            //  过期了 return true

            if (year < currentYear || month < currentMonth || day < currentDay) {
                return true;
            } else {
                return false;
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        } catch (NumberFormatException numberFormatException) {
            numberFormatException.printStackTrace();
        }
        return false;

    }

    /**
     * Built once and then reused. When the screen is wider than tall, the panel is a fixed 240×180
     * dp. Otherwise its width is screen width minus 100 dp, capped back to 300 dp when that
     * exceeds 340 dp. For example, 380 dp becomes 300 dp, while 320 dp stays 320 dp.
     */
    public void ensureCreateFilePanel() {


        if (createFilePanel != null) return;

        int panelWidth = 0;
        int panelHeight = 0;

        if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {
            // 横屏或者平板
            panelWidth = AppUiUtils.dpToPx(240);
            panelHeight = AppUiUtils.dpToPx(180);
        } else {
            // 竖屏
            panelWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100);
            if (panelWidth > AppUiUtils.dpToPx(340)) {
                panelWidth = AppUiUtils.dpToPx(300);
            }
            panelHeight = AppUiUtils.dpToPx(180);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(panelWidth, panelHeight);
        params.gravity = Gravity.CENTER;
        createFilePanel = new CreateFilePanel(hostActivity, null, new Size(panelWidth, panelHeight));
        createFilePanel.delegate = this;
        rootLayout.addView(createFilePanel, params);
    }

    /**
     * The delegate is assigned before viewDidLoad, so the load's callbacks can reach
     * refreshHistoryUI on this fragment.
     */
    protected void initViewModel() {
        viewModel = new HomeViewVM();
        viewModel.delegate = this;
        viewModel.viewDidLoad();
    }

    //显示创建文件
    public void showCreateFilePanel(UseHistoryCell data) {
        ensureCreateFilePanel();
        createFilePanel.show();
        createFilePanel.setData(data);
    }

    //显示创建按钮
    public void showCreateButton() {
        if (createButton != null) {
            createButton.setVisibility(View.VISIBLE);
        }
    }

    public void applyGridLayout() {
        mindListView.setupGridLayout();
    }

    public void refreshGrid() {
        mindListView.refreshGridIfNeeded();
    }

    public void applyLinearLayout() {
        mindListView.setupLinearLayout();
    }
//  显示创建文件
    public void showCreateFilePanelForCurrentDir() {
        if (viewModel.getCurrentDataDir() != null) {
            ensureCreateFilePanel();
            createFilePanel.show();
            createFilePanel.setNewDirData(viewModel.getCurrentDataDir());
        }
        else {
            showCreateFilePanel(null);
        }
    }

    public void reapplyGrid() {
        mindListView.reapplyGridIfNeeded();
    }

    /**
     * Sorts the list with the given order and the flag true. Rename, copy and the alias update
     * call this with UISaveDb.getMainOrderRult().
     */
    public void updateListOrder(int order) {
        mindListView.sortList(order, true);

    }

    /**
     * Passes the id and name to the list's updateCellModifyTime.
     */
    public void scrollToMind(long currentId, String currentName) {
        mindListView.updateCellModifyTime(currentId, currentName);
    }

    /**
     * The null check covers calls that arrive before onCreateView has built the view model.
     */
    public void reloadViewModel() {
        if (viewModel != null) {
            viewModel.viewDidLoad();
        }
    }

    /**
     * The view model renames first, then the list is sorted again so the new name takes its place
     * under the saved order rule.
     */
    @Override
    public void changeFileName(final String relicId, UseHistoryCell currentCell, MindFileStyleType type) {
        viewModel.changeFileName(relicId, currentCell, type);
        updateListOrder(UISaveDb.getMainOrderRult());
    }

    @Override
    public void copySusscess() {
        updateListOrder(UISaveDb.getMainOrderRult());
    }

    /**
     * The host is told first, then the list scrolls to its first row.
     */
    @Override
    public void listViewToTop(UseHistoryCell cell) {
        hostActivity.listViewToTop(cell);
        mindListView.scrollToTop();
    }

    /**
     * Created only once and kept hidden (GONE) until openEditMindmap calls show. It is added to
     * the static MainTabActivity.tabHost, so it spans the tab host rather than this fragment's
     * root.
     */
    public void showCreateMapView() {
        if (createMapView != null) return;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        createMapView = new CreatMindMapView(hostActivity);
        createMapView.callback = this;
        MainTabActivity.tabHost.addView(createMapView, params);
        createMapView.setVisibility(View.GONE);
    }

    @Override
    public void onBack() {
        viewModel.onBack();
    }

    @Override
    public void onClickDelete(final UseHistoryCell cell) {

    }

    /**
     * Any open panel is closed first. Folders get three entries and maps get seven. onMenuClick
     * matches entries by title text, so the order here only changes what the user sees.
     */
    @Override
    public void onClickMore(
            final UseHistoryCell cell, MindListCellView container, View anchor) {

        dismissMorePanel();

        List<String> menuTitles = new ArrayList<>();
        if (cell.type == MindHistoryCellType.File) {
            menuTitles.add(AppUiUtils.getString(R.string.Global_Rename));
            menuTitles.add(AppUiUtils.getString(R.string.Global_Move));
            menuTitles.add(AppUiUtils.getString(R.string.Global_Delete));
        } else {
            menuTitles.add(AppUiUtils.getString(R.string.Global_Rename));
            menuTitles.add(AppUiUtils.getString(R.string.Global_Move));
            menuTitles.add(AppUiUtils.getString(R.string.Global_Copy));
            menuTitles.add(AppUiUtils.getString(R.string.Global_Archive));
            menuTitles.add(AppUiUtils.getString(R.string.Global_Shared_Group));
            menuTitles.add(AppUiUtils.getString(R.string.Batch_Operation));
            menuTitles.add(AppUiUtils.getString(R.string.Global_Delete));
        }


        // With order type 0, the popup is centred horizontally and its top sits at the middle of
        // the cell, moved up when the menu would run past the screen bottom. For example, with 7
        // items of 100 px plus 18 dp (36 px at density 2), dismissHeight is 736. A y of 1500 on a
        // 2000 px screen becomes 1264. For any other type, the panel is built in a task posted to
        // the anchor.
        if (UISaveDb.getMainOrderType() == 0) {
            morePanelView = new HomeMorePanelView(hostActivity, menuTitles);
            morePanelView.callback = this;
            morePanelView.historyCell = cell;
            popupWindow = new PopupWindow(morePanelView,
                    AppUiUtils.dpToPx(155),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            popupWindow.setTouchable(true);
            // Returning false lets every touch go on to the popup's normal handling.
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            Rect vRect = new Rect();
            int[] location = new int[2];
            container.getLocationInWindow(location);
            container.getLocalVisibleRect(vRect);
            int y = location[1] + vRect.height() / 2;
            int dismissHeight = menuTitles.size() * morePanelView.itemHeight + AppUiUtils.dpToPx(18);
            if (y + dismissHeight > AppUiUtils.getFullScreenHeight()) {
                y = AppUiUtils.getFullScreenHeight() - dismissHeight;
            }
            popupWindow.showAtLocation(container, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
            popupWindow.setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.FILE_BG_COLOR));
        } else {
            anchor.post(new ShowMorePanelTask(this, anchor, menuTitles, cell, container));
        }
    }

    /**
     * The create-map view is detached from tabHost and released, so the next showCreateMapView
     * builds a new one under the new configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (createMapView != null) {
            createMapView.hide();
            if (MainTabActivity.tabHost == createMapView.getParent()) {
                MainTabActivity.tabHost.removeView(createMapView);
            }
            createMapView.callback = null;
            createMapView = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadInitialData();
    }

    @Override
    public void onCreateFile(String alias, UseHistoryCell usingCell, MindFileStyleType style) {
        onResume();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = new FrameLayout(inflater.getContext());
        hostActivity = (HomeTabViewActivity) getActivity();

        initViewModel();
        initViews();
        IntentFilter receivedBatchOperationFilter = new IntentFilter(
                "APP_Definition_ACTION_RECEIVE_BATCH_OPERATION_COMMAND");
        FastBroadcastManager.registerReceiver(batchOperationReceiver, receivedBatchOperationFilter);
        return rootLayout;
    }

    /**
     * Releases the two receivers that onCreateView registers, so a new view registers them once.
     */
    @Override
    public void onDestroyView() {
        FastBroadcastManager.unregisterReceiver(batchOperationReceiver);
        AppBroadcastManager.getInstance().unregisterReceiver(createMindReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * The clicked title is compared with localized strings. Every branch ends in dismissMorePanel,
     * except the two login prompts, which dismiss the panel and return early.
     */
    @Override
    public void onMenuClick(String title) {
        if (title != null && morePanelView != null) {
            // The cell is captured in a final local, so the delete dialog still has it after
            // dismissMorePanel clears historyCell.
            final UseHistoryCell cell = morePanelView.historyCell;
            if (cell != null) {
                if (title.equals(AppUiUtils.getString(R.string.Global_Delete))) {
                    final TitleMessageDialog dialog = new TitleMessageDialog(hostActivity);

                    dialog.setTitle(R.string.Mind_Alert_Title);
                    dialog.setMessageRes(R.string.delete_mind_reminder);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getPositiveButton().setText(R.string.Global_Ok);

                    dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            getViewModelOf(HomeFragment.this).removeMind(cell);
                        }
                    });
                    dialog.show();
                } else if (title.equals(AppUiUtils.getString(R.string.Global_Move))) {
                    Intent moveMindToFileIntent = new Intent(hostActivity, MoveMindToFileViewActivity.class);
                    moveMindToFileIntent.putExtra("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_ID", morePanelView.historyCell.id);
                    moveMindToFileIntent.putExtra("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_PARENTID", morePanelView.historyCell.parentId);
                    moveMindToFileIntent.putExtra("APP_Definition_OPEN_MOVE_MIND_TO_FILE_TARGET_TYPE", morePanelView.historyCell.type.getValue());
                    startActivity(moveMindToFileIntent);
                } else if (title.equals(AppUiUtils.getString(R.string.Global_Rename))) {
                    // A folder is renamed through the create-file panel. A map gets a
                    // RenameInputDialog whose RenameAction keeps its own reference to the cell.
                    UseHistoryCell cellInfo = morePanelView.historyCell;
                    if (cellInfo.type == MindHistoryCellType.File) {
                        showCreateFilePanel(cellInfo);
                    } else {
                        final RenameInputDialog dialog;
                        dialog = new RenameInputDialog();

                        dialog.setOnCreateAction(new RenameAction(this, cellInfo));

                        dialog.showDialog(hostActivity.getSupportFragmentManager());
                    }
                } else if (title.equals(AppUiUtils.getString(R.string.Global_Archive))) {
                    // Archiving needs a login and a non-empty mindMapId. A map that was never
                    // synced only shows a toast.
                    if (!MindMe.get().isLogin()) {
                        dismissMorePanel();
                        AppUiUtils.promptLoginIfNeeded();
                        return;
                    }
                    if (TextUtils.isEmpty(morePanelView.historyCell.mindMapId)) {
                        ToastUtils.showToast(R.string.not_synchronized_to_server);
                    } else {
                        Intent intent = new Intent(getActivity(), ArchivesMoveActivity.class);
                        intent.putExtra(IntentKeys.getMindmapIdKey(), morePanelView.historyCell.mindMapId);
                        startActivity(intent);
                    }
                } else if (title.equals(AppUiUtils.getString(R.string.Global_Copy))) {
                    // Only maps can be copied. For a folder this title causes no action apart from
                    // closing the panel.
                    if (morePanelView.historyCell.type == MindHistoryCellType.Map) {
                        viewModel.copy(morePanelView.historyCell);
                    }
                } else if (title.equals(AppUiUtils.getString(R.string.Global_Shared_Group))) {
                    if (!MindMe.get().isLogin()) {
                        dismissMorePanel();
                        AppUiUtils.promptLoginIfNeeded();
                        return;
                    }
                    if (TextUtils.isEmpty(morePanelView.historyCell.mindMapId)) {
                        ToastUtils.showToast(R.string.not_synchronized_to_server);
                    } else {
                        Intent shareGroupIntent = new Intent(hostActivity, ShareGroupMindFromActivity.class);
                        shareGroupIntent.putExtra(IntentKeys.getIdKey(), String.valueOf(morePanelView.historyCell.mindMapId));
                        startActivity(shareGroupIntent);
                    }
                } else if (title.equals(AppUiUtils.getString(R.string.Batch_Operation))) {
                    // Batch mode starts with just this cell selected. The REFRESH command sent
                    // afterwards is handled by batchOperationReceiver, which redraws the list.
                    BatchSelection.clearCells();
                    BatchSelection.addCell(morePanelView.historyCell);
                    MainTabActivity.sendBatchOperationBroadcast(true);
                    FastBroadcastManager.sendActionBroadcast("APP_Definition_ACTION_RECEIVE_BATCH_OPERATION_COMMAND", new Pair<>(BatchSelection.getExtraKey(), BatchSelection.BatchOption.REFRESH.name()));
                }
                dismissMorePanel();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always ends batch mode.
        MainTabActivity.sendBatchOperationBroadcast(false);


    }

    @Override
    public void onResume() {
        super.onResume();
        // viewWill runs before the template refresh and the message request. onCreateFile also
        // triggers this whole sequence.
        viewModel.viewWill();
        refreshTemplateIfExpired(); // 刷新模版信息
        loadUploadMessages(); // 获取上传消息
    }

    @Override
    public void onSelected(MindItem menu) {

        if (createMapView != null) {
            createMapView.hide();
        }

        if (!MindMe.get().isLogin() && viewModel.getMindNumber() > 2) {
            AppUiUtils.promptLoginIfNeeded();
            return;
        }
        hostActivity.setWindowAlpha(1.0F);
        Intent intent = new Intent(hostActivity, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1L);  //表示新建
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1L);  //表示新建
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", menu.type.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", menu.layout.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", menu.lineLayout.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", menu.styleIndex);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", viewModel.getCurrentId());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_DISPLAY_TYPE", menu.displayType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", menu.emptyType);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", menu.audioSecond);
        if(MembershipGate.checkLoginOrLimit(hostActivity, viewModel.getAllMindDatas().size())) {
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void openBlackboard(UseHistoryCell cell) {

        Intent intent = new Intent(hostActivity, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", cell.detailsId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", cell.id);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", cell.mindType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", NodeLayoutType.LAYOUT_RIGHT.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", viewModel.getCurrentId());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", cell.getAudioSecond());
        startActivity(intent);
    }

    @Override
    public void openEditMindmap() {
        createButton.expand(new MCallback<View>() {
            @Override
            public void execute(View data) {
                if (getViewModelOf(HomeFragment.this) != null) {
                    if (getViewModelOf(HomeFragment.this).getAllMindDatas() != null) {
                        if (MembershipGate.checkNodeLoginLimit(getViewModelOf(HomeFragment.this).getAllMindDatas().size())) {
                            showCreateMapView();
                            getHostActivity(HomeFragment.this).setWindowAlpha(1.0F);
                            getCreateMapView(HomeFragment.this).show(getHostActivity(HomeFragment.this));
                            updateCreateButtonStatic(HomeFragment.this);
                        }
                    }
                }
            }
        });
    }

    public void openSearch() {

        Intent intent = new Intent(hostActivity, MindMapSearchActivity.class);
        startActivity(intent);
    }

    public HomeViewVM getViewModel() {
        return viewModel;
    }

    @Override
    public void refreshHistoryUI(List<UseHistoryCell> cell) {
        title = "";
        mindListView.setData(cell);
        updateTitleAndStatusBar();
    }

    //隐藏创建按钮
    public void hideCreateButton() {
        if (createButton != null) {
            createButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            MainTabActivity.sendBatchOperationBroadcast(false);
        }

    }

    /**
     * Only hides the soft keyboard for the host. RenameCancelListener also calls it for that.
     */
    public void onSearchClick(View v) {
        KeyboardUtils.hideKeyboard(hostActivity);
    }

    /**
     * The content layer is added before the create button and the list, in that order. The list's
     * create listener sends empty-list taps to openEditMindmap. createMindReceiver is registered
     * here and released in onDestroyView.
     */
    protected void initViews() {
        rootLayout.setBackgroundColor(ThemeColors.TOP_BAR_COLOR);
        initContentLayout();
        initCreateButton();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 0;
        mindListView = new MindListView(hostActivity).setCreateListener(new MindListView.CreateMindListen() {
            @Override
            public void listen() {
                openEditMindmap();
            }
        });
        mindListView.delegate = this;
        rootLayout.addView(mindListView, params);
        // 添加广播接收器
        IntentFilter createFilter = new IntentFilter();
        createFilter.addCategory(Intent.CATEGORY_DEFAULT);
        createFilter.addAction("APP_Definition_ACTIVE_CREATE_MIND_MAP_EVENT");
        AppBroadcastManager.getInstance().registerReceiver(createMindReceiver, createFilter);


    }

    public void handleBack() {
        viewModel.onBack();
    }

    @Override
    public void refreshHistoryUI(List<UseHistoryCell> cell, String title) {
        if (hostActivity.isDestroyed() || hostActivity.isFinishing())
        {
            return;
        }
        refreshHistoryUI(cell);
        this.title = title;
        updateTitleAndStatusBar();
    }

    @Override
    public void onSelected(UseHistoryCell cell) {
        viewModel.openMind(cell);
    }

    @Override
    public void onCreateFile() {
    }

    // 供同包中的辅助类访问私有成员
    static HomeTabViewActivity getHostActivity(HomeFragment object) {
        return object.hostActivity;  //宿主activity
    }

    static CreatMindMapView getCreateMapView(HomeFragment object) {
        return object.createMapView;
    }

    static int[] computePopupPositionStatic(View anchor, View popupContent, int xOffset) {
        return computePopupPosition(anchor, popupContent, xOffset);
    }

    static void setPopupWindow(HomeFragment object, PopupWindow value) {
        object.popupWindow = value;
    }

    /**
     * Lets the anonymous callback in fetchHomeTemplates reach the private saveTemplateDate.
     */
    static void saveTemplate(HomeFragment object, String data) {
        object.saveTemplateDate(data);
    }

    static PopupWindow getPopupWindow(HomeFragment object) {
        return object.popupWindow;
    }

    static void updateCreateButtonStatic(HomeFragment object) {
        object.updateCreateButtonLayout();
    }

    static HomeViewVM getViewModelOf(HomeFragment fragment) {
        return fragment.viewModel;
    }

    static MindListView getMindListView(HomeFragment fragment) {
        return fragment.mindListView;
    }

}
