/*
 * The basic tool panel. It shows a grid of labelled tool items for the current map type, with
 * three layers that can cover the grid in the same root: an icon panel, a statistics insert panel
 * and a short-lived connect-line shape view. A tap on an item reaches onSelected, which opens one
 * of these layers or broadcasts a tool-type change. The icon and statistics panels are created on
 * first use and later only shown or hidden. Opening one of them resets the other and hides the
 * grid; their close callbacks bring the grid back. The connect-line view is removed by hideTask
 * after a delay that each shape choice restarts.
 */
package mind.yushu.com.mindmap.main.edit.tools.style;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import app.guide.GuideStore;
import app.mindmap.style.ToolbarItems;
import app.ui2.AppUiUtils;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.statistics.StatisticsChapePanel;
import mind.yushu.com.mindmap.main.edit.tools.statistics.StatisticsPanelDeletage;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ConnectLineShapeViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.ConnectLineShapeView;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.icon.IconPanel;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.icon.IconsShowPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;

import app.ui2.ThemeColors;

/**
 * 基础工具面板
 */
public class ToolStyleFragment extends BaseStyleFragment implements ToolsNavigationBarSelectCallback, ConnectLineShapeViewDelegate, IconsShowPanelDeletage, StatisticsPanelDeletage {


    /**
     * One grid item: a 50dp ripple area, a 20dp icon and a one-line label below it, all centred
     * horizontally. A tap on any of the three reaches onClick.
     */
    class StyleItemView extends FrameLayout implements View.OnClickListener {

        final ElementTypeData item;
        TextView labelView;
        MindButton iconButton;
        private int iconSize = AppUiUtils.dpToPx(20);
        ToolsNavigationBarSelectCallback selectCallback;

        public StyleItemView(@NonNull Context context, ElementTypeData item) {
            super(context);
            this.item = item;
            buildViews();
        }

        private void buildViews() {

            setClipChildren(false);
            // This assigns the fragment's rippleView field, since the item has no field of its
            // own, so that field always refers to the ripple of the most recently built item.
            rippleView = LayoutInflater.from(getContext()).inflate(R.layout.view_ripple, null);
            FrameLayout.LayoutParams playoutID = CopyableLayoutParams.create(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(50));
            playoutID.gravity = Gravity.CENTER_HORIZONTAL;
            playoutID.topMargin = 0;
            addView(rippleView, playoutID);
            rippleView.setClickable(true);

            iconButton = new MindButton(getContext());
            FrameLayout.LayoutParams lp = CopyableLayoutParams.create(iconSize, iconSize);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.topMargin = 0;
            iconButton.setBackgroundColor(ThemeColors.buttonBackgroundColor);
            iconButton.setImageResource(item.iconResId);
            iconButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconButton.setPadding(AppUiUtils.dpToPx(0));
            iconButton.applyBackground(iconSize / 2, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);
            iconButton.setData(item);
            iconButton.setClickable(true);
            addView(iconButton, lp);

            labelView = new TextView(getContext());
            labelView.setText(item.title);
            labelView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            labelView.setTextColor(ThemeColors.labelTextColor);
            labelView.setLines(1);
            labelView.setMaxLines(1);
            labelView.setSingleLine(true);
            labelView.setClickable(true);
            FrameLayout.LayoutParams layoutParams = CopyableLayoutParams.create(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Places the label 2dp below the icon.
            layoutParams.topMargin = iconSize + AppUiUtils.dpToPx(2);
            addView(labelView, layoutParams);

            iconButton.setOnClickListener(this);
            labelView.setOnClickListener(this);
            rippleView.setOnClickListener(this);
        }

        public void updateTextColor(int color) {
            // A dark background switches the label to the dark-mode colour; any other background
            // uses the normal label colour.
            if (ThemeColors.isDarkColor(color)) {
                labelView.setTextColor(ThemeColors.darkLabelTextColor);
            } else {
                labelView.setTextColor(ThemeColors.labelTextColor);
            }
        }

        @Override
        public void onClick(View view) {
            // refreshItems clears selectCallback when it removes an item, so taps on a removed
            // item do nothing.
            if(selectCallback != null){
                selectCallback.onSelected(item);
            }
        }
    }

    /**
     * Items from the latest refreshItems, laid out in itemContainer.
     */
    private List<StyleItemView> itemViews = new ArrayList<>();
    private FrameLayout itemContainer;
    /**
     * Present only between showConnectLineTool and the next removal.
     */
    private ConnectLineShapeView connectLineView;
    /**
     * Icon and statistics panels are built once, on first open, and kept in the root afterwards.
     */
    private IconPanel iconPanel;
    private StatisticsChapePanel statisticsPanel;
    /**
     * Ripple of the last StyleItemView built; refreshItems reads it right after building the
     * marker item.
     */
    private View rippleView;

