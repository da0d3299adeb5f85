package app.ui2

import android.content.res.Resources

/** This many dp in pixels, rounded to the nearest pixel. */
fun Float.fromDpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
