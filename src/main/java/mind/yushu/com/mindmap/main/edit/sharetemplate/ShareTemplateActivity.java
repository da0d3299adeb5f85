/*
 * Screen that publishes a mind map as a template: it reads ids, title and a cover image path from
 * the launching intent, then shows the cover and title, a category heading with a member-only
 * switch, one `MindCategoryView` per server category, and cancel/OK buttons. `initViews` starts
 * `loadTemplateData` on the IO queue, which loads the preview description, posts the title to the
 * UI and requests the category list; the response fills `categoryViews`. OK runs `submitTemplate`,
 * which checks that something is selected, sets `uploading`, shows the wait dialog and queues the
 * cover upload with this activity as its callback. `onFinish` then gathers the selections again
 * and sends the template request with the uploaded cover URL, closing the screen on success.
 */
package mind.yushu.com.mindmap.main.edit.sharetemplate;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadOperationExt;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.widget.RoundImageView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindCategory;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetTemplateCategoriesResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetTemplateCategoriesPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplatePacketData;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

import ui.dialog.WaitDialog;

public class ShareTemplateActivity extends BaseActivity implements UploadOperationCallback {

    private int paddingPx = AppUiUtils.dpToPx(40);

    private MindDescribe mindDescribe;

    private ScrollView scrollView;
    private LinearLayout contentLayout;

    // 02. 模板封面
    private RoundImageView coverImageView;

    // 04. 标题
    private TextView titleView3;

    // 05. 标签
    private TextView categoryTitleView;
    private Switch needMemberSwitch;
    private TextView memberTipView;

    private Button cancelButton;
    private Button okButton;

    /**
     * Empty unless the intent supplies it; `getMindMapId` then falls back to the details record.
     */
    private String mindMapId = "";

    /**
     * Runs the cover upload built in `submitTemplate`; its result arrives in `onFinish`.
     */
    protected final OperationQueue operationQueue = new OperationQueue();
    private String imagePath = "";

    /**
     * -1 stays when the intent lacks the matching key; `initData` only overwrites these when the
     * key is present.
     */
    private long detailsId = -1;
    private long previewId = -1;

    /**
     * Replaced wholesale by the server's list in the categories callback.
     */
    private List<MindCategory> categories = new ArrayList<>();

    /**
     * True from a started submit until `onFinish` handles the result; it blocks repeat submits and
     * makes `onFinish` ignore results when no submit is pending.
     */
    private boolean uploading = false;

    @Override
    public void onUploadProgress(AbstractUpload operation, int percent, int totalSizeBytes) {}

    @Override
    public void onFinish(AbstractUpload operation, boolean success, String url, Exception error) {
        if(uploading == false) {
            return;
        }
        // A failed upload, or one that returns no URL, ends the attempt: the dialog closes and
        // `uploading` resets, so OK can be tapped again.
        if(success == false || StringUtils.isEmpty(url)) {
            WaitDialog.dismiss();
            AppUiUtils.showToastResource(R.string.upload_fail);
            uploading = false;
            return;
        }
        StorageManager.get().getMindDetails(detailsId);

        // Selections are read again here, so changes made while the cover was uploading are
        // included; categories with no selected children are left out, the same filter
        // `submitTemplate` uses.
        List<MindCategory> selectedDatas = new ArrayList<>();
        for (MindCategoryView i : categoryViews) {
            MindCategory category = i.getSelectedData();
            if(!category.getChilds().isEmpty()) {
                selectedDatas.add(category);
            }
        }

        HttpOutboundUploadTemplatePacketData packetData = new HttpOutboundUploadTemplatePacketData();
        packetData.setCategory(selectedDatas);
        packetData.setCover(url);
        // `mindDescribe` is non-null here, because `submitTemplate` returns early without it.
        packetData.setMindType(MindType.from(mindDescribe.mindType));
        packetData.setTitle(mindDescribe.name);
        packetData.setMindMapId(getMindMapId());
        packetData.setNeedMember(needMemberSwitch.isChecked());

        // The dialog is dismissed whatever the response. On success the screen closes via
        // `onBackPressed`; on failure the server's tip is shown and the user stays to retry.
        MindFacade.get().sendUploadTemplateRequest(new HttpCallback() {
            @Override
            public void execute(HttpInboundPacketData inboundPacket) {
                WaitDialog.dismiss();
                if (inboundPacket.isOperationSuccessful()) {
                    WaitDialog.dismiss();
                    AppUiUtils.showToastResource(R.string.upload_template_success);
                    ShareTemplateActivity.this.onBackPressed();
                } else {
                    AppUiUtils.showToast(inboundPacket.getTipMsg());
                }
            }
        }, packetData);
        uploading = false;
    }

