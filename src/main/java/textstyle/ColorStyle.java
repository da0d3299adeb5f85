package textstyle;

import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a piece of text; the colour is given as "#RRGGBB" or "#AARRGGBB".
 */
public class ColorStyle implements TextStyle {

    private final int color;

    public ColorStyle(String color) {
        this.color = Color.parseColor(color);
    }

    @Override
    public void apply(Spannable text, int start, int end) {
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
