/*
 * Stand-in for the NanoTeX LaTeX engine (io.nano.tex, a native library no registry serves). A
 * plain renderer stand-in written from the app's callers: parse checks that the formula's braces
 * pair up and gives a render that measures and draws the formula text as it is written.
 */
package io.nano.tex;

import android.content.Context;

public class LaTeX {
    private static final LaTeX INSTANCE = new LaTeX();

    public static LaTeX instance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public TeXRender parse(String latex, float textSize, int color) {
        int depth = 0;
        for (char c : latex.toCharArray()) {
            if (c == '{') depth++;
            if (c == '}' && --depth < 0) break;
        }
        if (depth != 0) {
            throw new IllegalArgumentException("unbalanced braces in " + latex);
        }
        return new TeXRender(latex, textSize, color);
    }
}
