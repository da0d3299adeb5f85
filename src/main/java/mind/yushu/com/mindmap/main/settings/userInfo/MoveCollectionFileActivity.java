/*
 * Shows a paged list of the user's collection folders so one collected map, identified by the
 * mapId extra, can be moved into the folder the user picks. The selection lives in the public
 * static selectedFolderId, which this class only reads and clears, so the folder item views must
 * write it. Folders load page by page: onResume resets the lastId cursor, loadMyCollections sends
 * it, and appendCollectionItems stores the new cursor and feeds the shared list to the adapter. A
 * new folder is made through two dialogs, first a permission choice and then a name, after which
 * the list reloads from its first page. Every server call is queued on IOController and answered
 * through a MindFacade HttpCallback.
 */
package mind.yushu.com.mindmap.main.settings.userInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import adapter.CoverUtils;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.settings.userInfo.model.CollectionMoveFolderItemView;
import mind.yushu.com.mindmap.main.settings.userInfo.model.RadioCheckBox;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionValueData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.ShareAndCollectValueData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyCollectionResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCreateCollectionFolderPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteCollectionPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionPacketData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * Builds all its views in code: a refresh layout with the folder list, a bottom confirm panel, and
 * a custom action bar whose right icon starts folder creation.
 */
public class MoveCollectionFileActivity extends BaseActivity {
    private CoverUtils adapter;
    /**
     * The same list instance is handed to the adapter on first use, so later appends only need
     * notifyDataSetChanged; created lazily on the first response.
     */
    private List<ShareAndCollectValueData> collectionItems;
    /**
     * Read from the intent with a default of -1 and passed unchanged into both the load and the
     * create-folder requests.
     */
    private int menuType;
    /**
     * An empty id makes moveCollection return without any request or message.
     */
    private String mapId;
    /**
     * Holds the total count reported by the latest successful load response.
     */
    private int totalNumber;
    /**
     * Paging cursor: an empty value means the next response is treated as the first page and
     * replaces the list instead of extending it.
     */
    private String lastId = "";

