/*
 * Builds a keyword search screen entirely in code: a top bar with an input, clear button and
 * cancel text, a suggestion panel of server hot tags and saved history chips, and a paged result
 * list inside a SmartRefreshLayout. Every search path (keyboard search key, chip taps, the two
 * refresh callbacks and the empty-view retry) goes through performSearch. performSearch picks a
 * keyword, records it in history, swaps the suggestion panel for the results and queues a request
 * through IOController. The callback stores the page it got, then showSearchResults merges it into
 * crispsList and showEmptyState picks between the list and the empty view. The fields page and
 * isLoadingMore are shared by all these paths to track paging, and searchHistory is read from
 * storage at start and written back in onPause.
 */
package mind.yushu.com.mindmap.main.crisps;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.ui2.ToastUtils;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.TagFlowLayout;
import mind.yushu.com.mindmap.main.refresh.CrispsRefreshFooter;
import mind.yushu.com.mindmap.main.refresh.CrispsRefreshHeader;
import mind.yushu.com.mindmap.main.widget.EmptyStateView;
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

/**
 * Activity whose whole view tree is created in initViews and added to contentLayout from
 * BaseActivity; no layout resource is inflated here.
 */
public class CrispsSearchActivity extends BaseActivity {
    private LinearLayout searchBar;
    private EditText searchInput;
    private MindButton clearButton;
    private FrameLayout clearButtonContainer;
    private LinearLayout suggestionContainer;
    private LinearLayout hotTagsSection;
    private TagFlowLayout hotTagsLayout;
    private LinearLayout historySection;
    private TagFlowLayout historyTagsLayout;
    private ImageView clearHistoryIcon;
    /**
     * Set from a successful hot-tag response just before showHotTags iterates it, so it is
     * non-null whenever showHotTags runs.
     */
    private List<CrispsListTagData> hotTags;
    /**
     * Empty until the hot-tag response arrives; performSearch falls back to it when the input is
     * blank.
     */
    private String hotSearchText = "";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * One-based page sent with each request: new searches and the b refresh callback reset it to
     * 1, the f callback increments it, and a failed request made while isLoadingMore is set rolls
     * it back by one.
     */
    private int page = 1;
    /**
     * A HashSet, so a keyword searched twice is stored once and chips appear in hash iteration
     * order rather than in the order they were searched.
     */
    private Set<String> searchHistory = new HashSet<>();
    /**
     * Set by the f callback and cleared only by the b callback, so it stays true across later
     * keyboard or chip searches until the next b callback.
     */
    private boolean isLoadingMore =false;
    private CrispsAdapter adapter;
    /**
     * The single list instance handed to the adapter; showSearchResults edits it in place instead
     * of replacing it, so the adapter keeps showing this object.
     */
    protected List<CrispsData> crispsList;
    /**
     * Holds only the latest page returned by the server; it is appended to crispsList, not
     * displayed directly.
     */
    private List<CrispsFeedData> feedList;
    private int totalPage;
    /**
     * Stays null until the first time showEmptyState finds no results.
     */
    private EmptyStateView emptyView;
    private FrameLayout topBar;
    @Override
    protected void initViews() {
        super.initViews();
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.statusBarColor);

