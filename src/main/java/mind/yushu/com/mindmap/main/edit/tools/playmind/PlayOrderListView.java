/*
 * Shows an ordered list of nodes in a panel where each row can be moved up or down, with Cancel
 * and OK buttons below it. The outer view owns the node list, and the adapter reads that list by
 * position. Each row cell sends its bound node back through MindPlayListCellViewCallback, which
 * the outer view implements. A move copies the list, swaps two entries, replaces the field and
 * refreshes all rows. Cancel only asks the callback to close; OK closes and then hands the
 * current, possibly reordered, list to the callback.
 */
package mind.yushu.com.mindmap.main.edit.tools.playmind;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

class PlayOrderListView extends FrameLayout implements MindPlayListCellViewCallback {

    /**
     * Panel area given by the caller; only its width and height are used, to size the list and the
     * row cells.
     */
    private final Rect bounds;
    private final PlayOrderListViewCallBack callback;
    private RecyclerView listView;
    private PlayOrderAdapter adapter;
    /**
     * Current order, read by the adapter on every bind and count. A move replaces this reference
     * with a reordered copy and leaves the list passed in unchanged.
     */
    private List<LineMindTypeNode> nodes = new ArrayList<>();

    private Button okButton;
    private Button cancelButton;

    /**
     * Height reserved below the list for the button row; buildListView subtracts it together with
     * a further 30dp.
     */
    private int footerHeight = AppUiUtils.dpToPx(36.0F);

    public PlayOrderListView(@NonNull Context context, Rect bounds, List<LineMindTypeNode> nodes, PlayOrderListViewCallBack callback) {
        super(context);
        this.bounds = bounds;
        this.nodes = nodes;
        this.callback = callback;
        // nodes is assigned before the build because the adapter created there reads that field
        // for its item count.
        buildListView();
    }


    private void buildListView() {
        // Worked example: bounds 400dp tall give 400 - 36 - 30 = 334dp for the list.
        int listHeight = bounds.height() - footerHeight - AppUiUtils.dpToPx(30.0F);
        // The width leaves 10dp on each side, matching the margins set below; each cell gets the
        // same width in onCreateViewHolder.
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(bounds.width() - AppUiUtils.dpToPx(20.0F), listHeight);
        listParams.gravity = Gravity.LEFT;
        listParams.topMargin = AppUiUtils.dpToPx(8.0F);
        listParams.leftMargin = AppUiUtils.dpToPx(10.0F);
        listParams.rightMargin = AppUiUtils.dpToPx(10.0F);

        listView = new RecyclerView(getContext());
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
        listView.addItemDecoration(decoration);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        this.listView.setLayoutManager(manager);
        listView.setBackground(
                AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(2.0F),
                        1,
                        ThemeColors.listBorderColor,
                        ThemeColors.panelBackgroundColor));
        // This view is the cell callback, so up and down taps in any row land in onUpClick and
        // onDownClick here.
        adapter = new PlayOrderAdapter(getContext(), this);
        listView.setAdapter(adapter);

        addView(listView, listParams);

