/*
 * Shows one page of a six-page onboarding carousel: the page index picks an image, a title and a
 * description, which are placed into the inflated layout once the view exists. The owning
 * CarouselMapActivity and the index come in through setters, and the page's button calls back into
 * that activity to move to the next index. Phones and tablets show the image in different views of
 * the same layout.
 */
package mind.yushu.com.mindmap.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import mind.yushu.com.R
import app.ui2.AppUiUtils
import app.util.ResourceUtil

class CarouselPageFragment : Fragment() {
    /**
     * Read once in onViewCreated to choose the page's content and button label, so it must be set
     * before the view is created; an index outside 0 to 5 matches no case and leaves the defaults
     * below in place.
     */
    @JvmField
    var pageIndex: Int = 0
    /**
     * Stays 0 for an index with no matching case.
     */
    private var imageResId: Int = 0
    private var titleResId: Int = R.string.none
    private var textResId: Int = R.string.none
    /**
     * Target of the next-page click; while it is null the click does nothing.
     */
    private var activity: CarouselMapActivity? = null


    fun getPageIndex(): Int {
        return pageIndex
    }

    fun getCarouselActivity(): CarouselMapActivity? {
        return activity
    }

    fun setPageIndex(pageIndex: Int) {
        this.pageIndex = pageIndex
    }

    fun setActivity(activity: CarouselMapActivity?) {
        this.activity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_carousel_map, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Maps the index to its three resources, for example index 3 gives the connect-map image,
        // title and text.
        when (pageIndex) {
            0 -> {
                imageResId = R.mipmap.splash_system
                titleResId = R.string.Professional_map
                textResId = R.string.splash_system_title
            }
            1 -> {
                imageResId = R.mipmap.splash_create_knowledge
                titleResId = R.string.splash_create_knowledge_title
                textResId = R.string.splash_create_knowledge_text
            }
            2 -> {
                imageResId = R.mipmap.splash_archive
                titleResId = R.string.splash_archive_title
                textResId = R.string.splash_archive_text
            }
            3 -> {
                imageResId = R.mipmap.splash_connect_map
                titleResId = R.string.splash_connect_map_title
                textResId = R.string.splash_connect_map_text
            }
            4 -> {
                // Pages 4 and 5 pick a localized image: the plain drawable for a Chinese locale,
                // the _en variant otherwise.
                if (AppUiUtils.isChineseLocale(context)) {
                    imageResId = R.mipmap.splash_group
                } else {
                    imageResId = R.mipmap.splash_group_en
                }
                titleResId = R.string.splash_group_title
                textResId = R.string.splash_group_text
            }
            5 -> {
                if (AppUiUtils.isChineseLocale(context)) {
                    imageResId = R.mipmap.splash_share
                } else {
                    imageResId = R.mipmap.splash_share_en
                }
                titleResId = R.string.splash_share_title
                textResId = R.string.splash_share_text
            }
        }

        requireView().findViewById<TextView>(R.id.tv_title).setText(titleResId)
        requireView().findViewById<TextView>(R.id.tv_desc).setText(textResId)
        // On a tablet pad_view is hidden and iv_view1 shows the image; on a phone pad_view is
        // shown and iv_view2 shows it instead.
        if (AppUiUtils.isTablet()) {
            view.findViewById<View>(R.id.pad_view).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_view1).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.iv_view2).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_view1).setImageResource(imageResId)
        } else {
            view.findViewById<View>(R.id.pad_view).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.iv_view1).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_view2).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.iv_view2).setImageResource(imageResId)
        }
        view.findViewById<ImageView>(R.id.iv_view1).setImageResource(imageResId)
        view.findViewById<ImageView>(R.id.iv_view2).setImageResource(imageResId)
        // Pages 0 to 4 label the button as going to the next page; page 5, the last one, shows the
        // completion text.
        if (pageIndex < 5) {
            view.findViewById<TextView>(R.id.tv_next_page).setText(R.string.Mind_Help_Next_PAGE)
        } else {
            view.findViewById<TextView>(R.id.tv_next_page).setText(ResourceUtil.getStringRes(R.string.Mind_Guider_Complete))
        }
        view.findViewById<TextView>(R.id.tv_next_page).setOnClickListener { v -> goToNextPage(v) }

    }

    private fun goToNextPage(view: View) {
        // Asks the activity for the following index, so page 5 requests index 6 and goToPage
        // decides what that means.
        activity?.goToPage(pageIndex + 1, true);
    }


}
