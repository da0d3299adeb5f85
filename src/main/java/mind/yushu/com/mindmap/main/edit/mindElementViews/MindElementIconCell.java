/*
 * A clickable frame holding one icon for an IconElementContent. initView centres an ImageView
 * sized to the content, draws background and icon through updateIcon, and sends clicks on either
 * the frame or the image to the delegate's onSelected. setData swaps the content and redraws;
 * refreshSize and applySize resize the image and reapply the tint only when it changed.
 * currentTintColor records the last tint applied so that check can skip unchanged tints.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.MindElementIconCellDeletage;
import mind.yushu.com.mindmap.main.edit.mindElementViews.delegate.ElementCellType;
import mind.yushu.com.mindmap.viewmodel.core.tools.MindIconsManager;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.IconElementContent;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MindElementIconCell extends FrameLayout implements View.OnClickListener{
    public ElementCellType displayMode = ElementCellType.ICON;       // 显示模式
    public ImageView iconView;
    public MindElementIconCellDeletage delegate;
    public IconElementContent content;
    /**
     * Starts at neutralColor and is updated whenever a non-transparent content tint is applied.
     */
    public int currentTintColor = ThemeColors.neutralColor;

    public MindElementIconCell(Context context, IconElementContent subContent, ElementCellType displayMode) {
        super(context);
        // content must be set before initView, which reads its size, key and colours.
        content = subContent;
        this.displayMode = displayMode;
        initView();
    }


    public void initView(){
        iconView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(content.width, content.height);
        layoutParams.gravity = Gravity.CENTER;
        addView(iconView, layoutParams);

        updateIcon();
        setOnClickListener(this);
        // The image view gets the same listener, so taps on the icon itself also reach onClick.
        iconView.setOnClickListener(this);
    }


    public void updateIcon(){
        // A transparent style colour builds the background from neutralColor with 0 as first
        // argument; otherwise the style colour is used with half the content height, e.g. height
        // 30 gives 15.
        if (ThemeColors.isTransparent(content.styleColor)) {
            setBackground(AppUiUtils.createStrokedRoundRect(0, 0, 0, ThemeColors.resolveColor(ThemeColors.neutralColor)));
        } else {
            setBackground(AppUiUtils.createStrokedRoundRect(content.height/2, 0, 0, ThemeColors.resolveColor(content.styleColor)));
        }
        // The bitmap is looked up by content.key on every redraw.
        Bitmap image = MindIconsManager.get().getIconBitmap(content.key);
        iconView.setImageBitmap(image);

        // A transparent tint makes no call, so any tint list set earlier stays on the image.
        if (!ThemeColors.isTransparent(content.tintColor)) {
            int tintColor = content.tintColor;
            this.currentTintColor = tintColor;
            iconView.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(tintColor)));
        }
    }

    public void refreshSize(){
        applySize(content.width, content.height);
    }

    /**
     * Only the image is resized, not the cell; the cast relies on the FrameLayout params initView
     * gave the image.
     */
    public void applySize(int width, int height){
        LayoutParams layoutParams = (LayoutParams) iconView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        iconView.setLayoutParams(layoutParams);
        if (!ThemeColors.isTransparent(content.tintColor)) {
            // Tint is reapplied only when it differs from currentTintColor.
            if (currentTintColor != content.tintColor) {
                iconView.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(content.tintColor)));
                this.currentTintColor = content.tintColor;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Clicks are dropped while no delegate is set.
        if (delegate != null) {
            delegate.onSelected(content, this);
        }
    }

    public void setData(IconElementContent subContent){
        this.content = subContent;
        // A null content is stored without redrawing, so the previous icon stays shown.
        if (this.content != null) {
            updateIcon();
        }
    }

}
