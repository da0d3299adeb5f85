/*
 * Stand-in for the whiteboard library's SketchView (com.yinghe.whiteboardlib, served by no
 * registry): a plain drawing view with the members the whiteboard screen calls. It draws pen,
 * line, circle and rectangle strokes and eraser strokes as plain paths, places pictures (photo
 * records) that can be dragged, keeps undo/redo lists in the sketch data, and hands text taps to
 * the text-window callback.
 */
package com.yinghe.whiteboardlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.stroke.DrawState;
import app.stroke.ImageLayer;
import app.stroke.StrokeRecord;

public class SketchView extends View {

    public interface OnDrawChangedListener {
        void onDrawChanged();
    }

    public interface TextWindowCallback {
        void onText(View anchor, StrokeRecord record);
    }

    public static final int STROKE_TYPE_ERASER = 1;
    public static final int STROKE_TYPE_DRAW = 2;
    public static final int STROKE_TYPE_LINE = 3;
    public static final int STROKE_TYPE_CIRCLE = 4;
    public static final int STROKE_TYPE_RECTANGLE = 5;
    public static final int STROKE_TYPE_TEXT = 6;

    public static final int EDIT_STROKE = 1;
    public static final int EDIT_PHOTO = 2;

    /** Touch action: 0 draws strokes, 1 drags the current photo. */
    public int p = 0;

    private int editMode = EDIT_STROKE;
    private int strokeType = STROKE_TYPE_DRAW;
    private int strokeColor = Color.BLACK;
    private int strokeAlpha = 255;
    private int penSize = 10;
    private int eraserSize = 30;
    private DrawState sketchData = new DrawState();
    private ImageLayer curPhotoRecord;
    private StrokeRecord curStroke;
    private float downX, downY, lastX, lastY;
    private OnDrawChangedListener onDrawChangedListener;
    private TextWindowCallback textWindowCallback;

    public SketchView(Context context) {
        super(context);
    }

    public SketchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSketchData(DrawState sketchData) {
        this.sketchData = sketchData;
        curPhotoRecord = null;
        invalidate();
    }

    public void setOnDrawChangedListener(OnDrawChangedListener listener) {
        this.onDrawChangedListener = listener;
    }

    public void setTextWindowCallback(TextWindowCallback callback) {
        this.textWindowCallback = callback;
    }

    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public int getEditMode() {
        return editMode;
    }

    public void setStrokeType(int strokeType) {
        this.strokeType = strokeType;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeAlpha(int alpha) {
        this.strokeAlpha = alpha;
    }

    /** Stroke size: type 1 sets the eraser's, any other type the pen's. */
    public void D(int size, int type) {
        if (type == STROKE_TYPE_ERASER) {
            eraserSize = size;
        } else {
            penSize = size;
        }
    }

    public int getStrokeRecordCount() {
        return sketchData.strokes.size();
    }

    public int getRedoCount() {
        return sketchData.erasedStrokes.size();
    }

    /** Undo: the last stroke moves to the redo list. */
    public void B() {
        if (!sketchData.strokes.isEmpty()) {
            sketchData.erasedStrokes.add(sketchData.strokes.remove(sketchData.strokes.size() - 1));
            changed();
        }
    }

    /** Redo: the last undone stroke comes back. */
    public void I() {
        if (!sketchData.erasedStrokes.isEmpty()) {
            sketchData.strokes.add(sketchData.erasedStrokes.remove(sketchData.erasedStrokes.size() - 1));
            changed();
        }
    }

    public ImageLayer initPhotoRecord(Bitmap bitmap, float x, float y) {
        ImageLayer record = new ImageLayer();
        record.bitmap = bitmap;
        record.matrix = new Matrix();
        record.matrix.setTranslate(x, y);
        record.bounds.set(x, y, x + bitmap.getWidth(), y + bitmap.getHeight());
        return record;
    }

    public void setCurPhotoRecord(ImageLayer record) {
        if (!sketchData.layers.contains(record)) {
            sketchData.layers.add(record);
        }
        curPhotoRecord = record;
        changed();
    }

    /** Adds the picture at path, scaled down to half the view's width at most. */
    public void b(String path) {
        Bitmap bitmap = path == null || path.isEmpty() ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        int maxWidth = Math.max(1, getWidth() / 2);
        if (bitmap.getWidth() > maxWidth) {
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
                    Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth()), true);
        }
        setCurPhotoRecord(initPhotoRecord(bitmap, getWidth() / 4f, getHeight() / 4f));
    }

    public void setBackgroundByPath(String path) {
        Bitmap bitmap = path == null || path.isEmpty() ? null : BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            setBackground(new BitmapDrawable(getResources(), bitmap));
        }
    }

    private void changed() {
        invalidate();
        if (onDrawChangedListener != null) {
            onDrawChangedListener.onDrawChanged();
        }
    }

    private Paint newStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (strokeType == STROKE_TYPE_ERASER) {
            paint.setStrokeWidth(eraserSize);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setStrokeWidth(penSize);
            paint.setColor(strokeColor);
            paint.setAlpha(strokeAlpha);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (editMode == EDIT_PHOTO && p == 1 && curPhotoRecord != null) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                curPhotoRecord.matrix.postTranslate(x - lastX, y - lastY);
                curPhotoRecord.bounds.offset(x - lastX, y - lastY);
                invalidate();
            }
            lastX = x;
            lastY = y;
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                if (strokeType == STROKE_TYPE_TEXT) {
                    return true;
                }
                curStroke = new StrokeRecord(strokeType);
                curStroke.paint = newStrokePaint();
                curStroke.path = new Path();
                curStroke.path.moveTo(x, y);
                curStroke.eventX = x;
                curStroke.eventY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (curStroke != null) {
                    shapeTo(curStroke, x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (strokeType == STROKE_TYPE_TEXT) {
                    StrokeRecord record = new StrokeRecord(STROKE_TYPE_TEXT);
                    record.eventX = x;
                    record.eventY = y;
                    if (textWindowCallback != null) {
                        textWindowCallback.onText(this, record);
                    }
                } else if (curStroke != null) {
                    shapeTo(curStroke, x, y);
                    sketchData.strokes.add(curStroke);
                    sketchData.erasedStrokes.clear();
                    curStroke = null;
                    changed();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void shapeTo(StrokeRecord record, float x, float y) {
        Path path = record.path;
        switch (record.type) {
            case STROKE_TYPE_LINE:
                path.reset();
                path.moveTo(downX, downY);
                path.lineTo(x, y);
                break;
            case STROKE_TYPE_CIRCLE:
                path.reset();
                path.addOval(new RectF(Math.min(downX, x), Math.min(downY, y),
                        Math.max(downX, x), Math.max(downY, y)), Path.Direction.CW);
                break;
            case STROKE_TYPE_RECTANGLE:
                path.reset();
                path.addRect(Math.min(downX, x), Math.min(downY, y),
                        Math.max(downX, x), Math.max(downY, y), Path.Direction.CW);
                break;
            default:
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
        }
        lastX = x;
        lastY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ImageLayer layer : sketchData.layers) {
            canvas.drawBitmap(layer.bitmap, layer.matrix, null);
        }
        // Strokes go on their own layer so eraser strokes clear only strokes.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (StrokeRecord record : sketchData.strokes) {
            canvas.drawPath(record.path, record.paint);
        }
        if (curStroke != null) {
            canvas.drawPath(curStroke.path, curStroke.paint);
        }
        canvas.restoreToCount(save);
    }
}
