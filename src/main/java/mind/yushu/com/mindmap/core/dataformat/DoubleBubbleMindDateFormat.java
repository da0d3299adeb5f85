/*
 * Serializable document model for a double-bubble map, read from and written to JSON with the
 * project's Gson instance. format() parses a string and, when asked, runs checkDate(), which
 * builds a MindFormatCheck from the document's own metadata and walks every element through it
 * twice. setDatas() and setLayout() fill a document before it is saved. toJSONString() stamps the
 * device type and uuid, empties the control-point map, serializes, then slims the JSON. The two
 * resetData overloads and setNodeToDictStructure form the traversal the check uses.
 */
package mind.yushu.com.mindmap.core.dataformat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.ThemeColors;
import app.ui2.LogUtils;

public class DoubleBubbleMindDateFormat extends MindBaseFormat {

    public List<MindElementData> rootLine          = new ArrayList<>();
    public List<MindElementData> commonGroundMindElementDatas = new ArrayList<>();
    public LineLayout    globalLineLayout    = LineLayout.CURVE_LINE;
    public NodeLayoutType       globalLayout        = NodeLayoutType.LAYOUT_RIGHT;
    public LineMindTypeNode rootNode;
    public LineMindTypeNode rootTreeBrotherNode;
    /**
     * Lines joining nodes. They are handed to MindFormatCheck's constructor and visited last in
     * resetData.
     */
    public List<MindElementData> nodeConnectLinet = new ArrayList<>();
    /**
     * Free-standing sub-maps, each with its own root tree and line lists, all of which resetData
     * visits.
     */
    public List<MindDateFormat> freeNodes       = new ArrayList<>();
    public MindType mindType         = MindType.LINE_MAP;
    public int                  mindBGColor         = ThemeColors.defaultBackgroundColor;
    public SettingData          settingData         = new SettingData();
    public MindBGStripesType    mindBGStripesType   = MindBGStripesType.NonExistent;

    /**
     * Never returns null. Empty or null JSON, a document with no rootNode, and any exception
     * thrown while parsing or checking all yield a fresh default instance, with the exception
     * logged.
     */
    public static DoubleBubbleMindDateFormat format(String data , boolean isCheck) {
        try {
            DoubleBubbleMindDateFormat result = GsonDataTypeAdaptor.getGson().fromJson(data , DoubleBubbleMindDateFormat.class);

            if (result == null || result.rootNode == null) {
                return new DoubleBubbleMindDateFormat();
            }

            // With isCheck false the parsed data is returned as it is, and the inherited
            // control-point and origin maps stay as read from the JSON.
            if (isCheck) {
                checkPoint(result.rootNode);
                for (MindDateFormat freeNode : result.freeNodes) {
                    // Free nodes may lack a root tree, so only non-null roots are passed on.
                    if (freeNode.rootNode != null) {
                        checkPoint(freeNode.rootNode);
                    }
                }
                result.checkDate();
            }
            return result;
        } catch (Exception e) {
            LogUtils.e(e);
            return new DoubleBubbleMindDateFormat();
        }
    }


    /**
     * Stores the given references directly, without copying, and returns this for chaining, so
     * later edits to the caller's lists show up here. resetData iterates these lists, so they must
     * not be null when checkDate runs.
     */
    public DoubleBubbleMindDateFormat setDatas(LineMindTypeNode rootNode , List<MindElementData> rootLine , List<MindDateFormat> freeNodes , LineMindTypeNode rootTreeBrotherNode , List<MindElementData> commonGroundMindElementDatas) {
        this.rootNode = rootNode;
        this.rootLine = rootLine;
        this.freeNodes = freeNodes;
        this.rootTreeBrotherNode = rootTreeBrotherNode;
        this.commonGroundMindElementDatas = commonGroundMindElementDatas;
        return this;
    }

    /**
     * Sets the document-wide node layout and line style and returns this for chaining.
     */
    public DoubleBubbleMindDateFormat setLayout(NodeLayoutType globalLayout , LineLayout globalLineLayout) {
        this.globalLayout = globalLayout;
        this.globalLineLayout = globalLineLayout;
        return this;
    }


