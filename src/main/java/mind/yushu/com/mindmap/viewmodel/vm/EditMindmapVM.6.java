package mind.yushu.com.mindmap.viewmodel.vm;

import android.graphics.Bitmap;
import android.util.Size;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mind.yushu.com.mindmap.core.calcule.MindElementHitCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.RemoveImageType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LatexContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LinkElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;

/**
 * View model for editing a mind map. It holds the main tree, the free nodes, and the time map and
 * double bubble units. Every edit ends with refresh, willSave and addHostry, in that order.
 */
public class EditMindmapVM implements  EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    //自由节点集合
    protected List<LineMindTypeNodeUnit> freeNodes = new ArrayList<>();

    //时间轴导图节点集合开头结尾圆形标示特殊处理
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit = new TimeMindTypeNodeUnit();

    //双气泡导图中元素关系
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit = new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP, 0);

    //生成的节点间的连接线数据
    private Map<Integer, MindElementData> nodeConnectLineDataDict = new HashMap<>();

    //操作延迟保存心智图的任务
    private Runnable addHostryDelaySaveMindMapTask = null;

    //进行后退操作的状态
    private boolean backwardRetreating = false;

      //进行前进操作的状态
    private boolean forwarding = false;

    //当前选中的元素id（用于添加素材时候检查是否选中节点复用之前添加条件）
    public int selectedNodeId = IdGenerator.INVALID_ID;

    //要画的心智图类型
    protected MindType mindType = MindType.LINE_MAP;

    private MindBaseFormat loadData = null;

    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;

    public EditMindmapViewVMDelegate delegate;

    //主题树形图节点集合
    protected LineMindTypeNodeUnit mainMindNodeUnit;

    @Override
    public LineMindTypeNode addGeneralizationContent() {
        LineMindTypeNode targetNode = getNodeById(selectedNodeId);        //当前活动选中节点
        // Circle layout nodes cannot take a generalization, so the user is shown a tip and gets an
        // empty node.
        if (targetNode.isEmpty() || targetNode.value.layout == NodeLayoutType.LAYOUT_CIRCLE) {
            selectAddTargetTips();
            return LineMindTypeNode.emptyMindNode();
        }
        // The main tree is tried first, then each free node until one accepts the selected id.
        LineMindTypeNode result = mainMindNodeUnit.addGeneralizationContent(selectedNodeId);
        if (result.isEmpty()) {
            for (LineMindTypeNodeUnit nodeUnit : freeNodes) {
                result = nodeUnit.addGeneralizationContent(selectedNodeId);
                if (!result.isEmpty()) {
                    break;
                }
            }
        }
        if (!result.isEmpty()) {
            // In outline mode the generalization starts empty, in the outline text colour.
            if(mindDisplayType == MindDisplayType.Outline){
                GeneralizationContent generalizationContent = result.value.generalizationContent;
                generalizationContent.textColor = ThemeColors.outlineTextColor;
                generalizationContent.text =  "";
            }
            refresh(true);
            willSave(true);
            addHostry();
        }
        return result;
    }

    @Override
    public void addGeneralizationContentForOutline() {
        LineMindTypeNode result = addGeneralizationContent();
        // The new generalization takes focus in the outline editor only when one was actually
        // added.
        if(!result.isEmpty()){
            outlineBecomeFirstResponder(result.value.id);
        }
    }

    /**
     * Records a history entry after a short delay. Nothing is recorded during undo or redo or
     * while loadData is set, so replaying a step does not add a new one. Each call cancels the
     * pending task and queues a fresh one with a delay of 300, so a burst of edits becomes one
     * entry.
     */
    public void addHostry() {
        if (backwardRetreating || forwarding || loadData != null) {
            return;
        }
        if (addHostryDelaySaveMindMapTask != null) {
            IOController.get().cancelQueueExecutTask(addHostryDelaySaveMindMapTask);
            addHostryDelaySaveMindMapTask = null;
        }
        addHostryDelaySaveMindMapTask = new Runnable() {
            @Override
            public void run() {
                // The field is cleared before the work runs so a later call does not try to cancel
                // a task that has already finished.
                addHostryDelaySaveMindMapTask = null;
                EditMindmapVM.runAddHostryExecute(EditMindmapVM.this);
            }
        };
        IOController.get().queueExecutTask(addHostryDelaySaveMindMapTask, 300);
    }

    @Override
    public void addImage(int originWidth, int originHeight, int targetNodeId, Bitmap image, Bitmap compressImage, CGPoint point) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);        //当前活动选中节点
        boolean targeNodeIsImage = isNodeAddImage(targetNode);
        boolean newNode = false;
        if (!targeNodeIsImage) {
            targetNode = createFreeNode(0);
            if (targetNode.value.textContent != null) {
                targetNode.value.textContent.text = "";
            }
            newNode = true;
        }
        int imageWidth = originWidth;
        int imageHeight = originHeight;
        // Scales the image to fit inside 500 by 500 and keeps its aspect ratio. Example: 1000 by
        // 400 gives factors 0.5 and 1.25, so the smaller one makes it 500 by 200. The compound
        // assignment truncates the result back to int.
        if (originWidth > 500 || originHeight > 500) {
            float factorX = 500f / originWidth;
            float factorY = 500f / originHeight;
            float factor = Math.min(factorX, factorY);
            imageWidth *= factor;
            imageHeight *= factor;
        }
        // The copy is taken before the image changes the size. The old size is needed below to
        // keep a root node centred and to move its connection line anchors.
        MindElementData oldData = targetNode.value.copy();
        // Only an existing node can hold an earlier image, which is removed from the server before
        // it is replaced.
        if (!newNode) {
            removeImageFromServerInNode(targetNode, RemoveImageType.NODE_IMAGE);
        }
        // The full-size bitmap is stored under a fresh key and uploaded for this node. Only the
        // displayed size is scaled.
        String imageKey = CacheFileManager.generateImageKey();
        CacheFileManager.get().saveLocalImage(image, imageKey, new Size(originWidth, originHeight));
        uploadImage(imageKey,targetNode.value.id);
        ImageContent imageContent = new ImageContent(imageKey, imageWidth, imageHeight);
        // Sides that differ by less than 50 count as near square and give a circular image, so 300
        // by 320 is circular and 300 by 400 is square. Only a newly created node has its own shape
        // changed to match.
        if (Math.abs(originWidth - originHeight) < 50) {
            imageContent.shapeType = ImageShapeType.Circular;
            if (newNode) {
                targetNode.value.mindElementShape = MindElementShapeType.Circular;
            }
        } else {
            imageContent.shapeType = ImageShapeType.Square;
            if (newNode) {
                targetNode.value.mindElementShape = MindElementShapeType.Corner;
            }
        }
        // Time maps put the image left of the text. Line, bubble and double bubble maps put it on
        // top, and other types keep the ImageContent default.
        if (mindType == MindType.TIME_MAP) {
            imageContent.height = imageHeight;
            imageContent.width = imageWidth;
            imageContent.layoutType = ImageLayoutType.LAYOUT_LEFT;
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
            imageContent.layoutType = ImageLayoutType.LAYOUT_TOP;
        }
        if (targetNode.value.mindElementShape == MindElementShapeType.Semicircle && imageContent.width > 300 || imageContent.height > 300) {
            targetNode.value.mindElementShape = MindElementShapeType.Corner;
        }
        targetNode.value.imageContent = imageContent;
        // The size is recalculated after imageContent is set, so width and height include the
        // image.
        MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
        nodeCalculator.calcule();
        // A root node grows around its centre. A width going from 200 to 300 moves x left by 50.
        if (isRootNode(targetNode)) {
            targetNode.value.x = oldData.x - (targetNode.value.width - oldData.width) / 2;
            targetNode.value.y = oldData.y - (targetNode.value.height - oldData.height) / 2;
            checkNodeConnectLinePointByChangeSize(oldData, targetNode.value);
        }
        // A new node is centred on the point. A point with a coordinate of zero or less counts as
        // unset: the map centre is used, then moved to the nearest blank space so the node does
        // not cover other elements.
        if (newNode) {
            if (point.x <= 0 || point.y <= 0) {
                point = delegate.getMindMapCentralPoint();
                MindElementHitCalculation mindElementHitCalculation = new MindElementHitCalculation();
                mindElementHitCalculation.setData(mainMindNodeUnit,  freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit,doubleBubbleMindNodeUnit);
                int nodeWidth = targetNode.value.width;
                int nodeHeight = targetNode.value.height;
                CGRect rect = mindElementHitCalculation.getMapBlankSpace(new CGRect((int) point.x - nodeWidth / 2, (int) point.y - nodeHeight / 2, nodeWidth, nodeHeight));
                point.x = rect.x + rect.width() / 2;
                point.y = rect.y + rect.height() / 2;
            }
            targetNode.value.x = (int) point.x - targetNode.value.width / 2;
            targetNode.value.y = (int) point.y - targetNode.value.height / 2;
        } else {
            checkNodeConnectLinePointByChangeSize(oldData, targetNode.value);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * Sets or clears a node background. Only topic, generalization, encircle and explain nodes
     * accept one. The url must be empty, which clears it, or a server url. The old background is
     * removed from the server in both cases.
     */
    public void addImageForNodeBackgroun(int targetNodeId, String url) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);
        if (targetNode.isEmpty()) {
            selectAddTargetTips();
            return;
        }
        if (targetNode.value.type != MindElementType.MAIN_SUBJECT && targetNode.value.type != MindElementType.SUBJECT && targetNode.value.type != MindElementType.SON_SUBJECT && targetNode.value.type != MindElementType.CONTENT_GENERALIZATION && targetNode.value.type != MindElementType.BAOWEI_VIEW && targetNode.value.type != MindElementType.EXPLAIN) {
            return;
        }
        //非空且不是服务器地址时不处理
        if (!StringUtils.isEmpty(url) && !CacheFileManager.get().isServerUrl(url)) {
            return;
        }
        removeImageFromServerInNode(targetNode, RemoveImageType.BACKGROUN);
        // Encircle views keep their background on lineContent, not on the element itself.
        if (targetNode.value.type == MindElementType.BAOWEI_VIEW) {
            targetNode.value.lineContent.backgroundUrl = url;
        } else {
            targetNode.value.backgroundUrl = url;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }


    /**
     * An empty url removes the LaTeX content. Only nodes with text or generalization content
     * accept it.
     */
    public void addLatext(int targetNodeId, String url) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);
        if (targetNode.isEmpty())
            return;
        if (targetNode.value.textContent == null && targetNode.value.generalizationContent == null)
            return;
        if (StringUtils.isEmpty(url)) {
            targetNode.value.latexContent = null;
        } else {
            LatexContent latexContent = new LatexContent();
            latexContent.text = url;
            targetNode.value.latexContent = latexContent;
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    @Override
    public void addLink(String link, int targetNodeId) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);
        if (targetNode.isEmpty()) {
            return;
        }
        if (targetNode.value.linkElementContent == null) {
            ArrayList<String> links = new ArrayList<>();
            links.add(link);
            LinkElementContent linkElement = new LinkElementContent(links, 20, 20);
            targetNode.value.linkElementContent = linkElement;
        } else {
            // The newest link is inserted first.
            targetNode.value.linkElementContent.links.add(0, link);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }

    /**
     * When no node has the id, a free node is made with this text, sized from its text alone and
     * centred on searchPoint. Otherwise text is added to topic or generalization nodes, after a
     * space if text is already there. Other node types are left unchanged and nothing is saved.
     */
    public void addTextInFreeNode(String text, CGPoint searchPoint, int targetNodeId) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);        //当前活动选中节点
        if (targetNode.isEmpty()) {
            targetNode = createFreeNode(0);
            if (targetNode.value.textContent != null) {
                targetNode.value.textContent.text = text;
            }
            MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
            nodeCalculator.caluleText();
            targetNode.value.x = (int) searchPoint.x - targetNode.value.width / 2;
            targetNode.value.y = (int) searchPoint.y - targetNode.value.height / 2;
            refresh(true);
            willSave(true);
            addHostry();
            return;
        }
        if (targetNode.value.textContent != null && (targetNode.value.type == MindElementType.MAIN_SUBJECT || targetNode.value.type == MindElementType.SUBJECT || targetNode.value.type == MindElementType.SON_SUBJECT)) {
            if (TimeUtils.isEmpty(targetNode.value.textContent.text)) {
                targetNode.value.textContent.text = text;
            } else {
                targetNode.value.textContent.text = targetNode.value.textContent.text + " " + text;
            }
            MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
            nodeCalculator.caluleText();
            refresh(true);
            willSave(true);
            addHostry();
        } else if (targetNode.value.generalizationContent != null && targetNode.value.type == MindElementType.CONTENT_GENERALIZATION) {
            if (TimeUtils.isEmpty(targetNode.value.generalizationContent.text)) {
                targetNode.value.generalizationContent.text = text;
            } else {
                targetNode.value.generalizationContent.text = targetNode.value.generalizationContent.text + " " + text;
            }
            MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
            nodeCalculator.caluleText();
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    @Override
    public void addVideo(int originWidth, int originHeight, int targetNodeId, Bitmap image, Bitmap compressImage, CGPoint point, String url) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);        //当前活动选中节点
        boolean targeNodeIsImage = isNodeAddImage(targetNode);
        boolean newNode = false;
        if (!targeNodeIsImage) {
            targetNode = createFreeNode(0);
            if (targetNode.value.textContent != null) {
                targetNode.value.textContent.text = "";
            }
            newNode = true;
        }
        int imageWidth = originWidth;
        int imageHeight = originHeight;
        if (originWidth > 500 || originHeight > 500) {
            float factorX = 500f / originWidth;
            float factorY = 500f / originHeight;
            float factor = Math.min(factorX, factorY);
            imageWidth *= factor;
            imageHeight *= factor;
        }
        MindElementData oldData = targetNode.value.copy();
        if (!newNode) {
            removeImageFromServerInNode(targetNode, RemoveImageType.NODE_IMAGE);
        }
        String imageKey = CacheFileManager.generateImageKey();
        CacheFileManager.get().saveLocalImage(image, imageKey, new Size(originWidth, originHeight));
        uploadImage(imageKey,targetNode.value.id);
        if(!StringUtils.isEmpty(url)){
            uploadVideo(imageKey,targetNode.value.id,url);
        }
        ImageContent imageContent = new ImageContent(imageKey, imageWidth, imageHeight);
        imageContent.shapeType = ImageShapeType.Square;
        if (mindType == MindType.TIME_MAP) {
            imageContent.height = imageHeight;
            imageContent.width = imageWidth;
            imageContent.layoutType = ImageLayoutType.LAYOUT_LEFT;
        } else if (mindType == MindType.LINE_MAP || mindType == MindType.BUBBLE_MAP || mindType == MindType.DOUBLE_BUBBLE_MAP) {
            imageContent.layoutType = ImageLayoutType.LAYOUT_TOP;
        }
        if(url != null){
            imageContent.videoUrl = url;
        }
        if (targetNode.value.mindElementShape == MindElementShapeType.Semicircle) {
            targetNode.value.mindElementShape = MindElementShapeType.Corner;
        }
        targetNode.value.imageContent = imageContent;
        MindElementCalculation nodeCalculator = new MindElementCalculation(targetNode.value);
        nodeCalculator.calcule();
        if (isRootNode(targetNode)) {
            targetNode.value.x = oldData.x - (targetNode.value.width - oldData.width) / 2;
            targetNode.value.y = oldData.y - (targetNode.value.height - oldData.height) / 2;
            checkNodeConnectLinePointByChangeSize(oldData, targetNode.value);
        }
        if (newNode) {
            if (point.x <= 0 || point.y <= 0) {
                point = delegate.getMindMapCentralPoint();
                MindElementHitCalculation mindElementHitCalculation = new MindElementHitCalculation();
                mindElementHitCalculation.setData(mainMindNodeUnit,  freeNodes, nodeConnectLineDataDict, timeMindTypeNodeUnit, doubleBubbleMindNodeUnit);
                int nodeWidth = targetNode.value.width;
                int nodeHeight = targetNode.value.height;
                CGRect rect = mindElementHitCalculation.getMapBlankSpace(new CGRect((int) point.x - nodeWidth / 2, (int) point.y - nodeHeight / 2, nodeWidth, nodeHeight));
                point.x = rect.x + rect.width() / 2;
                point.y = rect.y + rect.height() / 2;
            }
            targetNode.value.x = (int) point.x - targetNode.value.width / 2;
            targetNode.value.y = (int) point.y - targetNode.value.height / 2;
        } else {
            checkNodeConnectLinePointByChangeSize(oldData, targetNode.value);
        }
        refresh(true);
        willSave(true);
        addHostry();
    }


    /**
     * Does nothing unless the node already has image content, and then records no history.
     */
    public void addVideoByServerUrl(int targetNodeId, String videoImageUrl) {
        LineMindTypeNode targetNode = getNodeById(targetNodeId);
        if (targetNode.isEmpty())
            return;
        if(targetNode.value.imageContent != null){
            targetNode.value.imageContent.videoUrl = videoImageUrl;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    @Override
    public void addYoungerBrotherMindElement() {
        addYoungerBrotherMindElement(true);
    }

    /**
     * Spaces the selected root nodes so the horizontal gaps between them are equal. Each node is
     * measured by the rect of the whole unit it roots, so complete subtrees are spaced. Encircle
     * views and connection lines are left out, and fewer than two measured rects means nothing
     * changes.
     */
    public void averageDistributionHorizontal() {
        List<MindElementData> selectRootNodes = getSelectedRootNodes();
        if (selectRootNodes.isEmpty())
            return;
        Map<Integer, CGRect> rectMap = new HashMap<>();
        for (MindElementData mindElement : selectRootNodes) {
            if (mindElement.type == MindElementType.BAOWEI_VIEW || mindElement.type == MindElementType.NODE_CONNECT_LINE)
                continue;
            LineMindTypeNode result = mainMindNodeUnit.getNodeById(mindElement.id);
            if (!result.isEmpty()) {
                rectMap.put(mindElement.id, mainMindNodeUnit.getRectWithoutEncircle());
                continue;
            }
            LineMindTypeNode doubleMindBubbleMaynode = doubleBubbleMindNodeUnit.getNodeById(mindElement.id);
            if (!doubleMindBubbleMaynode.isEmpty()) {
                rectMap.put(mindElement.id, doubleBubbleMindNodeUnit.getRect());
                continue;
            }
            LineMindTypeNode timeMindNode = timeMindTypeNodeUnit.getNodeById(mindElement.id);
            if (!timeMindNode.isEmpty()) {
                rectMap.put(mindElement.id, timeMindTypeNodeUnit.getRect());
                continue;
            }
            for (LineMindTypeNodeUnit freeNode : freeNodes) {
                LineMindTypeNode newresult = freeNode.getNodeById(mindElement.id);
                if (!newresult.isEmpty()) {
                    rectMap.put(mindElement.id, freeNode.getRectWithoutEncircle());
                    break;
                }
            }
        }
        if (rectMap.isEmpty() || rectMap.size() == 1)
            return;
        // 2000000 is a start value above any expected x, so the first rect always sets minX.
        int minX = 2000000;
        int maxX = 0;
        int totalWidth = 0;
        for (Integer elementId : rectMap.keySet()) {
            CGRect nodeRect = rectMap.get(elementId);
            if (minX > nodeRect.x) {
                minX = nodeRect.x;
            }
            if (maxX < nodeRect.x + nodeRect.width()) {
                maxX = nodeRect.x + nodeRect.width();
            }
            totalWidth += nodeRect.width();
        }
        //排序
        Collections.sort(selectRootNodes, new Comparator<MindElementData>() {
            @Override
            public int compare(MindElementData o1, MindElementData o2) {
                CGRect rect1 = rectMap.get(o1.id);
                CGRect rect2 = rectMap.get(o2.id);
                if (rect1.x == rect2.x) {
                    return 0;
                } else if (rect1.x < rect2.x) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        // The gap is the span minus the summed widths, shared over count minus one gaps. Example:
        // rects at x 0 width 100, x 150 width 50 and x 400 width 100 give minX 0, maxX 500, total
        // 250 and a gap of (500 - 250) / 2 = 125. The middle one moves to x 225 and the last stays
        // at 225 + 50 + 125 = 400. Integer division drops any remainder, and the gap is negative
        // when the rects overlap.
        int junXX = (maxX - minX - totalWidth) / (selectRootNodes.size() - 1);
        int forX = 0;
        for (int index = 0; index < selectRootNodes.size(); index++) {
            MindElementData selectnode = selectRootNodes.get(index);
            if (rectMap.containsKey(selectnode.id)) {
                CGRect selectRect = rectMap.get(selectRootNodes.get(index).id);
                // The first node stays put. forX always holds the left edge that the next node
                // must take, so the outermost nodes keep their places and only the inner ones
                // shift.
                if (index > 0) {
                    int offset = forX - selectRect.x;
                    // Connection lines are adjusted while the node still has its old x, before the
                    // offset is applied.
                    nodeMoveCheckConnectLines(selectnode, -offset, 0);
                    selectnode.x += offset;
                    forX += selectRect.width() + junXX;
                } else {
                    forX = selectRect.x + selectRect.width() + junXX;
                }
            }
        }
        refresh(true);
        willSave(true);
        addHostry();
    }


}
