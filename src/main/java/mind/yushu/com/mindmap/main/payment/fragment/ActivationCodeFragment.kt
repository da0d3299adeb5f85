/*
 * Builds, entirely in code, a screen for redeeming activation codes. It has an input bar at the
 * top, a scrollable list of the user's online codes drawn as ActivationCell rows, an empty-state
 * picture and message, and an activate button at the bottom. Network calls are queued on
 * IOController and sent through MindFacade, and the reply handlers update fields and then views.
 * The button either asks the server to verify a typed code or, when a code is already selected,
 * opens a confirmation dialog whose activate action sends the use request. selectedActivation, the
 * input text and each ActivationData.isSelected flag are kept in step by the cell click handler
 * and the input's TextWatcher. A successful activation clears the input and reloads the list.
 */
package mind.yushu.com.mindmap.main.payment.fragment

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment

import mind.yushu.com.R
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.viewmodel.core.vip.ActivationData
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetActivationResponseData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyActivationCodeResponseData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUseActivationCodeData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyActivationCodeRequestData

import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import app.ui2.ToastUtils

/**
 * All view fields are lateinit and are created in createContentView, so every method that touches
 * them must run after onCreateView has returned.
 */
class ActivationCodeFragment : Fragment() {
    /**
     * 在线激活码项目集合
     */
    private var activationList: List<ActivationData>? = null

    /**
     * 当前展示的自定义对话框
     */
    private var dialog: AlertDialog? = null

    /**
     * 无激活码状态下展示的文案
     */
    private lateinit var noActivationMessage: TextView

    /**
     * 无激活码状态下展示的图片
     */
    private lateinit var imageViewNoActivation: ImageView

    /**
     * 选择激活码项目父容器
     */
    private lateinit var activationLinear: LinearLayout

    /**
     * 选择激活码project列表滚动容器
     */

    private lateinit var scrollViewActivationCode: ScrollView

    /**
     * 选择激活码标题
     */
    private lateinit var textViewSelectTitle: TextView

    /**
     * 激活码 最下方的激活按钮
     */
    private lateinit var buttonActivation: Button

    /**
     * 当前界面根容器
     */
    private lateinit var root: FrameLayout

    /**
     * 激活码输入框
     */
    private lateinit var editTextCodeInput: EditText

    /**
     * 激活码输入区根布局容器
     */
    private lateinit var codeInputRelativeLayout: RelativeLayout

    /**
     * 当前已选中的激活码项目
     */
    private var selectedActivation: ActivationData? = null

    /**
     * 当前ScrollView中所有自定义的激活码项目组件集合
     */
    private var activationCells: java.util.ArrayList<ActivationCell>? = null

    /**
     * The inflater and container are ignored. The whole tree comes from createContentView, which
     * also initializes every lateinit view field that later methods use.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return createContentView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A logged-in user's codes (also those received by scanning) are listed from the start.
        if (MindMe.get().isLogin) {
            // The request runs on IOController's queue, so the list reaches the screen later,
            // through handleActivationListResponse and a hop back to the UI thread.
            IOController.get().queueExecutTask { sendGetActivationListRequest() }
        }
    }


    /**
     * 创建激活码布局根容器
     */
    private fun createContentView(): FrameLayout {
        // FrameLayout stacks its children in the order they are added, so the empty-state views
        // added last draw above the input bar, the button and the list.
        root = FrameLayout(requireContext())
        root.setBackgroundColor(Color.WHITE)
        createCodeInputArea()//输入激活码的最上方输入框区域
        createActivationButton()//额外创建底部激活按钮
        createSelectTitle()//添加标题
        createNoActivationView()//创建无激活码显示信息

        return root
    }

