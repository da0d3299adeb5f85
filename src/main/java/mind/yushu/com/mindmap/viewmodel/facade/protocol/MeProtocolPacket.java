/*
 * Fetches the current user's profile from "user/me" and, on success, refreshes the user held in
 * MindMe. getBaseParams sends no parameters, and parse fills the MeResponseData made in
 * createInboundData. process rebuilds the user from the reply but keeps the creation time and
 * authorization that MindMe already holds, then sets the server time in Config.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MeResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.MeResponseDataParser;

/**
 * The path is written here as a literal and does not come from a protocol constant.
 */
@HttpRequest(url = "user/me")
public class MeProtocolPacket extends AbsHttpProtocolPacket {

    /** outbound */
    private final HttpOutboundGetMePacketData outboundData;

    public MeProtocolPacket(HttpCallback callback, HttpOutboundGetMePacketData data) {
        super(callback);
        outboundData = data;
    }

    @Override
    protected void createInboundData() {
        inboundData = new MeResponseData(outboundData);

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {

        // An empty, modifiable list: the request carries no body parameters.
        List<RequestParameter> params = new ArrayList<>();

        return params;
    }

    @Override
    public void parse(final String json) throws JSONException {
        MeResponseDataParser.parse(json, (MeResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

        // On failure MindMe and Config stay as they were.
        if (inboundData.isOperationSuccessful()) {

            MeResponseData data = (MeResponseData) inboundData;

            // MindMe.get().getCreatTime() and getAuthorization() run before resetUser, because
            // Java evaluates arguments first. So the old creation time and token are written back
            // unchanged, while the other nine values come from the reply.
            MindMe.get().resetUser(
                    data.getUserId(),
                    data.getUsername(),
                    MindMe.get().getCreatTime(),
                    data.getMemberType().getValue(),
                    data.getMemberExpire(),
                    data.getUserLevel(),
                    MindMe.get().getAuthorization(),
                    data.getAvatar(),
                    data.getMotto(),
                    data.getSharedCount(),
                    data.getCollectCount());


            // As in login, the server time from the reply goes to Config after the user is reset.
            Config.setServerTime(data.getServerTime());

        }
    }

    /**
     * Returns the CancellableFuture from the inherited sendRequestWithoutToken.
     */
    public CancellableFuture send() {
        return sendRequestWithoutToken();
    }
}
