/*
 * Computes the animated points for an animator that moves through PathSegment keyframes. Each call
 * finds where the start keyframe ends, then blends from there toward the end keyframe using the
 * end keyframe's type code. It returns a new PathSegment that holds only x and y, with type left
 * at 0.
 */
package mind.yushu.com.mindmap.splash;

import android.animation.TypeEvaluator;

// Interpolates from the end point of the start segment along the end segment:
// type 1 is a line, 2 a quadratic and 3 a cubic Bezier curve, anything else jumps to the end point.
public class PathEvaluator implements TypeEvaluator<PathSegment> {

    @Override
    public PathSegment evaluate(float factor, PathSegment startValue, PathSegment endValue) {
        float x,y;
        if(endValue.type==1) {
            // The start point is where the start keyframe finishes: x1,y1 for a quadratic, x2,y2
            // for a cubic, and x,y otherwise.
            float startX = startValue.type == 2 ? startValue.x1 : startValue.x;
            startX = startValue.type == 3 ? startValue.x2 : startX;
            float startY = startValue.type == 2 ? startValue.y1 : startValue.y;
            startY = startValue.type == 3 ? startValue.y2 : startY;
            x = startX + (endValue.x - startX) * factor;
            y = startY + (endValue.y -startY) * factor;
        }else if(endValue.type==3){
            float x0=startValue.type==2?startValue.x1:startValue.x;
            float y0=startValue.type==2?startValue.y1:startValue.y;
            x0=startValue.type==3?startValue.x2:x0;
            y0=startValue.type==3?startValue.y2:y0;
            // Cubic Bezier with the end keyframe's x,y and x1,y1 as control points and x2,y2 as
            // the end point. At factor 0.5 the weights are 1/8, 3/8, 3/8, 1/8, so x0=0, x=0,
            // x1=100, x2=100 gives x = 37.5 + 12.5 = 50.
            x=x0*(1-factor)*(1-factor)*(1-factor)+
                    3*endValue.x*(1-factor)*(1-factor)*factor+
                    3*endValue.x1*(1-factor)*factor*factor+
                    endValue.x2*factor*factor*factor;
            y=y0*(1-factor)*(1-factor)*(1-factor)+
                    3*endValue.y*(1-factor)*(1-factor)*factor+
                    3*endValue.y1*(1-factor)*factor*factor+
                    endValue.y2*factor*factor*factor;
        }else if(endValue.type==0){
            x=endValue.x;
            y=endValue.y;
        }else if(endValue.type==2) {
            float x0 = startValue.type == 3 ? startValue.x2 : startValue.x;
            float y0 = startValue.type == 3 ? startValue.y2 : startValue.y;
            x0 = startValue.type == 2 ? startValue.x1 : x0;
            y0 = startValue.type == 2 ? startValue.y1 : y0;
            // Quadratic Bezier with x,y as the control point and x1,y1 as the end point. At factor
            // 0.5 the weights are 1/4, 1/2, 1/4.
            x = x0 * (1 - factor) * (1 - factor) +
                    2 * endValue.x * factor * (1 - factor) +
                    endValue.x1 * factor * factor;
            y = y0 * (1 - factor) * (1 - factor) +
                    2 * endValue.y * factor * (1 - factor) +
                    endValue.y1 * factor * factor;
        }else {
            x=endValue.x;
            y=endValue.y;
        }
        return new PathSegment(x,y);
    }
}
