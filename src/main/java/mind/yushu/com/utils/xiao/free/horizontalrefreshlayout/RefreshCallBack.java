/*
 * Callbacks fired when a horizontal refresh starts from either side.
 */
package mind.yushu.com.utils.xiao.free.horizontalrefreshlayout;

public interface RefreshCallBack {
    /**
     * 左拉刷新时回调
     */
    void onLeftRefreshing();

    /**
     * 右拉刷新时回调
     */
    void onRightRefreshing();
}
