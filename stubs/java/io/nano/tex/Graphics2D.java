/*
 * Stand-in for NanoTeX's drawing surface (io.nano.tex, not served by any registry): the canvas a
 * render draws on.
 */
package io.nano.tex;

import android.graphics.Canvas;

public class Graphics2D {
    private Canvas canvas;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    Canvas getCanvas() {
        return canvas;
    }
}