        buildButtons();
    }

    private void buildButtons() {

        // These params place the cancel button; the second set below places OK.
        FrameLayout.LayoutParams okButtonParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(80.0F), AppUiUtils.dpToPx(28.0F));
        okButtonParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Both buttons are centred at the bottom and pushed apart by a negative margin of two
        // thirds of their width. With integer math, an 84px width gives 84 / 3 * 2 = 56px, which
        // moves this button left, while OK's rightMargin moves OK right.
        okButtonParams.leftMargin = -okButtonParams.width / 3 * 2;
        okButtonParams.bottomMargin = AppUiUtils.dpToPx(15.0F);

        cancelButton = new Button(getContext());
        cancelButton.setTextSize(12);
        cancelButton.setBackgroundColor(ThemeColors.panelBackgroundColor);
        // A corner radius of half the button height fully rounds both ends.
        cancelButton.setBackground(AppUiUtils.createStrokedRoundRect(okButtonParams.height / 2, 1, ThemeColors.cancelBorderColor, ThemeColors.cancelBackgroundColor));
        cancelButton.setTextColor(ThemeColors.cancelTextColor);
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelButton.setPadding(0, 0, 0, 0);
        cancelButton.setGravity(Gravity.CENTER);
        addView(cancelButton, okButtonParams);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes, so the reordered list is never reported.
                callback.onClosePlayOrderListView();
            }
        });

        // Same size and bottom margin as the cancel button, mirrored with a negative right margin.
        FrameLayout.LayoutParams cancelButtonParams = new FrameLayout.LayoutParams(okButtonParams.width, okButtonParams.height);
        cancelButtonParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        cancelButtonParams.rightMargin = -cancelButtonParams.width / 3 * 2;
        cancelButtonParams.bottomMargin = okButtonParams.bottomMargin;

        okButton = new Button(getContext());
        okButton.setTextSize(12);
        okButton.setBackgroundColor(ThemeColors.panelBackgroundColor);
        okButton.setBackground(AppUiUtils.createStrokedRoundRect(okButtonParams.height / 2, 1, 0, ThemeColors.confirmBackgroundColor));
        okButton.setTextColor(ThemeColors.confirmTextColor);
        okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
        okButton.setGravity(Gravity.CENTER);
        okButton.setPadding(0, 0, 0, 0);

        addView(okButton, cancelButtonParams);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close is requested before the list is passed on. The list passed is the current
                // field, which is still the constructor's list if no move happened.
                callback.onClosePlayOrderListView();
                callback.onPlayOrderListView(nodes);
            }
        });
    }

    /**
     * Replaces the list reference and rebuilds all rows; the null check skips the refresh when no
     * adapter exists yet.
     */
    public void setNodes(List<LineMindTypeNode> nodes) {
        this.nodes = nodes;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownClick(LineMindTypeNode node) {

        // Works on a copy so the swap never alters a list held elsewhere.
        List<LineMindTypeNode> orderNodes = new ArrayList<>();

        for (LineMindTypeNode n : this.nodes) {
            orderNodes.add(n);
        }

        // With zero or one node there is nothing to swap, and the list is left unchanged.
        if (orderNodes.size() <= 1) {
            return;
        }

        // If no entry matches the id, the loop ends without swapping or refreshing.
        for (int i = 0; i < orderNodes.size(); i++) {

            // Rows are matched by value.id, so the first entry with that id moves. Example: with
            // [A, B, C], down on B swaps indexes 1 and 2, giving [A, C, B]. Down on C swaps 2 and
            // 0, giving [C, B, A]; this is an exchange with the first entry, not a rotation.
            if (orderNodes.get(i).value.id == node.value.id) {
                // the last node wraps around to the first position
                Collections.swap(orderNodes, i, i < orderNodes.size() - 1 ? i + 1 : 0);
                nodes = orderNodes;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onUpClick(LineMindTypeNode node) {

        List<LineMindTypeNode> orderNodes = new ArrayList<>();

        for (LineMindTypeNode n : this.nodes) {
            orderNodes.add(n);
        }

        if (orderNodes.size() <= 1) {
            return;
        }

            for (int i = 0; i < orderNodes.size(); i++) {

                // Example with [A, B, C]: up on B swaps 1 and 0, giving [B, A, C]; up on A swaps 0
                // and 2, giving [C, B, A].
                if (orderNodes.get(i).value.id == node.value.id) {
                    // the first node wraps around to the last position
                    Collections.swap(orderNodes, i, i > 0 ? i - 1 : orderNodes.size() - 1);
                    nodes = orderNodes;
                    adapter.notifyDataSetChanged();

                    break;
                }
            }
    }

    /**
     * Row view with a single-line title on the left and two round arrow buttons at the right edge.
     * The row keeps the node it was last bound to and passes that node to the callback when an
     * arrow is tapped.
     */
    class PlayOrderCell extends FrameLayout {

        /**
         * Replaced on every bind as the row is reused, so a tap reports the node currently shown.
         */
        private LineMindTypeNode node;

        private final int width;

        private MindPlayListCellViewCallback callback;

        private TextView titleView;

        private MindButton upButton;
        private MindButton downButton;

        public PlayOrderCell(@NonNull Context context, int width, MindPlayListCellViewCallback callback) {
            super(context);
            this.callback = callback;
            this.width = width;
            buildViews();
        }

        private void buildViews() {

            titleView = new TextView(getContext());
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(12.0F));
            titleView.setTextColor(ThemeColors.listItemTextColor);
            titleView.setLines(1);
            titleView.setMaxLines(1);
            titleView.setSingleLine(true);

            // The title width leaves 70dp for the two 28dp arrow buttons and the 5dp right margin.
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(width - AppUiUtils.dpToPx(70.0F), LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER_VERTICAL;
            titleParams.leftMargin = AppUiUtils.dpToPx(4.0F);

            addView(titleView, titleParams);

            FrameLayout.LayoutParams upParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(28.0F), AppUiUtils.dpToPx(28.0F));
            upParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            upParams.rightMargin = AppUiUtils.dpToPx(5.0F);

            upButton = new MindButton(getContext());
            upButton.setImageResource(R.mipmap.up_move_icon);
            upButton.setScaleType(ImageView.ScaleType.FIT_XY);
            // An 8dp inset on each side of the 28dp button leaves a 12dp area, which FIT_XY fills
            // with the icon.
            upButton.setPadding(AppUiUtils.dpToPx(8.0F));
            upButton.setBackground(AppUiUtils.createStrokedRoundRect(upParams.height / 2, 0, 0, ThemeColors.panelBackgroundColor));
            addView(upButton, upParams);
            upButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyUp(view);
                }
            });

            FrameLayout.LayoutParams delParams =
                    new FrameLayout.LayoutParams(AppUiUtils.dpToPx(28.0F), AppUiUtils.dpToPx(28.0F));
            delParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // Places the down button directly left of the up button: its right margin is the up
            // button's 5dp margin plus its 28dp width, with no gap.
            delParams.rightMargin = upParams.rightMargin + upParams.width + AppUiUtils.dpToPx(0.0F);

            downButton = new MindButton(getContext());
            downButton.setImageResource(R.mipmap.down_move_icon);
            downButton.setScaleType(ImageView.ScaleType.FIT_XY);
            downButton.setPadding(AppUiUtils.dpToPx(8.0F));
            downButton.setBackground(AppUiUtils.createStrokedRoundRect(delParams.height / 2, 0, 0, ThemeColors.panelBackgroundColor));
            addView(downButton, delParams);
            downButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyDown(view);
                }
            });
        }

        private void notifyDown(View view) {
            // A null callback makes the tap do nothing; notifyUp behaves the same.
            if (this.callback != null) {
                this.callback.onDownClick(this.node);
            }
        }

        private void notifyUp(View view) {
            if (this.callback != null) {
                this.callback.onUpClick(this.node);
            }
        }

        /**
         * Rows are recycled. If the node has no text content, the title shows the empty-node
         * label.
         */
        public void bind(LineMindTypeNode node) {
            this.node = node;
            if (this.node.value.textContent == null) {
                this.titleView.setText(R.string.Mind_Empty_Node_Label);
                return;
            }
            // A statistics node shows the statistics label, then " : " and its text, or the label
            // alone when the text is empty. Any other node shows its text, or the empty-node label
            // when the text is empty.
            if (this.node.value.isStatisticsContent()) {
                if (StringUtils.isEmpty(this.node.value.textContent.text)) {
                    this.titleView.setText(AppUiUtils.getString(R.string.Mind_Edit_Statistics_Label));
                } else {
                    this.titleView.setText(
                            AppUiUtils.getString(R.string.Mind_Edit_Statistics_Label) +
                                    " : " + this.node.value.textContent.text);
                }
            } else {
                if (StringUtils.isEmpty(this.node.value.textContent.text)) {
                    this.titleView.setText(R.string.Mind_Empty_Node_Label);
                } else {
                    this.titleView.setText(this.node.value.textContent.text);
                }
            }
        }
    }

    /**
     * Adapter over the outer view's nodes field rather than a list of its own, so the rows show
     * whatever list that field holds at the last notifyDataSetChanged.
     */
    public class PlayOrderAdapter extends RecyclerView.Adapter<PlayOrderAdapter.CellViewHolder> {


        private Context context;
        private MindPlayListCellViewCallback callback;


        public PlayOrderAdapter(Context context, MindPlayListCellViewCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {

            // position stays below getItemCount, which is the size of the same field.
            LineMindTypeNode node = nodes.get(position);
            holder.cell.bind(node);
        }

        @NonNull
        @Override
        public CellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The cell width equals the list width from buildListView, bounds width minus 20dp;
            // viewType is ignored because all rows are alike.
            PlayOrderCell cell = new PlayOrderCell(
                    this.context,
                    PlayOrderListView.this.bounds.width() - AppUiUtils.dpToPx(20.0F),
                    this.callback);
            // Rows have a fixed height of 28dp, the same as the arrow buttons.
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(28.0F)));
            CellViewHolder holder = new CellViewHolder(cell);
            return holder;
        }

        @Override
        public int getItemCount() {
            return nodes.size();
        }

        /**
         * Keeps the cell typed as PlayOrderCell so onBindViewHolder can call bind without a cast.
         */
        class CellViewHolder extends RecyclerView.ViewHolder {
            PlayOrderCell cell;

            public CellViewHolder(PlayOrderCell itemView) {
                super(itemView);
                cell = itemView;

            }
        }
    }
}
