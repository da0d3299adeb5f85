/*
 * Handles the app's local storage: it creates folders under the app's external files directory on
 * demand, maps resource strings (http, https or "r/" urls, and bare names with an extension that
 * match no local file) to local cache paths, and saves, copies, moves, measures and deletes files
 * there. Bitmaps saved through saveLocalImage go into MemCacheManager's memory cache and are
 * written as PNG by a task queued on IOController. readLocalImage and decodeSampledBitmapFromFile
 * read images back, falling back to or filling that memory cache. The shared instance from get()
 * holds the only instance state, an LRU map from url file names to the paths getHttpCachPath
 * computed, so a name keeps resolving to the same path. Static helpers turn content and file Uris
 * into paths or cache copies, write images to the public gallery through MediaStore, encode
 * bitmaps as Base64 or JPEG bytes, and choose power-of-two sample sizes so large images decode
 * within size limits.
 */
package mind.yushu.com.mindmap.core.storage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.util.Size;
import android.webkit.MimeTypeMap;

import androidx.annotation.RequiresApi;
import androidx.loader.content.CursorLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.utils.IoUtils;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.utils.ResourceUrls;

import app.ui2.LogUtils;
import app.ui2.AppUiUtils;
import app.ui2.TimeUtils;

/**
 * Instance state is only the LRU map of computed cache paths, set up by get(); the folder paths
 * are static and fixed when the class loads.
 */
public class CacheFileManager {

    private static final String STORAGE_TAG = "storage/";
    /**
     * Evaluated once when the class is first loaded, so MindMapApplication must already hold its
     * context by then; the image, file, log, video, zip and webview folders all sit below this
     * path, and clearFileCache empties every file under it.
     */
    private static final String ApplicationBasePath = MindMapApplication.getAppContext().getExternalFilesDir(null).getAbsolutePath();
    public static final String imageStorePath = ApplicationBasePath + File.separator + "image";
    /**
     * Public DCIM subfolder whose path ends in a separator; saveImageToPhone creates it before
     * saving to the gallery.
     */
    private static String albumExternalPath = Environment.getExternalStorageDirectory().getPath()+ File.separator + Environment.DIRECTORY_DCIM+File.separator+ "ysmind" + File.separator ;
    private static String fileStorePath = ApplicationBasePath + File.separator + "file";
    private static String logStorePath = ApplicationBasePath + File.separator + "log";
    /**
     * Each suffix starts with '/' so it can be appended to ApplicationBasePath directly, as
     * getVideoCacheFileDir and getMindZipCacheFileDir do.
     */
    private static final String ApplicationTempPath = "/temp";
    private static final String ApplicationImagePath = "/thumbs";
    private static final String ApplicationPhotoPath = "/local";
    private static final String ApplicationHttpCachPath = "/http";
    private static final String ApplicationUVideoPath = "/video";
    private static final String ApplicationAudioPath = "/audio";
    private static final String ApplicationLogPath = "/debuglog";
    private static final String ApplicationLogUploadPath = ApplicationLogPath + "/upload";
    private static final String ApplicationUpdatePath = "/update";
    private static final String ApplicationZipPath = "/zip";
    private static final String ApplicationCrashLogPath = "/log";
    /**
     * Maps a url's file name, as ResourceUrls.getFileName gives it, to the path getHttpCachPath
     * built for it, so each name is encoded and joined only once until it is evicted.
     */
    private LruCache<String, String> bufferUrlPathsLruCache;
    /**
     * Capacity of that map; because its sizeOf counts every entry as 1, this is a number of
     * entries, not bytes.
     */
    private int maxBufferUrlPathsLruCacheSize = 400;


    /**
     * Set by get() on first use and not replaced afterwards.
     */
    private static CacheFileManager sharedInstance = null;

    /**
     * Byte size of a bitmap's pixel memory, or 0 for null.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int sizeOf(Bitmap data) {
        if (data == null) {
            return 0;
        }
        // Before API 12 getByteCount does not exist, so the size is row bytes times rows, e.g. a
        // 100×50 ARGB_8888 bitmap has 400-byte rows and gives 20000.
        if (Build.VERSION.SDK_INT < 12) {
            return data.getRowBytes() * data.getHeight();
        }
        return data.getByteCount();
    }

    /**
     * Synchronized so concurrent first calls create and init only one instance; init runs before
     * the instance is stored, so callers never see a null path cache.
     */
    public synchronized static CacheFileManager get() {
        if (sharedInstance == null) {
            sharedInstance = new CacheFileManager();
            sharedInstance.init();
        }
        return sharedInstance;
    }

