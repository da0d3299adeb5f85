/*
 * Hosts a single item view that is chosen by viewType and rebuilt on every setData call. Type 0
 * wraps a ShareFileItemView, type 1 wraps a CollectionFolderItemView, and any other type leaves
 * the frame empty.
 */
package mind.yushu.com.mindmap.main.settings.userInfo.model;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionValueData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.ShareAndCollectValueData;

public class MyPagerViewElement extends FrameLayout {
    private int viewType;
    private Object data;

    public MyPagerViewElement(@NonNull Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    /**
     * data must be of the class that is cast for this viewType, otherwise the cast throws a
     * ClassCastException.
     */
    private void addItemView() {
        switch (viewType) {
            case 0://添加我的分享的view
                this.addView(new ShareFileItemView(getContext(), (ShareAndCollectValueData) data));
                break;
            case 1://添加我的收藏 folder view
                this.addView(new CollectionFolderItemView(getContext(), (CollectionValueData) data));
                break;
        }
    }

    public void setData(Object data) {
        this.data = data;
        // Clears the previous item first, so repeated calls replace the view instead of stacking a
        // new one on top.
        removeAllViewsInLayout();
        addItemView();
    }
}
