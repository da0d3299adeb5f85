/*
 * Sends a "template/query" request for one page of templates in one category. getBaseParams builds
 * a nested JSON body from the outbound data: a categories array holding a single category object
 * with its id, its name and a tags array of name-only objects, plus the page number. Key names
 * come from UpLoadTemplateQueryProtocol.Outbound. The reply goes to
 * TemplateQueryResponseDataParser along with the UploadTemplateQueryResponseData that
 * createInboundData built, and the cast in parse depends on that type.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.core.template.TemplateTagData;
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
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.UploadTemplateQueryResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundUploadTemplateQueryPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.TemplateQueryResponseDataParser;

@HttpRequest(url = UpLoadTemplateQueryProtocol.URL)
public class UpLoadTemplateQueryProtocolPacket extends AbsHttpProtocolPacket {

    private final HttpOutboundUploadTemplateQueryPacketData outboundData;

    public UpLoadTemplateQueryProtocolPacket(HttpCallback httpCallback,
                                             HttpOutboundUploadTemplateQueryPacketData outboundData) {
        super(httpCallback);
        this.outboundData = outboundData;
    }

    @Override
    protected void createInboundData() {
        inboundData = new UploadTemplateQueryResponseData(outboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {
        List<RequestParameter> baseParams = new ArrayList<RequestParameter>();

        // Body shape, for example category id 3 named "Work" with tags "A" and "B" on page 2:
        // categories=[{id:3,name:"Work",tags:[{name:"A"},{name:"B"}]}] and page=2.
        JsonArray categories = JSONUtil.createJsonArray();
        JsonObject category = JSONUtil.createJsonObject();
        category.put(UpLoadTemplateQueryProtocol.Outbound.ID,this.outboundData.getCategory().getId());
        category.put(UpLoadTemplateQueryProtocol.Outbound.SUB_NAME,this.outboundData.getCategory().getName());
        JsonArray tags = JSONUtil.createJsonArray();
        // getCategory() and its tag list must be non-null or the for-each throws
        // NullPointerException, and an empty list sends an empty tags array.
        for (TemplateTagData tag : this.outboundData.getCategory().getTags()
                ) {
            JsonObject jsonObject = JSONUtil.createJsonObject();
            // Only the tag name is written, so no other tag field reaches the body.
            jsonObject.put(UpLoadTemplateQueryProtocol.Outbound.SUB_NAME,tag.getName());
            tags.put(jsonObject);
        }
        // The categories array holds exactly this one category.
        categories.put(category);
        category.put(UpLoadTemplateQueryProtocol.Outbound.TAGS,tags);

        baseParams.add(new BodyRequestParameter(
                UpLoadTemplateQueryProtocol.Outbound.CATEGORIES,
                categories));

        // The page goes out as its own body parameter next to categories.
        baseParams.add(new BodyRequestParameter(
                UpLoadTemplateQueryProtocol.Outbound.PAGE,
                this.outboundData.getPage()));

        return baseParams;
    }

    @Override
    public void parse(String jsonString) throws JSONException {
        // The cast matches the type stored by createInboundData.
        TemplateQueryResponseDataParser.parse(jsonString,
                (UploadTemplateQueryResponseData) this.inboundData);
    }

    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
