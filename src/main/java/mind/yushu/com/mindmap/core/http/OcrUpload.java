/*
 * Sends an image file to the OCR scan endpoint as one multipart POST on a background queue, and
 * hands the response body to an optional listener. upload() checks the file length and MD5,
 * derives a session id, restores a start offset saved less than an hour ago, and queues
 * doUpload(). doUpload() calls doOkHttpUpload() in a loop until it returns false. Each pass signs
 * a fresh request UUID into the headers and posts the whole file with the mode. On failure a pass
 * either retries, restarts after forceToRestart, or records an error. progressMap and uuidMap are
 * static and keyed by file MD5, so every instance in the process shares them.
 */
package mind.yushu.com.mindmap.core.http;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.NetworkStatus;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.JSONException;
import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.datatype.JsonObject;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.common.JSONUtil;

import app.ui2.AppUiUtils;
import app.ui2.LogUtils;
import app.ui2.NetworkMonitor;
import app.ui2.TimeUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

/**
 * Uploads an image to the OCR scan API as a multipart request.
 */
public class OcrUpload extends AbstractUpload {
    /**
     * One hour in milliseconds (60 * 60 * 1000 = 3,600,000); upload() ignores saved progress older
     * than this.
     */
    private static final long EXPIRE_TIME_PROGRESS = 60 * 60 * 1000;

    /**
     * MD5 to last start offset and time, written at the start of every pass and set to null once
     * the file is fully sent, so a null entry means start from zero.
     */
    private static final Map<String, TemporaryProgress> progressMap = new HashMap<>();
    /**
     * MD5 to a random UUID, reused by getFileUuid so the same content at the same path keeps one
     * session id for the life of the process.
     */
    private static final Map<String, String> uuidMap = new HashMap<>();
    private static final long SPLIT_FILE_SIZE_LIMIT = 1024 * 1024;
    private static final long UPLOAD_PART_LENGTH_BY_DATA = 256 * 1024; //流量网络下，threshold值就是分包上传的包长
    private static final long UPLOAD_PART_LENGTH_BY_WIFI = 512 * 1024;
    private String x_type = ""; // user file type
    private String x_name = ""; // user file name
    private String x_id = "";

    private String sessionid;
    /**
     * Starts at the mobile-data size; upload() overwrites it with the Wi-Fi size through
     * computedSplitSizeByNetwork.
     */
    private long uploadPartLength = UPLOAD_PART_LENGTH_BY_DATA;
    /**
     * Set by forceToRestart and read by uploadException to ask for another pass; each pass clears
     * it first.
     */
    private boolean isNeedRestart = false;
    private String requestParamsBody;
    private Call okHttpClientCall;
    private String responseValue = "";
    private String fileMd5;
    /**
     * Byte offset for the next pass: restored from progressMap, moved forward after a partial
     * success, and reset to 0 on HTTP 500.
     */
    private long startIndex = 0;
    private OkHttpClient client;
    private long fileLength = 0;
    private UploadType uploadType = UploadType.UNKNOWN;
    private UpListen listen = null;
    private final String mode;
    private File file;
    private final ProgressRequestListener progressListen;

    /**
     * mode is sent twice, as the "type" form field and as the "type" header.
     */
    public OcrUpload(String mode, File file, ProgressRequestListener progressListen) {
        this.mode = mode;
        this.file = file;
        this.progressListen = progressListen;
    }

    public interface FastRequestBuild {

        void buildHead(Request.Builder builder);

        void buildBody(MultipartBody.Builder builder);
    }

    /**
     * onResponse receives the body for both success and failure statuses; onError is called when
     * the request throws or a failure body can't be read.
     */
    public static abstract class UpListen extends KHttp.Listen<String> {
    }

    private String getUploadTypeString() {
        return "photo";
    }

    /**
     * Only 200 and 201 count as success; any other code, including other 2xx codes, takes the
     * failure path.
     */
    private boolean isUploadCuccess(int responseStatus) {
        return (responseStatus == 200) || (responseStatus == 201);
    }

    //this is an uuid for a request.
    private String getSignature(String time_uuid) {
        // MD5 of the request's UUID joined to a fixed suffix; the same UUID goes in the "UUID"
        // header, so the server can recompute the value.
        return TimeUtils.md5Hash(time_uuid + "YOUR_SIGN_SALT");
    }

    private String getX_type() {
        return x_type;
    }

