/*
 * Supplies one ObjectAnimator that fades the view's alpha linearly from startAlpha, 0 by default,
 * up to fully opaque over 300 ms.
 */
package animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

import com.chad.library.adapter.base.animation.BaseAnimation

class AlphaAnimation constructor(private val startAlpha: Float = 0.0f) : BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        val animator = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        animator.duration = 300
        animator.interpolator = LinearInterpolator()
        return arrayOf(animator)
    }
}
