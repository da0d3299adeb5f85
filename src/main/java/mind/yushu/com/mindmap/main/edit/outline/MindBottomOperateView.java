/*
 * Builds a bottom toolbar panel that sizes eleven icon buttons to fit the given bounds and lays
 * them out in one horizontal row. The constructor stores the bounds and mode, then setupView
 * computes the gaps and item sizes, creates the row, adds a top divider, and adds the outline
 * button set in OUTLINE mode or the mind-map set otherwise. Every button reports taps to this
 * view, which toggles the bold, italic and strikethrough flags and forwards each event to the
 * public callback. In MINDMAP mode a hint view is shown once, guarded by a stored flag.
 */
package mind.yushu.com.mindmap.main.edit.outline;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import toolbar.EditMode;
import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

public class MindBottomOperateView extends FrameLayout implements ToolsNavigationBarSelectCallback {
    /**
     * Only its width and height are read: they drive the gap and item sizes and give the row and
     * the hint view their height.
     */
    private Rect bounds;
    /**
     * It is dereferenced without a null check, so it must be assigned before the first tap or
     * style change.
     */
    public ToolsNavigationBarSelectCallback callback;
    private LinearLayout operateRow;
    private View divider;
    /**
     * These are starting values: computeLayout always replaces itemGap and itemHeight, and
     * replaces itemWidth when the spare space is negative or the gap exceeds 4dp.
     */
    private int itemGap = AppUiUtils.dpToPx(8);
    private int edgeGap = AppUiUtils.dpToPx(12);
    private int buttonPadding = AppUiUtils.dpToPx(13);
    private EditMode viewMode = EditMode.OUTLINE;
    private int itemWidth = AppUiUtils.dpToPx(15);
    private int itemHeight = AppUiUtils.dpToPx(21);

    private MindButton deleteButton;

    public MindBottomOperateView(@NonNull Context context, Rect bounds, EditMode viewMode) {
        super(context);
        this.bounds = bounds;
        this.viewMode = viewMode;
        setupView();
    }

