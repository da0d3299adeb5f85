/*
 * Adapter showing CTag items in a horizontal row. The constructor installs a horizontal
 * LinearLayoutManager and the adapter itself on the given RecyclerView, so callers only need to
 * construct it. Each row shows the tag name prefixed with '#', and a tap opens
 * CrispsTagListActivity for that tag.
 */
package crisps

import android.content.Intent
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import mind.yushu.com.R
import mind.yushu.com.mindmap.main.crisps.CrispsTagListActivity
import mind.yushu.com.mindmap.main.kotlinTools.bean.CTag

import app.intent.IntentExtras
import app.util.setTagClick

class TagAdapter(recyclerView: RecyclerView, list: MutableList<CTag>) :
    BaseQuickAdapter<CTag, BaseViewHolder>(R.layout.item_crisps_mind_tags_sm2, list) {

    /**
     * This replaces any layout manager and adapter the RecyclerView already had.
     */
    init {

        val layoutManager = LinearLayoutManager(recyclerView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = this
    }

    override fun convert(holder: BaseViewHolder, item: CTag) {
        holder.itemView.apply {

            findViewById<TextView>(R.id.tv_crisps_tags_sm).text = "#" + item.name
            setTagClick(item) { v, tag ->
                val context = v.context
                // Id and name come from the tag passed to the click lambda; each pair is copied
                // into the intent through IntentExtras.putExtra.
                val params = arrayOf(
                    CrispsTagListActivity.tagIdKey to tag.id,
                    CrispsTagListActivity.tagConverKey to "",
                    CrispsTagListActivity.tagNameKey to tag.name
                )
                val intent = Intent(context, CrispsTagListActivity::class.java)
                for (param in params) {
                    IntentExtras.putExtra(intent, param.first, param.second)
                }
                // Launches from the clicked view's context.
                context.startActivity(intent)
            }
        }
    }
}
