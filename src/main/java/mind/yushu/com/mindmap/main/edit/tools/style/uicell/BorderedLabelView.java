/*
 * A frame that centres one single-line text label, cut with an ellipsis at the end, over a
 * rounded-rectangle background with a fill and a stroke. Each of the three style setters stores
 * its own value and then rebuilds the whole background from all three stored values, so they can
 * be called in any order and the last call wins. Until one of them is called, this class sets no
 * background.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

// 带描边和text的label
class BorderedLabelView extends FrameLayout {

    private TextView label;
    /**
     * Colors are kept as unresolved theme values and go through ThemeColors.resolveColor only when
     * the background is rebuilt.
     */
    private int fillColor           = ThemeColors.labelFillColor;
    private int strokeColor         = ThemeColors.transparentColor;
    /**
     * Zero width, so the default background has no visible stroke.
     */
    private int strokeWidth         = AppUiUtils.dpToPx(0);

    public BorderedLabelView(@NonNull Context context) {
        super(context);
        buildLabel();
    }

    private void buildLabel() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // 2dp margins on each side keep the text inset from the left and right edges.
        params.leftMargin = params.rightMargin = AppUiUtils.dpToPx(2);
        label = new TextView(getContext());
        // The size is set on the Paint directly, so the value is in pixels.
        label.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        addView(label, params);
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setFillColor(int normalFillColor) {
        fillColor = normalFillColor;
        // The corner radius is fixed at 2dp, while strokeWidth is passed as stored, with no dp
        // conversion.
        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), strokeWidth, ThemeColors.resolveColor(strokeColor), ThemeColors.resolveColor(fillColor)));
    }

    public void setStrokeColor(int normalStrokeColor) {
        strokeColor = normalStrokeColor;
        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), strokeWidth, ThemeColors.resolveColor(strokeColor), ThemeColors.resolveColor(fillColor)));
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), strokeWidth, ThemeColors.resolveColor(strokeColor), ThemeColors.resolveColor(fillColor)));
    }

    public void setTextColor(int color) {
        // The text color is resolved when this is called, not when the text is drawn.
        label.setTextColor(ThemeColors.resolveColor(color));
    }
}
