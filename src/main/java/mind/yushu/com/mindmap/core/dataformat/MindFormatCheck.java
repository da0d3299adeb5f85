/*
 * Adapts mind-map element data that may come from another device, platform or older data version
 * to this Android device. The constructor drops duplicate direct children of the root, updates
 * connect-line end shapes, measures the root's bounding rect and records offsets and ratios
 * against it for each free node and connect line, then scales spacing settings. Callers then pass
 * each element through checkData, which decides whether to rescale sizes, colors and fonts, and
 * patches old son-subject and alignment styles. setRootLine must run before checkData for the line
 * lookups to find anything, and setIsOriginCutValue picks whether checkData scales values or only
 * records connect-line control points.
 */
package mind.yushu.com.mindmap.core.dataformat;

import android.graphics.Point;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.calcule.NodesRectCalculation;
import mind.yushu.com.mindmap.core.calcule.elementCalculation.MindElementCalculation;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.core.minddata.SettingData;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.LinePointShape;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementAlignmentType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.GeneralizationContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.LineElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsCellData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TextStyleCell;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.TimeLineContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MindFormatCheck {



    /**
     * Bounds of all scaled elements, grown as a min/max accumulator by changeDataValueSizeToSelf;
     * it starts inverted so the first element sets each edge, e.g. a node at x=10, y=20, 100 wide
     * and 40 high gives left 10, top 20, right 110, bottom 60.
     */
    public Rect originContentRect = new Rect(1000000,1000000,-50000,-50000);

    /**
     * Keyed by connect-line id; each entry collects the start and end points computed when that
     * line's source and target elements pass through checkData.
     */
    public Map<Integer, NodeConnectLineControlPoint> nodeConnectLineControlPointMap = new HashMap<>();

    /**
     * Position of a free node or connect line relative to the root topic's rect: left/top are root
     * left-top minus the element's left-top, right/bottom the same for the bottom-right corners,
     * centreX/centreY the same for the centres, and scaleX/scaleY the element's left and top
     * offsets as fractions of the root width and height.
     */
    public static class MindOriginDataRelativeRootInfo {
        public final MindElementData data;
        public final MindElementData referenceData;
        public final Rect rootOriginRect;
        public int left, top, right, bottom, centreX, centreY;
        public float scaleX, scaleY;

        public MindOriginDataRelativeRootInfo(MindElementData data,
                                              MindElementData referenceData,
                                              Rect rootOriginRect,
                                              int left, int top, int right, int bottom,
                                              int centreX, int centreY,
                                              float scaleX, float scaleY) {
            this.data = data;
            this.referenceData = referenceData;
            this.rootOriginRect = rootOriginRect;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.centreX = centreX;
            this.centreY = centreY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
        }

        /**
         * Takes the smallest absolute horizontal offset, e.g. left -30, right 10, centreX -5 gives
         * 5.
         */
        public int getMinX() {
            int minX = Integer.MAX_VALUE;
            int[] items = new int[]{Math.abs(left), Math.abs(right), Math.abs(centreX)};
            for (int val : items) {
                if (val < minX) {
                    minX = val;
                }
            }
            return minX;
        }

        /**
         * Same as getMinX but over top, bottom and centreY.
         */
        public int getMinY() {
            int minY = Integer.MAX_VALUE;
            int[] items = new int[]{Math.abs(top), Math.abs(bottom), Math.abs(centreY)};
            for (int val : items) {
                if (val < minY) {
                    minY = val;
                }
            }
            return minY;
        }
    }

    /**
     * Keyed by element id; filled by setCentre, so a later element with the same id replaces the
     * earlier entry.
     */
    public Map<Integer, MindOriginDataRelativeRootInfo> mindOriginDataRelativeRootInfo = new HashMap<>();

    /**
     * Pixels per dp on this device, used as the multiplier for data coming from web and desktop
     * platforms.
     */
    private final int selfDeviceDensity = AppUiUtils.dpToPx(1f);
    /**
     * Platform the data was produced on; it picks the scaling branch in every density helper.
     */
    private final DeviceType deviceType;
    /**
     * Density of the device that produced the data, used as the multiplier for iOS and unknown
     * platforms.
     */
    private final int deviceDensity;

    /**
     * While true, checkData only records connect-line control points and leaves sizes, fonts and
     * colors untouched.
     */
    private boolean isOriginCutValue = true;
    /**
     * Connect lines shared with the caller; resetConnnectLineData changes their shapes in place.
     */
    private final List<MindElementData> nodeConnectLinet;
    private List<MindDateFormat> freeNodes;
    /**
     * 根结点
     */
    protected LineMindTypeNode rootData = LineMindTypeNode.emptyMindNode();
    /**
     * 主题节点坐标系中心
     */
    protected CGPoint centre = CGPoint.init(-1, -1);
    protected CGPoint leftTopPoint = CGPoint.init(-1, -1);
    protected CGPoint rightTopPoint = CGPoint.init(-1, -1);
    protected CGPoint leftBottomPoint = CGPoint.init(-1, -1);
    protected CGPoint rightBottomPoint = CGPoint.init(-1, -1);
    private Rect rootOriginRect;
    /**
     * Flags shared across checkData calls: the first element with text decides, via resetWidth,
     * whether every later element is scaled or left as is.
     */
    private boolean isCaluleText = true, caluleTextReslutForNoChange = false;
    /**
     * Data format version; old values trigger the alignment, son-subject, connect-line and
     * line-thicken fixes.
     */
    private int dataVersion = -1;
    private List<MindElementData> rootLine = new ArrayList<>();
    public SettingData settingData = new SettingData();
    private String uuid = "";
    private String selfUuid = "";


    /**
     * The order matters: removeRepeat runs before setCentre so the free-layout scan over the
     * root's children sees each child id only once.
     */
    public MindFormatCheck(DeviceType deviceType,
                           int deviceDensity,
                           LineMindTypeNode rootData,
                           List<MindElementData> nodeConnectLinet,
                           int dataVersion,
                           List<MindDateFormat> freeNodes,
                           String uuid,
                           SettingData settingData) {
        this.deviceType = deviceType;
        this.deviceDensity = deviceDensity;
        this.nodeConnectLinet = nodeConnectLinet;
        this.dataVersion = dataVersion;
        this.freeNodes = freeNodes;
        this.uuid = uuid;
        this.settingData = settingData;
        this.selfUuid = AndroidDeviceUuidGenerator.get().getDeviceUuid();
        Config.setTightModeEdgeInsets(settingData.tightMode);
        removeRepeat(rootData);
        resetConnnectLineData();
        setCentre(rootData);
        checkSettingData();
    }

    /**
     * For each connect line touching tempData, stores the vector from the line's control point to
     * the element's position, scaled by the source density, e.g. x 100 and control x 40 from an
     * iPhone with density 3 gives 180. A line whose target is tempData only fills the end; the
     * start is filled only when tempData is the parent and not the target.
     */
    private void calculOriginConnectLineDataRelativeInfo(MindElementData tempData) {
        for (MindElementData conLine : nodeConnectLinet) {
            if (conLine.lineContent == null) {
                continue;
            }
            // Creates the entry on first sight so start and end can be filled by separate calls
            // for the two ends.
            if (!nodeConnectLineControlPointMap.containsKey(conLine.id)) {
                nodeConnectLineControlPointMap.put(conLine.id, new NodeConnectLineControlPoint());
            }
            NodeConnectLineControlPoint item = nodeConnectLineControlPointMap.get(conLine.id);
            if (item == null) {
                continue;
            }
            if (conLine.lineContent.targetId == tempData.id) {
                Point endControlPoint = conLine.lineContent.getEndControlPoint();
                /**IOS点*/
                if (deviceType == DeviceType.IPHONE || deviceType == DeviceType.IPAD) {
                    item.endPoint = new Point((tempData.x - endControlPoint.x) * getDeviceDensity(),
                            (tempData.y - endControlPoint.y) * getDeviceDensity());
                }
                /**PC点*/
                else if (deviceType == DeviceType.WEB || deviceType == DeviceType.MAC || deviceType == DeviceType.WINDOWS) {
                    item.endPoint = new Point((tempData.x - endControlPoint.x) * selfDeviceDensity,
                            (tempData.y - endControlPoint.y) * selfDeviceDensity);
                } else if (deviceType == DeviceType.ANDROID || deviceType == DeviceType.ANDROID_PAD) {
                    /**Android点*/
                    item.endPoint = new Point((tempData.x - endControlPoint.x), (tempData.y - endControlPoint.y));
                } else {
                    item.endPoint = new Point((tempData.x - endControlPoint.x) * getDeviceDensity(),
                            (tempData.y - endControlPoint.y) * getDeviceDensity());
                }
                // The unscaled control point and a copy of the element are kept alongside the
                // scaled point so the raw values stay available.
                item.originalEndPoint = new Point(endControlPoint.x, endControlPoint.y);
                item.endData = tempData.copy();
            } else if (conLine.parentNodeId == tempData.id) {
                Point startControlPoint = conLine.lineContent.getStartControlPoint();
                /**IOS点*/
                if (deviceType == DeviceType.IPHONE || deviceType == DeviceType.IPAD) {
                    item.startPoint = new Point((tempData.x - startControlPoint.x) * getDeviceDensity(),
                            (tempData.y - startControlPoint.y) * getDeviceDensity());
                }
                /**PC点*/
                else if (deviceType == DeviceType.WEB || deviceType == DeviceType.MAC || deviceType == DeviceType.WINDOWS) {
                    item.startPoint = new Point((tempData.x - startControlPoint.x) * selfDeviceDensity,
                            (tempData.y - startControlPoint.y) * selfDeviceDensity);
                } else if (deviceType == DeviceType.ANDROID || deviceType == DeviceType.ANDROID_PAD) {
                    /**Android点*/
                    item.startPoint = new Point((tempData.x - startControlPoint.x), (tempData.y - startControlPoint.y));
                } else {
                    item.startPoint = new Point((tempData.x - startControlPoint.x) * getDeviceDensity(),
                            (tempData.y - startControlPoint.y) * getDeviceDensity());
                }
                item.originalStartPoint = new Point(startControlPoint.x, startControlPoint.y);
                item.startData = tempData.copy();
            }
        }
    }

    /**
     * Only free-standing subjects, free-layout nodes and connect lines are recorded; everything
     * else returns at once.
     */
    private void calculOriginFreeDataRelativeRootInfo(LineMindTypeNode freeDataRoot) {
        if (!isFreeData(freeDataRoot.value) && !freeDataRoot.value.isFreeLayoutNode && freeDataRoot.value.type != MindElementType.NODE_CONNECT_LINE) {
            return;
        }

        Rect tempOriginRect = new NodesRectCalculation().calcule(freeDataRoot);

        CGPoint centre = CGPoint.init(tempOriginRect.left + tempOriginRect.width() / 2, tempOriginRect.top + tempOriginRect.height() / 2);
        CGPoint leftTopPoint = CGPoint.init(tempOriginRect.left, tempOriginRect.top);
        CGPoint rightBottomPoint = CGPoint.init(tempOriginRect.left + tempOriginRect.width(), tempOriginRect.top + tempOriginRect.height());

        // Offsets are root corner minus element corner, e.g. root rect (0,0,200,100) and element
        // rect (300,50,400,90) give left -300, top -50, right -200, bottom 10 and centre -250,
        // -20.
        int leftTop_x = (int) (this.leftTopPoint.x - leftTopPoint.x);
        int leftTop_y = (int) (this.leftTopPoint.y - leftTopPoint.y);
        int rightBottom_x = (int) (this.rightBottomPoint.x - rightBottomPoint.x);
        int rightBottom_y = (int) (this.rightBottomPoint.y - rightBottomPoint.y);
        int centre_x = (int) (this.centre.x - centre.x);
        int centre_y = (int) (this.centre.y - centre.y);

        // Same example: (300 - 0) / 200 gives scaleX 1.5 and (50 - 0) / 100 gives scaleY 0.5.
        float scale_x = (float) (tempOriginRect.left - rootOriginRect.left) / rootOriginRect.width();
        float scale_y = (float) (tempOriginRect.top - rootOriginRect.top) / rootOriginRect.height();

        MindOriginDataRelativeRootInfo item = new MindOriginDataRelativeRootInfo(freeDataRoot.value.copy(),
                rootData.value.copy(),
                rootOriginRect,
                leftTop_x, leftTop_y,
                rightBottom_x, rightBottom_y,
                centre_x, centre_y,
                scale_x, scale_y);
        mindOriginDataRelativeRootInfo.put(freeDataRoot.value.id, item);
    }

    /**
     * Either records connect-line points only or, once isOriginCutValue is false, converts line,
     * text, generalization, image, statistics, border and icon values to this device, then lays
     * the element out again and grows originContentRect.
     */
    private void changeDataValueSizeToSelf(MindElementData tempData) {
        if (isOriginCutValue) {
            calculOriginConnectLineDataRelativeInfo(tempData);
        } else {
            if (tempData.lineContent != null) {
                // Line widths and font sizes pass through helpers that return their input for
                // every device type; sizes and paddings are multiplied only for iOS and
                // web/desktop data.
                tempData.lineContent.lineWidth = getDeviceDensityForLine(tempData.lineContent.lineWidth);
                tempData.lineContent.color = getColorTransform(tempData.lineContent.color);
                tempData.lineContent.padding = getDeviceDensityForIconAndImageSize(tempData.lineContent.padding);
                if (tempData.lineContent.isContainText()) {
                    tempData.lineContent.textContent.textFontSize = (int) getDeviceDensityForText(tempData.lineContent.textContent.textFontSize);
                }
                if (tempData.type == MindElementType.NODE_CONNECT_LINE) {
                    tempData.width = getDeviceDensityForIconAndImageSize(tempData.width);
                    tempData.height = getDeviceDensityForIconAndImageSize(tempData.height);
                }
            }
            if (tempData.timeLineContent != null) {
                tempData.timeLineContent.lineWidth = getDeviceDensityForLine(tempData.timeLineContent.lineWidth);
                tempData.timeLineContent.color = getColorTransform(tempData.timeLineContent.color);
            }
            if (tempData.textContent != null) {
                tempData.textContent.textFontSize = (int) getDeviceDensityForText(tempData.textContent.textFontSize);
                tempData.textContent.textColor = getColorTransform(tempData.textContent.textColor);
                final List<TextStyleCell> tempCells = tempData.textContent.styleCells;
                if (tempCells != null && !tempCells.isEmpty()) {
                    for (TextStyleCell item : tempData.textContent.styleCells) {
                        item.textFontSize = (int) getDeviceDensityForText(item.textFontSize);
                        item.textColor = getColorTransform(item.textColor);
                    }
                }
            }
            if (tempData.generalizationContent != null) {
                tempData.generalizationContent.textFontSize = (int) getDeviceDensityForText(tempData.generalizationContent.textFontSize);
                tempData.generalizationContent.textColor = getColorTransform(tempData.generalizationContent.textColor);
                final List<TextStyleCell> tempCells = tempData.generalizationContent.styleCells;
                if (tempCells != null && !tempCells.isEmpty()) {
                    for (TextStyleCell item : tempData.generalizationContent.styleCells) {
                        item.textFontSize = (int) getDeviceDensityForText(item.textFontSize);
                        item.textColor = getColorTransform(item.textColor);
                    }
                }
            }
            if (tempData.imageContent != null) {
                tempData.imageContent.width = getDeviceDensityForIconAndImageSize(tempData.imageContent.width);
                tempData.imageContent.height = getDeviceDensityForIconAndImageSize(tempData.imageContent.height);
            }
            if (tempData.statisticsContent != null) {
                tempData.statisticsContent.radius = getDeviceDensityForIconAndImageSize(tempData.statisticsContent.radius);
                tempData.statisticsContent.titleFontSize = (int) getDeviceDensityForText(tempData.statisticsContent.titleFontSize);
                int size = tempData.statisticsContent.cellsData.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        StatisticsCellData item = tempData.statisticsContent.cellsData.get(i);
                        item.explainTitleFontSize = (int) getDeviceDensityForText(item.explainTitleFontSize);
                        item.explainFontSize = (int) getDeviceDensityForText(item.explainFontSize);
                    }

                }
            }


            tempData.customWidth = getDeviceDensityForIconAndImageSize(tempData.customWidth);
            tempData.customHeight = getDeviceDensityForIconAndImageSize(tempData.customHeight);
            tempData.borderWidth = getDeviceDensityForLine(tempData.borderWidth);
            tempData.backgroundColor = getColorTransform(tempData.backgroundColor);
            tempData.borderColor = getColorTransform(tempData.borderColor);
            if (tempData.iconElementContents != null && !tempData.iconElementContents.isEmpty()) {
                for (IconElementContent item : tempData.iconElementContents) {
                    item.width = getDeviceDensityForIconAndImageSize(item.width);
                    item.height = getDeviceDensityForIconAndImageSize(item.height);
                }
            }

            // Recalculating after the values change gives the width and height that the bounds
            // below are built from.
            new MindElementCalculation(tempData).caluleText().calcule();

            if (originContentRect.left > tempData.x) {
                originContentRect.left = tempData.x;
            }
            if (originContentRect.top > tempData.y) {
                originContentRect.top = tempData.y;
            }
            if (originContentRect.right < tempData.x + tempData.width) {
                originContentRect.right = tempData.x + tempData.width;
            }
            if (originContentRect.bottom < tempData.y + tempData.height) {
                originContentRect.bottom = tempData.y + tempData.height;
            }
        }


    }

    /**
     * Data before version 6 kept thickening per line; any thickened LINE turns on the global
     * setting, and the first one found is enough.
     */
    private void checkLineThicken() {
        if (dataVersion >= 6) {
            return;
        }
        for (MindElementData item : rootLine) {
            if (item.lineContent != null && item.type == MindElementType.LINE && item.lineContent.lineThicken) {
                settingData.lineThicken = true;
                break;
            }
        }
    }

    /**
     * Spacing is converted when the data came from another installation, another density or a
     * non-Android platform, the same test resetWidth uses for foreign data; zero or negative
     * spacings are left alone, e.g. 20 from an iPhone with density 3 becomes 60.
     */
    private void checkSettingData() {
        if ((!StringUtils.isEmpty(uuid) && !StringUtils.equalsNullSafe(uuid, selfUuid)) || deviceDensity != AppUiUtils.dpToPx(1f) || !(deviceType == DeviceType.ANDROID || deviceType == DeviceType.ANDROID_PAD)) {
            if (settingData.subjectSpcaeHorizontal > 0) {
                settingData.subjectSpcaeHorizontal = getDeviceDensityForIconAndImageSize(settingData.subjectSpcaeHorizontal);
            }
            if (settingData.subjectSpcaeVertical > 0) {
                settingData.subjectSpcaeVertical = getDeviceDensityForIconAndImageSize(settingData.subjectSpcaeVertical);
            }

            if (settingData.sonSubjectSpcaeHorizontal > 0) {
                settingData.sonSubjectSpcaeHorizontal = getDeviceDensityForIconAndImageSize(settingData.sonSubjectSpcaeHorizontal);
            }
            if (settingData.sonSubjectSpcaeVertical > 0) {
                settingData.sonSubjectSpcaeVertical = getDeviceDensityForIconAndImageSize(settingData.sonSubjectSpcaeVertical);
            }

        }
    }


    /**
     * Rounds up to the next half step: 0.3 gives 0.5, 0.8 gives 1.0, 2.34 is first formatted to
     * "2.3" and then gives 2.5, 2.76 becomes "2.8" and then 3.0, and 3.0 formats as "3" with no
     * dot and stays 3.0.
     */
    private float formatValue(float value) {
        if (value == 0.0f) {
            return 0.0f;
        }
        if (value > 0.0f && value <= 0.5) {
            return 0.5f;
        }
        if (value > 0.5 && value <= 1.0) {
            return 1.0f;
        }

        DecimalFormat df = new DecimalFormat("#.#");
        String valueStr = df.format(value);
        float valueResult = Float.parseFloat(valueStr);

        if (valueResult > 0 && valueResult < 0.5) {
            return 0.5f;
        }

        int index = valueStr.lastIndexOf(".");
        if (index > -1) {
            String int_val = valueStr.substring(0, index);
            String decimal_val = valueStr.substring(index + 1);
            float int_val_float = Float.parseFloat(int_val);
            float decimal_val_float = Float.parseFloat(decimal_val);
            if (decimal_val_float == 0) {
                valueResult = int_val_float;
            } else if (decimal_val_float > 0 && decimal_val_float <= 5) {
                valueResult = int_val_float + 0.5f;
            } else if (decimal_val_float > 5 && decimal_val_float <= 10) {
                valueResult = int_val_float + 1;
            }
        }
        return valueResult;
    }


    private int getDeviceDensity() {
        return deviceDensity;
    }

    /**
     * iOS values are multiplied by the source density and web/desktop values by this device's
     * density, so 15 from an iPad with density 2 becomes 30; Android and unknown types keep the
     * value.
     */
    private int getDeviceDensityForIconAndImageSize(final int value) {
        int result = value;
        /**IOS点*/
        if (deviceType == DeviceType.IPHONE || deviceType == DeviceType.IPAD) {
            result = value * deviceDensity;
        }
        /**PC点*/
        else if (deviceType == DeviceType.WEB || deviceType == DeviceType.MAC || deviceType == DeviceType.WINDOWS) {
            result = value * selfDeviceDensity;
        } else if (deviceType == DeviceType.ANDROID || deviceType == DeviceType.ANDROID_PAD) {
            /**Android点*/
            result = value;

        } else {
            result = value;
        }
        return result;
    }

    /**
     * Every branch returns the value as given, so line widths keep their numbers for all device
     * types.
     */
    private float getDeviceDensityForLine(final float value) {
        float result = value;
        /**IOS点*/
        if (deviceType == DeviceType.IPHONE || deviceType == DeviceType.IPAD) {
            result = value;
        }
        /**PC点*/
        else if (deviceType == DeviceType.WEB || deviceType == DeviceType.MAC || deviceType == DeviceType.WINDOWS) {
            result = value;
        } else if (deviceType == DeviceType.ANDROID || deviceType == DeviceType.ANDROID_PAD) {
            /**Android点*/
            result = value;

        } else {
            result = value;
        }
        return result;
    }


    /**
     * Every branch returns the value as given, widened to float; callers cast back to int.
     */
    private float getDeviceDensityForText(final int value) {
        float result = value;
        /**IOS点*/
        if (deviceType == DeviceType.IPHONE || deviceType == DeviceType.IPAD) {
            result = value;
        }
        /**PC点*/
        else if (deviceType == DeviceType.WEB || deviceType == DeviceType.MAC || deviceType == DeviceType.WINDOWS) {
            result = value;
        } else if (deviceType == DeviceType.ANDROID || deviceType == DeviceType.ANDROID_PAD) {
            /**Android点*/
            result = value;

        } else {
            result = value;
        }
        return result;
    }


    /**
     * A free-standing subject is a SUBJECT with text, no parent and an id other than the root's;
     * it counts only once setCentre has set a centre with both coordinates positive.
     */
    private boolean isFreeData(MindElementData data) {
        if (!rootData.isEmpty() && data.type == MindElementType.SUBJECT) {
            if (data.textContent != null && data.parentNodeId < 0 && rootData.value.id != data.id) {/**单独的总主题，并且有文本内容*/
                if (centre.x > 0 && centre.y > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deduplicates only the direct children of node by id, keeping the first of each and their
     * order, e.g. ids 4, 7, 4 become 4, 7; deeper levels are not visited.
     */
    private void removeRepeat(LineMindTypeNode node) {
        if (node.children.isEmpty()) {
            return;
        }
        List<LineMindTypeNode> nodeList = new ArrayList<>();
        Map<Integer, LineMindTypeNode> nodeMap = new HashMap<>();
        for (LineMindTypeNode item : node.children) {
            if (!nodeMap.containsKey(item.value.id)) {
                nodeList.add(item);
                nodeMap.put(item.value.id, item);
            }
        }
        node.children = nodeList;
    }

    /**
     * Before version 3, middle alignment without a custom width is turned into left alignment.
     */
    private void resetAlignmentType(MindElementData data) {
        if (dataVersion < 3) {
            if (data.alignmentType == MindElementAlignmentType.MIDDLE && data.customWidth == 0) {
                data.alignmentType = MindElementAlignmentType.LEFT;
            }
        }
    }

    /**
     * Before version 5, end shapes are derived from the line type: circular lines get circular
     * ends, curved, right-angle and arrow lines get a plain start and an arrow end; other types
     * keep their shapes.
     */
    private void resetConnnectLineData() {
        if (dataVersion < 5) {
            for (MindElementData data : nodeConnectLinet) {
                LineElementContent tempLinestyle = data.lineContent;
                if (tempLinestyle == null) {
                    continue;
                }
                switch (tempLinestyle.connectLineType) {
                    case STRAIGHT_CIRCULAR_LINE:
                        data.lineContent.startShape = LinePointShape.CIRCULAR_RADIATION;
                        data.lineContent.endShape = LinePointShape.CIRCULAR;
                        break;
                    case CURVE_LINE:
                    case RIGHT_ANGLE_LINE:
                    case STRAIGHT_ARROW_LINE:
                        data.lineContent.startShape = LinePointShape.NORMAL;
                        data.lineContent.endShape = LinePointShape.ARROW;
                        break;
                }

            }
        }
    }

    /**
     * In version 1 a son subject drawn as a corner shape with no visible border takes the color
     * and width of the line leading to it and becomes underlined; top and bottom layouts are
     * skipped, and nothing changes if no line is found in rootLine.
     */
    private void resetSonSubject(MindElementData data) {
        if (data.type != MindElementType.SON_SUBJECT) {
            return;
        }
        if (dataVersion == 1) {/**第一版 子主题只有描边，没有下划线*/
            /**当节点方式为上下布局时，忽略转换*/
            if (data.layout == NodeLayoutType.LAYOUT_BOTTOM || data.layout == NodeLayoutType.LAYOUT_TOP) {

            } else if (data.mindElementShape == MindElementShapeType.Corner) {/**当为描边时，并且描边宽度为0或描边色值无效时，则根据所在线改变为下划线*/
                if (data.borderWidth == 0 || ThemeColors.isTransparent(data.borderColor)) {
                    MindElementData lineData = getLineData(data);
                    if (!lineData.isEmpty() && lineData.lineContent != null) {
                        data.borderColor = lineData.lineContent.color;
                        data.borderWidth = lineData.lineContent.lineWidth;
                        data.mindElementShape = MindElementShapeType.Underline;
                    }
                }
            }
        }
    }

    /**
     * For data from this installation at this density on Android, the first element with text is
     * measured again on a copy; a change of more than 1 in width, e.g. 120 to 123, means fonts
     * differ and all elements from then on are scaled, while a change of 1 or less stops scaling
     * for every later call. Elements without text before that decision are skipped and the test
     * moves on to the next one. Data from anywhere else is always scaled.
     */
    private void resetWidth(MindElementData data) {
        if ((StringUtils.isEmpty(uuid) || StringUtils.equalsNullSafe(uuid, selfUuid)) && deviceDensity == AppUiUtils.dpToPx(1f) && (deviceType == DeviceType.ANDROID || deviceType == DeviceType.ANDROID_PAD)) {/**uuid为空或与本机相同，且像素密度一致的Android数据*/
            if (caluleTextReslutForNoChange) {/**文本对比为未改变长度后，则不需要再做数据判断*/
                return;
            }
            if (isCaluleText) {/**重新计算文本宽度，判断是否需要转换*/
                if (data.textContent != null || data.generalizationContent != null) {
                    // Measuring a copy leaves the real element unchanged when the text turns out
                    // to be the same.
                    MindElementData tempData = data.copy();
                    MindElementContent contentValue = tempData.textContent != null ? tempData.textContent : tempData.generalizationContent;
                    int curMindTextWidth = contentValue.width;

                    new MindElementCalculation(tempData).caluleText();

                    MindElementContent contentValueChanage = tempData.textContent != null ? tempData.textContent : tempData.generalizationContent;
                    int changeMindTextWidth = contentValueChanage.width;
                    if (Math.abs(changeMindTextWidth - curMindTextWidth) > 1) {
                        isCaluleText = false;
                    } else {/**文本未发生任何改变，则不需要再做判断和刷新*/
                        caluleTextReslutForNoChange = true;
                        return;
                    }
                } else {
                    return;
                }
            }


            changeDataValueSizeToSelf(data);
        } else {
            changeDataValueSizeToSelf(data);
        }
    }


    /**
     * resetWidth runs first, so the son-subject and alignment fixes work on values already
     * converted to this device.
     */
    protected void checkData(MindElementData data) {

        resetWidth(data);

        /**第一版 子主题只有描边，没有下划线*/
        resetSonSubject(data);

        /**旧版本居中且无自定义宽度时改为左对齐*/
        resetAlignmentType(data);

    }


    /**
     * Android colors pass through; for other platforms a color of -1 or 0 becomes 1, e.g. 0 from
     * an iPhone gives 1.
     */
    public int getColorTransform(int color) {
        return deviceType == DeviceType.ANDROID || deviceType == DeviceType.ANDROID_PAD ? color : (color == -1 || color == 0) ? 1 : color;
    }


    /**
     * Finds the LINE or SON_LINE that shares the element's parent and targets it, returning the
     * first match or an empty node when none exists or rootLine is empty.
     */
    MindElementData getLineData(MindElementData tempData) {
        if (rootLine == null || rootLine.isEmpty()) {
            return MindElementData.emptyMindNode();
        }
        for (MindElementData item : rootLine) {
            if (item.type == MindElementType.LINE && item.parentNodeId == tempData.parentNodeId
                    && item.lineContent.targetId == tempData.id) {
                return item;
            } else if (item.type == MindElementType.SON_LINE && item.parentNodeId == tempData.parentNodeId
                    && item.lineContent.targetId == tempData.id) {
                return item;
            }
        }
        return MindElementData.emptyMindNode();
    }

    /**
     * 设置中心点
     *
     * @param rootData 根结点
     */
    public void setCentre(LineMindTypeNode rootData) {
        // An empty root leaves the default empty root, a centre of -1, -1 and no root rect, and
        // records nothing.
        if (rootData.isEmpty()) {
            return;
        }
        this.rootData = rootData;
        // The root rect and its corners are the reference that
        // calculOriginFreeDataRelativeRootInfo measures each free element against.
        this.rootOriginRect = new NodesRectCalculation().calcule(rootData);
        this.centre = CGPoint.init(rootOriginRect.left + rootOriginRect.width() / 2, rootOriginRect.top + rootOriginRect.height() / 2);

        leftTopPoint = CGPoint.init(rootOriginRect.left, rootOriginRect.top);
        rightTopPoint = CGPoint.init(rootOriginRect.left + rootOriginRect.width(), rootOriginRect.top);
        leftBottomPoint = CGPoint.init(rootOriginRect.left, rootOriginRect.top + rootOriginRect.height());
        rightBottomPoint = CGPoint.init(rootOriginRect.left + rootOriginRect.width(), rootOriginRect.top + rootOriginRect.height());

        /**自由布局超范围后，其他自由布局的计算距离主题中心的距离计算*/
        for (MindDateFormat item : freeNodes) {
            if (item.rootNode != null && !item.rootNode.isEmpty()) {
                calculOriginFreeDataRelativeRootInfo(item.rootNode);
            }
        }


        if (!rootData.children.isEmpty()) {
            for (LineMindTypeNode node : rootData.children) {
                if (node.isEmpty() || !node.value.isFreeLayoutNode) {
                    continue;
                }
                calculOriginFreeDataRelativeRootInfo(node);
            }
        }

        if (nodeConnectLinet != null) {
            for (MindElementData data : nodeConnectLinet) {
                if (data != null && !data.isEmpty()) {
                    LineMindTypeNode node = LineMindTypeNode.createMindNode(data);
                    calculOriginFreeDataRelativeRootInfo(node);
                }
            }

        }

    }

    /**
     * Must be set to false before checkData for element values to be converted; by default only
     * connect-line points are recorded.
     */
    public void setIsOriginCutValue(boolean originCutValue) {
        isOriginCutValue = originCutValue;
    }

    /**
     * Also turns on global line thickening for pre-version-6 data, so it should run before the
     * settings are used.
     */
    public void setRootLine(List<MindElementData> rootLine) {
        this.rootLine = rootLine;
        checkLineThicken();
    }
}
