/*
 * A small tag showing text fixed at construction, with a checked and an unchecked look. When
 * checked, an 8dp check icon shows at the left, the label moves to the right edge and the selected
 * fill is used. When unchecked, the icon is removed from layout, the label is centred and the
 * normal fill is used. The tag starts unchecked.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import mind.yushu.com.R;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

class SelectableTagView extends FrameLayout {

    /**
     * Read only when the label is built, so later changes to this field do not reach the label.
     */
    String text = "";
    TextView label;
    ImageView checkIcon;

    public SelectableTagView(Context context, String t) {
        super(context);
        text = t;
        buildViews();
    }

    private void buildViews() {
        // The check icon is an 8dp square, centred vertically and 6dp from the left edge.
        FrameLayout.LayoutParams iconHandler = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8));
        iconHandler.gravity = Gravity.CENTER_VERTICAL;
        iconHandler.leftMargin = AppUiUtils.dpToPx(6);
        checkIcon = new ImageView(getContext());
        checkIcon.setImageResource(R.mipmap.selected_icon);
        checkIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(checkIcon, iconHandler);

        FrameLayout.LayoutParams labelHandler = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelHandler.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        labelHandler.rightMargin = AppUiUtils.dpToPx(4);
        label = new TextView(getContext());
        // The size is set on the Paint, so the value is in pixels.
        label.getPaint().setTextSize(AppUiUtils.dpToPx(10));
        label.setTextColor(ThemeColors.lightColor);
        label.setText(text);
        addView(label, labelHandler);

        // Sets the starting background and label placement through the same path used for later
        // toggles.
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        if (checked) {
            checkIcon.setVisibility(View.VISIBLE);
            // The label's existing params are changed in place and set again, so the new placement
            // is laid out.
            FrameLayout.LayoutParams h = (FrameLayout.LayoutParams) label.getLayoutParams();
            h.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            // This replaces the 4dp right margin set at build time with 6dp.
            h.rightMargin = AppUiUtils.dpToPx(6);
            label.setLayoutParams(h);
            // A stroke width of 0 means only the selected fill is drawn.
            setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 0, 0, ThemeColors.tagSelectedColor));

        } else {
            // GONE, not INVISIBLE, so the hidden icon takes no space.
            checkIcon.setVisibility(View.GONE);

            FrameLayout.LayoutParams h = (FrameLayout.LayoutParams) label.getLayoutParams();
            h.gravity = Gravity.CENTER;
            // Both margins are cleared so the centred label is not offset.
            h.rightMargin = 0;
            h.leftMargin = 0;
            label.setLayoutParams(h);
            setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 0, 0, ThemeColors.tagNormalColor));
        }
    }
}
