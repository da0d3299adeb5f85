/*
 * Downloads one HTTP resource with OkHttp when run as an Operation, and returns the bytes or a
 * cache file. The callback's preExecute is asked first for cached bytes. Otherwise onExecute
 * chooses one of three paths: a multipart POST, a single resumable GET into a ".tmp" file, or a
 * split download run by FileDownloadTask pieces that report back to this object and are merged
 * into the cache file. Outcome, progress and cancellation become messages on a Handler bound to
 * the main looper. Worker threads and the shared static DispatchQueue both touch error, length,
 * responseStatus and taskList.
 */
package mind.yushu.com.mindmap.core.http.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.DispatchQueue;
import mind.yushu.com.mindmap.core.http.OkHttpClientManager;
import mind.yushu.com.mindmap.core.http.OperationQueue;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.IoUtils;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.utils.ResourceUrls;

import app.ui2.LogUtils;
import app.ui2.NetworkMonitor;
import app.ui2.AppUiUtils;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Acts both as the operation a queue runs and as the callback of its own FileDownloadTask pieces,
 * which report back through onFinish, onProgress and postExecute.
 */
public final class HttpOperation implements Operation, FileDownloadTask.HttpOperationCallback {
    // WHAT
    public static final int WHAT_FINISH = 1;
    /**
     * WHAT_PROGRESS messages carry a downloaded byte count as a decimal string in msg.obj.
     * WHAT_FINISH carries an HttpModel, or null when a split download fails. WHAT_CANCEL carries
     * null.
     */
    public static final int WHAT_PROGRESS = 2;
    public static final int WHAT_CANCEL = 3;

    // TAG
    public static final int DOWNLOAD_AUDIO = 592;
    /**
     * DOWNLOAD_FILE and DOWNLOAD_VIDEO select the split download path and skip buffering the body
     * in memory. DOWNLOAD_IMAGE makes saveImage build a thumbnail. DOWNLOAD_FILE also skips the
     * preExecute cache check in run and changes the flag passed to getHttpCachPath.
     */
    public static final int DOWNLOAD_IMAGE = 1104;
    public static final int DOWNLOAD_GIF_CHAT_ROOM = 1105;
    public static final int DOWNLOAD_VIDEO = 1106;
    public static final int DOWNLOAD_FILE = 1107;

    // ERROR_MESSAGE
    public static final String HTTP_ERROR_URL_IS_NULL = "Url is NULL";
    public static final String HTTP_ERROR_NETWORK_CANCELLED = "下载取消";
    public static final String HTTP_LOAD_ERROR = "加载文件出错";
    public static final String HTTP_ERROR_NETWORK_NOT_CONNECTED = "网络未连接";
    public static final String HTTP_ERROR_NO_SPACE = "手机存储空间不足";
    /**
     * connectionTimes is incremented on every attempt and a retry happens while it is at most this
     * value, so a GET or POST that keeps failing with a non-success status makes six attempts
     * before its error is set.
     */
    private static final int HTTP_RECONNECTION_TIMES = 5;
    /**
     * roomId
     */
    public static long INVALID_ROOM_ID = -1;
    /**
     * The interval, in milliseconds, used by checkShowNoSpaceToast. It is compared against the
     * static timestamp below, which all instances share.
     */
    private static final int showNoSpaceToastInterval = 10000;

    /**
     * One static queue for all instances. Creating pieces, summing progress, merging and
     * cancelling pieces are all posted here rather than run on the caller's thread.
     */
    private static final DispatchQueue concurrentDownloadQueueExecutTask = new DispatchQueue("concurrentDownloadQueueExecutTask");

    private static String NO_APACE_KEY = "no space";
    private static long showNoSpaceToastLastTime = 0;

    /**
     * Set by any failing step. It is read by postExecute to choose the success flag and copied
     * into observer operations.
     */
    private Exception error;

    private boolean isCache;

    private boolean isPermanentCache;

    private String host;

    /**
     * Stays -1 until a response arrives. After a merged split download it holds the status of the
     * last piece that finished.
     */
    private int responseStatus = -1;

    private byte[] smallData;

    private Bitmap smallBitmap;


    /**
     * The weak parameter is held weakly and the strong one strongly. Both are handed on to every
     * split piece and every observer copy.
     */
    private WeakReference<Object> weakParam;

    private Object strongParam;

    /**
     * The main callback. run and preExecuteDiskCacheCheck consult it before any observer, and it
     * is held as a plain field.
     */
    private HttpOperationCallback weakCallback;

    private int tag;

    private String url;

    /**
     * Total size in bytes. It comes from getURLTotalSize for split tags, or from the response
     * headers otherwise. downAfter compares it with the bytes written, and concurrentDownload cuts
     * it into ranges.
     */
    private long length;

    /**
     * 子线程数量
     */
    private int threadNumTotal = 3;

    /**
     * A size supplied by the caller. It is used when getURLTotalSize cannot learn a positive size,
     * and when a POST response gives none.
     */
    private long fileTotalCount;

    /**
     * Reset to 0 by onExecute before each download. The recursive retries in the GET and POST
     * methods share the same count.
     */
    private int connectionTimes = 0;

    private boolean isAdvancedOperation = false;

    private int progress;

    /**
     * 返回参数为大图
     */
    private boolean returnBigImage;

    private boolean isCancelled;

    /**
     * Recorded by run so that cancelOperation can interrupt the worker, for example while it
     * sleeps between retries.
     */
    private Thread m_currentThread;

    private Handler handler;
    private long requestStartTime = 0;

    private HttpRequestMethod method;

    /**
     * Always the most recently started call, whether size probe, GET or POST. It is the only call
     * cancelOperation cancels.
     */
    private Call okHttpClientCall;

