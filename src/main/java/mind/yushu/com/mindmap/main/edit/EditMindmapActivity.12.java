package mind.yushu.com.mindmap.main.edit;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import java.io.File;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import app.util.LoginNavigator;
import app.audio.model.AudioInfo;
import app.audiorecord.AudioRecordView;
import app.guide.GuideManager;

import mindelement.MindElementData2;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.common.PermissionManager;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadVideoOperationExt;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.TimerDb;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.audio.AudioPlayView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.LinkPanel;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.RemarksPanel;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.InputMindKeyPanel;
import mind.yushu.com.mindmap.main.helper.FileSelectCallBack;
import mind.yushu.com.mindmap.main.helper.FileSelectHelper;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.VideoStatusData;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.VideoStatus;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

/**
 * The editor screen. It implements the view model's delegate and the delegates of many panels, so
 * view model and tool callbacks all land here.
 */
public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge,EditMindmapViewVMDelegate,BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {

    public static int darkColor = ThemeColors.darkColor;

    private int defaultWidth = 320;

    protected int buttonSize = AppUiUtils.dpToPx(32f);

    protected DrawingBoardMap drawingBoard;
    protected EditMindmapMenuHandler bottomInsetHelper;
    public AudioRecordView activityResumeHandler;
    public AudioPlayView audioPlayView;


    //导图展现类型
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    private Rect panelRect;

    protected ExportPictureView exportPictureView;

    protected MindElementData2 graphicsHelper;
    protected EditMindmapVM viewModel;

    protected NodeDragHelper drawingBoardTouchHandler;

    protected String contentValue;
    protected MindType mindType;

    protected OutlineDisplayView outlineView;
    protected OutlineAndMoreButton outlineAndMoreButton;


    protected MindScrollView scrollView;
    protected MindButton backwardButton;

    private LineControlPointView lineControlPointView;
    private InputTextView inputTextView;

    protected Boolean hasSelection;
    protected String filePath;
    protected boolean editable;//导图是否可以编辑

    protected int selectedIndex;

    public int currentTabIndex;




    protected String pendingText;

    BaseElementView focusedElementView;
    protected int cameraRequestCode;
    protected int albumRequestCode;
    protected int imageRequestCode;
    protected int backgroundRequestCode;
    protected int fileRequestCode;
    protected File captureFile;


    @Override
    public void setGlobalAudioIcon() {
        // The view is created only once. Later calls refresh it only while it is hidden, and that
        // path always uses the resolved URL, never the cached local file.
        if (audioPlayView == null) {
            audioPlayView = new AudioPlayView(this);
            // 设置音频信息


            File file = CacheFileManager.get().readLocalFile(viewModel.getGlobalAudioUrl());
            // Prefer the cached local copy of the global audio when it exists; otherwise play from
            // the resolved resource URL.
            if(file != null && file.exists()) {
                audioPlayView.setAudio(new AudioInfo(file.getAbsolutePath(), selectedIndex, viewModel.getTitle(), ""));
            }else{
                audioPlayView.setAudio(new AudioInfo(ResourceUrls.resolveResourceUrl(viewModel.getGlobalAudioUrl()), selectedIndex, viewModel.getTitle(), ""));
            }
            audioPlayView.setEditMindmapActivity(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    AppUiUtils.dpToPx(42f));
            params.topMargin = AppUiUtils.dpToPx(54f);
            params.gravity = Gravity.LEFT;

            audioPlayView.setDarkColor(darkColor);
            rootLayout.addView(audioPlayView, params);
            // selectedIndex is passed as the total duration, the same value that was given to
            // AudioInfo.
            audioPlayView.setTotalDuration(selectedIndex);

            // The listener is attached only if the map is editable at creation. editable is read
            // again on each press, and returning false leaves the long press unconsumed.
            if (editable) {
                // 长按事件
                audioPlayView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (editable) {

                            // Stop playback before handing the long press to the edit flow.
                            audioPlayView.pause();
                            onGlobalAudioLongClick();
                            return true;
                        }
                        return false;
                    }
                });
            }

        } else {
            // A visible player is left untouched, so a changed audio URL is applied only after the
            // view has been hidden.
            if (audioPlayView.getVisibility()!=View.VISIBLE) {


                audioPlayView.reset();
                audioPlayView.setTotalDuration(selectedIndex);
                audioPlayView.setAudio(new AudioInfo(ResourceUrls.resolveResourceUrl(viewModel.getGlobalAudioUrl()), selectedIndex, viewModel.getTitle(), ""));
                audioPlayView.setEditMindmapActivity(this);
                audioPlayView.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void setMindDisplayType(MindDisplayType mindDisplayType) {
        displayType = mindDisplayType;

    }



    @Override
    public void setMindMapScale(float b) {
        scrollView.zoomTo(b, true);
    }

    @Override
    public void setMindType(MindType mt) {
        mindType = mt;
        // graphicsHelper may not exist yet, so the type is also kept on the activity.
        if (graphicsHelper != null) {
            graphicsHelper.mindType = mindType;
        }

    }

    @Override
    public void setNodeToEdit(int nodeId) {
        // 只有自动显示时才需要打开输入框
        if(GuideManager.isAutoShow()){
            editElementText(nodeId, GlobalInputTextType.NodeInput);
        }

    }

    /**
     * 节点展开大小变更
     *
     * @param selectedNodeId
     * @param scale
     */
    @Override
    public void setNodeViewScale(final int selectedNodeId, final float scale) {

        final BaseElementView view = this.getElementView(selectedNodeId);
        // An exact float comparison: a request for the scale the view already has does nothing, so
        // the animation is not restarted.
        if (view == null || view.getScaleX() == scale) {
            return;
        }
        if (view.data == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        float pivotX = 0;
        float pivotY = 0;
        // The root node (no parent) always scales about its center. A child only gets an edge
        // pivot when scale is not 1.0 and its layout params have a positive width and height;
        // otherwise the pivot stays at 0,0.
        if (view.data.parentNodeId != IdGenerator.INVALID_ID) {
            if (scale != 1.0f && params.width > 0 && params.height > 0) {
                // Pivot fractions are relative to the view. For right-growing layouts the left
                // edge's middle stays fixed; for left-growing layouts the right edge does; for top
                // and bottom layouts the top edge's center does.
                switch (view.data.layout) {
                    case LAYOUT_LEFT_RIGHT:
                    case LAYOUT_RIGHT:
                    case LAYOUT_RIGHT_LEFT:
                    case LAYOUT_RIGHT_LEFT_CLOCKWISE:

                    case LAYOUT_BRACKETS_RIGHT:
                    case LAYOUT_CIRCLE: {
                        pivotX = 0;
                        pivotY = 0.5f;
                        break;
                    }
                    case LAYOUT_TOP:
                    case LAYOUT_BOTTOM: {
                        pivotX = 0.5f;
                        pivotY = 0;
                        break;
                    }
                    case LAYOUT_LEFT:
                    case LAYOUT_TREE_LEFT:

                    case LAYOUT_BRACKETS_LEFT: {
                        pivotX = 1f;
                        pivotY = 0.5f;
                        break;
                    }
                    default:
                    {
                        pivotX = 0.5f;
                        pivotY = 0.5f;

                    }
                }
            }

        } else {
            pivotX = 0.5f;
            pivotY = 0.5f;
        }
        // Cancel any running scale animation so only one drives the view at a time.
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
        // The animation starts from getScaleX(), which changes only when an animation ends, so a
        // cancelled run restarts from the last committed scale.
        ScaleAnimation animation = new ScaleAnimation(view.getScaleX(), scale, view.getScaleY(), scale, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

        animation.setDuration(200);
        animation.setRepeatCount(0);
        // Fill-after holds the end frame until the listener below writes the real scale onto the
        // view.
        animation.setFillAfter(true);

        view.setAnimation(animation);
        final float finalPivotX = pivotX;
        final float finalPivotY = pivotY;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation1) {

                // Clear the finished animation before committing the scale, so its fill-after
                // transform is not combined with the new scaleX and scaleY.
                view.setAnimation(null);

                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setPivotX(finalPivotX);
                view.setPivotY(finalPivotY);

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.startNow();


    }

    @Override
    public void showAddLinkPanel(LineMindTypeNode node) {
        boolean isLandscape = isLandscape();
        Size s = getPanelSize();
        FrameLayout.LayoutParams params;
        if (isLandscape) {
            params = new FrameLayout.LayoutParams(s.getWidth(), s.getHeight());
        } else {

            params = new FrameLayout.LayoutParams(s.getWidth(), s.getHeight());
            int statusH = AppUiUtils.getFullScreenHeight();
            int topMargin = (statusH - s.getHeight()) / 2;
            if (topMargin >= AppUiUtils.dpToPx(60)) {
                params.topMargin = -AppUiUtils.dpToPx(20);
            }
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // The top margin is recomputed here and replaces any value set above. With horizontal-only
        // gravity it centers the panel: a full height of 800 and a panel height of 500 give 150.
        int statusH = AppUiUtils.getFullScreenHeight();
        int topMargin = (statusH - s.getHeight()) / 2;

        params.topMargin = topMargin;


        LinkPanel panel = new LinkPanel(this, node, s);
        rootLayout.addView(panel, params);


        // The theme panel is hidden after the link panel is added.
        this.hideThemePanel();
    }

    @Override
    public void showFreeUserFloatingWindow() {
        // Panels are built on the UI thread. The floating window is inflated and added once; later
        // calls only show it again.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getFloatingWindow(EditMindmapActivity.this) == null) {
                    setFloatingWindow(EditMindmapActivity.this, inflater.inflate(R.layout.view_floating_window, null));
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(140), AppUiUtils.dpToPx(104));
                    params.gravity = Gravity.BOTTOM;
                    params.leftMargin = AppUiUtils.dpToPx(20);
                    params.bottomMargin = AppUiUtils.dpToPx(46);
                    getFloatingWindow(EditMindmapActivity.this).findViewById(R.id.guide_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing saves a time in TimerDb and hides the window without
                            // removing it.
                            TimerDb.save(TimerDb.floatingWindowtTime);
                            getFloatingWindow(EditMindmapActivity.this).setVisibility(View.GONE);
                        }
                    });
                    getFloatingWindow(EditMindmapActivity.this).findViewById(R.id.click_check).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoginNavigator.openPayment(view.getContext());
                        }
                    });
                    rootLayout.addView(getFloatingWindow(EditMindmapActivity.this), params);
                }else{
                    getFloatingWindow(EditMindmapActivity.this).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void showMindKeyInputView() {
        int dstWidth = 0;
        int dstHeight = 0;
        int statusH = AppUiUtils.getFullScreenHeight();
        int screenWidth = AppUiUtils.getScreenWidth();
        // A screen wider than the full height gets a fixed 240 by 145dp panel.
        if (screenWidth > statusH) {
            dstWidth = AppUiUtils.dpToPx(240);
            dstHeight = AppUiUtils.dpToPx(145);
        } else {
            // In portrait, width = screen - 100dp. Above 340dp it drops to 300dp: a 420dp screen
            // gives 320dp, and a 460dp screen gives 300dp.
            dstWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100);
            if (dstWidth > AppUiUtils.dpToPx(340)) {
                dstWidth = AppUiUtils.dpToPx(300);
            }
            dstHeight = AppUiUtils.dpToPx(145);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dstWidth, dstHeight);
        params.gravity = Gravity.CENTER;
        // With center gravity in a FrameLayout, the bottom margin moves the panel up by 100dp.
        params.bottomMargin = AppUiUtils.dpToPx(100);
        InputMindKeyPanel panel = new InputMindKeyPanel(MindMapApplication.getCurrentActivity(), new Size(dstWidth, dstHeight), false, "");
        panel.delegate = this;
        this.addViewInRoot(panel, params);
    }

    @Override
    public void showRemarksPanel(LineMindTypeNode node) {
        // Remarks panels keep a width-to-height ratio of 0.818.
        boolean isLandscape = isLandscape();// 横屏
        double scale = 0.818;
        int dstWidth = 0;
        int dstHeight = 0;
        // In landscape, height = short screen edge - 200dp and width = height * 0.818. A 400dp
        // short edge gives 200dp by about 163dp.
        if (isLandscape) {

            int shortEaage = Math.min(AppUiUtils.getScreenWidth(), AppUiUtils.getFullScreenHeight());
            dstHeight = shortEaage - AppUiUtils.dpToPx(200);
            dstWidth = (int) (dstHeight * scale);
        } else {
            // This branch is not marked landscape, but the screen is wider than tall. Height =
            // full height - 100dp, width = height / 0.818, and width is capped at screen width -
            // 120dp.
            if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {
                dstHeight = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(100);
                dstWidth = (int) (dstHeight / scale);

                // 宽需要限制
                int maxDstWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120);
                if (dstWidth > maxDstWidth) {
                    dstWidth = maxDstWidth;
                }
            } else {
                // In portrait, width = screen - 100dp and height = width / 0.818, capped at full
                // height - 120dp. A 360dp screen gives 260dp by about 317dp.
                dstWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100);
                dstHeight = (int) (dstWidth / 0.818);
                if (dstHeight > AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120)) {
                    dstHeight = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120);
                }
            }

        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dstWidth, dstHeight);
        // In portrait, when there is at least 60dp above the centered panel, a negative top margin
        // raises it by 20dp.
        if (!isLandscape) {
            int statusH = AppUiUtils.getFullScreenHeight();
            int topMargin = (statusH - dstHeight) / 2;
            if (topMargin >= AppUiUtils.dpToPx(60)) {
                params.topMargin = -AppUiUtils.dpToPx(20);
            }
        }
        params.gravity = Gravity.CENTER;
        RemarksPanel panel = new RemarksPanel(this, node, new Size(dstWidth, dstHeight));
        // Remarks are read-only in sheet page mode.
        panel.setEditTextEnable(viewModel.isSheetPageMode()?false:true);
        rootLayout.addView(panel, params);
        this.hideThemePanel();
    }

    /**
     * 节点创建后，样式弹窗提示
     */
    @Override
    public void showStyleTipsOnNodeCreate() {
        GuideManager.showStyleGuide(this);
    }


    @Override
    public void showTips(String message) {
        showTips(message, true);
    }

    public void saveImage() {
        CGRect nodeRect = viewModel.getNodeRectForSaveImage();

        // Export only regions larger than 10 pixels in both directions. Selection, node overlays,
        // control points and node lines are all cleared before exportRegion runs.
        if (nodeRect.width() > 10 && nodeRect.height() > 10) {
            PermissionManager.get().verifyStoragePermissions(this);
            this.showTips(AppUiUtils.getString2(R.string.Mind_Save_Picture_Tips), false);
            this.resetScrollView();
            this.hideNodeUpView();
            this.removeControlPointViews();
            viewModel.removeNodeLineWithOut();
            this.exportRegion(nodeRect);
        }
    }

    public void resetScrollView() {
        scrollView.clearSelectedRect();
        this.resetSelectedNode();
    }

    /**
     * The index is read from the shared BottomSheetPageView companion, not from this activity.
     */
    public int getSheetPageIndex() {
        return BottomSheetPageView.Companion.getCurrentIndex();
    }

    @Override
    public void uploadVideo(final int nodeId, final String filePath) {
        // Paths that are already server URLs are not uploaded again.
        if (CacheFileManager.get().isServerUrl(filePath)) {
            return;
        }

        File f = new File(filePath);
        UploadVideoOperationExt object = new UploadVideoOperationExt(viewModel.upLoadVideoType());
        object.setSelectedNodeId(nodeId);
        object.setFilePath(filePath);
        // File.length() returns 0 when the file does not exist.
        object.setFileLength(f.length());
        object.setX_id(viewModel.getMindServerId());
        object.setXName(f.getName());
        object.setSheetId(viewModel.getCurrentSheetId());
        object.setCallback(new UploadOperationCallback() {

            @Override
            public void onFinish(AbstractUpload operation, boolean success, String url, Exception e) {
                // The storage-full dialog is posted to the UI thread. Execution then falls through
                // to reset the node's status.
                if (SysTemErrorCode.isSpaceFul(operation.getResultcode()) ||
                        SysTemErrorCode.isGroupSpaceFul(operation.getResultcode())) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUiUtils.createStorageFullDialog();
                        }
                    });
                }

                // The URL stays empty on failure or when the server returns no URL. The node
                // status is still reset to NORMAL in every case, so a failed upload clears the
                // progress display.
                String resource_url = "";
                if (success && !StringUtils.isEmpty(url)) {

                    resource_url = ResourceUrls.resolveResourceUrl(url);
                }

                if (success && !StringUtils.isEmpty(url)) {
                    viewModel.addVideoByServerUrl(((UploadVideoOperationExt) operation).getSelectedNodeId(), resource_url);
                }

                final int nodeId = ((UploadVideoOperationExt) operation).getSelectedNodeId();
                final BaseElementView view = getElementView(nodeId);
                if (view != null && view instanceof BaseInputView) {
                    VideoStatusData vsd = new VideoStatusData();
                    vsd.status = VideoStatus.NORMAL;
                    vsd.nodeId = nodeId;
                    vsd.url = resource_url;
                    ((BaseInputView) view).setVideoStatus(vsd);
                }
            }

            @Override
            public void onUploadProgress(AbstractUpload operation, int value, int all) {

                UploadVideoOperationExt updaOpt = (UploadVideoOperationExt) operation;
                final int nodeId = updaOpt.getSelectedNodeId();
                final BaseElementView view = getElementView(nodeId);
                if (view != null && view instanceof BaseInputView) {
                    VideoStatusData vsd = new VideoStatusData();
                    vsd.status = VideoStatus.UPLOAD;
                    vsd.nodeId = nodeId;
                    // totalSize comes from the file length recorded when the upload was created.
                    vsd.totalSize = updaOpt.getFileLength();
                    vsd.uploadSize = Long.valueOf(all);
                    ((BaseInputView) view).setVideoStatus(vsd);
                }
            }

        });
        // Each upload gets its own queue.
        OperationQueue queue = new OperationQueue();
        queue.addOperation(object);
    }

    public DrawingBoardMap getDrawingBoardMap() {
        return drawingBoard;
    }

    @Override
    public String verifyKey(String key) {
        return viewModel.verifyKey(key);
    }

    @Override
    protected void loadData() {

        // Build the view model only once; later calls do nothing. The delegate and menu handler
        // are set before viewDidLoad, so callbacks raised during loading reach this activity.
        if (viewModel == null) {
            viewModel = createViewModel();
            viewModel.setContext(this);
            viewModel.setWidgetIdToSet(this.currentTabIndex);

            viewModel.delegate = this;
            bottomInsetHelper = new EditMindmapMenuHandler(viewModel, this);

            viewModel.viewDidLoad();


            drawingBoardTouchHandler = new NodeDragHelper(this, viewModel);

            // A pending text takes precedence over a selection. When pendingText is empty,
            // hasSelection must be non-null, because unboxing a null Boolean throws.
            if (!StringUtils.isEmpty(pendingText)) {
                openSelectConnectMapPanelInSheet(getMindServerId(), pendingText);
            } else if (hasSelection) {
                viewModel.setContentValue(contentValue);
                viewModel.setSheetId(filePath);
                viewModel.setSheetPageMode(true);
                this.openSheetPage(filePath, "", BottomSheetPageView.Companion.getCurrentIndex(), viewModel);
            }
        }
    }

    public EditMindmapVM getViewModel() {
        return viewModel;
    }

    public void selectImageFromAlbum(final int type) {
        new FileSelectHelper.FileSelectBuilder(this).setSourceType(FileSelectHelper.FileSourceType.ALBUM).setMimeType("image/*")
                .setCropEnabled(true).setCallBack(new FileSelectCallBack() {
            @Override
            public void getFile(File file, int requestCode, int whichTabFlag, Intent extra) {

                // Null or missing files are ignored. The theme panel is hidden before the image is
                // used.
                if (file != null && file.exists()) {

                    hideThemePanel();
                    // For the image request code, the picture becomes the export logo, scaled to
                    // 100dp square. Any other type inserts the image into the map.
                    if (type == imageRequestCode) {

                        Bitmap bt = CacheFileManager.getBitmapFromUri(getBaseContext(), Uri.fromFile(file));
                        if (bt != null) {
                            bt = TimeUtils.scaleBitmap(bt, AppUiUtils.dpToPx(100), AppUiUtils.dpToPx(100));
                        }
                        if (exportPictureView != null) {
                            exportPictureView.setLogoImage(bt);
                        }
                    } else {
                        // Decoding is sampled toward 1520 by 1520 to limit memory.
                        final Bitmap bt = CacheFileManager.decodeSampledBitmapFromFile(file, 1520, 1520);
                        if (bt != null) {
                            viewModel.addImage(bt.getWidth(), bt.getHeight(), viewModel.selectedNodeId, bt, bt,
                                    getImageInsertPoint(EditMindmapActivity.this));
                            // Reset the insert point after use, so the next image does not reuse
                            // this position.
                            setImageInsertPoint(EditMindmapActivity.this, CGPoint.init());
                        }
                    }

                }
            }
        }).start();
    }



}
