/*
 * Lets a group's owner view and change the group's sharing permissions, loading them from the
 * server and posting them back after a confirm dialog. On start, initViews4 fills each row
 * container with its inner layout and wires the clicks, then loadGroupAuthority fetches a
 * GroupAuthorityBean into bean and draws it through bindBean. Each user change updates bean, turns
 * the title-bar Save button to its highlighted background and redraws. Saving sends every bean
 * field plus the pay-for amount picked in the spinner, then reloads from the server. The pay-for
 * switch also keeps a local copy of its state in UISaveDb.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.ActivityConfig
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.core.storage.UISaveDb
import mind.yushu.com.mindmap.main.dialogFragment.CallBackListen
import mind.yushu.com.mindmap.main.kotlinTools.bean.GroupAuthorityBean
import mind.yushu.com.mindmap.main.widget.RowLayoutView
import app.dialog.ShareAuthorityDialog
import app.ui.ApiUrls
import app.ui.IntentKeys
import app.ui.bindClickListeners
import app.ui.createApi
import app.ui2.AppUiUtils
import app.util.NumericTextUtil
import app.util.ResourceUtil
import ui.dialog.TitleMessageDialog
import ui.dialog.WaitDialog

/**
 * The layout named here must hold every row id looked up below, each a RowLayoutView that the
 * inner layouts are added into.
 */
@ActivityConfig(layoutId = R.layout.activity_share_group_authority, showTtitleBar=true, titleName = R.string.authority_management, viewScroll = true, immersive = true)
class ShareGroupAuthorityActivity : KtBaseActivity() {

    /**
     * Comes from the launching intent and is empty when that extra is missing; it is sent as
     * groupId in both the load and the save request.
     */
    lateinit var group_id: String
    /**
     * Stays null until the first load succeeds. The switch handlers return early while it is null,
     * but the dialog callback, setAuthorityValue callers and saveAuthority's pay-for branch use it
     * or the adapter with !!.
     */
    var bean: GroupAuthorityBean?=null
    /**
     * Built only on the first successful load, so the spinner keeps the options from that response
     * across later reloads.
     */
    private var adapter: ArrayAdapter<String>?=null
    /**
     * Set by each successful load and cleared by the next bindBean. That lets exactly one redraw
     * per load take the pay-for state from mbeansRequired.
     */
    private var payForFromServer = false

    /**
     * Shared by the five switch rows. Their switches get no checked-change listener, so a tap on
     * the row is the only thing that flips these flags.
     */
    private val itemClickListener = View.OnClickListener { view -> onItemClicked(this, view) }

    override fun onViewReady() {
        // initViews4 must run before the load, because bindBean looks up views that only exist
        // after addLayout has inflated them.
        group_id = intent.getStringExtra(IntentKeys.idKey) ?: ""
        initViews4()
        loadGroupAuthority()

        val that = this
        // The Save action starts with the same background that resetSaveButton restores, meaning
        // nothing is unsaved yet.
        setTitleBarActionButton(ResourceUtil.getStringRes(R.string.Global_Save), that)
        getTitleBarAction().setBackgroundResource(R.drawable.shape_ffe6e2_r12)
        getTitleBarAction().visibility = View.VISIBLE
        getTitleBarAction().setOnClickListener { view -> showConfirmSaveDialog(that, view) }
    }

    /**
     * Loads the group's current settings. A successful response replaces bean, marks the next
     * redraw as server-driven and redraws every row.
     */
    private fun loadGroupAuthority() {
        createApi(ApiUrls.getGroupAuthority())
            .put("groupId" to group_id)
            .build<GroupAuthorityBean>(object : KHttp.Listen<GroupAuthorityBean>(){

                override fun onResponse(result: GroupAuthorityBean) {
                    bean = result
                    payForFromServer = true
                    bindBean(bean!!)

                    if(adapter==null){
                        adapter = ArrayAdapter<String>(this@ShareGroupAuthorityActivity, R.layout.simple_spinner_item, android.R.id.text1)
                        adapter!!.setDropDownViewResource(R.layout.simple_spinner_item)
                        // Throws if the response has no options list. Each option is stored as
                        // text through NumericTextUtil, and saveAuthority later parses the chosen
                        // text back with toFloat.
                        bean!!.mbeansOptions!!.forEach {
                            adapter!!.add(NumericTextUtil.trimTrailingZero(it.toString()))
                        }
                        val spinner = findViewById<Spinner>(R.id.sp_m_bean)
                        spinner.adapter = adapter!!
                    }

                }

            })
    }

