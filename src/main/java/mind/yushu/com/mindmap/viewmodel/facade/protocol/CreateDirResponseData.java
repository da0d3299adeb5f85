/*
 * Holds the result of a create-directory request: the id and modify time written by the parser,
 * and the outbound request data fixed at construction. Until the setters run, id is null and
 * modifyTime is 0.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.AbsHttpInboundGetCaptchaPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundCreateDirPacketData;

public final class CreateDirResponseData extends AbsHttpInboundGetCaptchaPacketData {


    /**
     * Final and set only in the constructor, so the request this result belongs to cannot be
     * swapped afterwards.
     */
    private final HttpOutboundCreateDirPacketData requestData;

    public CreateDirResponseData(HttpOutboundCreateDirPacketData requestData) {

        this.requestData = requestData;
    }


    public HttpOutboundCreateDirPacketData getRequestData() {
        return this.requestData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    private String id;
    private long modifyTime;

}
