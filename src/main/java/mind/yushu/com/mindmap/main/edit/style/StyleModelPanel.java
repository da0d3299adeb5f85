/*
 * A panel that lets the user pick a style preset or a skeleton layout for the mind map, with two
 * tabs to switch between the style page and the skeleton page. Showing the panel sends one server
 * query, whose reply fills the style-type strip and the first page of styles. Tapping a type,
 * pulling to refresh or scrolling to load more goes through loadStyles and then showStyles, which
 * merges the results with locally stored custom styles and ranks them with sortStyles. Cell views
 * report selection, collection and removal back to the panel, and the panel forwards selections to
 * panelDelegate or skeletonDelegate. A drag on the top strip slides the content down, and the
 * panel is dismissed past a distance threshold or on a quick tap of the arrow.
 */
package mind.yushu.com.mindmap.main.edit.style;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import app.ui.ApiUrls;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleData;

import membership.MembershipGate;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.StyleManager;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.kotlinTools.bean.QueryStyleByTypeResponse;
import mind.yushu.com.mindmap.main.kotlinTools.bean.StyleTypes;
import mind.yushu.com.mindmap.main.kotlinTools.bean.Stylebean;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StyleModelCellViewDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleModelCellData;
import mind.yushu.com.mindmap.viewmodel.datatype.StyleModelTyle;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.FrameworkCell;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapFramework;

//样式选择面板
public class StyleModelPanel extends FrameLayout implements StyleModelCellViewDeletage, SkeletonModelCellViewDelegate {

    /**
     * Down-pointing arrow in the drag handle; setDarkColor tints it to suit the map background.
     */
    protected ImageView arrowImage;

    /**
     * Holds every visible child; a drag moves this layout with setTranslationY, not the panel
     * itself, and setDarkColor gives it the rounded background.
     */
    protected FrameLayout contentLayout;
    /**
     * Size given by the caller; both grid adapters take their column width from its width, so it
     * must be assigned before init runs.
     */
    private final Size cellSize;

    private RecyclerView typeRecyclerView;
    private RecyclerView styleListView;
    private MyStyleAdapter customAdapter;
    private StyleTypeAdapter typeAdapter;
    private LinearLayout pageContainer;
    private LinearLayout styleListContainer;
    private RecyclerView skeletonRecyclerView;
    private SkeletonAdapter skeletonAdapter;
    private LinearLayout headerLayout;
    private TextView mineTab, skeletonTab;
    protected LinearLayout addButtonRow;
    protected MindButton addButton;
    protected TextView addTipText;
    /**
     * Wraps the refresh layout; setAddButtonVisible changes its margins.
     */
    private FrameLayout listContainer;
    private SmartRefreshLayout refreshLayout;
    /**
     * 拖拽头部
     */
    protected FrameLayout handleLayout;
    /**
     * Receives chosen styles, the add-to-style request and the retreat call; selected tests it for
     * null, but submitSelectedStyles and backwardRetreatForSetStyle call it directly.
     */
    public StyleModelPanelDeletage panelDelegate;
    /**
     * Receives the FrameworkCell picked in the skeleton grid, when set.
     */
    public SkeletonModelCellViewDelegate skeletonDelegate;
    /**
     * Top margins that setAddButtonVisible applies to listContainer when the add row is hidden or
     * shown.
     */
    private int collapsedMargin;
    private int expandedMargin;
    /**
     * True shows the skeleton grid, false the style list; updateTabs reads it.
     */
    private boolean skeletonMode = false;
    /**
     * Size of the handle strip at the top of contentLayout.
     */
    private int handleBottomMargin = AppUiUtils.dpToPx(10);
    private int handleHeight = AppUiUtils.dpToPx(15);
    private boolean dragging = false;
    private CGPoint dragStartPoint;
    /**
     * Time of a down event inside the arrow's centre band, or -1 when the touch began elsewhere;
     * endDrag treats a release within 200 ms of it as a tap.
     */
    private long dragDownTime = -1;
    /**
     * Type id of the latest request; loadStyles compares replies against it to drop those for a
     * type the user has left.
     */
    private String currentType = "";
    /**
     * Page of the latest request, counted from 1.
     */
    private int currentPage = 1;

    /**
     * Read by StyleTypeAdapter when it binds type names; set through setDarkMode.
     */
    boolean darkMode = false;
    /**
     * Read by initViews during construction: false hides the tab bar and forces the style page.
     */
    private boolean showSkeleton;
    /**
     * The panel itself, so the inner adapters can hand it to cells as their delegate, where this
     * would mean the adapter.
     */
    private StyleModelPanel self;

    /**
     * The fields are set before init because initViews reads skeletonMode, showSkeleton and
     * cellSize while it builds the adapters.
     */
    public StyleModelPanel(@NonNull Context context,  Size size, boolean skeletonMode, boolean showSkeleton) {
        super(context);
        this.skeletonMode=skeletonMode;
        this.showSkeleton = showSkeleton;
        self=this;
        LayoutInflater.from(context);
        cellSize=size;
        init();
    }

