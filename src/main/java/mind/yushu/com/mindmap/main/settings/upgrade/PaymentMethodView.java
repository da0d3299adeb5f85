/*
 * A FrameLayout subclass with a single protected constructor that passes the context up. It adds
 * no behavior of its own.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.content.Context;
import android.widget.FrameLayout;

public class PaymentMethodView extends FrameLayout {
    protected PaymentMethodView(Context context) {
        super(context);
    }
}
