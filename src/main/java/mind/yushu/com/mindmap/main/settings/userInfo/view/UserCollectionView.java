/*
 * Builds a user's collection screen as a pager of three collection tabs for the given user, with a
 * matching row of three menu titles. The constructor stores the name and type, then calls
 * setupPager. setupPager wraps them in one UserInfo that all three tab fragments share, and hands
 * both lists to a ViewPagerView that fills this frame's width.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.collection.BaseCollectionFragment;
import app.collection.CollectionFragment;
import app.ui2.AppUiUtils;

import usermodel.MenuOption;
import usermodel.UserInfo;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;

public class UserCollectionView extends FrameLayout {

    private final String userName;
    private final int userType;

    public UserCollectionView(@NonNull Context context, String userName, int userType) {
        super(context);
        this.userName = userName;
        this.userType = userType;
        // Runs only after both fields are assigned, because setupPager reads them to build the
        // UserInfo.
        setupPager();
    }

    /**
     * Filled once by setupPager, in the same order as the title list built beside it, so the first
     * fragment goes with the first title.
     */
    private List<BaseCollectionFragment> tabItems;

    private void setupPager() {
        UserInfo uNode = new UserInfo();
        uNode.setUserType(this.userType);
        uNode.setUserId(this.userName);
        tabItems = new ArrayList<BaseCollectionFragment>();
        tabItems.add(new CollectionFragment(uNode, 1, 0));
        tabItems.add(new CollectionFragment(uNode, 1, 1));
        tabItems.add(new CollectionFragment(uNode, 1, 2));
        List<MenuOption> pagetTabItems = new ArrayList<MenuOption>();
        pagetTabItems.add(new MenuOption(AppUiUtils.getString(R.string.collection_template_title), false));
        pagetTabItems.add(new MenuOption(AppUiUtils.getString(R.string.Mind_Style_Add_Link), true));
        pagetTabItems.add(new MenuOption(AppUiUtils.getString(R.string.MainTab_Crisps), true));
        ViewPagerView viewPager = new ViewPagerView(this.getContext(), tabItems, pagetTabItems);
        LayoutParams dp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(viewPager, dp);
    }
}
