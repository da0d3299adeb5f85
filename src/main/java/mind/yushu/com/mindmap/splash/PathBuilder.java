/*
 * Collects path segments in call order: moveTo adds a type 0 point, cubicTo adds a type 3 curve,
 * and getSegments returns the live list itself rather than a copy.
 */
package mind.yushu.com.mindmap.splash;

import java.util.ArrayList;
import java.util.Collection;

public class PathBuilder {
    private ArrayList<PathSegment> segments;

    public PathBuilder() {
        segments = new ArrayList<>();
    }

    public void moveTo(float x, float y){
        segments.add(PathSegment.createPoint(x,y,0));
    }
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3){
        segments.add(PathSegment.createCurve(x1,y1,x2,y2,x3,y3,3));
    }
    public Collection<PathSegment> getSegments(){
        return segments;
    }
}
