/*
 * Uploads an audio file to the audio upload endpoint over OkHttp and returns the URL the server
 * reports for it. upload() validates the file, derives a session id from the content MD5 and
 * resumes from a recent saved offset. doUpload() then repeats doOkHttpUpload() until it returns
 * false, and each attempt POSTs the bytes from startIndex to the end index with signed device and
 * range headers. Failed HTTP statuses are retried a bounded number of times and exceptions go
 * through uploadException(); forceToRestart() cancels the running call so the loop starts a new
 * attempt. The static progressMap and uuidMap, keyed by file MD5, are shared by all instances, so
 * a later upload of the same content can resume its offset and reuse its session token.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mind.yushu.com.mindmap.core.basemode.NetworkStatus;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class UploadOperationAudioExt extends AbstractUpload{
    /**
     * Total byte count of the upload file, read at the start of upload() and used for the range
     * header and the end index.
     */
    private long fileLength = 0;
    /**
     * Derived from the content MD5 by getFileUuid(); it stays the same for repeated uploads of the
     * same content until cacheFile() replaces the stored token.
     */
    private String sessionid;
    private long uploadPartLength = UPLOAD_PART_LENGTH_BY_DATA;
    private String fileMd5;
    /**
     * 0x40000 is 256 KiB and 0x80000 is 512 KiB; computedSplitSizeByNetwork() picks the larger
     * one.
     */
    private static final long UPLOAD_PART_LENGTH_BY_DATA = 0x40000;
    private static final long UPLOAD_PART_LENGTH_BY_WIFI = 0x80000;
    /**
     * One hour in milliseconds; upload() ignores saved progress older than this and sends the file
     * from offset zero.
     */
    private static final long EXPIRE_TIME_PROGRESS = 3600000; // 3600秒
    private static final long SPLIT_FILE_SIZE_LIMIT = 0x100000; // 1M byte
    /**
     * Holds the start offset and timestamp of the latest attempt for each file MD5, so a later
     * upload of the same content can resume. A completed upload stores null.
     */
    private static final Map<String, TemporaryProgress> progressMap = new HashMap<String, TemporaryProgress>();
    /**
     * Maps a file MD5 to a random token; getFileUuid() hashes the token with the file path into
     * the session id, and cacheFile() swaps in a new token after a failed upload.
     */
    private static final Map<String, String> uuidMap = new HashMap<String, String>();
    /**
     * Built once per instance by creatOkHttpClient() and reused for every attempt.
     */
    private OkHttpClient client;
    /**
     * Set by forceToRestart() and cleared at the start of each attempt; it tells uploadException()
     * to ask doUpload() for another attempt instead of failing.
     */
    private boolean isNeedRestart = false;
    /**
     * The in-flight call, kept so that forceToRestart() and cancelOperation() can cancel it from
     * another thread.
     */
    private Call okHttpClientCall;

    private String requestParamsBody;
    /**
     * Body text of the last response; it starts empty and getResponseData() parses it once the
     * loop ends.
     */
    private String responseValue = "";
    /**
     * Absolute offset of the first byte the next attempt sends; it advances from the server's
     * range reply and resets to zero on HTTP 500.
     */
    private long startIndex = 0;

    private long audioTime;
    public long getAudioTime() {
        return audioTime;
    }
    public void setAudioTime(long audioTime){
        this.audioTime = audioTime;
    }
    /**
     * The uploadType field initializer runs before this constructor body, so the value passed here
     * replaces UNKNOWN.
     */
    public UploadOperationAudioExt(UploadType type) {
        this.uploadType = type;
    }
    private UploadType uploadType = UploadType.UNKNOWN;

    /**
     * Parses the server's range reply, of the form start-end/total, into received, the offset of
     * the last byte stored.
     */
    static class ProgressResponse {
        /**
         * {@code "status"} value.
         */
        String status;
        /**
         * {@code "size"} value, total file size
         */
        long totalSize;
        /**
         * {@code "state"} value, upload state
         */
        ProgressState state;
        /**
         * {@code "received"} value, position in file of the last received byte
         */
        long received;
        /**
         * Key in the JSON response string for {@code "status"} value.
         */
        static final String KEY_STATUS = "status";
        /**
         * Key in the JSON response string for {@code "received"} value.
         */
        static final String KEY_RECEIVED = "received";
        /**
         * Key in the JSON response string for {@code "size"} value.
         */
        static final String KEY_TOTALSIZE = "size";
        /**
         * Key in the JSON response string for {@code "state"} value.
         */
        static final String KEY_STATE = "state";

        /**
         * Only a full match counts; for example 0-524287/1048576 yields received 524287. Null or
         * any other text leaves received at -1.
         */
        void setResponse(String s) {
            if (s == null) {
                received = -1;
                return;
            }

            Pattern rangePattern = Pattern.compile("[0-9]*-[0-9]*/[0-9]*");
            Matcher res = rangePattern.matcher(s);
            if (res.matches()) {
                int index1 = s.indexOf("-");
                int index2 = s.indexOf("/");
                if (index1 >= 0 && index2 >= 0){
                    received = StringUtils.toLong(s.substring(index1 + 1, index2));
                    return;
                }
            }
            received = -1;
        }
    }

    /**
     * Builds the request with the upload headers and, for a partial upload, the content range.
     */
    private Request.Builder addHeaders(long startIndex, long endIndex, String sessionid, long fileLength) {
        // One UUID per request; it is sent as a header and also hashed into the Signature header,
        // so both must come from the same value.
        String uuid = TimeUtils.randomUuid();
        Request.Builder baseBuilder = new Request.Builder()
                .addHeader("content", "application/json")
                .addHeader("UUID", uuid)
                .addHeader("Timestamp", "" + System.currentTimeMillis())
                .addHeader("Version", TimeUtils.getAppVersionName());
        DeviceType deviceType = AppUiUtils.isTablet() ? DeviceType.ANDROID_PAD : DeviceType.ANDROID;
        Request.Builder requestBuilder = baseBuilder
                .addHeader("Device-Type", deviceType.getValue() + "")
                .addHeader("Device-Model", Build.MODEL)
                .addHeader("OS-Version", Build.VERSION.RELEASE)
                .addHeader("MachineId", AndroidDeviceUuidGenerator.get().getDeviceUuid())
                .addHeader("Signature", getSignature(uuid))
                .addHeader("Authorization", MindMe.get().getAuthorization())
                .addHeader("Region", TimeZone.getDefault().getID())
                .addHeader("Language", Locale.getDefault().toLanguageTag())
                .addHeader("X-ID", getX_id())
                .addHeader("Duration", "" + getAudioTime());
        // The range header is added only for files longer than one byte; with fileLength 1000,
        // startIndex 0 and endIndex 999 it reads bytes 0-999/1000.
        if (fileLength > 1) {
            requestBuilder.addHeader("X-Content-Range", "bytes " + startIndex + "-" + endIndex + "/" + fileLength);
        }
        // X-Type is left out while the type is still UNKNOWN.
        UploadType type = this.uploadType;
        if (type != UploadType.UNKNOWN) {
            requestBuilder.addHeader("X-Type", type.getValue());
        }
        return requestBuilder;
    }

    /**
     * Prepares okHttp client
     */
    public void creatOkHttpClient() {
        // Derived from the shared client with newBuilder(), so it keeps that client's connection
        // pool and settings while setting 20-second connect, write and read timeouts.
        if (client == null) {
            OkHttpClient.Builder builder = OkHttpClientManager.okHttpClient.newBuilder();
            client = builder
                    .connectTimeout(20 * 1000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(20 * 1000L, TimeUnit.MILLISECONDS)
                    .readTimeout(20 * 1000L, TimeUnit.MILLISECONDS)
                    .build();
        }
    }


    /**
     * Streams the inclusive byte range startIndex..endIndex of the upload file from disk at the
     * moment OkHttp writes the request, reporting progress after each buffer.
     */
    public RequestBody createProgressRequestBody(final long startIndex, final long endIndex) {
        final long totalSize = endIndex - startIndex + 1;
        // contentLength must equal the number of bytes writeTo() sends; for the range 0..999 that
        // is 1000.
        final long outLenth = getOutputLength(totalSize);

        final MediaType mContentType = MediaType.parse("multipart/form-data");
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mContentType;
            }

            @Override
            public long contentLength() {
                return outLenth;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try {
                    // The file is reopened on each write, so a retried request rereads it from
                    // disk; uploadTotalSize is the whole file length and serves as the denominator
                    // for progress.
                    File uploadFile = new File(getUploadFilename());
                    uploadTotalSize = uploadFile.length();

                    FileInputStream stream = new FileInputStream(uploadFile);
                    try {
                        byte[] buffer = new byte[2048];
                        int read;
                        // skip() returns how many bytes it actually skipped, so sum tracks the
                        // absolute offset of the next byte read.
                        long sum = stream.skip(startIndex);
                        while ((read = stream.read(buffer)) > 0) {
                            // Clamps the final buffer so that no byte past endIndex is written.
                            // With startIndex 0 and endIndex 4999, two full reads reach 4096, the
                            // third 2048-byte read is cut to 4999 - 4096 + 1 = 904, sum becomes
                            // 5000 and the loop stops.
                            if ((read + sum) > (endIndex + 1)) {
                                read = (int) (endIndex - sum + 1);
                            }
                            if (read <= 0) {
                                break;
                            }

                            sink.write(buffer, 0, read);
                            sum += read;
                            // The percentage is relative to the whole file, so an upload resumed
                            // at 400 of 1000 bytes reports from 40 upward.
                            SendProgressToHandler((int) (100 * sum / uploadTotalSize), (int) sum);

                            if (sum > endIndex) {
                                break;
                            }
                        }
                    } finally {
                        stream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // writeTo() may only throw IOException, so other failures are wrapped to reach
                    // OkHttp and then uploadException().
                    throw e instanceof IOException ? (IOException) e : new IOException(e);
                }
            }
        };
    }

    /**
     * The DataOutputStream is closed with nothing written, so the returned length is shift plus
     * the size of that empty buffer.
     */
    private long getOutputLength(long shift) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.flush();
            out.close();
        } catch (Exception e) {
            error = e;
            LogUtils.e(e);
        }

        return buffer.size() + shift;
    }

    /**
     * Blocks the calling thread. Each pass sends one request, and the loop stops once
     * doOkHttpUpload() reports completion, exhausted retries or an unrecovered exception.
     */
    public String doUpload() {
        while (doOkHttpUpload()) {
            // Do until complete uploading or exception encounter
        }
        // The last response body decides the result; a null URL means failure, with error set.
        String url = getResponseData(responseValue);
        cacheFile(url);
        return url;
    }

    /**
     * A null URL replaces the token for this MD5, so the next upload of the same content gets a
     * new session id. An empty URL changes nothing; any other URL gets the file copied into the
     * HTTP cache under the MD5 of the URL.
     */
    public void cacheFile(String url) {
        if (url == null) {
            String token = UUID.randomUUID().toString();
            writeLog(fileMd5 + "\nuuid:" + token + " uploadmd5");
            uuidMap.put(fileMd5, token);
        }
        if (url == null || StringUtils.isEmptyCharSequence(url)) {
            return;
        }
        String cachePath = CacheFileManager.get().getHttpCachPath(TimeUtils.md5Hash(url), true);
        CacheFileManager.copyFile(getUploadFilename(), cachePath);
    }

    /**
     * Joins the entries as key=value pairs separated by &, with values URL-encoded as UTF-8, for
     * example time=123. Order follows the map's iteration order, and an empty map gives an empty
     * string.
     */
    private String getRequestParamsBody(Map<String, String> params) {
        String params_body = "";
        int i = 0;

        for (String key : params.keySet()) {
            if (i == 0) {
                try {
                    params_body = key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    params_body += "&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            i++;
        }
        if (params_body.length() == 0) {
            return "";
        }
        return params_body;
    }

    /**
     * Returns url as given; the check on requestParamsBody does not change it.
     */
    private String getRequestUrl(String url) {
        if (!StringUtils.isEmptyCharSequence(requestParamsBody)) {
            StringUtils.isEmptyCharSequence(url);
        }
        return url;
    }

    /**
     * MD5 of the per-request UUID with a fixed suffix, so the signature differs on every request.
     */
    private String getSignature(String uuid) {
        return TimeUtils.md5Hash(uuid + "SIGNATURE_SALT");
    }


    /**
     * start uploading
     *
     * @return String upload successfull will return url
     */
    @Override
    String upload() {
        // A missing path, an empty file or a missing MD5 fails at once with error set and null
        // returned, before any request is made.
        fileLength = getUploadFileLength();
        fileMd5 = getUploadFileMd5();
        if (getUploadFilename() == null || fileLength <= 0 ||
                fileMd5 == null) {
            error = new Exception("Error");
            return null;
        }
        sessionid = getFileUuid(fileMd5);

        TemporaryProgress progress = progressMap.get(fileMd5);
        requestParamsBody = getRequestParamsBody(getGetParams());
        startIndex = 0;
        long progressTime;
        // Saved progress is used only when it exists and is less than an hour old; otherwise
        // startIndex stays zero.
        if (progress == null || System.currentTimeMillis() - progress.lastTime >= EXPIRE_TIME_PROGRESS) {
            //缓存不存在 或者时间过长(1小时)，需要重新上传
        } else {
            progressTime = progress.progress;
            // An offset beyond the file length falls back to zero. With fileLength 1000 and a
            // saved offset of 400, sending resumes at 400 and progress reports 40%.
            startIndex = progressTime > fileLength ? 0 : progressTime;
            SendProgressToHandler((int) (progressTime * 100 / fileLength), (int) (fileLength));
        }
        // The retry budget starts fresh for each upload() call.
        reconnectTimes = 0;
        computedSplitSizeByNetwork(fileLength);
        return doUpload();
    }

    private String getUploadTypeString() {
        return "photo";
    }

    /**
     * Uploads a portion of the file. The resulting response to POST request is stored in
     * {@code responseValue}.
     *
     * @return {@code true} if uploading is not finished yet
     * {@code false} if uploading is finished, retries are exhausted, or exception is thrown
     */
    private boolean doOkHttpUpload() {
        try {
            this.error = null;
            // Clearing the flag here means a restart request affects only the attempt that is
            // running when it is made.
            isNeedRestart = false;
            String url = getUrl();
            long nowLength = getEndIndex(startIndex, fileLength);
            // The offset is saved before sending, so an interrupted attempt later resumes at the
            // start of this range rather than part-way through it.
            progressMap.put(fileMd5, new TemporaryProgress(startIndex, System.currentTimeMillis()));
            url = getRequestUrl(url);
            writeLog(url + " startIndex " + startIndex + " X-Content-Range bytes " + startIndex + "-" + nowLength + "/" + fileLength);
            //上传数据
            RequestBody lRequestBody = createProgressRequestBody(startIndex, nowLength);
            Request.Builder requestBuilder = addHeaders(startIndex, nowLength, sessionid, fileLength);
            Request request = requestBuilder
                    .url(url)
                    .post(lRequestBody)
                    .build();
            creatOkHttpClient();
            okHttpClientCall = client.newCall(request);
            // execute() blocks until the response arrives; a cancel from forceToRestart() or
            // cancelOperation() makes it throw into the catch below.
            Response res = okHttpClientCall.execute();
            responseStatus = res.code();
            writeLog("responseStatus: " + responseStatus);

            // The body is read on both success and failure, so getResponseData() can parse the
            // final response.
            responseValue = res.body().string();

            if (!isUploadCuccess(responseStatus)) {
                //上传有问题，但是可以重试
                if (reconnectTimes <= 2) {
                    // Failures one to three each wait a second and retry, because reconnectTimes
                    // is still at most 2; the fourth resets the counter, sets an HTTP error and
                    // stops the loop.
                    writeLog("retry:" + responseStatus + "\n" + getResponseHeader(res));
                    error = null;
                    reconnectTimes++;
                    Thread.sleep(1000);
                    // HTTP 500 makes the retry send the file again from offset zero.
                    if (responseStatus == 500) {
                        //服务器处理出错，重新开始上传
                        startIndex = 0;
                    }
                    return true;
                } else {
                    //上传出现异常，根据情况，是否返回
                    if (reconnectTimes > 2) {
                        reconnectTimes = 0;
                        error = new Exception("HTTP:" + responseStatus);
                        return false;
                    }

                    writeLog("retry:" + responseStatus + "\n" + getResponseHeader(res));
                    error = new Exception("HTTP:" + responseStatus);
                    return false;
                }

            }
            // A successful response resets the retry budget for the next range.
            reconnectTimes = 0;

            // Reaching the last byte ends the loop: the saved progress is cleared, 100% is
            // reported, and false stops doUpload().
            if (nowLength >= fileLength - 1) {
                progressMap.put(fileMd5, null);
                SendProgressToHandler(100, uploadTotalSize);
                return false;
            }
            //判断下一次的开始字节
            UploadOperationExt.ProgressResponse progress = new UploadOperationExt.ProgressResponse();
            // The next start is one past the last byte the server reports, or one past the end
            // index just sent when the reply is not a range.
            progress.setResponse(responseValue);
            if (progress.received >= 0) {
                startIndex = progress.received + 1;
            } else {
                startIndex = nowLength + 1;
            }
            return true;
        } catch (Exception e) {
            // Returns true only when a restart was requested, which makes doUpload() run another
            // attempt.
            return uploadException(e);
        }
    }

    /**
     * 返回上传文件的路径
     *
     * @return String
     */
    @Override
    String getUploadFilename() {
        return super.getFilePath();
    }

    @Override
    public String getUrl() {
        return HttpServerConfig.getUploadAudioUrl();
    }

    private String getResponseData(String response) {
        writeLog("response data: " + response);
        // A null body is reported as a network timeout error.
        if (response == null) {
            error = new Exception("网络超时");
            return null;
        }

        JsonObject lJsonObject = JSONUtil.createJsonObject();
        try {
            lJsonObject = JSONUtil.createJsonObject(response);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (lJsonObject == null) {
            error = new Exception("parse error:" + response);
            return null;
        }
        try {
            // A body without a code is treated as code 0, that is success, and audioUrl is
            // returned.
            int resultCode = lJsonObject.has("code") ? Integer.parseInt(lJsonObject.getString("code")) : 0;
            if (resultCode == 0) {
                return lJsonObject.getString("audioUrl");
            } else {
                // When a desc field is present, its text replaces the generic message that carries
                // the code.
                String msg = "上传文件失败:" + resultCode;
                if (lJsonObject.has("desc"))
                    msg = lJsonObject.getString("desc");
                error = new Exception(msg);
                return null;
            }
        } catch (JSONException e) {
            LogUtils.e(e);
            if (error == null) {
                error = new Exception("parse error:" + response);
            }
        }
        // Reached only on JSONException. error is set, an earlier one kept, and null is returned
        // as a failure.
        return null;
    }

    /**
     * Only 200 and 201 count as success; any other status takes the retry path.
     */
    private boolean isUploadCuccess(int res) {
        return (res == 200 || res == 201);
    }

    /**
     * Logs the given error, waits a second while the network is connected and sets the
     * {@code error} field unless a restart was requested.
     *
     * @param exception error to process
     * @return {@code true} if the upload should be restarted
     */
    public boolean uploadException(Exception exception) {
        // Waits a second before the next attempt only while a network is connected; an interrupted
        // sleep is logged and ignored.
        try {
            writeLog("error: " + TimeUtils.stackTraceToString(exception));
            if ((curNetworkType = NetworkMonitor.getInstance().getNetworkStatus())
                    != NetworkStatus.NOT_CONNECTED) {
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            writeLog("sleepError: " + TimeUtils.stackTraceToString(e));
        }
        // A cancel caused by forceToRestart() arrives here as an exception; returning true keeps
        // doUpload() looping without recording it as an error.
        if (isNeedRestart) {
            return true;
        }
        // An exception without a message is replaced by one that carries its toString(), so error
        // always has message text.
        if (exception.getMessage() == null) {
            error = new Exception(exception.toString());
        } else {
            error = exception;
        }
        return false;
    }

    /**
     * lastIndex is fileLength - 1, which can never equal fileLength - 2, so the result is always
     * the last byte; for fileLength 1000 that is 999.
     */
    private long getEndIndex(long startIndex, long fileLength) {
        long lastIndex = fileLength - 1;
        if (lastIndex == (fileLength - 2)) {
            if (startIndex < lastIndex) {
                return fileLength - 3;
            }
        }
        return lastIndex;
    }

    /**
     * Renders each header as a name : value line for the retry log; a null response gives null.
     */
    private String getResponseHeader(Response resp) {
        if (resp == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        Headers headers = resp.headers();
        for (int i = 0, size = headers.size(); i < size; i++) {
            stringBuilder.append(headers.name(i)).append(" : ").append(headers.value(i)).append("\n");
        }
        return stringBuilder.toString();
    }

    /**
     * Sets the flag before cancelling, so the exception thrown by the cancelled call already sees
     * it in uploadException().
     */
    @Override
    void forceToRestart() {
        this.isNeedRestart = true;
        if (okHttpClientCall != null) {
            try {
                okHttpClientCall.cancel();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * The same MD5 reuses its stored token, so retries of unchanged content share one id, while a
     * new MD5 gets a fresh random token. Both paths hash the token with the file path; a null MD5
     * gives null.
     */
    private String getFileUuid(String md5) {
        if (md5 != null) {
            String uuid = uuidMap.get(md5);
            if (uuid != null) {
                return TimeUtils.ContentConverter.md52(uuid + getFilePath());
            }
            uuid = UUID.randomUUID().toString();
            uuidMap.put(md5, uuid);
            return TimeUtils.ContentConverter.md52(uuid + getFilePath());
        }
        return null;
    }

    /**
     * Builds the query parameters for the upload request.
     */
    private Map<String, String> getGetParams() {
        // Only a time parameter holding the current milliseconds is sent.
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        try {
            params.put("time", String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            LogUtils.d("The error is set params for upload file.");
        }
        return params;
    }

    /**
     * Sets the part length used for splitting the upload.
     */
    private void computedSplitSizeByNetwork(long size) {
        // Uses the 512 KiB part length whatever size is passed.
        uploadPartLength = UPLOAD_PART_LENGTH_BY_WIFI;
    }

    /**
     * Cancelling the call makes a blocked execute() throw, and interrupting the worker thread ends
     * any sleep, so the upload stops promptly before the handler is told.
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

        // An earlier error is kept, so the cancellation does not hide the real failure.
        if (error == null) {
            error = new Exception("上传取消");
        }
        send_message(handler, null, WHAT_CANCEL);
    }

}
