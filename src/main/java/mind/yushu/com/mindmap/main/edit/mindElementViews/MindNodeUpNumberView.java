/*
 * A badge showing one number. initView sets a background built from theme colours with half the
 * given height as first argument and centres a 15 dp label. updateColors rebuilds that background
 * from a background and text colour and recolours the label, and setNumber writes the number as
 * text.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MindNodeUpNumberView extends FrameLayout {
    private TextView numberLabel;
    private Size size;

    public MindNodeUpNumberView(Context context, Size size) {
        super(context);
        // size is kept because updateColors reuses its height for each rebuilt background.
        this.size = size;
        initView();
    }

    private void initView(){
        Drawable bg = AppUiUtils.createStrokedRoundRect(size.getHeight()/2, AppUiUtils.dpToPx(1.0F),
                ThemeColors.numberBackgroundColor, ThemeColors.darkColor);
        setBackground(bg);

        numberLabel = new TextView(getContext());
        // Text size is set on the paint in pixels, not through TextView's own size setter.
        numberLabel.getPaint().setTextSize((float) AppUiUtils.dpToPx(15.0F));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(numberLabel, params);
    }

    public void updateColors (int bgColor, int color){
        // When text and background resolve to the same colour, the text switches to lightColor on a
        // dark background and to darkColor otherwise.
        if (ThemeColors.resolveColor(bgColor) == ThemeColors.resolveColor(color)) {
            // e.g. both black: if isDarkColor reports the background dark, the text becomes
            // lightColor.
            color = ThemeColors.isDarkColor(bgColor)? ThemeColors.lightColor: ThemeColors.darkColor;
        }

        Drawable bg = AppUiUtils.createStrokedRoundRect(size.getHeight()/2, AppUiUtils.dpToPx(1.0F),
                ThemeColors.resolveColor(color), ThemeColors.resolveColor(bgColor));
        setBackground(bg);
        numberLabel.setTextColor(ThemeColors.resolveColor(color));
    }


    public void setNumber(int number){
        // Concatenation with an empty string writes the number in decimal, e.g. -3 shows as "-3".
        this.numberLabel.setText(""+number);
    }

}
