/*
 * Sets a normal-weight, non-italic style span over a range, undoing bold or italic beneath it.
 */
package textstyle;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StyleSpan;

/**
 * Plain (neither bold nor italic) text.
 */
public class PlainStyle implements TextStyle {

    @Override
    public void apply(Spannable text, int start, int end) {
        text.setSpan(new StyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
