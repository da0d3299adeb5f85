/*
 * Keeps the per-page state of one mind map: identifiers, map and display type, global node and
 * line layout, a style index, a content string and the view's zoom and pan. Every field starts
 * with a default, so emptyData() and new MindMapPageData() yield the same state, and the setters
 * change it one field at a time with no checks. isEmpty judges a page by its serverId alone.
 */
package mind.yushu.com.mindmap.viewmodel.mindelementdata;

import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

public class MindMapPageData {

    /**
     * -1 until setId is called; isEmpty does not look at it.
     */
    private long id = -1;
    private String serverId = "";
    private String sheetId = "";
    /**
     * -1 until setMindPreviewID is called.
     */
    private long mindPreviewID = -1;
    private MindType mindType = MindType.LINE_MAP;
    private NodeLayoutType globalLayout = NodeLayoutType.LAYOUT_RIGHT;
    private LineLayout globalLineLayout = LineLayout.CURVE_LINE;
    /**
     * setStyleIndex stores any int without a range check.
     */
    private int styleIndex = -1;//不设置默认
    private MindDisplayType mindDisplayType = MindDisplayType.MindMap;
    /**
     * Starts as an empty string rather than null, like serverId and sheetId.
     */
    private String mindContent = "";

    //图的缩放级别
    private float scale = 1.0f;

    //图的移动位置
    private float translationX;

    /**
     * Defaults to 0 like translationX; together with scale at 1.0 these describe the untouched
     * starting view.
     */
    private float translationY;

    /**
     * Each call returns a new instance carrying only the field defaults, so no state is shared
     * between calls.
     */
    public static MindMapPageData emptyData() {
        return new MindMapPageData();
    }

    public NodeLayoutType getGlobalLayout() {
        return globalLayout;
    }

    public LineLayout getGlobalLineLayout() {
        return globalLineLayout;
    }

    public long getId() {
        return id;
    }

    public String getMindContent() {
        return mindContent;
    }

    public MindDisplayType getMindDisplayType() {
        return mindDisplayType;
    }

    public long getMindPreviewID() {
        return mindPreviewID;
    }

    public MindType getMindType() {
        return mindType;
    }

    public float getScale() {
        return scale;
    }

    public String getServerId() {
        return serverId;
    }

    public String getSheetId() {
        return sheetId;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    /**
     * Delegates to StringUtils.isEmpty on serverId, so a page with a local id but no serverId
     * still counts as empty.
     */
    public boolean isEmpty(){
        return StringUtils.isEmpty(this.serverId);
    }

    public void setGlobalLayout(NodeLayoutType globalLayout) {
        this.globalLayout = globalLayout;
    }

    public void setGlobalLineLayout(LineLayout globalLineLayout) {
        this.globalLineLayout = globalLineLayout;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMindContent(String mindContent) {
        this.mindContent = mindContent;
    }

    public void setMindDisplayType(MindDisplayType mindDisplayType) {
        this.mindDisplayType = mindDisplayType;
    }

    public void setMindPreviewID(long mindPreviewID) {
        this.mindPreviewID = mindPreviewID;
    }

    public void setMindType(MindType mindType) {
        this.mindType = mindType;
    }

    /**
     * No bounds check, so a zero or negative scale is stored as given.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }
}
