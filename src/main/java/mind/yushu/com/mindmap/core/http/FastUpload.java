/*
 * Uploads one local file to the attachment endpoint with OkHttp on the download queue, reporting
 * progress, results and errors to a listener and a handler. upload() must run first: it reads the
 * length and MD5, derives a session id, restores a saved offset younger than an hour, then
 * doUpload() queues a loop calling doOkHttpUpload() until it returns false. A pass returns true to
 * go again (HTTP retry, forced restart, next offset) and false when finished or failed, leaving
 * the outcome in the inherited error field. Two static synchronized maps keyed by file MD5 are
 * shared by all instances.
 */
package mind.yushu.com.mindmap.core.http;

import android.webkit.MimeTypeMap;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.basemode.NetworkStatus;
import mind.yushu.com.mindmap.core.common.AndroidDeviceUuidGenerator;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.http.kotlin.KHttp;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.main.kotlinTools.bean.BaseBean;
import mind.yushu.com.mindmap.main.kotlinTools.bean.UploadAttachmentResponse;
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
 * 文件分片上传 异步okHttp上传
 */

public  class FastUpload extends AbstractUpload {
    /**
     * 512 KiB (524,288 bytes); computedSplitSizeByNetwork assigns this as uploadPartLength.
     */
    private static final long UPLOAD_PART_LENGTH_BY_WIFI = 512 * 1024; //WIFI环境 分片片段大小
    /**
     * 256 KiB, the starting uploadPartLength until upload() replaces it.
     */
    private static final long UPLOAD_PART_LENGTH_BY_DATA = 256 * 1024; //数据环境 分片片段大小
    private static final long SPLIT_FILE_SIZE_LIMIT = 1024 * 1024;     //分片上传 文件大小限制
    /**
     * One hour in milliseconds (3,600,000); upload() resumes from a saved offset only when its
     * timestamp is younger than this.
     */
    private static final long EXPIRE_TIME_PROGRESS = 1 * 60 * 60 * 1000;
    /**
     * Saved start offset and time per file MD5, shared across instances and threads; each pass
     * stores its offset before sending, and a finished upload stores null so the next upload of
     * that content starts at zero.
     */
    private static final Map<String, TemporaryProgress> progressMap = Collections.synchronizedMap(new HashMap<String, TemporaryProgress>());
    /**
     * Random UUID per file MD5, kept until cacheFile(null) replaces it; getFileUuid hashes it with
     * the path, so repeated uploads of the same content reuse one session id.
     */
    private static final Map<String, String> uuidMap = Collections.synchronizedMap(new HashMap<String, String>());
    private File file;
    /**
     * Handed to the ProgressRequestBody that wraps the file on every pass.
     */
    private final ProgressRequestListener progressListen;
    private String sessionid;
    private String x_type = "";
    private String x_name = "";
    private String x_id = "";
    private String fileMd5;
    /**
     * upload() changes this to the Wi-Fi size through computedSplitSizeByNetwork.
     */
    private long uploadPartLength = UPLOAD_PART_LENGTH_BY_DATA;
    /**
     * Set by forceToRestart and cleared at the start of each pass; while set, uploadException
     * returns true so a cancelled call leads to another pass instead of ending the loop.
     */
    private boolean isNeedRestart = false;//是否需要主动强制暂停标志 某些情况下需要主动停止
    /**
     * Body of the last successful response, parsed both as the attachment response and for a
     * received offset.
     */
    private String responseValue = "";
    /**
     * Byte offset for the current pass, carried between loop passes; an HTTP 500 resets it to
     * zero.
     */
    private long startIndex = 0;
    private long fileLength = 0;
    /**
     * Sent as-is in the Duration header of each request.
     */
    private long audioTime;

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }

    public long getAudioTime() {
        return audioTime;
    }

    /**
     * The string value of each constant is what setXType(AttachmentType) puts in the X-Type
     * header.
     */
    public enum AttachmentType {
        MIND("mindmap-attachment"), //脑图
        TEMPLATE("template-attachment"), //模板
        CRISPS("crisps-attachment"), //脑图碎片
        GMAP("gmap-attachment"); //gmap类型
        private final String value;

        AttachmentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static String getTypeValue(AttachmentType attachmentType) {
            return attachmentType.value;
        }
    }

    private UploadType uploadType = UploadType.UNKNOWN;
    private String requestParamsBody;
    private OkHttpClient client; //请使用同一个OKHttpClient对象，主要是为了用共享、请求线程池、缓存、以及管理连接
    /**
     * The in-flight call, kept so forceToRestart and cancelOperation can cancel it from another
     * thread, which makes execute() throw inside doOkHttpUpload.
     */
    private Call okHttpClientCall;

    public FastUpload(File file, ProgressRequestListener progressListen) {
        this.file = file;
        this.progressListen = progressListen;
    }

    /**
     * Creates a random UUID that is discarded and returns a new empty builder; none of the range,
     * session or size arguments reach it.
     */
    private Request.Builder addHeaders(long start, long end, String sessionId, long totalSize) {
        TimeUtils.randomUuid();
        return new Request.Builder();
    }

    /**
     * Cancels the running call after setting the restart flag; the resulting exception reaches
     * uploadException, which sees the flag and returns true so the queue loop sends another pass.
     */
    @Override
    void forceToRestart() {
        isNeedRestart = true;
        if (okHttpClientCall != null) {
            try {
                okHttpClientCall.cancel();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    }

    @Override
    String getUploadFilename() {
        return getFilePath();
    }

    /**
     * 用于获取文件唯一ID 每次重新上传即失效
     */
    private String getFileUuid(String key) {
        // The session id is the MD5 of a per-key UUID followed by the file path; a null key yields
        // null. The first call for a key creates and stores the UUID, so later calls with the same
        // MD5 and path return the same id.
        String md5Key = null;
        if (key != null) {
            String uuidKey = uuidMap.get(key);
            if (uuidKey != null) {
                md5Key = uuidKey + getFilePath();
                md5Key = TimeUtils.ContentConverter.md52(md5Key);
            } else {
                uuidKey = java.util.UUID.randomUUID().toString();
                uuidMap.put(key, uuidKey);
                md5Key = uuidKey + getFilePath();
                md5Key = TimeUtils.ContentConverter.md52(md5Key);
            }
        }
        return md5Key;
    }


    /**
     * Ignores the size argument and always selects the Wi-Fi part length.
     */
    private void computedSplitSizeByNetwork(final long canUploadSize) {
        uploadPartLength = UPLOAD_PART_LENGTH_BY_WIFI;
    }


    /**
     * Needs a file path, a positive length and a non-null MD5; otherwise it only sets error and
     * returns null. Example: an offset of 300,000 saved ten minutes ago for a 600,000-byte file
     * gives startIndex 300,000 and reports 50 percent; one saved two hours ago is ignored and the
     * upload starts at 0. Otherwise returns doUpload's "", as soon as the loop is queued.
     */
    @Override
    String upload() {
        fileLength = file.length();
        fileMd5 = getUploadFileMd5();
        String uploadFile = getUploadFilename();
        String error = null;
        if (uploadFile != null && fileLength > 0 && fileMd5 != null) {
            sessionid = getFileUuid(fileMd5);
            TemporaryProgress temporaryProgress = progressMap.get(fileMd5);
            requestParamsBody = this.getRequestParamsBody(getGetParams());
            startIndex = 0;
            if (temporaryProgress != null) {
                long lastTime = System.currentTimeMillis() - temporaryProgress.lastTime;
                if (lastTime < EXPIRE_TIME_PROGRESS) {
                    startIndex = temporaryProgress.progress;
                    // A saved offset larger than the current length cannot be resumed, so it falls
                    // back to zero.
                    if (startIndex > fileLength)
                        startIndex = 0;
                    SendProgressToHandler((int) (temporaryProgress.progress * 100 / fileLength), (int) fileLength);
                }
            }
            // Each upload gets a fresh budget of HTTP retries in doOkHttpUpload.
            reconnectTimes = 0;
            computedSplitSizeByNetwork(fileLength);
            error = doUpload();
        } else {
            this.error = new Exception("Error");
        }
        return error;
    }

    @Override
    public String getUrl() {
        return HttpServerConfig.getUploadMindmapAttachment();
    }

    /**
     * With null, draws a new UUID for the current MD5 so the next getFileUuid gives a different
     * session id; with a non-empty name, copies the uploaded file into the HTTP cache under the
     * MD5 hash of that name. Relies on fileMd5 set by upload().
     */
    public void cacheFile(String copyToPathName) {
        if (copyToPathName == null) {
            String uuidKey = java.util.UUID.randomUUID().toString();
            writeLog(fileMd5 + "\nuuid:" + uuidKey + " uploadmd5");
            uuidMap.put(fileMd5, uuidKey);
        }
        if (copyToPathName != null && !StringUtils.isEmptyCharSequence(copyToPathName)) {
            String copyFile = CacheFileManager.get().getHttpCachPath(TimeUtils.md5Hash(copyToPathName), true);
            CacheFileManager.get().copyFile(getUploadFilename(), copyFile);
        }
    }

    /**
     * Flags the upload cancelled, cancels the HTTP call, interrupts the recorded worker thread if
     * any, keeps an earlier error or sets a cancellation one, then sends WHAT_CANCEL to the
     * handler.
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
        if (this.m_currentThread != null)
            this.m_currentThread.interrupt();
        if (this.error == null)
            this.error = new Exception("上传取消");
        send_message(handler, null, WHAT_CANCEL);
    }

    /**
     * Returns "" at once; results arrive only through the listener, the handler and the error
     * field. Each loop iteration runs one request, and the loop ends when doOkHttpUpload returns
     * false.
     */
    public String doUpload() {
        DownloadManager.get().getQueue().addOperation(
                new Runnable() {
                    @Override
                    public void run() {
                        while (runOkHttpUpload(FastUpload.this)) {
                            // another pass: retry or next range
                        }
                    }
                }
        );
        return "";
    }

    static boolean runOkHttpUpload(FastUpload fastUpload) {
        return fastUpload.doOkHttpUpload();
    }


    /**
     * 生成请求签名
     */
    private String getSignature(String uuid) {
        // MD5 hash of the request UUID followed by a fixed salt string, so each Signature header
        // is tied to that request's UUID header.
        return TimeUtils.md5Hash(uuid + "YOUR_SIGNATURE_SALT");
    }

    /**
     * Null input sets a timeout error and returns null, as does unparseable text with a parse
     * error; a missing code counts as 0, code 0 returns audioUrl, any other code sets error from
     * desc (or the code) and returns null; a JSON access failure falls through to "".
     */
    private String getResponseData(String responseData) {
        writeLog("response data: " + responseData);
        if (responseData == null) {
            this.error = new Exception("网络超时");
            return null;
        }
        JsonObject responseobj = JSONUtil.createJsonObject();
        try {
            responseobj = JSONUtil.createJsonObject(responseData);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        if (responseobj == null) {
            this.error = new Exception("parse error:" + responseData);
            return null;
        }
        try {
            String uploadFile = "";
            int code = 0;
            if (responseobj.has("code"))
                code = Integer.parseInt(responseobj.getString("code"));
            if (code == 0) {
                uploadFile = responseobj.getString("audioUrl");
                return uploadFile;
            } else {
                String errormsg = "上传文件失败:" + code;
                if (responseobj.has("desc"))
                    errormsg = responseobj.getString("desc");
                this.error = new Exception(errormsg);
                return null;
            }
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        return "";
    }

    /**
     * Formats every response header as one "name : value" line for the retry log.
     */
    private String getResponseHeader(Response response) {
        if (response == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            builder.append(headers.name(i));
            builder.append(" : ");
            builder.append(headers.value(i));
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * The URL is returned as given; the parameter string is not appended to it.
     */
    private String getRequestUrl(final String requestUrl) {
        if (!StringUtils.isEmptyCharSequence(requestParamsBody)) {
            StringUtils.isEmptyCharSequence(requestUrl);
        }
        return requestUrl;
    }

    /**
     * Creates the client once per instance from the shared OkHttpClientManager client; newBuilder
     * shares that client's connection pool and dispatcher while setting connect, write and read
     * timeouts to 20 seconds.
     */
    public void creatOkHttpClient() {
        if (client == null) {
            client = OkHttpClientManager.okHttpClient.newBuilder()
                    //设置连接超时时间20s
                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    //设置写入超时时间20s
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    //设置读取数据超时时间20s
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * Joins pairs as key=value separated by "&", values URL-encoded as UTF-8 and keys as given;
     * for example {time=123} gives "time=123". Pair order follows the map's iteration order, and
     * an empty map gives "".
     */
    private String getRequestParamsBody(Map<String, String> params) {
        String result = "";
        int index = 0;
        for (String key : params.keySet()) {
            if (index == 0) {
                try {
                    result = key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    result += "&" + key + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            index++;
        }
        if (result.length() == 0) return "";
        return result;
    }

    /**
     * Returns a new map holding only the current time in milliseconds under "time".
     */
    private Map<String, String> getGetParams() {
        Map<String, String> stringStringMap = new HashMap<String, String>();
        Map<String, String> params = new HashMap<String, String>();
        try {
            stringStringMap.put("time", String.valueOf(System.currentTimeMillis()));

        } catch (Exception setparams) {
            LogUtils.d("The error is set params for upload file.");
        }
        return stringStringMap;
    }

    /**
     * Adds the size of an empty, flushed DataOutputStream, which is zero, to the given length, so
     * 1024 in gives 1024 out.
     */
    private long getOutputLength(long contentLength) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataStream = new DataOutputStream(byteStream);
        try {
            dataStream.flush();
            dataStream.close();
        } catch (Exception e) {
            this.error = e;
            LogUtils.e(e);
        }
        return byteStream.size() + contentLength;
    }

    public FastUpload setXType(String xType) {
        this.x_type = xType;
        return this;
    }

    /**
     * Stores the constant's string, e.g. MIND becomes "mindmap-attachment", for the X-Type header.
     */
    public FastUpload setXType(AttachmentType xType) {
        this.x_type = AttachmentType.getTypeValue(xType);
        return this;
    }

    private String getX_type() {
        return x_type;
    }

    @Override
    public String getX_id() {
        return x_id;
    }

    public String getX_name() {
        return x_name;
    }

    public FastUpload setXName(String xName) {
        this.x_name = xName;
        return this;
    }

    public FastUpload setXId(String xId) {
        this.x_id = xId;
        return this;
    }

    public FastUpload setXSheetId(String sheetid) {
        this.sheetId = sheetid;
        return this;
    }

    private String getUploadTypeString() {
        return "photo";
    }

    /**
     * Only 200 and 201 count as success; any other code, other 2xx codes included, takes the retry
     * path.
     */
    private boolean isUploadCuccess(int statusCode) {
        return statusCode == 200 || statusCode == 201;
    }

    /**
     * Streams bytes start through end inclusive from the upload file, with content length end -
     * start + 1; e.g. 0 and 1023 give 1024 bytes.
     */
    public RequestBody createProgressRequestBody(final long start, final long end) {
        final long outLength = getOutputLength(end - start + 1);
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
                try {
                    File upFile = new File(getUploadFilename());
                    uploadTotalSize = upFile.length();
                    FileInputStream fs = new FileInputStream(upFile);
                    try {
                    long current = 0;
                    // The skipped count seeds current, so the checks below compare absolute file
                    // offsets.
                    long readed = fs.skip(start);
                    current += readed;
                    byte[] buffer = new byte[2048];
                    while ((readed = fs.read(buffer)) > 0) {
                        // Trims the last chunk to stop at end. For start 0 and end 2999: the first
                        // read brings current to 2048, the second is cut to 2999 - 2048 + 1 = 952,
                        // reaching 3000 and leaving the loop.
                        if (readed + current > end + 1)
                            readed = (int) (end - current + 1);
                        if (readed <= 0)
                            break;
                        sink.write(buffer, 0, (int) readed);
                        current += readed;
                        // The percentage is taken against the whole file length, not the range, so
                        // a range near the end of the file reports a high percentage from its
                        // first chunk.
                        int progress = (int) (current * 100 / (uploadTotalSize));
                        SendProgressToHandler(progress, (int) current);
                        if (current > end)
                            break;
                    }
                    } finally {
                        fs.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Returns true for another pass (HTTP retry, forced restart, next offset) and false when
     * finished or failed; thrown exceptions are handed to uploadException.
     */
    private boolean doOkHttpUpload() {
        try {
            this.error = null;
            isNeedRestart = false;
            String uploadUrl = getUrl();
            // getEndIndex yields fileLength - 1, e.g. 999 for a 1,000-byte file, which is the
            // range logged and checked after a success.
            final long endIndex = getEndIndex(startIndex, fileLength);
            // Recorded before sending, so a pass that fails can be resumed from this offset within
            // the hour.
            progressMap.put(fileMd5, new TemporaryProgress(startIndex, System.currentTimeMillis()));
            uploadUrl = getRequestUrl(uploadUrl);
            writeLog(uploadUrl + " startIndex " + startIndex + " X-Content-Range bytes " + startIndex + "-" + endIndex + "/" + fileLength);
            creatOkHttpClient();
            // The extension is the lowercase text after the last dot; a name without a dot is
            // looked up whole, and any lookup that finds nothing falls back to
            // application/octet-stream.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
            // The body is the whole file, wrapped so progressListen sees the bytes as they are
            // written.
            RequestBody body = new ProgressRequestBody(
                    RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file),
                    progressListen);
            // The Signature header is derived from this same UUID.
            String uuid = TimeUtils.randomUuid();
            Request request = new Request.Builder()
                    .header("UUID", uuid)
                    .header("Timestamp", "" + System.currentTimeMillis())
                    .header("Version", TimeUtils.getAppVersionName())
                    .header("Device-Type", AppUiUtils.isTablet() ? DeviceType.ANDROID_PAD.getValue() + "" : DeviceType.ANDROID.getValue() + "")
                    .header("Device-Model", android.os.Build.MODEL)
                    .header("OS-Version", android.os.Build.VERSION.RELEASE)
                    .header("MachineId", AndroidDeviceUuidGenerator.get().getDeviceUuid())
                    .header("Signature", getSignature(uuid))
                    .header("Authorization", MindMe.get().getAuthorization())
                    .header("Region", TimeZone.getDefault().getID())
                    .header("Language", Locale.getDefault().toLanguageTag())
                    .header("X-ID", this.getX_id())
                    .header("X-Type", getX_type())
                    .header("X-Name", this.getX_name())
                    .header("Sheet-Id", this.getSheetId())
                    .header("Duration", "" + this.getAudioTime())
                    .url(uploadUrl)
                    .post(body)
                    .build();
            // Stored before execute() so another thread can cancel it; execute() blocks this queue
            // thread until a response arrives or a 20-second timeout fails it.
            okHttpClientCall = client.newCall(request);
            Response response = okHttpClientCall.execute();
            responseStatus = response.code();
            boolean uploadSuccess = isUploadCuccess(responseStatus);
            if (!uploadSuccess) {
                // The listener hears every failed attempt, including ones that are then retried; a
                // body that does not parse as BaseBean is reported as -1 with the generic upload
                // error text.
                if (this.listen != null) {
                    try {
                        String resString = response.body().string();
                        Gson gson = new Gson();
                        BaseBean baseResponse = gson.fromJson(resString, BaseBean.class);
                        this.listen.onError(baseResponse.getCode(), baseResponse.getDesc());
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.listen.onError(-1, AppUiUtils.getString(R.string.upload_error));
                    }
                }
                response.body().close();
                // reconnectTimes starts at 0 per upload, so failures at counts 0, 1 and 2 are
                // retried after one second and the fourth HTTP failure ends the loop with an
                // "HTTP:<code>" error, at most four attempts.
                if (this.reconnectTimes <= 2) {
                    writeLog("retry:" + responseStatus + "\n" + getResponseHeader(response));
                    this.error = null;
                    reconnectTimes++;
                    Thread.sleep(1000L);
                    // A 500 makes the next pass start from byte 0 instead of the current offset.
                    if (responseStatus == 500) {
                        startIndex = 0;
                    }
                    return true;
                } else if (this.reconnectTimes > 2) {
                    this.reconnectTimes = 0;
                    this.error = new Exception("HTTP:" + responseStatus);
                    return false;
                }
                writeLog("retry:" + responseStatus + "\n" + getResponseHeader(response));
                this.error = new Exception("HTTP:" + responseStatus);
                return false;
            } else {
                responseValue = response.body().string();
                Gson gson = new Gson();
                UploadAttachmentResponse attachmentResponse = gson.fromJson(responseValue, UploadAttachmentResponse.class);
                if (this.listen != null) {
                    this.listen.onResponse(attachmentResponse);
                }
                this.reconnectTimes = 0;
                // With endIndex at fileLength - 1 this branch finishes: the saved offset is
                // cleared, 100 percent reported, and the loop ends.
                if (endIndex >= fileLength - 1) {
                    progressMap.put(fileMd5, null);
                    this.SendProgressToHandler(100, (int) uploadTotalSize);
                    return false;
                } else {
                    // A non-negative received value n from the body resumes at n + 1, e.g. 1023
                    // gives 1024; otherwise the next pass starts right after endIndex.
                    UploadOperationExt.ProgressResponse progressResponse = new UploadOperationExt.ProgressResponse();
                    progressResponse.setResponse(responseValue);
                    //下次上传的起始位置由服务端返回的已接收位置决定  上一次上传结束位置=此次上传起始位置
                    long nextPos = progressResponse.received;
                    if (nextPos >= 0) {
                        startIndex = nextPos + 1;
                        return true;
                    }
                    startIndex = endIndex + 1;
                    return true;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (this.listen != null) {
                this.listen.onError(-1, ex.getMessage());
            }
            return uploadException(ex);
        }
    }

    /**
     * Logs the error and waits one second unless the network is disconnected. Returns true only
     * for a forced restart; otherwise stores the exception, rebuilt from toString() when it has no
     * message, and returns false to stop the loop.
     */
    public boolean uploadException(Exception ex) {
        try {
            writeLog("error: " + TimeUtils.stackTraceToString(ex));
            curNetworkType = NetworkMonitor.getInstance().getNetworkStatus();
            if (curNetworkType != NetworkStatus.NOT_CONNECTED)
                Thread.sleep(1000L);
        } catch (Exception sleepError) {
            writeLog("sleepError: " + TimeUtils.stackTraceToString(sleepError));
        }
        // 客户端主动需要重连
        if (isNeedRestart) {
            return true;
        }
        if (ex.getMessage() == null)
            this.error = new Exception(ex.toString());
        else
            this.error = ex;
        return false;
    }

    /**
     * Starts from totalSize - 1; the comparison with totalSize - 2 does not hold for any total, so
     * 1,000 gives 999.
     */
    private long getEndIndex(long startIndex, long totalSize) {
        long endIndex = totalSize - 1;
        if (endIndex == (totalSize - 2) && startIndex < endIndex) {
            endIndex = totalSize - 3;
        }
        return endIndex;
    }

    public FastUpload setListen(FastUpload.UpListen listen) {
        this.listen = listen;
        return this;
    }

    public FastUpload.UpListen getListen() {
        return listen;
    }

    /**
     * Gets onResponse for a successful upload and onError for each failure; with null no callbacks
     * are made.
     */
    private UpListen listen = null;

    public static abstract class UpListen extends KHttp.Listen<UploadAttachmentResponse> {

    }

    /**
     * Parses a range string: "0-1023/4096" gives received 1023, while null or anything not shaped
     * as digits-digits/digits gives -1. Only received is assigned.
     */
    static class ProgressResponse {
        final static String KEY_STATUS = "status";
        final static String KEY_STATE = "state";
        final static String KEY_TOTALSIZE = "size";
        final static String KEY_RECEIVED = "received";
        String status;
        ProgressState state;
        long totalSize;
        long received;

        void setResponse(String responseString) {
            if (responseString == null) {
                this.received = -1;
                return;
            }
            // matches() needs the whole string to fit, so any surrounding text, such as a JSON
            // body, gives -1.
            Pattern p1 = Pattern.compile("[0-9]*-[0-9]*/[0-9]*");
            if (p1.matcher(responseString).matches()) {
                int dash = responseString.indexOf("-");
                int slash = responseString.indexOf("/");
                if (dash < 0 || slash < 0) {
                    this.received = -1;
                    return;
                }
                String done = responseString.substring(dash + 1, slash);
                received = StringUtils.toLong(done);
            } else {
                this.received = -1;
            }

        }
    }

    /**
     * Callbacks through which a caller can add multipart parts and request headers to a builder.
     */
    public interface FastRequestBuild {
        void buildBody(MultipartBody.Builder builder);

        void buildHead(Request.Builder builder);
    }
}
