/*
 * A FrameLayout that stacks inflated layouts over one another. Each addLayout call inflates one
 * resource without a parent, adds it so it fills the frame, and returns this so calls can be
 * chained.
 */
package mind.yushu.com.mindmap.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

class RowLayoutView : FrameLayout, View.OnClickListener {
    var inflater: LayoutInflater

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflater = LayoutInflater.from(context)

    }

    fun addLayout(@LayoutRes view: Int):RowLayoutView{
        inflater=LayoutInflater.from(context)
        // Each new child is drawn on top of the ones added before it.
        addView(inflater.inflate(view,null),LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT))
        return this
    }

    override fun onClick(v: View?) {

    }

}
