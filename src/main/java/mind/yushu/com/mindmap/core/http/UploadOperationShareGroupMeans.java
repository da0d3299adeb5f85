/*
 * Sends a file to the share-group upload endpoint as a multipart POST on a background queue and
 * reports the result to an optional listener. upload() checks the file and derives a session id.
 * If a start offset was saved under the file's MD5 less than an hour ago, it resumes from there.
 * doUpload() then queues a loop that calls doOkHttpUpload() until that returns false or the
 * operation is cancelled. Each request gets its body and extra headers from FastRequestBuild, plus
 * signed default headers, and failed statuses are retried after a one-second pause.
 * cancelOperation() and forceToRestart() cancel the running call, which either ends or repeats the
 * loop.
 */
package mind.yushu.com.mindmap.core.http;

import android.os.Build;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.NetworkStatus;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.kotlinTools.bean.GFileUploadBean;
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

public class UploadOperationShareGroupMeans extends AbstractUpload {

    /**
     * Age limit for a saved offset, in milliseconds: 3600000 ms is one hour, after which upload()
     * starts from byte 0 instead.
     */
    private static final long EXPIRE_TIME_PROGRESS = 3600000;
    private static final long SPLIT_FILE_SIZE_LIMIT = 1048576;//1M
    private static final long UPLOAD_PART_LENGTH_BY_DATA = 262144;//256K
    private static final long UPLOAD_PART_LENGTH_BY_WIFI = 524288;//512K
    /**
     * Static, so offsets outlive this instance; keyed by file MD5, each entry holds the last
     * request's start offset and time, and is set to null once a request reaches the final byte.
     */
    private static final Map<String, TemporaryProgress> progressMap = new HashMap<>();
    /**
     * Maps a file MD5 to one random UUID for the life of the process, which keeps getFileUuid
     * stable per file until cacheFile(null) replaces it.
     */
    private static final Map<String, String> uuidMap = new HashMap<>();

    /**
     * Caller-supplied hook that fills the multipart body and adds headers; when null, both steps
     * are skipped.
     */
    private final FastRequestBuild fastRequestBuild;
    private long uploadPartLength = UPLOAD_PART_LENGTH_BY_DATA;
    /**
     * Set by forceToRestart and cleared at the start of each request; while set, a failed request
     * makes uploadException return true so the loop sends again.
     */
    private boolean isNeedRestart = false;
    private String requestParamsBody;
    private String responseValue = "";
    private String sessionid;
    private OkHttpClient client;
    private String fileMd5;
    /**
     * Inclusive byte offset of the next request; restored from progressMap in upload() and reset
     * to 0 before a retry after HTTP 500.
     */
    private long startIndex = 0;
    private long fileLength = 0;
    private Call okHttpClientCall;
    private UploadType uploadType = UploadType.UNKNOWN;
    private UpListen listen = null;
    private long audioTime;

    public UploadOperationShareGroupMeans(FastRequestBuild fastRequestBuild) {
        this.fastRequestBuild = fastRequestBuild;
    }

    private Request.Builder addHeaders(long start, long end, String key, long fileLen) {

        String uuid = TimeUtils.randomUuid();
        Request.Builder request = new Request.Builder();
        return request;
    }

    private void computedSplitSizeByNetwork(long fileSize) {
        uploadPartLength = UPLOAD_PART_LENGTH_BY_WIFI;

    }

    @Override
    public String getUrl() {
        return HttpServerConfig.getUploadShareGroupMeans();

    }