    private fun bindBean(data: GroupAuthorityBean) {
        // Detach the switch listeners so that setting the checked state below does not count as a user change
        clearSwitchListeners()

        // Each authority label comes from getAuthorityLabel, so 0, 1 and 2 show all, admin and not
        // allowed, and any other value or null shows an empty label.
        findViewById<RowLayoutView>(R.id.view_allowCreating).findViewById<TextView>(R.id.tv_flag_name).text = getAuthorityLabel(data.allowCreating)
        findViewById<RowLayoutView>(R.id.view_allowEditing).findViewById<TextView>(R.id.tv_flag_name).text = getAuthorityLabel(data.allowEditing)
        findViewById<RowLayoutView>(R.id.view_allowDeleting).findViewById<TextView>(R.id.tv_flag_name).text = getAuthorityLabel(data.allowDeleting)
        findViewById<RowLayoutView>(R.id.view_allowComment).findViewById<TextView>(R.id.tv_flag_name).text = getAuthorityLabel(data.allowComment)
        findViewById<RowLayoutView>(R.id.view_allowSaveImagePDF).findViewById<TextView>(R.id.tv_flag_name).text = getAuthorityLabel(data.allowSaveImagePDF)
        findViewById<RowLayoutView>(R.id.view_allowSave).findViewById<TextView>(R.id.tv_flag_name).text = getAuthorityLabel(data.allowSave)

        findViewById<RowLayoutView>(R.id.view_groupWaterMark).findViewById<Switch>(R.id.switch_btn).isChecked = data.groupWaterMark
        findViewById<RowLayoutView>(R.id.view_allowShareToCrisps).findViewById<Switch>(R.id.switch_btn).isChecked = data.allowShareToCrisps
        findViewById<RowLayoutView>(R.id.view_allowInviting).findViewById<Switch>(R.id.switch_btn).isChecked = data.allowInviting
        findViewById<RowLayoutView>(R.id.view_canBeSearched).findViewById<Switch>(R.id.switch_btn).isChecked = data.canBeSearched
        findViewById<RowLayoutView>(R.id.view_needVerification).findViewById<Switch>(R.id.switch_btn).isChecked = data.needVerification

        // Setting isChecked here does not reach onPublicChanged, because clearSwitchListeners
        // removed that listener first.
        findViewById<RowLayoutView>(R.id.view_open_crisps).findViewById<Switch>(R.id.sw_open_crisps).isChecked = data.isPublic

        val sw_pay_for = findViewById<RowLayoutView>(R.id.view_pay_for).findViewById<Switch>(R.id.sw_pay_for)
        // On each server load the pay-for state comes from the group's required amount. Other
        // redraws keep the switch as the user left it.
        if (payForFromServer) {
            payForFromServer = false
            // A missing amount counts as 0. For example, 5.0 checks the switch and shows the
            // spinner, while 0 or null unchecks it and hides the spinner.
            val visibleValue = (data.mbeansRequired ?: 0f) > 0f
            sw_pay_for.isChecked = visibleValue
            findViewById<RowLayoutView>(R.id.view_pay_for).findViewById<LinearLayout>(R.id.ll_m_bean).visibility = if (visibleValue) View.VISIBLE else View.GONE
        }

        // Reattaches the listeners only after every programmatic isChecked above, so that from
        // here on only real user toggles reach onPublicChanged and onPayForChanged.
        setupPayForListeners()
    }

    /**
     * Covers only the public and pay-for switches, because those are the only switches given
     * checked-change listeners.
     */
    fun clearSwitchListeners() {
        findViewById<RowLayoutView>(R.id.view_open_crisps).findViewById<Switch>(R.id.sw_open_crisps).setOnCheckedChangeListener(null)
        findViewById<RowLayoutView>(R.id.view_pay_for).findViewById<Switch>(R.id.sw_pay_for).setOnCheckedChangeListener(null)
    }

