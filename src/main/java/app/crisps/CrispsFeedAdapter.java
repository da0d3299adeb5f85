/*
 * Binds a list of CrispsData to TagPageItemElement rows and hands each row the current tag id
 * before its data. Every position reports its own view type and its own item id, and each holder
 * is marked non-recyclable, so rows are built per position rather than reused.
 */
package app.crisps;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mind.yushu.com.mindmap.main.crisps.old.TagPageItemElement;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsFeedData;

import app.ui2.AppUiUtils;

public class CrispsFeedAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CrispsData> items;
    private String currentTagId;

    public CrispsFeedAdapter(Context context, List<CrispsData> items) {
        this.context = context;
        this.items = items;
    }

    public void setCurrentTagId(String tagId) {
        this.currentTagId = tagId;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Casts each item to CrispsFeedData, so the list must hold only that subtype or binding throws
     * ClassCastException. The tag id is set first so the row already has it when setData runs.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TagPageItemElement)holder.itemView).setCurrentTagId(currentTagId);
        ((TagPageItemElement)holder.itemView).setData((CrispsFeedData) items.get(holder.getAdapterPosition()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TagPageItemElement tagPage = new TagPageItemElement(this.context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // A 5dp bottom margin separates consecutive rows.
        params.bottomMargin = AppUiUtils.dpToPx(5.0F);
        tagPage.setLayoutParams(params);
        return new FeedViewHolder(tagPage);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row a distinct view type. For example, rows 0 and 1 never
     * share a holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class FeedViewHolder extends RecyclerView.ViewHolder{
        public FeedViewHolder(TagPageItemElement tagPageItem) {
            super(tagPageItem);

            setIsRecyclable(false);
        }
    }
}