    /**
     * Changes this object before serializing. The output always records an Android device and this
     * device's uuid. nodeConnectLineControlPointMap is replaced by an empty map, so control points
     * computed by an earlier checkDate are not written out.
     */
    public String toJSONString() {
        deviceType = DeviceType.ANDROID;
        uuid = AndroidDeviceUuidGenerator.get().getDeviceUuid();
        nodeConnectLineControlPointMap = new HashMap<>();
        String json = GsonDataTypeAdaptor.getGson().toJson(this);
        // The raw Gson output is passed through the inherited nodeConentSlimmingDown, and that
        // result is what callers get.
        json = nodeConentSlimmingDown(json);
        return json;
    }

    /**
     * Visit order: main tree, brother tree, root lines, common-ground elements, then for each free
     * node its tree, root lines, generalization lines and nodes, encircle and explain data, and
     * finally the node-connecting lines.
     */
    @Override
    protected void resetData(MindFormatCheck check) {
        // Both trees are dereferenced without a null check, so rootNode and rootTreeBrotherNode
        // must be set before this runs.
        setNodeToDictStructure(check , rootNode);
        setNodeToDictStructure(check , rootTreeBrotherNode);

        for (MindElementData mindElement : rootLine) {
            resetData(check , mindElement);
        }

        for (MindElementData mindElement : commonGroundMindElementDatas) {
            resetData(check , mindElement);
        }

        for (MindDateFormat freeNode : freeNodes) {

            if (freeNode.rootNode != null) {
                setNodeToDictStructure(check , freeNode.rootNode);
            }
            for (MindElementData mindElement : freeNode.rootLine) {
                resetData(check , mindElement);
            }

            for (MindElementData mindElement : freeNode.generalizationLine) {
                resetData(check , mindElement);
            }

            for (LineMindTypeNode line : freeNode.generalizationNode) {
                resetData(check , line.value);
            }

            for (MindElementData mindElement : freeNode.encircle) {
                resetData(check , mindElement);
            }

            for (MindElementData mindElement : freeNode.explainData) {
                resetData(check , mindElement);
            }
        }

        for (MindElementData line : nodeConnectLinet) {
            resetData(check , line);
        }
    }

    /**
     * Per-element hook: each element the traversal reaches goes to check.checkData once per pass.
     */
    @Override
    protected void resetData(MindFormatCheck check , MindElementData data) {
        check.checkData(data);
    }

    /**
     * Pre-order depth-first walk. A node's value is checked before its children, and the recursion
     * depth equals the tree depth.
     */
    private void setNodeToDictStructure(MindFormatCheck check , LineMindTypeNode rootNode) {
        resetData(check , rootNode.value);
        for (LineMindTypeNode child : rootNode.children) {
            setNodeToDictStructure(check , child);
        }
    }

    /**
     * Runs two passes over all elements with the same check object. The first runs with the origin
     * cut value on, and the check's control-point and origin-relative maps are copied onto this
     * document between the passes. The second runs with it off. So each element's checkData is
     * called twice.
     */
    @Override
    protected void checkDate() {
        // Documents of unknown origin are given density 2 before the check is built, because the
        // check receives deviceDensity.
        if (deviceType == DeviceType.UNKNOWN) {
            deviceDensity = 2;
        }
        MindFormatCheck check = new MindFormatCheck(deviceType , deviceDensity , rootNode , nodeConnectLinet , version , freeNodes , uuid , settingData);
        // The background colour is converted by the check once, outside the element passes.
        mindBGColor = check.getColorTransform(mindBGColor);
        check.setIsOriginCutValue(true);
        resetData(check);
        this.nodeConnectLineControlPointMap = check.nodeConnectLineControlPointMap;
        this.mindOriginDataRelativeRootInfo = check.mindOriginDataRelativeRootInfo;
        check.setIsOriginCutValue(false);
        resetData(check);
    }

    static void checkPoint(LineMindTypeNode node) {
    }

}