    /**
     * 创建无激活码显示界面
     */
    private fun createNoActivationView() {
        // The picture and the message are both centered, and the message's 69dp top margin shifts
        // it down from the exact centre so it sits under the picture. Both start visible and are
        // shown or hidden only by updateActivationList.
        val imageParams = FrameLayout.LayoutParams(
            AppUiUtils.dpToPx(171f),
            AppUiUtils.dpToPx(118f)
        ).apply {
            gravity = Gravity.CENTER
        }
        imageViewNoActivation = ImageView(requireContext()).apply {
            setImageResource(R.mipmap.no_activation)
        }
        root.addView(imageViewNoActivation, imageParams)

        val noActivationMessageParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
            topMargin = AppUiUtils.dpToPx(69f)
        }
        noActivationMessage = TextView(requireContext())
        noActivationMessage.apply {
            setTextColor(ThemeColors.noActivationMessage)
            setText(R.string.no_activation_message)
            // Text size is written straight to the paint in pixels from dpToPx, so it follows
            // screen density rather than the user's font scale; the other views in this class are
            // sized the same way.
            paint.textSize = AppUiUtils.dpToPx(16f).toFloat()
        }
        root.addView(noActivationMessage, noActivationMessageParams)
    }

    /**
     * 创建选择激活码复合container区域顶部的Title
     */
    private fun createSelectTitle() {
        textViewSelectTitle = TextView(requireContext())
        val topLayParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The title is offset by the status bar height plus 30dp so it clears the status bar.
        topLayParams.topMargin = AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(30f)
        textViewSelectTitle.setPadding(
            AppUiUtils.dpToPx(10f),
            AppUiUtils.dpToPx(20f),
            0,
            AppUiUtils.dpToPx(10f)
        )
        textViewSelectTitle.text = getString(R.string.activation_select_title)
        textViewSelectTitle.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        textViewSelectTitle.setTextColor(ThemeColors.selectTitle)

        root.addView(textViewSelectTitle, topLayParams)

        scrollViewActivationCode = ScrollView(requireContext())
        val scrollParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            // The list starts 140dp below the status bar and stops 100dp above the bottom. This
            // leaves room for the button band, which is 40dp high with a 20dp bottom margin (60dp
            // in all), so rows never scroll underneath it.
            topMargin = AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(140f)
            bottomMargin = AppUiUtils.dpToPx(100f)
        }
        root.addView(scrollViewActivationCode, scrollParams)

        activationLinear = LinearLayout(requireContext())
        // Holds one ActivationCell per list entry; updateActivationList empties it and fills it
        // again.
        activationLinear.orientation = LinearLayout.VERTICAL

        val activationParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )


        scrollViewActivationCode.addView(activationLinear, activationParams)
    }


    /**
     * 创建底部激活按钮
     */
    private fun createActivationButton() {
        // A full-width 40dp band pinned to the bottom with a 20dp gap below it; the 345dp button
        // is centred horizontally inside it.
        val bottomLayout = RelativeLayout(requireContext())
        val bottomLayoutParams = FrameLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            AppUiUtils.dpToPx(40f)
        ).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = AppUiUtils.dpToPx(20f)
        }
        root.addView(bottomLayout, bottomLayoutParams)

        val buttonParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            AppUiUtils.dpToPx(345f),
            AppUiUtils.dpToPx(40f)
        )

        buttonActivation = Button(requireContext())
        buttonActivation.setText(R.string.Global_Activation)
        buttonActivation.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        buttonActivation.setTextColor(ThemeColors.primary)
        // The corner radius is half the 40dp height, which gives the button rounded, pill-shaped
        // ends.
        buttonActivation.background = AppUiUtils.createStrokedRoundRect(
            buttonParams.height / 2,
            0, 0,
            ThemeColors.buttonBackground
        )
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        bottomLayout.addView(buttonActivation, buttonParams)
        // Empty input is rejected with a toast before anything else. With no selection, the typed
        // code is sent for verification, and the dialog appears only after a successful reply.
        // With a selection, the dialog opens at once. Editing the text does not clear
        // selectedActivation, because the watcher only clears the flag. So after picking a cell
        // and then typing a different code, the dialog path is still taken, and the typed text is
        // what the dialog shows and sends.
        buttonActivation.setOnClickListener {
            if (editTextCodeInput.text.toString() == "") {
                ToastUtils.showToast(getString(R.string.activation_is_null_message))
                return@setOnClickListener
            }
            if (selectedActivation == null) {
                verifyActivationCode(editTextCodeInput.text.toString())
            } else {
                showActivationDialog()
            }
        }
    }

    /**
     * 展示激活码Dialog
     */
    private fun showActivationDialog() {
        // Builds a new dialog on every call and stores it in dialog, replacing any earlier
        // reference. The cancel button and handleUseActivationResponse both act on whichever
        // dialog was stored last.
        val builder = AlertDialog.Builder(requireContext())
        val bolderContainer = FrameLayout(requireContext())
        bolderContainer.layoutParams = ViewGroup.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        bolderContainer.setBackgroundColor(ThemeColors.dialogBackground)

        val bolder = LinearLayout(requireContext())
        bolder.orientation = LinearLayout.VERTICAL  //set layout orientation
        bolder.background =
            AppUiUtils.createStrokedRoundRect(
                AppUiUtils.dpToPx(10f),
                0,
                0,
                ThemeColors.primary
            )

        // The card has a fixed height of 210dp.
        val bolderParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            AppUiUtils.dpToPx(210f)
        )
        bolderContainer.addView(bolder, bolderParams)

        val topLayout = RelativeLayout(requireContext())
        val centerLayout =
            RelativeLayout(requireContext())
        val subtitleLayout = RelativeLayout(requireContext())
        val bottomLayout = LinearLayout(requireContext())
        bottomLayout.orientation = LinearLayout.HORIZONTAL //set layout orientation
        val topLayoutLayParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val centerLayoutLayParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val subtitleLayoutLayParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val bottomLayoutLayParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // The four rows (title, code, subtitle, buttons) share the card's leftover height in the
        // ratio 1:2:2:1.
        topLayoutLayParams.weight = 1f
        centerLayoutLayParams.weight = 2f
        subtitleLayoutLayParams.weight = 2f
        bottomLayoutLayParams.weight = 1f
        bolder.addView(topLayout, topLayoutLayParams)
        bolder.addView(centerLayout, centerLayoutLayParams)
        bolder.addView(subtitleLayout, subtitleLayoutLayParams)
        bolder.addView(bottomLayout, bottomLayoutLayParams)

        val title = TextView(requireContext())
        val code = TextView(requireContext())
        val subtitle = TextView(requireContext())
        val cancelButton = TextView(requireContext())
        val activateButton = TextView(requireContext())

        val titleLParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val codeLParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val subtitleLParam = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val cancelLParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        val activateLParam = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        titleLParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        codeLParam.addRule(RelativeLayout.CENTER_IN_PARENT)
        subtitleLParam.addRule(RelativeLayout.CENTER_IN_PARENT)

        cancelLParam.gravity = Gravity.CENTER_VERTICAL
        cancelLParam.leftMargin = bottomLayout.width / 4
        cancelLParam.weight = 1f
        activateLParam.gravity = Gravity.CENTER_VERTICAL
        activateLParam.leftMargin = bottomLayout.width / 4 * 3
        activateLParam.weight = 1f
        title.setText(R.string.activation_dialog_submit_title)
        // Shows the raw input text, which is exactly what the activate button sends, rather than
        // the selected entry's id.
        code.text = editTextCodeInput.text.toString()
        // The subtitle row stays blank when there is no selection or its subtitle is empty. The
        // verify path sets selectedActivation before this runs, so a verified code shows the
        // subtitle returned by the server.
        selectedActivation?.let {
            if (!TextUtils.isEmpty(it.subtitle)) {
                subtitle.text =
                    it.subtitle
            }
        }
        cancelButton.setText(R.string.Global_Cancel)
        activateButton.setText(R.string.Global_Activation)
        activateButton.gravity = Gravity.CENTER
        cancelButton.gravity = Gravity.CENTER
        title.setTextColor(ThemeColors.submitTitle)
        code.setTextColor(ThemeColors.codeText)
        subtitle.setTextColor(ThemeColors.subtitle)
        cancelButton.setTextColor(ThemeColors.cancelText)
        activateButton.setTextColor(ThemeColors.activateText)
        title.paint.textSize = AppUiUtils.dpToPx(16f).toFloat()
        code.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        subtitle.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        cancelButton.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        activateButton.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        topLayout.addView(title, titleLParam)
        centerLayout.addView(code, codeLParam)
        subtitleLayout.addView(subtitle, subtitleLParam)
        bottomLayout.addView(cancelButton, cancelLParam)
        bottomLayout.addView(activateButton, activateLParam)
        builder.setView(bolderContainer)
        dialog = builder.create()
        cancelButton.setOnClickListener { dialog?.dismiss() }
        // Reads the input text at the moment of the tap, not the value shown when the dialog was
        // built. The dialog stays open until the response handler dismisses it.
        activateButton.setOnClickListener {
            useActivationCode(
                editTextCodeInput.text.toString()
            )
        }
        dialog?.show()
    }

    /**
     * 使用用户激活码
     *
     * @param activationCode 用户激活码
     */
    private fun useActivationCode(activationCode: String) {
        // Only queues the work; the request is sent, and its reply handled, inside IOController's
        // task.
        IOController.get().queueExecutTask { sendUseActivationCode(activationCode) }
    }

    /**
     * 实际发送使用激活码请求方法
     * 【耗时操作】
     *
     * @param activationCode 激活码
     */
    private fun sendUseActivationCode(activationCode: String) {
        // Wraps the code in the outbound packet. MindFacade calls the lambda with the server's
        // reply, which is routed to handleUseActivationResponse.
        val outboundUseActivationCodeData = HttpOutboundUseActivationCodeData(activationCode)
        MindFacade.get().sendUploadUseActivationCodeRequest(
            { data: HttpInboundPacketData ->
                this@ActivationCodeFragment.handleUseActivationResponse(
                    data
                )
            }, outboundUseActivationCodeData
        )
    }


    /***
     * 激活码激活请求接口回调结果
     * @param data HttpInboundPacketData
     */
    private fun handleUseActivationResponse(data: HttpInboundPacketData) {
        // Dismisses whichever dialog showActivationDialog stored last, on success and on failure
        // alike. A failure keeps the input and the selection so the user can retry.
        dialog!!.dismiss()
        if (data.isOperationSuccessful) { //成功
            ToastUtils.showToast(getString(R.string.activation_success_message))
            // Clears the input and the selection, then reloads, so the list shows its state after
            // the code was used.
            clearCodeAndReload()
            dialog!!.dismiss()
        } else {
            ToastUtils.showToast(getString(R.string.activation_err_message))
        }
    }

    /**
     * 验证用户输入激活码是否有效
     *
     * @param activationCode 输入的激活码
     */
    private fun verifyActivationCode(activationCode: String) {
        IOController.get().queueExecutTask { sendVerifyActivationCode(activationCode) }
    }

    /**
     * 实际发送验证用户激活码请求方法
     * 【耗时操作】
     *
     * @param activationCode 激活码
     */
    private fun sendVerifyActivationCode(activationCode: String) {
        // The verification request carries the typed code through setFcode; the reply goes to
        // handleVerifyActivationResponse.
        val data = VerifyActivationCodeRequestData()
        data.setFcode(activationCode)
        MindFacade.get().sendVerifyActivationCodeRequest(
            { data1: HttpInboundPacketData ->
                this@ActivationCodeFragment.handleVerifyActivationResponse(
                    data1
                )
            }, data
        )
    }

    /**
     * 激活码查询激活请求接口回调结果
     * @param data HttpInboundPacketData
     */
    private fun handleVerifyActivationResponse(data: HttpInboundPacketData) {
        if (data.isOperationSuccessful) {
            // A successful reply is treated as a VerifyActivationCodeResponseData, and the cast
            // throws if it is any other type. Its activationData becomes the selection, so the
            // dialog can show its subtitle and a later button press skips verification.
            selectedActivation = (data as VerifyActivationCodeResponseData).activationData
            showActivationDialog()
        } else {
            ToastUtils.showToast(getString(R.string.activation_err_message))
        }
    }

    /**
     * 刷新所有cell选中状态
     */
    private fun updateCellSelection() {
        // There is nothing to repaint before the first list arrives, while activationCells is
        // still null.
        val cells = activationCells ?: return
        for (cell in cells) {
            // Each cell reads its own data.isSelected, so callers must change the flags first and
            // then call this.
            cell.updateBackground()
        }
    }

    /**
     * 清空输入框数据，刷新激活列表
     */
    private fun clearCodeAndReload() {
        // Order matters here. setText("") fires the input's TextWatcher while selectedActivation
        // is still set. Its id differs from the empty text, so its isSelected flag is cleared and
        // the cells are repainted. Only after that is the selection dropped.
        editTextCodeInput.setText("")
        selectedActivation = null
        IOController.get().queueExecutTask { sendGetActivationListRequest() }
    }

    /**
     * 刷新在线激活码列表显示项目
     */
    private fun updateActivationList() {
        // Old rows and cell references are removed first so a reload never shows duplicate rows.
        activationLinear.removeAllViewsInLayout()
        activationCells?.clear()

        // A null list counts as size 0 through the ?: default, so it takes the empty-state branch
        // just like an empty list.
        if ((activationList?.size ?: 0) > 0) {
            textViewSelectTitle.visibility = View.VISIBLE
            scrollViewActivationCode.visibility = View.VISIBLE
            imageViewNoActivation.visibility = View.GONE
            noActivationMessage.visibility = View.GONE
            activationCells = ArrayList<ActivationCell>()
            // The first entry is preselected and its id is written into the input. The TextWatcher
            // fires on that setText but compares the text with the same id, so nothing is
            // deselected. The entry's isSelected flag is left as received, so its row's highlight
            // follows that flag.
            selectedActivation = activationList!![0]
            editTextCodeInput.setText(selectedActivation!!.id)
            for (data in activationList!!) {
                //每一项激活码条目
                val cell = ActivationCell(requireContext(), data)
                // Each row is 95dp tall, with 15dp side margins and a 20dp gap above it.
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUiUtils.dpToPx(95f)
                )
                params.rightMargin = AppUiUtils.dpToPx(15f)
                params.leftMargin = AppUiUtils.dpToPx(15f)
                params.topMargin = AppUiUtils.dpToPx(20f)
                activationLinear.addView(cell, params)
                activationCells?.add(cell)
            }
        } else {
            textViewSelectTitle.visibility = View.GONE
            scrollViewActivationCode.visibility = View.GONE
            imageViewNoActivation.visibility = View.VISIBLE
            noActivationMessage.visibility = View.VISIBLE
        }
    }

    /**
     * 请求获取激活码列表
     */
    private fun sendGetActivationListRequest() {
        // Fetches the user's codes. It is called when the view first appears for a logged-in user
        // and again after a successful activation.
        MindFacade.get()
            .sendUploadGetActivationCodeRequest { data: HttpInboundPacketData ->
                handleGetActivationListRequest(data)
            }
    }

    /**
     * 激活码列表请求接口回调结果
     * @param data HttpInboundPacketData
     */
    private fun handleGetActivationListRequest(data: HttpInboundPacketData) {
        // Moves handling of the reply onto IOController's queue before any field is touched.
        IOController.get().queueExecutTask { handleActivationListResponse(data) }
    }

    /**
     * 单独处理激活码查询接口回调
     * @param data
     */
    private fun handleActivationListResponse(data: HttpInboundPacketData) {
        if (data.isOperationSuccessful) { //成功
            // On success the whole list is replaced. A failed reply leaves the previous list and
            // views unchanged.
            activationList = (data as UploadGetActivationResponseData).discountDataList
            // View changes are made on the activity's UI thread. If the fragment is no longer
            // attached, activity is null and the refresh is skipped.
            activity?.runOnUiThread { refreshActivationListView() }
        }
    }

    /**
     * [数据加载成功]通知页面刷新绘制激活码列表
     */
    private fun refreshActivationListView() {
        updateActivationList()
    }

    /**
     * 创建激活码输入框(输入框 + title)
     */
    private fun createCodeInputArea() {
        // A 60dp strip at the top of root. The icon sits at 12dp from the left, the title at 41dp
        // and a 250dp-wide field at 95dp, each centred vertically.
        codeInputRelativeLayout = RelativeLayout(requireContext())
        codeInputRelativeLayout.background = AppUiUtils.createSolidDrawable(ThemeColors.primary)
        val containerParams = FrameLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            AppUiUtils.dpToPx(60f)
        )
        val iconImageCode = ImageView(requireContext())
        iconImageCode.id = 1004
        iconImageCode.setImageResource(R.mipmap.activation_code)
        val iconImageParams = RelativeLayout.LayoutParams(
            AppUiUtils.dpToPx(19f),
            AppUiUtils.dpToPx(15f)
        )
        iconImageParams.addRule(RelativeLayout.CENTER_VERTICAL)
        iconImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        iconImageParams.leftMargin = AppUiUtils.dpToPx(12f)
        codeInputRelativeLayout.addView(iconImageCode, iconImageParams)

        val inputTitle = TextView(requireContext())
        inputTitle.id = 1005
        inputTitle.setText(R.string.activation_input_title)
        inputTitle.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        val inputTitleParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        inputTitleParams.addRule(RelativeLayout.CENTER_VERTICAL)
        inputTitleParams.leftMargin = AppUiUtils.dpToPx(41f)
        codeInputRelativeLayout.addView(inputTitle, inputTitleParams)
        editTextCodeInput = EditText(requireContext())
        editTextCodeInput.gravity = Gravity.CENTER_VERTICAL
        editTextCodeInput.inputType = InputType.TYPE_CLASS_TEXT
        editTextCodeInput.setPadding(AppUiUtils.dpToPx(5f), 0, AppUiUtils.dpToPx(5f), 0)
        val editTextParams = RelativeLayout.LayoutParams(
            AppUiUtils.dpToPx(250f),
            AppUiUtils.dpToPx(36f)
        )
        editTextParams.addRule(RelativeLayout.CENTER_VERTICAL)
        editTextParams.leftMargin = AppUiUtils.dpToPx(95f)

        editTextCodeInput.setHint(R.string.activation_input_tips)
        editTextCodeInput.setHintTextColor(ThemeColors.hintColor)
        editTextCodeInput.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
        editTextCodeInput.background = AppUiUtils.createStrokedRoundRect(
            AppUiUtils.dpToPx(0f),
            1,
            0,
            ThemeColors.inputUnderline
        )

        //输入内容和选择框激活码进行联动相关事件监听
        editTextCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Runs on every edit, including the setText calls made by cells, by clearCodeAndReload
            // and by updateActivationList. When a selection exists and the text no longer equals
            // its id, its flag is cleared and every cell is repainted; for example, with id ABC
            // selected, typing ABCD does this. selectedActivation itself still points at that
            // entry.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (selectedActivation != null) {
                    if (selectedActivation!!.id != editTextCodeInput.text.toString()) {
                        selectedActivation!!.isSelected = false
                        updateCellSelection()
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        codeInputRelativeLayout.addView(editTextCodeInput, editTextParams)
        root.addView(codeInputRelativeLayout, containerParams)
    }

    /**
     * 我的在线激活项目
     */
    inner class ActivationCell(context: Context?, activation: ActivationData) :
        LinearLayout(context) {

        private lateinit var labelTextView: TextView
        private lateinit var codeTextView: TextView
        /**
         * Fixed view id given to the code text; every cell uses the same value.
         */
        private val codeViewId: Int = 1003
        private lateinit var copyTextView: TextView
        private lateinit var subtitleTextView: TextView
        /**
         * The entry this row shows. Its isSelected flag is also read and written by the fragment,
         * and it alone decides this row's background.
         */
        private val data: ActivationData

        init {
            // Vertical layout: a top row holding the code and the copy link, then a row holding
            // the title.
            orientation = VERTICAL
            data = activation
            buildLayout()
        }

        /**
         * 布局初始化
         */
        private fun buildLayout() {
            // The background is set from the flag before any children exist, so a row built for an
            // entry that is already flagged appears highlighted straight away.
            updateBackground() //设置背景
            val topRelativeLayout =
                RelativeLayout(context)
            val subtitleRelativeLayout =
                RelativeLayout(context)
            topRelativeLayout.setPadding(AppUiUtils.dpToPx(20f), 0, AppUiUtils.dpToPx(20f), 0)
            subtitleRelativeLayout.setPadding(AppUiUtils.dpToPx(20f), 0, AppUiUtils.dpToPx(20f), 0)
            val topLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            val subtitleLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // Both rows carry equal weight, so they split the 95dp row height evenly.
            topLayoutParams.weight = 1f
            subtitleLayoutParams.weight = 1f
            addView(topRelativeLayout, topLayoutParams)
            addView(subtitleRelativeLayout, subtitleLayoutParams)
            //激活标题
            labelTextView = TextView(context)
            //激活码
            codeTextView = TextView(context)
            codeTextView.id = codeViewId
            //激活码复制按钮
            copyTextView = TextView(context)
            //激活码副标题
            subtitleTextView = TextView(context)

            val labelLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            val codeLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            val copyLayoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            val subtitleLayoutParams1 = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            labelLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            codeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            copyLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
            subtitleLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL)
            labelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            codeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            copyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            copyLayoutParams.rightMargin = AppUiUtils.dpToPx(10f)

            labelTextView.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
            codeTextView.paint.textSize = AppUiUtils.dpToPx(12f).toFloat()
            copyTextView.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
            subtitleTextView.paint.textSize = AppUiUtils.dpToPx(14f).toFloat()
            labelTextView.setTextColor(ThemeColors.labelText)
            codeTextView.setTextColor(ThemeColors.codeCellText)
            copyTextView.setTextColor(ThemeColors.copyText)
            subtitleTextView.setTextColor(ThemeColors.cellSubtitle)

            // The row shows data.id and data.title, whereas the dialog shows data.subtitle.
            codeTextView.text = data.id + ""
            copyTextView.text = AppUiUtils.getString(R.string.Global_Copy) + ""
            subtitleTextView.text = data.title + ""

            topRelativeLayout.addView(labelTextView, labelLayoutParams)
            topRelativeLayout.addView(codeTextView, codeLayoutParams)
            topRelativeLayout.addView(copyTextView, copyLayoutParams)
            subtitleRelativeLayout.addView(subtitleTextView, subtitleLayoutParams1)

            //点击复制
            copyTextView.setOnClickListener { view1 ->
                val cm = context
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Puts the displayed text, which is data.id, on the system clipboard.
                cm.text = codeTextView.text
                ToastUtils.showToast(AppUiUtils.getString(R.string.copy_succeeded))
            }
            //点击选择激活码
            setOnClickListener { view1 ->
                val imm =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Tapping a row closes the soft keyboard opened for the input field.
                imm.hideSoftInputFromWindow(editTextCodeInput.windowToken, 0)
                // Three cases are handled. Tapping another entry moves the flag from the old
                // selection to this one. Tapping the selected, flagged entry clears the input and
                // its flag. Tapping the current but unflagged entry, for example after the text
                // was edited, flags it again.
                if (data !== selectedActivation) {
                    if (selectedActivation != null) {
                        selectedActivation!!.isSelected = false
                    }
                    data.isSelected = true
                } else if (data.isSelected) {
                    editTextCodeInput.setText("")
                    data.isSelected = false
                } else {
                    data.isSelected = true
                }
                if (data.isSelected) {
                    // This setText fires the TextWatcher while selectedActivation is still the
                    // previous entry. That entry's id differs from the new text, so its flag is
                    // cleared (already false in the first case) and the cells are repainted.
                    editTextCodeInput.setText(data.id)
                }
                // selectedActivation is set even when the entry was just deselected. So a later
                // button press with typed text opens the dialog without verification.
                selectedActivation = data
                updateCellSelection()
            }
        }

        /**
         * 更新激活码条目选中状态
         */
        fun updateBackground() {
            // Reads only data.isSelected. Callers set the flag first, and updateCellSelection
            // repaints every row this way.
            if (data.isSelected) {
                setBackgroundResource(R.drawable.activation_code_selected_background)
            } else {
                setBackgroundResource(R.drawable.activation_code_no_selected_background)
            }
        }
    }

}
