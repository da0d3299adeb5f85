/*
 * Builds a screen entirely in code: a rounded search bar at the top, a strip holding a tab panel
 * below it, and a paged area under that with one page per tab. initViews runs the setup steps in a
 * fixed order because each step uses views the one before it created. The tabs list is the single
 * source the pager adapter reads for page count, titles and page fragments, and it is also handed
 * to the panel. Tapping the search field starts CrispsSearchActivity rather than searching in
 * place. Text set through setSearchText decides whether the clear button shows.
 */
package mind.yushu.com.mindmap.main;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.m;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.R;
import mind.yushu.com.mindmap.baseui.BaseActivity2;
import mind.yushu.com.mindmap.main.crisps.CrispsPanel;
import mind.yushu.com.mindmap.main.crisps.CrispsSearchActivity;
import mind.yushu.com.mindmap.main.crisps.CrispsTab;
import mind.yushu.com.mindmap.main.crisps.FavoriteTab;
import mind.yushu.com.mindmap.main.crisps.RecentTab;
import mind.yushu.com.mindmap.main.home.HomeHistoryItem;
import mind.yushu.com.mindmap.main.listener.FileActionListener;
import mind.yushu.com.mindmap.main.listener.HistoryActionListener;
import mind.yushu.com.mindmap.main.listener.HistoryCallback;
import mind.yushu.com.mindmap.main.listener.KeywordListener;
import mind.yushu.com.mindmap.main.model.HomeEntry;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.TabListener;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.delegate.HomeViewVMDeleagte;

public class CrispsTabViewActivity extends BaseActivity2 implements HomeViewVMDeleagte, TabListener, HistoryCallback, FileActionListener, HistoryActionListener, KeywordListener {

    /**
     * Copied from ThemeColors.backgroundColor once, when the class initializes; a later change to
     * that int is not seen here.
     */
    public static int defaultBackgroundColor = ThemeColors.backgroundColor;

    private LinearLayout searchBar;private FrameLayout searchContainer;
    private FrameLayout clearButtonContainer;private MindButton clearButton;
    private LinearLayout tabContainer;
    private ViewPager viewPager;
    private CrispsPanel crispsPanel;
    /**
     * Page order follows insertion order here, so position 0 is the first tab added in setupTabs.
     */
    private List<CrispsTab> tabs = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    private TextView searchInput;
    /**
     * True only between onResume and onPause, and false before the first onResume.
     */
    private boolean resumed;



