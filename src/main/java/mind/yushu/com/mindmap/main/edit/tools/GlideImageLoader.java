/*
 * Implements the image viewer's loader contract with Glide, and checks a local file store first.
 * loadSource records the caller's callback by URL and signals start. It then resolves the URL to a
 * local file when CacheFileManager has one, and has Glide download and preload that path. The
 * listener reports 1 with the file on success, or 0 with null on failure, and then drops the URL's
 * entry. getCache and clearCache work on the same TransGlide directory under the app cache, which
 * getCacheDir creates on demand.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hitomi.tilibrary.loader.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import mind.yushu.com.mindmap.core.storage.CacheFileManager;
import mind.yushu.com.mindmap.utils.ResourceUrls;

/**
 * 供 Transferee 图片预览使用的 Glide 图片加载器
 */

public class GlideImageLoader implements ImageLoader {

    private Context context;
    /**
     * Keyed by URL, so a second load of the same URL replaces the earlier callback before it is
     * delivered.
     */
    private Map<String, SourceCallback> callbacks;

    /**
     * Takes the text after the last slash, e.g. a/b/c.png gives c.png; with a trailing slash,
     * split drops the empty last part, so a/b/ gives b.
     */
    private String getFileName(String url) {
        String[] parts = url.split("/");
        return parts[parts.length - 1];
    }


    private GlideImageLoader(Context context) {
        this.context = context;
        callbacks = new HashMap<>();
    }

    public static GlideImageLoader create(Context context) {
        return new GlideImageLoader(context);
    }

    @Override
    public void clearCache() {
        Glide.get(context).clearMemory();
        // Disk cache clearing runs on a new thread because Glide's clearDiskCache must not run on
        // the main thread; memory clearing above stays on the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                CacheFileManager.deleteDirectory(getCacheDir());
            }
        }).start();
    }

    @Override
    public File getCache(String url) {
        File cacheFile = new File(getCacheDir(), getFileName(url));
        // When the named file is absent from TransGlide, a local copy found through the stripped
        // resource path is returned instead; with neither, the result is null.
        if (!cacheFile.exists()) {
            String resUrl = ResourceUrls.stripResourceRoot(url);
            File file = CacheFileManager.get().readLocalFile(resUrl);
            if (file != null && file.exists()) {
                return file;
            }
        }
        return cacheFile.exists() ? cacheFile : null;
    }

    @Override
    public File getCacheDir() {
        File cacheDir = new File(context.getCacheDir(), "TransGlide");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        return cacheDir;
    }

    /**
     * 下载图片，本地已有缓存文件时直接使用本地文件
     *
     * @param url           图片url
     * @param sourceCallback 回调
     */
    @Override
    public void loadSource(final String url, final SourceCallback sourceCallback) {
        callbacks.put(url, sourceCallback);

        if (sourceCallback != null) {
            sourceCallback.onStart();
        }
        String resUrl = ResourceUrls.stripResourceRoot(url);
        File file = CacheFileManager.get().readLocalFile(resUrl);
        String dataPath;
        if (file != null) {
            dataPath = file.getAbsolutePath();
        } else {
            dataPath = url;
        }
        Glide.with(context)
                .download(dataPath)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        SourceCallback callback = callbacks.get(url);
                        if (callback != null) {
                            callback.onDelivered(0, null);
                        }
                        callbacks.remove(url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if (sourceCallback != null) {
                            sourceCallback.onDelivered(1, resource);
                        }
                        callbacks.remove(url);
                        return false;
                    }
                }).preload();
    }

}
