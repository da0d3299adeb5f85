/*
 * Places a NumberIndicator at the top center of a FrameLayout and drives it through the
 * IIndexIndicator lifecycle: attach creates and adds it, onShow makes it visible and binds it to
 * the ViewPager, onHide hides it, and onRemove detaches it from its parent. Before attach, the
 * other methods do nothing because indicator is still null.
 */
package app.indicator;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.hitomi.tilibrary.style.IIndexIndicator;
import com.hitomi.tilibrary.view.indicator.NumberIndicator;

public class NumberIndicatorStyle implements IIndexIndicator {

    private NumberIndicator indicator;

    @Override
    public void attach(FrameLayout parent) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.CENTER;
        // The top margin of 30 is in raw pixels, and the indicator wraps its content in both
        // directions.
        params.topMargin = 30;

        indicator = new NumberIndicator( parent.getContext() );
        indicator.setLayoutParams( params );
        parent.addView( indicator );
    }

    @Override
    public void onShow(ViewPager viewPager) {
        if (indicator == null) {
            return;
        }
        indicator.setVisibility( View.VISIBLE );
        indicator.setViewPager( viewPager );
    }

    @Override
    public void onHide() {
        if (indicator == null) {
            return;
        }
        indicator.setVisibility( View.GONE );
    }

    @Override
    public void onRemove() {
        if (indicator == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) indicator.getParent();
        if (parent != null) {
            parent.removeView( indicator );
        }
    }

}
