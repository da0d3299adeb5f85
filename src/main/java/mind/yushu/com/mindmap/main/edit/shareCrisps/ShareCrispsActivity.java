/*
 * Builds the screen for publishing a mind map as shared content with a cover image, a title, a
 * subtitle, tags, comment and save switches and an optional price. The launch extras are read
 * first. The views are then built in code while the tag list and price options load from the
 * server. The chosen tags appear as chips kept in tagEditsViews, and these chips mirror the
 * checked CrispsListData items in the horizontal tag list. Pressing OK uploads the cover through
 * operationQueue, and onFinish then sends the submit request. The submitting flag blocks a second
 * submission until a failure path clears it.
 */
package mind.yushu.com.mindmap.main.edit.shareCrisps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

import app.ui.ApiUrls;
import app.ui.IntentKeys;
import ui.dialog.TitleMessageDialog;
import app.util.TextFormatter;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadOperationExt;
import mind.yushu.com.mindmap.core.http.UploadType;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.ShareMapDb;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.core.storage.UISaveDb;
import mind.yushu.com.mindmap.main.kotlinTools.bean.NewTagResponse;
import mind.yushu.com.mindmap.main.shapegroup.ShareGroupTagMangerActivity;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.RoundImageView;
import mind.yushu.com.mindmap.utils.AppMarketUtil;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindDescribe;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.CrispsListData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadCrispsListTagsResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadSubmitCrispsPacketData;

import app.intent.ActivityResultHandler;
import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

/**
 * Implements UploadOperationCallback so that the cover upload queued in submitCrisps reports back
 * through onFinish, which carries out the second step of the submission.
 */
public class ShareCrispsActivity extends BaseActivity implements UploadOperationCallback {

    /**
     * Runs the cover upload. Each activity instance creates its own queue, and submitCrisps adds
     * one upload operation per submission attempt.
     */
    protected final OperationQueue operationQueue = new OperationQueue();

    private String mindId;

    /**
     * Path of the cover image file. The preview decodes it and submitCrisps uploads it. It starts
     * empty, but initData replaces it with Bundle.getString, which gives null when the extra is
     * absent.
     */
    private String coverPath = "";
    /**
     * -1 means no id was supplied. resolveMindId uses this field to look up the server id when no
     * mind map id came with the intent.
     */
    private long detailsId = -1;
    /**
     * -1 means no id was supplied. initViews passes this value to StorageManager to load
     * previewMind, which supplies the fallback title and subtitle.
     */
    private long previewId = -1;
    /**
     * Upper bound on selected tags. It starts at 3 and is replaced by the server's maximum once
     * loadTags succeeds. pickTags and the tag list click handler both compare tagEditsViews.size()
     * against it.
     */
    public int maxTags = 3;
    /**
     * Title passed in the extras. When empty, initViews shows the preview mind's name instead.
     */
    private String initialTitle = "";
    private String initialSubtitle = "";
    /**
     * Sent unchanged with the submit request as the private flag.
     */
    boolean isPrivate = false;
    /**
     * Overwritten from commentableSwitch in onFinish just before the submit request is built, so
     * the switch state at that moment is what counts.
     */
    private boolean commentable = true;
    private boolean allowOthersToSave = true;
    /**
     * Selected tags in display order, one chip per entry. submitCrisps requires at least one entry
     * and serialises them in this order. The tag list click handler finds a chip by comparing its
     * tag object by identity with the clicked item.
     */
    public List<TagEditsView> tagEditsViews = new ArrayList();
    private RecyclerView tagsRecyclerView;
    private CrispsTagAdapter tagAdapter;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private RoundImageView coverImage;
    private TextView titleView2;
    private TextView categoryView;
    private TextView subtitleView;
    private TextView editButton;
    private LinearLayout tagEditsContainer;
    private FrameLayout tagsFrame;
    /**
     * Server response from loadTags, holding the tag list, the maximum selection and the price
     * options. It stays null until that request succeeds.
     */
    private UploadCrispsListTagsResponseData tagsResponse;
    private Button cancelButton;
    private Button okButton;
    /**
     * Set when submission starts. It is reset only when the mind id is missing, the upload fails
     * or the server rejects the submit, so repeated OK taps do nothing while a submission is in
     * flight or after it succeeds.
     */
    private boolean submitting = false;
    /**
     * Snapshot of the selected tags built in submitCrisps and read later in onFinish. Chips
     * changed between the two steps are not reflected in it.
     */
    private JsonArray tagsJson;
    /**
     * Kept in a field so the buttons inside TitleEditView can dismiss the dialog that holds them.
     */
    private AlertDialog editDialog;

    private SwitchView payForSwitch;
    private Spinner mbeanSpinner;
    private ArrayAdapter<String> mbeanAdapter;
    private SwitchView commentableSwitch;
    private SwitchView allowSaveSwitch;
    private View payForView;

    /**
     * Loaded in initViews from previewId. Its name and subtitle are used when the extras carry no
     * title or subtitle.
     */
    private MindDescribe previewMind;

    @Override
    protected String getTitleText() {
        return AppUiUtils.getString(R.string.Global_Shared_Crisps);
    }

    /**
     * Reads the launch extras into fields. It returns quietly with the defaults when there is no
     * intent or no extras. Any exception is logged, and the fields not yet read keep their
     * defaults, because the steps after the failing one are skipped.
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
            // The three read helpers catch their own exceptions, so a failure in one of them does
            // not stop the later reads in this block.
            readMindId(bundle);
            readTitle(bundle);
            readSubtitle(bundle);
            coverPath = bundle.getString("APP_Definition_SELECT_SHARE_TEMPLATE_IMAGE_PATH");

            // The key check means an absent extra leaves detailsId at -1. The same holds for
            // previewId below.
            if (bundle.containsKey("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID")) {
                detailsId = bundle.getLong("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1);
            }
            if (bundle.containsKey("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID")) {
                previewId = bundle.getLong("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1);
            }

        } catch (Exception exception) {
            LogUtils.e(exception);
        }
    }

    /**
     * Builds the whole layout in code. setupScrollContainer must run before anything is added to
     * contentLayout. The order of the addView calls fixes the vertical order: cover block,
     * category row, tag list frame, add-tag row, switches, then the pay section.
     */
    @Override
    protected void initViews() {
        // Starts the tag request first. Its success handler fills tagsFrame and mbeanSpinner, and
        // both are created further down in this method.
        loadTags();
        setupCustomActionBar();

        // 设置rootLayout背景为页面背景色
        rootLayout.setBackgroundColor(ThemeColors.rootBackgroundColor);
        setupScrollContainer();

        // Top block that holds the cover, the title and subtitle column, and the edit button, with
        // 15dp of vertical padding.
        LinearLayout.LayoutParams templateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout templateArea = new FrameLayout(this);
        templateArea.setPadding(0, AppUiUtils.dpToPx(15), 0, AppUiUtils.dpToPx(15));
        // 使用主题色
        templateArea.setBackgroundColor(ThemeColors.backgroundColor);
        contentLayout.addView(templateArea, templateParams);


        // Cover box 108 by 85dp, 12dp from the left edge and centred vertically in the block.
        FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(108), AppUiUtils.dpToPx(85));
        coverParams.topMargin = AppUiUtils.dpToPx(3);
        coverParams.bottomMargin = AppUiUtils.dpToPx(3);
        coverParams.gravity = Gravity.CENTER_VERTICAL;
        coverParams.leftMargin = AppUiUtils.dpToPx(12);
        coverImage = new RoundImageView(this);
        coverImage.setRadius(AppUiUtils.dpToPx(8));

