/*
 * Loads the share-link settings of the current mind map from the server, shows them in a bottom
 * sheet built in code, and sends the user's changes back. open checks login and the map's server
 * id, then creates uploadPacket and sends a load request in a queued task. On success it stores
 * responseData, runs showDialog to build the widgets, and runs refreshFromResponse to copy the
 * server values into both uploadPacket and the widgets. Every switch, radio and input writes into
 * that one shared uploadPacket. uploadShare sends the packet when the user shares, copies, flips
 * the enable switch or dismisses the sheet, then shows the new response. The refresh methods
 * dereference widget fields, so they work only after showDialog has run.
 */
package app.share2;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.share.ShareDialog;

import mind.yushu.com.R;

import java.util.ArrayList;
import java.util.List;
import java.math.BigInteger;

import app.sharedialog.ClipboardShareDetector;
import app.ui2.AppUiUtils;
import app.ui2.PreferenceUtils;
import app.ui2.ThemeColors;
import app.util.LoginNavigator;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.edit.shareCrisps.SwitchView;
import mind.yushu.com.mindmap.main.template.TemplateNewMindActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.utils.AppMarketUtil;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.ShareUrlActiveData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadShareUrlResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadLoadShareUrlPacketData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import ui.dialog.WaitDialog;

/***
 * 分享链接的link弹窗
 * */
public class ShareUrlDialog {

    /***
     * 单选项
     * */
    class LimitOption {
        /**
         * label is the text shown beside the circle. enabled is the selection flag, not the view's
         * enabled state. value is the payload: 1, 3, 7 or 0 for the expiry choices, and 10 or 11
         * for the two view-limit radios.
         */
        private String label;
        private boolean enabled = false;
        private int value;

        public LimitOption(String label, boolean enabled, int value) {
            this.label = label;
            this.enabled = enabled;
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public String getLabel() {
            return label;
        }

        /**
         * Reads the enabled field, so "enabled" in this class means "selected".
         */
        public boolean isSelected() {
            return enabled;
        }

        public void setSelected(boolean selected) {
            enabled = selected;
        }

    }

    /***
     * 单选项的ui
     * */
    class ChoiceItemView extends LinearLayout {
        /**
         * option is the model whose selected flag decides both circle colours. radioOuter is the
         * ring, radioInner is the dot inside it, and optionLabel is the text to their right.
         */
        private LimitOption option;
        FrameLayout radioOuter;
        FrameLayout radioInner;
        TextView optionLabel;

        /**
         * Sets the view's enabled state and repaints the circles and label. When disabled, it
         * draws the unselected look whatever the option's flag says, but it leaves the flag
         * untouched. A later refreshStyle therefore brings back the selected colours, though not
         * the label colour.
         */
        public void setEnabledStyle(boolean enabled) {
            setEnabled(enabled);
            if (enabled) {
                optionLabel.setTextColor(ThemeColors.textColor);
                radioOuter.setBackground(AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(1), option.isSelected() ? ThemeColors.selectedColor : ThemeColors.unselectedColor, ThemeColors.backgroundColor
                ));

                radioInner.setBackground(AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(1), 0, option.isSelected() ? ThemeColors.selectedColor : ThemeColors.backgroundColor
                ));
            } else {
                radioOuter.setBackground(AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(1), ThemeColors.unselectedColor, ThemeColors.backgroundColor
                ));

