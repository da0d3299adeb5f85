/*
 * Runs the mind-map editor screen. It stacks a scroll view, a drawing board and three child layers
 * (content, overlay, top), adds floating control buttons, and keeps one view per map element in
 * elementViewMap, keyed by element id. The EditMindmapVM drives the screen through the delegate
 * callbacks: it adds, refreshes and removes element views, and it reports selection, play and
 * style changes. Taps, long presses, key presses and drag-and-drop on the board are converted from
 * screen to map coordinates and turned into view-model calls. Panels (theme, style model, play
 * settings, export, remarks, links) are created the first time they are needed and reused
 * afterwards. createViewModel reads the fields that initData fills from the intent, so initData
 * has to run before loadData; onCreate assumes scrollView already exists once super.onCreate
 * returns.
 */
package mind.yushu.com.mindmap.main.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import app.audiorecord.AudioRecordView;
import mind.yushu.com.R;
import mind.yushu.com.flyco.tablayout.SegmentTabLayout;
import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;
import mind.yushu.com.mindmap.baseui.BaseActivity;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.edit.audio.AudioPlayView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseElementView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.InputTextView;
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
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteView;
import mind.yushu.com.mindmap.main.edit.tools.MindPlayCompleteViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.TipsView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureView;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPictureViewDelegate;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanel;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanelCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindView;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResetMindViewCallback;
import mind.yushu.com.mindmap.main.edit.tools.resetview.ResizeMode;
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
import mind.yushu.com.mindmap.main.widget.MindScrollView;
import mind.yushu.com.mindmap.main.widget.MorePanelWithIconView;
import mind.yushu.com.mindmap.main.widget.OutlineAndMoreButton;
import mind.yushu.com.mindmap.main.widget.TopMenuLayoutView;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.EditMindmapVM;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.net.Uri;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import com.yalantis.ucrop.UCrop;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import app.guide.GuideStore;
import app.ui2.KeyboardUtils;
import app.ui2.ToastUtils;
import membership.MembershipGate;
import android.Manifest;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.ViewParent;
import androidx.core.app.ActivityCompat;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.edit.tools.style.WindowThemePanel;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.DeleteAudioRequest;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.utils.StringUtils;
import ui.dialog.TitleMessageDialog;
import app.ui.IntentKeys;
import app.util.LoginNavigator;
import app.intent.ActivityResultHandler;
import mind.yushu.com.mindmap.viewmodel.datatype.ColorScope;
import kotlin.Pair;
import mind.yushu.com.mindmap.main.crisps.old.ReportCrispsActivity;
import mind.yushu.com.mindmap.main.settings.userInfo.UserResourceType;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.latex.LatexActivity;
import mind.yushu.com.mindmap.main.edit.selectmap.SelectConnectMapListActivity;
import mind.yushu.com.mindmap.main.edit.tools.export.ExportPicture;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.InputMindKeyPanel;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import mind.yushu.com.mindmap.main.edit.mindElementViews.EncircleLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.FormLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.NodeConnectLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.SonSubjectLineView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.SubjectLineView;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import android.os.Bundle;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import enums.LongPressType;
import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleData;
import mind.yushu.com.mindmap.core.common.PermissionManager;
import mind.yushu.com.mindmap.main.edit.tools.statistics.StatisticsPanel;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkBackGround;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;
import app.ui2.LogUtils;
import android.widget.RelativeLayout;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.main.MindWhiteBoardByActivity;
import mind.yushu.com.mindmap.main.material.MaterialListActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.StatisticsChapeType;
import android.app.Activity;
import android.content.IntentFilter;
import com.hitomi.tilibrary.transfer.Transferee;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.VideoEditActivity;
import mind.yushu.com.mindmap.main.edit.shareCrisps.ShareCrispsActivity;
import mind.yushu.com.mindmap.main.edit.sharetemplate.ShareTemplateActivity;
import mind.yushu.com.mindmap.main.edit.style.WindowStyleModelPanel;
import mind.yushu.com.mindmap.main.edit.tools.ImageTransferHelper;
import mind.yushu.com.mindmap.main.helper.SuperUriToFile;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import android.content.res.Configuration;
import android.view.MotionEvent;
import java.util.Iterator;
import app.mindmap.style.IdGenerator2;
import mind.yushu.com.mindmap.main.edit.mindwidget.StatisticsElementView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;
import mind.yushu.com.mindmap.core.dataformat.SaveMindFile;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ImageBase64Element;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.FrameworkCell;
import imagesave.BitmapSaver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import app.audio.model.AudioInfo;
import app.guide.GuideManager;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.http.AbstractUpload;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.http.UploadOperationCallback;
import mind.yushu.com.mindmap.core.http.UploadVideoOperationExt;
import mind.yushu.com.mindmap.core.storage.TimerDb;
import mind.yushu.com.mindmap.main.edit.tools.LinkPanel;
import mind.yushu.com.mindmap.main.edit.tools.RemarksPanel;
import mind.yushu.com.mindmap.main.helper.FileSelectCallBack;
import mind.yushu.com.mindmap.main.helper.FileSelectHelper;
import mind.yushu.com.mindmap.viewmodel.core.minddata.VideoStatusData;
import mind.yushu.com.mindmap.viewmodel.datatype.VideoStatus;
import mind.yushu.com.mindmap.core.calcule.EncircleNodesPointsCalculation;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.tools.ElementViewFactory;
import mind.yushu.com.mindmap.main.edit.tools.playmind.CellLabelData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

public class EditMindmapActivity extends BaseActivity implements UiButtonDeleatge, EditMindmapViewVMDelegate, BaseInputViewCellDelegate, MindTextDelegate, DrawingBoardMapDelegate, ToolsNavigationBarSelectCallback, OnTabSelectListener, ThemePanelDelegate, LineControlPointViewDelegate, ExportPictureViewDelegate, StyleModelPanelDeletage, StatisticChangeDeletage, ResetMindViewCallback, TextSizeChangedDelegate, MindPlayCompleteViewDelegate, MindPlaySettingPanelCallback, SkeletonModelCellViewDelegate, InputMindKeyPanelDelegate {
	/**
	 * Shared by every instance because it is static. changMindBackgroundColor overwrites it with
	 * the latest board background colour, and buttons, panels and the node expand button read it
	 * to choose contrasting colours.
	 */
	public static int darkColor = ThemeColors.darkColor;
	protected SegmentTabLayout tabLayout;// 工具切换栏
    //panel
    protected ThemePanel themePanel;

  private TipsView tipsView; //提示操作的view
    protected ExportPictureView exportPictureView;
    protected MorePanelWithIconView morePanel;
    protected MindButton toolButton;
    private MindPlaySettingPanel mindPlaySettingPanel;
	protected OutlineAndMoreButton outlineAndMoreButton;// 大纲和更多这个view
    protected MindButton actionButton;
	protected MindButton backwardButton;// 取消
	protected MindButton forwardButton;// 前进
    protected MindButton optionButton;
    protected MindPlayCompleteView mindPlayCompleteView;
    protected OutlineDisplayView outlineView;
    protected String mindKey;
    protected MindType mindType;
    protected NodeLayoutType nodeLayoutType;
    protected LineLayout lineLayout;
    protected int cellIndex;
    /**
     * Created in loadData together with the view model. applyBottomMargin uses it to show or hide
     * the bottom operate panel above the keyboard, and onSelected(ElementTypeData) hands every
     * tool-button press to it. It is null before loadData runs.
     */
    protected EditMindmapMenuHandler bottomInsetHelper;
    /**
     * Created in loadData. onLongClickInDrawingBoard starts a drag through it, and it receives the
     * later move and up events. The board callbacks check it for null because touches can arrive
     * before loadData has run.
     */
    protected NodeDragHelper drawingBoardTouchHandler;
    private LineControlPointView firstLineControlPointView;
    private LineControlPointView secondLineControlPointView;
    private StyleModelPanel styleModelPanel;
  public AudioPlayView audioPlayView; // 播放音频
    public AudioRecordView audioRecordView;
	private TextView hintTextView;// 提示
    private MindNodeUpView nodeUpView;
    private ResetMindView resetMindView;
	private InputTextView inputTextView;// 编辑框
    protected BottomSheetPageView bottomSheetPageView;
    protected String filePath;
    protected TopMenuLayoutView topMenuView;
    /**
     * The single source of map data and editing state. Almost every handler reads or mutates the
     * map through it, and it calls back into this activity through its delegate, which loadData
     * sets.
     */
    protected EditMindmapVM viewModel;
    private View overlayView;
    protected FrameLayout rootLayer;
    protected FrameLayout middleLayer;
    /**
     * Holds node views, statistics views, connection lines, the floating text input and the resize
     * frame. initViews adds it last to the drawing board, so it draws above the content and
     * overlay layers.
     */
    protected FrameLayout topLayer;      //最上层

    //画板处理
    protected DrawingBoardMap drawingBoard;
    protected MindScrollView scrollView;//整个脑图的 scroll view
    /**
     * Created lazily by initHelper because it needs the view model. It shows the node, icon,
     * latex, task and boundary menus, and hiddenMindMenu dismisses them.
     */
    protected EditMindmapMenuController actionHelper;
	protected AddNodeView addNodeView;//添加节点

    /*分享图片key*/
    private String shareOrgKey = "shareTemplateOrgKey";
    /*分享图片缩放裁剪位置*/
    private String shareTemplateShowImageKeyName = "shareTemplateShowImageKey";
    private int themePanelHeight = 320;
    /**
     * Once initControlButtons runs, this holds the width of the tool tab bar: 220 dp on wide
     * layouts, or screen width minus 160 dp otherwise. onConfigurationChanged reuses it to centre
     * the style button in the gap between the tab bar and the outline button.
     */
    private int defaultHeight = 100;
    //按钮尺寸
    protected int buttonSize = AppUiUtils.dpToPx(32.0F);
    protected MindDisplayType displayType = MindDisplayType.MindMap;
    protected boolean editable;//导图是否可以编辑
    /**
     * Declared alongside elementViewMap, but the view lookups and mutations in this class all go
     * through elementViewMap.
     */
    private Map<Integer, BaseElementView> elementViews;
    private Rect panelRect;
    private View floatingWindow;
	protected int lastSelectedId;
    protected long pendingSelectedId;
    protected Boolean hasSelection;
    protected long lastHandledId;
    private int currentIndex;
    protected boolean firstShow;
    protected int currentMode;
    /**
     * Decides what a picked picture becomes: a node image, a node background or a line background.
     * The background kinds need a selected node that accepts pictures, which addPicture,
     * openWhiteBoard, pickImageAtPoint and the material dialog check first. Broadcasts and the
     * material result can change it.
     */
    protected MindSelectedImageType selectedImageType;
    private String[] tabTitles;
    /**
     * Forwards every broadcast it receives to onGotoLoginReceived, which switches on the action
     * string. registerGotoLoginReceiver subscribes it to six actions, and
     * unregisterGotoLoginReceiver removes it.
     */
    private final BroadcastReceiver broadcastReceiver;
    public int pendingIndex;
    protected String pendingText;
    /**
     * The node view that currently has a drop listener on its text field, or that the board's drag
     * listener is hovering over. detachDragListener removes the listener and clears this field, so
     * only one node at a time accepts drops this way.
     */
    BaseElementView dragTargetView;
    /**
     * The request codes are fixed in the constructor, and onActivityResult branches on them. Two
     * other codes appear only as literals: 103 for the connect-map list and 708 for the
     * edited-video result.
     */
    protected int albumRequestCode;
    protected int cameraRequestCode;
    protected int cropRequestCode;
    protected int fileRequestCode;
    protected int audioRequestCode;
    protected int videoRequestCode;
    protected int settingRequestCode;
    /**
     * The cache file that picked or captured images pass through. cropSelectedImage and the
     * white-board branch crop into it, and the cropRequestCode branch of onActivityResult decodes
     * it at no more than 720 by 720.
     */
    protected File selectedImageFile;
    private CGPoint touchPoint;

    // 当前按下的按键
    List<Integer> selectedIds;
	protected MindButton backButton;// 后退
	/**
	 * Draggable handles for a selected connection line's start and end control points.
	 * addLineControlPoints creates both, and removeControlPointViews detaches them and clears the
	 * fields.
	 */
	private LineControlPointView lineControlPointView;// 两端的控制点
	private LineControlPointView endControlPointView;// 两端的控制点

	protected int requestCode;
	protected MindButton leftButton;// 修改风格
	protected MindButton addNoteButton;// 添加注释
	protected MindPlayCompleteView playCompleteView;

	/**
	 * The map point where the next picked image or video is placed. pickImageAtPoint sets it; the
	 * crop, album and video paths pass it to the view model and then reset it to CGPoint.init.
	 */
	private CGPoint lastPoint;

    /**
     * Used as a height in pixels, not dp: onTabSelect passes a rectangle this tall at the top of
     * the screen to scrollSelectedNodeIntoView to stand for the panel that covers the map.
     */
    private int defaultWidth = 320;  //参照类型节点简单配置
    /**
     * A snapshot of global line, spacing and layout settings, plus the selected node and its
     * parent. layoutThemePanel and refreshStylePanelData copy these values from the view model
     * before handing the snapshot to the theme panel.
     */
    protected MindElementData2 graphicsHelper;
    /**
     * onDestroy sets result code 102 whenever this is not -1. It starts at 0, so the branch runs
     * unless something sets the field to -1.
     */
    public int currentTabIndex;

    /**
     * The audio recorder view. startAudioRecord creates it once recording permission is granted.
     * Back presses go to it first, it is resumed in onResume, and its presenter is destroyed in
     * onDestroy.
     */
    public AudioRecordView activityResumeHandler;


    protected int connectRequestCode;
    protected int audioSecond;
    protected File audioFile;
    /**
     * Maps element id to its view in mind-map display mode. addMindContentView is the only place
     * that adds entries and removeElementView the only place that removes them. Selection loops,
     * hit tests on expand badges and getElementView all read it.
     */
    private Map<Integer, BaseElementView> elementViewMap;

    protected FrameLayout contentLayer;   //集中存放内容性View

    protected FrameLayout overlayLayer;  //修饰性覆盖层

    protected Boolean editable2;
    /**
     * Remembers which share flow started the last crop. 0 comes from shareCroppedImage and leads
     * to ShareTemplateActivity; 1 comes from shareSquareImage and leads to ShareCrispsActivity.
     * The UCrop.REQUEST_CROP branch of onActivityResult reads it.
     */
    private int lastDisplayMode;
    protected long detailsId;
    protected long previewId;
    protected long fileId;
    protected Boolean emptyType;
    protected Boolean sheetMode;

    protected String contentValue;
    private MindPlaySettingPanel playSettingPanel;
    protected int styleIndex;
    protected String connectSheetId;
    protected String sheetId;

    public int widgetId;
    private View contentView;
    protected long lastSelectedId2;
    protected long mapId;
    protected int currentPanelIndex;
    protected int materialType;
    protected int playTabIndex;
    protected int selectedMaterialIndex;
    protected File photoFile;
    protected int requestCodeType2;
    protected int requestCodeType3;
    protected int imageRequestCode;
    //默认的画板背景色
    public static int mindBackgroundColor = ThemeColors.defaultBackground;
    /**
     * Despite the type, this holds the global audio length passed to setAudioSecond.
     * setGlobalAudioIcon uses it as the player's total duration and as the value given to
     * AudioInfo.
     */
    protected int selectedIndex;

    BaseElementView focusedElementView;
    protected int backgroundRequestCode;
    protected File captureFile;
    protected int typeCodeOne;

