/*
 * Stand-in for the page index indicator contract of the Transferee image viewer library
 * (com.hitomi.tilibrary, not served by any registry). Written from the app's callers.
 */
package com.hitomi.tilibrary.style;

import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows which page of the viewer is open.
 */
public interface IIndexIndicator {
    void attach(FrameLayout parent);

    void onShow(ViewPager viewPager);

    void onHide();

    void onRemove();
}
