/*
 * Receives the position of a newly selected or reselected tab.
 */
package mind.yushu.com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
