/*
 * Draws a row of TextView tabs in a horizontal LinearLayout, with the rounded bar, its outline and
 * the indicator painted in onDraw behind them. Titles come from setTabData or a bound ViewPager;
 * notifyDataSetChanged rebuilds the tab views, and updateTabs reapplies colours, text size,
 * padding and width rules to every one of them. Clicks, page turns and clearCurrentTab all select
 * through setCurrentTab, which, with animation on, slides the indicator's left edge from the old
 * tab to the new one through indicatorLeft. Setters store a value and then either restyle the tabs
 * or only redraw.
 */
package mind.yushu.com.flyco.tablayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * A row of text tabs on a rounded bar, with an indicator on the selected tab: filling the tab
 * (inset by the indicator margins) unless an indicator height is set, in which case it is a line
 * of that height at the indicator gravity. Tabs come from setTabData, or from the page titles of
 * a bound ViewPager; with a pager, a tab click turns the page and a page turn selects the tab.
 * Current tab -1 means none is selected. A click calls the listener; setCurrentTab does not.
 * Sizes are in dp, except the bar stroke width, which is in pixels.
 */
public class SegmentTabLayout extends FrameLayout {
    /**
     * Child i is the tab for titles[i]; subclasses read the selected tab's view from it.
     */
    protected final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String[] titles = new String[0];
    private int currentTab = -1;
    private OnTabSelectListener listener;
    private ViewPager viewPager;

