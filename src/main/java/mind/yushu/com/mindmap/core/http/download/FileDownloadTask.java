/*
 * Downloads one inclusive byte range of a URL into a temp file, resuming from whatever that file
 * already holds, and reports progress and the result through HttpOperationCallback. run calls
 * onExecute and then onFinish on the calling thread, so the download blocks that thread, and
 * onFinish fires with the temp path and the error once onExecute returns. startGetSynConnection
 * sends a Range request: a 206, or a 200 when startPos is 0, is streamed into the file, while
 * other statuses and wrong-sized bodies are retried after one-second pauses, counted by
 * connectionTimes. cancelOperation sets the cancelled flag, cancels the OkHttp call, uses up the
 * retry count and interrupts the running thread. url, startPos, endPos and callback should be set
 * before run, since callback is used without a null check.
 */
package mind.yushu.com.mindmap.core.http.download;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.OkHttpClientManager;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.ResourceUrls;

import app.ui2.LogUtils;
import app.ui2.NetworkMonitor;
import app.ui2.AppUiUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * http下载
 */
public final class FileDownloadTask implements Operation {
    private static final int SO_TIMEOUT = 60000;
    private static final int CONNECT_TIMEOUT = 60000;
    /**
     * Retries continue while connectionTimes is at most 3; the first attempt counts as 1, so a
     * task makes up to four attempts.
     */
    private static final int HTTP_RECONNECTION_TIMES = 3;


    /**
     * Matched against lowercased exception messages to detect a full disk.
     */
    private static String NO_APACE_KEY = "no space";
    public static final String HTTP_ERROR_URL_IS_NULL = "Url is NULL";

    private Object strongParam;
    /**
     * Held weakly, so it does not keep the caller's object alive.
     */
    private WeakReference<Object> weakParam;

    /**
     * startPos and endPos are inclusive; getLength gives endPos - startPos + 1, so 0 to 1023 is
     * 1024 bytes.
     */
    private long startPos;
    private long endPos;

    private HttpRequestMethod method;

    private Exception error;

    private int tag;

    public static enum HttpRequestMethod {
        POST, GET, GET_URL_CONNECTION
    }

    /**
     * Reset in onExecute and increased by every attempt, including the nested retries.
     */
    private int connectionTimes = 0;
    /**
     * Set only while run executes, so cancelOperation can interrupt a retry sleep.
     */
    private Thread currentThread;

    private String url;
    private long requestStartTime = 0;

    private boolean isCancelled;

    private String tempCachePath;

    /**
     * Bytes of the range already in the temp file; the Range header starts this far past startPos.
     */
    private long downloadedByteCount;

    /**
     * Stays -1 until a response arrives.
     */
    private int responseStatus = -1;
    private boolean isDownloaded = false;

    private HttpOperationCallback callback;

    private Call okHttpClientCall;
    /**
     * Static, so the no-space toast shows at most once every 10 seconds across all tasks.
     */
    private static long showNoSpaceToastLastTime;
    private static final int showNoSpaceToastInterval = 1000 * 10;

    public FileDownloadTask() {
        method = HttpRequestMethod.GET;
    }


    public static interface HttpOperationCallback {
        void onProgress(FileDownloadTask operation, long uploaded, long sum);

        void onFinish(FileDownloadTask operation, String response, Exception error);

        Object postExecute(FileDownloadTask operation, boolean isSuccess,
                           byte[] result);
    }

    private Request.Builder addHeaders(long startPos, long endPos) {

        final Request.Builder builder = new Request.Builder()
                .addHeader("phoneModel", android.os.Build.MODEL)
                .addHeader("systemVersion", android.os.Build.VERSION.RELEASE)
                .addHeader("Charset", "UTF-8")
                .addHeader("Content-Type",
                        "application/octet-stream")
                .addHeader("Connection", "close");

        // Resumes after the bytes already saved; for example, startPos 1000, endPos 1999 and 300
        // saved bytes give "bytes=1300-1999".
        builder.addHeader("Range", "bytes=" + (downloadedByteCount + startPos)
                + "-" + endPos);
        return builder;
    }

