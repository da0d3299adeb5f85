/*
 * Stand-in for the FreeType JNI binding of AndroidMath (com.pvporbit.freetype, not served by any
 * registry). There is no native FreeType here: initialising it yields no library handle (0), so
 * the app renders LaTeX through its other engine.
 */
package com.pvporbit.freetype;

public class FreeType {
    public static long FT_Init_FreeType() {
        return 0;
    }
}
