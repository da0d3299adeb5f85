/*
 * Contract for objects that expose the Spannable they are attached to.
 */
package mind.yushu.com.utils.textview.spannable;

import android.text.Spannable;

public interface ITextSpannable {

    Spannable getSpannable();
}
