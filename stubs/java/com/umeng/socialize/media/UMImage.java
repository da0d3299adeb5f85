/*
 * Stand-in for U-Share's image media (U-Share is not served by any registry): holds the image
 * given as a file or a bitmap.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage extends BaseMediaObject {
    private File file;
    private Bitmap bitmap;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public File getFile() {
        return file;
    }
}
