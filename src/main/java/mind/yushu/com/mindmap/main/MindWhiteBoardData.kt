/*
 * Holds five drawing styles for a whiteboard and keeps them in Hawk storage as Gson JSON under the
 * class's fully qualified name. load returns the stored copy, or on first use builds the defaults,
 * stores them and returns them; save writes the current state back under the same key.
 */
package mind.yushu.com.mindmap.main

import android.graphics.Color
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import mind.yushu.com.R
import app.ui2.AppUiUtils

class MindWhiteBoardData {
    class BoardStyle {
        var width: Int = 0
        var color: Int = 0
        var alpha: Int = 0
        fun setLineStyle(dashPathEffect: Int) {
        }
    }


    val titleStyle = BoardStyle()
    val bodyStyle = BoardStyle()
    val accentStyle = BoardStyle()
    val noteStyle = BoardStyle()
    val backgroundStyle = BoardStyle()

    companion object {
        // Used only by load for a fresh instance; noteStyle receives just a width, so its color
        // and alpha stay 0.
        private fun applyDefaults(data: MindWhiteBoardData) {

            data.titleStyle.apply {
                alpha = 255
                width = 10
                setLineStyle(2)
                color = AppUiUtils.getColor(R.color.mainThemeColor)
            }

            data.bodyStyle.apply {
                alpha = 155
                width = 35
                setLineStyle(2)
                color = Color.YELLOW
            }

            data.accentStyle.apply {
                alpha = 255
                width = 1
                setLineStyle(2)
                color = Color.BLUE
            }
            data.noteStyle.apply {
                setLineStyle(1)
                width = 15
            }
            data.backgroundStyle.apply {
                color = Color.BLACK
                alpha = 255
                width = 35

            }
        }

        fun load(): MindWhiteBoardData {
            val name = MindWhiteBoardData::class.java.name
            val text = Hawk.get<String?>(name, null)
            if (text == null) {
                val data = MindWhiteBoardData()
                applyDefaults(data)
                Hawk.put(name, Gson().toJson(data))
                return data
            } else {
                // Stored JSON wins over the defaults, so a later change to applyDefaults does not
                // reach a copy already saved.
                return Gson().fromJson(text, MindWhiteBoardData::class.java)
            }
        }
    }

    fun save() {
        // The class is final, so this key always equals the one load reads.
        Hawk.put(this::class.java.name, Gson().toJson(this))
    }
}
