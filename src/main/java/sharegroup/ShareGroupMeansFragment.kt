/*
 * Documents tab of a group's file list, using tab index 1 from the shared file fragment. For items
 * that are documents, it swaps the thumbnail for an icon picked by the file's extension. A tap on
 * such a row opens the document's detail screen with the group and file ids.
 */
package sharegroup

import android.content.Intent
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Gfile
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupMeansDetailActivity
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import app.util.setTagClick

/**
 * The documents tab of a group's files: the file list of tab 1, where an uploaded document shows
 * the icon of its type and opens its detail screen (view, download, open).
 */
class ShareGroupMeansFragment : ShareGroupFileFragment() {

    override val tab: Int = 1

    /**
     * The base binding runs first, and only items where isOther() is true have their icon and
     * click replaced.
     */
    override fun bindItem(adapter: RefreshPageRecyclerView.RefreshPageCallback<Gfile>, helper: BaseViewHolder, item: Gfile) {
        super.bindItem(adapter, helper, item)
        if (!item.isOther()) {
            return
        }
        // Lowercasing makes the test ignore case, so "Plan.DOCX" matches; "contains" also catches
        // .docx and .xlsx. The checks run top to bottom, and an unmatched name gets the attachment
        // icon.
        val name = item.name.lowercase()
        helper.itemView.findViewById<ShapeImageView>(R.id.siv_image_final).setImageResource(
            when {
                name.endsWith(".pdf") -> R.mipmap.file_type_pdf
                name.contains(".doc") -> R.mipmap.file_type_doc
                name.contains(".xls") -> R.mipmap.file_type_xlsx
                name.endsWith(".txt") -> R.mipmap.file_type_txt
                else -> R.mipmap.file_type_attchment
            })
        // The detail screen takes the group id from the fragment and the file id from the tapped
        // item.
        helper.itemView.setTagClick(item) { _, file ->
            val intent = Intent(context, ShareGroupMeansDetailActivity::class.java)
            intent.putExtra(ShareGroupMeansDetailActivity.EXTRA_GROUP_ID, groupId)
            intent.putExtra(ShareGroupMeansDetailActivity.EXTRA_GFILE_ID, file.id)
            startActivity(intent)
        }
    }
}
