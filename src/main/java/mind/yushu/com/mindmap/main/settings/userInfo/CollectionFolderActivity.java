/*
 * Shows the collection items inside one folder as a paged, pull-to-refresh list. initData reads
 * the folder id and name from the launching intent, and initViews builds the refresh layout and
 * list, then starts the first load. The load, delete and save requests are queued on IOController
 * and answered through MindFacade callbacks. Loaded pages are appended to collectionItems, using
 * lastItemId as a cursor, and each result ends the refresh or load-more animation chosen by
 * loadingMore. BaseCollectionFragment.isSelfCollection picks which load endpoint is called and
 * whether a save button appears.
 */
package mind.yushu.com.mindmap.main.settings.userInfo;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import usermodel.CurrentActivityHolder;

import app.collectionlist.CollectionItemAdapter;
import app.collectionlist.ListSpaceDecoration;

import app.collection.BaseCollectionFragment;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.widget.EmptyPageView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionItemData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadMyCollectionItemResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadChangeCollectionFolderPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadDeleteCollectionPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadMyCollectionItemPacketData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class CollectionFolderActivity extends BaseActivity {
    /**
     * collectionItems is the list the adapter shows and grows page by page; loadedItems holds only
     * the most recent page returned by the server.
     */
    private List<CollectionItemData> collectionItems, loadedItems;
    private RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    private EmptyPageView emptyPageView;
    private CollectionItemAdapter adapter;
    /**
     * An empty folderId makes loadCollectionItems do nothing. folderName stays null when the
     * intent carries no extras.
     */
    private String folderId = "", folderName;
    /**
     * Paging cursor holding the id of the last item received; the empty string means the next load
     * starts from the first page and replaces the list.
     */
    private String lastItemId = "";
    /**
     * Set by the refresh listener. It selects which indicator finishRefreshing ends and hides
     * error toasts while loading more.
     */
    private boolean loadingMore = false;

    /**
     * Requests one page of the user's own folder. On success the page goes through
     * applyLoadedItems; on failure a toast is shown and the indicator is stopped. The empty state
     * is updated in both cases.
     */
    private void loadMyCollectionItems() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // folderId and lastItemId are read when the queued task runs, not when it is
                // queued, so a cursor reset made before that moment still applies.
                final HttpOutboundUploadMyCollectionItemPacketData data = new HttpOutboundUploadMyCollectionItemPacketData(folderId, lastItemId);
                MindFacade.get().sendUploadLoadMyCollectionItemRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packet) {
                        if (packet.isOperationSuccessful()) {
                            final UploadMyCollectionItemResponseData data = (UploadMyCollectionItemResponseData) packet;
                            loadedItems = data.getValueList();
                            applyLoadedItems();
                        } else {
                            if (!loadingMore) AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                            finishRefreshing();
                        }
                        updateEmptyState();
                    }
                }, data);
            }
        });
    }

    /**
     * Same flow as loadMyCollectionItems with the same request packet, but it calls the endpoint
     * for another user's collection.
     */
    private void loadOtherCollectionItems() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                final HttpOutboundUploadMyCollectionItemPacketData data = new HttpOutboundUploadMyCollectionItemPacketData(folderId, lastItemId);
                MindFacade.get().sendUploadLoadOtherCollectionItemRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packet) {
                        if (packet.isOperationSuccessful()) {
                            final UploadMyCollectionItemResponseData data = (UploadMyCollectionItemResponseData) packet;
                            loadedItems = data.getValueList();
                            applyLoadedItems();
                        } else {
                            if (!loadingMore) AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                            finishRefreshing();
                        }
                        updateEmptyState();
                    }
                }, data);
            }
        });
    }

    /**
     * Only entry point for loading. It returns silently when no folder id was supplied, which also
     * leaves the refresh indicator running.
     */
    private void loadCollectionItems() {
        if (folderId.equals("")) return;
        if (BaseCollectionFragment.isSelfCollection)
            loadMyCollectionItems();
        else
            loadOtherCollectionItems();
    }

    /**
     * Sends this folder's id and name to be saved into the current user's collections. The result
     * is reported by toast only, and the list is not reloaded.
     */
    private void saveCollectionToFolder() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                final HttpOutboundUploadChangeCollectionFolderPacketData data = new HttpOutboundUploadChangeCollectionFolderPacketData(folderId, folderName);
                MindFacade.get().saveCollection(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packet) {
                        if (packet.isOperationSuccessful()) {
                            AppUiUtils.showToastResource(R.string.collection_success);
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packet));
                        }
                    }
                }, data);
            }
        });
    }

    /**
     * Creates the adapter lazily on the first successful load, when collectionItems exists. Later
     * loads only notify it, because collectionItems is created once and then modified in place.
     */
    private void refreshAdapter() {
        if (adapter == null)
            recyclerView.setAdapter(adapter = new CollectionItemAdapter(this, collectionItems));
        else
            adapter.notifyDataSetChanged();
    }

    /**
     * Merges a page into collectionItems. Example: with an empty cursor, a page A,B,C clears the
     * list and sets lastItemId to C's id. The next load-more sends C's id, and a reply D,E is
     * appended, moving the cursor to E. An empty page changes neither the list nor the cursor.
     */
    private void applyLoadedItems() {
        finishRefreshing();
        if (collectionItems == null) collectionItems = new ArrayList<>();
        // Must run before lastItemId is updated below; otherwise a fresh load would append to
        // stale items instead of replacing them.
        if (lastItemId.equals("")) collectionItems.clear();
        // A null page is treated as empty, so the loop below and the adapter refresh still run.
        if (loadedItems == null)
            loadedItems = new ArrayList<>();
        else if (!loadedItems.isEmpty())
            lastItemId = loadedItems.get(loadedItems.size() - 1).getId();
        for (final CollectionItemData data : loadedItems)
            collectionItems.add(data);
        refreshAdapter();
    }

    /**
     * A pull-down refresh resets the cursor so the list is replaced; a load-more keeps the cursor
     * so the next page is appended.
     */
    private void setRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                loadCollectionItems();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadingMore = false;
                lastItemId = "";
                loadCollectionItems();
            }
        });
    }

    /**
     * Ends whichever gesture started the load. After a refresh it also clears the no-more-data
     * flag so load-more works again.
     */
    private void finishRefreshing() {
        if (!loadingMore) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        } else
            refreshLayout.finishLoadMore();
    }

    /**
     * Deletes one collection entry. On success the cursor is reset and the folder reloads from the
     * first page; failures are ignored. loadingMore keeps its last value, so the indicator and
     * toast follow the previous gesture.
     */
    public void deleteCollection(String collectionId) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                final HttpOutboundUploadDeleteCollectionPacketData data = new HttpOutboundUploadDeleteCollectionPacketData(collectionId);
                MindFacade.get().sendUploadDeleteCollectionRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packet) {
                        if (packet.isOperationSuccessful()) {
                            lastItemId = "";
                            loadCollectionItems();
                        }
                    }
                }, data);
            }
        });
    }

    /**
     * Opens the move screen with the share type and map id. Its result, whatever the code, is
     * handled in onActivityResult by a full reload.
     */
    public void openMoveCollection(String mapId) {
        final Intent intent = new Intent(this, MoveCollectionFileActivity.class);
        intent.putExtra("APP_Definition_COLLECTION_LOAD_MY_FOLDER_MENU_TYPE", UserSharedAndCollectionActivity.collectionFragment.getShareType());
        intent.putExtra("APP_Definition_COLLECTION_MAP_ID", mapId);
        startActivityForResult(intent, 0);
    }

    /**
     * hasValue is true when there are no items, null or empty. The first time the list is empty,
     * the empty page is created and load-more is turned off. After that the view is only shown or
     * hidden. While the list has items and no empty page has been created, nothing changes.
     */
    protected void updateEmptyState() {
        final boolean hasValue = collectionItems == null || collectionItems.isEmpty();
        if (emptyPageView == null) {
            if (hasValue) {
                emptyPageView = new EmptyPageView(this);
                FrameLayout.LayoutParams si = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                si.topMargin = AppUiUtils.dpToPx(5);
                // Added to rootLayout, beside refreshLayout rather than inside it. That is why
                // refreshLayout is brought to the front next, so pull-to-refresh stays reachable
                // above the empty page.
                rootLayout.addView(emptyPageView, si);
                emptyPageView.setOnRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reuses the current cursor and loadingMore values, not a reset.
                        loadCollectionItems();
                    }
                });
                refreshLayout.bringToFront();
                recyclerView.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            refreshLayout.setEnableLoadMore(!hasValue);
            recyclerView.setVisibility(hasValue ? View.GONE : View.VISIBLE);
            emptyPageView.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected String getTitleText() {
        return folderName;
    }

    @Override
    protected void initData() {
        if (getIntent() == null) return;
        final Bundle b = getIntent().getExtras();
        if (b == null) return;
        folderId = b.getString("APP_Definition_COLLECTION_FOLDER_ID", "");
        folderName = b.getString("APP_Definition_COLLECTION_FOLDER_NAME", "");
    }

    @Override
    protected void initViews() {
        super.initViews();
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.primaryColor);
        // Stores this activity in a static holder, so it stays referenced there after it closes
        // unless something else replaces it.
        CurrentActivityHolder.activity = this;
        setupCustomActionBar();
        FrameLayout.LayoutParams ip;
        refreshLayout = new SmartRefreshLayout(this);
        ip = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin is 15dp plus the status bar height, so the list starts below the status
        // bar. On a 24dp status bar that gives a 39dp offset.
        ip.topMargin = AppUiUtils.dpToPx(15f) + AppUiUtils.getStatusBarHeight();
        rootLayout.addView(refreshLayout, ip);
        // A failure while attaching the custom header or footer is only logged, and the list is
        // still built without them.
        try {
            refreshLayout.setRefreshHeader(new MRefreshHeader(this), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            refreshLayout.setRefreshFooter(new MRefreshFooter(this), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        recyclerView = new RecyclerView(this);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new ListSpaceDecoration(0));
        SmartRefreshLayout.LayoutParams sl = new SmartRefreshLayout.LayoutParams(SmartRefreshLayout.LayoutParams.MATCH_PARENT, SmartRefreshLayout.LayoutParams.MATCH_PARENT);
        refreshLayout.addView(recyclerView, sl);
        // The listener is attached before the first load so later gestures route through the same
        // cursor logic.
        setRefreshListener();
        loadCollectionItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any return from the move screen resets the cursor and reloads, because a moved item may
        // no longer belong here.
        lastItemId = "";
        loadCollectionItems();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setupCustomActionBar() {
        // Replaces the standard title and home button with a custom bar: a back button on the
        // left, a centered title, and, when viewing another user's folder, a save button on the
        // right.
        final ActionBar bar = getSupportActionBar();
        if (bar != null) {
            final ActionBar.LayoutParams p = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            p.topMargin = 0;
            p.leftMargin = 0;
            //create custom action layout
            final FrameLayout root = new FrameLayout(this);
            bar.setCustomView(root, p);
            //back button
            FrameLayout.LayoutParams ip;
            MindButton back = new MindButton(this);
            // The buttons are 38dp square with 8dp padding. The back button's -8dp left margin
            // pulls it toward the screen edge.
            ip = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(40f - 2f), AppUiUtils.dpToPx(40f - 2f));
            ip.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            ip.leftMargin = AppUiUtils.dpToPx(-8f);
            back.setImageResource(R.mipmap.navbar_btn_back);
            back.setScaleType(ImageView.ScaleType.FIT_XY);
            back.setPadding(AppUiUtils.dpToPx(8f));
            int titleColor = ThemeColors.titleColor;
            back.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(titleColor)));
            int normalColor = ThemeColors.normalColor, pressedColor = ThemeColors.pressedColor;
            back.applyBackground(0, 0, normalColor, pressedColor);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            root.addView(back, ip);
            // The save button is shown only for another user's collection and calls
            // saveCollectionToFolder when tapped.
            if (!BaseCollectionFragment.isSelfCollection) {
                MindButton save = new MindButton(this);
                ip = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(40f - 2f), AppUiUtils.dpToPx(40f - 2f));
                ip.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                ip.leftMargin = AppUiUtils.dpToPx(-8f);
                save.setImageResource(R.mipmap.collection_icon);
                save.setScaleType(ImageView.ScaleType.FIT_XY);
                save.setPadding(AppUiUtils.dpToPx(8f));
                save.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
                save.applyBackground(0, 0, normalColor, pressedColor);
                root.addView(save, ip);
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        saveCollectionToFolder();
                    }
                });
            }
            //title
            ip = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ip.gravity = Gravity.CENTER;
            // titleView is an inherited field assigned here. Its text comes from getTitleText,
            // which is folderName, so the intent extras must already be read when this runs.
            titleView = new TextView(this);
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(18f));
            titleView.setTextColor(ThemeColors.resolveColor(titleColor));
            titleView.setText(getTitleText());
            root.addView(titleView, ip);

            bar.setDisplayShowCustomEnabled(true);
            bar.setDisplayShowTitleEnabled(false);
            bar.setHomeButtonEnabled(false);
            bar.setDisplayHomeAsUpEnabled(false);
            bar.setElevation(0f);
        }
    }
}
