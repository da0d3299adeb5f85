/*
 * Bottom modify dialog that inflates its layout and, on a click, reports the clicked view to
 * callBackListener.
 */
package archive.ui

import android.view.View

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

import app.ui.IntentKeys

class BottomSelectModifyDialog : BaseDialogFragment() {

    private var value = ""

    override fun createContentView(): View =
        layoutInflater.inflate(R.layout.dialog_arichives_bottom_select_moify, null)


    override fun onClick(v: View?) {
        // The tag is written before dismissing, so the listener gets extras that already hold it;
        // v!! throws if the click arrives with a null view.
        extras.putString(IntentKeys.tagKey, value)
        dismissIfAllowed()
        callBackListener?.dialogFragmentDataListen(v!!, extras)
    }
}
