/*
 * Keeps one mutable UIInfo per guide step in a process-wide object. Screen code calls measure or
 * measureAsync on a target view. GuideManager later reads the stored position, size, visible flag
 * and view to cut the mask hole, place tap targets and replay taps. Values stay until replaced, so
 * a UIInfo can keep its view reference after that screen is gone.
 */
package app.guide

import android.annotation.SuppressLint
import android.view.View
import app.ui2.LogUtils

object GuideStore {

    @SuppressLint("StaticFieldLeak")
    var step1 = UIInfo()

    @SuppressLint("StaticFieldLeak")
    var step2 = UIInfo()

    @SuppressLint("StaticFieldLeak")
    var step9 = UIInfo()


    @SuppressLint("StaticFieldLeak")
    var step3 = UIInfo()


    @SuppressLint("StaticFieldLeak")
    var step6 = UIInfo()


    @SuppressLint("StaticFieldLeak")
    var step4 = UIInfo()



    @SuppressLint("StaticFieldLeak")
    var step5 = UIInfo()


    @SuppressLint("StaticFieldLeak")
    var step7 = UIInfo()


    @SuppressLint("StaticFieldLeak")
    var step12 = UIInfo()


    @SuppressLint("StaticFieldLeak")
    var step13 = UIInfo()

    @SuppressLint("StaticFieldLeak")
    var step14 = UIInfo()

    @SuppressLint("StaticFieldLeak")
    var step8 = UIInfo()

    @SuppressLint("StaticFieldLeak")
    var step11 = UIInfo()


    @SuppressLint("StaticFieldLeak")
    var step10 = UIInfo()



    @SuppressLint("StaticFieldLeak")
    var step15 = UIInfo()
   class UIInfo{
       var x = 0
       var y = 0
       var width = 0
       var height =0
       // The measured view, which GuideManager uses to replay taps with callOnClick.
       var view: View? = null
       // True only when the last measure saw a non-zero width and height; the overlay polls it
       // before step three.
       var visible: Boolean = false

       // Integer centre, so odd widths round down: x=10 with width=25 gives 22.
       val centerX: Int
           get() {
               return try {
                   x + width/2
               }catch (e: Exception){
                   0
               }
           }
       val centerY: Int
           get() {
               return try {
                   y + height/2
               }catch (e: Exception){
                   0
               }
           }
       // Records the view's screen position and size, grown by extendsLength split across both
       // sides. A 50x40 view at (100,200) with extendsLength 20 gives x=90, y=190, width 70,
       // height 60 and centre (125,220). Measured before layout, width and height are 0 and
       // visible stays false.
       fun measure(view: View, extendsLength: Int = 0){
           this.view = view
           val location = IntArray(2)
           view.getLocationOnScreen(location)
           x = location[0] - extendsLength/2
           y = location[1] - extendsLength/2
           width = view.width + extendsLength
           height = view.height+ extendsLength
           visible = view.width!=0 && view.height!=0
           LogUtils.d(toString())
       }
       fun measureAsync(view: View, extendsLength: Int = 0){
           // Defers measuring with view.post so it runs later on the UI thread, typically after
           // the pending layout pass has set the size.
           view.post {
               measure(view,extendsLength)
           }
       }
       override fun toString(): String {
           return "UIInfo(x=$x, y=$y, width=$width, height=$height)"
       }
   }
}
