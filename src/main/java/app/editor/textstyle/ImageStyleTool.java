/*
 * Builds the image style panel: a size slider, two layout buttons and three shape buttons, each
 * row a rounded frame stacked in one vertical container. buildContent creates the container,
 * refreshItems builds the rows, and setMindData reads the selected element's image content to move
 * the slider and mark the current layout and shape. User choices never edit the model here; each
 * sends an "APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE" broadcast through
 * AppBroadcastManager carrying a width and height, a layout value or a shape value. setMindData
 * fills imageWidth, imageHeight and aspectRatio, and applyImageSize reads them, so no size is sent
 * until setMindData has recorded an image wider than 10.
 */
package app.editor.textstyle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.tools.style.BaseStyleFragment;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageLayoutType;
import mind.yushu.com.mindmap.viewmodel.datatype.ImageShapeType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.MindElementContent;

@SuppressLint("ValidFragment")
public class ImageStyleTool extends BaseStyleFragment {
    /**
     * Vertical parent of the three rows; buildContent creates it, and the build methods add the
     * size, layout and shape rows in that order, which is their top-to-bottom order on screen.
     */
    private LinearLayout container;

    /**
     * Views of the size row, created by buildSizeGroup; they stay null until refreshItems runs
     * with non-null mind data, which is why several methods test them before use.
     */
    FrameLayout sizeGroup;
    TextView sizeLabel;
    TextView sizeValue;
    SeekBar sizeSeekBar;

    FrameLayout layoutGroup;
    TextView layoutLabel;
    MindButton leftLayoutButton;
    MindButton topLayoutButton;

    FrameLayout shapeGroup;
    TextView shapeLabel;
    MindButton squareShapeButton;
    MindButton circularShapeButton;
    MindButton diamondShapeButton;

    // Smallest image size; the seek bar's progress is added to it.
    private int sizeOffset = 60;

    /**
     * Last image dimensions and width/height ratio recorded by setMindData. The width starts at 1,
     * so applyImageSize's imageWidth > 10 test blocks any broadcast until a real image has been
     * read.
     */
    int imageWidth = 1;
    int imageHeight = 1;
    float aspectRatio = 1;


    /**
     * Called only for user drags of the slider. The label is updated first, so it follows the
     * thumb even when one of the early returns below sends nothing.
     */
    private void applyImageSize(int size) {
        sizeValue.setText(size + "");
        if (mindData.selectedElement.isEmpty()) {
            return;
        }

        MindElementContent imageContent = mindData.selectedElement.imageContent;

        if (imageContent != null) {

            if (sizeSeekBar == null) {
                return;
            }

            // Because imageWidth stays 1 until setMindData records an image, a drag made before
            // that updates only the label.
            if (imageWidth > 10) {
                // When the longer side already equals the size, nothing is sent.
                if (Math.max(imageContent.width, imageContent.height) == size) {
                    return;
                }

                // The broadcast carries both new dimensions as ints, and the listener for this
                // action decides how to apply them.
                Intent intent = new Intent();
                intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE");

                // The new size applies to the longer side; the other side keeps the aspect ratio.
                if (imageWidth > imageHeight) {
                    // Example: a 400x200 image gives aspectRatio 2.0; dragging to 300 sends width
                    // 300 and height (int)(300 / 2.0) = 150.
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH", size);
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT", (int) (size / aspectRatio));
                } else {
                    // Also taken when width equals height. Example: a 200x400 image gives
                    // aspectRatio 0.5; size 300 sends width (int)(300 * 0.5) = 150 and height 300.
                    // A square image has ratio 1 and gets size for both sides.
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH", (int) (size * aspectRatio));
                    intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT", size);
                }

                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }

        }
    }

    // Detaches the previously built views before they are built again.
    private void layoutItems() {
        removeFromParent(sizeGroup);
        removeFromParent(sizeLabel);
        removeFromParent(sizeValue);
        removeFromParent(sizeSeekBar);

        removeFromParent(layoutGroup);
        removeFromParent(layoutLabel);
        removeFromParent(leftLayoutButton);
        removeFromParent(topLayoutButton);

        removeFromParent(shapeGroup);
        removeFromParent(shapeLabel);
        removeFromParent(squareShapeButton);
        removeFromParent(circularShapeButton);
        removeFromParent(diamondShapeButton);
    }

