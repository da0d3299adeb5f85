/*
 * ClickableSpan that covers a whole Spannable from construction and passes its stored name to a
 * listener on click. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start joins the span and
 * text appended at the end does not.
 */
package mind.yushu.com.utils.textview.spannable;

import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ActionSpan extends ClickableSpan implements ITextSpannable {

    private String text;
    private ClickListen clickListener;
    private Spannable spannable;

    public ActionSpan(String name, Spannable builder, ClickListen clickListen) {
        text = name;
        clickListener = clickListen;
        spannable = builder;
        spannable.setSpan(this, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    @Override
    public Spannable getSpannable() {
        return spannable;
    }

    public void onClick(View widget) {
        // A null listener makes clicks a no-op.
        if (clickListener != null)
            clickListener.onClick(widget, text);
    }

    /**
     * Left empty, so the text keeps its own style instead of ClickableSpan's default underline and
     * link color.
     */
    public void updateDrawState(TextPaint ds) {

    }

    public interface ClickListen {

        void onClick(View view, String tag);
    }
}
