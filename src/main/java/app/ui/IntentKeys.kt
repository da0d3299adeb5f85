package app.ui

/**
 * Sender and receiver must read the same field here. The var keys can be reassigned at runtime,
 * which changes the key on both sides. Some keys have no PUT_ prefix.
 */
object IntentKeys {
    var callbackKey = "PUT_CALLBACK";//广播
    val idKey = "PUT_ID"
    val serverIdKey = "PUT_SERVER_ID"
    var titleKey = "PUT_TITLE";//标题
    var dataKey = "PUT_DATA";//数据
    var objectKey = "PUT_OBJECT";//对象
    var mobileKey = "PUT_MOBILE";
    var emailKey = "PUT_EMAIL";
    val tagKey = "PUT_TAG";//标签
    val tabKey = "PUT_TAB";//标签
    val indexKey = "PUT_INDEX";//索引
    val modeKey = "PUT_MODE";//模式
    val typeKey = "PUT_TYPE";
    val multipleTypesKey = "PUT_MULTIPLE_TYPES";
    var fileIdKey = "PUT_FILE_ID";//文件id
    var archiveIdKey = "PUT_ARCHIVE_ID";
    var mindmapIdKey = "PUT_MINDMAP_ID";
    var mindmapIdsKey = "PUT_MINDMAP_IDS";
    var groupIdKey = "PUT_GROUP_ID";//群ID
    val avatarKey ="avatar"
    val usernameKey ="username"
    val userIdKey ="userId"
    val accessTokenKey ="accessToken"
    val sheetIdKey = "PUT_SHEET_ID";//工作表ID
    val fileNameIdKey = "PUT_FILE_NAME_ID";//文件名称Key
    val urlKey = "PUT_URL";//URL
    val visibleKey = "VISIBLE";//VISIBLE
    val imageCutKey = "BOOLEAN_IMAGE_CUT";
    val videoCutKey = "BOOLEAN_VIDEO_CUT";
}
