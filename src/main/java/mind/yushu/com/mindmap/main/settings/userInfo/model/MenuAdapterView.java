/*
 * Builds a horizontal tab strip that stays in step with a ViewPager. Position i refers to the same
 * tab in menuItems, items and options, so the three lists are indexed in parallel. A tab tap marks
 * that tab selected and moves the pager. A page change marks the matching tab selected and stores
 * the page's fragment in CurrentActivityHolder.currentFragment and
 * UserSharedAndCollectionActivity.collectionFragment. The first tab starts selected, and the first
 * fragment is stored in UserSharedAndCollectionActivity.collectionFragment when the strip is
 * built.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.collection.BaseCollectionFragment;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import usermodel.CurrentActivityHolder;
import usermodel.MenuOption;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.main.settings.userInfo.UserSharedAndCollectionActivity;

public class MenuAdapterView extends LinearLayout {

    /**
     * One MenuOption per tab. Its selected flag drives the tab's colors.
     */
    private final List<MenuOption> menuItems;
    private final ViewPager pager;
    /**
     * Fragments indexed the same way as the pager's pages. A page position is used directly as an
     * index into this list.
     */
    private List<BaseCollectionFragment> options;
    private List<MenuItemView> items;

    public MenuAdapterView(@NonNull Context context, List<MenuOption> menuItems,
                           ViewPager pager, List<BaseCollectionFragment> options) {
        super(context);
        this.menuItems = menuItems;
        this.pager = pager;
        this.options = options;
        // Reads index 0, so options must be non-empty when the strip is constructed.
        UserSharedAndCollectionActivity.collectionFragment = this.options.get(0);
        setOrientation(HORIZONTAL);
        setupMenu();
    }

    /**
     * Tabs are compared by object identity. Exactly the one tab holding the given MenuOption
     * instance becomes selected, and every tab repaints.
     */
    private void updateSelection(MenuOption selctedMenuOption) {
        for (MenuItemView item : items) {
            item.item.setSelected(selctedMenuOption == item.item);
            item.updateColors();
        }
    }

    private void setupMenu() {
        items = new ArrayList<>();
        for (int i = 0; i < menuItems.size(); i++) {
            // Forces a single starting selection on the first tab, overriding any flags the
            // options arrived with.
            menuItems.get(i).setSelected(i == 0);
            MenuItemView item = new MenuItemView(getContext(), menuItems.get(i), i);
            items.add(item);
            // Each tab is a fixed 50dp wide with 20dp of space after it, so long titles are not
            // given extra room.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(AppUiUtils.dpToPx(50), LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = AppUiUtils.dpToPx(20);
            addView(item, layoutParams);

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateSelection(item.item);
                    // Moves the pager to this tab's stored index. The page listener below then
                    // runs its own selection update.
                    pager.setCurrentItem(item.index);
                }
            });
        }

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // items.get(position) requires at least as many tabs as pages. Otherwise selecting
                // a later page throws.
                updateSelection(items.get(position).item);
                // Both static fragment references are updated only here, when a page is selected.
                CurrentActivityHolder.currentFragment = options.get(position);
                UserSharedAndCollectionActivity.collectionFragment = options.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private class MenuItemView extends FrameLayout {

        private MenuOption item;
        private TextView label;
        private View indicator;
        private int index;

        public MenuItemView(@NonNull Context context, MenuOption item,int index) {
            super(context);
            this.item = item;
            this.index = index;
            setupViews();
        }

        private void setupViews() {
            label = new TextView(getContext());
            label.setText(item.getTitle());
            label.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(label, layoutParams);

            indicator = new View(getContext());
            // With 15dp insets on each side of a 50dp tab, the underline is 20dp wide.
            LayoutParams indicatorLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(2));
            indicatorLayoutParams.gravity = Gravity.BOTTOM;
            indicatorLayoutParams.leftMargin = AppUiUtils.dpToPx(15);
            indicatorLayoutParams.rightMargin = AppUiUtils.dpToPx(15);

            addView(indicator, indicatorLayoutParams);

            updateColors();
        }

        /**
         * A selected tab uses the same color for its text and its underline. An unselected tab
         * uses separate text and underline colors.
         */
        public void updateColors() {
            label.setTextColor(item.isSelected() ? ThemeColors.tabSelectedColor : ThemeColors.tabNormalTextColor);
            indicator.setBackgroundColor(item.isSelected() ? ThemeColors.tabSelectedColor : ThemeColors.tabIndicatorNormalColor);
        }

    }
}
