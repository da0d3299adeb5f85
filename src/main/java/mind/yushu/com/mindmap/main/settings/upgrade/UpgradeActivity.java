/*
 * Builds a membership purchase screen entirely in code, with a tab for buying a plan and a tab for
 * redeeming activation codes. initViews starts queryPayPrice, and only a successful price response
 * leads to buildTabs and then buildContent, which fill the buy tab from the lists held by
 * PayInfoManager. The activation tab's views are created the first time a logged-in user switches
 * to it, and the codes are reloaded on every switch. Paying sends an order request, hands the
 * returned order data to the Alipay or WeChat Pay SDK, and then polls the order through
 * queryOrderRunnable until it finishes or its deadline passes. The selected plan's price, the
 * coupon amount and the currency symbol are shared fields that PriceCell, applyDiscount and
 * updateBottomButton combine into the pay button label.
 */
package mind.yushu.com.mindmap.main.settings.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import payment.PayResult;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

import app.util.LoginNavigator;

import ui.dialog.WaitDialog;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.settings.WebLoadActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.vip.ActivationData;
import mind.yushu.com.mindmap.viewmodel.core.vip.MemberRightData;
import mind.yushu.com.mindmap.viewmodel.core.vip.PayInfoManager;
import mind.yushu.com.mindmap.viewmodel.core.vip.PaymentMethodData;
import mind.yushu.com.mindmap.viewmodel.core.vip.VipPriceData;
import mind.yushu.com.mindmap.viewmodel.core.vip.VipRightData;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayQueryOrderResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.PayResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadGetActivationResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyActivationCodeResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.VerifyCouponResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayPricePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundPayQueryOrderPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUseActivationCodeData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyActivationCodeRequestData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.VerifyCouponRequestData;

/**
 * The two delegate interfaces let each PriceCell and PaymentMethodCell call back into onSelected,
 * which keeps the single-selection state of both lists in this activity.
 */
public class UpgradeActivity extends BaseActivity implements PriceCellDelegate, PaymentMethodDelegate {
    /**
     * Shared two-decimal pattern used both to normalise price strings and to print results, so "5"
     * becomes "5.00" and "0.5" becomes "0.50"; with a BigDecimal input the default half-even
     * rounding turns "12.345" into "12.34".
     */
    public static DecimalFormat PRICE_FORMAT = new DecimalFormat("##0.00");
    /**
     * Price of the selected plan as a string, written by PriceCell.updateSelection with
     * String.valueOf(float), for example "30.0"; it stays "0.0" until a plan is selected.
     */
    private String totalPrice = "0.0";
    /**
     * Written by every PriceCell while it is built, so after buildPriceList it holds the unit of
     * the last plan in the list; the pay button, the summary and each cell's price text prepend
     * it.
     */
    private String currencySymbol;
    private TextView sumPriceView;
    private TextView discountPriceView;
    private EditText discountInput;
    /**
     * Coupon amount subtracted from totalPrice; "0" means that no coupon is applied, and
     * applyDiscount is the only method in this class that sets it.
     */
    private String discountPrice = "0";
    /**
     * The cells keep the selection flags, so the selected plan and method are found by scanning
     * these lists rather than by reading a separate index.
     */
    private List<PriceCell> priceCells = new ArrayList<>();
    private List<PaymentMethodCell> paymentMethodCells = new ArrayList<>();
    private LinearLayout priceListLayout;
    private LinearLayout paymentMethodLayout;
    private List<VipPriceData> priceList;
    /**
     * Set to the first plan when the list is built and replaced in onSelected; the discount row
     * sends its id to DiscountActivity so that coupons can be offered for that plan.
     */
    private VipPriceData selectedPrice;
    private LinearLayout contentLayout;
    private LinearLayout memberRightsLayout;
    private List<MemberRightData> memberRightDataList;
    private Button payButton;
    private Button subscribeButton;
    private Button termsButton;
    private Button privacyButton;
    private FrameLayout legalContainer;
    private IWXAPI wxApi;
    private TextView discountLabel;
    /**
     * Id of the last order created by startPayment; queryOrderRunnable reads it on every poll, so
     * a new payment switches polling to the new order.
     */
    private String orderId = "";
    /**
     * Polling deadline in epoch milliseconds; the initial -1 fails the "> 1000" test in the
     * runnable, so no deadline applies until a payment succeeds.
     */
    private long orderTimeout = -1;
    /**
     * Coupon id sent with the pay request; an empty string means that no coupon is applied.
     */
    private String discountId = "";
    private List<ActivationCell> activationCells;
    /**
     * Activation code chosen in the list or returned by verification; the subscribe button opens
     * the confirmation dialog directly when this is set, instead of verifying the typed text
     * first.
     */
    private ActivationData selectedActivation;
    private LinearLayout activationListLayout;
    private EditText activationInput;
    private RelativeLayout activationInputLayout;
    private TextView activationTitleView;
    private ImageView emptyIcon;
    private AlertDialog activationDialog;
    private TextView emptyText;
    private ScrollView buyScroll;
    private ScrollView activationScroll;
    private TextView buyTabText;
    private LinearLayout buyTab;
    private TextView activationTabText;
    private LinearLayout activationTab;
    private LinearLayout tabLayout;
    /**
     * Set by applyDiscount to true exactly when it receives a non-empty coupon id; startPayment
     * refuses to continue when an id is present but this flag is false.
     */
    private boolean discountValid = false;
    /**
     * Guards ensureViewsBuilt so that the activation tab's views are added to rootLayout only
     * once, however often the user switches tabs.
     */
    private boolean viewsBuilt = false;
    /**
     * Tracks which tab is shown, so that tapping an already active tab does nothing and does not
     * reload the activation codes.
     */
    private boolean buyTabSelected = true;
    private List<ActivationData> activationDataList;
    // Polls the order state every second until it is finished or the order timeout has passed.
    private Runnable queryOrderRunnable = new Runnable() {
        @Override
        public void run() {
            // The deadline check runs before each request: once the current time passes
            // orderTimeout, polling stops and member info is refreshed instead. For example, a
            // payment accepted at time t sets t + 600000, so polls stop about ten minutes later.
            if (orderTimeout > 1000 && orderTimeout < System.currentTimeMillis()) {
                refreshMemberInfo();
                return;
            }
            // Built from the current orderId on each run, so a rescheduled poll always queries
            // whichever order was created last.
            HttpOutboundPayQueryOrderPacketData packetData = new HttpOutboundPayQueryOrderPacketData(orderId);
            MindFacade.get().sendPayQueryOrderRequest(new HttpCallback() {
                @Override
                public void execute(HttpInboundPacketData result) {
                    // A new poll is queued one second later only when the query succeeds but the
                    // order is not finished; a failed query shows a message and ends the polling
                    // chain.
                    if (result.isOperationSuccessful()) {
                        PayQueryOrderResponseData data2 = (PayQueryOrderResponseData) result;
                        if (data2.isFinished()) {
                            refreshMemberInfo();
                        } else {
                            IOController.get().queueExecutTask(queryOrderRunnable, 1000);
                        }
                    } else {
                        // Result code 14 shows the price-not-found message and 15 the
                        // unsupported-method message; any other failure shows the server's tip, or
                        // the generic HTTP failure text when the tip is empty. startPayment uses
                        // the same mapping.
                        switch (result.getResult()) {
                            case 14:
                                ToastUtils.showToast(UpgradeActivity.this, getString(R.string.Mind_Upgrade_Payment_Error_Price_Not_Found));
                                break;
                            case 15:
                                ToastUtils.showToast(UpgradeActivity.this, getString(R.string.Mind_Upgrade_Payment_Error_Method_Unsupported));
                                break;
                            default:
                                if (StringUtils.isEmpty(result.getTipMsg())) {
                                    ToastUtils.showToast(UpgradeActivity.this, R.string.http_failed);
                                } else {
                                    ToastUtils.showToast(UpgradeActivity.this, result.getTipMsg());
                                }
                                break;
                        }
                    }
                }
            }, packetData);
        }
    };


