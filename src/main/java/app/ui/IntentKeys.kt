/*
 * Holds the string keys used to put and read intent extras, so sender and receiver agree on one
 * name. Keys declared var can be reassigned at runtime, which changes the key for every later
 * reader; members marked @JvmField or @JvmStatic are reachable from Java without going through the
 * object instance.
 */
package app.ui

object IntentKeys {
    @JvmField
    var CALLBACK_KEY = "PUT_CALLBACK";//广播
    /**
     * Reads and writes CALLBACK_KEY itself, so both names always hold the same value.
     */
    var callbackKey: String
        get() = CALLBACK_KEY
        set(value) {
            CALLBACK_KEY = value
        }
    @JvmStatic val idKey = "PUT_ID"
    @JvmStatic val serverIdKey = "PUT_SERVER_ID"
    var titleKey = "PUT_TITLE";//标题
    @JvmStatic var dataKey = "PUT_DATA";//数据
    @JvmStatic var objectKey = "PUT_OBJECT";//对象
    var mobileKey = "PUT_MOBILE";
    var emailKey = "PUT_EMAIL";
    val tagKey = "PUT_TAG";//标签
    val tabKey = "PUT_TAB";//标签
    @JvmStatic val indexKey = "PUT_INDEX";//索引
    @JvmStatic val modeKey = "PUT_MODE";//模式
    @JvmStatic val typeKey = "PUT_TYPE";
    @JvmStatic val multipleTypesKey = "PUT_MULTIPLE_TYPES";
    var fileIdKey = "PUT_FILE_ID";//文件id
    var archiveIdKey = "PUT_ARCHIVE_ID";
    @JvmStatic var mindmapIdKey = "PUT_MINDMAP_ID";
    @JvmStatic var mindmapIdsKey = "PUT_MINDMAP_IDS";
    @JvmStatic var groupIdKey = "PUT_GROUP_ID";//群ID
    val avatarKey ="avatar"
    val usernameKey ="username"
    val userIdKey ="userId"
    val accessTokenKey ="accessToken"
    val sheetIdKey = "PUT_SHEET_ID";//工作表ID
    val fileNameIdKey = "PUT_FILE_NAME_ID";//文件名称Key
    val urlKey = "PUT_URL";//URL
    @JvmStatic val visibleKey = "VISIBLE";//VISIBLE
    @JvmStatic val imageCutKey = "BOOLEAN_IMAGE_CUT";
    @JvmStatic val videoCutKey = "BOOLEAN_VIDEO_CUT";
}
