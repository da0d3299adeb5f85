/*
 * Shows a paged feed of posts for one tag, with pull-to-refresh, load-more and a follow toggle in
 * a custom action bar; the tag's name and id come from the starting intent. initViews builds a
 * SmartRefreshLayout around a vertical RecyclerView, registers the refresh listener and requests
 * the first page. Each request is queued on IOController and sent through MindFacade with tagId
 * and the cursor lastId. A successful reply goes to showItems, which replaces or extends items,
 * advances lastId and refreshes the adapter. The loadingMore flag is shared state: the listener
 * sets it, and showItems and finishRefreshing read it to choose between replacing and appending,
 * and between ending the refresh or the load-more indicator.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import app.crisps.CrispsFeedAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTagPageResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadFlowTagPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTagPagePacketData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class CrispsTagsSearchActivity extends BaseActivity {
    /**
     * Read from the intent extras in initData. tagName appears in the title; tagId is sent with
     * every page and follow request and passed to the adapter.
     */
    private String tagName;
    private String tagId;
    /**
     * Last successful page reply. It stays null until the first page loads, and the follow button
     * ignores taps until then.
     */
    private UploadTagPageResponseData tagPageData;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * feedItems holds only the newest page from the server; items is the accumulated list the
     * adapter shows.
     */
    protected List<CrispsData> feedItems;
    protected List<CrispsData> items;
    private CrispsFeedAdapter resultAdapter;
    private FollowButton followButton;

    /**
     * Paging cursor: the id of the last item shown, reset to an empty string by a refresh so
     * paging starts over.
     */
    private String lastId = "";
    /**
     * False for a refresh or the first load, true for a load-more. It is set before each request
     * and read again when that reply arrives.
     */
    private boolean loadingMore = false;

    /**
     * Pill-shaped subscribe button: an icon and a label in a horizontal row, restyled by
     * updateFollowState.
     */
    class FollowButton extends LinearLayout
    {
        private ImageView icon;
        private TextView label;

        public FollowButton(@NonNull Context context) {
            super(context);

            initViews();
        }

        private void initViews() {
            {
                // A corner radius of half the 27dp button height rounds the ends fully.
                setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(27f / 2f), 0, 0, ThemeColors.subscribedButtonColor));

                icon = new ImageView(getContext());
                icon.setImageResource(R.mipmap.add_subscribed_icon);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(12));
                imgParams.gravity = Gravity.CENTER_VERTICAL;
                imgParams.leftMargin = AppUiUtils.dpToPx(15);
                addView(icon, imgParams);
            }
            {
                label = new TextView(getContext());
                label.setText(AppUiUtils.getString(R.string.Global_Subscribe));
                label.getPaint().setTextSize(AppUiUtils.dpToPx(12));
                label.setTextColor(ThemeColors.baseColor);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = AppUiUtils.dpToPx(5);
                textParams.gravity = Gravity.CENTER_VERTICAL;
                addView(label, textParams);
            }
        }

        /**
         * Switches the background color, icon, label text and the icon's left margin (9dp when
         * subscribed, 15dp when not) to match isSubscribed. It changes only the view, not
         * tagPageData.
         */
        public void updateFollowState(boolean isSubscribed) {
            // Edits the icon's existing layout params object in place rather than setting new
            // ones.
            LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
            imgParams.gravity = Gravity.CENTER_VERTICAL;

            if (isSubscribed) {

                setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(27f / 2f), 0, 0, ThemeColors.subscribedButtonColor));
                imgParams.leftMargin = AppUiUtils.dpToPx(9);
                icon.setImageResource(R.mipmap.is_subscribed_icon);
                label.setText(AppUiUtils.getString(R.string.subscribed_title));
            } else {

                setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(27f / 2f), 0, 0, ThemeColors.unsubscribedButtonColor));

                imgParams.leftMargin = AppUiUtils.dpToPx(15);

                icon.setImageResource(R.mipmap.add_subscribed_icon);

                label.setText(AppUiUtils.getString(R.string.Global_Subscribe));
            }
        }
    }

    //加载标签页的数据。
    private void loadTagPage() {
        // The packet is built inside the queued task, so it carries whatever lastId holds when the
        // task runs, not when it was queued.
        IOController.get().queueExecutTask(() ->{
            HttpOutboundUploadTagPagePacketData packetData = new HttpOutboundUploadTagPagePacketData(tagId, lastId);
            MindFacade.get().sendUploadTagsPageRequest(new HttpCallback() {
                @Override
                public void execute(HttpInboundPacketData result) {

                    // Only the success path calls showItems; the failure path finishes the refresh
                    // or load-more indicator directly.
                    if(result.isOperationSuccessful()){

                        // This cast holds only if the facade returns an UploadTagPageResponseData
                        // for this request; any other type throws ClassCastException.
                        tagPageData = (UploadTagPageResponseData)result;

                        //新数据加载出来之后，把数据进行填充。
                        feedItems = tagPageData.getCrispsFeedDataList();

                        //需要把数据填充到列表里头，去显示这些数据。
                        showItems();
                        //保证数据被加载并添加到列表当中之后,进行重新搞一次关注的逻辑。
                        followButton.updateFollowState(tagPageData.isFollowed());

                    }else{
                        // A failed page leaves items, lastId and the follow button as they were.
                        finishRefreshing();
                        AppUiUtils.showToast(result.getTipMsg());
                    }
                }
            }, packetData);

        });
    }

    /**
     * A pull-down refresh restarts paging and replaces the list. Pulling up past the end requests
     * the page after lastId and appends it.
     */
    private void setRefreshListener() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                //说明是下拉下一页。
                loadingMore = true;

                loadTagPage();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                //说明是刷新
                loadingMore = false;
                // Clearing the cursor makes the next request start from the first page.
                lastId = "";

                loadTagPage();

            }

        });
    }


    /**
     * Merges the newest page into items. Example: a refresh returning 10 posts clears items, adds
     * the 10 and sets lastId to the 10th post's id. A load-more returning 5 then brings items to
     * 15 and moves lastId to the 15th. A load-more returning none leaves both unchanged.
     */
    protected void showItems()
    {
        // Runs first so the indicator stops before the list is updated.
        finishRefreshing();

        // A null page counts as empty, so a refresh with no page data still clears the list.
        if(feedItems == null) {
            feedItems = new ArrayList<>();
        }
        if(items == null) {
            items = new ArrayList<>();
        }
        if(!loadingMore) {
            items.clear();
        }

        for(CrispsData crisps : feedItems) {
            items.add(crisps);
        }
        if(items.size() > 0) {
            // Assumes every item is a CrispsFeedData; the cast throws ClassCastException
            // otherwise.
            lastId = ((CrispsFeedData)items.get(items.size() - 1)).getId();
        }

        // The adapter is built once around the items list. Because items is created only once and
        // is afterwards only cleared or appended to, later pages only need notifyDataSetChanged.
        if(resultAdapter == null) {
            resultAdapter = new CrispsFeedAdapter(this, items);
            resultAdapter.setCurrentTagId(this.tagId);
            resultAdapter.setHasStableIds(false);
            recyclerView.setAdapter(resultAdapter);
        }
        else {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * For a refresh or the first load, it resets the no-more-data state so load-more can run
     * again, then ends the refresh. For a load-more, it ends only the load-more.
     */
    protected void finishRefreshing()
    {
        if(!loadingMore) {
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        }
        else {
            refreshLayout.finishLoadMore();
        }
    }


    //标签搜索界面，这里会显示tag的名字。
    @Override
    protected String getTitleText(){
        // Java string concatenation turns a null tagName into the text #null, which is what shows
        // if the intent had no extras.
        return "#"+tagName;
    }
    @Override
    protected void initData(){
        super.initData();
        // With no extras, both fields stay null. With extras, a missing key yields an empty string
        // instead.
        Bundle bundle = getIntent().getExtras();
        if(bundle == null){
            return ;
        }
        tagName = bundle.getString("APP_Definition_CRISPS_TAGS_SEARCH_TAG_NAME","");
        tagId = bundle.getString("APP_Definition_CRISPS_TAGS_SEARCH_TAG_ID","");
    }

    @Override
    protected void initViews(){
        super.initViews();

        AppUiUtils.applyDarkStatusBar(this, ThemeColors.baseColor);

        setupCustomActionBar();

        refreshLayout = new SmartRefreshLayout(this);
        FrameLayout.LayoutParams refreshParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The status-bar-height top margin keeps the list below the status bar.
        refreshParams.topMargin = AppUiUtils.getStatusBarHeight();
        rootLayout.addView(refreshLayout, refreshParams);

        refreshLayout.setRefreshHeader(new MRefreshHeader(this), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MRefreshFooter refreshFooter = new MRefreshFooter(this);

        refreshLayout.setRefreshFooter(refreshFooter, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(ThemeColors.feedBackgroundColor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.addView(recyclerView, contentParams);

        // The listener is registered before the first load. loadingMore is still false then, so
        // the first reply replaces the list and ends the refresh state.
        setRefreshListener();


        loadTagPage();

    }

    @Override
    protected void setupCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBar.LayoutParams actionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            actionBarLayoutParams.topMargin = 0;
            actionBarLayoutParams.leftMargin = 0;

            FrameLayout actionBarCustom = new FrameLayout(this);
            actionBar.setCustomView(actionBarCustom, actionBarLayoutParams);
            {
                MindButton returnButton = new MindButton(this);
                FrameLayout.LayoutParams returnParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(38), AppUiUtils.dpToPx(38));

                returnParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                // The negative margin pulls the button left, offsetting its 8dp padding so the
                // icon sits nearer the edge.
                returnParams.leftMargin = AppUiUtils.dpToPx(-8);
                returnButton.setImageResource(R.mipmap.navbar_btn_back);
                returnButton.setScaleType(ImageView.ScaleType.FIT_XY);
                returnButton.setPadding(AppUiUtils.dpToPx(8));
                returnButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.foregroundColor)));
                returnButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
                returnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                actionBarCustom.addView(returnButton, returnParams);
            }

            {
                // followButton is created only here; loadTagPage's success path later updates it.
                followButton = new FollowButton(this);
                followButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(27f / 2f), 0, 0, ThemeColors.subscribedButtonColor));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(71f), AppUiUtils.dpToPx(27f));
                params.gravity =  Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                actionBarCustom.addView(followButton, params);

                followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 标签页数据还没加载成功时无法切换关注状态
                        if (tagPageData == null) {
                            return;
                        }

                        // The toggle is applied locally first. The request callbacks below revert
                        // it and show the server message if the request fails.
                        tagPageData.setFollowed(!tagPageData.isFollowed());

                        followButton.updateFollowState(tagPageData.isFollowed());

                        // The queued task reads the flag after it has been toggled: if the flag is
                        // now false it sends the unfollow request, otherwise the follow request.
                        // Example: tapping a followed tag shows it as unfollowed at once and sends
                        // an unfollow; a successful reply changes nothing further.
                        IOController.get().queueExecutTask(() -> {
                            // Both requests use the same packet, which carries only tagId.
                            HttpOutboundUploadFlowTagPacketData packetData = new HttpOutboundUploadFlowTagPacketData(tagId);

                            //取消订阅标签
                            if(!tagPageData.isFollowed())
                            {
                                MindFacade.get().sendUploadUnFlowTagRequest(new HttpCallback() {
                                    @Override
                                    public void execute(HttpInboundPacketData result) {
                                        if (!result.isOperationSuccessful()) {
                                            tagPageData.setFollowed(true);
                                            followButton.updateFollowState(true);
                                            AppUiUtils.showToast(result.getTipMsg());
                                        }
                                    }
                                }, packetData);
                            }
                            //订阅，关注标签
                            else
                            {
                                MindFacade.get().sendUploadFlowTagRequest(new HttpCallback() {
                                    @Override
                                    public void execute(HttpInboundPacketData result) {
                                        if (!result.isOperationSuccessful()) {
                                            tagPageData.setFollowed(false);
                                            followButton.updateFollowState(false);
                                            AppUiUtils.showToast(result.getTipMsg());
                                        }
                                    }
                                }, packetData);
                            }
                        });

                    }
                });

            }

            {
                // Created hidden and with empty text; a tap is passed to onRightButtonClick.
                rightButton = new Button(this);
                FrameLayout.LayoutParams moreParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(38));
                moreParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                moreParams.rightMargin = AppUiUtils.dpToPx(10);
                rightButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                rightButton.setPadding(0, 0, 0, 0);
                rightButton.setText("");
                rightButton.setTextColor(ThemeColors.actionButtonTextColor);
                rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                rightButton.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.buttonPressedColor));
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightButtonClick();
                    }
                });
                actionBarCustom.addView(rightButton, moreParams);
                rightButton.setVisibility(View.GONE);
            }


            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER;
            titleView = new TextView(this);
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(18));
            titleView.setTextColor(ThemeColors.foregroundColor);
            // The title comes from getTitleText, so tagName must already be set when this runs.
            titleView.setText(getTitleText());
            actionBarCustom.addView(titleView, titleParams);

            //强制获取actionBar的控制权。
            actionBar.setDisplayShowCustomEnabled(true);
            // Hides the default title and the home/up controls so only the custom frame shows; the
            // elevation of 0 removes the bar's shadow.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setElevation(0);
        }
    }




}