    /**
     * Builds the tab bar, the style page (type strip, add row, refreshable grid) and the skeleton
     * grid inside contentLayout, then picks which page shows first.
     */
    private void initViews()
    {

        LinearLayout tabs = new LinearLayout(getContext());
        tabs.setOrientation(LinearLayout.HORIZONTAL);


        FrameLayout.LayoutParams tabsLp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(32)
        );

        tabsLp.topMargin = AppUiUtils.dpToPx(20);
        tabsLp.leftMargin = AppUiUtils.dpToPx(10);
        tabsLp.rightMargin = AppUiUtils.dpToPx(10);
        tabs.setGravity(Gravity.CENTER);
        tabs.setBackgroundResource(R.drawable.shape_eeeeee_r4); // 框
        tabs.setWeightSum(2f); // 两个按钮平分


        contentLayout.addView(tabs,tabsLp);

        mineTab = new TextView(getContext());
        mineTab.setBackgroundResource(R.drawable.shape_eeeeee_r4); // 背景样式
        mineTab.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        mineTab.setText(R.string.Global_Quick_Style);
        mineTab.setGravity(Gravity.CENTER);
        mineTab.setTextColor(ThemeColors.tabTextColor);

        // Width 0 with weight 1 lets the weight alone share the bar, so each of the two tabs gets
        // half of it after margins.
        LinearLayout.LayoutParams mineLp = new LinearLayout.LayoutParams(
                0,
                AppUiUtils.dpToPx(28)
        );
        mineLp.leftMargin = AppUiUtils.dpToPx(2);
        mineLp.rightMargin = AppUiUtils.dpToPx(2);
        mineLp.weight = 1; // 平分宽度
        tabs.addView(mineTab, mineLp);

        // 骨架按钮
        skeletonTab = new TextView(getContext());
        skeletonTab.setBackgroundResource(R.drawable.shape_eeeeee_r4);
        skeletonTab.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        skeletonTab.setText(R.string.Global_Skeleton);
        skeletonTab.setGravity(Gravity.CENTER);
        skeletonTab.setTextColor(ThemeColors.tabTextColor);


        LinearLayout.LayoutParams skeletonLp = new LinearLayout.LayoutParams(
                0,
                AppUiUtils.dpToPx(28)
        );
        skeletonLp.leftMargin = AppUiUtils.dpToPx(2);
        skeletonLp.rightMargin = AppUiUtils.dpToPx(2);
        skeletonLp.weight = 1; // 平分宽度
        tabs.addView(skeletonTab, skeletonLp);

        pageContainer = new LinearLayout(getContext());
        pageContainer.setOrientation(LinearLayout.VERTICAL);


        // 放在 contentLayout 中，顶部距离 tabs 下方
        FrameLayout.LayoutParams pageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        {
            // 55 dp clears the tab bar: its 20 dp top margin, its 32 dp height and a 3 dp gap.
            pageLp.topMargin = AppUiUtils.dpToPx(20 + 35); // tabs topMargin + 高度 + 间隔
        }
        contentLayout.addView(pageContainer, pageLp);

        styleListContainer = new LinearLayout(getContext());
        styleListContainer.setOrientation(LinearLayout.VERTICAL);
        pageContainer.addView(styleListContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams listLp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,  // 宽度全屏
                LayoutParams.WRAP_CONTENT
        );
        listLp.topMargin = AppUiUtils.dpToPx(5);
        listLp.bottomMargin = AppUiUtils.dpToPx(12);

        // The StyleTypeAdapter constructor installs its own horizontal layout manager and attaches
        // itself to this list.
        typeRecyclerView = new RecyclerView(getContext());
        // 风格类型适配器
        typeAdapter = new StyleTypeAdapter(typeRecyclerView);

