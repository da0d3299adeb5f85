/*
 * Shows a dialog whose root is made transparent, so only its content appears: the preset
 * contentView if one exists, else a blank View. Clicks are ignored.
 */
package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

class BlankDialog : BaseDialogFragment() {

    companion object {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fully transparent, so only the content view shows.
        rootLayout?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun createContentView(): View? = contentView ?: View(context)

    override fun onClick(v: View) {
    }

}
