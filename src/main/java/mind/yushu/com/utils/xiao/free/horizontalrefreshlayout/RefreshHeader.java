package mind.yushu.com.utils.xiao.free.horizontalrefreshlayout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Each callback receives the view that getView created for this header.
 */
public interface RefreshHeader {

    /**
     * 关联布局view
     * @param parent 父布局
     * @return 返回创建的布局view
     */
    @NonNull
    View getView(ViewGroup parent);

    void onStart(int position, View view);

    /**
     * 准备好松手后释放(松手后释放页面时执行)
     * @param view HeaderView
     */
    void onReadyToRelease(View view);

    /**
     * 刷新时触发
     * @param view HeaderView
     */
    void onRefreshing(View view);

    /**
     * 拉动时不断触发
     * @param fraction 拉动进度
     * @param y 拉出距离
     * @param view HeaderView
     */
    void onDragging(float fraction, float y, View view);

}
