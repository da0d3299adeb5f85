/*
 * Places a CircleIndicator at the bottom center of a FrameLayout and drives it through the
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
import com.hitomi.tilibrary.view.indicator.CircleIndicator;

public class CircleIndicatorStyle implements IIndexIndicator {

    private CircleIndicator indicator;

    @Override
    public void attach(FrameLayout parent) {
        // The height of 48 and the bottom margin of 10 are raw pixels, not dp, so the indicator's
        // size on screen varies with screen density.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 48);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        params.bottomMargin = 10;
        indicator = new CircleIndicator(parent.getContext());
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        indicator.setLayoutParams(params);
        parent.addView(indicator);
    }

    @Override
    public void onShow(ViewPager viewPager) {
        if (indicator == null) {
            return;
        }
        indicator.setVisibility(View.VISIBLE);
        indicator.setViewPager( viewPager );
    }

    @Override
    public void onHide() {
        if (indicator == null) {
            return;
        }
        indicator.setVisibility(View.GONE);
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
