/*
 * FrameLayout that holds a SplashViewDisplayCallback passed in through setListener.
 */
package mind.yushu.com.mindmap.splash;

import android.widget.FrameLayout;

public class SplashView extends FrameLayout {
    private SplashViewDisplayCallback listener;

    public void setListener(SplashViewDisplayCallback listener) {
        this.listener = listener;
    }

    protected SplashView() {
        super(null);
    }
}
