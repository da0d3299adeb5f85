/*
 * Shows an image for a URL, trying the local cache first and otherwise downloading it. A download
 * can finish after setImageUrl has been called again, so the result is checked against the current
 * imageUrl both in the callback and again on the UI thread before it is shown.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.core.http.download.DownloadManager;
import mind.yushu.com.mindmap.core.http.download.ImageLoadCallback;
import mind.yushu.com.mindmap.core.storage.CacheFileManager;

public class LoadUrlImageView extends AppCompatImageView {
    private String imageUrl = "";
    private Bitmap bitmap;
    
    public LoadUrlImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadUrlImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A cache hit is shown at once. On a miss the previous image stays until the download arrives,
     * and a null bitmap leaves it unchanged.
     */
    private void loadImage2() {
        // 读取本地图像
        Bitmap localImage = CacheFileManager.get().readLocalImage(imageUrl);
        if (localImage != null){
            setImageBitmap(localImage);
        }else {
            DownloadManager.get().loadImage(imageUrl, new ImageLoadCallback() {
                @Override
                public void run(Bitmap bitmap, String imageUrl2) {
                    if (!imageUrl.equals(imageUrl2)){
                        return;
                    }
                    if (bitmap != null) {
                        // The bitmap is set from a task posted through UiHandlers, and imageUrl
                        // may change before that task runs, hence the second check.
                        UiHandlers.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!imageUrl.equals(imageUrl2)) {
                                    return;
                                }
                                LoadUrlImageView.this.bitmap = bitmap;
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            });
        }
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        loadImage2();
    }
}
