package mind.yushu.com.mindmap.viewmodel.vm;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGRect;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindHistoryData;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.RemoveImageType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMindMapResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.DoubleBubbleMindNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapPageData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNodeUnit;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen;

import app.ui2.AppUiUtils;

import membership.MembershipGate;

/**
 * View model for editing one sheet of a mind map. It holds the main tree, free trees, timeline,
 * double-bubble tree and connection lines, and sends view work to the delegate through UiHandlers.
 */
public class EditMindmapVM implements EditMindmapVMInterface,MindNodeUnitProtocol,MindMapPlayStatusInterface{

    /**
     * Page data per sheet id, read through getMindMapPageData.
     */
    private Map<String,MindMapPageData> mindMapPageDatasMap =new HashMap<>();



    public SheetPageLoadListen sheetPageLoadListen;
    protected Context context=null;
    /**
     * 表单ID
     */
    protected long mindDetailsID=-1;

    /**
     * Trees kept apart from mainMindNodeUnit. Every scan over the main tree for removal, encircle
     * lookup, root checks or shifting also walks each of these.
     */
    protected List<LineMindTypeNodeUnit> freeNodes =new ArrayList<>();

    //时间轴节点
    protected TimeMindTypeNodeUnit timeMindTypeNodeUnit=new TimeMindTypeNodeUnit();
    //双气泡节点树
    protected DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit=new DoubleBubbleMindNodeUnit(MindType.DOUBLE_BUBBLE_MAP,0);
    // 连接线
    private Map<Integer,MindElementData> nodeConnectLineDataDict=new HashMap<>();


    protected MindType mindType=MindType.LINE_MAP;
    public MindDisplayType mindDisplayType=MindDisplayType.MindMap;
    //当前选中的数据
    private List<MindElementData> selectedList= new ArrayList<>();
    // sheet Id
    public String sheetId;
    public EditMindmapViewVMDelegate delegate;


    //主树结构节点
    protected LineMindTypeNodeUnit mainMindNodeUnit;

