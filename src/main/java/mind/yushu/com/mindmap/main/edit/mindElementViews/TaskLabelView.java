/*
 * Builds a task label from a mind element's task content: a square progress view on the left, a
 * title at the top and an optional explanation at the bottom to its right, a thin time track
 * across the middle, and five priority stars at the right end. The constructor lays out every
 * child view once and then binds the data. bindData fills text, colors and widths and can be
 * called again with new data to refresh them. It ends by redrawing the stars and calling
 * refreshProgress, which sizes the track and fills a bar for how much of the start-to-end time has
 * passed. Colors depend on whether the element background, or the map background when that is
 * transparent, counts as dark.
 */
package mind.yushu.com.mindmap.main.edit.mindElementViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.utils.StringUtils;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;
import app.ui2.TimeUtils;

public class TaskLabelView extends FrameLayout {
    private TaskProgressView progressView;
    private TextView titleView, explainView;
    private MindElementData elementData;
    private View progressBar;
    private FrameLayout progressTrack;
    private TaskPriorityView priorityView;
    /**
     * Track and bar thicknesses in px; the bar is inset by half their difference so it sits
     * centered in the track.
     */
    private int trackHeight = AppUiUtils.dpToPx(2);
    private int barHeight = AppUiUtils.dpToPx(1);
    /**
     * Side of one star cell and the gap between cells; the star row is five cells and four gaps
     * wide.
     */
    private int cellSize = Config.MindTaskPriorityCellSize;
    private int cellSpace = Config.MindTaskPriorityCellSpace;


    /**
     * The data must carry taskContent, since initViews reads its height to size the progress view.
     */
    public TaskLabelView(Context context, MindElementData data) {
        super(context);
        this.elementData = data;
        this.initViews();
    }

    private void initViews() {
        this.priorityView = new TaskPriorityView(this.getContext());
        // Five cells plus four gaps, e.g. cellSize 10 and cellSpace 2 give 58.
        FrameLayout.LayoutParams hps = new FrameLayout.LayoutParams(
                cellSize * 5 + cellSpace * 4, cellSize);
        hps.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        hps.topMargin = 0;
        hps.rightMargin = 0;
        this.addView(this.priorityView, hps);

        this.progressTrack = new FrameLayout(this.getContext());
        hps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, trackHeight);
        hps.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Initial margin only; refreshProgress replaces it with the star row width plus cellSpace
        // and also sets the track width.
        hps.rightMargin = priorityView.getLayoutParams().width - cellSpace;
        this.addView(progressTrack, hps);

        hps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // Horizontal inset equal to the vertical slack, e.g. a 4px track and a 2px bar give 1px.
        hps.leftMargin = (trackHeight - barHeight) / 2;
        hps.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        progressBar = new View(this.getContext());
        progressTrack.addView(progressBar, hps);

        this.titleView = new TextView(this.getContext());
        // Text size comes from taskContent in dp, falling back to 11dp when there is none.
        this.titleView.getPaint().setTextSize(
                AppUiUtils.dpToPx(elementData.taskContent != null
                        ? elementData.taskContent.textFontSize
                        : 11));
        this.titleView.setSingleLine(true);
        this.titleView.setMaxLines(1);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTextColor(ThemeColors.textColor);
        FrameLayout.LayoutParams lps =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.RIGHT | Gravity.TOP;
        lps.topMargin = -AppUiUtils.dpToPx(1);
        this.addView(this.titleView, lps);

        this.explainView = new TextView(this.getContext());
        this.explainView.getPaint().setTextSize(
                AppUiUtils.dpToPx(elementData.taskContent != null
                        ? elementData.taskContent.textFontSize
                        : 11));
        this.explainView.setSingleLine(true);
        this.explainView.setMaxLines(1);
        this.explainView.setEllipsize(TextUtils.TruncateAt.END);
        this.explainView.setTextColor(ThemeColors.textColor);
        lps = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lps.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        this.addView(this.explainView, lps);

