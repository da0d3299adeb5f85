/*
 * Shows a horizontal, scrollable popup row of icon and/or title items placed next to a rectangle
 * on screen, and reports item taps to listener. setMenuList must run first: it measures every
 * item, writes each item's width back into the item, and sets viewWidth and menuSide. showAt then
 * builds the arrow button, scroll view and item row, and positions this view through its existing
 * FrameLayout layout params. When the items are wider than the screen allows, the width is capped
 * and a right-hand arrow appears. Tapping the arrow jumps the scroll to the opposite end, and
 * scroll callbacks swap the arrow icon and the atStart flag.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import menu.MenuItem;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.uidefer.MindHorizontalScrollViewListener;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindHorizontalScrollView;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

public class MenuView extends FrameLayout implements ToolsNavigationBarSelectCallback, MindHorizontalScrollViewListener {

    /**
     * Used both as the arrow button's square size and as the height of the whole menu.
     */
    public static int buttonSize = AppUiUtils.dpToPx(34);
    public static int itemIconSize = AppUiUtils.dpToPx(24);  // 图标大小
    public static int iconTextSpacing = AppUiUtils.dpToPx(4);  // 图标和文字之间的间距
    /**
     * Subtracted once for each side in getMaxWidth.
     */
    private static int screenPadding = AppUiUtils.dpToPx(10);
    /**
     * The same pixel size is used to measure titles in setMenuList and to draw them in
     * MenuItemLayout, so measured and drawn widths agree.
     */
    private int textSize = AppUiUtils.dpToPxCeil(12);
    private int textColor = ThemeColors.lightColor;
    /**
     * Counted twice in each item's width in setMenuList, but applied only as the icon's left
     * margin; icon-only items come out symmetric, and text-only items are centred.
     */
    private int itemPadding = AppUiUtils.dpToPxCeil(16);  // 每个菜单项的横向内边距
    private int dividerWidth = AppUiUtils.dpToPx(4);
    private List<MenuItem> menuList = new ArrayList<>();  // 当前显示的数据源
    private int buttonSpacing = ThemeColors.maskColor;
    private MindHorizontalScrollView scrollView;
    private LinearLayout menuContainer;

    private MindButton arrowButton;
    /**
     * Width in pixels of the divider line drawn at the right edge of each item except the last.
     */
    private int dividerSpacing = 1;

    /**
     * True while the scroll sits at its left end; it picks which end the next arrow tap scrolls
     * to.
     */
    private boolean atStart = true;
    /**
     * Set by setMenuList; stays 10 until that runs.
     */
    private int viewWidth = 10;

    /**
     * setMenuList assigns only None or Right, and showAt shows the arrow only for Right.
     */
    private MenuSide menuSide = MenuSide.None;

    /**
     * May be null, in which case taps are ignored; the boolean it returns is not read here.
     */
    public OnOptionMenuClickListener listener;


    public MenuView(@NonNull Context context) {
        super(context);
    }

    /**
     * The result equals the unwrapped single-line width truncated to an int, because a
     * StaticLayout reports the width it was built with. A new TextPaint is made on every call.
     */
    private int measureTextWidth(String text) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        int textWidth = (int) StaticLayout.getDesiredWidth(text, textPaint);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return staticLayout.getWidth();
    }

    /**
     * For example, a 1080 px screen at 3x density with 30 px padding on each side gives 1020.
     */
    private int getMaxWidth() {
        return (TimeUtils.getScreenWidth() - screenPadding * 2);
    }

    /**
     * setMenuList uses only None and Right, and showAt treats every value other than Right as no
     * arrow.
     */
    public enum MenuSide {
        None,
        Left,
        Right,
        Left_Right
    }

    // 单个菜单项的布局
    public class MenuItemLayout extends FrameLayout {
        private ImageView iconView;  // 图标
        private TextView textView;   // 文本
        private boolean showDivider = false;  // 是否显示分隔线
        private View dividerView;  // 分隔线视图

        protected final MenuItem item;

        /**
         * The item must be non-null because init reads it immediately. As an inner class, it reads
         * the outer menu's sizes, colours and listener.
         */
        public MenuItemLayout(@NonNull Context context, MenuItem item, boolean showDivider) {
            super(context);
            this.item = item;
            this.showDivider = showDivider;
            init();
        }

        /**
         * Adds up to three children in this order: the icon pinned left at itemPadding, the title,
         * and the divider on the right. The title sits right of the icon or is centred when there
         * is no icon. At 3x density, a title next to an icon starts at 48 + 72 + 12 = 132 px.
         */
        private void init() {
            // 设置背景
            setBackgroundColor(ThemeColors.clearColor);

            // 创建布局参数
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            // 如果有图标
            if (item.hasIcon()) {
                iconView = new ImageView(getContext());
                iconView.setImageResource(item.getIconRes());
                iconView.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor)));
                FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(itemIconSize, itemIconSize);
                iconParams.leftMargin = itemPadding;
                iconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                addView(iconView, iconParams);

                // 如果既有图标又有文字，文字需要向右偏移
                if (item.hasTitle()) {
                    // layoutParams is only attached if the item has a title, so these settings
                    // have no effect on icon-only items.
                    layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    layoutParams.leftMargin = iconParams.leftMargin + iconParams.width + iconTextSpacing;
                }
            }

            // 如果有文字
            if (item.hasTitle()) {
                textView = new TextView(getContext());
                textView.setTextColor(textColor);
                textView.getPaint().setTextSize(textSize);
                textView.setText(item.getTitle());
                if (!item.hasIcon()) {
                    layoutParams.gravity = Gravity.CENTER;
                }
                addView(textView, layoutParams);
            }

            // 如果有分隔线
            if (showDivider) {
                dividerView = new View(getContext());
                dividerView.setBackgroundColor(ThemeColors.dividerColor);
                // Height is 34dp - 14dp = 20dp, so vertical centring leaves a 7dp gap above and
                // below.
                FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(dividerSpacing, buttonSize - AppUiUtils.dpToPx(14));
                dividerParams.rightMargin = 0;
                dividerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;  // 右侧
                addView(dividerView, dividerParams);
            }

            bindClickListener();
        }

        /**
         * Called last in init; a subclass can override it to change what a tap does.
         */
        protected void bindClickListener() {
            // 设置点击事件
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOptionMenuClick(item);
                    }
                }
            });
        }
    }

    /**
     * Requires setMenuList to have run, because width and arrow visibility come from viewWidth and
     * menuSide. The view must also already have FrameLayout.LayoutParams, since they are cast and
     * edited below. rect is read as screen coordinates.
     */
    public void showAt(Rect rect) {

        // 菜单水平居中显示在矩形上方, 上方放不下时显示在下方

        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
        arrowParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        arrowButton = new MindButton(getContext());
        // Arrow taps come back to onSelected.
        arrowButton.callback = this;
        arrowButton.setImageResource(R.mipmap.menu_arrow_right_icon);
        arrowButton.setScaleType(ImageView.ScaleType.FIT_XY);
        arrowButton.setPadding(AppUiUtils.dpToPx(6));
        arrowButton.applyBackground(0, 0, ThemeColors.buttonColor, ThemeColors.clearColor);
        // A newly built scroll view starts at its left end, so the flag is reset to match.
        atStart = true;
        addView(arrowButton, arrowParams);

        scrollView = new MindHorizontalScrollView(getContext());
        menuContainer = new LinearLayout(getContext());

        // Scroll changes come back to onScrollChanged, which keeps the arrow icon in step.
        scrollView.scrollListener = this;

        FrameLayout.LayoutParams scrollParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // With the arrow shown, the scroll area stops buttonSize short of the right edge so the
        // two do not overlap.
        if (menuSide == MenuSide.Right) {
            scrollParam.rightMargin = buttonSize;
            arrowButton.setVisibility(View.VISIBLE);
        } else {
            scrollParam.rightMargin = 0;
            arrowButton.setVisibility(View.GONE);
        }

        addView(scrollView, scrollParam);
        // The row wraps its content, so it can be wider than the scroll view and therefore
        // scrollable.
        scrollView.addView(menuContainer, containerParam);

        menuContainer.setOrientation(LinearLayout.HORIZONTAL);

        // 设置背景
        setBackground(AppUiUtils.getCachedDrawable(R.drawable.mind_map_menu_bg));

        int count = this.menuList.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = menuList.get(i);
            boolean showDivider = (i < count - 1);  // 最后一项不显示分隔线
            MenuItemLayout itemLayout = new MenuItemLayout(getContext(), item, showDivider);
            // Each item uses the width that setMenuList stored on it.
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
            menuContainer.addView(itemLayout, itemParam);
        }

        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) getLayoutParams();

        frameParams.width = this.viewWidth;
        frameParams.height = buttonSize;

        // The menu goes 15dp above the rectangle, measured below the status bar. At 3x density,
        // rect.top 300 with a 72 px status bar gives 300 - 102 - 45 - 72 = 81.
        frameParams.topMargin = rect.top - buttonSize - AppUiUtils.dpToPx(15) - AppUiUtils.getStatusBarHeight();

        if (frameParams.topMargin < 0) {
            // Falls back to 4dp below the rectangle whenever the menu would start above the top.
            frameParams.topMargin = rect.bottom + AppUiUtils.dpToPx(4) - AppUiUtils.getStatusBarHeight();
        }

        int centerPoint = rect.left + (rect.right - rect.left)/2;

        frameParams.leftMargin = centerPoint - this.viewWidth / 2;

        // Keeps at least 2dp from the left edge.
        if (frameParams.leftMargin < AppUiUtils.dpToPx(2)) {
            frameParams.leftMargin = AppUiUtils.dpToPx(2);
        }

        // Checked after the left clamp, so it wins when both apply. With a 1080 px screen, 6 px
        // margin, width 300 and centre 1000, left becomes 850, which overflows (1150 > 1074), so
        // it is reset to 774.
        if (frameParams.leftMargin + this.viewWidth > AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(2)) {
            int value = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(2);
            frameParams.leftMargin = value - this.viewWidth;
        }

        setLayoutParams(frameParams);
    }

    /**
     * Does nothing for a null view, a view with no parent, or an empty list. Otherwise it uses the
     * view's global visible rectangle as the anchor.
     */
    public void showAtView(View view) {

        if (view == null) {
            return ;
        }

        if (view.getParent() == null) {
            return ;
        }

        if (this.menuList.size() == 0) {
            return ;
        }

        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        showAt(rect);
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    /**
     * Left empty; it exists only to satisfy the callback interface.
     */
    @Override
    public void changeStyle() {

    }

    public interface OnOptionMenuClickListener {
        boolean onOptionMenuClick(MenuItem item);
    }

    /**
     * offset is the largest possible scroll: content width minus viewport width, for example 1400
     * - 918 = 482. Only the two exact ends change the icon and flag; positions in between keep the
     * previous state. The parameters are not used.
     */
    @Override
    public void onScrollChanged(int l, int t, int topHeight, int bottomHeight) {
        int offset = this.scrollView.getChildAt(0).getMeasuredWidth() - this.scrollView.getMeasuredWidth();

        if (this.arrowButton.getVisibility() == VISIBLE) {
            if (this.scrollView.getScrollX() == 0) {
                arrowButton.setImageResource(R.mipmap.menu_arrow_right_icon);
                atStart = true;
            } else if (this.scrollView.getScrollX() == offset) {
                arrowButton.setImageResource(R.mipmap.menu_arrow_left_icon);
                atStart = false;
            }
        }
    }

    @Override
    public void onSelected(ElementTypeData selectedOption) {
        // Runs when the arrow is tapped, and its argument is ignored. atStart is not flipped here;
        // onScrollChanged updates it when the scroll reaches the other end.
        if (atStart) {
            this.scrollView.fullScroll(FOCUS_RIGHT);
        } else {
            this.scrollView.fullScroll(FOCUS_LEFT);
        }
    }

    /**
     * Keeps the caller's list itself and overwrites each item's width. Each width is itemPadding *
     * 2 plus the content. At 3x density with 48 px padding: an icon plus a 90 px title gives 96 +
     * 90 + 72 + 12 = 270, an icon only gives 168, and neither gives 96.
     */
    public void setMenuList(List<MenuItem> menuList) {
        this.menuList = menuList;

        // 计算布局的宽度, 类似 android 的系统布局一样, 应该处理每个按钮的大小
        int sumWidth = 0;
        for (MenuItem item : menuList) {
            int tempWidth = itemPadding * 2;
            if (item.hasIcon() && item.hasTitle()) {
                int textW = this.measureTextWidth(item.getTitle());
                tempWidth += (textW + itemIconSize + iconTextSpacing);
            } else if (item.hasIcon()) {
                tempWidth += MenuView.itemIconSize;
            } else if (item.hasTitle()) {
                tempWidth += this.measureTextWidth(item.getTitle());
            }
            item.setWidth(tempWidth);

            sumWidth += item.getWidth();
        }

        int maxWidth = this.getMaxWidth();

        // When the total overflows, the items keep their natural widths and scroll inside the
        // capped view behind a right-hand arrow.
        if (sumWidth > maxWidth) {
            menuSide = MenuSide.Right;
            this.viewWidth = maxWidth;
        } else {
            menuSide = MenuSide.None;
            this.viewWidth = sumWidth;
        }
    }
}