    /**
     * Handles the six authority rows. It maps the tapped row to its key, or to an empty string for
     * any other view, and opens the selection dialog for that key.
     */
    override fun onClick(v: View?) {
        val dialog = ShareAuthorityDialog()
        val authority: String = if (v == findViewById<RowLayoutView>(R.id.view_allowCreating)) allowCreatingKey
                else if (v == findViewById<RowLayoutView>(R.id.view_allowEditing)) allowEditingKey
                else if (v == findViewById<RowLayoutView>(R.id.view_allowDeleting)) allowDeletingKey
                else if (v == findViewById<RowLayoutView>(R.id.view_allowComment)) allowCommentKey
                else if (v == findViewById<RowLayoutView>(R.id.view_allowSaveImagePDF)) allowSaveImagePDFKey
                else if (v == findViewById<RowLayoutView>(R.id.view_allowSave)) allowSaveKey
                else ""

        dialog.setAuthority(authority)

        dialog.show(supportFragmentManager, "showAuthoritySelectDialogFragment")
        dialog.setCallBackListener(object:CallBackListen{
            // The dialog returns the chosen key as a tag and an index. A null bundle gives a null
            // tag and index 0, and a null tag matches no key in setAuthorityValue.
            override fun dialogFragmentDataListen(`object`: View, data: Bundle?) {
                val tag = data?.getString(IntentKeys.tagKey)
                val index = data?.getInt(IntentKeys.indexKey) ?: 0

                // Writes the choice into bean and then redraws. The bean must already be loaded
                // here, since both calls use bean!!.
                setAuthorityValue(bean!!, tag, index)
                bindBean(bean!!)
            }

        })
    }

    /**
     * Toggles the flag behind one of the five switch rows and then redraws. The Save button is
     * highlighted before the match, so a view matching no row still highlights it.
     */
    private fun onItemClicked(activity: ShareGroupAuthorityActivity, view: View) {
        if (activity.bean == null) {
            return
        }
        val data = activity.bean!!
        activity.highlightSaveButton()
        when (view) {
            activity.findViewById(R.id.view_groupWaterMark) as RowLayoutView -> data.groupWaterMark = !data.groupWaterMark
            activity.findViewById(R.id.view_allowShareToCrisps) as RowLayoutView -> data.allowShareToCrisps = !data.allowShareToCrisps
            activity.findViewById(R.id.view_allowInviting) as RowLayoutView -> data.allowInviting = !data.allowInviting
            activity.findViewById(R.id.view_canBeSearched) as RowLayoutView -> data.canBeSearched = !data.canBeSearched
            activity.findViewById(R.id.view_needVerification) as RowLayoutView -> {
                data.needVerification = !data.needVerification
                // Verification and pay-for exclude each other. Turning verification on clears
                // pay-for here, and onPayForChanged clears verification when pay-for turns on.
                if (data.needVerification) {
                    // The pay-for choice lives in UISaveDb rather than in the bean, so it is
                    // cleared there too. Otherwise the stored value would stay on.
                    UISaveDb.saveShareGroupAuthorityPayFor(false)
                    val viewPayFor = activity.findViewById(R.id.view_pay_for) as RowLayoutView
                    // The pay-for listener is still attached at this point, so this also runs
                    // onPayForChanged with false, which hides the spinner again.
                    viewPayFor.findViewById<Switch>(R.id.sw_pay_for).isChecked = false
                    viewPayFor.findViewById<LinearLayout>(R.id.ll_m_bean).visibility = View.GONE
                }
            }
            else -> {
            }
        }
        // The redraw pushes the toggled flag back onto that row's switch.
        activity.bindBean(activity.bean!!)
    }

