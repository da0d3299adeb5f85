/*
 * Renders one template tile: a rounded cover bitmap read from the app's assets, a 24dp bottom bar
 * with the centred name, and a top-right lock badge shown only for locked items. initViews builds
 * the children once. setData stores the item, loads its image and toggles the badge. A tap passes
 * the stored item to listener.
 */
package mind.yushu.com.mindmap.main.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import java.io.IOException;
import java.io.InputStream;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.uidefer.TemplateSelectecCallBack;
import mind.yushu.com.mindmap.main.widget.RoundImageView;
import mind.yushu.com.mindmap.viewmodel.core.minddata.TemplateItemData;

public class TemplateItemViewElement extends FrameLayout {

    private RoundImageView coverImage;
    private TemplateItemData data;
    private int radius = AppUiUtils.dpToPx(6);
    public TemplateSelectecCallBack listener;
    private FrameLayout container;
    private TextView titleView;
    private TextView lockBadge;

    public TemplateItemViewElement(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {

        LayoutParams lp;
        setBackground(AppUiUtils.createStrokedRoundRect(radius,0,0,ThemeColors.surfaceColor));

        lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        lp.topMargin = 0;
        lp.leftMargin = 0;
        coverImage = new RoundImageView(getContext());
        coverImage.setRadius(radius);
        this.addView(coverImage,lp);


        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,AppUiUtils.dpToPx(24));
        lp2.gravity = Gravity.BOTTOM;
        lp2.bottomMargin = 0;
        container = new FrameLayout(getContext());
        // Zero radii first and the card radius in the last four values round only the bar's lower
        // corners, matching the tile's outline.
        container.setBackground(AppUiUtils.createStrokedRoundRadii(new float[]{0,0,0,0,radius,radius,radius,radius},0,0, ThemeColors.infoBarColor));
        this.addView(container,lp2);

        LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp3.gravity = Gravity.CENTER;
        titleView = new TextView(getContext());
        titleView.getPaint().setTextSize(AppUiUtils.dpToPx(12));
        titleView.setTextColor(ThemeColors.titleTextColor);
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(titleView,lp3);


        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setData runs, the item passed on is null.
                if(listener != null) listener.callback(data);
            }
        });

        LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.RIGHT | Gravity.TOP;
        lp4.topMargin = AppUiUtils.dpToPx(8);
        lp4.rightMargin = AppUiUtils.dpToPx(8);
        lockBadge = new TextView(getContext());
        lockBadge.getPaint().setTextSize(AppUiUtils.dpToPx(11));
        lockBadge.setTextColor(ThemeColors.surfaceColor);
        lockBadge.setLines(1);
        lockBadge.setMaxLines(1);
        lockBadge.setSingleLine(true);
        lockBadge.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        lockBadge.setGravity(Gravity.CENTER);
        lockBadge.setText(R.string.Global_Subscribe);
        lockBadge.setPadding(AppUiUtils.dpToPx(6),AppUiUtils.dpToPx(1),AppUiUtils.dpToPx(6),AppUiUtils.dpToPx(2));
        lockBadge.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(4),0,0,ThemeColors.lockBadgeColor));
        this.addView(lockBadge,lp4);
        lockBadge.setVisibility(GONE);
        this.setElevation(AppUiUtils.dpToPx(3));
    }

    /**
     * Opens "image/" plus the thumbnail name from the assets, adding ".jpg" when the name has no
     * dot: "mind01" opens image/mind01.jpg, while "a.png" opens image/a.png. data must already be
     * set. A missing asset is logged and yields null, and BitmapFactory also returns null for a
     * stream it cannot decode.
     */
    private Bitmap getImageBitmap() {
        AssetManager assets = this.getContext().getAssets();

        Bitmap image = null;
        try {
            String iamgePath = "image/" + (data.thumbnail.contains(".") ? data.thumbnail : data.thumbnail + ".jpg");
            // try-with-resources closes the asset stream even when decoding throws.
            try (InputStream in = assets.open(iamgePath )) {
                image = BitmapFactory.decodeStream(in);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Decodes the cover on the calling thread each time it runs, after assigning data, because
     * getImageBitmap reads the thumbnail from it.
     */
    public void setData(TemplateItemData data) {
        this.data = data;
        titleView.setText(data.name);
        coverImage.setImageBitmap(getImageBitmap());
        // The badge is set in both branches, so a recycled tile drops a lock shown for a previous
        // item.
        if(data.lock) {
            lockBadge.setVisibility(VISIBLE);
        } else {
            lockBadge.setVisibility(GONE);
        }
    }
}
