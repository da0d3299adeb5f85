package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mind.yushu.com.mindmap.main.settings.userInfo.model.CollectionMoveFolderItemView;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionValueData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.ShareAndCollectValueData;

/**
 * Folder rows of the move screen: one selectable CollectionMoveFolderItemView per folder. It holds
 * the caller's list, so callers notify after changing it.
 */
public class CoverUtils extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ShareAndCollectValueData> items;

    public CoverUtils(Context context, List<ShareAndCollectValueData> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CollectionMoveFolderItemView view = new CollectionMoveFolderItemView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // setData adds the row's views, so a recycled row drops the old ones first.
        CollectionMoveFolderItemView view = (CollectionMoveFolderItemView) holder.itemView;
        view.removeAllViews();
        view.setData((CollectionValueData) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
