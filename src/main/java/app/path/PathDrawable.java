/*
 * Draws a set of parsed path strings, each colored by its index, scaled to fit the drawable
 * bounds. setPathData parses the strings and measures the union of their bounds, and setBounds
 * rescales the original paths to the new size and measures again. With an opaque paint, draw
 * paints the paths directly. With a translucent paint, it renders them once into a cached bitmap
 * and composites that bitmap with the paint alpha. offsetX and offsetY shift the paths so the
 * top-left corner of their extent lands on the bounds origin.
 */
package app.path;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.drawable.BaseDrawable;

public class PathDrawable extends BaseDrawable {


    /**
     * The paths currently drawn: the originals until setBounds replaces them with the list
     * PathUtils.scalePaths returns.
     */
    protected List<Path> paths;
    /**
     * The unscaled parse results; every rescale starts from these, so repeated resizes do not
     * compound rounding.
     */
    protected List<Path> originalPaths;
    protected List<Integer> colors;

    protected List<String> pathData;
    private Bitmap cacheBitmap;
    /**
     * A newly created bitmap and any change of the paths or colors set this flag, so the cache is
     * repainted only when its content changes.
     */
    private boolean cacheDirty;

    /**
     * Measured size of the current paths; 1 is the fallback when they are empty or flat in one
     * dimension.
     */
    protected int width = 1;
    protected int height = 1;

    /**
     * Size of the unscaled paths, the divisor for the scale factors in setBounds; updatePathBounds
     * raises a zero to 1.
     */
    protected int originalWidth;
    protected int originalHeight;
    /**
     * 可以认为这两个参数是Path的struct，在update中起临时变量的作用，复用对象以减少GC
     */
    protected final static Region scratchRegion = new Region();
    /**
     * Spans the whole int range, so Region.setPath keeps the full path area instead of clipping
     * it.
     */
    protected final static Region unboundedClip= new Region(Integer.MIN_VALUE,Integer.MIN_VALUE,Integer.MAX_VALUE,Integer.MAX_VALUE);

    /**
     * 记录Path在原本绘制坐标系统的偏移量
     */
    protected int offsetX=0;
    protected int offsetY=0;

    /**
     * Reuses the bitmap while its size matches the bounds; any size change allocates a new one and
     * forces a repaint.
     */
    private void ensureCache(int width, int height) {
        if (cacheBitmap == null || width != cacheBitmap.getWidth()
                || height != cacheBitmap.getHeight()) {
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheDirty = true;
        }
    }

    private void drawPaths(Canvas canvas) {
        // Moves the top-left of the path extent to the bitmap origin; draw then places the bitmap
        // at bounds.left, bounds.top.
        canvas.translate(-offsetX, -offsetY);
        if(paths!=null) {
            for (int i = 0; i < paths.size(); i ++) {
                Path path = paths.get(i);
                if(colors!=null&&i<colors.size()){
                    paint.setColor(colors.get(i));
                }
                canvas.drawPath(path, paint);
            }
        }
    }

    /**
     * Sets the offset and size directly, with no measuring, and records them as the original size.
     * Later scaling is relative to them, and the bounds keep their left and top.
     */
    public void setOffsetAndSize(int offsetX,int offsetY,int width,int height){
        this.offsetX=offsetX;
        this.offsetY=offsetY;
        this.width=this.originalWidth=width;
        this.height=this.originalHeight=height;
        Rect bound = getBounds();
       super.setBounds(bound.left,bound.top,bound.left+width,bound.top+height);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int width=bounds.width();
        int height=bounds.height();
        // Translucent drawing goes through the cache bitmap.
        if (paint.getAlpha() == 255) {
            canvas.save();
            // One translate both positions and unshifts the paths: a point at (offsetX, offsetY)
            // lands on (bounds.left, bounds.top).
            canvas.translate(bounds.left - offsetX, bounds.top - offsetY);
            if(paths!=null) {
                for (int i = 0; i < paths.size(); i ++) {
                    Path path = paths.get(i);
                    if(colors!=null&&i<colors.size()){
                        paint.setColor(colors.get(i));
                    }
                    canvas.drawPath(path, paint);
                }
                paint.setAlpha(255);
            }
            canvas.restore();
        } else {
            ensureCache(width, height);

            // The cache is drawn fully opaque and the alpha is restored afterwards, so it is
            // applied once, by drawBitmap. Drawing translucently into the cache and again onto the
            // canvas would apply it twice.
            int alpha = paint.getAlpha();
            if (cacheDirty) {
                cacheBitmap.eraseColor(Color.TRANSPARENT);
                Canvas cacheCanvas = new Canvas(cacheBitmap);
                paint.setAlpha(255);
                drawPaths(cacheCanvas);
                paint.setAlpha(alpha);
                cacheDirty = false;
            }

            canvas.drawBitmap(cacheBitmap, bounds.left, bounds.top, paint);
        }
    }