        // The bitmap is decoded on the IO queue to keep file reading off the UI thread, then
        // posted back through UiHandlers to set it on the view. When decoding returns null, the
        // cover shows only its rounded background.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = CacheFileManager.get().decodeSampledBitmapFromFile(coverPath);
                if (bitmap != null) {
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            coverImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
        templateArea.addView(coverImage, coverParams);
        // 使用主题色
        coverImage.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(8), 0, 0, ThemeColors.backgroundColor));
        coverImage.setElevation(AppUiUtils.dpToPx(3));

        LinearLayout infoLayout = new LinearLayout(this);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(85));
        // The info column starts to the right of the cover: 12 + 108 + 15 = 135dp from the left.
        // The 60dp right margin leaves room for the 50dp edit button pinned at the top right.
        infoParams.leftMargin = coverParams.leftMargin + coverParams.width + AppUiUtils.dpToPx(15);
        infoParams.rightMargin = AppUiUtils.dpToPx(60);
        templateArea.addView(infoLayout, infoParams);


        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT;


        titleView2 = new TextView(this);
        // 使用主题色
        titleView2.setTextColor(ThemeColors.titleTextColor);
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        titleView2.setLines(1);
        titleView2.setMaxLines(1);
        titleView2.setSingleLine(true);
        // A long title is shortened in the middle, so both its start and its end stay visible.
        titleView2.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        infoLayout.addView(titleView2, titleParams);
        // previewMind is loaded before the title and subtitle are set because it supplies their
        // fallback values. mindId is then resolved so that a missing id extra falls back to the
        // details id lookup.
        previewMind = StorageManager.get().getPreviewMindById(previewId);
        mindId = resolveMindId();

        // The extra title wins when present. Line breaks are removed in either case so that the
        // text fits the single-line view.
        if (StringUtils.isEmpty(initialTitle)) {
            titleView2.setText(StringUtils.removeLineBreaks(previewMind.name));
        } else {
            titleView2.setText(StringUtils.removeLineBreaks(initialTitle));
        }

        subtitleView = new TextView(this);
        subtitleView.getPaint().setTextSize((float) AppUiUtils.dpToPx(14));
        subtitleView.setTextColor(ThemeColors.subtitleTextColor);

        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subtitleParams.gravity = Gravity.LEFT;
        subtitleParams.topMargin = AppUiUtils.dpToPx(10);

        infoLayout.addView(subtitleView, subtitleParams);
        subtitleView.setLines(3);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Same rule for the subtitle: the extra first, then the preview mind's subtitle, shown on
        // three lines and cut at the end.
        if (StringUtils.isEmpty(initialSubtitle)) {
            subtitleView.setText(StringUtils.removeLineBreaks(previewMind.subtitle));
        } else {
            subtitleView.setText(StringUtils.removeLineBreaks(initialSubtitle));
        }

        // Category row, 45dp tall: a label on the left, the chip container starting 100dp from the
        // left, and a 1dp divider along the bottom.
        LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(45));
        categoryParams.topMargin = AppUiUtils.dpToPx(5);

        FrameLayout categoryArea = new FrameLayout(this);
        categoryArea.setBackgroundColor(ThemeColors.backgroundColor);
        contentLayout.addView(categoryArea, categoryParams);

        FrameLayout.LayoutParams categoryTitleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        categoryTitleParams.gravity = Gravity.CENTER_VERTICAL;
        categoryTitleParams.leftMargin = AppUiUtils.dpToPx(12);

        categoryView = new TextView(this);
        // 使用主题色
        categoryView.setTextColor(ThemeColors.categoryTextColor);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        categoryView.setLines(1);
        categoryView.setMaxLines(1);
        categoryView.setSingleLine(true);
        categoryView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        categoryView.setText(R.string.category_title);
        categoryArea.addView(categoryView, categoryTitleParams);

        View line = new View(this);
        // 使用主题色
        line.setBackgroundColor(ThemeColors.dividerColor);

        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        lineParams.gravity = Gravity.BOTTOM;
        lineParams.leftMargin = AppUiUtils.dpToPx(15);
        lineParams.rightMargin = AppUiUtils.dpToPx(15);
        categoryArea.addView(line, lineParams);

        // Receives the TagEditsView chips. A LinearLayout defaults to horizontal orientation, so
        // the chips line up in a row.
        tagEditsContainer = new LinearLayout(this);
        FrameLayout.LayoutParams tagContainerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        tagContainerParams.leftMargin = AppUiUtils.dpToPx(100);
        tagContainerParams.rightMargin = AppUiUtils.dpToPx(15);
        categoryArea.addView(tagEditsContainer, tagContainerParams);


        editButton = new TextView(this);
        editButton.getPaint().setTextSize((float) AppUiUtils.dpToPx(12));
        editButton.setText(AppUiUtils.getString(R.string.Global_Edit));
        // 使用主题色作为编辑按钮文字颜色
        editButton.setTextColor(ThemeColors.editTextColor);
        FrameLayout.LayoutParams editParams = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(50), AppUiUtils.dpToPx(50));
        editParams.gravity = Gravity.RIGHT;
        templateArea.addView(editButton, editParams);
        // Opens the dialog with the texts currently shown, so a second edit starts from the result
        // of the first one.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog(titleView2.getText().toString(), subtitleView.getText().toString());
            }
        });


        // Each button is half the screen width minus two margins plus the middle padding. At
        // density 3 on a 1080px wide screen, margin is 36 and padding is 27, so each button is 540
        // - 72 + 27 = 495px wide, leaving an 18px gap between them.
        int margin = AppUiUtils.dpToPx(12);
        int middlePadding = AppUiUtils.dpToPx(9);
        int buttonWidth = (AppUiUtils.getScreenWidth() >> 1) - (margin * 2) + middlePadding;

        FrameLayout.LayoutParams cancelButtonParams = new FrameLayout.LayoutParams(buttonWidth, AppUiUtils.dpToPx(40));
        cancelButtonParams.gravity = Gravity.BOTTOM;
        cancelButtonParams.bottomMargin = AppUiUtils.dpToPx(20);
        cancelButtonParams.leftMargin = margin;
        cancelButton = new Button(this);
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelButton.setTextColor(ThemeColors.cancelTextColor);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        cancelButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        cancelButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.backgroundColor));
        // The buttons are added to rootLayout, not to the scroll content, so they stay pinned at
        // the bottom. Their 40dp height plus the 20dp margin fits inside the scroll view's 76dp
        // bottom margin.
        rootLayout.addView(cancelButton, cancelButtonParams);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes through the normal back handling instead of calling finish directly.
                goBack();
            }
        });


        FrameLayout.LayoutParams okButtonParams = new FrameLayout.LayoutParams(buttonWidth, AppUiUtils.dpToPx(40));
        okButtonParams.gravity = Gravity.BOTTOM | Gravity.END;
        okButtonParams.bottomMargin = AppUiUtils.dpToPx(20);
        okButtonParams.rightMargin = margin;
        okButton = new Button(this);
        okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
        okButton.setTextColor(ThemeColors.backgroundColor);
        okButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        okButton.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(20), 0, 0, ThemeColors.okBackgroundColor));
        rootLayout.addView(okButton, okButtonParams);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // submitCrisps checks for an empty tag selection and for a submission already in
                // progress itself, so the listener needs no checks of its own.
                submitCrisps();


            }
        });

        // setupSwitches runs before addPayForSection, so the tag list and switches sit above the
        // pay section in contentLayout.
        setupSwitches();
        addPayForSection();


    }

    /**
     * Opens the tag picker page with its result limited to one tag. It refuses when maxTags chips
     * are already selected. The chosen name becomes a chip that shares its CrispsListData object
     * with the tag list when a list item has the same name. A name with no cached id is first
     * created on the server.
     */
    private void pickTags() {

        // Example: with maxTags 3 and three chips, the toast text has "%b" replaced by "3" and the
        // picker is not opened.
        if (tagEditsViews.size() >= maxTags) {
            AppUiUtils.showToast(AppUiUtils.getString(R.string.my_share_crisps_max_select_tag).replace("%b", String.valueOf(maxTags)));
            return;
        }
        openPage(ShareGroupTagMangerActivity.class, new ActivityResultHandler() {
            @Override
            public void onActivityResult(Class targetClass, int requestCode, int resultCode, Intent data) {
                if (data != null) {
                    try {
                        // The picker returns its selection as a JSON string under the shared data
                        // key. A null or empty string is ignored.
                        String str = data.getStringExtra(IntentKeys.INSTANCE.getDataKey());
                        if (!TextUtils.isEmpty(str)) {
                            // Gson parses the string into a List<String> using the TypeToken.
                            // Malformed JSON throws, which the catch below logs.
                            List<String> list = new Gson().fromJson(str, new TypeToken<List<String>>() {
                            }.getType());
                            // Only a result of exactly one name is used. An empty list or several
                            // names are ignored without a message.
                            if (list != null && list.size() == 1) {
                                final String tagName = list.get(0);
                                for (ShareCrispsActivity.TagEditsView tagEditsView : tagEditsViews) {
                                    // Duplicates are detected by name because the picker returns
                                    // names only, and the check runs against the chips currently
                                    // shown.
                                    if (tagEditsView.tag.getName().equals(tagName)) {
                                        ToastUtils.showToast(R.string.Duplicate_tag_are_not_allowed);
                                        return;
                                    }
                                }
                                // An empty id means the name has not been cached locally yet, so
                                // the server request below is needed to obtain one.
                                final String tagId = ShareMapDb.getCrispsTagId(tagName);
                                if (StringUtils.isEmpty(tagId)) {
                                    // Unknown tag: create it on the server first, then select it
                                    ApiUrls.INSTANCE.createTag(tagName).showErrorToast(true).jarBuild(NewTagResponse.class, new KHttp.Listen<NewTagResponse>() {
                                        @Override
                                        public void onResponse(NewTagResponse data) {
                                            // The id is cached under the name the server returns,
                                            // so a later pick of the same name takes the cached
                                            // branch and skips creation.
                                            ShareMapDb.saveCrispsTagId(data.getName(), data.getTagId());
                                            CrispsListData tagData = new CrispsListData();
                                            tagData.setName(tagName);
                                            tagData.setId(data.getTagId());
                                            tagData.setTags(new ArrayList());
                                            tagData.set_check(true);
                                            // Searches the tag list for an item with the same
                                            // name. When several items match, the last one wins.
                                            CrispsListData crispsListData = null;
                                            for (CrispsListData crispsListData2 : tagAdapter.getData()) {
                                                if (crispsListData2.getName().equals(tagName)) {
                                                    crispsListData = crispsListData2;
                                                }
                                            }

                                            // If no item matches, the new checked item is appended
                                            // to the list. Otherwise the existing item is checked
                                            // and reused, so the chip and the list item share one
                                            // object. The list click handler and the chip's delete
                                            // button rely on that shared object to stay in step.
                                            if (crispsListData == null) {
                                                tagAdapter.addData(tagData);
                                            } else {
                                                crispsListData.set_check(true);
                                                tagData = crispsListData;
                                                tagAdapter.notifyDataSetChanged();
                                            }

                                            // The chip is added to tagEditsViews and to the
                                            // container together, keeping the list and the visible
                                            // chips the same length and order.
                                            TagEditsView tagEditsView = new TagEditsView(ShareCrispsActivity.this, tagData);
                                            LinearLayout.LayoutParams toptags_data = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                            toptags_data.leftMargin = AppUiUtils.dpToPx(10);
                                            tagEditsViews.add(tagEditsView);
                                            tagEditsContainer.addView(tagEditsView, toptags_data);

                                        }
                                    });
                                } else {
                                    // The cached-id branch builds the chip only once the tag list
                                    // adapter exists. Before the tag request succeeds, picking a
                                    // cached tag adds nothing.
                                    if (tagAdapter != null) {
                                        CrispsListData tagData = new CrispsListData();
                                        tagData.setName(tagName);
                                        tagData.setId(tagId);
                                        tagData.setTags(new ArrayList());
                                        tagData.set_check(true);
                                        CrispsListData crispsListData = null;
                                        for (CrispsListData crispsListData2 : tagAdapter.getData()) {
                                            if (crispsListData2.getName().equals(tagName)) {
                                                crispsListData = crispsListData2;
                                            }
                                        }

                                        if (crispsListData == null) {
                                            tagAdapter.addData(tagData);
                                        } else {
                                            crispsListData.set_check(true);
                                            tagData = crispsListData;
                                            tagAdapter.notifyDataSetChanged();
                                        }

                                        TagEditsView tagEditsView = new TagEditsView(ShareCrispsActivity.this, tagData);
                                        LinearLayout.LayoutParams toptags_data = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        toptags_data.leftMargin = AppUiUtils.dpToPx(10);
                                        tagEditsViews.add(tagEditsView);
                                        tagEditsContainer.addView(tagEditsView, toptags_data);

                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e(e);
                    }
                }
            }
        }, new Pair<>(ShareGroupTagMangerActivity.Companion.getMaxTagSizeKey(), 1));
    }

    /**
     * Requests the tag list on the IO queue. On success it stores the response, replaces maxTags
     * with the server limit, and builds the tag list and price options. On failure none of these
     * run: maxTags stays 3, no list appears, and mbeanAdapter stays null, so onFinish sends a
     * price of 0.
     */
    private void loadTags() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendUploadCrispsListTagsRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            tagsResponse = (UploadCrispsListTagsResponseData) data;
                            maxTags = tagsResponse.getMaxSelection();

                            showTagList();
                            populateMbeanOptions();
                        }
                    }
                });
            }
        });
    }

    /**
     * First step of the submission. It rejects an empty selection with a toast and sets submitting
     * before queueing, so further taps return early. The chips are serialised into tagsJson in
     * display order as objects with id and name; two chips give a two-element array. The cover
     * upload is then queued, and its result arrives in onFinish.
     */
    private void submitCrisps() {
        if (tagEditsViews.size() == 0) {
            AppUiUtils.showToast(AppUiUtils.getString(R.string.need_select_tags));
            return;
        }
        // The empty-selection check comes first, so tapping OK with no tags shows the toast even
        // while a submission is in flight.
        if (submitting) {
            return;
        }
        submitting = true;
        JsonArray jsonArray = JSONUtil.createJsonArray();
        for (TagEditsView tagEditsView : tagEditsViews) {
            JsonObject jsonObject = JSONUtil.createJsonObject();
            jsonObject.put("id", tagEditsView.tag.getId());
            jsonObject.put("name", tagEditsView.tag.getName());
            jsonArray.put(jsonObject);
        }
        tagsJson = jsonArray;
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                // Uploads the file at coverPath as a CRISPS_COVER upload, with this activity as
                // the callback that receives progress and the final result.
                AbstractUpload upload = new UploadOperationExt(UploadType.CRISPS_COVER);
                upload.setFilePath(coverPath);
                upload.setCallback(ShareCrispsActivity.this);
                operationQueue.addOperation(upload);
            }
        });
    }

    @Override
    public void onUploadProgress(final AbstractUpload task, final int progress, final int total) {
    }

    @Override
    public void onFinish(final AbstractUpload task, boolean success, final String responseBody, final Exception exception) {
        if (success && !StringUtils.isEmpty(responseBody)) {
            // Resolved again because mindId may still be empty from initViews. An empty result
            // resets submitting and asks the user to retry instead of sending a request without an
            // id.
            mindId = resolveMindId();
            if (TextUtils.isEmpty(mindId)) {
                submitting = false;
                AppUiUtils.showToastResource(R.string.retry_reminder);
                return;
            }
            commentable = commentableSwitch.isChecked();
            allowOthersToSave = allowSaveSwitch.isChecked();
            final boolean payFor = payForSwitch.isChecked();
            float mbeans = 0.0f;
            // A price is sent only when the pay switch is on and the options have loaded. The
            // selected entry's text is parsed back into a float, so an entry "5" gives 5.0f. A
            // parse failure is logged and leaves the price at 0.
            if (payFor && mbeanAdapter != null) {
                try {
                    mbeans = Float.valueOf(mbeanAdapter.getItem(mbeanSpinner.getSelectedItemPosition()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    LogUtils.e(e);
                }
            }
            final float finalMbeans = mbeans;

            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    // The title and subtitle are read from the displayed views, so edits made in
                    // the dialog are what gets sent.
                    HttpOutboundUploadSubmitCrispsPacketData data = new HttpOutboundUploadSubmitCrispsPacketData(mindId, responseBody, tagsJson, titleView2.getText().toString(), subtitleView.getText().toString(), isPrivate, commentable, allowOthersToSave, finalMbeans);
                    MindFacade.get().sendUploadSubmitShareCrispsRequest(new HttpCallback() {
                        @Override
                        public void execute(HttpInboundPacketData data) {
                            if (data.isOperationSuccessful()) {
                                AppUiUtils.showToast(AppUiUtils.getString(R.string.upload_template_success));
                                // On success the activity finishes only when promptIfNeeded
                                // returns false. submitting stays true, so the page cannot submit
                                // a second time.
                                if (!AppMarketUtil.promptIfNeeded(4, true)) {
                                    finish();
                                }
                            } else {
                                // A rejected submit clears the flag so the user can try again, and
                                // shows the server's message.
                                submitting = false;
                                AppUiUtils.showToast(data.getTipMsg());
                            }
                        }
                    }, data);
                }
            });

        } else {
            // A failed or empty upload clears the flag, logs the exception when there is one, and
            // shows the retry message.
            submitting = false;
            if (exception != null) {
                LogUtils.e(exception);
            }
            AppUiUtils.showToastResource(R.string.retry_reminder);
        }
    }

    // Falls back to the server id stored for the details id when no mind map id was passed
    public String resolveMindId() {
        // When no id came with the intent, the lookup runs with detailsId, which is still -1 if no
        // details id extra was given either. onFinish checks for an empty result and stops there.
        if (StringUtils.isEmpty(mindId)) {
            return StorageManager.get().getMindDetailsServerId(detailsId);
        }
        return mindId;
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * Each extra is read inside its own try block, so a failure leaves only that field at its
     * previous value and initData carries on.
     */
    private void readMindId(Bundle bundle) {
        try {
            mindId = bundle.getString("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the subtitle extra, or null when the key is absent. initViews treats null the same as
     * empty and falls back to the preview mind.
     */
    private void readSubtitle(Bundle bundle) {
        try {
            initialSubtitle = bundle.getString("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the title extra, or null when the key is absent. initViews falls back to the preview
     * mind's name in that case.
     */
    private void readTitle(Bundle bundle) {
        try {
            initialTitle = bundle.getString("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_TITLE");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the pay section, adds a SwitchView into its placeholder frame, and shows the price
     * row only while the switch is on. The switch state is saved in UISaveDb, so the next visit
     * starts with the same choice. The explanation text opens a dialog with a single dismiss
     * button.
     */
    private void addPayForSection() {
        final View inflate = inflater.inflate(R.layout.layout_pay_for_mbean2, null);
        LinearLayout.LayoutParams payForParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        payForParams.topMargin = AppUiUtils.dpToPx(5);
        contentLayout.addView(inflate, payForParams);

        FrameLayout fl_pay_for = (FrameLayout) inflate.findViewById(R.id.fl_pay_for);
        payForSwitch = new SwitchView(this);
        fl_pay_for.addView(payForSwitch);

        mbeanSpinner = inflate.findViewById(R.id.mbean_spinner);
        payForView = inflate.findViewById(R.id.rl_pay_for_view);
        TextView tvEarnCrisps = inflate.findViewById(R.id.tv_earn_crisps);
        tvEarnCrisps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final TitleMessageDialog dialog = new TitleMessageDialog(view.getContext());
                dialog.setTitle(R.string.m_bean_earn_crisps_title);
                dialog.setMessageRes(R.string.m_bean_earn_crisps_content);
                dialog.hideNegativeButton();
                dialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The saved state is applied before the listener is attached, so restoring it does not
        // save it again. The visibility is therefore set directly here to match.
        payForSwitch.setChecked(UISaveDb.getCrispsPayFor());
        if (UISaveDb.getCrispsPayFor()) {
            payForView.setVisibility(View.VISIBLE);
        } else {
            payForView.setVisibility(View.GONE);
        }
        payForSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each toggle is saved immediately, not at submission, so the choice persists even
                // if the user backs out.
                UISaveDb.saveCrispsPayFor(isChecked);
                if (isChecked) {
                    payForView.setVisibility(View.VISIBLE);
                } else {
                    payForView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Adds a 1dp divider and then a 50dp row with an icon and a label. A tap anywhere on the row
     * opens the tag picker through pickTags, which enforces the tag limit.
     */
    private void addAddTagRow() {
        View addLine = new View(this);
        addLine.setBackgroundColor(ThemeColors.dividerColor);
        FrameLayout.LayoutParams addLineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(1));
        addLineParams.leftMargin = AppUiUtils.dpToPx(15);
        addLineParams.rightMargin = AppUiUtils.dpToPx(15);
        contentLayout.addView(addLine, addLineParams);

        LinearLayout.LayoutParams addRowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        LinearLayout addContainer = new LinearLayout(this);
        addContainer.setBackgroundColor(ThemeColors.backgroundColor);
        addContainer.setPadding(AppUiUtils.dpToPx(15), 0, AppUiUtils.dpToPx(15), 0);
        contentLayout.addView(addContainer, addRowParams);

        ImageView addIcon = new ImageView(this);
        addIcon.setImageResource(R.mipmap.add_tag_icon);
        LinearLayout.LayoutParams addIconParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(13), AppUiUtils.dpToPx(13));
        addIconParams.gravity = Gravity.CENTER_VERTICAL;
        addContainer.addView(addIcon, addIconParams);

        TextView addText = new TextView(this);
        addText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        addText.setTextColor(ThemeColors.textPrimaryColor);
        addText.setText(AppUiUtils.getString(R.string.share_crisps_add_tag_title));
        LinearLayout.LayoutParams addTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addTextParams.leftMargin = AppUiUtils.dpToPx(10);
        addTextParams.gravity = Gravity.CENTER_VERTICAL;
        addContainer.addView(addText, addTextParams);

        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickTags();
            }
        });
    }

    /**
     * Creates the scroll view and its vertical content column. The top margin equals the status
     * bar height, and the 76dp bottom margin keeps the content clear of the pinned Cancel and OK
     * buttons.
     */
    private void setupScrollContainer() {
        scrollView = new ScrollView(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollParams.topMargin = AppUiUtils.getStatusBarHeight();
        scrollParams.bottomMargin = AppUiUtils.dpToPx(76);
        rootLayout.addView(scrollView, scrollParams);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = 0;
        contentParams.leftMargin = 0;
        scrollView.addView(contentLayout, contentParams);
    }

    /**
     * Fills the price spinner with one entry per server option, formatted from the float's string
     * form through TextFormatter.normalizeNumber. onFinish parses the selected entry back with
     * Float.valueOf, so the formatting must stay parseable. The first option is selected by
     * default.
     */
    private void populateMbeanOptions() {
        this.mbeanAdapter = new ArrayAdapter(this, R.layout.simple_spinner_item, android.R.id.text1);
        this.mbeanAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
        for (Float option : tagsResponse.getMbeansOptions()) {
            this.mbeanAdapter.add(TextFormatter.normalizeNumber(String.valueOf(option.floatValue())));
        }
        this.mbeanSpinner.setAdapter(this.mbeanAdapter);
        this.mbeanSpinner.setSelection(0);
    }

    private void setupSwitches() {
        // Creates the frame that showTagList fills once the tags arrive. Only the placeholder
        // exists until then, fixing the list's position above the add-tag row.
        this.tagsFrame = new FrameLayout(this);
        FrameLayout tagsFrame = this.tagsFrame;
        // 使用主题色
        tagsFrame.setBackgroundColor(ThemeColors.backgroundColor);
        this.contentLayout.addView(this.tagsFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addAddTagRow();

        FrameLayout privateTxt = new FrameLayout(this);
        FrameLayout.LayoutParams privateParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        privateParams.leftMargin = AppUiUtils.dpToPx(15);
        privateParams.rightMargin = AppUiUtils.dpToPx(15);
        contentLayout.addView(privateTxt, privateParams);
        privateTxt.setVisibility(View.GONE);
        TextView textView = new TextView(this);
        textView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        // 使用主题色
        textView.setTextColor(ThemeColors.labelColor);
        textView.setText(AppUiUtils.getString(R.string.share_crisps_private));
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = 19;
        privateTxt.addView(textView, textParams);
        SwitchView privateSwitch = new SwitchView(this);
        FrameLayout.LayoutParams switchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        switchParams.gravity = 21;
        privateTxt.addView(privateSwitch, switchParams);


        // Row for the comment switch, 50dp tall with 15dp side padding, its label on the left and
        // the switch on the right.
        FrameLayout commentableTxt = new FrameLayout(this);
        commentableTxt.setPadding(AppUiUtils.dpToPx(15), 0, AppUiUtils.dpToPx(15), 0);
        // 使用主题色
        commentableTxt.setBackgroundColor(ThemeColors.backgroundColor);
        FrameLayout.LayoutParams commentableParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        commentableParams.topMargin = AppUiUtils.dpToPx(5);
        contentLayout.addView(commentableTxt, commentableParams);
        TextView commentableTextView = new TextView(this);
        commentableTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        // 使用主题色
        commentableTextView.setTextColor(ThemeColors.labelColor);
        commentableTextView.setText(AppUiUtils.getString(R.string.share_crisps_commentable));
        FrameLayout.LayoutParams commentableTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        commentableTextParams.gravity = 19;
        commentableTxt.addView(commentableTextView, commentableTextParams);
        this.commentableSwitch = new SwitchView(this);
        FrameLayout.LayoutParams commentableSwitchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        commentableSwitchParams.gravity = 21;
        commentableTxt.addView(this.commentableSwitch, commentableSwitchParams);
        // Seeds the field from the switch's initial state. onFinish reads the switch again at
        // submission, so this value is replaced before it is sent.
        this.commentable = this.commentableSwitch.isChecked();

        // Row for the allow-save switch, laid out like the comment row. Its state is read only in
        // onFinish.
        FrameLayout allowSave = new FrameLayout(this);
        allowSave.setPadding(AppUiUtils.dpToPx(15), 0, AppUiUtils.dpToPx(15), 0);
        // 使用主题色
        allowSave.setBackgroundColor(ThemeColors.backgroundColor);
        FrameLayout.LayoutParams allowSaveParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50));
        allowSaveParams.topMargin = AppUiUtils.dpToPx(5);
        contentLayout.addView(allowSave, allowSaveParams);
        TextView allowTextView = new TextView(this);
        allowTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
        // 使用主题色
        allowTextView.setTextColor(ThemeColors.labelColor);
        allowTextView.setText(AppUiUtils.getString(R.string.Allow_others_to_save));
        FrameLayout.LayoutParams allowTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        allowTextParams.gravity = 19;
        allowSave.addView(allowTextView, allowTextParams);
        this.allowSaveSwitch = new SwitchView(this);
        FrameLayout.LayoutParams allowSwitchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        allowSwitchParams.gravity = 21;
        allowSave.addView(this.allowSaveSwitch, allowSwitchParams);
    }

    /**
     * Builds the horizontal tag list inside tagsFrame. It returns without changes when the
     * response has no tag data. Existing children are removed first, so a repeated call replaces
     * the list instead of stacking another one.
     */
    private void showTagList() {
        if (tagsResponse.getCrispsListTagData() == null) {
            return;
        }

        this.tagsResponse.getCrispsListTagData();
        this.tagsFrame.removeAllViews();


        this.tagsRecyclerView = new RecyclerView(this);
        FrameLayout.LayoutParams tagsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(25));
        tagsParams.topMargin = AppUiUtils.dpToPx(20);
        tagsParams.bottomMargin = AppUiUtils.dpToPx(15);
        this.tagsFrame.addView(this.tagsRecyclerView, tagsParams);

        // The adapter's constructor installs the layout manager and attaches itself to the
        // RecyclerView, so no separate setAdapter call follows.
        this.tagAdapter = new CrispsTagAdapter(this.tagsRecyclerView, R.layout.view_share_crisps_tags, this.tagsResponse.getCrispsListTagData());
    }

    /**
     * Changes only the displayed views. There is no separate title field, and submission reads
     * these views back.
     */
    private void setTitleTexts(String title, String subtitle) {
        titleView2.setText(title);
        subtitleView.setText(subtitle);
    }

    /**
     * Shows the title and subtitle editor as a dialog pinned to the bottom of the screen, full
     * screen width and 271dp tall. The container's background rounds the first four of its eight
     * corner radii with 8dp and leaves the rest at zero. The dialog is kept in editDialog so its
     * buttons can close it.
     */
    private void showEditDialog(String title, String subtitle) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        RelativeLayout relativeLayout = new RelativeLayout(this);
        // 使用主题色
        relativeLayout.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), AppUiUtils.dpToPx(8), 0, 0, 0, 0}, 0, 0, ThemeColors.backgroundColor));
        FrameLayout frameLayout = new FrameLayout(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(337));
        relativeLayout.addView(frameLayout, layoutParams);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        TitleEditView editView = new TitleEditView(this, title, subtitle);
        frameLayout.addView(editView, frameLayoutParams);

        editDialog = builder.create();
        // The custom view is set with zero spacing so the rounded container fills the dialog's
        // content area.
        editDialog.setView(relativeLayout, 0, 0, 0, 0);
        editDialog.show();

        editDialog.getWindow().setBackgroundDrawable(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(0), 0, 0, 0));
        // The window size and gravity are changed after show(), replacing the defaults the dialog
        // window was created with.
        WindowManager.LayoutParams params = editDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = AppUiUtils.getScreenWidth();
        params.height = AppUiUtils.dpToPx(271);
        editDialog.getWindow().setAttributes(params);
        editDialog.getWindow().clearFlags(131072);
        editDialog.getWindow().setSoftInputMode(5);
    }

    /**
     * Content of the edit dialog. A top row holds the text buttons and a centred heading, followed
     * by a title input limited to 20 characters and a subtitle input limited to 50, each with a
     * live "n/limit" counter. OK copies both inputs to the page through setTitleTexts and
     * dismisses the dialog. Cancel only dismisses it, so the page keeps its texts.
     */
    private class TitleEditView extends FrameLayout {
        private int titleLimit = 20;
        private int subtitleLimit = 50;
        private Context context;
        private String titleText;
        private String subtitleText;

        public TitleEditView(@NonNull Context context, String titleText, String subtitleText) {
            super(context);

            this.context = context;
            this.titleText = titleText;
            this.subtitleText = subtitleText;
            setupViews();
        }

        private void setupViews() {
            TextView textView = new TextView(context);
            textView.setBackground(null);
            textView.setText(AppUiUtils.getString(R.string.Global_Cancel));
            // 使用主题色
            textView.setTextColor(ThemeColors.cancelDialogTextColor);
            TextView positiveButton = new TextView(context);
            positiveButton.setBackground(null);
            positiveButton.setText(AppUiUtils.getString(R.string.Global_Ok));
            // 使用主题色
            positiveButton.setTextColor(ThemeColors.okDialogTextColor);
            TextView titleTxt = new TextView(context);
            titleTxt.setText(AppUiUtils.getString(R.string.Global_Edit));
            // 使用主题色
            titleTxt.setTextColor(ThemeColors.editDialogTextColor);
            titleTxt.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = AppUiUtils.dpToPx(15);
            textParams.topMargin = AppUiUtils.dpToPx(25);
            TitleEditView.this.addView(textView, textParams);
            FrameLayout.LayoutParams boxParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            boxParams.rightMargin = AppUiUtils.dpToPx(15);
            boxParams.topMargin = AppUiUtils.dpToPx(25);
            boxParams.gravity = 5;
            addView(positiveButton, boxParams);
            FrameLayout.LayoutParams titleTxtParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleTxtParams.gravity = 1;
            titleTxtParams.topMargin = AppUiUtils.dpToPx(22);
            addView(titleTxt, titleTxtParams);
            TextView titleTextView = new TextView(context);
            titleTextView.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            // 使用主题色
            titleTextView.setTextColor(ThemeColors.dialogLabelColor);
            titleTextView.setText(AppUiUtils.getString(R.string.Mind_Edit_Title));
            FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleTextParams.topMargin = AppUiUtils.dpToPx(65);
            titleTextParams.leftMargin = AppUiUtils.dpToPx(15);
            TitleEditView.this.addView(titleTextView, titleTextParams);
            EditText titleInput = new EditText(this.context);
            titleInput.getPaint().setTextSize((float) AppUiUtils.dpToPx(14));
            // 使用主题色
            int editTextColor = ThemeColors.inputTextColor;
            AppUiUtils.setCursorColor(titleInput, editTextColor);
            titleInput.setPadding(AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(10));
            titleInput.setInputType(131072);
            titleInput.setGravity(48);
            titleInput.setSingleLine(false);
            titleInput.setHorizontallyScrolling(false);
            // The length filter also applies to the setText call below, so a 25-character incoming
            // title is cut to 20 when the dialog opens, and typed or pasted text stops at the
            // limit.
            titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.titleLimit)});
            titleInput.setClickable(true);
            titleInput.setFocusableInTouchMode(true);
            titleInput.setText(TitleEditView.this.titleText);
            SpannableString span = new SpannableString(AppUiUtils.getString(R.string.share_crisps_edit_title_edit));
            // The hint is drawn at 12 dip, smaller than the 14dp input text.
            AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(12, true);
            span.setSpan(spanSize, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleInput.setHint(span);
            // 使用主题色
            titleInput.setTextColor(editTextColor);
            // 使用主题色
            titleInput.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.inputBackgroundColor));
            FrameLayout.LayoutParams inlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(70));
            inlayParams.leftMargin = AppUiUtils.dpToPx(67);
            inlayParams.rightMargin = AppUiUtils.dpToPx(15);
            inlayParams.topMargin = AppUiUtils.dpToPx(62);
            TitleEditView.this.addView(titleInput, inlayParams);
            TextView inputCountText = new TextView(this.context);
            FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            countParams.gravity = 5;
            countParams.rightMargin = AppUiUtils.dpToPx(16.5f);
            countParams.topMargin = AppUiUtils.dpToPx(100);
            // 使用主题色
            inputCountText.setTextColor(ThemeColors.counterTextColor);
            inputCountText.getPaint().setTextSize((float) AppUiUtils.dpToPx(12));
            // The counter starts from the prefilled text. For example, a title "Plan" shows
            // "4/20".
            inputCountText.setText(titleInput.getText().toString().length() + "/" + this.titleLimit);
            TitleEditView.this.addView(inputCountText, countParams);
            // The title input takes focus, so typing goes there first when the dialog opens.
            titleInput.requestFocus();
            titleInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Updated after every change. With the length filter in place, the counter
                    // never exceeds the limit, for example "20/20".
                    inputCountText.setText(titleInput.getText().length() + "/" + TitleEditView.this.titleLimit);
                }
            });
            TextView cancelText = new TextView(this.context);
            cancelText.getPaint().setTextSize(AppUiUtils.dpToPx(14));
            // 使用主题色
            cancelText.setTextColor(ThemeColors.dialogLabelColor);
            cancelText.setText(AppUiUtils.getString(R.string.share_crisps_edit_title_edit_subtitle));
            FrameLayout.LayoutParams cancelTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            cancelTextParams.topMargin = AppUiUtils.dpToPx(146);
            cancelTextParams.leftMargin = AppUiUtils.dpToPx(15);
            TitleEditView.this.addView(cancelText, cancelTextParams);
            // Input for the subtitle, set up like the title input but limited to subtitleLimit
            // characters and 125dp tall.
            EditText cancelEdit = new EditText(this.context);
            cancelEdit.getPaint().setTextSize((float) AppUiUtils.dpToPx(14));
            AppUiUtils.setCursorColor(cancelEdit, editTextColor);
            cancelEdit.setPadding(AppUiUtils.dpToPx(10), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(5), AppUiUtils.dpToPx(10));
            cancelEdit.setInputType(131072);
            cancelEdit.setGravity(48);
            cancelEdit.setSingleLine(false);
            cancelEdit.setHorizontallyScrolling(false);
            cancelEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.subtitleLimit)});
            cancelEdit.setClickable(true);
            cancelEdit.setFocusableInTouchMode(true);
            cancelEdit.setText(TitleEditView.this.subtitleText);
            SpannableString span2 = new SpannableString(AppUiUtils.getString(R.string.share_crisps_edit_subtitle_edit));
            AbsoluteSizeSpan spanSize2 = new AbsoluteSizeSpan(12, true);
            span2.setSpan(spanSize2, 0, span2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cancelEdit.setHint(span2);
            // 使用主题色
            cancelEdit.setTextColor(editTextColor);
            // 使用主题色
            cancelEdit.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(5), 0, 0, ThemeColors.inputBackgroundColor));
            FrameLayout.LayoutParams cancelEditParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(125));
            cancelEditParams.leftMargin = AppUiUtils.dpToPx(67);
            cancelEditParams.rightMargin = AppUiUtils.dpToPx(15);
            cancelEditParams.topMargin = AppUiUtils.dpToPx(136);
            TitleEditView.this.addView(cancelEdit, cancelEditParams);
            TextView cancelCountText = new TextView(this.context);
            FrameLayout.LayoutParams cancelCountParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            cancelCountParams.gravity = 5;
            cancelCountParams.rightMargin = AppUiUtils.dpToPx(16.5f);
            cancelCountParams.topMargin = AppUiUtils.dpToPx(234);
            // 使用主题色
            cancelCountText.setTextColor(ThemeColors.counterTextColor);
            cancelCountText.getPaint().setTextSize((float) AppUiUtils.dpToPx(12));
            // Initial subtitle counter. For example, a 30-character subtitle shows "30/50".
            cancelCountText.setText(cancelEdit.getText().toString().length() + "/" + this.subtitleLimit);
            TitleEditView.this.addView(cancelCountText, cancelCountParams);
            cancelEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    cancelCountText.setText(cancelEdit.getText().length() + "/" + TitleEditView.this.subtitleLimit);
                }
            });
            positiveButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Writes both inputs to the page views before dismissing, so pressing OK with
                    // no changes still rewrites the same texts.
                    setTitleTexts(titleInput.getText().toString(), cancelEdit.getText().toString());
                    editDialog.dismiss();
                }
            });
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    editDialog.dismiss();
                }
            });
        }
    }

    /**
     * Horizontal list of the server's tags. Checked items use the highlighted background and text
     * colour, and unchecked items use the grey ones. A click flips is_check and keeps
     * tagEditsViews in step: checking adds a chip unless the limit is reached, and unchecking
     * removes the chip built on that same object. The whole list is refreshed after each click.
     */
    class CrispsTagAdapter extends BaseQuickAdapter<CrispsListData, BaseViewHolder> {

        /**
         * Sets up a horizontal LinearLayoutManager and attaches itself to the given RecyclerView,
         * so creating the adapter is enough to show the list.
         */
        public CrispsTagAdapter(RecyclerView recyclerView, int layoutresId, List<CrispsListData> data) {
            super(layoutresId, data);
            LinearLayoutManager layoutmanager = new LinearLayoutManager(recyclerView.getContext());
            layoutmanager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutmanager);
            recyclerView.setAdapter(this);
        }

        @Override
        protected void convert(BaseViewHolder holder, final CrispsListData item) {
            holder.setText(R.id.tv_share_crisps_text_view, item.getName());
            if (item.is_check()) {
                holder.setBackgroundResource(R.id.tv_share_crisps_text_view, R.drawable.shape_ffeeeb_r2);
                holder.setTextColor(R.id.tv_share_crisps_text_view, AppUiUtils.getColor(R.color.text_color_EC705A));
            } else {
                holder.setTextColor(R.id.tv_share_crisps_text_view, AppUiUtils.getColor(R.color.text_color_999999));
                holder.setBackgroundResource(R.id.tv_share_crisps_text_view, R.drawable.shape_f6f6f6_r2);
            }

            View view = holder.findView(R.id.tv_share_crisps_text_view);
            // The bound item is stored as the view's tag so that, after views are recycled, the
            // click handler reads the item currently shown instead of the one captured at first
            // binding.
            view.setTag(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final CrispsListData crispsListData = (CrispsListData) view.getTag();
                    // The flag is flipped first, and the branches below act on the new state.
                    crispsListData.set_check(!crispsListData.is_check());
                    TagEditsView tagEditsView = null;
                    for (TagEditsView tagEditsView2 : tagEditsViews) {
                        // Compared by identity, so only chips built from this same object are
                        // found. pickTags reuses the list's object for a matching name for this
                        // reason.
                        if (tagEditsView2.tag == crispsListData) {
                            tagEditsView = tagEditsView2;
                        }
                    }
                    if (crispsListData.is_check()) {
                        if (tagEditsView == null) {
                            // Example: with maxTags 3 and two chips, a third check adds a chip. A
                            // fourth attempt goes to the else branch instead.
                            if (tagEditsViews.size() < maxTags) {
                                TagEditsView tagEditsView2 = new TagEditsView(ShareCrispsActivity.this, crispsListData);
                                LinearLayout.LayoutParams toptags_data = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                toptags_data.leftMargin = AppUiUtils.dpToPx(10);
                                tagEditsViews.add(tagEditsView2);
                                tagEditsContainer.addView(tagEditsView2, toptags_data);
                            } else {
                                // Over the limit, the flag is set back to false so the refresh
                                // below shows the item unchecked again, and a toast reports the
                                // limit.
                                crispsListData.set_check(false);
                                AppUiUtils.showToast(AppUiUtils.getString(R.string.my_share_crisps_max_select_tag).replace("%b", String.valueOf(maxTags)));
                            }
                        }
                    } else if (tagEditsView != null) {
                        // Unchecking removes the chip from both the list and the container,
                        // matching how it was added.
                        tagEditsViews.remove(tagEditsView);
                        tagEditsContainer.removeView(tagEditsView);
                    }
                    if (tagAdapter != null) {
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Chip for one selected tag: a rounded name label with a round delete button that overlaps its
     * right end. Delete unchecks the shared CrispsListData, refreshes the tag list so its item
     * shows as unselected, and removes the chip from tagEditsViews and from the container.
     */
    public class TagEditsView extends LinearLayout {
        private TagEditsView self;
        public CrispsListData tag;
        private TextView nameLabel;

        public TagEditsView(Context context, CrispsListData tag) {
            super(context);
            this.tag = tag;
            setupViews();
            // self is assigned after setupViews, but the delete listener reads it only when
            // clicked, by which time it is set.
            this.self = this;
        }

        private void setupViews() {
            nameLabel = new TextView(getContext());
            nameLabel.setText(tag.getName());
            nameLabel.setGravity(17);
            nameLabel.getPaint().setTextSize(AppUiUtils.dpToPx(12));
            // 使用主题色
            nameLabel.setTextColor(ThemeColors.tagTextColor);
            LinearLayout.LayoutParams modeNameLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUiUtils.dpToPx(26));
            modeNameLabelParams.gravity = 16;
            nameLabel.setPadding(AppUiUtils.dpToPx(12), 0, AppUiUtils.dpToPx(12), 0);
            TagEditsView.this.addView(nameLabel, modeNameLabelParams);
            // 使用主题色
            nameLabel.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(13), 0, 0, ThemeColors.tagBackgroundColor));

            MindButton deleteButton = new MindButton(getContext());
            LinearLayout.LayoutParams deleteButtonParams = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(26), AppUiUtils.dpToPx(26));
            // The negative margin pulls the 26dp delete button 10dp over the end of the name
            // label.
            deleteButtonParams.leftMargin = AppUiUtils.dpToPx(-10);
            deleteButton.setImageResource(R.mipmap.del_tag_cion);
            deleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
            deleteButton.setPadding(AppUiUtils.dpToPx(5));
            // 使用主题色
            deleteButton.applyBackground(0, 0, ThemeColors.deleteButtonFillColor, ThemeColors.deleteButtonStrokeColor);
            TagEditsView.this.addView(deleteButton, deleteButtonParams);
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag object is shared with the list item when the chip came from the list
                    // or matched it by name, so unchecking it here clears the highlight there.
                    tag.set_check(false);
                    if (tagAdapter != null) {
                        tagAdapter.notifyDataSetChanged();
                    }
                    // Removed from the list and from the container together, so the chip count
                    // used for the maxTags checks and the submission stays accurate.
                    tagEditsViews.remove(self);
                    tagEditsContainer.removeView(self);
                }
            });
        }
    }
}
