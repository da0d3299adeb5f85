/*
 * Holds a timeline mind map document for Gson conversion to and from JSON: a title, a base line,
 * the main timeline entries, free-floating sub-maps and connector lines. format parses a string
 * and, when asked, runs checkDate. checkDate builds a MindFormatCheck rooted at the title and
 * walks every element twice through resetData, first with origin cut values on and then off.
 * Between the two passes it upgrades the base line for older versions and copies the checker's
 * control-point map and root-relative info into the inherited fields. toJSONString stamps device
 * details and clears the control-point map before serializing.
 */
package mind.yushu.com.mindmap.core.dataformat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.OrientationType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.TimeMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

import app.ui2.ThemeColors;
import app.ui2.LogUtils;

public class TimeLineMindDateFormat extends MindBaseFormat {
    public MindElementData baseLine;
    public MindElementData title;
    /**
     * One entry per timeline node; each contributes its head, title and desc elements to the check
     * walk.
     */
    public List<TimeMindTypeNode> mainMindElement = new ArrayList<>();
    public int mindBGColor = ThemeColors.DEFAULT_BG_COLOR;
    public SettingData settingData = new SettingData();
    public List<MindElementData> nodeConnectLinet = new ArrayList<>();
    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;

    /**
     * Each free node is a full sub-map whose tree, lines, generalizations, encircles and
     * explanations are all visited by resetData.
     */
    public List<MindDateFormat> freeNodes = new ArrayList<>();

    public NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_VERTICAL;

    /**
     * Only applies to data saved with a version below 4: a horizontal S-shaped base line gets its
     * arrow turned on. A missing or empty base line, or one with no timeline content, is left
     * alone.
     */
    private void checkBaseLine(){
        if(baseLine != null && !baseLine.isEmpty()){
            TimeLineContent tl = baseLine.timeLineContent;
            if(tl != null){
                if(version < 4){
                    if(tl.orientationType == OrientationType.HORIZONTAL_S){
                        tl.isShowArrow = true;
                    }
                }
            }
        }
    }

    /**
     * Never returns null. Missing JSON, a result without a title, or any parse exception (which is
     * logged) yields a new default instance, and checkDate runs only when needCheck is true.
     */
    public static TimeLineMindDateFormat format(String data,boolean needCheck){
        try {
            TimeLineMindDateFormat timeLineMindDateFormat = GsonDataTypeAdaptor.getGson().fromJson(data, TimeLineMindDateFormat.class);
            if (timeLineMindDateFormat != null && timeLineMindDateFormat.title != null) {
                if(needCheck) {
                    timeLineMindDateFormat.checkDate();
                }
                return timeLineMindDateFormat;
            }
        }catch (Exception e){
            LogUtils.e(e);
        }

        return new TimeLineMindDateFormat();
    }

    /**
     * Depth-first, each parent before its children, so every node of a free sub-map tree goes
     * through the checker.
     */
    private void setNodeToDictStructure(MindFormatCheck mindFormatCheck, LineMindTypeNode typeNode) {
        resetData(mindFormatCheck, typeNode.value);
        for (LineMindTypeNode child : typeNode.children) {
            setNodeToDictStructure(mindFormatCheck, child);
        }
    }

    @Override
    protected void checkDate() {
        // Data from an unknown device is treated as density 2 before the checker is built.
        if(deviceType == DeviceType.UNKNOWN){
            deviceDensity = 2;
        }
        MindFormatCheck mindFormatCheck = new MindFormatCheck(deviceType, deviceDensity, LineMindTypeNode.createMindNode(title), nodeConnectLinet,version,  freeNodes,uuid,settingData);
        mindBGColor = mindFormatCheck.getColorTransform(mindBGColor);
        mindFormatCheck.setIsOriginCutValue(true);
        // First pass with origin cut values enabled; the base line upgrade and the copies of the
        // checker's maps are taken only after this pass has run.
        resetData(mindFormatCheck);
        checkBaseLine();

        nodeConnectLineControlPointMap = mindFormatCheck.nodeConnectLineControlPointMap;
        mindOriginDataRelativeRootInfo = mindFormatCheck.mindOriginDataRelativeRootInfo;
        mindFormatCheck.setIsOriginCutValue(false);
        // Second pass over the same elements with origin cut values disabled.
        resetData(mindFormatCheck);
    }

    @Override
    protected void resetData(MindFormatCheck mindFormatCheck,MindElementData mindData){
        mindFormatCheck.checkData(mindData);
    }

    /**
     * Title, base line, layout and free nodes are replaced, but main entries are appended, so an
     * instance that already has entries keeps the old ones too. The free node list is stored as
     * the given reference, not copied. Returns this for chaining.
     */
    public TimeLineMindDateFormat setDatas(MindElementData title, MindElementData baseLine, Map<Integer, TimeMindTypeNode> mainMindElement, List<MindDateFormat> freeMindData, NodeLayoutType layoutType) {
        this.title = title;
        this.baseLine = baseLine;
        this.globalLayout = layoutType;
        this.mainMindElement.addAll(mainMindElement.values());
        this.freeNodes = freeMindData;
        return this;
    }

    /**
     * Mutates this instance before serializing. The device type becomes ANDROID, uuid becomes this
     * device's id, and the control-point map is replaced with an empty map, so the output carries
     * none and the in-memory map is lost.
     */
    public String toJSONString(){
        deviceType = DeviceType.ANDROID;
        uuid = AndroidDeviceUuidGenerator.get().getDeviceUuid();
        nodeConnectLineControlPointMap = new HashMap<>();
        String dataString = GsonDataTypeAdaptor.getGson().toJson(this);
        dataString = nodeConentSlimmingDown(dataString);
        return dataString;
    }


    /**
     * Visit order is title, base line, main entries, free nodes, then connector lines; both check
     * passes use this same order.
     */
    @Override
    protected void resetData(MindFormatCheck mindFormatCheck) {
        resetData(mindFormatCheck,title);
        resetData(mindFormatCheck,baseLine);

        for (TimeMindTypeNode node:mainMindElement){
            resetData(mindFormatCheck,node.head);
            resetData(mindFormatCheck,node.title);
            resetData(mindFormatCheck,node.desc);
        }

        for (MindDateFormat mindDateFormat:freeNodes){
            // A free node without a root tree is still visited for its lines, generalizations,
            // encircles and explanations.
            if (mindDateFormat.rootNode != null) {
                setNodeToDictStructure(mindFormatCheck,mindDateFormat.rootNode);
            }
            for (MindElementData mindData:mindDateFormat.rootLine){
                resetData(mindFormatCheck,mindData);
            }
            for (MindElementData mindData:mindDateFormat.generalizationLine){
                resetData(mindFormatCheck,mindData);
            }
            for (LineMindTypeNode lineMindTypeNode:mindDateFormat.generalizationNode){
                resetData(mindFormatCheck,lineMindTypeNode.value);
            }

            for (MindElementData mindData:mindDateFormat.encircle){
                resetData(mindFormatCheck,mindData);
            }
            for (MindElementData mindData:mindDateFormat.explainData){
                resetData(mindFormatCheck,mindData);
            }

        }

        for (MindElementData mind:nodeConnectLinet){
            resetData(mindFormatCheck,mind);
        }
    }
}
