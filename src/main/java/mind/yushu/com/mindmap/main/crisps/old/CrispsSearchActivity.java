/*
 * Builds a search screen entirely in code: a search bar with an edit box, a clear button and a
 * cancel label; a panel of hot tags and saved history tags; and a pull-to-refresh result list
 * stacked in the same area. initViews lays out the views, loads the saved history into a
 * de-duplicating set, wires the refresh listener, and finally asks the server for hot tags on a
 * queued IO task. Every way of searching ends in search(): the keyboard search action, a tag tap,
 * pull-down, load-more and the empty page's retry. search() falls back to the hot-search hint when
 * the box is empty, records the term in history, and sends it with the shared page field. The
 * reply fills feedList, and updateResultList either replaces the rows (page 1) or appends them.
 * onPause writes the history set back to storage as a JSON array.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import app.crisps.CrispsFeedAdapter;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MyFlowLayout;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshFooter;
import mind.yushu.com.mindmap.main.SmartRefresh.MRefreshHeader;
import mind.yushu.com.mindmap.main.widget.EmptyPageView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListTagData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsSearchHotTagsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsSearchValueResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsSearchValuePacketData;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

/**
 * 搜索页面
 */
public class CrispsSearchActivity extends BaseActivity {
    private FrameLayout searchBar; //搜索区域
    private LinearLayout tagsLayout;//热门标签 和 历史标签父容器
    private LinearLayout hotTagsContainer;//热门标签容器
    private LinearLayout historyContainer;//历史容器
    private MyFlowLayout hotTagsFlowLayout;//热门标签布局
    private MyFlowLayout historyFlowLayout;//搜索历史记录
    private ImageView clearHistoryIcon;//搜索历史记录清空标签
    private List<CrispsListTagData> hotTagDataList;//搜索热门标签数据

    /**
     * Hidden until the first search; it wraps the result list and reports pull-down and load-more
     * gestures to the listener set in setupRefresh.
     */
    private SmartRefreshLayout refreshLayout;
    private RecyclerView resultRecyclerView;//检索结果
    private CrispsFeedAdapter resultAdapter;//适配器
    private LinearLayout searchInputContainer;//搜索框父容器
    private EditText searchEdit;//搜索框
    private FrameLayout clearButtonContainer;//清除按钮容器
    private MindButton clearButton;//清除按钮
    private EmptyPageView emptyPageView;//空页面视图

    /**
     * Rows shown by the adapter, accumulated across pages; the adapter is built over this same
     * list, so it is changed in place rather than replaced.
     */
    protected List<CrispsData> crispsList; //列表显示内容
    private List<CrispsFeedData> feedList;//服务器返回的feed列表数据
    private int totalPage;//返回信息的总页数
    /**
     * Shared by every search path: load-more increments it, while pull-down, the keyboard action
     * and tag taps reset it to 1. A failed load-more steps it back, and the value is read when the
     * queued request is built.
     */
    private int page = 1; //请求的页码
    /**
     * Empty until the hot-tags reply arrives; afterwards it serves both as the edit box hint and
     * as the term searched when the box is left blank.
     */
    private String hotSearch = ""; //热们搜索 搜索框内置默认的提示
    /**
     * A HashSet, so repeated searches for the same term keep one entry, and chips and the saved
     * JSON follow the set's iteration order rather than the order of entry.
     */
    private Set<String> historyTags = new HashSet<>(); //搜索历史的标签,去重
    /**
     * Set only by the refresh listener; it decides whether finishRefreshOrLoad ends the header or
     * the footer animation, and whether a failed request rolls the page back.
     */
    private boolean loadingMore = false; //标记是否正在执行加载更多操作

