/*
 * Shows one template section as a title over a horizontal row of tiles, one
 * TemplateItemViewElement per item in the section's data. A tap travels outward through three
 * callbacks: the tile calls its adapter, the adapter calls this view, and this view calls
 * listener. That chain brings the chosen TemplateItemData to whoever set that field. A null
 * listener at any step ends the tap there.
 */
package mind.yushu.com.mindmap.main.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import java.util.List;

import mind.yushu.com.mindmap.main.TemplateTabViewAcitivity;
import mind.yushu.com.mindmap.main.uidefer.TemplateSelectecCallBack;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateData;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;

public class TemplateItemView extends FrameLayout implements TemplateSelectecCallBack {

    private final TemplateData templateData;
    private TextView titleView;
    private RecyclerView recyclerView;
    public TemplateSelectecCallBack listener;

    public TemplateItemView(@NonNull Context context, TemplateTabViewAcitivity instance, TemplateData templateData) {
        super(context);
        this.templateData = templateData;
        // templateData is assigned before initViews, which reads its title and item list.
        initViews();
    }

    /**
     * The lint suppression covers the orientation constant handed to the layout manager.
     */
    @SuppressLint("WrongConstant")
    private void initViews() {
        LayoutParams lp;

        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        lp.topMargin = AppUiUtils.dpToPx(0);
        lp.leftMargin = AppUiUtils.dpToPx(10);
        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        titleView.setTextColor(ThemeColors.titleTextColor);
        titleView.setText(templateData.title);
        this.addView(titleView, lp);

        // The row is 130dp tall and starts 20dp down, below the 14dp title; a 115dp tile plus its
        // 5dp top margin fits within that height.
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(130));
        lp.gravity = Gravity.LEFT;
        lp.topMargin = AppUiUtils.dpToPx(20);
        lp.leftMargin  = AppUiUtils.dpToPx(0);
        recyclerView = new RecyclerView(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reads the section's list directly, so getItemCount follows its current size
        // and the list must not be null.
        TemplateItemAdapter adapter = new TemplateItemAdapter(getContext(),templateData.data);
        recyclerView.setAdapter(adapter);
        // Linking the adapter to this view forms the middle step of the tap chain.
        adapter.listener = this;
        this.addView(recyclerView, lp);
    }

    @Override
    public void callback(TemplateItemData details) {
        if(listener != null) listener.callback(details);
    }

    /**
     * Creates one fixed-size tile per position and relays tile taps to its own listener.
     */
    public static class TemplateItemAdapter extends RecyclerView.Adapter<TemplateItemAdapter.TemplateItemViewHolder> implements TemplateSelectecCallBack{
        private Context context;
        private List<TemplateItemData> items;
        public TemplateSelectecCallBack listener;
        public TemplateItemAdapter(Context context, List<TemplateItemData> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public void onBindViewHolder(TemplateItemViewHolder holder, int position) {
            TemplateItemData data = items.get(position);
            holder.element.setData(data);
        }

        @Override
        public TemplateItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TemplateItemViewElement element = new TemplateItemViewElement(context);
            // Each tile is 115dp square with a 10dp left margin, which spaces the tiles along the
            // row.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(AppUiUtils.dpToPx(115),AppUiUtils.dpToPx(115));
            lp.leftMargin = AppUiUtils.dpToPx(10);
            lp.topMargin = AppUiUtils.dpToPx(5);
            // Every new tile reports to this adapter, so a tile recycled to another position still
            // forwards the item it currently holds.
            element.listener = this;
            element.setLayoutParams(lp);
            return new TemplateItemViewHolder(element);
        }

        @Override
        public void callback(TemplateItemData details) {
            if(listener !=null) listener.callback(details);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class TemplateItemViewHolder extends RecyclerView.ViewHolder {
            /**
             * Typed reference to the tile, so onBindViewHolder can call setData without casting
             * itemView.
             */
            TemplateItemViewElement element;

            public TemplateItemViewHolder(TemplateItemViewElement itemView) {
                super(itemView);
                this.element = itemView;
            }
        }
    }
}
