/*
 * Binds a list of CollectionItemData that the caller owns to rows of CollectionViewItemElement.
 * There is a single view type, and each row is full width and wraps its height.
 */
package app.collectionlist;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mind.yushu.com.mindmap.main.settings.userInfo.model.CollectionViewItemElement;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CollectionItemData;

/**
 * Rows of one collection folder: one CollectionViewItemElement per collected item. It holds the
 * caller's list, so callers notify after changing it.
 */
public class CollectionItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so getItemCount always reflects the list's current size.
     */
    private final List<CollectionItemData> items;

    public CollectionItemAdapter(Context context, List<CollectionItemData> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One element per holder. onBindViewHolder reuses it by calling setData with the item at
        // that position.
        CollectionViewItemElement element = new CollectionViewItemElement(context);
        element.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(element) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CollectionViewItemElement) holder.itemView).setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
