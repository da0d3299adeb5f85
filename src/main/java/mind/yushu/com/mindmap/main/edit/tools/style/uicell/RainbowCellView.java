/*
 * Builds a vertically scrolling list of palette rows, one per entry in ThemeColors.rainbowColors,
 * where each row draws its colours as side-by-side segments with a hidden check icon. Every row
 * sends its taps back to the outer view, and onSelected shows the check only on the matching row
 * and broadcasts that palette index through AppBroadcastManager. Rows read bounds and rowHeight
 * from the outer instance, so both must be assigned before buildLayout runs.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.main.edit.tools.style.data.RainbowCellViewDeletage;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

/**
 * Keeps every row in palette order in rows, so onSelected can walk them and compare each row's
 * index with the tapped one.
 */
class RainbowCellView extends FrameLayout implements RainbowCellViewDeletage {
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private int rowHeight;
    private final Rect bounds;
    private List<RainbowRowCell> rows;

    public RainbowCellView(@NonNull Context context,
                           Rect bounds,
                           int rainbowType) {
        super(context);
        // rowHeight and bounds are set before buildLayout because each RainbowRowCell reads them
        // while it is being built.
        this.rowHeight = AppUiUtils.dpToPx(30);
        this.rows = new ArrayList<>();
        this.bounds = bounds;

        buildLayout();
    }

    /**
     * The scroll view fills this frame and holds one vertical LinearLayout. Each row is as wide as
     * bounds and rowHeight tall, with a 6dp gap below it, so the list scrolls once the rows
     * outgrow the frame.
     */
    private void buildLayout() {
        scrollView = new ScrollView(getContext());

        FrameLayout.LayoutParams fl0 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        fl0.topMargin = AppUiUtils.dpToPx(0);
        fl0.bottomMargin = AppUiUtils.dpToPx(0);
        addView(scrollView, fl0);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(contentLayout, fl);

        int gap = AppUiUtils.dpToPx(6);

        // one row per rainbow palette
        for (int index=0; index<ThemeColors.rainbowColors.length; index++) {
            int colors[] = ThemeColors.rainbowColors[index];

            int rowWidth = this.bounds.width();

            // The loop index becomes the row's index, and that same number is later broadcast as
            // the chosen palette.
            RainbowRowCell rw = new RainbowRowCell(getContext(), colors, index);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    rowWidth,
                    rowHeight);
            ll.bottomMargin = gap;
            contentLayout.addView(rw, ll);
            // Making this view the listener routes every row tap into onSelected below.
            rw.listener = this;
            rows.add(rw);
        }
    }

    public void setDarkColor(int barBackground) {
        ThemeColors.isDarkColor(barBackground);
    }

    /**
     * Non-static inner class, because it reads the outer bounds and rowHeight directly.
     */
    class RainbowRowCell extends FrameLayout{
        private int[] colors;
        public int index;
        public RainbowCellViewDeletage listener;

        private int padding;
        private int segmentWidth;
        private ImageView checkIcon;

        public RainbowRowCell(@NonNull Context context, int colorsArray[], int ind) {
            super(context);
            // These first values are placeholders that the lines just below overwrite with the
            // real array and index.
            this.index = 0;

            this.colors = new int[]{};
            this.padding = AppUiUtils.dpToPx(10);
            this.segmentWidth = 10;

            this.colors = colorsArray;
            this.index = ind;
            // The usable width is split evenly with integer division. For example, at 3x density
            // padding is 30px, so a 300px row with 6 colours gives (300 - 60) / 6 = 40px per
            // segment, and any remainder stays empty at the right. An empty colour array would
            // divide by zero here.
            this.segmentWidth = (bounds.width() - padding * 2) / colors.length;

            buildSegments();
        }

        private void buildSegments() {
            // first and last segments get rounded outer corners
            for (int i=0; i<colors.length; i++) {
                View segment = new View(getContext());
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        segmentWidth,
                        rowHeight);
                // Segment i starts at padding + i * segmentWidth. With the 40px example, segment 2
                // starts at 30 + 80 = 110px, so the segments sit edge to edge.
                ll.leftMargin = segmentWidth * i + padding;
                addView(segment, ll);
                // When the palette has only one colour, this first branch wins, so the single
                // segment is rounded only on its left side.
                if (i == 0) {
                    segment.setBackground(AppUiUtils.createStrokedRoundRadii(
                            new float[]{
                                    AppUiUtils.dpToPx(4),
                                    AppUiUtils.dpToPx(4),
                                    AppUiUtils.dpToPx(0),
                                    AppUiUtils.dpToPx(0),
                                    AppUiUtils.dpToPx(0),
                                    AppUiUtils.dpToPx(0),
                                    AppUiUtils.dpToPx(4),
                                    AppUiUtils.dpToPx(4),
                            },
                            0, 0, colors[i]
                    ));
                } else if(i == colors.length - 1) {
                    segment.setBackground(AppUiUtils.createStrokedRoundRadii(
                            new float[]{
                                    AppUiUtils.dpToPx(0),
                                    AppUiUtils.dpToPx(0),
                                    AppUiUtils.dpToPx(4),
                                    AppUiUtils.dpToPx(4),
                                    AppUiUtils.dpToPx(4),
                                    AppUiUtils.dpToPx(4),
                                    AppUiUtils.dpToPx(0),
                                    AppUiUtils.dpToPx(0),
                            },
                            0, 0, colors[i]
                    ));
                } else {
                    // Middle segments get no corner radius, so neighbouring colours join without
                    // gaps.
                    segment.setBackground(AppUiUtils.createStrokedRoundRect(
                            0,
                            0, 0, colors[i]
                    ));
                }
            }

            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(
                    AppUiUtils.dpToPx(20),
                    AppUiUtils.dpToPx(20));
            ll.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // Centres the 20dp check over the first segment. With 40px segments and 60px icons at
            // 3x density, the margin is 30 + (40 - 60) / 2 = 20px.
            ll.leftMargin = padding + (segmentWidth - ll.width ) / 2;

            checkIcon = new ImageView(getContext());
            checkIcon.setImageResource(R.mipmap.choose_icon);
            addView(checkIcon, ll);

            // Rows start unchecked. A tap reports the row's index, and it does nothing when no
            // listener has been set.
            setSelected(false);
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (RainbowRowCell.this.listener != null) {
                        RainbowRowCell.this.listener.onSelected(index);
                    }
                }
            });
        }

        @Override
        public void setSelected(boolean selected) {
            // The tint follows whether the first colour is dark, so the check stands out against
            // the segment it is drawn over.
            if (selected) {
                AppUiUtils.showView(checkIcon);
                if (ThemeColors.isDarkColor(colors[0])) {
                    checkIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColorOnDark)));
                } else {
                    checkIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.textColor)));
                }
            } else {
                AppUiUtils.hideView(checkIcon);
            }
        }
    }

    public void onColorChanged(int color) {

    }

    @Override
    public void onSelected(int index) {
        for (RainbowRowCell row : rows) {
            row.setSelected(index == row.index);
            if (index == row.index) {
                Intent intent = new Intent();
                // Receivers must register for this action string and read the palette index as an
                // int under the extra key below.
                intent.setAction("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS");
                intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS_VALUE",
                        index);
                AppBroadcastManager.getInstance().sendBroadcast(intent);
            }
        }
    }
}
