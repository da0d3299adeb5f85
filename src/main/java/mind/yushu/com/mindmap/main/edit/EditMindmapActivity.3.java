package mind.yushu.com.mindmap.main.edit;
import android.Manifest;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Size;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mindstyle.MindElementData2;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanel;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.WindowThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.TopMenuLayoutView;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.DeleteAudioRequest;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;
import mind.yushu.com.mindmap.utils.StringUtils;

import app.audiorecord.AudioRecordView;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate,
        BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback,
        OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate,
        ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage,
        ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate,
        MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {


    public static int darkColor = ThemeColors.darkColor;
    private int defaultWidth = 320;

    protected int buttonSize = AppUiUtils.dpToPx(32.0F);

    protected MindType mindType;
    //panel
    protected ThemePanel themePanel;
    protected SegmentTabLayout tabLayout;
    protected MindElementData2 graphicsHelper;
    public int currentTabIndex;
    protected ExportPictureView exportPictureView;
    protected OutlineDisplayView outlineView;
    private MindPlaySettingPanel mindPlaySettingPanel;
    private LineControlPointView lineControlPointView;

    public AudioRecordView activityResumeHandler;


    protected int connectRequestCode;
    protected int audioSecond;
    protected File audioFile;
    private Map<Integer, BaseElementView> elementViewMap;

    private void layoutThemePanel() {

        // An existing panel is reused. It is only raised, with the tab layout above it, and given
        // this delegate again. The settings below are copied into graphicsHelper only when the
        // panel is first built.
        if (themePanel != null) {
            rootLayout.bringChildToFront(themePanel);
            rootLayout.bringChildToFront(tabLayout);
            themePanel.delegate = this;
            return;

        }



        FrameLayout.LayoutParams tablayout_lp = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
        FrameLayout.LayoutParams lp;
        boolean isWinwodPanel = isWindowMode();
        Rect damp = getPanelRect();
        // graphicsHelper must be filled before a panel is constructed, because both panel types
        // receive it in their constructor.
        graphicsHelper.mindType = viewModel.getMindType();

        graphicsHelper.mindBGColor = viewModel.mindBGColor;

        graphicsHelper.freeNodeMoveAdsorbent = viewModel.isFreeNodeMoveAdsorbent();
        graphicsHelper.branchNodeFreelayout = viewModel.isBranchNodeFreelayout();
        graphicsHelper.branchNodeFreelayoutMode = viewModel.isBranchNodeFreelayoutMode();
        graphicsHelper.lineThicken = viewModel.isLineThicken();
        graphicsHelper.tightMode = viewModel.isTightMode();
        graphicsHelper.sameLevelAlignment = viewModel.isSameLevelAlignment();
        graphicsHelper.lineEndThicken = viewModel.isLineEndThicken();

        graphicsHelper.globalLineColor = viewModel.getGolbalLineColor();
        graphicsHelper.useTimeLineColor = viewModel.getUseTimeLineColor();
        graphicsHelper.globalLineWidth = viewModel.getGolbalLineWidth();

        graphicsHelper.timeNodeLayoutType = viewModel.getTimeNodeLayoutType();

        graphicsHelper.subjectSpaceHorizontal = viewModel.getSubjectSpcaeHorizontal();
        graphicsHelper.subjectSpaceVertical = viewModel.getSubjectSpcaeVertical();
        graphicsHelper.sonSubjectSpaceHorizontal = viewModel.getSonSubjectSpcaeHorizontal();
        graphicsHelper.sonSubjectSpaceVertical = viewModel.getSonSubjectSpcaeVertical();


        graphicsHelper.lineDotted = viewModel.isLineDotted();


        Rect panel_top_damp = new Rect();
        int dt[] = new int[2];
        this.tabLayout.getLocationInWindow(dt);
        this.tabLayout.getLocalVisibleRect(panel_top_damp);

        // Only the docked ThemePanel gets this offset below the tab layout. The window panel is
        // given 0.
        int marginTop = tablayout_lp.height + tablayout_lp.topMargin;

        if (isWinwodPanel) {
            FrameLayout.LayoutParams tablayout_lp_loc = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
            this.themePanel = new WindowThemePanel(this,
                    graphicsHelper,
                    damp, 0,
                    isWinwodPanel, this, this.tabLayout);
            lp = new FrameLayout.LayoutParams(damp.width(), damp.height());
            lp.gravity = (Gravity.END | Gravity.BOTTOM);
            // The bottom margin keeps the window panel above a button row of buttonSize, with a
            // 20dp gap.
            lp.bottomMargin = this.buttonSize + AppUiUtils.dpToPx(20.0F);

            // Both views are anchored at END, so this puts the panel's centre on the tab layout's
            // centre. Example: tab right margin 40, tab width 300 and panel width 400 give 40 - 50
            // = -10.
            lp.rightMargin = tablayout_lp_loc.rightMargin - (lp.width - tablayout_lp_loc.width) / 2;
            this.rootLayout.addView(this.themePanel, lp);

        } else {
            this.themePanel = new ThemePanel(this, graphicsHelper, damp, marginTop, isWinwodPanel, this, this.tabLayout);
            lp = new FrameLayout.LayoutParams(damp.width(), damp.height());
            lp.gravity = Gravity.CENTER_HORIZONTAL;//居中
            lp.topMargin = damp.top;

            this.rootLayout.addView(this.themePanel, lp);

        }

        themePanel.delegate = this;

        // Removing and re-adding the tab layout makes it the last child, so it draws above the
        // panel that was just added.
        rootLayout.removeView(tabLayout);
        rootLayout.addView(tabLayout);
    }


    private InputTextView inputTextView;

    private void showInputText(MindElementData mindElementData, GlobalInputTextType editType) {

        this.initInputTextView();

        if (this.inputTextView != null) {

            // A view that still has a parent cannot be added again, so the overlay is detached
            // from topLayer before each addView below.
            ViewParent par = this.inputTextView.getParent();
            if (par == this.topLayer) {
                this.topLayer.removeView(this.inputTextView);
            }
        }

        if (editType == GlobalInputTextType.NodeConnectLine || editType==GlobalInputTextType.EncircleLine) {
            LineElementContent lineContent = mindElementData.lineContent;
            if (lineContent == null) {
                // A line without line content returns early. The overlay stays detached and the
                // edit state below is not set.
                return;
            }
            if (!lineContent.isContainText()) {


                // Lines without text get an empty box at the element origin: at most 200dp wide
                // and 40dp high.
                int w = Math.min(mindElementData.width, AppUiUtils.dpToPx(200.0F));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, AppUiUtils.dpToPx(40.0F));
                lp.leftMargin = mindElementData.x + AppUiUtils.dpToPx(0.0F);
                lp.topMargin = mindElementData.y + AppUiUtils.dpToPx(0.0F);

                this.inputTextView.setText("");
                this.topLayer.addView(this.inputTextView, lp);

                AppUiUtils.showView(this.inputTextView);
                this.inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4.0F), AppUiUtils.dpToPx(1.0F), ThemeColors.lightColor, ThemeColors.darkColor));
                this.inputTextView.updateContent(18, "", ThemeColors.lightColor, -10000, -10000, false, false, false, true, new ArrayList<>(), MindElementAlignmentType.MIDDLE);

            } else {
                TextContent textContent = lineContent.textContent;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(textContent.width, textContent.height);
                lp.leftMargin = mindElementData.x + textContent.x;
                lp.topMargin = mindElementData.y + textContent.y;


                this.inputTextView.setText(textContent.text);
                this.topLayer.addView(this.inputTextView, lp);
                // The cursor is set after setText, because a selection index must lie within the
                // current text. This puts the caret at the end.
                this.inputTextView.setSelection(textContent.text.length());
                AppUiUtils.showView(this.inputTextView);
                this.inputTextView.updateContent(
                        textContent.textFontSize,
                        textContent.fontFamily,
                        textContent.textColor,
                        textContent.textShadow,
                        textContent.bgColor,
                        textContent.textBold,
                        textContent.textItalics,
                        textContent.textStrikethrough,
                        true,
                        new ArrayList<>(), MindElementAlignmentType.MIDDLE);
                if (mindElementData.type == MindElementType.NODE_CONNECT_LINE) {
                    // When the text still equals the default tag string, all of it is selected, so
                    // typing replaces it.
                    if (StringUtils.equalsNullSafe(AppUiUtils.getString2(R.string.mind_edit_tag), textContent.text)) {
                        this.inputTextView.selectAll();
                    }
                    this.inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4.0F), 0, ThemeColors.accentColor, darkColor));
                }else{
                    // For encircle lines the last colour follows the text colour's darkness while
                    // the stroke colour is the default. Otherwise it uses the resolved stroke
                    // colour.
                    if(ThemeColors.isDefaultColor(lineContent.strokeColor)){
                        if(ThemeColors.isDarkColor(textContent.textColor)) {
                            this.inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4.0F), 0, ThemeColors.accentColor,ThemeColors.darkColor));
                        }else{
                                this.inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4.0F), 0, ThemeColors.accentColor,ThemeColors.lightColor));
                        }

                    }else {
                        this.inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4.0F), 0, ThemeColors.accentColor,
                                ThemeColors.resolveColor(lineContent.strokeColor)));
                    }
                }
            }

        } else if (editType == GlobalInputTextType.NodeExplain) {
            if (mindElementData.isContainExplainContent()) {
                // Explain text is shown with its line breaks removed, in a 26dp-high box.
                String et = StringUtils.removeLineBreaks(mindElementData.explain);

                int w = Math.min(mindElementData.width, AppUiUtils.dpToPx(200.0F));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, AppUiUtils.dpToPx(26.0F));
                lp.leftMargin = mindElementData.x + AppUiUtils.dpToPx(0.0F);
                // The explain box sits under the node, at y + height + NodeExplainTop. Both
                // branches use the same position.
                lp.topMargin = mindElementData.y + mindElementData.height + Config.NodeExplainTop;


                this.inputTextView.setText(et);
                this.inputTextView.setSelection(et.length());
                this.topLayer.addView(this.inputTextView, lp);
                AppUiUtils.showView(this.inputTextView);
                this.inputTextView.updateContent(Config.NodeExplainFontSize, "", ThemeColors.lightColor, -10000, -10000, false, false, false, true, new ArrayList<>(), MindElementAlignmentType.MIDDLE);
                this.inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4.0F), 1, ThemeColors.lightColor, ThemeColors.darkColor));

            } else {

                int w = Math.min(mindElementData.width, AppUiUtils.dpToPx(200.0F));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, AppUiUtils.dpToPx(26.0F));
                lp.leftMargin = mindElementData.x + AppUiUtils.dpToPx(0.0F);
                lp.topMargin = mindElementData.y + mindElementData.height + Config.NodeExplainTop;

                this.inputTextView.setText("");
                this.topLayer.addView(this.inputTextView, lp);
                AppUiUtils.showView(this.inputTextView);

                this.inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4.0F), AppUiUtils.dpToPx(1.0F), ThemeColors.lightColor, ThemeColors.darkColor));
                this.inputTextView.updateContent(Config.NodeExplainFontSize, "", ThemeColors.lightColor, -10000, -10000, false, false, false, true, new ArrayList<>(), MindElementAlignmentType.MIDDLE);

            }
        }

        // This runs for every edit type that did not return early, including types handled by no
        // branch above. In that case the overlay is flagged but not added to topLayer.
        this.inputTextView.setEdit(true);
        this.inputTextView.setEditData(mindElementData.id, editType);
    }


    BaseElementView dragTargetView;

    private void attachDragListener(MindElementData data) {

        // The previous listener is removed first, so only one node's input view reacts to drops at
        // a time.
        detachDragListener();
        this.dragTargetView = this.getElementView(data.id);
        if (this.dragTargetView != null && this.dragTargetView instanceof BaseInputView) {
            ((BaseInputView) dragTargetView).getInputTextView().setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent event) {
                    if (event.getAction() == DragEvent.ACTION_DROP) {
                        ClipData b = event.getClipData();
                        int count = b.getItemCount();
                        String text = "";
                        Bitmap bitmap = null;
                        // bitmap keeps the dropped original, scaledBitmap is the one shown in the node
                        Bitmap scaledBitmap = null;
                        // Only the first clip item is used, and text takes precedence over a URI.
                        if (count > 0) {
                            if (b.getItemAt(0).getText() != null) {
                                text = b.getItemAt(0).getText().toString();
                            } else if (b.getItemAt(0).getUri() != null) {
                                b.getItemAt(0).getUri().getPath();
                                bitmap = CacheFileManager.getBitmapFromUri(EditMindmapActivity.this, b.getItemAt(0).getUri());
                                // Images over 800 x 800 = 640,000 pixels are scaled with a 500 x
                                // 500 target for display. Example: 1000 x 700 = 700,000 is scaled,
                                // while 800 x 800 exactly is not. The unscaled bitmap is kept as
                                // well.
                                if (bitmap.getWidth() * bitmap.getHeight() > 800 * 800) {
                                    scaledBitmap = TimeUtils.scaleBitmap(bitmap, 500, 500);
                                } else {
                                    scaledBitmap = bitmap;
                                }
                            }
                        }
                        // The field is read at drop time, so a target cleared by
                        // detachDragListener ends handling here.
                        if (dragTargetView == null) {
                            return true;
                        }
                        // Non-empty dropped text replaces the node's string. An image is added
                        // only when both bitmaps exist.
                        if (!StringUtils.isEmpty(text)) {
                            viewModel.replaceNodeString(dragTargetView.data.id, text);
                        } else {
                            if (scaledBitmap != null && bitmap != null) {
                                viewModel.addImage(scaledBitmap.getWidth(), scaledBitmap.getHeight(), dragTargetView.data.id, scaledBitmap, bitmap, CGPoint.init());
                            }
                        }


                    } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                        onDragExited(EditMindmapActivity.this);
                    }

                    // Returning true for every event, including ACTION_DRAG_STARTED, keeps this
                    // view receiving the rest of the drag events.
                    return true
                            ;
                }


            });

        }
    }

    private void detachDragListener() {
        if (this.dragTargetView != null && this.dragTargetView instanceof BaseInputView)
        {
            ((BaseInputView) this.dragTargetView).getInputTextView().setOnDragListener(null);
            this.dragTargetView = null;
        }
    }

    private void requestAudioPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED){
            // Permission is asked only while RECORD_AUDIO is not granted, with WAKE_LOCK requested
            // alongside. The result arrives with request code 100.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WAKE_LOCK}, 100);
        }
    }

    private CGPoint viewToMindPoint(float x, float y) {

        // Content is scaled about its centre, so angle2 is the extra width scaling adds and half
        // of it is the shift of the left edge. Example: width 1000, scale 2, contentX -700 gives
        // angle2 1000, sw |-700 - 500| / 2 = 600, and view x 100 maps to 50 + 600 = 650.
        float angle2 = this.scrollView.getContentWidth() * (this.scrollView.getScale() - 1);
        float angle3 =  this.scrollView.getContentHeight() * (this.scrollView.getScale() - 1);
        float sw = Math.abs(this.scrollView.getContentX() - angle2 / 2) / this.scrollView.getScale();
        float sh = Math.abs(this.scrollView.getContentY() - angle3 / 2) / this.scrollView.getScale();
        float x2= x/this.scrollView.getScale();
        float y2= y/this.scrollView.getScale();
        CGPoint lLocation = new CGPoint(x2 + sw, y2 + sh);
        return lLocation;
    }

    private void deleteAudio(){
        // The delete request is queued on the IO controller. The callback clears the stored length
        // and URL only on success.
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendDeleteAudioRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            setAudioSecond(0);
                            setAudioUrl("");
                            // The server's tip message takes priority. The local string is used
                            // only when the tip is empty.
                            AppUiUtils.showToast(TextUtils.isEmpty(data.getTipMsg()) ? AppUiUtils.getString2(R.string.delete_audio_success) : data.getTipMsg() );
                        } else {
                            AppUiUtils.showToast(TextUtils.isEmpty(data.getTipMsg()) ?  AppUiUtils.getString2(R.string.http_deleted_mindmap_failed):  data.getTipMsg());
                        }
                    }
                }, new DeleteAudioRequest(viewModel.getGlobalAudioUrl()));
            }
        });
    }

    protected FrameLayout topLayer;
    protected MindScrollView scrollView;
    protected TopMenuLayoutView topMenuView;
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected EditMindmapMenuController actionHelper;
    protected EditMindmapVM viewModel;


    public BaseElementView getElementView(int id) {
        // Unknown ids return null, so callers must check before using the view.
        if (this.elementViewMap.keySet().contains(id)) {
            return this.elementViewMap.get(id);
        } else {
            return null;
        }

    }

    public String getMindServerId(){
        String m = StorageManager.get().getMindDetailsServerId(viewModel.getMindDetailsID());
        return m;
    }


    public void setAudioUrl(String url) {
       this.viewModel.setGlobalAudioUrl(url);
    }

    public  CGPoint toContentPoint(CGPoint point){
        // Same mapping as viewToMindPoint: view coordinates are divided by the scale, then the
        // unscaled scroll offset is added. At scale 1 the offset is just |contentX| and
        // |contentY|.
        float angle2 = this.scrollView.getContentWidth() * (this.scrollView.getScale() - 1);
        float angle3 =  this.scrollView.getContentHeight() * (this.scrollView.getScale() - 1);
        float sw = Math.abs(this.scrollView.getContentX() - angle2 / 2) / this.scrollView.getScale();
        float sh = Math.abs(this.scrollView.getContentY() - angle3 / 2) / this.scrollView.getScale();
        float x2= point.x/this.scrollView.getScale();
        float y2= point.y/this.scrollView.getScale();
        CGPoint lLocation = new CGPoint(x2+ sw, y2 + sh);
        return lLocation;
    }


    protected void updateMindContentView(MindElementData mindElementData, Point point) {
        // Sheet page mode follows the same rule as below: empty elements are ignored, new ids get
        // a view, and known ids open the node menu.
        if (this.viewModel.isSheetPageMode()) {
           if(mindElementData.isEmpty())
           {
                return;
            }

            if(!this.elementViewMap.containsKey(mindElementData.id)) {

                this.addMindContentView(mindElementData);

            }else{
                // initHelper is called before each use of actionHelper here.
                this.initHelper();
                this.actionHelper.showNodeMenu(mindElementData);
            }


            return;

        }

        if (mindElementData.isEmpty()) {
            return;
        }

        if(!this.elementViewMap.containsKey(mindElementData.id)) {

            this.addMindContentView(mindElementData);
        }else{
            this.initHelper();
            this.actionHelper.showNodeMenu(mindElementData);
        }

    }

    protected Size calculateEditSize() {
        int w;
        int h;
        if (isWindowMode()) {
            h = Math.min(AppUiUtils.getScreenWidth(), AppUiUtils.getFullScreenHeight()) - AppUiUtils.dpToPx(200.0F);
            // Window mode keeps width at 0.818 of height. Example: a smaller screen side of 1080
            // px and 200dp = 600 px give h 480 and w 392.
            w = (int) (h * 0.818);

        } else {
            // Landscape fits the height first and derives the width, capped at the screen width
            // minus 120dp. Portrait fits the width first and derives the height, capped at the
            // full height minus 120dp.
            if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {
                h = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(20.0F);
                w = (int) (h / 0.818);
                if (w > AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120.0F)) {
                    w = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120.0F);

                }

            } else {
                w = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(20.0F);
                // Example: screen width 1080 px, 20dp = 60 px, gives w 1020 and h 1246 before the
                // cap.
                h = (int) (w / 0.818);
                if (h > AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120.0F)) {
                    h = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120.0F);

                }

            }

        }
        return new Size(w, h);
    }


    protected MindSelectedImageType selectedImageType;

    public void setSelectedImageType(MindSelectedImageType selectedImageType) {
        this.selectedImageType = selectedImageType;
    }

    List<Integer> selectedIds;

    public void editElementText(int elemid, GlobalInputTextType editType) {

        BaseElementView bv = this.getElementView(elemid);
        // In sheet page mode every edit goes to the sheet editor, before the element view is even
        // checked.
        if (this.viewModel.isSheetPageMode()) {
            showSheetEditor();
            return;

        }
        if (bv == null) {
            return;
        }
        // Edit types other than NodeInput use the floating overlay. NodeInput edits inside the
        // node's own input view.
        if (editType != GlobalInputTextType.NodeInput) {

            this.showInputText(bv.data, editType);
            return;
        } else {

            if (!(bv instanceof BaseInputView)) {
                return;
            }
            BaseInputView nodeView = (BaseInputView) bv;


            // The up view and theme panel are hidden before inline editing starts.
            this.hideNodeUpView();
            nodeView.setSelected(true);
            this.hideThemePanel();
            // Raising the view and enabling editing happen 100 ms later. isEdit and the refresh
            // below run first, immediately.
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nodeView.getParent() != null) {
                        if (nodeView.getParent() instanceof FrameLayout) {

                            nodeView.bringToFront();
                        }


                    }
                    if (displayType == MindDisplayType.Outline) {
                        // Outline display passes a scale of 0 rather than the scroll view's zoom.
                        nodeView.setEditable(true, 0.0F);
                    } else {
                        nodeView.setEditable(true, scrollView.getScale());
                    }

                }
            }, 100L);
            nodeView.data.isEdit = true;
            this.viewModel.refresh(true);

        }


    }


    /**
     * Returns a representative frame from the video at the given path. Any failure, including from
     * setDataSource, is rethrown unchanged without being declared.
     */
    public Bitmap getVideoFrameBitmap(String videoPath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath); //依据源数据获取帧

            Bitmap frame = retriever.getFrameAtTime();
            retriever.release();
            return frame;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }


    protected void setOutlineEditMode(boolean editMode) {

        // Does nothing until the outline view exists.
        if (this.outlineView == null) {
            return;
        }
        this.outlineView.setOutlineDisplayViewToEdit(editMode);

    }



}
