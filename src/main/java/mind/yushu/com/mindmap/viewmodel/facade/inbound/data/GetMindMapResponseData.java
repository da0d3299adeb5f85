/*
 * Holds the fields of one mind map returned for a request: text content, cover, audio reference
 * and its length, creation and modification times, layout and style indices, and the sheet it
 * belongs to. Each field is a plain value that a setter stores and a getter returns unchanged.
 * Only the request object is final, and the constructor fixes it. Until set, numeric fields read
 * 0, strings read null and the empty flag reads false.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound.data;

import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMindMapPacketData;

public final class GetMindMapResponseData extends AbsHttpInboundGetCaptchaPacketData {

    private String audio;

    /**
     * Defaults to 0 until setAudioSeconds runs, so 0 cannot tell "no audio" apart from "never
     * filled".
     */
    private int audioSeconds;

    private String content;

    private String cover;

    /**
     * This is a raw long copied as given; no unit conversion or validation happens anywhere in
     * this class.
     */
    private long createTime;

    private String entityId;

    private String id;

    private int index;

    /**
     * This is the backing field for isEmpty() and setEmpty(boolean); the setter drops the "is"
     * prefix from the property name.
     */
    private boolean isEmpty;

    private int lineLayout;

    private int mindDisplayType;

    private int mindType;

    private long modifyTime;

    private String name;

    private int nodeLayoutType;

    private String parentId;

    /**
     * Set once in the constructor and never reassigned, it links this response back to the request
     * that produced it. It is null if the caller passed null.
     */
    private final HttpOutboundGetMindMapPacketData requestData;

    private String sheetId;

    private int sheetNum;

    private int styleIndex;

    private String type;

    /**
     * Only the request is taken here; the caller fills every other field afterwards through the
     * setters.
     */
    public GetMindMapResponseData(HttpOutboundGetMindMapPacketData requestData) {
        this.requestData = requestData;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioSeconds() {
        return audioSeconds;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public int getLineLayout() {
        return lineLayout;
    }

    public int getMindDisplayType() {
        return mindDisplayType;
    }

    public int getMindType() {
        return mindType;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public int getNodeLayoutType() {
        return nodeLayoutType;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * Returns the same request reference passed to the constructor, so callers can match a
     * response to its request.
     */
    public HttpOutboundGetMindMapPacketData getRequestData() {
        return requestData;
    }

    public String getSheetId() {
        return sheetId;
    }

    public int getSheetNum() {
        return sheetNum;
    }

    public int getStyleIndex() {
        return styleIndex;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the stored flag only and does not inspect content; content may be null or blank
     * while this still returns false.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public void setAudioSeconds(int audioSeconds) {
        this.audioSeconds = audioSeconds;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The parameter is named differently from the field, so the assignment needs no this. prefix.
     */
    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLineLayout(int lineLayout) {
        this.lineLayout = lineLayout;
    }

    public void setMindDisplayType(int mindDisplayType) {
        this.mindDisplayType = mindDisplayType;
    }

    public void setMindType(int mindType) {
        this.mindType = mindType;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeLayoutType(int nodeLayoutType) {
        this.nodeLayoutType = nodeLayoutType;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * sheetId and sheetNum are independent fields; setting one does not update the other.
     */
    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public void setSheetNum(int sheetNum) {
        this.sheetNum = sheetNum;
    }

    public void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    public void setType(String type) {
        this.type = type;
    }
}
