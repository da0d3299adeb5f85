/*
 * Sets one shared click listener on every given view; passing no views does nothing.
 */
package app.ui

import android.view.View

fun bindClickListeners(
    onClick: View.OnClickListener,
    vararg views: View
) = views.forEach { view -> view.setOnClickListener(onClick) }

/**
 * Same as above but called on the listener, e.g. listener.bindClickListenersTo(a, b).
 */
fun View.OnClickListener.bindClickListenersTo(
    vararg views: View
) = views.forEach { view -> view.setOnClickListener(this@bindClickListenersTo) }
