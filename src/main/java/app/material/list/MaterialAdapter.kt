/*
 * Binds a list of Material items to RecyclerView rows. Each row is inflated from
 * layout_material_item and filled by MaterialViewHolder.bind with the material type, the item, the
 * current edit flag and the click listener. The adapter keeps the caller's list object, so the
 * owner changes that list and sends the notify calls. setEditMode rebinds every row only when the
 * flag actually changes.
 */
package app.material.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mind.yushu.com.R
import mind.yushu.com.mindmap.main.material.ui.OnItemViewClickListener
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.Material

class MaterialAdapter(private val materialType: Int, private val dataList: List<Material>, private val clickListener: OnItemViewClickListener?) : RecyclerView.Adapter<MaterialViewHolder>() {
    private var editMode = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_material_item, parent, false)
        return MaterialViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: MaterialViewHolder, position: Int) {
        viewHolder.bind(materialType, dataList[position], editMode, clickListener)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setEditMode(editMode: Boolean) {
        if (this.editMode == editMode) {
            return
        }
        this.editMode = editMode
        notifyDataSetChanged()
    }
}
