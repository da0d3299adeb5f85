/*
 * Publishes a mind map to crisps/share with its cover, tags, title, subtitle and four settings,
 * and keeps the submitted values as the response object. The constructor stores the outbound data,
 * createInboundData wraps that same object in an UploadLoadShareUrlResponseData, and getBaseParams
 * turns it into nine body parameters. The reply body is not read, so the response object holds
 * only what it was built with. send starts the request without a token.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadLoadShareUrlResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadSubmitCrispsPacketData;

@HttpRequest(url = "crisps/share")
public class UploadLoadSubmitShareCrispsProtocolPacket extends AbsHttpProtocolPacket {

    /**
     * 相关的参数
     */
    private final HttpOutboundUploadSubmitCrispsPacketData outboundData;

    /**
     * The outbound object is held by reference and read by both createInboundData and
     * getBaseParams, so each sees its state at the time that method runs.
     */
    public UploadLoadSubmitShareCrispsProtocolPacket(HttpCallback callback, HttpOutboundUploadSubmitCrispsPacketData httpOutboundUploadSubmitCrispsPacketData) {
        super(callback);
        this.outboundData = httpOutboundUploadSubmitCrispsPacketData;
    }

    /**
     * The response gets the same outbound object, not a copy, so later edits to it show up in the
     * response too.
     */
    @Override
    protected void createInboundData() {
        // 数据包生成,生成后把提交的数据存入新创建的data包中
        inboundData = new UploadLoadShareUrlResponseData(outboundData);
    }

    /**
     * The list keeps the order the parameters are added in: ids and text first, then the flags and
     * mbeansRequired.
     */
    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<>();

        params.add(new BodyRequestParameter("mindMapId", outboundData.getMindMapId()));
        params.add(new BodyRequestParameter("cover", outboundData.getCover()));
        params.add(new BodyRequestParameter("tags", outboundData.getTags()));
        params.add(new BodyRequestParameter("title", outboundData.getTitle()));
        params.add(new BodyRequestParameter("subtitle", outboundData.getSubtitle()));
        // The wire keys isPrivate and isUsable keep their "is" prefix while commentable does not,
        // so keys must stay as written and not be renamed to match the getters.
        params.add(new BodyRequestParameter("isPrivate", outboundData.isPrivate()));
        params.add(new BodyRequestParameter("commentable", outboundData.isCommentable()));
        params.add(new BodyRequestParameter("isUsable", outboundData.isUsable()));
        // mbeansRequired is passed through from the outbound data unchanged; no range check is
        // done here.
        params.add(new BodyRequestParameter("mbeansRequired", outboundData.getMbeansRequired()));
        return params;
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

    @Override
    protected void process(HttpInboundPacketData httpInboundPacketData) {
    }

    /**
     * Leaves the raw reply unread, so nothing from the server reaches the
     * UploadLoadShareUrlResponseData.
     */
    @Override
    public void parse(String rawPacketContent) throws JSONException {
    }

}
