/*
 * Handles a scanned coupon URL in three asynchronous steps. The first is a verify request for the
 * code taken after the coupon prefix. The second is a dialog built from the verify reply. The
 * third is a receive request sent from that dialog's confirm button. Both requests go through
 * IOController and MindFacade, and replies arrive in HttpCallback implementations. The dialog
 * field is shared state: showCouponDialog assigns it, and the receive callback dismisses it.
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
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyCouponResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.ReceiveFCodeAndCouponRequestData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyCouponRequestData;

import app.util.LoginNavigator;
import app.ui2.AppUiUtils;

/**
 * 优惠券领取Dialog
 *
 */
public class CouponHandler {
    /**
     * Context for inflating the dialog and for opening the payment screen after the coupon is
     * claimed.
     */
    private Context context;
    /**
     * The latest coupon dialog; the cancel button and the receive callback both close it through
     * this field.
     */
    private AlertDialog dialog;

    public CouponHandler(Context context) {
        this.context = context;
    }

    /**
     * 请求领取优惠券
     */
    private void sendReceiveCoupon(final String couponCode) {
        // The receive request is queued on IOController rather than run inside the confirm click.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().receiveCoupon(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        if (response.isOperationSuccessful()) {
                            AppUiUtils.showToast("领取成功");
                            // On success the payment screen opens so the coupon can be applied.
                            LoginNavigator.INSTANCE.openPayment(context);
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
                        }
                        // Dismissed on success and on failure alike; failures are reported only by
                        // the toast above.
                        dialog.dismiss();
                    }
                }, new ReceiveFCodeAndCouponRequestData(couponCode));
            }
        });
    }

    /**
     * 领取优惠券dialog
     */
    private void showCouponDialog(final VerifyCouponResponseData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_receive_coupon_code_dialog, null);
        builder.setView(inflate);
        // The dialog is created before its views are filled in, which works because inflate
        // already holds them and the builder only keeps a reference.
        dialog = builder.create();
        TextView title = inflate.findViewById(R.id.tv_coupon_title);
        TextView subTitle = inflate.findViewById(R.id.tv_sub_title);
        TextView cancel = inflate.findViewById(R.id.iv_cancel);
        TextView comfit = inflate.findViewById(R.id.tv_comfit);
        ShapeImageView mIv = inflate.findViewById(R.id.iv_cover);
        mIv.setImageUrl(ResourceUrls.resolveResourceUrl(data.getCover()));
        title.setText(data.getTitle());
        subTitle.setText(data.getSubTitle());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        comfit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon is claimed by the id in the verify reply, not by the scanned code
                // string.
                sendReceiveCoupon(data.getId());
            }
        });

        dialog.show();
        // Background and width are set after show(), so the 275 dp width replaces the layout the
        // dialog applies when shown.
        dialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, 0xFFFFFFFF));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUiUtils.dpToPx(275);

        dialog.getWindow().setAttributes(params);
    }

    /**
     * Checks a scanned coupon code with the server and, only on success, opens the claim dialog;
     * any error becomes a toast built by SysTemErrorCode from the response.
     */
    private void verifyCoupon(final String couponCode) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendVerifyCouponRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        if (response.isOperationSuccessful()) {
                            // Assumes the facade returns a VerifyCouponResponseData for this
                            // request whenever it reports success.
                            VerifyCouponResponseData data = (VerifyCouponResponseData) response;
                            showCouponDialog(data);
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(response));
                        }
                    }
                }, new VerifyCouponRequestData(couponCode));
            }
        });
    }

    /**
     * 处理二维码URL
     */
    public boolean handleScannedUrl(String url) {
        // Only URLs that start with the coupon prefix are handled here. Empty or other URLs return
        // false so another handler can try them.
        if (!TextUtils.isEmpty(url) && url.startsWith(HttpServerConfig.getCouponUrlPrefix())) {
            String couponCode = url.substring(HttpServerConfig.getCouponUrlPrefix().length());
            if (!TextUtils.isEmpty(couponCode)) {
                verifyCoupon(couponCode);
            } else {
                // A URL consisting of just the prefix gives an empty code; only this toast is
                // shown and no request is made.
                AppUiUtils.showToast("没有找到有效的优惠券");
            }
            // True marks the URL as a coupon link whether or not a code followed the prefix.
            return true;
        }

        return false;
    }

}
