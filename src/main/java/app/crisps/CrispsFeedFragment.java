/*
 * Base fragment for a feed tab that builds a pull-to-refresh list in code and leaves fetching,
 * caching and parsing to subclasses through loadData, serializeItems and parseItems. A load places
 * its results in fetchedItems and then calls refreshAdapter, which replaces items on a refresh or
 * appends to them when loadingMore is set. updateEmptyView then switches between the list and an
 * empty page. The flags loadingMore and loadMoreRunning are shared by the refresh listener, the
 * scroll listener and the subclass callbacks. A broadcast receiver, registered in onCreate and
 * removed in onDestroy, scrolls the visible tab to the top or refreshes it when its tab is tapped.
 */
package app.crisps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.crisps.old.CrispsTabViewActivity;
import mind.yushu.com.mindmap.main.widget.EmptyPageView;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class CrispsFeedFragment extends Fragment {

    /**
     * The system restores a tab through this constructor; onAttach gives it its activity again.
     */
    public CrispsFeedFragment() {
        // On this path tabName stays null, so getTabName returns null for a restored tab.
        this(null, null);
    }

    public CrispsFeedFragment(String tabName, CrispsTabViewActivity tabActivity) {
        this.tabName = tabName;
        this.tabActivity = tabActivity;
    }

    /**
     * True while the current load appends to items rather than replacing them. refreshAdapter,
     * finishRefreshing and getLastItemId all read it.
     */
    protected boolean loadingMore = false;
    /**
     * Set by the scroll listener before it starts an append and cleared by the subclass response
     * callback, so only one append is pending at a time.
     */
    protected boolean loadMoreRunning = false;

    /**
     * Passed with the page number to StorageManager as the cache key. A value of 1 also makes
     * loadCachedPage push tagId into the activity's search text.
     */
    protected int tabType = 0;

    protected String tabName;
    protected CrispsTabViewActivity tabActivity;

    /**
     * Subclasses set this in their constructor, before setupViews runs, because setupListeners
     * reads it to enable the footer and install the scroll listener.
     */
    protected boolean loadMoreEnabled = false;

    private void scrollOrRefresh(boolean double_click) {
        // Every feed fragment receives the tab-click broadcast, so only the one whose user-visible
        // hint is set reacts to it.
        boolean isShowing = getUserVisibleHint();

        if(isShowing) {
            if(double_click) {
                scrollToTopAndRefresh();
            } else {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    private BroadcastReceiver tabClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "APP_Definition_ACTIVE_TAB_CLICK_EVENT")) {
                // The extra defaults to false, so a broadcast without it only scrolls to the top.
                boolean doubleActiveTabClicked = intent.getBooleanExtra("APP_Definition_ACTIVE_TAB_CLICK_KEY", false);
                scrollOrRefresh(doubleActiveTabClicked);
            }
        }
    };

    private void setupListeners() {
        // Appending is started by the scroll listener below rather than by the footer callback.
        refreshLayout.setEnableLoadMore(loadMoreEnabled);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh resets to replace mode and the first page before reloading.
                loadingMore = false;
                page = 0;
                loadData();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });

        if(loadMoreEnabled) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = manager.getItemCount();
                    int lastVisibleItemPos = manager.findLastVisibleItemPosition();
                    // Triggers when the user scrolls down near the end, with no append pending and
                    // no refresh running. For example, with 20 items and last visible position 18,
                    // 20 - 18 = 2 ≤ 2 starts a load.
                    if (!loadMoreRunning && !refreshLayout.isRefreshing() && (totalItemCount - lastVisibleItemPos) <= 2 && dy > 0) {
                        // Both flags are set before loadData so that further scroll events during
                        // the request start nothing more, and refreshAdapter appends.
                        loadMoreRunning = true;
                        loadingMore = true;
                        loadData();

                    }
                }
            });
        }
    }

    public void scrollToTopAndRefresh() {
        recyclerView.smoothScrollToPosition(0);
        // autoRefresh runs the onRefresh listener, which reloads in replace mode.
        refreshLayout.autoRefresh();
    }

    public String getTagId() {
        return tagId;
    }

    /**
     * Returns null when items is null or empty.
     */
    public CrispsData getLastItem() {
        if(items != null && items.size() > 0) {
            return items.get(items.size() - 1);
        }
        return null;
    }

    /**
     * Returns "" in replace mode or when there are no items. Otherwise it returns the id of the
     * last item.
     */
    public String getLastItemId() {
        String id = "";
        if(loadingMore && items != null && items.size() != 0) {
            id = items.get(items.size() - 1).getId();
        }
        return id;
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * Reads the stored JSON for tabType and page on the IO queue, parses it through the subclass's
     * parseItems and posts the list to the UI thread. There it goes through refreshAdapter, so the
     * loadingMore value at posting time decides whether it replaces or appends.
     */
    protected <T> void loadCachedPage(final int page) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                String json = StorageManager.get().getStormJson(tabType, page);
                final List<CrispsData> list = parseItems(json);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        fetchedItems = list;
                        refreshAdapter();
                        updateEmptyView();
                        if(tabType == 1)
                            tabActivity.setSearchText(tagId);
                    }
                });
            }
        });
    }

    protected FrameLayout container;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyPageView emptyView;

    protected List<CrispsData> items;
    protected List<CrispsData> fetchedItems;

    protected String tagId;
    protected int page;
    /**
     * Created lazily by refreshAdapter the first time results arrive.
     */
    private CrispsAdapter adapter;
    public List<CrispsListTagData> tags;

    /**
     * Builds container, then refreshLayout, then recyclerView, and starts the first load.
     * Listeners are attached only after both views exist, because setupListeners uses them.
     */
    protected void setupViews() {
        refreshLayout = new SmartRefreshLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = AppUiUtils.dpToPx(5.0F);
        container.addView(refreshLayout, layoutParams);

        refreshLayout.setRefreshHeader(new MRefreshHeader(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.setRefreshFooter(new MRefreshFooter(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(ThemeColors.R2);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.addView(recyclerView, params);

        setupListeners();
        loadData();
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    /**
     * Needs tabActivity to be set, so it is only valid after onAttach or the two-argument
     * constructor.
     */
    public boolean isShowingTab() {
        return isVisible() && tabActivity.isResumed();
    }

    protected void finishRefreshing() {
        if(!loadingMore) {
            // In replace mode the no-more-data state is cleared so the footer can load again after
            // a refresh.
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Hook for subclasses to fetch data. The base does nothing.
     */
    protected void loadData() {
    }

    /**
     * The default "" makes saveToStorage skip writing.
     */
    protected String serializeItems() {
        return "";
    }

    protected List<CrispsData> parseItems(String json) {
        return new ArrayList<>();
    }

    protected void saveToStorage(final int page) {
        // Serialization happens on the calling thread, so the written JSON reflects items at call
        // time. Only the disk write is queued.
        final String json = serializeItems();
        if(TextUtils.isEmpty(json)) {
            return;
        }

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                StorageManager.get().saveStormJson(tabType, page, json);
            }
        });
    }


    /**
     * Requires the adapter to exist, i.e. at least one refreshAdapter call. Removal matches by
     * equals.
     */
    public void removeItem(CrispsData crisp) {
        items.remove(crisp);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than in a view callback keeps the receiver alive across
        // view recreation until onDestroy.
        IntentFilter intentFilter = new IntentFilter("APP_Definition_ACTIVE_TAB_CLICK_EVENT");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        AppBroadcastManager.getInstance().registerReceiver(tabClickReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view hierarchy is built once per fragment instance, and later calls return the same
        // container. Without a parent, the current activity or else the application context
        // supplies the context.
        if(this.container == null) {
            if (container == null) {
                Activity act = MindMapApplication.getCurrentActivity();
                if (act == null) {
                    this.container = new FrameLayout(MindMapApplication.getAppContext());
                } else {
                    this.container = new FrameLayout(act);
                }
            } else {
                this.container = new FrameLayout(container.getContext());
            }

            this.setupViews();
        }
        return this.container;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a CrispsTabViewActivity or this cast throws.
        tabActivity = (CrispsTabViewActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        AppBroadcastManager.getInstance().unregisterReceiver(tabClickReceiver);
        super.onDestroy();
    }

    protected void refreshAdapter() {
        // Runs first, while loadingMore still describes the load that just finished.
        finishRefreshing();

        if(fetchedItems == null) {
            fetchedItems = new ArrayList<>();
        }
        if(items == null) {
            items = new ArrayList<>();
        }

        // Replace mode clears the list. An append that brings nothing shows a no-more-data toast
        // instead.
        if(!loadingMore) {
            items.clear();
        } else {
            if(fetchedItems.isEmpty()) {
                AppUiUtils.showToastResource(R.string.no_more_data);
            }
        }

        for(CrispsData data : fetchedItems) {
            items.add(data);
        }

        if(adapter == null) {
            // The adapter holds this same items list, so later clears and additions become visible
            // through notifyDataSetChanged.
            adapter = new CrispsAdapter(getContext(), items, tabType, this);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * The empty page is created the first time the list is found empty. Its retry button reruns
     * loadData, refreshLayout is raised above it, and load-more is turned off. Later calls only
     * toggle visibility.
     */
    protected void updateEmptyView() {
        boolean shouldShowEmptyView = items == null || items.isEmpty();
        if(emptyView == null) {
            if(shouldShowEmptyView) {
                emptyView = new EmptyPageView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = AppUiUtils.dpToPx(5.0F);
                container.addView(emptyView, layoutParams);
                emptyView.setOnRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
                refreshLayout.bringToFront();
                recyclerView.setVisibility(View.GONE);
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            // Load-more stays on only when the list has items and the subclass enabled it.
            refreshLayout.setEnableLoadMore(!shouldShowEmptyView && loadMoreEnabled);
            recyclerView.setVisibility(shouldShowEmptyView ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(shouldShowEmptyView ? View.VISIBLE : View.GONE);
        }
    }

    public void setTags(List<CrispsListTagData> tags) {
        this.tags = tags;
    }
}