    /**
     * Requests the price data with the fixed arguments "cn" and "cn". The whole screen, including
     * the tab bar and the buy content, is built only in the success branch, so a failed request
     * leaves the page empty apart from the error toast.
     */
    private void queryPayPrice() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundPayPricePacketData packetData = new HttpOutboundPayPricePacketData("cn", "cn");
                MindFacade.get().sendGetPayPriceRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData result) {
                        if (result.isOperationSuccessful()) {
                            buildTabs();
                        } else {
                            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(result));
                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * The checks run in a fixed order before any network call: a plan must be selected, an entered
     * coupon must be marked valid, and the user must be logged in (otherwise the login screen
     * opens). Only after all three pass does the wait dialog appear and the order request get
     * queued.
     */
    private void startPayment() {
        if (getSelectedPriceData() == null)
            return;

        if (!TextUtils.isEmpty(discountId) && !discountValid) {
            AppUiUtils.showToastResource(R.string.disabled_discount_reminder);
            return;
        }

        if (MindMe.get().isLogin() == false) {
            LoginNavigator.openLogin(UpgradeActivity.this);
            return;
        }

        WaitDialog.show(UpgradeActivity.this);

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // The request carries the selected method's name, the selected plan's id and the
                // coupon id, which is empty when no coupon is applied.
                HttpOutboundPayPacketData packetData = new HttpOutboundPayPacketData(getSelectedPaymentMethod().getName(), getSelectedPriceData().getId(), discountId, 0);
                MindFacade.get().sendPayRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData result) {
                        // The wait dialog is dismissed before branching, so it closes on both
                        // success and failure.
                        WaitDialog.dismiss();
                        if (result.isOperationSuccessful()) {
                            // Sets a ten-minute polling deadline (600000 ms); the Alipay path
                            // later replaces it with two minutes from the moment the SDK call
                            // returns.
                            orderTimeout = System.currentTimeMillis() + 600000;
                            // The SDK is chosen by comparing the method name with "alipay" or
                            // "wechatpay", ignoring case; any other name stores no order id and
                            // starts no SDK, and therefore no polling.
                            if (StringUtils.equalsIgnoreCaseNullSafe(getSelectedPaymentMethod().getName(), "alipay")) {
                                PayResponseData data = (PayResponseData) result;
                                orderId = data.getOrderId();
                                startAlipay(data.getOrderInfo());
                            } else if (StringUtils.equalsIgnoreCaseNullSafe(getSelectedPaymentMethod().getName(), "wechatpay")) {
                                PayResponseData data = (PayResponseData) result;
                                orderId = data.getOrderId();
                                startWeChatPay(data);
                            }
                        } else {
                            switch (result.getResult()) {
                                case 14:
                                    ToastUtils.showToast(UpgradeActivity.this, getString(R.string.Mind_Upgrade_Payment_Error_Price_Not_Found));
                                    break;
                                case 15:
                                    ToastUtils.showToast(UpgradeActivity.this, getString(R.string.Mind_Upgrade_Payment_Error_Method_Unsupported));
                                    break;
                                default:
                                    if (StringUtils.isEmpty(result.getTipMsg())) {
                                        ToastUtils.showToast(UpgradeActivity.this, R.string.http_failed);
                                    } else {
                                        ToastUtils.showToast(UpgradeActivity.this, result.getTipMsg());
                                    }
                                    break;
                            }
                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * Opens the privacy policy page in WebLoadActivity, with the localized title and the URL taken
     * from Config.
     */
    private void openPrivacyPolicy() {
        WebLoadActivity.start(this, AppUiUtils.getString(R.string.Mind_Upgrade_Privacy_Policy), Config.privacyProtocolUrl);
    }

    /**
     * Opens the terms of service page in WebLoadActivity, with the localized title and the URL
     * taken from Config.
     */
    private void openTermsOfService() {
        WebLoadActivity.start(this, AppUiUtils.getString(R.string.Mind_Upgrade_Terms_Services), Config.termsOfServiceUrl);
    }

    /**
     * Creates the activation tab's bottom action: a 345x40dp button centred in a full-width
     * container 20dp above the bottom. It stays hidden until showActivationTab makes it visible.
     */
    private void buildSubscribeButton() {
        RelativeLayout subscribeContainer = new RelativeLayout(this);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        containerParams.gravity = Gravity.BOTTOM;
        containerParams.bottomMargin = AppUiUtils.dpToPx(20);
        rootLayout.addView(subscribeContainer, containerParams);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(AppUiUtils.dpToPx(345), AppUiUtils.dpToPx(40));

        subscribeButton = new Button(this);
        subscribeButton.setText(R.string.Global_Subscribe);
        subscribeButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        subscribeButton.setTextColor(ThemeColors.surface);

        // A corner radius of half the height gives a pill shape; with a height of 40dp the radius
        // is 20dp, converted to pixels.
        subscribeButton.setBackground(AppUiUtils.createStrokedRoundRect(buttonParams.height / 2, 0, 0, ThemeColors.outline));

        subscribeButton.setVisibility(View.GONE);

        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        subscribeContainer.addView(subscribeButton, buttonParams);

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: empty input shows a reminder; typed text with no selected code is
                // first verified with the server, which then opens the dialog; if a code is
                // already selected, the confirmation dialog opens at once.
                if (activationInput.getText().toString().equals("")) {
                    ToastUtils.showToast(getString(R.string.activation_is_null_message));
                } else if (selectedActivation == null) {
                    verifyActivationCode(activationInput.getText().toString());
                } else {
                    showActivationDialog();
                }
            }
        });
    }

    /**
     * Runs its builders at most once. Because rootLayout draws later children above earlier ones,
     * this order places the empty-state image and text above the input row, the subscribe button
     * and the list.
     */
    private void ensureViewsBuilt() {
        if (viewsBuilt) return;
        viewsBuilt = true;
        buildActivationInput();
        buildSubscribeButton();
        buildActivationSection();
        buildEmptyState();
    }

    /**
     * Rebuilds the activation list from activationDataList, clearing old views and cells first. A
     * non-empty list shows the title and the list, hides the empty state, and preselects the first
     * code; an empty or missing list shows only the empty state.
     */
    private void refreshActivationList() {
        if (activationListLayout != null) {
            activationListLayout.removeAllViewsInLayout();
        }

        if (activationCells != null) {
            activationCells.clear();
        }

        if (activationDataList != null && activationDataList.size() > 0) {
            activationTitleView.setVisibility(View.VISIBLE);
            activationScroll.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);

            activationCells = new ArrayList<>();

            // Assigned before the input text is set, so that the text watcher's comparison sees
            // matching ids and does not deselect the first code.
            selectedActivation = activationDataList.get(0);

            activationInput.setText(selectedActivation.getId());

            for (ActivationData activation : activationDataList) {
                ActivationCell activationCell = new ActivationCell(this, activation);
                // Each cell is 95dp tall, with 15dp side margins and 20dp above it, inside the
                // vertical list layout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(95));
                layoutParams.rightMargin = AppUiUtils.dpToPx(15);
                layoutParams.leftMargin = AppUiUtils.dpToPx(15);
                layoutParams.topMargin = AppUiUtils.dpToPx(20);
                activationListLayout.addView(activationCell, layoutParams);
                activationCells.add(activationCell);
            }
        } else {
            activationTitleView.setVisibility(View.GONE);
            activationScroll.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the activation code row (icon, title and a 250x36dp text field) just below the tab
     * bar, at status bar height plus 40dp, and hides it until the activation tab is shown.
     */
    private void buildActivationInput() {
        activationInputLayout = new RelativeLayout(this);
        activationInputLayout.setBackground(AppUiUtils.createSolidDrawable(ThemeColors.surface));
        FrameLayout.LayoutParams rootParamers = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(60));
        rootParamers.topMargin = AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(40);

        ImageView inputTitleView = new ImageView(this);
        inputTitleView.setId(1004);
        inputTitleView.setImageResource(R.mipmap.activation_code);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(AppUiUtils.dpToPx(19), AppUiUtils.dpToPx(15));
        imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        imageParams.leftMargin = AppUiUtils.dpToPx(12);
        activationInputLayout.addView(inputTitleView, imageParams);

        TextView inputTitle = new TextView(this);
        inputTitle.setId(1005);
        inputTitle.setText(R.string.activation_input_title);
        inputTitle.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.leftMargin = AppUiUtils.dpToPx(41);
        activationInputLayout.addView(inputTitle, textParams);

        activationInput = new EditText(this);
        activationInput.setGravity(Gravity.CENTER_VERTICAL);
        activationInput.setInputType(InputType.TYPE_CLASS_TEXT);
        activationInput.setPadding(AppUiUtils.dpToPx(5), 0, AppUiUtils.dpToPx(5), 0);
        RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(AppUiUtils.dpToPx(250), AppUiUtils.dpToPx(36));
        inputParams.addRule(RelativeLayout.CENTER_VERTICAL);
        inputParams.leftMargin = AppUiUtils.dpToPx(95);
        activationInput.setHint(R.string.activation_input_tips);
        activationInput.setHintTextColor(ThemeColors.hintColor);
        activationInput.getPaint().setTextSize(AppUiUtils.dpToPx(14));

        activationInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 1, 0, ThemeColors.inputBorderColor));

        activationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the typed text no longer equals the selected code's id, that code's
                // selected flag is cleared and all cell backgrounds are redrawn;
                // selectedActivation itself keeps pointing at the code.
                if (selectedActivation != null) {
                    if (!selectedActivation.getId().equals(activationInput.getText().toString())) {
                        selectedActivation.setSelected(false);
                        refreshActivationSelection();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        activationInputLayout.addView(activationInput, inputParams);
        rootLayout.addView(activationInputLayout, rootParamers);
        activationInputLayout.setVisibility(View.GONE);
    }

    /**
     * Places the list title at status bar height plus 100dp and the scrolling list at plus 140dp.
     * The 100dp bottom margin keeps the list clear of the subscribe button; both views start
     * hidden.
     */
    private void buildActivationSection() {
        activationTitleView = new TextView(this);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(100);
        activationTitleView.setPadding(AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(20), 0, AppUiUtils.dpToPx(10));
        activationTitleView.setText(getString(R.string.activation_select_title));
        activationTitleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        activationTitleView.setTextColor(ThemeColors.activationTitleColor);
        activationTitleView.setVisibility(View.GONE);
        rootLayout.addView(activationTitleView, containerParams);

        activationScroll = new ScrollView(this);
        FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        listParams.topMargin = AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(140);
        listParams.bottomMargin = AppUiUtils.dpToPx(100);
        rootLayout.addView(activationScroll, listParams);
        activationScroll.setVisibility(View.GONE);

        activationListLayout = new LinearLayout(this);
        activationListLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentParamers = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        activationScroll.addView(activationListLayout, contentParamers);
    }

    /**
     * Creates the 345x40dp pay button centred at the bottom, with a 20dp bottom margin. Its label
     * and enabled state are set by updateBottomButton, which reads these layout params for the
     * corner radius.
     */
    private void buildBottomButton() {
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(345), AppUiUtils.dpToPx(40));
        containerParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        containerParams.leftMargin = AppUiUtils.dpToPx(15);
        containerParams.rightMargin = AppUiUtils.dpToPx(15);
        containerParams.bottomMargin = AppUiUtils.dpToPx(20);

        payButton = new Button(this);
        payButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));

        payButton.setBackground(AppUiUtils.createStrokedRoundRect(containerParams.height / 2, 0, 0, ThemeColors.buttonColor));
        payButton.setElevation(0);

        rootLayout.addView(payButton, containerParams);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });

        updateBottomButton();
    }

    /**
     * Refreshes the pay button label from the member state and the prices. It returns early once
     * the activity is finishing or destroyed, because network callbacks can still call it after
     * that point.
     */
    private void updateBottomButton() {
        if (isFinishing() || isDestroyed()) return;
        try {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) payButton.getLayoutParams();

            // Both branches apply the same colours and background; the only difference is whether
            // the prefix is the already-a-member text or the pay text. For example, totalPrice
            // "30.0" and discountPrice "5" give the prefix followed by the currency symbol and
            // "25.00".
            if (MindMe.get().isUpgrade()) {
                payButton.setTextColor(ThemeColors.surface);
                payButton.setText(AppUiUtils.getString(R.string.Mind_Upgrade_Already_Lable) + currencySymbol + getDiscountedPriceText());
                payButton.setBackground(AppUiUtils.createStrokedRoundRect(p.height / 2, 0, 0, ThemeColors.buttonColor));
                payButton.setEnabled(true);
            } else {
                payButton.setTextColor(ThemeColors.surface);
                payButton.setText(AppUiUtils.getString(R.string.Mind_Upgrade_Pay) + currencySymbol + getDiscountedPriceText());
                payButton.setBackground(AppUiUtils.createStrokedRoundRect(p.height / 2, 0, 0, ThemeColors.buttonColor));
                payButton.setEnabled(true);
            }
        } catch (Exception ex) {
            LogUtils.e(ex);
        }

    }

    /**
     * The order matters: buildBackground creates buyScroll and contentLayout, which every later
     * builder adds to, so it runs first. The closing applyDiscount call needs discountInput, the
     * summary views and payButton to exist, so it runs last.
     */
    private void buildContent() {
        buildBackground();
        buildPriceList();
        buildDiscountRow();
        buildPriceSummary();
        buildMemberRights();
        buildPaymentMethods();
        buildLegalLinks();
        buildBottomButton();
        initWeChatApi();
        applyDiscount("", "0");
    }

    /**
     * Builds the coupon row: icon, label, an editable coupon field and a right arrow. A tap on the
     * row opens DiscountActivity with request code 0 for a logged-in user, or the login screen
     * otherwise.
     */
    private void buildDiscountRow() {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setPadding(0, AppUiUtils.dpToPx(10), 0, AppUiUtils.dpToPx(10));
        layout.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.surface));
        layout.setPadding(AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(0), AppUiUtils.dpToPx(8));

        FrameLayout.LayoutParams layoutParamers = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        contentLayout.addView(layout, layoutParamers);

        ImageView discountIconView = new ImageView(this);
        discountIconView.setImageResource(R.mipmap.discount_icon);
        // The ids 101 and 102 exist only so that the RIGHT_OF and LEFT_OF rules below can refer to
        // these views within the RelativeLayout.
        discountIconView.setId(101);
        RelativeLayout.LayoutParams discountIconParamers = new RelativeLayout.LayoutParams(AppUiUtils.dpToPx(19), AppUiUtils.dpToPx(15));
        discountIconParamers.addRule(RelativeLayout.CENTER_VERTICAL);
        discountIconParamers.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        discountIconParamers.leftMargin = AppUiUtils.dpToPx(15);
        layout.addView(discountIconView, discountIconParamers);


        TextView renewLabel = new TextView(this);
        RelativeLayout.LayoutParams renewLabelParamers = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        renewLabelParamers.leftMargin = AppUiUtils.dpToPx(10);
        renewLabelParamers.addRule(RelativeLayout.CENTER_VERTICAL);
        renewLabelParamers.addRule(RelativeLayout.RIGHT_OF, discountIconView.getId());
        renewLabel.setText(R.string.discount_title);
        renewLabel.setTextColor(ThemeColors.accentColor);
        renewLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        layout.addView(renewLabel, renewLabelParamers);

        ImageView indicatorView = new ImageView(this);
        indicatorView.setId(102);
        RelativeLayout.LayoutParams indicatorParamers = new RelativeLayout.LayoutParams(AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(17));
        indicatorParamers.rightMargin = AppUiUtils.dpToPx(15);
        indicatorParamers.addRule(RelativeLayout.CENTER_VERTICAL);
        indicatorParamers.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        indicatorView.setImageResource(R.mipmap.indecator_right_gray);
        layout.addView(indicatorView, indicatorParamers);

        discountInput = new EditText(this);
        RelativeLayout.LayoutParams discountTextFieldParamers = new RelativeLayout.LayoutParams(AppUiUtils.dpToPx(245), RelativeLayout.LayoutParams.WRAP_CONTENT);
        discountTextFieldParamers.rightMargin = AppUiUtils.dpToPx(5);
        discountTextFieldParamers.addRule(RelativeLayout.CENTER_VERTICAL);
        discountTextFieldParamers.addRule(RelativeLayout.LEFT_OF, indicatorView.getId());

        discountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        discountInput.setPadding(AppUiUtils.dpToPx(5), 0, AppUiUtils.dpToPx(5), 0);
        discountInput.setBackground(null);
        discountInput.setHint(R.string.input_discount_reminder);
        discountInput.setHintTextColor(AppUiUtils.getColor(R.color.black45));
        discountInput.setTextColor(ThemeColors.discountValueColor);
        discountInput.setTextSize(14);
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A coupon code is only checked once it is at least 12 characters long.
                if (s.length() >= 12) {
                    // Each change that leaves 12 or more characters sends a separate verify
                    // request, so typing a 14-character code sends three requests.
                    verifyCoupon(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        layout.addView(discountInput, discountTextFieldParamers);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MindMe.get().isLogin()) {
                    Intent intent = new Intent(v.getContext(), DiscountActivity.class);
                    intent.putExtra("APP_Definition_PRICE_PRICE_ID_VALUE_KEY", selectedPrice.getId());
                    UpgradeActivity.this.startActivityForResult(intent, 0);
                } else {
                    LoginNavigator.openLogin(v.getContext());
                }
            }
        });
    }

    /**
     * Adds the tab bar at status bar height, with two 64x40dp tabs. The buy tab switches back only
     * when it is not already active. The activation tab requires login and, on each switch to it,
     * builds its views if needed, shows them, and reloads the codes. The buy content is built
     * last.
     */
    private void buildTabs() {
        FrameLayout.LayoutParams tabLevelParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        tabLevelParam.topMargin = AppUiUtils.dpToPx(10);
        tabLevelParam.topMargin = AppUiUtils.getStatusBarHeight();

        tabLayout = new LinearLayout(this);
        tabLayout.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.surface));
        buyTabText = new TextView(this);
        activationTabText = new TextView(this);
        buyTabText.setText(getString(R.string.Mind_Upgrade_Buy_Membership));
        activationTabText.setText(getString(R.string.Mind_Upgrade_Activation_Code));
        buyTab = new LinearLayout(this);
        activationTab = new LinearLayout(this);
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(64), AppUiUtils.dpToPx(40));
        LinearLayout.LayoutParams tabParams2 = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(64), AppUiUtils.dpToPx(40));
        tabParams.leftMargin = AppUiUtils.dpToPx(12);
        tabParams2.leftMargin = AppUiUtils.dpToPx(27);
        buyTab.setLayoutParams(tabParams);
        activationTab.setLayoutParams(tabParams2);
        tabLayout.addView(buyTab);
        tabLayout.addView(activationTab);
        // At this point buyScroll and the other content views do not exist yet; the null checks in
        // updateTabStyle let it style just the tab texts now.
        updateTabStyle();
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        activationTabText.setGravity(Gravity.CENTER);
        buyTabText.setGravity(Gravity.CENTER);
        buyTab.addView(buyTabText, textParams);
        activationTab.addView(activationTabText, textParams);

        buyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!buyTabSelected) {
                    buyTabSelected = true;
                    updateTabStyle();
                }
            }
        });
        activationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MindMe.get().isLogin()) {
                    if (buyTabSelected) {
                        buyTabSelected = false;
                        ensureViewsBuilt();
                        showActivationTab();
                        loadActivationCodes();
                    }
                } else {
                    LoginNavigator.openLogin(v.getContext());
                }
            }
        });
        rootLayout.addView(tabLayout, tabLevelParam);
        buildContent();
    }

    /**
     * Adds a centred 171x118dp image, with a message 69dp below centre, for an empty code list;
     * both start hidden and are shown by showActivationTab or refreshActivationList.
     */
    private void buildEmptyState() {
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(171), AppUiUtils.dpToPx(118));
        iconParams.gravity = Gravity.CENTER;
        emptyIcon = new ImageView(this);
        emptyIcon.setImageResource(R.mipmap.no_activation);
        rootLayout.addView(emptyIcon, iconParams);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        titleParams.topMargin = AppUiUtils.dpToPx(69);
        emptyText = new TextView(this);
        emptyText.setTextColor(ThemeColors.emptyTextColor);
        emptyText.setText(R.string.no_activation_message);
        emptyText.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        rootLayout.addView(emptyText, titleParams);
        emptyIcon.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }

    /**
     * Builds the summary row under the coupon row. A right-aligned horizontal group holds the
     * discount label, the discount amount, the total label and the total. The discount pair starts
     * hidden and is shown by applyDiscount only when a coupon id is set.
     */
    private void buildPriceSummary() {
        RelativeLayout summaryLayout = new RelativeLayout(this);
        summaryLayout.setBackground(AppUiUtils.createSolidDrawable(ThemeColors.surface));
        summaryLayout.setPadding(AppUiUtils.dpToPx(10), 0, AppUiUtils.dpToPx(10), 0);
        LinearLayout.LayoutParams summaryParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        summaryParamers.topMargin = AppUiUtils.dpToPx(1);
        contentLayout.addView(summaryLayout, summaryParamers);

        RelativeLayout leftLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams leftLayoutParamers = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        leftLayoutParamers.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        summaryLayout.addView(leftLayout, leftLayoutParamers);

        LinearLayout rightLayout = new LinearLayout(this);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams rigthLayoutParamers = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rigthLayoutParamers.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        summaryLayout.addView(rightLayout, rigthLayoutParamers);

        TextView currencyView = new TextView(this);
        RelativeLayout.LayoutParams currencyParamers = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        currencyView.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        currencyView.setTextColor(ThemeColors.summaryLabelColor);
        leftLayout.addView(currencyView, currencyParamers);

        discountLabel = new TextView(this);
        discountLabel.setVisibility(View.GONE);
        LinearLayout.LayoutParams dicountLabelParamers = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        dicountLabelParamers.gravity = Gravity.CENTER_VERTICAL;
        dicountLabelParamers.leftMargin = AppUiUtils.dpToPx(5);
        discountLabel.setText(getString(R.string.discount));
        discountLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        discountLabel.setTextColor(ThemeColors.accentColor);
        rightLayout.addView(discountLabel, dicountLabelParamers);

        discountPriceView = new TextView(this);
        discountPriceView.setVisibility(View.GONE);
        LinearLayout.LayoutParams discountPriceParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        discountPriceParamers.gravity = Gravity.CENTER_VERTICAL;
        discountPriceParamers.leftMargin = AppUiUtils.dpToPx(5);
        discountPriceView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        discountPriceView.setTextColor(ThemeColors.discountPriceColor);
        rightLayout.addView(discountPriceView, discountPriceParamers);

        TextView subprice = new TextView(this);
        LinearLayout.LayoutParams subpriceParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subpriceParamers.gravity = Gravity.CENTER_VERTICAL;
        subpriceParamers.leftMargin = AppUiUtils.dpToPx(5);
        subprice.setText(getString(R.string.sum_price));
        subprice.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        subprice.setTextColor(ThemeColors.accentColor);
        rightLayout.addView(subprice, subpriceParamers);

        sumPriceView = new TextView(this);
        LinearLayout.LayoutParams priceParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceParamers.gravity = Gravity.CENTER_VERTICAL;
        priceParamers.leftMargin = AppUiUtils.dpToPx(5);
        sumPriceView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        sumPriceView.setTextColor(ThemeColors.sumPriceColor);
        rightLayout.addView(sumPriceView, priceParamers);
    }

    /**
     * Builds the payment method list. Two default entries are used unless PayInfoManager holds a
     * non-empty list; in that case the server list is used as is, with icons assigned for names
     * matching "alipay" or "wechatpay", ignoring case.
     */
    private void buildPaymentMethods() {
        paymentMethodLayout = new LinearLayout(this);
        paymentMethodLayout.setPadding(0, AppUiUtils.dpToPx(10), 0, AppUiUtils.dpToPx(10));
        paymentMethodLayout.setBackground(AppUiUtils.createSolidDrawable(ThemeColors.surface));
        paymentMethodLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        containerParams.topMargin = AppUiUtils.dpToPx(5);
        contentLayout.addView(paymentMethodLayout, containerParams);

        Drawable headmark = getDrawable(R.mipmap.vip_payment_method_icon);
        headmark.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));

        TextView titleLabel = new TextView(this);
        LinearLayout.LayoutParams titleParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParameters.leftMargin = AppUiUtils.dpToPx(10);
        titleParameters.bottomMargin = AppUiUtils.dpToPx(10);
        titleLabel.setText(R.string.Mind_Upgrade_Payment_Method_Title);
        titleLabel.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        titleLabel.setTypeface(null, Typeface.BOLD);
        titleLabel.setTextColor(ThemeColors.primaryText);
        paymentMethodLayout.addView(titleLabel, titleParameters);

        List<PaymentMethodData> defaultPayment = new ArrayList<>();
        // In the defaults, only the first entry is created with its selected flag set, so it is
        // the method preselected when no server list is available.
        defaultPayment.add(new PaymentMethodData("1", R.mipmap.zhifubao_icon, "支付宝", true));
        defaultPayment.add(new PaymentMethodData("2", R.mipmap.weixinzhifu_icon, "微信", false));

        if (PayInfoManager.get().getPaymentMethodList() != null && PayInfoManager.get().getPaymentMethodList().getList().size() > 0) {
            defaultPayment = PayInfoManager.get().getPaymentMethodList().getList();

            for (PaymentMethodData method : defaultPayment) {
                if (StringUtils.equalsIgnoreCaseNullSafe(method.getName(), "alipay")) {
                    method.setIcon(R.mipmap.zhifubao_icon);
                } else if (StringUtils.equalsIgnoreCaseNullSafe(method.getName(), "wechatpay")) {
                    method.setIcon(R.mipmap.weixinzhifu_icon);
                }
            }
        }


        for (PaymentMethodData method : defaultPayment) {
            PaymentMethodCell cell = new PaymentMethodCell(this, method);
            cell.delegate = this;
            LinearLayout.LayoutParams methodParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
            methodParamers.leftMargin = AppUiUtils.dpToPx(10);
            methodParamers.rightMargin = AppUiUtils.dpToPx(10);
            paymentMethodLayout.addView(cell, methodParamers);
            paymentMethodCells.add(cell);
        }
    }

    /**
     * Builds one PriceCell per plan from PayInfoManager. An empty list returns before
     * priceListLayout is added, so no plans appear and selectedPrice stays null. The first cell
     * gets an extra 10dp top margin.
     */
    private void buildPriceList() {
        priceListLayout = new LinearLayout(this);
        priceListLayout.setOrientation(LinearLayout.VERTICAL);
        priceListLayout.setBackgroundColor(ThemeColors.surface);

        LinearLayout.LayoutParams layoutParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        priceList = new ArrayList<>();
        if (PayInfoManager.get().getVipPriceList() != null && PayInfoManager.get().getVipPriceList().getList().size() > 0) {
            priceList = PayInfoManager.get().getVipPriceList().getList();
        }

        if (priceList.size() == 0) {
            return;
        }

        // The first plan becomes selectedPrice whatever its own selected flag is; the cell's
        // highlight follows the flag, not this field.
        selectedPrice = priceList.get(0);

        boolean isfisrt = false;

        for (VipPriceData data : priceList) {
            // Each constructor runs updateSelection. For a plan flagged as selected, this sets
            // totalPrice and memberRightDataList now, and buildMemberRights later depends on that
            // list being set.
            PriceCell cell = new PriceCell(this, data);
            cell.delegate = this;
            LinearLayout.LayoutParams priceParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
            if (!isfisrt) {
                isfisrt = true;
                priceParamers.topMargin = AppUiUtils.dpToPx(10);
            }
            priceParamers.leftMargin = AppUiUtils.dpToPx(15);
            priceParamers.rightMargin = AppUiUtils.dpToPx(15);
            priceListLayout.addView(cell, priceParamers);
            priceCells.add(cell);
        }
        contentLayout.addView(priceListLayout, layoutParamers);
    }

    /**
     * Creates the buy tab's scroll view below the tab bar, at status bar height plus 40dp, and the
     * vertical contentLayout inside it, which holds every later buy-tab section.
     */
    private void buildBackground() {
        ImageView imageView = new ImageView(this);
        int height = (int) (AppUiUtils.getScreenWidth() * 0.395);
        FrameLayout.LayoutParams contentLayoutParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        contentLayoutParameters.topMargin = AppUiUtils.dpToPx(80);

        imageView.setImageResource(R.mipmap.buy_page_bg);
        imageView.setImageTintList(ColorStateList.valueOf(ThemeColors.withAlpha(ThemeColors.tintColor, 0.4)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        buyScroll = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams rootParamers = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootParamers.topMargin = AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(40);
        rootLayout.addView(buyScroll, rootParamers);
        FrameLayout.LayoutParams contentParamers = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParamers.topMargin = 0;
        contentParamers.leftMargin = 0;
        buyScroll.addView(contentLayout, contentParamers);
    }

    /**
     * Adds the terms and privacy buttons, each 100dp wide, to the bottom of the content; both
     * start hidden. The 80dp bottom margin keeps the end of the content clear of the pay button,
     * which floats above it.
     */
    private void buildLegalLinks() {
        legalContainer = new FrameLayout(this);
        LinearLayout.LayoutParams legalParamers = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        legalParamers.topMargin = AppUiUtils.dpToPx(20);
        legalParamers.bottomMargin = AppUiUtils.dpToPx(80);
        contentLayout.addView(legalContainer, legalParamers);

        termsButton = new Button(this);
        FrameLayout.LayoutParams termsParam = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(100), AppUiUtils.dpToPx(38));
        termsParam.gravity = Gravity.LEFT;
        // The width left over by the two buttons is split into thirds for the outer margins. For
        // example, with a 1080px screen and 100dp = 300px, each margin is (1080 - 600) / 3 =
        // 160px.
        termsParam.leftMargin = (AppUiUtils.getScreenWidth() - (termsParam.width * 2)) / 3;
        termsButton.setGravity(Gravity.CENTER);
        termsButton.setText(R.string.Mind_Upgrade_Terms_Services);
        termsButton.setVisibility(View.GONE);
        termsButton.setTextColor(ThemeColors.buttonTextColor);
        termsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        termsButton.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.borderColor));
        legalContainer.addView(termsButton, termsParam);
        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTermsOfService();
            }
        });

        privacyButton = new Button(this);
        FrameLayout.LayoutParams privacyParam = new FrameLayout.LayoutParams(termsParam.width, AppUiUtils.dpToPx(38));
        privacyParam.gravity = Gravity.END;
        privacyParam.rightMargin = (AppUiUtils.getScreenWidth() - (termsParam.width * 2)) / 3;
        privacyButton.setGravity(Gravity.CENTER);
        privacyButton.setText(R.string.Mind_Upgrade_Privacy_Policy);
        privacyButton.setVisibility(View.GONE);
        privacyButton.setTextColor(ThemeColors.buttonTextColor);
        privacyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        privacyButton.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.borderColor));
        legalContainer.addView(privacyButton, privacyParam);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
    }

    /**
     * Builds the member rights section: a header row with a learn-more link, a row of supported
     * platform icons, and a horizontal strip of right cells. Tapping the header area opens
     * VipAllRightsActivity. The strip is built from memberRightDataList, which must already have
     * been set by a selected PriceCell.
     */
    private void buildMemberRights() {
        LinearLayout rightsLayout = new LinearLayout(this);
        rightsLayout.setBackground(AppUiUtils.createSolidDrawable(ThemeColors.surface));
        rightsLayout.setOrientation(LinearLayout.VERTICAL);
        rightsLayout.setPadding(0, AppUiUtils.dpToPx(10), 0, AppUiUtils.dpToPx(10));

        FrameLayout.LayoutParams rightsParamers = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rightsParamers.topMargin = AppUiUtils.dpToPx(5);
        contentLayout.addView(rightsLayout, rightsParamers);

        LinearLayout featureLayout = new LinearLayout(this);
        featureLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(60));
        layoutParamers.leftMargin = AppUiUtils.dpToPx(15);
        layoutParamers.rightMargin = AppUiUtils.dpToPx(15);
        rightsLayout.addView(featureLayout, layoutParamers);

        RelativeLayout featureLabelLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams featureKindLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        featureKindLayoutParameters.weight = 1;
        featureLayout.addView(featureLabelLayout, featureKindLayoutParameters);

        RelativeLayout.LayoutParams textParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParamers.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textParamers.addRule(RelativeLayout.CENTER_VERTICAL);

        TextView featureLabel = new TextView(this);
        featureLabel.setText(R.string.Mind_Upgrade_Unlock_Features);
        featureLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        featureLabel.setTypeface(null, Typeface.BOLD);
        featureLabel.setTextColor(ThemeColors.primaryText);
        featureLabelLayout.addView(featureLabel, textParamers);

        LinearLayout learnMoreLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams learnMoreLayoutParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        learnMoreLayoutParameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        learnMoreLayoutParameters.addRule(RelativeLayout.CENTER_VERTICAL);
        featureLabelLayout.addView(learnMoreLayout, learnMoreLayoutParameters);

        TextView learnMoreLabel = new TextView(this);
        learnMoreLabel.setText(AppUiUtils.getString(R.string.learn_more));
        learnMoreLabel.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        learnMoreLabel.setTextColor(ThemeColors.learnMoreColor);
        LinearLayout.LayoutParams learnMoreLabelParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        learnMoreLabelParameters.rightMargin = AppUiUtils.dpToPx(10);
        learnMoreLabelParameters.gravity = Gravity.CENTER_VERTICAL;
        learnMoreLayout.addView(learnMoreLabel, learnMoreLabelParameters);

        RelativeLayout platformLayout = new RelativeLayout(this);
        platformLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams platformKindLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        platformKindLayoutParameters.weight = 1;
        featureLayout.addView(platformLayout, platformKindLayoutParameters);

        featureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UpgradeActivity.this, VipAllRightsActivity.class);
                UpgradeActivity.this.startActivity(intent);
            }
        });

        RelativeLayout.LayoutParams platformLabelParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        platformLabelParamers.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        platformLabelParamers.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView platformLabel = new TextView(this);
        platformLabel.setText(R.string.plat_from_all);
        platformLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        platformLabel.setTextColor(ThemeColors.primaryText);
        platformLayout.addView(platformLabel, platformLabelParamers);

        LinearLayout supportPlatformLayout = new LinearLayout(this);
        featureLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout.LayoutParams supportPlatformLayoutParamer = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        supportPlatformLayoutParamer.addRule(RelativeLayout.CENTER_VERTICAL);
        supportPlatformLayoutParamer.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamers.leftMargin = AppUiUtils.dpToPx(15);
        layoutParamers.rightMargin = AppUiUtils.dpToPx(15);
        platformLayout.addView(supportPlatformLayout, supportPlatformLayoutParamer);

        // Six platform icons, each 19dp with a 10dp left gap, in the order shown.
        int[] platforms = new int[]{R.mipmap.windows, R.mipmap.mac, R.mipmap.android, R.mipmap.iphone, R.mipmap.android_paid, R.mipmap.web};
        for (int imageID : platforms) {
            ImageView platformIcon = new ImageView(this);
            platformIcon.setImageResource(imageID);
            LinearLayout.LayoutParams platformParamer = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(19), AppUiUtils.dpToPx(19));
            platformParamer.leftMargin = AppUiUtils.dpToPx(10);
            supportPlatformLayout.addView(platformIcon, platformParamer);
        }

        ImageView gotoIamgeView = new ImageView(this);
        LinearLayout.LayoutParams gotoImageViewParamers = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(17));
        gotoImageViewParamers.gravity = Gravity.CENTER;
        gotoIamgeView.setImageResource(R.mipmap.indecator_right_gray);
        learnMoreLayout.addView(gotoIamgeView, gotoImageViewParamers);

        memberRightsLayout = new LinearLayout(this);
        memberRightsLayout.setBackground(AppUiUtils.createSolidDrawable(ThemeColors.surface));
        memberRightsLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams memberRightsLayoutParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(82));
        memberRightsLayoutParamers.topMargin = AppUiUtils.dpToPx(10);
        rightsLayout.addView(memberRightsLayout, memberRightsLayoutParamers);
        Drawable headmark = getDrawable(R.mipmap.vip_headmark_icon);
        headmark.setBounds(0, 0, AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));

        // Each MemberRightData becomes a VipRightData holding its image and title;
        // refreshMemberRights repeats this conversion when the plan changes.
        List<VipRightData> dataList = new ArrayList<>();
        for (MemberRightData rightData : memberRightDataList) {
            dataList.add(new VipRightData(rightData.getImage(), rightData.getTitle()));
        }

        for (VipRightData data : dataList) {
            VipRightCell cell = new VipRightCell(this, data);
            LinearLayout.LayoutParams cellPramers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.getScreenWidth());
            // With weight 1 on each cell, the cells share the strip's width equally; the strip's
            // fixed 82dp height bounds them vertically.
            cellPramers.weight = 1;
            memberRightsLayout.addView(cell, cellPramers);
        }
    }

    /**
     * Builds the confirmation dialog in code. A 210dp container is split 1:2:2:1 in height between
     * the title, the code, the optional subtitle and the buttons. The code shown is the current
     * input text, and Activate submits that same text. The dialog is kept in activationDialog so
     * that useActivationCode can dismiss it.
     */
    private void showActivationDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        FrameLayout mainLayout = new FrameLayout(this);
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mainLayout.setBackgroundColor(ThemeColors.dialogOverlayColor);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(10), 0, 0, ThemeColors.surface));
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(210));
        mainLayout.addView(container, frameLayoutParams);

        RelativeLayout titleLayout = new RelativeLayout(this);
        RelativeLayout infoLayout = new RelativeLayout(this);
        RelativeLayout subtitleLayout = new RelativeLayout(this);
        LinearLayout btnContainer = new LinearLayout(this);
        btnContainer.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams activationInfoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams subtitleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams btnContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        linearLayoutParamers.weight = 1;
        activationInfoLayoutParams.weight = 2;
        subtitleLayoutParams.weight = 2;
        btnContainerParams.weight = 1;

        container.addView(titleLayout, linearLayoutParamers);
        container.addView(infoLayout, activationInfoLayoutParams);
        container.addView(subtitleLayout, subtitleLayoutParams);
        container.addView(btnContainer, btnContainerParams);

        TextView titleTextView = new TextView(this);
        TextView activationTextView = new TextView(this);
        TextView subtitleView = new TextView(this);
        TextView cancelButton = new TextView(this);
        TextView activationButton = new TextView(this);

        RelativeLayout.LayoutParams titleParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams activationParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams subtitleParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams activationButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        titleParamers.addRule(RelativeLayout.CENTER_IN_PARENT);
        activationParamers.addRule(RelativeLayout.CENTER_IN_PARENT);
        subtitleParamers.addRule(RelativeLayout.CENTER_IN_PARENT);
        cancelButtonParams.gravity = Gravity.CENTER_VERTICAL;
        cancelButtonParams.leftMargin = (btnContainer.getWidth() / 4);
        cancelButtonParams.weight = 1;
        activationButtonParams.gravity = Gravity.CENTER_VERTICAL;
        activationButtonParams.leftMargin = (btnContainer.getWidth() / 4) * 3;
        activationButtonParams.weight = 1;


        titleTextView.setText(R.string.activation_dialog_submit_title);
        activationTextView.setText(activationInput.getText().toString());
        // The subtitle comes from selectedActivation and is left blank when none is selected or
        // its subtitle is empty.
        if (selectedActivation != null) {
            if (!TextUtils.isEmpty(selectedActivation.getSubtitle())) {
                subtitleView.setText(selectedActivation.getSubtitle());
            }
        }
        cancelButton.setText(R.string.Global_Cancel);
        activationButton.setText(R.string.Global_Activation);

        activationButton.setGravity(Gravity.CENTER);
        cancelButton.setGravity(Gravity.CENTER);

        titleTextView.setTextColor(ThemeColors.dialogSubmitTextColor);
        activationTextView.setTextColor(ThemeColors.dialogActivationCodeColor);
        subtitleView.setTextColor(ThemeColors.dialogSubtitleColor);
        cancelButton.setTextColor(ThemeColors.dialogCancelColor);
        activationButton.setTextColor(ThemeColors.dialogActivateColor);

        titleTextView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        activationTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        subtitleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        cancelButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        activationButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));

        titleLayout.addView(titleTextView, titleParamers);
        infoLayout.addView(activationTextView, activationParamers);
        subtitleLayout.addView(subtitleView, subtitleParamers);
        btnContainer.addView(cancelButton, cancelButtonParams);
        btnContainer.addView(activationButton, activationButtonParams);

        dialog.setView(mainLayout);
        activationDialog = dialog.create();

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activationDialog.dismiss();
            }
        });
        activationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useActivationCode(activationInput.getText().toString());
            }
        });

        activationDialog.show();
    }

    /**
     * Mirrors updateTabStyle for the activation tab, using fixed colours. It shows the empty state
     * unconditionally; the list reloaded right after by loadActivationCodes then decides, in
     * refreshActivationList, whether the list or the empty state stays visible.
     */
    private void showActivationTab() {
        buyTabText.getPaint().setTextSize((AppUiUtils.dpToPx(12)));
        activationTabText.getPaint().setTextSize((AppUiUtils.dpToPx(16)));
        buyTabText.setTextColor(Color.parseColor("#666666"));
        activationTabText.setTextColor(Color.parseColor("#EC705A"));
        activationTab.setBackground(getDrawable(R.drawable.buy_select_type_selected));
        buyTab.setBackground(getDrawable(R.drawable.buy_select_type_no_selected));
        if (buyScroll != null) buyScroll.setVisibility(View.GONE);
        if (activationScroll != null) activationScroll.setVisibility(View.VISIBLE);
        if (payButton != null) payButton.setVisibility(View.GONE);
        if (subscribeButton != null) subscribeButton.setVisibility(View.VISIBLE);

        if (activationInputLayout != null) activationInputLayout.setVisibility(View.VISIBLE);
        if (activationTitleView != null) activationTitleView.setVisibility(View.VISIBLE);
        if (emptyIcon != null) emptyIcon.setVisibility(View.VISIBLE);
        if (emptyText != null) emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the buy tab's styling and visibility. The null checks are needed because this runs
     * from buildTabs before the content exists, and the activation views are created only after
     * the first switch.
     */
    private void updateTabStyle() {
        buyTabText.getPaint().setTextSize((AppUiUtils.dpToPx(16)));
        activationTabText.getPaint().setTextSize((AppUiUtils.dpToPx(14)));
        buyTabText.setTextColor(ThemeColors.tabSelectedText);
        activationTabText.setTextColor(ThemeColors.tabUnselectedText);
        buyTab.setBackground(getDrawable(R.drawable.buy_select_type_selected));
        activationTab.setBackground(getDrawable(R.drawable.buy_select_type_no_selected));
        if (buyScroll != null) buyScroll.setVisibility(View.VISIBLE);
        if (activationScroll != null) activationScroll.setVisibility(View.GONE);
        if (payButton != null) payButton.setVisibility(View.VISIBLE);
        if (subscribeButton != null) subscribeButton.setVisibility(View.GONE);

        if (activationInputLayout != null) activationInputLayout.setVisibility(View.GONE);
        if (activationTitleView != null) activationTitleView.setVisibility(View.GONE);
        if (emptyIcon != null) emptyIcon.setVisibility(View.GONE);
        if (emptyText != null) emptyText.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the rights strip for the newly selected plan. It returns early while the strip does
     * not exist yet, which is the case when PriceCells run updateSelection during buildPriceList.
     */
    private void refreshMemberRights() {
        if (memberRightsLayout == null) return;
        memberRightsLayout.removeAllViewsInLayout();
        List<VipRightData> dataList = new ArrayList<>();
        for (MemberRightData rightData : memberRightDataList) {
            dataList.add(new VipRightData(rightData.getImage(), rightData.getTitle()));
        }
        for (VipRightData data : dataList) {
            VipRightCell cell = new VipRightCell(this, data);
            LinearLayout.LayoutParams cellPramers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.getScreenWidth());
            cellPramers.weight = 1;
            memberRightsLayout.addView(cell, cellPramers);
        }
    }

    /**
     * Runs only for a logged-in user. It fetches the profile and then redraws the pay button,
     * whose prefix depends on MindMe's upgrade state; it is called when order polling ends.
     */
    private void refreshMemberInfo() {
        if (MindMe.get().isLogin()) {
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    HttpOutboundGetMePacketData packetData = new HttpOutboundGetMePacketData();
                    MindFacade.get().sendGetMeRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData result) {
                            if (result.isOperationSuccessful()) {
                                updateBottomButton();
                            } else {
                                if (StringUtils.isEmpty(result.getTipMsg())) {
                                    ToastUtils.showToast(UpgradeActivity.this, R.string.http_failed);
                                } else {
                                    ToastUtils.showToast(UpgradeActivity.this, result.getTipMsg());
                                }
                            }
                        }
                    }, packetData);
                }
            });
        }
    }

    /**
     * For example, totalPrice "30.0" and discountPrice "5.5" give "24.50".
     */
    private String getDiscountedPriceText() {
        return subtractPrices(totalPrice, discountPrice);
    }

    /**
     * Sets all coupon state in one place: id, validity flag, amount, field text, summary texts and
     * visibility, and the pay button. An empty id hides the discount views. Every plan change
     * calls applyDiscount("", "0"), so a coupon does not carry over to another plan.
     */
    private void applyDiscount(String discountId, String price) {
        this.discountValid = !TextUtils.isEmpty(discountId);
        this.discountId = discountId;
        this.discountPrice = price;
        discountInput.setText(discountId);

        discountPriceView.setText(currencySymbol + price);
        sumPriceView.setText(currencySymbol + getDiscountedPriceText());
        int viewState = TextUtils.isEmpty(discountId) ? View.GONE : View.VISIBLE;
        discountLabel.setVisibility(viewState);
        discountPriceView.setVisibility(viewState);
        updateBottomButton();
    }

    /**
     * Redeems the code in the background. The dialog is dismissed before the result is checked. On
     * success, loadActivationCodes clears the input and selection and reloads the list; on failure
     * only an error toast appears.
     */
    private void useActivationCode(String fcode) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                HttpOutboundUseActivationCodeData packetData = new HttpOutboundUseActivationCodeData(fcode);
                MindFacade.get().sendUploadUseActivationCodeRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData result) {
                        activationDialog.dismiss();
                        if (result.isOperationSuccessful()) {
                            ToastUtils.showToast(getString(R.string.activation_success_message));
                            loadActivationCodes();
                            activationDialog.dismiss();
                        } else {
                            ToastUtils.showToast(getString(R.string.activation_err_message));
                        }
                    }
                }, packetData);
            }
        });
    }

    /**
     * Used when the user typed a code without choosing one from the list. On success, the server's
     * activation data becomes selectedActivation and the confirmation dialog opens; otherwise an
     * error toast is shown.
     */
    private void verifyActivationCode(String fcode) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                VerifyActivationCodeRequestData requestData = new VerifyActivationCodeRequestData();
                requestData.setFcode(fcode);
                MindFacade.get().sendVerifyActivationCodeRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData result) {
                        if (result.isOperationSuccessful()) {
                            VerifyActivationCodeResponseData responseData = (VerifyActivationCodeResponseData) result;
                            selectedActivation = responseData.getActivationData();
                            showActivationDialog();
                        } else {
                            ToastUtils.showToast(getString(R.string.activation_err_message));
                        }
                    }
                }, requestData);
            }
        });
    }

    /**
     * On success, applies the coupon id and discount amount from the response; on failure, it
     * clears any applied coupon and shows the server's tip message.
     */
    private void verifyCoupon(String couponId) {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                VerifyCouponRequestData requestData = new VerifyCouponRequestData(couponId);
                MindFacade.get().sendVerifyCouponRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData result) {
                        if (result.isOperationSuccessful()) {

                            VerifyCouponResponseData responseData = (VerifyCouponResponseData) result;
                            applyDiscount(responseData.getId(), responseData.getDiscount());
                        } else {
                            applyDiscount("", "0");
                            AppUiUtils.showToast(result.getTipMsg());
                        }
                    }
                }, requestData);
            }
        });
    }

    /**
     * Does nothing if the WeChat API object was never created. It registers the app id from the
     * order response, posts the PayReq built from the response fields to the UI handler, and
     * queues the first order poll one second later.
     */
    private void startWeChatPay(PayResponseData responseData) {
        if (wxApi == null) {
            return;
        }
        wxApi.registerApp(responseData.getAppId());
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = responseData.getAppId();
                request.partnerId = responseData.getPartnerId();
                request.prepayId = responseData.getPrepayId();
                request.packageValue = responseData.getPackageValue();
                request.nonceStr = responseData.getNonceStr();
                request.timeStamp = responseData.getTimestamp();
                request.sign = responseData.getSign();
                wxApi.sendReq(request);
            }
        });
        IOController.get().queueExecutTask(queryOrderRunnable, 1000);
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow returns, so it runs on a separate thread. Order
     * polling is queued one second after the thread starts, independently of the SDK result.
     */
    private void startAlipay(String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(UpgradeActivity.this);
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        // 先设置2分钟
                        orderTimeout = System.currentTimeMillis() + 120000;
                        PayResult payResult = new PayResult(result);
                        payResult.parseResult();
                        // Only the result status "9000" shows the success toast; any other status
                        // shows the failure toast with the parsed result. In both cases, the order
                        // status itself is confirmed by the polling.
                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            AppUiUtils.showToast("支付成功");

                        } else {
                            AppUiUtils.showToast("支付失败 " + payResult);
                        }
                    }
                });

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        IOController.get().queueExecutTask(queryOrderRunnable, 1000);
    }

    /**
     * Redraws every cell's background from its own selected flag.
     */
    private void refreshActivationSelection() {
        if (activationCells != null) {
            for (int i = 0; i < activationCells.size(); i++) {
                activationCells.get(i).updateBackground();
            }
        }
    }


    /**
     * Returns the first method whose flag is set, or null when none is selected.
     */
    private PaymentMethodData getSelectedPaymentMethod() {
        for (PaymentMethodCell cell : paymentMethodCells) {
            if (cell.paymentMethod.isSelected())
                return cell.paymentMethod;
        }
        return null;
    }

    /**
     * Returns the first plan whose flag is set, or null when none is selected; startPayment stops
     * on null.
     */
    private VipPriceData getSelectedPriceData() {
        for (PriceCell cell : priceCells) {
            if (cell.price.isSelected())
                return cell.price;
        }
        return null;
    }

    /**
     * Created without an app id; startWeChatPay registers the app id that each pay response
     * supplies.
     */
    private void initWeChatApi() {
        wxApi = WXAPIFactory.createWXAPI(this, null);
    }

    /**
     * Both inputs are rounded to two decimals before subtracting, so "30.0" minus "5.555" becomes
     * 30.00 - 5.56 = "24.44" under half-even rounding. A discount larger than the price gives a
     * negative result such as "-3.00".
     */
    private String subtractPrices(String price1, String price2) {
        BigDecimal decimal1 = new BigDecimal(formatPrice(price1));
        BigDecimal decimal2 = new BigDecimal(formatPrice(price2));

        BigDecimal result = decimal1.subtract(decimal2);

        return PRICE_FORMAT.format(result);
    }

    /**
     * A null or empty price is treated as "0.00". Any other non-numeric text makes the BigDecimal
     * constructor throw NumberFormatException.
     */
    public static String formatPrice(String price) {
        if (price == null || price.isEmpty()) {
            price = "0.00";
        }
        return PRICE_FORMAT.format(new BigDecimal(price));
    }

    /**
     * Clearing the input runs before selectedActivation is reset, so the text watcher still sees
     * the old selection and clears its selected flag. The response is handled in a further queued
     * task, and the list is refreshed on the UI thread; a failed response changes nothing.
     */
    private void loadActivationCodes() {
        if (activationInput != null)
            activationInput.setText("");

        selectedActivation = null;

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadGetActivationCodeRequest(new HttpCallback() {
                    @Override
                    public void execute(final HttpInboundPacketData result) {
                        IOController.get().queueExecutTask(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isOperationSuccessful()) {
                                    UploadGetActivationResponseData requestData = (UploadGetActivationResponseData) result;
                                    // Replaces the shared list that refreshActivationList reads,
                                    // just before the refresh is posted to the UI thread.
                                    activationDataList = requestData.getDiscountDataList();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UpgradeActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshActivationList();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Supplies the localized member-centre title to the base activity.
     */
    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Mind_Upgrade_Member_Center);
    }

    /**
     * Sets up the status bar, action bar and background. Taps on the root hide the keyboard using
     * the activation input's window token, once that input exists. The final price query is what
     * eventually builds the whole screen.
     */
    @Override
    protected void initViews() {
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.darken(ThemeColors.surface));
        setupCustomActionBar();
        rootLayout.setBackgroundColor(ThemeColors.rootBackgroundColor);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activationInput != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(activationInput.getWindowToken(), 0);
                }
            }
        });

        queryPayPrice();
    }

    /**
     * Request code 0 comes from the coupon row. On RESULT_OK, the returned "discountId" string and
     * "discountPrice" float are applied, so 5.0f becomes the string "5.0". Any other result leaves
     * the coupon unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 0:
                    applyDiscount(bundle.getString("discountId"), String.valueOf(bundle.getFloat("discountPrice")));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rewrites every plan's flag and restyles it. The updateSelection call on the chosen cell then
     * resets totalPrice, clears the coupon and reloads the member rights.
     */
    @Override
    public void onSelected(VipPriceData data) {
        selectedPrice = data;
        for (PriceCell cell : priceCells) {
            cell.price.setSelected(cell.price.getId() == data.getId());
            cell.updateSelection();
        }
    }

    /**
     * Rewrites each method's selected flag by comparing names, then restyles each cell's check
     * mark and background.
     */
    @Override
    public void onSelected(PaymentMethodData data) {

        for (PaymentMethodCell cell : paymentMethodCells) {
            cell.paymentMethod.setSelected(cell.paymentMethod.getName() == data.getName());
            cell.updateSelection();
        }
    }

    /**
     * One code in the activation list: a row with the code id and a copy action, and a second row
     * with the title. Tapping the cell selects it and writes its id into the input.
     */
    public class ActivationCell extends LinearLayout {
        private ActivationData activation;
        private TextView labelView;
        private TextView idView;
        private TextView copyButton;
        private TextView titleView;
        private int idViewId = 1003;

        public ActivationCell(Context context, ActivationData activation) {
            super(context);
            this.activation = activation;
            buildCell();
        }

        private void buildCell() {
            setOrientation(LinearLayout.VERTICAL);
            updateBackground();
            RelativeLayout layoutOne = new RelativeLayout(getContext());
            RelativeLayout layoutTwo = new RelativeLayout(getContext());

            layoutOne.setPadding(AppUiUtils.dpToPx(20), 0, AppUiUtils.dpToPx(20), 0);
            layoutTwo.setPadding(AppUiUtils.dpToPx(20), 0, AppUiUtils.dpToPx(20), 0);

            LinearLayout.LayoutParams layoutOneParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams layoutTwoParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutOneParamers.weight = 1;
            layoutTwoParamers.weight = 1;

            this.addView(layoutOne, layoutOneParamers);
            this.addView(layoutTwo, layoutTwoParamers);


            labelView = new TextView(getContext());
            idView = new TextView(getContext());
            idView.setId(idViewId);
            copyButton = new TextView(getContext());
            titleView = new TextView(getContext());

            RelativeLayout.LayoutParams labelParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams idParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams copyParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams titleParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParamers.addRule(RelativeLayout.CENTER_VERTICAL);
            idParamers.addRule(RelativeLayout.CENTER_VERTICAL);
            copyParamers.addRule(RelativeLayout.CENTER_VERTICAL);
            titleParamers.addRule(RelativeLayout.CENTER_VERTICAL);

            labelParamers.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            idParamers.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            copyParamers.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            copyParamers.rightMargin = AppUiUtils.dpToPx(10);

            labelView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            idView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            copyButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            titleView.getPaint().setTextSize(AppUiUtils.dpToPx(14));

            labelView.setTextColor(ThemeColors.cellTitleColor);
            idView.setTextColor(ThemeColors.cellIdColor);
            copyButton.setTextColor(ThemeColors.cellCopyColor);
            titleView.setTextColor(ThemeColors.cellTitleSecondaryColor);

            idView.setText("" + activation.getId());
            copyButton.setText("" + getString(R.string.Global_Copy));
            titleView.setText("" + activation.getTitle());

            layoutOne.addView(labelView, labelParamers);
            layoutOne.addView(idView, idParamers);
            layoutOne.addView(copyButton, copyParamers);
            layoutTwo.addView(titleView, titleParamers);

            // Copies the displayed code id to the system clipboard and confirms with a toast.
            copyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                    clipboardManager.setText(idView.getText());
                    ToastUtils.showToast(getString(R.string.copy_succeeded));
                }
            });

            // Tapping a different cell deselects the previous selection and selects this one.
            // Tapping the selected cell again toggles it, and clearing its selection also empties
            // the input. Only a selected cell writes its id into the input, and the tapped cell
            // always becomes selectedActivation before the backgrounds are redrawn.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(activationInput.getWindowToken(), 0);
                    if (activation != selectedActivation) {
                        selectedActivation.setSelected(false);
                        activation.setSelected(true);
                    } else {
                        if (activation.isSelected()) {
                            activationInput.setText("");
                            activation.setSelected(false);
                        } else {
                            activation.setSelected(true);
                        }
                    }
                    if (activation.isSelected()) {
                        activationInput.setText(activation.getId());
                    }
                    selectedActivation = activation;

                    refreshActivationSelection();
                }
            });
        }

        /**
         * Switches between the selected and unselected background drawables based on the code's
         * flag; refreshActivationSelection calls this for every cell.
         */
        public void updateBackground() {
            if (activation.isSelected()) {
                setBackground(getDrawable(R.drawable.activation_code_selected_background));
            } else {
                setBackground(getDrawable(R.drawable.activation_code_no_selected_background));
            }
        }

    }

    /**
     * One payment option: icon, name and check mark. Taps only forward to the delegate, which sets
     * the flags of all cells and restyles them.
     */
    private class PaymentMethodCell extends FrameLayout {
        private ImageView iconView;
        private TextView nameView;
        private ImageView checkView;
        public PaymentMethodDelegate delegate;
        public final PaymentMethodData paymentMethod;

        public PaymentMethodCell(@NonNull Context context, @NonNull PaymentMethodData data) {
            super(context);
            paymentMethod = data;
            buildCell();
        }

        private void buildCell() {
            iconView = new ImageView(getContext());
            FrameLayout.LayoutParams iconParamers = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(24), AppUiUtils.dpToPx(24));
            iconParamers.gravity = Gravity.CENTER_VERTICAL;
            iconParamers.leftMargin = AppUiUtils.dpToPx(10);
            iconView.setImageResource(paymentMethod.getIcon());
            addView(iconView, iconParamers);
            nameView = new TextView(getContext());
            FrameLayout.LayoutParams nameParamers = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            nameParamers.gravity = Gravity.CENTER_VERTICAL;
            // The name starts after the icon: 10dp margin + 24dp icon + 10dp gap = 44dp from the
            // left edge.
            nameParamers.leftMargin = iconParamers.leftMargin + iconParamers.width + AppUiUtils.dpToPx(10);
            // Shows the title when it is non-empty, otherwise the raw method name.
            nameView.setText(StringUtils.isEmpty(paymentMethod.getTitle()) ? paymentMethod.getName() : paymentMethod.getTitle());
            nameView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            nameView.setTextColor(ThemeColors.primaryText);
            addView(nameView, nameParamers);

            checkView = new ImageView(getContext());
            FrameLayout.LayoutParams checkParamers = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(18), AppUiUtils.dpToPx(18));
            checkParamers.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            checkParamers.rightMargin = AppUiUtils.dpToPx(20);
            addView(checkView, checkParamers);
            updateSelection();
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null)
                        delegate.onSelected(paymentMethod);
                }
            });
        }

        public void updateSelection() {
            if (paymentMethod.isSelected()) {
                checkView.setImageResource(R.mipmap.mind_seleted_icon);
                setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, 0, ThemeColors.surface));

            } else {
                checkView.setImageResource(R.mipmap.mind_seleted_normal_icon);
                setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, 0, ThemeColors.borderColor));
            }
        }
    }

    /**
     * One member right: a 56dp round icon loaded from the data's URL, with its name 70dp below the
     * top.
     */
    private class VipRightCell extends FrameLayout {
        private ShapeImageView iconView;
        private TextView nameView;
        public final VipRightData rightData;

        public VipRightCell(@NonNull Context context, @NonNull VipRightData data) {
            super(context);
            rightData = data;
            buildCell();
        }

        private void buildCell() {
            setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, 0, ThemeColors.borderColor));
            iconView = new ShapeImageView(getContext());
            FrameLayout.LayoutParams iconParamers = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(56), AppUiUtils.dpToPx(56));
            iconView.setBackground(AppUiUtils.createStrokedRoundRect(iconParamers.height / 2, 0, 0, ThemeColors.surface));
            iconParamers.gravity = Gravity.CENTER_HORIZONTAL;
            addView(iconView, iconParamers);
            iconView.setImageUrl(rightData.getIcon());

            nameView = new TextView(getContext());
            FrameLayout.LayoutParams nameParamers = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            nameParamers.topMargin = AppUiUtils.dpToPx(70);
            nameParamers.gravity = Gravity.CENTER_HORIZONTAL;
            nameView.setText(rightData.getName());
            nameView.getPaint().setTextSize(AppUiUtils.dpToPx(10));
            nameView.setTextColor(ThemeColors.rightNameColor);
            addView(nameView, nameParamers);
        }
    }

    /**
     * One plan row: name and optional badge on the left, price and optional struck-through
     * original price on the right. Its updateSelection also writes the activity's shared price,
     * coupon and rights state.
     */
    private class PriceCell extends RelativeLayout {
        public final VipPriceData price;
        private TextView nameView;
        private TextView priceView;
        private TextView describeView;
        private TextView originalPriceView;
        private View dividerView;
        public PriceCellDelegate delegate;

        public PriceCell(@NonNull Context context, @NonNull VipPriceData p) {
            super(context);
            price = p;
            setPadding(AppUiUtils.dpToPx(14), 0, AppUiUtils.dpToPx(14), 0);
            buildCell();
        }

        /**
         * Drops the fraction for whole amounts, so 30.0f gives "30" while 29.9f gives "29.9".
         */
        private String formatAmount(float amount) {
            int integerPart = (int) Math.floor(amount);
            if (integerPart == amount)
                return String.valueOf(integerPart);
            return String.valueOf(amount);
        }

        private void buildCell() {
            dividerView = new View(getContext());
            dividerView.setBackgroundColor(ThemeColors.dividerColor);

            RelativeLayout.LayoutParams dividerParamers = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
            dividerParamers.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(dividerView, dividerParamers);
            LinearLayout leftLayout = new LinearLayout(getContext());
            RelativeLayout.LayoutParams leftLayoutParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            leftLayoutParamers.addRule(RelativeLayout.CENTER_VERTICAL);
            leftLayoutParamers.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            addView(leftLayout, leftLayoutParamers);
            // Each cell overwrites the activity's currency symbol with its own unit, so the last
            // cell built decides the symbol that the summary and pay button use.
            currencySymbol = price.getUnit();
            nameView = new TextView(getContext());
            nameView.getPaint().setTextSize(AppUiUtils.dpToPx(16));
            LinearLayout.LayoutParams nameParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameView.setText(price.getName());
            leftLayout.addView(nameView, nameParamers);

            // The badge is added only for a non-empty description.
            if (price.getDescribe().equals("") == false) {
                describeView = new TextView(getContext());
                describeView.setText(price.getDescribe());
                describeView.setGravity(Gravity.CENTER);
                describeView.setPadding(AppUiUtils.dpToPx(5), 0, AppUiUtils.dpToPx(5), 0);
                describeView.setTextColor(ThemeColors.describeTextColor);
                describeView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 8, 0, ThemeColors.describeBackground));
                LinearLayout.LayoutParams describeParamers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(19));
                describeParamers.leftMargin = AppUiUtils.dpToPx(10);
                describeParamers.gravity = Gravity.CENTER_VERTICAL;
                describeView.getPaint().setTextSize(AppUiUtils.dpToPx(10));
                leftLayout.addView(describeView, describeParamers);
            }

            LinearLayout rightLayout = new LinearLayout(getContext());
            RelativeLayout.LayoutParams rightLayoutParamers = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rightLayoutParamers.addRule(RelativeLayout.CENTER_VERTICAL);
            rightLayoutParamers.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(rightLayout, rightLayoutParamers);

            priceView = new TextView(getContext());
            LinearLayout.LayoutParams pricePramers = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            priceView.setText(currencySymbol + formatAmount(price.getPrice()));
            priceView.getPaint().setTextSize(AppUiUtils.dpToPx(13));
            priceView.setTypeface(null, Typeface.BOLD);
            rightLayout.addView(priceView, pricePramers);

            // The struck-through original price appears only when it is higher than the current
            // price.
            if (price.getOriginalPrice() > price.getPrice()) {
                originalPriceView = new TextView(getContext());
                LinearLayout.LayoutParams originalPricePramers = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                originalPriceView.setText(currencySymbol + formatAmount(price.getOriginalPrice()));
                originalPriceView.getPaint().setTextSize(AppUiUtils.dpToPx(11));
                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceView.setTextColor(ThemeColors.originalPriceColor);
                rightLayout.addView(originalPriceView, originalPricePramers);
            }

            updateSelection();
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onSelected(price);
                    }
                }
            });
        }

        /**
         * The selected branch restyles the cell and also sets totalPrice, clears the coupon, swaps
         * memberRightDataList and refreshes the rights strip. The unselected branch only restyles
         * the cell and shows its divider.
         */
        public void updateSelection() {
            if (price.isSelected()) {
                nameView.setTextColor(ThemeColors.selectedPriceColor);
                priceView.setTextColor(ThemeColors.selectedPriceTextColor);
                if (originalPriceView != null)
                    originalPriceView.setTextColor(ThemeColors.selectedOriginalColor);

                totalPrice = String.valueOf(price.getPrice());

                // While buildPriceList runs, the summary views and pay button do not exist yet;
                // buildContent's closing applyDiscount handles that first pass instead.
                if (discountPriceView != null && sumPriceView != null && payButton != null)
                    applyDiscount("", "0");

                memberRightDataList = price.getMemberRightDataList();

                setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, ThemeColors.selectedPriceBorder, ThemeColors.surface));
                setElevation(AppUiUtils.dpToPx(2));
                dividerView.setVisibility(View.GONE);
                refreshMemberRights();
            } else {
                nameView.setTextColor(ThemeColors.selectedOriginalColor);
                priceView.setTextColor(ThemeColors.unselectedPriceColor);
                if (originalPriceView != null)
                    originalPriceView.setTextColor(ThemeColors.selectedOriginalColor);
                setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.surface));
                setElevation(0);
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }
}
