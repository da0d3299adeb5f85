/*
 * Shows a vertical list of mind-map cells that the user can select, and shows a centred icon
 * instead when the list is empty. setData hands the list to the adapter, which builds one row view
 * per cell. A tap travels from the row to the adapter, which clears the flag on every other cell,
 * toggles the tapped cell and redraws all rows. It then passes through this view to the outer
 * listener, but only when the tapped cell ends up selected. Selection lives on the cells' own
 * isSelected flags, and the view and the adapter share one list instance.
 */
package mind.yushu.com.mindmap.main.edit.selectmap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class SelectMapListView extends FrameLayout implements SelectMapListViewDelegate {


    /**
     * Receives the cell after a tap makes it selected. onSelected calls it with no null check, so
     * it must be assigned before a row can be selected.
     */
    public SelectConnectMapListDelegate listener;
    private RecyclerView recyclerView;
    private SelectMapAdapter adapter;
    private LinearLayout emptyView;
    /**
     * Starts as an empty list so the adapter has something to count before setData runs. setData
     * later replaces it by reference without copying.
     */
    List<SelectMindMapCell> cells =  new ArrayList<>();

    public SelectMapListView(@NonNull Context context) {
        super(context);
        // Visibility of the list versus the empty icon is only settled when setData calls
        // updateVisibility.
        initRecyclerView();
    }



    /**
     * Decides from the current cell count alone: for example, 0 cells shows the icon and removes
     * the list from layout, and 3 cells does the reverse.
     */
    private void updateVisibility() {
        if  (cells.size() > 0) {
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }
    }

    private void initEmptyView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.CENTER;
        // The negative top margin lifts the centred icon 30 dp above the true centre of the view.
        layoutParams.topMargin  = -AppUiUtils.dpToPx(30);
        emptyView = new LinearLayout(this.getContext());
        emptyView.setOrientation(LinearLayout.VERTICAL);
        addView( emptyView,layoutParams);

        LayoutParams layoutParams1 = new LayoutParams(
                AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(50));
        layoutParams1.gravity=Gravity.CENTER;
        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageResource(R.mipmap.link_empty_icon);
        emptyView.addView(imageView, layoutParams1);
    }
    private void initRecyclerView() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The adapter holds the same list instance as this view, so flag changes made by the
        // adapter are visible here.
        adapter  = new SelectMapAdapter(getContext(),cells);
        // The adapter reports selections back to this view, which relays them to the outer
        // listener.
        adapter.listener = this;

        recyclerView.setAdapter(adapter);
        addView(recyclerView, layoutParams);
        // The empty view is added after the RecyclerView, so the FrameLayout draws it on top of
        // the list.
        initEmptyView();
    }

    @Override
    public void onSelected(SelectMindMapCell cell) {
        // Pure relay to the outer listener. A null listener here throws a NullPointerException.
        listener.onSelected(cell);

    }

    /**
     * Stores the caller's list by reference in both this view and the adapter, so later taps
     * change isSelected on the caller's own cell objects. Visibility is recomputed from the new
     * size.
     */
    public void setData(List<SelectMindMapCell> cells){
        this.cells = cells;
        adapter.setCells(cells);
        updateVisibility();
    }

    /**
     * Builds one SelectMapItemView per cell and keeps at most one cell selected across the list
     * whenever the tapped cell's id is unique.
     */
    public static class SelectMapAdapter extends RecyclerView.Adapter<SelectMapAdapter.ItemViewHolder> implements SelectMapListViewDelegate  {
        private Context context;
        private List<SelectMindMapCell> cells;
        /**
         * Notified only when a tap leaves a cell in the selected state.
         */
        public SelectMapListViewDelegate listener;

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder viewHolder, int position) {
            SelectMindMapCell cell = cells.get(position);
            // The row keeps a reference to its cell so that a click can report that exact cell
            // back to the adapter.
            viewHolder.itemLayout.bind(cell);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            SelectMapItemView layout = new SelectMapItemView(context);
            // Every row has a fixed height of 55 dp, and the row's text margins are sized against
            // this height.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(55));
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            // Rows report taps to the adapter rather than to the outer view, so the adapter can
            // update the selection flags first.
            layout.listener = this;
            layout.setLayoutParams(layoutParams);
            return new ItemViewHolder(layout);
        }

        public SelectMapAdapter(Context context,List<SelectMindMapCell> cells){
            this.context = context;
            this.cells = cells;
        }

        public void setCells(List<SelectMindMapCell> cells) {
            this.cells = cells;
            // A full refresh is used because the new list may differ from the old one in any row.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }

        /**
         * Worked example: A is selected and B is tapped, so A is cleared, B toggles to true and B
         * is reported. If B is tapped again, B toggles back to false and nothing is reported,
         * leaving no cell selected. If several cells share the tapped id, each one toggles, and
         * each that becomes selected is reported.
         */
        @Override
        public void onSelected(SelectMindMapCell cell) {

            for (SelectMindMapCell cell1 : cells){
                if (cell1.id != cell.id) {
                    cell1.isSelected = false;
                } else {
                    // Toggle the tapped cell; report it only when it becomes selected
                    cell1.isSelected = !cell1.isSelected;
                    if (cell1.isSelected && listener != null) {
                        listener.onSelected(cell1);
                    }
                }
            }
            // Redraws every row so that each check icon matches the new flags, including the cell
            // that was just cleared.
            notifyDataSetChanged();
        }

        /**
         * Holds the row as its concrete type so that onBindViewHolder can call bind without a
         * cast.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder{


            SelectMapItemView itemLayout;
            public ItemViewHolder(SelectMapItemView itemView) {
                super(itemView);
                this.itemLayout = itemView;
            }
        }
    }


    /**
     * One list row: a check icon on the left, then a content area holding a thumbnail, the name, a
     * subtitle, the creation date and a bottom divider. A click forwards the row's bound cell to
     * its listener.
     */
    static class SelectMapItemView extends FrameLayout implements OnClickListener {

        private FrameLayout contentLayout;
        private FrameLayout iconContainer;
        private ShapeImageView iconView;
        private TextView nameText;
        private TextView subtitleText;
        private TextView timeText;
        private ImageView checkIcon;
        public SelectMapListViewDelegate listener;
        private SelectMindMapCell cell;
        private View dividerView;
        private TextView initialText;

        public SelectMapItemView(@NonNull Context context) {
            super(context);
            initViews();
        }

        private void initViews() {
            // The ripple background gives touch feedback, since the whole row is the click target.
            setBackgroundResource(R.drawable.style_item_ripple_bg_white);
            LayoutParams layoutParams = new LayoutParams(
                    AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = AppUiUtils.dpToPx(15);
            checkIcon = new ImageView(this.getContext());
            addView(checkIcon, layoutParams);
            checkIcon.setVisibility(VISIBLE);

            
            // layout
            contentLayout = new FrameLayout(getContext());
            LayoutParams layoutParams2 = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The content area starts just past the check icon: a 15 dp margin plus a 20 dp width
            // puts it at 35 dp from the left.
            layoutParams2.leftMargin = layoutParams.leftMargin + layoutParams.width;
            layoutParams2.topMargin = 0;
            addView(contentLayout, layoutParams2);

            LayoutParams layoutParams3 = new LayoutParams(
                    AppUiUtils.dpToPx(42), AppUiUtils.dpToPx(42));
            layoutParams3.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            layoutParams3.leftMargin  =  AppUiUtils.dpToPx(15);
            
            iconContainer = new FrameLayout(getContext());
            contentLayout.addView(iconContainer,layoutParams3);

            LayoutParams layoutParams4 = new LayoutParams(
                    layoutParams3.width-2, layoutParams3.height-2);
            layoutParams4.gravity =Gravity.CENTER;
            layoutParams4.leftMargin = 1;
            layoutParams4.topMargin = 1;
            layoutParams4.rightMargin = 1;
            layoutParams4.bottomMargin = 1;
            
            iconView = new ShapeImageView(getContext());
            iconView.setRadius(AppUiUtils.dpToPx(6));
            iconContainer.addView(iconView,layoutParams4);

            LayoutParams layoutParams5 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams5.gravity = Gravity.CENTER;
            initialText = new TextView(getContext());
            initialText.getPaint().setTextSize(AppUiUtils.dpToPx(20));
            initialText.setTextColor(ThemeColors.primaryTextColor);
            iconContainer.addView(initialText, layoutParams5);
            // Starts hidden, and bind never changes its visibility.
            initialText.setVisibility(GONE);

            LayoutParams layoutParams6 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams6.gravity = Gravity.LEFT;
            layoutParams6.topMargin = AppUiUtils.dpToPx(9);
            // The name starts at 15 + 42 + 10 = 67 dp inside the content area. The 80 dp right
            // margin keeps it clear of the date text.
            layoutParams6.leftMargin = layoutParams3.leftMargin + layoutParams3.width + AppUiUtils.dpToPx(10);
            layoutParams6.rightMargin = AppUiUtils.dpToPx(80);
            nameText = new TextView(getContext());
            nameText.getPaint().setTextSize(AppUiUtils.dpToPx(14));

            nameText.setTextColor(ThemeColors.primaryTextColor);
            nameText.setLines(1);
            nameText.setMaxLines(1);
            nameText.setSingleLine(true);
            // A middle ellipsis keeps both the start and the end of a long single-line name
            // visible.
            nameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            contentLayout.addView(nameText, layoutParams6);

            LayoutParams layoutParams7 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The subtitle is pinned to the row's bottom, 9 dp from the edge, mirroring the name's
            // 9 dp top margin within the 55 dp row.
            layoutParams7.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams7.bottomMargin = AppUiUtils.dpToPx(9);
            layoutParams7.leftMargin = layoutParams6.leftMargin;
            layoutParams7.rightMargin = AppUiUtils.dpToPx(50);
            subtitleText = new TextView(getContext());
            subtitleText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            subtitleText.setTextColor(ThemeColors.secondaryTextColor);
            subtitleText.setLines(1);
            subtitleText.setMaxLines(1);
            subtitleText.setSingleLine(true);
            subtitleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            contentLayout.addView(subtitleText, layoutParams7);

            LayoutParams layoutParams8 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The date sits at the top right, 12 dp down and 15 dp in from the right edge.
            layoutParams8.gravity = Gravity.RIGHT;
            layoutParams8.topMargin = AppUiUtils.dpToPx(12);
            layoutParams8.rightMargin = AppUiUtils.dpToPx(15);
            timeText = new TextView(getContext());
            timeText.getPaint().setTextSize(AppUiUtils.dpToPx(11));
            timeText.setTextColor(ThemeColors.secondaryTextColor);
            contentLayout.addView(timeText, layoutParams8);

            dividerView = new View(getContext());
            LayoutParams dividerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            dividerLayoutParams.gravity = Gravity.LEFT|Gravity.BOTTOM;
            // The divider starts where the text starts, so it does not run under the thumbnail.
            dividerLayoutParams.leftMargin = layoutParams6.leftMargin;
            dividerLayoutParams.bottomMargin = 1;
            dividerView.setBackgroundColor(ThemeColors.dividerColor);
            contentLayout.addView(dividerView, dividerLayoutParams);
            dividerView.setVisibility(VISIBLE);
            
            // The whole row, not only the check icon, is the tap target.
            this.setOnClickListener(this);

        }

        /**
         * Rows are recycled, so bind overwrites every piece of displayed state. Clearing the
         * bitmap when there is no URL stops a reused row from showing the previous cell's
         * thumbnail.
         */
        public void bind(SelectMindMapCell cell){
            this.cell = cell;
            String name = cell.name;
            nameText.setText(name);

            String imageurl = cell.imageurl;
            if (imageurl != null && imageurl.length() > 0 ) {
                iconView.setImage(cell.imageurl, new Size(
                        AppUiUtils.dpToPx(40),AppUiUtils.dpToPx(40)));
            } else {
                iconView.setImageBitmap(null);
            }

            iconContainer.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6),1,ThemeColors.borderColor,ThemeColors.backgroundColor));
            String subtitle = cell.subtitle;

            // A null or empty subtitle falls back to the name, so the second line is never left
            // blank.
            if (subtitle == null || subtitle.length() == 0){
                subtitleText.setText(name);
            } else {
                subtitleText.setText(cell.subtitle);
            }
            // The cell's createTime is formatted by TimeUtils.formatYearMonthDay.
            timeText.setText(TimeUtils.formatYearMonthDay(cell.createTime));
            updateCheckIcon();
        }

        /**
         * Before any cell is bound, the row shows the unselected icon.
         */
        public void updateCheckIcon() {
            if (this.cell == null || !this.cell.isSelected) {
                checkIcon.setImageResource(R.mipmap.mind_seleted_normal_icon);
            } else {
                checkIcon.setImageResource(R.mipmap.mind_seleted_icon);
            }
        }

        @Override
        public void onClick(View view) {
            // Reports only the cell. The adapter decides the new selection and redraws this row
            // along with the others.
            if (listener != null) {
                listener.onSelected(cell);
            }
        }
    }

}