        // Square progress view, as wide and high as the task content height; bindData resets its
        // size on each bind.
        this.progressView = new TaskProgressView(this.getContext(), elementData);
        FrameLayout.LayoutParams plps = new FrameLayout.LayoutParams(
                        elementData.taskContent.height,
                        elementData.taskContent.height);
        plps.gravity = Gravity.LEFT | Gravity.TOP;
        plps.topMargin = 0;
        plps.leftMargin = 0;
        this.addView(progressView, plps);
        bindData(elementData);
    }

    /**
     * Needs taskContent to be non-null; bindData calls it only after that check.
     */
    private void refreshProgress() {
        int backgroundColor = !ThemeColors.isTransparent(elementData.backgroundColor) ? elementData.backgroundColor : EditMindmapActivity.mindBackgroundColor;
        // True when the background counts as dark, which selects the track and bar tints below.
        boolean lightTheme = ThemeColors.isDarkColor(backgroundColor);
        FrameLayout.LayoutParams pps = (FrameLayout.LayoutParams) this.priorityView.getLayoutParams();
        FrameLayout.LayoutParams hps = (FrameLayout.LayoutParams) this.progressTrack.getLayoutParams();
        hps.rightMargin = pps.width + cellSpace;
        // The track fills what the progress square, star row and fixed spacing leave, e.g. width
        // 200, height 40, star margin 62 and spacing 8 give 200 − 40 − 62 − 8 = 90.
        hps.width = elementData.taskContent.width - elementData.taskContent.height - hps.rightMargin - Config.MindTaskProgressSpace;
        this.progressTrack.setLayoutParams(hps);
        AppUiUtils.showView(this.progressTrack);
        if (lightTheme) {
            progressTrack.setBackground(AppUiUtils.
                    createStrokedRoundRect(trackHeight / 2, 0, 0, ThemeColors.withAlpha(ThemeColors.colorLight, 0.69)));
        } else {
            progressTrack.setBackground(AppUiUtils.
                    createStrokedRoundRect(trackHeight / 2, 0, 0, ThemeColors.withAlpha(ThemeColors.colorDark, 0.4d)));
        }
        if ((elementData.taskContent.taskProgress >= 100
                || elementData.taskContent.endTime <= 0
                || elementData.taskContent.endTime > TimeUtils.now()) && lightTheme) {
            // the returned color is not used
            ThemeColors.withAlpha(0xFF4CC59B, 0.6d);
        }
        int color;
        // Overdue means an end time is set and has been reached while progress is below 100. Such
        // tasks get the warning tint and all others the normal tint, each less opaque when the
        // background is dark.
        if (elementData.taskContent.taskProgress < 100 &&
                elementData.taskContent.endTime > 0
                && elementData.taskContent.endTime <= TimeUtils.now()) {
            if (lightTheme) {
                color = ThemeColors.withAlpha(0xFFEF306B, 0.69d);
            } else {
                color = ThemeColors.withAlpha(0xFFEF306B, 0.89d);
            }

        } else {
            if (lightTheme) {
                color = ThemeColors.withAlpha(0xFF4CC59B, 0.6d);
            } else {
                color = ThemeColors.withAlpha(0xFF4CC59B, 0.85d);
            }
        }
        // The bar is shown only when both times are set and the start is not after the end;
        // otherwise it is hidden while the empty track stays visible.
        if (elementData.taskContent.startTime > 0
                && elementData.taskContent.endTime > 0
                && elementData.taskContent.startTime <= elementData.taskContent.endTime) {//有开始时间并且有结束时间的时候绘制时间轴
            if (elementData.taskContent.startTime > elementData.taskContent.endTime) {
                AppUiUtils.hideView(progressBar);
                return;
            }
            AppUiUtils.showView(progressTrack);
            double timeProgress = 0.0;
            long now = TimeUtils.now();
            // Before the start the fraction is 0, after the end 1, and linear in between: start
            // 1000, end 3000 and now 1500 give 0.25. If start, end and now are all equal, the
            // division yields NaN, which fails both tests below and hides the bar.
            if (elementData.taskContent.startTime > now) {
                timeProgress = 0;
            } else if (elementData.taskContent.endTime < now) {
                timeProgress = 1;
            } else {
                long startTime = elementData.taskContent.startTime;
                long endTime = elementData.taskContent.endTime;
                timeProgress = (double) (now - startTime) / (endTime - startTime);
            }
            // A zero fraction hides the bar rather than drawing one of zero width.
            if (timeProgress == 0.0) {
                AppUiUtils.hideView(progressBar);
            } else if (timeProgress > 0 && timeProgress <= 1) {
                FrameLayout.LayoutParams bps = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                // Bar length is the fraction times the track width less both insets, e.g. a 90px
                // track, 2px of insets and 0.25 give 22.
                bps.width = (int) ((hps.width - (trackHeight - barHeight)) * timeProgress);
                progressBar.setLayoutParams(bps);
                progressBar.setBackground(AppUiUtils.createStrokedRoundRect(barHeight / 2, 0, 0, color));
                AppUiUtils.showView(progressBar);
            } else {
                AppUiUtils.hideView(progressBar);
            }
        } else {
            AppUiUtils.hideView(progressBar);
        }
    }

    /**
     * Stores the data even when it has no taskContent, but then leaves every child view as it was.
     */
    public void bindData(MindElementData data) {
        this.elementData = data;
        if (data.taskContent == null) {
            return;
        }
        int backgroundColor = !ThemeColors.isTransparent(data.backgroundColor) ? data.backgroundColor : EditMindmapActivity.mindBackgroundColor;
        boolean lightTheme = ThemeColors.isDarkColor(backgroundColor);
        //标题
        String title = data.taskContent.getContentText();
        this.titleView.setText(title);
        if (lightTheme) {
            this.titleView.setTextColor(ThemeColors.withAlpha(ThemeColors.colorLight, 0.8));
        } else {
            titleView.setTextColor(ThemeColors.resolveColor(ThemeColors.colorDark));
        }
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        // The title spans from the progress square, plus the fixed spacing, to the right edge.
        lps.width = elementData.taskContent.width - elementData.taskContent.height - Config.MindTaskProgressSpace;
        titleView.setLayoutParams(lps);
        AppUiUtils.showView(titleView);

        //描述
        String explain = data.taskContent.getExplain();
        // An empty explanation hides the bottom line instead of showing blank text.
        if (StringUtils.isEmpty(explain)) {
            AppUiUtils.hideView(this.explainView);
        } else {
            this.explainView.setText(explain);
            if (lightTheme) {
                explainView.setTextColor(ThemeColors.withAlpha(ThemeColors.colorLight, 0.8));
            } else {
                explainView.setTextColor(ThemeColors.resolveColor(ThemeColors.colorDark));
            }
            lps = (FrameLayout.LayoutParams) explainView.getLayoutParams();
            lps.width = elementData.taskContent.width - elementData.taskContent.height - Config.MindTaskProgressSpace;
            explainView.setLayoutParams(lps);
            AppUiUtils.showView(explainView);
        }

        // Resizes the progress square in case the task height changed since the last bind.
        FrameLayout.LayoutParams plps = (FrameLayout.LayoutParams) progressView.getLayoutParams();
        plps.width = plps.height = elementData.taskContent.height;
        progressView.setLayoutParams(plps);
        progressView.updateData(elementData);
        priorityView.refresh();
        refreshProgress();
    }

    /**
     * Draws five stars in a row, filling the first max(1, priority) in the highlight tint and the
     * rest in a muted one. It reads the enclosing label's elementData, so it always draws whatever
     * data was bound last.
     */
    class TaskPriorityView extends View {
        Paint strokePaint = new Paint();

        public TaskPriorityView(Context context) {
            super(context);
            initStyle();
        }

        private void initStyle() {
            this.setBackgroundColor(ThemeColors.background);
        }

        public void refresh() {
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int backgroundColor;
            if (elementData.taskContent == null) {
                return;
            }
            // A priority below 1 still lights one star, and one above 5 lights all five.
            int priority = Math.max(1, elementData.taskContent.priority);
            if (!ThemeColors.isTransparent(elementData.backgroundColor)) {
                backgroundColor = elementData.backgroundColor;
            } else {
                backgroundColor = EditMindmapActivity.mindBackgroundColor;
            }
            strokePaint.setStrokeWidth(0);
            strokePaint.setStyle(Paint.Style.FILL);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setAntiAlias(true);
            for (int i = 0; i < 5; i++) {
                CGPath path = new CGPath();
                // Cell centers step by cellSize + cellSpace: cellSize 10 and cellSpace 2 give x =
                // 5, 17, 29, 41, 53.
                CGPoint point = new CGPoint(
                        (cellSpace + cellSize) * i + cellSize / 2,
                        cellSize / 2);
                if (i < priority) {
                    if (ThemeColors.isDarkColor(backgroundColor)) {
                        strokePaint.setColor(ThemeColors.resolveColor(ThemeColors.colorLight));
                    } else {
                        strokePaint.setColor(ThemeColors.withAlpha(ThemeColors.colorAccent, 0.8));
                    }
                } else {
                    if (ThemeColors.isDarkColor(backgroundColor)) {
                        strokePaint.setColor(ThemeColors.withAlpha(ThemeColors.colorMuted, 0.6));
                    } else {
                        strokePaint.setColor(ThemeColors.withAlpha(ThemeColors.colorDark, 0.4));
                    }
                }
                // Outer points every 72° from 270°, with inner points 36° between them at 0.55 of
                // the radius, form a five-pointed star; cellSize / 2 is integer division, so an
                // 11px cell gives a radius of 5.
                float outCircleR = cellSize / 2;
                float InnerCircleR = outCircleR * 0.55f;
                float step = 72;
                Point startPoint = new Point();
                for (int j = 0; j < 5; j++) {
                    Point outPoint = TimeUtils.pointAtAngle(point, j * step + 270, outCircleR);
                    Point inPoint = TimeUtils.pointAtAngle(point, 306 + j * step, InnerCircleR);
                    if (j == 0) {
                        path.moveTo(outPoint);
                        startPoint = outPoint;
                    } else {
                        path.lineTo(outPoint);
                    }
                    path.lineTo(inPoint);
                }
                // Closes back to the first outer point before filling.
                path.lineTo(startPoint);
                canvas.drawPath(path, strokePaint);
            }
        }
    }
}
