/*
 * Shows a paged list of group messages, lets the user accept or reject each one, and reloads the
 * list after each successful answer. onViewReady connects a RefreshPageRecyclerView to an
 * anonymous RefreshPageCallback and to MessageAdapter, then starts the first load. The callback
 * sends refresh, load-more and row binding back into activity methods. Refresh fetches with an
 * empty lastId and replaces the data, while load-more sends the id of the last shown message and
 * appends. The agree and reject handlers send the message id, and their listeners show a toast and
 * call onRefresh, so the whole list is fetched again from the first page.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.EditInputDialog
import app.ui.ApiUrls
import app.ui.createApi
import app.ui2.AppUiUtils
import app.ui2.ToastUtils
import app.util.ResourceUtil
import app.util.setTagClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView
import mind.yushu.com.mindmap.main.kotlinTools.bean.Message
import mind.yushu.com.mindmap.main.kotlinTools.bean.MessageBean
import mind.yushu.com.mindmap.main.widget.RefreshListenerAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView.RefreshPageAdapter
import mind.yushu.com.mindmap.main.widget.RefreshPageRecyclerView.RefreshPageCallback

/**
 * The annotation sets up the screen, and its layout must contain a RefreshPageRecyclerView with id
 * refreshPageView, which onViewReady looks up.
 */
@ActivityConfig(immersive = true, layoutId = R.layout.default_refresh_page_recycler_view, showTtitleBar = true, titleName = R.string.share_group_message_list, viewScroll = false)
class ShareGroupMeeesageActivity : KtBaseActivity() {
    override fun onClick(v: View?) {

    }

    /**
     * Despite its name, this is the page callback rather than the RecyclerView adapter: it holds
     * the loaded data and the refreshPageRecyclerView reference, and each nested listener class
     * reaches the list through it.
     */
    private val messageAdapter: RefreshPageCallback<Message> = object : RefreshPageCallback<Message>() {
        override fun getLayoutId(): Int = R.layout.item_share_group_message

        override fun onLoadMore() {
            loadMore(this)
        }

        override fun onRefresh() {
            refresh(this)
        }

        override fun convert(helper: BaseViewHolder, item: Message) {
            bindItemView(this, helper, item)
        }

        override fun getItemId(item: Message): Long {
            return stableIdOf(item.id)
        }

        // Returns a newly inflated view on each call, so onViewReady always takes the custom
        // empty-view branch.
        override fun createEmptyView(): View? =
                layoutInflater.inflate(R.layout.empty_share_group_no_message, null)
    }


    /**
     * Order matters here: the refresh view is initialised and attached to the callback before
     * setupRecyclerView and the empty view read it, and the first load is requested last, once
     * everything is connected.
     */
    override fun onViewReady() {
        val refreshPageRecyclerView: RefreshPageRecyclerView = findViewById(R.id.refreshPageView)
        // The guard keeps init from running a second time on a view that is already set up.
        if (!refreshPageRecyclerView.isInitialized()) {
            refreshPageRecyclerView.init()
        }
        messageAdapter.refreshPageRecyclerView = refreshPageRecyclerView
        val _messageAdapter = MessageAdapter(this.messageAdapter, this.messageAdapter.getLayoutId())
        // With stable ids, RecyclerView asks MessageAdapter.getItemId for each row, which passes
        // the row's message id to stableIdOf.
        _messageAdapter.setHasStableIds(true)
        this.messageAdapter.setupRecyclerView(this.messageAdapter, _messageAdapter as BaseQuickAdapter<Message, BaseViewHolder>)
        this.messageAdapter.refreshPageRecyclerView.findViewById<RecyclerView>(R.id.refresh_RecyclerView).adapter = _messageAdapter

        val messageAdapter: RefreshPageCallback<Message>? = this.messageAdapter
        val customEmptyView = messageAdapter!!.createEmptyView()
        // The default empty layout is used only when createEmptyView returns null.
        if (customEmptyView == null) {
            _messageAdapter.setEmptyView(LayoutInflater.from(messageAdapter.refreshPageRecyclerView.getContext())
                    .inflate(R.layout.empty_share_group_default, null))
        } else {
            _messageAdapter.setEmptyView(customEmptyView)
        }
        refreshPageRecyclerView.setRefreshFunction(RefreshListenerAdapter(this.messageAdapter, refreshPageRecyclerView, _messageAdapter))

        findViewById<RefreshPageRecyclerView>(R.id.refreshPageView).triggerRefresh()
    }

