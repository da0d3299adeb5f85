package mind.yushu.com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mind.yushu.com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Segmented tab bar: a row of titled tabs in a rounded, stroked bar. The selected tab sits on a
 * rounded indicator; no tab is selected while the current tab is -1.
 */
public class SegmentTabLayout extends LinearLayout {

    private String[] titles = new String[0];
    private int currentTab = -1;
    private OnTabSelectListener listener;
    private int barColor = Color.WHITE;
    private int barStrokeColor = Color.LTGRAY;
    private int barStrokeWidth = 1;
    private int indicatorColor = Color.BLUE;
    private int textSelectColor = Color.WHITE;
    private int textUnselectColor = Color.DKGRAY;
    private float indicatorMarginLeft;
    private float indicatorMarginTop;
    private float indicatorMarginRight;
    private float indicatorMarginBottom;
    private boolean tabSpaceEqual = true;
    private boolean indicatorAnimEnable;
    private boolean indicatorBounceEnable;

    public SegmentTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        updateBar();
    }

    public void setTabData(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        removeAllViews();
        for (int i = 0; i < this.titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(this.titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == currentTab) {
                        if (listener != null) {
                            listener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    }
                }
            });
            LayoutParams params = tabSpaceEqual
                    ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            addView(tab, params);
        }
        updateTabs();
    }

    public int getTabCount() {
        return titles.length;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabs();
    }

    /** Leaves no tab selected. */
    public void clearCurrentTab() {
        setCurrentTab(-1);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        updateBar();
    }

    public void setBarStrokeColor(int barStrokeColor) {
        this.barStrokeColor = barStrokeColor;
        updateBar();
    }

    public void setBarStrokeWidth(float barStrokeWidth) {
        this.barStrokeWidth = Math.round(barStrokeWidth);
        updateBar();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        updateTabs();
    }

    /** Margins in dp between each tab's edges and its indicator. */
    public void setIndicatorMargin(float left, float top, float right, float bottom) {
        this.indicatorMarginLeft = left;
        this.indicatorMarginTop = top;
        this.indicatorMarginRight = right;
        this.indicatorMarginBottom = bottom;
        updateTabs();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        updateTabs();
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        updateTabs();
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
    }

    public void setIndicatorAnimEnable(boolean indicatorAnimEnable) {
        this.indicatorAnimEnable = indicatorAnimEnable;
    }

    public void setIndicatorBounceEnable(boolean indicatorBounceEnable) {
        this.indicatorBounceEnable = indicatorBounceEnable;
    }

    private float radius() {
        return 6 * getResources().getDisplayMetrics().density;
    }

    private void updateBar() {
        GradientDrawable bar = new GradientDrawable();
        bar.setColor(barColor);
        bar.setCornerRadius(radius());
        bar.setStroke(barStrokeWidth, barStrokeColor);
        setBackground(bar);
    }

    private void updateTabs() {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == currentTab;
            tab.setSelected(selected);
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
            if (selected) {
                GradientDrawable indicator = new GradientDrawable();
                indicator.setColor(indicatorColor);
                indicator.setCornerRadius(radius());
                tab.setBackground(new InsetDrawable(indicator, Math.round(indicatorMarginLeft * density),
                        Math.round(indicatorMarginTop * density), Math.round(indicatorMarginRight * density),
                        Math.round(indicatorMarginBottom * density)));
            } else {
                tab.setBackground(null);
            }
        }
    }
}
