/*
 * Draws a pill-shaped marker of a given size: a rounded rectangle with a 1dp stroke, holding a
 * 2dp-tall centred bar that is 8dp narrower than the view. Callers tag it with a node id and may
 * recolour it through updateColors.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class MindNodeUpView extends FrameLayout {

    /**
     * Stays -1 until setNodeId is called.
     */
    private int nodeId = -1;
    private Size size ;

    private View innerView;
    private int innerHeight = AppUiUtils.dpToPx(2);

    public MindNodeUpView(Context context, Size size) {
        super(context);
        this.size = size;
        this.setupViews();
    }

    private void setupViews() {

        // 圆角大小为高度的一半
        int radio = size.getHeight() / 2;
        // Using a radius of half the height gives fully rounded ends.
        Drawable drawable = AppUiUtils.createStrokedRoundRect(radio, AppUiUtils.dpToPx(1), ThemeColors.lineColor,  ThemeColors.lightColor);
        this.setBackground(drawable);

        drawable = AppUiUtils.createStrokedRoundRect(this.innerHeight/2, 0,ThemeColors.lineColor, ThemeColors.lineColor);
        this.innerView = new View(getContext());
        this.innerView.setBackground(drawable);

        // The bar is inset 4dp on each side and centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth() - AppUiUtils.dpToPx(8), this.innerHeight);
        params.gravity = Gravity.CENTER;
        this.addView(this.innerView, params);
    }

    /**
     * When both colours resolve to the same value, bg is replaced by the light or dark theme
     * colour opposite to inner's darkness, so the bar and the outline do not match. The bar is
     * filled with bg.
     */
    public void updateColors(int inner, int bg) {

        if (ThemeColors.resolveColor(inner) == ThemeColors.resolveColor(bg)) {
            if (ThemeColors.isDarkColor(inner)) {
                bg = ThemeColors.lightColor;
            } else {
                bg = ThemeColors.darkColor;
            }

        }

        this.setBackground(AppUiUtils.createStrokedRoundRect(size.getHeight() / 2, AppUiUtils.dpToPx(1), ThemeColors.resolveColor(bg), ThemeColors.resolveColor(inner)));
        this.innerView.setBackground(AppUiUtils.createStrokedRoundRect(this.innerHeight/2, 0, ThemeColors.lineColor, ThemeColors.resolveColor(bg)));
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
}