    /**
     * Builds every row once. It inflates the inner layout into each container, styles the
     * switches, sets titles and subtitles, and wires the click handlers.
     */
    private fun initViews4() {
        // Each addLayout call must come before any lookup of the ids inside that inner layout,
        // such as sw_open_crisps, switch_btn, tv_flag_name or tv_action_name.
        val viewOpenCrisps = findViewById<RowLayoutView>(R.id.view_open_crisps).addLayout(R.layout.layout_select_open_crisps)
        (viewOpenCrisps.findViewById(R.id.sw_open_crisps) as Switch).setSwitchStyle()

        val viewPayFor = findViewById<RowLayoutView>(R.id.view_pay_for).addLayout(R.layout.layout_select_visit_pay_for)
        (viewPayFor.findViewById(R.id.sw_pay_for) as Switch).setSwitchStyle()

        findViewById<RowLayoutView>(R.id.view_allowCreating).addLayout(R.layout.layout_seleck_authority_item)
        findViewById<RowLayoutView>(R.id.view_allowEditing).addLayout(R.layout.layout_seleck_authority_item)
        findViewById<RowLayoutView>(R.id.view_allowDeleting).addLayout(R.layout.layout_seleck_authority_item)
        findViewById<RowLayoutView>(R.id.view_allowComment).addLayout(R.layout.layout_seleck_authority_item)
        findViewById<RowLayoutView>(R.id.view_allowSaveImagePDF).addLayout(R.layout.layout_seleck_authority_item)
        findViewById<RowLayoutView>(R.id.view_allowSave).addLayout(R.layout.layout_seleck_authority_item)

        findViewById<RowLayoutView>(R.id.view_groupWaterMark).addLayout(R.layout.layout_seleck_authority_switch_item)
                .findViewById<Switch>(R.id.switch_btn).setSwitchStyle()

        findViewById<RowLayoutView>(R.id.view_allowShareToCrisps).addLayout(R.layout.layout_seleck_authority_switch_item)
                .findViewById<Switch>(R.id.switch_btn).setSwitchStyle()

        findViewById<RowLayoutView>(R.id.view_allowInviting).addLayout(R.layout.layout_seleck_authority_switch_item)
                .findViewById<Switch>(R.id.switch_btn).setSwitchStyle()

        findViewById<RowLayoutView>(R.id.view_canBeSearched).addLayout(R.layout.layout_seleck_authority_switch_item)
                .findViewById<Switch>(R.id.switch_btn).setSwitchStyle()

        findViewById<RowLayoutView>(R.id.view_needVerification).addLayout(R.layout.layout_seleck_authority_switch_item)
                .findViewById<Switch>(R.id.switch_btn).setSwitchStyle()

        findViewById<RowLayoutView>(R.id.view_allowCreating).findViewById<TextView>(R.id.tv_action_name).text = AppUiUtils.getString(R.string.share_group_allowCreating)
        findViewById<RowLayoutView>(R.id.view_allowEditing).findViewById<TextView>(R.id.tv_action_name).text = AppUiUtils.getString(R.string.share_group_allowEditing)
        findViewById<RowLayoutView>(R.id.view_allowDeleting).findViewById<TextView>(R.id.tv_action_name).text = AppUiUtils.getString(R.string.share_group_allowDeleting)
        findViewById<RowLayoutView>(R.id.view_allowComment).findViewById<TextView>(R.id.tv_action_name).text = AppUiUtils.getString(R.string.share_group_allowComment)
        findViewById<RowLayoutView>(R.id.view_allowSaveImagePDF).findViewById<TextView>(R.id.tv_action_name).text = AppUiUtils.getString(R.string.share_group_allowSaveImagePDF)
        val viewGroupWaterMark = findViewById<RowLayoutView>(R.id.view_groupWaterMark)
        viewGroupWaterMark.findViewById<TextView>(R.id.tv_action_name_switch).text = AppUiUtils.getString(R.string.share_group_groupWaterMark)
        viewGroupWaterMark.findViewById<TextView>(R.id.tv_subtitle_switch).let {
            it.visibility = View.VISIBLE
            it.text = AppUiUtils.getString(R.string.share_group_groupWaterMark_subtitle)
        }

        val viewAllowSave = findViewById<RowLayoutView>(R.id.view_allowSave)
        viewAllowSave.findViewById<TextView>(R.id.tv_action_name).text = AppUiUtils.getString(R.string.share_group_allowSave)
        viewAllowSave.findViewById<TextView>(R.id.tv_subtitle).let {
            it.visibility = View.VISIBLE
            it.text = AppUiUtils.getString(R.string.share_group_allowSave_subtitle)
        }

        findViewById<RowLayoutView>(R.id.view_allowShareToCrisps).findViewById<TextView>(R.id.tv_action_name_switch).text = AppUiUtils.getString(R.string.share_group_allowShareToCrisps)
        findViewById<RowLayoutView>(R.id.view_allowInviting).findViewById<TextView>(R.id.tv_action_name_switch).text = getString(R.string.share_group_allowInviting)
        findViewById<RowLayoutView>(R.id.view_canBeSearched).findViewById<TextView>(R.id.tv_action_name_switch).text = getString(R.string.share_group_canBeSearched)
        findViewById<RowLayoutView>(R.id.view_needVerification).findViewById<TextView>(R.id.tv_action_name_switch).text = getString(R.string.share_group_needVerification)

        // The detail text opens an information dialog with only a positive button, which just
        // dismisses it.
        findViewById<RowLayoutView>(R.id.view_pay_for).findViewById<TextView>(R.id.tv_detail).setOnClickListener { view -> showMbeanInfoDialog(this, view) }

        // Authority rows open the selection dialog, switch rows toggle their flag directly
        bindClickListeners(this,
                findViewById<RowLayoutView>(R.id.view_allowCreating),
                findViewById<RowLayoutView>(R.id.view_allowEditing),
                findViewById<RowLayoutView>(R.id.view_allowDeleting),
                findViewById<RowLayoutView>(R.id.view_allowComment),
                findViewById<RowLayoutView>(R.id.view_allowSaveImagePDF),
                findViewById<RowLayoutView>(R.id.view_allowSave))

        // These rows go to itemClickListener and the six rows above go to this activity's onClick,
        // so each row kind has exactly one handler.
        bindClickListeners(itemClickListener,
                findViewById<RowLayoutView>(R.id.view_groupWaterMark),
                findViewById<RowLayoutView>(R.id.view_allowShareToCrisps),
                findViewById<RowLayoutView>(R.id.view_allowInviting),
                findViewById<RowLayoutView>(R.id.view_canBeSearched),
                findViewById<RowLayoutView>(R.id.view_needVerification))

        // Before the first load, only the spinner's visibility follows the locally stored pay-for
        // state. The switch itself is set on the first server redraw in bindBean.
        val visibleValue = UISaveDb.isShareGroupAuthorityPayFor()
        if(visibleValue){
            viewPayFor.findViewById<LinearLayout>(R.id.ll_m_bean).visibility = View.VISIBLE
        }else{
            viewPayFor.findViewById<LinearLayout>(R.id.ll_m_bean).visibility = View.GONE
        }

        // Attaches the listeners for the first time; bindBean then detaches and reattaches them on
        // every redraw.
        setupPayForListeners()
    }