    /**
     * Chat room Session ID
     */
    private long roomId;
    private boolean isClickDownLoad;

    /**
     * 下载的task数组
     */
    private final List<FileDownloadTask> taskList;
    /**
     * 是否使用Gzip 返回的长度为0
     */
    private boolean isContentEncodingByGzip = false;

    /**
     * Used only by the merge step in onFinish. The single GET path declares a local variable of
     * the same name.
     */
    RandomAccessFile randomAccessFile = null;



    /**
     * Runs the FileDownloadTask pieces created by concurrentDownload.
     */
    private final OperationQueue concurrentQueue = new OperationQueue();

    private Map<String, String> urlParams;

    /**
     * Never changed in place. Each add or remove builds a new list and swaps the field, so a loop
     * already walking the old list is not disturbed.
     */
    private List<ObserverModel> m_Observers;

    /**
     * The handler is bound to the main looper, so its messages are handled on the main thread
     * whichever thread builds or runs this operation. Each new instance, including each observer
     * copy, creates its own handler.
     */
    public HttpOperation() {
        returnBigImage = true;
        roomId = INVALID_ROOM_ID;
        isClickDownLoad = false;
        taskList = new CopyOnWriteArrayList<FileDownloadTask>();
        urlParams = new HashMap<String, String>();
        m_Observers = new CopyOnWriteArrayList<ObserverModel>();
        method = HttpRequestMethod.GET;
        handler = new HttpOperationHandler(this, Looper.getMainLooper());
    }

    /**
     * Copies the current list, appends and swaps. Nothing is deduplicated here, so the same
     * callback can be added twice. The returned model is the handle removeCallback matches by
     * identity.
     */
    public ObserverModel addCallback(HttpOperationCallback callback, Object weakParam, Object strongParam, int tag) {
        List<ObserverModel> buf = new ArrayList<ObserverModel>(m_Observers);
        ObserverModel model = new ObserverModel();
        model.tag = tag;
        model.setWeakParam(weakParam);
        model.setStrongParam(strongParam);
        model.setCallback(callback);
        buf.add(model);
        m_Observers = buf;
        return model;
    }

    /**
     * @param callback            回调
     * @param weakParam           弱引用参数
     * @param strongParam         强引用参数
     * @param tag                 标识
     * @param shouldReturnBigData 是否回调大图
     */
    public void addObserver(HttpOperationCallback callback, View weakParam, Object strongParam, int tag, boolean shouldReturnBigData) {
        // A null view, or the view this operation already holds as its weak parameter, is ignored.
        // While the list is rebuilt, entries whose weak reference has died are dropped. If the
        // view is already observed, the method returns early and the old list, dead entries
        // included, stays as it was. New entries are marked advanced and keep their own big-image
        // flag.
        if (weakParam == null) return;
        if (weakParam == getWeakParam()) return;
        List<ObserverModel> buf = new ArrayList<ObserverModel>();
        for (ObserverModel ob : m_Observers) {
            WeakReference<Object> weakRefer = ob.weakParam;
            if (!AppUiUtils.isReferenceAlive(weakRefer))
                continue;
            if (weakParam == weakRefer.get())
                return;// exists in observeres
            buf.add(ob);
        }
        ObserverModel model = new ObserverModel();
        model.tag = tag;
        model.setWeakParam(weakParam);
        model.setStrongParam(strongParam);
        model.setCallback(callback);
        model.isAdvanced = true;
        model.setReturnBigImage(shouldReturnBigData);
        buf.add(model);
        m_Observers = buf;
    }

    @Override
    public void cancelOperation() {
        // The flag is set first so that a later onExecute returns before any network work. Piece
        // cancellation is posted to the shared queue, while the HTTP call and the worker thread
        // are stopped at once. An existing error is kept rather than overwritten. WHAT_CANCEL is
        // sent in every case.
        isCancelled = true;
        concurrentDownloadQueueExecutTask.postRunnable(new Runnable() {


            @Override
            public void run() {
                for (FileDownloadTask oprarion : taskList) {
                    if (!oprarion.isCancelled()) {
                        oprarion.cancelOperation();
                    }

                }

                taskList.clear();

            }
        });
        if (okHttpClientCall != null) {
            try {
                okHttpClientCall.cancel();
            } catch (Exception e) {
                LogUtils.i(e.getMessage());
            }
        }

        if (m_currentThread != null) {
            m_currentThread.interrupt();
        }

        if (error == null) {
            error = new Exception(HTTP_ERROR_NETWORK_CANCELLED);
        }
        send_message(handler, null, WHAT_CANCEL);
    }

    /**
     * The thumbnail path is derived from the URL through ResourceUrls.toThumbnailUrl and then
     * mapped into the HTTP cache directory. Without a URL it is null.
     */
    public String getCacheChatImageSmallPath() {
        if (this.url == null) {
            return null;
        } else {
            String cahePathName = ResourceUrls.toThumbnailUrl(url);
            String cachePath = CacheFileManager.get().getHttpCachPath(cahePathName, true);
            return cachePath;
        }
    }

    /**
     * 获取当前缓存的目录
     */
    public String getCachePath() {
        // A POST is cached under its URL together with its parameters, so the same URL with
        // different form fields gets different files. A GET is keyed by URL alone, with a flag
        // that is true only for DOWNLOAD_FILE.
        if (this.url == null) {
            return null;
        } else if (getMethod() == HttpRequestMethod.POST) {
            return CacheFileManager.get().getHttpCachPath(url, getUrlParams());
        } else {
            return CacheFileManager.get().getHttpCachPath(url,
                    getTag() == DOWNLOAD_FILE);
        }
    }

    public HttpOperationCallback getCallback() {
        return weakCallback;
    }