    /**
     * Performs one request and tells the loop in doUpload whether to run again: true means retry
     * or restart, false means finished or failed, with error set on failure. On success the parsed
     * GFileUploadBean goes to the listener, and because endIndex is fileLength - 1, a success ends
     * the loop at 100% progress.
     */
    private boolean doOkHttpUpload() {
        try {
            // Clears what the previous attempt left behind, so a stale error or restart flag does
            // not decide this attempt.
            error = null;
            isNeedRestart = false;

            String url = getUrl();
            long endIndex = getEndIndex(startIndex, fileLength);

            // Recorded before sending, so a later upload() of the same file within the hour can
            // resume from this offset even if this request fails.
            progressMap.put(fileMd5, new TemporaryProgress(startIndex, System.currentTimeMillis()));
            url = getRequestUrl(url);

            writeLog(url + " startIndex " + startIndex + " " + "X-Content-Range bytes " + startIndex + "-" + endIndex + "/" + fileLength);
            creatOkHttpClient();
            MultipartBody.Builder requestBodyBuild = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            if (null != fastRequestBuild) {
                fastRequestBuild.buildBody(requestBodyBuild);
            }

            MultipartBody requestBody;

            requestBody = requestBodyBuild.build();

            String uuid = TimeUtils.randomUuid();
            // Signature hashes the same UUID that is sent in the UUID header; Duration carries
            // audioTime, which is 0 unless setAudioTime was called.
            Request.Builder requestBuilder = new Request.Builder()
                    .addHeader("UUID", uuid)
                    .addHeader("Timestamp", System.currentTimeMillis() + "")
                    .addHeader("Version", TimeUtils.getAppVersionName())
                    .addHeader("Device-Type", AppUiUtils.isTablet() ? DeviceType.ANDROID_PAD.getValue() + "" : DeviceType.ANDROID.getValue() + "")
                    .addHeader("Device-Model", android.os.Build.MODEL)
                    .addHeader("OS-Version", android.os.Build.VERSION.RELEASE)/*系统版本*/
                    .addHeader("MachineId", AndroidDeviceUuidGenerator.get().getDeviceUuid())/*设备id*/
                    .addHeader("Signature", getSignature(uuid))
                    .addHeader("Authorization", MindMe.get().getAuthorization())
                    .addHeader("Region", TimeZone.getDefault().getID() + "")
                    .addHeader("Language", Locale.getDefault().toLanguageTag())/*语言*/
                    .addHeader("X-ID", getX_id())
                    .addHeader("Duration", getAudioTime() + "")
                    .url(url)
                    .post(requestBody);

            // Runs after the defaults, so the hook's headers are added on top; addHeader keeps
            // both values when a name repeats.
            if (null != fastRequestBuild) {
                fastRequestBuild.buildHead(requestBuilder);
            }

            Request request = requestBuilder.build();

            writeLog("client.newCall(request)");
            // Kept in a field so cancelOperation and forceToRestart on another thread can cancel
            // it; execute() then throws and the catch below handles it.
            okHttpClientCall = client.newCall(request);

            Response response = okHttpClientCall.execute();
            responseStatus = response.code();

            writeLog("responseStatus: " + responseStatus);

            // Any status other than 200 or 201 is a failure; the response is closed here because
            // its body is never read.
            if (!isUploadCuccess(responseStatus)) {
                response.close();

                if (listen != null) {
                    listen.onError(-1, AppUiUtils.getString(R.string.upload_error));
                }

                // reconnectTimes starts at 0 in upload(), so failing statuses at counts 0, 1 and 2
                // retry. The fourth failing status returns false with error "HTTP:<status>"; the
                // counter is reset then and after a success.
                if (reconnectTimes <= 2) {
                    writeLog("retry:" + responseStatus + "\n" + getResponseHeader(response));
                    error = null;
                    reconnectTimes++;
                    Thread.sleep(1000);
                    // A 500 makes the next try start from byte 0 rather than the current offset.
                    if (responseStatus == 500) {
                        startIndex = 0;
                    }
                    return true;
                } else if (reconnectTimes > 2) {
                    reconnectTimes = 0;
                    error = new Exception("HTTP:" + responseStatus);
                    return false;
                } else {
                    writeLog("retry:" + responseStatus + "\n" + getResponseHeader(response));
                    error = new Exception("HTTP:" + responseStatus);
                }
                return false;
            }

            // The body is read once here and parsed into the bean handed to the listener.
            responseValue = response.body().string();

            Gson gson = new Gson();
            GFileUploadBean fileUploadBean = gson.fromJson(responseValue, GFileUploadBean.class);

            if (listen != null) {
                listen.onResponse(fileUploadBean);
            }

            reconnectTimes = 0;
            // getEndIndex returns fileLength - 1, so this holds after every successful request:
            // the saved offset is cleared and progress is reported as 100.
            if (endIndex >= fileLength - 1) {
                progressMap.put(fileMd5, null);
                SendProgressToHandler(100, uploadTotalSize);
                return false;
            }

            UploadOperationExt.ProgressResponse progressResponse = new UploadOperationExt.ProgressResponse();

            progressResponse.setResponse(responseValue);

            if (progressResponse.received >= 0) {
                startIndex = progressResponse.received + 1;
            } else {
                startIndex = endIndex + 1;
            }

            return true;
        } catch (Exception let) {
            let.printStackTrace();
            if (listen != null) {
                listen.onError(-1, let.getMessage());
            }
            return uploadException(let);
        }
    }

