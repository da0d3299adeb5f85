package mind.yushu.com.mindmap.main.edit;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import app.audiorecord.AudioRecordView;

import graphics.MindElementData2;

import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.edit.audio.AudioPlayView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.EncircleLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.FormLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.NodeConnectLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.SonSubjectLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.SubjectLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.BaseInputViewCellDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.DrawingBoardMapDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindTextDelegate;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.TextSizeChangedDelegate;
import mind.yushu.com.mindmap.main.edit.outline.OutlineDisplayView;
import mind.yushu.com.mindmap.main.edit.style.StyleModelPanel;
import mind.yushu.com.mindmap.main.edit.tools.AddNodeView;
import mind.yushu.com.mindmap.main.edit.tools.DrawingBoardMap;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointView;
import mind.yushu.com.mindmap.main.edit.tools.LineControlPointViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.MindNodeUpView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.TipsView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.style.ThemePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.data.InputMindKeyPanelDelegate;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ThemePanelDelegate;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.uidefer.StatisticChangeDeletage;
import mind.yushu.com.mindmap.main.uidefer.StyleModelPanelDeletage;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.uidefer.UiButtonDeleatge;
import mind.yushu.com.mindmap.main.widget.BottomSheetPageView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.MorePanelWithIconView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.main.widget.TopMenuLayoutView;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate, BaseInputViewCellDelegate, MindTextDelegate,
  DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate,
  LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate,
  MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {

  public static int darkColor = ThemeColors.lightColor;

  protected int buttonSize = AppUiUtils.dpToPx(32.0F);

  protected SegmentTabLayout tabLayout;
  protected MindDisplayType displayType = MindDisplayType.MindMap;
  protected ThemePanel themePanel;

  private TipsView tipsView; //提示操作的view

  protected MorePanelWithIconView morePanel;


  protected MindButton backButton;
  protected OutlineAndMoreButton outlineAndMoreButton;
  protected MindButton leftButton;
  protected MindButton backwardButton;
  protected MindButton forwardButton;
  protected MindButton addNoteButton;

  protected OutlineDisplayView outlineView;

  protected MindType mindType;

  protected EditMindmapMenuHandler bottomInsetHelper;
  protected NodeDragHelper drawingBoardTouchHandler;


  private LineControlPointView endControlPointView;
  private StyleModelPanel styleModelPanel;
  public AudioPlayView audioPlayView; // 播放音频

  public AudioRecordView activityResumeHandler;

  private TextView hintTextView;


  private MindNodeUpView nodeUpView;
  protected BottomSheetPageView bottomSheetPageView;
  protected TopMenuLayoutView topMenuView;

  protected EditMindmapVM viewModel;
  protected MindElementData2 graphicsHelper;

  protected int lastDisplayMode;

  protected MindSelectedImageType selectedImageType;

  protected DrawingBoardMap drawingBoard;
  protected AddNodeView addNodeView;

  protected int lastSelectedId;

  protected void showNodeUpView(MindElementData mindElementData, View view) {
    // An empty element or a missing anchor view hides the popup. So does an id that the view model
    // cannot resolve, below.
    if (mindElementData.isEmpty() || view == null) {
      hideNodeUpView();
      return;
    }
    LineMindTypeNode node = viewModel.getNodeById(mindElementData.id);
    if (node.isEmpty()) {
      hideNodeUpView();
      return;
    }

    // The popup is placed only for line maps, on a node that has children and none of them hidden.
    // In every other case this method leaves the popup as it was, without hiding it.
    if (mindType == MindType.LINE_MAP && mindElementData.hiddenNumber == 0 && node.children.size() > 0) {
      ViewGroup.LayoutParams layoutParams = nodeUpView.getLayoutParams();
      // The cast requires nodeUpView to sit in a FrameLayout; params of any other layout type
      // would throw ClassCastException here.
      FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) layoutParams;

      // place the view beside the node, on the side given by the node's layout
      int space = AppUiUtils.dpToPx(2.0F);
      if (mindElementData.type == MindElementType.SUBJECT || mindElementData.type == MindElementType.MAIN_SUBJECT) {
        if (mindElementData.layout == NodeLayoutType.LAYOUT_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_TREE_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
          // Left-side layouts put the popup's right edge space px left of the node. Example:
          // x=300, p.width=40, space=4 gives leftMargin=256.
          p.leftMargin = mindElementData.x - p.width - space;
          if (mindElementData .mindElementShape== MindElementShapeType.Underline) {
            // Underlined nodes center the popup on their bottom edge, where the line is drawn.
            // Example: y=100, height=40, p.height=20 gives 130, where the middle rule would give
            // 110.
            p.topMargin = mindElementData.y + mindElementData.height - p.height / 2;
          } else {
            p.topMargin = mindElementData.y + mindElementData.height / 2 - p.height / 2;
          }
        } else if (mindElementData.layout == NodeLayoutType.LAYOUT_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_LEFT_RIGHT||mindElementData.layout == NodeLayoutType.LAYOUT_RIGHT_LEFT||mindElementData.layout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE || mindElementData.layout == NodeLayoutType.LAYOUT_CIRCLE || mindElementData.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_FISH_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
          // Right-side layouts include the two-sided, circle, fish and form layouts. A layout in
          // none of these lists leaves the margins from the previous placement.
          p.leftMargin = mindElementData.x + mindElementData.width + space;
          if (mindElementData .mindElementShape== MindElementShapeType.Underline) {
            p.topMargin = mindElementData.y + mindElementData.height - p.height / 2;
          } else {
            p.topMargin = mindElementData.y + mindElementData.height / 2 - p.height / 2;
          }
        } else if (mindElementData.layout == NodeLayoutType.LAYOUT_BOTTOM) {
          p.leftMargin = mindElementData.x + mindElementData.width / 2 - p.width / 2;
          p.topMargin = mindElementData.y + mindElementData.height + space;
        } else if (mindElementData.layout == NodeLayoutType.LAYOUT_TOP) {
          p.leftMargin = mindElementData.x + mindElementData.width / 2 - p.width / 2;
          p.topMargin = mindElementData.y - p.height - space;
        }
      } else if (mindElementData.type == MindElementType.SON_SUBJECT) {
        // Son subjects always align to the bottom edge, whatever their shape. Their right-side
        // list omits LEFT_RIGHT, RIGHT_LEFT and RIGHT_LEFT_CLOCKWISE, so those layouts keep the
        // old margins.
        if (mindElementData.layout == NodeLayoutType.LAYOUT_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_TREE_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
          p.leftMargin = mindElementData.x - p.width - space;
          p.topMargin = mindElementData.y + mindElementData.height - p.height / 2;
        } else if (mindElementData.layout == NodeLayoutType.LAYOUT_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_CIRCLE || mindElementData.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_FISH_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
          p.leftMargin = mindElementData.x + mindElementData.width + space;
          p.topMargin = mindElementData.y + mindElementData.height - p.height / 2;
        } else if (mindElementData.layout == NodeLayoutType.LAYOUT_BOTTOM) {
          p.leftMargin = mindElementData.x + mindElementData.width / 2 - p.width / 2;
          p.topMargin = mindElementData.y + mindElementData.height + space;
        } else if (mindElementData.layout == NodeLayoutType.LAYOUT_TOP) {
          p.leftMargin = mindElementData.x + mindElementData.width / 2 - p.width / 2;
          p.topMargin = mindElementData.y - p.height - space;
        }
      }


      // For element types other than subject, main subject and son subject, no margin is computed,
      // yet the popup is still shown at its previous margins.
      nodeUpView.setNodeId(mindElementData.id);
      AppUiUtils.showView(nodeUpView);

      // The background starts as the map background color last stored by changMindBackgroundColor.
      int bgColor = darkColor;
      int textColor = mindElementData.borderColor;
      // With a visible border, textContent is read without a null check, so it must be set. The
      // border color itself is kept only when the border is empty or zero-width and both content
      // objects are null.
      if (ThemeColors.isEmptyColor(mindElementData.borderColor) || mindElementData.borderWidth == 0) {
        if (mindElementData.textContent != null) {
          textColor = mindElementData.textContent.textColor;
        } else if (mindElementData.generalizationContent != null) {
          textColor = mindElementData.generalizationContent.textColor;
        }
      } else {
        textColor = mindElementData.textContent.textColor;
      }

      // Text that would match the background is replaced by a contrasting color.
      if (textColor == bgColor) {
        if (ThemeColors.isDarkColor(bgColor)) {
          textColor = ThemeColors.lightColor;
        } else {
          textColor = ThemeColors.darkTextColor;
        }
      }

      // This second pass repaints the background when the replacement text color still equals it.
      if (bgColor == textColor) {
        if (ThemeColors.isDarkColor(textColor)) {
          bgColor = ThemeColors.lightColor;
        } else {
          bgColor = ThemeColors.darkTextColor;
        }
      }

      nodeUpView.updateColors(bgColor, textColor);
      // Margins were written into the existing params object; setting the params again is what
      // applies them.
      nodeUpView.setLayoutParams(p);
    }
  }


  /**
   * The button is built and added to rootLayout only on the first call. Later calls just make it
   * visible again.
   */
  public void showDeleteButton() {
    if (hintTextView == null) {
      hintTextView = new TextView(this);
      FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(55.0F), AppUiUtils.dpToPx(34.0F));
      p.leftMargin = AppUiUtils.dpToPx(42.5f);
      p.topMargin = AppUiUtils.dpToPx(96.0F);

      hintTextView.setGravity(Gravity.CENTER);
      float radius = AppUiUtils.dpToPx(7.0F);
      // Eight equal values, one x/y pair per corner, round all four corners alike.
      hintTextView.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, 0, 0, getResources().getColor(R.color.contents_text)));
      hintTextView.setElevation(AppUiUtils.dpToPx(3.0F));
      hintTextView.setTextColor(Color.WHITE);
      // The size is already in pixels, so the unit must be PX; the default SP unit would scale it
      // a second time.
      hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUiUtils.dpToPx(13.0F));
      hintTextView.setText(R.string.Global_Delete);
      hintTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The button hides itself before the delete confirmation starts.
          hintTextView.setVisibility(View.GONE);
          EditMindmapActivity.this.confirmDeleteAudio();
        }
      });
      rootLayout.addView(hintTextView, p);
    } else {
      hintTextView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Tablets always count as wide. Phones count as wide only when width exceeds full screen height,
   * so a square screen returns false.
   */
  protected boolean isWideScreen() {
    //大屏全切换，其他根据宽高来返回全屏切换
    System.out.println("切换 -》 " + AppUiUtils.isTablet() + " ｜ " + AppUiUtils.getScreenWidth() + " ｜ " + AppUiUtils.getFullScreenHeight());
    if (AppUiUtils.isTablet()) {
      return true;
    } else {
      return AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight();
    }
  }

  /**
   * An existing panel is returned unchanged. Only a null argument creates one, so callers must
   * keep the returned panel.
   */
  public MorePanelWithIconView createMorePanel(MorePanelWithIconView morePanel) {
    if (morePanel == null) {
      morePanel = new MorePanelWithIconView(this);
      morePanel.setShareGroupMode(isShareGroupMode());
      morePanel.selectCallback = this;

      if (outlineView != null && outlineView.getVisibility() == View.VISIBLE) {
        // While the outline is visible the menu is built with false, otherwise with true.
        morePanel.refreshMenu(false);
      } else {
        morePanel.refreshMenu(true);
      }

    }
    return morePanel;
  }

  public void showToolButtons() {
    AppUiUtils.showView(outlineAndMoreButton);
    AppUiUtils.showView(backButton);

    AppUiUtils.showView(tabLayout);
    AppUiUtils.showView(addNodeView);

    AppUiUtils.showView(backwardButton);
    AppUiUtils.showView(forwardButton);

    AppUiUtils.showView(addNoteButton);
    AppUiUtils.showView(leftButton);
  }

  /**
   * Permission is checked on every call. Without it, only the request is made and nothing records
   * the attempt, so recording must be started again after the grant.
   */
  public void startAudioRecord() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
      if (activityResumeHandler == null) {
        // The first granted call only constructs the recorder view. Later calls reopen its dialog
        // unless it is already showing.
        activityResumeHandler = new AudioRecordView<>(this, this);
      } else {
        if (!activityResumeHandler.isDialogShowing()) {
          activityResumeHandler.showDialog();
        }
      }
    } else {
      requestAudioPermission();
    }
  }

  /**
   * Tool buttons appear when there is no view model or the map is not in sheet page mode.
   */
  public void showEditControls() {
    if (viewModel == null) {
      showToolButtons();
    } else {
      if (viewModel != null && viewModel.isSheetPageMode() == false) {
        showToolButtons();
      }
    }

    // In sheet page mode the top menu and the bottom sheet page bar are shown instead of the tool
    // buttons.
    if (viewModel.isSheetPageMode()) {
      if (topMenuView != null) {
        topMenuView.setVisibility(View.VISIBLE);
      }
      if (bottomSheetPageView != null) {
        bottomSheetPageView.setVisibility(View.VISIBLE);
      }
    }


  }


  //自定义style
  @Override
  public void addMapToStyle(StyleModelPanel panel) {
    viewModel.creatCustomStyle(panel);
  }


  @Override
  public void addMindContentView(MindElementData data, boolean isAni, long aniDetla) {
    addMindContentView(data, -1);
    // Only a delta of at least 10 animates; smaller deltas add the view without animation. Element
    // views not listed below never animate.
    if (isAni && aniDetla >= 10) {
      BaseElementView baseElementView = getElementView(data.id);
      if (baseElementView instanceof EncircleLineView) {
        ((EncircleLineView) baseElementView).startAnimation(true, aniDetla);
      } else if (baseElementView instanceof SubjectLineView) {
        SubjectLineView lineView = (SubjectLineView) baseElementView;
        lineView.startAnimation(true, aniDetla);
      } else if (baseElementView instanceof SonSubjectLineView) {
        SonSubjectLineView lineView = (SonSubjectLineView) baseElementView;
        lineView.startGrowAnimation(true, aniDetla);
      } else if (baseElementView instanceof NodeConnectLineView) {
        NodeConnectLineView lineView = (NodeConnectLineView) baseElementView;
        lineView.startAnimation(true, aniDetla);
      } else if (baseElementView instanceof FormLineView) {
        FormLineView form = (FormLineView) baseElementView;
        form.startAnimation(true, aniDetla);
      }
    }


  }

  @Override
  public void addMindKey(String key) {
    // Keys are stored only for upgraded users. Anyone else gets the upgrade dialog, and the key is
    // dropped.
    if (MindMe.get().isUpgrade() == false) {
      AppUiUtils.createUpgradeDialog();
    } else {
      viewModel.setMindKey(key);
    }
  }

  public void showThemePanel() {
    // Tab index 2 is the style tab, the same index showStyleTab uses.
    onTabSelect(2);
    refreshStylePanelData();
    // The show is posted 50 ms later so it runs after the tab switch. The null check is inside the
    // runnable because the panel may be gone by then.
    UiHandlers.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (themePanel != null) {
          themePanel.dispatchShow();
        }
      }
    }, 50);
  }


  public void showSelectMaterialDialog() {
    //添加图片
    if ((selectedImageType == MindSelectedImageType.NODE_BACKGROUND || selectedImageType == MindSelectedImageType.LINE_BACKGROUND) && !viewModel.isAddPictureForSelectedNode()) {
      viewModel.selectAddTargetTips();
      return;
    }

    final AlertDialog imageDialog = new AlertDialog.Builder(this).create();
    // The decor view is passed as parent only so the layout root's params resolve; attach is
    // false, so the dialog's setView owns the view.
    View layout = LayoutInflater.from(this).inflate(R
            .layout.layout_select_material_dialog,
        (ViewGroup) getWindow().getDecorView(), false);

    TextView videoView = layout.findViewById(R.id.tv_select_from_video);
    TextView positiveButton = layout.findViewById(R.id.tv_dialog_positive);
    TextView materialView = layout.findViewById(R.id.tv_select_from_material);
    TextView negativeButton = layout.findViewById(R.id.tv_dialog_negative);


    videoView.setOnClickListener(v -> {
      onDialogConfirm(imageDialog, v);
    });
    positiveButton.setOnClickListener(v -> {
      onDialogPositive(imageDialog, v);
    });
    materialView.setOnClickListener(v -> {
      onImageDialogConfirm(imageDialog, v);
    });
    negativeButton.setOnClickListener(v -> {
      onDialogDismiss(imageDialog, v);
    });
    imageDialog.setView(layout);
    imageDialog.show();
    // The window gravity is changed after show(), which moves the dialog to the bottom edge.
    WindowManager.LayoutParams params = imageDialog.getWindow().getAttributes();
    params.gravity = Gravity.BOTTOM;
    imageDialog.getWindow().setAttributes(params);


  }

  @Override
  public void backwardRetreatForSetStyle() {
    viewModel.backwardRetreatForSetStyle();
  }

  public void showStyleTab() {
    onTabSelect(2);
    refreshStylePanelData();
  }


  public void loadMindMap(String id, String mindName, int reposition, EditMindmapVM vm) {
    loadMindMap(id, mindName, reposition, vm, false);
  }

  @Override
  public void changMindBackgroundColor(int darkColor) {
    // The parameter shadows the static field, so the "this." prefix is what makes the write reach
    // the field; without it the value would only be assigned to the parameter. Because the field
    // is static, every instance sees the new color.
    this.darkColor = darkColor;

    // An empty color falls back to the light color for both the board and the root layout.
    if (ThemeColors.isEmptyColor(darkColor)) {
      if (viewModel.mindBGStripesType == MindBGStripesType.NonExistent) {
        drawingBoard.setBackgroundColor(ThemeColors.lightColor);
      } else {
        drawingBoard.setBackgroundColor(ThemeColors.lightColor);
      }
      rootLayout.setBackgroundColor(ThemeColors.lightColor);
    } else {
      if (viewModel.mindBGStripesType == MindBGStripesType.NonExistent) {
        drawingBoard.setBackgroundColor(ThemeColors.toDisplayColor(darkColor));
      } else {
        drawingBoard.setBackgroundColor(ThemeColors.toDisplayColor(darkColor));
      }
      rootLayout.setBackgroundColor(ThemeColors.toDisplayColor(darkColor));
    }

    viewModel.changMindBackgroundColor(darkColor, true);
    // The raw color is stored here, not the display form used for the views above.
    graphicsHelper.backgroundColor = darkColor;

    refreshStylePanelData();

    if (themePanel != null) {
      themePanel.setDarkColor(darkColor);
    }

    if (ThemeColors.isDarkColor(darkColor)) {
      tabLayout.setIndicatorColor(ThemeColors.lightColor);
      tabLayout.setBarStrokeColor(ThemeColors.grayBarColor);
      tabLayout.setBarColor(ThemeColors.darkBarColor);
      tabLayout.setTextSelectColor(ThemeColors.tabTextColor);
      tabLayout.setTextUnselectColor(ThemeColors.lightColor);
      leftButton.setImageTintList(ColorStateList.valueOf(ThemeColors.toDisplayColor(ThemeColors.lightColor)));
      leftButton.applyBackground(buttonSize / 2, 0, ThemeColors.lightColor, ThemeColors.buttonBorderColor);
    } else {
      tabLayout.setIndicatorColor(ThemeColors.tabTextColor);
      tabLayout.setBarStrokeColor(ThemeColors.darkBarColor);
      // Light backgrounds that show as white or as the light color get the light bar; other light
      // backgrounds get the gray bar.
      if (ThemeColors.toDisplayColor(darkColor) == Color.WHITE || ThemeColors.toDisplayColor(darkColor) == ThemeColors.toDisplayColor(ThemeColors.lightColor)) {
        tabLayout.setBarColor(ThemeColors.lightBarColor);
      } else {
        tabLayout.setBarColor(ThemeColors.grayBarColor);
      }
      tabLayout.setTextSelectColor(ThemeColors.lightColor);
      tabLayout.setTextUnselectColor(ThemeColors.tabTextColor);
      leftButton.setImageTintList(ColorStateList.valueOf(ThemeColors.toDisplayColor(ThemeColors.tabTextColor)));
      leftButton.applyBackground(buttonSize / 2, 0, ThemeColors.darkBarColor, ThemeColors.buttonBorderColor);
    }


    backButton.setDarkColor(darkColor);
    outlineAndMoreButton.setDarkColor(darkColor);

    addNodeView.setDarkColor(darkColor);

    if (morePanel != null) {
      morePanel.setDarkColor(darkColor);
    }

    if (tipsView != null) {
      tipsView.setDarkColor(darkColor);
    }

    backwardButton.setDarkColor(darkColor);
    forwardButton.setDarkColor(darkColor);

    if (styleModelPanel != null) {
      styleModelPanel.setDarkColor(darkColor);
    }

    addNoteButton.setDarkColor(darkColor);

    if (audioPlayView != null) {
      audioPlayView.setDarkColor(darkColor);
    }

    updateOrientation();

    if (topMenuView != null) {
      topMenuView.setDarkColor(darkColor);
    }
    if (bottomSheetPageView != null) {
      topMenuView.setDarkColor(darkColor);
    }

    if (bottomInsetHelper != null && bottomInsetHelper.getSelectMapPanel() != null) {
      bottomInsetHelper.getSelectMapPanel().setDarkColor(darkColor);
    }

  }


  @Override
  public void changeMindContentView(MindElementData data, int id) {
    refreshMindContentView(data, id, null);
  }


}