    /**
     * Keeps the last successful load response, cast from the inbound packet.
     */
    private UploadMyCollectionResponseData responseData;

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Static, so it outlives this activity; an empty string means no folder is chosen, and
     * moveCollection shows a toast in that case.
     */
    public static String selectedFolderId = "";
    /**
     * Both static lists are replaced with fresh ones each time initViews runs, so entries from an
     * earlier screen are dropped.
     */
    public static List<CollectionMoveFolderItemView> folderItems;
    public static List<RadioCheckBox> radioCheckBoxes;

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.collection_select_folder);
    }

    /**
     * Clears the static selection before closing so the next time this screen opens it starts with
     * no folder chosen; the cancel button and a successful move both end here.
     */
    @Override
    public void finish() {
        selectedFolderId = "";
        super.finish();
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        menuType = bundle.getInt("APP_Definition_COLLECTION_LOAD_MY_FOLDER_MENU_TYPE", -1);
        mapId = bundle.getString("APP_Definition_COLLECTION_MAP_ID", "");
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupCustomActionBar();
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.panelBackgroundColor);

        folderItems = new ArrayList<>();
        radioCheckBoxes = new ArrayList<>();

        // Setting the custom header and footer is wrapped in a try so a failure only logs; the
        // layout is still added and load-more still works without them.
        refreshLayout = new SmartRefreshLayout(this);
        try {
            refreshLayout.setRefreshHeader(new MRefreshHeader(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            refreshLayout.setRefreshFooter(new MRefreshFooter(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Load-more continues from the current lastId, appending the next page to the list.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                loadMyCollections();
            }
        });
        FrameLayout.LayoutParams refreshLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Top margin clears the status bar; the 100dp bottom margin keeps the list above the 70dp
        // confirm panel anchored at the bottom.
        refreshLP.topMargin = AppUiUtils.getStatusBarHeight();
        refreshLP.bottomMargin = AppUiUtils.dpToPx(100);
        rootLayout.addView(refreshLayout, refreshLP);

        recyclerView = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams recyclerLP = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The RecyclerView is the content view of the refresh layout, which is what lets pulling
        // up at its end trigger load-more.
        refreshLayout.addView(recyclerView, recyclerLP);

        // Cancel and OK both use weight 1 with wrap-content width, so they split the panel's
        // leftover width evenly.
        LinearLayout confirmPanel = new LinearLayout(this);
        FrameLayout.LayoutParams confirmPanelLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(70));
        confirmPanelLP.gravity = Gravity.BOTTOM;
        rootLayout.addView(confirmPanel, confirmPanelLP);

        Button buttonCancel = new Button(this);
        buttonCancel.setText(AppUiUtils.getString(R.string.Global_Cancel));
        LinearLayout.LayoutParams buttonCancelLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(40));
        buttonCancelLP.leftMargin = AppUiUtils.dpToPx(15);
        buttonCancelLP.rightMargin = AppUiUtils.dpToPx(15);
        buttonCancelLP.weight = 1;
        buttonCancel.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.cancelButtonBackgroundColor));
        buttonCancel.setTextColor(ThemeColors.cancelButtonTextColor);
        buttonCancel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        confirmPanel.addView(buttonCancel, buttonCancelLP);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button buttonConfirm = new Button(this);
        buttonConfirm.setText(AppUiUtils.getString(R.string.Global_Ok));
        LinearLayout.LayoutParams buttonConfirmLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(40));
        buttonConfirmLP.leftMargin = AppUiUtils.dpToPx(15);
        buttonConfirmLP.rightMargin = AppUiUtils.dpToPx(15);
        buttonConfirmLP.weight = 1;
        buttonConfirm.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.okButtonBackgroundColor));
        buttonConfirm.setTextColor(ThemeColors.okButtonTextColor);
        buttonConfirm.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        confirmPanel.addView(buttonConfirm, buttonConfirmLP);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveCollection();
            }
        });
    }

    /**
     * Gives up silently when there is no map id, and asks the user to pick a folder when none is
     * selected; otherwise the move request is queued.
     */
    private void moveCollection() {
        if(mapId.equals(""))
            return;
        if(selectedFolderId.equals("")){
            AppUiUtils.showToast(AppUiUtils.getString(R.string.collection_select_folder_no_check));
            return;
        }

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // selectedFolderId is read when the queued task runs, not at the moment of the
                // click, so a change made before the task starts is what gets sent.
                HttpOutboundUploadDeleteCollectionPacketData packetData = new HttpOutboundUploadDeleteCollectionPacketData(mapId, selectedFolderId);

                MindFacade.get().sendUploadMoveCollectionRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packetData) {
                        // Success closes the screen, which also clears the selection; failure
                        // keeps the screen open and shows the server's error message.
                        if(packetData.isOperationSuccessful()) {
                            finish();
                        } else
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packetData));
                    }
                }, packetData);
            }
        });
    }

    /**
     * Every resume reloads from the first page: resetting lastId makes appendCollectionItems clear
     * the list, so after showing two pages and returning here the list holds only the fresh first
     * page.
     */
    @Override
    protected void onResume() {
        super.onResume();

        lastId = "";
        loadMyCollections();
    }

    /**
     * Builds the bar only when an action bar exists; otherwise the screen has no back icon and no
     * create-folder icon.
     */
    @Override
    protected void setupCustomActionBar() {
        if (getSupportActionBar() != null) {
            ActionBar.LayoutParams layoutParamsContainer = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParamsContainer.topMargin = 0;
            layoutParamsContainer.leftMargin = 0;
            FrameLayout frameLayoutContainer = new FrameLayout(this);
            getSupportActionBar().setCustomView(frameLayoutContainer, layoutParamsContainer);

            MindButton imageViewLeft = new MindButton(this);
            FrameLayout.LayoutParams leftImageLP = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38), AppUiUtils.dpToPx(38));
            leftImageLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // The negative margin pulls the 38dp back icon 8dp toward the left edge, offsetting
            // its 8dp padding.
            leftImageLP.leftMargin = AppUiUtils.dpToPx(-8);
            imageViewLeft.setImageResource(R.mipmap.navbar_btn_back);
            imageViewLeft.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewLeft.setPadding(AppUiUtils.dpToPx(8));
            imageViewLeft.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.navigationTextColor)));
            imageViewLeft.applyBackground(0, 0, ThemeColors.navigationButtonPressedColor, ThemeColors.navigationButtonNormalColor);
            imageViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back icon goes through onBackPressed rather than finish directly.
                    onBackPressed();
                }
            });
            frameLayoutContainer.addView(imageViewLeft, leftImageLP);

            MindButton imageViewRight = new MindButton(this);
            FrameLayout.LayoutParams rightImageLP = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38), AppUiUtils.dpToPx(38));
            rightImageLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            rightImageLP.leftMargin = AppUiUtils.dpToPx(-8);
            imageViewRight.setImageResource(R.mipmap.file_create_icon);
            imageViewRight.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViewRight.setPadding(AppUiUtils.dpToPx(8));
            imageViewRight.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.navigationTextColor)));
            imageViewRight.applyBackground(0, 0, ThemeColors.navigationButtonPressedColor, ThemeColors.navigationButtonNormalColor);
            frameLayoutContainer.addView(imageViewRight, rightImageLP);
            imageViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The create-folder icon starts the two-step flow: choose a permission, then
                    // enter the name.
                    showPermissionDialog();
                }
            });

            // Assigns the inherited rightButton field, but it gets no text and is set to GONE, so
            // the create-folder icon is the only visible control on the right.
            this.rightButton = new Button(this);
            FrameLayout.LayoutParams rightButtonLP = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(38));
            rightButtonLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            rightButtonLP.rightMargin = AppUiUtils.dpToPx(10);
            rightButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            rightButton.setPadding(0, 0, 0, 0);
            rightButton.setText("");
            rightButton.setTextColor(ThemeColors.navigationActionTextColor);
            rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rightButton.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.navigationButtonNormalColor));
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightButtonClick();
                }
            });
            frameLayoutContainer.addView(rightButton, rightButtonLP);
            rightButton.setVisibility(View.GONE);

            FrameLayout.LayoutParams titleTextLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTextLP.gravity = Gravity.CENTER;
            titleView = new TextView(this);
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(18));
            titleView.setTextColor(ThemeColors.navigationTextColor);
            // The title comes from getTitleText, so it reads as the select-folder string.
            titleView.setText(this.getTitleText());
            frameLayoutContainer.addView(titleView, titleTextLP);

            getSupportActionBar().setDisplayShowCustomEnabled(true);//自定义
            getSupportActionBar().setDisplayShowTitleEnabled(false);//标题设置不显示
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setElevation(0);
        }
    }

    /**
     * Queues a load of one page for the current menuType starting after lastId; the first argument
     * is always an empty string here.
     */
    private void loadMyCollections(){
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // lastId is read when the task runs, so a reset done just before queueing
                // (onResume, createFolder) makes this a first-page request.
                HttpOutboundUploadMyCollectionPacketData packetData = new HttpOutboundUploadMyCollectionPacketData("", lastId, menuType);

                MindFacade.get().sendUploadLoadMyCollectionRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packetData) {
                        // A failed response leaves the list and cursor as they were, so a later
                        // load-more retries the same page.
                        if(packetData.isOperationSuccessful()) {
                            responseData = (UploadMyCollectionResponseData)packetData;
                            totalNumber = responseData.getTotalNumber();
                            appendCollectionItems(responseData.getValueList());
                        }
                        // Runs on success and on failure so the load-more footer always stops its
                        // spinner.
                        refreshLayout.finishLoadMore();
                    }
                }, packetData);
            }
        });
    }

    /**
     * Creates the adapter once, bound to collectionItems, and afterwards only notifies it, which
     * works because the list is mutated in place and never replaced.
     */
    private void refreshAdapter(){
        if(adapter == null){
            adapter = new CoverUtils(this, collectionItems);
            recyclerView.setAdapter(adapter);
        } else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Merges one page into the shared list: a null page counts as empty, and a first page (lastId
     * empty) replaces everything and also clears the static radioCheckBoxes.
     */
    private void appendCollectionItems(List<ShareAndCollectValueData> items) {
        if(items == null)
            items = new ArrayList<>();
        if(collectionItems == null)
            collectionItems = new ArrayList<>();
        // Example: after onResume sets lastId to empty and a page with ids a, b, c arrives, the
        // old list and radio boxes are cleared, three items are added and lastId becomes c, so the
        // next load-more sends c.
        if(lastId.equals("")){
            collectionItems.clear();
            radioCheckBoxes.clear();
        }
        // An empty page leaves lastId unchanged, so another load-more sends the same cursor; an
        // empty first page leaves the list empty. Each item must be a CollectionValueData or the
        // cast throws.
        if(items.size() > 0){
            // the id of the last loaded item is the paging cursor for the next request
            lastId = ((CollectionValueData) items.get(items.size() - 1)).getId();
        }

        for(ShareAndCollectValueData item : items) {
            collectionItems.add(item);
        }
        // Called even for an empty page so a cleared first page still reaches the screen.
        refreshAdapter();
    }

    /**
     * Queues the create request with the name as typed and the two permission flags; any length up
     * to the dialog's 10-character limit is sent, including an empty name.
     */
    private void createFolder(String name, boolean isPrivate, boolean isPublic){

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadCreateCollectionFolderPacketData packetData = new HttpOutboundUploadCreateCollectionFolderPacketData(menuType, name, isPrivate, isPublic);

                MindFacade.get().sendUploadCreateCollectionFolderRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packetData) {
                        // On success the cursor is reset and the list reloaded so the new folder
                        // appears with the first page; a failure is silently ignored.
                        if(packetData.isOperationSuccessful()) {
                            lastId = "";
                            loadMyCollections();
                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * Builds the name-entry dialog entirely in code; the two flags come from the permission option
     * the user tapped and are passed through untouched to createFolder.
     */
    private void showRenameDialog(boolean isPrivate, boolean isPublic){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The root fills the dialog window and is painted with the dim color, while the 177dp
        // rounded card inside holds the content.
        root.setBackgroundColor(ThemeColors.dialogDimColor);

        FrameLayout background = new FrameLayout(this);
        background.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, ThemeColors.panelBackgroundColor));
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(177)));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        TextView textTitle = new TextView(this);
        textTitle.setText(AppUiUtils.getString(R.string.Global_Rename));
        textTitle.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        textTitle.setTextColor(ThemeColors.renameTitleColor);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleLayoutParams.topMargin = AppUiUtils.dpToPx(15);
        background.addView(textTitle, titleLayoutParams);

        EditText editText = new EditText(this);
        // Caps the folder name at 10 characters; longer input is truncated as it is typed.
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        editText.setFilters(filters);
        editText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        editText.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.renameInputBackgroundColor));
        SpannableString ss = new SpannableString(AppUiUtils.getString(R.string.collection_edit_folder_input_name));
        editText.setHintTextColor(ThemeColors.renameInputHintColor);
        editText.setHint(ss);
        AppUiUtils.setCursorColor(editText, ThemeColors.renameInputCursorColor);
        FrameLayout.LayoutParams editTextLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(45));
        editTextLayoutParams.leftMargin = AppUiUtils.dpToPx(15);
        editTextLayoutParams.rightMargin = AppUiUtils.dpToPx(15);
        // The 61dp top margin places the input below the title, which sits 15dp from the top of
        // the card.
        editTextLayoutParams.topMargin = AppUiUtils.dpToPx(61);
        background.addView(editText, editTextLayoutParams);

        // The 50dp button row is pinned to the bottom of the 177dp card, below the 45dp input
        // field.
        FrameLayout layoutBottom = new FrameLayout(this);
        FrameLayout.LayoutParams layoutBottomLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        layoutBottomLP.gravity = Gravity.BOTTOM;
        background.addView(layoutBottom, layoutBottomLP);

        LinearLayout layoutButtons = new LinearLayout(this);
        FrameLayout.LayoutParams layoutButtonsLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        layoutBottom.addView(layoutButtons, layoutButtonsLP);

        Button buttonCancel = new Button(this);
        buttonCancel.setBackground(null);
        buttonCancel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        buttonCancel.setTextColor(ThemeColors.renameCancelTextColor);
        LinearLayout.LayoutParams buttonCancelLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonCancelLP.weight = 1;
        buttonCancel.setText(AppUiUtils.getString(R.string.Global_Cancel));
        layoutButtons.addView(buttonCancel, buttonCancelLP);

        Button buttonOk = new Button(this);
        buttonOk.setBackground(null);
        buttonOk.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        buttonOk.setTextColor(ThemeColors.renameOkTextColor);
        LinearLayout.LayoutParams buttonOkLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonOkLP.weight = 1;
        buttonOk.setText(AppUiUtils.getString(R.string.Global_Ok));
        layoutButtons.addView(buttonOk, buttonOkLP);

        builder.setView(root);
        AlertDialog dialog = builder.create();
        // The click listeners are attached after create because both need the dialog instance to
        // dismiss it.
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is read at the moment OK is tapped; the dialog closes right after the
                // request is queued, before any response.
                createFolder(editText.getText().toString(), isPrivate, isPublic);
                dialog.dismiss();
            }
        });
        // The dialog is shown first so its window exists, then the field takes focus and the
        // keyboard is forced visible for that window.
        dialog.show();
        editText.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Offers three permission options in a 210dp vertical card, each weighted 1 so they share its
     * height equally; tapping one closes this dialog and opens the name dialog.
     */
    private void showPermissionDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout root = new FrameLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(ThemeColors.dialogDimColor);

        LinearLayout background = new LinearLayout(this);
        background.setOrientation(LinearLayout.VERTICAL);
        background.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, ThemeColors.panelBackgroundColor));
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(210)));

        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;

        builder.setView(root);
        // The dialog is created before the option views because each option needs it in order to
        // dismiss it on tap.
        AlertDialog dialog = builder.create();

        // Type 0 sets the public flag and carries a description line; types 1 and 2 have empty
        // descriptions, so they show a title only.
        background.addView(new PermissionOptionView(this, AppUiUtils.getString(R.string.permission_all_open_title), AppUiUtils.getString(R.string.permission_all_open_desc), 0, dialog), itemLayoutParams);
        background.addView(new PermissionOptionView(this, AppUiUtils.getString(R.string.permission_all_only_see), "", 1, dialog), itemLayoutParams);
        background.addView(new PermissionOptionView(this, AppUiUtils.getString(R.string.permission_all_private), "", 2, dialog), itemLayoutParams);

        dialog.show();
    }

    /**
     * One selectable row of the permission dialog: it turns a numeric type into the isPublic and
     * isPrivate flags and, on tap, hands them to showRenameDialog.
     */
    private class PermissionOptionView extends FrameLayout{
        private String title;
        private String description;

        private boolean isPublic;
        private boolean isPrivate;
        private AlertDialog dialog;
        /**
         * Both flags start false and at most one is set by the switch, so the pair never has both
         * true.
         */
        public PermissionOptionView(@NonNull Context context, String title, String description, int permissionType, AlertDialog dialog) {
            super(context);

            this.isPrivate = false;
            this.isPublic = false;
            this.title = title;
            this.description = description;
            this.dialog = dialog;

            // Only 0 and 2 are handled: 0 gives public, 2 gives private, and any other value, such
            // as the 1 used for the view-only option, leaves both flags false.
            switch (permissionType){
                case 0:
                {
                    this.isPublic = true;
                    break;
                }
                case 2:
                {
                    this.isPrivate = true;
                    break;
                }
            }

            buildLayout();
        }

        /**
         * Stacks the title and optional description in a vertical block centered in the row, and
         * makes that block the tappable area.
         */
        private void buildLayout(){
            LinearLayout background = new LinearLayout(getContext());
            background.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams backgroundLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            backgroundLP.gravity = Gravity.CENTER;
            addView(background, backgroundLP);

            TextView titleTV = new TextView(getContext());
            titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
            titleTV.setText(title);
            titleTV.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            titleTV.setTextColor(ThemeColors.optionTitleColor);
            background.addView(titleTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // An empty description adds no second text view, so the title alone is centered;
            // description must not be null or equals throws.
            if(!description.equals("")) {
                TextView descTV = new TextView(getContext());
                descTV.setGravity(Gravity.CENTER_HORIZONTAL);
                descTV.setText(description);
                descTV.getPaint().setTextSize(AppUiUtils.dpToPx(10));
                descTV.setTextColor(ThemeColors.optionDescriptionColor);
                background.addView(descTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The listener is on the inner wrap-content block, not the row itself, so only the
            // centered text area responds to taps.
            background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name dialog opens before this dialog is dismissed; both are created from
                    // the activity, so dismissing this one does not affect the new one.
                    showRenameDialog(isPrivate, isPublic);
                    dialog.dismiss();
                }
            });
        }
    }
}