    fun setupPayForListeners() {
        // Passes the activity in explicitly because the handlers are written to take it as a
        // parameter.
        findViewById<RowLayoutView>(R.id.view_open_crisps).findViewById<Switch>(R.id.sw_open_crisps).setOnCheckedChangeListener { button, checked -> onPublicChanged(this, button, checked) }
        findViewById<RowLayoutView>(R.id.view_pay_for).findViewById<Switch>(R.id.sw_pay_for).setOnCheckedChangeListener { button, checked -> onPayForChanged(this, button, checked) }
    }

    /**
     * Flips isPublic instead of reading isChecked. The two stay in step only because bindBean's
     * programmatic set never reaches this handler.
     */
    private fun onPublicChanged(activity: ShareGroupAuthorityActivity, buttonView: CompoundButton,
                                isChecked: Boolean) {
        if (activity.bean == null) {
            return
        }
        activity.highlightSaveButton()
        val bean = activity.bean!!
        // For example, if a user turns the switch on while isPublic is false, it becomes true, and
        // the redraw sets the switch to true again without a callback.
        bean.isPublic = !bean.isPublic
        activity.bindBean(bean)
    }

    /**
     * Only changes the view and the verification flag. The amount itself is read from the spinner
     * when saving, and the local store is written only by saveAuthority or by turning verification
     * on.
     */
    private fun onPayForChanged(activity: ShareGroupAuthorityActivity, buttonView: CompoundButton,
                                isChecked: Boolean) {
        if (activity.bean == null) {
            return
        }
        activity.highlightSaveButton()

        if(isChecked){
            // Setting the verification switch here triggers nothing, because that switch has no
            // checked-change listener.
            activity.bean!!.needVerification = false
            activity.findViewById<RowLayoutView>(R.id.view_needVerification).findViewById<Switch>(R.id.switch_btn).isChecked = false
            activity.findViewById<RowLayoutView>(R.id.view_pay_for).findViewById<LinearLayout>(R.id.ll_m_bean).visibility = View.VISIBLE
        }else{
            activity.findViewById<RowLayoutView>(R.id.view_pay_for).findViewById<LinearLayout>(R.id.ll_m_bean).visibility = View.GONE
        }
    }

