/*
 * Fakes a tap on a View by building a down and an up MotionEvent and feeding them straight to
 * onTouchEvent, bypassing dispatchTouchEvent and any OnTouchListener.
 */
package app.util

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * 触摸事件模拟工具类
 */
class TouchSimulator {
    companion object {
        /**
         * 模拟View点击事件
         */
        @JvmStatic
        fun click(view: View) {
            val downTime = SystemClock.uptimeMillis()
            var eventDown = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
            // The up event is stamped 1000 ms after the down time, though both events are
            // delivered immediately, one after the other.
            var eventUp = MotionEvent.obtain(downTime + 1000, downTime + 1000, MotionEvent.ACTION_UP, 0f, 0f, 0)
            view.onTouchEvent(eventDown)
            view.onTouchEvent(eventUp)
            eventDown.recycle()
            eventUp.recycle()
        }

        /**
         * 模拟View在指定坐标的触摸事件
         */
        fun touchAt(view: View, x: Float, y: Float) {
            val downTime = SystemClock.uptimeMillis()
            var eventDown = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0)
            var eventUp = MotionEvent.obtain(downTime + 1000, downTime + 1000, MotionEvent.ACTION_UP, x, y, 0)
            view.onTouchEvent(eventDown)
            view.onTouchEvent(eventUp)
            eventDown.recycle()
            eventUp.recycle()
        }
    }
}
