/*
 * Builds the save-image export panel as one FrameLayout whose children are placed by absolute
 * margins: two format cells, a custom watermark block (background image with fit mode, text, logo,
 * logo corner, style strip) and Cancel/OK buttons. User choices are kept in fields
 * (backgroundBitmap, watermarkBackground, logoBitmap, locationType, backgroundType and the
 * selected WatermarkStyleView), and nothing is read from them until OK or Preview is tapped. OK
 * builds a CustomWatermarkCell, passes it with the background to the delegate's exportPicture, and
 * then removes the panel. Preview instead queues an ExportTask, which renders the map and hands
 * the bitmap back to previewBitmap for a full-screen viewer. Logo selection goes out through the
 * delegate, and a non-null logoBitmap is set in setLogoImage.
 */
package mind.yushu.com.mindmap.main.edit.tools.export;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Size;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionSelectedListener;
import com.github.gzuliyujiang.wheelpicker.widget.OptionWheelLayout;
import com.hitomi.tilibrary.transfer.Transferee;
import com.hitomi.tilibrary.transfer.TransferConfig;

import watermark.WatermarkData;
import watermark.WatermarkStyle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.guide.GuideStore;
import mind.yushu.com.mindmap.main.edit.tools.GlideImageLoader;
import app.indicator.NumberIndicatorStyle;
import progress.TransfereeProgressStyle;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;
import membership.MembershipGate;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.PermissionManager;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.http.download.ImageLoadCallback;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.helper.FileSelectCallBack;
import mind.yushu.com.mindmap.main.helper.FileSelectHelper;
import mind.yushu.com.mindmap.utils.AppMarketUtil;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkBackGround;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;
import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkBackGroundType;
import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkLocationType;
import mind.yushu.com.mindmap.viewmodel.datatype.WatermarkType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

import payment.vip.VipPaymentDialog;
import picker.OptionPickerDialog;
import ui.dialog.TitleMessageDialog;
import ui.dialog.WaitDialog;

import top.zibin.luban.Luban;

/**
 * Rows are positioned with FrameLayout margins chained from earlier rows' params, not nested
 * layouts, so moving one row means checking the topMargin of every row computed from it below.
 */
public class ExportPictureView extends FrameLayout {
    private TextView titleText;
    private EditMindmapActivity activity;
    /**
     * Panel size from the caller; its width drives the button, format-cell and style-strip widths,
     * and it is read during the constructor, so it must be non-null at construction.
     */
    private final Size canvasSize;
    private final String fileType;
    private final String rootPath;
    /**
     * Receives exportPicture on OK and selectedImageForCustomWatermark on logo taps; both calls
     * dereference it without a null check, so it must be assigned before the panel is shown.
     */
    public ExportPictureViewDelegate delegate;
    /**
     * Edge gap in pixels; when two items share a row, three of these (left, middle, right) are
     * subtracted before halving the width.
     */
    private int margin = AppUiUtils.dpToPx(10);
    private ExportImageCellView customCell;
    private ExportImageCellView pngCell;

    private Button okButton;
    private Button cancelButton;
    private LinearLayout optionRow;
    private TextView backgroundLabel;
    private TextView previewText;
    private FrameLayout backgroundImageContainer;
    private ShapeImageView backgroundImageView;
    private EmptyWatermarkLogoView emptyBackgroundView;
    private ImageView closeIcon;
    /**
     * Background image for the watermark; recycled and nulled when its thumbnail is tapped,
     * together with watermarkBackground, so an export never receives a wrapper around a recycled
     * bitmap.
     */
    private Bitmap backgroundBitmap;
    /**
     * Rebuilt on every OK or Preview from the current text, logo and style, and null when there is
     * neither non-empty text nor a logo.
     */
    private WatermarkData watermarkData;
    /**
     * Current logo; set in setLogoImage, recycled and nulled by the long-press delete dialog, and
     * also handed to MembershipGate.checkCustomWatermark when OK is tapped.
     */
    private Bitmap logoBitmap;
    /**
     * Rebuilt from backgroundBitmap and backgroundType whenever either changes while a bitmap
     * exists; null means the export gets no background image.
     */
    private CustomWatermarkBackGround watermarkBackground;
    private View fullCheck;
    private View proportionalCheck;
    private View fullOption;
    private View proportionalOption;
    private LinearLayout backgroundOptionsLayout;
    private LinearLayout styleContainer;
    private LinearLayout locationLayout;
    private TextView locationText;
    private ShapeImageView logoImageView;
    private EmptyWatermarkLogoView logoPlaceholder;
    private AppCompatEditText watermarkEditText;
    private TextView logoLabel;
    private TextView watermarkTextLabel;
    private TextView watermarkTitleText;
    private TextView styleLabel;

    /**
     * Builds the whole view tree right away, so the activity, rootPath, fileType and size must be
     * final at construction; rootPath and fileType are later passed to the background file
     * chooser.
     */
    public ExportPictureView(@NonNull EditMindmapActivity context, String rootPath, String fileType, boolean isUpgrade , Size size) {
        super(context);
        this.activity = context;
        this.rootPath = rootPath;
        this.fileType = fileType;
        this.canvasSize = size;
        initView();
    }

    /**
     * Hides the soft keyboard of the current activity; the panel's own click listener calls it, so
     * tapping empty space closes the keyboard opened by the watermark text field.
     */
    private void trackExportClick() {
        KeyboardUtils.hideKeyboard(MindMapApplication.getCurrentActivity());
    }

