/*
 * Opens a full-screen Transferee preview, starting from the helper's image view, for one image or
 * video or for a gallery of image URLs. show picks the URL list and start page and obtains the
 * Transferee instance if none is held. It then applies a config that loads through
 * GlideImageLoader, while the video path builds its own single-item config. The internal listener
 * destroys and clears the Transferee on dismiss, so the next show gets a fresh one. It also
 * forwards onShow and onDismiss to any listener set through setStateChangeListener.
 */
package mind.yushu.com.mindmap.main.edit.tools;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.hitomi.tilibrary.transfer.Transferee;
import com.hitomi.tilibrary.transfer.TransferConfig;

import java.util.ArrayList;
import java.util.List;

import app.indicator.NumberIndicatorStyle;
import progress.TransfereeProgressStyle;
import app.ui2.ThemeColors;

import mind.yushu.com.mindmap.utils.ResourceUrls;

public class ImageTransferHelper {

    private List<String> urls;
    private Activity activity;
    private ImageView imageView;
    private Transferee transferee;
    private final String url;
    private boolean video = false;

    /**
     * Single-item constructor: the empty list makes show preview just url, and isVideo selects the
     * video path.
     */
    public ImageTransferHelper(String url, ImageView imageView, Activity activity,boolean isVideo) {
        this.urls = new ArrayList<>();
        this.url = url;
        this.activity = activity;
        this.imageView = imageView;
        this.video = isVideo;
    }

    /**
     * Gallery constructor: the passed list replaces the empty one, so a non-empty list is used as
     * is and url only picks the start page.
     */
    public ImageTransferHelper(String url, List<String> urls, ImageView imageView, Activity activity) {
        this.urls = new ArrayList<>();
        this.url = url;
        this.urls = urls;
        this.activity = activity;
        this.imageView = imageView;
    }

    private Transferee.OnTransfereeStateChangeListener stateChangeListener;

    /**
     * Dropping the reference after destroy makes show fetch a new instance with
     * Transferee.getDefault next time.
     */
    private void releaseTransferee() {
        if (transferee != null) {
            transferee.destroy();
            transferee = null;
        }
    }

    private Transferee.OnTransfereeStateChangeListener transfereeListener = new Transferee.OnTransfereeStateChangeListener() {
        @Override
        public void onShow() {
            if (stateChangeListener != null) {
                stateChangeListener.onShow();
            }
        }

        @Override
        public void onDismiss() {
            releaseTransferee();
            if (stateChangeListener != null) {
                stateChangeListener.onDismiss();
            }
        }
    };

    private void showVideo(){
        List<String> strings = new ArrayList<>();

        // The stored URL is mapped through ResourceUrls.resolveLocalPath before it becomes the
        // only source in the list.
        String serverUrl = ResourceUrls.resolveLocalPath(url);
        strings.add(serverUrl);

        Log.d("url", "video serverUrl:" + serverUrl);
        TransferConfig config = TransferConfig.build()
                .setSourceUrlList(strings)
                .setImageLoader(GlideImageLoader.create(activity))
                .setBackgroundColor(ThemeColors.imagePreviewBackground)
                .setDuration(300)
                .setMax(1)
                .setNowThumbnailIndex(0)
                .enableJustLoadHitPage(true)
                .enableDragClose(true)
                .enableDragHide(true)
                .enableDragPause(true)
                .enableHideThumb(false)
                .enableScrollingWithPageChange(false)
                .setOnLongClickListener(new Transferee.OnTransfereeLongClickListener() {
                    @Override
                    public void onLongClick(ImageView imageView, String imageUri, int pos) {

                    }
                })
                .bindImageView(this.imageView, this.url);
        // Needs transferee already set, which show does before calling this method.
        transferee.setOnTransfereeStateChangeListener(transfereeListener);
        transferee.apply(config).show();
    }

    public void show() {
        if (this.imageView == null || !(this.imageView instanceof ImageView)) {
            return;
        }


        List<String> urls = new ArrayList<>();

        // With no gallery list, the preview holds only url.
        if (this.urls.isEmpty()) {
            urls.add(this.url);
        } else {
            urls = this.urls;
        }

        if (transferee == null) {
            transferee = Transferee.getDefault(activity);

        }
        // The start page is url's position in the list, falling back to the first page when url is
        // absent, e.g. a url not among three gallery URLs gives page 0.
        int pos = urls.indexOf(url);
        if (pos == -1) {
            pos = 0;
        }
        if (video){
            showVideo();
        }else {
            // Images get progress and page-number indicators, and drag-to-close and drag-pause
            // stay off, unlike the video config.
            TransferConfig config = TransferConfig.build()
                    .setSourceUrlList(urls)
                    .setImageLoader(GlideImageLoader.create(activity))
                    .setBackgroundColor(ThemeColors.imagePreviewBackground)
                    .setDuration(300)
                    .setMax(urls.size()+1)
                    .setProgressIndicator(new TransfereeProgressStyle())
                    .setIndexIndicator(new NumberIndicatorStyle())
                    .setNowThumbnailIndex(pos)
                    .enableJustLoadHitPage(true)
                    .enableDragClose(false)
                    .enableDragHide(true)
                    .enableDragPause(false)
                    .enableHideThumb(false)
                    .enableScrollingWithPageChange(false)
                    .setOnLongClickListener(new Transferee.OnTransfereeLongClickListener() {
                        @Override
                        public void onLongClick(ImageView view, String url, int pos) {


                        }
                    })
                    .create();
            transferee.setOnTransfereeStateChangeListener(transfereeListener);
            transferee.apply(config).show();
        }

    }


    /**
     * Returns this so it can be chained before show; the listener receives events relayed from the
     * internal one.
     */
    public ImageTransferHelper setStateChangeListener(Transferee.OnTransfereeStateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
        return this;
    }

}