    /**
     * The search bar goes inside searchContainer, a frame 40dp high placed 13dp from the top of
     * contentLayout. The bar fills the frame, less 15dp on each side. Inside the bar, the text
     * field carries weight 9 and the clear-button holder weight 1.
     */
    private void initSearchBar() {

        searchBar = new LinearLayout(this);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setWeightSum(9.0f);
        searchBar.setPadding(0, AppUiUtils.dpToPx(5.0f), 0, AppUiUtils.dpToPx(5.0f));
        searchBar.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20.0f), 0,  ThemeColors.searchBarEdgeColor,ThemeColors.searchFieldColor));
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        fl.leftMargin = AppUiUtils.dpToPx(15.0f);
        fl.rightMargin = AppUiUtils.dpToPx(15.0f);
        searchContainer = new FrameLayout(this);
        FrameLayout.LayoutParams sfl = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40.0f));
        sfl.topMargin = AppUiUtils.dpToPx(13f);
        contentLayout.addView(searchContainer, sfl);
        searchContainer.addView(searchBar, fl);
        String hintText = (AppUiUtils.getString(R.string.xml_ccMainCrisp_search_hint));
        SpannableString hint = new SpannableString(hintText);
        searchInput = new TextView(CrispsTabViewActivity.this);
        searchInput.setClickable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setSingleLine(true);
        searchInput.setGravity(Gravity.CENTER_VERTICAL);
        searchInput.setHint(hint);
        searchInput.setHintTextColor(ThemeColors.hintColor);
        searchInput.getPaint().setTextSize(AppUiUtils.dpToPx(14f));
        searchInput.setPadding(AppUiUtils.dpToPx(5.0f), AppUiUtils.dpToPx(5.0f), AppUiUtils.dpToPx(5.0f), AppUiUtils.dpToPx(5.0f));
        Drawable d = getResources().getDrawable(R.drawable.xml_ccmaincrisps_search);
        // setCompoundDrawables draws a drawable at its existing bounds, so without this 14dp
        // square the search icon would have no size.
        d.setBounds(0, 0, AppUiUtils.dpToPx(14.0f), AppUiUtils.dpToPx(14.0f));
        searchInput.setCompoundDrawablePadding(AppUiUtils.dpToPx(15.0f));
        searchInput.setCompoundDrawables(d, null, null, null);
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(40f));
        sp.weight = 9.0f;
        searchInput.setBackground(AppUiUtils.createStrokedRoundRect(8,0
                , 0,ThemeColors.searchFieldColor));
        sp.leftMargin = AppUiUtils.dpToPx(20.0f);
        sp.rightMargin = AppUiUtils.dpToPx(20.0f);
        sp.gravity = Gravity.CENTER_VERTICAL;
        searchBar.addView(searchInput, sp);
        // The search field only opens the dedicated search screen
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CrispsTabViewActivity.this, CrispsSearchActivity.class);
                startActivity(i);
            }
        });
        // The holder starts GONE at the end of this setup, so an empty field shows no clear button
        // until the watcher below sees text.
        clearButtonContainer = new FrameLayout(CrispsTabViewActivity.this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1.0f;
        searchBar.addView(clearButtonContainer, lp);
        clearButton = new MindButton(CrispsTabViewActivity.this);
        FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(28.0f), AppUiUtils.dpToPx(28.0f));
        cp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        clearButton.setImageResource(R.drawable.xml_dmain_cancel_current_search);
        clearButton.setScaleType(ImageView.ScaleType.FIT_XY);
        clearButton.setPadding(AppUiUtils.dpToPx(10f));
        clearButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
        clearButton.applyStyle(0, 0, ThemeColors.buttonColor, ThemeColors.buttonHighlightColor);
        clearButtonContainer.addView(clearButton, cp);clearButtonContainer.setVisibility(View.GONE);
        // Show the clear button only while there is text
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: setSearchText("map") makes the text non-empty and shows the holder, and
                // setSearchText("") hides it again.
                if (editable.toString().equals("")) {
                    clearButtonContainer.setVisibility(View.GONE);

                } else {
                    clearButtonContainer.setVisibility(View.VISIBLE);

                }
            }
        });


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the text fires afterTextChanged, which hides the clear button.
                searchInput.setText("");
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action without doing anything
                // more; any other action returns false and is left to default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The strip sits 60dp from the top, below the search frame that ends at 53dp. The 4dp
     * elevation lifts the 41dp inner row above the content beneath it.
     */
    private void initTabContainer () {

        FrameLayout fm = new FrameLayout(CrispsTabViewActivity.this);
        FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(45f));
        fl1.topMargin = AppUiUtils.dpToPx(60.0f);
        contentLayout.addView(fm, fl1);
        tabContainer = new LinearLayout(CrispsTabViewActivity.this);
        tabContainer.setPadding(AppUiUtils.dpToPx(15.0F),AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(15.0F), 0);
        tabContainer.setBackgroundColor(ThemeColors.backgroundColor);
        tabContainer.setElevation(AppUiUtils.dpToPx(4.0F));
        FrameLayout.LayoutParams tabContainerParam = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(41f));
        fm.addView(tabContainer, tabContainerParam);

    }
    /**
     * Must run after initTabContainer, because it puts the tab panel into tabContainer.
     */
    private void initViewPager () {
        viewPager = new ViewPager(CrispsTabViewActivity.this);
        // The fixed resource id lets Android tell this pager apart when it saves and restores view
        // state.
        viewPager.setId(R.id.xml_ccmain_viewpager_content);
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 100dp top margin starts the pages just under the tab row, which ends at 60 + 41 =
        // 101dp.
        vp.topMargin = AppUiUtils.dpToPx(100.0f);
        contentLayout.addView(viewPager, vp);
        crispsPanel = new CrispsPanel(CrispsTabViewActivity.this);
        LinearLayout.LayoutParams cpparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tabContainer.addView(crispsPanel, cpparam);

    }

    /**
     * The recent tab is added first and the favorite tab second. Each call appends to tabs, and
     * the adapter reads that list directly.
     */
    private void setupTabs() {


        tabs.add(new RecentTab(AppUiUtils.getString(R.string.xml_writingMark_task_group_name_recent_use),this));
        tabs.add(new FavoriteTab(AppUiUtils.getString(R.string.xml_blackboard_tool_favo), this));

        // The adapter is created and attached only once. On later calls the existing adapter gets
        // j() instead of being replaced.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(f0());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.j();
        }
        // The panel gets the same list instance as the adapter, so both see the same tabs in the
        // same order.
        crispsPanel.bindViewPager(viewPager, tabs);

    }
    @Override
    protected void initViews() {
        // Everything below adds views to contentLayout, so that layout must exist once the base
        // setup returns.
        super.initViews();

        initSearchBar();
        initTabContainer();
        initViewPager();
        setupTabs();




    }

    @Override
    public void refreshHistoryUI(List<UseHistoryCell> dislayList) {

    }

    @Override
    public void refreshHistoryUI(List<UseHistoryCell> dislayList, String keywords) {

    }

    @Override
    public void listViewToTop() {

    }

    @Override
    public void onCellSelected(UseHistoryCell uc) {

    }

    @Override
    public void onHomeEntrySelected(HomeEntry entry) {

    }

    @Override
    public void onHistoryCellAction(UseHistoryCell uc, HomeHistoryItem item) {

    }

    @Override
    public void onPanelReset() {

    }

    @Override
    public void changeFileName(String newName, UseHistoryCell uc, MindFileStyleType style) {

    }

    @Override
    public void onFileStyleChosen(String style, MindFileStyleType type) {

    }

    @Override
    public void openBlackboard(UseHistoryCell uc) {

    }

    /**
     * Reports the resumed flag, so callers can tell whether the screen is currently between
     * onResume and onPause.
     */
    public boolean isPageResumed() {
        return resumed;
    }
    /**
     * Serves pages straight from the outer activity's tabs list, so the list must be filled before
     * the pager asks for pages.
     */
    public class TabPagerAdapter
            extends m {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int d() {
            // The page count is the live size of tabs, which is 2 after setupTabs.
            return tabs.size();
        }

        @Override
        public CharSequence f (int position) {

            // Each page title comes from the tab at that position; position 1 gives the favorite
            // tab's title.
            return tabs.get(position).getTitle();
        }
        @Override
        public Fragment r(int position) {
            // The cast requires every CrispsTab in the list to be a Fragment, or it throws
            // ClassCastException.
            return (Fragment) tabs.get(position);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared after the base pause handling has run.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only after the base resume handling has finished.
        resumed = true;
    }

    @Override
    public void onKeywordSubmitted(String keyword) {

    }
    /**
     * Setting the text runs the text watcher, so a non-empty keyword also brings up the clear
     * button. Must not be called before initSearchBar has created searchInput.
     */
    public void setSearchText(String keywords) {

        searchInput.setText(keywords);
    }
}
