/*
 * Builds a vertical menu of 40dp text rows, one per label in items, to be shown inside a
 * PopupWindow. Tapping row i calls performAction(i). That method picks an operation on targetId
 * from menuType and i, and passes it to a settings screen held in CurrentActivityHolder. The
 * window is then dismissed. setWindows must be called before any row is tapped. setName supplies
 * the current name that the folder rename action passes on.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import pageholder.CurrentActivityHolder;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MenuEditItemView extends LinearLayout {

    /**
     * Labels in row order. A row's position is the index that performAction switches on, so the
     * labels must line up with the cases of the chosen menuType.
     */
    private final String[] items;
    private final int menuType; //0 分享menu  1 收藏menu  2folder menu
    private String targetId = null;
    private PopupWindow popupWindow;
    /**
     * Read only by the folder menu's rename action. It stays null unless setName was called.
     */
    private String name;

    public MenuEditItemView(Context context, String[] items, int menuType, String targetId) {
        super(context);
        this.items = items;
        this.menuType = menuType;
        this.targetId = targetId;
        this.setOrientation(VERTICAL);
        buildItems();
    }

    /**
     * Dispatches on two levels: menuType selects the set of actions and index selects the row. An
     * index with no case, such as 2 under menuType 0, does nothing.
     */
    private void performAction(int index) {
        switch (menuType) {
            case 0:
                switch (index) {
                    case 0://修改特征
                        CurrentActivityHolder.selfSettingAct.editTheme(targetId);
                        break;
                    case 1://分享
                        CurrentActivityHolder.selfSettingAct.shareMindMapItem(targetId);
                        break;
                }
                break;
            case 1:
                switch (index) {
                    case 0://取消收藏
                        CurrentActivityHolder.collectionSettingAct.unCollectItem(targetId);
                        break;
                    case 1://分享
                        CurrentActivityHolder.collectionSettingAct.shareCollectItem(targetId);
                        break;
                }
                break;
            case 2:
                switch (index) {
                    case 0://分享
                        CurrentActivityHolder.selfSettingAct.shareFolderItem(targetId);
                        break;
                    case 1://修改文件夹名
                        CurrentActivityHolder.selfSettingAct.openEditFolderNameDialog(targetId,name);
                        break;
                    case 2://删除
                        CurrentActivityHolder.selfSettingAct.delete(targetId);
                        break;
                }
                break;
        }
    }

    private void buildItems() {
        for (int i = 0; i < items.length; i++) {
            TextView textView = new TextView(getContext());
            textView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
            textView.setTextColor(ThemeColors.menuTextColor);
            textView.setText(items[i]);
            textView.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
            addView(textView, params);
            // Copy of i for the listener, because the anonymous class cannot capture the changing
            // loop variable. For example, the third row gets j = 2.
            final int j = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performAction(j);
                    // Runs after the action, so the popup closes even when the index matched no
                    // case.
                    popupWindow.dismiss();
                }
            });
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWindows(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }
}
