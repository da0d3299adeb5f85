/*
 * Shows a page-loaded list of materials, with the source picked by materialType from the fragment
 * arguments: the user's own materials, similar materials, history, search results or a tag query.
 * loadData sends each source through a load, request and response trio. The request is queued on
 * IOController and sent through MindFacade, and every response goes through handleResponse and
 * handlePageResponse into the materials list that the adapter reads. In type 1, a placeholder with
 * id "-1" sits at index 0 and opens the image picker. A picked image goes through uploadImage,
 * UploadImageManager, onFinish and requestUpload, and the reply inserts the new item at index 1.
 * Type 1 also drives an edit toggle owned by the parent MaterialFragment.
 */
package app.material.list

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.yalantis.ucrop.util.FileUtils
import java.io.File
import membership.MembershipGate
import mind.yushu.com.R
import mind.yushu.com.mindmap.core.basemode.SysTemErrorCode
import mind.yushu.com.mindmap.core.common.AppBroadcastManager
import mind.yushu.com.mindmap.core.common.IOController
import mind.yushu.com.mindmap.core.http.AbstractUpload
import mind.yushu.com.mindmap.core.http.UploadImageManager
import mind.yushu.com.mindmap.core.http.UploadOperationCallback
import mind.yushu.com.mindmap.core.http.UploadOperationExt
import mind.yushu.com.mindmap.core.http.UploadType
import mind.yushu.com.mindmap.core.storage.StorageManager
import mind.yushu.com.mindmap.main.helper.FileSelectHelper
import mind.yushu.com.mindmap.main.material.ui.MaterialActivity
import mind.yushu.com.mindmap.main.material.ui.OnItemViewClickListener
import mind.yushu.com.mindmap.utils.StringUtils
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType
import mind.yushu.com.mindmap.viewmodel.facade.MindFacade
import mind.yushu.com.mindmap.viewmodel.facade.MindMe
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetMyMaterialResponseData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.GetUploadMaterialResponseData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.Material
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.MaterialPageResponse
import app.ui2.AppUiUtils
import app.util.LoginNavigator
import app.util.ResourceUtil
import ui.dialog.WaitDialog

class MaterialListFragment : BaseListFragment<MaterialViewHolder>(), OnItemViewClickListener, UploadOperationCallback {
    /**
     * The same list object is held by MaterialAdapter. Responses append to it, and uploads and
     * deletes change it in place before notifying the adapter.
     */
    private val materials = ArrayList<Material>()
    /**
     * Set from material_tag unless the type is 2 or 4. It is also the key under which
     * saveMaterialJson2 stores cached pages.
     */
    private var queryKeyword = ""
    // 1: my materials, 2: similar materials, 3: history, 4: search, otherwise: query by tag
    private var materialType = 0
    private var searchKeyword = ""
    private var mindMapId = ""
    private var similarKeyword = ""
    private var isMyMaterial = false
    /**
     * Stays -1 when the SelectedImageType argument is absent. Type 1 requests map it through
     * MindSelectedImageType.httpType, and it is also passed on to MaterialActivity.
     */
    private var selectedImageType = -1
    /**
     * Taken from the parent MaterialFragment in onActivityCreated. It stays null outside type 1 or
     * when the parent is a different class.
     */
    private var editButton: TextView? = null
    /**
     * updateEditButton forces this back to false whenever it hides the button.
     */
    private var editing = false

    companion object {
        /**
         * Shared factory that builds instances together with their argument bundle.
         */
        val factory = Factory()
    }

    /**
     * The adapter receives the materials list itself, so later edits to that list appear after
     * notify calls.
     */
    override fun createAdapter(): RecyclerView.Adapter<MaterialViewHolder> {
        return MaterialAdapter(materialType, materials, this)
    }

    /**
     * For example, type 4 routes to loadSearchMaterials with searchKeyword, while 0 or any value
     * outside 1 to 4 falls through to the tag query.
     */
    override fun loadData(refresh: Boolean, page: Int) {
        if (materialType == 1) {
            val imageType = MindSelectedImageType.httpType(selectedImageType)
            loadMyMaterials(refresh, page, imageType)
        } else if (materialType == 3) {
            loadHistory(refresh, page)
        } else if (materialType == 2) {
            loadSimilarMaterials(refresh, page)
        } else if (materialType == 4) {
            loadSearchMaterials(refresh, page)
        } else {
            loadQueryMaterials(refresh, page)
        }
    }