    private void initView() {
        setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), 0, 0, ThemeColors.surfaceColor));
        setElevation(AppUiUtils.dpToPx(3));
        // Call order is also z-order: FrameLayout draws later children on top, so the buttons
        // added last sit above anything that reaches the bottom edge.
        initTitle();
        initImageSourceCells();
        initWatermarkSection();
        initButtons();
        // Setting a listener makes the panel clickable, so taps on empty areas are consumed here
        // instead of reaching views underneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackExportClick();
            }
        });
    }

    private void initButtons() {
        // Two buttons share one row; with a 600px canvas and a 20px margin each one is (600 - 60)
        // / 2 = 270px wide, leaving a margin at the left, middle and right.
        int width = (canvasSize.getWidth() - margin * 3) / 2;
        LayoutParams params = new LayoutParams(width, AppUiUtils.dpToPx(37));
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
        params.bottomMargin = AppUiUtils.dpToPx(15);
        params.leftMargin = margin;
        cancelButton = new Button(getContext());
        cancelButton.setText(AppUiUtils.getString(R.string.Global_Cancel));
        cancelButton.setTextColor(ThemeColors.primaryTextColor);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Radius of half the 37dp height gives fully rounded ends; the OK button uses the same
        // rule.
        cancelButton.setBackground(AppUiUtils.createStrokedRoundRect(params.height / 2, 0, 0, ThemeColors.cancelButtonColor));
        addView(cancelButton, params);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only detaches the panel; nothing is exported and the delegate is not
                // called.
                dismiss();
            }
        });
        LayoutParams params2 = new LayoutParams(width, params.height);
        params2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params2.bottomMargin = params.bottomMargin;
        params2.rightMargin = margin;
        okButton = new Button(getContext());
        okButton.setText(AppUiUtils.getString(R.string.Global_Ok));
        okButton.setTextColor(ThemeColors.surfaceColor);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        okButton.setBackground(AppUiUtils.createStrokedRoundRect(params2.height / 2, 0, 0, ThemeColors.confirmButtonColor));
        addView(okButton, params2);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export goes ahead only when both membership checks return true; the second
                // receives the current text and logo, so it can refuse based on what the watermark
                // contains. If either check returns false, the panel stays open.
                if (MembershipGate.checkExportImage() &&  MembershipGate.checkCustomWatermark(watermarkEditText.getText().toString(), logoBitmap)) {
                    // exportWithWatermark ends with dismiss, so the panel is already detached when
                    // the market prompt below runs.
                    exportWithWatermark();
                    AppMarketUtil.promptIfNeeded(1, true);
                }
            }
        });
        GuideStore.INSTANCE.getStep15().measureAsync(okButton, 50);
    }

    private void initWatermarkSection() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT;
        layoutParams.leftMargin = this.margin;
        // 102dp is the anchor of the watermark block; later rows derive from it: option row about
        // 124dp, text field 182dp, text label 187dp, logo label 237dp, style label 271dp, style
        // strip 296dp.
        layoutParams.topMargin = AppUiUtils.dpToPx(102);
        this.watermarkTitleText = new TextView(getContext());
        this.watermarkTitleText.getPaint().setTextSize((float) AppUiUtils.dpToPx(14));
        this.watermarkTitleText.setText(AppUiUtils.getString(R.string.Mind_Custom_Watermark_Title) + ":");
        this.watermarkTitleText.setTextColor(ThemeColors.primaryTextColor);
        addView(this.watermarkTitleText, layoutParams);
        // The section title is added but kept invisible, so it takes part in layout without being
        // drawn.
        this.watermarkTitleText.setVisibility(View.INVISIBLE);
        // Height of the background option row; half of it is added to the 102dp anchor to place
        // both the row and its label.
        int dpToPx = AppUiUtils.dpToPx(45);
        this.backgroundLabel = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Label sits 10dp below the row's top edge: 102 + 22.5 + 10 ≈ 134dp against the row at
        // about 124dp, bringing the 13dp text down toward the 40dp thumbnail.
        params.topMargin = (layoutParams.topMargin + (dpToPx / 2)) + AppUiUtils.dpToPx(10) ;
        params.leftMargin = AppUiUtils.dpToPx(14);
        params.gravity = Gravity.LEFT;
        this.backgroundLabel.getPaint().setTextSize((float) AppUiUtils.dpToPx(13));
        this.backgroundLabel.setText(AppUiUtils.getString(R.string.insert_background_image)  + ":");
        this.backgroundLabel.setTextColor(ThemeColors.secondaryTextColor);
        addView(this.backgroundLabel, params);
        this.optionRow = new LinearLayout(getContext());
        this.optionRow.setOrientation(LinearLayout.HORIZONTAL);
        this.optionRow.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutOptionParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dpToPx);
        layoutOptionParams.gravity = Gravity.LEFT;
        // 80dp left indent leaves the left column for labels; the text field and logo slot reuse
        // the same 80dp column.
        layoutOptionParams.leftMargin = AppUiUtils.dpToPx(80);
        layoutOptionParams.topMargin = layoutParams.topMargin + (dpToPx / 2);
        addView(this.optionRow, layoutOptionParams);
        this.backgroundImageContainer = new FrameLayout(getContext());
        // The 40dp container holds the 30dp thumbnail centered, the 30dp empty placeholder and a
        // 16dp close badge pinned top-right, so the badge overlaps the thumbnail's corner.
        LayoutParams params3 = new LayoutParams(AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(40));
        params3.leftMargin = 0;
        this.optionRow.addView(this.backgroundImageContainer , params3);
        this.backgroundImageView = new ShapeImageView(getContext());
        LayoutParams params4 = new LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        params4.gravity = Gravity.CENTER;
        this.backgroundImageContainer.addView(this.backgroundImageView, params4);
        this.backgroundImageView.setVisibility(View.GONE);
        // Tapping the thumbnail removes the background and restores the placeholder, hiding the
        // badge, fit options and Preview link again; with no bitmap the tap does nothing.
        this.backgroundImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backgroundBitmap != null) {
                    // The view is switched to an empty shape before recycle so it never tries to
                    // draw the recycled bitmap.
                    backgroundImageView.setImageResource(R.drawable.shape_empty);
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                    watermarkBackground = null;
                    emptyBackgroundView.setVisibility(View.VISIBLE);
                    closeIcon.setVisibility(View.GONE);
                    backgroundImageView.setVisibility(View.GONE);
                    backgroundOptionsLayout.setVisibility(View.GONE);
                    previewText.setVisibility(View.GONE);
                }
            }
        });
        this.emptyBackgroundView = new EmptyWatermarkLogoView(getContext());
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        params5.leftMargin = 0;
        this.backgroundImageContainer.addView(this.emptyBackgroundView, params5);
        this.closeIcon = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams2 = new LayoutParams(AppUiUtils.dpToPx(16), AppUiUtils.dpToPx(16));
        layoutParams2.gravity = Gravity.RIGHT | Gravity.TOP;
        this.backgroundImageContainer.addView(this.closeIcon, layoutParams2);
        this.closeIcon.setBackgroundResource(R.mipmap.icon_picture_close);
        this.closeIcon.setVisibility(View.GONE);
        this.emptyBackgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the file source chooser with the constructor's rootPath and fileType; the
                // callback gets the picked file, possibly null, and decides how to load it.
                FileSelectHelper.FileSourceChooser.show(v.getContext(), rootPath, fileType, new FileSelectCallBack() {
                    @Override
                    public void getFile(File file, int requestCode, int resultCode, Intent data) {
                        // Paths containing "/r" are looked up in the local image cache first and
                        // fetched through DownloadManager on a miss; any other existing file is
                        // decoded straight from disk.
                        if (file != null && file.getAbsolutePath().contains("/r")) {
                            String url = file.getAbsolutePath();
                            backgroundBitmap = CacheFileManager.get().readLocalImage(file.getAbsolutePath());
                            if (backgroundBitmap == null) {
                                // On a cache miss the download callback repeats the success
                                // updates itself, because the block below sees a null bitmap
                                // unless the loader has already called back.
                                DownloadManager.get().loadImage(url, new ImageLoadCallback() {
                                    @Override
                                    public void run(Bitmap bitmap, String path) {
                                        backgroundBitmap = bitmap;
                                        if (backgroundBitmap != null) {
                                            watermarkBackground = new CustomWatermarkBackGround(backgroundBitmap, backgroundType);
                                            emptyBackgroundView.setVisibility(View.GONE);
                                            closeIcon.setVisibility(View.VISIBLE);
                                            backgroundImageView.setVisibility(VISIBLE);
                                            backgroundImageView.setBitmap(backgroundBitmap);
                                            backgroundOptionsLayout.setVisibility(View.VISIBLE);
                                            previewText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            }
                        } else {
                            // A null or missing file leaves backgroundBitmap untouched, so the
                            // block below just re-applies whatever background was already chosen.
                            if (file != null && file.exists()) {
                                backgroundBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            }
                        }
                        // Shared success path: wraps the bitmap with the current fit type and
                        // swaps the placeholder for the thumbnail, close badge, fit options and
                        // Preview link.
                        if (backgroundBitmap != null) {
                            watermarkBackground = new CustomWatermarkBackGround(backgroundBitmap, backgroundType);
                            emptyBackgroundView.setVisibility(View.GONE);
                            closeIcon.setVisibility(View.VISIBLE);
                            backgroundImageView.setVisibility(VISIBLE);
                            backgroundImageView.setBitmap(backgroundBitmap);
                            backgroundOptionsLayout.setVisibility(View.VISIBLE);
                            previewText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
        this.previewText = new TextView(getContext());
        this.previewText.setVisibility(View.GONE);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params6.leftMargin = AppUiUtils.dpToPx(14);
        this.previewText.getPaint().setTextSize((float) AppUiUtils.dpToPx(14));
        this.previewText.setText(AppUiUtils.getString(R.string.Global_Preview));
        this.previewText.setTextColor(ThemeColors.primaryTextColor);
        this.optionRow.addView(this.previewText, params6);
        this.previewText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog stays up until previewBitmap dismisses it after the queued
                // render finishes.
                WaitDialog.show(v.getContext());
                // && binds tighter than ||, so data is built when the text is non-empty or a logo
                // exists: text "" with no logo gives null; text "abc" with no logo gives data
                // holding just the text.
                if (watermarkEditText.getText() != null && !watermarkEditText.getText().toString().isEmpty() || logoBitmap != null) {
                    String str = "";
                    if (watermarkEditText.getText() != null) {
                        str = watermarkEditText.getText().toString();
                    }
                    watermarkData = new WatermarkData(str, logoBitmap, getCustomWatermarkType(), ThemeColors.surfaceColor);
                } else {
                    watermarkData = null;
                }
                if ((watermarkEditText.getText() == null && logoBitmap == null) || watermarkData == null) {
                    // The custom cell's selected flag becomes ExportTask.useCustom; with no
                    // watermark data the cell is null and only the background wrapper is passed.
                    exportImage(customCell.selected, null , watermarkBackground);
                } else {
                    // The cell is built from the text, logo, selected style type and corner
                    // location as they stand at tap time.
                    CustomWatermarkCell data = new CustomWatermarkCell(watermarkData.getText(), watermarkData.getLogo(), getCustomWatermarkType(), locationType);
                    exportImage(customCell.selected, data, watermarkBackground);
                }
            }
        });
        // Inflated without a parent, so the layout root's own size is replaced by params7 (120dp
        // by 30dp) when it is added to the row.
        this.backgroundOptionsLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_select_backgroup_image, null);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(AppUiUtils.dpToPx(120), AppUiUtils.dpToPx(30));
        params7.leftMargin = AppUiUtils.dpToPx(15);
        this.optionRow.addView(this.backgroundOptionsLayout, params7);
        this.backgroundOptionsLayout.setVisibility(View.GONE);
        this.fullCheck = this.backgroundOptionsLayout.findViewById(R.id.fl_full);
        this.proportionalCheck = this.backgroundOptionsLayout.findViewById(R.id.fl_proportional);
        // backgroundType already holds FULL here, because field initializers run before the
        // constructor body; the check marks start from that value.
        if (backgroundType == WatermarkBackGroundType.FULL) {
            this.fullCheck.setVisibility(View.VISIBLE);
            this.proportionalCheck.setVisibility(View.GONE);
        } else {
            this.fullCheck.setVisibility(View.GONE);
            this.proportionalCheck.setVisibility(View.VISIBLE);
        }
        this.fullOption = this.backgroundOptionsLayout.findViewById(R.id.click_full);
        fullOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a fit mode rebuilds watermarkBackground only when a bitmap exists;
                // otherwise the type is just stored and applied at the next successful pick.
                backgroundType = WatermarkBackGroundType.FULL;
                if (backgroundBitmap != null) {
                    watermarkBackground = new CustomWatermarkBackGround(backgroundBitmap, backgroundType);
                }
                fullCheck.setVisibility(View.VISIBLE);
                proportionalCheck.setVisibility(View.GONE);
            }
        });
        this.proportionalOption = this.backgroundOptionsLayout.findViewById(R.id.click_proportional);
        proportionalOption.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the full option with EQUAL_RATIO; the two check marks are always set as
                // opposites so exactly one shows.
                backgroundType = WatermarkBackGroundType.EQUAL_RATIO;
                if (backgroundBitmap != null) {
                    watermarkBackground = new CustomWatermarkBackGround(backgroundBitmap, backgroundType);
                }
                fullCheck.setVisibility(View.GONE);
                proportionalCheck.setVisibility(View.VISIBLE);
            }
        });
        LayoutParams params9 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params9.gravity = Gravity.LEFT;
        params9.leftMargin = this.margin;
        // Text row top: 102 + 32 + 45 + 8 = 187dp from the panel top.
        params9.topMargin = (layoutParams.topMargin + AppUiUtils.dpToPx(32)) + dpToPx + AppUiUtils.dpToPx(8);
        this.watermarkTextLabel = new TextView(getContext());
        this.watermarkTextLabel.getPaint().setTextSize((float) AppUiUtils.dpToPx(13));
        this.watermarkTextLabel.setText(AppUiUtils.getString(R.string.Mind_Custom_Watermark_Text));
        this.watermarkTextLabel.setTextColor(ThemeColors.secondaryTextColor);
        addView(this.watermarkTextLabel, params9);
        LayoutParams params10 = new LayoutParams(LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(28));
        params10.gravity = Gravity.LEFT;
        params10.leftMargin = AppUiUtils.dpToPx(80);
        params10.rightMargin = this.margin;
        // The 28dp field starts 5dp above its label (182dp), so the taller box straddles the label
        // line.
        params10.topMargin = params9.topMargin - AppUiUtils.dpToPx(5);
        this.watermarkEditText = new AppCompatEditText(getContext());
        this.watermarkEditText.setInputType(16);
        this.watermarkEditText.getPaint().setTextSize((float) AppUiUtils.dpToPx(14));
        this.watermarkEditText.setTextColor(ThemeColors.primaryTextColor);
        this.watermarkEditText.setHintTextColor(ThemeColors.hintTextColor);
        this.watermarkEditText.setPadding(AppUiUtils.dpToPx(6), 0, 0, 0);
        // maxLines, lines and singleLine together keep the watermark text on one line; OK and
        // Preview read it as-is with toString.
        this.watermarkEditText.setMaxLines(1);
        this.watermarkEditText.setLines(1);
        this.watermarkEditText.setSingleLine(true);
        this.watermarkEditText.setLineSpacing((float) AppUiUtils.dpToPx(3), 1.0f);
        this.watermarkEditText.setHint(AppUiUtils.getString(R.string.Global_Please_Input));
        this.watermarkEditText.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 1, ThemeColors.hintTextColor, ThemeColors.inputBackgroundColor));
        addView(this.watermarkEditText, params10);
        this.watermarkEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        LayoutParams params11 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params11.gravity = Gravity.LEFT;
        params11.leftMargin = this.margin;
        // Logo row top: 182 + 40 + 15 = 237dp.
        params11.topMargin = (params10.topMargin + AppUiUtils.dpToPx(40)) + AppUiUtils.dpToPx(15);
        this.logoLabel = new TextView(getContext());
        this.logoLabel.getPaint().setTextSize((float) AppUiUtils.dpToPx(13));
        this.logoLabel.setText(AppUiUtils.getString(R.string.Mind_Custom_Watermark_Logo));
        this.logoLabel.setTextColor(ThemeColors.secondaryTextColor);
        addView(this.logoLabel, params11);
        LayoutParams layoutParams3 = new LayoutParams(AppUiUtils.dpToPx(30), AppUiUtils.dpToPx(30));
        layoutParams3.gravity = Gravity.LEFT;
        layoutParams3.leftMargin = params10.leftMargin;
        // Logo placeholder top: 237 - 10 + 5 = 232dp, a little above its label, in the same 80dp
        // column as the text field.
        layoutParams3.topMargin = (params11.topMargin - AppUiUtils.dpToPx(10)) + AppUiUtils.dpToPx(5);
        this.logoPlaceholder = new EmptyWatermarkLogoView(getContext());
        addView(this.logoPlaceholder, layoutParams3);
        this.logoPlaceholder.setOnClickListener(new  OnClickListener() {
            @Override
            public void onClick(View v) {
                pickWatermarkImage();
            }
        });
        LayoutParams layoutParams6 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams6.gravity = Gravity.LEFT;
        // Corner selector begins 20dp right of the 30dp logo slot: 80 + 30 + 20 = 130dp.
        layoutParams6.leftMargin = params10.leftMargin + layoutParams3.width + AppUiUtils.dpToPx(20);
        layoutParams6.topMargin = params11.topMargin - AppUiUtils.dpToPx(3) + AppUiUtils.dpToPx(2);
        this.locationLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_select_arrow_down_more, null);
        addView(this.locationLayout, layoutParams6);
        // Kept hidden until setLogoImage makes it visible.
        this.locationLayout.setVisibility(View.GONE);
        this.locationText = (TextView) this.locationLayout.findViewById(R.id.tv_location_type_name);
        this.locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Labels are listed in the order the switch below maps back: 0 top-left, 1
                // top-right, 2 bottom-left, 3 bottom-right.
                List<String> loactionList = new ArrayList<>();
                loactionList.add(AppUiUtils.getString(R.string.Top_Left));
                loactionList.add(AppUiUtils.getString(R.string.Top_RIGHT));
                loactionList.add(AppUiUtils.getString(R.string.Bottom_LEFT));
                loactionList.add(AppUiUtils.getString(R.string.Bottom_Right));
                OptionPickerDialog picker = new OptionPickerDialog(getActivity());
                picker.setTitle(locationType.getName());
                picker.setBodyWidth(140);
                picker.setData(loactionList);
                // The default index comes from locationType.getValue(), so that value must follow
                // the same 0 to 3 order as the list for the wheel to open on the current corner.
                picker.setDefaultPosition(locationType.getValue());
                picker.setOnOptionPickedListener(new OnOptionPickedListener() {
                    @Override
                    public void onOptionPicked(int position, Object item) {
                        // A position outside 0 to 3 leaves locationType unchanged.
                        switch (position) {
                            case 0: {
                                locationType = WatermarkLocationType.LOCATION_TOP_LEFT;
                                break;
                            }
                            case 1: {
                                locationType = WatermarkLocationType.LOCATION_TOP_RIGHT;
                                break;
                            }
                            case 2: {
                                locationType = WatermarkLocationType.LOCATION_BOTTOM_LEFT;
                                break;
                            }
                            case 3:{
                                locationType = WatermarkLocationType.LOCATION_BOTTOM_RIGHT;
                                break;
                            }
                        }
                        // The label is refreshed from locationType, so it shows the enum's name
                        // rather than the picked list string.
                        locationLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                locationText.setText(locationType.getName());
                            }
                        });
                    }
                });
                OptionWheelLayout wheelLayout = picker.getWheelLayout();
                wheelLayout.setIndicatorEnabled(false);
                wheelLayout.setTextColor(ThemeColors.wheelTextColor);
                wheelLayout.setSelectedTextColor(ThemeColors.wheelSelectedTextColor);
                // 15sp is turned into pixels with scaledDensity; the curtain radius below turns
                // 5dp into pixels with density.
                wheelLayout.setTextSize(15f * getResources().getDisplayMetrics().scaledDensity);
                wheelLayout.setCurtainColor(ThemeColors.curtainColor);
                wheelLayout.setCurtainCorner(1);
                wheelLayout.setCurtainRadius(5f * getResources().getDisplayMetrics().density);
                wheelLayout.setDefaultPosition(locationType.getValue());
                wheelLayout.setOnOptionSelectedListener(new OnOptionSelectedListener() {
                    @Override
                    public void onOptionSelected(int position, Object item) {
                        // The title follows the wheel while it scrolls; before any scroll it shows
                        // the current corner's name set by setTitle.
                        picker.getTitleView().setText(picker.getWheelView().formatItem(position));
                    }
                });
                picker.show();
            }
        });
        // On a phone whose full-screen height does not exceed its width, the style label and strip
        // are hidden; on a tablet they always show.
        int styleVisibility = (!AppUiUtils.isTablet() && AppUiUtils.getFullScreenHeight() <= AppUiUtils.getScreenWidth()) ? View.GONE : View.VISIBLE;
        LayoutParams params12 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params12.gravity = Gravity.LEFT;
        params12.leftMargin = this.margin;
        params12.topMargin = params11.topMargin + AppUiUtils.dpToPx(34);
        this.styleLabel = new TextView(getContext());
        this.styleLabel.getPaint().setTextSize((float) AppUiUtils.dpToPx(13));
        this.styleLabel.setText(AppUiUtils.getString(R.string.Mind_Custom_Watermark_Style));
        this.styleLabel.setTextColor(ThemeColors.secondaryTextColor);
        addView(this.styleLabel, params12);
        this.styleLabel.setVisibility(styleVisibility);
        int lineStyleItemWidth = AppUiUtils.dpToPx(120);
        int lineStyleItemHeight = AppUiUtils.dpToPx(145);
        // The strip spans the canvas width minus both edge margins; the three 120dp tiles scroll
        // horizontally when they are wider than that.
        LayoutParams params13 = new LayoutParams(canvasSize.getWidth() - (this.margin * 2), lineStyleItemHeight);
        params13.leftMargin = this.margin;
        params13.rightMargin = this.margin;
        // Style strip top: 271 + 25 = 296dp, with a height of 145dp.
        params13.topMargin = (params12.topMargin + AppUiUtils.dpToPx(25));
        HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
        scrollView.setScrollBarSize(0);
        addView(scrollView, params13);
        this.styleContainer = new LinearLayout(getContext());
        this.styleContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams layoutParams7 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(this.styleContainer, layoutParams7);
        this.styleContainer.setVisibility(styleVisibility);
        for (int i = 0; i < watermarkStyles.length; i++) {
            WatermarkStyle style = watermarkStyles[i];
            LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(lineStyleItemWidth, lineStyleItemHeight);
            layoutParams8.topMargin = 0;
            if (i == 0) {
                layoutParams8.leftMargin = 0;
            } else {
                layoutParams8.leftMargin = 0;
            }
            WatermarkStyleView watermarkStyleView = new WatermarkStyleView(getContext(), style, new Size(lineStyleItemWidth, lineStyleItemHeight));
            this.styleContainer.addView(watermarkStyleView, layoutParams8);
            // Only the first tile starts selected; its type, Full_Slope, is also
            // getCustomWatermarkType's fallback.
            watermarkStyleView.setSelected(i == 0);
            styleItems.add(watermarkStyleView);
            watermarkStyleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing style needs a login; a logged-out user keeps the current selection.
                    if (!MindMe.get().isLogin()) {
                        AppUiUtils.promptLoginIfNeeded();
                        return;
                    }
                    // Selects the tapped tile and clears every other one, so exactly one tile is
                    // selected after each tap.
                    for (WatermarkStyleView styleView : styleItems) {
                        styleView.setSelected(v == styleView);
                    }
                }
            });
        }
    }

    private void initImageSourceCells() {
        // Two 70dp cells share a row 45dp from the top, split with the same formula as the
        // buttons; the custom cell's left margin is two margins plus the png cell's width.
        int cellWidth = (canvasSize.getWidth() - margin * 3) / 2;
        int cellHeight = canvasSize.getHeight() ;
        int contentHeight = AppUiUtils.dpToPx(500);
        int ruleCellHeight = AppUiUtils.dpToPx(70);
        LayoutParams pngParams = new LayoutParams(cellWidth, ruleCellHeight);
        pngParams.leftMargin = margin;
        pngParams.topMargin = AppUiUtils.dpToPx(45);
        pngCell = new ExportImageCellView(getContext(), "", "[.png]");
        LayoutParams customParams = new LayoutParams(cellWidth, ruleCellHeight);
        customParams.leftMargin = margin +  margin + pngParams.width;
        customParams.topMargin = pngParams.topMargin;
        customCell = new ExportImageCellView(getContext(), "", AppUiUtils.getString(R.string.Mind_Custom_Watermark_Select_Label));
        addView(pngCell, pngParams);
        addView(customCell, customParams);
        // Upgraded users start on the png cell, all others on the custom cell.
        if (MindMe.get().isUpgrade()) {
            pngCell.setSelected(true);
            customCell.setSelected(false);
        } else {
            pngCell.setSelected(false);
            customCell.setSelected(true);
        }
        pngCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not upgraded get the VIP payment dialog, and the selection stays
                // as it was.
                if (!MindMe.get().isUpgrade()) {
                    VipPaymentDialog.INSTANCE.show();
                    return;
                }
                pngCell.setSelected(true);
                customCell.setSelected(false);
            }
        });
        customCell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom cell is always selectable; its selected flag is what OK and Preview
                // pass as the first export argument.
                pngCell.setSelected(false);
                customCell.setSelected(true);
            }
        });
    }

    private void initTitle() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = AppUiUtils.dpToPx(8);
        titleText = new TextView(getContext());
        titleText.getPaint().setTextSize(AppUiUtils.dpToPx(16));
        titleText.setText(AppUiUtils.getString(R.string.Global_Save_Image));
        titleText.setTextColor(ThemeColors.primaryTextColor);
        addView(titleText, params);
    }

    /**
     * One selectable style tile: a square preview with a check badge and a caption. Selection
     * lives in the public selected field, which getCustomWatermarkType reads.
     */
    class WatermarkStyleView extends FrameLayout {
        public boolean selected = false;
        private ImageView checkIcon;
        private TextView labelText;
        private ShapeImageView previewImage;
        public WatermarkStyle style;
        private FrameLayout imageFrame;
        private final Size itemSize;

        public WatermarkStyleView(@NonNull Context context, WatermarkStyle style, Size size) {
            super(context);
            this.style = style;
            this.itemSize = size;
            buildContent();
        }

        private void buildContent() {
            int margin = AppUiUtils.dpToPx(5);
            // The preview square is the item width minus 5dp on each side, so a 120dp tile gives
            // 110dp, and the caption sits 15dp below it at 125dp.
            int contentSize = itemSize.getWidth() - margin * 2;
            this.imageFrame = new FrameLayout(getContext());
            this.imageFrame.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(2), 0, 0, ThemeColors.surfaceColor));
            LayoutParams frameParams = new LayoutParams(contentSize, contentSize);
            frameParams.gravity = Gravity.CENTER_HORIZONTAL;
            frameParams.topMargin = margin;
            addView(this.imageFrame, frameParams);
            LayoutParams imageParams = new LayoutParams(contentSize, contentSize);
            previewImage = new ShapeImageView(getContext());
            previewImage.setImageResource(style.imageRes);
            previewImage.setRadius(AppUiUtils.dpToPx(2));
            this.imageFrame.addView(previewImage, imageParams);
            this.imageFrame.setElevation(AppUiUtils.dpToPx(3));
            LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelParams.topMargin = imageParams.height + AppUiUtils.dpToPx(15);
            labelText = new TextView(getContext());
            labelText.getPaint().setTextSize(AppUiUtils.dpToPx(13));
            labelText.setTextColor(ThemeColors.secondaryTextColor);
            labelText.setText(style.title);
            addView(labelText, labelParams);
            LayoutParams iconParams = new LayoutParams(AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
            iconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            iconParams.bottomMargin = margin;
            iconParams.rightMargin = margin;
            checkIcon = new ImageView(getContext());
            checkIcon.setImageResource(R.mipmap.choose_icon);
            // The badge is added inside the image frame, so it sits in the preview's bottom-right
            // corner and takes the frame's elevation.
            this.imageFrame.addView(checkIcon, iconParams);
            checkIcon.setVisibility(View.GONE);
        }

        @Override
        public void setSelected(boolean value) {
            this.selected = value;
            int visibility = value ? View.VISIBLE : View.GONE;
            this.checkIcon.setVisibility(visibility);
        }
    }

    /**
     * Returns the type of the first selected tile, or Full_Slope when no tile is selected.
     */
    private WatermarkType getCustomWatermarkType() {
        for (WatermarkStyleView view : styleItems) {
            if (view.selected) {
                return view.style.type;
            }
        }
        return WatermarkType.Full_Slope;
    }


    /**
     * Clears the activity reference before detaching; a second call finds no parent and returns.
     * ExportTask reads getActivity(), so a queued preview render expects the panel not to be
     * dismissed before it runs.
     */
    public void dismiss() {
        this.activity = null;
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
    }

    /**
     * Requests storage permission and queues the render on IOController; the bitmap comes back
     * through ExportResultCallback or LegacyExportResultCallback to previewBitmap.
     */
    public void exportImage(boolean upgrade , CustomWatermarkCell watermark, CustomWatermarkBackGround background) {
        PermissionManager.get().verifyStoragePermissions(this.getActivity());
        IOController.get().queueExecutTask(new ExportTask(this, upgrade, watermark, background));
    }

    /**
     * Makes the same watermark decision as Preview, but hands the result to the delegate instead
     * of rendering here, then detaches the panel.
     */
    public void exportWithWatermark() {
        if (watermarkEditText.getText() != null && !watermarkEditText.getText().toString().isEmpty() || logoBitmap != null) {
            String str = "";
            if (watermarkEditText.getText() != null) {
                str = watermarkEditText.getText().toString();
            }
            watermarkData = new WatermarkData(str, logoBitmap, getCustomWatermarkType(), ThemeColors.surfaceColor);
        } else {
            watermarkData = null;
        }
        if (((watermarkEditText.getText() == null && logoBitmap == null)) || watermarkData == null) {
            delegate.exportPicture(customCell.selected, null , watermarkBackground);
        } else {
            CustomWatermarkCell data = new CustomWatermarkCell(watermarkData.getText(), watermarkData.getLogo(), getCustomWatermarkType(), locationType);
            delegate.exportPicture(customCell.selected, data, watermarkBackground);
        }
        // Runs after the delegate call, so the delegate still sees the panel attached and the
        // activity set.
        dismiss();
    }

    // Saves the rendered bitmap, compresses it and opens it in a full-screen viewer.
    public void previewBitmap(Bitmap bitmap) {
        // Closes the wait dialog that Preview opened before any file work starts.
        WaitDialog.dismiss();
        // Each preview writes to the same selected-image file and truncates it, so an earlier
        // preview is overwritten; PNG ignores the quality value of 100.
        File file = CacheFileManager.get().getSelectedImageFile();
        Uri uri = Uri.fromFile(file);
        List<String> images = new ArrayList<>();
        images.add(uri.toString());
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            // The bitmap is recycled once written, so callers must not use it after this call.
            bitmap.recycle();
            // Luban writes the compressed copy into imageStorePath with a 512 threshold, and its
            // first result replaces the viewer URI; if writing or compression throws, the list
            // keeps the uncompressed file's URI.
            List<File> list = Luban.with(this.getContext()).load(file).ignoreBy(512).setTargetDir(CacheFileManager.imageStorePath).get();
            File thumbFile = list.get(0);
            Uri thumbUri = Uri.fromFile(thumbFile);
            images = new ArrayList<>();
            images.add(thumbUri.toString());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The viewer shows this single image starting at index 0; dragging hides it instead of
        // closing it, and long presses do nothing.
        Transferee transferee = Transferee.getDefault(getContext());
        TransferConfig config = TransferConfig.build()
                .setSourceUrlList(images)
                .setImageLoader(GlideImageLoader.create(this.getContext()))
                .setBackgroundColor(ThemeColors.previewBackgroundColor)
                .setDuration(300)
                .setMax(images.size() + 1)
                .setProgressIndicator(new TransfereeProgressStyle())
                .setIndexIndicator(new NumberIndicatorStyle())
                .setNowThumbnailIndex(0)
                .enableJustLoadHitPage(true)
                .enableDragClose(false).enableDragHide(true).enableDragPause(false).enableHideThumb(false).enableScrollingWithPageChange(false)
                .setOnLongClickListener(new Transferee.OnTransfereeLongClickListener() {
                    @Override
                    public void onLongClick(ImageView imageView, String imageUri, int pos) {

                    }
                })
                .create();
        transferee.apply(config).show();

    }

    /**
     * Returns null after dismiss.
     */
    public EditMindmapActivity getActivity() {
        return activity;
    }

    /**
     * Restores the activity reference that dismiss clears.
     */
    public void setActivity(EditMindmapActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a newly picked logo and ignores null. The first call creates the logo view in the
     * placeholder's slot, and later calls reuse it; the corner selector is revealed and the
     * placeholder hidden.
     */
    public void setLogoImage(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        locationLayout.setVisibility(View.VISIBLE);
        LayoutParams params3 = (LayoutParams) this.logoPlaceholder.getLayoutParams();
        if (logoImageView == null) {
            this.logoImageView = new ShapeImageView(this.getContext());
            LayoutParams params4 = new LayoutParams(AppUiUtils.dpToPx(40), AppUiUtils.dpToPx(40));
            params4.gravity = Gravity.LEFT;
            params4.leftMargin = params3.leftMargin;
            params4.topMargin = params3.topMargin;
            // The new view shares the placeholder's LayoutParams object, so it takes the same slot
            // at 232dp in the 80dp column.
            this.addView(this.logoImageView, params3);
            this.logoImageView.setRadius(2);
            logoImageView.setOnClickListener(new  OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickWatermarkImage();
                }
            });
            // A long press asks for confirmation, then blanks the view and recycles logoBitmap;
            // the blank view stays in place and still opens the picker on tap.
            logoImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TitleMessageDialog dialog = new TitleMessageDialog(v.getContext());
                    dialog.setMessage(AppUiUtils.getString(R.string.delete_image_reminder));
                    dialog.setNegativeButtonListener(new  OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setPositiveButton(new  OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Switched to an empty shape before recycle so the view never draws
                            // the recycled bitmap.
                            logoImageView.setImageResource(R.drawable.shape_empty);
                            if (logoBitmap != null) {
                                logoBitmap.recycle();
                                logoBitmap = null;
                            }
                        }
                    });
                    dialog.show();
                    return true;
                }
            });
        }
        logoBitmap = bitmap;
        logoImageView.setBitmap(bitmap);
        this.logoPlaceholder.setVisibility(GONE);
    }

    /**
     * Logo picking is handed to the delegate; the chosen bitmap has to come back through
     * setLogoImage.
     */
    private void pickWatermarkImage() {
        delegate.selectedImageForCustomWatermark();
    }

    /**
     * These initializers run before the constructor body, so initView already sees the default
     * corner, the three styles, the empty tile list and the FULL fit type.
     */
    private WatermarkLocationType locationType = WatermarkLocationType.LOCATION_TOP_LEFT;
    /**
     * Array order is strip order, and the first entry starts selected.
     */
    WatermarkStyle[] watermarkStyles = {
            new WatermarkStyle(WatermarkType.Full_Slope, AppUiUtils.getString(R.string.Mind_Custom_Watermark_Full_Slope), R.mipmap.watermark_full_slope),
            new WatermarkStyle(WatermarkType.One_Slope, AppUiUtils.getString(R.string.Mind_Custom_Watermark_One_Slope), R.mipmap.watermark_one_slope),
            new WatermarkStyle(WatermarkType.Full_Dark_Slope, AppUiUtils.getString(R.string.Mind_Custom_Watermark_Full_Dark_Slope), R.mipmap.watermark_full_dark_slope),
    };
    /**
     * Filled by initWatermarkSection in strip order; read by tile clicks and by
     * getCustomWatermarkType.
     */
    List<WatermarkStyleView> styleItems = new ArrayList<>();
    private WatermarkBackGroundType backgroundType = WatermarkBackGroundType.FULL;
}
