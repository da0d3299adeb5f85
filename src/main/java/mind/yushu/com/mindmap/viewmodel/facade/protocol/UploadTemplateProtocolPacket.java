/*
 * Uploads a mind map as a template to UploadTemplateProtocol.URL without a token. getBaseParams
 * turns the outbound data into body parameters: cover, title, mind map id, the type's value, the
 * need-member flag, and a categories array with nested tags. createInboundData builds an
 * UploadTemplateResponseData from the same outbound data. parse and process are empty, so the
 * reply is not read.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindCategory;
import mind.yushu.com.mindmap.viewmodel.core.minddata.MindChildCategory;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonArray;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplatePacketData;

/**
 * 模板上传
 */
@HttpRequest(url = UploadTemplateProtocol.URL)
public class UploadTemplateProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundUploadTemplatePacketData outboundData;

    public UploadTemplateProtocolPacket(HttpCallback httpCallback, HttpOutboundUploadTemplatePacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new UploadTemplateResponseData(outboundData);
    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> params = new ArrayList<RequestParameter>();
        params.add(new BodyRequestParameter(UploadTemplateProtocol.Outbound.COVER, outboundData.getCover()));
        params.add(new BodyRequestParameter(UploadTemplateProtocol.Outbound.TITLE, outboundData.getTitle()));
        params.add(new BodyRequestParameter(UploadTemplateProtocol.Outbound.MINDMAPID, outboundData.getMindMapId()));
        // Sends the type's value, not the type object; a null mind type throws
        // NullPointerException here.
        params.add(new BodyRequestParameter(UploadTemplateProtocol.Outbound.TYPE, outboundData.getMindType()
                .getValue()));
        // booleanValue unboxes the flag, so a null need-member value throws NullPointerException
        // instead of being sent.
        params.add(new BodyRequestParameter(UploadTemplateProtocol.Outbound.NEEDMEMBER, outboundData.getNeedMember().booleanValue()));
        // Builds one object per category, in the list's order; for example a category with id 3,
        // name A and children x and y becomes
        // {"id":3,"name":"A","tags":[{"name":"x"},{"name":"y"}]}. An empty list sends an empty
        // array, while a null list throws NullPointerException in the loop.
        JsonArray data = JSONUtil.createJsonArray();
        for (MindCategory category : outboundData.getCategory()) {
            JsonObject params1 = JSONUtil.createJsonObject();
            params1.put("id", category.getId());// id
            params1.put("name", category.getName());// name
            JsonArray datas = JSONUtil.createJsonArray();
            // Only each child's name is sent; a category with no children gets an empty tags
            // array.
            for (MindChildCategory childCategory : category.getChilds()) {
                JsonObject params2 = JSONUtil.createJsonObject();
                params2.put("name", childCategory.getName());// name
                datas.put(params2);
            }
            params1.put("tags", datas);// 标签
            data.put(params1);
        }
        // The whole nested array goes as the value of one body parameter.
        params.add(new BodyRequestParameter(UploadTemplateProtocol.Outbound.CATEGORIES, data));
        return params;
    }

    /**
     * Empty, so the UploadTemplateResponseData holds only what it was built with from the outbound
     * data.
     */
    @Override
    public void parse(String data) throws JSONException {

    }

    @Override
    protected void process(HttpInboundPacketData inboundPacketData) {

    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }

}
