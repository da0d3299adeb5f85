/*
 * Stand-in for U-Share's ShareAction (U-Share is not served by any registry). A plain stand-in:
 * no platform app is reached, so share() to WeChat, QQ or Weibo reports the share as started and
 * then as not done (cancelled) to the callback. MORE is Android's own share sheet, which needs no
 * SDK: an image file goes there through the app's FileProvider (authority <package>.fileprovider),
 * a web link as text.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class ShareAction {
    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction withFile(File file) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent send = platform == SHARE_MEDIA.MORE && activity != null ? sendIntent() : null;
        if (send != null) {
            activity.startActivity(Intent.createChooser(send, null));
        }
        if (callback != null) {
            if (send != null) {
                callback.onResult(platform);
            } else {
                callback.onCancel(platform);
            }
        }
    }

    private Intent sendIntent() {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (media instanceof UMImage && ((UMImage) media).getFile() != null) {
            File file = ((UMImage) media).getFile();
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return send.setType("image/*");
        }
        if (media != null && media.getUrl() != null) {
            send.putExtra(Intent.EXTRA_TEXT, media.getUrl());
            return send.setType("text/plain");
        }
        return null;
    }
}
