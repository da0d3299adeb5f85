/*
 * Stand-in for the viewer settings of the Transferee image viewer library (com.hitomi.tilibrary,
 * not served by any registry). Written from the app's callers.
 */
package com.hitomi.tilibrary.transfer;

import android.graphics.Color;
import android.widget.ImageView;

import com.hitomi.tilibrary.loader.ImageLoader;
import com.hitomi.tilibrary.style.IIndexIndicator;
import com.hitomi.tilibrary.style.IProgressIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * What a viewer shows (urls, first page, the view it opens from) and how (loader, background,
 * indicators, gesture switches).
 */
public class TransferConfig {

    List<String> sourceUrlList = new ArrayList<>();
    ImageLoader imageLoader;
    int backgroundColor = Color.BLACK;
    long duration;
    int max = 1;
    int nowThumbnailIndex;
    IProgressIndicator progressIndicator;
    IIndexIndicator indexIndicator;
    boolean dragClose;
    boolean dragHide;
    boolean dragPause;
    boolean hideThumb;
    boolean justLoadHitPage;
    boolean scrollingWithPageChange;
    Transferee.OnTransfereeLongClickListener longClickListener;
    ImageView originImageView;

    public static Builder build() {
        return new Builder();
    }

    public List<String> getSourceUrlList() {
        return sourceUrlList;
    }

    public int getNowThumbnailIndex() {
        return nowThumbnailIndex;
    }

    public static class Builder {
        private final TransferConfig config = new TransferConfig();

        public Builder setSourceUrlList(List<String> urls) {
            config.sourceUrlList = urls == null ? new ArrayList<String>() : urls;
            return this;
        }

        public Builder setImageLoader(ImageLoader imageLoader) {
            config.imageLoader = imageLoader;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            config.backgroundColor = color;
            return this;
        }

        public Builder setDuration(long duration) {
            config.duration = duration;
            return this;
        }

        /** Pages kept loaded on each side of the open one. */
        public Builder setMax(int max) {
            config.max = max;
            return this;
        }

        public Builder setNowThumbnailIndex(int index) {
            config.nowThumbnailIndex = index;
            return this;
        }

        public Builder setProgressIndicator(IProgressIndicator indicator) {
            config.progressIndicator = indicator;
            return this;
        }

        public Builder setIndexIndicator(IIndexIndicator indicator) {
            config.indexIndicator = indicator;
            return this;
        }

        public Builder enableDragClose(boolean enable) {
            config.dragClose = enable;
            return this;
        }

        public Builder enableDragHide(boolean enable) {
            config.dragHide = enable;
            return this;
        }

        public Builder enableDragPause(boolean enable) {
            config.dragPause = enable;
            return this;
        }

        public Builder enableHideThumb(boolean enable) {
            config.hideThumb = enable;
            return this;
        }

        public Builder enableJustLoadHitPage(boolean enable) {
            config.justLoadHitPage = enable;
            return this;
        }

        public Builder enableScrollingWithPageChange(boolean enable) {
            config.scrollingWithPageChange = enable;
            return this;
        }

        public Builder setOnLongClickListener(Transferee.OnTransfereeLongClickListener listener) {
            config.longClickListener = listener;
            return this;
        }

        /** Opens the viewer from imageView; url is shown when no url list was given. */
        public TransferConfig bindImageView(ImageView imageView, String url) {
            config.originImageView = imageView;
            if (config.sourceUrlList.isEmpty() && url != null) {
                config.sourceUrlList.add(url);
            }
            return config;
        }

        public TransferConfig create() {
            return config;
        }
    }
}
