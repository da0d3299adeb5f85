package app.collectionlist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mind.yushu.com.mindmap.main.settings.userInfo.model.MyPagerViewElement;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.ShareAndCollectValueData;

/**
 * Rows of a share or collection list. The list type picks the row: 0 a shared item, 1 a
 * collection folder. It holds the caller's list, so callers notify after changing it.
 */
public class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int listType;
    private final List<ShareAndCollectValueData> items;

    public CollectionAdapter(Context context, int listType, List<ShareAndCollectValueData> items) {
        this.context = context;
        this.listType = listType;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyPagerViewElement element = new MyPagerViewElement(context, listType);
        element.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(element) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MyPagerViewElement) holder.itemView).setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
