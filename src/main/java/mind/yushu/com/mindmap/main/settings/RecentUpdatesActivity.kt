/*
 * Shows a fixed list of recent-update entries. Each entry pairs a display mode with an icon
 * resource, a title and a description. The titles and descriptions are resolved through
 * AppUiUtils.getString when the activity instance is constructed. initViews inflates one of two
 * item layouts for each entry, depending on its mode, and appends the items to ll_content in array
 * order. The array holds nine entries: four emphasised entries first, then five normal ones.
 */
package mind.yushu.com.mindmap.main.settings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity

/**
 * 最近更新页面
 */
class RecentUpdatesActivity : BaseActivity() {
    
    /**
     * mode picks the item layout, icon is a drawable resource id, and title and describe are
     * nullable strings placed in the item's two text views.
     */
    data class RecentUpdatesCellData(
        val mode: Int,
        val icon: Int,
        val title: String?,
        val describe: String?
    )
    
    /**
     * Any mode other than MODE_STRESS falls into the normal layout branch in initViews.
     */
    private val MODE_NORMAL = 0
    private val MODE_STRESS = 1
    
    /**
     * The array order is the on-screen order, because initViews appends each item to the end of
     * the container.
     */
    private val updateItems: Array<RecentUpdatesCellData> = arrayOf(
        RecentUpdatesCellData(MODE_STRESS, R.mipmap.update_icon_node, AppUiUtils.getString(R.string.update_title_img_youhua), AppUiUtils.getString(R.string.update_title_img_youh_info)),
        RecentUpdatesCellData(MODE_STRESS, R.mipmap.update_icon_batch, AppUiUtils.getString(R.string.update_title_add_batch), AppUiUtils.getString(R.string.update_title_add_batch_info)),
        RecentUpdatesCellData(MODE_STRESS, R.mipmap.update_icon_exquisite, AppUiUtils.getString(R.string.update_title_add_exquisite), AppUiUtils.getString(R.string.update_title_add_exquisite_info)),
        RecentUpdatesCellData(MODE_STRESS, R.mipmap.update_icon_block, AppUiUtils.getString(R.string.update_title_add_block), AppUiUtils.getString(R.string.update_title_add_block_info)),
        RecentUpdatesCellData(MODE_NORMAL, R.mipmap.update_icon_node, AppUiUtils.getString(R.string.update_title_add_node), AppUiUtils.getString(R.string.update_title_add_node_info)),
        RecentUpdatesCellData(MODE_NORMAL, R.mipmap.update_mind_storm_icon_press, AppUiUtils.getString(R.string.Mind_Recent_Updates_8_Title), AppUiUtils.getString(R.string.Mind_Recent_Updates_8_Describe)),
        RecentUpdatesCellData(MODE_NORMAL, R.mipmap.update_mind_voice_red_icon, AppUiUtils.getString(R.string.Mind_Recent_Updates_9_Title), AppUiUtils.getString(R.string.Mind_Recent_Updates_9_Describe)),
        RecentUpdatesCellData(MODE_NORMAL, R.mipmap.update_mind_statistical_charticon, AppUiUtils.getString(R.string.Mind_Recent_Updates_10_Title), AppUiUtils.getString(R.string.Mind_Recent_Updates_10_Describe)),
        RecentUpdatesCellData(MODE_NORMAL, R.mipmap.update_mind_trangle_icon, AppUiUtils.getString(R.string.Mind_Recent_Updates_11_Title), AppUiUtils.getString(R.string.Mind_Recent_Updates_11_Describe))
    )
    
    override fun initViews() {
        val themeColor = ThemeColors.getThemeColor()
        AppUiUtils.applyDarkStatusBar(this, themeColor)
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.activity_update_info)
        
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener {
            finish()
        }
        
        for (cell in updateItems) {
            val cellView: View
            if (cell.mode == MODE_STRESS) {
                // Inflating with a null parent drops the root layout params from the XML, so
                // addView below supplies explicit width and height.
                cellView = layoutInflater.inflate(R.layout.layout_update_item_view_stress, null)
            } else {
                cellView = layoutInflater.inflate(R.layout.layout_update_item_view_nomal, null)
            }
            
            // The icon is applied as the view's background drawable rather than its image source.
            cellView.findViewById<ImageView>(R.id.iv_icon).setBackgroundResource(cell.icon)
            cellView.findViewById<TextView>(R.id.tv_title).text = cell.title
            cellView.findViewById<TextView>(R.id.tv_content).text = cell.describe
            
            // Each item spans the container's width and wraps its own height, so items stack
            // vertically in array order.
            findViewById<LinearLayout>(R.id.ll_content).addView(
                cellView,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }
}
