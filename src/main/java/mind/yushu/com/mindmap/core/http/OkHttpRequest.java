/*
 * Sends one JSON POST request through OkHttp and reports its outcome to a RequestObserver.
 * sendRequest derives a client with its own timeouts from the shared one, writes the parameters
 * into a gzip-compressed JSON body with signed device headers, and enqueues the call with this
 * object as the callback. onResponse turns the body into a ResponseEntity and passes it to onData,
 * while failures from onFailure, onResponse or sendRequest are stored in fields. onFinished then
 * reads those fields to call either the observer's onFinished or onFailed with -1 or -2. Each
 * instance keeps the state of one request in its fields.
 */
package mind.yushu.com.mindmap.core.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.IoUtils;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.JsonObjectImpl;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.facade.CancellableFuture;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.BodyRequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.RequestParameter;
import mind.yushu.com.mindmap.viewmodel.facade.common.ResponseEntity;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.TimeUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONException;

public class OkHttpRequest implements CancellableFuture, Callback {

    /**
     * Gateway-side statuses that isHostError counts as host failures, but only while the device
     * reports a network connection.
     */
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;

    /**
     * Appended to each request's random UUID before MD5 hashing in getSignature, so changing it
     * changes every Signature header.
     */
    public static final String SignatureSecret = "YOUR_SIGNATURE_SECRET";

    public static final MediaType JSONMediaType = MediaType.parse("application/json; charset=utf-8");

    private final RequestObserver<ResponseEntity> observer;
    private final String url;

    /**
     * Outcome slots filled by onResponse, onFailure or sendRequest; onFinished checks
     * jsonException first, then generalException, and reports responseData only when both are
     * null.
     */
    private ResponseEntity responseData;
    private JSONException jsonException;
    private Exception generalException;
    /**
     * Set by sendRequest and null until then, so calling cancel before sending does nothing.
     */
    private Call call;
    private long requestStartTime;
    /**
     * Stays -1 until createResponseEntity sees a response, so a failure before that can only count
     * as a host error through its exception type.
     */
    private int responseStatusCode = -1;

    private void setResponseStatusCode(int statusCode) {
        this.responseStatusCode = statusCode;
    }

    public OkHttpRequest(RequestObserver<ResponseEntity> observer, String url) {
        this.requestStartTime = 0;
        this.url = url;
        this.observer = observer;
    }

    // 私有方法
    private Request.Builder addHeaders(boolean isGzip){
        // The same random UUID goes into the UUID header and, combined with SignatureSecret, into
        // the Signature hash, so the two headers belong together for each request.
        String uuid = TimeUtils.randomUuid();
        Request.Builder request = new Request.Builder()
                .addHeader("content", "application/json")
                .addHeader("UUID", uuid)
                .addHeader("Timestamp", System.currentTimeMillis()+"")
                .addHeader("Version", TimeUtils.getAppVersionName())
                .addHeader("Device-Type", AppUiUtils.isTablet() ? DeviceType.ANDROID_PAD.getValue()+"" : DeviceType.ANDROID.getValue()+"")
                .addHeader("Device-Model", Build.MODEL)
                .addHeader("OS-Version", Build.VERSION.RELEASE)
                .addHeader("MachineId", AndroidDeviceUuidGenerator.get().getDeviceUuid())
                .addHeader("Signature", getSignature(uuid))
                .addHeader("Authorization", MindMe.get().getAuthorization())
                .addHeader("Region", TimeZone.getDefault().getID()) // 时区
                .addHeader("Language", Locale.getDefault().toLanguageTag()); // 语言环境

        // Both encoding headers hang on one flag because writeData gzips the body under the same
        // flag, and a Content-Encoding header over an uncompressed body would mislabel it. Since
        // Accept-Encoding is set by hand, OkHttp leaves a gzip response compressed instead of
        // decoding it transparently.
        if (isGzip) {
            request.addHeader("Accept-Encoding", "gzip");
            request.addHeader("Content-Encoding", "gzip");
        }

        return request;

    }

