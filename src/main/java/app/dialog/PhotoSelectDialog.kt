/*
 * Shows a grid of photo URLs, taken from setPhotoList when it was called before the content is
 * built, and otherwise fetched from the group-covers API with KHttp. Tapping a cell stores its
 * position in the adapter's selectedIndex and redraws the grid, so only that cell shows the check
 * mark. OK sends the selected URL under DATA_KEY to callBackListener, or shows a toast when no URL
 * is picked. The select-from-image button forwards an empty bundle, and cancel only dismisses.
 */
package app.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import app.ui.ApiUrls
import app.ui.bindClickListeners
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseDialogFragment
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Covers

class PhotoSelectDialog : BaseDialogFragment() {
    private lateinit var adapter: PhotoGridAdapter
    private var photos: List<String> = ArrayList()

    /**
     * Needs an attached activity (activity!!) and an adapter that has already been assigned, so it
     * only works once createContentView has built the grid.
     */
    fun loadCovers() {
        KHttp.api(activity!!, ApiUrls.getGroupCoversApi())
                .build(object : KHttp.Listen<Covers>() {
                    // Replaces the whole adapter list with result.covers and redraws it.
                    override fun onResponse(result: Covers) = result.let {
                        adapter.photoList.clear()
                        adapter.photoList.addAll(it.covers)
                        adapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * This list is only read in createContentView, so it must be set before the dialog is shown;
     * later calls do not refresh the grid.
     */
    fun setPhotoList(list: List<String>) {
        photos = list
    }

    override fun createContentView(): View? {
        val contentView = layoutInflater.inflate(R.layout.dialog_shape_group_upload_photo, null)
        // If building the adapter or attaching it to the grid throws, the stack trace is printed
        // and setup continues.
        try {
            adapter = PhotoGridAdapter()
            val gridView: GridView = contentView.findViewById(R.id.gv_gridview)
            gridView.adapter = adapter
        } catch (e: Exception) {
            e.printStackTrace()
        }
        bindClickListeners(this,
                contentView.findViewById(R.id.tv_select_from_image),
                contentView.findViewById(R.id.tv_ok),
                contentView.findViewById(R.id.tv_cancel))

        // A preset list is shown at once; only an empty one triggers the network fetch.
        if (photos.isNotEmpty()) {
            adapter.photoList.clear()
            adapter.photoList.addAll(photos)
            adapter.notifyDataSetChanged()
        } else {
            loadCovers()
        }
        return contentView
    }

    override fun onClick(v: View) {
        // Each click gets a new Bundle rather than the fragment's extras, so the select-from-image
        // branch sends it empty.
        var tag = Bundle()

        // Each branch compares the clicked view with one looked up from the fragment's root view.
        // If that root is null, no branch matches and the click does nothing.
        when (v) {
            view?.findViewById<TextView>(R.id.tv_select_from_image) -> {
                dismissIfAllowed()
                callBackListener?.dialogFragmentDataListen(v, tag)
            }
            view?.findViewById<TextView>(R.id.tv_cancel) -> {
                dismissIfAllowed()
            }
            view?.findViewById<TextView>(R.id.tv_ok) -> {
                var selectUrl = ""
                try {
                    // 未选中任何图片时下标为 -1，取值会抛出异常
                    selectUrl = adapter.photoList[adapter.selectedIndex]
                } catch (e: Exception) {
                }

                // This covers both a missing selection and an empty stored URL. In either case the
                // dialog stays open and only the toast is shown.
                if (TextUtils.isEmpty(selectUrl)) {
                    ToastUtils.showToast(AppUiUtils.getString(R.string.share_group_must_be_select_photo))
                } else {
                    dismissIfAllowed()
                    tag.putString(DATA_KEY, selectUrl)
                    callBackListener?.dialogFragmentDataListen(v, tag)
                }
            }
        }
    }

    companion object PhotoSelectCompanion {
        /**
         * Key that the OK branch uses for the selected URL, so callers read the result from the
         * bundle under it.
         */
        val DATA_KEY = "data"
    }

    /**
     * Inner class so it can use the fragment's layoutInflater. A selectedIndex of -1 means no cell
     * is selected.
     */
    inner class PhotoGridAdapter : BaseAdapter() {
        val photoList = ArrayList<String>()
        var selectedIndex = -1
        override fun getCount(): Int {
            return photoList.size
        }

        override fun getItem(position: Int): Any {
            return photoList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Recycled views are reused, so the check mark visibility and the tag are set
            // explicitly on every bind.
            val view = convertView ?: layoutInflater.inflate(R.layout.item_grid_photo_select_image, null)
            val photoUrl = photoList[position]
            view.findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(photoUrl)

            // 只有选中的位置显示勾选标记，其他位置隐藏
            if (selectedIndex == position) {
                view.findViewById<ImageView>(R.id.iv_select_check).visibility = View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.iv_select_check).visibility = View.GONE
            }
            // The tag is reset on every bind because a recycled view may now show a different
            // position. onItemClick reads the position back from this tag.
            view.tag = position
            view.setOnClickListener { onItemClick(it) }

            return view
        }

        private fun onItemClick(v: View) {
            selectedIndex = v.tag as Int
            // Redrawing every cell hides the old mark. For example, tapping cell 2 while 0 is
            // selected sets selectedIndex to 2, and the rebind shows the check only at 2.
            notifyDataSetChanged()
        }
    }
}
