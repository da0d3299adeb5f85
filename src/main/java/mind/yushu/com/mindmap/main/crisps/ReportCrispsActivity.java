/*
 * Shows the report reasons as a column of selectable rows, keeps exactly one of them chosen, and
 * on submit reports either a crisps item or a comment. readIntentExtras sets reportType and
 * targetId from the extras, and buildLayout draws the rows and the cancel and submit buttons. A
 * submit click queues a task on IOController that picks the request by reportType and sends
 * targetId with selectedReason. The callback shows a toast with the outcome and closes the screen
 * on success.
 */
package mind.yushu.com.mindmap.main.crisps;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.ui2.ToastUtils;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.settings.userInfo.ReportType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsCommentDoPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadCrispsMoreDoPacketData;

public class ReportCrispsActivity extends BaseActivity {
    /**
     * Holds one view per reason, in the same order as reasons; each row's click handler scans this
     * list to move the selection mark.
     */
    private List<ReportItemView> reportItems;
    /**
     * The reason texts are loaded once, when the activity object is constructed; index 0 is the
     * default choice.
     */
    private String[] reasons = {AppUiUtils.getString(2131689897),AppUiUtils.getString(2131689898),
            AppUiUtils.getString(2131689899),AppUiUtils.getString(2131689900),
            AppUiUtils.getString(2131689901),AppUiUtils.getString(2131689902),
            AppUiUtils.getString(2131689903)};
    /**
     * Matches the row built with its selected flag true for i == 0, so submitting without tapping
     * any row sends the first reason.
     */
    private String selectedReason = reasons[0];
    private ReportType reportType;
    private String targetId;
    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(2131689895);
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            return;
        }
        // A missing extra becomes an empty string before it is converted; the id is then read
        // under a different key for each report type.
        reportType = ReportType.fromString(bundle.getString("APP_Definition_REPORT_TYPE",""));
        switch (reportType){
            case MINDMAP_CRISPS:{
                targetId = bundle.getString("APP_Definition_CRISPS_ID","");
                break;
            }
            case MINDMAP_COMMENT:{
                targetId = bundle.getString("APP_Definition_COMMENT_ID","");
                break;
            }
            // For any other type targetId stays unset, and the submit task's switch also does
            // nothing for such a type.
            default:{
                return;
            }
        }
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        int bColor = ThemeColors.backgroundColor;
        AppUiUtils.applyDarkStatusBar(this, bColor);
        setupTitleBar();
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The top margin equals the top bar's height, so the list starts below the title bar
        // instead of under it.
        param.topMargin = AppUiUtils.getTopBarHeight();
        rootLayout.addView(linearLayout,param);

        reportItems = new ArrayList<>();

        for (int i = 0; i < reasons.length; i++) {
            LinearLayout.LayoutParams linearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,AppUiUtils.dpToPx(50f));
            // Only the first row starts marked, in line with the initial value of selectedReason.
            ReportReasonItem item = new ReportReasonItem(reasons[i],i == 0);
            ReportItemView itemView = new ReportItemView(this,item);
            linearLayout.addView(itemView,linearLayoutParam);
            reportItems.add(itemView);
            // Each listener captures its own row's item and later compares it by reference, not by
            // text.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row is visited, and only the row whose data is the same object as the
                    // tapped item gets the mark. Tapping the third row, for example, clears rows
                    // 0, 1 and 3 to 6, marks row 2 and sets selectedReason to the third reason.
                    for (int i = 0; i < reportItems.size(); i++) {
                        reportItems.get(i).setSelectImage(item == reportItems.get(i).getData());
                        if(item == reportItems.get(i).getData()){
                            selectedReason = item.getText();
                        }
                    }
                }
            });
        }

        // The button bar is 60dp tall and pinned to the bottom of rootLayout with side and bottom
        // margins, so it stays apart from the list at the top.
        LinearLayout bottomLayout = new LinearLayout(this);
        FrameLayout.LayoutParams bottomLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,AppUiUtils.dpToPx(60f));
        bottomLayoutParam.gravity = Gravity.BOTTOM;
        bottomLayoutParam.leftMargin = AppUiUtils.dpToPx(15f);
        bottomLayoutParam.rightMargin = AppUiUtils.dpToPx(15f);
        bottomLayoutParam.bottomMargin = AppUiUtils.dpToPx(20f);
        rootLayout.addView(bottomLayout,bottomLayoutParam);

        Button btn1 = new Button(this);
        btn1.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20f),0,0,ThemeColors.cancelButtonColor));
        btn1.getPaint().setTextSize(AppUiUtils.dpToPx(14f));
        btn1.setTextColor(ThemeColors.cancelTextColor);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // Both buttons have weight 1 on a WRAP_CONTENT width, so they share the bar's leftover
        // width equally.
        p1.weight = 1f;
        p1.leftMargin = AppUiUtils.dpToPx(15f);
        p1.rightMargin = AppUiUtils.dpToPx(15f);
        p1.bottomMargin = AppUiUtils.dpToPx(10f);
        p1.topMargin = AppUiUtils.dpToPx(10f);
        btn1.setText(AppUiUtils.getString(2131689855));
        bottomLayout.addView(btn1,p1);

        Button btn2 = new Button(this);
        btn2.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20f),0,0,ThemeColors.submitButtonColor));
        btn2.getPaint().setTextSize(AppUiUtils.dpToPx(14f));
        btn2.setTextColor(bColor);
        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        p2.leftMargin = AppUiUtils.dpToPx(15f);
        p2.rightMargin = AppUiUtils.dpToPx(15f);
        p2.bottomMargin = AppUiUtils.dpToPx(10f);
        p2.topMargin = AppUiUtils.dpToPx(10f);
        p2.weight = 1f;
        btn2.setText(AppUiUtils.getString(2131689512));
        bottomLayout.addView(btn2,p2);

        // Cancel only closes the screen; nothing is sent.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportCrispsActivity.this.finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built and sent from the IOController queue rather than in the
                // click handler; targetId and selectedReason are read when the task runs.
                IOController.get().queueExecutTask(new Runnable() {
                    @Override
                    public void run() {
                        switch (reportType){
                            case MINDMAP_CRISPS:{
                                HttpOutboundUploadCrispsMoreDoPacketData data = new HttpOutboundUploadCrispsMoreDoPacketData(targetId,selectedReason);
                                // On success a confirmation toast is shown and the screen closes;
                                // on failure the toast text comes from SysTemErrorCode for this
                                // response.
                                MindFacade.get().sendUploadReportCrispsRequest(new HttpCallback() {
                                    @Override
                                    public void execute(HttpInboundPacketData packetData) {
                                        if(packetData.isOperationSuccessful()){
                                            ToastUtils.showToast(AppUiUtils.getString(2131689896));
                                            finish();
                                        }else {
                                            ToastUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packetData));
                                        }
                                    }
                                }, data);
                                break;
                            }
                            case MINDMAP_COMMENT:{
                                HttpOutboundUploadCrispsCommentDoPacketData data = new HttpOutboundUploadCrispsCommentDoPacketData(targetId,selectedReason);
                                MindFacade.get().sendUploadReportCommentRequest(new HttpCallback() {
                                    @Override
                                    public void execute(HttpInboundPacketData packetData) {
                                        if(packetData.isOperationSuccessful()){
                                            ToastUtils.showToast(AppUiUtils.getString(2131689896));
                                            // A successful comment report also tells the comment
                                            // page's static instance to reload its comments, so
                                            // the page shows the change once this screen closes.
                                            CrispsCommentPage.instance.refreshComments();
                                            finish();
                                        }else {
                                            ToastUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packetData));
                                        }
                                    }
                                }, data);
                                break;
                            }
                            default:{
                                return;
                            }
                        }
                    }
                });
            }
        });
    }
}
