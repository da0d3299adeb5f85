/*
 * Shows a scrollable grid of layout icons for the current map type. Picking one broadcasts either
 * a request to open the skeleton menu or a tool-type change. buildContent creates a scroll view
 * with a vertical container, then calls refreshItems. refreshItems fills the container with one
 * FrameLayout per line of buttons and lays a ripple view over each button to pass clicks on.
 * setMindData can run refreshItems again when the map type changes, so it clears the old buttons
 * first.
 */
package mind.yushu.com.mindmap.main.edit.tools.style;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import app.guide.GuideStore;
import app.mindmap.style.LayoutIconRegistry;
import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;
import mind.yushu.com.mindmap.main.widget.CustomScrollView;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;

@SuppressLint("ValidFragment")
public class LayoutStyleFragment extends BaseStyleFragment implements ToolsNavigationBarSelectCallback {

    /**
     * Buttons from the latest refreshItems; cleared on each rebuild and read by playHintAnimation.
     */
    private List<MindButton> buttons = new ArrayList<>();
    CustomScrollView scrollView;
    LinearLayout buttonContainer;

    @Override
    protected void buildContent() {
        super.buildContent();

        scrollView = new CustomScrollView(getContext());
        // The panel height minus the top offset and the status bar, plus 30dp; the inner container
        // reuses this height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height() - topOffset - AppUiUtils.getStatusBarHeight() + AppUiUtils.dpToPx(30F));


        lp.topMargin = topOffset;
        rootLayout.addView(scrollView, lp);

        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, lp.height);
        containerLayoutParams.topMargin = 0;
        containerLayoutParams.leftMargin = 0;

        scrollView.addView(buttonContainer, containerLayoutParams);
        refreshItems();

    }

    @Override
    public void refreshItems() {

        if (mindData == null) {
            return;
        }

        for (MindButton button : buttons) {
            if (button.getParent() != null) {
                ((FrameLayout) button.getParent()).removeView(button);
            }
        }

        buttons.clear();
        buttonContainer.removeAllViews();

        LayoutIconRegistry builder = new LayoutIconRegistry();
        // The icon set depends on the map type, so a type change leads to a full rebuild.
        ElementTypeData[] items = builder.getItemsForMapType(mindData.mindType);
        int itemsPerRow = 4;

        // Only the more-than-9 cutoff matters: 10 or more items give 4 per line, 9 or fewer give
        // 3; for example, 12 items make 3 lines of 4.
        if (items.length > 12) {
            itemsPerRow = 4;
        } else if (items.length > 9) {
            itemsPerRow = 4;
        } else {
            itemsPerRow = 3;
        }

        int itemWidth = AppUiUtils.dpToPx(48);
        // When a column is no wider than 48dp, the button shrinks to 40dp.
        if (bounds.width() / itemsPerRow - itemWidth <= 0) {
            itemWidth = AppUiUtils.dpToPx(40);
        }
        // Centres each button in its column; for a bounds width of 1080 px with 4 per line and a
        // 144 px button, each column is 270 px wide, so the offset is 63 and the buttons start at
        // 63, 333, 603 and 873.
        int leftOffset = (bounds.width() / itemsPerRow - itemWidth) / 2;
        int topStart = AppUiUtils.dpToPx(20);

        int rowSpacing;
        if (compact) {
            if (items.length > 15) {
                rowSpacing = AppUiUtils.dpToPx(2);
            } else if (items.length > 10) {
                rowSpacing = AppUiUtils.dpToPx(10);
            } else {
                rowSpacing = AppUiUtils.dpToPx(30);
            }
        } else {
            if (items.length > 15) {
                rowSpacing = AppUiUtils.dpToPx(4);
                topStart = AppUiUtils.dpToPx(8);
            } else if (items.length > 10) {
                rowSpacing = AppUiUtils.dpToPx(10);
            } else {
                rowSpacing = AppUiUtils.dpToPx(30);
            }
        }

        FrameLayout buttonLayout = null;
        LinearLayout.LayoutParams lyp = null;
        int rowIndex = -1;
        for (int i = 0; i < items.length; i++) {
            MindButton button = new MindButton(getContext());
            ElementTypeData item = items[i];

            FrameLayout.LayoutParams lp = CopyableLayoutParams.create(itemWidth, itemWidth);
            // row is the position within a line and col is the line number; with 4 per line, i = 6
            // gives row 2 and col 1.
            int row = i % itemsPerRow;
            int col = (int) Math.floor(i / itemsPerRow);

            int left = (bounds.width() / itemsPerRow) * (row) + leftOffset;
            int top = 0;

            //if need add a new line button.
            if (buttonLayout == null || col != rowIndex) {
                buttonLayout = new FrameLayout(getContext());

                lyp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWidth);
                lyp.leftMargin = 0;
                lyp.topMargin = topStart;
                buttonContainer.addView(buttonLayout, lyp);
            }

            lp.leftMargin = left;
            lp.topMargin = top;

            button.setBackgroundColor(ThemeColors.buttonBackgroundColor);
            button.setImageResource(item.iconResId);
            button.setScaleType(ImageView.ScaleType.FIT_XY);
            button.setPadding(AppUiUtils.dpToPx(10F));
            button.applyBackground(itemWidth / 2, 0, ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor);

            button.setData(item);
            // With the fragment as callback, onSelected receives this button's item.
            button.callback = this;
            buttonLayout.addView(button, lp);


            // The ripple is 10 px larger and shifted 5 px left so that it surrounds the button. It
            // is added after the button, so it sits on top and takes the touches, then forwards
            // them through its tag to the button's click.
            View rippleView = LayoutInflater.from(getContext()).inflate(R.layout.view_ripple, null);
            FrameLayout.LayoutParams playoutID = CopyableLayoutParams.create(itemWidth + 10
                    , itemWidth + 10);
            playoutID.topMargin = 0;
            playoutID.leftMargin = left - 5;
            buttonLayout.addView(rippleView, playoutID);
            rippleView.setTag(button);
            rippleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((View) view.getTag()).callOnClick();
                }
            });

            buttons.add(button);
            rowIndex = col;
        }

        // The last line gets 50dp of space below it.
        lyp.bottomMargin = AppUiUtils.dpToPx(50);
        buttonLayout.setLayoutParams(lyp);
    }

    @Override
    public void applyDarkMode(int color) {
        for (MindButton button : buttons) {
        }
    }

    /**
     * Needs at least six buttons and points the guide step at the sixth; any failure is only
     * printed.
     */
    public void playHintAnimation() {
        try {
            if(buttons.size() > 5){
                GuideStore.INSTANCE.getStep12().measureAsync(buttons.get(5), 30);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeStyle() {
    }

    @Override
    public void onSelected(ElementTypeData item) {

        // An unknown layout type opens the skeleton menu; every other type is sent as its numeric
        // tool-type value.
        if (item.layoutType == NodeLayoutType.LAYOUT_UNKNOWN) {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_OPEN_MENU_MIND_SKELETION");
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", item.type.getValue());
            AppBroadcastManager.getInstance().sendBroadcast(intent);
        }
    }
}
