/*
 * Action that Permission runs once every requested permission is granted.
 */
package mind.yushu.com.mindmap.main.helper;

import java.io.Serializable;

public interface PermissionCallBack extends Serializable {
    void callBack();
}
