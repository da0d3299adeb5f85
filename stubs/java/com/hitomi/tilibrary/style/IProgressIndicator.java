/*
 * Stand-in for the loading progress contract of the Transferee image viewer library
 * (com.hitomi.tilibrary, not served by any registry). Written from the app's callers.
 */
package com.hitomi.tilibrary.style;

import android.widget.FrameLayout;

/**
 * Shows that the image of one page is still loading.
 */
public interface IProgressIndicator {
    void attach(int position, FrameLayout parent);

    void onStart(int position);

    void onFinish(int position);
}