    /**
     * Applies the white track and thumb drawables; it is a member extension, so it can only be
     * called inside this activity.
     */
    fun Switch.setSwitchStyle() {
        setTrackResource(R.drawable.style_switch_track_selector_white)
        setThumbResource(R.drawable.style_switch_thumb_selector_white)
    }

    /**
     * Reports the request key names held in the companion, not the bean's current values.
     */
    override fun toString(): String {
        return "ShareGroupAuthorityActivity.allowCreating=$allowCreatingKey, allowEditing=$allowEditingKey, allowDeleting=$allowDeletingKey, allowComment=$allowCommentKey, allowSaveImagePDF=$allowSaveImagePDFKey, groupWaterMark=$groupWaterMarkKey, allowSave=$allowSaveKey, allowShareToCrisps=$allowShareToCrispsKey, allowInviting=$allowInvitingKey, canBeSearched=$canBeSearchedKey, needVerification=$needVerificationKey)"
    }

    /**
     * Stores the dialog's index under the field whose key equals the tag. For example, tag
     * allowEditing with index 1 sets allowEditing to 1, which shows as admin. An unknown tag
     * changes no field but still highlights Save.
     */
    fun setAuthorityValue(data: GroupAuthorityBean, tag: String?, index: Int){

        highlightSaveButton()

        if(tag == allowCreatingKey){
            data.allowCreating = index
        }else if(tag == allowEditingKey){
            data.allowEditing = index
        }else if(tag == allowDeletingKey){
            data.allowDeleting = index
        }else if(tag == allowCommentKey){
            data.allowComment = index
        }else if(tag == allowSaveImagePDFKey){
            data.allowSaveImagePDF = index
        }else if(tag == allowSaveKey){
            data.allowSave = index
        }
    }

    /**
     * Builds the save request from bean and the current pay-for choice. A success, or an error
     * with code 0, resets Save and reloads. Any other error only closes the wait dialog, leaving
     * Save highlighted.
     */
    private fun saveAuthority() {
        if (bean == null) {
            return
        }
        val bean = this.bean!!

        Log.d("test", "data.needVerification=${bean.needVerification}")
        Log.d("test", "view_needVerification.switch_btn.isChecke=${findViewById<RowLayoutView>(R.id.view_needVerification).findViewById<Switch>(R.id.switch_btn).isChecked}")
        // Captured before the pay-for block and sent as the needVerification parameter.
        val needVerificationValue = bean.needVerification

        // When pay-for is on, the selected option text is parsed into the amount, so an option "5"
        // sends 5.0. When pay-for is off, 0.0 is sent, which the next load reads back as pay-for
        // off.
        if(findViewById<Switch>(R.id.sw_pay_for).isChecked){
            val spinner = findViewById<Spinner>(R.id.sp_m_bean)
            val selectedItemPosition = spinner.selectedItemPosition
            // A null item at the selected position falls back to "0".
            val mbeans = adapter!!.getItem(selectedItemPosition) ?: "0"
            bean.mbeansRequired = mbeans.toFloat()
        }else{
            bean.mbeansRequired = 0.0f
        }


        // Stored before the request is sent, so the local pay-for state changes even if the save
        // then fails.
        UISaveDb.saveShareGroupAuthorityPayFor(findViewById<Switch>(R.id.sw_pay_for).isChecked)

        WaitDialog.show(this)

        createApi(ApiUrls.saveGroupAuthority())
                .showErrorToast(false)
                .put("groupId" to group_id)
                .put("isPublic" to bean.isPublic)
                .put("mbeansRequired" to bean.mbeansRequired)
                .put(allowCreatingKey to bean.allowCreating)
                .put(allowEditingKey to bean.allowEditing)
                .put(allowDeletingKey to bean.allowDeleting)
                .put(allowCommentKey to bean.allowComment)
                .put(allowSaveImagePDFKey to bean.allowSaveImagePDF)
                .put(groupWaterMarkKey to bean.groupWaterMark)
                .put(allowSaveKey to bean.allowSave)
                .put(allowShareToCrispsKey to bean.allowShareToCrisps)
                .put(allowInvitingKey to bean.allowInviting)
                .put(canBeSearchedKey to bean.canBeSearched)
                .put(needVerificationKey to needVerificationValue)
                .build<String>(object: KHttp.Listen<String>() {
                    override fun onError(code: Int, message: String?) {
                        WaitDialog.dismiss()
                        // Only code 0 gets the same reset-and-reload path as a success.
                        if(code == 0){
                            resetSaveButton()
                            loadGroupAuthority()
                        }
                    }

                    override fun onResponse(result: String) {
                        WaitDialog.dismiss()
                        resetSaveButton()
                        // Reloading also sets payForFromServer, so the pay-for switch is rebuilt
                        // from the mbeansRequired value that was just saved.
                        loadGroupAuthority()
                    }

                })

    }

