package usermodel;

import app.collection.BaseCollectionFragment;
import mind.yushu.com.mindmap.main.settings.userInfo.CollectionFolderActivity;

/**
 * The list page and the folder screen that the item menus act on: the pager's current page, and
 * the collection folder screen last opened.
 */
public class CurrentActivityHolder {
    public static BaseCollectionFragment currentFragment;
    public static CollectionFolderActivity activity;
}
