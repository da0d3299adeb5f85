/*
 * Declares two parameterless loading hooks, loadMyValue and loadOtherValue, for implementers to
 * supply.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

public interface MyPagerInterface {
    void loadMyValue();

    void loadOtherValue();
}
