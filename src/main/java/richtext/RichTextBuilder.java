package richtext;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import mind.yushu.com.utils.textview.spannable.ITextSpannable;
import textstyle.TextStyle;

/**
 * Builds one text out of styled pieces and tappable spans, in the order they are appended.
 */
public class RichTextBuilder {

    private final SpannableStringBuilder text = new SpannableStringBuilder();

    /**
     * One piece of text with the given styles over all of it.
     */
    public static Spannable styled(String piece, TextStyle... styles) {
        SpannableString spannable = new SpannableString(piece);
        for (TextStyle style : styles) {
            style.apply(spannable, 0, spannable.length());
        }
        return spannable;
    }

    public RichTextBuilder appendStyled(String piece, TextStyle... styles) {
        text.append(styled(piece, styles));
        return this;
    }

    /**
     * Appends the span's text together with the span itself (ActionSpan covers its whole text).
     */
    public RichTextBuilder appendAction(ITextSpannable span) {
        text.append(span.getSpannable());
        return this;
    }

    /**
     * Shows the text in the view; the view then passes taps on to the tappable spans.
     */
    public void into(TextView view) {
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
