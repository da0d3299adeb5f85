/*
 * Base class for one HTTP exchange. sendRequest joins a host with the url from the subclass's
 * HttpRequest annotation, hands the arguments to AndroidUrlAccess, and keeps the CancellableFuture
 * that comes back. The observer sends transport failures to onErrorThenFire and response bodies to
 * onResponseReceived. Each of those builds a new inboundData, sets its result and lets the
 * subclass hooks parse, process and putAdditionalInfoInResponseData add their part. Both then end
 * in fireListenerAndCallback, which runs triggerEvent at once and posts the callback to the UI
 * handler. A parsed result of invalid token (12) or expired token (4) also clears the stored user
 * and broadcasts a go-to-login action.
 */
package mind.yushu.com.mindmap.viewmodel.facade.inbound;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.AndroidUrlAccess;
import mind.yushu.com.mindmap.core.http.RequestObserver;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.HttpCallback;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.EmptyCancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpRequest;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.common.JsonEntityParser;
import mind.yushu.com.mindmap.viewmodel.facade.common.ReflectUtil;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.ResponseEntity;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;

import app.ui2.LogUtils;

public abstract class AbsHttpProtocolPacket {
    public static final String USER_ID_KEY = "uid";
    public static final String UUID_KEY = "machineId";
    /**
     * Counts sendRequest calls per host string; saveNetworkStatData writes it and this class never
     * reads it.
     */
    private final HashMap<String, Integer> httpRootTimesMap = new HashMap<>();
    /**
     * Holds EmptyCancellableFuture.singleton() until sendRequest stores the future from
     * AndroidUrlAccess; every new inboundData is given whatever this holds at that moment.
     */
    private CancellableFuture cancellableFuture = EmptyCancellableFuture.singleton();
    protected HttpInboundPacketData inboundData;
    /**
     * Copied into every inboundData that createInboundData builds, so the setting survives each
     * replacement of inboundData.
     */
    private boolean ignoreCodeGreaterThanZero = false;
    private String currentHttpRootUrl;
    private RequestParameter[] currentRequestParameters;
    private final HttpCallback callback;

    protected AbsHttpProtocolPacket(HttpCallback callback) {
        this.callback = callback;
    }

    /**
     * triggerEvent runs on the thread that delivered the result, while the callback is posted. The
     * runnable calls getInboundData() only when it runs, so a later response that replaces
     * inboundData before then is the one the callback sees.
     */
    private void fireListenerAndCallback() {
        triggerEvent();
        if (getCallback() != null) {
            UiHandlers.post(new Runnable() {
                @Override
                public void run() {
                    getCallback().execute(getInboundData());
                }
            });
        }
    }

    /**
     * Builds an inboundData that holds only the error code and the current future, and does not
     * notify anyone; onErrorThenFire adds the notification.
     */
    private void onError(int resultCode) {
        createInboundData();
        inboundData.setCancellableFuture(cancellableFuture);
        inboundData.setResult(resultCode);
        putAdditionalInfoInResponseData();
    }

    private void onErrorThenFire(int resultCode) {
        onError(resultCode);
        fireListenerAndCallback();
    }