    public Exception getError() {
        return error;
    }

    public long getLength() {
        return length;
    }

    public HttpRequestMethod getMethod() {
        return method;
    }

    private Map<String, String> getUrlParams() {
        return urlParams;
    }

    /**
     * Builds a separate HttpOperation for one observer. The observer supplies the callback,
     * parameters, tag, advanced flag and big-image flag. This operation supplies the URL,
     * thumbnails and error. A callback written for the primary operation can therefore be handed a
     * copy shaped for the observer. A null model gives null.
     */
    public HttpOperation getObserverHttpOperation(ObserverModel model) {
        if (model == null) {
            return null;
        }
        HttpOperation observerOpration = new HttpOperation();
        observerOpration.setCallback(model.getCallback());
        observerOpration.setStrongParam(model.getStrongParam());
        observerOpration.setWeakParam(model.getWeakParam());
        observerOpration.setUrl(getUrl());
        observerOpration.setTag(model.tag);
        observerOpration.setAdvancedOperation(model.isAdvanced);
        observerOpration.setIsReturnBigImage(model.isReturnBigImage());
        observerOpration.setSmallBitmap(getSmallBitmap());
        observerOpration.setSmallData(getSmallData());
        observerOpration.error = error;
        return observerOpration;
    }

    public List<ObserverModel> getObservers() {
        return m_Observers;
    }

