/*
 * Shows a paged feed of items for one tag, with pull-to-refresh and load-more. initData reads the
 * tag name and id from the intent extras. initViews builds the collapsing header and the refresh
 * layout, then starts the first load. loadTagPage sends the tag id together with the lastId
 * cursor; on success it stores feedList and calls refreshList, which either replaces or extends
 * crispsList and moves the cursor to the last item. loadingMore, lastId, feedList and crispsList
 * are shared by the listener, the request callback and refreshList, so each load reads the values
 * the previous one left behind.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import app.crisps.CrispsFeedAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTagPageResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTagPagePacketData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;

public class CrispsTagsSearchNewActivity extends BaseActivity {

    private String tagName;
    private String tagId;
    private UploadTagPageResponseData tagPageResponse;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    protected List<CrispsData> crispsList;
    protected List<CrispsData> feedList;
    private CrispsFeedAdapter adapter;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getTitleText() {
        // When initData returned early, tagName is still null and string concatenation produces
        // "#null".
        return "#"+tagName;
    }

    @Override
    protected void initData() {
        super.initData();

            Bundle extras = getIntent().getExtras();
            // Without extras, tagName and tagId stay null.
            if (extras == null) {
                return;
            }
            // A missing key yields an empty string, not null.
            this.tagName = extras.getString("APP_Definition_CRISPS_TAGS_SEARCH_TAG_NAME", "");
            this.tagId = extras.getString("APP_Definition_CRISPS_TAGS_SEARCH_TAG_ID", "");

    }

    @Override
    protected void initViews() {
        super.initViews();
        // The layout's own collapsing toolbar takes the place of the action bar, so the action bar
        // is hidden.
        getSupportActionBar().hide();
        // Starts with color 0, matching the fully expanded state handled in the offset listener
        // below.
        AppUiUtils.applyDarkStatusBar(this, 0);
        inflater.inflate(R.layout.activity_storm_tag_page,rootLayout,true);
        appBarLayout = findViewById(R.id.app_bar);
        Toolbar toolbar = findViewById(R.id.toolbar);

        collapsingToolbar = findViewById(R.id.collapsing_toolbar_layout);

        // 初始化 SmartRefreshLayout
        refreshLayout = findViewById(R.id.refresh_layout);
        // The custom header and footer span the full width and are as tall as their content.
        refreshLayout.setRefreshHeader(new MRefreshHeader(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.setRefreshFooter(new MRefreshFooter(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        recyclerView = findViewById(R.id.recycler_view_storm_tag_page);


        recyclerView.setBackgroundColor(ThemeColors.listBackgroundColor);
        // The listener is attached before the first load, so pull and load-more gestures work as
        // soon as data arrives.
        setupRefreshListener();
        // The first load runs with loadingMore false and an empty lastId, so it fills the list
        // from the start.
        loadTagPage();

        collapsingToolbar.setTitle(getTitleText());
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);

        // Switch the status bar color once the toolbar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils.d("appBarLayout:"+verticalOffset);
                // The offset is 0 when fully expanded and grows negative while collapsing. With a
                // scroll range of 300, an offset of -300 gives 300 >= 300 and sets the collapsed
                // color. Offsets between 0 and the range change nothing, so the last color set
                // stays.
                if (verticalOffset==0){
                    AppUiUtils.applyDarkStatusBar(CrispsTagsSearchNewActivity.this, 0);
                }else {
                    if (Math.abs(verticalOffset)>= appBarLayout.getTotalScrollRange()){
                        AppUiUtils.applyDarkStatusBar(CrispsTagsSearchNewActivity.this, ThemeColors.collapsedStatusBarColor);
                    }
                }

            }
        });

    }

    // Id of the last loaded item, sent as the paging cursor
    private String lastId = "";
    /**
     * Runs on the IOController queue. On failure a toast is shown and the header or footer is
     * closed, but refreshList is not called.
     */
    private void loadTagPage() {
        IOController
                .get()
                .queueExecutTask(
                        new Runnable() {
                            public void run() {

                                // The packet is built inside the task, so it carries lastId as it
                                // stands when the task runs.
                                HttpOutboundUploadTagPagePacketData packetData = new HttpOutboundUploadTagPagePacketData(tagId,lastId);

                                MindFacade.get().sendUploadTagsPageRequest(new HttpCallback() {
                                    @Override
                                    public void execute(HttpInboundPacketData packetData) {

                                        // A successful response is cast to
                                        // UploadTagPageResponseData; any other type would throw
                                        // ClassCastException here.
                                        if (packetData.isOperationSuccessful()){
                                            tagPageResponse = (UploadTagPageResponseData) packetData;
                                            feedList = tagPageResponse.getCrispsFeedDataList();
                                            refreshList();
                                        }else {
                                            AppUiUtils.showToast(packetData.getTipMsg());
                                            // crispsList and lastId are left unchanged, so the
                                            // next attempt requests the same page again.
                                            finishRefreshing();
                                        }
                                    }
                                },packetData);
                            }
                        });
    }
    /**
     * True after a load-more gesture and false after a refresh. It decides whether refreshList
     * appends or replaces and which indicator finishRefreshing closes. It keeps its value until
     * the next gesture.
     */
    private boolean loadingMore = false;

    private void setupRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadingMore = true;
                loadTagPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadingMore = false;
                // Clearing the cursor makes the next request start from the first page.
                lastId = "";
                loadTagPage();
            }
        });
    }
    protected void refreshList() {

        // The indicator is closed first, using the loadingMore value the current load started
        // with.
        finishRefreshing();

        // A missing feed list is treated as an empty page.
        if (feedList == null) {
            feedList = new ArrayList<>();
        }

        if (this.crispsList == null){
            this.crispsList = new ArrayList<>();
        }
        // A refresh replaces the list; a load-more appends to it. For example, 20 items followed
        // by a page of 10 gives 30.
        if (!loadingMore){
            this.crispsList.clear();
        }
        for (CrispsData item: feedList){
            this.crispsList.add(item);
        }
        if (this.crispsList.size()>0){
            // The cursor becomes the id of the last item in the combined list, which requires
            // every item to be a CrispsFeedData. If the list is empty, lastId keeps its previous
            // value.
            lastId = ((CrispsFeedData) this.crispsList.get(this.crispsList.size()-1)).getId();
        }
        // The adapter is created once and bound to this crispsList instance. Later loads change
        // that same list in place and only notify the adapter, so the field must not be
        // reassigned.
        if (adapter == null){
            adapter = new CrispsFeedAdapter(this,crispsList);
            adapter.setCurrentTagId(tagId);
            adapter.setHasStableIds(false);
            recyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }

    }
    protected void finishRefreshing() {
        if (!loadingMore){
            // A refresh clears the no-more-data flag, so load-more is enabled again.
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishLoadMore();
        }


    }

}
