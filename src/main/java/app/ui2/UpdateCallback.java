/*
 * Handles the version-check reply requested by UpdateChecker. It closes the wait dialog that
 * AppUiUtils.checkForUpdate opened, then offers the download when a new version exists. Failure
 * and up-to-date toasts appear only when tips were requested, so background checks stay silent.
 */
package app.ui2;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.http.download.apk.DownLoadApkDialog;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CheckVersionResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import ui.dialog.WaitDialog;

class UpdateCallback implements HttpCallback {
    final UpdateChecker checker;

    UpdateCallback(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    public void execute(HttpInboundPacketData packetData) {
        // The wait dialog was shown only when showTips was set, so it is dismissed under the same
        // condition.
        if (checker.showTips) {
            WaitDialog.dismiss();
        }
        if (packetData.isOperationSuccessful()) {
            CheckVersionResponseData resData = (CheckVersionResponseData) packetData;
            // An empty version name means the app is current.
            if (StringUtils.isEmpty(resData.getNewVersion())) {
                if (checker.showTips) {
                    ToastUtils.showToast(checker.activity, R.string.Mind_About_New_Version_Without);
                }
            } else {
                DownLoadApkDialog downLoadApkDialog = new DownLoadApkDialog(resData);
                downLoadApkDialog.Show(resData.getUrl(), checker.activity);
            }
        } else if (checker.showTips) {
            // result 15: the payment method is not supported
            if (packetData.getResult() == 15) {
                ToastUtils.showToast(checker.activity, AppUiUtils.getString(R.string.Mind_Upgrade_Payment_Error_Method_Unsupported));
            } else {
                // The server's tip text is preferred; the generic http_failed text is used only
                // when it is empty.
                if (StringUtils.isEmpty(packetData.getTipMsg())) {
                    ToastUtils.showToast(checker.activity, R.string.http_failed);
                } else {
                    ToastUtils.showToast(checker.activity, packetData.getTipMsg());
                }
            }
        }
    }
}