    /**
     * Records the status, turns every failing status except 400 into an UnknownHostException, and
     * otherwise builds a ResponseEntity from the body, so a 400 body is parsed like a success.
     * Example: a 404 or a 503 throws here, onResponse stores the exception, and because it is an
     * UnknownHostException, isHostError yields -2 whenever the network is up.
     */
    private ResponseEntity createResponseEntity(Response response) throws Exception{
        int statusCode = response.code();
        setResponseStatusCode(statusCode);

        long startTime = System.currentTimeMillis();

         if (!isDecryptioFailed(statusCode) && !response.isSuccessful()) {
            String message = response.body().string();
            LogUtils.d("[okhttp "+hashCode()+" response]->"+url+" status: "+statusCode+" "+ message);
            throw new UnknownHostException();
        }

        // An empty body on a successful response is replaced by {"code":0}, so an empty 2xx reply
        // still reads as a result object.
        byte[] data = IoUtils.readResponseBytes(response);
        if (data == null || data.length == 0) {
            if(response.isSuccessful()) {
                data = "{\"code\":0}".getBytes();
            }
        }

        LogUtils.d("[okhttp "+hashCode()+" response]-> gzip size:" + data.length);

        // An empty decoded value is only logged, and the entity is still built from it.
        String value = decryptResponseValue(data, observer, statusCode);
        if (StringUtils.isEmpty(value)) {
            String errorStr = "AES Error:\nUrl:"+url+"\nResponse:"+new String(data)+"\nAES Response decode NULL";
            LogUtils.d(errorStr);
        }

        return new ResponseEntity(value);
    }

    /**
     * Status 400 is let through to body parsing instead of being raised as a host failure.
     */
    private boolean isDecryptioFailed(int statusCode) {
        return 400 == statusCode ;
    }

    private String decryptResponseValue(byte[] bytes,
                                        final RequestObserver<ResponseEntity> observer,
                                        int statusCode) throws Exception {
            return new String(bytes, "UTF-8");
    }

    /**
     * Builds a one-line log form "url, key:value, ..." and skips null parameters and empty keys.
     * Example: url u with a=1 and b=null gives "u, a:1, b:null".
     */
    private static String formatRequestString(String url, RequestParameter... params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        for (RequestParameter param : params) {
            if (param == null) {
                continue;
            }
            if (!StringUtils.isEmptyCharSequence(param.getParameterKey())) {
                if ((param.getParameterValue() != null || param.isIntValue() || param.isBooleanValue() || param.isLongValue())) {
                    builder.append(", ");
                    builder.append(param.getParameterKey());
                    builder.append(":");
                    builder.append(param.getParameterValue());
                } else {
                    builder.append(", ");
                    builder.append(param.getParameterKey());
                    builder.append(":");
                    builder.append(param.getParameterValue());
                }
            }
        }
        return builder.toString();
    }

    /**
     * The MD5 of the UUID followed by SignatureSecret, computed by TimeUtils.md5Hash.
     */
    private String getSignature(String uuid) {
        return TimeUtils.md5Hash(uuid+SignatureSecret);
    }