    private void checkShowNoSpaceToast(Exception e) {
        // Both callers pass only exceptions with a non-null message, which the lowercase call
        // needs.
        if (System.currentTimeMillis() - showNoSpaceToastLastTime > showNoSpaceToastInterval) {
            if (e.getMessage().toLowerCase().contains(NO_APACE_KEY)) {
                showNoSpaceToastLastTime = System.currentTimeMillis();
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUiUtils.showToast("手机存储空间不足");
                    }
                });
            }
        }
    }

    private String getTempCachePath() {
        final String cachePath = getCachePath();

        // Each range of a URL gets its own temp file named after the cache path and both bounds,
        // such as "_0_1023.tmp"; without a URL, a unique temp path is used.
        if (null == cachePath) {
            return CacheFileManager.get().getUniqueTempPath();
        } else {
            return cachePath + "_" + this.getStartPos() + "_"
                    + this.getEndPos() + ".tmp";
        }
    }

    private void onExecute() {
        connectionTimes = 0;
        // With no network, no request is made, but run still calls onFinish with this error.
        if (!NetworkMonitor.getInstance().isConnected()) {
            error = new Exception("网络未连接");
            return;
        }

        if (isCancelled) {
            return;
        }

        startGetSynConnection();
    }

    private void onFinish() {
        getCallback()
                .onFinish(this, this.tempCachePath, error);
    }

    /**
     * Deletes the partial file, zeroes the count, waits a second and starts over; it returns false
     * once connectionTimes is past the limit or the sleep is interrupted. True only means a retry
     * ran, so its outcome is left in error and isDownloaded.
     */
    private boolean resetAndDownload() {
        try {
            if (connectionTimes <= HTTP_RECONNECTION_TIMES) {
                CacheFileManager.deleteFile(tempCachePath);
                downloadedByteCount = 0;
                Thread.sleep(1000);
                startGetSynConnection();
                return true;
            }
        } catch (final InterruptedException ie) {
            LogUtils.e(ie);
        }

        return false;
    }

    private void saveHttpRecord(int statusCode, int size, String requestBody) {
        if (requestStartTime != 0) {
            long timeCost = System.currentTimeMillis() - requestStartTime;
        }

    }

    private void startGetSynConnection() {
        if (null == getUrl()) {
            error = new Exception(HTTP_ERROR_URL_IS_NULL);
            return;
        }
        connectionTimes++;

        String realUrl = ResourceUrls.resolveResourceUrl(getUrl());

        InputStream urlStream = null;
        RandomAccessFile tempFile = null;
        try {
            tempCachePath = getTempCachePath();
            // The temp file's current length is the resume point.
            downloadedByteCount = new File(tempCachePath).length();

            // A temp file that already matches the range length counts as done with no request;
            // for example, range 0 to 1023 and a 1024-byte file.
            if (downloadedByteCount == getLength()) {
                isDownloaded = true;
                return;
            }

            // A file longer than the range cannot belong to it, so it is discarded and the
            // download restarts.
            if (downloadedByteCount > getLength()) {
                resetAndDownload();
                return;
            }

            requestStartTime = System.currentTimeMillis();
            LogUtils.i("[http " + hashCode() + " download]->: " + realUrl
                    + " Range bytes " + (downloadedByteCount + getStartPos())
                    + "-" + getEndPos());

            // Derived from the shared OkHttp client, but with 20-second connect, write and read
            // timeouts.
            OkHttpClient newClient = OkHttpClientManager.okHttpClient.newBuilder()
                    .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                    .readTimeout(20000L, TimeUnit.MILLISECONDS)
                    .build();

            Request.Builder builder = addHeaders(getStartPos(), getEndPos());
            builder.url(realUrl);
            Request request = builder.build();

            okHttpClientCall = newClient.newCall(request);
            // execute blocks this thread until the response headers arrive.
            Response response = okHttpClientCall.execute();


            responseStatus = response.code();
            LogUtils.i("[http " + hashCode() + " download responseStatus]->: " + responseStatus);

            // A 206, or a 200 for a range starting at byte zero, is read as a body. Any other
            // status is retried after one second.
            if (responseStatus == 206
                    || (responseStatus == 200 && getStartPos() == 0)) {
                if (responseStatus == 200) {
                    // The whole file was sent, so it is written from the start.
                    downloadedByteCount = 0;
                }
                urlStream = response.body().byteStream();

                byte[] bbuf = new byte[32768];
                int hasRead = 0;

                getCallback().onProgress(this, downloadedByteCount,
                        getLength());

                tempFile = new RandomAccessFile(tempCachePath,
                        "rwd");
                // The "rwd" mode writes content to storage synchronously, and the seek makes a
                // resumed body land after the bytes already saved.
                tempFile.seek(downloadedByteCount);

                final ByteArrayOutputStream bufferOutStream = new ByteArrayOutputStream();
                while ((hasRead = urlStream.read(bbuf)) > 0) {
                    try {
                        tempFile.write(bbuf, 0, hasRead);
                    } catch (IOException e) {
                        // A no-space failure also shows the toast. Any write failure stops the
                        // download.
                        if (e.getMessage() != null &&
                                e.getMessage().toLowerCase().contains(NO_APACE_KEY)) {
                            checkShowNoSpaceToast(e);
                            error = e;
                            return;
                        } else {
                            if (e.getMessage() == null) {
                                if (Config.isDebug) {
                                    error = new Exception(e.toString());
                                } else {
                                    error = new Exception("加载文件出错");
                                }
                            } else {
                                error = e;
                            }
                            return;
                        }
                    }

                    if (getTag() != 1107
                            &&
                            getTag() != 1106) {
                        bufferOutStream.write(bbuf, 0, hasRead);
                    }

                    downloadedByteCount += hasRead;

                    // Progress is reported after every chunk of up to 32768 bytes.
                    getCallback().onProgress(this,
                            downloadedByteCount, getLength());
                }

                urlStream.close();
                tempFile.close();
                saveHttpRecord(responseStatus, Long.valueOf(downloadedByteCount).intValue(), request.url().host());

                // A body that does not fill the range exactly triggers a full reset and retry;
                // once retries run out, the partial file is deleted and error set. A length of
                // zero or less is accepted as complete.
                if (getLength() > 0 && getLength() != downloadedByteCount) {
                    if (!resetAndDownload()) {
                        error = new Exception("加载文件出错: " + url);
                        // 下载有错的不缓存
                        CacheFileManager.deleteFile(tempCachePath);
                    }
                } else {
                    isDownloaded = true;
                }
            } else {
                // The response is closed before retrying, since its body is never read on this
                // path.
                response.close();
                if (connectionTimes <= HTTP_RECONNECTION_TIMES) {
                    Thread.sleep(1000);
                    startGetSynConnection();
                } else {
                    error = new Exception("HTTP:" + responseStatus);
                }
            }

        } catch (final Exception ioe) {
            // An exception with no message becomes its toString in debug builds and a generic load
            // error otherwise.
            if (ioe.getMessage() == null) {
                if (Config.isDebug) {
                    error = new Exception(ioe.toString());
                } else {
                    error = new Exception("加载文件出错");
                }
            } else {
                checkShowNoSpaceToast(ioe);

                error = ioe;
            }
        } finally {
            // Closes whatever the return and throw paths above left open.
            closeQuietly(urlStream);
            closeQuietly(tempFile);
        }

    }

    private static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.i(e.getMessage());
            }
        }
    }

    @Override
    public void cancelOperation() {
        isCancelled = true;

        if (null != okHttpClientCall) {
            try {
                okHttpClientCall.cancel();
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
        }

        // Pushing the count past the limit makes any later retry check fail, so a cancelled task
        // stops instead of retrying.
        connectionTimes = HTTP_RECONNECTION_TIMES + 1;
        if (null != currentThread) {
            // Interrupts a blocked retry sleep on the download thread.
            currentThread.interrupt();
        }
    }

    public String getCachePath() {
        if (null == url) {
            return null;
        } else {
            // The final cache location for this URL; getTempCachePath builds the temp name from
            // it.
            return CacheFileManager.get().getHttpCachPath(url);
        }
    }

    public HttpOperationCallback getCallback() {
        return callback;
    }

    public String getDownloadChchePath() {
        // The temp file path of the last attempt, null before run.
        return tempCachePath;
    }

    public long getDownloadedByteCount() {
        return downloadedByteCount;
    }

    public long getEndPos() {
        return endPos;
    }

    public Exception getError() {
        return error;
    }

    public long getLength() {
        return getEndPos() - getStartPos() + 1;
    }

    public HttpRequestMethod getMethod() {
        return method;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public long getStartPos() {
        return startPos;
    }

    public Object getStrongParam() {
        return strongParam;
    }

    public int getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public Object getWeakParam() {
        // Returns null once AppUiUtils.isReferenceAlive rejects the reference.
        if (AppUiUtils.isReferenceAlive(weakParam)) {
            return weakParam.get();
        }
        return null;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    @Override
    public void run() {
        currentThread = Thread.currentThread();
        onExecute();
        // onFinish always runs after onExecute, even on error, cancellation or a missing URL.
        onFinish();
        currentThread = null;
    }

    public void setCallback(HttpOperationCallback callback) {
        this.callback = callback;
    }

    public void setEndPos(long endPos) {
        this.endPos = endPos;
    }

    public void setMethod(HttpRequestMethod method) {
        this.method = method;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    public void setStrongParam(Object strongObject) {
        this.strongParam = strongObject;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWeakParam(Object weakObject) {
        this.weakParam = new WeakReference<>(weakObject);
    }

}