    private Request.Builder addHeaders(long uploadingStartIndex, long uploadLength, String time_uuid, long totalSize) {
        String time_uuid1 = TimeUtils.randomUuid();
        final Request.Builder headers =new Request.Builder();
        return headers;
    }

    /**
     * Cancelling the Call makes a blocked execute() throw, so the worker ends up in the catch
     * block. An earlier error is kept; otherwise a cancel message is stored before WHAT_CANCEL is
     * sent.
     */
    public void cancelOperation() {
        isCancelled = true;
        if (okHttpClientCall != null) {
            try {
                okHttpClientCall.cancel();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        if (m_currentThread != null) {
            m_currentThread.interrupt();
        }
        if (error == null)
            error = new Exception("上传取消");
        send_message(handler, null, WHAT_CANCEL);
    }

    /**
     * Joins entries as key=value with "&" between them, values URL-encoded as UTF-8; e.g.
     * {time=1700} gives "time=1700" and an empty map gives "". HashMap order decides the key
     * order.
     */
    private String getRequestParamsBody(Map<String, String> params) {
        String result = "";
        int i = 0;
        for (String key : params.keySet()) {
            if (i == 0) {
                try {
                    result += (key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result += ("&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            i++;
        }
        if (result.length() == 0) {
            return "";
        }
        return result;
    }

    private String getRequestUrl(String url) {
        if (!StringUtils.isEmptyCharSequence(requestParamsBody))
            StringUtils.isEmptyCharSequence(url);
        return url;
    }

    /**
     * get a okhttpClient
     */
    public void creatOkHttpClient() {
        // Built lazily from the shared client with 20-second connect, write and read timeouts;
        // newBuilder keeps the shared client's connection pool and dispatcher.
        if (client == null) {
            client = OkHttpClientManager.okHttpClient.newBuilder().connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * Runs one request; true asks the loop in doUpload for another pass (retry or restart), false
     * ends the upload.
     */
    private boolean doOkHttpUpload() {

        try {
            error = null;
            isNeedRestart = false;
            String url = getUrl();

            long uploadingStartIndex = startIndex;
            // Last byte index of the file, e.g. 999 for a 1000-byte file.
            long uploadLength = getEndIndex(uploadingStartIndex, fileLength);
            // Needs fileMd5 from upload(); the saved offset and time let a later upload() of the
            // same content resume within the hour.
            progressMap.put(fileMd5, new TemporaryProgress(startIndex, System.currentTimeMillis()));
            getRequestUrl(url);
            writeLog(url + " startIndex " + uploadingStartIndex + " X-Content-Range bytes " + uploadingStartIndex + "-" + uploadLength + "/" + fileLength);
            creatOkHttpClient();

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

            // The whole file goes in the "image" part labelled image/png, with its name
            // URL-encoded for the part header.
            builder.addFormDataPart("image", encodeHeadInfo(file.getName()), RequestBody.create(MediaType.parse("image/png"), file));
            builder.addFormDataPart("type", mode);

            MultipartBody mRequestBody = builder.build();

            // A new UUID for every pass, used both in the "UUID" header and in the signature.
            String time_uuid = TimeUtils.randomUuid();

            // Duration is 0 unless setAudioTime was called, and Device-Type picks the tablet value
            // when AppUiUtils reports a tablet.
            final Request.Builder headers =  new Request.Builder()
                    .addHeader("UUID", time_uuid)
                    .addHeader("Timestamp",  System.currentTimeMillis() + "")
                    .addHeader("Version", TimeUtils.getAppVersionName())
                    .addHeader("Device-Type", AppUiUtils.isTablet() ? DeviceType.ANDROID_PAD.getValue() + "" : DeviceType.ANDROID.getValue() + "")
                    .addHeader("Device-Model", Build.MODEL)
                    .addHeader("OS-Version", Build.VERSION.RELEASE)
                    .addHeader("MachineId", AndroidDeviceUuidGenerator.get().getDeviceUuid())
                    .addHeader("Signature", getSignature(time_uuid))
                    .addHeader("Authorization", MindMe.get().getAuthorization())
                    .addHeader("Region", TimeZone.getDefault().getID())
                    .addHeader("Language", Locale.getDefault().toLanguageTag())
                    .addHeader("X-ID",  getX_id())
                    .addHeader("Duration",  getAudioTime() + "")
                    .addHeader("type", mode)
                    ;

            Request request = headers
                    .url(url)
                    .post(mRequestBody).build();

            okHttpClientCall = client.newCall(request);

            // Blocks this queue thread until the server answers, a timeout hits or another thread
            // cancels the call.
            Response response = okHttpClientCall.execute();
            responseStatus = response.code();

            if (isUploadCuccess(responseStatus)) {
                // string() reads the body once and closes it, so the same text is reused for the
                // log and the listener.
                responseValue = response.body().string();
                LogUtils.d("ocr-> " + responseValue);
                if (listen != null) {
                    listen.onResponse(responseValue);
                }
                reconnectTimes = 0;
                // With a 1000-byte file uploadLength is 999, and 999 >= 999 reports 100% and ends
                // the loop.
                if (uploadLength >= fileLength - 1) {
                    // Storing null makes the next upload() of this content start at offset 0.
                    progressMap.put(fileMd5, null);
                    SendProgressToHandler(100, uploadTotalSize); //上传完毕
                    return false;
                } else {
                    UploadOperationExt.ProgressResponse result = new UploadOperationExt.ProgressResponse();
                    result.setResponse(responseValue);

                    // A reply like "0-511/2048" yields received 511, so the next pass starts at
                    // 512; an unparsable reply continues after uploadLength.
                    if (result.received >= 0) {
                        startIndex = result.received + 1;
                    } else {
                        startIndex = uploadLength + 1;
                    }
                    return true;
                }
            } else {
                // With a listener, a failed status is passed on as a response and the upload
                // stops there, without retries. If the body can't be read, onError is called
                // instead.
                if (listen != null) {


                    try {
                        String res = response.body().string();
                        listen.onResponse(res);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        listen.onError(-1, AppUiUtils.getString(R.string.upload_error));
                        return false;
                    }
                    return false;
                } else {
                    // Closed before the sleep so the connection is released while waiting.
                    response.close();
                    // reconnectTimes 0, 1 and 2 each retry after a one-second pause, so a fourth
                    // consecutive failure stops with "HTTP:<code>".
                    if (reconnectTimes <= 2) {
                    writeLog("retry:" + responseStatus + "\n" + getResponseHeader(response));
                    error = null;
                    reconnectTimes++;
                    Thread.sleep(1000);
                    if (responseStatus == 500) {
                        //500表示需要将参数复原
                        startIndex = 0;
                    }
                    return true;
                } else if (reconnectTimes > 2) {
                    // Reset so a later upload on this instance gets its own three retries.
                    reconnectTimes = 0;
                    error = new Exception("HTTP:" + responseStatus);
                    return false;
                } else {
                    writeLog("retry:" + responseStatus + "\n" + getResponseHeader(response));
                    error = new Exception("HTTP:" + responseStatus);
                    return false;
                }
            }
            }
        } catch (Exception e) {
            // The listener hears about the exception before uploadException decides; that only
            // returns true after forceToRestart.
            e.printStackTrace();
            if (listen != null) {
                listen.onError(-1, e.getMessage());
            }
            return uploadException(e);
        }
    }

    /**
     * One "Name : value" line per header, for the retry log; null when there is no response.
     */
    private String getResponseHeader(Response response) {
        if (response == null)
            return null;
        else {
            StringBuilder builder = new StringBuilder();
            Headers headers = response.headers();
            for (int i = 0; i < headers.size(); i++) {
                builder.append(headers.name(i)).append(" : ").append(headers.value(i)).append("\n");
            }
            return builder.toString();
        }
    }

    /**
     * A null path gives this MD5 a new random UUID, so the next getFileUuid yields a different
     * session id. A non-empty path copies the upload file into the HTTP cache under the MD5 of
     * that path.
     */
    public void cacheFile(String path) {
        if (path == null) {
            String uuid = UUID.randomUUID().toString();
            writeLog(fileMd5 + "\n" + "uuid:" + uuid + " uploadmd5");
            uuidMap.put(fileMd5, uuid);
        }
        if (path != null && !StringUtils.isEmptyCharSequence(path)) {
            String httpPath = CacheFileManager.get().getHttpCachPath(TimeUtils.md5Hash(path), true);
            CacheFileManager.get().copyFile(getUploadFilename(), httpPath);
        }
    }

    /**
     * Logs the failure, waits a second while the network is connected and decides whether the upload restarts.
     */
    public boolean uploadException(Exception e) {

        try {
            writeLog("error: " + TimeUtils.stackTraceToString(e));
            // The one-second pause is skipped when there is no connection.
            curNetworkType = NetworkMonitor.getInstance().getNetworkStatus();
            if (curNetworkType != NetworkStatus.NOT_CONNECTED)
                Thread.sleep(1000);
        } catch (Exception e1) {
            writeLog("sleepError: " + TimeUtils.stackTraceToString(e1));
        }

        if (isNeedRestart) return true; // we need a reStart!
        // Some exceptions have a null message; wrapping toString() keeps error readable.
        if (e.getMessage() == null) {
            error = new Exception(e.toString());
        } else {
            error = e;
        }
        return false;
    }

    /**
     * Returns "" at once; results come later through the listener and the handler.
     */
    public String doUpload() {
        DownloadManager.get().getQueue().addOperation(new Runnable(){

            @Override
            public void run() {
                // The empty body is intended: each true return starts a whole new pass on the same
                // queue thread.
                while (runOkHttpUpload(OcrUpload.this)) {
                    // another pass: retry or restart
                }
            }
        } );
        return "";
    }

    static boolean runOkHttpUpload(OcrUpload upload) {
        return upload.doOkHttpUpload();

    }

    @Override
    String getUploadFilename() {
        return getFilePath();
    }

    @Override
    public String getUrl() {
        return HttpServerConfig.getOcrScanApi();
    }

    @Override
    String upload() {
        // fileLength and fileMd5 must be set before anything else, because the session id,
        // progressMap and each pass read them.
        fileLength = file.length();
        fileMd5 = getUploadFileMd5();

        // A missing file name, an empty file or no MD5 stops here with error set and returns null,
        // without queueing work.
        if (getUploadFilename() == null || fileLength <= 0 || fileMd5 == null) {
            error = new Exception("Error");
            return null;
        }
        sessionid = getFileUuid(fileMd5);

        TemporaryProgress tempProgress = progressMap.get(fileMd5);
        requestParamsBody = getRequestParamsBody(getGetParams());
        startIndex = 0;
        if (tempProgress != null && System.currentTimeMillis() - tempProgress.lastTime < EXPIRE_TIME_PROGRESS) {
            // A saved offset larger than the file is dropped; e.g. 400 of 1000 bytes resumes at
            // 400 and reports 40%.
            startIndex = tempProgress.progress > fileLength ? 0 : tempProgress.progress;
            SendProgressToHandler((int) (tempProgress.progress * 100 / fileLength), (int) (fileLength));
        }
        // Fresh retry budget for this upload.
        reconnectTimes = 0;
        computedSplitSizeByNetwork(fileLength);
        return doUpload();
    }

    private void computedSplitSizeByNetwork(long fileLength) {
        uploadPartLength = UPLOAD_PART_LENGTH_BY_WIFI;
    }

    /**
     * Holds only "time" with the current millis.
     */
    private Map<String, String> getGetParams() {
        Map<String, String> getParams = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        try {
            getParams.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            LogUtils.d("The error is set params for upload file.");
        }
        return getParams;
    }

    private long getEndIndex(long startIndex, long fileLength) {
        long endIndex = fileLength - 1;
        if ((endIndex == (fileLength - 2)) && (startIndex < endIndex)) endIndex = fileLength - 3;
        return endIndex;
    }

    /**
     * The stored UUID plus the file path goes through md52, so one content and path map to one id
     * until uuidMap changes; a null MD5 gives null.
     */
    private String getFileUuid(String md5) {
        if (md5 != null) {
            String uuid;
            if ((uuid = uuidMap.get(md5)) == null) {
                uuid = UUID.randomUUID().toString();
                uuidMap.put(md5, uuid);
                return TimeUtils.ContentConverter.md52(uuid + getFilePath());
            } else {
                return TimeUtils.ContentConverter.md52(uuid + getFilePath());
            }
        }
        return null;
    }

    public String getX_name() {
        return x_name;
    }

    @Override
    public String getX_id() {
        return x_id;
    }


    /**
     * Streams bytes start..end inclusive from the upload file; e.g. start 0 and end 999 declare
     * 1000 bytes.
     */
    public RequestBody createProgressRequestBody(final long start, final long end) {
        final long outLength = getOutputLength(end - start + 1);//本次上传的总文件大小
        final MediaType contentType = MediaType.parse("multipart/form-data");//文件的类型
        return new RequestBody() {

            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return outLength;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                FileInputStream inputStreamReader = null;
                try {
                    File localFile = new File(getUploadFilename());
                    uploadTotalSize = localFile.length();
                    inputStreamReader = new FileInputStream(localFile);
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    // skip may move fewer bytes than asked; mBufferSize holds the file position
                    // actually reached.
                    long mBufferSize = inputStreamReader.skip(start);
                    while ((len = inputStreamReader.read(buffer)) > 0) {
                        // Trims the chunk that would pass end; with end 2999 and position 2048,
                        // len becomes 2999 - 2048 + 1 = 952.
                        if (mBufferSize + len > end + 1)
                            len = (int) (end - mBufferSize + 1);
                        if (len <= 0) {
                            break;
                        }
                        sink.write(buffer, 0, len);

                        mBufferSize = mBufferSize + len;

                        // Percent of the whole file, not of this range; at 2048 of 4096 bytes this
                        // reports 50.
                        SendProgressToHandler((int) ((mBufferSize * 100) / uploadTotalSize), (int) mBufferSize);
                        if (mBufferSize > end) {
                            break;
                        }

                    }
                    inputStreamReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

        };
    }

    /**
     * Parses "start-end/total" replies; only received is filled, and -1 means no usable offset.
     */
    static class ProgressResponse {
        static final String KEY_STATUS = "status";
        static final String KEY_RECEIVED = "received";
        static final String KEY_TOTALSIZE = "size";
        static final String KEY_STATE = "state";
        String status;
        long received;
        long totalSize;
        ProgressState state;

        void setResponse(String response) {
            if (response == null) {
                received = -1;
                return;
            }
            // The whole string must be digits, "-", digits, "/", digits; e.g. "0-511/2048" gives
            // received 511.
            Pattern pattern = Pattern.compile("[0-9]*-[0-9]*/[0-9]*");
            boolean isHas = pattern.matcher(response).matches();
            if (isHas != true) {
                received = -1;
                return;
            }
            int start, slice;
            start = response.indexOf("-");
            slice = response.indexOf("/");
            if (start >= 0 && slice >= 0)
                received = StringUtils.toLong(response.substring(start + 1, slice));
            else
                received = -1;
        }
    }

    /**
     * Sent in the Duration header on every pass.
     */
    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    private long audioTime;

    /**
     * URL-encodes as UTF-8, e.g. "a b.png" becomes "a+b.png"; the input is returned unchanged if
     * encoding throws.
     */
    private String encodeHeadInfo(String str) {
        try {
            return URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Nothing is written to the buffer stream, so the result equals bodyLength; a failed flush or
     * close is stored in error.
     */
    private long getOutputLength(long bodyLength) {
        long outPutLength = bodyLength;
        ByteArrayOutputStream outByteBufferStream = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(outByteBufferStream);
        try {
            out.flush();
            out.close();
        } catch (Exception e) {
            error = e;
            LogUtils.e(e);
        }
        outPutLength += outByteBufferStream.size();
        return outPutLength;
    }

    /**
     * null is treated as a timeout. A body without "code" counts as code 0 and returns "audioUrl";
     * another code sets error from "desc" or a code message. A JSON failure returns "".
     */
    private String getResponseData(String responseData) {
        writeLog("response data: " + responseData);
        if (responseData == null) {
            error = new Exception("网络超时");
            return null;
        }
        JsonObject jsonObj = JSONUtil.createJsonObject();
        try {
            jsonObj = JSONUtil.createJsonObject(responseData);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (jsonObj == null) {
            error = new Exception("parse error:" + responseData);
            return null;
        } else {
            try {
                int code = 0;
                if (jsonObj.has("code")) {
                    String codeString = jsonObj.getString("code");
                    code = Integer.parseInt(codeString);
                }
                if (code == 0) {
                    return jsonObj.getString("audioUrl");
                } else {
                    String desc = jsonObj.has("desc") ? jsonObj.getString("desc") : "上传文件失败:" + code;
                    error = new Exception(desc);
                    return null;
                }
            } catch (JSONException e) {
                LogUtils.e(e);
                return "";
            }
        }
    }

    public UpListen getListen() {
        return listen;
    }

    /**
     * Returns this for chaining; set it before the pass, because with a listener failed statuses
     * end without retries.
     */
    public OcrUpload setListen(UpListen listen) {
        this.listen = listen;
        return this;
    }


    @Override
    void forceToRestart() {
        isNeedRestart = true; // we need a reStart!
        if (okHttpClientCall != null) {
            try {
                okHttpClientCall.cancel();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

}