    private fun bindItemView(callback: RefreshPageCallback<Message>, helper: BaseViewHolder, message: Message) {
        val itemView = helper.itemView
        itemView.findViewById<ShapeImageView>(R.id.siv_image).setImageUrl(message.cover)
        itemView.findViewById<TextView>(R.id.tv_item_title).setText(message.title)
        itemView.findViewById<TextView>(R.id.tv_item_reason).setText(message.message)
        itemView.findViewById<TextView>(R.id.tv_user_name).setText(message.username)
        itemView.findViewById<TextView>(R.id.tv_group_name).setText(message.groupName)
        // INVISIBLE rather than GONE keeps the space of the buttons, so rows with and without a
        // pending confirmation keep the same layout.
        itemView.findViewById<Button>(R.id.btn_agree).visibility = if (message.needConfirm) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<Button>(R.id.btn_cancel).visibility = if (message.needConfirm) View.VISIBLE else View.INVISIBLE
        // 1. 申请加入组 2. 邀请加入组
        when (message.type) {
            1 -> itemView.findViewById<TextView>(R.id.tv_to_do).text = AppUiUtils.getString(R.string.Global_Apply_Join)
            2 -> itemView.findViewById<TextView>(R.id.tv_to_do).text = AppUiUtils.getString(R.string.Global_Invite_Join)
            else -> {
                // Any other type is shown as a plain notice: its text goes into tv_to_do and the
                // reason, user and group fields are cleared, which sends the check below into its
                // hidden-info branch.
                itemView.findViewById<TextView>(R.id.tv_to_do).text = message.message
                itemView.findViewById<TextView>(R.id.tv_item_reason).text = ""
                itemView.findViewById<TextView>(R.id.tv_user_name).text = ""
                itemView.findViewById<TextView>(R.id.tv_group_name).text = ""
            }
        }
        itemView.findViewById<LinearLayout>(R.id.ll_info).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.tv_item_reason).text = itemView.findViewById<TextView>(R.id.tv_to_do).text
        // The info row appears only when there is both a message and a user name. For example,
        // type 1 with message "hi" from user "user1" shows the row with reason "hi". Type 1 with
        // an empty message hides the row, and the reason line repeats the Apply-Join string.
        if (!TextUtils.isEmpty(message.message) && !TextUtils.isEmpty(itemView.findViewById<TextView>(R.id.tv_user_name).text.toString())) {
            itemView.findViewById<LinearLayout>(R.id.ll_info).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_item_reason).setText(message.message)
        } else {
            itemView.findViewById<LinearLayout>(R.id.ll_info).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_item_reason).text = itemView.findViewById<TextView>(R.id.tv_to_do).text
        }
        // 同意
        itemView.findViewById<Button>(R.id.btn_agree).setTagClick(message) { v, _message ->
            KHttp.api(this, ApiUrls.agreeGroupMessage())
                    .showErrorToast(true)
                    .put("gmessageId" to _message.id)
                    .build(AgreeListener(callback))
        }
        // 拒绝
        itemView.findViewById<Button>(R.id.btn_cancel).setTagClick(message) { v, _message ->
            if (_message.needRejectReason) {
                // A rejection that needs a reason opens an input dialog with its title and hint
                // taken from string resources. The request is sent later, from
                // ReasonDialogCallback, once the dialog returns its text.
                var editInputDialog = EditInputDialog()
                val bundle = Bundle()
                bundle.putString(EditInputDialog.getTitleKey(), ResourceUtil.getStringRes(R.string.Reasons_for_refusal))
                bundle.putString(EditInputDialog.getHintKey(), ResourceUtil.getStringRes(R.string.please_enter_the_reason_for_rejection))
                editInputDialog.arguments = bundle
                editInputDialog.showDialog(supportFragmentManager)
                // 回调
                editInputDialog.setCallBackListener(ReasonDialogCallback(this, _message, callback))
            } else {
                // Without a reason requirement, the rejection is sent at once with an empty reason
                // and without showErrorToast, and RejectListener then reloads the list.
                KHttp.api(this, ApiUrls.rejectGroupMessage())
                        .put("gmessageId" to _message.id)
                        .put("reason" to "")
                        .build(RejectListener(callback))
            }
        }
    }

    /**
     * Paging is keyed by id: the id of the last adapter item is sent as lastId. When no data is
     * loaded yet, nothing is requested or appended.
     */
    private fun loadMore(callback: RefreshPageCallback<Message>) {
        if (callback.data == null || callback.data.isEmpty()) {

        } else {
            createApi(ApiUrls.groupMessageList())
                    .put("lastId" to callback.getAdapterData().get(callback.getAdapterData().size - 1).id)
                    .build(LoadMoreListener(callback))
        }
    }

    /**
     * An empty lastId asks for the first page, and RefreshListener replaces every row with the
     * result.
     */
    private fun refresh(callback: RefreshPageCallback<Message>) {
        KHttp.api(this, ApiUrls.groupMessageList())
                .put("lastId" to "")
                .build(RefreshListener(callback))
    }


    /**
     * Connects the list widget's adapter to the page callback: row binding and item ids are both
     * handed to the callback, with each item cast to Message.
     */
    class MessageAdapter(messageAdapter: RefreshPageCallback<Message>, layoutId: Int) : RefreshPageAdapter(layoutId), DraggableModule {
        private val callback: RefreshPageCallback<Message>
        override fun getItemId(position: Int): Long {
            // Returns -1 when the position is past the data or when the cast or id lookup throws,
            // so those cases give -1 instead of an exception. For example, with 3 items, position
            // 3 gives -1.
            return if (data == null || position >= data.size) {
                -1
            } else try {
                callback.getItemId(data[position] as Message)
            } catch (e: Exception) {
                -1
            }
        }

        override fun convert(helper: BaseViewHolder, item: Any?) {
            callback.convert(helper, item as Message)
        }

        init {
            callback = messageAdapter
        }
    }


    /**
     * Handles the first-page response; on error the data is replaced by an empty list, which
     * clears every row.
     */
    class RefreshListener(callback: RefreshPageCallback<Message>) : KHttp.Listen<MessageBean>() {
        private val callback: RefreshPageCallback<Message>
        override fun onResponse(result: MessageBean) {
            callback.replaceData(result.gmessages)
        }

        override fun onError(code: Int, msg: String?) {
            callback.replaceData(java.util.ArrayList())
        }

        init {
            this.callback = callback
        }
    }

    /**
     * On error an empty list is still passed to appendData, so the callback receives a finished
     * load that adds no rows.
     */
    class LoadMoreListener(callback: RefreshPageCallback<Message>) : KHttp.Listen<MessageBean>() {
        private val callback: RefreshPageCallback<Message>
        override fun onResponse(result: MessageBean) {
            callback.appendData(result.gmessages)
        }

        override fun onError(code: Int, msg: String?) {
            callback.appendData(java.util.ArrayList())
        }

        init {
            this.callback = callback
        }
    }

    /**
     * After a rejection without a reason succeeds, shows a refused toast and calls onRefresh,
     * which fetches the list again from the first page.
     */
    class RejectListener(callback: RefreshPageCallback<Message>) : KHttp.Listen<String>() {
        private val callback: RefreshPageCallback<Message>
        override fun onResponse(result: String) {
            ToastUtils.showToast(AppUiUtils.getString(R.string.Global_Refuse) + AppUiUtils.getString(R.string.Global_Message))
            callback.onRefresh()
        }

        init {
            this.callback = callback
        }
    }

    /**
     * Sends the rejection once the dialog reports back; a null bundle or a missing text value both
     * become an empty reason.
     */
    class ReasonDialogCallback(private val activity: ShareGroupMeeesageActivity, private val message: Message, private val callback: RefreshPageCallback<Message>) : CallBackListen {
        override fun dialogFragmentDataListen(view: View, bundle: Bundle?) {
            var reason = ""
            if (bundle != null) {
                reason = bundle.getString(EditInputDialog.getDataKey(), "") ?: ""
            }
            KHttp.api(activity, ApiUrls.rejectGroupMessage())
                    .showErrorToast(true)
                    .put("gmessageId" to message.id)
                    .put("reason" to reason)
                    .build(RefuseListener(callback))
        }
    }

    /**
     * Handles success the same way as RejectListener, for rejections that carried a typed reason.
     */
    class RefuseListener(callback: RefreshPageCallback<Message>) : KHttp.Listen<String>() {
        private val callback: RefreshPageCallback<Message>
        override fun onResponse(result: String) {
            ToastUtils.showToast(AppUiUtils.getString(R.string.Global_Refuse) + AppUiUtils.getString(R.string.Global_Message))
            callback.onRefresh()
        }

        init {
            this.callback = callback
        }
    }

    /**
     * After an accept succeeds, shows the agreed toast and reloads the list from the first page,
     * so the rows match the server after the answer.
     */
    class AgreeListener(callback: RefreshPageCallback<Message>) : KHttp.Listen<String>() {
        private val callback: RefreshPageCallback<Message>
        override fun onResponse(result: String) {
            ToastUtils.showToast(AppUiUtils.getString(R.string.Global_Agree) + AppUiUtils.getString(R.string.Global_Message))
            callback.onRefresh()
        }

        init {
            this.callback = callback
        }
    }
}
