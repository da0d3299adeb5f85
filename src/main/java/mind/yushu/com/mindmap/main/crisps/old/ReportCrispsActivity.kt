/*
 * Lets the user pick one of seven report reasons and submit a report about a piece of content.
 * initData reads the content type and target id from the intent extras, and initViews builds the
 * reason rows and the two bottom buttons in code. Row clicks keep the chosen label in
 * selectedReason. The OK button queues a request on IOController, and reportType decides which
 * endpoint and payload it uses. On success a toast is shown and the screen closes. initData must
 * have filled reportType and targetId before OK is pressed.
 */
package mind.yushu.com.mindmap.main.crisps.old

import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.ui.ApiUrls
import app.ui.createApi
import app.crisps.CrispsCommentDialog
import app.crisps.SelectableTag
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsCommentDoPacketData
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsMoreDoPacketData
import app.ui2.AppUiUtils
import app.ui2.ThemeColors

class ReportCrispsActivity : BaseActivity() {
    /**
     * Set in initData and stays null when the intent has no extras. With a null value the OK
     * handler's when falls to else and sends nothing.
     */
    private var reportType: UserResourceType? = null
    /**
     * Read from APP_Definition_CRISPS_ID for crisps and from APP_Definition_COMMENT_ID for the
     * four comment and share-group types. For any other type it stays null. The share-group
     * branches dereference it with !!.
     */
    private var targetId: String? = null
    /**
     * Labels are resolved once, when the activity object is built. Rows appear on screen in this
     * order, and the label text itself is sent to the server as the reason.
     */
    private val reportReasons = arrayOf<String>(
        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_value_1),
        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_value_2),
        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_value_3),
        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_value_4),
        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_value_5),
        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_value_6),
        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_value_7),
    )

    /**
     * Defaults to the first label, which matches row 0 being built as selected, so pressing OK
     * without tapping any row reports reportReasons[0].
     */
    private var selectedReason = reportReasons[0]

    /**
     * Keeps every row in display order so one click can repaint them all; it is created in
     * initViews.
     */
    private var reportItemViews: MutableList<ReportItemView>? = null
    override fun getTitleText(): String {
        return AppUiUtils.getString(mind.yushu.com.R.string.crisps_report)
    }

    override fun initData() {
        super.initData()

        val bundle = intent.extras
        if (bundle == null) {
            return
        }
        // The empty-string default means a missing type key still reaches fromValue, with empty
        // input.
        this.reportType =
            UserResourceType.fromValue(bundle.getString("APP_Definition_REPORT_TYPE", ""))
        when (reportType) {
            UserResourceType.MINDMAP_CRISPS -> this.targetId =
                bundle.getString("APP_Definition_CRISPS_ID", "")
            UserResourceType.MINDMAP_COMMENT, UserResourceType.MINDMAP_SHARE_GROUP_COMMENT, UserResourceType.MINDMAP_SHARE_GROUP_GFILE, UserResourceType.MINDMAP_SHARE_GROUP -> this.targetId =
                bundle.getString("APP_Definition_COMMENT_ID", "")

            else -> {}
        }
    }

    override fun initViews() {
        super.initViews()
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.lightColor)
        setupCustomActionBar()
        val container = LinearLayout(this)
        container.setOrientation(LinearLayout.VERTICAL)
        val cp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The status bar height as a top margin keeps the first row clear of the status bar.
        cp.topMargin = AppUiUtils.getStatusBarHeight()
        rootLayout.addView(container, cp)

        reportItemViews = ArrayList()

        // One 50dp row per reason; only the row with i == 0 starts selected.
        for (i in reportReasons.indices) {
            val p1 = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUiUtils.dpToPx(50f)
            )

            val data = SelectableTag(reportReasons[i], i == 0)
            val itemView = ReportItemView(this, data)
            container.addView(itemView, p1)
            reportItemViews?.add(itemView)
            // A click walks every row, marks as selected only the row whose tag is this row's data
            // by identity (===), and copies that tag's name into selectedReason. Each
            // SelectableTag is a new object, so just one row ends up selected. Example: tapping
            // the third row clears the first row and sets selectedReason to reportReasons[2].
            itemView.setOnClickListener {
                if (reportItemViews != null) {
                    for (i in reportItemViews!!.indices) {
                        reportItemViews!![i].setSelectImage(data === reportItemViews!![i].data)
                        if (data === reportItemViews!![i].data) {
                            selectedReason = data.name
                        }
                    }
                }
            }
        }

        // The button bar is 60dp high with 15dp side margins and a 20dp bottom margin, and
        // Gravity.BOTTOM places it at the bottom of rootLayout, below the reason list.
        val btnContainer = LinearLayout(this)
        val cp2 = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            AppUiUtils.dpToPx(60f)
        )
        cp2.gravity = Gravity.BOTTOM
        cp2.leftMargin = AppUiUtils.dpToPx(15f)
        cp2.rightMargin = AppUiUtils.dpToPx(15f)
        cp2.bottomMargin = AppUiUtils.dpToPx(20f)
        rootLayout.addView(btnContainer, cp2)


        val btnCancel = Button(this)
        btnCancel.setBackground(
            AppUiUtils.createStrokedRoundRect(
                AppUiUtils.dpToPx(20f),
                0,
                0,
                ThemeColors.cancelButtonBackgroundColor
            )
        )
        btnCancel.getPaint().setTextSize(AppUiUtils.dpToPx(14f).toFloat())
        btnCancel.setTextColor(ThemeColors.cancelButtonTextColor)
        val p2 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Both buttons have WRAP_CONTENT width and weight 1, so the bar's spare width is split
        // evenly between them.
        p2.weight = 1f
        p2.leftMargin = AppUiUtils.dpToPx(15f)
        p2.rightMargin = AppUiUtils.dpToPx(15f)
        p2.bottomMargin = AppUiUtils.dpToPx(10f)
        p2.topMargin = AppUiUtils.dpToPx(10f)
        btnCancel.setText(AppUiUtils.getString(mind.yushu.com.R.string.Global_Cancel))
        btnContainer.addView(btnCancel, p2)


        // Labelled with Global_Ok; this is the button that submits the report.
        val btnDelete = Button(this)
        btnDelete.setBackground(
            AppUiUtils.createStrokedRoundRect(
                AppUiUtils.dpToPx(20f),
                0,
                0,
                ThemeColors.confirmButtonBackgroundColor
            )
        )
        btnDelete.getPaint().setTextSize(AppUiUtils.dpToPx(14f).toFloat())
        btnDelete.setTextColor(ThemeColors.lightColor)
        val p3 = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        p3.leftMargin = AppUiUtils.dpToPx(15f)
        p3.rightMargin = AppUiUtils.dpToPx(15f)
        p3.bottomMargin = AppUiUtils.dpToPx(10f)
        p3.topMargin = AppUiUtils.dpToPx(10f)
        p3.weight = 1f
        btnDelete.setText(AppUiUtils.getString(mind.yushu.com.R.string.Global_Ok))
        btnContainer.addView(btnDelete, p3)

        // Cancel closes the screen without sending anything.
        btnCancel.setOnClickListener { finish() }
        btnDelete.setOnClickListener {
            // The request is queued on IOController instead of running inside the click handler.
            // Any reportType outside the five listed, including null, hits else and does nothing.
            IOController.get().queueExecutTask(Runnable {
                when (reportType) {
                    UserResourceType.MINDMAP_CRISPS -> {
                        // Crisps reports go through MindFacade with the target id and the chosen
                        // reason. On failure the toast text comes from SysTemErrorCode and the
                        // screen stays open, so OK can be pressed again.
                        MindFacade.get().sendUploadReportCrispsRequest({ data ->
                            if (data.isOperationSuccessful) {
                                AppUiUtils.showToast(
                                    AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_success)
                                )
                                finish()
                            } else {
                                AppUiUtils.showToast(
                                    SysTemErrorCode.getErrorMessageByResponse(
                                        data
                                    )
                                )
                            }
                        }, HttpOutboundUploadCrispsMoreDoPacketData(this.targetId, selectedReason))
                    }

                    UserResourceType.MINDMAP_COMMENT -> {
                        MindFacade.get().sendUploadReportCommentRequest({ data ->
                            if (data.isOperationSuccessful) {
                                AppUiUtils.showToast(
                                    AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_success)
                                )
                                // After a successful comment report, removeTopLevelComment is
                                // called on the shared CrispsCommentDialog instance, and only then
                                // does the screen close.
                                CrispsCommentDialog.instance.removeTopLevelComment()
                                finish()
                            } else {
                                AppUiUtils.showToast(
                                    SysTemErrorCode.getErrorMessageByResponse(
                                        data
                                    )
                                )
                            }
                        }, HttpOutboundUploadCrispsCommentDoPacketData(this.targetId, selectedReason))
                    }

                    UserResourceType.MINDMAP_SHARE_GROUP_COMMENT -> {
                        // The three share-group branches send the id under a per-type field name
                        // (gcommentId, gfileId or groupId) together with the reason. The builder
                        // turns on error toasts and a progress dialog. Only onResponse is
                        // overridden, and it toasts and closes the screen.
                        createApi(ApiUrls.reportShareGroupCommentUrl())
                            .put("gcommentId" to targetId!!)
                            .put("reason" to selectedReason)
                            .showErrorToast(true)
                            .showProgressDialog(true, baseContext).build(object : KHttp.Listen<String>() {
                                override fun onResponse(result: String) {
                                    AppUiUtils.showToast(
                                        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_success)
                                    )
                                    finish()
                                }
                            })
                    }

                    UserResourceType.MINDMAP_SHARE_GROUP_GFILE -> {
                        // Same request shape as the comment branch, but the file id is sent as
                        // gfileId to the file report URL.
                        createApi(ApiUrls.reportShareGroupFileUrl()).put("gfileId" to targetId!!)
                            .put("reason" to selectedReason)
                            .showErrorToast(true)
                            .showProgressDialog(true, baseContext).build(object : KHttp.Listen<String>() {
                                override fun onResponse(result: String) {
                                    AppUiUtils.showToast(
                                        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_success)
                                    )
                                    finish()
                                }
                            })
                    }

                    UserResourceType.MINDMAP_SHARE_GROUP -> {
                        // Same request shape again, with the group id sent as groupId to the group
                        // report URL.
                        createApi(ApiUrls.reportShareGroupUrl()).put("groupId" to targetId!!)
                            .put("reason" to selectedReason)
                            .showErrorToast(true)
                            .showProgressDialog(true, baseContext).build(object : KHttp.Listen<String>() {
                                override fun onResponse(result: String) {
                                    AppUiUtils.showToast(
                                        AppUiUtils.getString(mind.yushu.com.R.string.crisps_report_success)
                                    )
                                    finish()
                                }
                            })
                    }

                    else -> {}
                }
            })
        }
    }
}
