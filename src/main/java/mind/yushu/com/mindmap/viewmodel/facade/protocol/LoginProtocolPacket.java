/*
 * Builds the phone login request and applies a successful reply to the app's user state.
 * getBaseParams reads the mobile number, captcha and invitation code from the outbound data and
 * adds a fixed Android device type. parse fills the LoginResponseData made in createInboundData.
 * On success, process records the account, resets storage tabs, replaces the current user in
 * MindMe and sets the server time in Config.
 */
package mind.yushu.com.mindmap.viewmodel.facade.protocol;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.facade.AccountListManager;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.AbsHttpProtocolPacket;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.LoginResponseData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundLoginPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.LoginResponseDataParser;

/**
 * Binds the packet to "user/login" through HttpLoginProtocol.URL.
 */
@HttpRequest(url = HttpLoginProtocol.URL)
public class LoginProtocolPacket extends AbsHttpProtocolPacket {

    /** outbound */
    private final HttpOutboundLoginPacketData outboundData;

    public LoginProtocolPacket(HttpCallback callback, HttpOutboundLoginPacketData data) {
        super(callback);
        outboundData = data;
    }

    @Override
    protected void createInboundData() {
        // parse later casts inboundData to LoginResponseData, so this object must exist before
        // parse runs.
        inboundData = new LoginResponseData(outboundData);

    }

    @Override
    protected final List<RequestParameter> getBaseParams() {

        List<RequestParameter> params = new ArrayList<>();
        // getMobileNumber() is called twice, and String.valueOf makes strings of both parts. A
        // null mobile number throws NullPointerException here, before any request goes out.
        params.add(new BodyRequestParameter(HttpLoginProtocol.Outbound.COUNTRY_CODE, String.valueOf(outboundData.getMobileNumber().getCountryCode())));
        params.add(new BodyRequestParameter(HttpLoginProtocol.Outbound.MOBILE_NUMBER, String.valueOf(outboundData.getMobileNumber().getNumber())));
        // The captcha and invitation code are passed as they are.
        params.add(new BodyRequestParameter(HttpLoginProtocol.Outbound.CAPTCHA, outboundData.getCaptcha()));
        params.add(new BodyRequestParameter(HttpLoginProtocol.Outbound.INVITATION_CODE, outboundData.getInvitationCode()));
        // Always the Android value, whatever the outbound data holds.
        params.add(new BodyRequestParameter(HttpLoginProtocol.Outbound.DEVICE_TYPE, DeviceType.ANDROID.getValue()));

        return params;
    }

    @Override
    public void parse(final String json) throws JSONException {
        LoginResponseDataParser.parse(json, (LoginResponseData) inboundData);
    }

    @Override
    protected void process(HttpInboundPacketData inboundData) {

        // Only a successful reply changes state; on failure the account list, tabs, MindMe and
        // Config stay as they were.
        if (inboundData.isOperationSuccessful()) {

            LoginResponseData data = (LoginResponseData) inboundData;

            // The account is added before MindMe is reset, so the account list holds the new user
            // id by the time the current user changes.
            AccountListManager.get().addAccount(data.getUserId());

            // Storage tabs are reset before the new user is put in place.
            StorageManager.get().resetTab();

            // Arguments are passed by position, so their order must match resetUser's parameters
            // exactly. Here every value, the jwt token included, comes from the login reply.
            MindMe.get().resetUser(
                    data.getUserId(),
                    data.getUsername(),
                    data.getCreatTime(),
                    data.getMemberType().getValue(),
                    data.getMemberExpire(),
                    data.getUserLevel(),
                    data.getAuthorization(),
                    data.getAvatar(),
                    data.getMotto(),
                    data.getShareCount(),
                    data.getCollectCount());


            // The server time from the reply is set last, after the user reset.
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
