/*
 * Shows an element's explain text as a single ellipsized line inside a rounded, outlined box.
 * updateLabel strips line breaks, measures the text and sizes the label to fit within the
 * element's width less padding on both sides.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class ExplainLabelView extends FrameLayout {
    private MindElementData data;
    private TextView label;

    public ExplainLabelView(Context context, MindElementData data) {
        super(context);
        this.data = data;
        initLabel();
    }

    private void initLabel() {
        label = new TextView(getContext());
        // The same font size is passed to caluleText in updateLabel, so the measured width matches
        // the drawn text.
        label.getPaint().setTextSize(AppUiUtils.dpToPx(Config.NodeExplainFontSize));
        label.setSingleLine(true);
        label.setMaxLines(1);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setTextColor(ThemeColors.explainTextColor);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        addView(label, params);
        updateLabel();
    }

    public void updateLabel() {
        String str = StringUtils.removeLineBreaks(data.explain);
        Size size = MindElementCalculation.caluleText(str, Config.NodeExplainFontSize, false);
        int height = (int) ((double) size.getHeight());
        int width = (int) ((double) size.getWidth());
        // Caps the width. With data.width 200, padding 10 and a measured width of 250, the label
        // gets 180 and its end is ellipsized.
        if (((double) width) > ((double) data.width) - (((double) Config.NodeExplainPadding ) * 2)) {
            width = (int) (((double) data.width) - (((double) (Config.NodeExplainPadding )) * 2));
        }

        label.setText(str);
        // The label was added with MATCH_PARENT; only its width is replaced here.
        LayoutParams p = (LayoutParams) label.getLayoutParams();
        p.width = width;
        label.setLayoutParams(p);

        // Corner radius is 4 dp, with a stroke of 1 in the shadow color at half alpha over the
        // explain background color.
        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx((float) 4),1,
                ThemeColors.withAlpha(ThemeColors.shadowColor, 0.5),ThemeColors.explainBackgroundColor));
    }

    /**
     * Only stores the data; updateLabel must be called afterwards to show the new text.
     */
    public void setData(MindElementData data) {
        this.data = data;
    }
}
