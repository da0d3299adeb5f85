/*
 * Material search screen: it reads mindMapId and hotSearch from the launching intent in initData,
 * then initViews uses both to set up the search field and a hosted MaterialListFragment. When the
 * keyboard's search action is pressed, the typed keyword, or the hot-search term if the field is
 * blank, is passed to the fragment's search. A RESULT_OK returned for request code 500 is handed
 * back to this screen's caller and the screen closes.
 */
package mind.yushu.com.mindmap.main.material.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.material.list.MaterialListFragment
import mind.yushu.com.R
import mind.yushu.com.mindmap.baseui.BaseActivity
import app.ui2.AppUiUtils
import app.ui2.ThemeColors

class MaterialSearchActivity : BaseActivity() {

    /**
     * Launches the search screen for a result, so the outcome comes back to the caller's
     * onActivityResult under requestCode.
     */
    companion object SearchLauncher {
        fun start(
            context: Activity,
            mindMapId: String,
            hotSearch: String,
            requestCode: Int,
            selectedImageType: Int
        ) {
            // A fresh intent is built, so only the extras set below are passed along. The caller's
            // action ("mindMapId" or "gmapId") is kept: MaterialActivity.useMaterial reads it.
            val intent = Intent()
            intent.setClass(context, MaterialSearchActivity::class.java)
            intent.action = context.intent.action
            intent.putExtra("mindMapId", mindMapId)
            intent.putExtra("hotSearch", hotSearch)
            intent.putExtra("SelectedImageType", selectedImageType)
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Clear-text button, shown only while the search field holds text.
     */
    private lateinit var ivCleanText: ImageView
    private lateinit var etSearchMaterial: EditText
    /**
     * Stays null until initViews attaches or recovers the fragment; performSearch skips the search
     * while it is null.
     */
    private var searchFragment: MaterialListFragment? = null
    private var mindMapId: String = ""
    /**
     * Serves both as the field's hint and as the fallback keyword when the user searches with an
     * empty field.
     */
    private var hotSearch: String = ""

    override fun initData() {
        super.initData()
        mindMapId = getIntent().getStringExtra("mindMapId") ?: ""
        hotSearch = getIntent().getStringExtra("hotSearch") ?: ""
    }

    override fun initViews() {
        super.initViews()
        AppUiUtils.applyDarkStatusBar(this, ThemeColors.resolveColor(ThemeColors.defaultColor))
        inflater.inflate(R.layout.activity_search_material, rootLayout, true)
        etSearchMaterial = findViewById(R.id.et_search_material)
        val fragmentContainer = findViewById<FrameLayout>(R.id.fl_fragment_container)
        ivCleanText = findViewById(R.id.iv_clean_text)
        ivCleanText.visibility = View.GONE
        ivCleanText.setOnClickListener { etSearchMaterial.setText("") }
        findViewById<TextView>(R.id.tv_cancel_material_search).setOnClickListener { finish() }
        val searchDrawable: Drawable = getResources().getDrawable(R.mipmap.find_icon, null)
        // / 这一步必须要做,否则不会显示.
        searchDrawable.setBounds(0, 0, AppUiUtils.dpToPx(12f), AppUiUtils.dpToPx(12f))
        etSearchMaterial.setCompoundDrawables(searchDrawable, null, null, null)
        // Falls back to -1 when the launcher passed no image type.
        val selectedImageType: Int =
            getIntent().getIntExtra("SelectedImageType", -1)

        // 将新的 Fragment 添加到 Activity 的布局容器中
        val fragment = (supportFragmentManager.findFragmentById(R.id.fl_fragment_container) as? MaterialListFragment)
            ?: MaterialListFragment.factory.create(selectedImageType, false, "", mindMapId, 4).also {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fl_fragment_container, it)
                    .commitNow()
            }
        // The fragment already in the container is reused after the activity is recreated, so a
        // second copy is not stacked. A new one is committed with commitNow, so it is attached
        // before searchFragment is set.
        searchFragment = fragment

        // An empty hotSearch leaves the layout's own hint in place.
        hotSearch.takeIf { it.isNotEmpty() }?.let {
            etSearchMaterial.hint = it
        }

        etSearchMaterial.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // A null Editable gives null == 0, which is false, so the button would be shown.
                ivCleanText.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etSearchMaterial.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch()
            }
            // Returning false leaves the editor action unconsumed, so the default handling of the
            // action still runs.
            return@setOnEditorActionListener false
        }
    }

    /**
     * For example, input "  " trims to "", and with hotSearch "cat" the keyword becomes "cat". It
     * is written into the field with the cursor at 3, and then passed to search("cat"). If both
     * are empty, only a hint toast is shown.
     */
    private fun performSearch() {
        val inputMegText = etSearchMaterial.text.toString().trim()
        var keyWord = inputMegText;
        if (TextUtils.isEmpty(keyWord)) {
            keyWord = hotSearch;
        }
        if (TextUtils.isEmpty(keyWord)) {
            AppUiUtils.showToastResource(R.string.crisps_search_hind)
            return
        }
        // Writing the keyword back shows the hot-search term the user actually searched for, and
        // the text watcher then reveals the clear button.
        etSearchMaterial.setText(keyWord)
        etSearchMaterial.setSelection(keyWord.length)
        val fragment = this.searchFragment
        if (fragment != null) {
            fragment.search(keyWord)
        }
    }

    /**
     * Only a successful result for request code 500 is forwarded. Every other result goes to the
     * base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode && 500 == requestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        } else super.onActivityResult(requestCode, resultCode, data)
    }
}
