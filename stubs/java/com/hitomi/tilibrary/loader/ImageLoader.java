/*
 * Stand-in for the image loader contract of the Transferee image viewer library
 * (com.hitomi.tilibrary, not served by any registry). Written from the app's callers.
 */
package com.hitomi.tilibrary.loader;

import java.io.File;

/**
 * Fetches the file behind an image url for the viewer.
 */
public interface ImageLoader {

    /** Status passed to {@link SourceCallback#onDelivered} when the file could not be had. */
    int STATUS_DISPLAY_FAILED = 0;
    /** Status passed to {@link SourceCallback#onDelivered} with the fetched file. */
    int STATUS_DISPLAY_SUCCESS = 1;

    void loadSource(String url, SourceCallback callback);

    File getCache(String url);

    File getCacheDir();

    void clearCache();

    interface SourceCallback {
        void onStart();

        void onDelivered(int status, File source);
    }
}
