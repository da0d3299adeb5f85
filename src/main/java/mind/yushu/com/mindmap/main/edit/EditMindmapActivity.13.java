package mind.yushu.com.mindmap.main.edit;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Size;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Map;

import minddata.MindElementData2;

import membership.MembershipGate;

import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.audio.AudioPlayView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.EncircleLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.mindwidget.StatisticsElementView;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.tools.AddNodeView;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;
import mind.yushu.com.mindmap.main.edit.tools.ElementViewFactory;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.TipsView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.CellLabelData;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.helper.FileSelectCallBack;
import mind.yushu.com.mindmap.main.helper.FileSelectHelper;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ImageBase64Element;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

/**
 * Editing screen for a mind map. It receives view model callbacks and places one view per element
 * on the drawing layers.
 */
public class EditMindmapActivity extends BaseActivity 
          implements
        UiButtonDeleatge,
        EditMindmapViewVMDelegate, BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate,
        StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate,
        MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {

    private TipsView tipsView;
    public AudioPlayView audioPlayView;

    private TextView hintTextView;
    private InputTextView inputTextView;

    protected EditMindmapVM viewModel;

    private View contentView;
    protected FrameLayout contentLayer;
    protected FrameLayout overlayLayer;
    protected FrameLayout topLayer;
    protected DrawingBoardMap drawingBoard;
    protected MindScrollView scrollView;

    protected EditMindmapMenuController actionHelper;
    protected AddNodeView addNodeView;


    protected MindButton backButton;
    protected MindButton leftButton;
    protected MindButton backwardButton;
    protected MindButton forwardButton;
    protected MindButton addNoteButton;
    protected OutlineAndMoreButton outlineAndMoreButton;
    protected MindPlayCompleteView playCompleteView;
    private String shareOrgKey = "shareTemplateOrgKey";
    private String shareTemplateShowImageKeyName = "shareTemplateShowImageKey";

    protected int buttonSize = AppUiUtils.dpToPx(32.0F);


    protected MindElementData2 graphicsHelper;
    /**
     * Element views keyed by element id. addMindContentView fills it and uses it to skip
     * duplicates.
     */
    private Map<Integer, BaseElementView> elementViewMap;
    protected long lastSelectedId2;
    protected long mapId;
    
    protected boolean editable;
    protected MindType mindType;
    protected NodeLayoutType nodeLayoutType;
    protected LineLayout lineLayout;
    protected int cellIndex;
    protected String contentValue;
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected OutlineDisplayView outlineView;
    protected MindSelectedImageType selectedImageType;
    private Rect panelRect;


    public int currentTabIndex;
    protected int typeCodeOne;
    protected int connectRequestCode;
    protected int materialType;
    protected int playTabIndex;
    protected int lastSelectedId;
    /**
     * Insert point for the next picked image or video.
     */
    private CGPoint lastPoint;

    public static interface OnGetMindMapBitmapImageUri {
        public void postMindMapBitmapImageUri(Uri bitmapImageUri);
    }

    public static int darkColor = ThemeColors.darkColor;


    public void prepareEdit() {

    }

    protected CellLabelData createCellLabelData() {
        CellLabelData cellLabelData = new CellLabelData();
        // The label's primary value is the map's server id.
        cellLabelData.setPrimary(viewModel.getMindServerId());

        return cellLabelData;
    }

    @Override
    protected void applySoftInputMode() {

    }

    @Override
    protected void onKeyboardShown() {
        int keyboardHeight = KeyboardUtils.getKeyboardHeight(EditMindmapActivity.this);
        // Only a positive measured height adjusts the layout. The theme panel below is hidden
        // either way.
        if (keyboardHeight > 0) {
            applyBottomMargin(keyboardHeight);

            if (displayType == MindDisplayType.Outline && outlineView != null) {
                outlineView.showToolbar(keyboardHeight);
            }

            // Scrolling runs 200 ms later, not straight after applyBottomMargin. The input's
            // layout params and focus rect are read at that later time, not when the keyboard
            // event arrives.
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isInputVisible()) {
                        // keep the text being edited visible above the keyboard
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputTextView.getLayoutParams();
                        Rect rect = inputTextView.getFocusRect();

                        // The focus rect is relative to the input view, so its left and top
                        // margins are added to move it into scroll content coordinates. An extra
                        // 10dp on the right keeps the caret edge clear.
                        scrollView.scrollToVisible(new Rect(layoutParams.leftMargin + rect.left,
                                        layoutParams.topMargin + rect.top,
                                        layoutParams.leftMargin + rect.right + AppUiUtils.dpToPx(10.0F),
                                        layoutParams.topMargin + rect.bottom),
                                false, true);
                    } else {

                        // With no text input showing, the band handed over starts 70dp above the
                        // keyboard and is the keyboard height plus 60dp tall, across the full
                        // width. For example, on a 2000 px screen with an 800 px keyboard at 3 px
                        // per dp, top = 2000 - 800 - 210 = 990 and height = 800 + 180 = 980.
                        scrollSelectedNodeIntoView(new CGRect(0,
                                AppUiUtils.getFullScreenHeight() - keyboardHeight - AppUiUtils.dpToPx(70.0F),
                                AppUiUtils.getScreenWidth(), keyboardHeight + AppUiUtils.dpToPx(60.0F)));
                    }
                }
            }, 200L);
        }
        hideThemePanel();
    }

    @Override
    protected void onKeyboardHidden() {
        // Clears the margin that was added for the keyboard.
        applyBottomMargin(0);
        if (displayType == MindDisplayType.Outline && outlineView != null) {
            outlineView.hideToolbar();
        }
    }

    /**
     * Each case keeps a fixed aspect ratio. On a pad the short screen edge minus 200dp sets the
     * height, and the width is 0.818 of it. In landscape the height is the full height minus 100dp
     * and the width is height / 0.618, capped at screen width minus 120dp. In portrait the width
     * is screen width minus 100dp and the height is width / 0.618, capped at full height minus
     * 120dp. For example, at 1080 px wide and 3 px per dp, width = 780 and height = 1262.
     */
    protected Size computeDialogSize() {
        int width;
        int height;

        if (isPad()) {
            int shortEdge = Math.min(AppUiUtils.getScreenWidth(), AppUiUtils.getFullScreenHeight());
            height = shortEdge - AppUiUtils.dpToPx(200.0F);
            width = (int) (height * 0.818);
        } else if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {
            height = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(100.0F);
            width = (int) (height / 0.618);
            if (width > AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120.0F)) {
                width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120.0F);
            }
        } else {
            width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100.0F);
            height = (int) (width / 0.618);
            if (height > AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120.0F)) {
                height = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120.0F);
            }
        }
        return new Size(width, height);
    }

    public void selectVideoFromAlbum(final int typeCodeOne) {
        new FileSelectHelper.FileSelectBuilder(this)
                .setMimeType("video/*")
                .setCallBack(new FileSelectCallBack() {
                    @Override
                    public void getFile(File file, int requestCode, int resultCode, Intent data) {

                        // A missing file is dropped silently. Empty or oversized files get a toast
                        // instead.
                        if (file == null || !file.exists()) return;
                        if (file.length() == 0L) {
                            ToastUtils.showToast(R.string.empty_file);
                            return;
                        }
                        // Files over the 20.0F limit, as measured by isLargerThan, are rejected.
                        if (FileSelectHelper.isLargerThan(file, 20.0F)) {
                            ToastUtils.showToast(R.string.file_size_over_limit);
                            return;
                        }

                        EditMindmapActivity.this.hideThemePanel();


                        if (file.exists()) {
                            try {
                                // the first frame of the video serves as its preview image
                                Bitmap bitmap = EditMindmapActivity.this.getVideoFrameBitmap(file.getAbsolutePath());
                                // Any exception lands in the catch and shows the preview error
                                // toast. That includes a null bitmap from getVideoFrameBitmap,
                                // which fails on getWidth. The video's size is taken from its
                                // first frame.
                                viewModel.addVideo(bitmap.getWidth(), bitmap.getHeight(), viewModel.selectedNodeId, bitmap, bitmap, lastPoint, file.getAbsolutePath());
                                // lastPoint is used for one insert only. Resetting it keeps the
                                // next media from landing at the same spot.
                                lastPoint = CGPoint.init();

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(R.string.video_create_pic_error);
                            }

                        }

                    }
                }).start();


    }



    public void pickImageAtPoint(CGPoint point) {
        // Nothing is recorded when the membership gate refuses.
        if (!MembershipGate.checkImageUpload()) return;
        // The point is stored before the target check, so it survives the early return that only
        // shows tips.
        lastPoint = point;

        // Node and line backgrounds need a selected target. Without one the user gets tips and the
        // album is not opened.
        if ((selectedImageType == MindSelectedImageType.NODE_BACKGROUND || selectedImageType == MindSelectedImageType.LINE_BACKGROUND)
                && !viewModel.isAddPictureForSelectedNode()) {
            viewModel.selectAddTargetTips();
            return;
        }
        selectImageFromAlbum( typeCodeOne);
    }

    @Override
    public void onTextSizeChanged(String text, int width, int height, TextChangeInfo textChangeInfo) {
        // Sizes the visible input box while the text is edited. The width is at least the text
        // width plus textSpace on each side. For text 120 wide with textSpace t, it grows to 120 +
        // 2t unless the content is already wider. The height follows the content, or is a fixed
        // 40dp when there is no text content. Nothing changes when the node has no lineContent.
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (null != inputTextView && inputTextView.getVisibility() == View.VISIBLE && !selectedNode.isEmpty()) {
            if (null != selectedNode.value.lineContent) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputTextView.getLayoutParams();

                if (null != selectedNode.value.lineContent.textContent) {
                    MindElementContent elementContent = selectedNode.value.lineContent.textContent;
                    if (elementContent.width < width + EncircleNodesPointsCalculation.textSpace * 2) {
                        layoutParams.width = width + EncircleNodesPointsCalculation.textSpace * 2;
                    } else {
                        layoutParams.width = elementContent.width;
                    }

                    layoutParams.height = elementContent.height;


                } else {
                    layoutParams.width = width + EncircleNodesPointsCalculation.textSpace * 2;
                    layoutParams.height = AppUiUtils.dpToPx(40.0F);
                }
                inputTextView.setLayoutParams(layoutParams);
            }

        }
    }


    @Override
    public void showTips(String tips, boolean isLongTips) {
        showTips2(tips, isLongTips, true, 3000);
    }

    @Override
    public void changeMindContentView(MindElementData mindElementData) {
        // Forwards with -1 as the type code.
        changeMindContentView(mindElementData, -1);
    }

    @Override
    public void changeMindContentView(MindElementData mindElementData, Rect rect) {
        changeMindContentView(mindElementData, -1, rect);
    }

    @Override
    public void onSelected(int i, IconElementContent iconElementContent, MindElementIconCell iconCell) {
        if (viewModel.isSheetPageMode()) {
            // Icon ids are node ids, looked up in the view model.
            LineMindTypeNode element = viewModel.getNodeById(i);
            if (element.isEmpty()) {
                return;
            }
            // The icon's owning node is selected first, at point (-1, -1), before its menu opens.
            // An id with no node does neither.
            onSelected(element.value, new CGPoint(-1, -1));

            // initHelper runs before every use of actionHelper here.
            initHelper();
            actionHelper.showIconCellMenu(i, iconElementContent, iconCell);

        } else {
            LineMindTypeNode element = viewModel.getNodeById(i);
            if (element.isEmpty())
            {
                return;
            }
            onSelected(element.value, new CGPoint(-1, -1));

            initHelper();
            actionHelper.showIconCellMenu(i, iconElementContent, iconCell);
        }
    }


    /**
     * Each element id gets at most one view. Ids already in elementViewMap and empty data are
     * ignored, and in outline mode the data goes to outlineView instead. Any other display type
     * adds nothing.
     */
    @Override
    public void addMindContentView(MindElementData mindElementData, int typeCode) {

        if (viewModel.mindDisplayType == MindDisplayType.MindMap) {
            if (elementViewMap.containsKey(mindElementData.id) || mindElementData.isEmpty()) {


            } else {
                BaseElementView baseElementView = null;

                // While playing, the view gets a standalone node built from the data, not the node
                // looked up by id.
                if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {
                    LineMindTypeNode lineMindTypeNode = LineMindTypeNode.createMindNode(mindElementData);
                    baseElementView = new ElementViewFactory(EditMindmapActivity.this).createView(mindElementData, lineMindTypeNode);

                } else {
                    baseElementView = new ElementViewFactory(EditMindmapActivity.this).createView(mindElementData, viewModel.getNodeById(mindElementData.id));
                }

                // A null view is neither added nor recorded, so a later call for the same id will
                // try again.
                if (baseElementView == null) {
                    return;
                }
                // 10dp wider than the element itself.
                int width =  mindElementData.width+ AppUiUtils.dpToPx(10.0F);

                int height = mindElementData.height;
                if(mindElementData.isContainExplainContent()){
                    // room for the explain text shown below the node
                    height += MindElementCalculation.caluleText(StringUtils.removeLineBreaks(mindElementData.explain), Config.NodeExplainFontSize, false).getHeight()
                            + Config.NodeExplainFontSize * 2 + Config.NodeExplainTop;
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                // The check reads the element's own height, not the computed one. A zero or
                // negative height therefore forces a 1 px view even when explain text was added
                // above.
                if (mindElementData.height<=0) {
                    layoutParams.height=1;
                }
                layoutParams.leftMargin = mindElementData .x;
                layoutParams.topMargin = mindElementData.y;
                baseElementView.setLayoutParams(layoutParams);

                // These three types go in contentLayer, plain line types in overlayLayer, and
                // every other type in topLayer.
                if (mindElementData.type ==MindElementType.FORM_LINE||
                        mindElementData.type == MindElementType.RADIATION_MAP_LINE
                        || mindElementData.type == MindElementType.BAOWEI_VIEW) {
                    contentLayer.addView(baseElementView);
                    if (baseElementView instanceof EncircleLineView) {
                    }
                } else if (mindElementData.type ==MindElementType.LINE || mindElementData.type ==MindElementType.SON_LINE
                        || mindElementData.type ==MindElementType.LEFTBRACELINE
                        || mindElementData.type ==MindElementType.TIME_LINE_BASE_ELEMENT
                        || mindElementData.type ==MindElementType.LAYOUT_FISH_RIGHT_LINE) {
                    overlayLayer.addView(baseElementView);
                } else if (mindElementData.type != MindElementType.NODE_CONNECT_LINE) {
                    if (mindElementData.isStatisticsContent()) {
                        topLayer.addView(baseElementView);
                        if (baseElementView instanceof StatisticsElementView) {
                        }
                        baseElementView.refresh();
                    } else {
                        topLayer.addView(baseElementView);
                        // Input views report text and cell events back to this activity.
                        if (baseElementView instanceof BaseInputView) {
                            ((BaseInputView) baseElementView).textDelegate = this;
                            ((BaseInputView) baseElementView).cellDelegate = this;
                        }
                        baseElementView.refresh();
                    }

                } else {
                    topLayer.addView(baseElementView);
                }

                // The view is recorded only after it has been attached to a layer.
                elementViewMap.put(mindElementData.id, baseElementView);

                checkOffScreenInPlay(mindElementData, baseElementView);
            }
        } else if (viewModel.mindDisplayType == MindDisplayType.Outline) {
            if (null != outlineView) {
                outlineView.addElementView(mindElementData, typeCode);
            }
        }
    }

    @Override
    public void onSelected(MindElementData elementData) {
        if (elementData.isEmpty()) {
            return;
        }

        // Line types are never marked selected here. Every other type, NODE_CONNECT_LINE and
        // BAOWEI_VIEW included, has its view selected if one exists.
        if (elementData.type ==MindElementType.LINE
                || elementData.type ==MindElementType.SON_LINE
                || elementData.type ==MindElementType.FORM_LINE || elementData.type == MindElementType.RADIATION_MAP_LINE
                || elementData.type ==MindElementType.LEFTBRACELINE
                || elementData.type ==MindElementType.TIME_LINE_BASE_ELEMENT
                || elementData.type ==MindElementType.LAYOUT_FISH_RIGHT_LINE) {
        } else {
            BaseElementView view = getElementView(elementData.id);
            if (view != null) {
                view.setSelected(true);
            }
        }
    }

    @Override
    public void onSelected(MindElementData elementData, Point point) {
        // Always passes true for the third argument.
        selectElementAt(elementData, point, true);
    }



    @Override
    public void addMindContentView(MindElementData mindElementData){
        // Forwards with -1 as the type code.
        addMindContentView(mindElementData, -1);
    }

    @Override
    public void textViewShouldBeginEditing(EditText textView) {

    }

    @Override
    public void textViewShouldEndEditing(EditText textView) {

    }

    private void placeholder() {
    }

    public String getDefaultText() {
        return "";
    }

    protected boolean isPreviewMode() {
        return false;
    }

    protected boolean isTemplateMode() {
        return false;
    }

    public void finishEdit() {

    }

    @Override
    public void deleteBackward() {

    }

    @Override
    public void changeStyle() {

    }

    @Override
    protected void lockPortrait() {

    }


    @Override
    public void saveIcloudFile(long l, MindType mindType, long l1, ImageBase64Element[] imageBase64Elements) {
        
    }

    @Override
    public void sharedImage(CGRect cgRect) {
        
    }

    @Override
    public void sharedDarkdownFile(long l, MindType mindType, long l1) {


    }

    @Override
    public void saveImagePng(CGRect cgRect, boolean b, CustomWatermarkCell customWatermarkCell) {

    }

    @Override
    public void saveImagePdf(CGRect cgRect, String s) {

    }

}
