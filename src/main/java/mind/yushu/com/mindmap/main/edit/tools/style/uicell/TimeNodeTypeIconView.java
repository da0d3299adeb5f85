/*
 * A tile for one time-node layout type: an inset rounded background frame with an icon centred on
 * top, sized to half the tile height. The background depends on two things: whether the tile is
 * selected, and whether the given map background color counts as dark. setDarkColor also tints the
 * icon light on dark colors and dark otherwise. setSelected reads the color from the static
 * EditMindmapActivity.mindBackgroundColor, not from the last setDarkColor call.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class TimeNodeTypeIconView extends FrameLayout {

    private final int iconRes;
    private final Rect bounds;
    /**
     * Public so the containing grid can compare it when choosing the selected tile.
     */
    public TimeNodeLayoutType layoutType = TimeNodeLayoutType.NORMAL;
    private boolean selected = false;

    private ImageView icon;
    private FrameLayout background;

    public TimeNodeTypeIconView(@NonNull Context context, TimeNodeLayoutType lt, int ir, Rect rect) {
        super(context);
        layoutType = lt;
        bounds = rect;
        iconRes = ir;
        buildLayout();
    }

    private void buildLayout() {
        setClipChildren(false);
        background = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        int m = AppUiUtils.dpToPx(3);
        // A 3dp inset on all sides keeps the background frame smaller than the tile.
        params.setMargins(m, m, m, m);
        addView(background, params);

        // The selected flag already starts false, so this call returns early and sets no
        // background; the background first appears on setDarkColor or setSelected(true).
        setSelected(false);

        icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        // For example, a tile 90px tall gets a 45×45px icon.
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(bounds.height() / 2, bounds.height() / 2);
        params2.gravity = Gravity.CENTER;
        addView(icon, params2);
    }

    /**
     * Dark and selected gives a 1dp light stroke on the highlight fill. Light and selected gives a
     * 1dp dark stroke on the item fill. Unselected gives the item fill with no stroke on either
     * kind of background.
     */
    private void applySelectedBackground(int color) {
        if (ThemeColors.isDarkColor(color)) {
            if (selected) {
                background.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(1), ThemeColors.lightColor, ThemeColors.highlightColor));
            } else {
                background.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, ThemeColors.itemFillColor));
            }
        } else {
            if (selected) {
                background.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), AppUiUtils.dpToPx(1), ThemeColors.darkColor, ThemeColors.itemFillColor));
            } else {
                background.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, ThemeColors.itemFillColor));
            }
        }
    }

    /**
     * This uses icon, so it must run after buildLayout has created it.
     */
    public void setDarkColor(int color) {
        if (ThemeColors.isDarkColor(color)) {
            icon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor)));
        } else {
            icon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.darkColor)));
        }
        applySelectedBackground(color);
    }

    @Override
    public void setSelected(boolean b) {
        // Skips rebuilding the background when the state does not change.
        if (selected == b) {
            return;
        }
        selected = b;
        applySelectedBackground(EditMindmapActivity.mindBackgroundColor);
    }
}
