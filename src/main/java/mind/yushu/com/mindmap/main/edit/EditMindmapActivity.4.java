package mind.yushu.com.mindmap.main.edit;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import ui.dialog.TitleMessageDialog;
import app.ui.IntentKeys;
import app.util.LoginNavigator;
import app.intent.ActivityResultHandler;
import themedata.ColorScope;
import themedata.ElementTypeData;
import themedata.MindElementData2;
import tuple.Pair;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.latex.LatexActivity;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
import mind.yushu.com.mindmap.main.edit.tools.AddNodeView;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindNodeUpView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.InputMindKeyPanel;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.MorePanelWithIconView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.main.widget.TopMenuLayoutView;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

/**
 * The mind map editing screen. It implements the delegate interfaces of its child views and
 * panels, so their events are handled here against viewModel.
 */
public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate, BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {

    public static int darkColor = ThemeColors.darkColor;
    protected String filePath;
    protected EditMindmapMenuController actionHelper;
    protected MindPlayCompleteView playCompleteView;
    protected EditMindmapVM viewModel;
    protected boolean editable;
    protected MindDisplayType displayType = MindDisplayType.MindMap;

    protected MindScrollView scrollView;
    protected FrameLayout contentLayer;
    protected FrameLayout overlayLayer;
    protected FrameLayout topLayer;
    protected DrawingBoardMap drawingBoard;

    protected int buttonSize = AppUiUtils.dpToPx(32.0F);
    protected MindButton backButton;
    protected OutlineAndMoreButton outlineAndMoreButton;

    protected MindButton leftButton;
    protected MindButton backwardButton;
    protected MindButton forwardButton;
    protected MindButton addNoteButton;
    private StyleModelPanel styleModelPanel;


    protected TopMenuLayoutView topMenuView;
    private MindNodeUpView nodeUpView;
    protected ThemePanel themePanel;
    protected MorePanelWithIconView morePanel;
    protected BottomSheetPageView bottomSheetPageView;

    protected Boolean editable2;
    protected AddNodeView addNodeView;
    protected NodeLayoutType nodeLayoutType;
    protected MindElementData2 graphicsHelper;
    protected SegmentTabLayout tabLayout;
    private int lastDisplayMode;
    private Map<Integer, BaseElementView> elementViews;

    /*分享图片key*/
    private String shareOrgKey = "shareTemplateOrgKey";
    /*分享图片缩放裁剪位置*/
    private String shareTemplateShowImageKeyName = "shareTemplateShowImageKey";

    private int defaultWidth = 320;
    private int defaultHeight = 100;


    public void hideAddButtons() {
        // Wrapped in runOnUiThread because callers may be off the main thread and view visibility
        // must change on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addNodeView.setVisibility(View.GONE);
                backwardButton.setVisibility(View.GONE);
                forwardButton.setVisibility(View.GONE);
                addNoteButton.setVisibility(View.GONE);
            }
        });
    }

    public void hideNodeUpView() {
        // nodeUpView may be null, so this returns early in that case.
        if (nodeUpView == null) {
            return;
        }
        AppUiUtils.hideView(nodeUpView);
    }

    public void hideBottomViews() {
        AppUiUtils.hideView(playCompleteView);
        AppUiUtils.hideView(topMenuView);
        AppUiUtils.hideView(bottomSheetPageView);
    }

    public void hideMorePanel(boolean animated) {
        if (morePanel != null) {
            morePanel.setVisibility(View.GONE);
        }
    }

    public void refreshStylePanelData() {
        // Posted to the UI thread so the view-model may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (themePanel != null) {
                    LineMindTypeNode selectedNode = viewModel.getSelectedNode();
                    // With no selection the panel switches to global scope and its node lines are
                    // cleared. selectedElement and parentElement are not reset, so they keep the
                    // values from the last selection because graphicsHelper is reused between
                    // calls.
                    if (selectedNode.isEmpty()) {
                        graphicsHelper.colorScope = ColorScope.GLOBAL;
                        graphicsHelper.nodeLines = new ArrayList<>();
                        graphicsHelper.changeNodeLayout = false;
                        graphicsHelper.changeNodeLineLayout = false;
                    } else {
                        MindElementData value = selectedNode.value;
                        graphicsHelper.selectedElement = value;
                        // The parent is looked up by parentNodeId so the panel can show both the
                        // node and its parent.
                        graphicsHelper.parentElement = viewModel.getNodeById(value.parentNodeId).value;
                        graphicsHelper.changeNodeLayout = viewModel.isChangeNodeLayout();
                        graphicsHelper.changeNodeLineLayout = viewModel.isChangeNodeLineLayout();
                        graphicsHelper.changedNodeLineLayout = viewModel.getChangeNodeLineLayout();
                        graphicsHelper.nodeLines = viewModel.getNodeLine(value.id);
                        graphicsHelper.colorScope = ColorScope.NODE;
                    }
                    // These global settings are copied in both branches, so the panel always
                    // reflects the whole map as well as any selected node.
                    graphicsHelper.backgroundColor = viewModel.mindBGColor;
                    graphicsHelper.globalLineColor = viewModel.getGolbalLineColor();
                    graphicsHelper.useTimeLineColor = viewModel.getUseTimeLineColor();
                    graphicsHelper.globalLineWidth = viewModel.getGolbalLineWidth();
                    graphicsHelper.timeNodeLayoutType = viewModel.getTimeNodeLayoutType();
                    graphicsHelper.mindType = viewModel.getMindType();
                    graphicsHelper.freeNodeMoveAdsorbent = viewModel.isFreeNodeMoveAdsorbent();
                    graphicsHelper.branchNodeFreeLayout = viewModel.isBranchNodeFreelayout();
                    graphicsHelper.branchNodeFreeLayoutMode = viewModel.isBranchNodeFreelayoutMode();
                    graphicsHelper.subjectSpaceHorizontal = viewModel.getSubjectSpcaeHorizontal();
                    graphicsHelper.subjectSpaceVertical = viewModel.getSubjectSpcaeVertical();
                    graphicsHelper.sonSubjectSpaceHorizontal = viewModel.getSonSubjectSpcaeHorizontal();
                    graphicsHelper.sonSubjectSpaceVertical = viewModel.getSonSubjectSpcaeVertical();
                    graphicsHelper.lineThicken = viewModel.isLineThicken();
                    graphicsHelper.lineEndThicken = viewModel.isLineEndThicken();
                    graphicsHelper.lineDotted = viewModel.isLineDotted();
                    themePanel.setData(graphicsHelper);
                }
            }
        });
    }

    public void hideToolbarViews() {
        AppUiUtils.hideView(outlineAndMoreButton);
        AppUiUtils.hideView(backButton);
        AppUiUtils.hideView(tabLayout);
        AppUiUtils.hideView(themePanel);
        AppUiUtils.hideView(addNodeView);
        AppUiUtils.hideView(backwardButton);
        AppUiUtils.hideView(forwardButton);
        AppUiUtils.hideView(addNoteButton);
        AppUiUtils.hideView(leftButton);
    }

    public void shareSquareImage() {
        lastDisplayMode = 1;
        if (MindMe.get().isLogin()) {
            viewModel.syncMindMap(null);
            // Both keys get a timestamp so each share writes new cache files instead of
            // overwriting earlier ones.
            shareOrgKey = "shareTemplateOrgKey" + System.currentTimeMillis();
            shareTemplateShowImageKeyName = "shareTemplateShowImageKey" +
                    System.currentTimeMillis();
            CGRect r = viewModel.getMindContentRect();
            // Grow the content rect to a 5:4 ratio, keeping it centered
            if (1.25f > (float) r.width() / (float) r.height()) {
                float newWidth = 1.25f * r.height();
                float offset = newWidth - r.width();
                r.width((int) newWidth);
                // The offset is cast to int before halving, so the shift is integer division of
                // the truncated offset: 121.5 becomes 121, then 60.
                r.x -= (int) offset / 2;
            } else {
                float newHeight = r.width() / 1.25f;
                float offset = newHeight - r.height();
                r.height((int) newHeight);
                r.y -= (int) offset / 2;
            }
            // Clamping moves only the origin and keeps the size, so near the top or left edge the
            // rect is no longer centred on the content.
            r.y = Math.max(r.y, 0);
            r.x = Math.max(r.x, 0);
            Bitmap bitmap = AppUiUtils.captureViewBitmap(drawingBoard, r, true);

            // Bitmap capture stays on the calling thread; the file write runs on the IO queue, and
            // the crop screen is posted back to the UI handler only after the source file exists.
            IOController.get().queueExecutTask(() -> {
                CacheFileManager.get().saveBitmapToLocal(shareOrgKey, bitmap);
                String imageInputPath = CacheFileManager.get().getImagePath(shareOrgKey);
                String imageOutputPath = CacheFileManager.get().getImagePath(shareTemplateShowImageKeyName);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        UCrop cropping = UCrop.of(Uri.fromFile(new File
                                (imageInputPath)), Uri.fromFile(new File(imageOutputPath)));
                        UCrop.Options uOptions = new UCrop.Options();
                        uOptions.setAllowedGestures(1, 2, 3);
                        uOptions.h(ContextCompat.getColor(EditMindmapActivity.this, R.color
                                .white));
                        uOptions.g(ContextCompat.getColor(EditMindmapActivity.this,
                                R.color
                                        .black_gray));
                        cropping.withOptions(uOptions);
                        // The crop is fixed at 1.25:1 to match the rect prepared above, and the
                        // result is capped at 720 pixels on each side.
                        cropping.withAspectRatio(1.25f, 1).withMaxResultSize(720, 720).start
                                (EditMindmapActivity.this);
                    }
                });
            });
        } else {
            LoginNavigator.openLogin(this);
        }

    }

    public void exportPicture2() {
        showTips(AppUiUtils.getString2(R.string.Mind_Save_Picture_Tips), false);
        // The selection is cleared before export, so the selected state is not drawn into the
        // picture.
        clearNodeSelectedStatus(viewModel.selectedNodeId);
        // The third argument is true exactly when the user has not upgraded.
        new ExportPicture(drawingBoard, darkColor, !MindMe.get().isUpgrade(), null, null, viewModel
                .getMindContentRect()).exportAndShow(viewModel.getTitle(), () -> {
            showTips(AppUiUtils.getString2(R.string.create_susscess), true);
        });
    }

    public void openConnectMapList() {
        Intent intent = new Intent(EditMindmapActivity.this, SelectConnectMapListActivity.class);
        intent.putExtra(SelectConnectMapListActivity.Companion.getSelectModeKey(), true);
        // The chosen map comes back through onActivityResult under request code 103; the extra
        // opens the list in select mode.
        startActivityForResult(intent, 103);
    }

    public void shareCroppedImage() {
        lastDisplayMode = 0;
        shareOrgKey = "shareTemplateOrgKey" + System.currentTimeMillis();
        shareTemplateShowImageKeyName = "shareTemplateShowImageKey" +
                System.currentTimeMillis();
        CGRect r = viewModel.getMindContentRect();
        // Make the content rect square around its center
        if (r.width() > r.height()) {
            r.y -= (r.width() - r.height()) / 2;
            r.height(r.width());
        } else {
            r.x -= (r.height() - r.width()) / 2;
            r.width(r.height());
        }
        r.y = Math.max(r.y, 0);
        r.x = Math.max(r.x, 0);
        Bitmap bitmap = AppUiUtils.captureViewBitmap(drawingBoard, r, true);

        IOController.get().queueExecutTask(() -> {
            CacheFileManager.get().saveBitmapToLocal(shareOrgKey, bitmap);
            String imageInputPath = CacheFileManager.get().getImagePath(shareOrgKey);
            String imageOutputPath = CacheFileManager.get().getImagePath(shareTemplateShowImageKeyName);
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    UCrop cropping = UCrop.of(Uri.fromFile(new File
                            (imageInputPath)), Uri.fromFile(new File(imageOutputPath)));
                    UCrop.Options uOptions = new UCrop.Options();
                    uOptions.setAllowedGestures(1, 2, 3);
                    uOptions.h(ContextCompat.getColor(EditMindmapActivity.this, R.color
                            .white));
                    uOptions.g(ContextCompat.getColor(EditMindmapActivity.this, R.color
                            .black_gray));
                    cropping.withOptions(uOptions);
                    // The capture above is square, but the crop screen opens at a 1.3:1 ratio and
                    // is capped at 720 pixels per side.
                    cropping.withAspectRatio(1.3f, 1).withMaxResultSize(720, 720).start
                            (EditMindmapActivity.this);
                }
            });
        });
    }

    public void showMindKeyPanel() {
        int w, h;
        // A screen wider than it is tall gets a fixed 240x145dp panel.
        if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {
            w = AppUiUtils.dpToPx(240.0F);
            h = AppUiUtils.dpToPx(145.0F);
        } else {
            w = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100.0F);
            // Portrait width is the screen width less 100dp. If that is over 340dp it drops to
            // 300dp: a 450dp screen gives 350, so 300 is used, while a 420dp screen keeps 320.
            // Height is always 145dp.
            w = w > AppUiUtils.dpToPx(340.0F) ? AppUiUtils.dpToPx(300.0F) : w;
            h = AppUiUtils.dpToPx(145.0F);
        }
        FrameLayout.LayoutParams properties = new FrameLayout.LayoutParams(w, h);
        properties.gravity = Gravity.CENTER;
        properties.bottomMargin = AppUiUtils.dpToPx(100.0F);
        InputMindKeyPanel inputMindKeyPanel = new InputMindKeyPanel(MindMapApplication.getCurrentActivity(), new Size(w, h), true, viewModel.getMindkey());
        inputMindKeyPanel.delegate = this;
        addViewInRoot(inputMindKeyPanel, properties);
    }

    public void setupPlayButton(MindButton playCompleteButton) {
        playCompleteButton.setBackgroundColor(ThemeColors.buttonBackground);
        playCompleteButton.setImageResource(R.mipmap.mind_play_bold);
        playCompleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        playCompleteButton.setPadding(AppUiUtils.dpToPx(8.0F));
        playCompleteButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTint)));
        playCompleteButton.applyBackground(buttonSize / 2, 0, ThemeColors.buttonRadius, ThemeColors.buttonStrokeWidth);
        playCompleteButton.setShadow(AppUiUtils.dpToPx(5.0F));
        // The PLAY_MINDMAP element type identifies this button when its tap reaches this activity
        // through callback.
        playCompleteButton.setData(new ElementTypeData(MindElementType.PLAY_MINDMAP));
        playCompleteButton.callback = this;
    }

    public void confirmDeleteAudio() {
        TitleMessageDialog dialog = new TitleMessageDialog(this);
        dialog.setTitleRes(R.string.Mind_Alert_Title);
        dialog.setMessageRes(R.string.delete_audio_reminder);
        // Tapping outside cannot dismiss the dialog; only the positive button leads to deletion,
        // and it closes the dialog before deleting.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getPositiveButton().setText(R.string.Global_Ok);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAudioFor(EditMindmapActivity.this);
            }
        });
        dialog.show();
    }

    public void editLatex() {
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        // A formula needs a selected, non-empty node, and the upgrade check comes after it, so
        // users with nothing selected see the selection tip rather than the upgrade dialog.
        if (selectedNode == null || selectedNode.value == null || selectedNode.value.isEmpty()) {
            ToastUtils.show(R.string.Global_Add_Target_Tips);
            return;
        }
        if (!MindMe.get().isUpgrade()) {
            AppUiUtils.createUpgradeDialog();
            return;
        }
        String code = "";
        MindElementData currentValue = selectedNode.value;
        LatexContent latexContent;
        // The page is prefilled with the node's current LaTeX text, or an empty string if it has
        // none.
        if (currentValue != null && (latexContent = currentValue.latexContent) != null) {
            code = latexContent.text;
        }
        openPage(LatexActivity.class, new ActivityResultHandler() {
            @Override
            public void onActivityResult(Class targetClass, int requestCode, int resultCode, Intent intent) {
                // A null result intent throws here. The exception is only printed, and the node is
                // left unchanged.
                try {
                    String data = intent.getStringExtra(IntentKeys.getDataKey());
                    // An empty returned text removes the node's LaTeX; any other text is passed to
                    // addLatext.
                    if (StringUtils.isEmpty(data)) {
                        viewModel.delLatext();
                    } else {
                        viewModel.addLatext(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Pair<>(IntentKeys.getDataKey(), code));

    }
}
