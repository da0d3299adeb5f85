/*
 * Binds one Material to a grid cell: a cover image or a coloured placeholder, a title, a VIP badge
 * and, for type 1, a delete button or an add slot. Every visibility is set again on each bind,
 * because recycled holders keep the state of their previous item. Clicks go to the
 * OnItemViewClickListener passed to bind.
 */
package app.material.list

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.util.ResourceUtil
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.edit.tools.LoadUrlImageView
import mind.yushu.com.mindmap.main.material.ui.OnItemViewClickListener
import mind.yushu.com.mindmap.utils.ResourceUrls
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.Material
import java.util.Random

class MaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val coverView: LoadUrlImageView = itemView.findViewById(R.id.iv_material_cover)
    private val addView: ImageView = itemView.findViewById(R.id.iv_add_material)
    private val titleView: TextView = itemView.findViewById(R.id.tv_material_title)
    private val deleteView: ImageView
    private val vipView: ImageView

    init {
        val crowView = itemView.findViewById<TextView>(R.id.mind_material_crow)
        deleteView = itemView.findViewById(R.id.iv_delete)
        vipView = itemView.findViewById(R.id.iv_vip)
    }

    fun bind(type: Int, item: Material, isMyMaterial: Boolean, callback: OnItemViewClickListener?) {
        if (TextUtils.isEmpty(item.cover)) {
            // With no cover, the placeholder's first four radius values are 5dp and the last four
            // are 0. The colour is drawn at random from the first eight theme colours on every
            // bind, so it can change when the cell is rebound.
            val radius = AppUiUtils.dpToPx(5f).toFloat()
            coverView.setBackground(
                AppUiUtils.createStrokedRoundRadii(
                    floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f),
                    0,
                    0,
                    ThemeColors.colors[Random().nextInt(8)]
                )
            )
        } else {
            coverView.background = null
            coverView.setImageUrl(ResourceUrls.resolveResourceUrl(item.cover))
        }
        // Reset before the type branch, since a recycled holder may still be showing the add slot
        // from position 0.
        addView.visibility = View.GONE
        coverView.visibility = View.VISIBLE

        if (item.needMember) {
            vipView.visibility = View.VISIBLE
        } else {
            vipView.visibility = View.GONE
        }
        if (type == 1) {
            // In type 1 the first position is an add slot; the cover is INVISIBLE so it still
            // takes up its space, and the title is cleared.
            if (getAdapterPosition() == 0) {
                deleteView.visibility = View.GONE
                coverView.visibility = View.INVISIBLE
                addView.visibility = View.VISIBLE
                titleView.text = ""
            } else {
                deleteView.visibility = if (isMyMaterial) View.VISIBLE else View.GONE
                // adapterPosition is read at click time rather than bind time, so it reflects
                // items removed above this one.
                deleteView.setOnClickListener { callback?.deleteMaterial(item.id, adapterPosition) }

                if (item.title.isNullOrEmpty()) {
                    titleView.text = ResourceUtil.getStringRes(R.string.my_material)
                } else {
                    titleView.text = item.title
                }
            }
        } else {
            if (type == 3) {
                // Type 3 falls back to the my_material string for an empty title; other types show
                // the title as it is.
                if (item.title.isNullOrEmpty()) {
                    titleView.text = ResourceUtil.getStringRes(R.string.my_material)
                } else {
                    titleView.text = item.title
                }
            } else {
                titleView.text = item.title
            }
            deleteView.visibility = View.GONE
        }
        // Set for every item, including the add slot at position 0 of type 1.
        itemView.setOnClickListener { callback?.viewMaterial(item) }
    }
}
