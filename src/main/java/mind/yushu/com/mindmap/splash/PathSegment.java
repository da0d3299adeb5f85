/*
 * Holds one path keyframe: a type code plus up to three points. For types 0 and 1 only x,y count.
 * For type 2, x,y is the control point and x1,y1 the end. For type 3, x,y and x1,y1 are controls
 * and x2,y2 the end, whatever the parameter names say.
 */
package mind.yushu.com.mindmap.splash;

public class PathSegment {
    float x,x1,x2,y,y1,y2;
    int type;

    public PathSegment() {
    }

    public static PathSegment createCurve(float startX, float startY, float control1X, float control1Y, float control2X, float control2Y, int type){
        return new PathSegment(startX,startY,control1X,control1Y,control2X,control2Y,type);
    }

    public static PathSegment createPoint(float x, float y, int type){
        return new PathSegment(x,y,type);
    }

    /**
     * Leaves type and every other coordinate at 0.
     */
    public PathSegment(float startX, float startY) {
        this.x=startX;
        this.y=startY;
    }

    private PathSegment(float startX, float startY, int type) {
        x=startX;
        y=startY;
        this.type = type;
    }

    public PathSegment(float startX, float startY, float control1X, float control1Y, float control2X, float control2Y,int type){
        x=startX;
        y=startY;
        x1=control1X;
        y1=control1Y;
        x2=control2X;
        y2=control2Y;
        this.type = type;
    }
}