    /**
     * Creates a fresh path cache; calling it again on the shared instance discards every path
     * already cached.
     */
    public void init() {
        bufferUrlPathsLruCache = new LruCache<String, String>(maxBufferUrlPathsLruCacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                return 1;
            }
        };
    }

    /**
     * Creates the image folder on first use and logs whether mkdirs worked; the path string is
     * returned either way, so a failed mkdirs shows up only later, when a file in it is written.
     */
    public String getImagePath() {
        File storePath = new File(imageStorePath);
        if (!storePath.exists()) {
            boolean result = storePath.mkdirs();
            if (!result) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        return imageStorePath;
    }

    /**
     * Same create-on-demand pattern as getImagePath, for the video folder and returning a File.
     */
    public File getVideoCacheFileDir() {
        File storePath = new File(ApplicationBasePath + ApplicationUVideoPath);
        if (!storePath.exists()) {
            boolean result = storePath.mkdirs();
            if (!result) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        return storePath;
    }

    /**
     * Same create-on-demand pattern for the zip folder.
     */
    public File getMindZipCacheFileDir() {
        File storePath = new File(ApplicationBasePath + ApplicationZipPath);
        if (!storePath.exists()) {
            boolean result = storePath.mkdirs();
            if (!result) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        return storePath;
    }

    /**
     * Builds a fresh name from a random UUID passed through TimeUtils.ContentConverter.urlEncode
     * and appends it to the file folder path string, which getFilePath creates first; nothing is
     * written to disk.
     */
    public String getUniqueTempPath() {
        return getFilePath() + TimeUtils.ContentConverter.urlEncode(UUID.randomUUID().toString());
    }

    /**
     * Creates the file folder on demand; readLocalFile, fileCopyToCache and fileCutFormUrlToCache
     * all place or look for files here.
     */
    public String getFilePath() {
        File storePath = new File(fileStorePath);
        if (!storePath.exists()) {
            boolean result = storePath.mkdirs();
            if (!result) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        return fileStorePath;
    }

    /**
     * Static form of the same pattern for the log folder, usable without the shared instance.
     */
    public static String getLogStorePath() {
        File storePath = new File(logStorePath);
        if (!storePath.exists()) {
            boolean result = storePath.mkdirs();
            if (!result) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        return logStorePath;
    }

    /**
     * Uses the variant that keeps the url's extension on the cached name.
     */
    public String getHttpCachPath(String url) {
        return getHttpCachPath(url, true);
    }

    /**
     * Builds a cache name from the url's file name followed by the parameters as JSON, so one url
     * requested with different parameters maps to different files; a failing serialization is
     * ignored. The joined name is url-encoded and resolved through getImagePath(String). A null
     * url gives null.
     */
    public String getHttpCachPath(String url, Map<String, String> s) {
        String param = null;
        if (url == null) {
            return null;
        }
        try {
            param = StringUtils.stringMapToJsonString(s);
        } catch (Exception e) {

        }

        return getImagePath(TimeUtils.ContentConverter.urlEncode(ResourceUrls.getFileName(url) + StringUtils.emptyIfBlank(param)));
    }

    /**
     * Returns the local path under the image folder for a url, memoized by file name: two urls
     * whose getFileName results match share one entry and one path. A null url gives null. With
     * includeExtension a name such as "photo.png" becomes its encoded form followed by ".png"
     * again; without it only the encoded name is used.
     */
    public String getHttpCachPath(String url, boolean includeExtension) {
        if (url == null) {
            return null;
        }
        String fileName = ResourceUrls.getFileName(url);
        String tt = bufferUrlPathsLruCache.get(fileName);
        String tempPath = null;
        // A hit returns the stored path without touching the folder or the encoder again.
        if (tt != null) {
            return tt;
        }
        String appPath = getImagePath();
        // Puts exactly one '/' before the name, whether or not imageStorePath ends with one.
        if (!appPath.endsWith("/")) {
            appPath = appPath + "/";
        }
        if (includeExtension) {

            String fileType = getFileType(fileName);
            // An "extension" that contains '/' came from a dot in an earlier path part, e.g.
            // "v1.2/file" gives "2/file", so it is dropped and no extension is appended.
            if (!StringUtils.isEmptyCharSequence(fileType) && fileType.contains("/")) {
                fileType = "";
            }
            tempPath =
                appPath +
                    TimeUtils.ContentConverter.urlEncode(fileName) +
                    (!StringUtils.isEmptyCharSequence(fileType)
                    ? ("." + fileType) : "");
        } else {
            tempPath =
                appPath + TimeUtils.ContentConverter.urlEncode(fileName);
        }

        // The computed path is stored under the raw file name, the same key the lookup above uses.
        bufferUrlPathsLruCache.put(fileName, tempPath);
        Log.d("CacheFileManager", "tempPath:" + tempPath);
        return tempPath;
    }

    /**
     * True only when the resolved file's header decodes to a positive width, so a missing file and
     * a file that is not an image both give false; any exception is logged and counts as false.
     */
    public boolean isImageLocalExist(String imgId) {

        try {
            String filePath = getLoadUrl(imgId);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 不去真的解析图片，只是获取图片头部信息，包含宽高等；
            // filePath is already mapped by getLoadUrl; getImagePath(String) additionally puts a
            // name without any separator inside the image folder.
            BitmapFactory.decodeFile(getImagePath(filePath), options);
            if (options.outWidth > 0) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * The trailing '/' matters: checkOrCreateFolder cuts at the last '/', so the webview folder
     * itself is created.
     */
    public String getHttpWebviewCacheFolderPath() {
        String imagePath = ApplicationBasePath + "/http/webview/";
        checkOrCreateFolder(imagePath);
        return imagePath;
    }

    /**
     * Creates the folder part of path, up to its last '/'; a path with no '/' makes lastIndexOf
     * return -1 and substring throw. A failed mkdirs is not reported.
     */
    private void checkOrCreateFolder(String path) {
        File folder = new File(path.substring(0, path.lastIndexOf("/")));
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Resources that isServerUrl accepts become their local cache path from getHttpCachPath;
     * anything else, including null, is returned unchanged as a local path.
     */
    public String getLoadUrl(String resource) {

        return isServerUrl(resource) ? getHttpCachPath(resource) : resource;

    }

    /**
     * Like getLoadUrl, but a result without any separator is treated as a file inside the image
     * folder, e.g. "abc" (no dot, so not remote) becomes the image folder path plus "/abc"; null
     * stays null.
     */
    public String getImagePath(String resource) {

        String imagePath = getLoadUrl(resource);
        if (imagePath != null) {
            if (!imagePath.contains(File.separator)) {
                imagePath = getImagePath() + File.separator + imagePath;
            }
        }
        return imagePath;
    }

    /**
     * Decides whether a resource string is remote. Empty gives false; an http, https or "r/"
     * prefix gives true; a string containing "storage/" in any letter case gives false. Otherwise
     * a string naming an existing local file, directly or through readLocalFile's hashed copy,
     * gives false, and the rest count as remote when their last path part contains a dot. So
     * "icon.png" with no local file is remote, while "notes" is not.
     */
    public boolean isServerUrl(String resource) {
        if (StringUtils.isEmpty(resource)) {
            return false;
        }
        if (resource.startsWith("https://") || resource.startsWith("http://") || resource.startsWith("r/")) {
            return true;
        }
        if (!StringUtils.isEmpty(resource) && !resource.toLowerCase().contains(STORAGE_TAG)) {
            // When the string has an extension, readLocalFile calls getFilePath and so may create
            // the file folder, even for a string that turns out remote.
            File rf = readLocalFile(resource);
            if (rf != null && rf.exists()) {
                return false;
            }
            // Only the last part is checked: "cache.d/notes" has a dot in a folder name but counts
            // as local, while "docs/a.pdf" with no such file counts as remote.
            if (resource.contains(File.separator)) {
                String[] segs = resource.split(File.separator);
                return segs[segs.length - 1].contains(".");
            }
            return resource.contains(".");
        }
        return false;
    }


    /**
     * Finds the local file for a path: the path itself when it exists, otherwise a copy in the
     * file folder named by TimeUtils.md5Hash of the path after ResourceUrls.stripResourceRoot,
     * plus the original extension. Empty paths, paths without an extension, and paths where
     * neither file exists give null.
     */
    public File readLocalFile(String filePath) {
        if (StringUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        boolean fileExists = new File(filePath).exists();
        if (fileExists) {
            return file;
        }
        String extension = TimeUtils.getFileExtension(filePath);
        if (extension.length() > 0) {
            String key = TimeUtils.md5Hash(ResourceUrls.stripResourceRoot(filePath));
            String r = "." + extension;
            String url = getFilePath() + File.separator + key + r;

            File tfile = new File(url);
            boolean exists = tfile.exists();
            if (exists) {
                return tfile;
            }
        }
        return null;
    }


    /**
     * Tries three sources in order: imgId as an existing path, readLocalFile's hashed copy, and
     * finally the memory cache under the getLoadUrl key. The last step reads no file, so a cache
     * path that exists on disk but is not held in memory gives null.
     */
    public Bitmap readLocalImage(String imgId) {
        File file = new File(imgId);
        boolean fileExists = file.exists();
        if (fileExists) {
            return BitmapFactory.decodeFile(imgId);
        }
        File tt = readLocalFile(imgId);
        if (tt != null && tt.exists()) {
            return BitmapFactory.decodeFile(tt.getAbsolutePath());
        }
        String url = getLoadUrl(imgId);
        return MemCacheManager.get().getBitmapFromMemCache(url);
    }

    /**
     * Downscales only when the bitmap has more pixels than the target by over (100dp)² in pixels.
     * Where 100dp is 300px the margin is 90000, so 1000×1000 for a 500×500 target (750000 more) is
     * scaled, while 520×520 (20400 more) is returned unchanged. targetSize is read only when a
     * bitmap was found.
     */
    public Bitmap readLocalImage(String imgId, Size targetSize) {

        Bitmap bitmap = readLocalImage(imgId);

        if (bitmap != null && (bitmap.getHeight() * bitmap.getWidth() - targetSize.getWidth() * targetSize.getHeight() > AppUiUtils.dpToPx(100.0F) * AppUiUtils.dpToPx(100.0F))) {

            return TimeUtils.scaleBitmapFit(bitmap, targetSize.getWidth(), targetSize.getHeight());
        } else {
            return bitmap;
        }
    }

    /**
     * Caches in memory and queues the disk write, both keyed by imgId.
     */
    public void saveLocalImage(Bitmap bitmap, String imgId) {

        saveLocalImage(bitmap, imgId, true, imgId);
    }

    public void saveLocalImage(Bitmap bitmap, String imgId, boolean cache) {

        saveLocalImage(bitmap, imgId, cache, imgId);
    }

    public void saveLocalImage(Bitmap bitmap, String imgId, String url) {

        saveLocalImage(bitmap, imgId, true, url);
    }

    /**
     * Unlike the other saves, this one writes synchronously on the calling thread and returns the
     * file. The memory cache gets only the size-qualified key, e.g. "u_200_100" for url "u" and
     * size 200×100.
     */
    public File saveLocalImageReturnFile(Bitmap bitmap, String imgUrl, Size size) {
        String imgId = imgUrl;
        String pa = imgId + "_" + size.getWidth() + "_" + size.getHeight();
        MemCacheManager.get().addBitmapToMemCache(pa, bitmap);
        return saveBitmapToLocal(imgId, bitmap, imgUrl);
    }

    /**
     * Central save: it optionally caches in memory under imgId, then queues the PNG write, so the
     * method returns before the file exists and an immediate disk read may not find it yet.
     */
    public void saveLocalImage(Bitmap bitmap, String imgId, boolean cache, String url) {

        if (cache) {

            MemCacheManager.get().addBitmapToMemCache(imgId, bitmap);
        }
        saveBitmap(imgId, bitmap, url);
    }

    public void saveLocalImage(Bitmap bitmap, String imgUrl,
                               Size size) {
        saveLocalImage(bitmap, imgUrl, size, true);
    }

    /**
     * The bitmap is cached under the size-qualified key and, when cache is set, again under the
     * plain imgUrl through the three-argument overload, which also queues the file write.
     */
    public void saveLocalImage(Bitmap bitmap, String imgUrl,
                               Size size, boolean cache) {
        String sizedKey = imgUrl + "_" + size.getWidth() + "_" + size.getHeight();
        if (cache) {
            MemCacheManager.get().addBitmapToMemCache(sizedKey, bitmap);
        }
        saveLocalImage(bitmap, imgUrl, cache);
    }

    /**
     * The write runs later on IOController's queue; the bitmap is captured by reference, so the
     * caller must not recycle or change it before the task runs.
     */
    static void saveBitmap(final String name, final Bitmap bm, final String url) {

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                saveBitmapToLocal(name, bm, url);
            }
        });
    }

    /**
     * The name doubles as the url argument.
     */
    static void saveBitmap(String name, Bitmap bm) {

        saveBitmap(name, bm, name);
    }

    public static void saveBitmapToLocal(String furl, Bitmap bitmap) {

        saveBitmapToLocal(furl, bitmap, furl);
    }

    public static File saveBitmapToLocalReturnFile(String furl, Bitmap bitmap) {

        return saveBitmapToLocal(furl, bitmap, furl);
    }

    public static File saveBitmapToLocal(String furl, Bitmap bitmap,
                                         String purl) {
        // An empty name gives null and writes nothing.
        if (StringUtils.isEmpty(furl)) {
            return null;
        }
        if (StringUtils.isEmpty(purl)) {
            purl = furl;
        }

        // Only the last name part of furl is used, and the file is written as PNG under the image
        // directory whatever its extension. That directory must already exist; getImagePath()
        // creates it. An image saved by its server url is kept under the name getHttpCachPath
        // gives that url, which is where a load by the same url looks.
        String fileName = ResourceUrls.getFileName(furl);
        if (get().isServerUrl(furl)) {
            fileName = ResourceUrls.getFileName(get().getHttpCachPath(furl));
        } else if (get().isServerUrl(fileName)) {
            fileName = TimeUtils.ContentConverter.urlEncode(fileName);
        }
        File file = new File(imageStorePath, fileName);
        FileOutputStream fos;
        try {

            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // An IOException is only printed and the File is still returned, so a returned file
            // does not show that the write succeeded.
            e.printStackTrace();
        }
        return file;
    }

    public void deleteLocalImage(String imgId) {
    }


    public Bitmap base64StringToUIImage(String prefixBase64) {

        return null;
    }

    public String imageToBase64String(String filePath, boolean needSwallow,
                                      boolean needSuffix) {

        return null;
    }

    public String imageToBase64String(Bitmap image, boolean needSwallow,
                                      boolean needSuffix) {
        return "";
    }

    /**
     * Creates the album folder, then saves through saveBitmap with a timestamp name ending in
     * ".PNG" and PNG encoding.
     */
    public void saveImageToPhone(Bitmap image) {

        File appDir = new File(albumExternalPath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        saveBitmap(image, generateImageKey() + ".PNG", true);
    }

    /**
     * Inserts a MediaStore image row first, then streams the compressed image into the uri it
     * returns. From Android Q the row is placed by relative path under DCIM; earlier, by the DATA
     * column set to the Pictures folder. Every exception is swallowed, so the caller gets no
     * failure signal. The quality of 90 applies to JPEG; PNG ignores it.
     */
    public void saveSignImage(String fileName, Bitmap image,boolean  isPNG) {

        try {

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);

            //android Q only
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM+"/");
            }
            else {
                values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES).getPath());
            }
            if (isPNG) {
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            } else {
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            }

            Uri uri = MindMapApplication.getAppContext().getContentResolver()
                    .insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream obs = MindMapApplication.getAppContext().getContentResolver().openOutputStream(uri);
                if (obs != null) {
                    image.compress(isPNG?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG, 90, obs);
                    obs.flush();
                    obs.close();
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Creates the folders above a file path, not the path itself: "/a/b/c.txt" makes "/a/b". Null
     * is ignored.
     */
    public static void checkAndCreateDirectory(String path) {

        if (path == null) {
            return;
        }
        File file = new File(path);
        File toPath = file.getParentFile();
        if (toPath != null) {
            if (!toPath.exists()) {
                toPath.mkdirs();
            }
        }
    }

    /**
     * Decodes percent-escapes as UTF-8, e.g. "a%20b" becomes "a b"; null or empty input, and an
     * unsupported encoding, return the input unchanged.
     */
    public static String URLDecoderWithStr(String str) {
        if (StringUtils.isEmptyCharSequence(str)) {
            return str;
        }
        String r = str;
        try {
            r = URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Reads the file into a buffer sized by available() and returns it Base64-encoded with DEFAULT
     * flags, which insert line breaks. An empty path or any exception gives null; the stream is
     * closed in finally.
     */
    public static String getImgStr(String path) {

        if (TextUtils.isEmpty(path)) {

            return null;
        }

        InputStream inputStream = null;

        String res = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            res = Base64.encodeToString(b, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            try {
                if (inputStream != null) {

                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return res;

    }

    /**
     * Encodes as JPEG at quality 100, so transparency is lost; a null bitmap or an IOException
     * gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data after close().
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Defaults to JPEG.
     */
    public boolean saveBitmap(Bitmap bitmap, String fileName) {

        return saveBitmap(bitmap,fileName, false);
    }

    /**
     * Saves a bitmap to the public gallery and returns false when an exception occurred. From
     * Android Q it hands off to saveSignImage and returns true without learning the outcome.
     * Before Q it picks a DCIM path by device brand, replaces any file there, writes at quality
     * 90, registers the file with MediaStore.insertImage and broadcasts a media scan.
     */
    public boolean saveBitmap(Bitmap bitmap,String fileName, boolean isPNG) {

        java.io.FileOutputStream fos = null;

        String imagePath = null;

        // The first brand comparison is case-sensitive and the second ignores case; both listed
        // brands use DCIM/Camera, and every other brand uses DCIM directly.
        String brand = Build.BRAND;
        //小米
        if (brand.equals("xiaomi")) {
            imagePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        }
        //华为
        else if (brand.equalsIgnoreCase("Huawei")) {
            imagePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        }
        // 其他
        else {
            imagePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
           saveSignImage(fileName,bitmap,isPNG);
           return true;
        }

        Log.v("saveBitmap brand" ,""+ brand);
        File file = new File(imagePath);
        // An existing file of the same name is deleted so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            fos = new FileOutputStream(file);
            // MediaStore registration happens only when compress reports success.
            if (bitmap.compress(isPNG?Bitmap.CompressFormat.PNG:Bitmap.CompressFormat.JPEG, 90, fos)) {
                fos.flush();
                fos.close();

                //Android Q新增的方式
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    if(isPNG){
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                    }else {
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    }
                    MindMapApplication.getAppContext().getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }else{
                    //更新相册
                    MediaStore.Images.Media.insertImage(MindMapApplication.getAppContext().getContentResolver(), file.getAbsolutePath(), fileName, null);
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException","FileNotFoundException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("IOException","IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        }catch (Exception e){
            Log.e("IOException","IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        }
        // 通知图库更新
        MindMapApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)));
        return true;
    }


    /**
     * True only when an existing file was deleted; null, missing or failing paths give false.
     */
    public static boolean deleteFile(String path) {

        boolean result = false;
        if (path!= null) {

            try {
                File file = new File(path);
                if (file.exists()) {
                    result = file.delete();
                }
            } catch (Exception e) {
                LogUtils.e(e);
                result = false;
            }
        }
        return result;
    }

    /**
     * Deletes children depth-first before the folder, because File.delete removes only empty
     * folders. Null counts as done (true); a missing path or a plain file gives false. The result
     * reports only the folder itself, which fails to delete if any child remained.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir == null) {
            return true;
        }
        if (dir.exists() && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    File childFile = new File(dir, child);
                    if (childFile.isDirectory()) {
                        deleteDirectory(childFile);
                    } else {
                        childFile.delete();
                    }
                }
            }
            return dir.delete();
        }
        return false;
    }


    /**
     * 把文件拷贝到新的路径
     *
     * @param fromPath
     * @param toPath
     * @return false when nothing was copied or the copy failed
     */
    public static boolean copyFile(String fromPath, String toPath) {
        // A null argument or a missing source copies nothing.
        if (fromPath == null || toPath == null) {
            return false;
        }

        try {

            File fromFile = new File(fromPath);
            if (!fromFile.exists()) {
                return false;
            }
            // Creates the target's parent folders so the FileOutputStream can open.
            checkAndCreateDirectory(toPath);
            File toFile = new File(toPath);

            FileInputStream is = new FileInputStream(fromFile);
            FileOutputStream os = new FileOutputStream(toFile);
            // 32 KiB buffer; the loop ends when read returns -1 at end of file.
            byte[] tt = new byte[32 * 1024];
            int len = 0;
            while ((len = is.read(tt)) > 0) {
                os.write(tt, 0, len);
                os.flush();
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            LogUtils.e(e);
            return false;
        }

    }

    /**
     * Copies a file into the file folder under a free name and returns the copy. It returns the
     * original when it already lies under that folder (its path contains fileStorePath), when
     * copying fails, or on any exception.
     */
    public static File fileCopyToCache(File file) {
        if (file.getAbsolutePath().contains(fileStorePath) ) {
            return file;
        }
        File storePath = new File(fileStorePath);
        if (!storePath.exists()) {
            boolean mkdirs = storePath.mkdirs();
            if (!mkdirs) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }

        Log.d("mytest", "fileCopyToCache:" +
                file.getAbsolutePath());
        try {

            // Base name for numbered candidates: the name without its extension, or a timestamp
            // key when the name is empty.
            String filename = file.getName();
            if(StringUtils.isEmpty(filename)){
                filename = generateImageKey();
            }else if(filename.contains(".")){
                filename = filename.substring(0, filename.lastIndexOf("."));
            }
            String saveFile = new File(storePath, file.getName()).getAbsolutePath();
            String suffix = getFileExtension(file);
            int index = 1;
            String temp = saveFile;
            // Probes the plain name, then "base_1.ext", "base_2.ext" and so on until one is free:
            // with "a.txt" and "a_1.txt" taken, the copy becomes "a_2.txt". A name without a dot
            // keeps an empty suffix, giving "a_1.".
            while (new File(temp).exists()) {
                temp = new File(storePath, filename) + "_" + index + "." + suffix;
                index++;
            }
            saveFile = temp;
            if (!copyFile(file.getAbsolutePath(), saveFile)) {
                return file;
            }
            return new File(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
    }

    /**
     * Like fileCopyToCache, but moves: the source is deleted after a successful copy. A missing
     * source, or one already under the file folder, is returned unchanged.
     */
    public static File fileCutFormUrlToCache(File file, String orginalFileUrl) {

        if (!file.exists()) {
            return file;
        }
        if (file.getAbsolutePath().contains(fileStorePath)) {
            return file;
        }
        File tempFile = new File(orginalFileUrl);
        File storePath = new File(fileStorePath);
        if (!storePath.exists()) {
            boolean mkdirs = storePath.mkdirs();
            if (!mkdirs) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        try {

            // The name must contain a dot; otherwise substring(0, -1) throws, the catch returns
            // the original file, and nothing is moved.
            String filename = file.getName().substring(0, file.getName().lastIndexOf("."));
            String saveFile = new File(storePath, file.getName()).getAbsolutePath();
            String suffix = getFileExtension(file);
            int index = 1;
            String temp = saveFile;
            while (new File(temp).exists()) {
                temp = new File(storePath, filename) + "_" + index + "." + suffix;
                index++;
            }
            saveFile = temp;
            // A copy that failed leaves the file unmoved.
            if (!copyFile(file.getAbsolutePath(), saveFile)) {
                return file;
            }
            file.delete();
            return new File(saveFile);
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
    }

    /**
     * Maps a Uri to a path: null gives null, a scheme-less Uri gives its own text, and a file Uri
     * gives its path. Any other scheme is looked up in the DATA column through
     * CursorLoader.loadInBackground, which queries synchronously on the calling thread.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        if (contentUri == null) {
            return null;
        }
        if (contentUri.getScheme() == null) {
            return contentUri.toString();
        }
        if (contentUri.getScheme().compareToIgnoreCase("file") == 0) {
            return contentUri.getPath();
        }
        String result = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
        try {
            cursor = loader.loadInBackground();
            if (cursor == null) {
                return "";
            }
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            // An empty cursor makes getString throw, which lands in the fallback below; a null
            // cursor gives "".
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } catch (Exception e) {
            // fall back to the storage part of the decoded uri path
            String encodedPath = contentUri.getEncodedPath();
            if (StringUtils.isEmptyCharSequence(encodedPath)) {
                return "";
            }
            String decodedPath = URLDecoderWithStr(encodedPath);
            // An encoded path "/root%2Fstorage%2Femulated%2F0%2Fa.jpg" decodes to
            // "/root/storage/emulated/0/a.jpg" and yields "storage/emulated/0/a.jpg", without a
            // leading '/'; a path without "storage/" gives "".
            if (!StringUtils.isEmptyCharSequence(decodedPath) && decodedPath.contains(STORAGE_TAG)) {
                int index = decodedPath.indexOf(STORAGE_TAG);
                if (index >= 0) {
                    result = decodedPath.substring(index, decodedPath.length());
                }
            }
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Resolves a Uri using the current activity as Context. From API 19, media document ids are
     * looked up in the images table and download documents by "raw:" prefix or numeric id; other
     * document authorities give null. Plain content Uris query their DATA column and file Uris
     * return their path. Below 19 the DATA column is queried directly.
     */
    public static String getRealPathFromUri(Uri contentUri) {

      Activity activity  = MindMapApplication.getCurrentActivity();
        int sdkVersion = Build.VERSION.SDK_INT;
        String uriStr = null;
        if (sdkVersion >= 19) {

          if (DocumentsContract.isDocumentUri(activity, contentUri)) {
            String wholeID = DocumentsContract.getDocumentId(contentUri);
            // Media document ids have the form "type:id", so "image:42" queries _ID 42; an id
            // without ':' makes index 1 throw.
            if("com.android.providers.media.documents".equals(contentUri.getAuthority())){
              // 通过 ':' 分割字符串，返回数组
              String id = wholeID.split(":")[1];
              Log.d("tgw1", "getRealPathFromUri: " + wholeID+"--"+id);
              // 查询条件
              String selection = MediaStore.Images.Media._ID + "=?";
              String[] selectionArgs = new String[]{id};
              uriStr = getDataColumn(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
              Log.d("tgwdocuments", "getRealPathFromUri: " + uriStr+"=="+selectionArgs);

            }else if ("com.android.providers.downloads.documents".equals(contentUri.getAuthority())) {
              // A "raw:" id is the file path itself. Any other id is parsed as a number; a prefixed
              // id such as "msf:123" names no public download and gives no path.
              if (wholeID.startsWith("raw:")) {
                uriStr = wholeID.replaceFirst("raw:", "");
              } else {
                try {
                  Uri uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(wholeID));
                  uriStr = getDataColumn(activity, uri, null, null);
                } catch (NumberFormatException e) {
                }
              }
              Log.d("tgwcontentUri", "getRealPathFromUri: " + uriStr);
            }

          }else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            uriStr = getDataColumn(activity,contentUri, null, null);
            Log.d("tgwcontent", "getRealPathFromUri: " + uriStr);
          } else if ("file".equals(contentUri.getScheme())) {
            uriStr = contentUri.getPath();
            Log.d("tgwfile", "getRealPathFromUri: " + uriStr);
          }
            return uriStr;
        } else {
            return getDataColumn(activity,contentUri, null, null);
        }
    }

    /**
     * Dispatches by Uri kind: document Uris go to the images-table query, content Uris to a
     * CursorLoader query, and file Uris to text stripping; null arguments or other schemes give
     * null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (context != null && uri != null) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                return getRealPathFromUri_AboveApi19(context, uri);
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return getRealPathFromUri_Api11To18(context, uri);
            }
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return getRealPathFromUri_Byfile(context, uri);
            }
        }
        return null;
    }



    /**
     * 用于从MediaProvider中获取真实地址
     * @param context
     * @param uri
     * @param selection
     * @param selectionArgs
     * @return   the file path in the DATA column, or null when no row matches
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
      String path = null;
      String[] projection = {MediaStore.Images.Media.DATA};
      Cursor cursor = null;
      try {
        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // A null cursor or an empty result leaves path null; query and column errors are swallowed
        // and also give null.
        if (cursor != null && cursor.moveToFirst()) {
          int colum_index = cursor.getColumnIndexOrThrow(projection[0]);
          path = cursor.getString(colum_index);
          Log.d("tgwgetDataColumn", "getDataColumn: "+path);
        }
      } catch (Exception e) {
      } finally {
        // The cursor is closed on every path, including after a swallowed exception.
        if (cursor != null) {
          cursor.close();
        }
      }
        String uriStr = path;
      return uriStr;
    }

    /**
     * Names are "image_" plus TimeUtils.now(), with no extension.
     */
    public static String generateImageKey() {


        return "image_" + TimeUtils.now();
    }

    /**
     * isPNG is unboxed, so null throws; true adds ".png".
     */
    public static String generateImageKey(Boolean isPNG) {

        if(isPNG){
           return "image_"+TimeUtils.now()+".png";
        }
        return "image_" + TimeUtils.now();
    }

    /**
     * Reads DATA from the first row and closes the cursor; a null cursor gives null.
     */
    private static String getRealPathFromUri_BelowApi11(Context context,
                                                        Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        Cursor cursor = context.getContentResolver().query(contentUri, proj,
                null, null, null);
        if (cursor != null) {

            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);

            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    private static String getRealPathFromUri_Byfile(Context context,
                                                    Uri uri) {
        String uriString = uri.toString();
        int pos = uriString.indexOf(":");
        return uriString.substring(pos + 3);
    }


    /**
     * Same DATA lookup through CursorLoader, run synchronously on the calling thread.
     */
    private static String getRealPathFromUri_Api11To18(Context context,
                                                       Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(context, uri, proj, null,
                null, null);
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {

            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    /**
     * Queries the external images table by the part after ':', whatever the document authority,
     * e.g. "image:42" looks up _ID 42; no matching row leaves null.
     */
    @SuppressLint("NewApi")
    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        String filePath = null;
        String wholeID = DocumentsContract.getDocumentId(uri);

        // 使用':'分割
        String id = wholeID.split(":")[1];

        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media._ID + "=?";
        String[] selectionArgs = {id};

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        int columnIndex = cursor.getColumnIndex(projection[0]);

        if (cursor.moveToFirst()) filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }


    /**
     * if you only Obtain the Bitmap of URI, Pls use this
     * @param uri
     * @return
     */
    public static Bitmap getBitmapFromUri(Context context,Uri uri){
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver()
                    .openFileDescriptor(uri, "r");
            Bitmap bitmap =
                    BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
            parcelFileDescriptor.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders a Drawable at its intrinsic size; drawables without one report -1, which
     * Bitmap.createBitmap rejects with an exception.
     */
    public static Bitmap drawble2Bitmap(Drawable drawable) {

        if (drawable == null) {
            return null;
        }
        // 取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        // 取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        // Bounds equal the bitmap's size so draw fills it exactly; opaque drawables get RGB_565,
        // half the memory of ARGB_8888, because they need no alpha.
        drawable.setBounds(0, 0, w, h);
        // 把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Crops the centered square of the shorter side, e.g. 400×300 takes x 50 to 350 for a 300×300
     * result; square or null bitmaps are returned unchanged.
     */
    public static Bitmap bitmapCenterCrop(Bitmap bitmap) {
        if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width > height ? height : width;
            bitmap = Bitmap.createBitmap(bitmap, width > height ? (width - height) / 2 : 0,
                    width > height ? 0 : (height - width) / 2, size, size, null, false);
        }
        return bitmap;
    }

    /**
     * Scales down by one factor, the smaller of the two limit ratios, so both sides fit and the
     * proportions stay. For example, 2000×1000 with limits 1000×1000 has ratios 0.5 and 1.0, uses
     * 0.5 and gives 1000×500. Bitmaps already within the limits are returned as they are.
     */
    public static Bitmap limitBitmapSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        float scaleX = (float) maxWidth / width;
        float scaleY = (float) maxHeight / height;
        if (scaleX < scaleY) {
            matrix.postScale(scaleX, scaleX);
        } else {
            matrix.postScale(scaleY, scaleY);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public void writeLog(String str) {

    }

    /**
     * 根据path获取后缀
     *
     * @param file
     * @return
     */
    public static String getFileExtension(File file) {
        try {
            String str = file.getName();
            if (str.lastIndexOf(".") == -1 || str.lastIndexOf(".") == 0) {
                return "";
            }
            str = str.substring(str.lastIndexOf(".") + 1);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns a timestamp-named File in the image folder; only the folder is created, not the file
     * itself.
     */
    public File getSelectedImageFile() {

        File storePath = new File(imageStorePath);
        if (!storePath.exists()) {
            boolean result = storePath.mkdirs();
            if (!result) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        String filename = generateImageKey();
        File file = new File(storePath, filename);
        return file;
    }

    /**
     * Always the same "temp_image.png", deleted on each call, so a second caller removes the first
     * caller's file.
     */
    public File getTempImageFile() {

        File storePath = new File(imageStorePath);
        if (!storePath.exists()) {
            boolean result = storePath.mkdirs();
            if (!result) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        String filename = "temp_image.png";
        File file = new File(storePath, filename);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * PNG variant; generateImageKey(Boolean) appends ".png".
     */
    public File getSelectedImageFile(Boolean isPNG) {

        File storePath = new File(imageStorePath);
        if (!storePath.exists()) {
            boolean result = storePath.mkdirs();
            if (!result) {
                Log.e("TAG", "文件夹创建失败");
            } else {
                Log.e("TAG", "文件夹创建成功");
            }
        }
        String filename = generateImageKey(isPNG);
        File file = new File(storePath, filename);
        return file;
    }

    /**
     * Plain File.renameTo, which returns false when the move fails, for example across file
     * systems.
     */
    public static boolean rename(String oldPath,String newPath){
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * Gives a File for a Uri: a file Uri wraps its path, and a content Uri is copied into the app
     * cache folder; other schemes and copy errors give null.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static File uriToFileApiQ(Uri uri, Context context) {
        File file = null;
        //android10以上转换
        if (uri == null) {
            return file;
        }
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            file = new File(uri.getPath());
        } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //把文件复制到沙盒目录
            ContentResolver contentResolver = context.getContentResolver();

            // The current millis and a random 1000 to 2000 are added as numbers before the string
            // joins, e.g. 5000 + 1500 names "6500.jpg"; an unknown MIME type yields a null
            // extension, which is appended as "null".
            String displayName = System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000)
                    + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri));

            try {
                InputStream is = contentResolver.openInputStream(uri);
                File cache = new File(context.getCacheDir().getAbsolutePath(), displayName);
                FileOutputStream fos = new FileOutputStream(cache);
                FileUtils.copy(is, fos);
                file = cache;
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Writes JPEG bytes at quality 80 through IoUtils.writeBytes; a null bitmap passes on an empty
     * array from getJPEGByteArray.
     */
    public static void writeToFile(Bitmap bitmap, String aidPath) {

        byte[] datas = getJPEGByteArray(bitmap, 80);
        IoUtils.writeBytes(aidPath, datas);

    }

    public static byte[] getJPEGByteArray(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return new byte[]{};
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] tt = baos.toByteArray();

        return tt;
    }

    /**
     * set is the JPEG quality, from 0 to 100; null gives null, not the empty array that
     * getJPEGByteArray returns.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm, int set) {
        if (bm == null) {
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, set, baos);
        return baos.toByteArray();
    }

    /**
     * Last dot-separated part, e.g. "a.b.png" gives "png"; "a." gives "" because split drops
     * trailing empty strings.
     */
    private String getFileType(String fdid){
        String[] split = fdid.split("\\.");

        if(split.length>1){
            String type =  split[split.length-1];
            return type;
        }
        return "";
    }

    /**
     * Total bytes of every file under ApplicationBasePath, cast to int, so a total above
     * Integer.MAX_VALUE wraps.
     */
    public int fileSizeOfCache(){
        return (int) cacheFiles(new File(ApplicationBasePath), false);
    }
    /**
     * Deletes every file under the base path (images, files, logs, videos and zips alike) and
     * keeps the folders.
     */
    public void clearFileCache(){
        cacheFiles(new File(ApplicationBasePath), true);
    }

    /**
     * Adds up the bytes of the files kept under dir and its folders, deleting each file when delete
     * is set. The folders stay, so the paths handed out before remain usable.
     */
    private static long cacheFiles(File dir, boolean delete) {
        long size = 0;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A folder contributes the sum of its contents; each file is measured before it is
                // deleted, so the total reports what was freed.
                size += child.isDirectory() ? cacheFiles(child, delete) : child.length();
                if (delete && child.isFile()) {
                    child.delete();
                }
            }
        }
        return size;
    }

    /**
     * Resolves the name as getImagePath(String) does, but without creating the folder. It decodes
     * the bounds first, when both limits are positive, to pick inSampleSize. It then decodes as
     * ARGB_8888 and caches the result in memory under the resolved path.
     */
    public static Bitmap decodeSampledBitmapFromFile(String file_name,int widthlimit, int heightlimit) {

        file_name = get().getLoadUrl(file_name);
        
         if (!file_name.contains(File.separator)) {

           file_name = imageStorePath + File.separator + file_name;
         }
        
        BitmapFactory.Options bop = new BitmapFactory.Options();
        bop.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Non-positive limits, as the one-argument overloads pass, decode at full size.
        if ((widthlimit > 0) && (heightlimit > 0)) {

            bop.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file_name, bop);

            bop.inSampleSize = calculateInSampleSize(bop, widthlimit, heightlimit);
        } else {

            bop.inSampleSize = 1;
        }
        bop.inJustDecodeBounds = false;
        Bitmap result = BitmapFactory.decodeFile(file_name, bop);

        if (result != null) {

            MemCacheManager.get().addBitmapToMemCache(file_name, result);
        }
        return result;
    }

    public static Bitmap decodeSampledBitmapFromFile(String file_name) {

        return decodeSampledBitmapFromFile(file_name, -1, -1);
    }

    public static Bitmap decodeSampledBitmapFromFile(File file) {

        return decodeSampledBitmapFromFile(file, -1, -1);
    }

    public static Bitmap decodeSampledBitmapFromFile(Uri uri, float maxLength, float maxLength1) {

        String path = getRealPathFromUri(uri);
        // A uri that names no file decodes to null.
        return path == null ? null : decodeSampledBitmapFromFile(path, (int) maxLength, (int) maxLength1);
    }

    
    /**
     * Float limits are truncated to int.
     */
    public static Bitmap decodeSampledBitmapFromFile(File file, float widthlimit, float height) {

        return decodeSampledBitmapFromFile(file.getPath(), (int) widthlimit, (int) height);
    }

    public static Bitmap decodeSampledBitmapFromFile(File file, int widthlimit, int height) {

        return decodeSampledBitmapFromFile(file.getPath(), widthlimit, height);
    }

    /**
     * Starts at 1 and doubles while both halved sides, divided by the current size, still exceed
     * the request. For 4000×3000 against 1000×750, at size 2 the value 1500/2 = 750 is not above
     * 750, so it returns 2 and the decode is 2000×1500.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int imageWidth,
                                            int imageHeight) {

        int sampleSize = 1;
        
        int realHeight = options.outHeight;
        int realWidth = options.outWidth;
        
        if (realHeight > imageHeight || realWidth > imageWidth) {
            int halfHeight = realHeight / 2;
            int halfWidth = realWidth / 2;

            while ((halfHeight / sampleSize) > imageHeight && (halfWidth / sampleSize) > imageWidth) {
                sampleSize *= 2;
            }
        }return sampleSize;
    }
    
    public static int findBestSampleSize(int realWidth, int realHeight, int desiredWidth,
                                         int desiredHeight) {
        return findBestSampleSize(realWidth, realHeight, desiredWidth, desiredHeight, false);
    }

    /**
     * Smallest power of two not below the ratio of real to desired size: the larger ratio when
     * fitting inside, the smaller with cropToFit to cover. For 3000×1500 against 1000×1000 the
     * ratios are 3 and 1.5, so fit gives 4 and crop gives 2.
     */
    public static int findBestSampleSize(int realWidth, int realHeight, int desiredWidth,
                                         int desiredHeight, boolean cropToFit) {
        double wr = (double) realWidth/desiredWidth;
        double hr = (double) realHeight/desiredHeight;
        double ratio = cropToFit ? Math.min(wr, hr) : Math.max(wr, hr);
        float n = 1.0f;
        while (n < ratio) {
            n *= 2;
        }
        return (int) n;
    }

    /**
     * Decodes within the GL buffer limits from AppUiUtils, using the larger of that sample size
     * and the rounded scale. An OutOfMemoryError becomes null after gc. A null result with a
     * sample size above 4 and at most 32 is retried at double: 8 retries as scale 16, then 32, and
     * a size of 64 is not retried.
     */
    public static Bitmap decodeScaleBitmap(String path, float scale) {
        if (path == null) {
            return null;
        }

        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        int width = AppUiUtils.getGlBufferLimitPrimary();
        int height = AppUiUtils.getGlBufferLimitSecondary();
        int reqWidth = width;
        int reqHeight = height;
        
        int sampleSize = calculateExactScaleRatio(path, reqWidth, reqHeight);

        if ((scale > 1) || (sampleSize > 1)) {
            int ss =Math.max(sampleSize, Math.round(scale));
            options.inSampleSize = ss;
        }

        options.inJustDecodeBounds = false;

        try {

            result = BitmapFactory.decodeFile(path, options);

        } catch (OutOfMemoryError e) {
            result = null;
            java.lang.System.gc();

        }
        if (result == null && (options.inSampleSize > 4 && options.inSampleSize <= 32)) {

            sampleSize = options.inSampleSize * 2;

            // The doubled size goes in as scale, which the next call uses whenever it exceeds the
            // GL-based sample size.
            return decodeScaleBitmap(path, sampleSize);
        }
        return result;
    }

    /**
     * Limits of -1 stand for the screen width and height.
     */
    public static Bitmap decodeScaleBitmap(String path) {
        if (path == null) {
            return null;
        }
        return decodeScaleBitmap(path, -1, -1);
    }

    public static Bitmap decodeScaleBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaleBitmap(path, reqWidth, reqHeight, false);
    }

    /**
     * Resolves the path with getLoadUrl, picks a power-of-two sample from the bounds against the
     * request or the screen size, then decodes and optionally center-crops. A result larger than
     * MemCacheManager.MaxLargeBitmapBufferLength is decoded again with a bigger sample. An
     * OutOfMemoryError is retried once with the sample size plus one; a second one propagates.
     */
    public static Bitmap decodeScaleBitmap(String path, int reqWidth, int reqHeight, boolean cropToFit) {
        if (path == null) {
            return null;
        }
        String loadUrl = get().getLoadUrl(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(loadUrl, options);
        int width = reqWidth <= 0 ? TimeUtils.getScreenWidth() : reqWidth;
        int height = reqHeight <= 0 ? TimeUtils.getScreenHeight() : reqHeight;
        int sampleSize = findBestSampleSize(options.outWidth, options.outHeight, width, height, cropToFit);
        options.inSampleSize = sampleSize <= 0 ? 1 : sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap result;
        try {
            result = BitmapFactory.decodeFile(loadUrl, options);
            if (cropToFit) {
                result = bitmapCenterCrop(result);
            }
            // decode again with a larger sample size when the bitmap exceeds the buffer limit
            int byteCount = IoUtils.getBitmapSize(result);
            int maxLength = MemCacheManager.MaxLargeBitmapBufferLength;
            if (byteCount > maxLength) {
                int inSampleSize = options.inSampleSize;
                // Estimates the full-resolution byte count and doubles from 1 until past its ratio
                // to the limit: 32 MB at sample 1 against an 8 MB limit is ratio 4, which gives 8
                // because the loop stops only above 4.
                double ratio = (double) (byteCount * inSampleSize * inSampleSize) / maxLength;
                int newSampleSize;
                for (newSampleSize = 1; newSampleSize <= ratio; newSampleSize *= 2) {
                }
                options.inSampleSize = newSampleSize;
                result = BitmapFactory.decodeFile(loadUrl, options);
            }
        } catch (OutOfMemoryError e) {
            java.lang.System.gc();
            options.inSampleSize++;
            result = BitmapFactory.decodeFile(loadUrl, options);
        }
        return result;
    }

    /**
     * Byte-array form that asks for RGB_565; the sample size is applied only when above 1, and
     * limitSize turns on the same buffer-limit re-decode.
     */
    public static Bitmap decodeScaleBitmap(byte[] data, int reqWidth, int reqHeight, boolean limitSize) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = findBestSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        if (sampleSize > 1) {
            options.inSampleSize = sampleSize;
        }
        options.inJustDecodeBounds = false;
        Bitmap result;
        try {
            result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (limitSize) {
                int byteCount = IoUtils.getBitmapSize(result);
                int maxLength = MemCacheManager.MaxLargeBitmapBufferLength;
                if (byteCount > maxLength) {
                    int inSampleSize = options.inSampleSize;
                    double ratio = (double) (byteCount * inSampleSize * inSampleSize) / maxLength;
                    int newSampleSize;
                    for (newSampleSize = 1; newSampleSize <= ratio; newSampleSize *= 2) {
                    }
                    options.inSampleSize = newSampleSize;
                    result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                }
            }
        } catch (OutOfMemoryError e) {
            java.lang.System.gc();
            options.inSampleSize++;
            result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return result;
    }

    /**
     * 保证大于等于所要的尺寸
     *
     * @param path
     * @return
     */
    private static Bitmap getPreDecodeScaleBitmapExact(String path, int reqWidth, int reqHeight) {
        // Sample size from the bounds against the request; an OutOfMemoryError gets one retry with
        // the size plus one.
        int sampleSize = calculateExactScaleRatio(path, reqWidth, reqHeight);

        Bitmap result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        try {
            result = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            java.lang.System.gc();
            options.inSampleSize++;
            result = BitmapFactory.decodeFile(path, options);
        }
        return result;
    }


    /**
     * Reads only the header; an unreadable file reports -1 for both sides, which makes the ratio
     * negative and the sample size 1.
     */
    private static int calculateExactScaleRatio(String path, int reqWidth, int reqHeight) {
        int width = reqWidth;
        int height = reqHeight;
        int sampleSize = 1;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        sampleSize = findBestSampleSize(options.outWidth, options.outHeight, width, height);
        return sampleSize;
    }


    /**
     * Decodes near the requested size. If the result is still larger on either side, it is drawn
     * with filtering into a new ARGB_8888 bitmap scaled by the smaller ratio: 1200×800 into
     * 600×600 uses 0.5 and gives 600×400. A decode failure gives null.
     */
    public static Bitmap decodeScaleBitmapExact(String path, int reqWidth, int reqHeight) {
        if (path == null) {
            return null;
        }

        Bitmap result = getPreDecodeScaleBitmapExact(path, reqWidth, reqHeight);
        if (result == null) {
            return null;
        }
        // Bitmaps already within the box are returned as decoded, possibly smaller than requested.
        if (result.getWidth() <= reqWidth && result.getHeight() <= reqHeight) {
            return result;
        }

        float scaleX = (float) reqWidth / result.getWidth();
        float scaleY = (float) reqHeight / result.getHeight();

        float scale = Math.min(scaleX, scaleY);
        int outX = (int) (result.getWidth() * scale);
        int outY = (int) (result.getHeight() * scale);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Bitmap output = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(result, new Rect(0, 0, result.getWidth(), result.getHeight()), new Rect(0, 0, outX, outY), paint);

        return output;
    }

}
