/*
 * Shows the connector-line styles for a line map as a scrollable grid of round icon buttons, four
 * per row. populate takes its items from LineStyleTable for MindType.LINE_MAP. It places each
 * button by margins, then lays an inflated ripple view, 20px larger, on top of it. A tap on the
 * ripple view is forwarded to the button beneath. A selection ends in onSelected, which broadcasts
 * the chosen type's value. setDarkColor reaches the buttons kept in the buttons list, but not the
 * ripple views.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;
import app.mindmap.style.LineStyleTable;

import java.util.ArrayList;
import java.util.List;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;

public class ChangeLineLayoutView extends FrameLayout implements ToolsNavigationBarSelectCallback {

    /**
     * Its width gives the column pitch, a quarter of the width, and its height gives the scroll
     * view height.
     */
    private final Rect bounds;

    private ScrollView scrollView;
    private LinearLayout container;
    private FrameLayout content;

    /**
     * Holds only the buttons, not the ripple overlays, so setDarkColor recolors just the buttons.
     */
    private List<MindButton> buttons = new ArrayList<>();

    public ChangeLineLayoutView(@NonNull Context context, Rect bounds) {
        super(context);
        this.bounds = bounds;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height()- AppUiUtils.dpToPx(15));
        scrollLp.topMargin = 0;
        addView(scrollView, scrollLp);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLp.topMargin = AppUiUtils.dpToPx(2);
        scrollView.addView(container, containerLp);

        content = new FrameLayout(getContext());
        // Starts at 10dp; populate replaces this height based on how many line styles there are.
        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUiUtils.dpToPx(10));
        contentLp.topMargin = 0;
        container.addView(content, contentLp);
    }

    /**
     * Takes no input, because the item set is always the line-map table; views and the list are
     * cleared so it can be rerun without duplicates.
     */
    public void populate() {

        LineStyleTable lineStyleTable = new LineStyleTable();
        ElementTypeData[] elementTypeDatas = lineStyleTable.itemsFor(MindType.LINE_MAP);

        this.content.removeAllViews();
        this.buttons.clear();

        int iconSize = AppUiUtils.dpToPx(45);
        // Drops to 40dp only when a quarter of the width cannot exceed 45dp; otherwise the icon is
        // centred in its column by horizontalPadding.
        if (bounds.width() / 4 - iconSize <= 0) {
            iconSize = AppUiUtils.dpToPx(40);
        }
        int horizontalPadding = (bounds.width() / 4 - iconSize) / 2;

        int rowSpacing = AppUiUtils.dpToPx( 20);
        int firstRowTopMargin;
        // More than six styles start 5dp from the top, fewer start at 30dp; the content height
        // then grows by one (20dp + icon) step per row of four.
        if (elementTypeDatas.length > 6) {
            firstRowTopMargin = AppUiUtils.dpToPx(5);
        } else {
            firstRowTopMargin = AppUiUtils.dpToPx(30);
        }

        // 根据 item 数量，动态更新 content 高度
        LinearLayout.LayoutParams contentLp = (LinearLayout.LayoutParams) this.content.getLayoutParams();
        // For example, 7 items at density 3 give 15 + ceil(7 / 4) * (60 + 135) = 15 + 2 * 195 =
        // 405px.
        contentLp.height = (int) (firstRowTopMargin + Math.ceil((double) elementTypeDatas.length / 4) * (rowSpacing + iconSize));

        for (int i = 0; i < elementTypeDatas.length; i++) {
            MindButton btn = new MindButton(getContext());
            ElementTypeData e = elementTypeDatas[i];

            FrameLayout.LayoutParams lp = CopyableLayoutParams.create(iconSize, iconSize);
            int column = i % 4;
            int row = (int) Math.floor(i / 4);

            // Kept as locals so the ripple overlay can be offset from the same position as the
            // button.
            int leftMargin = (bounds.width() / 4) * column + horizontalPadding;
            int topMargin = row * (rowSpacing + iconSize) + firstRowTopMargin;

            lp.leftMargin = (bounds.width() / 4) * column + horizontalPadding;
            lp.topMargin = row * (rowSpacing + iconSize) + firstRowTopMargin;

            btn.setBackgroundColor(ThemeColors.buttonBackground);
            btn.setImageResource(e.iconResId);
            btn.setScaleType(ImageView.ScaleType.FIT_XY);
            btn.setPadding(AppUiUtils.dpToPx(10));
            btn.applyBackground(iconSize / 2, 0, ThemeColors.borderColor, ThemeColors.fillColor);
            btn.setData(e);

            btn.callback = this;

            // ripple container (bigger than button)
            View rippleContainer = LayoutInflater.from(getContext()).inflate(R.layout.view_ripple, null);
            // Raw pixels, not dp: with a 135px icon the ripple is 155px, and moving it left and up
            // by 10px centres it over the button.
            int rippleSize = iconSize + 20; // 每边多出 10px，总共大 20
            FrameLayout.LayoutParams rlp = CopyableLayoutParams.create(rippleSize, rippleSize);
            rlp.leftMargin = leftMargin - 10;
            rlp.topMargin = topMargin - 10;

            // 先添加按钮，再添加 ripple（上层）
            content.addView(btn, lp);
            content.addView(rippleContainer, rlp);

            // 点击 ripple 视图也触发按钮点击，以便让 ripple 效果显示在 ripple 大小上
            rippleContainer.setTag(btn);
            rippleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View btn = (View)v.getTag();
                    btn.callOnClick();
                }
            });


            this.buttons.add(btn);
        }

        // Applies the editor's current background color to the new buttons.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);

    }

    @Override
    public void changeStyle() {

    }

    /**
     * Receivers listen for this action string and read the type's int value from the matching
     * extra.
     */
    @Override
    public void onSelected(ElementTypeData elementTypeData) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", elementTypeData.type.getValue());
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    public void setDarkColor(int darkColor) {
        for (MindButton it : buttons) {
            it.setDarkColor(darkColor);
        }
    }
}