        // The top bar is 40dp high with a 13dp top margin, ending at 53dp; the suggestion panel
        // and result list use a 66dp top margin, which leaves a 13dp gap under it.
        topBar = new FrameLayout(this);
        FrameLayout.LayoutParams topBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40f));
        topBarParams.topMargin = AppUiUtils.dpToPx(13f);
        contentLayout.addView(topBar, topBarParams);

        searchBar = new LinearLayout(this);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        // With weightSum 10, the input (weight 9) and the clear-button container (weight 1) share
        // the bar's leftover width 9:1.
        searchBar.setWeightSum(10);
        searchBar.setPadding(0, AppUiUtils.dpToPx(5f), 0, AppUiUtils.dpToPx(5f));
        searchBar.setBackground(AppUiUtils.createStrokedRoundRect(
                AppUiUtils.dpToPx(20f), 0, ThemeColors.searchBarStrokeColor, ThemeColors.searchBarFillColor));
        FrameLayout.LayoutParams searchBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        searchBarParams.leftMargin = AppUiUtils.dpToPx(10f);
        // The 55dp right margin keeps the search bar clear of the cancel text, which is anchored
        // to the right edge of the same top bar.
        searchBarParams.rightMargin = AppUiUtils.dpToPx(55f);
        topBar.addView(searchBar, searchBarParams);

        SpannableString hintText = new SpannableString(
                AppUiUtils.getString(R.string.crisps_search_hint));

        searchInput = new EditText(this);
        searchInput.setClickable(true);
        searchInput.setFocusableInTouchMode(true);
        // Gives the cursor the same colour as the typed text by reading it from the input's paint.
        AppUiUtils.setCursorColor(searchInput,
                searchInput.getPaint().getColor());
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // Makes the keyboard offer a search key; the editor-action listener below only reacts to
        // this action id.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setSingleLine(true);
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        searchInput.setHint(hintText);
        searchInput.setHintTextColor(ThemeColors.hintTextColor);
        // The size goes straight onto the Paint in pixels after the dp conversion, so it follows
        // screen density but not the user's font-scale setting.
        searchInput.getPaint().setTextSize(AppUiUtils.dpToPx(14f));
        searchInput.setPadding(AppUiUtils.dpToPx(5f), AppUiUtils.dpToPx(5f),
                AppUiUtils.dpToPx(5f), AppUiUtils.dpToPx(5f));
        Drawable searchDrawable = getResources().getDrawable(R.drawable.content_40dp);
        // setCompoundDrawables draws a drawable at the bounds it already has, so the icon needs
        // explicit 14dp bounds or it would not be sized.
        searchDrawable.setBounds(0, 0,
                AppUiUtils.dpToPx(14f), AppUiUtils.dpToPx(14f));
        searchInput.setCompoundDrawablePadding(AppUiUtils.dpToPx(15f));
        searchInput.setCompoundDrawables(searchDrawable, null, null, null);
        LinearLayout.LayoutParams searchInputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(40f));
        searchInputParams.weight = 9;
        searchInput.setBackground(AppUiUtils.createStrokedRoundRect(8, 0, 0, ThemeColors.searchBarFillColor));
        searchInputParams.leftMargin = AppUiUtils.dpToPx(20f);
        searchInputParams.rightMargin = AppUiUtils.dpToPx(20f);
        searchInputParams.gravity = Gravity.CENTER_VERTICAL;
        searchBar.addView(searchInput, searchInputParams);

        clearButtonContainer = new FrameLayout(this);
        LinearLayout.LayoutParams clearContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        clearContainerParams.weight = 1;
        searchBar.addView(clearButtonContainer, clearContainerParams);

        clearButton = new MindButton(this);
        FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(36f), AppUiUtils.dpToPx(36f));
        clearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        clearButton.setImageResource(R.drawable.clear_24dp);
        clearButton.setScaleType(ImageView.ScaleType.FIT_XY);
        clearButton.setPadding(AppUiUtils.dpToPx(10f));
        clearButton.setButtonColors(0, 0, ThemeColors.clearButtonColor, ThemeColors.clearButtonPressedColor);
        clearButtonContainer.addView(clearButton, clearParams);
        // Starts hidden because the input starts empty; the TextWatcher shows it once text
        // appears.
        clearButtonContainer.setVisibility(View.GONE);

        TextView cancelView = new TextView(this);
        cancelView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        cancelParams.rightMargin = AppUiUtils.dpToPx(15f);
        cancelView.setText(R.string.profile_web_cancel);
        cancelView.setTextColor(ThemeColors.cancelTextColor);
        cancelView.getPaint().setTextSize(AppUiUtils.dpToPx(14f));
        topBar.addView(cancelView, cancelParams);
        // Hides the keyboard before finish so it does not stay on screen over the previous screen.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                finish();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for programmatic setText calls as well as typing, so the button also
                // appears when performSearch or a chip writes a keyword. Whitespace-only text
                // counts as non-empty here, although performSearch trims it away.
                if (s.toString().equals("")) {
                    clearButtonContainer.setVisibility(View.GONE);
                } else {
                    clearButtonContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text only empties the input; the watcher then hides the button, and
                // the results and panels keep their current state.
                searchInput.setText("");
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Each keyboard search starts again from page 1. Any other action returns false so
                // the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    page = 1;
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        // Gives the input focus at open so typing can start at once.
        searchInput.requestFocus();

        suggestionContainer = new LinearLayout(this);
        suggestionContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams suggestionParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        suggestionParams.rightMargin = AppUiUtils.dpToPx(15f);
        suggestionParams.leftMargin=AppUiUtils.dpToPx(15f);
        // Uses the same 66dp offset as the result list, so the two occupy the same area and
        // performSearch switches between them by visibility.
        suggestionParams.topMargin=AppUiUtils.dpToPx(66f);
        contentLayout.addView(suggestionContainer, suggestionParams);

        hotTagsSection = new LinearLayout(this);
        hotTagsSection.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams hotTagsSectionParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        suggestionContainer.addView(hotTagsSection, hotTagsSectionParams);

        TextView hotTagsTitle = new TextView(this);
        hotTagsTitle.setText(AppUiUtils.getString(R.string.crisps_search_hot_tags));
        hotTagsTitle.getPaint().setTextSize(AppUiUtils.dpToPx(14f));
        hotTagsTitle.setTextColor(ThemeColors.sectionTitleColor);
        LinearLayout.LayoutParams hotTagsTitleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hotTagsSection.addView(hotTagsTitle, hotTagsTitleParams);

        hotTagsLayout = new TagFlowLayout(this);
        LinearLayout.LayoutParams hotTagsLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hotTagsSection.addView(hotTagsLayout, hotTagsLayoutParams);

        historySection = new LinearLayout(this);
        historySection.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams historySectionParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        historySectionParams.topMargin = AppUiUtils.dpToPx(15f);
        suggestionContainer.addView(historySection, historySectionParams);

        LinearLayout historyHeader = new LinearLayout(this);
        LinearLayout.LayoutParams historyHeaderParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        historyHeader.setOrientation(LinearLayout.HORIZONTAL);
        historySection.addView(historyHeader, historyHeaderParams);

        TextView historyTitle = new TextView(this);
        historyTitle.setText(AppUiUtils.getString(R.string.crisps_search_history));
        historyTitle.getPaint().setTextSize(AppUiUtils.dpToPx(14f));
        historyTitle.setTextColor(ThemeColors.sectionTitleColor);
        LinearLayout.LayoutParams historyTitleParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
        historyTitleParams.weight = 1;
        historyHeader.addView(historyTitle, historyTitleParams);

        clearHistoryIcon = new ImageView(this);
        LinearLayout.LayoutParams clearIconParams = new LinearLayout.LayoutParams(
                AppUiUtils.dpToPx(17f), AppUiUtils.dpToPx(17f));
        clearHistoryIcon.setImageResource(R.drawable.delete_24dp);
        historyHeader.addView(clearHistoryIcon, clearIconParams);
        // Empties only the in-memory set and redraws the chips; storage is updated when onPause
        // calls saveSearchHistory.
        clearHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHistory.clear();
                showSearchHistory();
            }
        });

        historyTagsLayout = new TagFlowLayout(this);
        LinearLayout.LayoutParams historyTagsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        historySection.addView(historyTagsLayout, historyTagsParams);

        // History comes from local storage and is drawn during init, while the hot tags arrive
        // later from the network.
        loadSearchHistory();
        showSearchHistory();

        refreshLayout = new SmartRefreshLayout(this);
        FrameLayout.LayoutParams refreshParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        refreshParams.topMargin = AppUiUtils.dpToPx(66f);
        // Starts at the same 66dp offset as the suggestion panel; it stays hidden until
        // performSearch makes it visible.
        contentLayout.addView(refreshLayout, refreshParams);


        refreshLayout.U(new CrispsRefreshHeader(this),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.S(new CrispsRefreshFooter(this),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(ThemeColors.listBackgroundColor);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.A2(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams recyclerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        refreshLayout.addView(recyclerView, recyclerParams);

        // Registered after the list is inside refreshLayout, so both callbacks call performSearch
        // on a fully built screen.
        setupRefreshListeners();

        // results stay hidden until the first search
        refreshLayout.setVisibility(View.GONE);

        // Requested last, after searchInput and hotTagsLayout exist, because the callback writes
        // to both.
        loadHotTags();
    }

    /**
     * Queues the hot-tag request on IOController. On success it stores the tags and the suggested
     * keyword and builds the chips; on failure it shows the server's tip message.
     */
    private void loadHotTags() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadCrispsSearchHotTagRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            UploadCrispsSearchHotTagsResponseData response =
                                    (UploadCrispsSearchHotTagsResponseData) data;

                            hotTags = response.getTagDataList();
                            hotSearchText = response.getHotSearch();

                            // The hint is replaced only by a non-empty suggestion; otherwise the
                            // string-resource hint stays in place.
                            if (!TextUtils.isEmpty(hotSearchText)) {
                                searchInput.setHint(hotSearchText);
                            }

                            showHotTags();
                        } else {
                            ToastUtils.showToast(data.getTipMsg());
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the stored history text; a missing or empty value leaves searchHistory empty. Entries
     * are added into the set, so duplicates in stored data collapse into one. It runs once, from
     * initViews.
     */
    private void loadSearchHistory() {
        String historyJson = StorageManager.get().getSearchTagHistoryJson();
        if (TextUtils.isEmpty(historyJson)) {
            return;
        }

        d.b.c.l element = d.b.c.q.c(historyJson);
        if (element.e()) {
            d.b.c.i_2 array = element.a();
            for (d.b.c.l e : array) {
                searchHistory.add(e.d());
            }
        }
    }

    /**
     * Serializes every entry of searchHistory into the storage slot that loadSearchHistory reads.
     * A new array is built on each call, so the stored value always reflects the whole current
     * set, including an empty set after clearing.
     */
    private void saveSearchHistory() {
        Iterator<String> iterator = searchHistory.iterator();
        d.b.c.i_2 jsonArray = new d.b.c.i_2(searchHistory.size());
        while (iterator.hasNext()) {
            jsonArray.j(iterator.next());
        }
        StorageManager.get().saveSearchTagHistoryJson(jsonArray.toString());
    }

    /**
     * Saving here covers every way of leaving the screen, including the cancel text, because
     * finish also passes through onPause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveSearchHistory();
    }

    /**
     * Picks the keyword, updates the UI and queues the request for the current page. Example:
     * input " tea " trims to "tea"; a blank input uses hotSearchText instead. If both are blank,
     * it shows the hint as a toast and calls finishRefreshing so that a refresh started by the
     * user does not keep spinning.
     */
    private void performSearch() {
        String keyword = searchInput.getText().toString().trim();
        // fall back to the suggested hot search when the input is empty
        if (TextUtils.isEmpty(keyword)) {
            keyword = hotSearchText;
        }

        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(R.string.crisps_search_hint);
            finishRefreshing();
            return;
        }

        // Writes the chosen keyword back into the input so that later refresh callbacks, which
        // reread the input, search the same term, including a hot-search fallback.
        searchInput.setText(keyword);

        // Adding to the set means repeating a keyword does not add a second chip.
        searchHistory.add(keyword);
        showSearchHistory();

        refreshLayout.setVisibility(View.VISIBLE);
        suggestionContainer.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();

        // Only the keyword is captured here; page is read inside run, so the request carries
        // whatever page holds when the queued task executes.
        final String searchKeyword = keyword;
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUploadCrispsSearchValuePacketData requestData =
                        new HttpOutboundUploadCrispsSearchValuePacketData(searchKeyword, page);

                MindFacade.get().sendUploadCrispsSearchValueRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        // totalPage and feedList are overwritten on every successful response
                        // before the results are merged.
                        if (data.isOperationSuccessful()) {
                            UploadCrispsSearchValueResponseData response =
                                    (UploadCrispsSearchValueResponseData) data;

                            totalPage = response.getTotalPage();
                            feedList = response.getCrispsFeedData();

                            showSearchResults();
                        } else {
                            String errorMessage = SysTemErrorCode.getErrorMessageByResponse(data);
                            ToastUtils.showToast(errorMessage);
                            // Rolls back a failed page advance: if loading page 3 fails, page
                            // returns to 2, so the next f callback asks for page 3 again. The page
                            // > 1 guard keeps page at 1 or more.
                            if (isLoadingMore && page > 1) {
                                page--;
                            }
                            finishRefreshing();
                        }
                        // Runs after both success and failure, so a failed first search with no
                        // earlier results still ends on the empty view with its retry action.
                        showEmptyState();
                    }
                }, requestData);
            }
        });
    }

    /**
     * Stops the refresh indicators, then merges feedList into crispsList. Page 1 empties the list
     * first and later pages append; both lists are created if null, so a response without items
     * adds nothing.
     */
    private void showSearchResults() {
        finishRefreshing();

        if (feedList == null) {
            feedList = new ArrayList<>();
        }

        if (crispsList == null) {
            crispsList = new ArrayList<>();
        }

        // the first page replaces the previous results
        if (page == 1) {
            // Size is taken before clear, so the adapter call receives the old range; with 2 old
            // rows it gets 0 and 1.
            final int beforeSize = crispsList.size();
            crispsList.clear();
            if(adapter!=null) {
                adapter.m(0, beforeSize - 1);
            }
        }

        // CrispsFeedData items go into a List<CrispsData>, which compiles only because
        // CrispsFeedData is a CrispsData type.
        for (CrispsFeedData feedData : feedList) {
            crispsList.add(feedData);
        }

        // The adapter is created once over crispsList. Later pages only call k() on it, since the
        // list it holds is the same object that was just edited.
        if (adapter == null) {
            adapter = new CrispsAdapter(this, crispsList);
            adapter.z(false);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.k();
        }
    }

    /**
     * Rebuilds all history chips from scratch on each call and hides the whole section when the
     * set is empty. Tapping a chip searches that keyword from page 1.
     */
    private void showSearchHistory() {
        historySection.setVisibility(searchHistory.size() == 0 ? View.GONE : View.VISIBLE);
        historyTagsLayout.removeAllViews();

        for (final String tag : searchHistory) {
            TextView tagView = new TextView(this);
            tagView.setText(tag);
            tagView.setGravity(Gravity.CENTER);
            tagView.getPaint().setTextSize(AppUiUtils.dpToPx(12f));
            tagView.setTextColor(ThemeColors.tagTextColor);
            LinearLayout.LayoutParams tagViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(30f));
            tagViewParams.topMargin = AppUiUtils.dpToPx(12f);
            tagViewParams.rightMargin = AppUiUtils.dpToPx(12f);
            tagView.setPadding(AppUiUtils.dpToPx(11f), 0, AppUiUtils.dpToPx(11f), 0);
            historyTagsLayout.addView(tagView, tagViewParams);
            tagView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13f), 0, 0, ThemeColors.tagBackgroundColor));

            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText(tag);
                    page = 1;
                    performSearch();
                    // performSearch already hides the panel for a non-blank keyword; this line
                    // also hides it when performSearch returned early.
                    suggestionContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds one chip per hot tag, styled like the history chips. It adds to hotTagsLayout without
     * removing existing views, and it is reached once per successful hot-tag response.
     */
    private void showHotTags() {
        for (final CrispsListTagData tag : hotTags) {
            TextView tagView = new TextView(this);
            tagView.setText(tag.getName());
            tagView.setGravity(Gravity.CENTER);
            tagView.getPaint().setTextSize(AppUiUtils.dpToPx(12f));
            tagView.setTextColor(ThemeColors.tagTextColor);
            LinearLayout.LayoutParams tagViewParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(30f));
            tagViewParams.topMargin = AppUiUtils.dpToPx(12f);
            tagViewParams.rightMargin = AppUiUtils.dpToPx(12f);
            tagView.setPadding(AppUiUtils.dpToPx(11f), 0, AppUiUtils.dpToPx(11f), 0);
            hotTagsLayout.addView(tagView, tagViewParams);
            tagView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13f), 0, 0, ThemeColors.tagBackgroundColor));

            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A hot-tag search goes through performSearch like a typed one, so its name
                    // also lands in the history.
                    searchInput.setText(tag.getName());
                    page = 1;
                    performSearch();
                    suggestionContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The b callback clears isLoadingMore and restarts at page 1; the f callback sets
     * isLoadingMore and advances page before searching. The other methods rely on these two fields
     * to tell the paths apart.
     */
    private void setupRefreshListeners() {
        refreshLayout.Q(new com.scwang.smartrefresh.layout.i.e_2() {
            @Override
            public void b(com.scwang.smartrefresh.layout.c.i_2 refreshLayout) {
                isLoadingMore = false;
                page = 1;
                performSearch();
            }

            @Override
            public void f(com.scwang.smartrefresh.layout.c.i_2 refreshLayout) {
                isLoadingMore = true;
                page++;
                performSearch();
            }
        });
    }

    /**
     * showEmpty is true when crispsList is null or has no rows. Example: a first search with 0
     * rows creates the empty view and hides the list; a later search with 5 rows shows the list
     * and hides the empty view. While emptyView is still null and results exist, nothing changes.
     */
    protected void showEmptyState() {
        boolean showEmpty = crispsList == null || crispsList.isEmpty();

        // the empty view is created lazily the first time there are no results
        if (emptyView == null) {
            if (showEmpty) {
                emptyView = new EmptyStateView(this);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Only a 5dp top margin, unlike the 66dp used by the list, so the empty view spans
                // nearly the whole content area.
                layoutParams.topMargin = AppUiUtils.dpToPx(5f);
                emptyView.setEmptyIcon(R.drawable.people_empty);
                emptyView.setEmptyReminder(R.string.text_keyword_no_result);
                contentLayout.addView(emptyView, layoutParams);
                emptyView.setOnRetryListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with the current input and the current page value.
                        performSearch();
                    }
                });

                // The empty view was added after refreshLayout, so refreshLayout is brought
                // forward again to stay drawn above it.
                refreshLayout.bringToFront();
                recyclerView.setVisibility(View.GONE);
                refreshLayout.N(false);
            }
        } else {
                refreshLayout.N(!showEmpty);
                recyclerView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Chooses between two sets of refreshLayout calls based on isLoadingMore. Because that flag
     * stays set after an f callback until the next b callback, a keyboard or chip search made
     * after a load-more takes the second branch.
     */
    protected void finishRefreshing() {
        if (!isLoadingMore) {
            refreshLayout.P(false);
            refreshLayout.x();
        } else {
            refreshLayout.s();
        }
    }
}
