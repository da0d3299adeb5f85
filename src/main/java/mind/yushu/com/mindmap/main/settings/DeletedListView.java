/*
 * Shows a vertical RecyclerView of SelectMindMapCell rows, with an icon-only empty view shown
 * instead when the list is empty. setData hands the list to DeletedListAdapter, and setEdit
 * switches edit mode; both make the adapter rebind every row. Each DeletedItemView shows a
 * thumbnail, name, subtitle and relative time, plus in edit mode a check icon whose tap toggles
 * the cell's isSelected flag in place. Outside edit mode a long press sends an app broadcast
 * instead, leaving the receiver to react.
 */
package mind.yushu.com.mindmap.main.settings;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SelectMindMapCell;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class DeletedListView extends FrameLayout {
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * After setData the adapter holds this same list, so selection changes made by rows show up in
     * these cells.
     */
    List<SelectMindMapCell> data = new ArrayList<>();
    private DeletedListAdapter adapter;

    public DeletedListView(@NonNull Context context) {
        super(context);
        initRecyclerView();
    }

    /**
     * Called only from setData; until then both views keep their default visibility, and setEdit
     * does not re-check it.
     */
    private void updateEmptyState() {
        if (data.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    private void initEmptyView() {
        FrameLayout.LayoutParams layoutParams;

        // empty view
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // Negative margin lifts the centred empty view 30dp above the middle.
        layoutParams.topMargin = -AppUiUtils.dpToPx(30);
        emptyView = new LinearLayout(getContext());
        emptyView.setOrientation(LinearLayout.VERTICAL);
        addView(emptyView, layoutParams);

        layoutParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(50));
        layoutParams.gravity = Gravity.CENTER;

        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.mipmap.link_empty_icon);
        emptyView.addView(iconView, layoutParams);
    }

    private void initRecyclerView() {
        FrameLayout.LayoutParams layoutParams;

        layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;

        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeletedListAdapter(getContext(), data);
        recyclerView.setAdapter(adapter);

        addView(recyclerView, layoutParams);

        // Called after the RecyclerView is added, so the empty view is the later child and draws
        // above the list.
        initEmptyView();
    }

    public void setData(List<SelectMindMapCell> data) {
        // data must be non-null, as updateEmptyState calls size() on it; the adapter also gets the
        // current editMode so rows keep the right check-icon state.
        this.data = data;
        adapter.updateData(data, editMode);
        updateEmptyState();
    }

    boolean editMode = false;

    public void setEdit(boolean editMode) {
        // Rebinds every row with the new mode through the adapter; the empty state is left as it
        // is, since the list is unchanged.
        this.editMode = editMode;
        adapter.updateData(data, editMode);
    }

    // ---------------------- // 列表项 ----------------------
    static class DeletedItemView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
        private FrameLayout contentLayout;
        private ShapeImageView thumbnail;
        private FrameLayout thumbContainer;
        private TextView letterText;
        private TextView nameText;
        private TextView subtitleText;
        private TextView timeText;
        private ImageView checkIcon;
        private View divider;

        public DeletedItemView(@NonNull Context context) {
            super(context);
            initViews();
        }

        private void initViews() {

            int leftMargin = AppUiUtils.dpToPx(15), rightMargin = leftMargin;

            FrameLayout.LayoutParams layoutParams;
            View view;
            setBackgroundResource(R.drawable.style_item_ripple_bg_white
            );

            // check icon
            layoutParams = new LayoutParams(AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = leftMargin;
            checkIcon = new ImageView(getContext());
            addView(checkIcon, layoutParams);

            // content layout
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            contentLayout = new FrameLayout(getContext());
            addView(contentLayout, layoutParams);

            // thumbnail
            int width = 42;
            layoutParams = new LayoutParams(AppUiUtils.dpToPx(width), AppUiUtils.dpToPx(width));
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = leftMargin;
            thumbContainer = new FrameLayout(getContext());
            contentLayout.addView(thumbContainer, layoutParams);

            // Thumbnail is 2px smaller than its container, with 1px margins on each side, leaving
            // room for the 1px stroke drawn by the container background in bind. For example, 42dp
            // at 3x density is 126px, so the image is 124px.
            layoutParams = new LayoutParams(layoutParams.width - 2, layoutParams.height  - 2);
            layoutParams.gravity = Gravity.CENTER;
            int borderWidth = 1;
            layoutParams.leftMargin = borderWidth;
            layoutParams.topMargin = borderWidth;
            layoutParams.rightMargin = borderWidth;
            layoutParams.bottomMargin = borderWidth;
            thumbnail = new ShapeImageView(getContext());
            thumbnail.setRadius(AppUiUtils.dpToPx(6));
            thumbContainer.addView(thumbnail, layoutParams);

            // letter text, hidden
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            letterText = new TextView(getContext());
            letterText.getPaint().setTextSize(AppUiUtils.dpToPx(20));
            letterText.setTextColor(ThemeColors.primaryTextColor);
            thumbContainer.addView(letterText, layoutParams);
            // Added hidden, and nothing here makes it visible.
            letterText.setVisibility(View.GONE);

            // name text
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.topMargin = AppUiUtils.dpToPx(9);
            // Text column starts after the thumbnail and a gap: 42dp + 15dp + 10dp = 67dp. The
            // divider uses the same inset.
            int textLeftMargin = AppUiUtils.dpToPx(width) + leftMargin + AppUiUtils.dpToPx(10);
            layoutParams.leftMargin = textLeftMargin;
            // An 80dp right margin keeps the name clear of the right-aligned time text; the lower
            // subtitle needs only 50dp.
            layoutParams.rightMargin = AppUiUtils.dpToPx(80);
            nameText = new TextView(getContext());
            nameText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            nameText.setTextColor(ThemeColors.primaryTextColor);
            nameText.setLines(1);
            nameText.setMaxLines(1);
            nameText.setSingleLine(true);
            // Middle ellipsis keeps both the start and the end of a long name visible.
            nameText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            contentLayout.addView(nameText, layoutParams);

            // subtitle text
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.bottomMargin = AppUiUtils.dpToPx(9);
            layoutParams.leftMargin = textLeftMargin;
            layoutParams.rightMargin = AppUiUtils.dpToPx(50);
            subtitleText = new TextView(getContext());
            subtitleText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            subtitleText.setTextColor(ThemeColors.secondaryTextColor);
            subtitleText.setLines(1);
            subtitleText.setMaxLines(1);
            subtitleText.setSingleLine(true);
            subtitleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            contentLayout.addView(subtitleText, layoutParams);

            // time text
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.topMargin = AppUiUtils.dpToPx(12);
            layoutParams.rightMargin = rightMargin;
            timeText = new TextView(getContext());
            timeText.getPaint().setTextSize(AppUiUtils.dpToPx(11));
            timeText.setTextColor(ThemeColors.secondaryTextColor);
            contentLayout.addView(timeText, layoutParams);

            // divider
            view = new View(getContext());
            // A 1px-high divider, 1px above the bottom edge, starting under the text column.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            layoutParams.leftMargin = textLeftMargin;
            layoutParams.bottomMargin = 1;
            view.setBackgroundColor(ThemeColors.dividerColor);
            contentLayout.addView(view, layoutParams);
            divider = view;
            divider.setVisibility(View.VISIBLE);

            setOnClickListener(this);
            setOnLongClickListener(this);
        }

        public void hideCheckBox() {
            checkIcon.setVisibility(View.GONE);
            // Removes the 35dp offset so the content moves back to the left edge; setLayoutParams
            // applies the changed margin.
            LayoutParams layoutParams = (LayoutParams)contentLayout.getLayoutParams();
            layoutParams.leftMargin = 0;
            contentLayout.setLayoutParams(layoutParams);
        }

        /**
         * Cell from the last bind; showCheckBox reads it, and onClick flips its selection flag.
         */
        private SelectMindMapCell cell;
        public void bind(SelectMindMapCell cell, boolean editMode) {
            this.cell = cell;

            nameText.setText(cell.name);

            // A null or empty image URL clears the thumbnail, so a recycled row does not keep the
            // previous cell's image.
            if (cell.imageurl == null || cell.imageurl.length() <= 0 ) {
               thumbnail.setImageBitmap(null);
            }
            else {
                    // Image is requested at 40dp square.
                    thumbnail.setImage(cell.imageurl, new Size(AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(40)));

            }

            // A new stroked rounded rectangle is built on every bind: 6dp corners, a 1px border in
            // borderColor, filled with surfaceColor.
            GradientDrawable bg = AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6), 1, ThemeColors.borderColor, ThemeColors.surfaceColor);

            thumbContainer.setBackground(bg);

            // Falls back to the name when there is no subtitle, so the second line is blank only
            // if the name is.
            if (cell.subtitle == null || cell.subtitle.length() == 0) {
                subtitleText.setText(cell.name);
            } else {
                subtitleText.setText(cell.subtitle);
            }

            timeText.setText(TimeUtils.formatRelativeTime(cell.createTime));

            // Mode is applied on every bind, since a recycled row may last have been shown in the
            // other mode.
            if (editMode) {
                showCheckBox();
            } else {
                hideCheckBox();
            }
        }

        public void showCheckBox() {
            LayoutParams layoutParams = (LayoutParams)contentLayout.getLayoutParams();
            layoutParams.leftMargin = AppUiUtils.dpToPx(35);

            // Icon follows cell.isSelected; the null check covers a call before any bind, which
            // shows the unselected icon.
            checkIcon.setImageResource(cell != null && cell.isSelected ? R.mipmap.mind_seleted_icon : R.mipmap.mind_seleted_normal_icon);
            checkIcon.setVisibility(View.VISIBLE);

            contentLayout.setLayoutParams(layoutParams);
        }



        @Override
        public void onClick(View v) {
            // Acts only in edit mode, detected by the check icon being visible; the toggle writes
            // straight to the shared cell and redraws the icon.
            if (checkIcon.getVisibility() == View.VISIBLE) {
                cell.isSelected = !cell.isSelected;
                showCheckBox();
            }
        }




        // ---------------------------------------------------------------------------------------------------------------
        // -------------------------------------------  长按  -------------------------------------------
        // ---------------------------------------------------------------------------------------------------------------

        @Override
        public boolean onLongClick(View v) {
            // Broadcast only outside edit mode; returning true consumes the press in both modes,
            // so no click follows it.
            if (checkIcon.getVisibility() == View.GONE) {
                AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_DELETED_MINDMAP_CELL_LONG_CLICK");
            }
            return true;
        }
    }

    // ---------------------- // 列表 Adapter ----------------------
    public static class DeletedListAdapter extends RecyclerView.Adapter<DeletedListAdapter.DeletedItemHolder> {
        private Context context;
        private List<SelectMindMapCell> cells;

        /**
         * Keeps the caller's list reference; getItemCount and onBindViewHolder read it directly.
         */
        public DeletedListAdapter(Context context, List<SelectMindMapCell> cells) {
            this.context = context;
            this.cells = cells;
        }

        static class DeletedItemHolder extends RecyclerView.ViewHolder {
            /**
             * Typed reference to the row view, so bind can be called without a cast.
             */
            DeletedItemView itemView;

            public DeletedItemHolder(DeletedItemView itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        @NonNull
        @Override
        public DeletedItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Uses the context from construction and ignores the parent and view type; every row
            // is full width and 55dp high.
            DeletedItemView itemView = new DeletedItemView(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(55));
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            itemView.setLayoutParams(layoutParams);
            return new DeletedItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull DeletedItemHolder deletedItemHolder, int position) {
            SelectMindMapCell cell = cells.get(position);
            deletedItemHolder.itemView.bind(cell, editMode);
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }
        /**
         * Edit mode handed to each row on bind; it changes only through updateData.
         */
        boolean editMode = false;

        public void updateData(List<SelectMindMapCell> data, boolean editMode) {
            this.cells = data;
            this.editMode = editMode;
            // Rebinds every row, so a new list or mode refreshes all visible check icons.
            notifyDataSetChanged();
        }


    }
}
