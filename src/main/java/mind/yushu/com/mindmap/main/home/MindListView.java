/*
 * Shows a list of UseHistoryCell entries in a RecyclerView, either as single-column rows or as a
 * multi-column grid, and shows an inflated empty-state panel when there are no entries. The view
 * owns one list, listArray, and each adapter is given that same list rather than a copy. setData
 * fills the list in place, sorts it by the stored sort rule and makes the current adapter rebind.
 * Cell clicks travel from the cell view to its adapter, from the adapter to this view through the
 * adapter's listener field, and from here to the delegate. The layout mode is read from stored
 * settings during construction, and each setup call attaches a layout manager and replaces the
 * spacing decoration.
 */
package mind.yushu.com.mindmap.main.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.UISaveDb;
import mind.yushu.com.mindmap.main.uidefer.MindListCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.MindListViewDelegate;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindHistoryCellType;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import sort.SortComparator;

/**
 * Acts as the listener of whichever adapter is current, so every cell callback reaches the
 * delegate through the three overrides near the end of the class.
 */
public class MindListView extends FrameLayout implements MindListCellViewDelegate {
    /**
     * Public and also settable through setDelegate; the click callbacks below dereference it
     * without a null check, so it must be assigned before any cell can be tapped.
     */
    public MindListViewDelegate delegate;
    /**
     * The last adapter built for each mode; a mode switch still builds a fresh one, because the
     * setup methods reuse a cached adapter only while it is also the current one.
     */
    private MindListAdapter linearAdapter;
    private MindGridAdapter gridAdapter;

    private RecyclerView listView;
    /**
     * The adapter currently attached to listView; applyLayoutMode sets it during construction, and
     * sortList dereferences it directly.
     */
    private MindListAdapter adapter;
    private FrameLayout emptyView;
    /**
     * Kept so the next layout setup can remove it before adding a new one; otherwise spacing would
     * pile up each time setupGridLayout reruns.
     */
    private SpacingItemDecoration itemDecoration;


    /**
     * Shared with the adapters by reference; setData edits it in place so the object both adapters
     * hold stays the same.
     */
    private List<UseHistoryCell> listArray = new ArrayList<>();
    /**
     * May be null; the empty-view click handler checks for that before calling it.
     */
    CreateMindListen createListener;


    /**
     * Called from setData after the adapter has been refreshed; until the first setData call, both
     * children keep their initial visibility.
     */
    private void updateEmptyVisibility() {
        if (listArray.size() > 0) {
            emptyView.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(VISIBLE);
            listView.setVisibility(GONE);
        }
    }
    private void initEmptyView() {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT
        );

