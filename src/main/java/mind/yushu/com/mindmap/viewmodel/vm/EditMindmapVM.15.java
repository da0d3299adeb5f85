package mind.yushu.com.mindmap.viewmodel.vm;

import android.graphics.Color;
import android.util.Size;

import java.util.List;

import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.dataformat.MindBaseFormat;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.IdGenerator;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.tools.setting.MindSettingManager;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.defer.EditMindmapVMInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindMapPlayStatusInterface;
import mind.yushu.com.mindmap.viewmodel.defer.MindNodeUnitProtocol;
import mind.yushu.com.mindmap.viewmodel.defer.SaveMindMapCallback;
import mind.yushu.com.mindmap.viewmodel.delegate.EditMindmapViewVMDelegate;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.vm.event.SheetPageLoadListen;
import app.ui2.AppUiUtils;

public class EditMindmapVM implements EditMindmapVMInterface, MindNodeUnitProtocol, MindMapPlayStatusInterface {

    public EditMindmapViewVMDelegate delegate;
    
    public SheetPageLoadListen sheetPageLoadListen;

    /**
     * -1 means no stored record.
     */
    protected long mindDetailsID = -1L;

    public int selectedNodeId = IdGenerator.INVALID_ID;

    private MindBaseFormat loadData = null;

