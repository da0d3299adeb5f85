/*
 * Builds one icon grid page and broadcasts picks. Call setup before the view is created, because
 * onCreateView reads columns and topOffset and fillGrid reads bounds; subclasses supply icons().
 * The static recentKeys list is shared by every page, so a pick on any page changes what
 * RecentIconFragment shows. setDarkColor works before or after the view exists, because the color
 * is kept and applied in onCreateView.
 */
package app.icontabs;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.ElementCellType;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindElementIconCellDeletage;
import mind.yushu.com.mindmap.viewmodel.core.base.MindIconTypeData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

/**
 * One page of the icon picker: a scrolling grid of icon cells, {@code columns} to a row. Tapping a
 * cell adds that icon to the selected node (APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON) and puts
 * it first in the recent icons.
 */
public abstract class IconTabFragment extends Fragment implements MindElementIconCellDeletage {
    /** Keys of the icons picked in this run, newest first. */
    protected static final List<String> recentKeys = new ArrayList<>();
    /**
     * Cap for recentKeys: four rows at the default 7 columns.
     */
    private static final int maxRecentCount = 28;

    protected MindIconTypeData typeData;
    /**
     * Page area in pixels. Only its width is used here, to size the cells.
     */
    protected Rect bounds = new Rect();
    /**
     * Top padding of the grid in pixels.
     */
    protected int topOffset = 0;
    protected boolean showTitle = false;
    protected int columns = 7;
    /**
     * The last color given to setDarkColor. It is applied again whenever the view is created.
     */
    protected int darkColor = ThemeColors.defaultMindBackground;
    protected FrameLayout rootLayout;
    protected GridLayout grid;

    public void setup(MindIconTypeData typeData, Rect bounds, int topOffset, boolean showTitle, int columns) {
        this.typeData = typeData;
        this.bounds = bounds;
        this.topOffset = topOffset;
        this.showTitle = showTitle;
        this.columns = columns;
    }

    /** The icons this page shows. */
    protected abstract List<IconElementContent> icons();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = new FrameLayout(inflater.getContext());
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        grid = new GridLayout(inflater.getContext());
        // The column count is fixed when the view is built; a later setup does not change an
        // existing grid.
        grid.setColumnCount(columns);
        grid.setPadding(0, topOffset, 0, AppUiUtils.dpToPx(10));
        scrollView.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(scrollView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Cells are built here and again on each later fillGrid call, such as a subclass refresh.
        fillGrid();
        setDarkColor(darkColor);
        return rootLayout;
    }

    protected void fillGrid() {
        // Before onCreateView there is no grid yet, so an early refill does nothing.
        if (grid == null) {
            return;
        }
        // Cleared first, so a refill replaces the cells instead of adding to them.
        grid.removeAllViews();
        // Each cell takes an equal share of the page width, e.g. 1080px and 7 columns give 154px.
        int cellWidth = bounds.width() / columns;
        for (IconElementContent content : icons()) {
            MindElementIconCell cell = new MindElementIconCell(grid.getContext(), content, ElementCellType.ICON);
            // Each cell reports its taps back to onSelected.
            cell.delegate = this;
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cellWidth;
            // Row height is the icon's own height plus 16dp.
            lp.height = content.height + AppUiUtils.dpToPx(16);
            grid.addView(cell, lp);
        }
    }

    @Override
    public void onSelected(IconElementContent iconContent, MindElementIconCell view) {
        // Recorded before broadcasting, so the recent page includes this icon at its next refill.
        addRecent(iconContent.key);
        Intent intent = new Intent();
        // Receivers of this action read the icon key along with its style and tint colors.
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_KEY", iconContent.key);
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_STYLECOLOR", iconContent.styleColor);
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_ADD_ICON_TINTCOLOR", iconContent.tintColor);
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    /** A key already in the list moves to the front; past maxRecentCount the oldest is dropped. */
    protected static void addRecent(String key) {
        // Removing first keeps each key once: [a, b, c] with b picked becomes [b, a, c].
        recentKeys.remove(key);
        recentKeys.add(0, key);
        // At most one key is added per call, so dropping one item is enough to stay within 28.
        if (recentKeys.size() > maxRecentCount) {
            recentKeys.remove(recentKeys.size() - 1);
        }
    }

    public void setDarkColor(int backgroundColor) {
        darkColor = backgroundColor;
        if (rootLayout != null) {
            // Uses the dark page background when the given map background is dark, and the light
            // one otherwise.
            rootLayout.setBackgroundColor(ThemeColors.isDarkColor(backgroundColor)
                    ? ThemeColors.darkBackgroundColor : ThemeColors.backgroundColor);
        }
    }
}
