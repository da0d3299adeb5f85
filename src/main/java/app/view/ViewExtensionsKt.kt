/*
 * Inflates a layout with this group supplying layout params, without attaching the view to it.
 */
package app.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.getItemView(
    @LayoutRes layoutResId: Int,
): View {
    return LayoutInflater.from(context)
        .inflate(layoutResId, this, false)
}
