/*
 * A plain view positioned horizontally as a fraction of a stored target; for example, target 200
 * and factor 0.5 put it at x 100.
 */
package mind.yushu.com.mindmap.utils.dialog;

import android.content.Context;
import android.view.View;

public class AnimatedView extends View {
    private int target;

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public AnimatedView( Context context ) {
        super( context );
    }

    public void setXFactor( float xFactor ) {
        setX( target * xFactor );
    }
}
