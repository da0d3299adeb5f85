/*
 * Shows a two-tab pager of material lists with a segmented tab bar above it. newInstance stores
 * the mind map id and the selected image type in the arguments. onCreate reads them back, and
 * onCreateView hands them to a MaterialPagerAdapter2 built on the child fragment manager.
 */
package app.material.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.ui2.AppUiUtils
import mind.yushu.com.R
import mind.yushu.com.flyco.tablayout.SegmentAutoTextWithTabLayout

class MaterialFragment : Fragment() {
    private var mindMapId = ""
    private var selectedImageType = -1
    private val tabTitles: ArrayList<String> = arrayListOf(
        AppUiUtils.getString(R.string.my_material),
        AppUiUtils.getString(R.string.recent_use)
    )
    /**
     * Looked up on each access, so it is null before onCreateView and after the view is destroyed.
     */
    val editView: TextView?
        get() {
            return view?.findViewById<TextView>(R.id.tv_edit)
        }
    private lateinit var scrollView: HorizontalScrollView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // A missing id leaves mindMapId as the empty string, and a missing type leaves -1.
            val id = bundle.getString("mindMapId")
            if (id != null) {
                mindMapId = id
            }
            selectedImageType = bundle.getInt("SelectedImageType", -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_my_material, container, false)
        scrollView = view.findViewById(R.id.horizontal_scroll_view)
        val tabLayout = view.findViewById<SegmentAutoTextWithTabLayout>(R.id.tab_layout)
        val mViewPager = view.findViewById<ViewPager>(R.id.view_pager)
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        mViewPager.setAdapter(
            MaterialPagerAdapter2(
                childFragmentManager,
                tabTitles,
                mindMapId,
                selectedImageType
            )
        )
        tabLayout.setHorizontalMenuSubmenu(scrollView)
        // The tab labels come from the same list the adapter uses for page titles, so tab i
        // matches page i.
        tabLayout.setTabData(tabTitles.toTypedArray())
        tabLayout.setViewPager(mViewPager)
        return view
    }


    companion object {
        /**
         * These keys must match the ones read in onCreate, or the values fall back to their
         * defaults.
         */
        fun newInstance(mindMapId: String, selectedImageType: Int): MaterialFragment {
            val fragment = MaterialFragment()
            val bundle = Bundle()
            bundle.putString("mindMapId", mindMapId)
            bundle.putInt("SelectedImageType", selectedImageType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
