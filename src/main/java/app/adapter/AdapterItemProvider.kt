package app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.view.getItemView as inflateItem
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

/**
 * Base for one item type in a multi-type list: supplies the layout, binds data of type T and
 * handles clicks for rows of its viewType.
 */
abstract class AdapterItemProvider<T> {
    /**
     * Created on first access with no locking, so these lists are meant for a single (UI) thread.
     */
    private val selectedIdList by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }
    private val expandedIdList by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }
    /**
     * Returns the live list, not a copy, so a caller's changes alter this provider's state.
     */
    fun getSelectedIds(): ArrayList<Int> = selectedIdList
    fun getExpandedIds(): ArrayList<Int> = expandedIdList

    /**
     * viewHolder 的布局文件layoutId
     *
     * @return layout id
     */
    @get:LayoutRes
    abstract val layoutId: Int
    fun setContext(context: Context) {}
    /**
     * Inflates layoutId into a plain BaseViewHolder; override for a custom holder type.
     */
    open fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.inflateItem(layoutId))
    }

    open fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {}

    /**
     * 当前ViewHolder绑定
     *
     * @param helper ViewHolder
     * @param data   data
     */
    abstract fun convert(helper: BaseViewHolder, data: T)

    /**
     * 局部刷新
     *
     * @param helper   ViewHolder
     * @param data 该item绑定的数据
     * @param payloads payloads
     */
    open fun convertPayloads(helper: BaseViewHolder, data: T, payloads: List<Any>) {}
    open fun onViewAttached(holder: BaseViewHolder) {}
    open fun onViewDetached(holder: BaseViewHolder) {}

    /**
     * Item 子View 的点击事件
     *
     * @param view      view
     * @param data     data
     * @param position  position
     */
    open fun onItemChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * Item 子View 的长按事件
     *
     * @param view      view
     * @param data     data
     * @param position  position
     */
    open fun onItemChildLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        // False leaves the long press unconsumed.
        return false
    }

    /**
     * Item 的点击事件
     *
     * @param view      view
     * @param data     data
     * @param position  position
     */
    open fun onItemClick(helper: BaseViewHolder, view: View, data: T, position: Int) {}

    /**
     * Item 的长按事件
     *
     * @param view      view
     * @param data     data
     * @param position  position
     */
    open fun onItemLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }
    fun bindAdapter(adapter: BaseProviderMultiAdapter<T>) {
        WeakReference(adapter)
    }

    /**
     * 可扩展，自定义以区分Item
     * must be unique to distinguish the layout item types.
     *
     * @return ViewType
     */
    abstract val viewType: Int
}
