/*
 * Builds a user's shared-content screen the same way as the collection view. The user name and
 * type go into one UserInfo, and two ShareFragment tabs are created from it. The tabs and two menu
 * titles are then passed to a ViewPagerView that fills this frame's width.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.collection.BaseCollectionFragment;
import app.collection.ShareFragment;
import app.ui2.AppUiUtils;

import usermodel.MenuOption;
import usermodel.UserInfo;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;

public class UserShareView extends FrameLayout {

    private final String userName;
    private final int userType;

    public UserShareView(@NonNull Context context, String userName, int userType) {
        super(context);
        this.userName = userName;
        this.userType = userType;
        setupPager();
    }

    private void setupPager() {
        UserInfo uNode = new UserInfo();
        uNode.setUserType(this.userType);
        uNode.setUserId(this.userName);
        // Tabs and titles are built in matching order, two of each, so the first title is listed
        // alongside the first fragment.
        List<BaseCollectionFragment> tabItems = new ArrayList<>();
        tabItems.add(new ShareFragment(uNode, 0, 2));
        tabItems.add(new ShareFragment(uNode, 0, 1));
        List<MenuOption> pagetTabItems = new ArrayList<MenuOption>();
        pagetTabItems.add(new MenuOption(AppUiUtils.getString( R.string.MainTab_Crisps), false));
        pagetTabItems.add(new MenuOption(AppUiUtils.getString( R.string.Mind_Style_Add_Link), true));
        ViewPagerView viewPager = new ViewPagerView(this.getContext(), tabItems, pagetTabItems);
        LayoutParams dp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(viewPager, dp);
    }
}
