/*
 * Stores a whole mind map: a root node tree, its lines, generalizations, encircles, explanations,
 * node-connecting lines and free-floating sub-maps, each of which is itself a nested
 * MindDateFormat. format parses JSON with Gson and can run checkDate. checkDate builds one
 * MindFormatCheck and cleans every element twice, first with origin-cut on, copying the checker's
 * two maps into this object between the passes. toJSONString stamps Android as the device and the
 * device uuid, clears the control-point map, and returns slimmed JSON. setDatas and setLayout are
 * chained setters for building an instance before it is saved.
 */
package mind.yushu.com.mindmap.core.dataformat;

import android.content.Intent;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import share.FileShareHelper;

import mind.yushu.com.mindmap.core.basemode.GsonDataTypeAdaptor;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindBGStripesType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.ThemeColors;
import app.ui2.LogUtils;

public class MindDateFormat extends MindBaseFormat {

    /**
     * format treats a null root as an unusable document and returns an empty instance instead.
     */
    public LineMindTypeNode rootNode; // 根节点
    public List<MindElementData> rootLine = new ArrayList<>();

    public List<MindElementData> generalizationLine = new ArrayList<>(); // 概括线
    public List<LineMindTypeNode> generalizationNode = new ArrayList<>();
    public List<MindElementData> explainData = new ArrayList<>();
    // 全局线形布局
    public LineLayout globalLineLayout = LineLayout.UNKNOWN;
    public NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_UNKNOWN;
    public List<MindElementData> nodeConnectLinet = new ArrayList<>();
    public List<MindElementData> encircle = new ArrayList<>();
    /**
     * Each free node is a full nested map with its own root and lists; the cleaning pass visits
     * those lists, but only the outer nodeConnectLinet list.
     */
    public List<MindDateFormat> freeNodes = new ArrayList<>();
    public MindType mindType = MindType.LINE_MAP;
    public int mindBGColor = ThemeColors.defaultBackgroundColor;
    public SettingData settingData = new SettingData();
    public MindBGStripesType mindBGStripesType = MindBGStripesType.NonExistent;
    public MindDisplayType mindDisplayType = MindDisplayType.MindMap;

    /**
     * Never returns null: a null parse result, a missing root node or any exception (which is
     * logged) all yield a new empty instance whose rootNode is null. Callers can tell failure from
     * success only by checking rootNode. Passing needCheck as false skips cleaning and returns the
     * data as parsed.
     */
    public static MindDateFormat format(String body, boolean needCheck) {
        try {
            MindDateFormat result = GsonDataTypeAdaptor.getGson().fromJson(body, MindDateFormat.class);
            if (result == null || result.rootNode == null) {
                return new MindDateFormat();
            }
            if (needCheck) {
                result.checkDate();
            }
            return result;
        } catch (Exception ex) {
            LogUtils.e(ex);
        }
        return new MindDateFormat();
    }

    private static void showJsonErrorDialog(String errMsg) {
    }

