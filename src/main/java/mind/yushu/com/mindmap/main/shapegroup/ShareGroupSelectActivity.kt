/*
 * Lists countries and letter headers in an alphabet index view and highlights the selected
 * country. initViews places the list below the status bar, binds CountryListAdapter with
 * lookupLetterPosition as the letter lookup, and then runs loadCountries. The adapter reads the
 * countries field on each call, so it sees the list set after binding. Each country's type chooses
 * the row layout.
 */
package mind.yushu.com.mindmap.main.shapegroup

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.login.CountryInfo
import app.login.CountryRepository
import app.ui2.AppUiUtils
import app.ui2.ThemeColors
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.KtBaseActivity
import mind.yushu.com.mindmap.main.settings.login.AlphabetListView

class ShareGroupSelectActivity : KtBaseActivity() {

    private lateinit var alphabetListView: AlphabetListView

    var selectedCountry: CountryInfo? = null
        private set
    var countries: List<CountryInfo> = ArrayList()
        private set
    /**
     * Maps an uppercase letter to a list position for the index bar; loadCountries sets it to the
     * repository's indexes or to an empty map.
     */
    var letterIndexMap: Map<String, Int>? = HashMap()
        private set

    /**
     * Copies the repository's countries into a new list and takes the hot country as the selected
     * one, whose code getView compares rows against.
     */
    private fun loadCountries() {
        letterIndexMap = CountryRepository.getInstance().hotIndexes ?: HashMap()

        val list = ArrayList<CountryInfo>()
        selectedCountry = CountryRepository.getHotCountry()

        list.addAll(CountryRepository.getInstance().countries)

        countries = list
    }

    private fun setupCountryList() {
        alphabetListView.bindAdapter(CountryListAdapter()) { s -> lookupLetterPosition(s) }
        alphabetListView.listView.setOnItemClickListener { parent, view, position, id -> onCountrySelected(parent, view, position, id) }
    }

    /**
     * Uppercases the letter first, so b and B find the same key. For example, with B mapped to 12
     * it returns 12; a letter with no entry returns -1.
     */
    private fun lookupLetterPosition(letter: String): Int {
        val index = letterIndexMap!![letter.uppercase()]
        return index ?: -1
    }

    private fun onCountrySelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        val selected = countries[position]
    }

    override fun initViews() {
        val backColor = ThemeColors.backgroundColor
        // The status bar style follows whether the background colour is light.
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.isLightColor(backColor))

        setupCustomActionBar()

        rootLayout.setBackgroundColor(backColor)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // A top margin equal to the status bar height keeps the list below the status bar.
        params.topMargin = AppUiUtils.getStatusBarHeight()

        alphabetListView = AlphabetListView(this)
        rootLayout.addView(alphabetListView, params)

        alphabetListView.listView
            .setSelector(R.drawable.selector_bg_groupcategory_gridview)

        setupCountryList()
        loadCountries()
    }

    override fun onViewReady() {

    }

    override fun getTitleText(): String {
        return AppUiUtils.getString(R.string.Login_Select_Country_Title)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Holds a row's views and is stored as the row's tag, so a recycled row skips the findViewById
     * calls.
     */
    inner class ViewHolder {
        var layout: RelativeLayout? = null
        var nameText: TextView? = null
        var countryCodeView: TextView? = null //国家码
        var check: ImageView? = null
    }

    inner class CountryListAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return countries.size
        }

        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * ListView uses item types to index its recycled views, so every type must stay below this
         * count; getView handles types 1 and 2.
         */
        override fun getViewTypeCount(): Int {
            return 3
        }

        override fun getItemViewType(position: Int): Int {
            return countries[position].type
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row is inflated for its type (1 a letter header, 2 a country); fields its
            // layout lacks stay null.
            val row = convertView ?: layoutInflater.inflate(if (getItemViewType(position) == 1) R.layout.item_alphabet else R.layout.item_country, null).also {
                it.tag = ViewHolder().apply {
                    layout = it.findViewById(R.id.containerId)
                    nameText = it.findViewById(R.id.tvName)
                    countryCodeView = it.findViewById(R.id.tvCode)
                    check = it.findViewById(R.id.ivCheck)
                }
            }
            // A recycled row has the same type, so its tag holds the matching holder.
            val holder = row.getTag() as ViewHolder

            val country = countries[position]

            holder.nameText!!.text = country.getDecodedName()

            // Only country rows that have a check view get the code and a background. The row
            // whose code matches the selected country gets the highlight colour at 0.1 alpha, and
            // every other row gets the plain item colour.
            if (getItemViewType(position) == 2 && null != holder.check) {

                holder.countryCodeView!!.text = country.getDecodedCode()

                if (null != country.code && country.code == selectedCountry!!.code) {
                    holder.layout!!.setBackgroundColor(ThemeColors.withAlpha(ThemeColors.highlightColor, 0.1))
                } else {
                    holder.layout!!.setBackgroundColor(ThemeColors.itemColor)
                }
            }

            return row
        }
    }

}
