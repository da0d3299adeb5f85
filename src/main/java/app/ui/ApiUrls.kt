/*
 * Collects the server paths of the app's API. Members that return a String give a bare path, and
 * the caller builds that request itself. The other members call KHttp.api with a path and chain
 * put calls that attach each argument under a fixed field name, then return the builder for the
 * caller to send. The companion also holds the one piece of state here: a flag that preload sets
 * when the global settings reply arrives and that ensureInit checks.
 */
package app.ui

import com.google.gson.Gson
import mind.yushu.com.mindmap.core.http.kotlin.KHttp
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse

/**
 * The paths of the newer API (appended to HttpServerConfig.getServerApi() like the protocol
 * packets' paths), and ready request builders for the calls that always send the same fields.
 * Java reaches the companion as INSTANCE.
 */
class ApiUrls {

    /** What a crisps search looks for. */
    enum class SearchType(val value: Int) {
        /**
         * value is the number sent as the search type, and search passes it rather than the
         * ordinal.
         */
        ALL(0), CRISPS(1), GROUP(2)
    }

    /** Which feeds a tag page lists. */
    enum class ListType(val value: Int) {
        /**
         * value is what getTagPage sends in its type field.
         */
        TYPE_ALL(0), TYPE_CRISPS(1), TYPE_GROUP(2)
    }

