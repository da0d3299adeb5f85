/*
 * A bare View subclass whose two constructors only pass their arguments on to View; it adds no
 * drawing, state or behaviour of its own.
 */
package mind.yushu.com.mindmap.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class MyView : View {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }


}
