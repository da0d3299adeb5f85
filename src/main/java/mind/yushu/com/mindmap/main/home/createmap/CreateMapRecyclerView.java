/*
 * Shows a bold title above a horizontally scrolling row of mind-item tiles, all sized from one
 * given size. The title comes from the first item. The inner adapter binds each array entry to a
 * tile view, and every tile reports taps back to this view, which forwards them to whatever
 * selectCallback is set. scrollToGuideItem brings the third tile into view and hands it to the
 * guide's second step for measuring.
 */
package mind.yushu.com.mindmap.main.home.createmap;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.guide.GuideStore;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;
import mind.yushu.com.mindmap.main.home.CreatMapItemView;
import mind.yushu.com.mindmap.main.uidefer.CreatMindItemSelectCallback;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class CreateMapRecyclerView extends FrameLayout implements CreatMindItemSelectCallback {
    public CreatMindItemSelectCallback selectCallback;
    private RecyclerView recyclerView;
    private CreateMapAdapter adapter;
    private TextView titleView;
    /**
     * These 200 px defaults stay in effect only when the item array is empty; otherwise
     * updateItemSize replaces them with itemSize.
     */
    private int itemWidth = 200;
    private int itemHeight = 200;
    private final Size itemSize;
    private LinearLayoutManager layoutManager;

    private final MindItem[] mapItems;

    public CreateMapRecyclerView(@NonNull Context context, CGRect rect, MindItem[] mapItems, Size itemSize) {
        super(context);
        int spacing = AppUiUtils.dpToPx(10);
        this.mapItems = mapItems;
        this.itemSize = itemSize;
        // The item size must be settled before initViews, because the list height and every tile
        // created later read itemWidth and itemHeight.
        updateItemSize();
        initViews();
    }

    private void updateItemSize() {
        if (mapItems.length == 0) {
            return;
        }

        this.itemWidth = itemSize.getWidth();
        this.itemHeight = itemSize.getHeight();
    }


    /**
     * Uses the first item's title as the heading, or an empty string when there are no items.
     */
    private void initViews() {
        String title = "";
        if (mapItems.length > 0) {
            title = mapItems[0].title;
        }
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = AppUiUtils.dpToPx(10);
        textParams.topMargin = AppUiUtils.dpToPx(5);
        this.titleView = new TextView(getContext());
        this.titleView.setText(title);
        this.titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        this.titleView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.titleView.setTextColor(ThemeColors.titleTextColor);
        this.addView(this.titleView, textParams);

        // The list is the item height plus 10 dp tall. Each tile has 5 dp top and bottom margins,
        // so with a 200 px item the row is 200 px plus 10 dp and the tiles fill it exactly.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, this.itemHeight + AppUiUtils.dpToPx(10));
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.bottomMargin = AppUiUtils.dpToPx(1);
        params.leftMargin = AppUiUtils.dpToPx(0);
        this.recyclerView = new RecyclerView(getContext());
        this.layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(ThemeColors.listBackgroundColor);
        recyclerView.setPadding(AppUiUtils.dpToPx(5), 0, AppUiUtils.dpToPx(5), 0);

        // Passing this view as the adapter's callback sends every tile tap through onSelected
        // below.
        this.adapter = new CreateMapAdapter(getContext(), this);
        this.recyclerView.setAdapter(this.adapter);
        this.addView(this.recyclerView, params);
        adapter.notifyDataSetChanged();
    }

    /**
     * Each nested post runs after the preceding layout pass. The first post scrolls to position 2
     * once the list has items. The second post waits for the scroll to lay out, so that
     * findViewByPosition can return the tile. With two or fewer items there is no third tile, and
     * nothing happens.
     */
    public void scrollToGuideItem() {
        try {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (adapter.getItemCount() <= 2) {
                            return;
                        }
                        recyclerView.scrollToPosition(2);

                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    View childAt = layoutManager.findViewByPosition(2);
                                    if (childAt != null) {
                                        GuideStore.INSTANCE.getStep2().measure(childAt, 0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the tapped item outward. If no selectCallback has been assigned, the tap is
     * dropped.
     */
    @Override
    public void onSelected(MindItem mindItem) {
        if (selectCallback != null) {
            selectCallback.onSelected(mindItem);
        }
    }


    /**
     * A non-static inner class, so it reads mapItems, itemWidth and itemHeight directly from the
     * enclosing view rather than keeping its own copies.
     */
    public class CreateMapAdapter extends RecyclerView.Adapter<CreateMapAdapter.CreateMapViewHolder> {

        private Context context;
        private CreatMindItemSelectCallback selectCallback;

        public CreateMapAdapter(Context context, CreatMindItemSelectCallback selectCallback1) {
            this.context = context;
            this.selectCallback = selectCallback1;
        }

        @Override
        public void onBindViewHolder(@NonNull CreateMapViewHolder holder, int position) {
            // Guards against positions past the end of the array; the tile is then left unbound.
            if (mapItems.length > position) {
                MindItem mapItem = mapItems[position];
                holder.itemView.setData(mapItem);
            }
        }

        @NonNull
        @Override
        public CreateMapViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every tile is built with a rectangle of the current item size. The tap callback is
            // set right after construction.
            CreatMapItemView itemView = new CreatMapItemView(context, new Rect(0, 0, itemWidth, itemHeight), null);
            itemView.callback = selectCallback;
            ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            // The 8 dp side margins put 16 dp between neighbouring tiles.
            params.leftMargin = AppUiUtils.dpToPx(8);
            params.rightMargin = AppUiUtils.dpToPx(8);
            params.topMargin = AppUiUtils.dpToPx(5);
            params.bottomMargin = AppUiUtils.dpToPx(5);
            itemView.setLayoutParams(params);
            return new CreateMapViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mapItems.length;
        }

        class CreateMapViewHolder extends RecyclerView.ViewHolder {
            CreatMapItemView itemView;

            public CreateMapViewHolder(CreatMapItemView itemView) {

                super(itemView);
                this.itemView = itemView;
            }
        }
    }
}
