/*
 * Uploads a video through the upload base class, adding its own request headers and reading the
 * server's JSON reply. For each ranged request, addHeaders builds the device, signature, auth,
 * sheet and name headers, plus a byte range when the file length exceeds one and a type when the
 * upload type is known. getResponseData parses the reply, stores the code in resultcode and, on
 * code 0, keeps the attachmentUrl value in resultUrl; on any failure it sets error instead.
 * responResult reads the error and resultUrl that getResponseData left, and reports success with
 * the URL or failure with the raw reply.
 */
package mind.yushu.com.mindmap.core.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;

import app.ui2.LogUtils;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

import okhttp3.Request;

public class UploadVideoOperationExt extends UploadOperationExt {
    /**
     * Set only by getResponseData when the reply holds a non-empty URL; responResult passes it to
     * the callback on success.
     */
    private String resultUrl = "";

    public String getXName() {
        return xName;
    }

    /**
     * Sent URL-encoded as UTF-8 in the X-Name header, so it must be set before addHeaders runs;
     * URLEncoder.encode does not accept null.
     */
    private String xName;

    private int selectedNodeId;

    /**
     * addHeaders reads its own fileLength parameter, which shadows this field there.
     */
    private long fileLength;

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public UploadVideoOperationExt(UploadType type) {
        super(type);
    }

    @Override
    public void uploadCompressedImageFunc() {

    }

    @Override
    protected Request.Builder addHeaders(long rangeStart, long rangeEnd, String httpUrl, long fileLength) {
        // The same uuid goes into the UUID header and into getSignature, so both describe one
        // request.
        String uuid = TimeUtils.randomUuid();

        Request.Builder newBuilder = new Request.Builder();
        try {
            newBuilder
                    .addHeader("content", "application/json")
                    .addHeader("UUID", uuid)
                    .addHeader("Timestamp", "" + System.currentTimeMillis())
                    .addHeader("Version", TimeUtils.getAppVersionName())
                    .addHeader("Device-Type", (AppUiUtils.isTablet() ? DeviceType.ANDROID_PAD.getValue() : DeviceType.ANDROID.getValue()) + "")
                    .addHeader("Device-Model", android.os.Build.MODEL)
                    .addHeader("OS-Version", android.os.Build.VERSION.RELEASE)
                    .addHeader("MachineId", AndroidDeviceUuidGenerator.get().getDeviceUuid())
                    .addHeader("Signature", getSignature(uuid))
                    .addHeader("Authorization", MindMe.get().getAuthorization())
                    .addHeader("Region", TimeZone.getDefault().getID())
                    .addHeader("X-ID", getX_id())
                    .addHeader("Sheet-Id", getSheetId())
                    .addHeader("Language", Locale.getDefault().toLanguageTag())
                    .addHeader("X-Name", URLEncoder.encode(xName, "utf-8"))

            ;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is not expected to run; if it did, the headers
            // chained before X-Name would already be on the builder.
            e.printStackTrace();
            LogUtils.e(e);
        }


        // The range header is added only when the length exceeds one; for example, rangeStart 0,
        // rangeEnd 1023 and fileLength 4096 give "bytes 0-1023/4096".
        if (fileLength > 1) {
            newBuilder.addHeader("X-Content-Range", "bytes " + rangeStart + "-" + rangeEnd + "/" + fileLength);
        }

        // An UNKNOWN upload type sends no X-Type header.
        if (this.uploadType != UploadType.UNKNOWN) {
            newBuilder.addHeader("X-Type", this.uploadType.getValue());
        }


        return newBuilder;
    }

    @Override
    public String getResultDataUrlKey() {
        // getResponseData looks up the uploaded file's URL under this key.
        return "attachmentUrl";
    }

    @Override
    protected void responResult(String result) {
        // Without a callback, the outcome is dropped.
        if (null != callback) {
            if (null == error) {
                callback.onFinish(this, true, resultUrl, null);
            } else {
                // An error with no message is reported as a network timeout.
                if (null == error.getMessage()) {
                    error = new Exception("网络超时");
                }

                writeLog("handler error: " + error.getMessage());
                // On failure, the raw reply is passed on in place of a URL.
                callback.onFinish(this, false, result, error);
            }
        }
    }

    @Override
    protected String getResponseData(String result) {
        Log.d("test", "getResponseData:" + result);
        writeLog("response data: " + result);
        JsonObject respjson = null;
        // A null reply is treated as a network timeout.
        if (null == result) {
            error = new Exception("网络超时");
            return null;
        } else {
            respjson = JSONUtil.createJsonObject();
            try {
                // A parse exception is only logged; respjson then keeps the value from the
                // no-argument createJsonObject call.
                respjson = JSONUtil.createJsonObject(result);
            } catch (final Exception e) {
                LogUtils.e(e);
            }
        }

        if (null == respjson) {
            error = new Exception("parse error:" + result);
            return null;
        }


        final String resultUrlKey = this.getResultDataUrlKey();
        try {
            int code = 0;

            // A missing code counts as 0, which is success; a non-numeric code throws
            // NumberFormatException, which is caught below.
            if (respjson.has("code")) {
                code = Integer.parseInt(respjson.getString("code"));

            }

            resultcode = code;
            // Success also needs a non-empty URL under attachmentUrl; an empty one is a parse
            // error.
            if (resultcode == 0) {
                String url = respjson.getString(resultUrlKey);
                Log.d("test", "getResponseData url:" + url);

                if (!StringUtils.isEmpty(url)) {
                    resultUrl = url;
                    return url;
                }
                error = new Exception("parse error:" + result);
                return null;
            } else {
                // Any non-zero code fails, and the code goes into the message.
                error = new Exception("上传文件失败:" + resultcode);
                return null;
            }

        } catch (Exception e) {
            // This path returns an empty string rather than null, but error is still set, so
            // responResult reports failure.
            error = new Exception("parse error:" + e.toString());
            LogUtils.e(e);
            return "";
        }
    }

    public void setSelectedNodeId(int selectedNodeId) {
        this.selectedNodeId = selectedNodeId;
    }

    public int getSelectedNodeId() {
        return selectedNodeId;
    }

    public void setXName(String xName) {
        this.xName = xName;
    }

    @Override
    public String getUrl() {
        // Video uploads go to the upload URL from HttpServerConfig.
        return HttpServerConfig.getUploadVideoUrl();
    }


}
