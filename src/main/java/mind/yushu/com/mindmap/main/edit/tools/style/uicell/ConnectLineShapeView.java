/*
 * Shows a row of four connector-line styles as tappable tiles inside a rounded box centred in this
 * view. Each ConnectLineStyle gives a tile its element type and icon; tapping a tile first reports
 * that type to the delegate, then shows the check mark on that tile and hides it on the others.
 * Tiles start with only the curve style checked. Outside dark mode the whole view also serves as a
 * backdrop: a tap that no tile handles removes the view from its parent.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ConnectLineShapeViewDelegate;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

import app.mindmap.style.ConnectLineStyle;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ConnectLineShapeView extends FrameLayout {

    private ScrollView scrollView;

    private LinearLayout itemContainer;

    /**
     * Both starting values are overwritten in setupViews before use.
     */
    int contentWidth = 20;
    int contentHeight = 70;
    int itemWidth = AppUiUtils.dpToPx(65);
    int itemHeight = AppUiUtils.dpToPx(50);
    int itemSpacing = AppUiUtils.dpToPx(8);

    /**
     * The second argument comes back as s.order and is passed to each tile as its icon resource.
     */
    ConnectLineStyle[] connectLineItems = new ConnectLineStyle[]{
            new ConnectLineStyle(MindElementType.NODE_CONNECT_LINE_CURVE, R.mipmap.connect_line_curve),
            new ConnectLineStyle(MindElementType.NODE_CONNECT_LINE_ARROW, R.mipmap.connect_line_straight_arrow),
            new ConnectLineStyle(MindElementType.NODE_CONNECT_LINE_RIGHT_ANGLE, R.mipmap.connect_line_right_angle),
            new ConnectLineStyle(MindElementType.NODE_CONNECT_LINE_CIRCULAR, R.mipmap.connect_line_straight_circular)
    };

    List<ShapeItemView> itemViews = new ArrayList<>();

    public ConnectLineShapeViewDelegate delegate;

    private boolean darkTheme = false;

    /**
     * Used in raw pixels, not converted from dp; half of it pushes the box down.
     */
    public int topOffset = 85;

    public ConnectLineShapeView(@NonNull Context context, int topOffset) {
        this(context, topOffset, false);
    }

    public ConnectLineShapeView(@NonNull Context context, int topOffset, boolean darkTheme) {
        super(context);
        this.darkTheme = darkTheme;
        this.topOffset = topOffset;
        setupViews();
    }

    private void setupViews() {
        // Each tile has an 8dp left and top margin, plus one spare gap at the right: 4 * 65 + 8 *
        // 5 = 300dp wide and 50 + 8 * 2 = 66dp tall.
        contentWidth = itemWidth * connectLineItems.length + itemSpacing * (connectLineItems.length + 1);
        contentHeight = itemHeight + itemSpacing * 2;

        scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.contentWidth, this.contentHeight);
        params.gravity = Gravity.CENTER;
        // With CENTER gravity, the top margin moves the centred box down by topOffset / 2 pixels.
        params.topMargin = this.topOffset / 2;
        addView(this.scrollView, params);
        scrollView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, ThemeColors.lightText));

        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // ScrollView holds a single child, so every tile goes through this horizontal container.
        scrollView.addView(itemContainer, params);

        itemContainer.setClipChildren(false);

        for (ConnectLineStyle s : connectLineItems) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // Sets both the left and top margin to the spacing.
            p.leftMargin = p.topMargin = itemSpacing;
            // The tile gets the same pixel size as its layout params, which it uses to size its
            // icon.
            ShapeItemView v = new ShapeItemView(getContext(), s.elementType, s.order, new Size(p.width, p.height));
            itemContainer.addView(v, p);

            itemViews.add(v);
            // The listener captures this iteration's style, so each tile reports its own type.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (delegate != null) {
                        delegate.selectedConnectLineType(s.elementType);
                    }

                    //更新状态
                    for (ShapeItemView c : itemViews) {
                        // Matching is by element type; the four styles have distinct types, so
                        // exactly one tile ends up checked.
                        c.setSelected(c.type == s.elementType);
                    }
                }
            });
        }

        // In dark mode no dismiss listener is set, so the view stays until its owner removes it.
        if (this.darkTheme) {
            this.setBackgroundColor(ThemeColors.panelBackground);
        } else {
            this.setBackgroundColor(ThemeColors.cardBackground);
            // 普通模式，点击空白地方，移除界面
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(ConnectLineShapeView.this);
                    }
                }
            });
        }

    }


    /**
     * One tile: an icon filling the tile and a small check mark at the bottom, shown only while
     * selected.
     */
    class ShapeItemView extends FrameLayout {
        private MindElementType type;
        private ImageView iconView;
        private ImageView checkView;

        private int iconRes = -1;

        private final Size itemSize;

        public ShapeItemView(@NonNull Context context, MindElementType type, int iconRes, Size size) {
            super(context);
            this.type = type;
            this.iconRes = iconRes;
            itemSize = size;
            setupViews();
        }

        private void setupViews() {

            // Rounded tile with a 1dp stroke in cardBackground and a selectedBorder fill.
            this.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(1), ThemeColors.cardBackground, ThemeColors.selectedBorder));

            // The icon is 3dp smaller than the tile in each direction and centred.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.itemSize.getWidth() - AppUiUtils.dpToPx(3), this.itemSize.getHeight() - AppUiUtils.dpToPx(3));
            params.gravity = Gravity.CENTER;
            iconView = new ImageView(getContext());
            iconView.setImageResource(this.iconRes);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.addView(iconView, params);

            params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            params.bottomMargin = AppUiUtils.dpToPx(4);
            checkView = new ImageView(getContext());
            checkView.setImageResource(R.mipmap.choose_icon);
            this.addView(checkView, params);

            // Runs after checkView exists, because the override below uses it; only the curve tile
            // starts checked.
            this.setSelected(type == MindElementType.NODE_CONNECT_LINE_CURVE);
            this.setElevation(AppUiUtils.dpToPx(1));
        }

        @Override
        public void setSelected(boolean isSelected) {
            // Does not call super, so only the check mark changes and the View's own selected
            // state stays as it was.
            checkView.setVisibility(isSelected ? VISIBLE : GONE);
        }
    }
}
