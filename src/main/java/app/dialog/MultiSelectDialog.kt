/*
 * Builds a dialog that shows one button per KeyRunnable, labelled with its key, and wires each one
 * through setTagClick with that item's runnable and RunnableRunner. The cancel button is
 * registered with this fragment, so its click reaches onClick. onClick stores resultValue in
 * extras under tagKey, dismisses, then hands the clicked view and extras to callBackListener.
 * keyRunnables must be filled before createContentView runs, because buttons are only created
 * there.
 */
package app.dialog

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.util.setTagClick
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment

class MultiSelectDialog : BaseDialogFragment() {
    lateinit var contentLayout: LinearLayout
    var keyRunnables = ArrayList<KeyRunnable>()
    private var resultValue = ""

    /**
     * Ignores the view it is given and just runs the runnable, so each item button runs its own
     * KeyRunnable.run.
     */
    object RunnableRunner : Function2<View, Runnable, Unit> {
        override fun invoke(view: View, runnable: Runnable) {
            runnable.run()
        }
    }

    companion object DialogCompanion

    override fun createContentView(): View {
        val view = layoutInflater.inflate(R.layout.dialog_mult_select_layout, null)
        bindClickListeners(this, view.findViewById(R.id.btn_cancel))
        contentLayout = view.findViewById(R.id.ll_content)
        if (keyRunnables.isNotEmpty()) {
            for (keyRunnable in keyRunnables) {
                // Each entry gets its own inflated row, added in list order, so the first
                // KeyRunnable appears at the top.
                val itemView = layoutInflater.inflate(R.layout.item_dialog_mult_select, null)
                contentLayout.addView(itemView)
                itemView.findViewById<Button>(R.id.btn_submit).apply {
                    text = keyRunnable.key
                    setTagClick(keyRunnable.run, RunnableRunner)
                }
            }
        }

        return view
    }

    override fun onClick(v: View) {
        extras.putString(IntentKeys.tagKey, resultValue)
        dismissIfAllowed()
        // The listener is called after dismissing and gets the fragment's shared extras bundle.
        callBackListener?.dialogFragmentDataListen(v, extras)
    }

    data class KeyRunnable(val key: String, val run: Runnable) {
        override fun toString(): String = "KeyRunable(key=$key, run=$run)"
    }
}
