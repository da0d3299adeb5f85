/*
 * Draws one color swatch: a bordered rounded rectangle filled with the cell's color, with a lock
 * icon and a check icon centered on top. ThemeColors.specialColor is drawn differently, as a
 * special fill with a diagonal slash child view. The lock icon shows while the cell is locked.
 * setSelected shows or hides the check, and the check is tinted dark on light colors and light
 * otherwise. A click reports color, locked and index to the listener.
 */
package mind.yushu.com.mindmap.main.edit.tools.style.uicell;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.ui2.AppUiUtils;
import app.ui2.ThemeColors;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.tools.style.data.ColorCellDeletage;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPath;

public class ColorCell extends FrameLayout {

    private Rect bounds;
    public int color;
    /**
     * Set by the owner and handed back on click so it can tell which swatch was picked; defaults
     * to 0.
     */
    public int index = 0;
    /**
     * May be null, in which case clicks are ignored.
     */
    public ColorCellDeletage listener;

    private boolean locked;
    private int cornerRadius = 0;
    private int borderWidth = 0;
    private ImageView lockIcon;
    private ImageView checkIcon;

    public ColorCell(@NonNull Context context, Rect bounds, int color, boolean locked) {
        this(context, bounds, color, locked, 0, 0);
    }

    /**
     * The shorter constructor passes 0 for both corner radius and border width.
     */
    public ColorCell(@NonNull Context context, Rect bounds, int color, boolean locked, int cornerRadius, int borderWidth) {
        super(context);

        this.bounds = bounds;
        this.color = color;
        this.locked = locked;
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;

        initViews();
    }


    private void initViews() {

        // background
        if (this.color == ThemeColors.specialColor) {
            // The special color gets a slash view sized to bounds and a specialFill background,
            // instead of a plain fill.
            LayoutParams lp = new LayoutParams(this.bounds.width(), this.bounds.height());
            lp.gravity = Gravity.CENTER;
            DiagonalSlashView slashView = new DiagonalSlashView(getContext(), this.bounds);
            this.addView(slashView, lp);

            this.setBackground(AppUiUtils.createStrokedRoundRect(this.cornerRadius, this.borderWidth, ThemeColors.borderColor, ThemeColors.specialFill));
        } else {
            this.setBackground(AppUiUtils.createStrokedRoundRect(this.cornerRadius,
                            this.borderWidth,
                            ThemeColors.borderColor,
                            ThemeColors.resolveColor(this.color)));
        }

        // lock icon
        LayoutParams lockLp = new LayoutParams(AppUiUtils.dpToPx(14), AppUiUtils.dpToPx(14));
        // Both icons are centred, so the 14dp lock and the 12dp check overlap when both are
        // visible.
        lockLp.gravity = Gravity.CENTER;

        lockIcon = new ImageView(getContext());
        lockIcon.setImageResource(R.mipmap.color_lock_icon);
        this.addView(lockIcon, lockLp);

        // check icon
        LayoutParams selectOverLp = new LayoutParams(AppUiUtils.dpToPx(12), AppUiUtils.dpToPx(12));
        selectOverLp.gravity = Gravity.CENTER;

        checkIcon = new ImageView(getContext());
        checkIcon.setImageResource(R.mipmap.choose_icon);
        this.addView(checkIcon, selectOverLp);

        // update
        updateLockVisibility();
        // Must run after checkIcon is created, because the overridden setSelected touches it; the
        // cell starts unchecked.
        this.setSelected(false);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Reads the fields at click time, so later changes to color or index are what
                    // the listener receives.
                    listener.selected(color, locked, index);
                }
            }
        });
    }

    public void updateLockVisibility() {
        this.lockIcon.setVisibility(this.locked ? VISIBLE : GONE);
    }

    /**
     * Skipped while the check is hidden; the special color always takes the light tint even if
     * isLightColor would count it as light.
     */
    public void updateCheckTint() {
        if (this.checkIcon.getVisibility() == GONE) {
            return;
        }

        if (ThemeColors.isLightColor(this.color) && this.color != ThemeColors.specialColor) {
            this.checkIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTintDark)));
        } else {
            this.checkIcon.setImageTintList(ColorStateList.valueOf(ThemeColors.resolveColor(ThemeColors.iconTintLight)));
        }
    }

    /**
     * Does not call super, so only the check icon changes and the view's own selected state stays
     * as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            this.checkIcon.setVisibility(VISIBLE);
            this.updateCheckTint();
        } else {
            this.checkIcon.setVisibility(GONE);
        }
    }


    /**
     * Paints the special-color swatch: a specialColor background crossed by a 1dp round-capped
     * line in the stroke color.
     */
    class DiagonalSlashView extends View {
        Paint slashPaint = new Paint();
        Rect slashBounds;

        public DiagonalSlashView(Context context, Rect bounds) {
            super(context);
            this.slashBounds = bounds;
            this.setBackgroundColor(ThemeColors.specialColor);

            this.slashPaint.setStyle(Paint.Style.STROKE);
            this.slashPaint.setStrokeCap(Paint.Cap.ROUND);
            this.slashPaint.setStrokeWidth(AppUiUtils.dpToPx(1));
            this.slashPaint.setAntiAlias(true);
            this.slashPaint.setColor(ThemeColors.strokeColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            CGPath path = new CGPath();
            // The slash runs from the bottom-left to the top-right corner of the bounds passed in,
            // not of the view's measured size.
            path.moveTo(new Point(0, this.slashBounds.height()));
            path.lineTo(new Point(this.slashBounds.width(), 0));

            canvas.drawPath(path, this.slashPaint);
        }
    }
}