        // 加到 styleListContainer 中
        styleListContainer.addView(typeRecyclerView, listLp);

        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, // 宽度
                AppUiUtils.dpToPx(25)
        );
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams.topMargin = AppUiUtils.dpToPx(0);

        // Starts hidden; setAddButtonVisible shows it while a type flagged mine is selected.
        addButtonRow = new LinearLayout(getContext());
        addButtonRow.setOrientation(LinearLayout.HORIZONTAL);
        addButtonRow.setVisibility(GONE);
        styleListContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        styleListContainer.addView(addButtonRow,linearLayoutParams);

        addButton = new MindButton(getContext());
        LinearLayout.LayoutParams addButtonLp = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(24),
                AppUiUtils.dpToPx(24));
        addButtonLp.gravity = Gravity.CENTER_VERTICAL;
        addButton.setImageResource(R.mipmap.add_circular_icon);
        addButton.setScaleType(ImageView.ScaleType.FIT_XY);
        addButton.setPadding(AppUiUtils.dpToPx(3));
        addButton.applyBackground(0,0,ThemeColors.borderColor,ThemeColors.handleBackgroundColor);
        // Tapping the add button runs the membership limit check before the delegate is asked to
        // add the map as a style.
        addButton.setOnClickListener(v -> submitSelectedStyles());
        addButtonRow.addView(addButton, addButtonLp);
        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLp.gravity = Gravity.CENTER_VERTICAL;

        addTipText = new TextView(getContext());
        addTipText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        addTipText.setText(R.string.Mind_Mindmap_Add_Custom_Style_Tips);

        addButtonRow.addView(addTipText,tipLp);

        // Each tab only sets skeletonMode; updateTabs then swaps the visible page and the tab
        // backgrounds.
        mineTab.setOnClickListener(v -> {
            skeletonMode = false;

            updateTabs();
        });

        skeletonTab.setOnClickListener(v -> {
            skeletonMode = true;

            updateTabs();
        });

        // 创建 SmartRefreshLayout
        refreshLayout = new SmartRefreshLayout(getContext());
        styleListView = new RecyclerView(getContext());
        new ScrollView(getContext());
        headerLayout = new LinearLayout(getContext());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        customAdapter = new MyStyleAdapter(styleListView);

        // Two columns, matching the columns value MyStyleAdapter uses to size its cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        styleListView.setLayoutManager(layoutManager);

        styleListView.setAdapter(customAdapter);
        // The grid starts out with the locally stored custom styles until the first server reply
        // rebuilds the list.
        customAdapter.setList(customAdapter.customStyles);
        FrameLayout.LayoutParams listLp1 = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,  // 宽度全屏
                LayoutParams.MATCH_PARENT
        );
        listLp1.topMargin = AppUiUtils.dpToPx(10);
        listLp1.bottomMargin = AppUiUtils.dpToPx(15);
        listContainer = new FrameLayout(getContext());
        styleListContainer.addView(listContainer, listLp1);


        refreshLayout = new SmartRefreshLayout(getContext()); // 上下拉刷新

        // 给 listContainer 和 recyclerView 设置 LayoutParams
        FrameLayout.LayoutParams refreshLp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        SmartRefreshLayout.LayoutParams lp = new SmartRefreshLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // The grid sits inside the refresh layout so pull-down and pull-up gestures reach the
        // refresh listener.
        refreshLayout.addView(styleListView, lp);
        listContainer.addView(refreshLayout, refreshLp);

        refreshLayout.setRefreshHeader(new MRefreshHeader(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        refreshLayout.setRefreshFooter(new MRefreshFooter(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        refreshLayout.setEnableLoadMore(true); // 开启上拉加载
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setEnableRefresh(true);
        // Zero durations make item changes, moves and removals, such as those from collect, appear
        // at once without animation.
        styleListView.getItemAnimator().setChangeDuration(0);
        styleListView.getItemAnimator().setMoveDuration(0);
        styleListView.getItemAnimator().setRemoveDuration(0);

        // The adapter shows this view while its list is empty; emptyText is kept so setDarkColor
        // can recolour it.
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_content_center, null);
        emptyText = emptyView.findViewById(R.id.tv_content_text);

        // 设置给 Adapter（不是 RecyclerView）
        customAdapter.setEmptyView(emptyView);
        // Pull-down restarts at page 1, which replaces the list; pull-up asks for the next page,
        // which showStyles appends.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                currentPage++;
                loadStyles(currentType , currentPage );
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                currentPage = 1;
                loadStyles(currentType, currentPage);
            }
        });

        // Sits in pageContainer next to styleListContainer; updateTabs keeps only one of the two
        // visible.
        skeletonRecyclerView = new RecyclerView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = AppUiUtils.dpToPx(15);
        tipLp.gravity = Gravity.CENTER_VERTICAL;
        GridLayoutManager skeletonLm = new GridLayoutManager(getContext(), 2);
        skeletonLm.setOrientation(RecyclerView.VERTICAL);
        pageContainer.addView(skeletonRecyclerView,params);

        skeletonRecyclerView.setLayoutManager(skeletonLm);

        skeletonAdapter = new SkeletonAdapter(skeletonRecyclerView);
        // Skeleton cells come from the static MindMapFrameworkList, not from the server.
        for (FrameworkCell cell : MindMapFramework.MindMapFrameworkList) {
            skeletonAdapter.addData(cell);
        }

        skeletonRecyclerView.setAdapter(skeletonAdapter);
        skeletonAdapter.notifyDataSetChanged();



        // 初始化显示逻辑
        if(showSkeleton) {
            updateTabs();
        } else {
            skeletonMode = false;
            tabs.setVisibility(GONE);  // 隐藏 tabs
            pageLp.topMargin = AppUiUtils.dpToPx(20);
            updateTabs();
        }
    }

    /**
     * Counts the items flagged mine in the loaded list, for example 3 when three such entries are
     * loaded, and passes that count to MembershipGate.checkCreateLimit. A false answer stops here;
     * otherwise panelDelegate.addMapToStyle gets the panel.
     */
    private void submitSelectedStyles() {
        int count = 0;
        for (StyleData style : customAdapter.getData()) {
            if (style.mine) {
                count++;
            }
        }

        if (MembershipGate.checkCreateLimit(count) == false)
            return   ;
        panelDelegate.addMapToStyle(this);

    }

    /**
     * Follows the finger only after setStartDrag has begun a drag. The offset is the current y
     * minus the start y, clamped at 0, so the content can move down but never above its rest
     * position.
     */
    private void moveDrag(MotionEvent event){
        CGPoint point = new CGPoint(event.getX(),event.getY());
        if (dragStartPoint == null)
            return;
        if(!dragging)
        {
            return;
        }
        float distance = point.y - dragStartPoint.y;

        if(distance<0)
            distance=0;
        contentLayout.setTranslationY( distance);
    }


    /**
     * A release within 200 ms of a down on the arrow band counts as a tap and dismisses. Other
     * downs leave dragDownTime at -1, so the current time minus -1 is never under 200 and those
     * fall through to the distance test. The content snaps back, and the panel is dismissed only
     * when the finger moved more than 60 dp down; at 3x density, start y 10 and end y 250 (240 px
     * > 180 px) dismisses.
     */
    private void endDrag(MotionEvent event){
        if(dragging) {
            if (System.currentTimeMillis() - dragDownTime < 200) {
                contentLayout.setTranslationY( 0);
                dismiss();
                dragging = false;
                return;
            }
        }

        if(!dragging)
        {
            return;
        }


        dragging=false;
        if (dragStartPoint == null)
            return;
        CGPoint point = new CGPoint(event.getX(),event.getY());
        float distance = point.y- dragStartPoint.y;
        contentLayout.setTranslationY( 0);
        if(distance>AppUiUtils.dpToPx(60))
        {
            dismiss();
        }
    }



    /**
     * Returns early when already gone, so repeated dismiss calls change nothing.
     */
    private void hide() {
        if (getVisibility() == GONE)
            return;
        setVisibility(GONE);
    }

    /**
     * A drag starts only for downs in the top 30 dp of the panel. Within that strip, x must fall
     * in a 30 dp band centred on the handle width to count as an arrow tap: with a 1080 px handle
     * and 90 px for 30 dp, the band is 495 < x < 585. The menu-hide broadcast is sent for every
     * down, inside the strip or not.
     */
    private void setStartDrag(MotionEvent event) {
        // 设置起始点为触摸点
        Rect rect = new Rect();
        handleLayout.getHitRect(rect);
        if (0 < event.getY() && AppUiUtils.dpToPx(30) > event.getY()) {
            dragging = true;
            dragStartPoint = new CGPoint(event.getX(), event.getY());
            int w2 = AppUiUtils.dpToPx(30);
            if (event.getX() > (rect.width() - w2) / 2 && event.getX() < rect.width() / 2 + w2 / 2) {
                dragDownTime = System.currentTimeMillis();

            } else {
                dragDownTime = -1;

            }
        }else {
            dragDownTime = -1;
        }
        sendHideMenuBroadcast();
    }

    /**
     * Builds the 15 dp handle strip at the top of contentLayout, with a centred arrow turned 180
     * degrees; it must run before setDarkColor, which tints arrowImage.
     */
    private void initHandle() {
        handleLayout = new FrameLayout(getContext());
        handleLayout.setBackgroundColor(ThemeColors.handleBackgroundColor);
        handleLayout.setClipChildren(true); // 防止箭头溢出
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, handleHeight);
        params2.gravity = Gravity.TOP;
        params2.leftMargin = 0;
        params2.bottomMargin = handleBottomMargin;
        contentLayout.addView(handleLayout, params2);

        arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(R.mipmap.up_icon);
        arrowImage.setRotation(180);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(8));
        params.gravity = Gravity.CENTER;
        handleLayout.addView(arrowImage, params);

    }

    /**
     * Each call makes the panel visible and sends a fresh type query, so the first type is
     * selected again every time the panel is shown.
     */
    public void show() {
        setVisibility(VISIBLE);

        loadStyleTypes();
        updateTabs();

    }
    /**
     * Shows or hides the add row and switches the list's top margin between expandedMargin and
     * collapsedMargin, keeping a 20 dp bottom margin. The cast holds because LinearLayout converts
     * the FrameLayout params given when listContainer was added into its own LayoutParams.
     */
    public void setAddButtonVisible(boolean visible) {
        if (visible) {
            addButtonRow.setVisibility(VISIBLE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listContainer.getLayoutParams();
            lp.topMargin = expandedMargin;
            lp.bottomMargin = AppUiUtils.dpToPx(20);
            listContainer.setLayoutParams(lp);
        } else {
            addButtonRow.setVisibility(GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listContainer.getLayoutParams();
            lp.topMargin = collapsedMargin;
            lp.bottomMargin = AppUiUtils.dpToPx(20);
            listContainer.setLayoutParams(lp);
        }
    }

    /**
     * Ranks mine entries with a non-empty styleId highest, then mine entries of type Custom, then
     * the rest. Collections.sort is stable, so order within a rank is kept: [A rank 0, B rank 1, C
     * rank 2, D rank 0] becomes [C, B, A, D]. It sorts the adapter's list in place and leaves the
     * notify call to the caller.
     */
    public void sortStyles() {
        Collections.sort(customAdapter.getData(), new Comparator<StyleData>() {

            // 排序优先级，数值大的排在前面
            private int rank(StyleData style) {
                if (!StringUtils.isEmpty(style.styleId) && style.mine) {
                    return 2;

                } else if (style.styleModelTyle == StyleModelTyle.Custom && style.mine) {
                    return 1;
                } else {
                    return 0;
                }
            }

            @Override
            public int compare(StyleData o1, StyleData o2) {
                return rank(o2) - rank(o1);
            }
        });
    }


    /**
     * Server beans always become Custom-typed StyleData with id -1 and an empty preview string;
     * the server id goes into styleId, which sortStyles uses to rank mine entries.
     */
    public StyleData createStyleModel(Stylebean bean) {
        StyleData data = new StyleData(-1L, "",
                StyleModelTyle.Custom);
        data.content = bean.getContent();
        data.styleId = bean.getId();
        data.coverUrl = bean.getCover();
        data.mine = bean.isMine();
        data.collected = bean.isCollected();
        data.needMember = bean.getNeedMember();
        return data;
    }

    @Override
    public void backwardRetreatForSetStyle() {
        panelDelegate.backwardRetreatForSetStyle();
    }

    /**
     * Toggles collected. While a mine type is selected, the item is also taken out of the list
     * with a full refresh; otherwise only its row is redrawn.
     */
    @Override
    public void collect(StyleData style) {

        if (hasSelectedMineType()) {
            style.collected = !style.collected;
            customAdapter.remove(style);
            customAdapter.notifyDataSetChanged();
        } else {
            style.collected = !style.collected;
            customAdapter.notifyItemChanged(customAdapter.getData().indexOf(style));
        }

    }

    /**
     * Puts the new style first without re-sorting and scrolls the grid to the top so it can be
     * seen.
     */
    public void addStyle(Stylebean bean) {
        StyleData newData = createStyleModel(bean);
        customAdapter.getData().add(0, newData);
        customAdapter.notifyDataSetChanged();
        styleListView.smoothScrollToPosition(0);
    }

    /**
     * Deletes the stored custom style by its local id through StyleManager, then calls onCleared.
     */
    @Override
    public void remove(StyleData style) {
        StyleManager.get().removeCustom(style.id);
        onCleared();
    }

    public void dismiss() {
        hide();
    }

    /**
     * True when any type is both mine and selected; since a type click clears every other
     * selection, this tells whether the selected type is mine.
     */
    public boolean hasSelectedMineType() {
        boolean am = false;
        for (StyleTypes el : typeAdapter.getData()) {
            if (el.isMine() && el.get_select()) {
                am = true;
            }
        }
        return am;
    }

    /**
     * Asks the parent on each event not to intercept, so an enclosing scroller cannot take over a
     * handle drag; the intercept result itself comes from FrameLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns super's result. Because init makes the panel clickable, that result is true for the
     * down event, which keeps the later move and up events coming here. Only touches that no child
     * consumed arrive.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取动作标识
        final int action = event.getAction();
        // 获取多点触摸中的某一点（通过index）的动作标识
        final int actionMask = action & MotionEvent.ACTION_MASK;
        switch (actionMask) {
            // 第一个手指着陆时，走这里
            case MotionEvent.ACTION_DOWN:
               setStartDrag(event);
                break;
            // 第一个手指离开时，走这里
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
               endDrag(event);
                break;
            // 第二三四...根手指着陆时，走这里
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            // 第二三四...根手指离开时，走这里
            case MotionEvent.ACTION_POINTER_UP:
               // A second finger lifting also ends the drag, using that event's first-pointer
               // coordinates.
               endDrag(event);
                break;
            case MotionEvent.ACTION_MOVE:
                moveDrag(event);
                break;

            case MotionEvent.ACTION_HOVER_MOVE:
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
    /**
     * Sent on every down event so the editor can close its open menus.
     */
    protected void sendHideMenuBroadcast() {
        // 发送隐藏菜单广播
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU");
    }

    /**
     * Forwards a tapped style to panelDelegate and does nothing when no delegate is set.
     */
    @Override
    public void selected(StyleData style) {
        if (panelDelegate != null) {
            panelDelegate.changeStyleModel(style);
        }
    }


    /**
     * The radii give 10 dp to the top-left and top-right corners and 0 to the bottom ones.
     * ThemeColors.isDarkColor on the given colour picks the dark or light palette, and the type
     * adapter is attached again after its dark flag changes.
     */
    public void setDarkColor(int color) {
        float[] radius = new float[]{AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(10), 0f, 0f, 0f, 0f};
        {
            if (ThemeColors.isDarkColor(color)) {
                contentLayout.setBackground(AppUiUtils.createStrokedRoundRadii(radius ,1, ThemeColors.borderColor, ThemeColors.darkBackgroundColor));

                arrowImage.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkModeTextColor)));
                addButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkModeTextColor)));
                addTipText.setTextColor(ThemeColors.darkModeTextColor);
                typeAdapter.setDarkMode(true);
                emptyText.setTextColor(Color.WHITE);
                typeRecyclerView.setAdapter(typeAdapter);

            } else {
                contentLayout.setBackground(AppUiUtils.createStrokedRoundRadii(radius , 1, ThemeColors.borderColor, ThemeColors.lightBackgroundColor));

                arrowImage.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightModeTextColor)));
                addButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightModeTextColor)));
                addTipText.setTextColor(ThemeColors.lightModeTextColor);
                typeAdapter.setDarkMode(false);
                typeRecyclerView.setAdapter(typeAdapter);
                emptyText.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Stores the flag that initViews reads while the panel is being built.
     */
    public void setShowSkeleton(boolean showSkeleton) {
        this.showSkeleton = showSkeleton;
    }

    /**
     * Takes effect at the next updateTabs, which show calls.
     */
    public void setSkeleton(boolean skeletonMode) {
        this.skeletonMode = skeletonMode;
    }

    /**
     * An empty type id with page 1 brings back both the type list and a page of styles. The first
     * type becomes selected and current, and the add row follows whether that type is mine.
     * showStyles runs after the type list is filled, so its hasSelectedMineType check sees the new
     * selection.
     */
    public void loadStyleTypes() {

        ApiUrls.queryStyleByType("", 1).showErrorToast(true).jarBuild(QueryStyleByTypeResponse.class,new KHttp.Listen<QueryStyleByTypeResponse>() {
            @Override
            public void onResponse(QueryStyleByTypeResponse response) {
                typeAdapter.getData().clear();

                if (response.getStyleTypes()!= null && !response.getStyleTypes().isEmpty()) {
                    response.getStyleTypes().get(0).set_select(true);
                    currentType = response.getStyleTypes().get(0).getId();

                    if (response.getStyleTypes().get(0).isMine()) {
                        setAddButtonVisible(true);
                    } else {
                        setAddButtonVisible(false);
                    }
                }

                if (response.getStyleTypes() != null) {
                    typeAdapter.getData().addAll(response.getStyleTypes());
                }
                typeAdapter.notifyDataSetChanged();
                showStyles(1, response.getStyles());
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code,msg);
            }
        });
    }

    /**
     * Children may draw outside the panel's bounds. Clickable makes touches on empty areas reach
     * onTouchEvent for dragging. setDarkColor needs the views created by initHandle and initViews,
     * so these calls keep this order.
     */
    protected void init() {
        setClipChildren(false);
        this.setClickable(true);
        LayoutParams contentLP = new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout = new FrameLayout(getContext());
        this.addView(contentLayout,contentLP);

        initHandle();

        initViews();


        setDarkColor(EditMindmapActivity.mindBackgroundColor);

        show();
    }

    /**
     * The active tab gets shape_ffffff_r4 and the other gets shape_eeeeee_r4; only one of
     * styleListContainer and skeletonRecyclerView stays visible.
     */
    public void updateTabs() {
        if (skeletonMode) {
            mineTab.setBackgroundResource(R.drawable.shape_eeeeee_r4);
            skeletonTab.setBackgroundResource(R.drawable.shape_ffffff_r4);

            styleListContainer.setVisibility(GONE);
            skeletonRecyclerView.setVisibility(VISIBLE);

        } else {
            mineTab.setBackgroundResource(R.drawable.shape_ffffff_r4);
            skeletonTab.setBackgroundResource(R.drawable.shape_eeeeee_r4);

            styleListContainer.setVisibility(VISIBLE);
            skeletonRecyclerView.setVisibility(GONE);
        }
    }

    /**
     * Records the type and page before the request, so a later call takes over from this one. A
     * reply for a type that is no longer current only stops the refresh indicators; for example,
     * if the user taps type A and then B, A's late reply is dropped.
     */
    public void loadStyles(String typeId, int page) {
        currentType = typeId;
        currentPage = page;
        ApiUrls.queryStyleByType(typeId, page).jarBuild(QueryStyleByTypeResponse.class, new KHttp.Listen<QueryStyleByTypeResponse>() {
            @Override
            public void onResponse(QueryStyleByTypeResponse response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (!Objects.equals(typeId, currentType)) {
                    return;
                }
                showStyles(page,response.getStyles());
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code,msg);
                if (!Objects.equals(typeId, currentType)) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    return;
                }
                // A failed load-more page rolls currentPage back so the next pull asks for it
                // again: page 3 fails, currentPage becomes 2, and the next onLoadMore requests 3.
                // The page == currentPage test skips the rollback when a newer request has already
                // moved the page.
                if (page > 1 && page == currentPage) {
                    currentPage = page - 1;
                }
                // A failed first page empties the grid, which brings up the empty view.
                if (page == 1) {
                    customAdapter.getData().clear();
                    customAdapter.notifyDataSetChanged();
                }

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Converts beans on the calling thread, then posts the list change to the UI thread. On page 1
     * the server items go in front of the local custom styles before ranking. Later pages are
     * appended and the whole list is re-ranked, so a high-ranked item from page 2 moves above
     * low-ranked items from page 1.
     */
    public void showStyles(final int page, List<Stylebean> styleBeans) {
        final List<StyleData> datas = new ArrayList<>();
        for (int i = 0, len = styleBeans.size(); i < len; i++) {

            StyleData newData = createStyleModel(styleBeans.get(i));
            datas.add(newData);
        }

        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                // 第一页时重建列表，选中“我的”分类时带上本地自定义样式
                if (page == 1) {
                    customAdapter.getData().clear();
                    if (hasSelectedMineType())
                        customAdapter.getData().addAll(customAdapter.customStyles);
                    customAdapter.getData().addAll(0, datas);
                    sortStyles();
                    customAdapter.notifyDataSetChanged();
                } else {
                    customAdapter.getData().addAll(datas);
                    sortStyles();
                    customAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Forwards a tapped skeleton cell to skeletonDelegate when one is set.
     */
    @Override
    public void selected(FrameworkCell cell) {
        if (skeletonDelegate != null) {
            skeletonDelegate.selected(cell);
        }
    }

    /**
     * Hook called by remove once a stored custom style is deleted.
     */
    public void onCleared() {
        
    }

    /**
     * Horizontal strip of style types; the selection lives in each item's _select flag, not in the
     * adapter.
     */
    public class StyleTypeAdapter extends BaseQuickAdapter<StyleTypes, BaseViewHolder> {
        public StyleTypeAdapter(RecyclerView recycler) {
            super(R.layout.item_stytle_type, new ArrayList<>());
            LinearLayoutManager lm = new LinearLayoutManager(recycler.getContext());
            lm.setOrientation(RecyclerView.HORIZONTAL);
            recycler.setLayoutManager(lm);
            recycler.setAdapter(this);
        }

        @Override
        protected void convert(BaseViewHolder vh, final StyleTypes item) {
            View root = vh.itemView;
            View line = root.findViewById(R.id.stytle_line);
            TextView tv_stytle_tyle_name = root.findViewById(R.id.tv_stytle_tyle_name);
            tv_stytle_tyle_name.setText(item.getName());
            line.setVisibility(View.INVISIBLE);
            if(darkMode) tv_stytle_tyle_name.setTextColor(ThemeColors.darkModeTextColor);
            else tv_stytle_tyle_name.setTextColor(ThemeColors.typeNameColor);

            if (item.get_select()) {
                line.setVisibility(View.VISIBLE);
                tv_stytle_tyle_name.setTextColor(getResources().getColor(R.color.text_color_FD5436));
            }
            root.setTag(item);
            // Reads the item back from the view's tag, clears every selection, marks the tapped
            // type, reloads page 1 for it, and shows the add row only for a mine type.
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StyleTypes item = (StyleTypes) v.getTag();
                    for (StyleTypes el : typeAdapter.getData()) {
                        el.set_select(false);
                    }
                    item.set_select(true);
                    typeAdapter.notifyDataSetChanged();
                    loadStyles(item.getId(), 1);
                    if(item.isMine()) {
                        setAddButtonVisible(true);
                    } else {
                        setAddButtonVisible(false);
                    }
                }
            });
        }

        /**
         * Sets the outer panel's darkMode field and rebinds all rows so the names take the new
         * colour.
         */
        public void setDarkMode(boolean flag) {
            darkMode = flag;
            notifyDataSetChanged();
        }
    }

    /**
     * Text of the grid's empty view, recoloured by setDarkColor.
     */
    private TextView emptyText;

    /**
     * Grid adapter for style cells; the views are built in code, so the layout id passed to super
     * is 0.
     */
    public class MyStyleAdapter extends BaseQuickAdapter<StyleData, BaseViewHolder> {

        /**
         * Wrappers for StyleManager's customStyleList, built once in the constructor; showStyles
         * adds them back on each page-1 load while a mine type is selected.
         */
        private final ArrayList<StyleData> customStyles = new ArrayList<>();

        public MyStyleAdapter(RecyclerView view) {
            super(0);

            AppUiUtils.getScreenWidth();
            AppUiUtils.getFullScreenHeight();
            columns = 2;
            spacing = AppUiUtils.dpToPx(10);
            AppUiUtils.dpToPx(7);
            // Column width is the panel width minus three gaps (left, middle and right), shared by
            // two columns: 1080 px with a 30 px gap gives (1080 - 90) / 2 = 495 px.
            itemWidth = (cellSize.getWidth() - spacing * (columns + 1)) / ((float) columns);
            getWidth();
            for (StyleModelCellData data : StyleManager.get().customStyleList) {
                StyleData style = new StyleData(data.id, data.previewUrl, data.styleModelTyle);
                style.cellData = data;
                customStyles.add(style);
            }
        }

        public final int columns;
        public final int spacing;
        public final float itemWidth;

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout relativeLayout2=new RelativeLayout(getContext());

            float h=itemWidth/1.66f;

            RelativeLayout.LayoutParams wrapParams=new RelativeLayout.LayoutParams((int)itemWidth,(int)h+spacing);

            Size cellSize=new Size((int)itemWidth,(int)h);
            FrameLayout view =new MyStyleModelCellView(getContext(),cellSize);

            view.setId(android.R.id.mask);


            relativeLayout2.setId(android.R.id.home);
            relativeLayout2.addView(view,wrapParams);

            // 使用ViewHolder包装视图
            BaseViewHolder viewHolder = createBaseViewHolder(relativeLayout2);

            return viewHolder;
        }

        @Override
        protected void convert(BaseViewHolder holder, StyleData data) {
            MyStyleModelCellView view  = holder.itemView.findViewById(android.R.id.mask);
            view.delegate=self;
            view.bindData(data,this);

            // 获取父 RelativeLayout 的引用
            RelativeLayout parentLayout = holder.itemView.findViewById(android.R.id.home);

            // 获取视图子控件的 LayoutParams
            RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) view.getLayoutParams() ;

            // 根据 adapterPosition 设置间距
            if (holder.getAdapterPosition() % 2 == 0) {  // 偶数行列
                layoutParams.leftMargin = spacing;
                layoutParams.rightMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {  // 奇数行列
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = spacing;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            // 应用更新后的 LayoutParams
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Uses the same two-column geometry as MyStyleAdapter, but builds SkeletonModelCellView cells
     * for FrameworkCell items.
     */
    public class SkeletonAdapter extends BaseQuickAdapter<FrameworkCell, BaseViewHolder> {
        public SkeletonAdapter(RecyclerView recycler) {
            super(0);
            AppUiUtils.getScreenWidth();
            AppUiUtils.getFullScreenHeight();
            columns = 2;
            spacing = AppUiUtils.dpToPx(10);
            AppUiUtils.dpToPx(7);
            itemWidth = (cellSize.getWidth() - spacing * (columns + 1)) / ((float) columns);
            getWidth();

        }

        public final int columns;
        public final int spacing;
        public final float itemWidth;

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout relativeLayout2=new RelativeLayout(getContext());

            float h=itemWidth/1.66f;

            RelativeLayout.LayoutParams wrapParams=new RelativeLayout.LayoutParams((int)itemWidth,(int)h+spacing);

            Size cellSize=new Size((int)itemWidth,(int)h);
            FrameLayout view;

                view  =new SkeletonModelCellView(getContext(),cellSize);

            view.setId(android.R.id.mask);


            relativeLayout2.setId(android.R.id.home);
            relativeLayout2.addView(view,wrapParams);

            // 使用ViewHolder包装视图
            BaseViewHolder viewHolder = createBaseViewHolder(relativeLayout2);

            return viewHolder;
        }

        @Override
        protected void convert(BaseViewHolder holder, FrameworkCell data) {
            SkeletonModelCellView view  = holder.itemView.findViewById(android.R.id.mask);
            view.delegate=self;
            view.bindCell(data,this);

            // 获取视图子控件的 LayoutParams
            RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) view.getLayoutParams() ;

            // 根据 adapterPosition 设置间距
            if (holder.getAdapterPosition() % 2 == 0) {  // 偶数行列
                layoutParams.leftMargin = spacing;
                layoutParams.rightMargin = 0;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {  // 奇数行列
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = spacing;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            // 应用更新后的 LayoutParams
            view.setLayoutParams(layoutParams);
        }
    }
}