    /**
     * Marks the button that matches type as selected and clears the other; a type other than
     * LAYOUT_LEFT or LAYOUT_TOP leaves both cleared. Returns early while the buttons are not yet
     * built.
     */
    private void updateLayoutSelection(ImageLayoutType type) {
        if (leftLayoutButton == null) {
            return;
        }

        leftLayoutButton.setSelected(type == ImageLayoutType.LAYOUT_LEFT);
        topLayoutButton.setSelected(type == ImageLayoutType.LAYOUT_TOP);
    }

    /**
     * Builds the 40dp layout row with its label at the left and two 30dp buttons packed from the
     * right; clicks go to onLayoutSelected.
     */
    private void buildLayoutGroup() {
        layoutGroup = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40.0F));
        lp.leftMargin = AppUiUtils.dpToPx(10.0F);
        lp.rightMargin = AppUiUtils.dpToPx(10.0F);
        lp.topMargin = AppUiUtils.dpToPx(4.0F);
        container.addView(layoutGroup, lp);
        layoutGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.lightStrokeColor, ThemeColors.lightFillColor));

        layoutLabel = new TextView(getContext());
        layoutLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
        layoutLabel.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        layoutLabel.setText(AppUiUtils.getString(R.string.Mind_Style_Picture_Layout));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = AppUiUtils.dpToPx(6.0F);
        layoutGroup.addView(layoutLabel, params);

        topLayoutButton = new MindButton(getContext());
        params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(30.0F), AppUiUtils.dpToPx(30.0F));
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = AppUiUtils.dpToPx(6.0F);
        topLayoutButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.style_image_top_point, R.mipmap.style_image_top_point_selected));
        topLayoutButton.setScaleType(ImageView.ScaleType.FIT_XY);
        topLayoutButton.setPadding(AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F));
        topLayoutButton.applyBackground(0, 0, ThemeColors.buttonBackgroundColor, ThemeColors.buttonPressedColor);
        layoutGroup.addView(topLayoutButton, params);
        topLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLayoutSelected(ImageLayoutType.LAYOUT_TOP);
            }
        });

        leftLayoutButton = new MindButton(getContext());
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(params.width, params.height);
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Places this button to the left of the top button: 6dp edge margin + 30dp button + 20dp
        // gap = 56dp from the right edge.
        lp2.rightMargin = params.rightMargin + params.width + AppUiUtils.dpToPx(20.0F);
        leftLayoutButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.style_image_left_point, R.mipmap.style_image_left_point_selected));
        leftLayoutButton.setScaleType(ImageView.ScaleType.FIT_XY);
        leftLayoutButton.setPadding(AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F));
        leftLayoutButton.applyBackground(0, 0, ThemeColors.buttonBackgroundColor, ThemeColors.buttonPressedColor);
        layoutGroup.addView(leftLayoutButton, lp2);
        leftLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLayoutSelected(ImageLayoutType.LAYOUT_LEFT);
            }
        });
    }

    /**
     * Same scheme as updateLayoutSelection for the three shape buttons: at most one ends up
     * selected, and none for an unknown type.
     */
    private void updateShapeSelection(ImageShapeType type) {
        if (squareShapeButton == null) {
            return;
        }

        squareShapeButton.setSelected(type == ImageShapeType.Square);
        circularShapeButton.setSelected(type == ImageShapeType.Circular);
        diamondShapeButton.setSelected(type == ImageShapeType.Diamond);
    }

    /**
     * Builds the 40dp shape row; buttons are laid out right to left as square, circular, diamond,
     * each 20dp apart, and clicks go to onShapeSelected.
     */
    private void buildShapeGroup() {
        shapeGroup = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(40.0F));
        lp.leftMargin = AppUiUtils.dpToPx(10.0F);
        lp.rightMargin = AppUiUtils.dpToPx(10.0F);
        lp.topMargin = AppUiUtils.dpToPx(4.0F);
        container.addView(shapeGroup, lp);
        shapeGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.lightStrokeColor, ThemeColors.lightFillColor));

        shapeLabel = new TextView(getContext());
        shapeLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
        shapeLabel.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        shapeLabel.setText(AppUiUtils.getString(R.string.Mind_Style_Picture_Shape));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = AppUiUtils.dpToPx(6.0F);
        shapeGroup.addView(shapeLabel, params);


        squareShapeButton = new MindButton(getContext());
        params = new FrameLayout.LayoutParams(AppUiUtils.dpToPx(30.0F), AppUiUtils.dpToPx(30.0F));
        params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        params.rightMargin = AppUiUtils.dpToPx(6.0F);
        squareShapeButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.style_image_square_shape, R.mipmap.style_image_square_shape_selected));
        squareShapeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        squareShapeButton.setPadding(AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F));
        squareShapeButton.applyBackground(0, 0, ThemeColors.buttonBackgroundColor, ThemeColors.buttonPressedColor);
        shapeGroup.addView(squareShapeButton, params);
        squareShapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShapeSelected(ImageShapeType.Square);
            }
        });

        circularShapeButton = new MindButton(getContext());
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(params.width, params.height);
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // 6dp + 30dp + 20dp = 56dp from the right edge, just left of the square button.
        lp2.rightMargin = params.rightMargin + params.width + AppUiUtils.dpToPx(20.0F);
        circularShapeButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.style_image_circular_shape, R.mipmap.style_image_circular_shape_selected));
        circularShapeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        circularShapeButton.setPadding(AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F));
        circularShapeButton.applyBackground(0, 0, ThemeColors.buttonBackgroundColor, ThemeColors.buttonPressedColor);
        shapeGroup.addView(circularShapeButton, lp2);
        circularShapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShapeSelected(ImageShapeType.Circular);
            }
        });

        diamondShapeButton = new MindButton(getContext());
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(params.width, params.height);
        lp3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Built from the circular button's margin: 56dp + 30dp + 20dp = 106dp from the right edge.
        lp3.rightMargin = lp2.width + lp2.rightMargin + AppUiUtils.dpToPx(20.0F);
        diamondShapeButton.setImageDrawable(AppUiUtils.createSelectorDrawable(R.mipmap.style_image_diamond_shape, R.mipmap.style_image_diamond_shape_selected));
        diamondShapeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        diamondShapeButton.setPadding(AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F), AppUiUtils.dpToPx(0.0F));
        diamondShapeButton.applyBackground(0, 0, ThemeColors.buttonBackgroundColor, ThemeColors.buttonPressedColor);
        shapeGroup.addView(diamondShapeButton, lp3);
        diamondShapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShapeSelected(ImageShapeType.Diamond);
            }
        });
    }

    /**
     * Builds the 55dp size row: a centred title, the numeric value at the left, and an inflated
     * seek bar filling the rest of the width starting 32dp from the left.
     */
    private void buildSizeGroup() {
        sizeGroup = new FrameLayout(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(55.0F));
        lp.leftMargin = AppUiUtils.dpToPx(10.0F);
        lp.rightMargin = AppUiUtils.dpToPx(10.0F);
        container.addView(sizeGroup, lp);
        sizeGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.lightStrokeColor, ThemeColors.lightFillColor));

        sizeLabel = new TextView(getContext());
        sizeLabel.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
        sizeLabel.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        sizeLabel.setText(AppUiUtils.getString(R.string.Mind_Style_Picture_Size));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = AppUiUtils.dpToPx(6.0F);
        sizeGroup.addView(sizeLabel, params);

        sizeValue = new TextView(getContext());
        sizeValue.getPaint().setTextSize(AppUiUtils.dpToPx(14.0F));
        sizeValue.setTextColor(ThemeColors.resolveColor(ThemeColors.lightTextColor));
        // Matches the seek bar's starting progress of 100 below, so the label reads 160 before any
        // image is read.
        sizeValue.setText((100 + sizeOffset) + "");
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.leftMargin = AppUiUtils.dpToPx(6.0F);
        params.topMargin = AppUiUtils.dpToPx(28.0F);
        sizeGroup.addView(sizeValue, params);

        FrameLayout layout = (FrameLayout) View.inflate(getContext(), R.layout.layout_mind_style_seekbar, null);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT;
        params.leftMargin = AppUiUtils.dpToPx(32.0F);
        params.topMargin = AppUiUtils.dpToPx(26.0F);
        sizeGroup.addView(layout, params);

        sizeSeekBar = layout.findViewById(R.id.seekbar_progress);
        // With an offset of 60 the progress range 0..940 maps to sizes 60..1000.
        sizeSeekBar.setMax(1000 - sizeOffset);
        sizeSeekBar.setProgress(100);
        // The listener is attached after the first setProgress, so building the view does not call
        // applyImageSize. Only progress set by the user calls it; progress set by setMindData
        // only updates the label.
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts progress back to a size, e.g. progress 240 is size 300.
                int size = progress + sizeOffset;
                if (fromUser) {
                    applyImageSize(size);
                } else {
                    sizeValue.setText(size + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Creates the container below the base class's header area, builds the rows and then syncs
     * them to the current data. refreshItems must run before setMindData, because setMindData
     * returns early while sizeSeekBar is null and would leave the controls unsynced.
     */
    @Override
    protected void buildContent() {
        super.buildContent();

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        // The container height is the panel height minus topOffset, so the rows fill the space the
        // base class leaves below its own top part.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height() - topOffset);
        lp.topMargin = AppUiUtils.dpToPx(6.0F);
        rootLayout.addView(container, lp);

        refreshItems();
        setMindData(mindData);
    }

    /**
     * Rebuilds all three rows, first detaching the old views through layoutItems. Does nothing
     * when there is no mind data, in which case the row fields remain as they were.
     */
    @Override
    public void refreshItems() {
        if (mindData == null) {
            return;
        }

        layoutItems();
        buildSizeGroup();
        buildLayoutGroup();
        buildShapeGroup();
    }

    /**
     * Swaps row backgrounds and text colours between the dark and light palettes. The layoutGroup
     * test returns before any row exists; all rows are built together, so one test covers the
     * rest.
     */
    @Override
    public void applyDarkMode(int mode) {
        if (layoutGroup == null) {
            return;
        }

        if (ThemeColors.isDarkColor(mode)) {

            layoutGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.darkStrokeColor, ThemeColors.darkFillColor));
            sizeGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.darkStrokeColor, ThemeColors.darkFillColor));
            shapeGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.darkStrokeColor, ThemeColors.darkFillColor));

            sizeLabel.setTextColor(ThemeColors.darkTextColor);
            sizeValue.setTextColor(ThemeColors.darkTextColor);
            layoutLabel.setTextColor(ThemeColors.darkTextColor);
            shapeLabel.setTextColor(ThemeColors.darkTextColor);
        } else {
            layoutGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.lightStrokeColor, ThemeColors.lightFillColor));
            sizeGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.lightStrokeColor, ThemeColors.lightFillColor));
            shapeGroup.setBackground(AppUiUtils.createStrokedRoundRect(AppUiUtils.dpToPx(6.0F), 1, ThemeColors.lightStrokeColor, ThemeColors.lightFillColor));

            sizeLabel.setTextColor(ThemeColors.lightTextColor);
            sizeValue.setTextColor(ThemeColors.lightTextColor);
            layoutLabel.setTextColor(ThemeColors.lightTextColor);
            shapeLabel.setTextColor(ThemeColors.lightTextColor);
        }
    }

    /**
     * Syncs the controls to the selected element's image; each early return leaves the controls
     * and the recorded size untouched when nothing is selected, the element has no image, or the
     * rows are not built yet.
     */
    @Override
    public void setMindData(MindElementData2 mindData) {
        super.setMindData(mindData);

        if (mindData.selectedElement.isEmpty()) {
            return;
        }

        MindElementContent imageContent = mindData.selectedElement.imageContent;
        if (imageContent == null) {
            return;
        }

        if (sizeSeekBar == null) {
            return;
        }

        // Saved so that later drags in applyImageSize can keep this image's proportions.
        imageWidth = imageContent.width;
        imageHeight = imageContent.height;
        aspectRatio = (float) imageWidth / imageHeight;

        // Moves the thumb to the longer side, e.g. 400x200 gives progress 340. Because this is not
        // a user change, the listener only updates the label and sends nothing, so syncing does
        // not echo a resize back.
        sizeSeekBar.setProgress(Math.max(imageWidth, imageHeight) - sizeOffset);
        updateLayoutSelection(mindData.selectedElement.imageContent.layoutType);
        updateShapeSelection(mindData.selectedElement.imageContent.shapeType);
    }


    /**
     * Sends the chosen layout as its getValue() number, then marks the matching button straight
     * away instead of waiting for new data to arrive through setMindData.
     */
    public void onLayoutSelected(ImageLayoutType type) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_LAYOUTE_TYPE", type.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);

        updateLayoutSelection(type);
    }

    /**
     * Sends the chosen shape as its getValue() number and marks the matching button at once, in
     * the same way as onLayoutSelected.
     */
    public void onShapeSelected(ImageShapeType type) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SHAPE_TYPE", type.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);

        updateShapeSelection(type);
    }

}
