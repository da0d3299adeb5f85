/*
 * A scrollable grid of time-node layout tiles, four per row, built from the static layoutItems
 * table. Touches on the scroll view are watched: an up event within 6px of the last down event
 * counts as a tap. The tap's screen position is then tested against each tile's on-screen
 * rectangle. A tile that matches broadcasts its layout type value and becomes the selected tile.
 * setDarkColor and setShapeSelected pass their call on to every tile. iconResourceFor maps a
 * layout type to its icon resource.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import app.mindmap.style.TimeNodeStyle;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.TimeNodeLayoutType;

import app.ui2.AppUiUtils;

public class TimeNodeTypeView extends FrameLayout {

    /**
     * The index field of each entry holds the icon resource id, and array order is grid order.
     */
    public static TimeNodeStyle[] layoutItems = new TimeNodeStyle[]{
            new TimeNodeStyle(TimeNodeLayoutType.NORMAL,                    R.mipmap.time_node_type_normal),
            new TimeNodeStyle(TimeNodeLayoutType.TITLE_DES_BOTTOM,          R.mipmap.time_node_type_title_des_bottom),
            new TimeNodeStyle(TimeNodeLayoutType.TITLE_BOTTOM,              R.mipmap.time_node_type_title_bottom),
            new TimeNodeStyle(TimeNodeLayoutType.HEAD_TITLE_TOP_BOTTOM,        R.mipmap.time_node_type_head_title_top_bottom),
            new TimeNodeStyle(TimeNodeLayoutType.HEAD_TITLE_DES_MIDDLE_BOTTOM, R.mipmap.time_node_type_head_title_des_middle_bottom),
            new TimeNodeStyle(TimeNodeLayoutType.HEAD_TITLE_MIDDLE_BOTTOM,  R.mipmap.time_node_type_head_title_middle_bottom) ,
    };

    /**
     * Returns the icon of the first entry with the same type; any type not in the table falls back
     * to the normal icon.
     */
    public static int iconResourceFor(TimeNodeLayoutType layoutType) {
        for (TimeNodeStyle item : layoutItems) {
            if (item.layoutType == layoutType) {
                return item.index;
            }
        }
        return R.mipmap.time_node_type_normal;
    }

    private ScrollView scrollView;
    private final Rect bounds;
    private LinearLayout contentLayout;
    private List<TimeNodeTypeIconView> iconViews = new ArrayList<>();
    /**
     * View-local coordinates from the most recent ACTION_DOWN, compared against the ACTION_UP
     * position.
     */
    private float touchDownX = 0;
    private float touchDownY = 0;

    public TimeNodeTypeView(@NonNull Context context, Rect rect) {
        super(context);
        bounds = rect;
        buildViews();
    }

    private void buildIcons() {
        contentLayout.removeAllViews();
        iconViews.clear();

        int totalSpaceX = AppUiUtils.dpToPx(10);
        int totalSpaceY = AppUiUtils.dpToPx(10);
        int numOfPerRow = 4;
        // Five gaps are taken from the width. For example, with a width of 1000px and a 30px gap,
        // iw = (1000 - 150) / 4 = 212 and ih = 212 / 4 * 3 = 159. The division runs before the
        // multiplication.
        int iw = (bounds.width() - totalSpaceX * (numOfPerRow + 1)) / numOfPerRow;
        int ih = iw / 4 * 3;

        LinearLayout rowLayout = null;

        for (int index = 0; index < layoutItems.length; ++index) {
            // A new row starts every four items, so the six entries make one row of four and one
            // row of two.
            if (index % numOfPerRow == 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ih);
                params.bottomMargin = totalSpaceY;
                rowLayout = new LinearLayout(getContext());
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                contentLayout.addView(rowLayout, params);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iw, ih);
            // Each tile has only a left gap, so the fifth gap counted in iw is left empty at the
            // right edge.
            params.leftMargin = totalSpaceX;
            // The Rect passes the tile size in, and the tile uses its height for the icon.
            TimeNodeTypeIconView view = new TimeNodeTypeIconView(getContext(), layoutItems[index].layoutType, layoutItems[index].index, new Rect(0, 0, iw, ih));
            rowLayout.addView(view, params);
            iconViews.add(view);
        }

        // Applies the current map color right away so the new tiles get their tint and background.
        setDarkColor(EditMindmapActivity.mindBackgroundColor);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void buildViews() {
        scrollView = new ScrollView(getContext());
        // The scroll view is 20dp shorter than the bounds and starts 15dp down.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height() - AppUiUtils.dpToPx(20));
        params.topMargin = AppUiUtils.dpToPx(15);
        addView(scrollView, params);
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops every ancestor from intercepting this gesture, so the whole gesture
                // reaches this scroll view.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = x;
                    touchDownY = y;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 按下与抬起位移很小时视为点击
                    if (Math.abs(x - touchDownX) < 6 && Math.abs(y - touchDownY) < 6) {
                        // Raw screen coordinates, to match the positions from getLocationOnScreen.
                        float rx = event.getRawX();
                        float ry = event.getRawY();
                        for (TimeNodeTypeIconView v2 : iconViews) {
                            int[] vLoc = new int[2];
                            v2.getLocationOnScreen(vLoc);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v2.getLayoutParams();
                            // The width and height come from the layout params (iw and ih in
                            // pixels), not from the measured size.
                            Rect frame = new Rect(vLoc[0], vLoc[1], vLoc[0] + params.width, vLoc[1] + params.height);
                            // The comparisons are strict, so a tap exactly on an edge matches no
                            // tile.
                            if (rx > frame.left && rx < frame.right
                                    && ry > frame.top && ry < frame.bottom) {
                                Intent intent = new Intent();
                                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_KEY");
                                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_VALUE", v2.layoutType.getValue());
                                AppBroadcastManager.getInstance().sendBroadcast(intent);
                                // The selection is updated locally as well as being broadcast.
                                setShapeSelected(v2.layoutType);
                            }
                        }
                    }
                }
                // Returning false lets the ScrollView handle the event as usual, so scrolling
                // still works.
                return false;
            }
        });

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.topMargin = AppUiUtils.dpToPx(10);
        scrollView.addView(contentLayout, params2);

        // Runs last because it fills contentLayout, which must already be inside the scroll view.
        buildIcons();
    }

    public void setDarkColor(int color) {
        for (TimeNodeTypeIconView itemView : iconViews) {
            itemView.setDarkColor(color);
        }
    }

    public void setShapeSelected(TimeNodeLayoutType layoutType) {
        for (TimeNodeTypeIconView itemView : iconViews) {
            // Each tile is selected exactly when its type equals the given one; the table's types
            // are distinct, so at most one tile is selected.
            itemView.setSelected(itemView.layoutType == layoutType);
        }
    }
}