    /**
     * Any exception from parsing, process or the token check throws away the partly filled data
     * and sets RESPONSE_DATA_FORMAT_ERROR (-12). fireListenerAndCallback sits outside the try, so
     * it runs once on either path.
     */
    private void onResponseReceived(ResponseEntity response) {
        try {
            parseTextResponse(response);
            process(inboundData);
            // The result still reaches the callback after the stored user is reset to empty values
            // and the login broadcast is sent.
            if (inboundData.getResult() == HttpCommonResultCode.ERR_INVALID_TOKEN
                    || inboundData.getResult() == HttpCommonResultCode.ERR_TOKEN_EXPIRED) {
                MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "" ,"",0,0);
                AppBroadcastManager.getInstance().sendBroadcast("APP_Definition_ACTION_RECEIVE_GOTO_LOGIN");
            }
        } catch (Exception e) {
            handleException(response, e);
            onError(HttpCommonResultCode.RESPONSE_DATA_FORMAT_ERROR);
        }
        fireListenerAndCallback();
    }

    /**
     * JsonEntityParser fills the common fields first, then the subclass parse hook gets the same
     * raw string.
     */
    private void parseJSONString(String jsonString) throws JSONException {
        JsonEntityParser.updateWithJson(jsonString, inboundData);
        parse(jsonString);
    }

    private void parseTextResponse(ResponseEntity response) throws JSONException {
        createInboundData();
        inboundData.setCancellableFuture(cancellableFuture);
        // A null body throws NullPointerException here, which onResponseReceived turns into a
        // format error.
        String content = response.getContent().trim();
        inboundData.setResultResponse(content);
        parseJSONString(content);
        putAdditionalInfoInResponseData();
    }

    /**
     * For a host "h", the first call stores 1 and the second stores 2.
     */
    private void saveNetworkStatData(String httpRoot) {
        currentHttpRootUrl = httpRoot;
        Integer times = httpRootTimesMap.get(currentHttpRootUrl);
        if (times == null) {
            httpRootTimesMap.put(currentHttpRootUrl, 1);
        } else {
            ++times;
            httpRootTimesMap.put(currentHttpRootUrl, times);
        }
    }

    /**
     * Every response and every error gets a new object rather than a reused one; subclasses can
     * override this to build a more specific type.
     */
    protected void createInboundData() {
        inboundData = new HttpInboundPacketData();
        inboundData.setIgnoreCodeGreaterThanZero(ignoreCodeGreaterThanZero);
    }

    /**
     * Returns a new mutable list each time, because sendRequestWithoutToken appends to it; an
     * override must return a list that allows add.
     */
    protected List<RequestParameter> getBaseParams() {
        return new ArrayList<>();
    }

    protected final HttpCallback getCallback() {
        return callback;
    }

    protected HttpInboundPacketData getInboundData() {
        return inboundData;
    }

    /**
     * The annotation is looked up through ReflectUtil on the runtime class; without it the path is
     * "" and the request goes to the bare host.
     */
    protected String getUrl() {
        Class<? extends AbsHttpProtocolPacket> clazz = this.getClass();
        if (ReflectUtil.isAnnotationPresent(clazz, HttpRequest.class)) {
            HttpRequest httpRequest = ReflectUtil.getAnnotation(clazz, HttpRequest.class);
            if (httpRequest != null) {
                return httpRequest.url();
            }
        }
        return "";
    }

    protected void handleException(ResponseEntity response, Exception exception) {
        String jsonStr = response.getContent();
        boolean isHtmlPage;
        if (jsonStr != null) {
            // The text is trimmed and lowercased, then must contain an html tag, then an opening
            // and closing body tag, then a closing html tag, in that order.
            isHtmlPage = jsonStr.trim().toLowerCase().matches("[\\s\\S]*<html[^>]*>[\\s\\S]*<body[^>]*>[\\s\\S]*</body>[\\s\\S]*</html>[\\s\\S]*");
        } else {
            isHtmlPage = false;
        }
        if (isHtmlPage) {
            // An HTML page instead of JSON only gets the message logged
            LogUtils.d(exception.getMessage());
        } else {
            LogUtils.e(exception);
        }
    }

    public boolean isIgnoreCodeGreaterThanZero() {
        return ignoreCodeGreaterThanZero;
    }

    /**
     * Called after the common fields are filled; throwing JSONException makes the result
     * RESPONSE_DATA_FORMAT_ERROR.
     */
    public void parse(String data) throws JSONException {
    }

    /**
     * Runs after parsing and before the token check; an exception here also becomes a format
     * error.
     */
    protected void process(HttpInboundPacketData inboundData){
    }

    /**
     * Called last on both the success path and the error path, so subclasses can add fields to
     * whichever inboundData is being delivered.
     */
    protected void putAdditionalInfoInResponseData() {
    }

    protected final CancellableFuture sendRequest(
            RequestParameter... args) {
        return sendRequest(HttpServerConfig.getServerApi(), args);
    }

    /**
     * Sends the base parameters plus the device UUID under "machineId" to the default server;
     * USER_ID_KEY is not added.
     */
    public CancellableFuture sendRequestWithoutToken() {
        List<RequestParameter> params = getBaseParams();
        params.add(new BodyRequestParameter(UUID_KEY, AndroidDeviceUuidGenerator.get().getDeviceUuid()));
        return sendRequest(params.toArray(new RequestParameter[params.size()]));
    }

    public void setIgnoreCodeGreaterThanZero(boolean ignoreCodeGreaterThanZero) {
        this.ignoreCodeGreaterThanZero = ignoreCodeGreaterThanZero;
        if (inboundData != null) {
            inboundData.setIgnoreCodeGreaterThanZero(ignoreCodeGreaterThanZero);
        }
    }

    /**
     * If building or starting the request throws, SEND_REQUEST_ERROR (-11) is delivered straight
     * away on the calling thread, and the future held before the call is returned.
     */
    protected final CancellableFuture sendRequest(
            String host,
            RequestParameter... args) {
        try {
            currentRequestParameters = args;
            saveNetworkStatData(host);
            cancellableFuture = AndroidUrlAccess.get()
                    .getData((host + getUrl()), new RequestObserver<ResponseEntity>() {
                        // Volatile so that onFinished, which may run on another thread, sees it.
                        // It is set only after onData's dispatch returns, so onFinished delivers
                        // its entity only when onData never completed, which avoids a second
                        // callback.
                        private volatile boolean hasParsed;

                        @Override
                        public void onFailed(int code, String msg) {
                            Log.d("test","AndroidUrlAccess httpStatusCode:" + code);
                            Log.d("test","AndroidUrlAccess strMsg:" + msg);
                            // The failure code is passed on as the result unchanged, so it shares
                            // the int range with the HttpCommonResultCode values.
                            dispatchError(AbsHttpProtocolPacket.this, code);
                        }

                        @Override
                        public void onData(ResponseEntity data) {
                            dispatchResponse(AbsHttpProtocolPacket.this, data);
                            hasParsed = true;
                        }

                        @Override
                        public void onFinished(ResponseEntity responseEntity) {
                            if (!hasParsed) {
                                dispatchResponse(AbsHttpProtocolPacket.this, responseEntity);
                            }
                        }
                    }, args);
        } catch (Exception e) {
            onErrorThenFire(HttpCommonResultCode.SEND_REQUEST_ERROR);
            return cancellableFuture;
        }
        return cancellableFuture;
    }

    static void dispatchError(AbsHttpProtocolPacket packet, int errCode) {
        packet.onErrorThenFire(errCode);
    }

    static void dispatchResponse(AbsHttpProtocolPacket packet, ResponseEntity response) {
        packet.onResponseReceived(response);
    }

    protected void triggerEvent() {
    }

    protected final boolean validateToken() {
        return false;
    }
}