    /**
     * 初始化大小
     * @return 若路径存在且长宽均非零，返回true,反之
     */
    protected boolean updatePathBounds(){
        // Any new measurement invalidates the cached bitmap.
        cacheDirty = true;
        Integer top = null,left=null,right=null,bottom=null;
        if(paths!=null) {
            for (Path path : paths) {
                final Region region = scratchRegion;
                region.setPath(path, unboundedClip);
                Rect bounds = region.getBounds();
                // Takes the union of all path bounds: paths spanning left 10..50 and 30..80 give
                // left 10 and right 80.
                top=Math.min(top==null?bounds.top:top,bounds.top);
                left=Math.min(left==null?bounds.left:left,bounds.left);
                right=Math.max(right==null?bounds.right:right,bounds.right);
                bottom=Math.max(bottom==null?bounds.bottom:bottom,bounds.bottom);
            }
        }
        // For example, a union of (10, 20)-(80, 60) gives offset (10, 20) and size 70 by 40; with
        // no paths, every value is 0.
        offsetX=left==null?0:left;
        offsetY=top==null?0:top;
        width=right==null?0:right-offsetX;
        height=bottom==null?0:bottom-offsetY;
        // Only the first measurement after setPathData, which zeroes these fields, records the
        // original size; measurements from setBounds keep it.
        if(originalWidth==0){
            originalWidth=width;
        }
        if(originalHeight==0){
            originalHeight=height;
        }
        Rect bounds = getBounds();
        if(width!=0&&height!=0){
            super.setBounds(bounds.left, bounds.top, bounds.left+width, bounds.top+height);
            return true;
        }else{
            if(originalWidth==0){
                originalWidth=1;
            }
            if(originalHeight==0){
                originalHeight=1;
            }
            // Empty or flat content falls back to 1 by 1 without changing the bounds, and returns
            // false.
            width=height=1;
            return false;
        }
    }


    /**
     * Colors map to paths by index; paths beyond this list are drawn with whatever color the paint
     * last had.
     */
    public void setColors(int... colors) {
        cacheDirty = true;
        this.colors = new ArrayList<>();
        for (int color : colors)
            this.colors.add(color);
    }

    public boolean setPathData(String... pathData) {
        // Zeroed so that updatePathBounds records the new content's size as the original.
        this.originalWidth=0;
        this.originalHeight=0;
        this.pathData = new ArrayList<>();
        // paths and originalPaths share one list until the next rescale replaces paths.
        this.paths=this.originalPaths=new ArrayList<>();
        for (String pathD : pathData){
            this.pathData.add(pathD);
            this.originalPaths.add(PathUtils.parsePath(pathD));
        }
        return updatePathBounds();
    }

    public void scaleToHeight(int height) {
        Rect bounds = getBounds();
        // Scales the whole bounds rectangle, position included: bounds (10,10)-(110,60) scaled to
        // height 100 give scale 2 and become (20,20)-(220,120).
        float scale = 1f * height / bounds.height();
        Rect newBounds = new Rect(
                (int) (bounds.left * scale),
                (int) (bounds.top * scale),
                (int) (bounds.right * scale),
                (int) (bounds.bottom * scale)
        );

        setBounds(newBounds);
    }

    public void scaleToWidth(int width) {
        Rect bounds = getBounds();
        // Works like scaleToHeight but uses the width ratio; both edges scale by the same factor,
        // so the aspect ratio is kept.
        float scale = 1f * width / bounds.width();
        Rect newBounds = new Rect(
                (int) (bounds.left * scale),
                (int) (bounds.top * scale),
                (int) (bounds.right * scale),
                (int) (bounds.bottom * scale)
        );

        setBounds(newBounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Rescales only when there are paths and the size changed; moving the bounds at the same
        // size skips the work.
        if (originalPaths != null && originalPaths.size() > 0 && (width != this.width || height != this.height)) {
            int oldOffsetX=this.offsetX;
            int offsetY=this.offsetY;
            // The factors are relative to the original size: an original of 100 by 50 set to 200
            // by 50 gives 2 and 1.
            float fstH=width*1.f/originalWidth;
            float fstV=height*1.f/originalHeight;
            this.paths=PathUtils.scalePaths(fstH,fstV,originalPaths,pathData);
            super.setBounds(left, top, right, bottom);
            // Measuring again sets the bounds to the scaled path extent, which can differ from the
            // requested rectangle by rounding. If that extent is empty, the requested size is kept
            // and the old offsets are scaled by the same factors.
            if (!updatePathBounds()) {
                this.width=width;
                this.height=height;
                this.offsetX=(int)(oldOffsetX*1.f*width/originalWidth);
                this.offsetY=(int)(offsetY*1.f*height/originalHeight);
                super.setBounds(left,top,right,bottom);
            }
        } else {
            super.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Routes Rect calls through the int overload, so they rescale the paths too.
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
}
