/*
 * Stand-in for the number page indicator of the Transferee image viewer library
 * (com.hitomi.tilibrary, not served by any registry). Written from the app's callers.
 */
package com.hitomi.tilibrary.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * Text "page/count" that follows a pager.
 */
public class NumberIndicator extends TextView {

    public NumberIndicator(Context context) {
        super(context);
        setTextColor(Color.WHITE);
    }

    public void setViewPager(final ViewPager viewPager) {
        update(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update(viewPager);
            }
        });
    }

    private void update(ViewPager viewPager) {
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        setText(count == 0 ? "" : (viewPager.getCurrentItem() + 1) + "/" + count);
    }
}