    /**
     * The whole body runs on the IO queue, so `mindDescribe` is assigned off the UI thread, and
     * the title update is posted back through `UiHandlers`. The category request is also sent from
     * that worker.
     */
    private void loadTemplateData() {
        Runnable mmRunnable = new Runnable() {

            public void run() {
                ShareTemplateActivity.this.mindDescribe = StorageManager.get().getPreviewMindById(ShareTemplateActivity.this.previewId);

                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        // A title passed in the intent wins; otherwise the description's name is
                        // used. Line breaks are stripped in both cases to suit the single-line
                        // view.
                        if (StringUtils.isEmpty(ShareTemplateActivity.this.mindMapTitle)) {
                            ShareTemplateActivity.this.titleView3.setText(StringUtils.removeLineBreaks(ShareTemplateActivity.this.mindDescribe.name));
                        } else {
                            ShareTemplateActivity.this.titleView3.setText(StringUtils.removeLineBreaks(ShareTemplateActivity.this.mindMapTitle));
                        }
                    }
                });

                MindFacade.get().sendGetTemplateCategoriesRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData packData) {
                        if (packData.isOperationSuccessful()) {
                            GetTemplateCategoriesResponseData data = (GetTemplateCategoriesResponseData) packData;
                            ShareTemplateActivity.this.categories = data.getList();
                            // Builds one view per category, which needs `contentLayout` to exist
                            // by the time the response arrives.
                            ShareTemplateActivity.this.populateCategoryViews();
                        } else {
                            AppUiUtils.showToast(packData.getTipMsg());
                        }
                    }
                }, new HttpOutboundGetTemplateCategoriesPacketData());
            }
        };
        IOController.get().queueExecutTask(mmRunnable);
    }

    /**
     * One entry per category view, in server order; `submitTemplate` and `onFinish` both read
     * selections from it.
     */
    private List<MindCategoryView> categoryViews = new ArrayList<MindCategoryView>();

    /**
     * Appends each panel below the existing rows of `contentLayout`, with 10dp between them; only
     * the first category (i == 0) starts expanded.
     */
    private void populateCategoryViews() {
        MindCategoryView view = null;
        for (int i = 0; i < categories.size(); i++) {
            MindCategory item = categories.get(i);
            view = new MindCategoryView(this, item, i == 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = AppUiUtils.dpToPx(10);
            contentLayout.addView(view, params);
            categoryViews.add(view);
        }
    }

    /**
     * An id from the intent wins; otherwise the server id stored for `detailsId` is looked up.
     */
    public String getMindMapId() {
        if (StringUtils.isEmpty(mindMapId)) {
            return StorageManager.get().getMindDetailsServerId(detailsId);
        }
        return mindMapId;
    }

    private String mindMapTitle = "";

    /**
     * Each reader catches its own exception and prints it, so one bad extra does not stop the
     * reads that follow.
     */
    private void readMindMapId(Bundle bundle) {
        try {
            this.mindMapId = bundle.getString("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void readSubtitle(Bundle bundle) {
        try {
            bundle.getString("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void readTitle(Bundle bundle) {
        try {
            this.mindMapTitle = bundle.getString("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_TITLE");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Global_Share_Template);
    }

    /**
     * Without an intent or extras every field keeps its default. `loadTemplateData` reads
     * `previewId` and the cover task reads `imagePath`, so these values must be set before
     * `initViews` runs.
     */
    @Override
    protected void initData() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        try {
            readMindMapId(bundle);
            readTitle(bundle);
            readSubtitle(bundle);

            this.imagePath = bundle.getString("APP_Definition_SELECT_SHARE_TEMPLATE_IMAGE_PATH");
            if (bundle.containsKey("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID")) {
                this.detailsId = bundle.getLong("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1L);
            }
            if (bundle.containsKey("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID")) {
                this.previewId = bundle.getLong("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1L);
            }
        } catch (Exception exception) {
            LogUtils.e(exception);
        }
    }

    /**
     * The scroll area fills the root between the top bar and a 76dp strip reserved for the bottom
     * buttons. `contentLayout` is the vertical stack that every later section and category panel
     * is added to, so this must run before them.
     */
    private void initScrollContent() {
        FrameLayout.LayoutParams params = null;
        // 01. 滚动条
        {
            this.scrollView = new ScrollView(ShareTemplateActivity.this);
            contentLayout = new LinearLayout(ShareTemplateActivity.this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = AppUiUtils.getTopBarHeight();
            params.bottomMargin = AppUiUtils.dpToPx(76);
            rootLayout.addView(scrollView, params);
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = 0;
            params.leftMargin = 0;
            scrollView.addView(contentLayout, params);
        }
    }

    @Override
    protected void initViews() {
        // Work queued here reaches `titleView3` and `contentLayout`, which are created further
        // down this method.
        loadTemplateData();

        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.backgroundColor));
        FrameLayout.LayoutParams params = null;
        LinearLayout.LayoutParams params2 = null;

        setupCustomActionBar();
        rootLayout.setBackgroundColor(ThemeColors.backgroundColor);

        initScrollContent();

        // 01. 内容
        {
            // 01. 头部
            {
                // 84dp tall, to hold the 80dp cover with a little room.
                params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(84));
                params2.topMargin = AppUiUtils.dpToPx(15);
                FrameLayout headerLayout = new FrameLayout(this);
                contentLayout.addView(headerLayout, params2);
                // 00. 模板封面
                {
                    params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(80), AppUiUtils.dpToPx(80));
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.leftMargin = AppUiUtils.dpToPx(12);
                    coverImageView = new RoundImageView(this);
                    coverImageView.setRadius(AppUiUtils.dpToPx(8));
                    // The cover file is decoded on the IO queue and set on the UI thread; if
                    // decoding returns null, only the rounded background shows.
                    IOController.get().queueExecutTask(new Runnable() {

                        public void run() {
                            final Bitmap bitmap = CacheFileManager.get().decodeSampledBitmapFromFile(imagePath);
                            if (null != bitmap) {
                                UiHandlers.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        coverImageView.setImageBitmap(bitmap);
                                    }
                                });
                            }
                        }
                    });
                    headerLayout.addView(coverImageView, params);
                    coverImageView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(8), 0, 0, ThemeColors.backgroundColor));
                    coverImageView.setElevation(AppUiUtils.dpToPx(3));
                }
                // 04. 标题
                {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    // The title starts at 12dp + 80dp + 15dp = 107dp, just right of the cover.
                    params.leftMargin = ((FrameLayout.LayoutParams) coverImageView.getLayoutParams()).leftMargin + coverImageView.getLayoutParams().width + AppUiUtils.dpToPx(15);
                    titleView3 = new TextView(this);
                    titleView3.setTextColor(ThemeColors.textColor);
                    titleView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    titleView3.setLines(1);
                    titleView3.setMaxLines(1);
                    titleView3.setSingleLine(true);
                    titleView3.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    headerLayout.addView(titleView3, params);
                }
            }
            // 02. 分类
            {
                params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(24));
                params2.topMargin = AppUiUtils.dpToPx(10);
                FrameLayout categoryLayout = new FrameLayout(this);
                contentLayout.addView(categoryLayout, params2);
                // 01. 标题
                {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    params.leftMargin = AppUiUtils.dpToPx(12);
                    categoryTitleView = new TextView(this);
                    categoryTitleView.setTextColor(ThemeColors.textColor);
                    categoryTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    categoryTitleView.setLines(1);
                    categoryTitleView.setMaxLines(1);
                    categoryTitleView.setSingleLine(true);
                    categoryTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    categoryTitleView.setText(R.string.category_title);
                    categoryLayout.addView(categoryTitleView, params);
                }
                // 02.开关
                {
                    needMemberSwitch = new Switch(this);
                    params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(20));
                    params.rightMargin = AppUiUtils.dpToPx(20);
                    params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    categoryLayout.addView(needMemberSwitch, params);
                    needMemberSwitch.setTrackResource(R.drawable.style_switch_track_selector_white);
                    needMemberSwitch.setThumbResource(R.drawable.style_switch_thumb_selector_white);
                }
                // 03. 开关Tip
                {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    // 75dp = the switch's 20dp right margin + its 50dp width + a 5dp gap, so the
                    // tip ends just left of the switch.
                    params.rightMargin = AppUiUtils.dpToPx(75);
                    memberTipView = new TextView(this);
                    memberTipView.setTextColor(ThemeColors.hintTextColor);
                    memberTipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    memberTipView.setLines(1);
                    memberTipView.setMaxLines(1);
                    memberTipView.setSingleLine(true);
                    memberTipView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    memberTipView.setText("是否会员专用");
                    categoryLayout.addView(memberTipView, params);
                }
            }
        }

        // 02. 底部按钮
        {
            // Each button is half the screen minus 24dp plus 9dp. On a 1080px screen with 12dp =
            // 36px and 9dp = 27px: 540 - 72 + 27 = 495px. The left button spans 36 to 531 and the
            // right one 549 to 1044, leaving an 18px (6dp) gap in the middle.
            int btnMargin = AppUiUtils.dpToPx(12);
            int leftMargin = btnMargin;
            int width = AppUiUtils.getScreenWidth() >> 1;
            width = (width - leftMargin * 2) + AppUiUtils.dpToPx(9);
            params = new FrameLayout.LayoutParams(width, AppUiUtils.dpToPx(36));
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = AppUiUtils.dpToPx(20);
            params.leftMargin = leftMargin;
            cancelButton = new Button(this);
            cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
            cancelButton.setTextColor(ThemeColors.cancelTextColor);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cancelButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            cancelButton.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.cancelBackgroundColor));
            rootLayout.addView(cancelButton, params);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareTemplateActivity.this.onCancel();
                }
            });

            params = new FrameLayout.LayoutParams(width, AppUiUtils.dpToPx(36));
            params.gravity = Gravity.END | Gravity.BOTTOM;
            params.bottomMargin = AppUiUtils.dpToPx(20);
            params.rightMargin = leftMargin;
            okButton = new Button(this);
            okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
            okButton.setTextColor(ThemeColors.backgroundColor);
            okButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            okButton.setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.accentColor));
            rootLayout.addView(okButton, params);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareTemplateActivity.this.submitTemplate();
                }
            });
        }
    }

    /**
     * Does nothing while an upload is pending or before the description has loaded. The selections
     * gathered here only check that at least one child is chosen; the request itself is sent
     * later, from `onFinish`, after the cover URL is known.
     */
    private void submitTemplate() {
        if (uploading) {
            return;
        }
        if (mindDescribe == null) {
            return;
        }
        List<MindCategory> selectedDatas = new ArrayList<>();
        for (MindCategoryView i : categoryViews) {
            MindCategory category = i.getSelectedData();
            if(!category.getChilds().isEmpty()) {
                selectedDatas.add(category);
            }
        }
        if(selectedDatas.isEmpty()) {
            ToastUtils.showToast(this, getString(R.string.upload_template_select_category_tips));
            return;
        }
        uploading = true;
        WaitDialog.show(this);
        Runnable uploadCoverRunnable = new Runnable() {

            public void run() {
                // Uploads the cover file as a template cover; with this activity as the callback,
                // completion lands in `onFinish`.
                AbstractUpload operation = new UploadOperationExt(UploadType.TEMPLATE_COVER);
                operation.setFilePath(ShareTemplateActivity.this.imagePath);
                operation.setCallback(ShareTemplateActivity.this);
                ShareTemplateActivity.this.operationQueue.addOperation(operation);
            }
        };
        IOController.get().queueExecutTask(uploadCoverRunnable);
    }

    public void onCancel() {
        onBackPressed();
    }


}