    /**
     * Sets defaults before any lifecycle method runs. Ids start at -1 as "none", nothing is
     * editable, node image is the default picture kind, and the request codes are fixed. The
     * receiver is built here so it exists before registerGotoLoginReceiver uses it.
     */
    public EditMindmapActivity() {
        editable = false;
        elementViewMap = new HashMap<>();
        new ArrayList<>();
        new ArrayList<>();
        panelRect = new Rect();
        graphicsHelper = new MindElementData2();
        lastSelectedId = -1;
        pendingSelectedId = -1;
        hasSelection = false;
        lastHandledId = -1;
        currentIndex = 0;
        firstShow = true;
        currentMode = 0;
        selectedImageType = MindSelectedImageType.NODE_IMAGE;
        // The order of these titles fixes the tab positions: 0 layout, 1 line, 2 style, 3 add.
        // showThemePanel, openStylePanel and the broadcast handler open position 2, and
        // showThemeTab opens position 3.
        tabTitles = new String[]{AppUiUtils.getString(R.string.Mind_Tools_Layout_Title), AppUiUtils.getString(R.string.Mind_Tools_Line_Title), AppUiUtils.getString(R.string.Mind_Tools_Stylet_Title), AppUiUtils.getString(R.string.Global_Add)};
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EditMindmapActivity.this.onGotoLoginReceived(context, intent);
            }
        };
        pendingIndex = -1;
        pendingText = "";
        dragTargetView = null;
        albumRequestCode = 1;
        cameraRequestCode = 2;
        cropRequestCode = 3;
        fileRequestCode = 4;
        audioRequestCode = 5;
        videoRequestCode = 6;
        settingRequestCode = 10;
        // Starts with the cache manager's selected-image file, so the crop branch has a file to
        // decode even before any crop has run.
        selectedImageFile = CacheFileManager.get().getSelectedImageFile();
        touchPoint = CGPoint.init();
        selectedIds = new ArrayList<>();
    }

    /**
     * Called with the keyboard height, or 0 when the keyboard hides. From 10 dp up, the add-node
     * view moves above the bottom bar plus the keyboard plus 10 dp, and the operate panel is
     * shown. For example, a 600 px keyboard with a 120 px bar and 10 dp of 30 px gives a bottom
     * margin of 750. Below 10 dp the panel hides and the margin goes back to 10 dp. Undo and redo
     * copy the same margin. Outline mode returns without changes.
     */
    private void applyBottomMargin(int margin) {
        if (displayType == MindDisplayType.Outline) {
            return;
        }

        FrameLayout.LayoutParams addNodeViewLayoutParams = (FrameLayout.LayoutParams) addNodeView.getLayoutParams();
        if (margin >= AppUiUtils.dpToPx(10)) {
            addNodeViewLayoutParams.bottomMargin = bottomInsetHelper.getBottomBarHeight() + margin + AppUiUtils.dpToPx(10);
            bottomInsetHelper.showBottomOperatePanel(margin);
        } else {
            bottomInsetHelper.hideBottomOperatePanel();
            addNodeViewLayoutParams.bottomMargin = AppUiUtils.dpToPx(10);
        }
        addNodeView.setLayoutParams(addNodeViewLayoutParams);
        FrameLayout.LayoutParams undoButtonLayoutParams = (FrameLayout.LayoutParams) backwardButton.getLayoutParams();
        FrameLayout.LayoutParams redoButtonLayoutParams = (FrameLayout.LayoutParams) forwardButton.getLayoutParams();
        undoButtonLayoutParams.bottomMargin = addNodeViewLayoutParams.bottomMargin;
        redoButtonLayoutParams.bottomMargin = addNodeViewLayoutParams.bottomMargin;
        backwardButton.setLayoutParams(undoButtonLayoutParams);
        forwardButton.setLayoutParams(redoButtonLayoutParams);
    }

    /**
     * Builds the expand button that shows a node's hidden children. It is sized to the node icon,
     * added to the drawing board, wired to openHideNode with the node id stored on the button, and
     * hidden until showNodeUpView places it.
     */
    private void initNodeUpView() {
        Size size = new Size(BaseInputView.iconSize, BaseInputView.iconSize);
        this.nodeUpView = new MindNodeUpView(this, size);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
        this.drawingBoard.addView(this.nodeUpView, layoutParams);
        nodeUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditMindmapActivity.this.openHideNode(nodeUpView.getNodeId());
            }
        });
        hideNodeUpView();
    }

    /**
     * Tablets get a 340 by 280 dp window, and the static ThemePanel.panelHeight is rewritten to
     * 280 dp. Phones use the full screen width with the existing panel height. The result is also
     * kept in panelRect.
     */
    private Rect getPanelRect() {
        if (AppUiUtils.isTablet()) {
            themePanelHeight = ThemePanel.panelHeight = AppUiUtils.dpToPx(280f);
            this.panelRect = new Rect(0, 0, AppUiUtils.dpToPx(340), themePanelHeight);
        } else {
            themePanelHeight = ThemePanel.panelHeight;
            this.panelRect = new Rect(0, 0, AppUiUtils.getScreenWidth(), themePanelHeight);

        }
        return panelRect;
    }

    private void showResetMindView(MindElementData mindElementData) {

        // Only encircle views and generalization blocks get resize handles; for any other element
        // an existing resize frame is hidden.
        if (mindElementData.type != MindElementType.BAOWEI_VIEW && mindElementData.type != MindElementType.CONTENT_GENERALIZATION) {
            hideResetMindView();
            return;
        }
        // Generalizations use the view model's selection rectangle, while encircle views use their
        // own frame, which replaces it on the next line.
        Rect rect = viewModel.getSelectedGRect(mindElementData.id);
        if (mindElementData.type == MindElementType.BAOWEI_VIEW) {
            rect = new Rect(mindElementData.x, mindElementData.y, mindElementData.x + mindElementData.width, mindElementData.y + mindElementData.height);
        }
        // A zero-width rectangle leaves the frame as it was, without hiding or moving it.
        if (rect.width() == 0) {
            return;
        }
        // Free encircle lines resize in both directions. Elements whose layout is neither top nor
        // bottom get handles above and below. Top and bottom layouts get handles on the left and
        // right.
        if (viewModel.isFreeBaoweiLine(mindElementData)) {
            placeResetMindView(mindElementData, rect, ResizeMode.FREE_SIZE);
        } else if (viewModel.getNodeLayoutType(mindElementData) != NodeLayoutType.LAYOUT_BOTTOM && viewModel.getNodeLayoutType(mindElementData) != NodeLayoutType.LAYOUT_TOP) {
            placeResetMindView(mindElementData, rect, ResizeMode.TOP_BOTTOM);
        } else {
            placeResetMindView(mindElementData, rect, ResizeMode.LEFT_RIGHT);
        }

    }

    // Places the resize view around the element, leaving room for the handles on the resizable sides.
    void placeResetMindView(MindElementData mindElementData, Rect rect, ResizeMode mode) {
        // The same ResetMindView is reused for every element. Each branch recomputes its params,
        // detaches it and adds it back so the new bounds apply.
        FrameLayout.LayoutParams layoutParams;
        // First use creates the view with placeholder 10 by 10 params and registers this activity
        // for its resize callbacks; the branches below set the real size.
        if (resetMindView == null) {
            resetMindView = new ResetMindView(this);
            layoutParams = new FrameLayout.LayoutParams(10, 10);
            topLayer.addView(resetMindView, layoutParams);
            resetMindView.callback = this;
        } else {
            layoutParams = ((FrameLayout.LayoutParams) resetMindView.getLayoutParams());
        }

        if (mode == ResizeMode.LEFT_RIGHT) {
            // Handle size grows with the target: 25 dp when the width exceeds 800 dp, 20 dp when
            // the height exceeds 500 dp, 12 dp otherwise. The TOP_BOTTOM branch tests width in
            // both checks.
            ResetMindView.handleSize = rect.width() > AppUiUtils.dpToPx(800) ? AppUiUtils.dpToPx(25) : rect.height() > AppUiUtils.dpToPx(500) ? AppUiUtils.dpToPx(20) : AppUiUtils.dpToPx(12);
            // Removing and adding back also puts the frame last among topLayer's children, so it
            // draws over the node views.
            topLayer.removeView(resetMindView);
            // Left-right mode widens the frame by the inner margin and one handle on each side,
            // and shifts it left by the same amount so the element stays centred. For example, a
            // 200 px rectangle with a 10 px margin and 36 px handles gives a width of 292 and
            // moves 46 px left.
            layoutParams.width = rect.width() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.height = rect.height() + ResetMindView.innerMargin * 2;
            layoutParams.leftMargin = rect.left - ResetMindView.innerMargin - ResetMindView.handleSize;
            layoutParams.topMargin = rect.top - ResetMindView.innerMargin;
            topLayer.addView(resetMindView, layoutParams);
            AppUiUtils.showView(resetMindView);
            // Bounds are passed in the frame's own coordinates, starting at 0,0, with the mode
            // that decides which sides can be dragged.
            resetMindView.bindElement(mindElementData, new Rect(0, 0, layoutParams.width, layoutParams.height), mode);
        } else if (mode == ResizeMode.TOP_BOTTOM) {
            ResetMindView.handleSize = rect.width() > AppUiUtils.dpToPx(800) ? AppUiUtils.dpToPx(25) : rect.width() > AppUiUtils.dpToPx(500) ? AppUiUtils.dpToPx(20) : AppUiUtils.dpToPx(12);
            topLayer.removeView(resetMindView);
            layoutParams.width = rect.width() + ResetMindView.innerMargin * 2;
            // Top-bottom mode adds a handle's height above and below, and shifts the frame up by
            // the margin plus one handle.
            layoutParams.height = rect.height() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.leftMargin = rect.left - ResetMindView.innerMargin;
            layoutParams.topMargin = rect.top - ResetMindView.innerMargin - ResetMindView.handleSize;
            topLayer.addView(resetMindView, layoutParams);
            AppUiUtils.showView(resetMindView);
            resetMindView.bindElement(mindElementData, new Rect(0, 0, layoutParams.width, layoutParams.height), mode);
        } else if (mode == ResizeMode.EQUAL_RATIO || mode == ResizeMode.EQUAL_RATIO_AND_CLOSE) {
            ResetMindView.handleSize = rect.width() > AppUiUtils.dpToPx(800) ? AppUiUtils.dpToPx(25) : rect.height() > AppUiUtils.dpToPx(500) ? AppUiUtils.dpToPx(20) : AppUiUtils.dpToPx(12);
            topLayer.removeView(resetMindView);
            layoutParams.width = rect.width() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.height = rect.height() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.leftMargin = rect.left - ResetMindView.innerMargin - ResetMindView.handleSize;
            layoutParams.topMargin = rect.top - ResetMindView.innerMargin - ResetMindView.handleSize;
            topLayer.addView(resetMindView, layoutParams);
            AppUiUtils.showView(resetMindView);
            // The ratio is width over height as a float, so a 300 by 150 image gives 2.0. Integer
            // division would lose the fraction.
            resetMindView.setScale(rect.width() / (float) rect.height());
            resetMindView.bindElement(mindElementData, new Rect(0, 0, layoutParams.width, layoutParams.height), mode);
        } else if (mode == ResizeMode.FREE_SIZE) {
            // Free size also puts handles on every side but sets no ratio, so each side resizes on
            // its own.
            ResetMindView.handleSize = rect.width() > AppUiUtils.dpToPx(800) ? AppUiUtils.dpToPx(25) : rect.height() > AppUiUtils.dpToPx(500) ? AppUiUtils.dpToPx(20) : AppUiUtils.dpToPx(12);
            topLayer.removeView(resetMindView);
            layoutParams.width = rect.width() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.height = rect.height() + ResetMindView.innerMargin * 2 + ResetMindView.handleSize * 2;
            layoutParams.leftMargin = rect.left - ResetMindView.innerMargin - ResetMindView.handleSize;
            layoutParams.topMargin = rect.top - ResetMindView.innerMargin - ResetMindView.handleSize;
            topLayer.addView(resetMindView, layoutParams);
            AppUiUtils.showView(resetMindView);
            resetMindView.bindElement(mindElementData, new Rect(0, 0, layoutParams.width, layoutParams.height), mode);
        }
    }


    /**
     * Hides the floating delete label that showDeleteButton creates; nothing happens if it was
     * never created or is already gone.
     */
    private void hideHintText() {
        if (hintTextView != null && hintTextView.getVisibility() == View.VISIBLE) {
            hintTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Selects the node under a map point only when it carries text and the point lies inside its
     * frame. The hit test can return an element whose frame does not contain the point, so the
     * extra containment check filters those out.
     */
    private void handleTextNodeClick(CGPoint point) {
        MindElementData mindElementData = viewModel.hitIncludeTextNodeByPoint(point);
        if (mindElementData.type == MindElementType.MAIN_SUBJECT ||
                mindElementData.type == MindElementType.SUBJECT ||
                mindElementData.type == MindElementType.SON_SUBJECT ||
                mindElementData.type == MindElementType.CONTENT_GENERALIZATION ||
                mindElementData.type == MindElementType.EXPLAIN) {
            {
                CGRect rect = new CGRect(mindElementData.x, mindElementData.y, mindElementData.width, mindElementData.height);
                if (TimeUtils.cgRectContainsPoint(rect, point)) {
                    onSelected(mindElementData, point);
                }
            }
        }
    }

    /**
     * Flushes the floating text field into the view model before it is hidden, so switching
     * selection keeps typed text. Start and before are passed as fixed 10s, and the edited
     * element's id goes in the count slot alongside the edit type.
     */
    private void commitInputText() {
        if (inputTextView != null && inputTextView.getVisibility() == View.VISIBLE) {
            hideKeyboard();
            notifyTextSizeChanged("" + inputTextView.getText(), 10, 10, inputTextView.getEditDataId(), inputTextView.getType(), TextChangeInfo.empty());
            AppUiUtils.hideView(inputTextView);
        }
    }

    /**
     * Opens the image preview when the point falls inside a text node's image area. The image
     * rectangle is stored relative to the node, so the node origin is added before the hit test.
     */
    private void handleImageClick(CGPoint point) {
        MindElementData mindElementData = viewModel.hitIncludeTextNodeByPoint(point);
        BaseElementView baseElementView = getElementView(mindElementData.id);
        if (!(baseElementView instanceof BaseInputView)) {
            return;
        }
        if (mindElementData.imageContent != null) {
            MindElementContent content = mindElementData.imageContent;
            CGRect rect = new CGRect(mindElementData.x + content.x, mindElementData.y + content.y, content.width, content.height);
            if (TimeUtils.cgRectContainsPoint(rect, point)) {
                {
                    BaseInputView baseInputView = (BaseInputView) baseElementView;
                    onSelectedImage(mindElementData.id, baseInputView.imageView);
                }
            }
        }
    }

    /**
     * Shows the latex menu when the point falls on a node's formula. The menu is anchored to a 20
     * dp box starting 10 dp left of the tap, converted to screen coordinates; a tap at (300, 400)
     * with 10 dp of 30 px anchors at (270, 400), 60 wide.
     */
    private void handleLatexClick(CGPoint point) {
        MindElementData mindElementData = viewModel.hitIncludeTextNodeByPoint(point);
        if (mindElementData.isEmpty()) {
            return;
        }
        BaseElementView baseElementView = getElementView(mindElementData.id);
        if (!(baseElementView instanceof BaseInputView)) {
            return;
        }
        if (mindElementData.latexContent != null) {
            MindElementContent latexRect = mindElementData.latexContent;
            CGRect rect = new CGRect(mindElementData.x + latexRect.x, mindElementData.y + latexRect.y, latexRect.width, latexRect.height);
            if (TimeUtils.cgRectContainsPoint(rect, point)) {
                CGRect rect1 = new CGRect((int) point.x - AppUiUtils.dpToPx(10), (int) (point.y), AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
                actionHelper.showLatexMenu(scrollView.toScreenRect(rect1.getRect()), point);
            }
        }
    }

    /**
     * Task content has three hit zones, tried in order. First the square at its left edge, as wide
     * as the task is tall, opens the progress menu. Next the priority cells at the right edge, 4
     * cells plus 3 gaps wide and 4 cells tall, centred vertically, open the priority menu. Last,
     * anywhere else in the task rectangle opens the general task menu. The whole rectangle
     * contains the other two zones, so it has to be tested last.
     */
    private void handleTaskClick(CGPoint point) {
        MindElementData mindElementData = viewModel.hitIncludeTextNodeByPoint(point);
        BaseElementView baseElementView = getElementView(mindElementData.id);
        if (!(baseElementView instanceof BaseInputView)) {
            return;
        }
        Size size = new Size(Config.MindTaskPriorityCellSize * 4 + Config.MindTaskPriorityCellSpace * 3, Config.MindTaskPriorityCellSize * 4);
        CGRect rect1 = new CGRect((int) point.x - AppUiUtils.dpToPx(10), (int) (point.y), AppUiUtils.dpToPx(20), AppUiUtils.dpToPx(20));
        if (mindElementData.taskContent != null && TimeUtils.cgRectContainsPoint(new CGRect(mindElementData.x + mindElementData.taskContent.x,mindElementData.y + mindElementData.taskContent.y,mindElementData.taskContent.height,mindElementData.taskContent.height),point)) {
            actionHelper.showTaskProgressMenu(scrollView.toScreenRect(rect1.getRect()), point);
        } else if (mindElementData.taskContent != null && TimeUtils.cgRectContainsPoint(new CGRect(mindElementData.x + mindElementData.taskContent.x + mindElementData.taskContent.width - size.getWidth(), mindElementData.y + mindElementData.taskContent.y + mindElementData.taskContent.height / 2 - size.getHeight() / 2,size.getWidth(),size.getHeight()),point)) {
            actionHelper.showTaskPriorityMenu(scrollView.toScreenRect(rect1.getRect()), point);
        } else if (mindElementData.taskContent != null && TimeUtils.cgRectContainsPoint(new CGRect(mindElementData.x + mindElementData.taskContent.x, mindElementData.y + mindElementData.taskContent.y, mindElementData.taskContent.width, mindElementData.taskContent.height), point)) {
            actionHelper.showTaskMenu(scrollView.toScreenRect(rect1.getRect()), point);
        }

    }

    private void hideResetMindView() {
        AppUiUtils.hideView(resetMindView);
    }

    /**
     * Creates, once, the single floating EditText used for line titles and node notes. It starts
     * hidden on topLayer, and showInputText moves and fills it. Turning off fallback line spacing
     * on Android P and later keeps fallback fonts from enlarging the line height.
     */
    private void initInputTextView() {
        if (inputTextView != null) {
            return;
        }
        inputTextView = new InputTextView(this, null);
        inputTextView.setTextColor(AppUiUtils.getColor(R.color.black50));
        inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4), AppUiUtils.dpToPx(1), ThemeColors.light, ThemeColors.primary));
        inputTextView.sizeChangedDelegate = this;
        inputTextView.setEnabled(true);
        inputTextView.setEdit(true);
        inputTextView.setPadding(AppUiUtils.dpToPx(4), 0, 0, 0);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(10, 10);
        inputTextView.setGravity(Gravity.CENTER_VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            inputTextView.setFallbackLineSpacing(false);
        }
        topLayer.addView(inputTextView, layoutParams2);

        AppUiUtils.hideView(inputTextView);
    }

	/**
	 * Builds the floating controls on rootLayout: back, add-node, tool tabs, outline/more, style,
	 * undo, redo, play and the tips view. Wide layouts (tablets, or width greater than height) put
	 * the tab bar and style button at the bottom right, to the left of the add-node view. Narrow
	 * layouts centre the tab bar at the top.
	 */
	private void initControlButtons() {
		rootLayout.setClipChildren(false);
		CopyableLayoutParams buttonParams = CopyableLayoutParams.create(buttonSize, buttonSize);
		boolean wideLayout = isWideScreen();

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
		backButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(iconColor)));
		int strokeColor = ThemeColors.buttonStrokeColor;
		int fillColor = ThemeColors.buttonFillColor;
		backButton.applyBackground(buttonSize / 2, 0, fillColor, strokeColor);
		backButton.setShadow(AppUiUtils.dpToPx(5.0F));
		backButton.setData(new ElementTypeData(MindElementType.QUIT));
		backButton.callback = this;
		rootLayout.addView(backButton, backParams);

		//添加节点
		addNodeView = new AddNodeView(this);
		// Room for four 30 dp add-node buttons with six 4 dp gaps: 144 dp.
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
			// defaultHeight holds the tab bar width here. On a phone 1080 px wide at 3x density it
			// becomes 1080 - 480 = 600 px.
			defaultHeight = AppUiUtils.dpToPx(220.0F);
			tabParams = new FrameLayout.LayoutParams(defaultHeight, buttonSize);
			tabParams.gravity = Gravity.BOTTOM | Gravity.END;
			// On wide layouts the tab bar sits 10 dp to the left of the add-node view and shares
			// its bottom margin.
			tabParams.rightMargin = addNodeParams.width + addNodeParams.rightMargin + AppUiUtils.dpToPx(10.0F);
			tabParams.bottomMargin = addNodeParams.bottomMargin;
			rootLayout.addView(tabLayout, tabParams);
		} else {
			defaultHeight = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(160.0F);
			tabParams = new FrameLayout.LayoutParams(defaultHeight, buttonSize);
			tabParams.gravity = Gravity.CENTER_HORIZONTAL;
			tabParams.topMargin = backParams.topMargin;
			rootLayout.addView(tabLayout, tabParams);
		}
		tabLayout.setTabData(tabTitles);
		// -1 leaves no tab highlighted, so the theme panel stays closed until the user picks a
		// tab.
		tabLayout.setCurrentTab(-1);
		tabLayout.setOnTabSelectListener(this);

		// 大纲和更多
		outlineAndMoreButton = new OutlineAndMoreButton(this);
		FrameLayout.LayoutParams outlineParams;
		// Line maps and bubble maps get a button twice as tall plus 10 dp, holding both the
		// outline and more actions; other map types get a single square.
		if (mindType != MindType.LINE_MAP && mindType != MindType.BUBBLE_MAP) {
			outlineParams = new FrameLayout.LayoutParams(buttonSize, buttonSize);
		} else {
			outlineParams = new FrameLayout.LayoutParams(buttonSize, buttonSize * 2 + AppUiUtils.dpToPx(10.0F));
		}
		outlineParams.gravity = Gravity.END;
		outlineParams.topMargin = backParams.topMargin;
		outlineParams.rightMargin = AppUiUtils.dpToPx(10.0F);
		outlineAndMoreButton.callback = this;
		outlineAndMoreButton.setBackgroundColor(buttonBackgroundColor);
		rootLayout.addView(outlineAndMoreButton, outlineParams);
		outlineAndMoreButton.setDarkColor(darkColor);

		// 修改风格
		leftButton = new MindButton(this);
		FrameLayout.LayoutParams styleParams = buttonParams.copy();
		if (wideLayout) {
			styleParams.gravity = Gravity.BOTTOM | Gravity.END;
			styleParams.bottomMargin = addNodeParams.bottomMargin;
			styleParams.rightMargin = tabParams.width + tabParams.rightMargin + AppUiUtils.dpToPx(10.0F);
		} else {
			styleParams.gravity = Gravity.RIGHT;
			styleParams.topMargin = AppUiUtils.dpToPx(10.0F);
			// 大纲按钮与工具切换栏之间的空隙，按钮放在其中间
			int freeSpace = AppUiUtils.getScreenWidth() - outlineParams.width - outlineParams.rightMargin
					- (AppUiUtils.getScreenWidth() / 2 + defaultHeight / 2);
			// Centres the style button in the gap. For example, a 1080 px screen with a 96 px
			// button, 30 px right margin and a 600 px tab bar gives freeSpace 1080 - 96 - 30 - 840
			// = 114 and rightMargin 30 + 96 + 9 = 135.
			styleParams.rightMargin = outlineParams.rightMargin + buttonSize + (freeSpace - buttonSize) / 2;
		}
		leftButton.setImageResource(R.mipmap.icon_style_change);
		leftButton.setScaleType(ImageView.ScaleType.FIT_XY);
		leftButton.setPadding(AppUiUtils.dpToPx(6.0F));
		leftButton.setData(new ElementTypeData(MindElementType.OPEN_STYLE));
		leftButton.callback = this;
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
		backwardButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(iconColor)));
		backwardButton.applyBackground(buttonSize / 2, 0, fillColor, strokeColor);
		backwardButton.setShadow(AppUiUtils.dpToPx(5.0F));
		backwardButton.setData(new ElementTypeData(MindElementType.BACKWARD_RETREAT));
		backwardButton.callback = this;
		rootLayout.addView(backwardButton, backwardParams);

		// 前进
		forwardButton = new MindButton(this);
		FrameLayout.LayoutParams forwardParams = buttonParams.copy();
		forwardParams.gravity = Gravity.BOTTOM;
		forwardParams.bottomMargin = backwardParams.bottomMargin;
		// Redo sits 15 dp to the right of undo, and the play button repeats the same step after
		// redo.
		forwardParams.leftMargin = backwardParams.leftMargin + backwardParams.width + AppUiUtils.dpToPx(15.0F);
		forwardButton.setBackgroundColor(buttonBackgroundColor);
		forwardButton.setImageResource(R.mipmap.forward_icon);
		forwardButton.setScaleType(ImageView.ScaleType.FIT_XY);
		forwardButton.setPadding(AppUiUtils.dpToPx(8.0F));
		forwardButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(iconColor)));
		forwardButton.applyBackground(buttonSize / 2, 0, fillColor, strokeColor);
		forwardButton.setShadow(AppUiUtils.dpToPx(5.0F));
		forwardButton.setData(new ElementTypeData(MindElementType.FORWARD));
		forwardButton.callback = this;
		rootLayout.addView(forwardButton, forwardParams);

		// 添加注释
		addNoteButton = new MindButton(this);
		FrameLayout.LayoutParams noteParams = buttonParams.copy();
		noteParams.gravity = Gravity.BOTTOM;
		noteParams.bottomMargin = backwardParams.bottomMargin;
		noteParams.leftMargin = forwardParams.leftMargin + forwardParams.width + AppUiUtils.dpToPx(15.0F);
		setupPlayButton(addNoteButton);
		rootLayout.addView(addNoteButton, noteParams);
		if (AppUiUtils.isTablet()) {
			Math.floor((AppUiUtils.getScreenWidth() - styleParams.rightMargin - styleParams.width - noteParams.leftMargin + noteParams.width)
					/ (buttonSize + AppUiUtils.dpToPx(15.0F)));
		}

		// 提示页面
		tipsView = new TipsView(this);
		FrameLayout.LayoutParams tipsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, tipsView.cornerRadius);
		tipsParams.gravity = Gravity.CENTER;
		rootLayout.addView(tipsView, tipsParams);
		tipsView.hide();
		// Undo and redo start disabled; the view model enables them through these setters once
		// history exists.
		setBackwardRetreatEnable(false);
		setForwardEnable(false);
		GuideStore.INSTANCE.getStep14().measureAsync(leftButton, 50);
	}

	/**
	 * Copies the image to a temp file, then crops from selectedImageFile into a fresh
	 * selected-image file from the cache manager. The result arrives in onActivityResult under
	 * cropRequestCode, capped at 720 by 720. A null file or intent returns without cropping, and
	 * any failure is shown as a toast.
	 */
	private void cropSelectedImage(File imageFile, int aspectRatioX, Intent aspectRatioY) {
		if(imageFile==null||aspectRatioY==null){return;}
		try {
			File destinationFile = CacheFileManager.get().getTempImageFile();
			CacheFileManager.copyFile(imageFile.getAbsolutePath(), destinationFile.getAbsolutePath());
			Uri sourceUri = Uri.fromFile(selectedImageFile), destinationUri = Uri.fromFile(selectedImageFile = CacheFileManager.get().getSelectedImageFile());
			UCrop options = UCrop.of(sourceUri, destinationUri);
			UCrop.Options cropOptions = new UCrop.Options();
            cropOptions.setAllowedGestures(1, 2, 3);
            cropOptions.setToolbarColor(ContextCompat.getColor(this, R.color.white));
            cropOptions.setStatusBarColor(ContextCompat.getColor(this, R.color.black_gray));
            cropOptions.setFreeStyleCropEnabled(true);
			options.withOptions(cropOptions);
			options.withMaxResultSize(720, 720).start(this, cropRequestCode);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast(e.toString());
		}
	}
	/**
	 * Only connection lines with line content get handles. Old handles are removed first so at
	 * most one pair exists. Each 30 dp handle is centred on its control point: a start point at
	 * (500, 300) with 90 px handles gives margins (455, 255).
	 */
	private void addLineControlPoints(MindElementData data) {
		if (data.isEmpty() || data.type != MindElementType.NODE_CONNECT_LINE || data.lineContent == null)return;

		// Remove the old ones
		removeControlPointViews();

		Rect rect=new Rect(0,0,AppUiUtils.dpToPx(30.0F),AppUiUtils.dpToPx(30.0F));

		FrameLayout.LayoutParams fl =  new FrameLayout.LayoutParams(rect.width(), rect.height());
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

		drawingBoard.addView(lineControlPointView, fl);
		drawingBoard.addView(endControlPointView, fl2);
	}

	/**
	 * Tests a raw screen point against the view's visible rectangle grown by the tolerance on the
	 * left, top and bottom, and by five times it on the right. Called with 50 for the more panel,
	 * a tap up to 250 px right of it still counts as inside. A hidden view never matches.
	 */
	private boolean isPointInView(View v, float tapDetectionSize, float xDip, float yDip) {
		Rect frame = new Rect();
		v.getGlobalVisibleRect(frame);
		return v.getVisibility() == View.VISIBLE && xDip > frame.left - tapDetectionSize && xDip < frame.right + tapDetectionSize * 5 && yDip > frame.top - tapDetectionSize && yDip < frame.bottom + tapDetectionSize;
	}

	private boolean isInputVisible() {
		// Requires topLayer as parent because showInputText detaches the field and may return
		// before adding it back, leaving it visible but unattached.
		return inputTextView != null && inputTextView.getParent() == topLayer && inputTextView.getVisibility() == View.VISIBLE;
	}
	/**
	 * The play-complete overlay is created once, full screen, and recoloured for the current
	 * background each time it is shown.
	 */
	private void showPlayCompleteView() {
		if(playCompleteView == null){
			playCompleteView = new MindPlayCompleteView(this, this);
			CopyableLayoutParams params = CopyableLayoutParams.createMatchParent();
			rootLayout.addView(playCompleteView, params);
		}
		playCompleteView.setDarkColor(darkColor);
		AppUiUtils.showView(playCompleteView);
	}
	private void exportRegion(CGRect origin) {
	    // Rectangles of 5 px or less on either side are ignored; otherwise the export runs on the
	    // IO queue.
	    if (origin.height() > 5 && origin.width() > 5) IOController.get().queueExecutTask(new ExportRectTask(this, origin));
	}
    private void onDialogConfirm(AlertDialog dialog, View button) {
	    checkUpgradeAndPlay();
	    dialog.dismiss();
    }
    private void onDialogPositive(AlertDialog dialog, View button) {
	    // The dialog stays open when the membership gate refuses image upload.
	    if(MembershipGate.checkImageUpload()) {
	        pickImageAtPoint(lastPoint);
	        dialog.dismiss();
        }
    }
    /**
     * Switches the picture kind to node image before opening the material list, so the result is
     * added as a node picture.
     */
    private void onImageDialogConfirm(AlertDialog dialog, View button) {
	    setSelectedImageType(MindSelectedImageType.NODE_IMAGE);
	    addPicture();
	    dialog.dismiss();
    }
    private static void onDialogDismiss(AlertDialog dialog, View button) {
        dialog.dismiss();
    }

    /**
     * Scrolls only while the map is playing; edits in normal mode do not move the view.
     */
    private void scrollRectInPlay(Rect r, View view) {
	    if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.PLAY){
            return;
        }
		scrollView.scrollToVisible(r,false,true);
	}
	/**
	 * Selection used in sheet page mode. Outline mode moves focus to the row instead. During play
	 * a tap only pauses; any other non-normal play state ignores it.
	 */
	private void selectElement(MindElementData data, Point origin) {
	    if (displayType == MindDisplayType.Outline) {
            outlineView.focusElement(data.id);
            return;
        }
        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL) {
	        if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) pauseMindPlay();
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
	/**
	 * contentRect is the screen area covering the map, such as a keyboard or panel. With no
	 * selection the root node is used, with an 80 dp margin instead of 60 dp. The visible band
	 * starts below the cover when the cover begins within 20 dp of the top, otherwise at 0, and
	 * its height is the full screen height minus the cover height.
	 */
	private void scrollSelectedNodeIntoView(CGRect contentRect) {
	    // Ignore outline
        if (viewModel == null || displayType == MindDisplayType.Outline) return;
        int nodeId = viewModel.selectedNodeId;
        boolean isRoot = nodeId == IdGenerator.INVALID_ID;
        if (isRoot) nodeId = IdGenerator.ROOT_ID;

        int margin=isRoot? AppUiUtils.dpToPx(80.0F): AppUiUtils.dpToPx(60.0F);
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
        CGRect currentVisibleRect = new CGRect(0, contentRect.y>AppUiUtils.dpToPx(20.0F)?0:contentRect.height(), AppUiUtils.getScreenWidth(), AppUiUtils.getFullScreenHeight() - contentRect.height());
        int yDistance=0;
        // Node below the band: scroll down by its overflow plus its height and the margin. A node
        // at y 1600, 100 tall, under a 1400 px band with a 180 px margin gives 480.
        if(elementRect.y>currentVisibleRect.y+currentVisibleRect.height()){
            //超出下面边界
            yDistance=elementRect.y-currentVisibleRect.y-currentVisibleRect.height()+elementRect.height()+margin;
        }else if(elementRect.y<currentVisibleRect.y){
            //超出顶部边界
            yDistance=-(currentVisibleRect.y-elementRect.y+margin);
        } else{
            yDistance=0;//没有滑动
        }
        // The pixel distance is divided by the scale because moveDrawingBoard multiplies by it
        // again; at scale 2 the 480 becomes 240 and scrolls 480 px.
        if (yDistance != 0) moveDrawingBoard(0, (int) (yDistance / this.scrollView.getScale()));
    }
	/**
	 * Only during play does a newly added or refreshed element pull the view to itself.
	 */
	private void checkOffScreenInPlay(MindElementData data, BaseElementView view) {
        // Ignore if not in play status
        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.PLAY) return;
        checkNodeViewOffScreen(data);
	}
	/**
	 * Only mind-map display shows the tab bar. While it is hidden the theme panel's pager cannot
	 * be swiped, so the two stay in step.
	 */
	private void setTabBarHidden(boolean enable) {
		if (displayType != MindDisplayType.MindMap) return;

		tabLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
		if (themePanel != null) themePanel.setViewPagerScrollable(!enable);
	}

	/**
	 * Clears the selected tab and makes the bar visible again; outline mode has no tab bar, so it
	 * returns.
	 */
	private void hideTabBarForMap() {
	    if (displayType == MindDisplayType.Outline) return;

		tabLayout.clearCurrentTab();
		setTabBarHidden(false);
	}

	private void initHelper() {
		if (actionHelper == null)actionHelper = new EditMindmapMenuController(viewModel, this);
	}

    /**
     * A panel that already exists is only brought to the front and gets its delegate again.
     * Otherwise the view-model settings are copied into graphicsHelper and a panel is built:
     * WindowThemePanel above the bottom-right tab bar on tablets, or ThemePanel centred
     * horizontally with the tab bar's height plus top margin as offset on phones.
     */
    private void layoutThemePanel() {

        if (themePanel != null) {
            rootLayout.bringChildToFront(themePanel);
            rootLayout.bringChildToFront(tabLayout);
            themePanel.delegate = this;
            return;

        }



        FrameLayout.LayoutParams tablayout_lp = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
        FrameLayout.LayoutParams lp;
        boolean isWinwodPanel = AppUiUtils.isTablet();
        Rect damp = getPanelRect();
        graphicsHelper.mindType = viewModel.getMindType();

        graphicsHelper.backgroundColor = viewModel.mindBGColor;

        graphicsHelper.freeNodeMoveAdsorbent = viewModel.isFreeNodeMoveAdsorbent();
        graphicsHelper.branchNodeFreeLayout = viewModel.isBranchNodeFreelayout();
        graphicsHelper.branchNodeFreeLayoutMode = viewModel.isBranchNodeFreelayoutMode();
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

        int marginTop = tablayout_lp.height + tablayout_lp.topMargin;

        if (isWinwodPanel) {
            FrameLayout.LayoutParams tablayout_lp_loc = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
            this.themePanel = new WindowThemePanel(this,
                    graphicsHelper,
                    damp, 0,
                    isWinwodPanel, this, this.tabLayout);
            lp = new FrameLayout.LayoutParams(damp.width(), damp.height());
            lp.gravity = (Gravity.END | Gravity.BOTTOM);
            lp.bottomMargin = this.buttonSize + AppUiUtils.dpToPx(20.0F);

            // Centres the tablet panel over the tab bar. A 660 px bar with a 600 px right margin
            // and a 1020 px panel gives 600 - 180 = 420.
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

        // Removing and adding the tab bar back makes it the last child, so it draws above the
        // panel just added.
        rootLayout.removeView(tabLayout);
        rootLayout.addView(tabLayout);
    }

    /**
     * Places the single floating text field over a line title or node note. The field is detached
     * first and added back with fresh params so the position applies. A connection or encircle
     * line without line content returns before the field is added back. Every branch that shows
     * the field then records the element id and edit type, which commitInputText reads.
     */
    private void showInputText(MindElementData mindElementData, GlobalInputTextType editType) {

        this.initInputTextView();

        if (this.inputTextView != null) {

            ViewParent par = this.inputTextView.getParent();
            if (par == this.topLayer) {
                this.topLayer.removeView(this.inputTextView);
            }
        }

        if (editType == GlobalInputTextType.NodeConnectLine || editType==GlobalInputTextType.EncircleLine) {
            LineElementContent lineContent = mindElementData.lineContent;
            if (lineContent == null) {
                return;
            }
            // A line title not yet written gets an empty box at the line's origin, as wide as the
            // element but at most 200 dp, and 40 dp tall.
            if (!lineContent.isContainText()) {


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
                // An existing title is edited in place: the field takes the title's bounds, font,
                // colours and style flags, and the cursor goes to the end.
                TextContent textContent = lineContent.textContent;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(textContent.width, textContent.height);
                lp.leftMargin = mindElementData.x + textContent.x;
                lp.topMargin = mindElementData.y + textContent.y;


                this.inputTextView.setText(textContent.text);
                this.topLayer.addView(this.inputTextView, lp);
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
                    // When the title still reads the default tag string, all of it is selected so
                    // the first keystroke replaces it.
                    if (StringUtils.equalsNullSafe(AppUiUtils.getString(R.string.mind_edit_tag), textContent.text)) {
                        this.inputTextView.selectAll();
                    }
                    this.inputTextView.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4.0F), 0, ThemeColors.accentColor, darkColor));
                }else{
                    // An encircle line with the default stroke colour gets a border that contrasts
                    // with its text; otherwise the border uses the line's own stroke colour.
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
            // Notes are edited in a 26 dp high field just below the node, NodeExplainTop away. An
            // existing note is loaded with its line breaks removed, since the field works on a
            // single line.
            if (mindElementData.isContainExplainContent()) {
                String et = StringUtils.removeLineBreaks(mindElementData.explain);

                int w = Math.min(mindElementData.width, AppUiUtils.dpToPx(200.0F));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, AppUiUtils.dpToPx(26.0F));
                lp.leftMargin = mindElementData.x + AppUiUtils.dpToPx(0.0F);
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

        this.inputTextView.setEdit(true);
        this.inputTextView.setEditData(mindElementData.id, editType);
    }

    /**
     * Lets one node accept drops on its text field. The previous node's listener is removed first.
     * A dropped text item replaces the node text. A dropped image is added to the node, scaled to
     * fit 500 by 500 when it has more than 800 by 800 pixels: 1200 by 900 is 1,080,000 and is
     * scaled, 700 by 700 is not. Leaving the node removes the listener.
     */
    private void attachDragListener(MindElementData data) {

        detachDragListener();
        this.dragTargetView = this.getElementView(data.id);
        if (this.dragTargetView != null && this.dragTargetView instanceof BaseInputView) {
            ((BaseInputView) dragTargetView).getInputTextView().setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View view, DragEvent event) {
                    if (event.getAction() == DragEvent.ACTION_DROP) {
                        ClipData clipData = event.getClipData();
                        int count = clipData.getItemCount();
                        String text = "";
                        Bitmap bitmap = null;
                        // bitmap keeps the dropped original, scaledBitmap is the one shown in the node
                        Bitmap scaledBitmap = null;
                        if (count > 0) {
                            if (clipData.getItemAt(0).getText() != null) {
                                text = clipData.getItemAt(0).getText().toString();
                            } else if (clipData.getItemAt(0).getUri() != null) {
                                clipData.getItemAt(0).getUri().getPath();
                                bitmap = CacheFileManager.getBitmapFromUri(EditMindmapActivity.this, clipData.getItemAt(0).getUri());
                                if (bitmap.getWidth() * bitmap.getHeight() > 800 * 800) {
                                    scaledBitmap = TimeUtils.scaleBitmapFit(bitmap, 500, 500);
                                } else {
                                    scaledBitmap = bitmap;
                                }
                            }
                        }
                        // The field can be cleared by a drag-exit between events; the drop is then
                        // consumed without changing the map.
                        if (dragTargetView == null) {
                            return true;
                        }
                        if (!StringUtils.isEmpty(text)) {
                            viewModel.replaceNodeString(dragTargetView.data.id, text);
                        } else {
                            if (scaledBitmap != null && bitmap != null) {
                                viewModel.addImage(scaledBitmap.getWidth(), scaledBitmap.getHeight(), dragTargetView.data.id, scaledBitmap, bitmap, CGPoint.init());
                            }
                        }


                    } else if (event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
                        detachDragListener();
                    }

                    // Returning true keeps the field receiving the rest of the drag events.
                    return true
                            ;
                }


            });

        }
    }

    /**
     * Removes the drop listener only when the target is an input view; otherwise dragTargetView
     * keeps its value.
     */
    private void detachDragListener() {
        if (this.dragTargetView != null && this.dragTargetView instanceof BaseInputView)
        {
            ((BaseInputView) this.dragTargetView).getInputTextView().setOnDragListener(null);
            this.dragTargetView = null;
        }
    }

    /**
     * Asks for recording and wake-lock permission with request code 100 when recording is not yet
     * granted; nothing happens when it already is.
     */
    private void requestAudioPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WAKE_LOCK}, 100);
        }
    }

    private CGPoint viewToMindPoint(float x, float y) {

        // Content is scaled about its centre, so extraWidth is the extra width scaling adds and half
        // of it is the shift of the left edge. Example: width 1000, scale 2, contentX -700 gives
        // extraWidth 1000, sw |-700 - 500| / 2 = 600, and view x 100 maps to 50 + 600 = 650.
        float extraWidth = this.scrollView.getContentWidth() * (this.scrollView.getScale() - 1);
        float extraHeight =  this.scrollView.getContentHeight() * (this.scrollView.getScale() - 1);
        float sw = Math.abs(this.scrollView.getContentX() - extraWidth / 2) / this.scrollView.getScale();
        float sh = Math.abs(this.scrollView.getContentY() - extraHeight / 2) / this.scrollView.getScale();
        float x2= x/this.scrollView.getScale();
        float y2= y/this.scrollView.getScale();
        CGPoint lLocation = new CGPoint(x2 + sw, y2 + sh);
        return lLocation;
    }

    /**
     * The delete request runs on the IO queue. On success the audio length and url are cleared and
     * a toast shows; either way the server's tip message is used when present, otherwise a default
     * string.
     */
    private void deleteAudio(){
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                MindFacade.get().sendDeleteAudioRequest(new HttpCallback() {
                    @Override
                    public void execute(HttpInboundPacketData data) {
                        if (data.isOperationSuccessful()) {
                            setAudioSecond(0);
                            setAudioUrl("");
                            AppUiUtils.showToast(TextUtils.isEmpty(data.getTipMsg()) ? AppUiUtils.getString(R.string.delete_audio_success) : data.getTipMsg() );
                        } else {
                            AppUiUtils.showToast(TextUtils.isEmpty(data.getTipMsg()) ?  AppUiUtils.getString(R.string.http_deleted_mindmap_failed):  data.getTipMsg());
                        }
                    }
                }, new DeleteAudioRequest(viewModel.getGlobalAudioUrl()));
            }
        });
    }


    /**
     * Returns null for ids without a view, for example in outline mode or before
     * addMindContentView has run for that element.
     */
    public BaseElementView getElementView(int id) {
        if (this.elementViewMap.keySet().contains(id)) {
            return this.elementViewMap.get(id);
        } else {
            return null;
        }

    }

    public String getMindServerId(){
        return StorageManager.get().getMindDetailsServerId(viewModel.getMindDetailsID());
    }


    public void setAudioUrl(String url) {
       this.viewModel.setGlobalAudioUrl(url);
    }

    /**
     * Same conversion as viewToMindPoint, taking a CGPoint: the view point is divided by the scale
     * and the scroll offset, corrected for scaling about the content centre, is added.
     */
    public  CGPoint toContentPoint(CGPoint point){
        float extraWidth = this.scrollView.getContentWidth() * (this.scrollView.getScale() - 1);
        float extraHeight =  this.scrollView.getContentHeight() * (this.scrollView.getScale() - 1);
        float sw = Math.abs(this.scrollView.getContentX() - extraWidth / 2) / this.scrollView.getScale();
        float sh = Math.abs(this.scrollView.getContentY() - extraHeight / 2) / this.scrollView.getScale();
        float x2= point.x/this.scrollView.getScale();
        float y2= point.y/this.scrollView.getScale();
        CGPoint lLocation = new CGPoint(x2+ sw, y2 + sh);
        return lLocation;
    }


    /**
     * In both modes an empty element is ignored, an element without a view gets one, and an
     * element that already has a view gets its node menu. The point is not used.
     */
    protected void updateMindContentView(MindElementData mindElementData, Point point) {
        if (this.viewModel.isSheetPageMode()) {
           if(mindElementData.isEmpty())
           {
                return;
            }

            if(!this.elementViewMap.containsKey(mindElementData.id)) {

                this.addMindContentView(mindElementData);

            }else{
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

    /**
     * Size of the remarks and link panels, using width / height = 0.818. Tablets take the short
     * screen edge minus 200 dp as height. Phone landscape uses full height minus 20 dp, with width
     * capped at screen width minus 120 dp. Portrait uses width minus 20 dp, with height capped at
     * full height minus 120 dp. A 1080 by 2400 portrait screen at 3x gives 1020 by 1246.
     */
    protected Size calculateEditSize() {
        int w;
        int h;
        if (AppUiUtils.isTablet()) {
            h = Math.min(AppUiUtils.getScreenWidth(), AppUiUtils.getFullScreenHeight()) - AppUiUtils.dpToPx(200.0F);
            w = (int) (h * 0.818);

        } else {
            if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {
                h = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(20.0F);
                w = (int) (h / 0.818);
                if (w > AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120.0F)) {
                    w = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120.0F);

                }

            } else {
                w = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(20.0F);
                h = (int) (w / 0.818);
                if (h > AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120.0F)) {
                    h = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120.0F);

                }

            }

        }
        return new Size(w, h);
    }

    public void setSelectedImageType(MindSelectedImageType selectedImageType) {
        this.selectedImageType = selectedImageType;
    }

    /**
     * Sheet page mode is read-only here. Line titles and notes go to the floating field. Node text
     * is edited in place: the up button and theme panel are hidden and the node is marked editing.
     * Edit mode itself is switched on 100 ms later, after the view is brought to front, with the
     * current zoom, or 0 in outline mode.
     */
    public void editElementText(int elemid, GlobalInputTextType editType) {

        BaseElementView bv = this.getElementView(elemid);
        if (this.viewModel.isSheetPageMode()) {
            return;

        }
        if (bv == null) {
            return;
        }
        if (editType != GlobalInputTextType.NodeInput) {

            this.showInputText(bv.data, editType);
            return;
        } else {

            if (!(bv instanceof BaseInputView)) {
                return;
            }
            BaseInputView nodeView = (BaseInputView) bv;


            this.hideNodeUpView();
            nodeView.setSelected(true);
            this.hideThemePanel();
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nodeView.getParent() != null) {
                        if (nodeView.getParent() instanceof FrameLayout) {

                            nodeView.bringToFront();
                        }


                    }
                    if (displayType == MindDisplayType.Outline) {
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
     * getFrameAtTime with no argument lets the retriever pick the frame. Any failure, including
     * checked ones from setDataSource, is rethrown unchecked through sneakyThrow.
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

        if (this.outlineView == null) {
            return;
        }
        this.outlineView.setOutlineDisplayViewToEdit(editMode);

    }


    public void hideAddButtons() {
        // Posted to the UI thread so view-model callbacks from other threads can call it.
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

    /**
     * Runs on the UI thread and does nothing until the theme panel exists. With no selection the
     * panel shows global colours and no node lines. With a selection it gets the node, its parent,
     * the node-layout flags and the node's lines. Global settings are copied in both cases.
     */
    public void refreshStylePanelData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (themePanel != null) {
                    LineMindTypeNode selectedNode = viewModel.getSelectedNode();
                    if (selectedNode.isEmpty()) {
                        graphicsHelper.colorScope = ColorScope.GLOBAL;
                        graphicsHelper.nodeLines = new ArrayList<>();
                        graphicsHelper.changeNodeLayout = false;
                        graphicsHelper.changeNodeLineLayout = false;
                    } else {
                        MindElementData value = selectedNode.value;
                        graphicsHelper.selectedElement = value;
                        graphicsHelper.parentElement = viewModel.getNodeById(value.parentNodeId).value;
                        graphicsHelper.changeNodeLayout = viewModel.isChangeNodeLayout();
                        graphicsHelper.changeNodeLineLayout = viewModel.isChangeNodeLineLayout();
                        graphicsHelper.changedNodeLineLayout = viewModel.getChangeNodeLineLayout();
                        graphicsHelper.nodeLines = viewModel.getNodeLine(value.id);
                        graphicsHelper.colorScope = ColorScope.NODE;
                    }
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

    /**
     * Needs a login; otherwise the login page opens. The map is synced, and new cache keys with
     * the current time are made so each share writes new files. The content rectangle is widened
     * or heightened to 5:4 about its centre, clamped at 0, captured, saved on the IO queue and
     * cropped at 1.25:1 on the UI thread.
     */
    public void shareSquareImage() {
        lastDisplayMode = 1;
        if (MindMe.get().isLogin()) {
            viewModel.syncMindMap(null);
            shareOrgKey = "shareTemplateOrgKey" + System.currentTimeMillis();
            shareTemplateShowImageKeyName = "shareTemplateShowImageKey" +
                    System.currentTimeMillis();
            CGRect r = viewModel.getMindContentRect();
            // Grow the content rect to a 5:4 ratio, keeping it centered
            if (1.25f > (float) r.width() / (float) r.height()) {
                // Too narrow: 1000 by 1000 becomes 1250 wide and x moves 125 left. Too wide, in
                // the else branch: 2000 by 1000 becomes 1600 tall and y moves 300 up.
                float newWidth = 1.25f * r.height();
                float offset = newWidth - r.width();
                r.width((int) newWidth);
                r.x -= (int) offset / 2;
            } else {
                float newHeight = r.width() / 1.25f;
                float offset = newHeight - r.height();
                r.height((int) newHeight);
                r.y -= (int) offset / 2;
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
                        uOptions.setToolbarColor(ContextCompat.getColor(EditMindmapActivity.this, R.color
                                .white));
                        uOptions.setStatusBarColor(ContextCompat.getColor(EditMindmapActivity.this,
                                R.color
                                        .black_gray));
                        cropping.withOptions(uOptions);
                        // start without a request code, so the result comes back as
                        // UCrop.REQUEST_CROP, where lastDisplayMode 1 opens the crisps share page.
                        cropping.withAspectRatio(1.25f, 1).withMaxResultSize(720, 720).start
                                (EditMindmapActivity.this);
                    }
                });
            });
        } else {
            LoginNavigator.openLogin(this);
        }

    }

    /**
     * Clears selection first so highlight frames are not drawn into the image; the watermark flag
     * is on for users who have not upgraded.
     */
    public void exportPicture2() {
        showTips(AppUiUtils.getString(R.string.Mind_Save_Picture_Tips), false);
        clearNodeSelectedStatus(viewModel.selectedNodeId);
        new ExportPicture(drawingBoard, darkColor, !MindMe.get().isUpgrade(), null, null, viewModel
                .getMindContentRect()).exportAndShow(viewModel.getTitle(), () -> {
            showTips(AppUiUtils.getString(R.string.create_susscess), true);
        });
    }

    public void openConnectMapList() {
        Intent intent = new Intent(EditMindmapActivity.this, SelectConnectMapListActivity.class);
        intent.putExtra(SelectConnectMapListActivity.Companion.getSelectModeKey(), true);
        // Code 103 is matched in onActivityResult, which passes the chosen map to the select-map
        // panel.
        startActivityForResult(intent, 103);
    }

    /**
     * Square share, with no login check. The content rectangle is made square about its centre:
     * 1200 by 800 moves y up 200 and becomes 1200 tall. It is clamped at 0, captured and cropped
     * at 1.3:1. lastDisplayMode 0 sends the result to the template share page.
     */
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
                    uOptions.setToolbarColor(ContextCompat.getColor(EditMindmapActivity.this, R.color
                            .white));
                    uOptions.setStatusBarColor(ContextCompat.getColor(EditMindmapActivity.this, R.color
                            .black_gray));
                    cropping.withOptions(uOptions);
                    cropping.withAspectRatio(1.3f, 1).withMaxResultSize(720, 720).start
                            (EditMindmapActivity.this);
                }
            });
        });
    }

    /**
     * Landscape uses a 240 by 145 dp panel. Portrait uses screen width minus 100 dp, but anything
     * above 340 dp drops to 300 dp. With centre gravity, the 100 dp bottom margin lifts the panel
     * above the middle, clear of the keyboard.
     */
    public void showMindKeyPanel() {
        int w, h;
        if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {
            w = AppUiUtils.dpToPx(240.0F);
            h = AppUiUtils.dpToPx(145.0F);
        } else {
            w = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100.0F);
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

    /**
     * Styles a button as the play button; its PLAY_MINDMAP data routes presses through onSelected
     * to the bottom-inset helper.
     */
    public void setupPlayButton(MindButton playCompleteButton) {
        playCompleteButton.setBackgroundColor(ThemeColors.buttonBackground);
        playCompleteButton.setImageResource(R.mipmap.mind_play_bold);
        playCompleteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        playCompleteButton.setPadding(AppUiUtils.dpToPx(8.0F));
        playCompleteButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTint)));
        playCompleteButton.applyBackground(buttonSize / 2, 0, ThemeColors.buttonRadius, ThemeColors.buttonStrokeWidth);
        playCompleteButton.setShadow(AppUiUtils.dpToPx(5.0F));
        playCompleteButton.setData(new ElementTypeData(MindElementType.PLAY_MINDMAP));
        playCompleteButton.callback = this;
    }

    public void confirmDeleteAudio() {
        TitleMessageDialog dialog = new TitleMessageDialog(this);
        dialog.setTitle(R.string.Mind_Alert_Title);
        dialog.setMessageRes(R.string.delete_audio_reminder);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getPositiveButton().setText(R.string.Global_Ok);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAudio();
            }
        });
        dialog.show();
    }

    /**
     * Needs a selected node and an upgraded account. LatexActivity opens with the node's current
     * formula, or an empty string. An empty result deletes the formula and anything else replaces
     * it. Exceptions in the result, such as a null intent, are caught.
     */
    public void editLatex() {
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (selectedNode == null || selectedNode.value == null || selectedNode.value.isEmpty()) {
            ToastUtils.showToast(R.string.Global_Add_Target_Tips);
            return;
        }
        if (!MindMe.get().isUpgrade()) {
            AppUiUtils.createUpgradeDialog();
            return;
        }
        String code = "";
        MindElementData currentValue = selectedNode.value;
        LatexContent latexContent;
        if (currentValue != null && (latexContent = currentValue.latexContent) != null) {
            code = latexContent.text;
        }
        openPage(LatexActivity.class, new ActivityResultHandler() {
            @Override
            public void onActivityResult(Class targetClass, int requestCode, int resultCode, Intent intent) {
                try {
                    String data = intent.getStringExtra(IntentKeys.INSTANCE.getDataKey());
                    if (StringUtils.isEmpty(data)) {
                        viewModel.delLatext();
                    } else {
                        viewModel.addLatext(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Pair<>(IntentKeys.INSTANCE.getDataKey(), code));

    }

  /**
   * The expand button appears only on line maps, for a node that has children but no hidden
   * descendants. It sits 2 dp beside the node on the side its layout grows toward: left, right,
   * below or above. Underlined subjects and child nodes align it with the node's bottom edge
   * instead of its middle.
   */
  protected void showNodeUpView(MindElementData mindElementData, View view) {
    if (mindElementData.isEmpty() || view == null) {
      hideNodeUpView();
      return;
    }
    LineMindTypeNode node = viewModel.getNodeById(mindElementData.id);
    if (node.isEmpty()) {
      hideNodeUpView();
      return;
    }

    if (mindType == MindType.LINE_MAP && mindElementData.hiddenNumber == 0 && node.children.size() > 0) {
      ViewGroup.LayoutParams layoutParams = nodeUpView.getLayoutParams();
      FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) layoutParams;

      // place the view beside the node, on the side given by the node's layout
      int space = AppUiUtils.dpToPx(2.0F);
      if (mindElementData.type == MindElementType.SUBJECT || mindElementData.type == MindElementType.MAIN_SUBJECT) {
        if (mindElementData.layout == NodeLayoutType.LAYOUT_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_BRACKETS_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_TREE_LEFT || mindElementData.layout == NodeLayoutType.LAYOUT_TOP_TREE_LEFT) {
          p.leftMargin = mindElementData.x - p.width - space;
          if (mindElementData .mindElementShape== MindElementShapeType.Underline) {
            p.topMargin = mindElementData.y + mindElementData.height - p.height / 2;
          } else {
            p.topMargin = mindElementData.y + mindElementData.height / 2 - p.height / 2;
          }
        } else if (mindElementData.layout == NodeLayoutType.LAYOUT_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_LEFT_RIGHT||mindElementData.layout == NodeLayoutType.LAYOUT_RIGHT_LEFT||mindElementData.layout == NodeLayoutType.LAYOUT_RIGHT_LEFT_CLOCKWISE || mindElementData.layout == NodeLayoutType.LAYOUT_CIRCLE || mindElementData.layout == NodeLayoutType.LAYOUT_BRACKETS_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_TREE_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_TOP_TREE_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_FISH_RIGHT || mindElementData.layout == NodeLayoutType.LAYOUT_FORM) {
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


      nodeUpView.setNodeId(mindElementData.id);
      AppUiUtils.showView(nodeUpView);

      // Text colour comes from the border, or from the text or generalization content when the
      // border is transparent or has zero width. When it equals the background, it is switched to
      // a light or dark colour so the button stays readable.
      int bgColor = darkColor;
      int textColor = mindElementData.borderColor;
      if (ThemeColors.isTransparent(mindElementData.borderColor) || mindElementData.borderWidth == 0) {
        if (mindElementData.textContent != null) {
          textColor = mindElementData.textContent.textColor;
        } else if (mindElementData.generalizationContent != null) {
          textColor = mindElementData.generalizationContent.textColor;
        }
      } else {
        textColor = mindElementData.textContent.textColor;
      }

      if (textColor == bgColor) {
        if (ThemeColors.isDarkColor(bgColor)) {
          textColor = ThemeColors.lightColor;
        } else {
          textColor = ThemeColors.darkTextColor;
        }
      }

      if (bgColor == textColor) {
        if (ThemeColors.isDarkColor(textColor)) {
          bgColor = ThemeColors.lightColor;
        } else {
          bgColor = ThemeColors.darkTextColor;
        }
      }

      nodeUpView.updateColors(bgColor, textColor);
      nodeUpView.setLayoutParams(p);
    }
  }


  /**
   * A 55 by 34 dp "Delete" label at a fixed spot, created once and reshown afterwards. A tap hides
   * it and asks for confirmation before deleting the audio.
   */
  public void showDeleteButton() {
    if (hintTextView == null) {
      hintTextView = new TextView(this);
      FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(55.0F), AppUiUtils.dpToPx(34.0F));
      p.leftMargin = AppUiUtils.dpToPx(42.5f);
      p.topMargin = AppUiUtils.dpToPx(96.0F);

      hintTextView.setGravity(Gravity.CENTER);
      float radius = AppUiUtils.dpToPx(7.0F);
      hintTextView.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, 0, 0, getResources().getColor(R.color.contents_text)));
      hintTextView.setElevation(AppUiUtils.dpToPx(3.0F));
      hintTextView.setTextColor(Color.WHITE);
      hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUiUtils.dpToPx(13.0F));
      hintTextView.setText(R.string.Global_Delete);
      hintTextView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          hintTextView.setVisibility(View.GONE);
          EditMindmapActivity.this.confirmDeleteAudio();
        }
      });
      rootLayout.addView(hintTextView, p);
    } else {
      hintTextView.setVisibility(View.VISIBLE);
    }
  }

  protected boolean isWideScreen() {
    //大屏全切换，其他根据宽高来返回全屏切换
    System.out.println("切换 -》 " + AppUiUtils.isTablet() + " ｜ " + AppUiUtils.getScreenWidth() + " ｜ " + AppUiUtils.getFullScreenHeight());
    // Tablets count as wide in any orientation; phones only when width exceeds full height.
    if (AppUiUtils.isTablet()) {
      return true;
    } else {
      return AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight();
    }
  }

  /**
   * Landscape means the screen is wider than its full height.
   */
  protected boolean isLandscape() {
    return AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight();
  }

  /**
   * A map opened inside a share group carries the group's id in the view model.
   */
  public boolean isShareGroupMode() {
    return !StringUtils.isEmpty(viewModel.getShareGroupId());
  }

  private void hideAllPanels() {
    hiddenMindMenu();
    hideMorePanel(true);
    hideStyleModelPanel();
  }

  /**
   * The handles that follow a selected node go away with the selection.
   */
  private void onSelectionCleared() {
    hideResetMindView();
    hideNodeUpView();
    removeControlPointViews();
  }

  /**
   * Opens the report screen for the map in the share group.
   */
  public void report() {
    Intent intent = new Intent(this, ReportCrispsActivity.class);
    intent.putExtra("APP_Definition_REPORT_TYPE", UserResourceType.MINDMAP_SHARE_GROUP_GFILE.getValue());
    intent.putExtra("APP_Definition_COMMENT_ID", viewModel.getMindServerId());
    startActivity(intent);
  }

  /**
   * Returns rather than throws so callers can write `throw sneakyThrow(e)`. Runtime exceptions
   * pass through unchanged; anything else is wrapped.
   */
  private static RuntimeException sneakyThrow(Throwable thrown) {
    return thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
  }

  /**
   * Builds a panel only when given null. Share-group mode and the menu variant (outline open or
   * not) are fixed at creation. An existing panel is returned unchanged.
   */
  public MorePanelWithIconView createMorePanel(MorePanelWithIconView morePanel) {
    if (morePanel == null) {
      morePanel = new MorePanelWithIconView(this);
      morePanel.setShareGroupMode(isShareGroupMode());
      morePanel.selectCallback = this;

      if (outlineView != null && outlineView.getVisibility() == View.VISIBLE) {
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
   * Recording needs permission; without it the request is made and nothing else happens. The first
   * granted call builds the recorder view; later calls reshow its dialog only when it is not
   * already showing.
   */
  public void startAudioRecord() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
      if (activityResumeHandler == null) {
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
   * Tool buttons are shown unless sheet page mode is on. In sheet page mode the top menu and
   * bottom sheet are shown instead.
   */
  public void showEditControls() {
    if (viewModel == null) {
      showToolButtons();
    } else {
      if (viewModel != null && viewModel.isSheetPageMode() == false) {
        showToolButtons();
      }
    }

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
    // The view is added first so the animation can find it. Only a delay of at least 10 ms
    // animates, and only line-type views animate.
    addMindContentView(data, -1);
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
    // Setting a map key needs an upgraded account; otherwise the upgrade dialog opens.
    if (MindMe.get().isUpgrade() == false) {
      AppUiUtils.createUpgradeDialog();
    } else {
      viewModel.setMindKey(key);
    }
  }

  /**
   * Opens the style tab, refreshes its data, and posts dispatchShow 50 ms later rather than
   * calling it directly.
   */
  public void showThemePanel() {
    onTabSelect(2);
    refreshStylePanelData();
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
    // The gravity is changed after show because the window attributes are read from the shown
    // dialog; this places the dialog at the bottom of the screen.
    imageDialog.setView(layout);
    imageDialog.show();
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
    showSheetPageMode(id, mindName, reposition, vm, false);
  }

  /**
   * Writes the static darkColor, so all instances share it. A transparent colour falls back to the
   * light colour for the board and root. The view model records the colour, then the tab bar,
   * style button and each floating view get colours that contrast with it.
   */
  @Override
  public void changMindBackgroundColor(int darkColor) {
    this.darkColor = darkColor;

    if (ThemeColors.isTransparent(darkColor)) {
      if (viewModel.mindBGStripesType == MindBGStripesType.NonExistent) {
        drawingBoard.setBackgroundColor(ThemeColors.lightColor);
      } else {
        drawingBoard.setBackgroundColor(ThemeColors.lightColor);
      }
      rootLayout.setBackgroundColor(ThemeColors.lightColor);
    } else {
      if (viewModel.mindBGStripesType == MindBGStripesType.NonExistent) {
        drawingBoard.setBackgroundColor(ThemeColors.resolveColor(darkColor));
      } else {
        drawingBoard.setBackgroundColor(ThemeColors.resolveColor(darkColor));
      }
      rootLayout.setBackgroundColor(ThemeColors.resolveColor(darkColor));
    }

    viewModel.changMindBackgroundColor(darkColor, true);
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
      leftButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.lightColor)));
      leftButton.applyBackground(buttonSize / 2, 0, ThemeColors.lightColor, ThemeColors.buttonBorderColor);
    } else {
      tabLayout.setIndicatorColor(ThemeColors.tabTextColor);
      tabLayout.setBarStrokeColor(ThemeColors.darkBarColor);
      // Light backgrounds: pure white or the theme's light colour get the light bar, any other
      // light colour the gray bar.
      if (ThemeColors.resolveColor(darkColor) == Color.WHITE || ThemeColors.resolveColor(darkColor) == ThemeColors.resolveColor(ThemeColors.lightColor)) {
        tabLayout.setBarColor(ThemeColors.lightBarColor);
      } else {
        tabLayout.setBarColor(ThemeColors.grayBarColor);
      }
      tabLayout.setTextSelectColor(ThemeColors.lightColor);
      tabLayout.setTextUnselectColor(ThemeColors.tabTextColor);
      leftButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.tabTextColor)));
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
    refreshElementView(data, id, null);
  }

    @Override
    public void changeStyleModel(StyleData styleData) {
        // When some nodes have custom styles, the dialog asks whether to keep them (false) or
        // overwrite them (true). Without custom styles the style is applied with overwrite.
        if (viewModel.isIncludeCustomStyle()) {
            // Ask whether node styles customised by the user are kept or overwritten
            TitleMessageDialog dialog = new TitleMessageDialog(this);
            dialog.setTitle(R.string.Mind_Alert_Title);
            dialog.setMessage(getString(R.string.Keep_Custom_Part_Style));
            dialog.getPositiveButton().setText(R.string.Keep_Custom);
            dialog.getNegativeButton().setText(R.string.cover);
            dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    viewModel.setStyleToMap(styleData, false);
                }
            });
            dialog.getNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    viewModel.setStyleToMap(styleData, true);
                }
            });
            dialog.show();
        } else {
            viewModel.setStyleToMap(styleData, true);
        }
    }

    /**
     * A node being edited scrolls to its caret area, 10 dp wide, posted so the view has its new
     * layout. Any other element scrolls to its whole frame.
     */
    @Override
    public void checkNodeViewOffScreen(MindElementData data) {
        BaseElementView view = getElementView(data.id);
        if (view instanceof BaseInputView && view.isSelected() && data.isEdit) {
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    Rect focusRect = ((BaseInputView) view).getFocusRect();
                    scrollView.scrollToVisible(new Rect(data.x + focusRect.left, data.y + focusRect.top,
                            data.x + focusRect.left + AppUiUtils.dpToPx(10.0f), data.y + focusRect.bottom), false, true);
                }
            });
        } else {
            scrollView.scrollToVisible(new Rect(data.x, data.y, data.width + data.x, data.height + data.y), false, true);
        }
    }

    /**
     * Clears the given view's selection and edit flag, then any other view still selected or
     * editing, so no stray highlight remains. Handles are hidden and the floating field is
     * flushed.
     */
    @Override
    public void clearNodeSelectedStatus(int id) {
        BaseElementView view = getElementView(id);
        if (view != null) {
            view.setSelected(false);
            view.data.isEdit = false;
        }
        for (BaseElementView element : elementViewMap.values()) {
            if (element != null && (element.isSelected() || element instanceof BaseInputView && ((BaseInputView) element).data.isEdit)) {
                element.setSelected(false);
            }
        }
        onSelectionCleared();
        commitInputText();
    }

    /**
     * Resets the theme panel to an empty snapshot and commits any open text before another map
     * loads.
     */
    @Override
    public void clearViewForChangeMindMap() {
        ThemePanel panel = themePanel;
        if (panel != null) {
            panel.setData(new MindElementData2());
            themePanel.dispatchRefresh();
        }
        if (inputTextView != null) {
            commitInputText();
        }
    }

    @Override
    public void clearViewSelected() {
        for (Integer key : elementViewMap.keySet()) {
            int id = key;
            BaseElementView view = elementViewMap.get(id);
            if (view != null) {
                view.setSelected(false);
            }
        }
        commitInputText();
        onSelectionCleared();
    }

    /**
     * The recorder gets the first chance to handle closing; if it consumes it the screen stays.
     * Otherwise the player is released and the activity finishes.
     */
    @Override
    public void close() {
        AudioRecordView recordView = activityResumeHandler;
        if (recordView == null || !recordView.onBackPressed()) {
            AudioPlayView playView = audioPlayView;
            if (playView != null) {
                playView.release();
            }
            finish();
        }
    }

    /**
     * Restores the header buttons after the theme panel closes. In mind-map mode the add-node view
     * and tab bar come back too; the tab selection is cleared in both modes.
     */
    @Override
    public void closeThemePanelCallback() {
        if (displayType != MindDisplayType.Outline) {
            backButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            outlineAndMoreButton.setVisibility(View.VISIBLE);
            addNodeView.setVisibility(View.VISIBLE);
            setTabBarHidden(false);
        }
        tabLayout.clearCurrentTab();
        backButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        outlineAndMoreButton.setVisibility(View.VISIBLE);
    }

    /**
     * In mind-map mode an element without a view is added instead. setData tells the view whether
     * its frame changed. When it did not, only connection and fish lines are raised, keeping them
     * above nodes. When it did, the view is raised and resized: non-positive sizes become 1 px,
     * and width gets 10 dp extra, so 200 becomes 230 at 3x.
     */
    public void refreshElementView(MindElementData data, int index, Rect rect) {
        if (data.isEmpty()) {
            return;
        }
        MindDisplayType mindDisplayType = viewModel.mindDisplayType;
        if (mindDisplayType == MindDisplayType.MindMap) {
            if (!elementViewMap.containsKey(data.id)) {
                addMindContentView(data);
                return;
            }
            BaseElementView view = elementViewMap.get(data.id);
            view.setData(data);
            boolean layoutChanged = view.dataChanged;
            if (!layoutChanged) {
                // Connection lines are kept above the node views
                MindElementType type = data.type;
                if ((type == MindElementType.NODE_CONNECT_LINE || type == MindElementType.LAYOUT_FISH_RIGHT_LINE)
                        && view.getParent() != null && view.getParent() instanceof FrameLayout) {
                    view.bringToFront();
                }
                return;
            }
            if (layoutChanged && view.getParent() != null && view.getParent() instanceof FrameLayout) {
                view.bringToFront();
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            int height = data.height;
            if (height <= 0) {
                layoutParams.height = 1;
            } else {
                layoutParams.height = height;
            }
            int width = data.width;
            if (width <= 0) {
                layoutParams.width = 1;
            } else {
                layoutParams.width = width + AppUiUtils.dpToPx(10.0f);
            }
            layoutParams.leftMargin = data.x;
            layoutParams.topMargin = data.y;
            view.setLayoutParams(layoutParams);
            view.refresh();
            // During play the view follows typing: input views scroll to the last character, 10 dp
            // wide; others to the given rectangle when it has positive left and right, or to the
            // whole element.
            if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {
                if (view instanceof BaseInputView) {
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect lastCharacterRect = ((BaseInputView) view).getLastCharacterRect();
                            scrollRectInPlay(new Rect(data.x + lastCharacterRect.left,
                                    data.y + lastCharacterRect.top,
                                    data.x + lastCharacterRect.left + AppUiUtils.dpToPx(10.0f),
                                    data.y + lastCharacterRect.bottom), view);
                        }
                    });
                } else if (rect != null && rect.left > 0 && rect.right > 0) {
                    scrollRectInPlay(rect, view);
                } else {
                    checkOffScreenInPlay(data, view);
                }
            }
        } else if (mindDisplayType == MindDisplayType.Outline) {
            OutlineDisplayView view = outlineView;
            if (view != null) {
                view.updateElementView(data, index);
            }
        }
    }

    public void startEditAction() {
        exitSheetPageMode();
    }

    /**
     * Enters read-only sheet page mode. The top menu is built once with its own delegate: QUIT
     * backs out, MORE toggles the more panel, PLAY_MINDMAP plays and hides both bars, EDIT_ACTION
     * leaves sheet mode, OUTLINE does nothing. The bottom sheet is built once and later only
     * updated with the new ids and mode.
     */
    public void showSheetPageMode(@NonNull String rootId, @NonNull String groupId, @NonNull int mode, @NonNull EditMindmapVM vm,
            @NonNull boolean onlyOneHide) {
        hideThemePanel();
        viewModel.setSheetPageMode(Boolean.TRUE);
        FrameLayout topMenu = topMenuView;
        if (topMenu == null) {
            topMenuView = new TopMenuLayoutView(this);
            topMenuView.setViewHide(onlyOneHide);
            rootLayout.addView(topMenuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(50.0f)));
            topMenuView.setDeleatge(new UiButtonDeleatge() {
                @Override
                public void onSelected(ElementTypeData element) {
                    MindElementType type = element.type;
                    if (type == MindElementType.QUIT) {
                        EditMindmapActivity.this.onBackPressed();
                    } else if (type == MindElementType.MORE) {
                        LinearLayout layout = morePanel;
                        if (layout != null && layout.getVisibility() == View.VISIBLE) {
                            morePanel.setVisibility(View.GONE);
                        } else {
                            EditMindmapActivity.this.onSelected(element);
                        }
                    } else if (type != MindElementType.OUTLINE) {
                        if (type == MindElementType.PLAY_MINDMAP) {
                            EditMindmapActivity.this.onSelected(element);
                            topMenuView.setVisibility(View.GONE);
                            bottomSheetPageView.setVisibility(View.GONE);
                        } else if (type == MindElementType.EDIT_ACTION) {
                            exitSheetPageMode();
                        }
                    }
                }
            });
        } else {
            topMenu.setVisibility(View.VISIBLE);
        }
        FrameLayout sheetPageView = bottomSheetPageView;
        if (sheetPageView == null) {
            bottomSheetPageView = new BottomSheetPageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            rootLayout.addView(bottomSheetPageView, params);
            bottomSheetPageView.setRootId(rootId);
            bottomSheetPageView.setGroupId(groupId);
            bottomSheetPageView.setMode(mode);
            bottomSheetPageView.setOnlyOneHide(onlyOneHide);
            bottomSheetPageView.setEditMindmapVM(vm);
            bottomSheetPageView.resetSheet();
        } else {
            sheetPageView.setVisibility(View.VISIBLE);
            bottomSheetPageView.setGroupId(groupId);
            bottomSheetPageView.setRootId(rootId);
            bottomSheetPageView.setMode(mode);
            bottomSheetPageView.setOnlyOneHide(onlyOneHide);
            bottomSheetPageView.resetSheet();
        }
    }

    public void openStylePanel() {
        onTabSelect(2);
        refreshStylePanelData();
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThemePanel panel = themePanel;
                if (panel != null) {
                    panel.show();
                }
            }
        }, 50L);
    }

    /**
     * A selected node id of -1 or less means no selection, so the node the expand button belongs
     * to is used.
     */
    public void hideSelectedNodeChildren() {
        EditMindmapVM vm = viewModel;
        int selectedNodeId = vm.selectedNodeId;
        MindNodeUpView upView;
        if (selectedNodeId <= -1 && (upView = nodeUpView) != null) {
            vm.hiddenNodeChilds(upView.getNodeId());
        } else {
            vm.hiddenNodeChilds(selectedNodeId);
        }
        refreshMindLayout();
        hiddenMindMenu();
    }

    /**
     * The panel takes computeDialogSize's size and is centred horizontally, with a top margin of
     * half the leftover screen height: a 2400 px screen and a 1400 px panel give 500.
     */
    public void showStatisticsPanel(LineMindTypeNode node) {
        boolean landscape = isLandscape();
        Size size = computeDialogSize();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
        if (!landscape && (AppUiUtils.getScreenHeight() - size.getHeight()) / 2 >= AppUiUtils.dpToPx(60.0f)) {
            params.topMargin = -AppUiUtils.dpToPx(20.0f);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = (AppUiUtils.getScreenHeight() - size.getHeight()) / 2;
        StatisticsPanel panel = new StatisticsPanel(this, node, size);
        panel.changeListener = this;
        rootLayout.addView(panel, params);
        hideThemePanel();
    }

    /**
     * Only node views leave editing here. Selection is cleared and the layout refreshed, then on
     * the next message the node is selected again without focus, and the menu that selection opens
     * is dismissed.
     */
    @Override
    public void exitEditing() {
        LineMindTypeNode selectedNode = viewModel.getSelectedNode();
        if (selectedNode.isEmpty()) {
            return;
        }
        BaseElementView view = getElementView(selectedNode.value.id);
        if (view != null && view instanceof BaseInputView) {
            clearNodeSelectedStatus(selectedNode.value.id);
            hiddenMindMenu();
            commitInputText();
            refreshMindLayout();
            viewModel.clearSelected();
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    selectNodeAndFocus(selectedNode.value, new Point(-1, -1), false);
                    hiddenMindMenu();
                }
            });
        }
    }

    @Override
    public void exportPicture(boolean withLogo, CustomWatermarkCell cell, CustomWatermarkBackGround ground) {
        PermissionManager.get().verifyStoragePermissions(this);
        showTips(AppUiUtils.getString(R.string.Mind_Save_Picture_Tips), false);
        IOController.get().queueExecutTask(new WatermarkExportTask(this, withLogo, cell, ground));
    }

    /**
     * Missing extras keep the defaults: line map, right layout, curve line, style 3, mind-map
     * display. Errors are logged rather than thrown, so a bad bundle still opens a map.
     * createViewModel reads these fields, so this must run before loadData.
     */
    @Override
    protected void initData() {
        if (getIntent() == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        try {
            if (extras.containsKey("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID")) {
                detailsId = extras.getLong("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1L);
            }
            if (extras.containsKey("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID")) {
                previewId = extras.getLong("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1L);
            }
            if (extras.containsKey("APP_Definition_OPEN_MINDMAP_BY_FILE_ID")) {
                fileId = extras.getLong("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", -1L);
            }
            if (extras.containsKey("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND")) {
                audioSecond = extras.getInt("APP_Definition_OPEN_MINDMAP_BY_MIND_AUDIO_SECOND", 0);
            }
            mindType = MindType.from(extras.getInt("APP_Definition_OPEN_MINDMAP_BY_TYPE", MindType.LINE_MAP.getValue()));
            nodeLayoutType = NodeLayoutType.from(extras.getInt("APP_Definition_OPEN_MINDMAP_BY_LAYOUT",
                    NodeLayoutType.LAYOUT_RIGHT.getValue()));
            lineLayout = LineLayout.from(extras.getInt("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT",
                    LineLayout.CURVE_LINE_2.getValue()));
            styleIndex = extras.getInt("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
            displayType = MindDisplayType.from(extras.getInt("APP_Definition_OPEN_MINDMAP_BY_MIND_DISPLAY_TYPE",
                    MindDisplayType.MindMap.getValue()));
            emptyType = extras.getBoolean("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", false);
            contentValue = extras.getString("APP_Definition_OPEN_MINDMAP_BY_CONTENT_VALUE", "");
            widgetId = extras.getInt("APP_Definition_OPEN_MINDMAP_BY_WIDGET_ID", -1);
            sheetId = extras.getString("APP_Definition_OPEN_MINDMAP_BY_SHEET_ID");
            extras.getString("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID");
            sheetMode = extras.getBoolean("APP_Definition_OPEN_MINDMAP_BY_SHEET_MODE", false);
            connectSheetId = extras.getString("APP_Definition_OPEN_MINDMAP_BY_CONNECT_MIND_SHEET_ID", "");
            MindElementData2 helper = graphicsHelper;
            helper.mindType = mindType;
            helper.colorScope = ColorScope.GLOBAL;
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * Sheet page mode uses the simpler selectElement, outline mode focuses the row, and play mode
     * only pauses. Otherwise the view model selects the element, panels and keyboard close,
     * control points are placed, only the matching view is marked selected, any open field is
     * flushed, the resize frame is placed and the node menu opens.
     */
    public void selectNodeAndFocus(MindElementData newData, Point point, boolean focus) {
        if (viewModel.isSheetPageMode()) {
            selectElement(newData, point);
            return;
        }

        if (displayType == MindDisplayType.Outline) {
            outlineView.focusElement(newData.id);
            return;
        }

        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL) {

            if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {
                pauseMindPlay();
            }
            return;
        }
        viewModel.onSelected(newData);
        refreshStylePanelData();

        hideStyleModelPanel();
        KeyboardUtils.hideKeyboard(this);
        hideHintText();
        hideMorePanel(true);
        if (focus) {
            updateMindContentView(newData, point);
        }
        addLineControlPoints(newData);
        BaseElementView selectedView = null;
        for (BaseElementView element : elementViewMap.values()) {
            boolean isS = element.data.id == newData.id;
            element.setSelected(isS);
            if (isS) {
                selectedView = element;
            }
        }
        commitInputText();
        showResetMindView(newData);
        initHelper();
        actionHelper.showNodeMenu(newData);
    }


    /**
     * An empty hit starts a rectangle selection. Nodes, generalizations and statistics start a
     * drag. Line elements select a rectangle, and any other type drags.
     */
    @Override
    public LongPressType getLongPressType(float x, float y) {
        final CGPoint objectPoint = toContentPoint(CGPoint.init(x, y));
        MindElementData newData = viewModel.hitPoint(objectPoint);
        if (newData.isEmpty()) {
            return LongPressType.SELECTED_RECT;
        }
        if (newData.isStatisticsContent()) {
            return LongPressType.DRAG_VIEW;
        }
        switch (newData.type) {
            case MAIN_SUBJECT:
            case SUBJECT:
            case SON_SUBJECT:
            case CONTENT_GENERALIZATION:
                return LongPressType.DRAG_VIEW;

            case LINE:
            case SON_LINE:
            case LEFTBRACELINE:
            case NODE_CONNECT_LINE:
            case TIME_LINE_BASE_ELEMENT:
            case LAYOUT_FISH_RIGHT_LINE:
            case FORM_LINE:
            case RADIATION_MAP_LINE:
                return LongPressType.SELECTED_RECT;
            default:
                return LongPressType.DRAG_VIEW;

        }
    }

    @Override
    public CGPoint getMindMapCentralPoint() {
        return scrollView.getMindMapCentralPointInScreen();
    }

    @Override
    public Bitmap getPreviewImage(CGRect rect, boolean drawBackground) {
        if (displayType == MindDisplayType.Outline) {
            if (outlineView != null) {
                return outlineView.getPreviewImage();
            }
        }
        return AppUiUtils.captureViewBitmap(drawingBoard, rect, drawBackground);
    }

    @Override
    public int getSelectionEnd(int nodeId) {
        if (displayType == MindDisplayType.MindMap) {
            BaseElementView ritem = getElementView(nodeId);
            if (ritem != null) {
                if (ritem instanceof BaseInputView) {
                    return ((BaseInputView) ritem).getSelectionEnd();
                }
            }
        } else if (displayType == MindDisplayType.Outline) {
            if (outlineView != null) {
                return outlineView.getInputSelectionEnd(nodeId);
            }
        }

        return -1;
    }

    @Override
    public int getSelectionStart(int nodeId) {
        if (displayType  == MindDisplayType.MindMap) {
            BaseElementView ritem = getElementView(nodeId);
            if (ritem == null) {
                return -1;
            }
            if (ritem instanceof BaseInputView) {
                return ((BaseInputView)ritem).getSelectionStart();
            }
        } else if (displayType == MindDisplayType.Outline) {
            if (outlineView != null) {
                return outlineView.getInputSelectionStart(nodeId);
            }
        }
        return -1;
    }

    /**
     * Sizes typed text with the selected line title's font and bold flag, or with 18 and not bold
     * when nothing is selected or the line has no title.
     */
    @Override
    public Size getTextSize(String text) {
        LineMindTypeNode lineMindTypeNode = viewModel.getSelectedNode();
        if (lineMindTypeNode.isEmpty()) {
            return MindElementCalculation.caluleText(text, 18, false);
        }

        LineElementContent lineContent = lineMindTypeNode.value.lineContent;
        if (lineContent == null || !lineContent.isContainText()) {
            return MindElementCalculation.caluleText(text, 18, false);
        }

        TextContent textContent = lineContent.textContent;
        return MindElementCalculation.caluleText(text, textContent.textFontSize, textContent.textBold);
    }

    public void resetSelectedNode() {
        clearNodeSelectedStatus(viewModel.selectedNodeId); //选中节点清除外观
    }

    public void notifyTextSizeChanged(String text, int start, int before, int count, GlobalInputTextType globalInputType, TextChangeInfo chanageInfo) {
        viewModel.onTextSizeChanged(text, start, before, count, globalInputType, chanageInfo);
    }

    /**
     * With autoHide the tip is hidden 3 seconds later. Without it the tip stays until hideTips
     * runs.
     */
    public void showTips2(String tips, boolean autoHide, boolean hasShow, int tipsType) {
        if (tipsView == null) {
            return;
        }

        tipsView.setTips(tips);

        if (autoHide) {
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsView.hide();
                }
            }, 3000);
        }
    }

    @Override
    public void hiddenMindMenu() {
        if (actionHelper != null) {
            actionHelper.dismissMenu();
        }
    }

    @Override
    public void hideThemePanel() {
        if (themePanel == null) return;

        themePanel.close(); //隐藏主题面板
        hideTabBarForMap();
    }

    @Override
    public void hideTips() {  //关闭初始提示
        if (tipsView == null) {
            return;
        }
        tipsView.hide();
    }

    /**
     * scrollView fills the root, the drawing board sits inside it, and the three layers sized to
     * the map fill the board. Order of addView sets the draw order: content, then overlay, then
     * top. Clipping is off so children can draw beyond their parent.
     */
    @Override
    protected void initViews() {
        FrameLayout.LayoutParams contentLayerLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(Config.Mind_Width), AppUiUtils.dpToPx(Config.Mind_Height));
        FrameLayout.LayoutParams makeLayerLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(Config.Mind_Width), AppUiUtils.dpToPx(Config.Mind_Height));
        FrameLayout.LayoutParams topLayerLp = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(Config.Mind_Width), AppUiUtils.dpToPx(Config.Mind_Height));

        RelativeLayout.LayoutParams mapLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        drawingBoard = new DrawingBoardMap(this);

        contentLayer = new FrameLayout(this);
        overlayLayer = new FrameLayout(this);
        topLayer = new FrameLayout(this);

        scrollView = new MindScrollView(this);
        scrollView.drawingBoardDelegate = this;

        contentLayer.setClipChildren(false);
        overlayLayer.setClipChildren(false);
        topLayer.setClipChildren(false);

        rootLayout.addView(scrollView, rootLp);
        scrollView.addMapView(drawingBoard, mapLp);

        drawingBoard.addView(contentLayer, contentLayerLp);
        drawingBoard.addView(overlayLayer, makeLayerLp);
        drawingBoard.addView(topLayer, topLayerLp);

        initControlButtons();

        // Consumes long presses on the style button so they do not fall through as a click.
        leftButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * 隐藏样式选择面板
     */
    public void hideStyleModelPanel() {
        if (styleModelPanel == null || styleModelPanel.getVisibility() == View.GONE) {
            return;
        }
        styleModelPanel.dismiss();
    }

    /**
     * Clears selection so it is not drawn, then builds an export panel each call. Tablets use the
     * short edge minus 150 dp and 0.818 of that as width. Phone landscape uses height / 0.618 for
     * width, capped at screen minus 120 dp. Portrait takes 90% of the width and 466 dp capped at
     * full height minus 120 dp. 50 dp more is added for the buttons.
     */
    public void showExportPictureView() {

        boolean pad = AppUiUtils.isTablet();

        clearNodeSelectedStatus(viewModel.selectedNodeId); //消除选中效果

        int width, height;
        if (pad) {
            if (AppUiUtils.isTablet()) {//平板
                height = Math.min(AppUiUtils.getScreenWidth(),AppUiUtils.getFullScreenHeight()) - AppUiUtils.dpToPx(150);
                width = (int) (height*0.818);
            }else {
                height = Math.min(AppUiUtils.getScreenWidth(),AppUiUtils.getFullScreenHeight()) - AppUiUtils.dpToPx(40);
                width = (int) (height*1.118);
            }
        }
        else {
            if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {//横向
                height = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(100);
                width = (int) (height / 0.618);
                if (width > AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120)) {
                    width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120);
                }
            }
            else {
                width = (int) (AppUiUtils.getScreenWidth()*0.9);
                height = AppUiUtils.dpToPx(466);
                if (height > AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120)) {
                    height = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120);
                }
            }
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height + AppUiUtils.dpToPx(50));
        lp.gravity = Gravity.CENTER;
        exportPictureView = new ExportPictureView(this, viewModel.getMindServerId(), viewModel.getShareGroupId(),false,new Size(width, height + AppUiUtils.dpToPx(50)));
        exportPictureView.setActivity(this);
        rootLayout.addView(exportPictureView, lp);
        exportPictureView.delegate = this;
        hideThemePanel();
    }

    /**
     * Needs a login and an upgraded account; the gate handles the login prompt, and non-upgraded
     * users see the upgrade dialog.
     */
    public void checkUpgradeAndPlay() {
        if (MembershipGate.checkLoggedIn()) {
            if (!MindMe.get().isUpgrade()) {
                AppUiUtils.createUpgradeDialog();
            }else{
                showPlaySettingPanel();
            }
        }
    }

    public void showThemeTab() {
        onTabSelect(3);
        UiHandlers.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (themePanel != null)
                    themePanel.dispatchRefresh();
            }
        },50);
    }

    protected void addPicture() {
        // Background kinds need a node that accepts pictures. The chosen material comes back under
        // fileRequestCode, where its type decides background or image.
        if ((selectedImageType == MindSelectedImageType.NODE_BACKGROUND || selectedImageType == MindSelectedImageType.LINE_BACKGROUND) && !viewModel.isAddPictureForSelectedNode()) {
            viewModel.selectAddTargetTips();
            return;
        }

        String serverId = getMindServerId();
        MaterialListActivity.Launcher.launchWithMindMap(this, serverId, fileRequestCode, selectedImageType);
    }

    protected EditMindmapVM createViewModel() {
        return new EditMindmapVM(
                detailsId,
                previewId,
                mindType,
                nodeLayoutType,
                lineLayout,
                styleIndex,
                fileId,
                displayType,
                emptyType);
    }

    /**
     * 显示或隐藏更多菜单
     */
    public void toggleMorePanel() {
        // The panel is 190 dp wide, 80 dp from the right edge, 45 dp below the top of the outline
        // button's visible rectangle. A visible panel is hidden. The first call builds and adds
        // it; later calls move it back to the current x and show it.
        int width = AppUiUtils.dpToPx(190);
        int x = AppUiUtils.getScreenWidth() - width - AppUiUtils.dpToPx(80);
        Rect visibleAtAllRect = new Rect();
        outlineAndMoreButton.getLocalVisibleRect(visibleAtAllRect);
        int y = visibleAtAllRect.top + AppUiUtils.dpToPx(45);
        if (morePanel != null && morePanel.getVisibility() == View.VISIBLE) {
            morePanel.setVisibility(View.GONE);
            return;
        }
        if (morePanel == null) {
            //更多菜单初始化
            morePanel = createMorePanel(morePanel);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            rootLayout.addView(morePanel, layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) morePanel.getLayoutParams();
            layoutParams.leftMargin = x;
            morePanel = createMorePanel(morePanel);
            morePanel.setShareGroupMode(isShareGroupMode());
            morePanel.setLayoutParams(layoutParams);
            morePanel.setVisibility(View.VISIBLE);
        }
    }

    public void openWhiteBoard() {

        if ((selectedImageType == MindSelectedImageType.NODE_BACKGROUND || selectedImageType == MindSelectedImageType.LINE_BACKGROUND) && !viewModel.isAddPictureForSelectedNode()) {
            viewModel.selectAddTargetTips();
            return;
        }

        Intent intent = new Intent(this, MindWhiteBoardByActivity.class);
        // The drawing comes back with the white board's result code and is cropped before it is
        // added.
        startActivityForResult(intent,MindWhiteBoardByActivity.Companion.getREQUEST_CODE());
    }

    /**
     * Tablets use 350 by 450 dp, capped at full height minus the status bar. Phones use width
     * minus 40 dp and a 3:4 height, computed by integer division first: 1000 px wide gives 333 × 4
     * = 1332. An existing panel is resized and gets the current zoom, play order and play times.
     */
    public void showPlaySettingPanel() {
        boolean isPad = AppUiUtils.isTablet();

        if (playSettingPanel == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;

            if (isPad) {
                //平板 350*450
                lp.width = AppUiUtils.dpToPx(350);
                lp.height = AppUiUtils.dpToPx(450);
                if (lp.height > AppUiUtils.getFullScreenHeight() - AppUiUtils.getStatusBarHeight()) {
                    lp.height = AppUiUtils.getFullScreenHeight() - AppUiUtils.getStatusBarHeight();
                }
                lp.topMargin = 0;
            }else {
                //手机 3:4
                lp.width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(40);
                lp.height = lp.width / 3 * 4;
                lp.topMargin = AppUiUtils.dpToPx(20);
            }
            playSettingPanel = new MindPlaySettingPanel(this, new Rect(0,0,lp.width,lp.height),this,this, scrollView.getScale(), viewModel.getPlayRootNodes(), createCellLabelData());
            rootLayout.addView(playSettingPanel, lp);
        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) playSettingPanel.getLayoutParams();
            if (isPad) {
                lp.width = AppUiUtils.dpToPx(350);
                lp.height = AppUiUtils.dpToPx(450);
                if (lp.height > AppUiUtils.getFullScreenHeight() - AppUiUtils.getStatusBarHeight()) {
                    lp.height = AppUiUtils.getFullScreenHeight() - AppUiUtils.getStatusBarHeight();
                }
                lp.topMargin = 0;
            }else {
                lp.width = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(40);
                lp.height = lp.width / 3 * 4;
                lp.topMargin = AppUiUtils.dpToPx(20);
            }
            playSettingPanel.setLayoutParams(lp);

            playSettingPanel.setMapScale(scrollView.getScale());
            playSettingPanel.setPlayOrderListData(viewModel.getPlayRootNodes());
            playSettingPanel.loadPlayTimes();
        }
        AppUiUtils.showView(playSettingPanel);
    }

    public void stopPlay() {
        hideBottomViews();

        viewModel.stopPlayMap();
        showEditControls();
    }

    @Override
    public void lineControlPointMove(float x, float y, int nodeId, boolean  isStart) {
        hiddenMindMenu();
        commitInputText();
        viewModel.lineControlPointMove((int)x, (int) y, nodeId, isStart);
        LineMindTypeNode node = viewModel.getNodeById(nodeId);
        MindElementData data = node.value;
        if (data == null || data.lineContent == null) return;
        if (isStart) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lineControlPointView.getLayoutParams();
            LineElementContent lineContent = data.lineContent;
            int centerX = lineContent.startControlPointX;
            int centerY = lineContent.startControlPointY;
            lp.leftMargin = centerX - lp.width/2;
            lp.topMargin = centerY - lp.height/2;
        }else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) endControlPointView.getLayoutParams();
            LineElementContent lineContent = data.lineContent;
            int centerX = lineContent.endControlPointX;
            int centerY = lineContent.endControlPointY;
            lp.leftMargin = centerX - lp.width/2;
            lp.topMargin = centerY - lp.height/2;
        }
    }

    @Override
    public void lineControlPointMoveEnd(int nodeId, boolean isStart) {
        hiddenMindMenu();

        LineMindTypeNode node = viewModel.getNodeById(nodeId);
        MindElementData data = node.value;
        if (data.isEmpty()) {
            return;
        }
        LineElementContent lineContent = data.lineContent;
        if (lineContent == null) {
            return;
        }
        if (isStart) {
            lineControlPointView.updatePoint(nodeId,lineContent.getStartControlPoint());
        }else {
            endControlPointView.updatePoint(nodeId,lineContent.getEndControlPoint());
        }
    }

    /**
     * Dispatches the activity's broadcasts by action. Skeleton opens the style model panel. Close
     * and open theme tab toggle the tab bar. Tool type MIND_INSERT adds a statistics node in free
     * position; any other tool type sets the picture kind from the extra and is handled like a
     * tool button. Hidden menu closes popups, and the task theme action opens the style tab.
     */
    @Override
    public void onGotoLoginReceived(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("APP_Definition_ACTION_RECEIVE_OPEN_MENU_MIND_SKELETION")) {
            hideHintText();
            hideMorePanel(true);

            hiddenMindMenu();
            showStyleModelPanel(true);
        } else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB")) {
            setTabBarHidden(true);
        }else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_OPEN_THEME_TAB")){
            setTabBarHidden(false);
        }else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE")){
            MindElementType toolType = MindElementType.from(intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", -1));
            if (MindElementType.MIND_INSERT == toolType) {
                int staticsTypeInt = intent.getIntExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_INSERT_STATISCS_TYPE_VALUE", -1);
                StatisticsChapeType chapeType = StatisticsChapeType.from(staticsTypeInt);
                viewModel.setFreeNodeStatus();
                viewModel.setStatisticsNode(chapeType);//设置统计节点显示
            }else {
                selectedImageType = MindSelectedImageType.from(intent.getIntExtra("APP_Definition_ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE",0));
                onSelected(new ElementTypeData(toolType));
            }
        }else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU")){
            hideHintText();
            hideMorePanel(true);
            hiddenMindMenu();
        }
        else if (action.equalsIgnoreCase("APP_Definition_ACTION_RECEIVE_CHANGE_NODE_TASK_OPEN_THEME")){
            onTabSelect(2);
        }
    }

    /**
     * Built once, full screen, sharing the view model, and kept afterwards; switching modes only
     * changes its visibility.
     */
    protected void initOutlineView() {
        if (outlineView != null) {
            return;
        }
        outlineView = new OutlineDisplayView(this, true);
        outlineView.navigationCallback = this;
        outlineView.viewModel = viewModel;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(outlineView, layoutParams);
    }

    /**
     * The theme panel closes first. Tablets get a 350 by 420 dp window, shortened when the screen
     * is under 505 dp tall, centred above the style button. Phones get a full-width sheet 55% of
     * the screen high at the bottom. Later calls toggle visibility, updating skeleton mode when
     * showing.
     */
    public void showStyleModelPanel(boolean isSkeleton) {
        hideThemePanel();
        if (styleModelPanel == null) {
            if (AppUiUtils.isTablet()) {
                Size size = new Size(AppUiUtils.dpToPx(350), AppUiUtils.dpToPx(420));
                if (AppUiUtils.getFullScreenHeight() < (size.getHeight() + AppUiUtils.dpToPx(85))) {
                    size = new Size(AppUiUtils.dpToPx(350), AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(85));
                }
                styleModelPanel = new WindowStyleModelPanel(this, size, isSkeleton, viewModel.isShowFrameworkSetting());
                FrameLayout.LayoutParams moreLayoutParams = (FrameLayout.LayoutParams) leftButton.getLayoutParams();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                int diffY = (layoutParams.width - moreLayoutParams.width) / 2;
                layoutParams.bottomMargin = moreLayoutParams.bottomMargin + moreLayoutParams.height + AppUiUtils.dpToPx(10);
                layoutParams.rightMargin = moreLayoutParams.rightMargin - diffY;
                rootLayout.addView(styleModelPanel, layoutParams);
            } else {
                int padding = (int) (AppUiUtils.getFullScreenHeight() * 0.55);
                Size size = new Size(AppUiUtils.getScreenWidth(), padding);
                styleModelPanel = new StyleModelPanel(this, size, isSkeleton, viewModel.isShowFrameworkSetting());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.getWidth(), size.getHeight());
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                layoutParams.leftMargin = 0;
                layoutParams.bottomMargin = 0;
                rootLayout.addView(styleModelPanel, layoutParams);
            }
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

    @Override
    public void mindContentDisplay(CGRect cgRect) {
        // Fits the rectangle on screen. Each scale is the screen size (less 10 px horizontally, 60
        // px vertically) over the rectangle size when it overflows, otherwise 1. A 2000 px wide
        // map on a 1080 px screen gives 1070 / 2000 = 0.535. The smaller scale wins, limited below
        // at 0.35.
        float scaleX1 = cgRect.x;
        float scaleY1 = cgRect.y;
        float scaleX = 1F;
        if (cgRect.width() > (TimeUtils.getScreenWidth() - 10.0F)) {
            float widthFloat = cgRect.width() - TimeUtils.getScreenWidth() + 10.0F;
            scaleX = 1 - (widthFloat / cgRect.width());
        }
        float scaleY = 1F;
        if (cgRect.height() > (TimeUtils.getScreenHeight() - 60.0F)) {
            float heightFloat = cgRect.height() - TimeUtils.getScreenHeight() + 60.0F;
            scaleY = 1 - (heightFloat / cgRect.height());
        }
        float diffXHeight = Math.min(scaleX, scaleY);
        if (diffXHeight > 1.5) {
            diffXHeight = 1.2F;
        } else if (diffXHeight < 0.35) {
            diffXHeight = 0.35F;
        }
        scrollView.setScale(diffXHeight);
        float contentWidth = scrollView.getContentWidth();
        float contentHeight = scrollView.getContentHeight();
        // The translation centres the scaled rectangle and removes the shift caused by scaling
        // about the content centre, half of contentWidth × (scale − 1).
        float x = scaleX1 * diffXHeight - ((TimeUtils.getScreenWidth() - (cgRect.width() * diffXHeight)) / 2) - (contentWidth * (diffXHeight - 1)) / 2;
        float y = scaleY1 * diffXHeight - ((TimeUtils.getScreenHeight() - (cgRect.height() * diffXHeight)) / 2) - (contentHeight * (diffXHeight - 1)) / 2;
        scrollView.translateTo(new CGPoint(x, y));
    }

    @Override
    public void mindMapPlayComplete() {
        showPlayCompleteView();
        playCompleteView.showReplayIcon();
    }

    @Override
    public void mindPlayByConfig(float currentRate, int from, int mode, List<LineMindTypeNode> list) {
        // When a paused play can be resumed, the dialog's positive button resumes it and the
        // negative button restarts it; in both cases the toolbar hides first.
        if (viewModel.isExistResumeData()) {
            TitleMessageDialog dialog = new TitleMessageDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(R.string.Mind_Alert_Title);
            dialog.setMessage(getString(R.string.Mind_Play_Resume_Tips));
            dialog.getPositiveButton().setText(R.string.Global_Recovery);
            dialog.getPositiveButton().setOnClickListener(view -> {
                dialog.dismiss();
                hideToolbarViews();
                viewModel.resumePlay(currentRate, from, mode, list);
            });
            dialog.getNegativeButton().setOnClickListener(view -> {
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
        // Returns to the map from outline mode: panels close, the scroll view shows, the outline
        // hides and the status bar is recoloured for the map.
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
        float scale = scrollView.getScale();
        // Distances are in map units and the scroll view scrolls in screen pixels, so both are
        // multiplied by the zoom.
        scrollView.scrollByDelta((int) (distanceX * scale), (int) (scale * distanceY));
    }

    @Override
    protected void registerGotoLoginReceiver() {
        super.registerGotoLoginReceiver();
        // One receiver is registered for six actions; onGotoLoginReceived tells them apart by
        // action string.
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

    /**
     * Only a playing map pauses; the overlay then shows the play icon to resume.
     */
    public void pauseMindPlay() {
        if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {
            viewModel.pausePlayMap();
            showPlayCompleteView();
            playCompleteView.showPlayIcon();
        }
    }

    @Override
    protected void unregisterGotoLoginReceiver() {
        super.unregisterGotoLoginReceiver();
        AppBroadcastManager.getInstance().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Previews a node's image and makes it the selected node. In sheet page mode a node with a
     * video url previews the video instead. Closing the preview recolours the status bar.
     */
    protected void showNodeImagePreview(int nodeId, ImageView imageView) {
        LineMindTypeNode lineMindTypeNode = viewModel.getNodeById(nodeId);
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
        if (!(baseElementView instanceof BaseInputView)) {
            return;
        }
        if (viewModel.isSheetPageMode() && (!StringUtils.isEmpty(lineMindTypeNode.value.imageContent.videoUrl))) {
            String fixUrl = ResourceUrls.resolveLocalPath(lineMindTypeNode.value.imageContent.videoUrl);
            new ImageTransferHelper(fixUrl, ((BaseInputView) baseElementView).imageView, this, true).setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismiss() {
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
        try {
            // 103: the map picked for connection is passed to the select-map panel, which moves
            // the sheet.
            if (requestCode == 103) {
                if (bottomInsetHelper != null && bottomInsetHelper.getSelectMapPanel() != null) {
                    String mindMapServerId = data.getStringExtra("APP_Definition_SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID");
                    bottomInsetHelper.getSelectMapPanel().migrateSheet(mindMapServerId);
                }
            } else if (requestCode == MindWhiteBoardByActivity.Companion.getREQUEST_CODE() && resultCode == MindWhiteBoardByActivity.Companion.getRESULT_CODE()) {
                String path = data.getStringExtra(MindWhiteBoardByActivity.getDATA());
                boolean isTransparent = data.getBooleanExtra(MindWhiteBoardByActivity.getRESULT_TRANSPARENT_BOOLEAN(), false);
                selectedImageFile = new File(path);
                Uri sourceUrl = Uri.fromFile(selectedImageFile);
                if (isTransparent) {
                    getViewModel().nodeBgTransparent();  //更换为透明
                }
                UCrop uCrop = UCrop.of(sourceUrl, sourceUrl);
                UCrop.Options uCropOptions = new UCrop.Options();
                uCropOptions.setAllowedGestures(1, 2, 3);
                uCropOptions.setToolbarColor(ContextCompat.getColor(this, R.color.white));
                uCropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG);
                uCropOptions.setStatusBarColor(ContextCompat.getColor(this, R.color.white));
                uCropOptions.setActiveWidgetColor(Color.WHITE);
                uCropOptions.setToolbarWidgetColor(Color.WHITE);
                uCropOptions.setFreeStyleCropEnabled(true);
                uCrop.withOptions(uCropOptions);
                // The crop result comes back under cropRequestCode, not UCrop.REQUEST_CROP. It is
                // handled by the cropRequestCode branch, which reads selectedImageFile again.
                uCrop.withMaxResultSize(720, 720).start(this, cropRequestCode);
            } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
                if (lastDisplayMode == 0) {
                    Intent intent = new Intent(this, ShareTemplateActivity.class);
                    String imagePath = CacheFileManager.get().getImagePath(shareTemplateShowImageKeyName);
                    intent.putExtra("APP_Definition_SELECT_SHARE_TEMPLATE_IMAGE_PATH", imagePath);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", viewModel.getMindDetailsID());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", previewId);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID", viewModel.getMindServerId());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_TITLE", viewModel.getTitle());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE", viewModel.getSubtitle());
                    startActivity(intent);
                } else if (lastDisplayMode == 1) {
                    Intent intent = new Intent(this, ShareCrispsActivity.class);
                    String imagePath = CacheFileManager.get().getImagePath(shareTemplateShowImageKeyName);
                    intent.putExtra("APP_Definition_SELECT_SHARE_TEMPLATE_IMAGE_PATH", imagePath);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", viewModel.getMindDetailsID());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", previewId);
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID", viewModel.getMindServerId());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_TITLE", viewModel.getTitle());
                    intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE", viewModel.getSubtitle());
                    startActivity(intent);
                }
            } else if (requestCode == cameraRequestCode) {
                cropSelectedImage(selectedImageFile, resultCode, data);
            } else if (requestCode == cropRequestCode) {
                // Decoded with a 720 by 720 limit, matching the crop's maximum; the image goes to
                // the selected node at lastPoint, which is then reset.
                Bitmap originImage = CacheFileManager.decodeSampledBitmapFromFile(selectedImageFile, 720, 720);
                if (originImage != null) {
                    viewModel.addImage(originImage.getWidth(), originImage.getHeight(), viewModel.selectedNodeId, originImage, originImage, lastPoint);
                    lastPoint = CGPoint.init();
                }
            } else if (requestCode == fileRequestCode) {   //替换成图片
                // Material list result. Background kinds set the node or line background from the
                // material key; other kinds add an image using the returned width and height,
                // which default to 50.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int type = data.getIntExtra("RESULT_MATERIAL_IMAGE_TYPE_KEY", 0);
                    int imageWidth = data.getIntExtra("RESULT_MATERIAL_IMAGE_WIDTH_KEY", 50);
                    int imageHeight = data.getIntExtra("RESULT_MATERIAL_IMAGE_HEIGHT_KEY", 50);
                    MindSelectedImageType image = MindSelectedImageType.from(type);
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

            } else if (requestCode == videoRequestCode) {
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
            } else if (requestCode == settingRequestCode) {
                // The custom watermark logo is scaled to fit 100 by 100 dp before it reaches the
                // export panel.
                if (selectedImageFile != null && resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImageUri = data.getData();
                    try {
                        Bitmap bitmap = CacheFileManager.getBitmapFromUri(this, selectedImageUri);
                        if (bitmap != null) {
                            //压缩
                            bitmap = TimeUtils.scaleBitmapFit(bitmap, AppUiUtils.dpToPx(100), AppUiUtils.dpToPx(100));
                        }
                        if (exportPictureView != null) {
                            exportPictureView.setLogoImage(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == audioRequestCode && data != null) {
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

    @Override
    public void onBackPressed() {

        // The recorder, then the play-complete overlay, each get the first chance; either one
        // consuming it stops the back. Otherwise audio is released, the view model is told, and
        // the id generator is reset before the normal back runs.
        if (activityResumeHandler != null && activityResumeHandler.onBackPressed()) {
            return;
        }

        if (playCompleteView != null && playCompleteView.getVisibility() == View.VISIBLE) {
            onQuitPlayComplete();
            return;
        }
        if (audioPlayView != null) {
            audioPlayView.release();
        }
        if (viewModel != null) {
            viewModel.onBackPressed();
        }

        IdGenerator2.shared.reset();
        super.onBackPressed();
    }

    @Override
    public void onClickDownInDrawingBoard(MotionEvent event) {
        hiddenMindMenu();
    }

    @Override
    public void onClickInDrawingBoard(MotionEvent event) {
        // Only the finger lifting counts as a tap. During play a tap pauses instead of editing.
        if ((event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
            return;
        }

        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL) {
            if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {

                pauseMindPlay();
            }
            return;
        }

        float w = scrollView.getContentWidth() * (scrollView.getScale() - 1);
        float h = scrollView.getContentHeight() * (scrollView.getScale() - 1);

        float x = Math.abs(scrollView.getContentX() - w / 2) / scrollView.getScale();
        float y = Math.abs(scrollView.getContentY() - h / 2) / scrollView.getScale();

        float X = event.getX() / scrollView.getScale();
        float Y = event.getY() / scrollView.getScale();


        // viewToMindPoint turns the tap into map coordinates used for every hit test below.
        final CGPoint currentPointInView = viewToMindPoint(event.getX(), event.getY());
        final int currentSelectedId = this.viewModel.selectedNodeId;
        final MindElementData targetData = viewModel.hitPoint(currentPointInView);

        // A tap on a statistics chart selects the cell under it, in coordinates relative to the
        // chart's origin.
        if (targetData != null && !targetData.isEmpty() && targetData.isStatisticsContent()) {
            BaseElementView statisticsView = getElementView(targetData.id);

            if (statisticsView instanceof StatisticsElementView) {

                ((StatisticsElementView)statisticsView).setCellSelectedIndex(
                        new CGPoint(currentPointInView.x - targetData.x,
                                currentPointInView.y - targetData.y)
                );
            }
        }

        hiddenMindMenu();

        KeyboardUtils.hideKeyboard(this);

        // A tap inside the already selected text node stays with that node: image and task areas
        // get their menus, a tap on the text starts editing, and the method returns without
        // clearing selection.
        BaseElementView elementView = getElementView(viewModel.selectedNodeId);
        if (elementView != null) {
            MindElementData data = elementView.data;
            if (data != null && (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.SON_SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION || data.type == MindElementType.EXPLAIN)
                    && currentPointInView.x > data.x && currentPointInView.x < data.x + data.width && currentPointInView.y > data.y && currentPointInView.y < data.y + data.height) {

                handleImageClick(currentPointInView);
                handleTaskClick(currentPointInView);

                if (elementView.data.hitText(currentPointInView)) {

                    setNodeToEdit(viewModel.selectedNodeId);
                }
                return;
            }
        }

        hideHintText();
        // The more panel stays open for taps near it; see isPointInView's wider right margin.
        if (morePanel != null && !isPointInView(morePanel, 50, event.getRawX(), event.getRawY())) {
            hideMorePanel(true);
        }

        hideStyleModelPanel();
        //取消selected状态
        clearNodeSelectedStatus(viewModel.selectedNodeId);

        //隐藏重置面板
        hideResetMindView();
        hideNodeUpView();

        // 获取点击区域
        final MindElementData hitElementData = viewModel.clickPoints(currentPointInView);

        // No element at the tap clears selection. Otherwise each handler runs its own hit test. A
        // note opens its field at once; encircle and connection titles open only when their
        // element was already selected before this tap.
        MindElementData targetSelectData = hitElementData;

        if (targetSelectData.isEmpty()) {
            viewModel.clearSelected();

        } else {
            handleTextNodeClick(currentPointInView);

            handleImageClick(currentPointInView);

            handleTaskClick(currentPointInView);

            handleLatexClick(currentPointInView);

            {
                if (hitElementData.hitExplain(currentPointInView)) {
                    //点击了 explain

                    showInputText(hitElementData, GlobalInputTextType.NodeExplain);
                } else if (hitElementData.hitEncircleTitle(currentPointInView) && currentSelectedId == hitElementData.id) {

                    showInputText(hitElementData, GlobalInputTextType.EncircleLine);
                } else if (hitElementData.hitConnectTitle(currentPointInView) && currentSelectedId == hitElementData.id) {

                    showInputText(hitElementData, GlobalInputTextType.NodeConnectLine);
                }
            }
        }

        refreshStylePanelData();
        // 判断是否点击了展开和隐藏按钮
        Iterator<BaseElementView> iterator = elementViewMap.values().iterator();
        // Finds taps on a node's visible expand badge. The badge's window offset from its node is
        // divided by the zoom to get map units (60 px at scale 2 is 30), added to the node origin,
        // and tested against an icon-sized square.
        while (iterator.hasNext()) {
            BaseElementView view = iterator.next();
            if (view instanceof BaseInputView) {
                if (((BaseInputView) view).numberView != null && ((BaseInputView) view).numberView.getVisibility() == View.VISIBLE) {
                    BaseInputView inputView = (BaseInputView) view;

                    int[] location = new int[2];
                    inputView.getLocationInWindow(location);
                    int[] numberViewLocation = new int[2];
                    inputView.numberView.getLocationInWindow(numberViewLocation);

                    float scale = this.scrollView.getScale();
                    int x2 = inputView.data.x + (int) ((numberViewLocation[0] - location[0]) / scale);
                    int y2 = inputView.data.y + (int) ((numberViewLocation[1] - location[1]) / scale);

                    int width = BaseInputView.iconSize;
                    int height = BaseInputView.iconSize;
                    if (currentPointInView.x > x2 && currentPointInView.x < x2 + width && currentPointInView.y > y2 && currentPointInView.y < y2 + height) {
                        openHideNode(inputView.data.id);
                    }
                }
            }

        }
    }

    /**
     * Panels are removed and dropped so the next opening rebuilds them for the new screen size.
     * The tab bar and style button are then placed as initControlButtons would for the new
     * orientation, and the content is centred again.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        boolean isLandscape = this.isLandscape();

        hideThemePanel();
        hideHintText();
        hideMorePanel(false);
        hideStyleModelPanel();

        if (themePanel != null) {
            themePanel.removePager();
            if (themePanel.getParent() == rootLayout) {
                this.rootLayout.removeView(themePanel);
            }
            themePanel.delegate = null;
            themePanel = null;
        }
        if (styleModelPanel != null) {
            if (styleModelPanel.getParent() == rootLayout) {
                this.rootLayout.removeView(styleModelPanel);
            }
            styleModelPanel.panelDelegate = null;
            styleModelPanel = null;
        }

        if (tabLayout != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();

            int top = AppUiUtils.dpToPx(10);
            int margin = AppUiUtils.dpToPx(30) * 4 + AppUiUtils.dpToPx(4) * 6 + AppUiUtils.dpToPx(20);
            int rightMargin = AppUiUtils.dpToPx(10);

            if (this.backButton != null) {
                FrameLayout.LayoutParams backButtonLayoutParams = (FrameLayout.LayoutParams)backButton.getLayoutParams();
                top = backButtonLayoutParams.topMargin;
            }

            // The add-node view's width and right margin plus 10 dp give the tab bar's right
            // margin; its bottom margin, kept in rightMargin, is reused as the tab bar's bottom
            // margin.
            if (this.backButton != null) {
                FrameLayout.LayoutParams addNodeViewLayoutParam = (FrameLayout.LayoutParams)addNodeView.getLayoutParams();

                margin = addNodeViewLayoutParam.width + addNodeViewLayoutParam.rightMargin + AppUiUtils.dpToPx(10);
                rightMargin = addNodeViewLayoutParam.bottomMargin;
            }

            if (isLandscape) {
                layoutParams.gravity = Gravity.END | Gravity.BOTTOM;

                layoutParams.rightMargin = margin;
                layoutParams.bottomMargin = rightMargin;
            } else {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                layoutParams.topMargin = top;
                layoutParams.rightMargin = 0;
            }


            tabLayout.setLayoutParams(layoutParams);

            if (leftButton != null) {
                FrameLayout.LayoutParams layoutParamsRight = (CopyableLayoutParams) leftButton.getLayoutParams();

                FrameLayout.LayoutParams layoutParamsRightMore = (FrameLayout.LayoutParams) outlineAndMoreButton.getLayoutParams();

                if (isLandscape) {
                    layoutParamsRight.gravity = Gravity.END | Gravity.BOTTOM;

                    layoutParamsRight.bottomMargin = rightMargin;
                    layoutParamsRight.rightMargin = layoutParams.width + layoutParams.rightMargin + AppUiUtils.dpToPx(10);
                } else {
                    layoutParamsRight.gravity = Gravity.RIGHT;

                    layoutParamsRight.topMargin = AppUiUtils.dpToPx(10);

                    // Portrait placement of the style button, centred between the outline button
                    // and the tab bar, matching the freeSpace calculation in initControlButtons.
                    layoutParamsRight.rightMargin = (AppUiUtils.getScreenWidth() - layoutParamsRightMore.width - layoutParamsRightMore.rightMargin - (AppUiUtils.getScreenWidth() / 2 + this.defaultHeight / 2) - this.buttonSize) / 2   + layoutParamsRightMore.rightMargin + this.buttonSize;
                }
            }
        }

        // 屏幕居中显示
        if (viewModel != null) {
            viewModel.setMindContentCenterDisplay();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the id generator so this map starts from a fresh sequence; onBackPressed resets
        // it again on exit.
        IdGenerator2.shared.reset();


        // Drag-and-drop onto the map. While hovering, a node under the pointer (within 5 dp) is
        // selected without focus and becomes the drop target; anywhere else clears selection. On
        // drop, text becomes a free text node at the point or replaces the node text, and an image
        // becomes a free image or a node image.
        scrollView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {

                final CGPoint currentPointInView = CGPoint.init(event.getX(), event.getY());

                final CGPoint currentPointInMap = viewToMindPoint(currentPointInView.x, currentPointInView.y);
                final MindElementData targetData = viewModel.hitPoint(currentPointInMap, AppUiUtils.dpToPx(5));


                if (event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {

                    //只能拖动到节点上
                    if (!targetData.isEmpty() && (targetData.type == MindElementType.MAIN_SUBJECT || targetData.type == MindElementType.SUBJECT || targetData.type == MindElementType.SON_SUBJECT || targetData.type == MindElementType.CONTENT_GENERALIZATION)) {
                        selectNodeAndFocus(targetData, currentPointInMap, false);
                        dragTargetView = getElementView(targetData.id);
                    } else {
                        detachDragListener();

                        viewModel.clearSelected();
                        clearViewSelected();
                    }

                } else if (event.getAction() == DragEvent.ACTION_DROP) {
                    String text = "";
                    Bitmap image = null;
                    Bitmap originImage = null;
                    ClipData clipData = event.getClipData();
                    int itemCount = clipData.getItemCount();

                    if (itemCount > 0) {
                        if (clipData.getItemAt(0).getText() != null) {
                            text = clipData.getItemAt(0).getText().toString();
                        } else if (clipData.getItemAt(0).getUri() != null) {
                            //接受传输文字/图片

                            String path = clipData.getItemAt(0).getUri().getPath();

                            originImage = CacheFileManager.getBitmapFromUri(EditMindmapActivity.this, clipData.getItemAt(0).getUri());

                            // More than 640,000 pixels, that is 800 × 800, are scaled to fit 500
                            // by 500 for display while the original is kept. Smaller images use
                            // one bitmap for both.
                            if (originImage != null && originImage.getWidth() * originImage.getHeight() > 640000) {
                                image = TimeUtils.scaleBitmapFit(originImage, 500, 500);
                            } else {

                                image = originImage;
                                originImage = image;
                            }
                        }
                    }

                    if (!StringUtils.isEmpty(text)) {
                        if (targetData.isEmpty()) {
                            viewModel.stickString(-1, currentPointInMap, text);
                        } else if (targetData.type == MindElementType.MAIN_SUBJECT || targetData.type == MindElementType.SUBJECT || targetData.type == MindElementType.SON_SUBJECT || targetData.type == MindElementType.CONTENT_GENERALIZATION) {
                            viewModel.replaceNodeString(targetData.id, text);
                        }

                    } else if (image != null && originImage != null) {
                        if (targetData.isEmpty()) {
                            viewModel.addImage(image.getWidth(), image.getHeight(), -1, image, originImage, currentPointInMap);
                        } else if (targetData.type == MindElementType.MAIN_SUBJECT || targetData.type == MindElementType.SUBJECT || targetData.type == MindElementType.SON_SUBJECT || targetData.type == MindElementType.CONTENT_GENERALIZATION) {
                            viewModel.addImage(image.getWidth(), image.getHeight(), targetData.id, image, originImage, currentPointInMap);
                        }

                    }




                    detachDragListener();
                }
                // Returning true keeps the scroll view receiving the whole drag sequence.
                return true;
            }
        });
    }


    @Override
    public void onDataViewChangeSize(Size size, int width) {
        this.viewModel.onDataSizeChanged(size, width);
    }

    @Override
    protected void onDestroy() {
        // Releases menu helpers, the recorder and the player before the activity goes away.
        if (this.actionHelper != null) {
            this.actionHelper.reset();
        }

        if (activityResumeHandler != null) {
            activityResumeHandler.destroyPresenter();
        }

        if (audioPlayView != null) {
            audioPlayView.release();
        }

        if (this.currentTabIndex != -1) {


            String savePath = this.viewModel.getMindServerId();

            this.getIntent().putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_MAP_ID", savePath);

            String previerImagePath = CacheFileManager.get().getImagePath(this.viewModel.sheetMindPreviewImageKey());

            setResult(102);
        }

        super.onDestroy();
    }

    /**
     * Sheet page and play modes ignore double taps; play pauses. A double tap on a text node that
     * is not in edit mode selects it and starts editing. The view model is told about every other
     * double tap too.
     */
    @Override
    public void onDoubleClick(MotionEvent event) {
        if (viewModel.isSheetPageMode()) {
            return;
        }

        if (event == null) {
            return;

        }

        if (viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL) {
            if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {

              pauseMindPlay();
            }
            return;
        }

        // The same screen-to-map conversion as viewToMindPoint, written out inline.
        float w = scrollView.getContentWidth() * (scrollView.getScale() - 1);
        float h = scrollView.getContentHeight() * (scrollView.getScale() - 1);

        float x = Math.abs(scrollView.getContentX() - w / 2) / scrollView.getScale();
        float y = Math.abs(scrollView.getContentY() - h / 2) / scrollView.getScale();

        float X = event.getX() / scrollView.getScale();
        float Y = event.getY() / scrollView.getScale();

        CGPoint point = new CGPoint(X + x, Y + y);


        MindElementData data = viewModel.hitIncludeTextNodeByPoint(point);
        if (!data.isEmpty() && (data.type == MindElementType.MAIN_SUBJECT || data.type == MindElementType.SUBJECT || data.type == MindElementType.SON_SUBJECT || data.type == MindElementType.CONTENT_GENERALIZATION || data.type == MindElementType.EXPLAIN)) {


            BaseElementView view = getElementView(data.id);

            if (view != null && view instanceof BaseInputView && !((BaseInputView) view).isInputEditable()) {
                onDoubleClickSelected(data, new Point((int) (X + x), (int) (Y + y)));
            }
        }

        viewModel.onDoubleClick(point);
    }

    /**
     * Flushes any open field, selects the element, marks only its view selected and opens it for
     * editing.
     */
    @Override
    public void onDoubleClickSelected(MindElementData data, Point location) {

        if (viewModel.isSheetPageMode()) {
            return;
        }

        if (this.displayType == MindDisplayType.Outline) {
            this.outlineView.focusElement(data.id);
            return;
        }

        //选中
        commitInputText();
        hideStyleModelPanel();
        viewModel.onSelected(data);

        refreshStylePanelData();
        //更新新的viewData
        Iterator<BaseElementView> iterator = elementViewMap.values().iterator();
        while (iterator.hasNext()) {
            BaseElementView view = iterator.next();
            view.setSelected(view.data.id == data.id);
        }
        //编辑的情况
        setNodeToEdit(data.id);
    }

    @Override
    public void onInputBecomeFirstResponder(int id) {
        if (this.outlineView != null) {
            this.outlineView.focusElement(id);
        }
    }

    /**
     * selectedIds lists the keys currently held; a key is added at the end of this method and
     * removed in onKeyUp, so Ctrl and Shift shortcuts check membership. With a selected node and
     * no Ctrl, typing starts editing the node, encircle title or connection title, and Enter adds
     * a younger sibling. With Ctrl, Enter adds a child instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseElementView mindView = getElementView(this.viewModel.selectedNodeId);
        LineMindTypeNode mindTypeNode = this.viewModel.getSelectedNode();

        if (mindView != null && !mindTypeNode.isEmpty()) {
            if (!selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) && !selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                if (KeyboardUtils.isTextInputKey(keyCode)) {

                    MindElementData mindElementData = mindTypeNode.value;
                    if (mindElementData.type == MindElementType.BAOWEI_VIEW) {
                        this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.EncircleLine);
                        hiddenMindMenu();
                        return super.onKeyDown(keyCode, event);

                    } else if (mindElementData.type == MindElementType.NODE_CONNECT_LINE) {
                        this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.NodeConnectLine);
                        hiddenMindMenu();
                        return super.onKeyDown(keyCode, event);

                    } else {
                        if (mindElementData.textContent != null || mindElementData.generalizationContent != null) {
                            if (!mindElementData.isEdit) {
                                this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.NodeInput);
                                hiddenMindMenu();
                                return super.onKeyDown(keyCode, event);
                            }
                        }
                    }


                } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    MindElementData mindElementData = mindTypeNode.value;
                    if (mindElementData.textContent != null || mindElementData.generalizationContent != null) {
                        if (!mindElementData.isEdit) {
                            viewModel.addYoungerBrotherMindElement(false);
                            return super.onKeyDown(keyCode, event);
                        }
                    }

                }
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                MindElementData mindElementData = mindTypeNode.value;
                if (mindElementData.textContent != null || mindElementData.generalizationContent != null) {
                    if (!mindElementData.isEdit) {
                        if (!selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) && !selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {

                            viewModel.addYoungerBrotherMindElement(false);
                        } else {

                            viewModel.addChildMindElementToEdit(false);
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                }

            }
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        // Ctrl shortcuts outside outline mode: Q clears selection, W adds a child, S a sibling, D
        // a younger sibling, E edits, Z undoes, Ctrl+Shift+Z redoes and A selects the root. Minus
        // and plus keys zoom by 0.1.
        switch (keyCode) {
            case KeyEvent.KEYCODE_Q://清除选择状态
                if (displayType != MindDisplayType.Outline) {

                    if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                        viewModel.clearSelected();
                        clearViewSelected();
                        hiddenMindMenu();
                    }
                }
                break;
            case KeyEvent.KEYCODE_W://添加子节点
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    viewModel.addChildMindElement();
                }
                break;
            case KeyEvent.KEYCODE_S: {//添加兄弟节点
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    viewModel.addBrotherMindElement(false);
                }
                break;
            }
            case KeyEvent.KEYCODE_D:
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    viewModel.addYoungerBrotherMindElement(false);
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT://缩小
                if (displayType != MindDisplayType.Outline) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    // While a node is in edit mode the numpad keys zoom only with Ctrl, so typing
                    // them still reaches the text.
                    if (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit) {
                        if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                            this.scrollView.setScale(this.scrollView.getScale() - 0.1f);
                        }
                    } else {
                        scrollView.setScale(scrollView.getScale() - 0.1f);
                    }

                }
                break;
            case KeyEvent.KEYCODE_MINUS://缩小
                if (displayType != MindDisplayType.Outline) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    if ((!(elementView instanceof BaseInputView) || (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit == false)) && (selectedIds.contains(KeyEvent.KEYCODE_SHIFT_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_SHIFT_RIGHT))) {
                        this.scrollView.setScale(this.scrollView.getScale() - 0.1f);
                    }
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_ADD://放大
                if (displayType != MindDisplayType.Outline) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    if (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit) {
                        if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                            this.scrollView.setScale(this.scrollView.getScale() + 0.1f);
                        }
                    } else {
                        scrollView.setScale(scrollView.getScale() + 0.1f);
                    }
                }
                break;

            case KeyEvent.KEYCODE_EQUALS://放大
                if (displayType != MindDisplayType.Outline) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    if ((!(elementView instanceof BaseInputView) || (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit == false)) && (selectedIds.contains(KeyEvent.KEYCODE_SHIFT_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_SHIFT_RIGHT))) {
                        this.scrollView.setScale(this.scrollView.getScale() + 0.1f);
                    }
                }
                break;
            case KeyEvent.KEYCODE_E://编辑选中节点
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    if (mindTypeNode.value.isStatisticsContent()) {
                        showStatisticsPanel(mindTypeNode);
                    } else {
                        MindElementData mindElementData = mindTypeNode.value;
                        if (mindElementData.type == MindElementType.BAOWEI_VIEW) {
                            this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.EncircleLine);
                        } else if (mindElementData.type == MindElementType.NODE_CONNECT_LINE) {
                            this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.NodeConnectLine);
                        } else {
                            this.editElementText(this.viewModel.selectedNodeId, GlobalInputTextType.NodeInput);
                        }
                        hiddenMindMenu();
                    }

                }
                break;

            case KeyEvent.KEYCODE_Z://Ctrl+Z 撤销, Ctrl+Shift+Z 重做
                if (displayType != MindDisplayType.Outline) {
                    if ((selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) && (selectedIds.contains(KeyEvent.KEYCODE_SHIFT_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_SHIFT_RIGHT))) {
                        this.viewModel.forward();
                        clearViewSelected();
                        hiddenMindMenu();
                    } else if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                        this.viewModel.backwardRetreat();
                        clearViewSelected();
                        hiddenMindMenu();
                    }
                }
                break;
            case KeyEvent.KEYCODE_A://选中根节点
                if (displayType != MindDisplayType.Outline && (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT))) {
                    MindElementData rootSelectedNode = this.viewModel.getRootSelectedNode();
                    if (!rootSelectedNode.isEmpty()) {
                        onSelected(rootSelectedNode, CGPoint.init());
                    }
                }
                break;
            // Escape first closes a showing menu; otherwise it clears the selected node and its
            // handles. Either case returns true and consumes the key.
            case KeyEvent.KEYCODE_ESCAPE://清除 脑图 选择状态
                BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);

                if (actionHelper != null && actionHelper.isMenuShowing()) {
                    hiddenMindMenu();
                    return true;
                } else if (elementView != null && !mindTypeNode.isEmpty()) {
                    MindElementData mindElementData = mindTypeNode.value;
                    clearNodeSelectedStatus(mindElementData.id);
                    hiddenMindMenu();
                    hideResetMindView();
                    hideNodeUpView();
                    this.viewModel.clearSelected();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:// 上
                // Arrow keys move selection to the neighbour above, below, before or to a child.
                // While editing this needs Ctrl. A missing or hidden neighbour scrolls the map 10
                // dp instead, and so does an arrow with no input view selected.
                if (displayType != MindDisplayType.Outline) {
                    if (mindView != null) {
                        if (mindView instanceof BaseInputView) {
                            if (((BaseInputView) mindView).data.isEdit) {
                                if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                                    MindElementData selectedNodeUpData = viewModel.getSelectedNodeUpData();
                                    if (!selectedNodeUpData.isEmpty() && !selectedNodeUpData.isHidden) {
                                        this.onSelected(selectedNodeUpData, CGPoint.init());
                                        checkNodeViewOffScreen(selectedNodeUpData);
                                        this.hiddenMindMenu();
                                    } else {
                                        this.scrollView.scrollByDelta(0, -AppUiUtils.dpToPx(10.0f));
                                    }
                                }
                            } else {
                                MindElementData selectedNodeUpData = viewModel.getSelectedNodeUpData();
                                if (!selectedNodeUpData.isEmpty() && !selectedNodeUpData.isHidden) {
                                    this.onSelected(selectedNodeUpData, CGPoint.init());
                                    checkNodeViewOffScreen(selectedNodeUpData);
                                    this.hiddenMindMenu();
                                } else {
                                    this.scrollView.scrollByDelta(0, -AppUiUtils.dpToPx(10.0f));
                                }
                            }
                        } else {
                            this.scrollView.scrollByDelta(0, -AppUiUtils.dpToPx(10.0f));
                        }
                    } else {
                        this.scrollView.scrollByDelta(0, -AppUiUtils.dpToPx(10.0f));
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:// 下
                if (displayType != MindDisplayType.Outline) {
                    if (mindView != null) {
                        if (mindView instanceof BaseInputView) {
                            if (((BaseInputView) mindView).data.isEdit) {
                                if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                                    MindElementData selectedNodeDownData = viewModel.getSelectedNodeDownData();
                                    if (!selectedNodeDownData.isEmpty() && !selectedNodeDownData.isHidden) {
                                        this.onSelected(selectedNodeDownData, CGPoint.init());
                                        checkNodeViewOffScreen(selectedNodeDownData);
                                        this.hiddenMindMenu();
                                    } else {
                                        this.scrollView.scrollByDelta(0, AppUiUtils.dpToPx(10.0f));
                                    }
                                }
                            } else {
                                MindElementData selectedNodeDownData = viewModel.getSelectedNodeDownData();
                                if (!selectedNodeDownData.isEmpty() && !selectedNodeDownData.isHidden) {
                                    this.onSelected(selectedNodeDownData, CGPoint.init());
                                    checkNodeViewOffScreen(selectedNodeDownData);
                                    this.hiddenMindMenu();
                                } else {
                                    this.scrollView.scrollByDelta(0, AppUiUtils.dpToPx(10.0f));
                                }
                            }
                        } else {
                            this.scrollView.scrollByDelta(0, AppUiUtils.dpToPx(10.0f));
                        }
                    } else {
                        this.scrollView.scrollByDelta(0, AppUiUtils.dpToPx(10.0f));
                    }
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:// 左
                if (displayType != MindDisplayType.Outline) {
                    if (mindView != null) {
                        if (mindView instanceof BaseInputView) {
                            if (((BaseInputView) mindView).data.isEdit) {
                                if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                                    MindElementData selectedNodePerData = viewModel.getSelectedNodePerData();
                                    if (!selectedNodePerData.isEmpty() && !selectedNodePerData.isHidden) {
                                        this.onSelected(selectedNodePerData, CGPoint.init());
                                        checkNodeViewOffScreen(selectedNodePerData);
                                        this.hiddenMindMenu();
                                    } else {
                                        this.scrollView.scrollByDelta(-AppUiUtils.dpToPx(10.0f), 0);
                                    }
                                }
                            } else {
                                MindElementData selectedNodePerData = viewModel.getSelectedNodePerData();
                                if (!selectedNodePerData.isEmpty() && !selectedNodePerData.isHidden) {
                                    this.onSelected(selectedNodePerData, CGPoint.init());
                                    checkNodeViewOffScreen(selectedNodePerData);
                                    this.hiddenMindMenu();
                                } else {
                                    this.scrollView.scrollByDelta(-AppUiUtils.dpToPx(10.0f), 0);
                                }
                            }
                        } else {
                            this.scrollView.scrollByDelta(-AppUiUtils.dpToPx(10.0f), 0);
                        }
                    } else {
                        this.scrollView.scrollByDelta(-AppUiUtils.dpToPx(10.0f), 0);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:// 右
                if (displayType != MindDisplayType.Outline) {
                    if (mindView != null) {
                        if (mindView instanceof BaseInputView) {
                            if (((BaseInputView) mindView).data.isEdit) {
                                if (selectedIds.contains(KeyEvent.KEYCODE_CTRL_LEFT) || selectedIds.contains(KeyEvent.KEYCODE_CTRL_RIGHT)) {
                                    MindElementData selectedNodeSonData = viewModel.getSelectedNodeSonData();
                                    if (!selectedNodeSonData.isEmpty() && !selectedNodeSonData.isHidden) {
                                        this.onSelected(selectedNodeSonData, CGPoint.init());
                                        checkNodeViewOffScreen(selectedNodeSonData);
                                        this.hiddenMindMenu();
                                    } else {
                                        this.scrollView.scrollByDelta(AppUiUtils.dpToPx(10.0f), 0);
                                    }
                                }
                            } else {
                                MindElementData selectedNodeSonData = viewModel.getSelectedNodeSonData();
                                if (!selectedNodeSonData.isEmpty() && !selectedNodeSonData.isHidden) {
                                    this.onSelected(selectedNodeSonData, CGPoint.init());
                                    checkNodeViewOffScreen(selectedNodeSonData);
                                    this.hiddenMindMenu();
                                } else {
                                    this.scrollView.scrollByDelta(AppUiUtils.dpToPx(10.0f), 0);
                                }
                            }
                        } else {
                            this.scrollView.scrollByDelta(AppUiUtils.dpToPx(10.0f), 0);
                        }
                    } else {
                        this.scrollView.scrollByDelta(AppUiUtils.dpToPx(10.0f), 0);
                    }
                }
                break;
        }
        // Adds the key to the held list once, even when the key repeats.
        if (!selectedIds.contains(keyCode)) {
            selectedIds.add(keyCode);
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FORWARD_DEL: {//删除选中的节点


                // Delete removes the selected node only when no EditText has focus, the floating
                // field is hidden, the keyboard is under 50 dp tall and the node is not in edit
                // mode; otherwise the key edits text.
                View currentFocus = getWindow().getDecorView();
                View view = currentFocus != null ? currentFocus.findFocus() : null;
                boolean hasInput = currentFocus != null && view != null && view instanceof EditText && view.isFocused();
                if (!hasInput && !this.isInputVisible() && KeyboardUtils.getKeyboardHeight(this) <= AppUiUtils.dpToPx(50.0f)) {
                    BaseElementView elementView = getElementView(this.viewModel.selectedNodeId);
                    if (displayType != MindDisplayType.Outline && (!(elementView instanceof BaseInputView) || (elementView instanceof BaseInputView && ((BaseInputView) elementView).data.isEdit == false))) {
                        viewModel.removeNode();
                    }
                }
                break;
            }
        }
        // Built as a new list because List<Integer>.remove(int) would remove by index, not by key
        // code.
        List<Integer> newList = new ArrayList<>();
        for (int id : selectedIds) {
            if (id != keyCode) {
                newList.add(id);
            }
        }
        selectedIds = newList;
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Long press starts a drag only on nodes, generalizations and statistics content, using map
     * coordinates.
     */
    @Override
    public void onLongClickInDrawingBoard(float x, float y) {
        if (drawingBoardTouchHandler != null) {
            CGPoint point = toContentPoint(CGPoint.init(x, y));
            MindElementData data = viewModel.hitPoint(point);
            if (data.isEmpty()) {
                return;
            }
            boolean isMove = data.isStatisticsContent();

            switch (data.type) {
                case MAIN_SUBJECT:
                case SUBJECT:
                case SON_SUBJECT:
                    isMove = true;
                    break;
                case CONTENT_GENERALIZATION:
                    isMove = true;
                    break;
            }
            if (isMove) {
                //正在拖动
                BaseElementView elementView = getElementView(data.id);
                if (elementView != null) {
                    drawingBoardTouchHandler.startDrag(elementView, point.x, point.y);
                }
            }
        }
    }

    @Override
    public void onMoveInDrawingBoard(MotionEvent event) {
        if (drawingBoardTouchHandler != null) {
            drawingBoardTouchHandler.onTouchEvent(event);
        }
    }


    /**
     * Opens a node's video and makes the node selected. A local file plays through its file uri, a
     * server url through its resolved path, and anything else shows a not-found tip.
     */
    @Override
    public void onOpenVideo(int objectId, ImageView imageView) {
        //视频被移除后，再次点击视频，提示视频被移除
        LineMindTypeNode nodeById = this.viewModel.getNodeById(objectId);
        if (nodeById.isEmpty()) {
            return;
        }

        if (nodeById.value.imageContent == null) {
            return;
        }

        File file = new File(nodeById.value.imageContent.videoUrl);
        if (viewModel.selectedNodeId != objectId) {
            viewModel.selectedNodeId = objectId;
        }

        BaseElementView elementView = getElementView(objectId);
        if (!(elementView instanceof BaseInputView)) {
            return;
        }

        BaseInputView inputview = (BaseInputView) elementView;


        if (file.exists()) {

            String url = Uri.fromFile(file).toString();
            String thumbnailUrl = url;

            new ImageTransferHelper(thumbnailUrl, ((BaseInputView) elementView).imageView, this, true).
                    setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            updateOrientation();
                        }
                    }).show();

        } else if (CacheFileManager.get().isServerUrl(nodeById.value.imageContent.videoUrl)) {

            String url = ResourceUrls.resolveLocalPath(nodeById.value.imageContent.videoUrl);
            String thumbnailUrl = url;
            new ImageTransferHelper(thumbnailUrl, inputview.imageView, this, true).
                    setStateChangeListener(new Transferee.OnTransfereeStateChangeListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {
                            updateOrientation();
                        }
                    }).show();
        } else {
            showTips(getString(R.string.video_file_nofound));
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        this.viewModel.viewWillDisappear();
    }

    @Override
    public void onQuitPlayComplete() {
        // Leaving play restores the sheet page bars when that mode is on, stops the play and shows
        // the edit controls.
        if (viewModel.isSheetPageMode()) {
            AppUiUtils.showView(topMenuView);
            AppUiUtils.showView(bottomSheetPageView);
        }
        hideBottomViews();
        viewModel.stopPlayMap();
        showEditControls();
    }

    @Override
    public void onReplayMindMap() {
        hideBottomViews();
        viewModel.replayMap();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Storage-picture permission: a grant continues picking the image at lastPoint. Other
        // request codes go to the base class.
        if (requestCode == PermissionManager.REQUEST_PERMISSIONS_FOR_STORAGE_PICTURE) {
            if (requestCode == lastSelectedId) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImageAtPoint(lastPoint);
                }
            } else {
                if (requestCode == 100) {
                    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "无法获取录音权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.viewWillAppear();
        if (activityResumeHandler != null) {
            activityResumeHandler.onActivityResume();
        }
    }

    /**
     * Tool buttons first close any hint, more panel and menu, then the bottom-inset helper handles
     * the tool.
     */
    @Override
    public void onSelected(ElementTypeData type) {
        hideHintText();
        hideMorePanel(true);
        hiddenMindMenu();
        bottomInsetHelper.onSelected(type);
    }

    @Override
    public void onSelectedImage(int id, ImageView imageView) {
        if (viewModel.isSheetPageMode()) {
            showNodeImagePreview(id, imageView);
        } else {
            LineMindTypeNode node = viewModel.getNodeById(id);
            if (node.isEmpty())
                return;
            // Outside sheet page mode the image selection work runs on the IO queue.
            IOController.get().queueExecutTask(new NodeSelectTask(this, id, node));
        }
    }

    @Override
    public void onStatisticChange(LineMindTypeNode node) {
        viewModel.onStatisticChange(node);
    }

    @Override
    public void onTabReselect(int position) {
        if (themePanel == null) {
            return;
        }
        themePanel.onTabReselect(position);
    }

    /**
     * A negative position closes the theme panel. Otherwise popups and the keyboard close and the
     * panel is built or raised and switched to the tab. A newly built panel is refreshed 10 ms
     * later. On narrow layouts the header buttons hide and the selected node scrolls clear of the
     * panel.
     */
    @Override
    public void onTabSelect(int position) {
        if (position < 0) {
            hideThemePanel();
            return;
        }
        hiddenMindMenu();
        hideHintText();
        hideMorePanel(false);
        hideStyleModelPanel();
        hideKeyboard();

        boolean hasShowed = themePanel != null;
        layoutThemePanel();
        themePanel.onTabSelect(position);
        themePanel.setData(graphicsHelper);
        if (!hasShowed) {
            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshStylePanelData();
                }
            }, 10);
        }
        boolean hasShow = isWideScreen();
        themePanel.show();
        if (!hasShow) {
            backButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
            outlineAndMoreButton.setVisibility(View.GONE);
            scrollSelectedNodeIntoView(new CGRect(0, 0, AppUiUtils.getScreenWidth(), defaultWidth));
        }
    }

    @Override
    public void onTextSizeChanged(String text, int start, int before, int count, TextChangeInfo info) {
        viewModel.onTextSizeChanged(text, start, before, count, GlobalInputTextType.NodeInput, info);
    }

    @Override
    public void onUpInDrawingBoard(MotionEvent event) {
        if (drawingBoardTouchHandler != null) {
            drawingBoardTouchHandler.onTouchEvent(event);
        }
    }

    /**
     * Opens another map in a new editor with the default layout, line and style values.
     */
    @Override
    public void openBlackboardView(int styleIndex, String title, long previewId, long docId, MindType mindDocType) {
        Intent intent = new Intent(this, EditMindmapActivity.class);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", previewId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", docId);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", mindDocType.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", NodeLayoutType.LAYOUT_RIGHT.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", LineLayout.CURVE_LINE_2.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_FILE_ID", fileId);
        startActivity(intent);
    }

    @Override
    public void openHideNode(int nodeId) {
        viewModel.showNodeChilds(nodeId);
    }


    /**
     * 打开大纲视图
     */
    @Override
    public void openOutlineDisplayView() {
        // Outline replaces the map: drops are detached, the outline is built if needed and shown,
        // tools and keyboard hide, and the status bar is recoloured.
        detachDragListener();
        initOutlineView();
        scrollView.setVisibility(View.GONE);
        if (outlineView != null) {
            outlineView.setVisibility(View.VISIBLE);
        }
        hideToolbarViews();
        hideKeyboard();
        displayType = MindDisplayType.Outline;
        updateOrientation();
    }

    @Override
    public void openSelectConnectMapPanelInSheet(String targetMapId, String clickMapId) {
        hideAddButtons();
        exitSheetPageMode();
        // A connection within this map opens the select-map panel; any other map is opened through
        // the view model.
        if (targetMapId.equals(getMindServerId())) {
            bottomInsetHelper.showSelectMapPanel(clickMapId);
        } else {
            getViewModel().openConnectMindMap(targetMapId, clickMapId);
        }
    }

    @Override
    public void openSelecteConnectMapPanel(LineMindTypeNode data) {
        Intent intent = new Intent(this, SelectConnectMapListActivity.class);
        intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_TARGET_MINDMAP_ID", viewModel.getMindServerId());
        intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_TARGET_GROUP_ID", viewModel.getShareGroupId());
        intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_TARGET_MAP_ID", viewModel.getMindDetailsID());
        intent.putExtra("APP_Definition_SELECT_CONNECT_MAP_TARGET_NODE_ID", data.value.id);
        // The chosen map returns under audioRequestCode, handled in onActivityResult.
        startActivityForResult(intent, audioRequestCode);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**
     * Outline uses the default background for the status bar and the map uses the board colour.
     */
    public void updateOrientation() {
        if (displayType == MindDisplayType.Outline) {
            AppUiUtils.applyDarkStatusBar(this, ThemeColors.defaultBackground);
        } else
            AppUiUtils.applyDarkStatusBar(this, mindBackgroundColor);
    }


    public void clearBackgroundImage() {
        viewModel.removeBackgroundImage();
    }

    @Override
    public void quitMindMap() {
        // Calls the base back directly, without the recorder, overlay, view-model and id-generator
        // steps in onBackPressed.
        super.onBackPressed();
    }

    public void exitSheetPageMode() {
        viewModel.setSheetPageMode(false);
        showEditControls();
        if (topMenuView != null) {
            topMenuView.setVisibility(View.GONE);
        }
        if (bottomSheetPageView != null) {
            bottomSheetPageView.setVisibility(View.GONE);
        }
    }

    public void removeControlPointViews() {
        if (lineControlPointView != null && lineControlPointView.getParent() != null) {
            drawingBoard.removeView(lineControlPointView);
            lineControlPointView.delegate = null;
            lineControlPointView = null;
        }
        if (endControlPointView != null && endControlPointView.getParent() != null) {
            drawingBoard.removeView(endControlPointView);
            endControlPointView.delegate = null;
            endControlPointView = null;
        }
    }

    /**
     * After a layout pass, visible handles are placed again from current data. The expand button
     * stays only for the selected node with an existing view.
     */
    @Override
    public void refreshMindLayout() {
        if (resetMindView != null && resetMindView.getVisibility() == View.VISIBLE) {
            showResetMindView(resetMindView.getData());
        }
        if (nodeUpView != null && nodeUpView.getVisibility() == View.VISIBLE) {
            if (nodeUpView.getNodeId() == viewModel.selectedNodeId) {
                BaseElementView baseElementView = getElementView(nodeUpView.getNodeId());
                if (baseElementView == null) {
                    hideNodeUpView();
                } else
                    showNodeUpView(viewModel.getSelectedNode().value, baseElementView);
            } else {
                hideNodeUpView();
            }
        }
    }

    @Override
    public void removeConnectLineShapeView() {
        AppUiUtils.captureViewBitmap(drawingBoard, viewModel.getMindContentRect(), true);
    }

    /**
     * The outline view is updated too. The map view is detached from whichever of the three layers
     * holds it and removed from the map. A resize frame on the removed element is hidden.
     */
    @Override
    public void removeElementView(MindElementData data) {
        if (outlineView != null)
            outlineView.removeElementView(data);
        if (!elementViewMap.keySet().contains(data.id)) {
            return;
        }
        BaseElementView elementView = elementViewMap.get(data.id);
        if (elementView.isSelected()) {
            hideNodeUpView();
        }
        if (elementView.getParent() == contentLayer) {
            contentLayer.removeView(elementView);
        } else if (elementView.getParent() == overlayLayer) {
            overlayLayer.removeView(elementView);
        } else if (elementView.getParent() == topLayer) {
            topLayer.removeView(elementView);
        }
        elementViewMap.remove(data.id);
        if (resetMindView != null) {
            MindElementData mindElementData = resetMindView.getData();
            if (mindElementData.id == data.id) {
                hideResetMindView();
            }
        }
    }

    @Override
    public void removeGlobalAudioIcon() {
        if (audioPlayView != null) {
            audioPlayView.setVisibility(View.GONE);
        }
    }

    /**
     * The three layers and the scroll view are resized together so the map bounds match
     * everywhere.
     */
    @Override
    public void resetDrawingBoardSize(Size size) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayer.getLayoutParams();
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) overlayLayer.getLayoutParams();

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) topLayer.getLayoutParams();
        layoutParams.width = size.getWidth();
        layoutParams.height = size.getHeight();

        layoutParams1.width = size.getWidth();
        layoutParams1.height = size.getHeight();

        layoutParams2.width = size.getWidth();
        layoutParams2.height = size.getHeight();

        contentLayer.setLayoutParams(layoutParams);
        overlayLayer.setLayoutParams(layoutParams1);
        topLayer.setLayoutParams(layoutParams2);
        scrollView.setSize(size);
    }

    /**
     * Equal-ratio modes resize the node's image; other modes resize the element to the dragged
     * rectangle.
     */
    @Override
    public void resetMindViewCallback(Rect rect, ResizeMode resize) {
        if (resize == ResizeMode.EQUAL_RATIO_AND_CLOSE || resize == ResizeMode.EQUAL_RATIO) {
            viewModel.changeImageSize(rect.width(), rect.height());
        } else {
            viewModel.resizeNode(rect);
        }
    }

    @Override
    public void resetMindViewCloseCallback(ResizeMode resize) {
        // The close handle only deletes images, and asks for confirmation first.
        if (viewModel.getSelectedNode().value.imageContent == null) {
            return;
        }

        TitleMessageDialog dialog = new TitleMessageDialog(this);
        dialog.setTitle(R.string.Mind_Alert_Title);
        dialog.setMessageRes(R.string.delete_image_reminder);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getPositiveButton().setText(R.string.Global_Ok);
        dialog.getPositiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.removeImage();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Live feedback during a drag: only images in equal-ratio modes are resized on screen; the
     * data changes on release. Sizes of 1 px or less are skipped.
     */
    @Override
    public void resetMindViewMoveCallback(Rect rect, ResizeMode resize) {
        if (resetMindView == null) {
            return;
        }
        if (rect.width() <= 1 || rect.height() <= 1) {
            return;
        }
        MindElementData data = resetMindView.getData();
        if (resize == ResizeMode.EQUAL_RATIO_AND_CLOSE || resize == ResizeMode.EQUAL_RATIO) {
            BaseElementView baseElementView = getElementView(data.id);
            if (data.imageContent != null) {
                if (baseElementView instanceof BaseInputView) {
                    ((BaseInputView) baseElementView).resizeImageView(rect.width(), rect.height());
                }
            }
        }
    }

    /**
     * Clears selection, then renders the content rectangle on the IO queue with the board
     * background and the watermark flag for non-upgraded users. The bitmap is saved only when the
     * export gate allows.
     */
    public void exportPdf() {
        showTips(AppUiUtils.getString(R.string.Mind_Save_Pdf_Tips), false);
        clearNodeSelectedStatus(viewModel.selectedNodeId);
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                new ExportPicture(
                        drawingBoard,
                        mindBackgroundColor,
                        !MindMe.get().isUpgrade(),
                        null,
                        null,
                        viewModel.getMindContentRect()).render(new ExportPicture.BitmapPicture() {
                    @Override
                    public void getBitmap(final Bitmap bitmap) {
                        hideTips();
                        if (MembershipGate.checkExportImage()) {
                            new BitmapSaver(viewModel.getTitle(), bitmap).save();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void saveFile(long remoteMapId, MindType type, long docId, List<ImageBase64Element> list) {
        new SaveMindFile().save(remoteMapId, type, docId, list);
    }

    @Override
    public void selected(FrameworkCell cell) {
        viewModel.setFramework(cell.getId());
    }

    @Override
    public void selectedImageForCustomWatermark() {
        // The picked logo returns through selectImageFromAlbum's callback, which matches
        // settingRequestCode.
        selectImageFromAlbum(settingRequestCode);
    }

    /**
     * Converts the dragged screen rectangle to map units and selects nodes inside it. With nothing
     * selected, a rectangle under 10 dp both ways counts as a tap on blank space: the menu can
     * paste when something is copied, anchored at the map point. With nodes selected, the menu
     * offers group actions.
     */
    @Override
    public void selectedRectInDrawingBoard(Rect rect) {
        float cW = scrollView.getContentWidth() * (scrollView.getScale() - 1f);
        float cH = scrollView.getContentHeight() * (scrollView.getScale() - 1f);

        float cX = Math.abs(scrollView.getContentX() - cW / 2) / scrollView.getScale();
        float cY = Math.abs(scrollView.getContentY() - cH / 2) / scrollView.getScale();
        float left = cX + rect.left / scrollView.getScale();
        float top = cY + rect.top / scrollView.getScale();
        float right = cX + rect.right / scrollView.getScale();
        float bottom = cY + rect.bottom / scrollView.getScale();
        Rect drawingRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
        initHelper();
        viewModel.setSelectedNodeByRect(drawingRect);
        if (viewModel.getSelectedList().isEmpty()) {
            if (rect.width() < AppUiUtils.dpToPx(10.0F) && rect.height() < AppUiUtils.dpToPx(10.0F)) {
                actionHelper.showBoundaryMenu(
                        rect,
                        viewModel.isShowAlignment(),
                        true,
                        viewModel.isShowSameWidth(),
                        true,
                        viewModel.isHasCopyNode() || viewModel.isHasCopyString(),
                        false,
                        CGPoint.init(right, bottom));
            }
        } else {
            actionHelper.showBoundaryMenu(
                    rect,
                    viewModel.isShowAlignment(),
                    false,
                    viewModel.isShowSameWidth(),
                    false,
                    false,
                    true,
                    CGPoint.init(0, 0));
        }
    }

    @Override
    public void selectedRectInDrawingBoardByUp(Rect rect) {
        selectedRectInDrawingBoard(rect);
        // On release, an empty selection also clears the rectangle and the node highlight.
        if (viewModel.getSelectedList().isEmpty()) {
            resetScrollView();
        }
    }

    @Override
    public void setAudioSecond(final int progress) {
        selectedIndex = progress;
        viewModel.saveAudioSecond(progress);
    }

    @Override
    public void setBackwardRetreatEnable(boolean enable) {
        backwardButton.setEnabled(enable);
        backwardButton.setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    @Override
    public void setForwardEnable(boolean enable) {
        forwardButton.setEnabled(enable);
        forwardButton.setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }


    /**
     * Built once. A local copy of the audio is preferred over the resolved server url. The
     * long-press delete is attached only if editable was true at that moment. Later calls reuse
     * the view, reloading the url, only when it is hidden.
     */
    @Override
    public void setGlobalAudioIcon() {
        if (audioPlayView == null) {
            audioPlayView = new AudioPlayView(this);
            // 设置音频信息


            File file = CacheFileManager.get().readLocalFile(viewModel.getGlobalAudioUrl());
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
            audioPlayView.setTotalDuration(selectedIndex);

            if (editable) {
                // 长按事件
                audioPlayView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (editable) {

                            audioPlayView.pause();
                            confirmDeleteAudio();
                            return true;
                        }
                        return false;
                    }
                });
            }

        } else {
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
    public void setMindMapScale(float scale) {
        scrollView.zoomTo(scale, true);
    }

    @Override
    public void setMindType(MindType mt) {
        mindType = mt;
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
        if (view == null || view.getScaleX() == scale) {
            return;
        }
        if (view.data == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        float pivotX = 0;
        float pivotY = 0;
        if (view.data.parentNodeId != IdGenerator.INVALID_ID) {
            if (scale != 1.0f && params.width > 0 && params.height > 0) {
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
        // A running animation is cancelled so two scalings do not overlap.
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
        ScaleAnimation animation = new ScaleAnimation(view.getScaleX(), scale, view.getScaleY(), scale, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);

        animation.setDuration(200);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);

        view.setAnimation(animation);
        final float finalPivotX = pivotX;
        final float finalPivotY = pivotY;
        // setFillAfter only keeps the look; at the end the real scale and pivot are set so the
        // view keeps them after the animation is cleared.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation1) {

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
        // Landscape keeps the computed size as is. Portrait raises the panel by 20 dp when the
        // leftover space above it is at least 60 dp.
        boolean isLandscape = isLandscape();
        Size s = calculateEditSize();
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

        // The centering margin is added to any raise set above. With horizontal-only gravity it
        // centers the panel: a full height of 800 and a panel height of 500 give 150.
        int statusH = AppUiUtils.getFullScreenHeight();
        // The centring margin is added to any raise, so the panel sits at its centred position,
        // adjusted by that raise.
        int topMargin = (statusH - s.getHeight()) / 2;

        params.topMargin += topMargin;


        LinkPanel panel = new LinkPanel(this, node, s);
        rootLayout.addView(panel, params);


        this.hideThemePanel();
    }

    /**
     * Builds the membership floating window once, on the UI thread. Its close button records the
     * time and hides it; its check button opens payment. Later calls only show it again.
     */
    @Override
    public void showFreeUserFloatingWindow() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (floatingWindow == null) {
                    floatingWindow = inflater.inflate(R.layout.view_floating_window, null);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(140), AppUiUtils.dpToPx(104));
                    params.gravity = Gravity.BOTTOM;
                    params.leftMargin = AppUiUtils.dpToPx(20);
                    params.bottomMargin = AppUiUtils.dpToPx(46);
                    floatingWindow.findViewById(R.id.guide_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TimerDb.save(TimerDb.floatingWindowtTime);
                            floatingWindow.setVisibility(View.GONE);
                        }
                    });
                    floatingWindow.findViewById(R.id.click_check).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LoginNavigator.openPayment(view.getContext());
                        }
                    });
                    rootLayout.addView(floatingWindow, params);
                }else{
                    floatingWindow.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Same size rules as showMindKeyPanel, but built with an empty key for first-time entry.
     */
    @Override
    public void showMindKeyInputView() {
        int dstWidth = 0;
        int dstHeight = 0;
        int statusH = AppUiUtils.getFullScreenHeight();
        int screenWidth = AppUiUtils.getScreenWidth();
        if (screenWidth > statusH) {
            dstWidth = AppUiUtils.dpToPx(240);
            dstHeight = AppUiUtils.dpToPx(145);
        } else {
            dstWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100);
            if (dstWidth > AppUiUtils.dpToPx(340)) {
                dstWidth = AppUiUtils.dpToPx(300);
            }
            dstHeight = AppUiUtils.dpToPx(145);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dstWidth, dstHeight);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = AppUiUtils.dpToPx(100);
        InputMindKeyPanel panel = new InputMindKeyPanel(MindMapApplication.getCurrentActivity(), new Size(dstWidth, dstHeight), false, "");
        panel.delegate = this;
        this.addViewInRoot(panel, params);
    }

    /**
     * Landscape uses the short edge minus 200 dp with a 0.818 ratio. Otherwise the sizes depend on
     * which screen side is longer, with caps as in calculateEditSize. Text is read-only in sheet
     * page mode.
     */
    @Override
    public void showRemarksPanel(LineMindTypeNode node) {
        boolean isLandscape = isLandscape();// 横屏
        double scale = 0.818;
        int dstWidth = 0;
        int dstHeight = 0;
        if (isLandscape) {

            int shortEaage = Math.min(AppUiUtils.getScreenWidth(), AppUiUtils.getFullScreenHeight());
            dstHeight = shortEaage - AppUiUtils.dpToPx(200);
            dstWidth = (int) (dstHeight * scale);
        } else {
            if (AppUiUtils.getScreenWidth() > AppUiUtils.getFullScreenHeight()) {
                dstHeight = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(100);
                dstWidth = (int) (dstHeight / scale);

                // 宽需要限制
                int maxDstWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(120);
                if (dstWidth > maxDstWidth) {
                    dstWidth = maxDstWidth;
                }
            } else {
                dstWidth = AppUiUtils.getScreenWidth() - AppUiUtils.dpToPx(100);
                dstHeight = (int) (dstWidth / 0.818);
                if (dstHeight > AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120)) {
                    dstHeight = AppUiUtils.getFullScreenHeight() - AppUiUtils.dpToPx(120);
                }
            }

        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dstWidth, dstHeight);
        if (!isLandscape) {
            int statusH = AppUiUtils.getFullScreenHeight();
            int topMargin = (statusH - dstHeight) / 2;
            if (topMargin >= AppUiUtils.dpToPx(60)) {
                params.topMargin = -AppUiUtils.dpToPx(20);
            }
        }
        params.gravity = Gravity.CENTER;
        RemarksPanel panel = new RemarksPanel(this, node, new Size(dstWidth, dstHeight));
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
        // Saves only a node region larger than 10 px both ways. Selection, the expand button and
        // handles are cleared first so they are not captured.
        CGRect nodeRect = viewModel.getNodeRectForSaveImage();

        if (nodeRect.width() > 10 && nodeRect.height() > 10) {
            PermissionManager.get().verifyStoragePermissions(this);
            this.showTips(AppUiUtils.getString(R.string.Mind_Save_Picture_Tips), false);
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

    public int getSheetPageIndex() {
        return BottomSheetPageView.Companion.getMODE_0();
    }

    /**
     * Server urls are already uploaded. A local file is sent with the node, map and sheet ids. A
     * full storage space opens a dialog. On success the node switches to the server url, and the
     * node view returns to normal status with the url, or an empty one on failure.
     */
    @Override
    public void uploadVideo(final int nodeId, final String filePath) {
        if (CacheFileManager.get().isServerUrl(filePath)) {
            return;
        }

        File f = new File(filePath);
        UploadVideoOperationExt object = new UploadVideoOperationExt(viewModel.upLoadVideoType());
        object.setSelectedNodeId(nodeId);
        object.setFilePath(filePath);
        object.setFileLength(f.length());
        object.setX_id(viewModel.getMindServerId());
        object.setXName(f.getName());
        object.setSheetId(viewModel.getCurrentSheetId());
        object.setCallback(new UploadOperationCallback() {

            @Override
            public void onFinish(AbstractUpload operation, boolean success, String url, Exception e) {
                if (SysTemErrorCode.isSpaceFul(operation.getResultcode()) ||
                        SysTemErrorCode.isGroupSpaceFul(operation.getResultcode())) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppUiUtils.createStorageFullDialog();
                        }
                    });
                }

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

                // Progress reports show upload status; the byte counts come from the file length
                // and the value reported as all.
                UploadVideoOperationExt updaOpt = (UploadVideoOperationExt) operation;
                final int nodeId = updaOpt.getSelectedNodeId();
                final BaseElementView view = getElementView(nodeId);
                if (view != null && view instanceof BaseInputView) {
                    VideoStatusData vsd = new VideoStatusData();
                    vsd.status = VideoStatus.UPLOAD;
                    vsd.nodeId = nodeId;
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

    /**
     * Runs once. The view model is created from the intent fields and given its delegate. The menu
     * handler, view-model load and drag helper follow in that order. An opening sheet id shows the
     * connect panel; sheet mode enters sheet page display.
     */
    @Override
    protected void loadData() {

        if (viewModel == null) {
            viewModel = createViewModel();
            viewModel.setContext(this);
            viewModel.setWidgetIdToSet(this.widgetId);

            viewModel.delegate = this;
            bottomInsetHelper = new EditMindmapMenuHandler(viewModel, this);

            viewModel.viewDidLoad();


            drawingBoardTouchHandler = new NodeDragHelper(this, viewModel);

            if (!StringUtils.isEmpty(connectSheetId)) {
                openSelectConnectMapPanelInSheet(getMindServerId(), connectSheetId);
            } else if (sheetMode) {
                viewModel.setContentValue(contentValue);
                viewModel.setSheetId(sheetId);
                viewModel.setSheetPageMode(true);
                this.showSheetPageMode(sheetId, "", BottomSheetPageView.Companion.getMODE_0(), viewModel, false);
            }
        }
    }

    public EditMindmapVM getViewModel() {
        return viewModel;
    }

    /**
     * The watermark request scales the picked image to 100 dp for the logo. Other requests decode
     * it at most 1520 by 1520 and add it to the selected node at lastPoint, then reset the point.
     */
    public void selectImageFromAlbum(final int type) {
        new FileSelectHelper.FileSelectBuilder(this).setSourceType(FileSelectHelper.FileSourceType.ALBUM).setMimeType("image/*")
                .setCropEnabled(true).setCallBack(new FileSelectCallBack() {
            @Override
            public void getFile(File file, int requestCode, int whichTabFlag, Intent extra) {

                if (file != null && file.exists()) {

                    hideThemePanel();
                    if (type == settingRequestCode) {

                        Bitmap bt = CacheFileManager.getBitmapFromUri(getBaseContext(), Uri.fromFile(file));
                        if (bt != null) {
                            bt = TimeUtils.scaleBitmapFit(bt, AppUiUtils.dpToPx(100), AppUiUtils.dpToPx(100));
                        }
                        if (exportPictureView != null) {
                            exportPictureView.setLogoImage(bt);
                        }
                    } else {
                        final Bitmap bt = CacheFileManager.decodeSampledBitmapFromFile(file, 1520, 1520);
                        if (bt != null) {
                            viewModel.addImage(bt.getWidth(), bt.getHeight(), viewModel.selectedNodeId, bt, bt,
                                    lastPoint);
                            lastPoint = CGPoint.init();
                        }
                    }

                }
            }
        }).start();
    }

    public static interface OnGetMindMapBitmapImageUri {
        public void postMindMapBitmapImageUri(Uri bitmapImageUri);
    }


    public void prepareEdit() {

    }

    protected CellLabelData createCellLabelData() {
        CellLabelData cellLabelData = new CellLabelData();
        cellLabelData.setPrimary(viewModel.getMindServerId());

        return cellLabelData;
    }

    @Override
    protected void applySoftInputMode() {

    }

    /**
     * With a keyboard showing, the bottom controls move up and the outline shows its toolbar. 200
     * ms later the open field, or else the selected node, is scrolled above the keyboard. The
     * cover rectangle starts 70 dp above the keyboard top and is 60 dp taller than it.
     */
    @Override
    protected void onKeyboardShown() {
        int keyboardHeight = KeyboardUtils.getKeyboardHeight(EditMindmapActivity.this);
        if (keyboardHeight > 0) {
            applyBottomMargin(keyboardHeight);

            if (displayType == MindDisplayType.Outline && outlineView != null) {
                outlineView.showToolbar(keyboardHeight);
            }

            UiHandlers.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isInputVisible()) {
                        // keep the text being edited visible above the keyboard
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) inputTextView.getLayoutParams();
                        Rect rect = inputTextView.getFocusRect();

                        scrollView.scrollToVisible(new Rect(layoutParams.leftMargin + rect.left,
                                        layoutParams.topMargin + rect.top,
                                        layoutParams.leftMargin + rect.right + AppUiUtils.dpToPx(10.0F),
                                        layoutParams.topMargin + rect.bottom),
                                false, true);
                    } else {

                        scrollSelectedNodeIntoView(new CGRect(0,
                                AppUiUtils.getFullScreenHeight() - keyboardHeight - AppUiUtils.dpToPx(70.0F),
                                AppUiUtils.getScreenWidth(), keyboardHeight + AppUiUtils.dpToPx(60.0F)));
                    }
                }
            }, 200L);
        }
        hideThemePanel();
    }

    /**
     * Resets the bottom controls and hides the outline toolbar when the keyboard hides.
     */
    @Override
    protected void onKeyboardHidden() {
        applyBottomMargin(0);
        if (displayType == MindDisplayType.Outline && outlineView != null) {
            outlineView.hideToolbar();
        }
    }

    /**
     * Dialog size with ratio 0.618. Tablets take the short edge minus 200 dp as height. Phone
     * landscape height is full minus 100 dp, width capped at screen minus 120 dp. Portrait width
     * is screen minus 100 dp: 1080 px at 3x gives 780 wide and 1262 tall.
     */
    protected Size computeDialogSize() {
        int width;
        int height;

        if (AppUiUtils.isTablet()) {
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

    /**
     * Rejects empty files and files the helper reports as larger than 20, with a toast each. A
     * valid video becomes a node video at lastPoint, with its first frame as preview.
     */
    public void selectVideoFromAlbum(final int typeCodeOne) {
        new FileSelectHelper.FileSelectBuilder(this)
                .setMimeType("video/*")
                .setCallBack(new FileSelectCallBack() {
                    @Override
                    public void getFile(File file, int requestCode, int resultCode, Intent data) {

                        if (file == null || !file.exists()) return;
                        if (file.length() == 0L) {
                            ToastUtils.showToast(R.string.empty_file);
                            return;
                        }
                        if (FileSelectHelper.isLargerThan(file, 20.0F)) {
                            ToastUtils.showToast(R.string.file_size_over_limit);
                            return;
                        }

                        EditMindmapActivity.this.hideThemePanel();


                        if (file.exists()) {
                            try {
                                // the first frame of the video serves as its preview image
                                Bitmap bitmap = EditMindmapActivity.this.getVideoFrameBitmap(file.getAbsolutePath());
                                // A frame that cannot be read is caught and shown as a toast.
                                viewModel.addVideo(bitmap.getWidth(), bitmap.getHeight(), viewModel.selectedNodeId, bitmap, bitmap, lastPoint, file.getAbsolutePath());
                                lastPoint = CGPoint.init();

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showToast(R.string.video_create_pic_error);
                            }

                        }

                    }
                }).start();


    }



    /**
     * Needs the image upload gate. The point is saved for the result, and background kinds need a
     * node that accepts pictures.
     */
    public void pickImageAtPoint(CGPoint point) {
        if (!MembershipGate.checkImageUpload()) return;
        lastPoint = point;

        if ((selectedImageType == MindSelectedImageType.NODE_BACKGROUND || selectedImageType == MindSelectedImageType.LINE_BACKGROUND)
                && !viewModel.isAddPictureForSelectedNode()) {
            viewModel.selectAddTargetTips();
            return;
        }
        selectImageFromAlbum( albumRequestCode);
    }

    /**
     * Only a visible floating field editing a line title is resized. It gets the typed width plus
     * textSpace padding on both sides, but never less than the existing title width. A line
     * without a title gets a 40 dp height.
     */
    @Override
    public void onTextSizeChanged(String text, int width, int height, TextChangeInfo textChangeInfo) {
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
        // isLongTips is passed as autoHide, so long tips hide after 3 seconds.
        showTips2(tips, isLongTips, true, 3000);
    }

    @Override
    public void changeMindContentView(MindElementData mindElementData) {
        changeMindContentView(mindElementData, -1);
    }

    @Override
    public void changeMindContentView(MindElementData mindElementData, Rect rect) {
        refreshElementView(mindElementData, -1, rect);
    }

    @Override
    public void onSelected(int nodeId, IconElementContent iconElementContent, MindElementIconCell iconCell) {
        // Selects the icon's node and opens the icon menu; both modes do the same.
        if (viewModel.isSheetPageMode()) {
            LineMindTypeNode element = viewModel.getNodeById(nodeId);
            if (element.isEmpty()) {
                return;
            }
            onSelected(element.value, new CGPoint(-1, -1));

            initHelper();
            actionHelper.showIconCellMenu(nodeId, iconElementContent, iconCell);

        } else {
            LineMindTypeNode element = viewModel.getNodeById(nodeId);
            if (element.isEmpty())
            {
                return;
            }
            onSelected(element.value, new CGPoint(-1, -1));

            initHelper();
            actionHelper.showIconCellMenu(nodeId, iconElementContent, iconCell);
        }
    }


    /**
     * Adds a view for each new element in mind-map mode. Form, radiation and encircle lines go to
     * contentLayer, at the bottom. Branch lines go to overlayLayer. Nodes, statistics and
     * connection lines go to topLayer. Existing or empty elements are skipped.
     */
    @Override
    public void addMindContentView(MindElementData mindElementData, int typeCode) {

        if (viewModel.mindDisplayType == MindDisplayType.MindMap) {
            if (elementViewMap.containsKey(mindElementData.id) || mindElementData.isEmpty()) {


            } else {
                BaseElementView baseElementView = null;

                // During play the view gets a standalone node built from the data, since the
                // element may not be in the view model's tree yet.
                if (viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY) {
                    LineMindTypeNode lineMindTypeNode = LineMindTypeNode.createMindNode(mindElementData);
                    baseElementView = new ElementViewFactory(EditMindmapActivity.this).createView(mindElementData, lineMindTypeNode);

                } else {
                    baseElementView = new ElementViewFactory(EditMindmapActivity.this).createView(mindElementData, viewModel.getNodeById(mindElementData.id));
                }

                if (baseElementView == null) {
                    return;
                }
                // Width gets 10 dp extra. Elements with a note are made taller by the note's
                // measured height, twice its font size and its top offset.
                int width =  mindElementData.width+ AppUiUtils.dpToPx(10.0F);

                int height = mindElementData.height;
                if(mindElementData.isContainExplainContent()){
                    // room for the explain text shown below the node
                    height += MindElementCalculation.caluleText(StringUtils.removeLineBreaks(mindElementData.explain), Config.NodeExplainFontSize, false).getHeight()
                            + Config.NodeExplainFontSize * 2 + Config.NodeExplainTop;
                }

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                // Non-positive heights become 1 px.
                if (mindElementData.height<=0) {
                    layoutParams.height=1;
                }
                layoutParams.leftMargin = mindElementData .x;
                layoutParams.topMargin = mindElementData.y;
                baseElementView.setLayoutParams(layoutParams);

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
                        // Node views report text and cell events back to this activity.
                        if (baseElementView instanceof BaseInputView) {
                            ((BaseInputView) baseElementView).textDelegate = this;
                            ((BaseInputView) baseElementView).cellDelegate = this;
                        }
                        baseElementView.refresh();
                    }

                } else {
                    topLayer.addView(baseElementView);
                }

                // Registered only after being added to a layer; during play the view may scroll
                // itself into sight.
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

        // Line elements are not marked selected here; for any other element with a view, the view
        // is marked selected.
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
        selectNodeAndFocus(elementData, point, true);
    }



    @Override
    public void addMindContentView(MindElementData mindElementData){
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

    public void goToAudioPattern() {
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
    public void saveIcloudFile(long mindId, MindType mindType, long mindFileId, ImageBase64Element[] imageBase64Elements) {
        
    }

    @Override
    public void sharedImage(CGRect cgRect) {
        
    }

    @Override
    public void sharedDarkdownFile(long mindId, MindType mindType, long mindFileId) {


    }

    @Override
    public void saveImagePng(CGRect cgRect, boolean isAllText, CustomWatermarkCell customWatermarkCell) {

    }

    @Override
    public void saveImagePdf(CGRect cgRect, String pngPath) {

    }
}
