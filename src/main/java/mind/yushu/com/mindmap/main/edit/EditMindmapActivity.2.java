package mind.yushu.com.mindmap.main.edit;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import data.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.tools.AddNodeView;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindNodeUpView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.TipsView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindView;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.guide.GuideStore;
import app.ui2.AppUiUtils;
import app.ui2.KeyboardUtils;
import app.ui2.ThemeColors;
import app.ui2.ToastUtils;
import membership.MembershipGate;

/**
 * Editor screen for a mind map. It is the delegate for its child views, so their taps and changes
 * call back into this class.
 */
public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge,
        EditMindmapViewVMDelegate, BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate,
        ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate,
        ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback,
        TextSizeChangedDelegate, MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback,
        SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {
	protected EditMindmapVM viewModel;
	protected FrameLayout topLayer;
	protected MindButton backButton;// 后退
	private TextView hintTextView;// 提示
	protected SegmentTabLayout tabLayout;// 工具切换栏
	protected DrawingBoardMap drawingBoard;// 绘图板
	protected MindScrollView scrollView;
	private LineControlPointView lineControlPointView;// 两端的控制点
	private LineControlPointView endControlPointView;// 两端的控制点
	private InputTextView inputTextView;// 编辑框
	public static int darkColor = ThemeColors.darkColor;
	protected EditMindmapMenuController actionHelper;
	protected boolean editable;
	protected int lastSelectedId;
	protected AddNodeView addNodeView;//添加节点

	protected int requestCode;
	protected MindSelectedImageType selectedImageType;
	protected File selectedImageFile;
	protected OutlineDisplayView outlineView;
	private TipsView tipsView;// 提示页面
	protected OutlineAndMoreButton outlineAndMoreButton;// 大纲和更多这个view
    /**
     * Overwritten in initControlButtons with the tab bar's width.
     */
    private int defaultHeight=100;
	protected MindButton leftButton;// 修改风格
	protected MindButton backwardButton;// 取消
	protected MindButton forwardButton;// 前进
	protected MindButton addNoteButton;// 添加注释
	private MindNodeUpView nodeUpView;
	private ResetMindView resetMindView;
	protected MindPlayCompleteView playCompleteView;
	protected int buttonSize = AppUiUtils.dpToPx(32.0F);
	protected ThemePanel themePanel;// 主题相关
	protected MindDisplayType displayType = MindDisplayType.MindMap;// 模式
	protected MindType mindType;
	private String tabTitles[];//分割栏数据

	/**
	 * The position where an image is inserted after the image-upload dialog is confirmed.
	 */
	private CGPoint lastPoint;

	/**
	 * Builds the floating controls. tabTitles and mindType must already be set: the first fills
	 * the tab bar, the second sets the outline button's height.
	 */
	private void initControlButtons() {
		// Lets children draw outside their own bounds so the 5dp button shadows are not cut off.
		rootLayout.setClipChildren(false);
		CopyableLayoutParams buttonParams = CopyableLayoutParams.create(buttonSize, buttonSize);
		boolean wideLayout = isWideLayout();

		// 后退
		backButton = new MindButton(this);
		FrameLayout.LayoutParams backParams = buttonParams.copy();
		backParams.topMargin = AppUiUtils.dpToPx(10.0F);
		backParams.leftMargin = AppUiUtils.dpToPx(10.0F);
		int buttonBackgroundColor = ThemeColors.buttonBackgroundColor;
		backButton.setBackgroundColor(buttonBackgroundColor);
		backButton.setImageResource(R.mipmap.navbar_btn_back);
		backButton.setScaleType(ImageView.ScaleType.FIT_XY);
		backButton.setPadding(AppUiUtils.dpToPx(6.0F));
		int iconColor = ThemeColors.iconColor;
		backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.adaptColor(iconColor)));
		int strokeColor = ThemeColors.buttonStrokeColor;
		int fillColor = ThemeColors.buttonFillColor;
		// A radius of half the button size makes it a circle: 16dp for a 32dp button.
		backButton.setRoundBackground(buttonSize / 2, 0, strokeColor, fillColor);
		backButton.setShadow(AppUiUtils.dpToPx(5.0F));
		backButton.setData(new ElementTypeData(MindElementType.QUIT));
		backButton.delegate = this;
		rootLayout.addView(backButton, backParams);

		//添加节点
		addNodeView = new AddNodeView(this);
		// Room for four 30dp items and six 4dp gaps: 4 * 30 + 6 * 4 = 144dp.
		int addNodeWidth = AppUiUtils.dpToPx(30.0F) * 4 + AppUiUtils.dpToPx(4.0F) * 6;
		FrameLayout.LayoutParams addNodeParams = new FrameLayout.LayoutParams(addNodeWidth, AppUiUtils.dpToPx(34.0F));
		addNodeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		addNodeParams.rightMargin = AppUiUtils.dpToPx(10.0F);
		addNodeParams.bottomMargin = AppUiUtils.dpToPx(10.0F);
		addNodeView.delegate = this;
		rootLayout.addView(addNodeView, addNodeParams);

		// 工具切换栏
		tabLayout = new SegmentTabLayout(this);
		tabLayout.setPadding(AppUiUtils.dpToPx(0.0F), 0, AppUiUtils.dpToPx(0.0F), 0);
		tabLayout.setIndicatorAnimEnable(true);
		tabLayout.setIndicatorBounceEnable(false);
		tabLayout.setIndicatorColor(iconColor);
		tabLayout.setBarStrokeColor(ThemeColors.tabStrokeColor);
		tabLayout.setBarStrokeWidth(AppUiUtils.dpToPx(1.0F));
		tabLayout.setBarColor(ThemeColors.tabBarColor);
		tabLayout.setIndicatorMargin(2.0F, 2.0F, 2.0F, 2.0F);
		tabLayout.setTabSpaceEqual(true);
		new FrameLayout.LayoutParams(defaultHeight, buttonSize);
		FrameLayout.LayoutParams tabParams;
		if (wideLayout) {
			defaultHeight = AppUiUtils.dpToPx(220.0F);
			tabParams = new FrameLayout.LayoutParams(defaultHeight, buttonSize);
			tabParams.gravity = Gravity.BOTTOM | Gravity.END;
			// The tab bar sits to the left of the add-node strip with a 10dp gap. With the 144dp
			// strip and 10dp margin, that is 164dp from the right edge.
			tabParams.rightMargin = addNodeParams.width + addNodeParams.rightMargin + AppUiUtils.dpToPx(10.0F);
			tabParams.bottomMargin = addNodeParams.bottomMargin;
			rootLayout.addView(tabLayout, tabParams);
		} else {
			// In the narrow layout defaultHeight holds the tab bar's width, the screen width less
			// 160dp. The style button placement below reads it back.
			defaultHeight = AppUiUtils.screenWidth() - AppUiUtils.dpToPx(160.0F);
			tabParams = new FrameLayout.LayoutParams(defaultHeight, buttonSize);
			tabParams.gravity = Gravity.CENTER_HORIZONTAL;
			tabParams.topMargin = backParams.topMargin;
			rootLayout.addView(tabLayout, tabParams);
		}
		tabLayout.setTabData(tabTitles);
		tabLayout.setCurrentTab(-1);
		tabLayout.setOnTabSelectListener(this);

		// 大纲和更多
		outlineAndMoreButton = new OutlineAndMoreButton(this);
		FrameLayout.LayoutParams outlineParams;
		// Line and bubble maps get a double-height outline/more button: 2 * 32 + 10 = 74dp with
		// 32dp buttons.
		if (mindType != MindType.LINE_MAP && mindType != MindType.BUBBLE_MAP) {
			outlineParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
		} else {
			outlineParams = new FrameLayout.LayoutParams(buttonSize, buttonSize * 2 + AppUiUtils.dpToPx(10.0F));
		}
		outlineParams.gravity = Gravity.END;
		outlineParams.topMargin = backParams.topMargin;
		outlineParams.rightMargin = AppUiUtils.dpToPx(10.0F);
		outlineAndMoreButton.delegate = this;
		outlineAndMoreButton.setBackgroundColor(buttonBackgroundColor);
		rootLayout.addView(outlineAndMoreButton, outlineParams);
		outlineAndMoreButton.setDarkColor(darkColor);

		// 修改风格
		leftButton = new MindButton(this);
		FrameLayout.LayoutParams styleParams = buttonParams.copy();
		if (wideLayout) {
			styleParams.gravity = Gravity.BOTTOM | Gravity.END;
			styleParams.bottomMargin = addNodeParams.bottomMargin;
			// The style button sits left of the tab bar: 220 + 164 + 10 = 394dp from the right
			// edge in the wide layout.
			styleParams.rightMargin = tabParams.width + tabParams.rightMargin + AppUiUtils.dpToPx(10.0F);
		} else {
			styleParams.gravity = Gravity.RIGHT;
			styleParams.topMargin = AppUiUtils.dpToPx(10.0F);
			// 大纲按钮与工具切换栏之间的空隙，按钮放在其中间
			int freeSpace = AppUiUtils.screenWidth() - outlineParams.width - outlineParams.rightMargin
					- (AppUiUtils.screenWidth() / 2 + defaultHeight / 2);
			// Worked example with a 360dp screen, a 200dp tab bar and 32dp buttons: freeSpace =
			// 360 - 32 - 10 - (180 + 100) = 38dp, so rightMargin = 10 + 32 + 3 = 45dp. If
			// freeSpace is smaller than buttonSize, the half-gap becomes negative and the button
			// moves onto the outline button.
			styleParams.rightMargin = outlineParams.rightMargin + buttonSize + (freeSpace - buttonSize) / 2;
		}
		leftButton.setImageResource(R.mipmap.icon_style_change);
		leftButton.setScaleType(ImageView.ScaleType.FIT_XY);
		leftButton.setPadding(AppUiUtils.dpToPx(6.0F));
		leftButton.setData(new ElementTypeData(MindElementType.OPEN_STYLE));
		leftButton.delegate = this;
		rootLayout.addView(leftButton, styleParams);

		// 取消
		backwardButton = new MindButton(this);
		FrameLayout.LayoutParams backwardParams = buttonParams.copy();
		backwardParams.gravity = Gravity.BOTTOM;
		backwardParams.leftMargin = AppUiUtils.dpToPx(10.0F);
		backwardParams.bottomMargin = addNodeParams.bottomMargin;
		backwardButton.setBackgroundColor(buttonBackgroundColor);
		backwardButton.setImageResource(R.mipmap.backward_retreat_icon);
		backwardButton.setScaleType(ImageView.ScaleType.FIT_XY);
		backwardButton.setPadding(AppUiUtils.dpToPx(8.0F));
		backwardButton.setImageTintList(ColorStateList.valueOf(ThemeColors.adaptColor(iconColor)));
		backwardButton.setRoundBackground(buttonSize / 2, 0, strokeColor, fillColor);
		backwardButton.setShadow(AppUiUtils.dpToPx(5.0F));
		backwardButton.setData(new ElementTypeData(MindElementType.BACKWARD_RETREAT));
		backwardButton.delegate = this;
		rootLayout.addView(backwardButton, backwardParams);

		// 前进
		forwardButton = new MindButton(this);
		FrameLayout.LayoutParams forwardParams = buttonParams.copy();
		forwardParams.gravity = Gravity.BOTTOM;
		forwardParams.bottomMargin = backwardParams.bottomMargin;
		// 15dp to the right of the back button: 10 + 32 + 15 = 57dp from the left.
		forwardParams.leftMargin = backwardParams.leftMargin + backwardParams.width + AppUiUtils.dpToPx(15.0F);
		forwardButton.setBackgroundColor(buttonBackgroundColor);
		forwardButton.setImageResource(R.mipmap.forward_icon);
		forwardButton.setScaleType(ImageView.ScaleType.FIT_XY);
		forwardButton.setPadding(AppUiUtils.dpToPx(8.0F));
		forwardButton.setImageTintList(ColorStateList.valueOf(ThemeColors.adaptColor(iconColor)));
		forwardButton.setRoundBackground(buttonSize / 2, 0, strokeColor, fillColor);
		forwardButton.setShadow(AppUiUtils.dpToPx(5.0F));
		forwardButton.setData(new ElementTypeData(MindElementType.FORWARD));
		forwardButton.delegate = this;
		rootLayout.addView(forwardButton, forwardParams);

		// 添加注释
		addNoteButton = new MindButton(this);
		FrameLayout.LayoutParams noteParams = buttonParams.copy();
		noteParams.gravity = Gravity.BOTTOM;
		noteParams.bottomMargin = backwardParams.bottomMargin;
		// 15dp further on: 57 + 32 + 15 = 104dp from the left.
		noteParams.leftMargin = forwardParams.leftMargin + forwardParams.width + AppUiUtils.dpToPx(15.0F);
		setupNoteButton(addNoteButton);
		rootLayout.addView(addNoteButton, noteParams);
		if (AppUiUtils.isLargeScreen()) {
			Math.floor((AppUiUtils.screenWidth() - styleParams.rightMargin - styleParams.width - noteParams.leftMargin + noteParams.width)
					/ (buttonSize + AppUiUtils.dpToPx(15.0F)));
		}

		// 提示页面
		tipsView = new TipsView(this);
		FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, tipsView.viewHeight);
		tipsParams.gravity = Gravity.CENTER;
		rootLayout.addView(tipsView, tipsParams);
		tipsView.hide();
		refreshToolbarButtons();
		// Runs last so that leftButton is already in the layout when the guide anchors to it.
		GuideStore.INSTANCE.getGuideManager().showGuide(leftButton, 50);
	}

	private void cropSelectedImage(File imageFile, int aspectRatioX, Intent aspectRatioY) {
		// Returns silently when either argument is null.
		if(imageFile==null||aspectRatioY==null){return;}
		try {
			File destinationFile = CacheFileManager.get().getTempImageFile();
			CacheFileManager.copyFile(imageFile.getAbsolutePath(), destinationFile.getAbsolutePath());
			Uri sourceUri = Uri.fromFile(selectedImageFile), destinationUri = Uri.fromFile(selectedImageFile = CacheFileManager.get().getSelectedImageFile());
			UCrop options = UCrop.of(sourceUri, destinationUri);
			UCrop.Options cropOptions = new UCrop.Options();
            cropOptions.setAllowedGestures(1, 2, 3);
            cropOptions.h(ContextCompat.getColor(this, R.color.white));
            cropOptions.g(ContextCompat.getColor(this, R.color.black_gray));
            cropOptions.d(true);
			options.withOptions(cropOptions);
			// The cropped result is capped at 720x720 and comes back through onActivityResult
			// under requestCode.
			options.withMaxResultSize(720, 720).start(this, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(e.toString());
		}
	}
	/**
	 * data must not be null; isEmpty() is called before the type check. Only connecting lines that
	 * have line content get handles.
	 */
	private void addLineControlPoints(MindElementData data) {
		if (data.isEmpty() || data.type != MindElementType.NODE_CONNECT_LINE || data.lineContent == null)return;

		// Remove the old ones
		removeControlPointViews();

		Rect rect=new Rect(0,0,AppUiUtils.dpToPx(30.0F),AppUiUtils.dpToPx(30.0F));

		FrameLayout.LayoutParams fl =  new FrameLayout.LayoutParams(rect.width(), rect.height());
		// Subtracting half the 30dp size centres each handle on its control point.
		fl.leftMargin = data.lineContent.startControlPointX - rect.width() / 2;
		fl.topMargin = data.lineContent.startControlPointY - rect.height() / 2;

		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(rect.width(), rect.height());
		fl2.leftMargin = data.lineContent.endControlPointX - rect.width() / 2;
		fl2.topMargin = data.lineContent.endControlPointY - rect.height() / 2;

		// Controls
		lineControlPointView = new LineControlPointView(this, data.id, true, data.lineContent.getStartControlPoint(), drawingBoard);
		endControlPointView = new LineControlPointView(this, data.id, false, data.lineContent.getEndControlPoint(), drawingBoard);
		lineControlPointView.delegate = this;
		endControlPointView.delegate = this;

		// The handles are children of the drawing board, so their margins are board coordinates
		// and they move and zoom with the map.
		drawingBoard.addView(lineControlPointView, fl);
		drawingBoard.addView(endControlPointView, fl2);
	}

	/**
	 * The hit area is widened by tapDetectionSize on the left, top and bottom and by five times
	 * that on the right. Example: 10 adds 50 on the right. The point is compared against the
	 * global visible rect, so x and y must be in the same window pixel coordinates. A view that is
	 * not VISIBLE never matches.
	 */
	private boolean isPointInView(View v, float tapDetectionSize, float xDip, float yDip) {
		Rect frame = new Rect();
		v.getGlobalVisibleRect(frame);
		return v.getVisibility() == View.VISIBLE && xDip > frame.left - tapDetectionSize && xDip < frame.right + tapDetectionSize * 5 && yDip > frame.top - tapDetectionSize && yDip < frame.bottom + tapDetectionSize;
	}

	private boolean isInputVisible() {
		// Counts as visible only while attached to topLayer and VISIBLE. A detached editor does
		// not count even if its own visibility is VISIBLE.
		return inputTextView != null && inputTextView.getParent() == topLayer && inputTextView.getVisibility() == View.VISIBLE;
	}
	private void showPlayCompleteView() {
		// Created once and reused. The dark colour is reapplied on every show.
		if(playCompleteView == null){
			playCompleteView = new MindPlayCompleteView(this, this);
			CopyableLayoutParams params = CopyableLayoutParams.createMatchParent();
			rootLayout.addView(playCompleteView, params);
		}
		playCompleteView.setDarkColor(darkColor);
		AppUiUtils.showView(playCompleteView);
	}
	private void exportRegion(CGRect origin) {
	    // Regions 5 or smaller on either side are ignored. The export runs as a queued IO task,
	    // not on the caller's thread.
	    if (origin.height() > 5 && origin.width() > 5) IOController.get().queueExecutTask(new ExportRectTask(this, origin));
	}
    private void onDialogConfirm(AlertDialog dialog, View button) {
	    checkUpgradeAndPlay();
	    dialog.dismiss();
    }
    /**
     * The dialog stays open when the membership check fails.
     */
    private void onDialogPositive(AlertDialog dialog, View button) {
	    if(MembershipGate.checkImageUpload()) {
	        insertImageAt(lastPoint);
	        dialog.dismiss();
        }
    }
    private void onImageDialogConfirm(AlertDialog dialog, View button) {
	    setSelectedImageType(MindSelectedImageType.NODE_IMAGE);
	    addPicture();
	    dialog.dismiss();
    }
    private static void onDialogDismiss(AlertDialog dialog, View button) {
        dialog.dismiss();
    }

    private void scrollRectInPlay(Rect r, View view) {
	    // Scrolls only during playback.
	    if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.PLAY){
            return;
        }
		scrollView.scrollToVisible(r,false,true);
	}
	private void selectElement(MindElementData data, Point origin) {
	    // In outline mode a tap only focuses the row and leaves the view-model selection
	    // untouched.
	    if (displayType == MindDisplayType.Outline) {
            outlineView.focusElement(data.id);
            return;
        }
        // While not in normal status, taps never select. During PLAY a tap advances playback, and
        // other statuses ignore it.
        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL) {
	        if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) onPlayTapped();
	        return;
        }
		viewModel.onSelected(data);
		refreshStylePanelData();
		hideStyleModelPanel();
		KeyboardUtils.hideKeyboard(this);

		hideHintText();
		hideMorePanel(true);
		updateMindContentView(data, origin);
	}
	private void scrollSelectedNodeIntoView(CGRect contentRect) {
	    // Ignore outline
        if (viewModel == null || displayType == MindDisplayType.Outline) return;
        int nodeId = viewModel.selectedNodeId;
        // INVALID_ID means no node is selected. The root is then used, with an 80dp margin instead
        // of 60dp.
        boolean isRoot = nodeId == IdGenerator.INVALID_ID;
        if (isRoot) nodeId = IdGenerator.ROOT_ID;

        int v=isRoot? AppUiUtils.dpToPx(80.0F): AppUiUtils.dpToPx(60.0F);
        final FrameLayout element = getElementView(nodeId);
        if (element == null) return;
        // 可视区域
        Rect globalRect = new Rect();
        int[] location = new int[2];
        element.getLocationInWindow(location);
        element.getLocalVisibleRect(globalRect);
        // 节点所示的区域
        CGRect elementRect = new CGRect(location[0], location[1], globalRect.width(), globalRect.height());
        // 当前的区域
        CGRect currentVisibleRect = new CGRect(0, contentRect.y>AppUiUtils.dpToPx(20.0F)?0:contentRect.height(), AppUiUtils.screenWidth(), AppUiUtils.screenHeight() - contentRect.height());
        int yDistance=0;
        // Only the element's top edge is tested. An element that starts inside the band but runs
        // past its bottom is not scrolled.
        if(elementRect.y>currentVisibleRect.y+currentVisibleRect.height()){
            //超出下面边界
            yDistance=elementRect.y-currentVisibleRect.y-currentVisibleRect.height()+elementRect.height()+v;
        }else if(elementRect.y<currentVisibleRect.y){
            //超出顶部边界
            yDistance=-(currentVisibleRect.y-elementRect.y+v);
        } else{
            yDistance=0;//没有滑动
        }
        // yDistance is in screen pixels, so it is divided by the zoom scale to get board units.
        // Example: 120px at scale 2 moves the board 60.
        if (yDistance != 0) moveDrawingBoard(0, (int) (yDistance / this.scrollView.getScale()));
    }
	private void checkOffScreenInPlay(MindElementData data, BaseElementView view) {
        // Ignore if not in play status
        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.PLAY) return;
        checkNodeViewOffScreen(data);
	}
	private void setTabBarHidden(boolean enable) {
		// Only applies in mind-map mode. Hiding the tab bar also stops the theme panel's pager
		// from scrolling.
		if (displayType != MindDisplayType.MindMap) return;

		tabLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
		if (themePanel != null) themePanel.setViewPagerScrollable(!enable);
	}

	private void hideTabBarForMap() {
	    // Outline mode leaves the tab bar untouched.
	    if (displayType == MindDisplayType.Outline) return;

		tabLayout.d();
		setTabBarHidden(false);
	}

	private void initHelper() {
		// Created once and reused for the rest of the activity.
		if (actionHelper == null)actionHelper = new EditMindmapMenuController(viewModel, this);
	}
}
