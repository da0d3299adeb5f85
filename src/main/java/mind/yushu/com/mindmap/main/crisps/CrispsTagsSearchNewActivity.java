/*
 * Shows the same paged tag feed inside an inflated layout with a collapsing toolbar, with no
 * follow toggle; the tag title is set on the CollapsingToolbarLayout. loadTagPage queues a request
 * on IOController using tagId and nextPageId, and the callback passes the page to updateList.
 * There loadingMore decides whether the page replaces or extends crispsList, and the last item's
 * id becomes the next cursor. An offset listener on the AppBarLayout changes the status bar colour
 * as the header collapses.
 */
package mind.yushu.com.mindmap.main.crisps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.c.i_2;
import com.scwang.smartrefresh.layout.i.e_2;

import java.util.ArrayList;
import java.util.List;

import app.ui2.ThemeColors;
import app.ui2.ToastUtils;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.refresh.CrispsRefreshFooter;
import mind.yushu.com.mindmap.main.refresh.CrispsRefreshHeader;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTagPageResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTagPagePacketData;

public class CrispsTagsSearchNewActivity extends BaseActivity {

    private SmartRefreshLayout     refreshLayout;
    private RecyclerView           recyclerView;
    private CrispsAdapter          adapter;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout            appBarLayout;

    /**
     * Kept from the last successful page; here it is only used to read that page's feed list.
     */
    private UploadTagPageResponseData tagPageResponse;

    /**
     * Cursor for the next page: set to an empty string by a reset, otherwise the id of the last
     * loaded item.
     */
    private String                  nextPageId  = "";
    private String                  tagName;
    private String                  tagId;
    private boolean                 loadingMore = false;

    protected List<CrispsData> crispsList;
    protected List<CrispsData> feedList;


    /**
     * Unlike the other tag screen, a successful page only updates the list. On failure the toast
     * comes before finishRefresh, and the list is left as it was.
     */
    private void loadTagPage() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                final HttpOutboundUploadTagPagePacketData data = new HttpOutboundUploadTagPagePacketData( tagId, nextPageId );
                MindFacade.get().sendUploadTagsPageRequest(
                        new HttpCallback() {
                            @Override
                            public void execute(HttpInboundPacketData data) {
                                if ( data.isOperationSuccessful() ) {
                                    tagPageResponse = (UploadTagPageResponseData) data;
                                    feedList =tagPageResponse.getCrispsFeedDataList();
                                    updateList();
                                } else {
                                    ToastUtils.showToast(data.getTipMsg());
                                    finishRefresh();
                                }
                            }
                        }, data );
            }
        });
    }

    /**
     * b clears loadingMore and the cursor so the next page replaces the list; f keeps both so the
     * page is appended.
     */
    private void bindRefreshListener() {
        refreshLayout.Q( new e_2() {
            @Override
            public void b(i_2 refreshLayout) {
                loadingMore = false;
                nextPageId = "";
                loadTagPage();
            }

            @Override
            public void f(i_2 refreshLayout) {
                loadingMore = true;
                loadTagPage();
            }
        });
    }

    @Override
    protected String getToolbarTitle() {
        // If the intent had no extras, tagName is null and this reads "#null".
        return "#" + tagName;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Bundle params = getIntent().getExtras();
        if (params == null) {
            return;
        }

        // A missing key gives an empty string; with no extras bundle both fields stay null.
        tagName = params.getString("APP_Definition_CRISPS_TAGS_SEARCH_TAG_NAME", "");
        tagId = params.getString("APP_Definition_CRISPS_TAGS_SEARCH_TAG_ID", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this runs
        // ahead of super.onCreate.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        p0().l();
        AppUiUtils.applyDarkStatusBar(this, 0);

        // Views are looked up by id only after the layout is inflated into contentContainer.
        layoutInflater.inflate(2131427362, contentContainer, true);

        appBarLayout = findViewById(2131230804);
        Toolbar toolbar = findViewById(2131231143);
        collapsingToolbar = findViewById(2131230834);

        refreshLayout = findViewById(2131231085);
        refreshLayout.U( new CrispsRefreshHeader( this ), -1, -2);
        refreshLayout.S( new CrispsRefreshFooter( this ), -1, -2 );
        recyclerView = findViewById(2131231036);
        recyclerView.setBackgroundColor( ThemeColors.listBackgroundColor);
        // The listener is bound before the first request is queued.
        bindRefreshListener();
        loadTagPage();

        collapsingToolbar.setTitle(getToolbarTitle());
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);

        // status bar is transparent while expanded and colored once fully collapsed
        appBarLayout.b(new AppBarLayout.d_2() {
            @Override
            public void a(AppBarLayout appBarLayout, int verticalOffset) {
                LogUtils.d("appBarLayout:"+verticalOffset);
                if ( verticalOffset == 0 )
                    AppUiUtils.applyDarkStatusBar(CrispsTagsSearchNewActivity.this, 0);
                else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange())
                    AppUiUtils.applyDarkStatusBar(CrispsTagsSearchNewActivity.this, ThemeColors.primaryColor);
            }
        });
    }

    /**
     * Same paging rules as the other tag screen: a null page counts as empty, a reload clears the
     * list first, and the adapter is created once and then reused.
     */
    protected void updateList() {

        finishRefresh();

        if ( feedList == null ) {
            feedList = new ArrayList<>();
        }

        if ( crispsList == null ) {
            crispsList = new ArrayList<>();
        }

        if ( !loadingMore ) {
            crispsList.clear();
        }

        for ( CrispsData data : feedList ) {
            crispsList.add( data );
        }

        // the id of the last item is the cursor for the next page
        if ( crispsList.size() > 0 ) {
            nextPageId = ((CrispsFeedData)crispsList.get( crispsList.size() - 1)).getId();
        }

        if( adapter == null ) {
            adapter = new CrispsAdapter( this, crispsList );
            adapter.setTagId(tagId);
            adapter.setTagClickable(false);
            recyclerView.setAdapter(adapter);
        }
        else {
            adapter.k();
        }
    }

    /**
     * Uses loadingMore, still set by the request that just ended, to pick the completion calls for
     * a reload or for a further page.
     */
    protected void finishRefresh() {
        if ( !loadingMore ) {
            refreshLayout.P( false );
            refreshLayout.x();
        } else {
            refreshLayout.s();
        }
    }
}
