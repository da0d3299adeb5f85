package textstyle;

import android.text.Spannable;

/**
 * A style that RichTextBuilder lays over one piece of text.
 */
public interface TextStyle {

    void apply(Spannable text, int start, int end);
}