    /***
     * 请求热门标签
     */
    private void requestHotTags() {
        // The request is queued on IOController rather than sent directly; the callback then
        // writes the tag list and hint into this activity.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadCrispsSearchHotTagRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData responseData) {
                        // Only a successful reply is cast to the hot-tags response type; any other
                        // reply only shows its tip message.
                        if (responseData.isOperationSuccessful()) {
                            UploadCrispsSearchHotTagsResponseData data = (UploadCrispsSearchHotTagsResponseData) responseData;
                            CrispsSearchActivity.this.hotTagDataList = data.getTagDataList();
                            CrispsSearchActivity.this.hotSearch = data.getHotSearch();
                            // The hint is replaced only when the server sends a non-empty value,
                            // so otherwise the resource hint set in initViews stays.
                            if (!TextUtils.isEmpty(CrispsSearchActivity.this.hotSearch)){
                               getSearchEdit(CrispsSearchActivity.this).setHint(CrispsSearchActivity.this.hotSearch);
                            }
                            // Builds the hot tag chips from the list just stored; this reply is
                            // the only caller of refreshHotTagViews in this class.
                            triggerRefreshHotTagViews(CrispsSearchActivity.this);
                        } else {
                            AppUiUtils.showToast(responseData.getTipMsg());
                        }
                    }
                });
            }
        });

    }

    /***
     * 读取历史搜索标签
     */
    private void loadSearchHistory() {
        // History is stored as one JSON array string, the format written by saveSearchHistory.
        String historyTagJson = StorageManager.get().getSearchTagHistoryJson();
        // With no saved value the set simply stays empty, and refreshHistoryView then hides the
        // history section.
        if (TextUtils.isEmpty(historyTagJson)) {
            return;
        }
        JsonElement jsonElement = JsonParser.parseString(historyTagJson);
        // Any saved value that is not a JSON array is ignored in the same way as an empty one.
        if (!jsonElement.isJsonArray()) {
            return;
        }
        Iterator<JsonElement> iterator = jsonElement.getAsJsonArray().iterator();
        while (iterator.hasNext()) {
            // Each element is read as a string and added to the set, so a saved ["a","a","b"]
            // yields two tags.
            historyTags.add(iterator.next().getAsString());
        }
    }

    /***
     * 保存历史搜索标签
     */
    private void saveSearchHistory() {
        // Copies the set into a JsonArray in the set's iteration order, e.g. {"cat","dog"} becomes
        // a two-element array; called from onPause, so a cleared history reaches storage only
        // then.
        Iterator<String> iterator = historyTags.iterator();
        JsonArray array = new JsonArray(historyTags.size());
        while (iterator.hasNext()) {
            array.add(iterator.next());
        }
        StorageManager.get().saveSearchTagHistoryJson(array.toString());
    }

    /***
     * 搜索方法
     */
    private void search() {
        // Surrounding spaces are trimmed, so "  tea " is searched as "tea".
        String searchValue = searchEdit.getText().toString().trim();
        // A blank box falls back to the hot-search term; e.g. an empty box with hotSearch "tea"
        // searches "tea".
        if (TextUtils.isEmpty(searchValue)) {
            searchValue = hotSearch;
        }
        // When both the box and hotSearch are empty, a hint toast is shown and no request is sent.
        if (TextUtils.isEmpty(searchValue)) {
          AppUiUtils.showToastResource(R.string.crisps_search_hind);
        } else {
            // Writing the term back makes the box show what was actually searched, including the
            // hot-search fallback; this also fires the text watcher, which shows the clear button.
            searchEdit.setText(searchValue);
            // Adding an existing term leaves the set unchanged; the chips are rebuilt either way.
            historyTags.add(searchValue);
            refreshHistoryView();
            // Switches the shared area from the tag panel to the result list; both sit at the same
            // top margin.
            refreshLayout.setVisibility(View.VISIBLE);
            tagsLayout.setVisibility(View.GONE);
            // Copied into a final local so the anonymous Runnable can capture it.
            final String finalSearchValue = searchValue;
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); //隐藏键盘
            searchEdit.clearFocus();
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    // The request carries the term and the current page, read when this queued
                    // task runs.
                    HttpOutboundUploadCrispsSearchValuePacketData requestData = new HttpOutboundUploadCrispsSearchValuePacketData(finalSearchValue,page);
                    MindFacade.get().sendUploadCrispsSearchValueRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData responseData) {
                            // On success the page count and the feed rows are stored, and
                            // updateResultList decides whether to replace or append them.
                            if (responseData.isOperationSuccessful()) {
                                UploadCrispsSearchValueResponseData data = (UploadCrispsSearchValueResponseData) responseData;
                                CrispsSearchActivity.this.totalPage = data.getTotalPage();
                                CrispsSearchActivity.this.feedList = data.getCrispsFeedData();
                                triggerUpdateResultList(CrispsSearchActivity.this);
                            }else {
                                // On failure the spinner is stopped here, since updateResultList
                                // is not reached.
                                finishRefreshOrLoad();
                                // Rolls back a failed load-more so the same page is asked for next
                                // time; e.g. a failure on page 3 sets page to 2, and the next
                                // load-more requests 3 again.
                                if (CrispsSearchActivity.this.loadingMore && CrispsSearchActivity.this.page > 1) {
                                    CrispsSearchActivity.this.page -= 1;
                                }
                                AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(responseData));
                            }
                            //空页面显示
                            updateEmptyState();
                        }
                    },requestData);
                }
            });
        }
    }

    /***
     * 更新结果视图显示
     */
    private void updateResultList() {
        // Stops the refresh header or the load-more footer before the rows change.
        finishRefreshOrLoad();
        // A missing feed list is treated as empty, so nothing is appended.
        if (feedList ==null){
           feedList = new ArrayList<>();
        }
        if (crispsList ==null){
            crispsList = new ArrayList<>();
        }
        // Page 1 means a fresh search: the old rows are cleared and the removal is reported with
        // the old count, e.g. 20 rows removes positions 0 to 19.
        if (page ==1){
         int notifyPosition = crispsList.size();
         crispsList.clear();
         if (resultAdapter!=null) {
           resultAdapter.notifyItemRangeRemoved(0,notifyPosition);
         }
        }
        // Feed items are appended to the shared list, so later pages add to the rows already
        // shown.
        for (CrispsData data : feedList) {
            crispsList.add(data);
        }
        // The adapter is created on the first result and given crispsList itself; later results
        // only notify it of the change.
        if (resultAdapter ==null){
            resultAdapter = new CrispsFeedAdapter(this,crispsList);
            resultAdapter.setHasStableIds(false);
            resultRecyclerView.setAdapter(resultAdapter);
        }else {
          resultAdapter.notifyDataSetChanged();
        }
    }

    /***
     * 刷新历史标签视图方法
     */
    private void refreshHistoryView() {
        // The history section is hidden while the set is empty, e.g. after the clear icon is
        // tapped.
        historyContainer.setVisibility(historyTags.size() == 0 ? View.GONE : View.VISIBLE);
        // All chips are removed before rebuilding, so repeated calls do not duplicate them.
        historyFlowLayout.removeAllViews();
        for (final String tag : historyTags) {
            final TextView textView = new TextView(this);
            textView.setText(tag);
            textView.setGravity(Gravity.CENTER);
            // The text size is set on the paint in pixels converted from 12 dp, not through
            // setTextSize on the view.
            textView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            textView.setTextColor(ThemeColors.tagTextColor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    AppUiUtils.dpToPx(30));
            // Top and right margins of 12 dp space the chips in the flow layout.
            layoutParams.setMargins(0, AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(12), 0);
            textView.setPadding(AppUiUtils.dpToPx(11), 0, AppUiUtils.dpToPx(11), 0);
            historyFlowLayout.addView(textView, layoutParams);
            textView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13),0,0, ThemeColors.tagBackgroundColor));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip searches that term from page 1 and hides the tag panel;
                    // search() then adds the term to the history again, which the set ignores.
                    getSearchEdit(CrispsSearchActivity.this).setText(tag);
                    page = 1;//标记总是搜索第一页
                    triggerSearch(CrispsSearchActivity.this);
                    getTagsLayout(CrispsSearchActivity.this).setVisibility(View.GONE);
                }
            });
        }

    }

    /***
     * 刷新热门标签视图方法
     */
    private void refreshHotTagViews(){
        // Chips are appended without first clearing the flow layout, unlike the history chips; it
        // relies on being run once per hot-tags reply.
        for (final CrispsListTagData tag : CrispsSearchActivity.this.hotTagDataList) {
            final TextView textView = new TextView(this);
            textView.setText(tag.getName());
            textView.setGravity(Gravity.CENTER);
            textView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            textView.setTextColor(ThemeColors.tagTextColor);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    AppUiUtils.dpToPx(30));
            layoutParams.setMargins(0, AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(12), 0);
            textView.setPadding(AppUiUtils.dpToPx(11), 0, AppUiUtils.dpToPx(11), 0);
            hotTagsFlowLayout.addView(textView, layoutParams);
            textView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13),0,0, ThemeColors.tagBackgroundColor));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same tap behaviour as a history chip, but using the tag's name.
                    getSearchEdit(CrispsSearchActivity.this).setText(tag.getName());
                    CrispsSearchActivity.this.page = 1;//标记总是搜索第一页
                    triggerSearch(CrispsSearchActivity.this);
                    getTagsLayout(CrispsSearchActivity.this).setVisibility(View.GONE);
                }
            });
        }

    }

    /***
     * 设置下拉刷新的相关信息
     */
    private void setupRefresh() {
        /***
         * 下拉刷新或加载更多时触发执行检索
         */
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page, e.g. 1 becomes 2, and the reply is appended to
                // the existing rows.
                CrispsSearchActivity.this.loadingMore = true;
                CrispsSearchActivity.this.page+=1;
                triggerSearch(CrispsSearchActivity.this);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-down restarts at page 1, so updateResultList clears the list before filling
                // it.
                CrispsSearchActivity.this.loadingMore = false;
                CrispsSearchActivity.this.page = 1;
                triggerSearch(CrispsSearchActivity.this);
            }
        });
    }

    /***
     * 更新页面显示类型
     * 有数据显示数据,0数据显示显示no result
     */
    protected void updateEmptyState(){
        // The list counts as empty when it was never created or has no rows.
        boolean isEmpty = crispsList == null ||crispsList.isEmpty();
        // The empty page view is created lazily, and only the first time a search comes back
        // empty; until then a non-empty result needs no toggling.
        if (emptyPageView ==null){
            if (isEmpty){
                emptyPageView = new EmptyPageView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
         layoutParams.topMargin = AppUiUtils.dpToPx(5);
         emptyPageView.setEmptyIcon(R.mipmap.mind_no_search_result);
         emptyPageView.setEmptyReminder(R.string.mind_no_search_result);
                // The view fills rootLayout, with a 5 dp top margin, and sits over the search
                // area.
                rootLayout.addView(emptyPageView,layoutParams);
                emptyPageView.setOnRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry reruns the current search with the current page value.
                        triggerSearch(CrispsSearchActivity.this);
                    }
                });
                // Moves the refresh layout above the newly added empty view in rootLayout's
                // drawing order.
                refreshLayout.bringToFront();
                resultRecyclerView.setVisibility(View.GONE);
                // Load-more is turned off while there are no rows to page through.
                refreshLayout.setEnableLoadMore(false);
            }}else {
            // Once the empty view exists, every result toggles between rows and the empty view,
            // and enables load-more only when there are rows.
            refreshLayout.setEnableLoadMore(!isEmpty);
            resultRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            emptyPageView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }

    }

    /***
     * 恢复下拉刷新
     */
    protected void finishRefreshOrLoad(){
        // A refresh or new search also clears the footer's no-more-data state; a load-more only
        // finishes the footer animation.
        if (!loadingMore){
            refreshLayout.setNoMoreData(false);
            refreshLayout.finishRefresh();
        }else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The history set is written to storage on every pause, including when the cancel label
        // finishes the activity.
        saveSearchHistory();
    }

    @Override
    protected void initViews() {
        super.initViews();
        AppUiUtils.applyDarkStatusBar(this,ThemeColors.statusBarColor);
        // The search bar is 40 dp tall with a 13 dp top margin, so it ends at 53 dp, above the 66
        // dp top margin of the tag panel and result list.
        searchBar = new FrameLayout(this);
        FrameLayout.LayoutParams searchBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        searchBarParams.topMargin = AppUiUtils.dpToPx(13);
        rootLayout.addView(searchBar, searchBarParams);

        //搜索框容器
        searchInputContainer = new LinearLayout(this);
        searchInputContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A weight sum of 10 splits the row as 9 for the edit box and 1 for the clear button
        // container.
        searchInputContainer.setWeightSum(10);
        searchInputContainer.setPadding(0, AppUiUtils.dpToPx(5), 0, AppUiUtils.dpToPx(5));
        searchInputContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20),0, ThemeColors.searchBoxBorderColor,ThemeColors.searchBoxBackgroundColor));
        FrameLayout.LayoutParams inputContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        inputContainerParams.leftMargin = AppUiUtils.dpToPx(10);
        // The 55 dp right margin leaves room for the cancel label, which is placed at the right
        // edge of the search bar.
        inputContainerParams.rightMargin = AppUiUtils.dpToPx(55);
        searchBar.addView(searchInputContainer, inputContainerParams);

        // The default hint comes from the same resource as the empty-search toast; requestHotTags
        // may later replace it with the server's hot-search term.
        SpannableString hintString = new SpannableString(AppUiUtils.getString(R.string.crisps_search_hind));
        searchEdit = new EditText(this); // 输入搜索内容
        searchEdit.setClickable(true);
        searchEdit.setFocusableInTouchMode(true);
        AppUiUtils.setCursorColor(searchEdit,searchEdit.getPaint().getColor());
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard's search action is handled by the editor action listener below.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);//输入法的回车键显示为搜索，默认为enter
        searchEdit.setSingleLine(true);
        searchEdit.setGravity(Gravity.CENTER_VERTICAL);
        searchEdit.setHint(hintString);
        searchEdit.setHintTextColor(ThemeColors.searchHintColor);
        searchEdit.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        searchEdit.setPadding(AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5),
                AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5));

        //左边搜索icon
        Drawable leftDrawable = getResources().getDrawable(R.mipmap.find_icon);
        // Bounds must be set because setCompoundDrawables draws the drawable at its own bounds;
        // here they are 14 by 14 dp.
        leftDrawable.setBounds(0, 0, AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
        searchEdit.setCompoundDrawablePadding(AppUiUtils.dpToPx(15));
        searchEdit.setCompoundDrawables(leftDrawable, null,null,null);

        LinearLayout.LayoutParams searchEdParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                AppUiUtils.dpToPx(40));
        searchEdParams.weight = 9;
        searchEdit.setBackground(AppUiUtils.createStrokedRoundRect(8,0,0, ThemeColors.searchBoxBackgroundColor));
        searchEdParams.leftMargin = AppUiUtils.dpToPx(20);
        searchEdParams.rightMargin = AppUiUtils.dpToPx(20);
        searchEdParams.gravity = Gravity.CENTER_VERTICAL;
        searchInputContainer.addView(searchEdit, searchEdParams);

        //清除按钮容器
         clearButtonContainer = new FrameLayout(this);
          LinearLayout.LayoutParams clearButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.MATCH_PARENT);
         clearButtonParams.weight = 1;
         searchInputContainer.addView(clearButtonContainer,clearButtonParams);
        //清除按钮
        clearButton = new MindButton(this);
        FrameLayout.LayoutParams clearButtonParam = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(36),AppUiUtils.dpToPx(36));
        clearButtonParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        clearButton.setImageResource(R.mipmap.clean_text);
        clearButton.setScaleType(ImageView.ScaleType.FIT_XY);
        clearButton.setPadding(AppUiUtils.dpToPx(10));
        clearButton.applyBackground(0, 0, ThemeColors.clearButtonColor, ThemeColors.clearButtonPressedColor);
        clearButtonContainer.addView(clearButton,clearButtonParam);
        //默认隐藏
        clearButtonContainer.setVisibility(View.GONE);
        //取消按钮
        TextView cancelTextView = new TextView(this);
        cancelTextView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        cancelParams.rightMargin = AppUiUtils.dpToPx(15);
        cancelTextView.setText(R.string.Global_Cancel);
        cancelTextView.setTextColor(ThemeColors.cancelTextColor);
        cancelTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        searchBar.addView(cancelTextView, cancelParams);

        //设置点击事件
        //点击取消按钮
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); //隐藏键盘
                finish();
            }
        });
        //根据输入内容显示或隐藏清除按钮
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exactly empty text hides the clear button; spaces alone still show it.
                if (s.toString().equals("")){
                    CrispsSearchActivity.this.clearButtonContainer.setVisibility(View.GONE);
                }else {
                    CrispsSearchActivity.this.clearButtonContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides the clear button again.
                CrispsSearchActivity.this.searchEdit.setText("");
            }
        });
        //搜索键动作
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a fresh search from page 1; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    triggerSearch(CrispsSearchActivity.this);
                    return true;
                }
                return false;
            }
        });
        // Focuses the box at once, so the user can type without tapping it first.
        searchEdit.requestFocus();
        //热们标签/搜索历史父容器
        tagsLayout = new LinearLayout(this);
        tagsLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams tagsLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tagsLayoutParams.rightMargin = AppUiUtils.dpToPx(15);
        tagsLayoutParams.leftMargin = AppUiUtils.dpToPx(15);
        // 66 dp places the tag panel under the search bar; the result list uses the same margin
        // and search() toggles between the two.
        tagsLayoutParams.topMargin = AppUiUtils.dpToPx(66);

        rootLayout.addView(tagsLayout,tagsLayoutParams);

        //热门搜索容器
        hotTagsContainer = new LinearLayout(this);
        hotTagsContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams hotTagsContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        tagsLayout.addView(hotTagsContainer,hotTagsContainerParams);
        //热门搜索标题
        TextView hotLabel = new TextView(this);
        hotLabel.setText(AppUiUtils.getString(R.string.hot_tags));
        hotLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        hotLabel.setTextColor(ThemeColors.sectionTitleColor);
        LinearLayout.LayoutParams hotLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hotTagsContainer.addView(hotLabel,hotLabelParams);
        //热门标签容器
        hotTagsFlowLayout = new MyFlowLayout(this);
        LinearLayout.LayoutParams hotTagsFlowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hotTagsContainer.addView(hotTagsFlowLayout,hotTagsFlowLayoutParams);

        //历史标签容器
        historyContainer = new LinearLayout(this);
        historyContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams historyContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        historyContainerParams.topMargin = AppUiUtils.dpToPx(15);
        tagsLayout.addView(historyContainer,historyContainerParams);
        //创建标题容器
       LinearLayout titleLayout = new LinearLayout(this);
       LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
               LinearLayout.LayoutParams.WRAP_CONTENT);
         titleLayout.setOrientation(LinearLayout.HORIZONTAL);
         historyContainer.addView(titleLayout,titleLayoutParams);
        //标签标题
        TextView historyLabel = new TextView(this);
        historyLabel.setText(AppUiUtils.getString(R.string.search_history_tags));
        historyLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        historyLabel.setTextColor(ThemeColors.sectionTitleColor);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.weight = 1;
        titleLayout.addView(historyLabel,labelParams);
        //历史清除按钮
        clearHistoryIcon = new ImageView(this);
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(17),
                AppUiUtils.dpToPx(17));
        clearHistoryIcon.setImageResource(R.mipmap.del_sound_recording);
        titleLayout.addView(clearHistoryIcon,clearParams);
        //监听清除按钮
        clearHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing affects only the in-memory set and the chips; storage is overwritten on
                // the next pause.
                CrispsSearchActivity.this.historyTags.clear();
                triggerRefreshHistoryView(CrispsSearchActivity.this);
            }
        });
        //历史标签容器
       historyFlowLayout = new MyFlowLayout(this);
        LinearLayout.LayoutParams historyFlowLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        historyContainer.addView(historyFlowLayout,historyFlowLayoutParams);

        //加载历史标签
        loadSearchHistory();
        refreshHistoryView();

        //刷新容器
        refreshLayout = new SmartRefreshLayout(this);
        FrameLayout.LayoutParams refreshParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Same top margin as the tag panel, so results replace the tags in the same area.
        refreshParams.topMargin = AppUiUtils.dpToPx(66);
        rootLayout.addView(refreshLayout,refreshParams);
        // Custom header and footer views show the pull-down and load-more states.
        refreshLayout.setRefreshHeader(new MRefreshHeader(this),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.setRefreshFooter(new MRefreshFooter(this),ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //结果显示recyclerview
        resultRecyclerView = new RecyclerView(this);
        resultRecyclerView.setBackgroundColor(ThemeColors.listBackgroundColor);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(linearLayoutManager);

        ViewGroup.LayoutParams resultParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.addView(resultRecyclerView,resultParams);
        // The listener is attached only after refreshLayout has been created.
        setupRefresh();
        // Hidden until the first search makes it visible and hides the tag panel.
        refreshLayout.setVisibility(View.GONE);
        // Requested last, so the hot-tags callback finds the edit box and the hot-tag flow layout
        // already built.
        requestHotTags();
    }

    /**
     * Static helpers that read or write one activity's private state; the callbacks in this class
     * use getSearchEdit, getTagsLayout and the trigger methods.
     */
    static FrameLayout getClearButtonContainer(CrispsSearchActivity ac) {
        return ac.clearButtonContainer;
    }

    static Set getHistoryTags(CrispsSearchActivity ac) {
        return ac.historyTags;
    }

    static String getHotSearch(CrispsSearchActivity ac) {
        return ac.hotSearch;
    }

    static EditText getSearchEdit(CrispsSearchActivity ac) {
        return ac.searchEdit;
    }

    static LinearLayout getTagsLayout(CrispsSearchActivity ac) {
        return ac.tagsLayout;
    }


    static int getPage(CrispsSearchActivity ac) {
        return ac.page;
    }

    static void setHotSearch(CrispsSearchActivity ac, String hotSearch) {
        ac.hotSearch = hotSearch;
    }

    static void setHotTagDataList(CrispsSearchActivity ac, List hotTagDataList) {
        ac.hotTagDataList = hotTagDataList;
    }

    static void setLoadingMore(CrispsSearchActivity ac, boolean loadingMore) {
        ac.loadingMore = loadingMore;
    }

    static void setPage(CrispsSearchActivity ac, int page) {
        ac.page = page;
    }

    static void setTotalPage(CrispsSearchActivity ac, int totalPage) {
        ac.totalPage = totalPage;
    }

    static void setFeedList(CrispsSearchActivity ac, List feedList) {
        ac.feedList = feedList;
    }


    /**
     * Every listener in this class starts a search through this method, the only caller of
     * search().
     */
    static void triggerSearch(CrispsSearchActivity ac) {
        ac.search();
    }

    /**
     * Called from the search reply when it succeeds.
     */
    static void triggerUpdateResultList(CrispsSearchActivity ac) {
        ac.updateResultList();
    }

    /***
     * 触发刷新历史标签视图
     * @param  ac
     */
    static void triggerRefreshHistoryView(CrispsSearchActivity ac) {
        // Used by the clear-history icon to rebuild the now empty history section.
        ac.refreshHistoryView();
    }

    /***
     * 触发刷新热们标签视图
     * @param ac
     */
    static void triggerRefreshHotTagViews(CrispsSearchActivity ac){
        // Used by the hot-tags reply once the tag list has been stored.
        ac.refreshHotTagViews();
    }
}
