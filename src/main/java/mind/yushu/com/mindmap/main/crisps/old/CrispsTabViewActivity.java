/*
 * Builds a tab screen in code on top of rootLayout: a rounded search field that opens
 * CrispsSearchActivity when tapped, a shadowed menu strip, and a ViewPager with a recommend feed
 * and a boiling-point feed. initViews creates these in a fixed order. The menu strip must exist
 * before the pager step adds a CrispsMenuView into it, and the tabs need both the pager and that
 * menu view. The tabs list is shared by setupTabs, the menu view and TabPagerAdapter, which reads
 * it for every page count, fragment and title. The activity passes itself to each feed fragment it
 * creates.
 */
package mind.yushu.com.mindmap.main.crisps.old;

import app.crisps.BoilingPointTab;
import app.crisps.CrispsFeedFragment;
import app.crisps.RecommendCrispsFragment;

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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.MainTabBaseActivity;
import mind.yushu.com.mindmap.main.home.MindListCellView;
import mind.yushu.com.mindmap.main.uidefer.CreatMindItemSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.CreateFilePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback;
import mind.yushu.com.mindmap.main.uidefer.MindListViewDelegate;
import mind.yushu.com.mindmap.main.widget.ICreateMindmapButton;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindFileStyleType;
import mind.yushu.com.mindmap.viewmodel.delegate.HomeViewVMDeleagte;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class CrispsTabViewActivity extends MainTabBaseActivity
    implements HomeViewVMDeleagte,
                ICreateMindmapButton,
                CreatMindItemSelectCallback,

                MindListViewDelegate,

                HomeMorePanelViewCallback,
                CreateFilePanelDelegate
{


    /**
     * Shared by all instances and readable without one; it starts as the theme's base color and
     * nothing in this class changes it.
     */
    public static int accentColor = ThemeColors.baseColor;

    /**
     * Acts as a search entry: a tap opens CrispsSearchActivity, and its text decides whether the
     * clear button shows.
     */
    private TextView        searchView;
    private FrameLayout     searchContainer;
    private LinearLayout    searchBar;

    /**
     * Sits inside clearContainer; the container's visibility is toggled, not the button's.
     */
    private MindButton      clearButton;
    private FrameLayout     clearContainer;

    private ViewPager       viewPager;
    private TabPagerAdapter pagerAdapter;
    private LinearLayout    menuContainer;

    private CrispsMenuView  menuView;

    /**
     * Page list shared by TabPagerAdapter and menuView; a fragment's position in this list is its
     * page index.
     */
    private List<CrispsFeedFragment>    tabs = new ArrayList<>();

    /**
     * True between onResume and onPause.
     */
    private boolean resumed;

    /**
     * Builds the search row: a 40dp-high container placed 13dp from the top of rootLayout, holding
     * a rounded bar with 15dp side margins that lays out the search field and the clear-button
     * slot side by side by weight.
     */
    private void initSearchBar() {
        searchBar = new LinearLayout(this);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchBar.setWeightSum(9);
        searchBar.setPadding(0, AppUiUtils.dpToPx(5), 0, AppUiUtils.dpToPx(5));
        searchBar.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, ThemeColors.searchBarBorderColor, ThemeColors.searchFillColor));
        FrameLayout.LayoutParams searchBarParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        searchBarParam.leftMargin = AppUiUtils.dpToPx(15);
        searchBarParam.rightMargin = AppUiUtils.dpToPx(15);

        searchContainer = new FrameLayout(this);
        {
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
            containerParams.topMargin = AppUiUtils.dpToPx(13);
            // Each top-level row is placed by its own top margin: 13dp here, 60dp for the menu
            // strip, 100dp for the pager.
            rootLayout.addView(searchContainer, containerParams);
            searchContainer.addView(searchBar, searchBarParam);
        }

        SpannableString spannableString = new SpannableString(AppUiUtils.getString(R.string.crisps_search_hind));

        searchView = new TextView(this);
        searchView.setClickable(true);
        searchView.setFocusableInTouchMode(true);
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchView.setSingleLine(true);
        searchView.setGravity(Gravity.CENTER_VERTICAL);
        searchView.setHint(spannableString);
        searchView.setHintTextColor(ThemeColors.searchHintColor);
        searchView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        searchView.setPadding(AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5));

        // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is sized
        // to a 14dp square here rather than using its intrinsic size.
        Drawable findDrawable = getResources().getDrawable(R.mipmap.find_icon);
        findDrawable.setBounds(0, 0, AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
        searchView.setCompoundDrawablePadding(AppUiUtils.dpToPx(15));
        searchView.setCompoundDrawables(findDrawable, null, null, null);

        LinearLayout.LayoutParams searchViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(40));
        searchViewParam.weight = 9;
        searchView.setBackground(AppUiUtils.createStrokedRoundRect(8, 0, 0, ThemeColors.searchFillColor));
        searchViewParam.leftMargin = AppUiUtils.dpToPx(20);
        searchViewParam.rightMargin = AppUiUtils.dpToPx(20);
        searchViewParam.gravity = Gravity.CENTER_VERTICAL;
        searchBar.addView(searchView, searchViewParam);
        // A tap opens the separate search screen instead of searching on this one.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CrispsTabViewActivity.this, CrispsSearchActivity.class);
                startActivity(intent);
            }
        });

        // Slot for the clear button; it starts GONE and only the text watcher below makes it
        // visible.
        clearContainer = new FrameLayout(this);
        {
            LinearLayout.LayoutParams clearContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            clearContainerParams.weight = 1;
            searchBar.addView(clearContainer, clearContainerParams);
        }

        clearButton = new MindButton(this);
        {
            FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(28), AppUiUtils.dpToPx(28));
            clearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            clearButton.setImageResource(R.mipmap.creat_map_close_icon);
            clearButton.setScaleType(ImageView.ScaleType.FIT_XY);
            clearButton.setPadding(AppUiUtils.dpToPx(10));
            clearButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.foregroundColor)));
            clearButton.applyBackground(0, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
            clearContainer.addView(clearButton, clearParams);
            clearContainer.setVisibility(View.GONE);
        }
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear slot whenever the field holds any text and hides it when the
                // text is empty. For example, the clear button's setText("") arrives here as an
                // empty string and hides the slot again.
                if (s.toString().equals("")) {
                    clearContainer.setVisibility(View.GONE);
                } else {
                    clearContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which hides this button's container.
                searchView.setText("");
            }
        });

        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the search action as handled, so the editor skips its
                // default handling; any other action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Builds the tab menu strip: a 45dp frame 60dp from the top of rootLayout, holding a 41dp bar
     * with 15dp side padding, the base color and 4dp elevation.
     */
    private void initMenuContainer() {

        FrameLayout panelContainer = new FrameLayout(this);
        {
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(45));
            containerParams.topMargin = AppUiUtils.dpToPx(60);
            rootLayout.addView(panelContainer, containerParams);
        }

        menuContainer = new LinearLayout(this);
        {
            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(41));
            menuContainer.setPadding(AppUiUtils.dpToPx(15), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(15), 0);
            menuContainer.setBackgroundColor(ThemeColors.baseColor);
            menuContainer.setElevation(AppUiUtils.dpToPx(4));
            panelContainer.addView(menuContainer, barParams);
        }
    }

    /**
     * Must run after initMenuContainer, because it adds menuView into menuContainer, which is null
     * until then.
     */
    private void initViewPager() {
        viewPager = new ViewPager(this);
        // FragmentPagerAdapter needs the ViewPager to have an id, because it uses that container
        // id when adding and finding its fragments.
        viewPager.setId(R.id.template_table_menu);
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 100dp top margin places the pages below the search row and the menu strip.
        viewPagerParams.topMargin = AppUiUtils.dpToPx(100);
        rootLayout.addView(viewPager, viewPagerParams);

        menuView = new CrispsMenuView(this);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuContainer.addView(menuView, menuParams);
    }

    /**
     * Appends the two feed fragments, each given its title string and this activity. It then
     * attaches or refreshes the adapter and hands the pager and the list to menuView.
     */
    private void setupTabs() {

        tabs.add(new RecommendCrispsFragment(AppUiUtils.getString(R.string.crisps_recommend_title), this));
        tabs.add(new BoilingPointTab(AppUiUtils.getString(R.string.crisps_boiling_point_title), this));

        // The first call creates the adapter and sets it on the pager. Later calls only tell the
        // existing adapter that tabs changed.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

            viewPager.setAdapter(pagerAdapter);

        } else {
            pagerAdapter.notifyDataSetChanged();
        }

        // Runs last, so menuView gets a pager whose adapter is already set, along with the full
        // tab list.
        menuView.setup(viewPager, tabs);
    }

    @Override
    protected void initViews(){
        super.initViews();

        initSearchBar();
        initMenuContainer();
        initViewPager();
        setupTabs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onCreateFile() {

    }

    @Override
    public void onSelected(MindItem item) {

    }

    @Override
    public void changeFileName(String newName, UseHistoryCell cell, MindFileStyleType fileType) {

    }

    @Override
    public void openEditMindmap() {

    }

    @Override
    public void listViewToTop(UseHistoryCell data) {

    }

    @Override
    public void copySusscess() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void onCreateFile(String name, UseHistoryCell data, MindFileStyleType fileType) {

    }

    @Override
    public void onClickMore(UseHistoryCell data, MindListCellView cell, View moreParentView) {

    }

    @Override
    public void onClickDelete(UseHistoryCell data) {

    }

    @Override
    public void openBlackboard(UseHistoryCell data) {
    }

    @Override
    public void onSelected(UseHistoryCell data) {

    }

    @Override
    public void refreshHistoryUI(List<UseHistoryCell> filterList) {

    }

    @Override
    public void refreshHistoryUI(List<UseHistoryCell> filterList, String keyword) {

    }

    @Override
    public void onMenuClick(String tag) {

    }

    /**
     * Setting text this way also runs the text watcher, so a non-empty keyword shows the clear
     * button.
     */
    public void setSearchText(String keyword) {
        searchView.setText(keyword);
    }

    /**
     * A non-static inner class, so it reads the activity's tabs list directly; changes to that
     * list take effect after notifyDataSetChanged.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance already stored in tabs, not a new one.
            return tabs.get(position);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles come from each fragment's getTabName.
            CrispsFeedFragment tab = tabs.get(position);
            return tab.getTabName();
        }
    }

}
