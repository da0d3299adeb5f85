/*
 * Lets the user build a list of share-group tags and return it to the caller. Stored tags fill a
 * TabManagementLayout, and tapping a tab appends it to selectedTags, which a horizontal
 * RecyclerView shows. New tags come from an input dialog and are sent to the server with KHttp; on
 * success they are prepended to existingTags and saved. horizontalAdapter and maxTagSize are set
 * in onViewReady, so createTag and the tab callback rely on it having run first. The Complete
 * title action returns selectedTags as JSON.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dialog.EditInputDialog
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import app.util.ActivityLauncher
import app.util.setTagClickWithThree

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson

import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.core.storage.StorageManager
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.widget.TabManagementLayout

@ActivityConfig(layoutId = R.layout.activity_share_group_tab_managemen, showTtitleBar = true, viewScroll = true, titleName = R.string.share_group_tag_management, immersive = true)
class ShareGroupTagMangerActivity : KtBaseActivity() {
	/**
	 * 已存在的tag
	 */
	val existingTags = ArrayList<String>()

	/**
	 * This list is the adapter's own backing list, so adding to or removing from it changes the
	 * RecyclerView once notifyDataSetChanged runs.
	 */
	val selectedTags = ArrayList<String>()
	/**
	 * Starts at 3 and is overwritten in onViewReady from the intent extra stored under
	 * maxTagSizeKey.
	 */
	var maxTagSize = 3
		private set

	private lateinit var horizontalAdapter: HorizontalTagAdapter

	companion object {
		private val maxTagSizeKey = "MAX_TAG_SIZE"

		fun getMaxTagSizeKey(): String = maxTagSizeKey
	}

	/**
	 * A name already in existingTags (exact string match) only shows a toast, with no request. On
	 * a successful PUT the dialog is dismissed, the tag goes to index 0, it is added to the tab
	 * layout and the whole list is saved.
	 */
	private fun createTag(dialog: EditInputDialog, name: String) {
		if (existingTags.contains(name)) {
			ToastUtils.showToast(AppUiUtils.getString(R.string.share_group_tag_exist))
			return
		}
		val listener = object : KHttp.Listen<String>() {
			override fun onResponse(result: String) {
				dialog.dismiss()
				existingTags.add(0, name)
				horizontalAdapter.notifyDataSetChanged()
				findViewById<TabManagementLayout>(R.id.tabs_view).addTab(name)
				StorageManager.get().savaShareGroupTags(existingTags)
			}
		}
		KHttp.api(this, ApiUrls.shareGroupTag())
				.put("name" to name)
				.showErrorToast(true)
				.build<String>(listener)
	}

	private fun showAddTagDialog() {
		val dialog = EditInputDialog()
		// The dialog is dismissed explicitly only after a successful create, so a duplicate name
		// or a failed request leaves it showing.
		dialog.setDismissAllowed(false)
		dialog.arguments = Bundle().apply {
			putString(EditInputDialog.getTitleKey(), AppUiUtils.getString(R.string.share_group_add_tag))
			putString(EditInputDialog.getHintKey(), AppUiUtils.getString(R.string.sharegroup_input_tag_name))
		}
		dialog.show(supportFragmentManager, "createTagAddDialog")
		// A missing bundle or data entry reaches createTag as an empty string.
		dialog.setCallBackListener { _, bundle ->
			createTag(dialog, bundle?.getString(EditInputDialog.getDataKey()) ?: "")
		}
	}

	override fun onViewReady() {
		existingTags.addAll(StorageManager.get().shareGroupTags)
		findViewById<TabManagementLayout>(R.id.tabs_view).setTabs(existingTags)
		// Falls back to 3 when the caller passed no limit.
		maxTagSize = intent.getIntExtra(maxTagSizeKey, 3)

		val view = findViewById<RecyclerView>(R.id.recycle_view)
		horizontalAdapter = HorizontalTagAdapter(view, selectedTags)
		horizontalAdapter.addHeaderView(layoutInflater.inflate(R.layout.layout_tag_image_head, null))
		// Sizes the header to 55 by 26 dp; the layoutParams are reassigned on the next lines so
		// the header view takes up the changed size.
		horizontalAdapter.headerLayout?.layoutParams?.height = AppUiUtils.dpToPxCeil(26f)
		horizontalAdapter.headerLayout?.layoutParams?.width = AppUiUtils.dpToPxCeil(55f)
		horizontalAdapter.headerLayout?.layoutParams = horizontalAdapter.headerLayout?.layoutParams
		bindClickListeners(this, findViewById<LinearLayout>(R.id.ll_tag_add))
		setTitleBarActionButton(AppUiUtils.getString(R.string.Global_Complete), this)
		applyStatusBarStyle(this)
		findViewById<TabManagementLayout>(R.id.tabs_view).listen = CallBackListen { _, bundle ->
			val tagName = bundle?.getString(TabManagementLayout.getDataKey()) ?: ""
			// Empty names are ignored, and duplicates and a full list each show a toast. For
			// example, with maxTagSize 3 and three tags already selected, a fourth tap is refused.
			if (!TextUtils.isEmpty(tagName)) {
				if (selectedTags.contains(tagName)) {
					ToastUtils.showToast(R.string.share_group_tag_exist)
				} else {
					val tagCountIsFull = selectedTags.size >= maxTagSize
					if (tagCountIsFull) {
						ToastUtils.showToast(R.string.share_group_tag_isfull)
					} else {
						selectedTags.add(tagName)
						horizontalAdapter.notifyDataSetChanged()
					}
				}
			}
		}
	}

	override fun onClick(view: View?) {
		// Matches the clicked view by equality against the add row and the title-bar action view.
		when (view) {
			findViewById<LinearLayout>(R.id.ll_tag_add) -> {
				showAddTagDialog()
			}
			getTitleBarAction() -> {
				// 返回当前数据
				val resultCode = ActivityLauncher.getResultCode(ShareGroupTagMangerActivity::class.java)
				val mIntent = intent
				mIntent.putExtra(IntentKeys.dataKey, Gson().toJson(selectedTags))
				setResult(resultCode, mIntent)
				finish()
			}
		}
	}

	/**
	 * The init block attaches a horizontal LinearLayoutManager and sets this adapter on the given
	 * RecyclerView.
	 */
	inner class HorizontalTagAdapter(recyclerView: RecyclerView, list: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_share_group_tag_horizontal, list) {

		init {
			recyclerView.layoutManager = LinearLayoutManager(recyclerView.context).apply {
				orientation = LinearLayoutManager.HORIZONTAL
			}
			recyclerView.adapter = this
		}

		/**
		 * With the header at adapter position 0, a tag row at adapter position 2 maps to index 1
		 * in selectedTags.
		 */
		override fun convert(helper: BaseViewHolder, item: String) {
			helper.itemView.findViewById<TextView>(R.id.tv_tag_name).text = item
			// position is shifted by one for the header view
			helper.itemView.findViewById<ImageView>(R.id.iv_tag_remove).setTagClickWithThree(this, helper.adapterPosition - 1, item) { _, adapter, position, _ ->
				selectedTags.removeAt(position)
				adapter.notifyDataSetChanged()
			}
		}
	}
}
