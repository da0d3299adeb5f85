/*
 * Shows a dialog that lists LaTeX templates from LatexViewHelper, each drawn by a LatexView row in
 * a vertical RecyclerView. Tapping a row puts the entry's latex string into the shared extras
 * bundle under IntentKeys.dataKey, passes it to callBackListener and closes the dialog.
 * Long-pressing a row opens a Delete menu that removes the entry through LatexViewHelper. After a
 * removal the list is refilled from LatexViewHelper.getAllItems(), so the helper holds the real
 * list. createContentView must run before onViewCreated, because it builds the adapter that
 * onViewCreated fills.
 */
package app.latex

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.MorePanelConfig
import app.ui.PopupShowMode
import app.ui.showMorePanelTexts
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.util.ResourceUtil
import app.util.setTagClickPair
import app.util.setTagLongClick
import app.util.setTagLongClickPair
import app.util.setTagLongClick as setTagLongClickView
import app.util.simulateTouch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.latex.LatexActivity
import mind.yushu.com.mindmap.main.edit.latex.LatexView
import mind.yushu.com.mindmap.main.uidefer.HomeMorePanelViewCallback

class LatexTemplateDialog : BaseDialogFragment() {

    /**
     * Assigned in createContentView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: TemplateAdapter
    override fun onClick(v: View) {

    }

    override fun createContentView(): View {
        val contentView = View.inflate(context, R.layout.dialog_latex_template, null)

        // The adapter's init block attaches the layout manager and sets itself as the adapter of
        // this RecyclerView.
        adapter = TemplateAdapter(contentView.findViewById(R.id.recycler_view) as RecyclerView)
        // RecycleView添加分割线
        contentView.findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(RecycleViewDivider(
            context, LinearLayoutManager.VERTICAL, 2, resources.getColor(R.color.line_color)))
        // Closing this way dismisses the dialog without calling callBackListener.
        contentView.findViewById<View>(R.id.view_close).setOnClickListener { dismiss() }
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the shared static text colour before any data is added, so every row bound in
        // convert uses the current theme's colour.
        if (AppUiUtils.isDarkColorMode()) LatexActivity.textColor = ThemeColors.resolveColor(ThemeColors.DARK_MODE_TEXT)
        else LatexActivity.textColor = ThemeColors.resolveColor(ThemeColors.LIGHT_MODE_TEXT)
        // Clearing first stops a recreated view from showing each template twice.
        adapter.data.clear()
        adapter.addData(LatexViewHelper.getAllItems())
        view.findViewById<RecyclerView>(R.id.recycler_view)
            .startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_bottom_in_300))
    }

    inner class TemplateAdapter(recyclerView: RecyclerView) : BaseQuickAdapter<LatexEntry, BaseViewHolder>(
        R.layout.item_latex_template, ArrayList()), DraggableModule {


        /**
         * Called through post in convert, so the formula is set after the current binding has
         * finished.
         */
        private fun renderLatex(contentView: View, item: LatexEntry) {
            contentView.findViewById<LatexView>(R.id.latext_view).setLaTeX(item.latex)
            contentView.findViewById<LatexView>(R.id.latext_view).clearError()
        }

