/*
 * Runs one file upload as a Runnable and reports the result on the main thread. run() first tries
 * to shrink the image at filePath: it decodes it, rotates it by its EXIF orientation, resizes it
 * and, if it is still larger than CompressedImageLimit, re-encodes it at a lower quality, saving
 * any new bytes as a cache copy. It then records the network type and calls the subclass's
 * upload() through onExecute(). The result, progress updates from SendProgressToHandler and
 * cancellation are posted to a main-looper Handler, which calls the UploadOperationCallback. A
 * change to another connected network type while m_isUploading is true calls forceToRestart().
 */
package mind.yushu.com.mindmap.core.http;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mind.yushu.com.mindmap.core.basemode.NetworkStatus;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.IoUtils;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;
import app.ui2.LogUtils;
import app.ui2.NetworkMonitor;

public abstract class AbstractUpload implements Runnable {
    public final static String UPLOAD_TAG = "_up";

    public static final String HTTPERROR_NETWORK_TIMEOUT = "网络超时";
    public static final String HTTPERROR_NETWORK_CANCELLED = "上传取消";
    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes.
     */
    static final long PHOTO_UPLOAD_LIMIT_SIZE = 1024 * 1024 * 20; // default
                                                                  // 20M
                                                                  // limit size
    final static int WHAT_FINISH = 1;
    final static int WHAT_UPLOADPROGRESS = 2;
    final static int WHAT_CANCEL = 3;
    final static String key_Progress = "key_Progress";
    final static String key_UploadSize = "key_UploadSize";
    public final static String SMALLSUFFIX_SCALE_160_160 = "160_160";
    public final static String SMALLSUFFIX_CENTER_160_160 = "_200_200";
    public final static String SMALLSUFFIX_CENTER_90_90 = "_90_90";
    /**
     * 200 * 1024 = 204,800 bytes; at or below this no quality pass is run, and
     * getCompressImageRatio measures the excess against it.
     */
    public final static int CompressedImageLimit = 200 * 1024;
    /**
     * JPEG quality used when more than 60% of the encoded size lies above CompressedImageLimit.
     */
    private static final int COMPRESS_IMAGE_RATIO = 72;
    protected UploadOperationCallback callback;

    protected Exception error;
    /**
     * 上传全路径文件名
     */
    protected String fileName;
    /**
     * 上传重试次数
     */
    protected int reconnectTimes = 0;
    static final int HTTP_RECONNECTION_TIMES = 2;

    protected int responseStatus = -1;
    /**
     * 当前网络状态
     */
    protected NetworkStatus curNetworkType = null;
    protected long uploadTotalSize;// 上传总文件字节数

    private int tag;
    private Object param;
    private String filePath;
    private String compressedFilename;
    private boolean isPhotoOriginal;
    protected String sheetId = "";

    public AbstractUpload setSheetId(String sheetId) {
        this.sheetId = sheetId;
        return this;
    }

    public String getSheetId() {
        return sheetId;
    }

    /**
     * Runs on the worker thread from onExecute(); the finish handler casts a non-null result to
     * String, so it should return a String or null.
     */
    abstract Object upload();

    /**
     * Called only from onNetworkChanged, and only while m_isUploading is true.
     */
    abstract void forceToRestart();

    protected boolean isCompressSuccess = false;
    private String url = HttpServerConfig.getUploadUrl();
    private String uuid;

    private boolean m_isUploading = false;
    private long requestStartTime = 0;
    protected long roomId;
    protected int resultcode = -1;

    public int getResultcode() {
        return resultcode;
    }

    private String x_id = "-";
    protected Thread m_currentThread;

    protected boolean isCancelled;

