package mind.yushu.com.mindmap.main;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SlidingTabLayout;
import mind.yushu.com.mindmap.baseui.MainTabBaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.template.TemplateSearchActivity;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateCategoryData;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateGetHomeResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.TemplateGetHomeResponseDataParser;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;

/**
 * Template tab page (tab 2 of MainTabActivity). A search box that opens TemplateSearchActivity
 * sits above one tab per template category; each tab pages a TemplateCategoryFragment. The
 * categories come from the template home that HomeFragment caches, or from the server while that
 * cache is empty.
 */
public class TemplateTabViewNewAcitivity extends MainTabBaseActivity {

    /**
     * Template grid columns: 3 on phones, 4 on tablets in portrait and 6 in landscape. The list
     * fragments and the search screen size their cells from it.
     */
    public static int columnCount = 3;

    private final int barHeight = AppUiUtils.dpToPx(44);
    private final List<TemplateCategoryData> categories = new ArrayList<>();
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;

    @Override
    protected void initViews() {
        columnCount = AppUiUtils.isTablet() ? (AppUiUtils.isPortrait(this) ? 4 : 6) : 3;
        rootLayout.setBackgroundColor(ThemeColors.templateTabColor);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView searchBox = new TextView(this);
        searchBox.setId(R.id.template_search_box);
        searchBox.setText(R.string.template_table_view_find_hint);
        searchBox.setTextColor(ThemeColors.hintTextColor);
        searchBox.setGravity(Gravity.CENTER_VERTICAL);
        searchBox.setPadding(AppUiUtils.dpToPx(15), 0, AppUiUtils.dpToPx(15), 0);
        searchBox.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(18), 0, ThemeColors.searchBarBorderColor, ThemeColors.searchBarBackgroundColor));
        LinearLayout.LayoutParams searchParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(36));
        searchParams.setMargins(AppUiUtils.dpToPx(15), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(15), 0);
        content.addView(searchBox, searchParams);
        searchBox.setOnClickListener(v -> startActivity(new Intent(this, TemplateSearchActivity.class)));

        tabLayout = new SlidingTabLayout(this);
        tabLayout.setTextSelectColor(ThemeColors.selectedTextColor);
        tabLayout.setTextUnselectColor(ThemeColors.unselectedTextColor);
        tabLayout.setIndicatorColor(ThemeColors.indicatorColor);
        tabLayout.setTextsize(15);
        content.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        viewPager = new ViewPager(this);
        viewPager.setId(R.id.template_table_menu);
        content.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void loadData() {
        String cache = StorageManager.get().getTemplateTable();
        if (cache != null && !cache.isEmpty()) {
            try {
                UploadTemplateGetHomeResponseData home = new UploadTemplateGetHomeResponseData();
                TemplateGetHomeResponseDataParser.parse(cache, home);
                showCategories(home.getCategories());
                return;
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadTemplateGetHomeRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            showCategories(((UploadTemplateGetHomeResponseData) data).getCategories());
                        }
                    }
                });
            }
        });
    }

    private void showCategories(List<TemplateCategoryData> list) {
        if (isFinishing()) return;
        categories.clear();
        categories.addAll(list);
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            return new TemplateCategoryFragment(categories.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }
    }
}