    /**
     * The MD5 gets one random UUID in uuidMap, and md52 of that UUID plus the file path is
     * returned. Repeated uploads of the same file from the same path therefore get the same id,
     * and a null MD5 gives null.
     */
    private String getFileUuid(String fileMd5) {
        if (fileMd5 != null) {
            String result = uuidMap.get(fileMd5);
            if (result != null) {
                return TimeUtils.ContentConverter.md52(result + getFilePath());/*生成固定的uuid*/
            } else {
                result = UUID.randomUUID().toString();
                uuidMap.put(fileMd5, result);
                return TimeUtils.ContentConverter.md52(result + getFilePath());
            }
        }
        return null;
    }

    /**
     * Query parameters for the request: a single "time" entry holding the current millisecond
     * clock.
     */
    private Map<String, String> getGetParams() {
        Map<String, String> params = new HashMap<>();
        new HashMap<>();
        try {
            params.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (Exception let) {
            LogUtils.d("The error is set params for upload file.");
        }
        return params;
    }

    /*计算输出的字节长度*/
    private long getOutputLength(long contentLength) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream ds = new DataOutputStream(bos);
        try {
            ds.flush();
            ds.close();
        } catch (Exception let) {
            error = let;
            LogUtils.e(let);
        }

        return contentLength + bos.size();
    }

