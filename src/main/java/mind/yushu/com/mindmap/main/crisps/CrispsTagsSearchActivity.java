/*
 * Shows a paged feed of items for one tag, with a toolbar that holds a back button, the tag name
 * and a follow toggle. setupViews builds a SmartRefreshLayout around a RecyclerView, binds its
 * listener and starts the first loadTagPage. Each page request runs as an IOController task, and
 * its callback stores the response, passes the page to updateList and syncs the toggle. nextPageId
 * and loadingMore are the shared paging state: a reset makes updateList replace the list, while
 * keeping the cursor makes it append. The follow toggle flips at once and is reverted if the
 * server reports failure.
 */
package mind.yushu.com.mindmap.main.crisps;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.c.i_2;
import com.scwang.smartrefresh.layout.i.e_2;

import java.util.ArrayList;
import java.util.List;

import app.ui2.ThemeColors;
import app.ui2.ToastUtils;
import app.ui2.AppUiUtils;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.refresh.CrispsRefreshFooter;
import mind.yushu.com.mindmap.main.refresh.CrispsRefreshHeader;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTagPageResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadFlowTagPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTagPagePacketData;

public class CrispsTagsSearchActivity extends BaseActivity {

    /**
     * Rounded toggle made of an icon and a label, laid out left to right; updateState switches the
     * background colour, icon, label text and icon margin between the followed and unfollowed
     * looks.
     */
    class FollowToggleView extends LinearLayout {

        private TextView  label;
        private ImageView icon;

