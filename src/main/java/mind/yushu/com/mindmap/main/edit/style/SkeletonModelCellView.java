/*
 * Shows one skeleton layout choice as a preview image loaded from the app's assets, with a border
 * marking the chosen one. The chosen and previous positions are static, so every cell and adapter
 * shares them. A click stores the new position, tells the delegate and refreshes the old and new
 * rows. bindCell then redraws each border by comparing the cell's adapter position with the stored
 * selection.
 */
package mind.yushu.com.mindmap.main.edit.style;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.tools.ShapeImageView;
import mind.yushu.com.mindmap.main.uidefer.SkeletonModelCellViewDelegate;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.FrameworkCell;

import app.ui2.ThemeColors;
import app.ui2.AppUiUtils;

public class SkeletonModelCellView extends FrameLayout implements View.OnClickListener {
    private final Size cellSize;
    int borderWidth = 1;
    ShapeImageView shapeImage;
    FrameLayout backgroundLayer;
    boolean editing = false;
    MindButton checkButton;
    public SkeletonModelCellViewDelegate delegate;
    private FrameworkCell cell;
    private StyleModelPanel.SkeletonAdapter panel;
    private FrameLayout imageLayer;
    private ImageView borderView;


    public SkeletonModelCellView(@NonNull Context context, Size cellSize) {
        super(context);
        this.cellSize = cellSize;
        initViews();
    }

    /**
     * Layers are added in the order image, background, border; bringToFront keeps the border
     * outline above everything.
     */
    private void initViews() {
        setClipChildren(false);
        int startMargin = AppUiUtils.dpToPx(1.0F);
        // The image takes the full cell size, shifted right and down by a 1dp margin.
        LayoutParams params = new LayoutParams(cellSize.getWidth() , cellSize.getHeight());
        params.leftMargin = startMargin;
        params.topMargin = startMargin;
        imageLayer = new FrameLayout(getContext());
        addView(imageLayer,params);
        LayoutParams params1 = new LayoutParams(params.width, params.height);
        shapeImage = new ShapeImageView(getContext());
        imageLayer.addView(shapeImage,params1);
        shapeImage.setRadius(AppUiUtils.dpToPx(4.0F));

        params1 = new LayoutParams(cellSize.getWidth(), cellSize.getHeight());
        addView(backgroundLayer = new FrameLayout(getContext()),params1);

        borderView = new ImageView(getContext());
        LayoutParams params2 = new LayoutParams(params.width, params.height);
        addView(borderView, params2);
        borderView.bringToFront();
        setOnClickListener(this);
    }


    /**
     * Builds the asset path from the name, for example "tree" gives
     * "icons/tree.imageset/tree.png". Returns null when the file cannot be opened, and also when
     * decodeStream fails to decode it.
     */
    public Bitmap loadAssetBitmap(String name) {
        Bitmap image = null;
        Context mContext = MindMapApplication.getAppContext();
        AssetManager am = mContext.getAssets();
        try (InputStream is = am.open("icons/" + name + ".imageset/" + name + ".png")) {
            image = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Position comes from indexOf on the adapter data, so a cell whose index equals the shared
     * selectedIndex gets the thick selected border and all others get the thin one.
     */
    public void bindCell(FrameworkCell cell, StyleModelPanel.SkeletonAdapter panel) {
        this.cell = cell;
        this.panel = panel;
        shapeImage.setBitmap(loadAssetBitmap(cell.getImagePath()));
        shapeImage.setTag(cell);
        int selectedIndex = SkeletonModelCellView.selectedIndex;
        int i = panel.getData().indexOf(cell);
        if (i == selectedIndex) {
            borderView.setBackgroundResource(R.drawable.shape_333333_r4_empty_b2);
        } else {
            borderView.setBackgroundResource(R.drawable.shape_666666_r4_empty);
        }
    }

    /**
     * Static, so the selection outlives rebinding and recycling; -1 means nothing has been chosen
     * yet.
     */
    private static int previousIndex = -1;
    private static int selectedIndex = -1;

    /**
     * Example: previousIndex 2, user taps row 5. selectedIndex becomes 5, rows 2 and 5 are
     * refreshed so their borders swap, and previousIndex becomes 5.
     */
    @Override
    public void onClick(View view) {
        int i = panel.getData().indexOf(cell);
        selectedIndex = i;
        if (delegate != null) {
            delegate.selected(cell);
        }
        if (previousIndex != -1) {
            panel.notifyItemChanged(previousIndex);
        }
        if (selectedIndex != -1) {
            panel.notifyItemChanged(selectedIndex);
        }
        previousIndex = panel.getData().indexOf(cell);
    }

    public void setDarkColor(int darkColor) {
        if (ThemeColors.isDarkColor(darkColor)) {
            backgroundLayer.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(4.0F),
                            borderWidth,
                            ThemeColors.withAlpha(ThemeColors.darkStroke, 0.5),
                            editing ? ThemeColors.editingFill : ThemeColors.plainFill
                    )
            );
        } else {
            backgroundLayer.setBackground(
                    AppUiUtils.createStrokedRoundRect(
                            AppUiUtils.dpToPx(4.0F),
                            borderWidth,
                            ThemeColors.withAlpha(ThemeColors.lightStroke, 0.5),
                            editing ? ThemeColors.editingFill : ThemeColors.plainFill
                    )
            );
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // checkButton is null-checked because initViews does not create it.
        super.setSelected(selected);
        if (checkButton != null) {
            checkButton.setVisibility(selected ? VISIBLE : GONE);
        }
    }
}
