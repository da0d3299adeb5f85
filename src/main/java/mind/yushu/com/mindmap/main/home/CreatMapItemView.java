/*
 * A card that shows a template thumbnail inside a rounded, raised frame, with a caption shown only
 * for empty templates. The thumbnail bitmap is fetched on the IOController task queue and then
 * applied on the UI thread through UiHandlers. The constructor binds the first item, and setData
 * rebinds later with the same load and caption logic. A tap on the card or on the thumbnail passes
 * the currently bound MindItem to the public callback.
 */
package mind.yushu.com.mindmap.main.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.mindmap.viewmodel.core.minddata.MindItem;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.common.UiHandlers;
import mind.yushu.com.mindmap.main.uidefer.CreatMindItemSelectCallback;
import mind.yushu.com.mindmap.main.widget.RoundImageView;

/**
 * 新建项
 * */
public class CreatMapItemView extends FrameLayout implements View.OnClickListener {

    /**
     * Only the width and height are used, to size the thumbnail; the rect's origin is ignored
     * because the margins are zero.
     */
    private final Rect bounds;

    // 缩略图
    private RoundImageView imageView;

    // 文字
    private TextView label;

    /**
     * The same 4dp radius rounds both the card background and the thumbnail, so their corners line
     * up.
     */
    private int radius = AppUiUtils.dpToPx(4);

    /**
     * Set by the owner after construction; while it is null, taps do nothing.
     */
    public CreatMindItemSelectCallback callback;

    /**
     * This may be null when passed to the constructor; then no image is loaded, the caption stays
     * hidden, and a tap reports null.
     */
    private MindItem data;

    public CreatMapItemView(@NonNull Context context, Rect bounds, MindItem data) {
        super(context);
        this.bounds = bounds;
        this.data = data;
        init();
    }

    private void init() {
        // 背景
        setBackground(AppUiUtils.createStrokedRoundRect(
                radius, 0,
                0, ThemeColors.backgroundColor
        ));
        // 缩略图
        FrameLayout.LayoutParams layoutParams = new LayoutParams(bounds.width(), bounds.height());
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        layoutParams.width = bounds.width();
        layoutParams.height = bounds.height();
        imageView = new RoundImageView(getContext());
        imageView.setRadius(radius);
        addView(imageView, layoutParams);

        // 背景图片
        if (data!=null) {
            // The bitmap is read on a background task, and only the resulting view update is
            // posted back, because views may only be touched on the UI thread.
            IOController.get().queueExecutTask(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = AppUiUtils.getCachedBitmap(data.imagePath);
                    UiHandlers.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setBitmapResource(bitmap);
                        }
                    });
                }
            });
        }

        setElevation(AppUiUtils.dpToPx(3));

        // 文字
        label = new TextView(getContext());
        // The paint size is in raw pixels, so 13dp is converted first.
        label.getPaint().setTextSize(AppUiUtils.dpToPx(13));
        label.setTextColor(ThemeColors.secondaryTextColor);
        label.setText(R.string.Mind_Create_Mindmap_Empty_Label);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

        // The caption sits 15dp above the bottom edge, centred horizontally over the thumbnail.
        layoutParams.bottomMargin = AppUiUtils.dpToPx(15);
        addView(label, layoutParams);

        // 显示空白文字
        if (data != null && data.emptyTemplate) {
            // The caption is shown only for items marked emptyTemplate; null data hides it.
            AppUiUtils.showView(label);
        } else {
            AppUiUtils.hideView(label);
        }

        // Both the card and the thumbnail use this view as their listener, so a tap on either
        // reaches onClick.
        setOnClickListener(this);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (callback != null) callback.onSelected(data);
    }

    /**
     * The item must not be null, since its fields are read both on the background task and for the
     * caption check. Unlike the constructor, there is no null guard here.
     */
    public void setData(MindItem item) {
        this.data = item;
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = AppUiUtils.getCachedBitmap(item.imagePath);
                UiHandlers.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setBitmapResource(bitmap);
                    }
                });
            }
        });

        // 显示空白文字
        if (item.emptyTemplate) {
            AppUiUtils.showView(label);
        } else {
            AppUiUtils.hideView(label);
        }
    }
}