    /**
     * Runs only while the editor activity is in front. Before writing, it pretty-prints the input
     * and parses that text again; a JsonSyntaxException from the second parse is caught and
     * printed.
     */
    private static void startFileLogIntent(String errorJsonStr) {
        if (!MindMapApplication.getCurrentActivity().getClass().equals(EditMindmapActivity.class)) {
            return;
        }
        String jsonFormat = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create()
                .toJson(new JsonParser().parse(errorJsonStr));

        StringBuffer sb = new StringBuffer();
        try {
            GsonDataTypeAdaptor.getGson().fromJson(jsonFormat, MindDateFormat.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            sb.append(e.toString()).append("\r\n");
        }
        // The current time in milliseconds is part of the name, so each call writes a new file in
        // the log directory.
        File dst = new File(CacheFileManager.getLogStorePath() + "/json_" + System.currentTimeMillis() + ".txt");
        PrintWriter pw;
        try {
            pw = new PrintWriter(new FileWriter(dst.getAbsolutePath(), false));
            pw.write(errorJsonStr);
            pw.flush();
            pw.close();
            // The written file is handed to a share intent with ACTION_SEND, launched from the
            // current activity; any failure while writing or sharing is only printed.
            Intent intent = FileShareHelper.buildFileIntent(dst.getAbsolutePath());
            intent.setAction(Intent.ACTION_SEND);
            MindMapApplication.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the pretty-printed JSON to the fixed file json2.txt, overwriting it, and prefixes
     * each line with a 1-based number and a tab: a first line "{" is written as "1  \t{". The file
     * is then shared like the one above.
     */
    private static void startFileLogIntentContent(String errorJsonStr) {
        String jsonFormat = new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .create()
                .toJson(new JsonParser().parse(errorJsonStr));

        StringBuffer sb = new StringBuffer();
        File dst = new File(CacheFileManager.getLogStorePath() + "/json2.txt");
        Log.d("mytest", dst.getAbsolutePath());
        PrintWriter pw;
        try {
            pw = new PrintWriter(new FileWriter(dst.getAbsolutePath(), false));
            pw.write(sb.toString());
            String[] jsonArr = jsonFormat.split("\n");
            int i = 0;
            for (String s : jsonArr) {
                i++;
                pw.write(i + "  \t" + s + "\n");
            }
            pw.flush();
            pw.close();
            Intent intent = FileShareHelper.buildFileIntent(dst.getAbsolutePath());
            intent.setAction(Intent.ACTION_SEND);
            MindMapApplication.getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void checkDate() {
        checkPoint(rootNode); // 检测
        for (MindDateFormat mif : freeNodes) {
            if (mif.rootNode != null) {
                mif.checkPoint(mif.rootNode);
            }
        }
        // Set before the checker is built, so a document from an unknown device is cleaned with a
        // density of 2.
        if (deviceType == DeviceType.UNKNOWN) {
            deviceDensity = 2; // 未知设备来源的数据使用默认密度
        }
        // 创建检查对象
        MindFormatCheck checker = new MindFormatCheck(deviceType, deviceDensity,
                rootNode, nodeConnectLinet, version, freeNodes, uuid, settingData);
        checker.setRootLine(rootLine);

        // The first pass runs with origin-cut on. The two maps are then taken from the checker, so
        // they reflect the state after this pass. Because assignment shares the map objects,
        // changes the second pass makes to them are also visible here. The second pass then runs
        // with origin-cut off.
        checker.setIsOriginCutValue(true);

        resetData(checker); // 数据清洗回调
        nodeConnectLineControlPointMap = checker.nodeConnectLineControlPointMap; // 同步数据
        mindOriginDataRelativeRootInfo = checker.mindOriginDataRelativeRootInfo; // 同步数据

        checker.setIsOriginCutValue(false);
        resetData(checker); // 数据清洗回调
    }

    @Override
    protected void resetData(MindFormatCheck checker, MindElementData data) {
        checker.checkData(data);
    }

    /**
     * Cleans a node's value and then each child, depth first, parent before children; recursion
     * depth equals tree depth. It requires a non-null node with a non-null children list.
     */
    private void setNodeToDictStructure(MindFormatCheck checker, LineMindTypeNode n) {
        resetData(checker, n.value); //数据清洗
        for (LineMindTypeNode lo : n.children) {
            setNodeToDictStructure(checker, lo);
        }
    }

    private void checkPoint(LineMindTypeNode root) {
    }

    /**
     * Changes this object as a side effect: the device type becomes Android, the uuid becomes this
     * device's uuid, and the control-point map is replaced with an empty one before Gson
     * serializes everything and the result is slimmed.
     */
    public String toJSONString() {
        this.deviceType = DeviceType.ANDROID;
        this.uuid = AndroidDeviceUuidGenerator.get().getDeviceUuid();
        this.nodeConnectLineControlPointMap = new HashMap<>();

        // 精简节点
        return nodeConentSlimmingDown(GsonDataTypeAdaptor.getGson().toJson(this));
    }

    @Override
    protected void resetData(MindFormatCheck checker) {
        setNodeToDictStructure(checker, rootNode);
        for (MindElementData data : rootLine) {
            resetData(checker, data);
        }
        for (MindElementData data : generalizationLine) {
            resetData(checker, data);
        }
        for (LineMindTypeNode n : generalizationNode) {
            setNodeToDictStructure(checker, n);
        }
        for (MindElementData data : encircle) {
            resetData(checker, data);
        }
        for (MindElementData data : explainData) {
            resetData(checker, data);
        }
        for (MindDateFormat item : freeNodes) {
            if (item.rootNode != null) {
                setNodeToDictStructure(checker, item.rootNode);
            }
            for (MindElementData data : item.rootLine) {
                resetData(checker, data);
            }
            for (MindElementData data : item.generalizationLine) {
                resetData(checker, data);
            }
            for (LineMindTypeNode n : item.generalizationNode) {
                setNodeToDictStructure(checker, n);
            }
            for (MindElementData data : item.encircle) {
                resetData(checker, data);
            }
            for (MindElementData data : item.explainData) {
                resetData(checker, data);
            }
        }
        for (MindElementData data : nodeConnectLinet) {
            resetData(checker, data);
        }
    }

    /***
     * 设置导图数据
     * @return 当前对象
     */
    public MindDateFormat setDatas(LineMindTypeNode rootNode,
                                   List<MindElementData> rootLine,
                                   List<MindElementData> generalizationLine,
                                   List<LineMindTypeNode> generalizationNode,
                                   List<MindDateFormat> freeNodes,
                                   List<MindElementData> encircle,
                                   List<MindElementData> explainData) {
        this.rootNode = rootNode;
        this.rootLine = rootLine;
        this.generalizationLine = generalizationLine;
        this.generalizationNode = generalizationNode;
        this.freeNodes = freeNodes;
        this.encircle = encircle;
        this.explainData = explainData;
        return this;
    }

    /**
     * Sets the global node layout and line layout together and returns this for chaining.
     */
    public MindDateFormat setLayout(NodeLayoutType globalLayout, LineLayout globalLineLayout) {
        this.globalLayout = globalLayout;
        this.globalLineLayout = globalLineLayout;
        return this;
    }
}