                radioInner.setBackground(AppUiUtils.createStrokedRoundRect(
                        AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(1), 0, ThemeColors.backgroundColor
                ));
                optionLabel.setTextColor(ThemeColors.disabledTextColor);
            }
        }

        /**
         * Walks the shared optionViews list, which holds only the expiry items. It marks as
         * selected only the view whose option is this exact object (reference equality), then
         * repaints every item. This makes the expiry row a radio group, and calling it on any item
         * gives the same result. The no-limit and limit radios are not in that list, so this never
         * touches them.
         */
        public void selectOption(LimitOption selected) {
            for (int i = 0; i < optionViews.size(); i++) {
                optionViews.get(i).option.setSelected(selected == optionViews.get(i).option);
                optionViews.get(i).refreshStyle();
            }
        }

        /**
         * Repaints only the two circles from the option's selected flag. Unlike setEnabledStyle,
         * it changes neither the label colour nor the enabled state.
         */
        public void refreshStyle() {

            radioOuter.setBackground(AppUiUtils.createStrokedRoundRect(
                    AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(1), option.isSelected() ? ThemeColors.selectedColor : ThemeColors.unselectedColor, ThemeColors.backgroundColor
            ));

            radioInner.setBackground(AppUiUtils.createStrokedRoundRect(
                    AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(1), 0, option.isSelected() ? ThemeColors.selectedColor : ThemeColors.backgroundColor
            ));
        }

        /**
         * Builds a 15dp ring with 2dp padding on every side, which leaves 15 - 2 - 2 = 11dp
         * inside, exactly the size of the dot. The colours come from the option's selected flag at
         * construction time.
         */
        public ChoiceItemView(Context context, LimitOption option) {
            super(context);
            this.option = option;
            //大按钮的效果
            radioOuter = new FrameLayout(context);
            radioOuter.setPadding(AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2));
            radioOuter.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(1), option.isSelected() ? ThemeColors.selectedColor : ThemeColors.unselectedColor, ThemeColors.backgroundColor
                    )
            );
            LinearLayout.LayoutParams outerLp = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(15), AppUiUtils.dpToPx(15));
            outerLp.gravity = Gravity.CENTER_VERTICAL;
            addView(radioOuter, outerLp);

            //小点的效果
            radioInner = new FrameLayout(context);

            radioInner.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(1), 0, option.isSelected() ? ThemeColors.selectedColor : ThemeColors.backgroundColor
                    )
            );
            LinearLayout.LayoutParams innerLp = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(11), AppUiUtils.dpToPx(11));
            radioOuter.addView(radioInner, innerLp);


            optionLabel = new TextView(context);
            optionLabel.setText(option.getLabel());
            optionLabel.setTextColor(ThemeColors.textColor);
            // Text size is set on the Paint in pixels converted from dp, not through setTextSize
            // with a unit.
            optionLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelLp.leftMargin = AppUiUtils.dpToPx(2);
            labelLp.gravity = Gravity.CENTER_VERTICAL;
            addView(optionLabel, labelLp);
        }
    }

    /***
     * 自定义开关
     * */
    class ToggleView extends FrameLayout {
        /**
         * track is a 49x26dp rounded bar and thumb is a 22dp knob inside it. checked starts true,
         * which matches buildViews drawing the thumb at the right with the selected track colour.
         */
        private FrameLayout track;
        private FrameLayout thumb;
        private boolean checked = true;
        private Context context;

        /**
         * Redraws from checked without changing it, so callers set checked first. The thumb sits
         * at the right when checked and at the left otherwise. The track is 26dp tall with 2dp
         * padding, leaving 26 - 4 = 22dp, so the thumb fills the height.
         */
        public void updateThumb() {
            LayoutParams lp = new LayoutParams(AppUiUtils.dpToPx(22), AppUiUtils.dpToPx(22));
            lp.gravity = checked ? Gravity.RIGHT : Gravity.LEFT;
            thumb.setLayoutParams(lp);
            track.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(13), 0, 0, checked ? ThemeColors.selectedColor : ThemeColors.unselectedColor
                    )
            );
        }

        public ToggleView(@NonNull Context context) {
            super(context);
            this.context = context;
            buildViews();
        }

        /**
         * The track's initial colour is hard-coded to the selected colour to match checked
         * starting true.
         */
        private void buildViews() {
            track = new FrameLayout(context);
            track.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(13), 0, 0, ThemeColors.selectedColor
                    )
            );
            LayoutParams tlp = new LayoutParams(AppUiUtils.dpToPx(49), AppUiUtils.dpToPx(26));
            track.setPadding(
                    AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2), AppUiUtils.dpToPx(2)
            );
            addView(track, tlp);

            thumb = new FrameLayout(context);
            thumb.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(11), 0, 0, ThemeColors.backgroundColor
                    )
            );
            LayoutParams thumbLp = new LayoutParams(AppUiUtils.dpToPx(22), AppUiUtils.dpToPx(22));
            thumbLp.gravity = Gravity.RIGHT;
            track.addView(thumb, thumbLp);
            // The branch is chosen by which dialog field holds this instance, compared when the
            // click happens. showDialog must therefore have assigned enableSwitch, saveSwitch and
            // passwordSwitch before any click.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enable switch does not flip its own checked flag. It writes the inverted
                    // value into the packet and uploads at once without tips. Its thumb is then
                    // redrawn by refreshEnabledState from the server's answer, so a failed upload
                    // leaves it unchanged.
                    if (ToggleView.this == enableSwitch) {
                        uploadPacket.setEnable(!checked);
                        uploadShare(false);
                        // uploadShare has already read passwordSwitch.checked above, so its
                        // password check sees the state before it is cleared here. Clearing the
                        // input also runs the text watcher, which sets the packet's password to
                        // "".
                        passwordSwitch.checked = false;
                        uploadPacket.setPasswordEnable(false);
                        passwordSwitch.updateThumb();
                        passwordInput.setText("");
                    } else if (ToggleView.this == saveSwitch) {
                        // The save switch changes only local state and the packet. The server
                        // learns of it on the next upload (share, copy, enable toggle or dismiss).
                        checked = !checked;
                        uploadPacket.setCanBeSaved(checked);
                        updateThumb();
                    } else {
                        // Any other ToggleView is the password switch. Turning it on puts the
                        // remembered four-character password back into the packet and the input.
                        // Turning it off empties the input, and through its watcher also the
                        // packet's password.
                        checked = !checked;

                        uploadPacket.setPassword(password);
                        uploadPacket.setPasswordEnable(checked);
                        passwordInput.setText(checked ? password : "");
                        passwordInput.setEnabled(checked);
                        updateThumb();
                    }
                }
            });
        }
    }

    /***
     * 私有属性
     * */
    private AlertDialog dialog;
    private Context context;

    /***
     * 分享的视图model
     * */
    private EditMindmapVM viewModel;
    /***
     * 分享链接的请求数据包
     * */
    private HttpOutboundUploadLoadShareUrlPacketData uploadPacket;

    /***
     * 分享连接的弹窗控件的属性
     * */
    private boolean copyMode = false;
    /**
     * Set by startLoading and cleared by stopLoading. The delayed task in startLoading reads it to
     * decide whether the wait dialog is still needed.
     */
    private boolean loading = false;
    /**
     * The last successful server response. getShareLink, both refresh methods and the banner click
     * all read from it.
     */
    private UploadLoadShareUrlResponseData responseData;
    /**
     * Filled only by ExpireDaysSelector.rebuildItems, so it holds just the expiry items.
     * selectOption and selectDays iterate it.
     */
    private List<ChoiceItemView> optionViews;
    private LimitOption limitOption;
    private LimitOption noLimitOption;
    private ToggleView enableSwitch;
    private ToggleView passwordSwitch;
    private ToggleView saveSwitch;
    private EditText passwordInput;
    private EditText viewLimitInput;

    private ChoiceItemView noLimitView;
    private ChoiceItemView limitView;
    /***
     * 抬头的文本
     * */
    private TextView titleText;
    private MindButton closeButton;
    private TextView switchLabel;
    private TextView encryptionLabel;
    private TextView linkText;
    private TextView reloadText;
    private TextView maxShowLabel;
    private TextView showUnitText;
    private EditText connectMapInput;
    private TextView effectiveTimeLabel;
    private ShareEntryButton shareEntry;
    private TextView activeTitleText;
    private Button copyButton;
    private ExpireDaysSelector expireSelector;
    private SwitchView connectMapSwitch;
    private SwitchView attachmentSwitch;
    /**
     * The last layer count parsed from connectMapInput, starting at 1. Switching connectMapSwitch
     * back on restores this number.
     */
    private Integer connectMapValue = 1;
    private String mindServerId;
    /**
     * The last full four-character password, kept apart from the input. Disabling and re-enabling
     * the password switch, or uploading with the switch off, can then restore it.
     */
    private String password;
    /***
     * 打开弹窗
     * */

    public void open(Context context, EditMindmapVM viewModelData) {
        // The view model is kept for the sync here and later for the title, subtitle and preview
        // image used when sharing.
        this.viewModel = viewModelData;
        this.context = context;
        //隐藏目录3个点
        View moreBtn = OutlineAndMoreButton.attachedView;
        // The attached view may be null, in which case nothing is hidden.
        if (moreBtn != null) {
            moreBtn.setVisibility(View.GONE);
        }
        // Without a login, the user is sent to the login screen and no request is made.
        if (MindMe.get().isLogin()) {
            final String serverId = viewModelData.getMindServerId();
            mindServerId = serverId;
            // With no server id there is no share link to load, so only a toast is shown and the
            // dialog never opens.
            if (StringUtils.isEmpty(serverId)) {
                AppUiUtils.showToast(AppUiUtils.getString(R.string.share_url_load_error));
                return;
            }
            PreferenceUtils.markViewed("share_url_item");
            // The mind map is synced before the share-link request is queued.
            this.viewModel.syncMindMap(null);
            // The spinner appears only if the request is still pending after the delay used in
            // startLoading.
            startLoading();


            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    // The packet is created inside the queued task, so uploadPacket stays null
                    // until this runs. Every listener that writes to it is only reachable after
                    // the dialog built below exists.
                    uploadPacket = new HttpOutboundUploadLoadShareUrlPacketData(mindServerId);
                    MindFacade.get().sendUploadLoadShareUrlRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData response) {
                            // Loading stops whatever the result. On failure no dialog is shown and
                            // no error appears.
                            stopLoading();
                            if (response.isOperationSuccessful()) {
                                responseData = (UploadLoadShareUrlResponseData) response;
                                // showDialog must come first: it reads responseData's active list
                                // and creates the widgets that refreshFromResponse writes to.
                                showDialog(context);
                                refreshFromResponse();
                            }
                        }
                    }, uploadPacket);
                }
            });

        } else {
            LoginNavigator.openLogin(context);
        }
    }

    /***
     * 重新加载数据
     */
    public void reloadShareUrl() {
        // Reloading takes two requests in a row. The current packet is first sent as an update;
        // only when that succeeds is the reload request sent. The spinner stays up until the
        // second answer arrives, or stops after a failed first step. A successful reload repaints
        // the whole sheet from the new response and shows a toast. It needs uploadPacket, so it
        // only works after open has loaded the data.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                startLoading();
                MindFacade.get().sendUploadUpDateLoadShareUrlRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        if (response.isOperationSuccessful()) {
                            responseData = (UploadLoadShareUrlResponseData) response;
                            MindFacade.get().sendUploadReLoadShareUrlRequest(new HttpCallback() {
                                @Override
                                public void execute(HttpInboundPacketData response) {
                                    stopLoading();
                                    if (response.isOperationSuccessful()) {
                                        responseData = (UploadLoadShareUrlResponseData) response;
                                        refreshFromResponse();
                                        AppUiUtils.showToast(AppUiUtils.getString(R.string.reload_share_url_success));
                                    }
                                }
                            }, uploadPacket);
                        } else {
                            stopLoading();
                        }
                    }
                }, uploadPacket);
            }
        });
    }


    /**
     * Holds no state until open supplies the context, view model and packet.
     */
    public ShareUrlDialog() {
    }

    /***
     * 展示分享弹窗
     * */
    public void showDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        RelativeLayout root = new RelativeLayout(context);

        // Eight values, one x/y pair per corner. The first two corners get 8dp and the last two
        // are square, to suit a sheet docked at the bottom of the screen.
        float[] radii = new float[]{
                AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8),
                AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8),
                0f, 0f, 0f, 0f
        };


        root.setBackground(AppUiUtils.createStrokedRoundRadii(radii, 0, 0, ThemeColors.backgroundColor));
        // Every child below is placed in this FrameLayout by absolute margins. The rows sit at top
        // margins of 60, 110, 160, 210 and 265dp, dividers at 94, 145, 196, 246 and 346dp, the
        // link at 310dp, the view limit at 361dp and the expiry at 411dp. The window is 554dp
        // tall, so moving one row means checking the others.
        FrameLayout container = new FrameLayout(context);
        container.setBackground(AppUiUtils.createStrokedRoundRadii(radii, 0, 0, ThemeColors.backgroundColor));
        root.addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        dialog = builder.create();
        // Zero spacing lets root fill the dialog without the default inner margins.
        dialog.setView(root, 0, 0, 0, 0);


        // Any dismissal, including the close button, uploads the current packet silently. Edits
        // are therefore saved even when the user never shares or copies.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                uploadShare(false);
            }
        });
        //top item
        if (responseData.getActiveDataList() != null && responseData.getActiveDataList().size() > 0
        ) {

            // The banner is built only when the response has at least one active entry, and only
            // the first entry is shown.
            activeTitleText = new TextView(context);

            activeTitleText.setText(((ShareUrlActiveData) responseData.getActiveDataList().get(0)).getTitle());
            activeTitleText.setTextColor(ThemeColors.activeTitleColor);
            activeTitleText.setGravity(Gravity.CENTER);
            activeTitleText.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textLp.gravity = Gravity.LEFT;
            textLp.leftMargin = AppUiUtils.dpToPx(15);
            textLp.topMargin = AppUiUtils.dpToPx(22);
            container.addView(activeTitleText, textLp);
            activeTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUrlActiveData activeLink = (ShareUrlActiveData) responseData.getActiveDataList().get(0);

                    // An empty link does nothing. A link that contains the message URL followed by
                    // "template" opens a template screen; any other link opens as a web page.
                    if (!StringUtils.isEmpty(activeLink.getLink())) {
                        //link有两种情况，一种是template，一种是网页
                        if (activeLink.getLink().indexOf(HttpServerConfig.getMessageUrl() + "template") >= 0) {
                            // The template id is everything after the first "id=". For example, a
                            // link ending "...template?id=ab12" yields "ab12".
                            String temp_mindServerId = activeLink.getLink().substring(activeLink.getLink().indexOf("id=") + 3, activeLink.getLink().length());
                            Intent intent = new Intent(ShareUrlDialog.this.context, TemplateNewMindActivity.class);
                            intent.putExtra("APP_Definition_ACTION_OPEN_TEMPLATE_ID", temp_mindServerId);
                            ShareUrlDialog.this.context.startActivity(intent);
                        } else {
                            AppUiUtils.openUrl(activeLink.getLink());
                        }
                    }

                }
            });
        }
        //Title text
        titleText = new TextView(context);
        titleText.setText(AppUiUtils.getString(R.string.Global_Shared_Url));
        titleText.setTextColor(ThemeColors.textColor);
        titleText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        textLp.topMargin = AppUiUtils.dpToPx(20);
        container.addView(titleText, textLp);


        //close image

        closeButton = new MindButton(context);
        FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(24), AppUiUtils.dpToPx(24));
        closeLp.gravity = Gravity.RIGHT;
        closeLp.topMargin = AppUiUtils.dpToPx(18);
        closeLp.rightMargin = AppUiUtils.dpToPx(10);
        closeButton.setImageResource(R.mipmap.cancel_share_url);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        closeButton.setPadding(AppUiUtils.dpToPx(5));
        // The icon is tinted so it follows the theme's icon colour instead of the bitmap's own
        // colours.
        closeButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconColor)));
        closeButton.applyBackground(0, 0, ThemeColors.iconButtonColor, ThemeColors.iconButtonPressedColor);
        container.addView(closeButton, closeLp);

        //switch label
        switchLabel = new TextView(context);
        switchLabel.setText(AppUiUtils.getString(R.string.share_url_switch));
        switchLabel.setTextColor(ThemeColors.textColor);
        switchLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        labelLp.gravity = Gravity.LEFT;
        labelLp.leftMargin = AppUiUtils.dpToPx(15);
        labelLp.topMargin = AppUiUtils.dpToPx(60);
        container.addView(switchLabel, labelLp);

        //开关
        enableSwitch = new ToggleView(context);
        FrameLayout.LayoutParams swLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        swLp.gravity = Gravity.RIGHT;
        swLp.topMargin = AppUiUtils.dpToPx(57);
        swLp.rightMargin = AppUiUtils.dpToPx(15);
        container.addView(enableSwitch, swLp);
        //密码
        encryptionLabel = new TextView(context);
        encryptionLabel.setText(AppUiUtils.getString(R.string.share_url_encryption));
        encryptionLabel.setTextColor(ThemeColors.textColor);
        encryptionLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams enLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        enLp.gravity = Gravity.LEFT;
        enLp.leftMargin = AppUiUtils.dpToPx(15);
        enLp.topMargin = AppUiUtils.dpToPx(110);
        container.addView(encryptionLabel, enLp);
        //输入密码
        passwordInput = new EditText(context);

        // A visible-password text field limited to 4 characters by the length filter. The
        // four-character rule in uploadShare matches this limit.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordInput.setPadding(0, 0, 0, 0);
        passwordInput.setMaxLines(1);
        InputFilter[] filters = {new InputFilter.LengthFilter(4)};
        passwordInput.setFilters(filters);
        passwordInput.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        // If setting the cursor colour fails, the error is only logged and the field keeps the
        // default cursor.
        try {
            AppUiUtils.setCursorColor(passwordInput, ThemeColors.textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        passwordInput.setGravity(Gravity.CENTER);
        passwordInput.setBackground(
                AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, ThemeColors.inputBackgroundColor)
        );
        FrameLayout.LayoutParams piLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(49), AppUiUtils.dpToPx(26));
        piLp.leftMargin = AppUiUtils.dpToPx(90);
        piLp.topMargin = AppUiUtils.dpToPx(107);
        container.addView(passwordInput, piLp);
        passwordInput.setIncludeFontPadding(false);
        // beforeTextChanged sees the old text, so password captures a complete four-character
        // value just before it is edited. For example, typing "1234" and then pressing backspace
        // runs this with s = "1234", and password stays "1234". afterTextChanged copies every edit
        // into the packet, including partial ones such as "123".
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!s.toString().isEmpty() && s.toString().length() == 4) {
                    password = passwordInput.getText().toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                uploadPacket.setPassword(editable.toString());

            }
        });

        //密码开关
        passwordSwitch = new ToggleView(context);
        FrameLayout.LayoutParams ppLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ppLp.gravity = Gravity.RIGHT;
        ppLp.topMargin = AppUiUtils.dpToPx(107);
        ppLp.rightMargin = AppUiUtils.dpToPx(15);
        container.addView(passwordSwitch, ppLp);
        //允许保存
        TextView autoSave = new TextView(context);
        autoSave.setText(AppUiUtils.getString(R.string.share_url_save_switch));
        autoSave.setTextColor(ThemeColors.textColor);
        autoSave.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams autoSaveLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        autoSaveLp.gravity = Gravity.LEFT;
        autoSaveLp.leftMargin = AppUiUtils.dpToPx(15);
        autoSaveLp.topMargin = AppUiUtils.dpToPx(160);
        container.addView(autoSave, autoSaveLp);
        //允许保存开关
        saveSwitch = new ToggleView(context);
        FrameLayout.LayoutParams sswLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        sswLp.gravity = Gravity.RIGHT;
        sswLp.topMargin = AppUiUtils.dpToPx(157);
        sswLp.rightMargin = AppUiUtils.dpToPx(15);
        container.addView(saveSwitch, sswLp);

        TextView viewEnclosure = new TextView(context);
        viewEnclosure.setText(AppUiUtils.getString(R.string.View_Attachment));
        viewEnclosure.setTextColor(ThemeColors.textColor);
        viewEnclosure.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams viewEnclosureLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewEnclosureLp.gravity = Gravity.LEFT;
        viewEnclosureLp.leftMargin = AppUiUtils.dpToPx(15);
        viewEnclosureLp.topMargin = AppUiUtils.dpToPx(210);
        container.addView(viewEnclosure, viewEnclosureLp);

        // The layer-count field holds at most 4 characters. The setInputType call further down
        // replaces the input type set here, since only the last call counts.
        connectMapInput = new EditText(context);
        connectMapInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        connectMapInput.setPadding(0, 0, 0, 0);
        connectMapInput.setMaxLines(1);
        InputFilter[] vfilters = {new InputFilter.LengthFilter(4)};
        connectMapInput.setFilters(vfilters);
        connectMapInput.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        try {
            AppUiUtils.setCursorColor(connectMapInput, ThemeColors.textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connectMapInput.setGravity(Gravity.CENTER);
        connectMapInput.setBackground(
                AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, ThemeColors.inputBackgroundColor)
        );
        FrameLayout.LayoutParams cpiLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(49), AppUiUtils.dpToPx(26));
        cpiLp.leftMargin = AppUiUtils.dpToPx(170);
        cpiLp.topMargin = AppUiUtils.dpToPx(207);
        container.addView(connectMapInput, cpiLp);
        connectMapInput.setIncludeFontPadding(false);
        connectMapInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // This watcher does nothing. The one added after connectMapSwitch does the parsing.
        connectMapInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
        //层
        TextView layer = new TextView(context);
        layer.setText(AppUiUtils.getString(R.string.Global_layer));
        layer.setTextColor(ThemeColors.textColor);
        layer.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams layerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layerLp.gravity = Gravity.LEFT;
        layerLp.leftMargin = AppUiUtils.dpToPx(245);
        layerLp.topMargin = AppUiUtils.dpToPx(212);
        container.addView(layer, layerLp);
        //开关
        connectMapSwitch = new SwitchView(context);
        FrameLayout.LayoutParams cswLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cswLp.gravity = Gravity.RIGHT;
        cswLp.topMargin = AppUiUtils.dpToPx(210);
        cswLp.rightMargin = AppUiUtils.dpToPx(15);
        container.addView(connectMapSwitch, cswLp);
        connectMapInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // While the switch is on, text that does not parse as an integer resets the
                    // field to "1". That setText re-enters this watcher with a value that does parse.
                    connectMapValue = Integer.valueOf(connectMapInput.getText().toString());
                    // A valid number is stored both as the value to restore later and in the
                    // packet. For example, "3" sets both to 3. If the text is empty while the
                    // switch is off, parsing throws and is only logged, and the packet keeps the 0
                    // written by the switch listener.
                    uploadPacket.setViewConnectMap(connectMapValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (connectMapSwitch.isChecked()) connectMapInput.setText("1");
                }
            }
        });
        // Both the input and the switch are set again by refreshFromResponse right after this
        // method, from the server's value.
        if (uploadPacket != null) {
            if (uploadPacket.getViewConnectMap() >= 1) {
                connectMapInput.setText(String.valueOf(uploadPacket.getViewConnectMap()));
                connectMapSwitch.setChecked(true);
            }
            connectMapInput.setText("");
            connectMapSwitch.setChecked(false);
        }

        // The listener is attached after the setChecked calls above, so those calls do not run it.
        // When the switch turns off, the packet gets 0, matching refreshFromResponse, which treats
        // any value above 0 as on. The cleared text then fails to parse in the watcher, and
        // because the switch is now off, the field is not reset to "1".
        connectMapSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        connectMapInput.setEnabled(true);
                        connectMapInput.setText(String.valueOf(connectMapValue));
                        uploadPacket.setViewConnectMap(connectMapValue);
                    } else {
                        connectMapInput.setEnabled(false);
                        connectMapInput.setText("");
                        uploadPacket.setViewConnectMap(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        //link图
        TextView connectMapLabel = new TextView(context);
        connectMapLabel.setText(AppUiUtils.getString(R.string.View_ConnectMap));
        connectMapLabel.setTextColor(ThemeColors.textColor);
        connectMapLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams linkTextLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linkTextLp.gravity = Gravity.LEFT;
        linkTextLp.leftMargin = AppUiUtils.dpToPx(15);
        linkTextLp.topMargin = AppUiUtils.dpToPx(265);
        container.addView(connectMapLabel, linkTextLp);
        //链接的开关
        attachmentSwitch = new SwitchView(context);
        FrameLayout.LayoutParams cswLpp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cswLpp.gravity = Gravity.RIGHT;
        cswLpp.topMargin = AppUiUtils.dpToPx(265);
        cswLpp.rightMargin = AppUiUtils.dpToPx(15);
        container.addView(attachmentSwitch, cswLpp);

        if(uploadPacket!=null){
            // Sets the starting state before the listener is attached, so the packet is not
            // written again here.
            attachmentSwitch.setChecked(uploadPacket.isViewAttachment());
        }
        attachmentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uploadPacket.setViewAttachment(isChecked);
            }
        });



        // A single line, cut with an ellipsis. The 90dp right margin leaves room for the reload
        // text on the same row. Its text comes from refreshFromResponse.
        linkText = new TextView(context);
        linkText.setBackground(
                AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.inputBackgroundColor)
        );

        linkText.setMaxLines(1);
        linkText.setEllipsize(TextUtils.TruncateAt.END);
        linkText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        linkText.setPadding(AppUiUtils.dpToPx(16), 0, AppUiUtils.dpToPx(16), 0);
        FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(36));
        slp.topMargin = AppUiUtils.dpToPx(310);
        slp.leftMargin = AppUiUtils.dpToPx(15);
        slp.rightMargin = AppUiUtils.dpToPx(90);
        container.addView(linkText, slp);
        //重置
        reloadText = new TextView(context);
        reloadText.setText(AppUiUtils.getString(R.string.share_url_reload));
        reloadText.setTextColor(ThemeColors.actionTextColor);
        reloadText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams reloadLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        reloadLp.gravity = Gravity.RIGHT;
        reloadLp.topMargin = AppUiUtils.dpToPx(318);
        reloadLp.rightMargin = AppUiUtils.dpToPx(15);
        container.addView(reloadText, reloadLp);

        //maxShow
        maxShowLabel = new TextView(context);
        maxShowLabel.setText(AppUiUtils.getString(R.string.share_url_max_show));
        maxShowLabel.setTextColor(ThemeColors.textColor);
        maxShowLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams maxShowLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        maxShowLp.gravity = Gravity.LEFT;
        maxShowLp.leftMargin = AppUiUtils.dpToPx(15);
        maxShowLp.topMargin = AppUiUtils.dpToPx(361);
        container.addView(maxShowLabel, maxShowLp);

        //最大展示的数字的编辑
        viewLimitInput = new EditText(context);
        viewLimitInput.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        viewLimitInput.setPadding(0, 0, 0, 0);
        try {
            AppUiUtils.setCursorColor(viewLimitInput, ThemeColors.textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewLimitInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // This watcher reads noLimitView, which is created later in showDialog. No text is set on
        // this field before then, so the reference is ready by the first change.
        viewLimitInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // While no-limit is selected, edits are ignored. This is why refreshFromResponse
                // can clear the field without it being forced back to "1", since it selects the
                // radios before setting this text.
                if (noLimitView.option.isSelected()) {
                    return;
                }
                // With a limit selected, an empty field becomes "1" and a value above 100000 is
                // clamped with a toast. BigInteger compares arbitrarily long digit strings without
                // overflow. For example, "250000" becomes "100000". Each setText runs this watcher
                // again with an in-range value before the parseInt below runs on the final text.
                if (editable.toString().isEmpty()) {
                    viewLimitInput.setText("1");
                    viewLimitInput.setSelection(viewLimitInput.getText().length());
                } else if (new BigInteger(editable.toString()).compareTo(BigInteger.valueOf(100000)) > 0) {

                    AppUiUtils.showToast(AppUiUtils.getString(R.string.share_url_max_show) + "100000");
                    viewLimitInput.setText("100000");
                    viewLimitInput.setSelection(viewLimitInput.getText().length());
                }
                uploadPacket.setViewLimit(Integer.parseInt(viewLimitInput.getText().toString()));


            }
        });
        viewLimitInput.setGravity(Gravity.CENTER);
        viewLimitInput.setBackground(
                AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(3), 0, 0, ThemeColors.inputBackgroundColor)
        );
        // The input is anchored 39dp from the right edge, just left of the unit text anchored at
        // 15dp.
        FrameLayout.LayoutParams viewLimitLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(60), AppUiUtils.dpToPx(26));
        viewLimitLp.gravity = Gravity.RIGHT;
        viewLimitLp.rightMargin = AppUiUtils.dpToPx(39);
        viewLimitLp.topMargin = AppUiUtils.dpToPx(358);
        container.addView(viewLimitInput, viewLimitLp);
        viewLimitInput.setIncludeFontPadding(false);

        //单位 次
        showUnitText = new TextView(context);
        showUnitText.setText(AppUiUtils.getString(R.string.share_url_show_unit));
        showUnitText.setTextColor(ThemeColors.textColor);
        showUnitText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams showUnitLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        showUnitLp.gravity = Gravity.RIGHT;
        showUnitLp.rightMargin = AppUiUtils.dpToPx(15);
        showUnitLp.topMargin = AppUiUtils.dpToPx(361);
        container.addView(showUnitText, showUnitLp);

        effectiveTimeLabel = new TextView(context);
        effectiveTimeLabel.setText(AppUiUtils.getString(R.string.share_url_effective_time_title));
        effectiveTimeLabel.setTextColor(ThemeColors.textColor);
        effectiveTimeLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        FrameLayout.LayoutParams effectiveTimeLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        effectiveTimeLp.gravity = Gravity.LEFT;
        effectiveTimeLp.leftMargin = AppUiUtils.dpToPx(15);
        effectiveTimeLp.topMargin = AppUiUtils.dpToPx(411);
        container.addView(effectiveTimeLabel, effectiveTimeLp);


        // Clicking it copies the title, subtitle and link together (copyMode true) after a
        // successful upload.
        copyButton = new Button(context);
        copyButton.setTextColor(ThemeColors.backgroundColor);
        copyButton.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        copyButton.setText(AppUiUtils.getString(R.string.share_url_copy_and_title));
        copyButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.buttonColor));
        FrameLayout.LayoutParams copyButtonLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40));
        copyButtonLp.leftMargin = AppUiUtils.dpToPx(15);
        copyButtonLp.rightMargin = AppUiUtils.dpToPx(15);
        copyButtonLp.gravity = Gravity.BOTTOM;
        copyButtonLp.bottomMargin = AppUiUtils.dpToPx(15);
        container.addView(copyButton, copyButtonLp);

        // Building the selector fills the shared optionViews list with its four items.
        expireSelector = new ExpireDaysSelector(context);
        FrameLayout.LayoutParams esLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        esLp.topMargin = AppUiUtils.dpToPx(411);
        esLp.rightMargin = AppUiUtils.dpToPx(15);
        esLp.gravity = Gravity.RIGHT;
        container.addView(expireSelector, esLp);

        // These two radios are not in optionViews, so selectOption and selectDays never change
        // them. Their selection is set directly by the click listeners below and by the refresh
        // methods.
        noLimitOption = new LimitOption(AppUiUtils.getString(R.string.no_limit_radio_button_text), false, 10);
        limitOption = new LimitOption(AppUiUtils.getString(R.string.limit_radio_button_text), false, 11);
        noLimitView = new ChoiceItemView(context, noLimitOption);
        FrameLayout.LayoutParams lnLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        lnLp.gravity = Gravity.RIGHT;
        lnLp.topMargin = AppUiUtils.dpToPx(361);
        lnLp.rightMargin = AppUiUtils.dpToPx(174);
        container.addView(noLimitView, lnLp);
        limitView = new ChoiceItemView(context, limitOption);
        FrameLayout.LayoutParams llLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        llLp.gravity = Gravity.RIGHT;
        llLp.topMargin = AppUiUtils.dpToPx(361);
        llLp.rightMargin = AppUiUtils.dpToPx(111);
        container.addView(limitView, llLp);
        // Each divider sits between two rows; see the row positions listed at the container.
        View s1 = new View(context);
        FrameLayout.LayoutParams sp1Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        sp1Lp.topMargin = AppUiUtils.dpToPx(94);
        sp1Lp.leftMargin = AppUiUtils.dpToPx(15);
        sp1Lp.rightMargin = AppUiUtils.dpToPx(15);
        s1.setBackgroundColor(ThemeColors.dividerColor);
        container.addView(s1, sp1Lp);


        View s2 = new View(context);
        FrameLayout.LayoutParams sp2Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        sp2Lp.topMargin = AppUiUtils.dpToPx(145);
        sp2Lp.leftMargin = AppUiUtils.dpToPx(15);
        sp2Lp.rightMargin = AppUiUtils.dpToPx(15);
        s2.setBackgroundColor(ThemeColors.dividerColor);
        container.addView(s2, sp2Lp);
        View s3 = new View(context);
        FrameLayout.LayoutParams sp3Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        sp3Lp.topMargin = AppUiUtils.dpToPx(196);
        sp3Lp.leftMargin = AppUiUtils.dpToPx(15);
        sp3Lp.rightMargin = AppUiUtils.dpToPx(15);
        s3.setBackgroundColor(ThemeColors.dividerColor);
        container.addView(s3, sp3Lp);

        View s4 = new View(context);
        FrameLayout.LayoutParams sp4Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        sp4Lp.topMargin = AppUiUtils.dpToPx(246);
        sp4Lp.leftMargin = AppUiUtils.dpToPx(15);
        sp4Lp.rightMargin = AppUiUtils.dpToPx(15);
        s4.setBackgroundColor(ThemeColors.dividerColor);
        container.addView(s4, sp4Lp);

        View s5 = new View(context);
        FrameLayout.LayoutParams sp5Lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        sp5Lp.topMargin = AppUiUtils.dpToPx(346);
        sp5Lp.leftMargin = AppUiUtils.dpToPx(15);
        sp5Lp.rightMargin = AppUiUtils.dpToPx(15);
        s5.setBackgroundColor(ThemeColors.dividerColor);
        container.addView(s5, sp5Lp);


        // Sharing uploads first, then opens the system share sheet with only the link (copyMode
        // false).
        shareEntry = new ShareEntryButton(context);
        FrameLayout.LayoutParams seLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
        seLp.gravity = Gravity.CENTER | Gravity.BOTTOM;
        seLp.bottomMargin = AppUiUtils.dpToPx(74);
        container.addView(shareEntry, seLp);
        shareEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyMode = false;
                promptUpload();
            }
        });


        // No limit is sent as 0. The input is disabled first, so the watcher's early return
        // applies to later edits. The selection is set by hand because these radios are not in
        // optionViews.
        noLimitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewLimitInput.setEnabled(false);
                uploadPacket.setViewLimit(0);
                noLimitOption.setSelected(true);
                limitOption.setSelected(false);
                noLimitView.refreshStyle();
                limitView.refreshStyle();
            }
        });
        // An empty field gets 1000. Setting that text runs the watcher, which, with the limit
        // radio now selected, accepts it and writes 1000 to the packet. The packet is written
        // again here from the final text.
        limitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                noLimitOption.setSelected(false);
                limitOption.setSelected(true);
                noLimitView.refreshStyle();
                limitView.refreshStyle();
                viewLimitInput.setEnabled(true);
                viewLimitInput.setText(viewLimitInput.getText().toString().isEmpty() ? "1000" : viewLimitInput.getText().toString());
                uploadPacket.setViewLimit(Integer.parseInt(viewLimitInput.getText().toString()));
            }
        });
        // Dismissing runs the dismiss listener, which uploads the current settings.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyMode = true;
                promptUpload();

            }
        });
        // Tapping the link behaves like the share entry: upload, then the share sheet.
        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyMode = false;

                promptUpload();

            }
        });
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is given this object, so it can call reloadShareUrl.
                AppUiUtils.showReloadDialog(ShareUrlDialog.this);

            }
        });
        // The background is highlighted on press and restored on release. Returning false leaves
        // the event unconsumed, so the click listener above still runs.
        reloadText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 0, 0, ThemeColors.pressedColor));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 0, 0, ThemeColors.backgroundColor));
                }
                return false;
            }
        });
        // The window is adjusted after show. Its transparent rounded background lets the root's
        // top corners show through.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(
                AppUiUtils.createStrokedRoundRadii(radii, 0, 0, 0)
        );

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // The width is the smaller of screen width and full-screen height, so landscape does not
        // stretch the sheet. For example, with a width of 2400 and a height of 1080, the width
        // becomes 1080. The height is fixed at 554dp to fit the absolute row positions.
        lp.width = AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight() ? AppUiUtils.getFullScreenHeight() : AppUiUtils.getScreenWidth();
        lp.height = AppUiUtils.dpToPx(554);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * A horizontal row of four expiry choices with values 1, 3, 7 and 0, where the first is
     * selected initially. Clicks write the chosen value into the packet.
     */
    class ExpireDaysSelector extends LinearLayout {
        private List<LimitOption> options = new ArrayList<>();


        private Context context;

        public ExpireDaysSelector(Context context) {
            super(context);
            this.context = context;

            options.add(new LimitOption(AppUiUtils.getString(R.string.share_day_one), true, 1));
            options.add(new LimitOption(AppUiUtils.getString(R.string.share_day_three), false, 3));
            options.add(new LimitOption(AppUiUtils.getString(R.string.share_day_seven), false, 7));
            options.add(new LimitOption(AppUiUtils.getString(R.string.share_day_every), false, 0));
            LimitOption selected = options.get(0);

            setOrientation(HORIZONTAL);

            rebuildItems();
        }


        private void rebuildItems() {

            // The list lives in the dialog, not in this selector, and is reused when it already
            // exists. The radio-group behaviour in ChoiceItemView.selectOption depends on it.
            if (optionViews == null) {
                optionViews = new ArrayList<>();
            } else {
                optionViews.clear();
            }
            for (final LimitOption option : options) {
                final ChoiceItemView choice = new ChoiceItemView(context, option);
                LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(20));
                ilp.leftMargin = AppUiUtils.dpToPx(20);
                addView(choice, ilp);
                optionViews.add(choice);
                choice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The packet is written before the visual selection changes. The server
                        // sees the new value on the next upload.
                        uploadPacket.setExpireDays(option.getValue());
                        choice.selectOption(option);
                    }
                });
            }
        }


        /**
         * Selects by value rather than by object. For example, 7 selects the third item. A days
         * value outside 1, 3, 7 and 0 leaves every item unselected.
         */
        public void selectDays(int days) {
            for (int i = 0; i < optionViews.size(); i++) {
                optionViews.get(i).option.setSelected(optionViews.get(i).option.value == days);
                optionViews.get(i).refreshStyle();
            }
        }

        /**
         * Disabling greys every item without clearing its selection flag.
         */
        public void setItemsEnabled(boolean enable) {
            for (int i = 0; i < optionViews.size(); i++) {
                optionViews.get(i).setEnabledStyle(enable);
            }
        }
    }

    /**
     * Passing true means the password is checked with a toast, and a successful upload leads to
     * shareOrCopy.
     */
    private void promptUpload() {
        uploadShare(true);
    }

    /**
     * In copy mode the clipboard gets the title, the main node's subtitle and then "# " followed
     * by the link. An empty title is replaced by the app name alone, with no subtitle line. A
     * title or subtitle over 100 characters is cut to 100 and ends in "...", so a 150-character
     * title keeps its first 100 characters. In share mode the clipboard gets only the link.
     */
    private void shareOrCopy() {
        StringBuffer copyString = new StringBuffer("");
        String s = "";
        if (copyMode) {
            if (viewModel.getTitle().isEmpty()) {
                s = AppUiUtils.getString(R.string.app_name) + "\n";
            } else {
                s = "";
                s += viewModel.getTitle().length() <= 100 ? viewModel.getTitle() + "\n" : viewModel.getTitle().substring(0, 100) + "...\n";
                s += viewModel.getMainMindNodeUnit().getSubtitle().length() <= 100 ? viewModel.getMainMindNodeUnit().getSubtitle() + "\n" : viewModel.getMainMindNodeUnit().getSubtitle().substring(0, 100) + "...\n";
            }
            s += "# ";
        }
        copyString.append(s);
        copyString.append(getShareLink());

        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(
                ClipData.newPlainText("Label", copyString.toString())
        );
        // The text just copied is stored in a static field of ClipboardShareDetector.
        ClipboardShareDetector.lastClipboardText = copyString.toString();
        if (copyMode) {
            AppUiUtils.showToast(AppUiUtils.getString(R.string.copy_succeeded));
        } else {
            // This is called before the preview image is requested for the share dialog's
            // thumbnail.
            viewModel.getNodeRectForSaveImage();
            String mTitle = viewModel.getTitle();
            // With a logged-in user who has a username, the title becomes "name: title". Otherwise
            // it is left as is.
            String user = MindMe.get().isLogin() ? (StringUtils.isEmpty(MindMe.get().getUsername()) ? "" : MindMe.get().getUsername() + ": ") : "";
            mTitle = user + mTitle;
            // The share sheet uses the share dialog's context and an 800x800 preview of the map as
            // its thumbnail.
            ShareDialog dialog = new ShareDialog(this.dialog.getContext(), getShareLink(), ShareDialog.ShareType.URL)
                    .withTitle(mTitle)
                    .withDescription(viewModel.getSubtitle())
                    .withThumb(viewModel.getPreviewImage(new Size(800, 800), false));
            dialog
                    .show();
        }
        AppMarketUtil.promptIfNeeded(3, true);
    }

    /**
     * Always returns the link from the latest successful response, so a reload changes what is
     * copied or shared.
     */
    private String getShareLink() {
        return responseData.getLink();
    }

    /**
     * Uploads uploadPacket and, on success, either shares or copies (showTips true) or only
     * repaints state (showTips false). With the password switch on, a password that is not exactly
     * four characters blocks the upload only when showTips is true. Silent uploads still go
     * through.
     */
    private void uploadShare(boolean showTips) {
        if (passwordSwitch.checked) {
            if ((uploadPacket.getPassword().isEmpty() || uploadPacket.getPassword().length() != 4) && showTips) {
                AppUiUtils.showToast(AppUiUtils.getString(R.string.share_url_password_messae));
                return;
            }
        } else {
            // With the switch off, a packet password that is not four characters, such as the ""
            // left by clearing the input, is replaced with the remembered password.
            if (uploadPacket.getPassword().length() != 4) {
                uploadPacket.setPassword(password);
            }

        }
        // The save flag is taken from the switch right before sending, so it always matches what
        // the user sees.
        uploadPacket.setCanBeSaved(saveSwitch.checked);

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                startLoading();

                MindFacade.get().sendUploadUpDateLoadShareUrlRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData response) {
                        // Failure only stops loading. responseData and the widgets keep their
                        // previous values.
                        stopLoading();
                        if (response.isOperationSuccessful()) {
                            responseData = (UploadLoadShareUrlResponseData) response;

                            if (showTips) {
                                shareOrCopy();
                            } else {
                                refreshEnabledState();
                            }

                        }
                    }
                }, uploadPacket);
            }
        });
    }

    /**
     * Only refresh view state without reloading data.
     */
    private void refreshEnabledState() {

        // Repaints everything from the server's enabled flag. When it is off, the controls are
        // greyed and disabled, the copy button gets the disabled colours, and both limit radios
        // show unselected.
        boolean isEnabled = responseData.isEnabled();
        enableSwitch.checked = isEnabled;
        enableSwitch.updateThumb();
        saveSwitch.checked = responseData.isCanBeSaved();
        saveSwitch.updateThumb();
        // Follows the server's view limit, not the enabled flag, so a non-zero limit leaves the
        // field editable even while sharing is off.
        viewLimitInput.setEnabled(responseData.getViewLimit() != 0 ? true : false);

        passwordInput.setEnabled(passwordSwitch.checked);
        passwordSwitch.setEnabled(isEnabled);
        copyButton.setEnabled(isEnabled);
        copyButton.setTextColor(isEnabled ? ThemeColors.backgroundColor : ThemeColors.disabledTextColor);
        copyButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, isEnabled ? ThemeColors.buttonColor : ThemeColors.disabledButtonColor));

        encryptionLabel.setTextColor(isEnabled ? ThemeColors.textColor : ThemeColors.disabledTextColor);
        linkText.setEnabled(isEnabled);
        linkText.setTextColor(isEnabled ? ThemeColors.textColor : ThemeColors.disabledTextColor);
        reloadText.setTextColor(isEnabled ? ThemeColors.actionTextColor : ThemeColors.disabledTextColor);
        maxShowLabel.setTextColor(isEnabled ? ThemeColors.textColor : ThemeColors.disabledTextColor);
        showUnitText.setTextColor(isEnabled ? ThemeColors.textColor : ThemeColors.disabledTextColor);
        effectiveTimeLabel.setTextColor(isEnabled ? ThemeColors.textColor : ThemeColors.disabledTextColor);
        shareEntry.setEnabled(isEnabled);


        expireSelector.setItemsEnabled(isEnabled);
        shareEntry.applyState(isEnabled);
        noLimitView.setEnabled(isEnabled);
        limitView.setEnabled(isEnabled);
        // When enabled, a limit of 0 selects no-limit and any other value selects limit. For
        // example, a limit of 500 selects the limit radio.
        noLimitView.option.setSelected(isEnabled && responseData.getViewLimit() == 0);
        limitView.option.setSelected(!isEnabled ? false : (responseData.getViewLimit() != 0));
        noLimitView.refreshStyle();
        limitView.refreshStyle();
        noLimitView.optionLabel.setTextColor(isEnabled ? ThemeColors.textColor : ThemeColors.disabledTextColor);
        limitView.optionLabel.setTextColor(isEnabled ? ThemeColors.textColor : ThemeColors.disabledTextColor);
        // Also closes any wait dialog still showing, for example after a silent upload.
        WaitDialog.dismiss();

    }

    /**
     * Refresh the view according to responded data from the last request.
     */
    private void refreshFromResponse() {

        // The server's values are copied into the packet so the next upload resends them unless
        // the user changes something.
        enableSwitch.checked = responseData.isEnabled();
        enableSwitch.updateThumb();
        uploadPacket.setEnable(responseData.isEnabled());
        uploadPacket.setExpireDays(responseData.getExpireDays());
        uploadPacket.setPassword(responseData.getPassword());
        uploadPacket.setViewLimit(responseData.getViewLimit());
        uploadPacket.setPasswordEnable(responseData.isPasswordEnabled());

        // The radios are selected before the limit text is set below, so clearing the text for a
        // limit of 0 hits the watcher's early return.
        noLimitView.option.setSelected(responseData.getViewLimit() == 0);
        limitView.option.setSelected(responseData.getViewLimit() != 0);
        noLimitView.refreshStyle();
        limitView.refreshStyle();

        viewLimitInput.setEnabled(responseData.getViewLimit() != 0 ? true : false);

        saveSwitch.checked = responseData.isCanBeSaved();
        saveSwitch.updateThumb();

        // Any value above 0 turns the layer switch on and shows the number. Otherwise the field is
        // cleared and disabled.
        if (responseData.getViewConnectMap() > 0) {
            connectMapSwitch.setChecked(true);
            connectMapInput.setText(String.valueOf(responseData.getViewConnectMap()));
        } else {
            connectMapSwitch.setChecked(false);
            connectMapInput.setText("");
            connectMapInput.setEnabled(false);
        }

        // With a server password, the switch is left in its current state (checked on a fresh
        // dialog) and the input shows the password.
        if (!responseData.isPasswordEnabled()) {
            passwordSwitch.checked = false;
            passwordSwitch.updateThumb();
            passwordInput.setEnabled(responseData.isPasswordEnabled());
            passwordInput.setText("");
        } else {
            passwordInput.setText(responseData.getPassword());

        }
        // Remembered so that toggling the password switch or a silent upload can restore it.
        password = responseData.getPassword();

        // A limit of 0 leaves the field empty rather than showing "0".
        viewLimitInput.setText(responseData.getViewLimit() != 0 ? "" + responseData.getViewLimit() : "");
        linkText.setText(getShareLink());
        // Marks the expiry item whose value equals the server's days.
        expireSelector.selectDays(responseData.getExpireDays());


        // Runs last, so for a disabled link it overrides the radio selection made above.
        refreshEnabledState();

    }

    /**
     * Clearing loading first stops a still-queued startLoading task from showing the dialog
     * afterwards.
     */
    private void stopLoading() {
        loading = false;
        WaitDialog.dismiss();
    }

    /**
     * The wait dialog is queued with 500 as the second argument to queueExecutTask. When that task
     * runs, it shows the dialog only if loading is still true, so a stopLoading that comes first
     * means no spinner appears at all.
     */
    private void startLoading() {
        loading = true;
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    WaitDialog.show(context);
                }
            }
        }, 500);
    }

    /***
     * 分享文字视图和图片的button
     * */
    private class ShareEntryButton extends FrameLayout {
        /**
         * Starts true. The constructor colours the label with the selected or unselected colour,
         * and applyState later switches it to the text or disabled colour.
         */
        private boolean selected = true;

        /**
         * Only the label colour changes with state; the same icon is set again either way.
         */
        public void applyState(boolean enabled) {
            selected = enabled;
            iconView.setImageResource(R.mipmap.crisps_share);
            labelView.setTextColor(selected ? ThemeColors.textColor : ThemeColors.disabledTextColor);
        }

        private ImageView iconView;
        private TextView labelView;

        public ShareEntryButton(Context context) {
            super(context);

            iconView = new ImageView(context);
            LayoutParams ilp = new LayoutParams(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
            ilp.gravity = Gravity.CENTER_VERTICAL;
            iconView.setImageResource(R.mipmap.crisps_share);
            addView(iconView, ilp);


            labelView = new TextView(context);
            labelView.setText(AppUiUtils.getString(R.string.Global_Shared_Url));
            labelView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            labelView.setTextColor(selected ? ThemeColors.selectedColor : ThemeColors.unselectedColor);
            LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llp.gravity = Gravity.CENTER_VERTICAL;
            // The 26dp left margin places the label to the right of the 16dp icon.
            llp.leftMargin = AppUiUtils.dpToPx(26);
            addView(labelView, llp);
        }
    }


}
