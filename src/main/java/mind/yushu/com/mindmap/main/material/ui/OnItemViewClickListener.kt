/*
 * Callbacks for viewing a Material and for deleting one by id at a list position.
 */
package mind.yushu.com.mindmap.main.material.ui

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.Material

interface OnItemViewClickListener {
    fun viewMaterial(material: Material)
    fun deleteMaterial(id: String?, position: Int)
}
