/*
 * Builds a vertical menu panel with one tappable row per title, optionally with an icon on each
 * row, meant to sit inside a PopupWindow. The constructors store the titles (and icon ids) and
 * then call initViews, which creates a rounded, elevated LinearLayout container and adds a
 * HomeMoreItemView per title in list order. When a row is clicked, it first dismisses the popup
 * given through setPopWindow, if there is one, and then passes the row's title to
 * callback.onMenuClick. The popup and callback are assigned after construction, so callback must
 * be set before the first tap.
 */
package mind.yushu.com.mindmap.main.home;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback;
import mind.yushu.com.mindmap.viewmodel.core.minddata.UseHistoryCell;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class HomeMorePanelView extends FrameLayout {
    /**
     * Receives the clicked row's title; the click handler does not null-check it, so it must be
     * assigned before any row is tapped.
     */
    public HomeMorePanelViewCallback callback;
    /**
     * Optional popup that hosts this panel; when set, it is dismissed before the callback fires.
     */
    private PopupWindow popWindow;
    private List<String> titles = new ArrayList<>();
    /**
     * Matched to titles by index; when non-null it needs at least as many entries as titles, or
     * iconIds.get(i) throws during construction.
     */
    private List<Integer> iconIds;
    private LinearLayout container;
    /**
     * Every row gets this fixed height: 44 dp converted to pixels once per instance.
     */
    public int itemHeight = AppUiUtils.dpToPx(44);
    private List<HomeMoreItemView> itemViews = new ArrayList<>();
    public UseHistoryCell historyCell;

    public HomeMorePanelView(@NonNull Context context, List<String> titles) {
        super(context);
        this.titles = titles;
        initViews();
    }
    public HomeMorePanelView(@NonNull Context context, List<String> titles, List<Integer> ids) {
        super(context);
        this.titles = titles;
        this.iconIds = ids;
        initViews();
    }

    private void initViews()
    {
        // Lets child drawing, such as the container's elevation shadow, extend past child bounds
        // within the 5 dp margins.
        setClipChildren(false);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity= Gravity.CENTER;
        layoutParams.leftMargin = AppUiUtils.dpToPx(5);
        layoutParams.rightMargin = AppUiUtils.dpToPx(5);
        layoutParams.topMargin = AppUiUtils.dpToPx(5);
        layoutParams.bottomMargin = AppUiUtils.dpToPx(5);

        addView(container,layoutParams);
        container.setPadding(AppUiUtils.dpToPx(4),AppUiUtils.dpToPx(4),AppUiUtils.dpToPx(4),AppUiUtils.dpToPx(4));
        // Each pass creates a row, adds it to the container and to itemViews, and wires its click,
        // so rows appear in the same order as titles.
        for (int i = 0; i < titles.size(); i++) {
            HomeMoreItemView itemView;
            // The icon constructor is used whenever an icon list exists; a null or 0 entry in it
            // still produces the text-only centered layout in HomeMoreItemView.initViews.
            if(iconIds != null) {
                itemView = new HomeMoreItemView(getContext(), titles.get(i), iconIds.get(i));
            } else {
                itemView = new HomeMoreItemView(getContext(), titles.get(i));
            }
            LinearLayout.LayoutParams layoutParamsItem = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            container.addView(itemView, layoutParamsItem);
            itemViews.add(itemView);

            // Only the last row loses its divider, so no line sits against the container's bottom
            // edge.
            if(i == (titles.size() -1))
            {
                itemView.hideDivider();
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the popup before calling back means the callback can open new UI
                    // without the menu still showing.
                    if(popWindow != null)
                    {
                        popWindow.dismiss();
                    }
                    callback.onMenuClick(itemView.title);
                }
            });
        }

        setDarkColor(ThemeColors.panelBackgroundColor);
        container.setElevation(AppUiUtils.dpToPx(3));
    }

    public PopupWindow getPopWindow() {
        return popWindow;
    }

    /**
     * Backs the container with a 4 dp rounded rectangle filled with the panel background color,
     * and the panel itself with a rectangle in the general background color; both are built from
     * ThemeColors.
     */
    public void setDarkColor(int color)
    {
        container.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4),0,
                ThemeColors.secondaryTextColor, ThemeColors.panelBackgroundColor));
        setBackground(AppUiUtils.createStrokedRoundRect(0,0,ThemeColors.secondaryTextColor,
                ThemeColors.backgroundColor));
    }

    /**
     * Without this, tapping a row still calls the callback but leaves the popup open.
     */
    public void setPopWindow(PopupWindow popWindow) {
        this.popWindow = popWindow;
    }

    /**
     * One menu row: a full-size content frame holding the title and optional icon, with a 1 px
     * divider drawn at the bottom.
     */
    class HomeMoreItemView extends FrameLayout {
        public String title;
        private FrameLayout content;
        private View divider;
        private TextView titleView;
        /**
         * Stays null when the text-only constructor is used, which selects the centered layout.
         */
        private Integer iconRes;
        private ImageView iconView;

        public HomeMoreItemView(@NonNull Context context, String title, Integer iconRes) {
            super(context);
            this.iconRes = iconRes;
            this.title = title;
            initViews();
            // The ripple background is set after the children are built, and it is the same for
            // both constructors.
            setBackgroundResource(R.drawable.ripple_bg_white);
        }
        public HomeMoreItemView(@NonNull Context context, String title) {
            super(context);
            this.title = title;
            initViews();
            setBackgroundResource(R.drawable.ripple_bg_white);
        }

        private void initViews() {
            content = new FrameLayout(getContext());
            LayoutParams layoutParamsLabel = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParamsLabel.leftMargin = 0;
            layoutParamsLabel.topMargin = 0;
            addView(content, layoutParamsLabel);

            // The divider is 1 px tall and is pinned to the bottom with a 1 px bottom margin.
            divider = new View(getContext());
            divider.setBackgroundColor(ThemeColors.dividerColor);
            LayoutParams layoutItem = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            layoutItem.leftMargin = AppUiUtils.dpToPx(0);
            layoutItem.rightMargin = AppUiUtils.dpToPx(0);
            layoutItem.gravity = Gravity.BOTTOM;
            layoutItem.bottomMargin = 1;
            addView(divider, layoutItem);

            titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(ThemeColors.primaryTextColor);
            // Sets the size on the paint in raw pixels (12 dp converted), not through the
            // TextView's sp-based setTextSize.
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            // With an icon, the 16 dp icon sits at 20 dp from the left and the title starts at 50
            // dp, which leaves a 14 dp gap after the icon (20 + 16 = 36).
            if(iconRes != null && iconRes != 0)
            {
                LayoutParams tLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tLayout.leftMargin = AppUiUtils.dpToPx(50);
                tLayout.rightMargin = AppUiUtils.dpToPx(5);
                tLayout.gravity = Gravity.CENTER_VERTICAL;
                content.addView(titleView, tLayout);

                iconView = new ImageView(getContext());
                iconView.setBackgroundResource(iconRes);
                LayoutParams iconLayout = new LayoutParams(AppUiUtils.dpToPxCeil(16),AppUiUtils.dpToPxCeil(16));
                iconLayout.leftMargin = AppUiUtils.dpToPx(20);
                iconLayout.rightMargin = AppUiUtils.dpToPx(5);
                iconLayout.gravity = Gravity.CENTER_VERTICAL;
                content.addView(iconView, iconLayout);
            } else {
                LayoutParams tLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                tLayout.leftMargin = AppUiUtils.dpToPx(5);
                tLayout.rightMargin = AppUiUtils.dpToPx(5);
                tLayout.gravity = Gravity.CENTER;
                content.addView(titleView, tLayout);
            }



        }

        /**
         * GONE (not INVISIBLE) is used, and the row height is fixed, so the row does not shrink.
         */
        public void hideDivider() {
            divider.setVisibility(View.GONE);
        }
    }
}