    /**
     * Wraps a body so its bytes are gzip-compressed while they are written, keeping the original
     * content type.
     */
    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer; without it the server would receive a truncated
                // stream.
                gzipSink.close();
            }
        };
    }

    /**
     * A failure counts as a host error only while the device reports a network connection. In that
     * case a socket timeout, an unknown-host exception, or a 502, 503 or 504 status qualifies.
     * With no connection the result is always false, so offline failures report -1.
     */
    private boolean isHostError() {
        boolean isHostError = false;

        Context context = MindMapApplication.getAppContext();

        boolean isNetworkConnected = TimeUtils.isNetworkAvailable(context);

        if (isNetworkConnected) {
            boolean isExceptionHostError = generalException != null
                    && (generalException instanceof SocketTimeoutException
                    || generalException instanceof UnknownHostException);
            isHostError =
                    isExceptionHostError
                            || (responseStatusCode == BAD_GATEWAY
                            || responseStatusCode == SERVICE_UNAVAILABLE
                            || responseStatusCode == GATEWAY_TIMEOUT);

        }

        return isHostError;
    }


    /**
     * A JSON error gives -1, and a general error gives -2 for host errors and -1 otherwise. With
     * neither, the observer's onFinished receives responseData. On success, onResponse has already
     * called onData, so observers see onData and then onFinished.
     */
    private void onFinished() {
        if (jsonException != null) {
            observer.onFailed(-1, "type_" + jsonException.getClass().getSimpleName() + ", message_"
                    + jsonException.getMessage());
            LogUtils.d("[okhttp "+hashCode()+" jsonException]->"+url+":"+jsonException.getMessage());
        } else if (generalException != null) {
            if (isHostError()) {
                observer.onFailed(-2, "type_" + generalException.getClass().getSimpleName() + ", message_"
                        + generalException.getMessage());
            } else {
                observer.onFailed(-1, "type_" + generalException.getClass().getSimpleName() + ", message_"
                        + generalException.getMessage());
            }

            LogUtils.d("[okhttp "+hashCode()+" exception]->"+url+":"+generalException.getMessage());
        } else {
            observer.onFinished(responseData);
        }
    }

    /**
     * Only BodyRequestParameter entries with a non-empty key go into the body, and the first
     * matching type check decides how the value is stored. Any exception is logged and rethrown.
     */
    private Request writeData(boolean useGzip, RequestParameter... params) throws Exception {
        Request request = null;
        try {
            new MultipartBody.Builder().setType(MultipartBody.FORM);
            JsonObjectImpl obj = new JsonObjectImpl();
            for (RequestParameter param : params) {
                if (!(param instanceof BodyRequestParameter)
                        || StringUtils.isEmptyCharSequence(param.getParameterKey())) {
                    continue;
                }
                String key = param.getParameterKey();
                if (param.isIntValue()) {
                    obj.put(key, param.getParameterIntValue());
                } else if (param.isBooleanValue()) {
                    obj.put(key, param.parameterBooleanValue());
                } else if (param.isLongValue()) {
                    obj.put(key, param.getParameterLongValue());
                } else if (param.isFloatValue()) {
                    obj.put(key, param.getParameterFloatValue());
                } else if (param.isJsonArrayValue()) {
                    obj.put(key, param.getParameterJsonArrayValue());
                } else if (param.isJsonObjectValue()) {
                    obj.put(key, param.getParameterJsonObjectValue());
                } else {
                    obj.put(key, param.getParameterValue());
                }
            }


            // The body is one flat JSON object. Example: an int parameter id=5 and a string
            // parameter name=a serialize to an object holding id 5 and name "a".
            String str = obj.toString();


            LogUtils.d("[okhttp "+hashCode()+" request]-<"+url+" -> "+str);


            // The JSON string is sent with the utf-8 JSON media type. When gzipping, the wrapper
            // keeps that type and addHeaders adds the matching encoding headers.
            RequestBody requestBody = RequestBody.create(JSONMediaType, str);
            if (useGzip) {
                requestBody = gzip(requestBody);
            }

            Request.Builder automaticRequest =
                    addHeaders(useGzip)
                            .url(url)
                            .post(requestBody);

            request = automaticRequest.build();
        } catch (Exception exception) {
            LogUtils.e(exception);
            throw exception;
        }
        return request;
    }

    /** 取消*/
    @Override
    public void cancel() {
        // If a call is cancelled before its response arrives, OkHttp reports an IOException to
        // onFailure, so observers learn of it through onFailed rather than onCancelled.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(getClass().getSimpleName(), "Exception = " + e.toString());

        // Transport failures such as timeouts and unknown hosts arrive here, and storing the
        // exception lets isHostError classify them.
        generalException = e;

        onFinished();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // onData fires only when the entity was built; any exception skips it and leaves the
            // stored error for onFinished.
            this.responseData = createResponseEntity(response);
            observer.onData(responseData);
        } catch (JSONException e) {
            jsonException = e;
        } catch (Exception e) {
            generalException = e;
        }

        onFinished();
    }

    public void sendRequest(RequestParameter... params) {
        try {
            LogUtils.d("[okhttp "+hashCode()+" request]-<"+formatRequestString(url,params));
            // A per-request client derived from the shared one, with 2 s to connect and 20 s each
            // to read and write; the shared client's other settings carry over.
            OkHttpClient okHttpClient = OkHttpClientManager.okHttpClient.newBuilder()
                    .connectTimeout(2, TimeUnit.SECONDS)
                    .readTimeout(20_000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20_000, TimeUnit.MILLISECONDS)
                    .build();

                // The body is always gzipped here. The call runs on OkHttp's dispatcher, which
                // calls back onResponse or onFailure on its own thread.
                call = okHttpClient.newCall(writeData(true, params));
                call.enqueue(this);

            // Stamped after enqueue, so it marks the moment the call was queued.
            requestStartTime = System.currentTimeMillis();
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "JSONException = " + e.toString());
            jsonException = e;
            onFinished();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception = " + e.toString());
            generalException = e;
            onFinished();
        }
    }

}