        emptyView = new FrameLayout(getContext());
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.empty_mind_layout,null);
        TextView tvCreate = (TextView)tipsView.findViewById(R.id.tv_create);
        View tvCreateClicker = tipsView.findViewById(R.id.ll_create_now);
        // The first two strings are joined with "&", then a line break, then the third string.
        tvCreate.setText(
                AppUiUtils.getString(R.string.MainTab_Home_Empty_Tips_Middle1) +
                        "&" +
                        AppUiUtils.getString(R.string.MainTab_Home_Empty_Tips_Middle2) +
                        "\n" +
                        AppUiUtils.getString(R.string.MainTab_Home_Empty_Tips_Bottom)
        );
        // Only the ll_create_now area takes clicks, and a tap does nothing when no create listener
        // is set.
        tvCreateClicker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(createListener!=null){
                    createListener.listen();
                }
            }
        });
        emptyView.addView(tipsView);
        // The empty view is added before the RecyclerView in init, so the list sits above it in
        // drawing order.
        addView(emptyView,flp);
    }

    public MindListView(@NonNull Context context) {
        super(context);
        this.init();
    }

    /**
     * A stored order type of 0 selects linear rows; any other value selects the grid. The local
     * flag is true for the linear case.
     */
    private void applyLayoutMode() {
        boolean isGird = UISaveDb.getMainOrderType() == 0;
        if (isGird) {
            this.setupLinearLayout();
        } else {
            this.setupGridLayout();
        }
    }

    /**
     * The order matters: listView must exist before applyLayoutMode, which attaches the adapter,
     * layout manager and decoration to it.
     */
    private void init() {
        // With padding 0, every margin computed below is 0 px.
        int padding = 0;
        initEmptyView();
        this.setBackgroundColor(Color.WHITE);


        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT
        );

        flp.gravity = Gravity.CENTER;
        flp.topMargin = AppUiUtils.dpToPx(padding);
        flp.leftMargin = AppUiUtils.dpToPx(padding);
        flp.rightMargin = AppUiUtils.dpToPx(padding);
        this.listView = new RecyclerView(this.getContext());

        addView(listView,flp);


        DefaultItemAnimator mItemAnimator = new DefaultItemAnimator();

        this.listView.setItemAnimator(mItemAnimator);

        this.applyLayoutMode();
    }



    /**
     * Builds three horizontal translations measured in the view's own width, from -1 to 0.1, then
     * 0.1 to -0.1, then -0.1 to 0, with start offsets of 0, 300 and 350 ms; the vertical offset
     * stays 0 and the set itself is given 400 ms.
     */
    public static AnimationSet getAnimationSetFromLeft() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setStartOffset(0);
        animationSet.addAnimation(translateAnimation);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation2.setStartOffset(300);
        translateAnimation2.setInterpolator(new DecelerateInterpolator());
        translateAnimation2.setDuration(50);
        animationSet.addAnimation(translateAnimation2);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation3.setStartOffset(350);
        translateAnimation3.setInterpolator(new DecelerateInterpolator());
        translateAnimation3.setDuration(50);
        animationSet.addAnimation(translateAnimation3);

        animationSet.setDuration(400);
        return animationSet;
    }

    public void scrollToTop() {
        // scrollToPosition jumps straight to the first item without a smooth scroll.
        this.listView.scrollToPosition(0);
    }

    // Newer modifyTime sorts earlier; equal times compare as 0.
    private static int newestFirst(UseHistoryCell a, UseHistoryCell b) {
        // Compares the values instead of subtracting them, so large long times cannot overflow an
        // int result; for example, a=100 and b=200 gives 1, so b is placed first.
        if (b.modifyTime > a.modifyTime) {
            return 1;
        }
        return b.modifyTime < a.modifyTime ? -1 : 0;
    }

    public MindListAdapter getAdapter() {
        return adapter;
    }

    public MindListViewDelegate getDelegate() {
        return delegate;
    }

    /**
     * Returns the live list, not a copy, so edits made by a caller change what the adapters show
     * once they are notified.
     */
    public List<UseHistoryCell> getListArray() {
        return listArray;
    }

    public RecyclerView getListView() {
        return this.listView;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public MindListView setCreateListener(CreateMindListen createListener) {
        this.createListener = createListener;
        return this;
    }

    /**
     * Fades the list in from fully transparent over 600 ms and clears any earlier animator
     * listener. It also makes the list visible even when listArray is empty, until setData next
     * runs updateEmptyVisibility.
     */
    public void animateListIn() {
        listView.setAlpha(0f);
        listView.setVisibility(View.VISIBLE);
        listView.animate().alpha(1f)
                .setDuration(600)
                .setListener(null);
    }

    /**
     * Column count comes from integer division of screen width by a cell width. For example, on a
     * phone in portrait at density 3, 110 dp is 330 px, and 1080 / 330 gives 3 columns. Tablets
     * use 150 dp cells, and phones in landscape are fixed at 3.
     */
    public void setupGridLayout() {
        int spanCount = 3;
        if (AppUiUtils.isTablet()) {
            int cellWidth = AppUiUtils.dpToPx(150);
            spanCount = AppUiUtils.getScreenWidth() / cellWidth;
        } else {
            boolean isLandscape = AppUiUtils.isLandscape(this.getContext());
            if (isLandscape) {
                spanCount = 3;
            } else {
                int cellWidth = AppUiUtils.dpToPx(110);
                spanCount = AppUiUtils.getScreenWidth() / cellWidth;
            }
        }
        int finalSpanCount = spanCount;

        // Builds a new grid adapter only when the grid adapter is not already current; repeated
        // calls in grid mode keep the adapter and only redo the layout manager, spacing and
        // margins.
        if (this.gridAdapter == null || this.adapter != this.gridAdapter) {
            this.gridAdapter = new MindGridAdapter(this.getContext(), this.listArray);
            // setHasStableIds throws once the adapter has observers, so it has to run before
            // setAdapter. The ids come from detailsId through getItemId.
            this.gridAdapter.setHasStableIds(true);
            this.adapter = this.gridAdapter;
            listView.setAdapter(this.adapter);
            animateListIn();
        }
        // Assigned on every call, so clicks from the current adapter always reach this view.
        this.adapter.listener = this;
        // A new layout manager is needed each time so that a recomputed span count, such as after
        // rotation, takes effect.
        GridLayoutManager glm = new GridLayoutManager(this.getContext(), finalSpanCount);
        this.listView.setLayoutManager(glm);
        this.adapter.setAnimationsEnabled(true);

        if (itemDecoration != null) {
            listView.removeItemDecoration(itemDecoration);
        }
        // The grid uses 5 dp item spacing, while the linear setup uses the dp_0 resource.
        itemDecoration = new SpacingItemDecoration(getContext(), R.dimen.dp_5);
        listView.addItemDecoration(itemDecoration);


        // Replaces the layout params from init entirely: the grid is centred with 10 dp side
        // margins and no top margin.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT
        );
        flp.gravity = Gravity.CENTER;
        flp.leftMargin = AppUiUtils.dpToPx(10);
        flp.rightMargin = AppUiUtils.dpToPx(10);
        this.listView.setLayoutParams(flp);
    }

    /**
     * Acts only in grid mode, recomputing columns from the current screen width and orientation;
     * linear mode is left untouched.
     */
    public void refreshGridIfNeeded() {
        boolean isGird = this.adapter instanceof MindGridAdapter;
        if (isGird) {
            this.setupGridLayout();
        }
    }

    public void setupLinearLayout() {

        // As in setupGridLayout, the cached linear adapter is reused only while it is still the
        // current adapter, and stable ids are set before it is attached.
        if (this.linearAdapter == null || this.adapter != this.linearAdapter) {
            this.linearAdapter = new MindListAdapter(this.getContext(), this.listArray);
            this.linearAdapter.setHasStableIds(true);
            this.adapter = this.linearAdapter;
            listView.setAdapter(this.adapter);
            animateListIn();
        }

        if (this.adapter != null) {
            this.adapter.listener = this;
            LinearLayoutManager glm = new LinearLayoutManager(this.getContext());
            this.listView.setLayoutManager(glm);

            if (itemDecoration != null) {
                listView.removeItemDecoration(itemDecoration);
            }
            // Swaps in a spacing decoration built from the dp_0 dimension, after removing the
            // grid's one if it was present.
            itemDecoration = new SpacingItemDecoration(getContext(), R.dimen.dp_0);
            listView.addItemDecoration(itemDecoration);
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT
            );
            // Restores the zero-margin, full-size placement and replaces the 10 dp grid margins.
            flp.gravity = Gravity.LEFT;
            int padding = 0;
            flp.topMargin = AppUiUtils.dpToPx(padding);
            flp.leftMargin = AppUiUtils.dpToPx(padding);
            flp.rightMargin = AppUiUtils.dpToPx(padding);
            this.listView.setLayoutParams(flp);
        }
    }

    /**
     * Same check and effect as refreshGridIfNeeded: reruns the grid setup only when the grid
     * adapter is current.
     */
    public void reapplyGridIfNeeded() {
        boolean isGird = this.adapter instanceof MindGridAdapter;
        if (isGird) {
            this.setupGridLayout();
        }
    }


    /**
     * Sorts listArray in place by rule aSort: 0 puts files first, then newest; 1 puts files first
     * by display name, then maps by name, then the rest by time; 2 sorts by time only. Any other
     * value leaves the order unchanged. Collections.sort is stable, so ties keep their earlier
     * order. Exceptions are logged and swallowed, and the refresh still runs afterwards.
     */
    public void sortList(int aSort, boolean refreshUi) {

        try {
            // The adapter is pointed at listArray before the empty check. A null or empty list
            // returns straight from the try block, so notifyDataSetChanged is skipped even when
            // refreshUi is true.
            this.adapter.data = this.listArray;
            if (this.listArray == null || this.listArray.isEmpty()) {
                return;
            }
            switch (aSort) {
                // files first, then newest first
                case 0:
                    // Example: a file at time 100, a map at 300 and a file at 200 sort to file
                    // 200, file 100, map 300.
                    Collections.sort(this.listArray, new Comparator<UseHistoryCell>() {
                        @Override
                        public int compare(UseHistoryCell comparator, UseHistoryCell comparator2) {
                            // In all three rules, null entries sort before non-null ones, and two
                            // nulls are equal.
                            if (comparator == null && comparator2 == null) {
                                return 0;
                            }
                            if (comparator == null) {
                                return -1;
                            }
                            if (comparator2 == null) {
                                return 1;
                            }

                            if (comparator.type == MindHistoryCellType.File && comparator2.type != MindHistoryCellType.File) {
                                return -1;
                            } else if (comparator.type != MindHistoryCellType.File && comparator2.type == MindHistoryCellType.File) {
                                return 1;
                            } else if (comparator.type == MindHistoryCellType.File && comparator2.type == MindHistoryCellType.File ||
                                    comparator.type != MindHistoryCellType.File && comparator2.type != MindHistoryCellType.File) {
                                // A larger modifyTime sorts earlier. Equal times return 0.
                                return newestFirst(comparator, comparator2);
                            } else {
                                // Both types are File, or neither is, so this branch also orders
                                // by time.
                                return newestFirst(comparator, comparator2);
                            }

                        }
                    });
                    break;

                // files first, then by display name
                case 1:
                    // Names are compared with the collator inherited from SortComparator, not with
                    // String.compareTo.
                    Collections.sort(this.listArray, new SortComparator<UseHistoryCell>() {
                        @Override
                        public int compare(UseHistoryCell comparator, UseHistoryCell comparator2) {
                            if (comparator == null && comparator2 == null) {
                                return 0;
                            }
                            if (comparator == null) {
                                return -1;
                            }
                            if (comparator2 == null) {
                                return 1;
                            }

                            // Two files are compared by display name, and equal display names
                            // fall through to time order.
                            if (comparator.type == MindHistoryCellType.File && comparator2.type == MindHistoryCellType.File) {
                                // Two files with the same display name fall back to newest first.
                                int byName = collator.compare(displayName(comparator), displayName(comparator2));
                                return byName != 0 ? byName : newestFirst(comparator, comparator2);
                            } else if (comparator.type == MindHistoryCellType.File && comparator2.type != MindHistoryCellType.File) {
                                return -1;
                            } else if (comparator.type != MindHistoryCellType.File && comparator2.type == MindHistoryCellType.File) {
                                return 1;
                            } else {
                                // Map cells come before other non-file cells. Map pairs are ordered
                                // by display name, then newest first; other pairs newest first.
                                if (comparator.type == MindHistoryCellType.Map && comparator2.type == MindHistoryCellType.Map) {
                                    // Example: maps named B and A sort as A, B; other non-file
                                    // types come after all maps, ordered newest first among
                                    // themselves.
                                    int byName = collator.compare(displayName(comparator), displayName(comparator2));
                                    return byName != 0 ? byName : newestFirst(comparator, comparator2);
                                } else if (comparator.type == MindHistoryCellType.Map) {
                                    return -1;
                                } else if (comparator2.type == MindHistoryCellType.Map) {
                                    return 1;
                                } else {
                                    return newestFirst(comparator, comparator2);
                                }

                            }
                        }

                        // Uses the alias when it is non-empty; otherwise uses the cell's name.
                        public String displayName(UseHistoryCell cell) {
                            if (!TextUtils.isEmpty(cell.getAlias())) {

                                return cell.getAlias();
                            }
                            return cell.name;
                        }
                    });
                    break;
                // newest first
                case 2:
                    Collections.sort(this.listArray, new Comparator<UseHistoryCell>() {
                        @Override
                        public int compare(UseHistoryCell comparator, UseHistoryCell comparator2) {
                            if (comparator == null && comparator2 == null) {
                                return 0;
                            }
                            if (comparator == null) {
                                return -1;
                            }
                            if (comparator2 == null) {
                                return 1;
                            }

                            // Only modifyTime decides the order, regardless of cell type.
                            return newestFirst(comparator, comparator2);
                        }
                    });
                    break;

            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (refreshUi) {
            this.adapter.notifyDataSetChanged();
        }
    }



    /**
     * Runs later on the UI thread through listView.post. It updates only the first cell whose
     * detailsId matches, stamping both times with the current clock, which is read twice. The list
     * is not re-sorted, so the cell keeps its position.
     */
    public void updateCellModifyTime(final long detailId, final String serverId) {
        this.listView.post(new Runnable() {
            @Override
            public void run() {
                if (adapter == null) {
                    return;
                }
                if (listArray == null) {
                    return;
                }
                int length = listArray.size();
                for (int i = 0; i < length; i++) {
                    UseHistoryCell item = listArray.get(i);
                    if (item.detailsId == detailId) {
                        item.serverModifyTime = System.currentTimeMillis();
                        item.modifyTime = System.currentTimeMillis();

                        // mindMapId takes the serverId argument only when the cell already has a
                        // non-null serverId of its own.
                        if (item.serverId != null) {
                            item.mindMapId = serverId;
                        }
                        Log.d("mytime","item.modifyTime:"+item.modifyTime);
                        Log.d("mytime","item.serverModifyTime:"+item.serverModifyTime);
                        Log.d("mytime","item.mindMapId:"+item.mindMapId);
                        // Rebinds only this row; position i is still correct because nothing was
                        // reordered.
                        adapter.notifyItemChanged(i);

                        break;
                    }
                }

            }
        });
    }

    /**
     * Forwards straight to the delegate, which must be set by then.
     */
    @Override
    public void onClick(UseHistoryCell cell) {
        delegate.onSelected(cell);
    }

    @Override
    public void onClickDelete(UseHistoryCell cell) {
        delegate.onClickDelete(cell);
    }

    @Override
    public void onClickMore(UseHistoryCell cell, MindListCellView view, View sender) {
        delegate.onClickMore(cell, view, sender);
    }

    //用于GRid
    public static class MindGridAdapter extends MindListAdapter {

        /**
         * Shares the data and click forwarding of MindListAdapter, but builds grid cells whose
         * height wraps their content instead of fixed 55 dp rows.
         */
        public MindGridAdapter(Context context, List<UseHistoryCell> arr) {
            super(context, arr);
        }

        @Override
        public void onBindViewHolder(final CellViewHolder holder, final int position) {
            UseHistoryCell cell = this.data.get(position);
            holder.cellView.setValue(cell);

        }

        @NonNull
        @Override
        public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The cell can be stored in CellViewHolder only because MindGridCellView is a
            // MindListCellView subtype.
            MindGridCellView view = new MindGridCellView(context);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            // The cell reports clicks to this adapter, which passes them on to listener when it is
            // set.
            view.delegate = this;
            view.setLayoutParams(layoutParams);
            return new CellViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.data.size();
        }

        @Override
        public long getItemId(int position) {
            return this.data.get(position).detailsId;
        }

        @Override
        public void onClick(UseHistoryCell cell) {
            if (this.listener != null) {
                this.listener.onClick(cell);
            }
        }

        @Override
        public void onClickDelete(UseHistoryCell cell) {
            if (this.listener != null) {
                this.listener.onClickDelete(cell);
            }
        }

        @Override
        public void onClickMore(UseHistoryCell cell, MindListCellView view, View sender) {
            if (this.listener != null) {
                this.listener.onClickMore(cell, view, sender);
            }
        }


    }

    //用于List
    public static class MindListAdapter extends RecyclerView.Adapter<MindListAdapter.CellViewHolder> implements MindListCellViewDelegate {
        protected Context context;
        /**
         * The same list object that the owning view sorts and fills, unless updateData or sortList
         * repoints it.
         */
        protected List<UseHistoryCell> data;
        public MindListCellViewDelegate listener;

        public MindListAdapter(Context context, List<UseHistoryCell> data) {
            this.context = context;
            this.data = data;
        }

        public List<UseHistoryCell> getData() {
            return data;
        }

        @Override
        public void onBindViewHolder(final CellViewHolder holder, final int position) {
            UseHistoryCell cell = this.data.get(position);
            holder.cellView.setValue(cell);

        }

        @NonNull
        @Override
        public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MindListCellView view = new MindListCellView(context);
            // List rows have a fixed height of 55 dp and full width.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(55));
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            view.delegate = this;
            view.setLayoutParams(layoutParams);
            return new CellViewHolder(view);
        }

        /**
         * Replaces the reference and forces a full rebind, with no item-level animations.
         */
        public void updateData(List<UseHistoryCell> newData) {
            this.data = newData;
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.data.size();
        }

        @Override
        public long getItemId(int position) {
            // Stable ids from detailsId let RecyclerView follow a cell across re-sorting; distinct
            // cells are assumed to have distinct detailsId values.
            return this.data.get(position).detailsId;
        }

        @Override
        public void onClick(UseHistoryCell cell) {
            if (this.listener != null) {
                this.listener.onClick(cell);
            }
        }

        @Override
        public void onClickDelete(UseHistoryCell cell) {
            if (this.listener != null) {
                this.listener.onClickDelete(cell);
            }
        }

        @Override
        public void onClickMore(UseHistoryCell cell, MindListCellView view, View sender) {
            if (this.listener != null) {
                this.listener.onClickMore(cell, view, sender);
            }
        }


        public void setAnimationsEnabled(boolean b) {

        }

        /**
         * Holds the cell view so onBindViewHolder can push a UseHistoryCell into it.
         */
        static class CellViewHolder extends RecyclerView.ViewHolder {
            MindListCellView cellView;

            public CellViewHolder(MindListCellView itemView) {
                super(itemView);
                this.cellView = itemView;
            }
        }
    }

    /**
     * Only stores the field; the adapter is not attached to listView, but sortList and setData act
     * on it from then on.
     */
    public void setAdapter(MindListAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * When listArray is null, the caller's list is adopted as it is. Otherwise the contents are
     * copied into the existing list, so the caller's list is never reordered. Sorting runs without
     * a refresh, and updateData then does a single full rebind before the empty-state toggle.
     */
    public void setData(List<UseHistoryCell> data) {
        if (this.listArray == null) {
            this.listArray = data;
        } else {
            this.listArray.clear();
            this.listArray.addAll(data);
        }
        sortList(UISaveDb.getMainOrderRult(), false);
        if (adapter != null) {
            adapter.updateData(this.listArray);
            updateEmptyVisibility();
        }
    }

    public void setDelegate(MindListViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces only this view's reference; the adapters keep their old list until sortList,
     * setData or updateData repoints them.
     */
    public void setListArray(List<UseHistoryCell> listArray) {
        this.listArray = listArray;
    }

    /**
     * Swaps the field only; the new RecyclerView is not added to this layout.
     */
    public void setListView(RecyclerView listView) {
        this.listView = listView;
    }

    /**
     * Fired when the create area in the empty-state panel is tapped.
     */
    public interface CreateMindListen{
        void listen();
    }
}
