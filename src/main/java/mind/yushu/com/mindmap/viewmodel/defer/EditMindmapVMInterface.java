/*
 * View-model contract behind the mind map editor. Beyond the load hook it covers appear and
 * disappear calls, undo and redo, export to image or PDF, sharing, adding, removing and moving
 * nodes, and styling shapes, lines, colors, rainbow colors and text. It also covers attaching
 * images, video, links and remarks, folding children, hit-testing screen points, and audio and
 * timeline settings. Many calls name their target by an int node id, while others, such as
 * removeNode, setShapeType and removeImage, take none and leave the target to the implementation's
 * own state; isSelected, getSelectedNodeById and clearSelected expose its selection.
 */
package mind.yushu.com.mindmap.viewmodel.defer;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Size;

import java.util.List;

import mind.yushu.com.mindmap.core.basemode.MoveMindElementDataInfo;
import mind.yushu.com.mindmap.main.edit.audio.AudioState;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.minddata.CustomWatermarkCell;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TextChangeInfo;
import mind.yushu.com.mindmap.viewmodel.datatype.ConnectLineType;
import mind.yushu.com.mindmap.viewmodel.datatype.GlobalInputTextType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeLineNodeType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

/**
 * Extends BaseViewVMInterface, so each implementer also supplies viewDidLoad.
 */
public interface EditMindmapVMInterface extends BaseViewVMInterface {

    void viewWillAppear();

    void viewWillDisappear();

    void backwardRetreat();

    void forward();

    // 保存为图片
    void saveImage(boolean isWatermark, CustomWatermarkCell watermark);

    // 保存为PDF
    void savePDF();

    // 共享文件
    void sharedFile();

    // 共享图片
    void sharedImage();

    void sharedDarkdownFile();

    // 单击屏幕
    void clickPoints(Point point);

    // 关闭编辑界面
    void onClose();

    // 设置自由节点状态
    void setFreeNodeStatus();

    void setCopyStyleId(int styleId);

    boolean isHasCopyStyle();

    void stickStyle(int styleId);

    //切换节点布局
    void changeNodeLayout(NodeLayoutType nodeType);

    // 撤销
    void onMoveBackward();

    // 恢复
    void onMoveForward();

    // 是否有选中节点
    boolean isSelected();

    // 获取选中节点
    LineMindTypeNode getSelectedNodeById();

    //设置图形
    void setShapeType(MindElementShapeType shape);

    //设置连线方式
    void selectedNodeConnectLineStatus(ConnectLineType type);

    // 改变线的样式
    void changeLineLayout(LineLayout layout);

    // 新增节点
    void addChildMindElement();

    /**
     * Returns the resulting LineMindTypeNode, whereas addGeneralizationContentForOutline returns
     * nothing.
     */
    LineMindTypeNode addGeneralizationContent();

    void addGeneralizationContentForOutline();

    // 添加平级节点-创建新的节点
    void addBrotherMindElement(boolean isEdit);

    // 添加平级节点-创建新的节点
    void addBrotherMindElement();

    void encircleNodes();

    // 添加同级编辑模式的子节点-创建新的节点
    void addYoungerBrotherMindElement(boolean isEdit);

    // 同级节点
    void addYoungerBrotherMindElement();

    // 添加子节点-创建新的节点
    void addChildMindElementToEdit(boolean isEdit);

    // 删除节点
    void removeNode();

    // 編輯模式下變化本框位置
    void changeNodePoint(int nodeId, Point toPoint);

    // 修改文字、大小和位置
    void onTextSizeChanged(String content, int nodeId, int nodeLayout, int richTextNum, GlobalInputTextType globalInputTextType, TextChangeInfo changeInfo);

    // 文字变更,输入框变换
    void onDataSizeChanged(Size contentSizeText, int nodeId);

    // 显示子节点
    void showNodeChilds(int nodeId);

    // 隐藏子节点
    void hiddenNodeChilds(int nodeId);

    // 设置全局样式
    void changMindBackgroundColor(int color, boolean isAll);

    // 修改連線顏色
    void changeNodeAllLineColor(int color);

    // 修改連線粗細
    void changeNodeAllLineWidth(float width);

    // 修改連線粗細
    void setlineThicken(boolean isMax, boolean isAll);

    boolean isLineThicken();

    // 修改樹枝圖片
    void selectIcons(int orderIconNum, IconElementContent icon);

    // 更改节点彩虹色
    void onSelectedRainbowr(int[] colors, int[] widths);

    // 删除树枝图标
    void removeIcon(int orderIconNum, IconElementContent icon);

    // 添加附件
    void addImage(int insertIndex, int addType, int nodeId, Bitmap bitmap, Bitmap thumbImg, CGPoint cgPoint);

    // 添加附件 - 实际添加项
    void addImage(int insertIndex, int addType, int nodeId, String realUrl);

    // 添加视频
    void addVideo(int addType, int insertIndex, int nodeId, Bitmap bitmap, Bitmap thumbImg, CGPoint cgPoint, String videoPath);

    /**
     * Takes no node id or index, unlike both addImage overloads.
     */
    void removeImage();

    // 獲取最上層的元素
    MoveMindElementDataInfo getHitMindElementDataByPoint(int screenDensityDpi, Point clickPoint);

    // 节点
    void onSelected(MindElementData mindElementData);

    //打开link
    void openLink(int nodeId);

    /**
     * Overloaded by removeLink(String, int), which also passes the link text.
     */
    void removeLink(int nodeId);

    /**
     * Takes no node id, unlike addLink and editLink.
     */
    void openLinkPanel();

    /**
     * The link string is passed as link together with the target node id.
     */
    void addLink(String link, int nodeId);

    void editLink(int nodeId);

    /**
     * Variant of removeLink that passes the link string alongside the node id.
     */
    void removeLink(String link, int nodeId);

    /**
     * Takes no node id, while changeRemarks pairs the remarks text with one.
     */
    void openRemarksPanel();

    void changeRemarks(String remarks, int nodeId);

    /**
     * Takes the node id together with the activityUlr string.
     */
    void outlineNewLine(int nodeId, String activityUlr);

    void clearSelected();

    /**
     * Returns MindElementData items for one node id as a List.
     */
    List<MindElementData> getNodeLine(int nodeId);

    /**
     * setNodeStrikethrough, setNodeItalics and setNodeBold each take a single node id, unlike the
     * style calls that act without one.
     */
    void setNodeStrikethrough(int id);

    void setNodeItalics(int id);

    void setNodeBold(int id);

    /**
     * Takes the editor-wide AudioState rather than a node id.
     */
    void setGlobalAudioStatus(AudioState audioState);

    /**
     * Takes one of the nine TimeLineNodeType marker styles and no node id.
     */
    void setTimeLineType(TimeLineNodeType type);
}
