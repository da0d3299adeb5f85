/*
 * Builds the icon picker: a top bar with a back button and a sliding tab strip, above a ViewPager
 * whose pages are icon fragments. The first page shows recent icons, and each following page is an
 * IconListFragment for one tab entry from MindIconsManager. IconPagerAdapter pairs panels with
 * tabTitles by position. setDarkColor recolours the tab strip and back button and passes the
 * background on to every fragment. The back button calls listener.onCloseIconPanel.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell.icon;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.icontabs.IconTabFragment;
import app.icontabs.IconListFragment;
import app.icontabs.RecentIconFragment;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SlidingTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.core.base.MindIconTypeData;
import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;

import app.guide.GuideStore;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class IconPanel extends FrameLayout
        implements OnTabSelectListener {
    /**
     * Must be set before the back button is tapped, because the click handler calls it without a
     * null check.
     */
    public IconsShowPanelDeletage listener;
    FrameLayout topBar;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    int barHeight;
    ArrayList<IconTabFragment> panels;
    String[] tabTitles;
    private MindButton backButton;
    private Rect bounds;

    public IconPanel(@NonNull Context context, Rect bounds) {
        super(context);

        // The bar height sizes the top bar and is also subtracted from bounds to size the pager
        // and every page rect.
        barHeight = AppUiUtils.dpToPx(38);
        panels = new ArrayList<>();
        // Titles pair with panels by position. The adapter's count is this array's length of 7, so
        // panels needs at least 7 entries, the recent page plus six type pages, or getItem fails
        // with an index error.
        tabTitles = new String[]{
                AppUiUtils.getString(R.string.Mind_Icon_Tab_Text1),
                "3D",
                AppUiUtils.getString(R.string.Mind_Icon_Tab_Text2),
                AppUiUtils.getString(R.string.Mind_Icon_Tab_Text3),
                AppUiUtils.getString(R.string.Mind_Icon_Tab_Text4),
                AppUiUtils.getString(R.string.Mind_Icon_Tab_Text5),
                AppUiUtils.getString(R.string.Mind_Icon_Tab_Text6)};

        this.bounds = bounds;

        buildLayout();
    }

    /**
     * backButton must exist before the first setDarkColor call, which tints it. At that call
     * panels is still empty, so only the second call at the end also reaches the fragments.
     */
    private void buildLayout() {
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, barHeight);
        fl.topMargin = 0;
        topBar = new FrameLayout(getContext());
        topBar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
        addView(topBar, fl);

        backButton = new MindButton(getContext());
        FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(
                AppUiUtils.dpToPx(30),
                AppUiUtils.dpToPx(30));
        fl1.gravity = Gravity.BOTTOM | Gravity.LEFT;
        fl1.leftMargin = AppUiUtils.dpToPx(8);
        backButton.setImageResource(R.mipmap.navbar_btn_back);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setBackgroundColor(ThemeColors.controlBackgroundColor);
        backButton.setPadding(AppUiUtils.dpToPx(6));
        topBar.addView(backButton, fl1);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseIconPanel();
            }
        });

        // register the back button as a guide target
        GuideStore.INSTANCE.getStep8().measureAsync(backButton, 0);
        tabLayout = new SlidingTabLayout(getContext());
        tabLayout.setPadding(AppUiUtils.dpToPx(0), 0, AppUiUtils.dpToPx(0), 0);
        tabLayout.setTextsize(14);
        tabLayout.setIndicatorWidth(20);
        tabLayout.setIndicatorHeight(2);
        tabLayout.setIndicatorCornerRadius(1);
        tabLayout.setIndicatorGravity(Gravity.BOTTOM);
        tabLayout.setTabWidth(65);
        tabLayout.setTabPadding(8);
        tabLayout.setIndicatorMargin(0, 0, 0, 0);
        tabLayout.setTabSpaceEqual(true);
        setDarkColor(EditMindmapActivity.mindBackgroundColor);

        FrameLayout.LayoutParams fl0 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(34));
        fl0.gravity = Gravity.BOTTOM | Gravity.LEFT;
        // The tab strip starts just right of the back button, at 8dp + 30dp = 38dp.
        fl0.leftMargin = fl1.leftMargin + fl1.width;
        fl0.bottomMargin = AppUiUtils.dpToPx(1);
        topBar.addView(tabLayout, fl0);
        tabLayout.setOnTabSelectListener(this);

        {
            IconTabFragment panel = new RecentIconFragment();
            // Each page gets the full width and the height left under the bar. For example, a
            // 900px-high panel at 3x density leaves 900 - 114 = 786px.
            Rect rect = new Rect(0, 0, this.bounds.width(), this.bounds.height() - fl.height);
            panel.setup(null, rect, 0, false, 7);
            this.panels.add(panel);
        }

        List<MindIconTypeData> typeDatas = MindIconsManager.get().tabDatas;
        for (int i=0; i<typeDatas.size(); i++) {
            IconTabFragment panel = new IconListFragment();

            this.panels.add(panel);

            Rect rect = new Rect(0, 0, this.bounds.width(), this.bounds.height() - fl.height);
            panel.setup(typeDatas.get(i), rect, 0, false,
                    i == 0 ? 5 : 7);
        }

        viewPager = new ViewPager(getContext());
        // FragmentPagerAdapter tags its fragments with the container's id, so the pager needs a
        // fixed id before the adapter is attached.
        viewPager.setId(R.id.edit_mindmap_node_icon_tab_viewpage);

        Activity activity = MindMapApplication.getCurrentActivity();
        // The current activity must be non-null and an AppCompatActivity, because its support
        // FragmentManager hosts the page fragments.
        IconPagerAdapter adapter = new IconPagerAdapter(((AppCompatActivity) activity).getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(
                bounds.width(), bounds.height() - fl.height);
        fl2.topMargin = fl.height;
        fl2.leftMargin = 0;
        addView(viewPager, fl2);
        // The tab strip is bound only after the adapter is attached, so it can take its page
        // titles from getPageTitle.
        tabLayout.setViewPager(viewPager);
        // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt on
        // every swipe.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setOnTabSelectListener(this);
        viewPager.setCurrentItem(0);
        setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    /**
     * Selected and unselected tab text use the same colour, so only the indicator shows the
     * current tab. The strip's background is the same in both branches, and only the foreground
     * colours change.
     */
    public void setDarkColor(int backgroundColor) {
        for (IconTabFragment panel : panels) {
            panel.setDarkColor(backgroundColor);
        }


        if (ThemeColors.isDarkColor(backgroundColor)) {
            tabLayout.setIndicatorColor(ThemeColors.textColorOnDark);
            tabLayout.setTextUnselectColor(ThemeColors.textColorOnDark);
            tabLayout.setTextSelectColor(ThemeColors.textColorOnDark);
            tabLayout.setBackgroundColor(ThemeColors.controlBackgroundColor);
            backButton.setImageTintList(ColorStateList.valueOf(
                    ThemeColors.resolveColor(ThemeColors.textColorOnDark)));
        } else {
            tabLayout.setIndicatorColor(ThemeColors.textColor);
            tabLayout.setTextUnselectColor(ThemeColors.textColor);
            tabLayout.setTextSelectColor(ThemeColors.textColor);
            tabLayout.setBackgroundColor(ThemeColors.controlBackgroundColor);
            backButton.setImageTintList(ColorStateList.valueOf(
                    ThemeColors.resolveColor(ThemeColors.textColor)));
        }
    }

    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Returns the fragments built in buildLayout instead of creating new ones. The page count
     * comes from tabTitles, not from panels.
     */
    public class IconPagerAdapter extends FragmentPagerAdapter {
        public IconPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return panels.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