    /**
     * Puts a node into edit mode. Does nothing for a missing node or in outline mode. The view
     * calls are posted to the UI thread, and the selection is cleared before the edit target is
     * set.
     */
    private void editNode(final int id){
        final LineMindTypeNode node=getNodeById(id);
        if(node.isEmpty()|| mindDisplayType==MindDisplayType.Outline)return;
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                delegate.clearViewSelected();
                delegate.setNodeToEdit(id);
                onSelected(node.value);
            }
        });
    }

    /**
     * Shows the not-found toast, then closes. Both run on the UI thread, so this can be reached
     * from background work.
     */
    private void excMindMapEmpty(){
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                AppUiUtils.showToastResource(R.string.content_not_found);
                onClose();
            }
        });
    }

    /**
     * Returns ids of double-bubble nodes and common-ground data that exist now but are empty in
     * the history snapshot. A null or empty entry ends that loop, so entries after it are not
     * checked.
     */
    private List<Integer> findDoubleBubbleMindRemoveNode(MindHistoryData data,DoubleBubbleMindNodeUnit doubleBubbleMindNodeUnit){

        List<Integer> result=new ArrayList<>();
        if (doubleBubbleMindNodeUnit==null)return result;
        for(int id: doubleBubbleMindNodeUnit.mainMindElementDataDict.keySet()){
            LineMindTypeNode node=doubleBubbleMindNodeUnit.mainMindElementDataDict.get(id);
            if (node!=null && !node.isEmpty()){
                if (data.getNodeById(node.value.id).isEmpty())result.add(node.value.id);
            }else break;
        }
        for(MindElementData eData: doubleBubbleMindNodeUnit.commonGroundMindElementDatas){
            if (!eData.isEmpty()){
                if (data.getNodeById(eData.id).isEmpty())result.add(eData.id);
            }else break;
        }
        return result;
    }

    private LineMindTypeNodeUnit findFreeUnit(int  id){
        return findFreeUnit(id,false);
    }

    /**
     * Same check for a line tree, over its main, generalization, encircle and explain
     * dictionaries. Each loop stops at its first null or empty entry.
     */
    private List<Integer> findLineMindRemoveNode(MindHistoryData data,LineMindTypeNodeUnit unit){
        List<Integer> result=new ArrayList<>();
        if (unit==null)return result;
        for(int id: unit.mainMindElementDataDict.keySet()){
            LineMindTypeNode node=unit.mainMindElementDataDict.get(id);
            if (node!=null && !node.isEmpty()){
                if (data.getNodeById(node.value.id).isEmpty())result.add(node.value.id);
            }else break;
        }
        for(int id: unit.generalizationMindElementDataDict.keySet()){
            LineMindTypeNode node=unit.generalizationMindElementDataDict.get(id);
            if (node!=null && !node.isEmpty()){
                if (data.getNodeById(node.value.id).isEmpty())result.add(node.value.id);
            }else break;
        }

        for(int id: unit.encircleMindElementDataDict.keySet()){
            MindElementData eData=unit.encircleMindElementDataDict.get(id);
            if (eData!=null && !eData.isEmpty()){
                if (data.getNodeById(eData.id).isEmpty())result.add(eData.id);
            }else break;
        }
        for(int id: unit.explainMindElementDataDict.keySet()){
            MindElementData eData=unit.explainMindElementDataDict.get(id);
            if (eData!=null && !eData.isEmpty()){
                if (data.getNodeById(eData.id).isEmpty())result.add(eData.id);
            }else break;
        }
        return result;
    }

    /**
     * Connection lines absent from the snapshot. An empty map returns an empty list at once.
     */
    private List<Integer> findNodeConnectLineRemoveData(MindHistoryData data,Map<Integer,MindElementData> dataMap){
        List<Integer> result=new ArrayList<>();
        if (dataMap.size()==0)return result;
        for(int id: dataMap.keySet()){
            MindElementData eData=dataMap.get(id);
            if (eData!=null && !eData.isEmpty()){
                if (data.getNodeById(eData.id).isEmpty())result.add(eData.id);
            }else break;
        }
        return result;
    }

    /**
     * Collects every id present now but absent from the history snapshot, in this order: main
     * tree, free trees, connection lines, double bubble, timeline. Duplicates are kept.
     */
    private List<Integer> findRemoveDatas(MindHistoryData data){
        List<Integer> result=new ArrayList<>();
        result.addAll(findLineMindRemoveNode(data,mainMindNodeUnit));
        for(LineMindTypeNodeUnit unit: freeNodes){
            result.addAll(findLineMindRemoveNode(data,unit));
        }
        //检测节点连接线是否需要移除
        result.addAll(findNodeConnectLineRemoveData(data,nodeConnectLineDataDict));
        // 检测双气泡树是否需要删除
        result.addAll(findDoubleBubbleMindRemoveNode(data,doubleBubbleMindNodeUnit));
        result.addAll(findTimeLineMindRemoveNode(data,timeMindTypeNodeUnit));
        return result;
    }

    /**
     * Only the head of each timeline node is checked. A null node ends the scan.
     */
    private List<Integer> findTimeLineMindRemoveNode(MindHistoryData data,  TimeMindTypeNodeUnit timeMindTypeNodeUnit){
        List<Integer> result=new ArrayList<>();
        if (timeMindTypeNodeUnit==null)return result;
        for(int id: timeMindTypeNodeUnit.mainMindElementDataDict.keySet()){
            TimeMindTypeNode node=timeMindTypeNodeUnit.mainMindElementDataDict.get(id);
            if (node==null)break;
            MindElementData head=node.head;
            if (data.getNodeById(head.id).isEmpty())result.add(head.id);

        }
        return result;
    }

    private List<MindElementData> getEncircleData(MindElementData data){
        List<MindElementData>  result=mainMindNodeUnit.getEncircleData(data);
        for(LineMindTypeNodeUnit unit: freeNodes) {
            List<MindElementData> groupData = unit.getEncircleData(data);
            result.addAll(groupData);
        }
        return result;
    }

    /**
     * An unknown sheet id falls back to MindMapPageData.emptyData() instead of a null from the
     * map.
     */
    private MindMapPageData getMindMapPageData(String sheetId){
        if (mindMapPageDatasMap.containsKey(sheetId)){
            return mindMapPageDatasMap.get(sheetId);
        }
        return MindMapPageData.emptyData();
    }

    /**
     * Collects the node's subtree data, then recursively appends the subtrees of each item's
     * generalization node. The returned list is the one from getNodes, with the extra items added
     * at the end.
     */
    private List<MindElementData> getNodeAllData(LineMindTypeNode node){

        if (node.isEmpty())return new ArrayList<>();
        List<MindElementData> datas=new NodesRectCalculation().getNodes(node);
        List<MindElementData> result=new ArrayList<>();
        for(MindElementData data: datas){
            LineMindTypeNode dataNode=getNodeGeneralization(data);
            if (dataNode.isEmpty())continue;
            List<MindElementData> dataList=getNodeAllData(dataNode);
            result.addAll(dataList);

        }
        datas.addAll(result);
        return datas;
    }

    /**
     * Lines attached to the node at either end: parentNodeId is the start, targetId the end.
     */
    private List<MindElementData> getNodeConnectLine(int id){
        List<MindElementData> result=new ArrayList<>();
        for (MindElementData data: nodeConnectLineDataDict.values()){
            if (data.isEmpty())continue;
            LineElementContent content=data.lineContent;
            if (content==null)continue;
            if (data.parentNodeId==id || content.targetId==id){
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Maps old node ids to the new node data by walking both trees side by side. Children are
     * paired by index, and only when both nodes have the same non-zero child count. Otherwise only
     * this pair is mapped.
     */
    private Map<Integer,MindElementData> getNodeIdMap(LineMindTypeNode node,LineMindTypeNode oldNode){

        Map<Integer,MindElementData> result=new HashMap<>();
        if (node.isEmpty() || oldNode.isEmpty())return result;
       result.put(oldNode.value.id,node.value);
       if (node.children.size()==oldNode.children.size() && node.children.size()>0){
           for(int x=0;x<node.children.size();x++) {
               Map<Integer, MindElementData> childResult=getNodeIdMap(node.children.get(x),oldNode.children.get(x));
               result.putAll(childResult);
           }
       }
       return result;
    }

    /**
     * Bounding box of a node, its whole subtree including generalizations, and any encircle shapes
     * over them. A missing node gives a zero rect.
     */
    private CGRect getNodeRect(int id){
        LineMindTypeNode sNode=getNodeById(id);
        if (sNode.isEmpty())return new CGRect(0,0,0,0);
        NodesRectCalculation rectCalculation=new NodesRectCalculation();
        Rect rect=rectCalculation.calcule(sNode);
        List<MindElementData> datas=getNodeAllData(sNode);
        // Each item can only widen the rect. For example, if calcule gives left 10 and right 100,
        // an item at x=5 with width 115 moves left to 5 and right to 120, so the width becomes
        // 115.
        for(MindElementData data:datas){

            if (rect.left>data.x )rect.left=data.x;
            if (rect.top>data.y)rect.top=data.y;
            if (rect.right<data.x + data.width)rect.right=data.x + data.width;
            if (rect.bottom<data.y + data.height)rect.bottom=data.y + data.height;
            // 判定控制范围
            List<MindElementData> dataList= getEncircleData(data);
            for (MindElementData encircleData:dataList){
                if (encircleData.isEmpty())continue;
                if (rect.left>encircleData.x )rect.left=encircleData.x;
                if (rect.top>encircleData.y)rect.top=encircleData.y;
                if (rect.right<encircleData.x + encircleData.width)rect.right=encircleData.x + encircleData.width;
                if (rect.bottom<encircleData.y + encircleData.height)rect.bottom=encircleData.y + encircleData.height;
            }
        }
        // Rect holds edges, while CGRect takes an origin plus width and height.
        return new CGRect(rect.left,rect.top,rect.width(),rect.height());

    }

    private Bitmap getPreviewImage(){
       return getPreviewImage(true);
    }

    private  List<MindElementData> getSelectedRootNodes(){
        List<MindElementData> result=new ArrayList<>();
        if (selectedList.isEmpty())return result;
        for(MindElementData data: selectedList){
            if (isRootNode(data.id))result.add(data);
        }
        return result;
    }

    /**
     * Only these four types carry editable text.
     */
    private List<MindElementData> getSelectedTextNodes(){
        List<MindElementData> result=new ArrayList<>();
        if (selectedList.isEmpty())return result;
        for(MindElementData data: selectedList){
            if (data.type== MindElementType.MAIN_SUBJECT || data.type==MindElementType.SUBJECT || data.type==MindElementType.SON_SUBJECT|| data.type==MindElementType.CONTENT_GENERALIZATION)result.add(data);
        }
        return result;
    }

    /**
     * Loads the sheet from the server. The response is handled on the IO queue, not on the
     * caller's thread.
     */
    private void getServerData( String sheetId) {
        final HttpOutboundGetMindMapPacketData packet = new HttpOutboundGetMindMapPacketData(sheetId,"",this.sheetId);
        MindFacade.get().sendGetMindMapRequest(new HttpCallback() {
            @Override
            public void execute(final HttpInboundPacketData data) {
                IOController.get().queueExecutTask(new Runnable() {
                    @Override
                    public void run() {
                        GetMindMapResponseData responseData = (GetMindMapResponseData) data;
                        if (data.isOperationSuccessful()) {
                            // Blank page, so the server content is taken as the first load.
                            if (isSheetPageEmpty()) {
                                // 第一次空白页加载数据
                                String content = "";
                                if (!StringUtils.isEmpty(responseData.getContent())) {
                                    content = responseData.getContent();
                                    // Only content longer than 20 characters is slimmed and saved
                                    // locally under mindDetailsID. Shorter content is applied as
                                    // it is.
                                    if (content!=null && content.length()>20){
                                        //  执行瘦身
                                        content=MindBaseFormat.nodeConentSlimmingDown(content);
                                        StorageManager.get().saveMindNodes(mindDetailsID,content);
                                    }
                                    setContentValue(content);
                                }
                            } else {
                                if (!isSheetPageEmpty()) {
                                    String content = responseData.getContent();
                                    // 如果服务器有内容，直接解析并执行刷新
                                    if (!StringUtils.isEmpty(content)) {
                                        resetMindMapData(MindType.from(responseData.getMindType()), responseData.getContent());
                                    } else {
                                        setContentValue(content);
                                        if(sheetPageLoadListen!=null){
                                            sheetPageLoadListen.listen(EditMindmapVM.this.sheetId,true);
                                        }
                                    }
                                }
                            }
                        } else {
                            // A space-full result goes to the membership check. Any other failure
                            // shows the not-found toast and closes.
                            if (SysTemErrorCode.isSpaceFul(data.getResult())) {
                                MembershipGate.checkSpaceFull(context,  data.getTipMsg());
                            } else {
                                EditMindmapVM.runExcMindMapEmpty(EditMindmapVM.this);
                            }
                        }
                    }
                });
            }
        },packet);
    }

    private boolean isNodeAddImage(LineMindTypeNode node){
        if (node.isEmpty())return false;
        MindElementType type=node.value.type;
        // Node types that can hold an image.
        if (type==MindElementType.MAIN_SUBJECT || type==MindElementType.SUBJECT || type==MindElementType.SON_SUBJECT || type==MindElementType.CONTENT_GENERALIZATION || type==MindElementType.BAOWEI_VIEW || type==MindElementType.EXPLAIN)return true;
        return false;

    }

    /**
     * Only MAIN_SUBJECT and SUBJECT nodes can be roots. The id is checked against the main tree,
     * every free tree, the timeline and the double bubble.
     */
    private boolean isRootNode(LineMindTypeNode node){

        if (node.isEmpty())
            return false;
        MindElementData rootNodeValue=node.value;
        if (rootNodeValue.type==MindElementType.MAIN_SUBJECT || rootNodeValue.type==MindElementType.SUBJECT ){
            boolean isRootNode=mainMindNodeUnit.isRootNode(rootNodeValue.id);
            if (!isRootNode)
                for(LineMindTypeNodeUnit unit: freeNodes){
                    isRootNode=isRootNode || unit.isRootNode(node.value.id);
                }
            isRootNode= isRootNode || timeMindTypeNodeUnit.isRootNode(node.value.id) || doubleBubbleMindNodeUnit.isRootNode(node.value.id);
            return isRootNode;
        }
        return false;
    }

    private LineMindTypeNode moveNode(int fid,int tid){
      return moveNode(fid,tid,true);
    }

    /**
     * Shifts the whole map by dx, dy. This covers the root of the current map type and its
     * free-layout children, every free tree, and the connection lines.
     */
    private void moveRootNodePoint(int dx,int dy){

        try {
            if (mindType==MindType.LINE_MAP || mindType==MindType.BUBBLE_MAP){
                LineMindTypeNode root= mainMindNodeUnit.rootTreeNode;
                root.value.x=root.value.x+dx;
                root.value.y=root.value.y+dy;
                for(LineMindTypeNode node:root.children){
                    if (node.value.isFreeLayoutNode){
                        node.value.x=node.value.x+dx;
                        node.value.y=node.value.y+dy;
                    }

                }
            }else if (mindType==MindType.TIME_MAP){
                timeMindTypeNodeUnit.title.x+=dx;
                timeMindTypeNodeUnit.title.y+=dy;
            }else if (mindType==MindType.DOUBLE_BUBBLE_MAP){
                // Ids already shifted. A free-layout node reachable from the root tree, the
                // brother tree and the common ground must move only once.
                Map<Integer,MindElementData> dataMap=new HashMap<>();
                doubleBubbleMindNodeUnit.rootTreeNode.value.x+=dx;
                doubleBubbleMindNodeUnit.rootTreeNode.value.y+=dy;
                dataMap.put(doubleBubbleMindNodeUnit.rootTreeNode.value.id,doubleBubbleMindNodeUnit.rootTreeNode.value);
                for(LineMindTypeNode node: doubleBubbleMindNodeUnit.rootTreeNode.children){
                    if (node.value.isFreeLayoutNode) {
                        node.value.x+=dx;
                        node.value.y+=dy;
                        dataMap.put(node.value.id,node.value);
                    }
                }
                if (doubleBubbleMindNodeUnit.rootTreeBrotherNode!=null){
                    for(LineMindTypeNode node: doubleBubbleMindNodeUnit.rootTreeBrotherNode.children){
                        if (node.value.isFreeLayoutNode && !dataMap.keySet().contains(node.value.id)){
                            node.value.x+=dx;
                            node.value.y+=dy;
                            dataMap.put(node.value.id,node.value);
                        }
                    }
                }
                for(MindElementData node: doubleBubbleMindNodeUnit.commonGroundMindElementDatas){
                    if (node.isFreeLayoutNode && !dataMap.keySet().contains(node.id)){
                        node.x+=dx;
                        node.y+=dy;
                        dataMap.put(node.id,node);
                    }
                }
            }
            for(LineMindTypeNodeUnit unit: freeNodes){
                // A free tree without a root gets an empty one, so the shift below does not hit
                // null.
                if (unit.rootTreeNode==null)

                    unit.rootTreeNode=LineMindTypeNode.emptyMindNode();
                LineMindTypeNode root=unit.rootTreeNode;
                root.value.x=root.value.x+dx;
                root.value.y=root.value.y+dy;
                for(LineMindTypeNode node:root.children){
                    if (node.value.isFreeLayoutNode) {
                        node.value.x = node.value.x + dx;
                        node.value.y = node.value.y + dy;

                    }
                }
            }
            // 移动连接线节点
            for(int id: nodeConnectLineDataDict.keySet()){
                MindElementData data=nodeConnectLineDataDict.get(id);
                if (data.isEmpty())continue;
                LineElementContent content=data.lineContent;
                if (content==null)continue;
                Point p1=content.getStartControlPoint();
                Point p2=data.lineContent.getEndControlPoint();
                // Lines with any control point coordinate of 1 or less are left where they are.
                if (p1.x<=1 || p1.y <=1 || p2.x<=1 ||p2.y<=1)continue;
                data.x=data.x+dx;
                data.y=data.y+dy;
                content.startControlPointX=content.startControlPointX+dx;
                content.startControlPointY=content.startControlPointY+dy;
                content.endControlPointX=content.endControlPointX+dx;
                content.endControlPointY=content.endControlPointY+dy;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nodeMoveCheckConnectLines(MindElementData data, int dx, int dy){
       nodeMoveCheckConnectLines(data,dx,dy,false);
    }

    /**
     * Only outline mode moves input focus. The call is posted to the UI thread.
     */
    private void outlineBecomeFirstResponder(int id){

        if (mindDisplayType!=MindDisplayType.Outline)return;
        UiHandlers.post(new Runnable() {
            @Override
            public void run() {
                delegate.onInputBecomeFirstResponder(id);
            }
        });
    }

    private void removeData(int id){
        removeData(id,true);
    }

    private void removeImageFromServerById(int id,RemoveImageType type){
        removeImageFromServerInNode(getNodeById(id),type);
    }



}
