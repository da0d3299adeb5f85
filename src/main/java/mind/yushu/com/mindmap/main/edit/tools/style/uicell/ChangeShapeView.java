/*
 * Builds the shape panel for the selected element. It shows a dotted-border switch above a
 * scrollable grid of shape icons, four per row. EXPLAIN elements get four line shapes; every other
 * element type gets the full list. The scroll view's touch listener decides whether a gesture was
 * a tap and, if so, finds the icon under the finger by screen position. It then broadcasts the
 * shape change and moves the selection mark. The switch broadcasts its new state through
 * onSelected. setData syncs the switch and the selection, and rebuilds the grid when the element
 * crosses between EXPLAIN and other types.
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

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData2;
import app.mindmap.style.NodeStyle;
import app.ui2.AppUiUtils;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.edit.tools.style.data.StylePanelType;
import mind.yushu.com.mindmap.main.edit.tools.style.data.TextArrowCellDelegate;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementShapeType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

public class ChangeShapeView extends FrameLayout implements TextArrowCellDelegate {

    private ScrollView scrollView;
    private LinearLayout container;
    private TextArrowCell dottedCell;
    /**
     * Grid order for non-EXPLAIN elements: 43 shapes fill ten full rows and leave three icons in
     * the eleventh.
     */
    private MindElementShapeType[] allShapes = new MindElementShapeType[] {
            MindElementShapeType.Corner,
            MindElementShapeType.CornerShadow,
            MindElementShapeType.Semicircle,
            MindElementShapeType.Left_Right_Corner_Top_Bottom_Semicircle,
            MindElementShapeType.Diamond,
            MindElementShapeType.Underline,
            MindElementShapeType.Circular,
            MindElementShapeType.Oblique_corner,
            MindElementShapeType.Ring3,
            MindElementShapeType.Three_Circular_Cloud,
            MindElementShapeType.Ellipse,
            MindElementShapeType.Ellipse_3D,
            MindElementShapeType.Cube,
            MindElementShapeType.Form,
            MindElementShapeType.Ring,
            MindElementShapeType.Ring2,
            MindElementShapeType.Ring2_UP,
            MindElementShapeType.Circular_Right_Top,
            MindElementShapeType.Corner_Right,
            MindElementShapeType.LeftArrow2,
            MindElementShapeType.RightArrow2,
            MindElementShapeType.Hexagon,
            MindElementShapeType.Left_Right_Three_Side,
            MindElementShapeType.Left_Straight_Right_Arrow,
            MindElementShapeType.Right_Straight_Left_Arrow,
            MindElementShapeType.RightArrow,
            MindElementShapeType.LeftArrow,
            MindElementShapeType.Cloud,
            MindElementShapeType.Triangle,
            MindElementShapeType.InvertedTriangle,
            MindElementShapeType.RightTriangle,
            MindElementShapeType.LeftTriangle,
            MindElementShapeType.CircularAndRight,
            MindElementShapeType.Large_braces,
            MindElementShapeType.Middle_brackets,
            MindElementShapeType.Brackets,
            MindElementShapeType.Angle_braces,
            MindElementShapeType.Heart,
            MindElementShapeType.Gemstone,
            MindElementShapeType.Star,
            MindElementShapeType.Regular_hexagon,
            MindElementShapeType.Octagonal,
            MindElementShapeType.Shield
    };
    /**
     * Used only for EXPLAIN elements, so that grid is a single row of four.
     */
    private MindElementShapeType[] lineShapes = new MindElementShapeType[] {
            MindElementShapeType.Corner,
            MindElementShapeType.Semicircle,
            MindElementShapeType.Underline,
            MindElementShapeType.Ellipse
    };

    private final Rect bounds;

    private MindElementData2 data;
    /**
     * Records which shape set the grid was last built from; setData compares it with the new
     * element's type to decide on a rebuild.
     */
    private boolean explainMode = false;
    /**
     * Height of the dotted-line switch row only; buildIcons declares a local of the same name for
     * the icon height.
     */
    private int iconHeight = AppUiUtils.dpToPx(34);
    private List<ElementShapeIconView> iconViews = new ArrayList<>();
    /**
     * Position of the last ACTION_DOWN, read at ACTION_UP to tell a tap from a scroll.
     */
    private float downX = 0;
    private float downY = 0;

    public ChangeShapeView(@NonNull Context context, Rect bounds, MindElementData2 data) {
        super(context);
        this.bounds = bounds;
        this.data = data;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bounds.height()- AppUiUtils.dpToPx(15));
        scrollLp.topMargin = 0;
        addView(scrollView, scrollLp);

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asks the ancestors not to intercept this gesture, so vertical drags stay with
                // this scroll view.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = x;
                    downY = y;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // A tap is a release within 6px of the press on both axes; down at (100, 200)
                    // and up at (104, 203) counts, a 6px move does not.
                    if (Math.abs(x-downX) < 6 && Math.abs(y-downY) < 6) {
                        // Raw screen coordinates are compared with each icon's on-screen location,
                        // so the current scroll offset needs no separate handling.
                        float globalX = motionEvent.getRawX();
                        float globalY = motionEvent.getRawY();

                        for (ElementShapeIconView iconView : iconViews) {
                            int[] loc = new int[2];
                            iconView.getLocationOnScreen(loc);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                            // The hit box is the icon's screen position plus its layout-param size
                            // (iconWidth × iconHeight).
                            Rect globalFrame = new Rect(loc[0], loc[1], loc[0] + lp.width, loc[1] + lp.height);

                            // Strict comparisons leave the edge pixels out; the icons are spaced
                            // by their margins, so one tap matches at most one of them.
                            if (globalX > globalFrame.left && globalX < globalFrame.right && globalY > globalFrame.top && globalY < globalFrame.bottom) {
                                Intent intent = new Intent();
                                intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE");
                                intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_TYPE", iconView.shapeType.getValue());
                                AppBroadcastManager.getInstance().sendBroadcast(intent);

                                // Marks the icon right away, without waiting for setData from the
                                // receiver.
                                setShapeSelected(iconView.shapeType);
                            }
                        }
                    }
                }

                // Returns false so the ScrollView still gets every event and keeps scrolling.
                return false;
            }
        });

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        containerLp.topMargin = AppUiUtils.dpToPx(2);
        scrollView.addView(container, containerLp);

        // Needs container to exist first, since buildIcons clears and fills it.
        buildIcons();
    }

    private void buildIcons() {
        // Everything is rebuilt, including the dotted-line cell, so dottedCell is replaced by a
        // new instance on each call.
        this.container.removeAllViews();
        this.iconViews.clear();

        // dotted line
        LinearLayout.LayoutParams dottedLinelp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iconHeight);
        dottedLinelp.leftMargin = 0;
        dottedLinelp.topMargin = 0;

        NodeStyle dotNodeStyle = new NodeStyle();
        dotNodeStyle.styleCategory = StylePanelType.SELECT;
        dotNodeStyle.text = AppUiUtils.getString(R.string.Mind_Style_Dotted_Line);
        dotNodeStyle.textColor = 1;
        // The switch starts from the element's current borderDot flag.
        dotNodeStyle.checked = data.selectedElement.borderDot;
        dotNodeStyle.showArrow = false;
        dotNodeStyle.showValue = false;
        dotNodeStyle.showSwitch = true;
        dotNodeStyle.showIcon = false;

        dottedCell = new TextArrowCell(getContext(), dotNodeStyle);
        // Toggling the switch reaches onSelected through this delegate.
        dottedCell.delegate = this;
        container.addView(dottedCell, dottedLinelp);

        dottedCell.updateLineMargins();

        MindElementShapeType[] types;
        if (data.selectedElement.type == MindElementType.EXPLAIN) {
            types = lineShapes;
        } else {
            types = allShapes;
        }

        explainMode = data.selectedElement.type == MindElementType.EXPLAIN;

        LinearLayout.LayoutParams rowlp;

        int horizontalPadding = AppUiUtils.dpToPx(10);
        int verticalPadding = AppUiUtils.dpToPx(10);
        // Five 10dp gaps come out of the width before splitting it into four; at density 3 and
        // 1080px, that gives (1080 - 150) / 4 = 232px wide and 232 / 4 * 3 = 174px tall.
        int iconWidth = (bounds.width() - horizontalPadding * 5) / 4;
        int iconHeight = iconWidth / 4 * 3;

        LinearLayout currentRow = null;

        for (int i = 0; i < types.length; i++) {
            // A new row starts at index 0 and after every fourth icon, so currentRow is always set
            // before an icon is added.
            if (i % 4 == 0) {
                rowlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iconHeight);
                rowlp.bottomMargin = AppUiUtils.dpToPx(10);

                currentRow = new LinearLayout(getContext());
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(currentRow, rowlp);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconHeight);
            lp.leftMargin = horizontalPadding;

            ElementShapeIconView iconView = new ElementShapeIconView(getContext(), types[i], new Rect(0, 0, iconWidth, iconHeight), this.explainMode);
            currentRow.addView(iconView, lp);
            this.iconViews.add(iconView);
        }

        setDarkColor(EditMindmapActivity.mindBackgroundColor);
        // Runs after the icons exist, so the element's current shape is marked in the new grid.
        setShapeSelected(data.selectedElement.mindElementShape);
    }

    /**
     * Selects every icon whose shape equals the given one and deselects the rest; a shape missing
     * from the current set leaves nothing marked.
     */
    private void setShapeSelected(MindElementShapeType shapeType) {
        for (ElementShapeIconView it : this.iconViews) {
            it.setSelected(it.shapeType == shapeType);
        }
    }

    /**
     * Called by the dotted-line switch; broadcasts its checked state as a boolean extra.
     */
    @Override
    public void onSelected(NodeStyle style) {
        Intent intent = new Intent();
        intent.setAction("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT_VALUE", style.checked);
        AppBroadcastManager.getInstance().sendBroadcast(intent);
    }

    public void setDarkColor(int darkColor) {
        for (ElementShapeIconView it : iconViews) {
            it.setDarkColor(darkColor);
        }
    }

    /**
     * Called with a new selection; it syncs the switch and marking in place and only rebuilds the
     * grid when the shape set must change.
     */
    public void setData(MindElementData2 data) {
        MindElementData elementLocal = data.selectedElement;

        // True only when the element type crosses between EXPLAIN and any other type, the two
        // cases that use different shape lists.
        boolean needsRebuild = elementLocal.type == MindElementType.EXPLAIN && !explainMode
                || (elementLocal.type != MindElementType.EXPLAIN && explainMode);

        this.data = data;

        // The delegate is detached while the switch is updated from data, so any callback from
        // updateState cannot reach onSelected and send a broadcast for a change the user did not
        // make.
        dottedCell.delegate = null;
        this.dottedCell.data.checked = elementLocal.borderDot;
        this.dottedCell.updateState();
        dottedCell.delegate = this;

        // this.data is assigned first because buildIcons reads the selected element from it.
        if (needsRebuild) {
            buildIcons();
        }
        setShapeSelected(elementLocal.mindElementShape);
    }
}
