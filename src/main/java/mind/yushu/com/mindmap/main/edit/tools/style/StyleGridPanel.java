/*
 * Builds a grid of round style buttons for the current mind type and reports the chosen one by
 * broadcast. buildContent creates the container below topOffset and then calls refreshItems, which
 * needs that container and a non-null mindData. refreshItems removes the views of the previous
 * grid, which are kept in buttons and ripples, before it lays out new ones. Each button gets a
 * slightly larger ripple view over it, and the ripple forwards its clicks to the button. A
 * selection reaches onSelected, which sends the item's type value as an app broadcast.
 */
package mind.yushu.com.mindmap.main.edit.tools.style;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.mindmap.style.LineStyleTable;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.uidefer.ToolsNavigationBarSelectCallback;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.CopyableLayoutParams;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

@SuppressLint("ValidFragment")
public class StyleGridPanel extends BaseStyleFragment implements ToolsNavigationBarSelectCallback {
    @Override
    protected void buildContent() {
        super.buildContent();
        // The container must exist before refreshItems runs, because refreshItems adds every
        // button and ripple to it.
        container = new FrameLayout(getContext());
        // The height plus the top margin of topOffset fills exactly the
        // space below topOffset within bounds.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height() - topOffset);
        lp.topMargin = topOffset;
        rootLayout.addView(container, lp);
        refreshItems();
    }

    @Override
    public void refreshItems() {
        // With no mind data the method returns before removing anything, so the grid already on
        // screen stays as it was.
        if (mindData == null) {
            return;
        }
        // Detach the previous buttons and their ripples before the list is rebuilt, so a refresh
        // does not stack a second set on top.
        for (MindButton tv : buttons) {
            if (tv.getParent() != null) {
                container.removeView(tv);
            }
        }
        buttons.clear();
        for (View rv : ripples) {
            container.removeView(rv);
        }
        ripples.clear();
        // The set of items depends only on the mind type, so a refresh with the same type rebuilds
        // the same grid.
        ElementTypeData[] items = new LineStyleTable().itemsFor(mindData.mindType);
        
        // Three columns hold up to 9 items and four columns are used above that; for example, 10
        // items give 4 columns in 3 rows.
        int cols = 3;
        if (items.length > 9) {
            cols = 4;
        }
        
        final int dot = AppUiUtils.dpToPx(45f);
        // split is the left inset that centres a button in its column cell; for example, with a
        // width of 1080 px, 3 columns and a 135 px dot, split is (360 - 135) / 2 = 112.
        final int split = (bounds.width() / cols - dot) / 2;
        
        int top = AppUiUtils.dpToPx(30f);
        // Non-compact grids with more than 8 items start 10dp from the top instead of 30dp, which
        // leaves room for the extra rows.
        if (!compact && items.length > 8) {
            top = AppUiUtils.dpToPx(10f);
        }
        final int vpad = AppUiUtils.dpToPx(20f);

        for (int i = 0; i < items.length; i++) {
            MindButton tv = new MindButton(getContext());
            ElementTypeData data = items[i];
            FrameLayout.LayoutParams lp = CopyableLayoutParams.create(dot, dot);
            int col = i % cols;
            // Integer division already gives the row; for example, i = 5 with 3 columns gives
            // column 2 and row 1.
            int row = (int) Math.floor(i / cols);
            int left = bounds.width() / cols * col + split;
            // Each row is one dot height plus 20dp of vertical gap below the previous one,
            // starting from the top offset.
            int top2 = row * (dot + vpad) + top;
            lp.leftMargin = left;
            lp.topMargin = top2;
            tv.setBackgroundColor(ThemeColors.panelBackgroundColor);
            tv.setImageResource(data.iconResId);
            tv.setScaleType(ImageView.ScaleType.FIT_XY);
            tv.setPadding(AppUiUtils.dpToPx(10));
            tv.applyBackground(dot / 2, 0, ThemeColors.buttonColor, ThemeColors.buttonAccentColor);
            tv.setData(data);
            // This registers the panel as the button's callback; onSelected below is the
            // ToolsNavigationBarSelectCallback method it implements.
            tv.callback = this;
            // Ripple overlay slightly larger than the button; forwards its clicks to the button
            View r = LayoutInflater.from(getContext()).inflate(R.layout.view_ripple, null);
            // The ripple is 10 px wider and taller than the button and is shifted 5 px up and
            // left, so it overhangs the button by 5 px on every side.
            int reff = dot + 10;
            int mar = 5;
            FrameLayout.LayoutParams lp2 = CopyableLayoutParams.create(reff, reff);
            lp2.leftMargin = left - mar;
            lp2.topMargin = top2 - mar;
            container.addView(tv, lp);
            // The ripple is added after its button, so it sits above the button in the FrameLayout
            // and receives the touches first.
            container.addView(r, lp2);
            // The tag links the ripple to its button, so one shared listener shape can find the
            // right button to click.
            r.setTag(tv);
            r.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View v2 = (View) v.getTag();
                    v2.callOnClick();
                }
            });
            // Keeping both views lets the next refresh detach exactly this set.
            buttons.add(tv);
            ripples.add(r);
        }

    }

    @Override
    public void applyDarkMode(int mode) {
    	for(MindButton s : this.buttons){
    	}
    }
    
    @Override
    public void changeStyle() {
    }

    /**
     * This is created in buildContent, and every button and ripple of the grid lives in it.
     */
    private FrameLayout container;
    private List<MindButton> buttons = new ArrayList<>();
    private List<View> ripples = new ArrayList<>();

	@Override
	public void onSelected(ElementTypeData data) {
		// The broadcast carries only the type's integer value; listeners for this action read it
		// from the extra key set below.
		Intent intent = new Intent();
		intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE");
		intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE", data.type.getValue());
		AppBroadcastManager.getInstance().sendBroadcast(intent);
	}
}