    private int indicatorColor = Color.parseColor("#2F80ED");
    private int textSelectColor = Color.WHITE;
    private int textUnselectColor = Color.DKGRAY;
    private int barColor = Color.TRANSPARENT;
    private int barStrokeColor = Color.TRANSPARENT;
    private int barStrokeWidth;
    private float textSize = 14;
    /**
     * For the width, height and radius fields, -1 means unset: the tab falls back to equal or
     * wrapped width, and the indicator to the tab width less margins, to the full height less
     * margins, and to half its own height.
     */
    private float tabWidth = -1;
    private float tabPadding = 10;
    private float indicatorWidth = -1;
    private float indicatorHeight = -1;
    private float indicatorCornerRadius = -1;
    private int indicatorGravity = Gravity.BOTTOM;
    /**
     * Left, top, right and bottom margins in dp, in that order.
     */
    private final float[] indicatorMargin = new float[4];
    private boolean tabSpaceEqual = true;
    private boolean indicatorAnimEnable;
    private boolean indicatorBounceEnable;
    /**
     * Where the indicator is drawn, between the old and the new tab while it moves.
     */
    private float indicatorLeft = -1;
    /**
     * Kept so that a new selection can cancel a slide that is still running.
     */
    private ValueAnimator indicatorAnimator;

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this neither the bar nor the indicator
        // would be painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        notifyDataSetChanged();
    }

    /**
     * Binds the pager: its page titles replace the tab texts where the adapter gives one.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A click has already set currentTab before it turns the pager, so this check
                // stops that page change from selecting the tab a second time and restarting the
                // slide.
                if (position != currentTab) {
                    setCurrentTab(position);
                }
            }
        });
        // Tabs are rebuilt first so the pager's current item fits within the new title count;
        // otherwise setCurrentTab would clamp it to -1.
        notifyDataSetChanged();
        setCurrentTab(viewPager.getCurrentItem());
    }

    /**
     * Rebuilds the tabs from the titles, or from the bound pager's adapter.
     */
    public void notifyDataSetChanged() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != null) {
            String[] pagerTitles = new String[adapter.getCount()];
            for (int i = 0; i < pagerTitles.length; i++) {
                CharSequence title = adapter.getPageTitle(i);
                // A missing page title falls back to the setTabData title at the same index, then
                // to an empty string.
                pagerTitles[i] = title != null ? title.toString() : i < titles.length ? titles[i] : "";
            }
            titles = pagerTitles;
        }
        tabsContainer.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> onTabClicked(position));
            tabsContainer.addView(tab);
        }
        // The selection survives a rebuild only while it is still in range, e.g. tab 4 becomes -1
        // when the titles shrink to three.
        if (currentTab >= titles.length) {
            currentTab = -1;
        }
        updateTabs();
    }

    private void onTabClicked(int position) {
        // Reselecting only tells the listener; the pager and the indicator stay as they are.
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            return;
        }
        setCurrentTab(position);
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        if (listener != null) {
            listener.onTabSelect(position);
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        int old = this.currentTab;
        // Indices past the end become -1, e.g. 5 with three titles; negative values stay as given
        // and count as no selection, since every check uses < 0.
        this.currentTab = currentTab < titles.length ? currentTab : -1;
        updateTabs();
        View tab = this.currentTab < 0 ? null : tabsContainer.getChildAt(this.currentTab);
        // The indicator jumps without a slide when there is no target, no previous tab, animation
        // is off, or the tab has not been laid out yet (width 0).
        if (tab == null || old < 0 || !indicatorAnimEnable || tab.getWidth() == 0) {
            indicatorLeft = -1;
            invalidate();
            return;
        }
        if (indicatorAnimator != null) {
            indicatorAnimator.cancel();
        }
        View from = tabsContainer.getChildAt(old);
        // Only the left edge is animated; onDraw takes the width from the new tab, so the width
        // changes at once. If the old index no longer has a view, the slide starts at the target.
        indicatorAnimator = ValueAnimator.ofFloat(from == null ? tab.getLeft() : from.getLeft(), tab.getLeft());
        // Overshoot with tension 1.5 lets the indicator pass the target and settle back, which
        // gives the bounce.
        indicatorAnimator.setInterpolator(indicatorBounceEnable ? new OvershootInterpolator(1.5f) : new DecelerateInterpolator());
        indicatorAnimator.setDuration(250);
        indicatorAnimator.addUpdateListener(animation -> {
            indicatorLeft = (float) animation.getAnimatedValue();
            invalidate();
        });
        indicatorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Back at -1, onDraw follows the tab's real left again, so later relayouts keep
                // the indicator on the tab.
                indicatorLeft = -1;
            }
        });
        indicatorAnimator.start();
    }

    /**
     * Leaves no tab selected.
     */
    public void clearCurrentTab() {
        setCurrentTab(-1);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            int padding = dp(tabPadding);
            tab.setPadding(padding, 0, padding, 0);
            LinearLayout.LayoutParams params;
            // A fixed tab width wins over equal spacing; equal spacing uses width 0 with weight 1,
            // so the row's width is split evenly.
            if (tabWidth > 0) {
                params = new LinearLayout.LayoutParams(dp(tabWidth), LayoutParams.MATCH_PARENT);
            } else if (tabSpaceEqual) {
                params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            } else {
                params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            tab.setLayoutParams(params);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the view height as radius gives the bar fully rounded ends.
        float barRadius = getHeight() / 2f;
        if (barColor != Color.TRANSPARENT) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(barColor);
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, barRadius, barRadius, paint);
        }
        if (barStrokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(barStrokeWidth);
            paint.setColor(barStrokeColor);
            // The stroke rectangle is inset by half the stroke so the whole line stays inside the
            // view, e.g. a 4-pixel stroke is inset by 2.
            rect.set(barStrokeWidth / 2f, barStrokeWidth / 2f, getWidth() - barStrokeWidth / 2f, getHeight() - barStrokeWidth / 2f);
            canvas.drawRoundRect(rect, barRadius, barRadius, paint);
        }
        View tab = currentTab < 0 ? null : tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // Tab lefts are relative to tabsContainer, so the left padding moves them into this view's
        // coordinates.
        float left = (indicatorLeft >= 0 ? indicatorLeft : tab.getLeft()) + getPaddingLeft();
        float width = indicatorWidth > 0 ? dp(indicatorWidth) : tab.getWidth() - dp(indicatorMargin[0]) - dp(indicatorMargin[2]);
        // With a fixed width the indicator is centred in the tab, otherwise shifted by the left
        // margin: at density 2, a tab at 200 of width 100 and a 20dp indicator give width 40 and
        // left 230; with 4dp side margins instead, width 84 and left 208.
        left += indicatorWidth > 0 ? (tab.getWidth() - width) / 2f : dp(indicatorMargin[0]);
        float top;
        float bottom;
        if (indicatorHeight > 0) {
            // Any gravity other than TOP keeps the line at the bottom: height 80, no bottom margin
            // and a 2dp line at density 2 give top 76, bottom 80.
            top = indicatorGravity == Gravity.TOP ? dp(indicatorMargin[1]) : getHeight() - dp(indicatorMargin[3]) - dp(indicatorHeight);
            bottom = top + dp(indicatorHeight);
        } else {
            top = dp(indicatorMargin[1]);
            bottom = getHeight() - dp(indicatorMargin[3]);
        }
        float radius = indicatorCornerRadius >= 0 ? dp(indicatorCornerRadius) : (bottom - top) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(indicatorColor);
        rect.set(left, top, left + width, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    private int dp(float dp) {
        // The int cast truncates, e.g. 1.5dp at density 1 becomes 1 pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabs();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabs();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    public void setBarStrokeColor(int barStrokeColor) {
        this.barStrokeColor = barStrokeColor;
        invalidate();
    }

    public void setBarStrokeWidth(float barStrokeWidth) {
        // Rounded to whole pixels and used without dp conversion.
        this.barStrokeWidth = Math.round(barStrokeWidth);
        invalidate();
    }

    public void setTextsize(float textSize) {
        this.textSize = textSize;
        updateTabs();
    }

    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
        updateTabs();
    }

    public void setTabPadding(float tabPadding) {
        this.tabPadding = tabPadding;
        updateTabs();
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        updateTabs();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public void setIndicatorCornerRadius(float indicatorCornerRadius) {
        this.indicatorCornerRadius = indicatorCornerRadius;
        invalidate();
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        invalidate();
    }

    public void setIndicatorMargin(float left, float top, float right, float bottom) {
        indicatorMargin[0] = left;
        indicatorMargin[1] = top;
        indicatorMargin[2] = right;
        indicatorMargin[3] = bottom;
        invalidate();
    }

    public void setIndicatorAnimEnable(boolean indicatorAnimEnable) {
        // Read only by the next setCurrentTab, so no redraw is needed here.
        this.indicatorAnimEnable = indicatorAnimEnable;
    }

    public void setIndicatorBounceEnable(boolean indicatorBounceEnable) {
        this.indicatorBounceEnable = indicatorBounceEnable;
    }
}