    /**
     * Changes are ignored until run() has recorded the starting network type; curNetworkType is
     * updated before restarting, so repeated reports of the same type restart only once.
     */
    public void onNetworkChanged(final NetworkStatus nt) {
        if (curNetworkType == null || nt == null)
            return;
        if (nt != NetworkStatus.NOT_CONNECTED && nt != curNetworkType) {
            if (m_isUploading) {
                curNetworkType = nt;
                forceToRestart();
            }
        }
    }


    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread posts the
     * message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // After cancellation, late progress and finish messages from the worker are dropped,
            // and only the cancel message is reported.
            if (isCancelled) {
                if (msg.what != WHAT_CANCEL) {
                    return;
                }
            }
            final UploadOperationCallback callback = AbstractUpload.this.callback;
            switch (msg.what) {
                // No break: the cancel case sets error and falls through into the finish case, so
                // the callback gets onFinish with success false.
                case WHAT_CANCEL: {
                    AbstractUpload.this.error = new Exception("上传取消");
                }
                case WHAT_FINISH: {
                    String ret = (String) msg.obj;
                    responResult(ret);
                    break;
                }
                case WHAT_UPLOADPROGRESS: {
                    Map m = (Map) msg.obj;
                    // SendProgressToHandler stored both values as strings; an uploaded size above
                    // Integer.MAX_VALUE would make parseInt throw.
                    int progress = Integer.parseInt((String) m.get(key_Progress));
                    int uploadedSize = Integer.parseInt((String) m.get(key_UploadSize));
                    // Progress is no longer reported once an error has been recorded.
                    if (callback != null && AbstractUpload.this.error == null) {
                        callback.onUploadProgress(AbstractUpload.this, progress, uploadedSize);
                    }
                    break;
                }
            }
        }
    };

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * 任务执行真正代码必须在这里返回：现在是upload（）
     */
    private Object onExecute() {

        // Connectivity is checked before cancellation, and reconnectTimes is reset so each run
        // starts its retry count at zero.
        if (!NetworkMonitor.getInstance().isConnected()) {// 是否没有网络
            this.error = new Exception("网络未连接");
            return null;
        }

        /**
         * 是否被提前取消
         */
        if (isCancelled)
            return null;
        reconnectTimes = 0;

        return upload();
    }

    public String getUrl() {
        return url;
    }

    /**
     * A null error means success; an error without a message is replaced by the timeout text, so
     * the callback always receives a message.
     */
    protected void responResult(String ret) {
        if (callback != null) {
            if (error == null) {// 成功
                callback.onFinish(AbstractUpload.this, true, ret, null);
            } else {// 出错
                if (error.getMessage() == null) {
                    error = new Exception(HTTPERROR_NETWORK_TIMEOUT);
                }
                writeLog("handler error: " + error.getMessage());
                callback.onFinish(AbstractUpload.this, false, ret, error);
            }
        }
    }

    /**
     * Moves the result from the worker thread to the main-looper handler.
     */
    private void onFinish(Object ret) {
        send_message(handler, ret, WHAT_FINISH);
    }

    public void setCallback(UploadOperationCallback callback) {
        this.callback = callback;
    }

    public void setParam(Object o) {
        this.param = o;
    }

    public Object getParam() {
        return param;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * A null handler drops the message silently.
     */
    protected void send_message(Handler h, Object p_oParam, int p_nMessageID) {
        if (h == null)
            return;
        Message message = h.obtainMessage();
        message.what = p_nMessageID;
        message.obj = p_oParam;
        h.sendMessage(message);
    }

    @Override
    public void run() {
        // Keeps the worker thread so subclasses can reach it during upload().
        m_currentThread = Thread.currentThread();
        /**
         * 上传前进行图片压缩
         */
        uploadCompressedImageFunc();

        // 记录初始化时网络状态
        curNetworkType = NetworkMonitor.getInstance().getNetworkStatus();
        // Set only after compression, so network changes during compression do not trigger
        // forceToRestart().
        m_isUploading = true;
        requestStartTime = System.currentTimeMillis();
        // do acture job
        Object ret = onExecute();

        m_isUploading = false;

        if (ret != null && ret instanceof String) {// 上传回调结果
            String r = (String) ret;
            if (!StringUtils.isEmpty(r)) {// 不为空
                if (!StringUtils.isEmpty(r)) {
                    String uploadFilename = getUploadFilename();// 上传文件文件名
                }
            }
        }

        // Ensures that a null result without an error still reaches the callback as a failure.
        if (ret == null && error == null) {
            error = new Exception("Error not define");
        }

        onFinish(ret);
    }

    /**
     * Both values are turned into strings in a map, which the handler parses back.
     */
    void SendProgressToHandler(int progress, long uploadSize) {
        Map<String, String> m = new HashMap<String, String>();
        m.put(key_Progress, String.valueOf(progress));
        m.put(key_UploadSize, String.valueOf(uploadSize));
        send_message(handler, m, WHAT_UPLOADPROGRESS);
    }

    /**
     * File.length() gives 0 for a missing file, so -1 comes only from an exception while building
     * the path.
     */
    long getUploadFileLength() {
        try {
            File f = new File(getUploadFilename());
            return f.length();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e);
            return -1;
        }
    }

    /**
     * Returns the MD5 of the file chosen by getUploadFilename, or null if it cannot be opened or
     * read.
     */
    String getUploadFileMd5() {
        try {
            String filename = getUploadFilename();
            File f = new File(filename);
            return TimeUtils.ContentConverter.md5Stream(new FileInputStream(f));
        } catch (Exception e) {
            LogUtils.d("upload file getUploadFileMd5 error - " + getUploadFilename());
            return null;
        }

    }

    /**
     * 获取上传的文件名（全路径）
     */
    String getUploadFilename() {// 直接上传临时文件：包括压缩的文件也认为是临时文件
        // A compressed copy (compressedFilename) is preferred. Otherwise the cached local copy of
        // filePath is used, or else the image path resolved from filePath.
        String filename;
        File tmpFile = CacheFileManager.get().readLocalFile(getFilePath());
        // A compressed copy takes priority even when a cached local copy of filePath exists.
        if (StringUtils.isEmptyCharSequence(compressedFilename) && tmpFile != null && tmpFile.exists()) {
            filename = (tmpFile.getAbsolutePath());
        } else {
            filename = CacheFileManager.get().getImagePath(
                    StringUtils.isEmptyCharSequence(compressedFilename) ? getFilePath() : compressedFilename);
        }
        return filename;
    }

    /**
     * 大头像池
     */
    String getPortraitPicUrl_Portrait(String originUrl) {
        return getSmallPicUrl(originUrl, "_90_90");
    }

    /**
     * 小头像池
     */
    String getSmallPicUrl_Portrait(String originUrl) {
        return getSmallPicUrl(originUrl, "_200_200");
    }

    /**
     * 大头像池----带scale
     */

    String getScaleSmallPicUrl_Portrait(String originUrl) {
        return getSmallPicUrl(originUrl, "160_160");
    }

    String getScalePortraitPicUrl_Portrait(String originUrl) {
        return getSmallPicUrl(originUrl, "_scale_90_90");
    }

    private String getSmallPicUrl(String orgUrl, String style) {
        if (orgUrl == null)
            return null;
        int lastDotIdx = orgUrl.lastIndexOf(".");
        int lastSplitIdx = orgUrl.lastIndexOf("/");
        if (lastDotIdx < 0 || (lastSplitIdx > 0 && lastSplitIdx > lastDotIdx)) {
            return orgUrl + style;
        }
        return orgUrl.substring(0, lastDotIdx) + style + orgUrl.substring(lastDotIdx);
    }

    protected void writeLog(String msg) {

        if (msg == null)
            return;

        // hashCode() tells apart the log lines of concurrent upload instances.
        LogUtils.d("[http " + hashCode() + " upload]-> " + msg);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getX_id() {
        return x_id;
    }

    public void setX_id(String x_id) {
        this.x_id = x_id;
    }

    // ////////////////////// compress ////////////////////


    public static Bitmap changeOrientant(Bitmap bitmap, String filePath) {
        // Returns the input unchanged when the EXIF data cannot be read or the orientation is
        // normal, missing (-1) or anything other than a 90, 180 or 270 rotation.
        if (bitmap == null)
            return null;

        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (exifInterface != null) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            int degrees = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }

            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);

                // With filter true, createBitmap returns a new rotated bitmap that replaces the
                // local reference.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

        }

        return bitmap;
    }

    /**
     * Bounds the bitmap to 1280 by 1280; uploadCompressedImageExec compares the result by identity
     * to tell whether a resize happened.
     */
    private Bitmap sizeCompressed(Bitmap bitmap) {
        int width = 1280;
        int height = 1280;
        bitmap = CacheFileManager.limitBitmapSize(bitmap, width, height);
        return bitmap;
    }

    /**
     * Returns null when bitmapSize is at or below CompressedImageLimit, which means the
     * size-compressed bytes (if any) are kept.
     */
    private byte[] qualityCompressed(Bitmap bitmap, long bitmapSize, int ratio) {
        byte[] bytes = null;
        if (bitmapSize > CompressedImageLimit) {
            bytes = CacheFileManager.Bitmap2Bytes(bitmap, ratio);
        }

        return bytes;
    }

    /**
     * Does nothing for a null bitmap, so compressedFilename stays unset and the original or cached
     * file is uploaded.
     */
    private void uploadCompressedImageExec(Bitmap originMap) {
        if (originMap == null)
            return;
        File file = new File(getFilePath());

        /**
         * 01. 先判断尺寸是否合适 02. 是否需要调整尺寸，如果不需要，则直接在原文件基础上进行2次非有损压缩（质量压缩） 03. 进行尺寸压缩 04.
         * 尺寸压缩后，判断是否小于limit，如果小于直接上传，否则进行质量压缩
         */

        Bitmap sizeCompressedBitmap = sizeCompressed(originMap);

        // 尺寸压缩后取其字节数据
        byte[] bytes = null;
        // Only a new bitmap from limitBitmapSize is encoded at quality 100; otherwise its size is
        // taken from the original file.
        if (sizeCompressedBitmap != originMap) {
            bytes = CacheFileManager.Bitmap2Bytes(sizeCompressedBitmap, 100);
        }

        long fileSize = 0;
        if (bytes != null) {
            fileSize = bytes.length;
        } else {
            // A missing file gives 0 here, which makes getCompressImageRatio re-encode the bitmap
            // to measure it.
            fileSize = file.length();
        }


        byte[] qualityBytes = qualityCompressed(sizeCompressedBitmap, fileSize, getCompressImageRatio(sizeCompressedBitmap, fileSize));
        if (qualityBytes != null) {
            bytes = qualityBytes;
        }
        // The resized or quality-compressed bytes are saved, and that copy is uploaded instead of
        // the original file.
        if (bytes != null) {
            // A random name gives each compression its own cache file, and getUploadFilename then
            // resolves that name.
            compressedFilename = "image_" + UUID.randomUUID();
            IoUtils.writeBytes(CacheFileManager.get().getImagePath(compressedFilename), bytes);
        }
    }

    /**
     * Example: 409,600 bytes exceed the limit by 204,800, a share of exactly 0.5, so the quality
     * is 75; 307,200 bytes exceed it by 102,400, a share of about 0.33, so the quality is 85.
     */
    private int getCompressImageRatio(Bitmap bitmap, long fileSize) {
        if (fileSize <= 0)
            fileSize = (long) CacheFileManager.Bitmap2Bytes(bitmap, 100).length;

        long sizeOver = fileSize - CompressedImageLimit;
        if (sizeOver <= 0) {
            return 100;
        } else {
            double per = (double) sizeOver / fileSize;
            if (per < 0.1) {
                return 95;
            } else if (per < 0.2) {
                return 90;
            } else if (per < 0.3) {
                return 88;
            } else if (per < 0.4) {
                return 85;
            } else if (per < 0.5) {
                return 80;
            } else if (per < 0.6) {
                return 75;
            } else {
                return COMPRESS_IMAGE_RATIO;
            }
        }
    }


    /**
     * Skipped when filePath is null; decoding is bounded by the GL buffer limits before rotation
     * and compression.
     */
    public void uploadCompressedImageFunc() {
        if (getFilePath() != null) {
            Bitmap originBitmap = CacheFileManager.decodeScaleBitmapExact(getFilePath(), AppUiUtils.getGlBufferLimitPrimary(), AppUiUtils.getGlBufferLimitSecondary());
            originBitmap = changeOrientant(originBitmap, getFilePath());
            uploadCompressedImageExec(originBitmap);
        }
    }

}