    /**
     * Buttons are appended to operateRow in call order, which becomes their left-to-right order,
     * so operateRow must exist before the first call.
     */
    private MindButton addButton(ElementTypeData data, int width, int height, int leftMargin, int rightMargin) {
        MindButton button = new MindButton(getContext());
        button.setData(data);
        button.callback = this;
        button.setScaleType(ImageView.ScaleType.FIT_XY);

        // The space beyond buttonPadding is split evenly on each side, so FIT_XY scales the icon
        // into a central box of buttonPadding, or one pixel more after integer division; for width
        // 85 and buttonPadding 39, each side gets (85 - 39) / 2 = 23.
        button.setPadding((width - buttonPadding) / 2, (height - buttonPadding) / 2,
                (width - buttonPadding) / 2, (height - buttonPadding) / 2);
        button.setImageResource(data.iconResId);
        // The two colour buttons skip the tint so their icons keep their own colours; every other
        // icon is tinted with the primary text colour.
        if ((data.type == MindElementType.NODE_OUTLINE_COLOR_STYLE) ||
                (data.type == MindElementType.NODE_OUTLINE_TEXT_SHADOW_COLOR_STYLE)) {

        } else {
            button.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textPrimary)));
        }

        button.applyBackground(width / 2, 0,
                ThemeColors.rippleNormal, ThemeColors.ripplePressed);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        operateRow.addView(button, lp);

        return button;
    }

    /**
     * The formula reserves two edge gaps and 10 gaps between 11 items, matching the 11 buttons
     * each set adds. At density 3 with a 1080px width, edgeGap 36 and itemWidth 45 give spacing
     * 1080 - 72 - 495 = 513, adjusted 518 and a gap of 51. Because 51 exceeds 4dp (12px),
     * itemWidth grows by (int)(51 * 0.8) = 40 to 85, and the gap becomes (5 + 1080 - 72 - 935) /
     * 10 = 7.
     */
    private void computeLayout() {
        int itemCount = 11;
        int spacing = bounds.width() - edgeGap * 2 - itemWidth * itemCount;
        int adjusted = 5 + spacing;
        int adjustedItemGap = adjusted / (itemCount -1);
        itemHeight = bounds.height();

        if (adjustedItemGap >= 0) {
            itemGap = adjustedItemGap;
            if (adjustedItemGap > AppUiUtils.dpToPx(4)) {
                this.itemWidth += (int)(itemGap * 0.8);
                adjusted = 5 + bounds.width() - edgeGap * 2 - itemWidth * itemCount;
                itemGap = adjusted / (itemCount -1);
            }
        } else if (adjustedItemGap < 0) {
            itemGap = AppUiUtils.dpToPx(2);
            itemWidth = AppUiUtils.dpToPx(15);
            itemHeight = AppUiUtils.dpToPx(21);
        }
    }

    /**
     * Only the first button takes edgeGap as its left margin; the rest take itemGap.
     */
    private void addMindmapButtons() {
        //ScanTextInputView
        addButton(new ElementTypeData(R.mipmap.scan_import, MindElementType.SCAN_TEXT_INPUT),
                itemWidth,itemHeight, edgeGap, 0);

        addButton(new ElementTypeData(R.mipmap.mind_font_size_up_icon, MindElementType.TEXT_UP_KEYBOARD),
                itemWidth, itemHeight, itemGap, 0);

        // Change Font Size Down
        addButton(new ElementTypeData(R.mipmap.mind_font_size_down_icon, MindElementType.TEXT_DOWN_KEYBOARD),
                itemWidth, itemHeight, itemGap, 0);

        // Bold Style
        addButton(new ElementTypeData(R.mipmap.bold_normal_icon, MindElementType.NODE_BOLD_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // Italics Style
        addButton(new ElementTypeData(R.mipmap.italics_normal_icon, MindElementType.NODE_ITALICS_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // HorizontalLine Style ！！！ NODE_STRIKETHROUGH_STYLE
        addButton(new ElementTypeData(R.mipmap.strikethrough_normal_icon, MindElementType.NODE_STRIKETHROUGH_STYLE),
                itemWidth, itemHeight, itemGap, 0);

        // Node Color
        addButton(new ElementTypeData(R.mipmap.mind_outline_color_icon, MindElementType.NODE_OUTLINE_COLOR_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // Shadow Color
        addButton(new ElementTypeData(R.mipmap.mind_outline_shadow_color_icon, MindElementType.NODE_OUTLINE_TEXT_SHADOW_COLOR_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // Node Text Background
        addButton(new ElementTypeData(R.mipmap.mind_outline_bg_color_icon, MindElementType.NODE_OUTLINE_TEXT_BG_COLOR_STYLE),
                itemWidth,itemHeight, itemGap, 0);

        // Clear Text Style
        addButton(new ElementTypeData(R.mipmap.mind_clear_style_icon, MindElementType.CLEAR_TEXT_STYLE),
                itemWidth, itemHeight, itemGap, 0);

        // Down Keyboard Button
        addButton(new ElementTypeData(R.mipmap.mind_down_keyboard_icon, MindElementType.DOWN_KEYBOARD),
                itemWidth, itemHeight, itemGap, 0);
    }

    /**
     * The delete button is kept in a field so its tint can be changed after it is created.
     */
    private void addOutlineButtons() {
        addButton(new ElementTypeData(R.mipmap.mind_move_backward_icon, MindElementType.NODE_MOVE_BACKWARD),
                itemWidth, itemHeight, edgeGap, 0);
        addButton(new ElementTypeData(R.mipmap.mind_move_forward_icon, MindElementType.NODE_MOVE_FORWARD),
                itemWidth, itemHeight, itemGap, 0);
        // Bold Style
        addButton(new ElementTypeData(R.mipmap.bold_normal_icon, MindElementType.NODE_BOLD_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // Italics Style
        addButton(new ElementTypeData(R.mipmap.italics_normal_icon, MindElementType.NODE_ITALICS_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // HorizontalLine Style
        addButton(new ElementTypeData(R.mipmap.strikethrough_normal_icon, MindElementType.NODE_STRIKETHROUGH_STYLE),
                itemWidth, itemHeight, itemGap, 0);

        // Node Color
        addButton(new ElementTypeData(R.mipmap.mind_outline_color_icon, MindElementType.NODE_OUTLINE_COLOR_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // Shadow Color
        addButton(new ElementTypeData(R.mipmap.mind_outline_shadow_color_icon, MindElementType.NODE_OUTLINE_TEXT_SHADOW_COLOR_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // Node Text Background
        addButton(new ElementTypeData(R.mipmap.mind_outline_bg_color_icon, MindElementType.NODE_OUTLINE_TEXT_BG_COLOR_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // Node Generalization
        addButton(new ElementTypeData(R.mipmap.mind_outline_generalization_icon, MindElementType.NODE_OUTLINE_CONTENT_GENERALIZATION_STYLE),
                itemWidth, itemHeight, itemGap, 0);
        // Node Delete
        deleteButton = addButton(new ElementTypeData(R.mipmap.mind_delete_node_icon, MindElementType.NODE_DELETE),
                itemWidth, itemHeight, itemGap, 0);
        // This runs after addButton, so the delete colour replaces the primary text tint applied
        // there.
        deleteButton.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.deleteColor)));
        // Down Keyboard Button
        addButton(new ElementTypeData(R.mipmap.mind_down_keyboard_icon, MindElementType.DOWN_KEYBOARD),
                itemWidth, itemHeight, itemGap, 0);
    }

    /**
     * Sizes must be computed before any button is built, and operateRow must exist before
     * addButton appends to it.
     */
    private void setupView() {
        setBackgroundColor(ThemeColors.panelBackground);
        if (viewMode == EditMode.MINDMAP) {
            // The flag is saved right away, so the hint appears only on the first MINDMAP panel.
            // Because it is added first, it draws beneath the row and the divider.
            if (StorageManager.get().getDisplayInputBottomOperate() == false) {
                FrameLayout.LayoutParams v_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height());
                BottomRemindView remindView = new BottomRemindView(getContext(), new Size(AppUiUtils.getScreenWidth(), bounds.height()));
                addView(remindView, v_lp);
                remindView.startAnimation();
                StorageManager.get().saveDisplayInputBottomOperate(true);
            }
        }

        computeLayout();
        addOperateRow();

        // Setting a listener makes the panel clickable, so taps on empty areas are consumed here
        // instead of reaching views behind it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //屏蔽back穿透
            }
        });

        divider = new View(getContext());
        divider.setBackgroundColor(ThemeColors.dividerColor);
        // The line is added after the row, so it draws over the row's top edge.
        LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        lp.gravity = Gravity.TOP;
        lp.topMargin = 0;
        addView(divider, lp);

        if (viewMode == EditMode.OUTLINE) {
            addOutlineButtons();
        } else {
            addMindmapButtons();
        }
    }

    private void addOperateRow() {
        operateRow = new LinearLayout(getContext());
        operateRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height());
        lp.topMargin = AppUiUtils.dpToPx(1);
        lp.topMargin = 0;
        addView(operateRow, lp);
    }

    @Override
    public void changeStyle() {
        callback.changeStyle();
    }

    @Override
    public void onSelected(ElementTypeData data) {
        // The selected flag is flipped before forwarding, so callback sees the new state; other
        // types pass through unchanged.
        switch (data.type) {
            case NODE_BOLD_STYLE:
            case NODE_ITALICS_STYLE:
            case NODE_STRIKETHROUGH_STYLE:
                data.selected = !data.selected;
                break;
            default:
                break;
        }
        callback.onSelected(data);
    }
}
