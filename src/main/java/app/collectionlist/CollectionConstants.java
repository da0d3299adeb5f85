package app.collectionlist;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.collection.BaseCollectionFragment;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.settings.userInfo.CollectionFolderActivity;
import usermodel.CurrentActivityHolder;

/**
 * The action menus of the share and collection lists, shown under a row's "more" button. The
 * actions run on the list page or folder screen that CurrentActivityHolder names.
 */
public class CollectionConstants {

    /**
     * Menu of a shared item (its row sets this before the menu is used): the map that "edit" opens.
     */
    public static String mindMapId = "";

    /**
     * menuType 0 is a shared item of the current list page (edit its map, delete the share); 1 is
     * an item of the open collection folder (move it to another folder, delete it).
     */
    public static void showItemMenu(View anchor, int menuType, int itemType, final String id) {
        if (menuType == 0) {
            final BaseCollectionFragment fragment = CurrentActivityHolder.currentFragment;
            show(anchor, new int[]{R.string.Global_Edit, R.string.Global_Delete}, new Runnable[]{
                    () -> fragment.openMindmap(id),
                    () -> fragment.deleteShare(id)});
        } else if (menuType == 1) {
            final CollectionFolderActivity activity = CurrentActivityHolder.activity;
            show(anchor, new int[]{R.string.Global_Move, R.string.Global_Delete}, new Runnable[]{
                    () -> activity.openMoveCollection(id),
                    () -> activity.deleteCollection(id)});
        }
    }

    /**
     * Menu of a collection folder on the current list page: rename, change who may see it, delete.
     */
    public static void showFolderMenu(View anchor, int menuType, int itemType, final String id, final String name) {
        final BaseCollectionFragment fragment = CurrentActivityHolder.currentFragment;
        show(anchor, new int[]{R.string.Global_Rename, R.string.collection_menu_permission, R.string.Global_Delete}, new Runnable[]{
                () -> fragment.editFolderName(id, name),
                () -> fragment.changePermission(id),
                () -> fragment.deleteFolder(id)});
    }

    private static void show(View anchor, int[] titles, Runnable[] actions) {
        LinearLayout content = new LinearLayout(anchor.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.dialogCardColor));
        final PopupWindow popupWindow = new PopupWindow(content, AppUiUtils.dpToPx(120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        for (int i = 0; i < titles.length; i++) {
            TextView item = new TextView(anchor.getContext());
            item.getPaint().setTextSize(AppUiUtils.dpToPx(13));
            item.setTextColor(ThemeColors.menuTextColor);
            item.setText(titles[i]);
            item.setGravity(Gravity.CENTER);
            content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40)));
            final Runnable action = actions[i];
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    action.run();
                }
            });
        }
        popupWindow.showAsDropDown(anchor);
    }
}
