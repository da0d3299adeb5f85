/*
 * Builds the view for one template category: a horizontally scrolling segmented tab bar with one
 * tab per tag, above a ViewPager that holds one TemplateListFragment per tag. onCreateView creates
 * the root layout once and calls initTabs, which ends by calling initViewPager, so the pager
 * exists only when the category has at least one tag. The inner adapter reads the shared
 * tabFragments list and categoryData by index, and setViewPager links the tab bar to the pager so
 * the selected tab and the shown page stay in step.
 */
package mind.yushu.com.mindmap.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentAutoTextWithTabLayout;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateCategoryData;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateTagData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * A category with no data or no tags shows at most an empty tab strip, and a category with exactly
 * one tag shows its list without the strip.
 */
public class TemplateCategoryFragment extends Fragment {
    protected LinearLayout rootLayout;

    private HorizontalScrollView tabscrollview;

    private SegmentAutoTextWithTabLayout tabLayout;

    private ViewPager viewPager;

    private TemplatePagerAdapter pagerAdapter;

    /**
     * Holds one list fragment per tag, in the same order as categoryData.getTags(), so a tab
     * index, a pager position and a fragment index all refer to the same tag.
     */
    private List<TemplateListFragment> tabFragments =new ArrayList<>();

    /**
     * Stays null when the no-argument constructor is used, which makes initTabs and initViewPager
     * return at once and the adapter report zero pages.
     */
    private TemplateCategoryData categoryData;

    public TemplateCategoryFragment() {
    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, so a restored
     * instance has no category data and shows an empty view.
     */
    public TemplateCategoryFragment(TemplateCategoryData t) {
        categoryData=t;
    }

    /**
     * The scroll strip is added to the root before the tag list is checked, so a category with no
     * tags still gets an empty bordered strip but no tab layout and no pager.
     */
    private void initTabs(){
        if(categoryData==null) return;
        tabscrollview=new HorizontalScrollView(getContext());
        tabscrollview.setBackground(AppUiUtils.createStrokedRoundRect(0,0,0, ThemeColors.strokeColor));
        tabscrollview.setPadding(AppUiUtils.dpToPx(10),0,AppUiUtils.dpToPx(10),0);
        tabscrollview.setHorizontalScrollBarEnabled(false);
        // The strip is 37dp tall and inset 15dp on each side, with a 5dp gap above it.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AppUiUtils.dpToPx(37));
        layoutParams.leftMargin=AppUiUtils.dpToPx(15);
        layoutParams.rightMargin=AppUiUtils.dpToPx(15);
        layoutParams.topMargin=AppUiUtils.dpToPx(5);
        rootLayout.addView(tabscrollview,layoutParams);

        LinearLayout linearLayout=new LinearLayout(getContext());

        // Returning here also skips initViewPager, so no pager or list fragments are created for
        // an empty tag list.
        if(categoryData.getTags().size()<=0) return;
        int size=categoryData.getTags().size();
        String[] tabs=new String[size];
        for(int i=0;i<size;i++) {
            tabs[i]=(categoryData.getTags().get(i)).getName();

        }
        tabLayout=new SegmentAutoTextWithTabLayout(getContext());
        // The tab layout is given its enclosing scroll view before any tab data is set.
        tabLayout.setHorizontalMenuSubmenu(tabscrollview);
        tabLayout.setPadding(AppUiUtils.dpToPx(0),0,AppUiUtils.dpToPx(0),0);
        tabLayout.setIndicatorAnimEnable(true);
        tabLayout.setIndicatorBounceEnable(false);
        tabLayout.setIndicatorColor(ThemeColors.indicatorColor);
        tabLayout.setBarStrokeColor(ThemeColors.strokeColor);
        tabLayout.setTextUnselectColor(ThemeColors.unselectedTextColor);
        tabLayout.setTextSelectColor(ThemeColors.selectedTextColor);
        tabLayout.setTextsize(12);
        tabLayout.setTabWidth(200);
        tabLayout.setBarStrokeWidth(AppUiUtils.dpToPx(1));
        tabLayout.setBarColor(ThemeColors.barColor);
        tabLayout.setIndicatorMargin(2,2,2,2);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTabData(tabs);
        tabLayout.setCurrentTab(-1);
        LinearLayout.LayoutParams layoutParams_subMenu=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
         layoutParams_subMenu.topMargin=AppUiUtils.dpToPx(5);
        layoutParams_subMenu.bottomMargin=AppUiUtils.dpToPx(5);
        layoutParams_subMenu.gravity=Gravity.CENTER;
        // The tab layout is wrapped in the horizontal scroll view so that many tags can scroll
        // sideways instead of being squeezed into the screen width.
        tabscrollview.addView(tabLayout,layoutParams_subMenu);

        // Must run after the tab layout is built, because initViewPager hides tabscrollview and
        // binds tabLayout to the pager.
        initViewPager();
    }

    /**
     * Each call appends one fragment per tag to tabFragments, so it relies on being called only
     * once per root layout, which onCreateView ensures.
     */
    private void initViewPager(){
        if(categoryData==null) return;

        viewPager=new ViewPager(getContext());
        // FragmentPagerAdapter tags its fragments using the container's view id, so the pager
        // needs an id before an adapter is set.
        viewPager.setId(R.id.template_table_sub_menu);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(viewPager,layoutParams);
        for(TemplateTagData t:categoryData.getTags()){
            tabFragments.add(new TemplateListFragment(t,categoryData));
        }

        // With a single tag there is nothing to switch between, so the strip is hidden and the
        // pager shows that one list.
        if(categoryData.getTags().size()==1){
            tabscrollview.setVisibility(View.GONE);
        }

        // On first use the adapter is created and the tab bar is bound to the pager; on later
        // calls both are only told that their data changed.
        if(pagerAdapter==null){
            pagerAdapter =new TemplatePagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            if(viewPager !=null){
                tabLayout.setViewPager(viewPager);
            }
        }
        else{
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The root layout is kept in a field and returned again when the view is recreated, so tabs
     * and pager are built only once; its context comes from the container, else the current
     * activity, else the application.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
           if(rootLayout==null) {
               if (container == null) {
                   Activity activity = MindMapApplication.getCurrentActivity();
                   if (activity == null) rootLayout = new LinearLayout(MindMapApplication.getAppContext());
                   else rootLayout = new LinearLayout(activity);
               } else rootLayout = new LinearLayout(container.getContext());
               rootLayout.setOrientation(LinearLayout.VERTICAL);
               initTabs();
           }
        return rootLayout;
    }

    public class TemplatePagerAdapter extends FragmentPagerAdapter {

        public TemplatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from the tag list while getItem reads tabFragments; both have the
            // same length once initViewPager has run.
            return categoryData==null? 0 : categoryData.getTags().size();
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        /**
         * Page titles are the tag names, matching the strings given to the tab bar in initTabs.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return categoryData==null? "" : (categoryData.getTags().get(position)).getName();
        }

    }
}