    public int getProgress() {
        return progress;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public long getRoomId() {
        return roomId;
    }

    /**
     * 小图 bitmap
     *
     * @return
     */
    public Bitmap getSmallBitmap() {
        return smallBitmap;
    }

    /**
     * 小图 bytes
     *
     * @return
     */
    public byte[] getSmallData() {
        return smallData;
    }

    public Object getStrongParam() {
        return strongParam;
    }

    public int getTag() {
        return tag;
    }

    /**
     * 更加url来获取文件大小
     *
     * @param url
     * @return
     */
    public long getURLTotalSize(String url) {
        // Sends a GET with "Range: bytes=0-" and reads the total size from the response. The
        // number after the last "/" of Content-Range comes first, so "bytes 0-999/5000" gives
        // 5000. Otherwise the body's content length is used. Any exception, or a size that is not
        // positive, falls back to fileTotalCount.
        long total = 0;
        if (StringUtils.isEmpty(url)) {
            error = new Exception(HTTP_ERROR_URL_IS_NULL);
        }
        if (urlParams == null) {
            urlParams = new HashMap<String, String>();
        }

        // For GET the URL also carries urlParams as a query string, matching what
        // startOkHttpGetSynConnection later requests.
        String u = ResourceUrls.resolveResourceUrl(this.url);
        if (method == HttpRequestMethod.GET) {
            u = ResourceUrls.resolveResourceUrl(getEncodedUrl());
        }
        try {


            OkHttpClient okHttpClient = OkHttpClientManager.okHttpClient.newBuilder()

                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();

            Request request = addHeaders(0).url(u).build();
            okHttpClientCall = okHttpClient.newCall(request);
            Response response = okHttpClientCall.execute();
            host = request.url().host();
            responseStatus = response.code();

            if (responseStatus < 200 || responseStatus > 300) {
                return fileTotalCount;
            }
            Headers headers = response.headers();
            String contentENcoding = response.header("Content-Encoding");

            // A gzip response is remembered so that onExecute avoids the split path and the GET
            // path drops any partial temp file. A positive caller-supplied size is returned
            // immediately in that case.
            if (!StringUtils.isEmpty(contentENcoding) && contentENcoding.toLowerCase().contains("gzip")) {
                isContentEncodingByGzip = true;
                if (fileTotalCount > 0) return fileTotalCount;
            }

            for (int i = 0; i < headers.size(); i++) {
                if (headers.name(i).equalsIgnoreCase("Content-Range")) {
                    String range = headers.value(i);
                    int lastRangeindex = range.lastIndexOf("/");
                    if (lastRangeindex != -1) {
                        total = StringUtils.toLongOrDefault(range.substring(lastRangeindex + 1),
                                0);
                    }
                    break;
                }
            }
            if (total <= 0) {
                total = response.body().contentLength();
            }
        } catch (Exception e) {
            total = 0;
        }
        return total <= 0 ? fileTotalCount : total;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Gives null once the referent has been collected, or when no weak parameter was ever set.
     */
    public Object getWeakParam() {
        if (AppUiUtils.isReferenceAlive(weakParam))
            return weakParam.get();
        else
            return null;
    }

    /**
     * 返回的是否是大图
     *
     * @return
     */
    public boolean isReturnBigImage() {
        return returnBigImage;
    }

    /**
     * 是否注册了高级回调
     *
     * @return
     */
    public boolean isAdvancedOperation() {
        return isAdvancedOperation;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isClickDownLoad() {
        return isClickDownLoad;
    }

    /**
     * @param message httpOpr
     * @param cahche  下载好的文件
     * @param ext     错误
     */
    @Override
    public void onFinish(FileDownloadTask message, String cahche, Exception ext) {
        // Failure of any piece records that piece's error and status, then posts cancellation of
        // the other pieces and clearing of the list. WHAT_FINISH is sent with a null object rather
        // than an HttpModel.
        if (ext != null) {
            this.error = ext;
            responseStatus = message.getResponseStatus();
            concurrentDownloadQueueExecutTask.postRunnable(new Runnable() {


                @Override
                public void run() {
                    for (FileDownloadTask oprarion : taskList) {
                        if (!message.isCancelled()) {
                            oprarion.cancelOperation();
                        }

                    }
                    taskList.clear();


                }
            });
            send_message(handler, null, WHAT_FINISH);
        } else {
            concurrentDownloadQueueExecutTask.postRunnable(new Runnable() {
                @Override
                public void run() {


                    // Every finishing task posts this runnable. The merge proceeds only once all
                    // tasks in the list report downloaded. An empty list means the pieces were
                    // already merged (or the download failed or was cancelled), so a later
                    // runnable neither merges nor finishes again.
                    if (taskList.isEmpty()) {
                        return;
                    }
                    for (FileDownloadTask task : taskList) {
                        if (!task.isDownloaded()) {
                            return;
                        }

                    }
                    // The pieces are appended in list order, which is the ascending start-position
                    // order they were created in, so the cache file is rebuilt byte for byte from
                    // position 0. Each piece's file is deleted once copied.
                    responseStatus = message.getResponseStatus();
                    String tempPath = getTempCachePath();
                    try {
                        // Mode "rwd" makes each write of file content go synchronously to the
                        // storage device before it returns.
                        randomAccessFile = new RandomAccessFile(getCachePath(), "rwd");
                        randomAccessFile.seek(0);
                        for (FileDownloadTask task : taskList) {
                            FileInputStream inputStream = new FileInputStream(task.getDownloadChchePath());
                            byte[] buffer = null;
                            buffer = new byte[1024 * 512];
                            int len = 0;
                            try {
                                while (true) {
                                    len = inputStream.read(buffer);
                                    if (len <= 0) {
                                        break;
                                    }
                                    randomAccessFile.write(buffer, 0, len);
                                }
                                inputStream.close();
                                CacheFileManager.deleteFile(task.getDownloadChchePath());
                            } catch (IOException e) {
                                LogUtils.e(e);
                                throw e;
                            }
                        }
                        // Clearing before close also makes any merge runnable posted later return
                        // at its empty-list check.
                        taskList.clear();

                        randomAccessFile.close();
                        // The operation's own length is passed as the downloaded count, so the
                        // size check inside downAfter passes. A null result is accepted because
                        // only file and video tags reach this path.
                        downAfter(null, tempPath, 0, getLength(), false);
                        onFinish(null, null, false);
                    } catch (Exception e) {
                        LogUtils.e(e);
                        taskList.clear();
                        error = e;
                        send_message(handler, null, WHAT_FINISH);
                    }

                }
            });

        }


    }

    /**
     * 在此方法中统一分发
     *
     * @param message  {@link FileDownloadTask}
     * @param total
     * @param progress
     */
    @Override
    public void onProgress(FileDownloadTask message, long total, long progress) {
        // The piece and counts passed in are ignored. The sum of every piece's downloaded count is
        // reported instead, so pieces at 100, 200 and 50 bytes send "350".
        concurrentDownloadQueueExecutTask.postRunnable(new Runnable() {
            @Override
            public void run() {
                long tempTotal = 0;
                for (FileDownloadTask operation : taskList) {
                    tempTotal += operation.getDownloadedByteCount();
                }

                send_message(handler, String.valueOf(tempTotal),
                        HttpOperation.WHAT_PROGRESS);
            }
        });

    }

    @Override
    public Object postExecute(FileDownloadTask operation, boolean success, byte[] result) {
        return "";
    }

    /**
     * 移除指定的观察者
     *
     * @param model
     */

    public void removeCallback(ObserverModel model) {
        // Matches by identity, so only the exact model returned by addCallback or held from the
        // list is removed. Dead weak entries are left in place.
        if (model == null) {
            return;
        }
        List<ObserverModel> buf = new ArrayList<ObserverModel>();
        for (ObserverModel ob : m_Observers) {
            if (ob == model) {
                continue;
            }
            buf.add(ob);
        }
        m_Observers = buf;

    }

    /**
     * Removes every entry that holds this view and, unlike removeCallback, also drops every entry
     * whose weak reference has died.
     */
    public void removeObserver(View view) {
        if (view == null) {
            return;
        }

        List<ObserverModel> buf = new ArrayList<ObserverModel>();
        for (ObserverModel ob : m_Observers) {
            WeakReference<Object> weakRefer = ob.weakParam;
            if (!AppUiUtils.isReferenceAlive(weakRefer)) {
                continue;
            }
            if (view == weakRefer.get()) {
                continue;
            }
            buf.add(ob);
        }

        m_Observers = buf;

    }

    @Override
    public void run() {
        // Any tag except DOWNLOAD_FILE first asks the callback for cached bytes. Only a non-empty
        // array skips the network. The main callback's postExecute runs first. If it returns null,
        // each observer's copy is tried in list order until one returns non-null. That value
        // becomes postObject, and the finish is marked as coming from cache.
        m_currentThread = Thread.currentThread();
        byte[] bytes = null;
        if (tag != DOWNLOAD_FILE) {
            bytes = preExecuteDiskCacheCheck();
        }
        if (bytes != null && bytes.length != 0) {
            // use diskCache
            Object postExecute = null;
            postExecute = postExecute(bytes);
            if (postExecute == null) {
                for (ObserverModel model : m_Observers) {
                    HttpOperation opr = getObserverHttpOperation(model);
                    if (opr != null && opr.getCallback() != null) {
                        // The copy carries this operation's error, so each observer gets the same
                        // success flag the main callback would.
                        if (this.error == null) {
                            postExecute = opr.getCallback().postExecute(opr, true, bytes);
                            if (postExecute != null) {
                                break;
                            }
                        } else {
                            postExecute = opr.getCallback().postExecute(opr, false, bytes);
                            if (postExecute != null) {
                                break;
                            }
                        }
                    }
                }
            }
            onFinish(bytes, postExecute, true);
            return;
        }

        onExecute();
    }

    /**
     * Joins urlParams as key=value pairs separated by "&", in the map's iteration order. Only
     * values are URL-encoded with UTF-8, so {a: "x y"} on "base" gives "base?a=x+y". A null or
     * empty map leaves the URL unchanged.
     */
    private String getEncodedUrl() {
        if (urlParams == null) {
            return url;
        }
        Set<String> keys = urlParams.keySet();
        Iterator<String> iterator = keys.iterator();
        int index = 0;
        String params = "";
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (0 == index) {
                try {
                    params = key + "="
                            + URLEncoder.encode(String.valueOf(urlParams.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    params = params + "&" + key + "="
                            + URLEncoder.encode(String.valueOf(urlParams.get(key)), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            index++;
        }
        if (params.length() == 0) {
            return url;
        }
        return this.url + "?" + params;
    }

    /**
     * 获取下载用的临时文件路径
     *
     * @return
     */
    private String getTempCachePath() {
        // The ".tmp" suffix on the stable cache path lets a later GET find the partial file and
        // resume from its length. Without a cache path a fresh unique temp path is used each time,
        // so nothing resumes.
        String url = getCachePath();
        if (url == null) {
            return CacheFileManager.get().getUniqueTempPath();
        } else {
            return url + ".tmp";
        }
    }

    /**
     * 判断是否需要永久的添加到缓存中
     *
     * @return
     */
    private boolean isPermanentCache() {
        return isPermanentCache;
    }

    /**
     * 判断是否是开启多线程下载的url
     *
     * @return
     */
    private boolean isSplitFileDownload() {
        // Only these two tags get a size probe and can be split into ranged pieces.
        return tag == DOWNLOAD_FILE || tag == DOWNLOAD_VIDEO;
    }

    /**
     * Steps run in this order: network check, cancellation check, an initial progress message, a
     * size probe for split tags, then a choice of path. The probe runs before the method branch,
     * so a POST with a file or video tag probes too. The split path returns without calling
     * onFinish here; the pieces finish it.
     */
    private void onExecute() {

        // Without a network connection the operation finishes at once with that error.
        if (!NetworkMonitor.getInstance().isConnected()) {
            error = new Exception(HTTP_ERROR_NETWORK_NOT_CONNECTED);
            onFinish(null, null, false);
            return;
        }

        if (isCancelled) {
            return;
        }
        // A progress of "1" is sent before any byte arrives.
        send_message(handler, String.valueOf(1),
                HttpOperation.WHAT_PROGRESS);
        if (isSplitFileDownload()) {
            length = getURLTotalSize(url);
            LogUtils.i("[http " + hashCode() + " download]->: file length " + length);
        }
        connectionTimes = 0;
        byte[] result;
        if (getMethod() == HttpRequestMethod.POST) {
            result = startPostSynConnection();
            onFinish(result, null, false);
        } else if (!isContentEncodingByGzip && isSplitFileDownload() && (length > threadNumTotal)) {
            concurrentDownload();
        } else {
            result = startOkHttpGetSynConnection();
            onFinish(result, null, false);
        }
    }

    /**
     * Resources under 100 KiB use one piece, and that change stays on this instance. The block
     * size rounds up and the last piece ends at length - 1. For length 1,000,000 and three pieces
     * the ranges are 0–333,333, 333,334–666,667 and 666,668–999,999.
     */
    private void concurrentDownload() {
        concurrentDownloadQueueExecutTask.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (getLength() < 100 * 1024) {
                    threadNumTotal = 1;
                }
                long blockSize = (long) Math.ceil((double) getLength() / threadNumTotal);
                FileDownloadTask task;
                for (int i = 0; i < threadNumTotal; i++) {
                    task = new FileDownloadTask();
                    task.setStartPos(i * blockSize);
                    if (i == (threadNumTotal - 1)) {
                        task.setEndPos(getLength() - 1);
                    } else {
                        task.setEndPos((i + 1) * blockSize - 1);
                    }
                    task.setCallback(HttpOperation.this);
                    task.setTag(getTag());
                    task.setUrl(getUrl());
                    task.setWeakParam(weakParam);
                    task.setStrongParam(getStrongParam());
                    // Each piece joins taskList before it is queued, so the finish and progress
                    // runnables see every piece.
                    taskList.add(task);
                    concurrentQueue.addOperation(task);
                }
            }
        });

    }

    /**
     * Hands the outcome to the handler, which tells the observers and the callback on the main
     * thread.
     */
    private void onFinish(byte[] result, Object postObject, boolean isFromCache) {
        // On failure the result is null and the reason is in the error field. isFromCache is true
        // only on the cached-bytes path in run.
        HttpModel model = new HttpModel();
        model.result = result;
        model.postObject = postObject;
        model.isFromCache = isFromCache;
        send_message(handler, model, WHAT_FINISH);
    }

    /**
     * The success flag is simply whether error is still null. Without a callback the result is
     * null, which in run moves on to the observers.
     */
    private Object postExecute(byte[] result) {
        HttpOperationCallback callback = getCallback();
        if (callback != null) {
            if (error == null) {
                return callback.postExecute(this, true, result);
            }
            return callback.postExecute(this, false, result);
        }
        return null;
    }

    /**
     * Without a callback this gives null, so run goes to the network.
     */
    private byte[] preExecuteDiskCacheCheck() {
        HttpOperationCallback callback = getCallback();
        if (callback != null) {
            return callback.preExecute(this);
        }
        return null;
    }

    public void saveErrorStatus() {
    }

    /**
     * Does nothing without a handler. Messages are taken from the handler's pool, and obj may be
     * null.
     */
    protected void send_message(Handler handler, Object obj, int what) {
        if (handler == null) return;
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void setAdvancedOperation(boolean isAdvancedOperation) {
        this.isAdvancedOperation = isAdvancedOperation;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public void setCallback(HttpOperationCallback callback) {
        this.weakCallback = callback;
    }

    public void setClickDownLoad(boolean isClickDownLoad) {
        this.isClickDownLoad = isClickDownLoad;
    }

    /**
     * Returns this so that it can be chained while the operation is built.
     */
    public HttpOperation setFileTotalCount(long fileTotalCount) {
        this.fileTotalCount = fileTotalCount;
        return this;
    }

    public void setIsReturnBigImage(boolean shouldReturnBigData) {
        this.returnBigImage = shouldReturnBigData;
    }

    public void setMethod(HttpRequestMethod method) {
        this.method = method;
    }

    public void setPermanentCache(boolean isPermanentCache) {
        this.isPermanentCache = isPermanentCache;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    private void setSmallBitmap(Bitmap bitmap) {
        this.smallBitmap = bitmap;
    }


    private void setSmallData(byte[] data) {
        this.smallData = data;
    }

    public void setStrongParam(Object mParam) {
        this.strongParam = mParam;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlParams(Map<String, String> urlParams) {
        this.urlParams = urlParams;
    }

    /**
     * Always wraps the value in a new WeakReference, even null, so getWeakParam then returns null.
     */
    public void setWeakParam(Object mParam) {
        this.weakParam = new WeakReference<Object>(mParam);
    }


    /**
     * A Range header is always sent, even "bytes=0-". Servers may therefore answer 206, which the
     * GET path treats as success, or 416 when the temp file already covers the resource.
     */
    private Request.Builder addHeaders(long startPos) {
        return new Request.Builder()
                .addHeader("phoneModel", android.os.Build.MODEL)
                .addHeader("systemVersion",
                        android.os.Build.VERSION.RELEASE)
                .addHeader("Charset", "UTF-8")
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("Connection", "close")
                .addHeader("Range", "bytes=" + startPos + "-");

    }

    /**
     * 检查是否显示空间不足
     *
     * @param ex
     */
    private void checkShowNoSpaceToast(Exception ex) {
        // Only the time is recorded, and only when the message contains "no space" in any case and
        // more than 10 seconds have passed since the last match in any instance.
        if (((System.currentTimeMillis() - showNoSpaceToastLastTime) > showNoSpaceToastInterval) && ex.getMessage() != null && (ex.getMessage().toLowerCase().contains(NO_APACE_KEY))) {
            showNoSpaceToastLastTime = System.currentTimeMillis();
        }
    }

    /**
     * 下载之后的操作
     *
     * @param result         返回信息
     * @param saveCachePath  下载的文件的
     * @param startPos       起始地址
     * @param downLoadLength 已经下载完的大小
     * @param saveFile       是回调 重名文件
     */
    private byte[] downAfter(byte[] result, String saveCachePath, long startPos, long downLoadLength, boolean saveFile) {

        // Tags other than file and video must bring bytes, or the temp file is deleted and the
        // result is null. With a known length and no gzip, the written count must equal the
        // length: a 5000-byte resource ending at 4096 bytes fails. When caching, the temp file is
        // renamed to the cache path and images get thumbnails. Otherwise the temp file is deleted
        // and only the in-memory bytes remain.
        long contentLength = length;
        if (getTag() != DOWNLOAD_FILE && getTag() != DOWNLOAD_VIDEO && result == null) {
            error = new Exception("保存本地文件失败:" + saveCachePath + "\ndownloadLength:"
                    + downLoadLength + "\nstartPos:" + startPos + "/"
                    + startPos + "\nContentLength:"
                    + contentLength + "\nStatus:" + responseStatus);

            CacheFileManager.deleteFile(saveCachePath);
            return null;
        }
        if (!isContentEncodingByGzip && contentLength > 0 && contentLength != downLoadLength) {
            error = new Exception(HTTP_LOAD_ERROR + ": "
                    + url);
            CacheFileManager.deleteFile(saveCachePath);
            return null;
        }
        if (saveFile) {
            saveHttpRecord(responseStatus, (int) downLoadLength);
        }
        if (isCache) {
            CacheFileManager.rename(saveCachePath, getCachePath());
            result = saveImage(result);
        } else {
            if (!new File(saveCachePath).delete()) {
                LogUtils.i("Cannot delete file: " + saveCachePath);
            }
        }

        return result;
    }

    /**
     * Only DOWNLOAD_IMAGE does anything. The full bitmap is saved to the cache path. An image
     * wider than 320 px is scaled evenly to width 320, so 1280×960 becomes 320×240. The JPEG at
     * quality 100 becomes smallData. smallBitmap is set only when scaling happened. Any exception
     * is logged, and the input bytes are always returned.
     */
    private byte[] saveImage(byte[] result) {
        try {
            if (result != null) {
                if (tag == DOWNLOAD_IMAGE) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(result,
                            0, result.length);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (width == 0 || height == 0)
                        return result;
                    CacheFileManager.get().saveLocalImage(bitmap,
                            getCachePath(), url);
                    Matrix matrix;
                    if (width > 320) {
                        matrix = new Matrix();
                        float scale = (float) (320) / width;
                        matrix.postScale(scale, scale); //长和宽放大缩小的比例
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        setSmallBitmap(bitmap);
                    }

                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    setSmallData(bos.toByteArray());
                    String cacheChatImageSmallPath = getCacheChatImageSmallPath();
                    if (cacheChatImageSmallPath != null) {
                        CacheFileManager.get().
                                saveLocalImage(bitmap, cacheChatImageSmallPath);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
        }
        return result;
    }

    /**
     * 保存访问网络的记录
     *
     * @param status
     * @param contentLength
     */
    private void saveHttpRecord(int status, int contentLength) {

        long duration = requestStartTime == 0 ? 0 : System.currentTimeMillis() - requestStartTime;

    }

    /**
     * Each call, including each retry, counts as one attempt. Unlike POST, it requires a non-null
     * URL rather than a non-empty one.
     */
    private byte[] startOkHttpGetSynConnection() {
        if (this.url == null) {
            error = new Exception(HTTP_ERROR_URL_IS_NULL);
            return null;
        }
        connectionTimes++;

        if (urlParams == null) {
            urlParams = new HashMap<String, String>();
        }
        String u = ResourceUrls.resolveResourceUrl(this.url);

        if (method == HttpRequestMethod.GET) {
            u = ResourceUrls.resolveResourceUrl(getEncodedUrl());
        }
        long startPos = 0;
        Response response = null;
        RandomAccessFile randomAccessFile = null;
        try {
            String saveCachePath = getTempCachePath();
            File tempFile = new File(saveCachePath);
            // The length of the existing temp file is the resume offset. With no file it is 0.
            startPos = tempFile.length();


            // A gzip response cannot be resumed by offset, so any partial file is dropped and the
            // download starts over.
            if (isContentEncodingByGzip && startPos > 0) {
                CacheFileManager.deleteFile(saveCachePath);
                startPos = 0;
            }

            requestStartTime = System.currentTimeMillis();

            LogUtils.i("[http " + hashCode() + " download]->: " + u);

            OkHttpClient okHttpClient = OkHttpClientManager.okHttpClient.newBuilder()

                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();
            Request request = addHeaders(startPos).url(u).build();
            okHttpClientCall = okHttpClient.newCall(request);
            response = okHttpClientCall.execute();
            host = request.url().host();
            responseStatus = response.code();
            LogUtils.i("[http " + hashCode() + " download]->:responseStatus " + responseStatus);
            // 416 means the requested range cannot be served, for example when the temp file is
            // already as long as the resource. Deleting the temp file makes the retry start at 0.
            // The retry also counts as an attempt. A 416 to a request from 0 is not retried here; it
            // fails like any other status below.
            if (responseStatus == 416 && startPos > 0) {// 续传范围无效时删除临时文件重新下载
                CacheFileManager.deleteFile(saveCachePath);
                return startOkHttpGetSynConnection();
            }

            // Any status from 200 to 299 counts as success, including 206 for a ranged response.
            if (responseStatus >= 200 && responseStatus < 300) {
                // A 200 carries the whole file, so it is written from the start.
                if (responseStatus == 200) {
                    startPos = 0;
                }


                // The size is read from headers only when nothing is known yet. For split tags the
                // probe has usually set it already.
                if (this.length <= 0) {
                    Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                        System.out.println(headers.name(i) + ": " + headers.value(i));
                        if (headers.name(i).equalsIgnoreCase("Content-Range")) {
                            String range = headers.value(i);
                            int lastRangeindex = range.lastIndexOf("/");
                            if (lastRangeindex != -1) {
                                this.length = StringUtils.toLongOrDefault(range.substring(lastRangeindex + 1),
                                        0);
                            }
                            break;
                        }
                    }

                    if (this.length <= 0) {
                        this.length = response.body().contentLength();
                    }
                }
                InputStream inputStream = response.body().byteStream();

                byte[] buffer = new byte[1024 * 32];
                int readlen = 0;
                // Counting starts at the resume offset, so progress and the size check in
                // downAfter count bytes already on disk. A 4000-byte temp file plus a 6000-byte
                // ranged reply ends at 10000.
                long downLoadLength = startPos;
                send_message(handler, String.valueOf(downLoadLength), HttpOperation.WHAT_PROGRESS);
                randomAccessFile = new RandomAccessFile(saveCachePath,
                        "rwd");
                // Writing starts at the resume offset, or at 0 after a 200.
                randomAccessFile.seek(startPos);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                while (true) {
                    readlen = inputStream.read(buffer);

                    if (readlen <= 0)
                        break;
                    try {
                        randomAccessFile.write(buffer, 0, readlen);

                    } catch (IOException e) {
                        // A write failure whose message contains the no-space key also shows the
                        // toast. Any write failure ends the download with an error and a null result.
                        if (e.getMessage() == null || !e.getMessage().toLowerCase().contains(NO_APACE_KEY)) {
                            if (e.getMessage() == null) {
                                if (Config.isDebug)
                                    error = new Exception(e.toString());
                                else
                                    error = new Exception(HTTP_LOAD_ERROR);
                            } else
                                this.error = e;
                            return null;
                        }
                        checkShowNoSpaceToast(e);
                        this.error = e;
                        return null;
                    }

                    // Only non-file and non-video tags keep a full in-memory copy. For those the
                    // returned array holds just the bytes of this response, not the resumed
                    // prefix.
                    if (getTag() != DOWNLOAD_FILE && getTag() != DOWNLOAD_VIDEO) {
                        bos.write(buffer, 0, readlen);
                    }
                    downLoadLength += readlen;
                    send_message(handler,
                            String.valueOf(downLoadLength),
                            HttpOperation.WHAT_PROGRESS);
                }
                inputStream.close();
                randomAccessFile.close();
                byte[] result = null;
                if (getTag() != DOWNLOAD_FILE && getTag() != DOWNLOAD_VIDEO) {
                    result = bos.toByteArray();
                }
                result = downAfter(result, saveCachePath, startPos,
                        downLoadLength, true);


                return result;
            } else {
                response.close();
                // A non-success status is retried after one second. cancelOperation's interrupt
                // wakes the sleep with an InterruptedException, which the catch turns into the
                // error.
                if (connectionTimes <= HTTP_RECONNECTION_TIMES) {
                    Thread.sleep(1000);
                    return startOkHttpGetSynConnection();
                }
                error = new Exception("HTTP:" + responseStatus);
            }

        } catch (Exception e) {
            // Exceptions without a message get a generic error, or the exception text in debug
            // builds. Every exception gives a null result.
            if (e.getMessage() == null) {
                if (Config.isDebug)
                    error = new Exception(e.toString());
                else
                    error = new Exception(HTTP_LOAD_ERROR);
            } else {
                checkShowNoSpaceToast(e);
                this.error = e;
            }
            return null;
        } finally {
            // Closes the response and file on every exit. On the success path the file was already
            // closed once.
            try {
                if (response != null) {
                    response.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                LogUtils.i(e.getMessage());
            }
        }
        return null;
    }

    /**
     * Sends urlParams as multipart form fields with no Range header. Only 200 counts as success,
     * and the whole body is kept in memory. The size falls back to fileTotalCount. When caching,
     * the bytes are written straight to the cache path with no temp file. Other statuses retry on
     * the same attempt count as GET.
     */
    private byte[] startPostSynConnection() {
        if (StringUtils.isEmpty(this.url)) {
            error = new Exception(HTTP_ERROR_URL_IS_NULL);
            return null;
        }
        connectionTimes++;

        if (urlParams == null) {
            urlParams = new HashMap<String, String>();
        }
        String u = this.url;
        byte[] result = null;
        MultipartBody formBody = null;
        try {
            LogUtils.i("[http " + hashCode() + " download post]->: " + u + "--" + urlParams.toString());
            requestStartTime = System.currentTimeMillis();


            OkHttpClient okHttpClient = OkHttpClientManager.okHttpClient.newBuilder()

                    .connectTimeout(20000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .build();

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Set<String> keys = urlParams.keySet();
            Iterator<String> iterator = keys.iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                builder.addFormDataPart(key, urlParams.get(key));

            }
            formBody = builder.build();

            Request request = new Request.Builder()
                    .addHeader("phoneModel", android.os.Build.MODEL)
                    .addHeader("Connection", "close")
                    .addHeader("systemVersion",
                            android.os.Build.VERSION.RELEASE)
                    .url(u)
                    .post(formBody).build();
            okHttpClientCall = okHttpClient.newCall(request);
            Response response = okHttpClientCall.execute();


            // 返回的状态码
            responseStatus = response.code();
            LogUtils.i("[http " + hashCode() + " download post]-> responseStatus: " + responseStatus);

            if (responseStatus == 200) {
                if (this.length <= 0) {
                    Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                        if (headers.name(i).equalsIgnoreCase("Content-Range")) {
                            String range = headers.value(i);
                            int lastRangeindex = range.lastIndexOf("/");
                            if (lastRangeindex != -1) {
                                this.length = StringUtils.toLongOrDefault(range.substring(lastRangeindex + 1),
                                        0);
                            }
                            break;
                        }
                    }

                    if (this.length <= 0) {
                        this.length = response.body().contentLength();
                    }
                }
                if (this.length <= 0) {
                    this.length = fileTotalCount;
                }
                InputStream inputStream = response.body().byteStream();

                byte[] buffer = new byte[1024 * 32];
                int readlen = 0;
                long downLoadLength = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();

                send_message(handler, String.valueOf(downLoadLength), HttpOperation.WHAT_PROGRESS);
                while ((readlen = inputStream.read(buffer)) > 0) {
                    bos.write(buffer, 0, readlen);
                    bos.flush();
                    // The progress reported is the total buffered so far, not the size of the last
                    // chunk.
                    downLoadLength = bos.size();
                    send_message(handler,
                            String.valueOf(downLoadLength),
                            HttpOperation.WHAT_PROGRESS);
                }
                inputStream.close();
                bos.close();
                result = bos.toByteArray();
                saveHttpRecord(responseStatus, result.length);
                if (isCache) {
                    IoUtils.writeBytes(getCachePath(), result);
                }

            } else {
                if (connectionTimes <= HTTP_RECONNECTION_TIMES) {
                    Thread.sleep(1000);
                    return startPostSynConnection();
                }
                error = new Exception("HTTP:" + responseStatus);
                return null;
            }

        } catch (Exception e) {
            checkShowNoSpaceToast(e);
            this.error = e;
            return null;
        }
        return result;
    }

    /**
     * onExecute sends every value other than POST down the GET path, but only GET appends
     * urlParams to the URL.
     */
    public enum HttpRequestMethod {
        POST, GET, GET_URL_CONNECTION,
    }

    /**
     * preExecute runs on the worker thread before any network use, and a non-empty array it
     * returns is used instead of the network. A non-null postExecute result stops the observer
     * chain in run and is passed on as HttpModel.postObject.
     */
    public interface HttpOperationCallback {

        /****
         *  在子线程中执行
         *
         * @param operation
         * @return
         */
        byte[] preExecute(HttpOperation operation);

        /***
         * @param operation
         * @param success
         * @param data
         * @return
         */
        Object postExecute(HttpOperation operation, boolean success, byte[] data);

        /**
         * @param message
         * @param success
         * @param data
         * @param callbackParam
         * @param error
         * @param isLocalResult
         */
        void onFinish(HttpOperation message, boolean success, byte[] data, Object callbackParam, Exception error, boolean isLocalResult);

        /**
         * @param message   http opration
         * @param totalSize file total length
         * @param progress  download progress
         */
        void onProgress(HttpOperation message, long totalSize, long progress);
    }

    /**
     * The object sent with WHAT_FINISH from the private onFinish: the result bytes, the
     * postExecute value, and whether the bytes came from preExecute.
     */
    public class HttpModel {
        byte[] result;
        Object postObject;
        boolean isFromCache;
    }

}
