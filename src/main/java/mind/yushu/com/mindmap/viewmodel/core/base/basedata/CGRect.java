/*
 * Rectangle stored as an int origin plus an android.util.Size. Because Size has no setters,
 * width(int) and height(int) replace size with a new Size that keeps the other dimension. init()
 * gives origin (-1, -1) with zero size, and getRect returns an android Rect spanning x to x +
 * width and y to y + height.
 */
package mind.yushu.com.mindmap.viewmodel.core.base.basedata;

import android.graphics.Rect;
import android.util.Size;

public class CGRect {
    public int x=-1;
    public int y=-1;
    public Size size;
   public CGRect(int x,int y,int width,int height){
       size=new Size(0,0);
       this.x=x;
       this.y=y;
       size=new Size(width,height);
    }

    public Rect getRect() {
        return new Rect(x, y, x + size.getWidth(), y + size.getHeight());
    }

    public int height(){
       return size.getHeight();
    }
    public void height(int height) {
        this.size = new Size(width(), height);
    }
    public static CGRect init() {
        return new CGRect(-1, -1, 0, 0);
    }

    public static CGRect init(int x, int y, int width, int height) {
        return new CGRect(x, y, width, height);
    }

    public static CGRect init(float x, float y, int width, int height) {
        return new CGRect((int) x, (int) y, width, height);
    }
    public int width(){
       return size.getWidth();
    }
    public void width(int width){
        this.size=new Size(width,height());
    }
}
