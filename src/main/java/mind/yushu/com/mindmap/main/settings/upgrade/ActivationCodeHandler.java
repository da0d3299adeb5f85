/*
 * Turns a scanned activation-code URL into a claimed activation code. handleScannedUrl strips the
 * server's activation prefix and passes the remaining code to verifyActivationCode, which queues a
 * verify request on IOController. A successful reply carries the ActivationData that
 * showActivationDialog renders. The dialog's confirm button sends a receive request with that
 * data's id, and that reply's callback closes the same dialog. The dialog field ties the steps
 * together: showActivationDialog must set it before sendReceiveFCode's callback can dismiss it.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.viewmodel.core.vip.ActivationData;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyActivationCodeResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.ReceiveFCodeAndCouponRequestData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyActivationCodeRequestData;

import app.util.LoginNavigator;
import app.ui2.AppUiUtils;

/**
 * 领取激活码对话框流程
 */
public class ActivationCodeHandler {
    /**
     * Used to inflate and build the dialog and passed to LoginNavigator after a successful claim,
     * so it must be able to host dialogs and start the payment screen.
     */
    private Context context;
    /**
     * Set only in showActivationDialog and read by the click listeners and the receive callback;
     * each new verification replaces it with the latest dialog.
     */
    private AlertDialog dialog;

    public ActivationCodeHandler(Context context) {
        this.context = context;
    }

    /**
     * 请求领取激活码
     */
    private void sendReceiveFCode(final String code) {
        // The request is queued on IOController instead of being sent in the click handler; the
        // reply comes back later through the HttpCallback.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().receiveFCode(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        if (response.isOperationSuccessful()) {
                            AppUiUtils.showToast("领取成功");
                            // On success the user is sent straight to the payment screen, where
                            // the claimed code can be used.
                            LoginNavigator.INSTANCE.openPayment(context);
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
                        }
                        // Runs after both success and failure, so the dialog closes whatever the
                        // outcome; any error is left to the toast.
                        dialog.dismiss();
                    }
                }, new ReceiveFCodeAndCouponRequestData(code));
            }
        });
    }

    /**
     * 领取激活码对话框
     */
    private void showActivationDialog(final ActivationData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Inflated with no parent because the AlertDialog builder attaches the view itself through
        // setView.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_receive_activation_code_dialog, null);
        builder.setView(inflate);
        TextView title = inflate.findViewById(R.id.tv_activation_title);
        TextView subTitle = inflate.findViewById(R.id.tv_sub_title);
        TextView cancel = inflate.findViewById(R.id.iv_cancel);
        TextView comfit = inflate.findViewById(R.id.tv_comfit);
        title.setText(data.getTitle());
        subTitle.setText(data.getSubtitle());
        ShapeImageView mIv = inflate.findViewById(R.id.iv_cover);
        // The cover path from ActivationData goes through ResourceUrls.resolveResourceUrl before
        // it is loaded.
        mIv.setImageUrl(ResourceUrls.resolveResourceUrl(data.getCover()));
        // Created before the listeners are set, so the dialog field is already filled when either
        // button is clicked.
        dialog = builder.create();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        comfit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claims by the id the verify reply returned, not by the scanned code text.
                sendReceiveFCode(data.getId());
            }
        });
        dialog.show();
        // Window styling runs after show(), so the 300 dp width set below replaces the layout the
        // dialog applies when shown; the background is a rounded rectangle from AppUiUtils with 10
        // dp and opaque white 0xFFFFFFFF.
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, 0xFFFFFFFF));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUiUtils.dpToPx(300);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * 验证激活码
     */
    private void verifyActivationCode(final String fcode) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                VerifyActivationCodeRequestData data = new VerifyActivationCodeRequestData();
                data.setFcode(fcode);
                MindFacade.get().sendVerifyActivationCodeRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        if (response.isOperationSuccessful()) {
                            // The cast relies on the facade returning a
                            // VerifyActivationCodeResponseData for this request whenever it
                            // reports success.
                            VerifyActivationCodeResponseData data = (VerifyActivationCodeResponseData) response;
                            ActivationData activationData = data.getActivationData();
                            showActivationDialog(activationData);
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
                        }
                    }
                }, data);
            }
        });

    }

    /**
     * 处理二维码url
     */
    public boolean handleScannedUrl(String url) {
        // Returning false for an empty URL or a URL without the activation prefix lets the caller
        // try other handlers. For a URL equal to the prefix plus "ABC", the code is "ABC".
        if (!TextUtils.isEmpty(url) && url.startsWith(HttpServerConfig.getFcodeUrlPrefix())) {
            String fcode = url.substring(HttpServerConfig.getFcodeUrlPrefix().length());
            if (!TextUtils.isEmpty(fcode)) {
                verifyActivationCode(fcode);
            } else {
                // A URL equal to the prefix alone leaves an empty code, so only this toast is
                // shown and no request is sent.
                AppUiUtils.showToast("没有找到有效的激活码");
            }
            // True means the URL had the activation prefix and was consumed, even when the code
            // part was empty.
            return true;
        }
        return false;
    }

}
