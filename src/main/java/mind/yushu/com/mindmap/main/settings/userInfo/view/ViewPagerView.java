/*
 * Stacks a 40dp menu strip over a ViewPager whose pages are the given fragments. setupViews runs
 * once from the constructor. It adds the strip, adds the pager offset by the same 40dp, and
 * attaches a CollectionPagerAdapter built on the fragment manager of
 * UserSharedAndCollectionActivity.instance. It then marks the first fragment as current and puts a
 * MenuAdapterView, holding the titles, the pager and the fragments, inside the strip.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.collection.BaseCollectionFragment;
import app.ui2.AppUiUtils;

import usermodel.CurrentActivityHolder;
import usermodel.MenuOption;

import adapter.CollectionPagerAdapter;

import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.settings.userInfo.UserSharedAndCollectionActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.model.MenuAdapterView;

/**
 * ViewPagerView
 * <p>
 * menu + ViewPager
 */
public class ViewPagerView extends FrameLayout {

    private List<BaseCollectionFragment> tabItems;
    private List<MenuOption> menuItems;

    private FrameLayout tabMenuView;
    private ViewPager viewPager;

    public ViewPagerView(@NonNull Context context, List<BaseCollectionFragment> tabItems, List<MenuOption> menuItems) {
        super(context);
        this.tabItems = tabItems;
        this.menuItems = menuItems;
        setupViews();
    }

    private void setupViews() {

        tabMenuView = new FrameLayout(this.getContext());
        // The strip's 40dp height must equal the pager's top margin set below, or the pages would
        // overlap the menu or leave a gap under it.
        LayoutParams tlp = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        addView(tabMenuView, tlp);

        viewPager = new ViewPager(this.getContext());
        // The id is given before the adapter is attached, so the pager already carries it when its
        // fragment pages are added.
        viewPager.setId(R.id.user_share_view_pagers);

        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.topMargin = AppUiUtils.dpToPx(40);
        this.addView(viewPager, lp2);


        // UserSharedAndCollectionActivity.instance must be set before this view is built, since
        // its fragment manager backs the adapter.
        CollectionPagerAdapter collectionPagerAdapter = new CollectionPagerAdapter(UserSharedAndCollectionActivity.instance.getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(collectionPagerAdapter);
        // The pager opens on page 0, so the first fragment is recorded as current; tabItems must
        // hold at least one fragment or get(0) throws.
        CurrentActivityHolder.currentFragment = tabItems.get(0);

        MenuAdapterView menuView = new MenuAdapterView(this.getContext(), menuItems, viewPager, tabItems);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabMenuView.addView(menuView, listParams);
    }
}
