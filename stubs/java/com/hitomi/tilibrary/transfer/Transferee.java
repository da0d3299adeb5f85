/*
 * Stand-in for the full-screen image viewer of the Transferee library (com.hitomi.tilibrary, not
 * served by any registry). Written from the app's callers: it shows the configured images in a
 * full-screen pager dialog, loading each through the configured ImageLoader.
 */
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hitomi.tilibrary.loader.ImageLoader;

import java.io.File;

/**
 * Full-screen viewer for a list of image urls. apply a config, then show; a tap closes it.
 */
public class Transferee {

    public interface OnTransfereeStateChangeListener {
        void onShow();

        void onDismiss();
    }

    public interface OnTransfereeLongClickListener {
        void onLongClick(ImageView imageView, String imageUri, int pos);
    }

    private final Context context;
    private TransferConfig config;
    private OnTransfereeStateChangeListener stateChangeListener;
    private Dialog dialog;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    public void setOnTransfereeStateChangeListener(OnTransfereeStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        if (config == null || isShown()) {
            return;
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(config.backgroundColor);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new ImagePagerAdapter());
        pager.setOffscreenPageLimit(Math.max(1, config.max));
        int count = config.sourceUrlList.size();
        if (config.nowThumbnailIndex >= 0 && config.nowThumbnailIndex < count) {
            pager.setCurrentItem(config.nowThumbnailIndex, false);
        }
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.indexIndicator != null) {
            config.indexIndicator.attach(root);
            config.indexIndicator.onShow(pager);
        }
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (config != null && config.indexIndicator != null) {
                    config.indexIndicator.onRemove();
                }
                if (stateChangeListener != null) {
                    stateChangeListener.onDismiss();
                }
            }
        });
        dialog.show();
        if (stateChangeListener != null) {
            stateChangeListener.onShow();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        dismiss();
        dialog = null;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return config.sourceUrlList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final String url = config.sourceUrlList.get(position);
            FrameLayout page = new FrameLayout(container.getContext());
            final ImageView imageView = new ImageView(container.getContext());
            // Each page here is a plain ImageView scaled with FIT_CENTER, so there is no pinch
            // zoom, whereas the library shows each image in its own zoomable view.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (config.longClickListener != null) {
                        config.longClickListener.onLongClick(imageView, url, position);
                    }
                    return true;
                }
            });
            if (config.progressIndicator != null) {
                config.progressIndicator.attach(position, page);
            }
            load(url, position, imageView);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    private void load(String url, final int position, final ImageView imageView) {
        ImageLoader loader = config.imageLoader;
        File cached = loader == null ? null : loader.getCache(url);
        if (cached == null && url != null && new File(url).exists()) {
            cached = new File(url);
        }
        if (cached != null || loader == null) {
            display(cached, imageView);
            return;
        }
        loader.loadSource(url, new ImageLoader.SourceCallback() {
            @Override
            public void onStart() {
                if (config.progressIndicator != null) {
                    config.progressIndicator.onStart(position);
                }
            }

            @Override
            public void onDelivered(int status, File source) {
                if (config.progressIndicator != null) {
                    config.progressIndicator.onFinish(position);
                }
                display(status == ImageLoader.STATUS_DISPLAY_SUCCESS ? source : null, imageView);
            }
        });
    }

    private static void display(File file, ImageView imageView) {
        if (file == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