        public FollowToggleView(Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            // 13.5dp is half of the 27dp height the toggle gets in setupToolbar. It starts with
            // the icon, label and 15dp margin that updateState(false) also sets, and the loaded
            // state is applied once a tag page arrives.
            setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13.5f), 0, 0, ThemeColors.tagFollowedBackground));

            icon = new ImageView(getContext());
            icon.setImageResource(2131558412);

            LayoutParams iconLP = new LayoutParams(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(12));
            iconLP.gravity = Gravity.CENTER_VERTICAL;
            iconLP.leftMargin = AppUiUtils.dpToPx(15);
            addView(icon, iconLP);

            label = new TextView(getContext());
            label.setText(AppUiUtils.getString(2131690167));
            // Paint.setTextSize takes pixels, so the dp value is converted first rather than
            // passed to TextView.setTextSize, which would read it as sp.
            label.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            label.setTextColor(ThemeColors.primaryColor);

            LayoutParams labelLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelLP.leftMargin = AppUiUtils.dpToPx(5);
            labelLP.gravity = Gravity.CENTER_VERTICAL;
            addView(label, labelLP);
        }

        /**
         * Edits the icon's existing LayoutParams in place. The followed look pulls the icon in to
         * 9dp, and the unfollowed look uses 15dp, the same as initViews.
         */
        public void updateState(boolean followed) {
            LayoutParams lp = (LayoutParams) icon.getLayoutParams();
            lp.gravity = Gravity.CENTER_VERTICAL;
            if (followed) {
                setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13.5f), 0, 0, ThemeColors.tagFollowedBackground));
                lp.leftMargin = AppUiUtils.dpToPx(9);
                icon.setImageResource(2131558512);
                label.setText(AppUiUtils.getString(2131690143));
            }
            else {
                setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13.5f), 0, 0, ThemeColors.tagUnfollowedBackground));
                lp.leftMargin = AppUiUtils.dpToPx(15);
                icon.setImageResource(2131558412);
                label.setText(AppUiUtils.getString(2131690167));
            }
        }
    }

    private SmartRefreshLayout refreshLayout;
    private RecyclerView       recyclerView;
    private CrispsAdapter      adapter;

    /**
     * Paging cursor sent with every page request; set to an empty string for a full reload and
     * advanced by updateList to the id of the last loaded item.
     */
    private String nextPageId    = "";
    private String tagId;
    private String tagName;
    /**
     * Chooses both whether updateList clears crispsList before adding a page and which completion
     * calls finishRefresh makes.
     */
    private boolean loadingMore  = false;

    /**
     * The list instance the adapter is built with; updateList fills this same list in place rather
     * than replacing it.
     */
    protected List<CrispsData> crispsList;
    protected List<CrispsData> feedList;

    /**
     * Most recent successful page response. It also holds the follow flag that the toggle flips,
     * and it stays null until the first load succeeds, which makes the toggle ignore clicks.
     */
    private UploadTagPageResponseData tagPageResponse;

    private FollowToggleView followView;

    /**
     * The page request is built inside the queued task, so it reads tagId and nextPageId when the
     * task runs, not when it is queued.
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
                                    // Each successful page replaces tagPageResponse, so the follow
                                    // flag shown afterwards is the server's value, not any earlier
                                    // local flip.
                                    tagPageResponse = (UploadTagPageResponseData) data;
                                    feedList =tagPageResponse.getCrispsFeedDataList();
                                    updateList();

                                    // The toggle is re-synced on every successful page, further
                                    // pages included.
                                    followView.updateState(tagPageResponse.isFollowed());

                                } else {
                                    // On failure the list is left as it was; finishRefresh still
                                    // runs so the pending reload or further load is closed out.
                                    finishRefresh();
                                    ToastUtils.showToast(data.getTipMsg());
                                }
                            }
                        }, data );
            }
        });
    }

    /**
     * b clears loadingMore and the cursor so the response replaces the list; f keeps the cursor so
     * the response is appended. Example: after a first page whose last item has id X, f requests
     * (tagId, X) and adds to the list, while b requests with an empty cursor and clears it first.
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
        // Adds a leading "#". If the intent carried no extras, tagName is still null and the title
        // reads "#null".
        return "#" + tagName;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Bundle params = getIntent().getExtras();
        if (params == null) {
            return;
        }

        // A missing key gives an empty string; only a missing extras bundle leaves tagName and
        // tagId null.
        tagName = params.getString("APP_Definition_CRISPS_TAGS_SEARCH_TAG_NAME", "");
        tagId = params.getString("APP_Definition_CRISPS_TAGS_SEARCH_TAG_ID", "");
    }

    @Override
    protected void setupViews() {
        super.setupViews();

        AppUiUtils.applyDarkStatusBar(this, ThemeColors.primaryColor);

        // The toolbar is built before loadTagPage so that followView exists by the time the first
        // page callback updates it.
        setupToolbar();

        refreshLayout = new SmartRefreshLayout( this );
        // -1 is MATCH_PARENT. The top margin of one top-bar height keeps the list below the bar.
        FrameLayout.LayoutParams refreshLayoutLP = new FrameLayout.LayoutParams( -1, -1 );
        refreshLayoutLP.topMargin = AppUiUtils.getTopBarHeight();
        contentContainer.addView( refreshLayout, refreshLayoutLP );

        refreshLayout.U( new CrispsRefreshHeader( this ), -1, -2);
        refreshLayout.S( new CrispsRefreshFooter( this ), -1, -2 );

        recyclerView = new RecyclerView( this );
        recyclerView.setBackgroundColor( ThemeColors.listBackgroundColor);

        LinearLayoutManager mgr = new LinearLayoutManager( this );
        mgr.A2(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager( mgr );
        ViewGroup.LayoutParams recyclerViewLP = new ViewGroup.LayoutParams( -1, -1 );
        refreshLayout.addView( recyclerView, recyclerViewLP );

        // The listener is bound before the first request starts.
        bindRefreshListener();

        loadTagPage();
    }

    @Override
    protected void setupToolbar() {

        androidx.appcompat.app.a actionBar = p0();
        // With no action bar, none of the toolbar views are built, so followView and titleTextView
        // stay unset.
        if ( actionBar == null ) {
            return;
        }

        androidx.appcompat.app.a.a_2 actionBar_lp = new androidx.appcompat.app.a.a_2( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        actionBar_lp.topMargin = 0;
        actionBar_lp.leftMargin = 0;

        FrameLayout customView = new FrameLayout( this );
        actionBar.t( customView, actionBar_lp );

        FrameLayout.LayoutParams back_lp = new FrameLayout.LayoutParams( AppUiUtils.dpToPx(38), AppUiUtils.dpToPx(38) );
        back_lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        back_lp.leftMargin = AppUiUtils.dpToPx(-8);
        MindButton backButton = new MindButton( this );
        backButton.setImageResource( 2131558614 );
        backButton.setScaleType(ImageView.ScaleType.FIT_XY );
        backButton.setPadding( AppUiUtils.dpToPx(8) );
        backButton.setImageTintList( ColorStateList.valueOf( ThemeColors.resolveColor( ThemeColors.titleColor)) );
        backButton.setButtonStyle( 0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor );
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        customView.addView(backButton, back_lp);

        // Placed at the right edge at 71dp by 27dp.
        followView = new FollowToggleView(this);
        followView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13.5f), 0, 0, ThemeColors.tagFollowedBackground));
        FrameLayout.LayoutParams fLP = new FrameLayout.LayoutParams( AppUiUtils.dpToPx(71), AppUiUtils.dpToPx(27) );
        fLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        customView.addView(followView, fLP);

        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the tag page has not been loaded yet
                if ( tagPageResponse == null ) {
                    return;
                }

                // The local flag and the toggle flip at once, before the request is sent. If the
                // server reports a failure, the callback restores the previous state.
                tagPageResponse.setFollowed(!tagPageResponse.isFollowed());
                followView.updateState(tagPageResponse.isFollowed());
                // The flag was already flipped above, so it now holds the requested state. If it
                // is now false an unfollow request is sent, and if true a follow request. Both use
                // a packet carrying only tagId.
                IOController.get().queueExecutTask(new Runnable() {
                    @Override
                    public void run() {
                        final HttpOutboundUploadFlowTagPacketData data = new HttpOutboundUploadFlowTagPacketData(tagId);

                        if ( !tagPageResponse.isFollowed() ) {
                            MindFacade.get().sendUploadUnFlowTagRequest(new HttpCallback() {
                                @Override
                                public void execute(HttpInboundPacketData data) {
                                    if ( !data.isOperationSuccessful() ) {
                                        // An unfollow failed, so the tag is still followed on the
                                        // server and both flag and toggle return to true. Example:
                                        // followed, click, shows unfollowed, request fails, shows
                                        // followed again and toasts the tip message.
                                        tagPageResponse.setFollowed(true);
                                        followView.updateState(true);
                                        ToastUtils.showToast(data.getTipMsg());
                                    }
                                }
                            }, data);
                        }
                        else {
                            MindFacade.get().sendUploadFlowTagRequest(new HttpCallback() {
                                @Override
                                public void execute(HttpInboundPacketData data) {
                                    if ( !data.isOperationSuccessful() ) {
                                        // A follow failed, so both flag and toggle return to
                                        // false.
                                        tagPageResponse.setFollowed(false);
                                        followView.updateState(false);
                                        ToastUtils.showToast(data.getTipMsg());
                                    }
                                }
                            }, data);                        }
                    }
                });
            }
        });

        // Built and wired like the other toolbar controls, then set to GONE below, so it takes no
        // space and gets no clicks in this toolbar.
        rightButton = new Button( this );

        FrameLayout.LayoutParams right_lp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(38) );
        right_lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        right_lp.rightMargin = AppUiUtils.dpToPx(10);
        rightButton.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        rightButton.setPadding( 0, 0, 0, 0 );

        rightButton.setText( "" );
        rightButton.setTextColor( ThemeColors.actionTextColor );
        rightButton.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
        rightButton.setBackground( AppUiUtils.createStrokedRoundRect( 0, 0, 0, ThemeColors.buttonPressedColor ) );
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightActionClick();
            }
        });

        customView.addView(rightButton, right_lp);

        rightButton.setVisibility(View.GONE);

        FrameLayout.LayoutParams title_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        title_lp.gravity = Gravity.CENTER;

        // Centred in the custom view between the back button and the follow toggle; its text comes
        // from getToolbarTitle.
        titleTextView = new TextView(this);
        titleTextView.getPaint().setTextSize( AppUiUtils.dpToPx(18) );
        titleTextView.setTextColor(ThemeColors.titleColor);
        titleTextView.setText(getToolbarTitle());

        customView.addView(titleTextView, title_lp);

        actionBar.w(true);
        actionBar.x(false);

        actionBar.z(false);
        actionBar.v(false);


        actionBar.y(0.0f);
    }

    /**
     * finishRefresh runs first, so the refresh state is closed out even when the page is empty. A
     * null page becomes an empty list so the loop below is safe. Example: a reload with 10 items
     * clears the list and adds 10; a further page of 10 makes it 20, with nextPageId set to the id
     * of the 20th.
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
            // Every item must be a CrispsFeedData for this cast. An empty further page leaves the
            // list and the cursor unchanged, so the next further load asks for the same cursor
            // again.
            nextPageId = ((CrispsFeedData)crispsList.get( crispsList.size() - 1)).getId();
        }

        // The adapter is created once, on the first successful load, with crispsList. Later loads
        // change that same list and then call k() on the adapter.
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
     * Branches on loadingMore, which still holds the kind of request that just ended, so a reload
     * and a further-page load each get their own completion calls.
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
