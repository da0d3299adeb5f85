/*
 * Shows one layout resource as the activity's whole screen, adding no behaviour of its own.
 */
package mind.yushu.com.mindmap.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import mind.yushu.com.R

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate so the AppCompat window setup is in place first.
        setContentView(R.layout.dkplayer_layout_vod_control_view)
    }
}