    /**
     * Joins the entries as key=value pairs separated by "&", with values URL-encoded as UTF-8. For
     * example, {"time":"123"} gives "time=123", and an empty map gives "". Pair order follows the
     * HashMap's key order.
     */
    private String getRequestParamsBody(Map<String, String> params) {
        String result;
        result = "";
        int nI = 0;

        for (Iterator<String> it = params.keySet().iterator(); it.hasNext(); ) {
            String key = it.next();
            if (nI == 0) {
                try {
                    result = key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result = result + "&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            nI++;
        }

        if (result.length() == 0) {
            result = "";
        }
        return result;
    }

    /**
     * Returns url unchanged whether or not requestParamsBody is empty.
     */
    private String getRequestUrl(String url) {
        if (StringUtils.isEmptyCharSequence(requestParamsBody)) {
            return url;
        }
        StringUtils.isEmptyCharSequence(url);

        return url;
    }

    /**
     * Parses a JSON reply: a code of 0, or no code, returns the "audioUrl" string. Any other code
     * sets error to the "desc" text, or to a message containing the code, and returns null. A null
     * reply sets a timeout error, and a JSONException returns "".
     */
    private String getResponseData(String responseValue) {
        writeLog("response data: " + responseValue);
        if (responseValue == null) {
            error = new Exception("网络超时");
            return null;
        }
        JsonObject result = JSONUtil.createJsonObject();
        try {
            result = JSONUtil.createJsonObject(responseValue);
        } catch (Exception let) {
            LogUtils.e(let);
        }
        if (result == null) {
            error = new Exception("parse error:" + responseValue);
            return null;
        }
        try {
            int code = 0;
            String msg = "";
            if (result.has("code")) {
                code = Integer.parseInt(result.getString("code"));
            }
            if (code == 0) {/*code: 0 表示请求成功，非0值表示请求失败*/

                // msg is still "" at this point, so code 0 returns audioUrl.
                if (msg == null || msg.length() == 0) {
                    return result.getString("audioUrl");
                }

            }
            msg = "上传文件失败:" + code;
            if (result.has("desc")) {
                msg = result.getString("desc");
            }
            error = new Exception(msg);
            return null;
        } catch (JSONException ete) {
            LogUtils.e(ete);
        }
        return "";
    }

    /**
     * Formats each header as "name : value" on its own line for the retry log; a null response
     * gives null.
     */
    private String getResponseHeader(Response response) {
        if (response == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        Headers m = response.headers();

        for (int i = 0; i < m.size(); i++) {
            sb.append(m.name(i));
            sb.append(" : ");
            sb.append(m.value(i));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * MD5 of the argument followed by a fixed suffix; doOkHttpUpload passes the request UUID here.
     */
    private String getSignature(String timeStamp) {
        String signature = timeStamp + "<SIGNATURE_SALT>";
        signature = TimeUtils.md5Hash(signature);
        return signature;
    }

    /**
     * A null key gives the current MD5 a fresh UUID in uuidMap, so the next getFileUuid yields a
     * new session id, and then the method returns. A non-empty key copies the upload file into the
     * HTTP cache under the MD5 of the key.
     */
    public void cacheFile(String key) {
        if (key == null) {
            String uuid = UUID.randomUUID().toString();
            writeLog(fileMd5 + "\nuuid:" + uuid + " uploadmd5");
            this.uuidMap.put(fileMd5, uuid);

        }

        if (key == null || StringUtils.isEmptyCharSequence(key)) {
            return;
        }
        String cacheKey = TimeUtils.md5Hash(key);
        String cachePath = CacheFileManager.get().getHttpCachPath(cacheKey, true);
        CacheFileManager.get().copyFile(getUploadFilename(), cachePath);
    }

    /**
     * Marks the operation cancelled, aborts the running call, interrupts the worker thread and
     * sends WHAT_CANCEL. An error already recorded is kept; otherwise error becomes "上传取消". The
     * loop in doUpload stops once the current doOkHttpUpload returns, since it tests isCancelled
     * after each call.
     */
    public void cancelOperation() {
        isCancelled = true;

        if (okHttpClientCall != null) {
            try {
                okHttpClientCall.cancel();
            } catch (Exception let) {
                LogUtils.e(let);
            }

        }
        if (m_currentThread != null) {
            m_currentThread.interrupt();
        }

        if (error == null) {
            error = new Exception("上传取消");
        }
        send_message(handler, null, WHAT_CANCEL);
    }

    /**
     * Built once per instance from the shared client, so it shares that client's pool. The unit is
     * milliseconds: 20000 ms is 20 seconds.
     */
    public void creatOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = OkHttpClientManager.okHttpClient.newBuilder();
            //根据业务适当调整超时时长
            client = builder.connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();
        }

    }

    /**
     * Builds a body that streams the inclusive byte range startIndex..endIndex of the upload file
     * and reports progress as a percent of the whole file. contentLength is the range length; for
     * example, 0..2999 gives 3000.
     */
    public RequestBody createProgressRequestBody(long startIndex, long endIndex) {
        final long outLength = getOutputLength(endIndex - startIndex + 1);
        final MediaType mediaType = MediaType.parse("multipart/form-data");
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return outLength;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                FileInputStream fis = null;
                try {
                    File file = new File(getUploadFilename());
                    uploadTotalSize = file.length();
                    fis = new FileInputStream(file);

                    byte[] buffer = new byte[2048];
                    // skipLen tracks the absolute file position of the next byte, starting from
                    // what skip() actually skipped.
                    long skipLen = fis.skip(startIndex);
                    int len;

                    while ((len = fis.read(buffer)) > 0) {

                        // Trims the last read so no byte past endIndex is sent. With range 0..2999
                        // and 2048-byte reads, the first pass writes 2048 bytes. The second read
                        // also returns 2048 but is cut to 2999 - 2048 + 1 = 952, leaving skipLen
                        // at 3000 and ending the loop.
                        if (skipLen + len > endIndex + 1) {
                            len = (int) (endIndex - skipLen + 1);
                        }

                        if (len <= 0) {
                            break;
                        }

                        sink.write(buffer, 0, len);
                        skipLen += len;

                        // Percent of the whole file, not of the range; for example, 3000 of 6000
                        // bytes gives 50.
                        int progress = (int) (skipLen * 100 / uploadTotalSize);
                        SendProgressToHandler(progress, (int) skipLen);

                        if (skipLen > endIndex) {//完成本次请求
                            break;
                        }
                    }
                    fis.close();
                    return;
                } catch (Exception let) {
                    let.printStackTrace();
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                }
            }
        };
    }

    @Override
    String getUploadFilename() {
        return getFilePath();
    }

    /**
     * Queues the loop and returns "" at once. All work happens in the loop condition, and
     * isCancelled is tested only after each runOkHttpUpload returns.
     */
    public String doUpload() {
        DownloadManager.get().getQueue().addOperation(new Runnable() {
            @Override
            public void run() {
                while (runOkHttpUpload(UploadOperationShareGroupMeans.this) && !isCancelled) {
                }
            }
        });
        return "";
    }

    /**
     * Cancels the running call while isNeedRestart is set, so the resulting exception makes
     * uploadException return true and the loop sends a new request.
     */
    @Override
    void forceToRestart() {
        isNeedRestart = true;
        if (okHttpClientCall != null) {
            try {
                okHttpClientCall.cancel();
            } catch (Exception let) {
                LogUtils.e(let);
            }
        }
    }

    public long getAudioTime() {
        return audioTime;
    }

    public UpListen getListen() {
        return listen;
    }

    /**
     * Entry point: when the path, length or MD5 is missing, it sets error to "Error" and returns
     * null. A saved offset newer than an hour is resumed and its percent reported; for example,
     * offset 2500 of 10000 gives 25. An offset past fileLength falls back to 0.
     */
    @Override
    String upload() {
        fileLength = getUploadFileLength();
        fileMd5 = getUploadFileMd5();
        if (getUploadFilename() == null || fileLength <= 0 || fileMd5 == null) {
            error = new Exception("Error");
            return null;
        }
        sessionid = getFileUuid(fileMd5);

        TemporaryProgress temporaryProgress = progressMap.get(fileMd5);
        // Computed here so getRequestUrl can check it during each request.
        requestParamsBody = getRequestParamsBody(getGetParams());
        startIndex = 0;
        if (temporaryProgress != null &&
                System.currentTimeMillis() - temporaryProgress.lastTime < EXPIRE_TIME_PROGRESS) {
            startIndex = temporaryProgress.progress;
            if (startIndex > fileLength) {
                startIndex = 0;
            }
            SendProgressToHandler((int) (temporaryProgress.progress * 100 / fileLength), (int) fileLength);
        }

        reconnectTimes = 0;

        computedSplitSizeByNetwork(fileLength);

        return doUpload();
    }

    /**
     * After logging, waits one second unless the device reports no connection, so a retry is not
     * sent immediately. Returns true only when forceToRestart asked for a restart. Otherwise it
     * stores the error, wrapping toString() when the message is null, and returns false to stop
     * the loop.
     */
    public boolean uploadException(Exception error_) {
        try {
            writeLog("error: " + TimeUtils.stackTraceToString(error_));
            curNetworkType = NetworkMonitor.getInstance().getNetworkStatus();
            if (curNetworkType != NetworkStatus.NOT_CONNECTED) {
                Thread.sleep(1 * 1000);
            }
        } catch (Exception let) {
            writeLog("sleepError: " + TimeUtils.stackTraceToString(let));
        }
        if (isNeedRestart) {
            return true;
        }
        if (error_.getMessage() == null) {
            error = new Exception(error_.toString());
        } else {
            error = error_;
        }
        return false;
    }

    public UploadOperationShareGroupMeans setListen(UpListen listen) {
        this.listen = listen;
        return this;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    static boolean runOkHttpUpload(UploadOperationShareGroupMeans upload) {
        return upload.doOkHttpUpload();
    }

    /**
     * Returns the last byte index; for example, 4999 for a 5000-byte file. The branch's test
     * compares fileLength - 1 with fileLength - 2, which differ for every value.
     */
    private long getEndIndex(long startIndex, long fileLength) {
        long endIndex = fileLength - 1;

        if (endIndex == fileLength - 2 && startIndex < endIndex) {
            endIndex = fileLength - 3;
        }
        return endIndex;
    }

    private String getUploadTypeString() {
        return "photo";
    }

    /**
     * Only 200 and 201 count as success; for example, 204 or any 3xx is treated as a failure and
     * retried.
     */
    private boolean isUploadCuccess(int responseStatus) {
        return responseStatus == 200 || responseStatus == 201;
    }

    /**
     * Listener type for callers: onResponse receives the parsed GFileUploadBean, and onError
     * receives -1 with a message.
     */
    public static abstract class UpListen extends KHttp.Listen<GFileUploadBean> {
    }

    /**
     * Parses a range reply of digits in the form "start-end/size" and sets received to the end
     * value; for example, "0-1023/5000" gives 1023. Null or any other text sets received to -1,
     * and the other fields are not filled here.
     */
    static class ProgressResponse {

        static final String KEY_STATUS = "status";
        static final String KEY_RECEIVED = "received";
        static final String KEY_TOTALSIZE = "size";
        static final String KEY_STATE = "state";

        long totalSize;
        String status;
        long received;
        ProgressState state;

        void setResponse(String response) {

            if (response == null) {
                received = -1;
                return;
            }

            Pattern pattern = Pattern.compile("[0-9]*-[0-9]*/[0-9]*");
            Matcher matcher = pattern.matcher(response);
            boolean result = matcher.matches();
            if (result) {
                int dash = response.indexOf("-");
                int slash = response.indexOf("/");
                if (dash >= 0 && slash >= 0) {
                    int start = 1 + dash;
                    received = StringUtils.toLong(response.substring(start, slash));
                    return;
                }
            }
            received = -1;
        }
    }


    /**
     * Caller hooks run on every request: buildBody adds the multipart parts, which make up the
     * whole request body, and buildHead runs after the default headers are set.
     */
    public interface FastRequestBuild {

        void buildHead(Request.Builder builder);

        void buildBody(MultipartBody.Builder builder);

    }
}