    /**
     * Runs on the IO queue. If the sheet page is empty, stored content is used and the server is
     * asked only when that content is empty. Otherwise the server is always queried, using the
     * server id stored for this record.
     */
    public void loadData() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                String msg =  StorageManager.get().getMindDetails(mindDetailsID);
                // Ids of -1 or below mean there is no stored record, so the server id is refreshed
                // only for a real record.
                if (mindDetailsID > -1) {
                    setServerId(StorageManager.get().getMindDetailsServerId(mindDetailsID));
                }
                System.out.println("loadData -> " + msg.length() + " | " + isSheetPageEmpty() + " | " + getServerId());
                if (isSheetPageEmpty()) {
                    if (StringUtils.isEmpty(msg)) {
                        runGetServerData(getServerId());
                    } else {
                        setContentValue(msg);
                    }
                } else {
                    String finalServerId =  StorageManager.get().getMindDetailsServerId(mindDetailsID);
                    runGetServerData(finalServerId);
                }
            }
        });
    }

    /**
     * The sheet switch waits for the save check. The new listener is kept only if saving went
     * ahead. If not, the listener already held, not loadListen, is told the load failed.
     */
    public void loadSheetPage(String sheetId, SheetPageLoadListen loadListen) {
        checkSaveForCloseMindMap(new SaveMindMapCallback() {
            @Override
            public void execute(boolean isSave) {
                if (isSave) {
                    sheetPageLoadListen = loadListen;
                    setSheetId(sheetId);
                    viewDidLoad();
                } else {
                    if (sheetPageLoadListen != null) {
                        sheetPageLoadListen.listen(sheetId, false);
                    }
                }
            }
        });
    }

    @Override
    public void mindMapPlayComplete() {
        delegate.mindMapPlayComplete();
    }

    void mindNodeViewAddAndChange(MindElementData data, boolean isNeedAnim, NodeLayoutType nodeLayoutType) {
        mindNodeViewAddAndChange(data, isNeedAnim, -1, nodeLayoutType);
    }

    public void nodeBgTransparent() {
        LineMindTypeNode node = getSelectedNode();
        if (node != null && node.value != null) {
            node.value.backgroundColor = Color.TRANSPARENT;
            refresh(true);
            willSave(true);
            addHostry();
        }
    }

    private Runnable removeImageRunnable;

    public void onBackPressed() {
        UiHandlers.removeCallback(removeImageRunnable);
        removeImageRunnable.run();
    }

    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;

    public void onChangeMindDisplayType() {
        if (mindDisplayType == MindDisplayType.MindMap) {
            mindDisplayType = MindDisplayType.Outline;
        } else {
            mindDisplayType = MindDisplayType.MindMap;
        }
        // Undo history is cleared on every switch between mind map and outline.
        setMindMindDisplay();
        clearHistListData();
    }

    protected void onChangeRainbowColor(int index) {
        onChangeRainbowColor(index, false);
    }

    @Override
    public void onClose() {
        // Ids are reset before the view closes.
        IdGenerator.shared.resetId();
        delegate.close();
    }

    @Override
    public void onDataSizeChanged(Size size, int nodeId) {
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()) return;
        // A width under 5dp clears the custom size so the node goes back to automatic sizing.
        // Otherwise each side is at least 20dp, so a 12x40dp size becomes 20x40dp.
        if (size.getWidth() < AppUiUtils.dpToPx(5.0F)) {
            node.value.customWidth = 0;
            node.value.customHeight = 0;
        } else {
            node.value.customWidth = Math.max(AppUiUtils.dpToPx(20.0F), size.getWidth());
            node.value.customHeight = Math.max(AppUiUtils.dpToPx(20.0F), size.getHeight());
        }

        MindElementCalculation mindElementCalculation = new MindElementCalculation(node.value);

        // Text layout is recomputed from the new custom size before the refresh, so the redraw
        // uses the new measurements.
        mindElementCalculation.caluleText().calcule();

        // Order kept in every edit: redraw, mark for saving, then record an undo step.
        refresh(true);
        willSave(true);
        addHostry();
    }

    public void onDoubleClick(CGPoint location) {
        // Only a hit on nothing, or on a BAOWEI_VIEW whose parent is the root, adds a free node.
        // Any other hit does nothing.
        if (! MindSettingManager.get().getDoubleClickCreateFreeNode()) return;
        MindElementData targetNode = hitPoint(location);
        if (targetNode.isEmpty()) {
            addFreeNodeByPoint(location);
        } else {
            if (targetNode.type == MindElementType.BAOWEI_VIEW) {
                boolean isRootNode = isRootNode(targetNode.parentNodeId);
                if (isRootNode) {
                    addFreeNodeByPoint(location);
                }
            }
        }
    }

    /**
     * Does nothing for a node with no parent, for a generalization box, or for a node that is
     * already first or an only child. Selection moves to the node that moveNode returns.
     */
    @Override
    public void onMoveBackward() {
        LineMindTypeNode selectNode = getNodeById(selectedNodeId);
        if (selectNode.isEmpty()) return ;

        MindElementData selectValue = selectNode.value;
        int nodeId = selectValue.parentNodeId;
        // 不是跟节点
        // 不能当前节点是收缩框
        if (nodeId == IdGenerator.INVALID_ID
                || selectValue.type == MindElementType.CONTENT_GENERALIZATION) {
            return;
        }
        LineMindTypeNode node = getNodeById(nodeId);
        if (node.isEmpty()
                // 当前节点父级的子节点只有一个 或者第一个就是自己
                || node.children.size() < 2
                || node.children.get(0).value.id == selectNode.value.id) {
            return;
        }

        int index = node.getChildIndex(selectNode);
        // Still needed because getChildIndex returns -1 when the node is not among the children.
        if (index == -1 || index == 0) return;

        int previousId = node.children.get(index - 1).value.id;

        LineMindTypeNode previousNode = moveNode(previousId, selectNode.value.id);

        if (! previousNode.isEmpty()) {
            selectedNodeId = previousNode.value.id;
            outlineBecomeFirstResponder(selectedNodeId);
        }
    }

    /**
     * Moves the node up under its grandparent. Direct children of the root and generalization
     * boxes stay where they are.
     */
    @Override
    public void onMoveForward() {
        LineMindTypeNode selectNode = getNodeById(selectedNodeId);
        if (selectNode.isEmpty()) return ;

        MindElementData selectValue = selectNode.value;
        int nodeId = selectValue.parentNodeId;
        if (nodeId == IdGenerator.INVALID_ID
                // 是第一级别的子类
                || nodeId == IdGenerator.ROOT_ID
                // 当前节点是一个收缩框
                || selectValue.type == MindElementType.CONTENT_GENERALIZATION) {
            return;
        }

        LineMindTypeNode parentNode = getNodeById(nodeId);

        if (parentNode.isEmpty()) return ;

        int grandparentNodeId = parentNode.value.parentNodeId;

        if (grandparentNodeId == IdGenerator.INVALID_ID)  return ;

        LineMindTypeNode grandparentNode = getNodeById(grandparentNodeId);

        if (grandparentNode.isEmpty()) return ;

        LineMindTypeNode newParent = moveNode(grandparentNode.value.id, selectNode.value.id);

        if (! newParent.isEmpty()) {
            selectedNodeId = newParent.value.id;
            outlineBecomeFirstResponder(selectedNodeId);
        }
    }

}