    /**
     * The highlighted background marks that the bean has changes the server has not yet received.
     */
    fun highlightSaveButton() {
        getTitleBarAction().setBackgroundResource(R.drawable.shape_ec705a_r12)
    }

    fun resetSaveButton() {
        getTitleBarAction().setBackgroundResource(R.drawable.shape_ffe6e2_r12)
    }

    companion object {

        /**
         * Each key serves as the tag matched by onClick and setAuthorityValue, and as a parameter
         * name in the save request.
         */
        private val allowCreatingKey: String = "allowCreating"
        private val allowEditingKey: String = "allowEditing"
        private val allowDeletingKey: String = "allowDeleting"
        private val allowCommentKey: String = "allowComment"
        private val allowSaveImagePDFKey: String = "allowSaveImagePDF"
        private val groupWaterMarkKey: String = "groupWaterMark"
        private val allowSaveKey: String = "allowSave"

        private val allowShareToCrispsKey: String = "allowShareToCrisps"
        private val allowInvitingKey: String = "allowInviting"
        private val canBeSearchedKey: String = "canBeSearched"
        private val needVerificationKey: String = "needVerification"
        /**
         * Stored in the six authority fields and mapped to labels by getAuthorityLabel.
         */
        val allowAllValue: Int = 0
        val allowAdminValue: Int = 1
        val allowNoneValue: Int = 2

        fun getAuthorityLabel(value: Int?): String {
            return when (value) {
                allowAllValue -> AppUiUtils.getString(R.string.share_group_authority_all)
                allowAdminValue -> AppUiUtils.getString(R.string.share_group_authority_admin)
                allowNoneValue -> AppUiUtils.getString(R.string.share_group_authority_not_allow)
                else -> ""
            }
        }

        /**
         * The positive button dismisses the dialog and then saves, while the negative button only
         * dismisses it. Nothing is sent until the user confirms.
         */
        private fun showConfirmSaveDialog(activity: ShareGroupAuthorityActivity, v: View) {
            val dialog = TitleMessageDialog(activity)
            dialog.setTitle(R.string.confirm_modify_setting)
            dialog.setNegativeButtonListener(View.OnClickListener { view -> dismissConfirmDialog(dialog, view) })
            dialog.setPositiveButton { view -> confirmAndSave(dialog, activity, view) }
            dialog.show()
        }

        private fun showMbeanInfoDialog(activity: ShareGroupAuthorityActivity, v: View) {
            val dialog = TitleMessageDialog(activity)
            dialog.setTitle(R.string.m_bean_earn_group_title)
            dialog.setMessage(ResourceUtil.getStringRes(R.string.m_bean_earn_group_content))
            dialog.hideNegativeButton()
            dialog.setPositiveButton { view -> dismissMbeanDialog(dialog, view) }
            dialog.show()
        }

        private fun dismissConfirmDialog(dialog: TitleMessageDialog, view: View) {
            dialog.dismiss()
        }

        private fun dismissMbeanDialog(dialog: TitleMessageDialog, view: View) {
            dialog.dismiss()
        }

        private fun confirmAndSave(dialog: TitleMessageDialog, activity: ShareGroupAuthorityActivity, view: View) {
            dialog.dismiss()
            activity.saveAuthority()
        }

    }

}