    override fun onEmptyPageInflated(emptyPageView: View) {
        super.onEmptyPageInflated(emptyPageView)
        (emptyPageView.findViewById(R.id.iv_empty_icon) as ImageView).setImageResource(R.mipmap.mind_material_empty_page)
        val textView = emptyPageView.findViewById(R.id.tv_empty_reminder) as TextView
        // Only type 1 gets a clickable reminder. The characters at indices 7 and 8 become a link,
        // and the link, the icon and the text all start the image picker.
        if (materialType == 1) {
            val text = AppUiUtils.getString(R.string.mind_material_no_my_material)
            val spannableString = SpannableString(text)
            val clickSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onPickImageClick()
                }

                // Keeps the link color but removes the underline.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ds.linkColor
                    ds.isUnderlineText = false
                }
            }
            emptyPageView.findViewById<ImageView>(R.id.iv_empty_icon).setOnClickListener { onEmptyIconClick(it) }
            textView.setOnClickListener { onEmptyTextClick(it) }
            spannableString.setSpan(clickSpan, 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(AppUiUtils.getColor(R.color.crisps_tag_text_color)), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The ClickableSpan only receives taps once LinkMovementMethod is set on the TextView.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.text = spannableString
            // Raises the empty page above its sibling views so that its taps reach it.
            emptyPageView.bringToFront()
        } else {
            textView.setText(R.string.No_material)
        }
    }

    private fun toJson2(mateialPageResponse: MaterialPageResponse): String {
        val gson = Gson()
        return gson.toJson(mateialPageResponse)
    }

    /**
     * Serializes the page with Gson and queues the write on IOController. An empty JSON string
     * skips caching.
     */
    protected fun cacheResponse(materialPageResponse: MaterialPageResponse, page: Int) {
        val json = toJson2(materialPageResponse)
        if (TextUtils.isEmpty(json)) {
            return
        }
        IOController.get().queueExecutTask(Runnable { saveMaterialJson2(page, json) })
    }

    private fun saveMaterialJson2(page: Int, json: String) {
        // Stored under queryKeyword and the page number, whatever the current material type is.
        StorageManager.get().saveMaterialJson(queryKeyword, page, json)
    }

    /**
     * Only type 4 reads searchKeyword, so for other types this call just refreshes from their own
     * source.
     */
    fun search(query: String) {
        searchKeyword = query
        refreshData()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only type 1 has an edit button. The button's label and the adapter mode are synced with
        // editing before the toggle is wired, and updateEditButton then hides the button if the
        // list is too short.
        if (materialType == 1) {
            val materialFragment = if ((parentFragment is MaterialFragment)) parentFragment as MaterialFragment else null
            editButton = if (materialFragment != null) {
                materialFragment.editView
            } else {
                null
            }
            if (editButton != null) {
                editButton!!.setText(if (editing) ResourceUtil.getStringRes(R.string.Global_Complete) else ResourceUtil.getStringRes(R.string.Global_Edit))
                setAdapterEditMode(editing)
                editButton!!.setOnClickListener { onEditToggleClick(editButton!!, it) }
            }
            updateEditButton()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        pageSize = 1
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            // material_tag fills exactly one keyword: searchKeyword for type 4, similarKeyword for
            // type 2, and queryKeyword for every other type, including 1 and 3.
            val tag = bundle.getString("material_tag") ?: ""
            materialType = bundle.getInt("material_type")
            if (materialType == 4) {
                searchKeyword = tag
            } else if (materialType == 2) {
                similarKeyword = tag
            } else {
                queryKeyword = tag
            }
            val mindMapId = bundle.getString("mindMapId")
            if (mindMapId != null) {
                this.mindMapId = mindMapId
            }
            // Keeps -1 when the argument is missing.
            selectedImageType = bundle.getInt("SelectedImageType", -1)
            isMyMaterial = bundle.getBoolean("isMymateria")
        }
    }

    /**
     * Flips editing and pushes the new value to the adapter. The label reads Complete while
     * editing and Edit otherwise.
     */
    private fun onEditToggleClick(button: TextView, view: View) {
        editing = !editing
        setAdapterEditMode(editing)
        button.setText(if (editing) ResourceUtil.getStringRes(R.string.Global_Complete) else ResourceUtil.getStringRes(R.string.Global_Edit))
    }

    private fun updateEditButton() {
        if (materialType == 1 && editButton != null) {
            // For example, when materials holds only the placeholder its size is 1, so editing is
            // cancelled and the button is hidden. With two or more entries on a visible page, the
            // button is shown.
            if (!userVisibleHint || materials.size <= 1) {
                editing = false
                editButton!!.setText(ResourceUtil.getStringRes(R.string.Global_Edit))
                setAdapterEditMode(false)
                editButton!!.visibility = View.INVISIBLE
            } else {
                editButton!!.visibility = View.VISIBLE
            }
        }
    }

    fun setAdapterEditMode(editMode: Boolean) {
        val adapter = recyclerView.adapter
        // Does nothing until the RecyclerView's adapter is a MaterialAdapter.
        if (adapter is MaterialAdapter) {
            adapter.setEditMode(editMode)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Applies the same visibility rule as updateEditButton but leaves editing and the adapter
        // mode unchanged.
        if (materialType == 1 && editButton != null) {
            editButton!!.visibility = if (isVisibleToUser && materials.size > 1) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun onUploadProgress(upload: AbstractUpload?, processed: Int, total: Int) {
    }

    override fun onFinish(upload: AbstractUpload?, isSuccess: Boolean, responseCode: String?, responseMsg: Exception?) {
        // A successful upload with a non-empty response code passes that code to requestUpload.
        // Otherwise the wait dialog opened by uploadImage is closed, and the exception message or
        // a generic failure text is shown.
        if (isSuccess && !StringUtils.isEmpty(responseCode)) {
            IOController.get().queueExecutTask(Runnable { requestUpload(responseCode) })
        } else {
            WaitDialog.dismiss()
            AppUiUtils.showToast(responseMsg?.message ?: ResourceUtil.getStringRes(R.string.upload_fail))
        }
    }

    override fun viewMaterial(material: Material) {
        // The "-1" placeholder opens the picker instead of the detail screen. Real items launch
        // MaterialActivity with request code 500, and onActivityResult forwards an OK result for
        // that code to the host activity.
        if (TextUtils.equals(material.id, "-1")) {
            pickImage()
        } else {
            MaterialActivity.launch(requireActivity(), mindMapId, material, 500, selectedImageType, isMyMaterial)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 11, pickImage is retried only when the first requested permission was
        // granted.
        if (requestCode == 11 && grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage()
        }
    }

    private fun onPickImageClick() {
        pickImage()
    }

    private fun onEmptyIconClick(view: View) {
        pickImage()
    }

    private fun onEmptyTextClick(view: View) {
        pickImage()
    }

    private fun pickImage() {
        if (!MindMe.get().isLogin()) {
            LoginNavigator.openLogin(activity!!)
            return
        }
        if (!MembershipGate.checkImageUpload()) {
            return
        }
        val builder = FileSelectHelper.FileSelectBuilder(activity)
        builder.setSourceType(FileSelectHelper.FileSourceType.ALBUM).setMimeType("image/*").setCallBack { path, mimeType, what, data -> onImagePicked(path, mimeType, what, data) }.start()
    }

    private fun onImagePicked(path: File?, mimeType: Int, what: Int, data: Intent?) {
        // A null or nonexistent file is ignored. Exceptions thrown while building the URI or
        // starting the upload are caught and dropped.
        if (path == null || !path.exists()) {
            return
        }
        try {
            val photoUri = Uri.fromFile(path)
            uploadImage(photoUri)
        } catch (e: Exception) {
        }
    }

    private fun uploadImage(uri: Uri) {
        // onFinish closes this dialog on failure, and onUploadResponse closes it once the server
        // replies.
        WaitDialog.show(requireContext())
        IOController.get().queueExecutTask(Runnable { queueUpload(uri) })
    }

    private fun queueUpload(uri: Uri) {
        // Resolves the URI to a file path and registers this fragment as the callback, so that
        // onFinish receives the result before the upload is queued.
        val upload: AbstractUpload = UploadOperationExt(UploadType.MATERIAL_CONTENT)
        upload.setFilePath(FileUtils.getPath(requireContext(), uri))
        upload.setCallback(this@MaterialListFragment)
        UploadImageManager.get().addOperation(upload)
    }

    private fun addPlaceholderMaterial() {
        // Only type 1 gets the "-1" placeholder at index 0, so lists of other types never contain
        // it.
        if (materialType == 1) {
            materials.add(0, Material("-1", "", 0, 0, "", 0, ArrayList<String>(), false, 0L, "", ArrayList<String>()))
        }
    }

    private fun requestUpload(path: String?) {
        MindFacade.get().sendUploadMaterialsRequest({ packetData -> onUploadResponse(packetData) }, path)
    }

    private fun onUploadResponse(packetData: HttpInboundPacketData) {
        WaitDialog.dismiss()
        if (packetData.isOperationSuccessful()) {
            ResourceUtil.showToast(R.string.upload_susscess)
            val response = packetData as GetUploadMaterialResponseData
            // In an empty type 1 list the placeholder is added first so the new item can take
            // index 1. For example, [] becomes [placeholder, new].
            if (materialType == 1 && materials.isEmpty()) {
                addPlaceholderMaterial()
            }
            // The uploaded material goes right after the placeholder and is tagged with all image
            // types.
            materials.add(1, Material(response.materialId, response.cover, 0, 0, "", 0, ArrayList<String>(), false, 0L, response.imageUrl, MindSelectedImageType.getAllTypes()))
            recyclerView.adapter?.notifyItemInserted(1)
            updateEmptyView()
            updateEditButton()
        } else {
            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packetData))
        }
    }

    /**
     * Every source follows this pattern: load queues the request on IOController, request sends it
     * through MindFacade, and the response reaches handleResponse with the refresh flag carried
     * along.
     */
    private fun loadMyMaterials(refresh: Boolean, page: Int, imageType: String) {
        IOController.get().queueExecutTask(Runnable { requestMyMaterials(page, imageType, refresh) })
    }

    private fun requestMyMaterials(page: Int, imageType: String, refresh: Boolean) {
        MindFacade.get().sendMyMaterialsRequest({ packetData -> onMyMaterialsResponse(refresh, packetData) }, page, imageType)
    }

    private fun onMyMaterialsResponse(refresh: Boolean, packetData: HttpInboundPacketData) {
        handleResponse(refresh, packetData)
    }

    private fun loadHistory(refresh: Boolean, page: Int) {
        IOController.get().queueExecutTask(Runnable { requestHistory(page, refresh) })
    }

    private fun requestHistory(page: Int, refresh: Boolean) {
        MindFacade.get().sendMaterialHistoryRequest({ packetData -> onHistoryResponse(refresh, packetData) }, page)
    }

    private fun onHistoryResponse(refresh: Boolean, packetData: HttpInboundPacketData) {
        handleResponse(refresh, packetData)
    }

    private fun loadQueryMaterials(refresh: Boolean, page: Int) {
        // Without a tag there is nothing to query, so loading ends without sending a request.
        if (queryKeyword.isEmpty()) {
            finishLoading(refresh)
            return
        }
        IOController.get().queueExecutTask(Runnable { requestQueryMaterials(page, refresh) })
    }

    private fun requestQueryMaterials(page: Int, refresh: Boolean) {
        MindFacade.get().sendQueryMaterialsRequest({ packetData -> onQueryResponse(refresh, packetData) }, queryKeyword, page)
    }

    private fun onQueryResponse(refresh: Boolean, packetData: HttpInboundPacketData) {
        handleResponse(refresh, packetData)
    }

    private fun loadSimilarMaterials(refresh: Boolean, page: Int) {
        IOController.get().queueExecutTask(Runnable { requestSimilarMaterials(page, refresh) })
    }

    private fun requestSimilarMaterials(page: Int, refresh: Boolean) {
        MindFacade.get().sendSimilarMaterialsRequest({ packetData -> onSimilarResponse(refresh, packetData) }, similarKeyword, page)
    }

    private fun onSimilarResponse(refresh: Boolean, packetData: HttpInboundPacketData) {
        handleResponse(refresh, packetData)
    }

    private fun loadSearchMaterials(refresh: Boolean, page: Int) {
        IOController.get().queueExecutTask(Runnable { requestSearchMaterials(page, refresh) })
    }

    private fun requestSearchMaterials(page: Int, refresh: Boolean) {
        MindFacade.get().sendSearchMaterialsRequest({ packetData -> onSearchResponse(refresh, packetData) }, searchKeyword, page)
    }

    private fun onSearchResponse(refresh: Boolean, packetData: HttpInboundPacketData) {
        handleResponse(refresh, packetData)
    }

    private fun handleResponse(refresh: Boolean, packetData: HttpInboundPacketData) {
        // Successful packets from every source are cast to GetMyMaterialResponseData. Failures end
        // loading and show the server's error text.
        if (packetData.isOperationSuccessful()) {
            val response = packetData as GetMyMaterialResponseData
            handlePageResponse(refresh, response.getMaterialPageResponse(), false)
        } else {
            finishLoading(refresh)
            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packetData))
        }
    }

    private fun handlePageResponse(refresh: Boolean, pageResponse: MaterialPageResponse?, fromCache: Boolean) {
        if (pageResponse == null) {
            finishLoading(refresh)
            return
        }
        // Only type 1 refreshes broadcast the page's hot search text and tags; loading later pages
        // never does.
        if (refresh && materialType == 1) {
            val intent = Intent()
            intent.setAction("APP_Definition_ACTIVE_HOT_SEARCH_AND_TAGS")
            intent.putExtra("APP_Definition_ACTIVE_HOT_SEARCH_KEY", pageResponse.hotSearch)
            intent.putStringArrayListExtra("APP_Definition_ACTIVE_HOT_TAGS_KEY", pageResponse.tags as ArrayList<String>)
            AppBroadcastManager.getInstance().sendBroadcast(intent)
        }
        val responseItems = pageResponse.materials
        // A refresh replaces the whole list. The placeholder is added back only when the page has
        // items, so an empty type 1 result leaves the list empty and the empty page shows.
        if (refresh) {
            materials.clear()
            if (!responseItems.isEmpty()) {
                addPlaceholderMaterial()
            }
        }
        // Appends after the existing items. For example, a placeholder plus 20 items with totalNum
        // 20 counts 20 real items, so paging ends.
        materials.addAll(responseItems)
        // The second argument is true once the list holds at least totalNum entries, not counting
        // the placeholder. It signals that there are no more pages.
        onDataLoaded(refresh, materials.count { !TextUtils.equals(it.id, "-1") } >= pageResponse.totalNum)
        updateEditButton()
        // Caches only the first page of network results, and never results read from cache or type
        // 2 results.
        if (refresh && !fromCache && materialType != 2) {
            cacheResponse(pageResponse, 1)
        }
    }

    private fun sendDeleteRequest(materialId: String?, position: Int) {
        MindFacade.get().sendDeleteMaterialsRequest({ packetData -> onDeleteResponse(position, packetData) }, materialId)
    }

    private fun onDeleteResponse(position: Int, packetData: HttpInboundPacketData) {
        if (packetData.isOperationSuccessful()) {
            // Removes the item at the position reported by the click. In type 1, once only the
            // placeholder is left, the list is cleared so the empty page can show.
            materials.removeAt(position)
            recyclerView.adapter?.notifyItemRemoved(position)
            if (materialType == 1 && materials.size <= 1) {
                materials.clear()
            }
            updateEmptyView()
            AppUiUtils.showToast(ResourceUtil.getStringRes(R.string.delete_sussecss))
            updateEditButton()
        } else {
            AppUiUtils.showToast(SysTemErrorCode.getErrorMessageByResponse(packetData))
        }
    }

    override fun deleteMaterial(materialId: String?, position: Int) {
        // The request is queued on IOController, and the list changes only after the server
        // confirms the delete.
        IOController.get().queueExecutTask(Runnable { sendDeleteRequest(materialId, position) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 10 with OK uploads the returned URI. Code 500 with OK passes the MaterialActivity
        // result up and closes the host activity. Anything else goes to the base class.
        if (Activity.RESULT_OK == resultCode && 10 == requestCode) {
            if (data != null && data.data != null) {
                uploadImage(data.data!!)
            }
        } else if (Activity.RESULT_OK == resultCode && 500 == requestCode) {
            requireActivity().setResult(Activity.RESULT_OK, data)
            requireActivity().finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    class Factory {
        /**
         * Packs the arguments under the same keys that onCreate reads back. The tag is stored
         * under material_tag, and onCreate routes it to a keyword by materialType.
         */
        fun create(selectedImageType: Int, isMyMaterial: Boolean, queryString: String, mindMapId: String, materialType: Int): MaterialListFragment {
            val fragment = MaterialListFragment()
            val args = Bundle()
            args.putBoolean("isMymateria", isMyMaterial)
            args.putInt("material_type", materialType)
            args.putString("material_tag", queryString)
            args.putString("mindMapId", mindMapId)
            args.putInt("SelectedImageType", selectedImageType)
            fragment.arguments = args
            return fragment
        }
    }

}