    /**
     * Does nothing if the statistics panel is already visible. showIconPanel runs first to hide
     * the icon panel, then the grid is hidden again so that only the statistics panel shows.
     */
    private void openInsertPanel() {

        if (isStatisticsPanelShown()) {
            return;
        }
        showIconPanel();
        // Only the first call creates the panel; later calls reuse it.
        addStatisticsPanel();

        if (!compact) {
            // The close-theme-tab broadcast is skipped in compact mode.
            AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB");
        }
        AppUiUtils.hideView(itemContainer);
        AppUiUtils.showView(statisticsPanel);
        removeConnectLineView();
    }

    /**
     * Builds the panel only once, sized to cover the whole root.
     */
    private void addIconPanel() {
        if (iconPanel != null) {
            return;
        }
        iconPanel = new IconPanel(getContext(), bounds);
        iconPanel.listener = this;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(iconPanel, lp);
    }

    private void addStatisticsPanel() {
        if (statisticsPanel != null) {
            return;
        }
        statisticsPanel = new StatisticsChapePanel(getContext(), bounds);
        statisticsPanel.delegate = this;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The panel covers the whole root.
        rootLayout.addView(statisticsPanel, lp);
        // The statistics panel gets its initial dark colour here, at creation. applyDarkMode updates
        // it afterwards, as it does the icon panel.
        statisticsPanel.setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    /**
     * Any pending hide is cancelled first, so only the newest delay counts. If a shape is picked 2
     * s after the tool opens, the 6 s timer is replaced by a 3 s one, and the view goes at 5 s.
     */
    private void scheduleHide(long delayMs) {
        UiHandlers.removeCallback(hideTask);
        UiHandlers.postDelayed(hideTask, delayMs);
    }

    /**
     * Brings back the grid in place of the icon panel. It does nothing before buildContent has
     * created itemContainer.
     */
    private void showIconPanel() {
        if (itemContainer == null) {
            return;
        }
        AppUiUtils.showView(itemContainer);
        if (iconPanel != null) {
            AppUiUtils.hideView(iconPanel);
        }
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_STYLE_OPEN_THEME_TAB");
    }

    private void showStatisticsPanel() {
        if (itemContainer == null) {
            return;
        }
        AppUiUtils.showView(itemContainer);
        AppUiUtils.hideView(statisticsPanel);
        AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_STYLE_OPEN_THEME_TAB");
    }

    /**
     * A panel that exists but is detached or hidden counts as not shown, so openIconPanel will
     * show it again.
     */
    private boolean isIconPanelShown() {
        return iconPanel != null && iconPanel.getParent() != null && iconPanel.getVisibility() == View.VISIBLE;
    }

    private boolean isStatisticsPanelShown() {
        return statisticsPanel != null && statisticsPanel.getParent() != null && statisticsPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces any earlier shape view with a new one, broadcasts NODE_CONNECT_LINE_CURVE as the
     * tool type, and removes the view after 6 s unless a shape choice restarts the timer.
     */
    private void showConnectLineTool() {
        removeConnectLineView();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        connectLineView = new ConnectLineShapeView(getContext(), topOffset);
        rootLayout.addView(connectLineView, lp);
        connectLineView.delegate = this;

        Intent mindToolIntent = new Intent();
        mindToolIntent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
        mindToolIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", MindElementType.NODE_CONNECT_LINE_CURVE.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(mindToolIntent);

        scheduleHide(6000L);
    }

    private void removeConnectLineView() {
        if (connectLineView != null && connectLineView.getParent() != null) {
            rootLayout.removeView(connectLineView);
        }
    }


    /**
     * Mirror of openInsertPanel: showStatisticsPanel hides the statistics panel, then the grid is
     * hidden so that only the icon panel shows.
     */
    private void openIconPanel() {

        if (isIconPanelShown()) {
            return;
        }
        showStatisticsPanel();
        addIconPanel();

        if (!compact) {
            AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB");
        }

        AppUiUtils.hideView(itemContainer);
        AppUiUtils.showView(iconPanel);

        removeConnectLineView();
    }

    /**
     * A single shared Runnable, so that scheduleHide can cancel a pending post of it.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            removeConnectLineView();
        }
    };

    @Override
    public void restoreIconPanel() {
        showIconPanel();
    }

    @Override
    protected void buildContent() {
        super.buildContent();

        ScrollView buttonScroll = new ScrollView(getContext());
        FrameLayout.LayoutParams lp = null;
        // Compact mode fills the root; otherwise the scroll view starts 35dp down.
        if (compact) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = AppUiUtils.dpToPx(35F);
        }

        buttonScroll.setVerticalScrollBarEnabled(false);
        buttonScroll.setHorizontalScrollBarEnabled(false);
        buttonScroll.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);

        LinearLayout container = new LinearLayout(getContext());
        buttonScroll.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        itemContainer = new FrameLayout(getContext());

        LinearLayout.LayoutParams lpp;
        // On tablets the grid height is bounds height minus the top offset. Unless mindData is
        // null, refreshItems then sets the height to fit the rows.
        if (AppUiUtils.isTablet()) {
            lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (bounds.height() - topOffset));
        } else {
            lpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        container.addView(itemContainer, lpp);

        rootLayout.addView(buttonScroll, lp);
        refreshItems();
    }

    @Override
    public void openDefaultPanel() {
        this.openIconPanel();
    }

    @Override
    public void changeStyle() {

    }

    @Override
    public void refreshItems() {
        if (mindData == null) {
            return;
        }

        // Only attached items are unhooked, but the list is emptied either way.
        for (StyleItemView view : itemViews) {
            if (view.getParent() != null) {
                view.selectCallback = null;
                itemContainer.removeView(view);
            }
        }
        itemViews.clear();

        ToolbarItems builder = new ToolbarItems();
        ElementTypeData[] items = builder.itemsFor(mindData.mindType);

        // Compact mode uses 3 items per row instead of 4.
        int itemsPerRow = 4;
        if (compact) {
            itemsPerRow = 3;
        }

        int itemWidth = AppUiUtils.dpToPx(120);
        int itemHeight = AppUiUtils.dpToPx(50);

        // Centres a 120dp item in its column. The value goes negative when a column is narrower
        // than 120dp, which shifts the item left so that it stays centred.
        int leftOffset = (bounds.width() / itemsPerRow - itemWidth) / 2;
        int topStart = AppUiUtils.dpToPx(10);

        int rowSpacing = AppUiUtils.dpToPx(10);

        if (compact) {
            topStart = 0;
        }

        for (int i = 0; i < items.length; i++) {
            ElementTypeData item = items[i];

            StyleItemView button = new StyleItemView(getContext(), item);

            FrameLayout.LayoutParams lp = CopyableLayoutParams.create(itemWidth, itemHeight);
            // row is the column position and col the line number; for i = 5 with 4 per row, row =
            // 1 and col = 1.
            int row = i % itemsPerRow;
            int col = (int) Math.floor(i / itemsPerRow);

            lp.leftMargin = (row) * (bounds.width() / itemsPerRow) + leftOffset;
            lp.topMargin = (col) * (itemHeight + rowSpacing) + topStart;

            button.selectCallback  = this;
            itemContainer.addView(button, lp);
            itemViews.add(button);


            // For the marker item, rippleView is this item's ripple at this point, because its
            // constructor has just set the field.
            if(item.title.equals(AppUiUtils.getString(R.string.Mind_Style_Add_Marker))){
                GuideStore.INSTANCE.getStep6().measureAsync(rippleView, 20);
            }

        }


        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemContainer.getLayoutParams();
        // Sizes the grid to its lines. With 10 items and 4 per row, line = 9 / 4 = 2, so the
        // height is 3 × (itemHeight + rowSpacing) + topStart, which leaves one rowSpacing under
        // the last line.
        int line = (int) Math.floor((items.length - 1) / itemsPerRow);
        int height = line * (itemHeight + rowSpacing) + topStart + itemHeight + rowSpacing;
        lp.height = height;
        itemContainer.setLayoutParams(lp);


    }

    @Override
    public void applyDarkMode(int color) {
        // Only panels already created are recoloured here.
        for (StyleItemView itemView : itemViews) {
            itemView.updateTextColor(color);
        }

        if (iconPanel != null) {
            iconPanel.setDarkColor(color);
        }

        if (statisticsPanel != null) {
            statisticsPanel.setDarkColor(color);
        }
    }

    /**
     * Closing either panel returns to the grid.
     */
    @Override
    public void onCloseIconPanel() {
        showIconPanel();
    }

    @Override
    public void onCloseStatisticsPanel() {
        showStatisticsPanel();
    }

    @Override
    public void onSelected(ElementTypeData item) {
        // Connect-line, add-icon and insert items open their own layer instead of broadcasting.
        if (item.type == MindElementType.NODE_CONNECT_LINE) {
            showConnectLineTool();
        } else if (item.type == MindElementType.ADD_ICON) {
            openIconPanel();
        } else if (item.type == MindElementType.MIND_INSERT) {
            openInsertPanel();
        } else {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", item.type.getValue());
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }

    @Override
    public void selectedConnectLineType(MindElementType type) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", type.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);
        // A shape choice restarts the hide timer with a shorter delay.
        scheduleHide(3000);
    }

    @Override
    public void onSelected(StatisticsChapeType type) {

        // A statistics choice is sent as the MIND_INSERT tool type, with the statistics type as an
        // extra value.
        Intent mindToolIntent = new Intent();
        mindToolIntent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
        mindToolIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", MindElementType.MIND_INSERT.getValue());
        mindToolIntent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_INSERT_STATISCS_TYPE_VALUE", type.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(mindToolIntent);
    }
}