    companion object {
        /**
         * INSTANCE is the companion object itself, exposed as a static field so Java can reach the
         * companion's non-static members.
         */
        @JvmField val INSTANCE = this

        /**
         * This becomes true only when a reply arrives. A pending or failed request leaves it
         * false, so a later ensureInit sends the request again.
         */
        private var globalConfigLoaded = false

        /**
         * Fetches the global settings (adverts, free features, limits) and stores them, so the
         * next reads of GlobalConfigResponse.current see the server's values.
         */
        fun preload() {
            // The reply is parsed as GlobalConfigResponse, and save stores it for later reads.
            getInstance().jarBuild(GlobalConfigResponse::class.java, object : KHttp.Listen<GlobalConfigResponse>() {
                override fun onResponse(response: GlobalConfigResponse) {
                    globalConfigLoaded = true
                    response.save()
                }
            })
        }

        /** Loads the global settings once, if nothing has loaded them in this process yet. */
        fun ensureInit() {
            // While a preload is still in flight the flag is false, so two quick calls both send
            // the request.
            if (!globalConfigLoaded) preload()
        }

        /** The global settings request. */
        @JvmStatic
        fun getInstance() = KHttp.api("base/global-config")

        // region user: log in, register, codes, account
        fun captchaUrl() = "user/captcha"
        /**
         * Bare paths like these carry no fields, so each caller adds the fields it needs.
         */
        fun getSmsLoginUrl() = "user/sms-login"
        /**
         * Unlike its neighbours this is a property, not a function, and Java reads it through its
         * getter.
         */
        val passwordLoginUrl = "user/password-login"
        fun registerApi() = "user/register"
        fun resetPasswordUrl() = "user/reset-password"
        fun retrievePassword() = "user/set-password"
        fun bindMobileUrl() = "user/bind-mobile"
        fun thirdPartyLoginUrl() = "user/third-login"
        /**
         * A request with no put calls sends no fields of its own.
         */
        fun getLogoutApi() = KHttp.api("user/log-off")
        fun accountInfo() = KHttp.api("user/account-info")
        fun boundMachines() = KHttp.api("user/bound-machines")
        /**
         * Each put takes a name-to-value pair and returns the builder, which is why the calls can
         * be chained.
         */
        fun removeMachine(id: String) = KHttp.api("user/remove-machine").put("id" to id)
        fun getMyAccount() = KHttp.api("user/my-account")
        fun getAliasUrl() = "user/set-alias"

        /**
         * This sends areaCode, phoneNumber and captcha to the same path that bindMobileUrl
         * returns.
         */
        fun loginByPhone(areaCode: String, phoneNumber: String, captcha: String) =
            KHttp.api("user/bind-mobile").put("areaCode" to areaCode).put("phoneNumber" to phoneNumber).put("captcha" to captcha)

        /**
         * All four arguments are sent under fields of the same names.
         */
        fun loginByMobileToken(token: String, opToken: String, operator: String, invitationCode: String) =
            KHttp.api("user/mobile-token-login").put("token" to token).put("opToken" to opToken)
                .put("operator" to operator).put("invitationCode" to invitationCode)

        /**
         * loginByEmail and registerByEmail send the same two fields and differ only in their path.
         */
        fun loginByEmail(email: String, password: String) =
            KHttp.api("user/email-login").put("email" to email).put("password" to password)

        fun registerByEmail(email: String, password: String) =
            KHttp.api("user/email-register").put("email" to email).put("password" to password)

        fun sendEmailCode(email: String) = KHttp.api("user/email-code").put("email" to email)
        /**
         * Unlike sendEmailCode, this sends no field.
         */
        fun sendPhoneCode() = KHttp.api("user/phone-code")

        fun bindEmailAddress(email: String, code: String) =
            KHttp.api("user/bind-email").put("email" to email).put("code" to code)

        fun resetEmailPassword(email: String, code: String, password: String) =
            KHttp.api("user/reset-email-password").put("email" to email).put("code" to code).put("password" to password)

        /**
         * This shares its path with changePasswordByPhone. The two differ only in the email field,
         * which this one sends.
         */
        fun changePasswordByEmail(email: String, code: String, password: String) =
            KHttp.api("user/change-password").put("email" to email).put("code" to code).put("password" to password)

        fun changePasswordByPhone(code: String, password: String) =
            KHttp.api("user/change-password").put("code" to code).put("password" to password)

        /** Empty credentials unbind the platform of that type. */
        fun thirdPartyLogin(type: Int, avatar: String, username: String, accessToken: String, openId: String) =
            KHttp.api("user/third-bind").put("type" to type).put("avatar" to avatar).put("username" to username)
                .put("accessToken" to accessToken).put("openId" to openId)

        /**
         * This is a bare path for the contact page request.
         */
        fun contactUrl() = "base/contact"
        // endregion

        // region payment and M-beans
        fun getMBeanPrices(channelId: Int) = KHttp.api("pay/mbean-prices").put("channelId" to channelId)

        /**
         * PaymentFragment calls this with "cn" for both the language and the region.
         */
        fun getPayPrices(language: String, region: String) =
            KHttp.api("pay/price").put("language" to language).put("region" to region)

        /**
         * num is sent as an Int beside the three card fields.
         */
        fun cashOut(cardNumber: String, realName: String, bankName: String, num: Int) =
            KHttp.api("pay/cash-out").put("cardNumber" to cardNumber).put("realName" to realName)
                .put("bankName" to bankName).put("num" to num)

        /**
         * A new Gson turns each purchase into a JSON string before putJsonList. For example, two
         * purchase objects become a list of two JSON texts under purchases.
         */
        fun uploadPlayPurchases(purchases: List<*>, orderId: String) =
            KHttp.api("pay/upload-play-purchases").putJsonList("purchases", purchases.map { Gson().toJson(it) })
                .put("orderId" to orderId)

        /**
         * All six arguments are sent every time, including an empty couponId or fcode.
         */
        fun createPayOrder(orderType: Int, priceId: String, methodName: String, couponId: String, fcode: String, count: Int) =
            KHttp.api("pay/pay").put("orderType" to orderType).put("priceId" to priceId).put("methodName" to methodName)
                .put("couponId" to couponId).put("fcode" to fcode).put("count" to count)
        // endregion

        // region my maps, folders and sheets
        fun mindListUrl() = "mindmap/list-dir"
        /**
         * Search and copy for maps are bare paths, and their callers add the fields.
         */
        fun searchMindUrl() = "mindmap/search"
        fun getCopySheetUrl() = "mindmap/copy"

        @JvmStatic
        fun createFolder(parentEntityId: String, colorCode: Int, name: String) =
            KHttp.api("mindmap/new-dir").put("parentEntityId" to parentEntityId).put("colorCode" to colorCode).put("name" to name)

        /**
         * Only the map's id is sent to fetch its details.
         */
        fun getMindMapDetails(mindMapId: String) = KHttp.api("mindmap/details").put("mindMapId" to mindMapId)

        /**
         * modifyTime is sent as a Long beside the content and the cover.
         */
        fun saveMindMap(mindMapId: String, sheetId: String, name: String, content: String, cover: String, subtitle: String, mindType: Int, modifyTime: Long) =
            KHttp.api("mindmap/save").put("mindMapId" to mindMapId).put("sheetId" to sheetId).put("name" to name)
                .put("content" to content).put("cover" to cover).put("subtitle" to subtitle)
                .put("mindType" to mindType).put("modifyTime" to modifyTime)

        /**
         * The attachment to remove is named by its url alone.
         */
        fun deleteVideo(url: String) = KHttp.api("mindmap/delete-attachment").put("url" to url)

        /**
         * The three sheet list variants differ only in their path.
         */
        fun sheetListUrl() = "sheet/list"
        fun sheetListUrlMode1() = "sheet/list-connect"
        fun sheetListUrlMode3() = "sheet/list-archive"
        fun sheetSearchUrl() = "sheet/search"
        /**
         * The capitalised names stand as they are, and Java calls them by the same names.
         */
        fun InsertSheet() = "sheet/insert"
        fun CreateMapSheet() = "sheet/new"
        fun RenameSheetPage() = "sheet/rename"
        fun RemoveSheetPage() = "sheet/delete"
        fun CopySheetPage() = "sheet/copy"
        fun SaveMindMap() = "sheet/save"
        /**
         * Unlike its bare-path neighbours, this returns a request with sheetId already set.
         */
        fun ExportSheet(sheetId: String) = KHttp.api("sheet/export").put("sheetId" to sheetId)
        /**
         * The sheet's id and the target map's id are both sent.
         */
        fun MigrateSheet(sheetId: String, mindMapId: String) = KHttp.api("sheet/migrate").put("sheetId" to sheetId).put("mindMapId" to mindMapId)
        // endregion

        // region archives (book case)
        fun queryArchives(parentId: String, lastIndex: Int, onlyDir: Boolean) =
            KHttp.api("archive/query").put("parentId" to parentId).put("lastIndex" to lastIndex).put("onlyDir" to onlyDir)

        /**
         * This one-String overload searches at a different path from the three-argument listing
         * above.
         */
        fun queryArchives(query: String) = KHttp.api("archive/search").put("query" to query)

        /**
         * createArchive and createDir send the same three fields to different paths.
         */
        fun createArchive(parentId: String, name: String, color: Int) =
            KHttp.api("archive/new").put("parentId" to parentId).put("name" to name).put("color" to color)

        fun createDir(parentId: String, name: String, color: Int) =
            KHttp.api("archive/new-dir").put("parentId" to parentId).put("name" to name).put("color" to color)

        /**
         * The rename also sends color, so the name and the colour change in one request.
         */
        fun renameArchive(id: String, name: String, color: Int) =
            KHttp.api("archive/rename").put("id" to id).put("name" to name).put("color" to color)

        fun deleteArchive(id: String) = KHttp.api("archive/delete").put("id" to id)
        fun copyArchive(id: String) = KHttp.api("archive/copy").put("id" to id)
        fun copyArchiveToRecent(id: String) = KHttp.api("archive/copy-to-recent").put("id" to id)
        fun removeFromArchive(id: String) = KHttp.api("archive/remove").put("id" to id)
        fun offArchive(id: String) = KHttp.api("archive/off").put("id" to id)
        /**
         * index is sent as the new position for the item id.
         */
        fun modifyOrder(id: String, index: Int) = KHttp.api("archive/modify-order").put("id" to id).put("index" to index)
        fun moveArchive(id: String, parentId: String) =
 KHttp.api("archive/move").put("id" to id).put("parentId" to parentId)
        fun moveMindMap(mindMapId: String, parentId: String) = KHttp.api("archive/move-mindmap").put("mindMapId" to mindMapId).put("parentId" to parentId)
        /**
         * The ids go out as one JSON list under mindMapIds, not as one field per id.
         */
        fun moveMindMaps(mindMapIds: List<String>, parentId: String) =
            KHttp.api("archive/move-mindmaps").putJsonList("mindMapIds", mindMapIds).put("parentId" to parentId)

        /**
         * archiveId is sent under the field name id.
         */
        fun getArchiveToBranchesUrl(mindMapId: String, archiveId: String) =
            KHttp.api("archive/to-branches").put("mindMapId" to mindMapId).put("id" to archiveId)
        // endregion

        // region styles, LaTeX, OCR
        @JvmStatic
        fun queryStyleByType(typeId: String, page: Int) = KHttp.api("style/query").put("typeId" to typeId).put("page" to page)

        @JvmStatic
        fun collectStyle(id: String) = KHttp.api("style/collect").put("id" to id)
        fun deleteStyle(id: String) = KHttp.api("style/delete").put("id" to id)

        @JvmStatic
        fun fetchStyle(id: String) = KHttp.api("style/fetch").put("id" to id)
        fun saveUserStyle(cover: String, content: String) = KHttp.api("style/save").put("cover" to cover).put("content" to content)

        /**
         * The list request sends no fields.
         */
        fun latexListRequest() = KHttp.api("latex/list")
        /**
         * saveLatexRequest and saveLatexData post one string each, under history and data
         * respectively.
         */
        fun saveLatexRequest(history: String) = KHttp.api("latex/save-history").put("history" to history)
        fun saveLatexData(data: String) = KHttp.api("latex/save").put("data" to data)

        /**
         * This request carries no fields.
         */
        @JvmStatic
        fun ocrInfoRequest() = KHttp.api("mindmap/ocr-info")
        // endregion

        // region crisps community
        fun homeData(kindId: String) = KHttp.api("crisps/home").put("kindId" to kindId)

        /**
         * type sends the enum's value, so TYPE_GROUP sends 2.
         */
        fun getTagPage(tagId: String, type: ListType, lastId: String) =
            KHttp.api("crisps/tag-page").put("tagId" to tagId).put("type" to type.value).put("lastId" to lastId)

        /**
         * For example, SearchType.CRISPS sends type 1 together with the query and the page.
         */
        fun search(type: SearchType, query: String, page: Int) =
            KHttp.api("crisps/search-all").put("type" to type.value).put("query" to query).put("page" to page)

        /**
         * Only the tag's name is sent.
         */
        fun createTag(name: String) = KHttp.api("crisps/new-tag").put("name" to name)
        // endregion

        // region share groups
        fun groupListApi() = "group/list"
        /**
         * The group section is mostly bare paths, and their callers attach the fields.
         */
        fun groupSetTopApi() = "group/set-top"
        fun groupCancelTopApi() = "group/cancel-top"
        fun searchGroup() = "group/search"
        fun searchMyGroup() = "group/search-mine"
        fun shareGroupDetailUrl() = "group/detail"
        fun groupSettingUrl() = "group/setting"
        fun applyJoinGroupUrl() = "group/apply-join"
        fun applyJoinGroup() = "group/modify-apply"
        fun joinGroup() = "group/join"
        fun exitGroupUrl() = "group/exit"
        fun dissolveGroupUrl() = "group/dissolve"
        fun editGroupNotice() = "group/edit-notice"
        fun updateGroupTagsUrl() = "group/update-tags"
        fun shareGroupTag() = "group/new-tag"
        fun getGroupCoversApi() = "group/covers"
        /**
         * These three are properties with upper-case names, and Java reads them through getters.
         */
        val MODIFY_GROUP_COVER = "group/modify-cover"
        val MODIFY_GROUP_DESC = "group/modify-desc"
        val MODIFY_GROUP_NAME = "group/modify-name"
        fun getGroupAuthority() = "group/authority"
        fun saveGroupAuthority() = "group/save-authority"
        fun storageInfoUrl() = "group/storage-info"
        fun buyStorageUrl() = "group/buy-storage"
        fun memberLimitPricesUrl() = "group/member-limit-prices"
        fun buyMemberLimitUrl() = "group/buy-member-limit"
        fun getMaximum() = "group/maximum"
        fun getBuyMaximum() = "group/buy-maximum"
        fun groupMembersUrl() = "group/members"
        fun getSearchMembers() = "group/search-members"
        fun getDeleteMembers() = "group/delete-members"
        fun addGroupMember() = "group/add-admins"
        fun removeAdminsUrl() = "group/remove-admins"
        fun inviteMemberUrl() = "group/invite"
        fun getInvite() = "group/invite-link"
        fun groupMessageList() = "group/messages"
        fun agreeGroupMessage() = "group/agree-message"
        fun rejectGroupMessage() = "group/reject-message"
        fun shareGroupRecordsApi() = "group/records"
        fun shareGroupGFileRecords() = "group/gfile-records"
        fun reportShareGroupUrl() = "group/report"
        fun reportShareGroupFileUrl() = "group/report-gfile"
        fun reportShareGroupCommentUrl() = "group/report-comment"
        fun commentList() = "group/comments"
        fun publishComment() = "group/comment"
        fun deleteComment() = "group/delete-comment"
        fun vote() = "group/vote-comment"
        fun cancelVote() = "group/unvote-comment"
        /**
         * fileListApi holds the same path that shareGroupMindList requests with its own four
         * fields.
         */
        val fileListApi = "group/list-gfiles"
        val fileSearchApi = "group/search-gfiles"
        val deleteFileApi = "group/delete-gfile"
        val renameFileApi = "group/rename-gfile"
        val setTopApi = "group/set-top-gfile"
        val cancelTopApi = "group/cancel-top-gfile"
        val saveMindMapApi = "group/save-gmap-to-mine"
        val shareGroupImportApi = "group/import-from-group"
        fun getGfileInfo() = "group/gfile-info"
        fun shareDirListUrl() = "group/list-dirs"
        fun moveGroupFileUrl() = "group/move-gfile"
        fun createFolderUrl() = "group/new-dir"
        fun createMindMapUrl() = "group/new-gmap"
        fun importMindUrl() = "group/import-mindmap"
        fun searchUrl() = "group/search-gmaps"
        fun getShareGroupMindUrl() = "group/get-gmap"
        fun saveShareGroupMindUrl() = "group/save-gmap"
        fun finishShareGroupMindUrl() = "group/finish-gmap"
        fun groupSheetListUrl() = "group/list-sheets"
        /**
         * The ShareGroup_ members repeat the personal sheet actions above under group paths.
         */
        fun ShareGroup_InsertSheet() = "group/insert-sheet"
        fun ShareGroup_Insert() = "group/new-sheet"
        fun ShareGroup_RenameSheetPage() = "group/rename-sheet"
        fun ShareGroup_RemoveSheetPage() = "group/delete-sheet"
        fun ShareGroup_CopySheetPage() = "group/copy-sheet"
        fun ShareGroup_SaveMindMap() = "group/save-sheet"

        /**
         * tab and page are sent as numbers beside groupId and parentId.
         */
        fun shareGroupMindList(groupId: String, tab: Int, parentId: String, page: Int) =
            KHttp.api("group/list-gfiles").put("groupId" to groupId).put("tab" to tab).put("parentId" to parentId).put("page" to page)

        /**
         * tags go out as a JSON list and the rest as single fields. mbeans is sent as a Float.
         */
        fun createShareGroup(cover: String, name: String, desc: String, tags: List<String>, allowSearchJoin: Boolean, needVerify: Boolean, allowCrisps: Boolean, mbeans: Float) =
            KHttp.api("group/new").put("cover" to cover).put("name" to name).put("desc" to desc).putJsonList("tags", tags)
                .put("allowSearchJoin" to allowSearchJoin).put("needVerify" to needVerify)
                .put("allowCrisps" to allowCrisps).put("mbeans" to mbeans)

        fun getRecommendGTags(query: String) = KHttp.api("group/recommend-tags").put("query" to query)
        /**
         * applyJoin, joinGroup and joinGroupWithMbeans send the same groupId and message to three
         * different paths.
         */
        fun applyJoin(groupId: String, message: String) = KHttp.api("group/apply-join").put("groupId" to groupId).put("message" to message)
        fun joinGroup(groupId: String, message: String) = KHttp.api("group/join").put("groupId" to groupId).put("message" to message)
        fun joinGroupWithMbeans(groupId: String, message: String) =
            KHttp.api("group/join-with-mbeans").put("groupId" to groupId).put("message" to message)

        @JvmStatic
        fun createGroupGMap(groupId: String, parentId: String) = KHttp.api("group/new-gmap").put("groupId" to groupId).put("parentId" to parentId)

        /**
         * The map is named by gmapId, and its content, cover and subtitle are sent together.
         */
        @JvmStatic
        fun saveGroupGMap(gmapId: String, name: String, content: String, cover: String, subtitle: String) =
            KHttp.api("group/save-gmap").put("gmapId" to gmapId).put("name" to name).put("content" to content)
                .put("cover" to cover).put("subtitle" to subtitle)
        // endregion
    }
}
