/*
 * Binds CrispsData rows to CrispsViewItemElement cards. Every row of one adapter shares the same
 * tabType and fragment, which are passed to each element when it is created.
 */
package app.crisps;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mind.yushu.com.mindmap.main.crisps.old.CrispsViewItemElement;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsData;

/**
 * Feed rows of one crisps tab. The tab type picks the card each row shows (0 recommend, 1 boiling
 * point). It holds the fragment's list, so the fragment notifies after changing it.
 */
public class CrispsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CrispsData> items;
    private final int tabType;
    /**
     * The owning fragment, handed to each element so the row can call back into its tab.
     */
    private final CrispsFeedFragment fragment;

    public CrispsAdapter(Context context, List<CrispsData> items, int tabType, CrispsFeedFragment fragment) {
        this.context = context;
        this.items = items;
        this.tabType = tabType;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CrispsViewItemElement element = new CrispsViewItemElement(context, tabType, fragment);
        // The sizes are MATCH_PARENT and WRAP_CONTENT. RecyclerView replaces these FrameLayout
        // params with its own type when it lays out the child, and keeps the width and height.
        element.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(element) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CrispsViewItemElement) holder.itemView).setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Read live from the fragment's list, so changes show after the fragment notifies.
        return items.size();
    }
}
