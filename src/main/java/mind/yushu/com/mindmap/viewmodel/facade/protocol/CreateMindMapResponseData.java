/*
 * Pairs the create-map reply with the request that produced it: the request is final and set once
 * in the constructor, and the reply fields are filled later through setters. Because it extends
 * AbsHttpInboundGetCaptchaPacketData, it also carries whatever that base class holds.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.AbsHttpInboundGetCaptchaPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCreateMindMapPacketData;

/**
 * Reply to mindmap/new: the new entry id, the mind map id and what the server stored.
 */
public final class CreateMindMapResponseData extends AbsHttpInboundGetCaptchaPacketData {

    /**
     * Lets the reply handler compare the name, content and parent that were sent with what came
     * back.
     */
    private final HttpOutboundCreateMindMapPacketData requestData;
    /**
     * id and mindmapId are separate values set by separate setters, so code that needs one must
     * not read the other.
     */
    private String id;
    private String mindmapId;
    private String name;
    private String content;
    /**
     * Both times start at 0, so a 0 can mean the setter never ran.
     */
    private long modifyTime;
    private long createTime;

    public CreateMindMapResponseData(HttpOutboundCreateMindMapPacketData requestData) {
        this.requestData = requestData;
    }

    public HttpOutboundCreateMindMapPacketData getRequestData() {
        return this.requestData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMindmapId() {
        return mindmapId;
    }

    public void setMindmapId(String mindmapId) {
        this.mindmapId = mindmapId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
