package mind.yushu.com.mindmap.main.edit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;

import com.hitomi.tilibrary.transfer.Transferee;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import ui.dialog.TitleMessageDialog;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.MindWhiteBoardByActivity;
import mind.yushu.com.mindmap.main.VideoEditActivity;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.shareCrisps.ShareCrispsActivity;
import mind.yushu.com.mindmap.main.edit.sharetemplate.ShareTemplateActivity;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
import mind.yushu.com.mindmap.main.edit.style.WindowStyleModelPanel;
import mind.yushu.com.mindmap.main.edit.tools.ImageTransferHelper;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindNodeUpView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.helper.SuperUriToFile;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate, BaseInputViewCellDelegate,
        MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback, OnTabSelectListener,
        ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage,
        StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate,
        MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {
    public static int darkColor = ThemeColors.darkColor;
    protected FrameLayout contentLayer;
    protected MindScrollView scrollView;
    protected int buttonSize = AppUiUtils.dpToPx(32);
    protected MindButton leftButton;
    protected MindPlayCompleteView playCompleteView;
    protected EditMindmapMenuHandler bottomInsetHelper;
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected String filePath;
    protected OutlineDisplayView outlineView;
    protected ThemePanel themePanel;
    protected long mapId;
    protected File selectedImageFile;
    protected Boolean editable2;
    private String shareOrgKey = "shareTemplateOrgKey";
    private String shareTemplateShowImageKeyName = "shareTemplateShowImageKey";
    private StyleModelPanel styleModelPanel;

    private MindNodeUpView nodeUpView;
    private CGPoint lastPoint;
    private int lastDisplayMode;
    private final BroadcastReceiver broadcastReceiver;
    protected int requestCodeType2;
    protected int requestCodeType3;
    protected int imageRequestCode;
    protected int connectRequestCode;
    protected int materialType;
    protected int playTabIndex;
    protected int lastSelectedId;
    protected ExportPictureView exportPictureView;
    private int defaultWidth = 320;
    protected EditMindmapVM viewModel;

    /**
     * The panel is created lazily on the first call. Later calls toggle it: a visible panel is
     * hidden, and a hidden one is shown again with the new skeleton flag.
     */
    public void showStyleModelPanel(boolean isSkeleton) {
        hideThemePanel();
        if (styleModelPanel == null) {
            if (shouldUseWindowPanel()) {
                Size size = new Size(AppUiUtils.dpToPx(350), AppUiUtils.dpToPx(420));
                // The window panel's height is capped at the screen height minus 85 dp, so it fits
                // above the button on short screens.
                if (AppUiUtils.getFullScreenHeight() < (size.getHeight() + AppUiUtils.dpToPx(85))) {
                    size = new Size(AppUiUtils.dpToPx(350), AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(85));
                }
                styleModelPanel = new WindowStyleModelPanel(this, size, isSkeleton, viewModel.isShowFrameworkSetting());
                FrameLayout.LayoutParams moreLayoutParams = (FrameLayout.LayoutParams) leftButton.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                // Half the width difference between panel and leftButton. Subtracting it from the
                // right margin centres the panel over the button. For example, 350 dp and 32 dp
                // give 159 dp.
                int diffY = (layoutParams.width - moreLayoutParams.width) / 2;
                // Places the panel 10 dp above the top of leftButton.
                layoutParams.bottomMargin = moreLayoutParams.bottomMargin + moreLayoutParams.height + AppUiUtils.dpToPx(10);
                layoutParams.rightMargin = moreLayoutParams.rightMargin - diffY;
                rootLayout.addView(styleModelPanel, layoutParams);
            } else {
                // Bottom sheet layout: full screen width and 55% of the full screen height.
                int padding = (int) (AppUiUtils.getFullScreenHeight() * 0.55);
                Size size = new Size(AppUiUtils.getScreenWidth(), padding);
                styleModelPanel = new StyleModelPanel(this, size, isSkeleton, viewModel.isShowFrameworkSetting());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.leftMargin = 0;
                layoutParams.bottomMargin = 0;
                rootLayout.addView(styleModelPanel, layoutParams);
            }
            // Delegates are set only at creation. Reuse keeps the same panel and the same
            // delegates.
            styleModelPanel.panelDelegate = this;
            styleModelPanel.skeletonDelegate = this;
        } else {
            if (styleModelPanel.getVisibility() == View.VISIBLE) {
                hideStyleModelPanel();
            } else {
                styleModelPanel.setSkeleton(isSkeleton);
                styleModelPanel.show();
            }
        }
    }

    /**
     * Fits the given content rect into the window and centres it. Each axis gets a scale below 1
     * only when the rect is larger than the window less a margin of 10 px wide or 60 px high.
     * Otherwise that axis stays at 1, so content is never enlarged.
     */
    @Override
    public void mindContentDisplay(CGRect cgRect) {
        float scaleX1 = cgRect.x;
        float scaleY1 = cgRect.y;
        float scaleX = 1F;
        if (cgRect.width() > (TimeUtils.getWindowWidth() - 10.0F)) {
            // The result equals (windowWidth - 10) / width. For example, a 2000 px rect in a 1000
            // px window gives 1 - 1010 / 2000 = 0.495.
            float widthFloat = cgRect.width() - TimeUtils.getWindowWidth() + 10.0F;
            scaleX = 1 - (widthFloat / cgRect.width());
        }
        float scaleY = 1F;
        if (cgRect.height() > (TimeUtils.getWindowHeight() - 60.0F)) {
            float heightFloat = cgRect.height() - TimeUtils.getWindowHeight() + 60.0F;
            scaleY = 1 - (heightFloat / cgRect.height());
        }
        // The smaller factor is used for both axes, so the whole rect fits and the aspect ratio is
        // kept.
        float diffXHeight = Math.min(scaleX, scaleY);
        if (diffXHeight > 1.5) {
            diffXHeight = 1.2F;
        } else if (diffXHeight < 0.35) {
            diffXHeight = 0.35F;
        }
        scrollView.setScale(diffXHeight);
        float contentWidth = scrollView.getContentWidth();
        float contentHeight = scrollView.getContentHeight();
        // Moves the scaled rect's origin so the rect sits centred in the window. The last term
        // removes the shift that scaling the whole content adds. For example, with a scale of 0.5
        // and 4000 px of content, that term is -1000, so x grows by 1000.
        float x = scaleX1 * diffXHeight - ((TimeUtils.getWindowWidth() - (cgRect.width() * diffXHeight)) / 2) - (contentWidth * (diffXHeight - 1)) / 2;
        float y = scaleY1 * diffXHeight - ((TimeUtils.getWindowHeight() - (cgRect.height() * diffXHeight)) / 2) - (contentHeight * (diffXHeight - 1)) / 2;
        scrollView.translateTo(new CGPoint(x, y));
    }

    @Override
    public void mindMapPlayComplete() {
        showPlayCompleteView();
        playCompleteView.showReplayIcon();
    }

    @Override
    public void mindPlayByConfig(float currentRate, int from, int mode, List<LineMindTypeNode> list) {
        // When resumable play data exists, the user must pick one option, because outside touches
        // do not dismiss the dialog. Recovery resumes the earlier play. The other button starts
        // over with this config. Both hide the toolbars first.
        if (viewModel.isExistResumeData()) {
            TitleMessageDialog dialog = new TitleMessageDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleRes(R.string.Mind_Alert_Title);
            dialog.setMessage(getString(R.string.Mind_Play_Resume_Tips));
            dialog.getPositiveButton().setText(R.string.Global_Recovery);
            dialog.getPositiveButton().setOnClickListener(view -> {
                dialog.dismiss();
                hideToolbarViews();
                viewModel.resumePlay(currentRate, from, mode, list);
            });
            dialog.getNegativeButtonView().setOnClickListener(view -> {
                dialog.dismiss();
                hideToolbarViews();
                viewModel.playMap(currentRate, from, mode, list);
            });
            dialog.show();
        } else {
            hideToolbarViews();
            viewModel.playMap(currentRate, from, mode, list);
        }
    }

    @Override
    public void mindmapDisplayView() {
        // Switching back to mind map mode closes every panel and the theme selector, hides the
        // outline, and shows the map. The orientation is then re-evaluated for this mode.
        hideAllPanels();
        // 隐藏上次打开主题的选择框
        if (themePanel != null) {
            themePanel.setVisibility(View.GONE);
        }
        displayType = MindDisplayType.MindMap;
        if (outlineView != null) {
            outlineView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            outlineView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
        updateOrientation();
    }

    @Override
    public void moveDrawingBoard(int distanceX, int distanceY) {
        // Deltas are multiplied by the current scale and truncated to int. At 0.5, a 100 px drag
        // scrolls 50 px.
        float scale = scrollView.getScale();
        scrollView.scrollByDelta((int) (distanceX * scale), (int) (scale * distanceY));
    }

    @Override
    protected void registerGotoLoginReceiver() {
        super.registerGotoLoginReceiver();
        // One receiver is registered for every action below. Unregistering it in
        // unregisterGotoLoginReceiver removes it as a whole.
        IntentFilter intentFilterCloseTap = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB");
        intentFilterCloseTap.addCategory(Intent.CATEGORY_DEFAULT);
        AppBroadcastManager.getInstance().registerReceiver(broadcastReceiver, intentFilterCloseTap);
        IntentFilter intentFilterOpenTap = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_OPEN_THEME_TAB");
        intentFilterOpenTap.addCategory(Intent.CATEGORY_DEFAULT);
        AppBroadcastManager.getInstance().registerReceiver(broadcastReceiver, intentFilterOpenTap);
        IntentFilter intentFilterCloseThemeStyle = new IntentFilter("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
        intentFilterCloseThemeStyle.addCategory(Intent.CATEGORY_DEFAULT);
        AppBroadcastManager.getInstance().registerReceiver(broadcastReceiver, intentFilterCloseThemeStyle);
        IntentFilter intentFilterMindkeyboardShow = new IntentFilter("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU");
        intentFilterMindkeyboardShow.addCategory(Intent.CATEGORY_DEFAULT);
        AppBroadcastManager.getInstance().registerReceiver(broadcastReceiver, intentFilterMindkeyboardShow);
        IntentFilter intentFilterCloseThemeIntent = new IntentFilter("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_OPEN_THEME");
        intentFilterMindkeyboardShow.addCategory(Intent.CATEGORY_DEFAULT);
        AppBroadcastManager.getInstance().registerReceiver(broadcastReceiver, intentFilterCloseThemeIntent);
        // 打开骨架模式
        IntentFilter intentFilterOpenSkeleton = new IntentFilter("APP_Definition_ACTION_RECEIVE_OPEN_MENU_MIND_SKELETION");
        intentFilterMindkeyboardShow.addCategory(Intent.CATEGORY_DEFAULT);
        AppBroadcastManager.getInstance().registerReceiver(broadcastReceiver, intentFilterOpenSkeleton);
    }

    public void pauseMindPlay() {
        // Pausing only happens while playing. The play icon is shown so play can be continued,
        // while completion shows the replay icon instead.
        if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {
            viewModel.pausePlayMap();
            showPlayCompleteView();
            playCompleteView.showPlayIcon();
        }
    }

    @Override
    protected void unregisterGotoLoginReceiver() {
        AppBroadcastManager.getInstance().unregisterReceiver(broadcastReceiver);
    }

    protected void showNodeImagePreview(int nodeId, ImageView imageView) {
        LineMindTypeNode lineMindTypeNode = viewModel.getNodeById(nodeId);
        // The preview needs a node with image content. Opening it also makes that node the
        // selected one.
        if (lineMindTypeNode.isEmpty()) {
            return;
        } else {
            if (lineMindTypeNode.value.imageContent == null) {
                return;
            }
        }
        if (viewModel.selectedNodeId != nodeId) {
            viewModel.selectedNodeId = nodeId;
        }
        String imagePath = CacheFileManager.get().getImagePath(lineMindTypeNode.value.imageContent.key);
        BaseElementView baseElementView = getElementView(nodeId);
        // Only input views carry the imageView used as the preview's transition source.
        if (!(baseElementView instanceof BaseInputView)) {
            return;
        }
        // In sheet page mode a node with a video URL previews the video from its resolved local
        // path. Otherwise the cached image for the content key is shown.
        if (viewModel.isSheetPageMode() && (!StringUtils.isEmpty(lineMindTypeNode.value.imageContent.videoUrl))) {
            String fixUrl = ResourceUrls.resolveLocalPath(lineMindTypeNode.value.imageContent.videoUrl);
            new ImageTransferHelper(fixUrl, ((BaseInputView) baseElementView).imageView, this, true).setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                    // The orientation is restored once the preview closes.
                    updateOrientation();
                }
            }).show();
        } else {
            new ImageTransferHelper(imagePath, ((BaseInputView) baseElementView).imageView, this, false).setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
                    updateOrientation();
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Exceptions from any branch below are caught and printed here, so a bad result does not
        // propagate out of the activity.
        try {
            // Branches are tested in order. If two of the request code fields hold the same value,
            // only the earlier branch runs.
            if (requestCode == 103) {
                if (bottomInsetHelper != null && bottomInsetHelper.getSelectMapPanel() != null) {
                    String mindMapServerId = data.getStringExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID");
                    bottomInsetHelper.getSelectMapPanel().setConnectMapServerId(mindMapServerId);
                }
            } else if (requestCode == MindWhiteBoardByActivity.Companion.getRequestCode() && resultCode == MindWhiteBoardByActivity.Companion.getResultCode()) {
                String path = data.getStringExtra(MindWhiteBoardByActivity.getDataExtraKey());
                boolean isTransparent = data.getBooleanExtra(MindWhiteBoardByActivity.getTransparentExtraKey(), false);
                selectedImageFile = new File(path);
                Uri sourceUrl = Uri.fromFile(selectedImageFile);
                if (isTransparent) {
                    getViewModel().nodeBgTransparent();  //更换为透明
                }
                // Source and destination are the same URI, so the cropped PNG overwrites the drawn
                // file in place.
                UCrop uCrop = UCrop.of(sourceUrl, sourceUrl);
                UCrop.Options uCropOptions = new UCrop.Options();
                uCropOptions.setAllowedGestures(1, 2, 3);
                uCropOptions.h(ContextCompat.getColor(this, R.color.white));
                uCropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
                uCropOptions.g(ContextCompat.getColor(this, R.color.white));
                uCropOptions.f(-1);
                uCropOptions.e(-1);
                uCropOptions.d(true);
                uCrop.withOptions(uCropOptions);
                // The crop result comes back under requestCodeType3, not UCrop.REQUEST_CROP. It is
                // handled by the requestCodeType3 branch, which reads selectedImageFile again.
                uCrop.withMaxResultSize(720, 720).start(this, requestCodeType3);
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
                if (lastDisplayMode == 0) {
                    Intent intent = new Intent(this, ShareTemplateActivity.class);
                    String imagePath = CacheFileManager.get().getImagePath(shareTemplateShowImageKeyName);
                    intent.putExtra("APP_Definition_SELECT_SHARE_TEMPLATE_IMAGE_PATH", imagePath);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", viewModel.getMindDetailsID());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", mapId);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID", viewModel.getMindServerId());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_TITLE", viewModel.getTitle());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE", viewModel.getSubtitle());
                    startActivity(intent);
                } else if (lastDisplayMode == 1) {
                    Intent intent = new Intent(this, ShareCrispsActivity.class);
                    String imagePath = CacheFileManager.get().getImagePath(shareTemplateShowImageKeyName);
                    intent.putExtra("APP_Definition_SELECT_SHARE_TEMPLATE_IMAGE_PATH", imagePath);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", viewModel.getMindDetailsID());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", mapId);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID", viewModel.getMindServerId());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_TITLE", viewModel.getTitle());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE", viewModel.getSubtitle());
                    startActivity(intent);
                }
            } else if (requestCode == requestCodeType2) {
                cropSelectedImage(selectedImageFile, resultCode, data);
            } else if (requestCode == requestCodeType3) {
                // Decodes at most about 720 x 720, the same bound the crop used. The node image
                // size comes from the decoded bitmap.
                Bitmap originImage = CacheFileManager.decodeSampledBitmapFromFile(selectedImageFile, 720, 720);
                if (originImage != null) {
                    viewModel.addImage(originImage.getWidth(), originImage.getHeight(), viewModel.selectedNodeId, originImage, originImage, lastPoint);
                    // lastPoint is reset after use, so the next insertion does not reuse this drop
                    // position.
                    lastPoint = CGPoint.init();
                }
            } else if (requestCode == materialType) {   //替换成图片
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int type = data.getIntExtra("RESULT_MATERIAL_IMAGE_TYPE_KEY", 0);
                    int imageWidth = data.getIntExtra("RESULT_MATERIAL_IMAGE_WIDTH_KEY", 50);
                    int imageHeight = data.getIntExtra("RESULT_MATERIAL_IMAGE_HEIGHT_KEY", 50);
                    MindSelectedImageType image = MindSelectedImageType.from(type);
                    // Background types only attach the material key to the selected node, so the
                    // width and height are ignored. Other types insert a sized image.
                    if (image == MindSelectedImageType.NODE_BACKGROUND || image == MindSelectedImageType.LINE_BACKGROUND) {
                        //设置节点的背景
                        String imageKey = data.getStringExtra("RESULT_MATERIAL_KEY");
                        viewModel.addImageForNodeBackgroun(viewModel.selectedNodeId, imageKey);
                    } else {
                        String imageKey = data.getStringExtra("RESULT_MATERIAL_KEY");
                        viewModel.addImage(imageWidth, imageHeight, viewModel.selectedNodeId, imageKey);
                    }
                }
            } else if (requestCode == 708) {
                String path = data.getStringExtra("path");
                File file=new File(path);
                if (file.exists()){
                    Bitmap thumbnailImage=getVideoFrameBitmap(path);
                    viewModel.addVideo(thumbnailImage.getWidth(),thumbnailImage.getHeight(),viewModel.selectedNodeId,thumbnailImage,thumbnailImage,lastPoint,path);
                    lastPoint=CGPoint.init();
                }

            } else if (requestCode == playTabIndex) {
                if (data==null){
                    return;
                }
                Uri selectedImageUri = data.getData();
                if (selectedImageUri == null) {
                    return;
                }
                File file = SuperUriToFile.resolveFile(this, selectedImageUri);
                if (!file.exists()) {
                    return;
                }

                VideoEditActivity.start(this,file.getPath());
            } else if (requestCode == imageRequestCode) {
                if (selectedImageFile != null && resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImageUri = data.getData();
                    try {
                        Bitmap bitmap = CacheFileManager.getBitmapFromUri(this, selectedImageUri);
                        if (bitmap != null) {
                            //压缩
                            bitmap = TimeUtils.scaleBitmap(bitmap, AppUiUtils.dpToPx(100), AppUiUtils.dpToPx(100));
                        }
                        if (exportPictureView != null) {
                            exportPictureView.setLogoImage(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == connectRequestCode && data != null) {
                // mapId falls back to -1 when absent. Null or empty server ids become "" before
                // being stored on the selected node.
                long mapId = data.getLongExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_ID", -1);
                String mindServerId = data.getStringExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID");
                if (StringUtils.isEmpty(mindServerId)) {
                    mindServerId = "";
                }
                String sheetServerId = data.getStringExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_Map_SHEET_ID");
                if (StringUtils.isEmpty(sheetServerId)) {
                    sheetServerId = "";
                }
                viewModel.setMindIdToNodeForConnectMap(viewModel.selectedNodeId, mapId, mindServerId, sheetServerId);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceElement[] elements = e.getStackTrace();
            for (StackTraceElement element : elements) {
                String err = element.toString() + "\n";
            }
        }
    }
}