        override fun convert(baseViewHolder: BaseViewHolder, item: LatexEntry) {

            // Shows a popup with one padded Delete entry, centred horizontally on itemView. The
            // position is the one captured when the row was bound.
            val resultAndDeleteListen: (View, Int) -> Unit = { itemView, adapterPosition ->
                MorePanelConfig.showMorePanelTexts(activity!!, itemView,
                    PopupShowMode.SHOW_AS_HORIZONTAL_CENTER_IN_VIEW,
                    object : HomeMorePanelViewCallback {
                        override fun onMenuClick(text: String?) {
                            try {
                                // An index outside the current list throws, and the empty catch
                                // below then ends the handler with nothing changed.
                                val entry = adapter.data[adapterPosition]
                                if (!entry.isDefault) {
                                    LatexViewHelper.removeLatexAt(adapterPosition)
                                    adapter.data.clear()
                                    adapter.data
                                        .addAll(LatexViewHelper.getAllItems())
                                    adapter.notifyDataSetChanged()

                                    // 保存数据到服务器
                                    val data = Gson().toJson(LatexViewHelper.getLatexHistory())
                                    ApiUrls.saveLatexData(data).showErrorToast(true)
                                        .whitViewShowProgress(contentView as ViewGroup)
                                        .build(object : KHttp.Listen<String>() {
                                            override fun onResponse(response: String) {
                                            }

                                            override fun onError(code: Int, message: String?) {
                                            }

                                        })
                                } else {
                                    // Default entries are removed by their latex text rather than
                                    // by position, and no save request is sent for them.
                                    LatexViewHelper.removeDefaultLatex(entry.latex)
                                    adapter.data.clear()
                                    adapter.data
                                        .addAll(LatexViewHelper.getAllItems())
                                    adapter.notifyDataSetChanged()
                                }
                            } catch (e: Exception) {
                            }
                        }
                    },
                    "                " + ResourceUtil.getStringRes(R.string.Global_Delete) + "                ")
            }

            // The extras bundle is reused, so it is cleared to drop keys left from earlier results
            // before the chosen latex is added.
            val dialogCallBackListen: (View, String) -> Unit = { itemView, text ->
                extras.clear()
                extras.putString(IntentKeys.dataKey, text)
                callBackListener?.dialogFragmentDataListen(itemView, extras)
                dismiss()
            }
            baseViewHolder.itemView.run {
                findViewById<LatexView>(R.id.latext_view).clearError()
                findViewById<LatexView>(R.id.latext_view).setTextColor(LatexActivity.textColor)
                // Queues rendering on the view's message queue. Colour and error state are set
                // right away.
                findViewById<LatexView>(R.id.latext_view).post { renderLatex(this, item) }

                this.findViewById<ConstraintLayout>(R.id.view_item)
                    .setTagLongClick(baseViewHolder.adapterPosition, resultAndDeleteListen)

                // A long press on the formula is forwarded to view_item's long click, which runs
                // resultAndDeleteListen through setTagLongClick.
                findViewById<LatexView>(R.id.latext_view).setTagLongClickView(
                    findViewById<ConstraintLayout>(R.id.view_item)) { v, parent ->
                    parent.performLongClick()
                }

                // Left-half tap: simulates a touch on view_item, then returns the entry's latex
                // with view_left as the source view.
                findViewById<View>(R.id.view_left).setTagClickPair(
                    item, findViewById<ConstraintLayout>(R.id.view_item)) { v, latexEntry, res ->
                    res.simulateTouch()
                    dialogCallBackListen(v, latexEntry.latex)
                }
                // Right-half tap returns the latex first and then simulates the touch. view_left
                // is still passed as the source view.
                findViewById<View>(R.id.view_right).setTagClickPair(
                    item, findViewById<ConstraintLayout>(R.id.view_item)) { v, latexEntry, res ->
                    dialogCallBackListen(findViewById<View>(R.id.view_left), latexEntry.latex)
                    res.simulateTouch()
                }
                // A long press on the left half anchors the Delete popup on view_right, using the
                // position captured at bind time.
                findViewById<View>(R.id.view_left).setTagLongClickPair(
                    baseViewHolder.adapterPosition,
                    findViewById<ConstraintLayout>(R.id.view_item)) { v, position, res ->
                    resultAndDeleteListen(findViewById<View>(R.id.view_right), position)
                    res.simulateTouch()
                }
                // A long press on the right half anchors the popup on view_left instead.
                findViewById<View>(R.id.view_right).setTagLongClickPair(
                    baseViewHolder.adapterPosition,
                    findViewById<ConstraintLayout>(R.id.view_item)) { v, position, res ->
                    resultAndDeleteListen(findViewById<View>(R.id.view_left), position)
                    res.simulateTouch()
                }
            }
        }

        /**
         * Runs at construction, so the RecyclerView has a vertical LinearLayoutManager and this
         * adapter before onViewCreated adds data.
         */
        init {

            val linearLayoutManager = LinearLayoutManager(recyclerView.context)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.adapter = this
        }
    }
}
