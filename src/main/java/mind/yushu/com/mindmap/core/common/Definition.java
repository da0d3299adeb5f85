/*
 * Defines a flat set of public string constants that other classes can share as keys and action
 * names, so that the code that writes a value and the code that reads it agree on the same text.
 * Most values are built by putting the private prefix NAME in front of text that copies the
 * field's own name, so the string mirrors the identifier. A few constants carry no prefix, and a
 * few have text that differs from their field names. The class has no state and no methods. Every
 * field is static final and set by a constant expression, so the compiler folds each value into a
 * literal and copies it into the classes that refer to it.
 */
package mind.yushu.com.mindmap.core.common;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance carries
 * no fields of its own; the class is useful only through its static members. Because every value
 * is a compile-time constant, classes that use these fields hold copies of the literal text. After
 * any value here is changed, those classes must be recompiled, or they keep the old string.
 */
public class Definition {
    /**
     * The prefix is 15 characters long and is private, so other classes cannot read it or build
     * new prefixed names from it; they can only use the finished constants below. Since it is a
     * constant, each NAME + "..." expression is folded at compile time; for example, the next
     * field becomes the single literal "APP_Definition_USER_DEFAULT_SETTING_KEY". Changing this
     * prefix changes every prefixed value at once but leaves the unprefixed ones, such as
     * KEY_DISPLAY_GUIDE and INTENT_KEY_STRING, exactly as they are.
     */
    private static final String NAME = "APP_Definition_";

    /**
     * Worked value: the 15-character prefix plus the 24-character field name gives a 39-character
     * string, "APP_Definition_USER_DEFAULT_SETTING_KEY". The other prefixed constants are formed
     * the same way, with only the tail changing.
     */
    public static final String USER_DEFAULT_SETTING_KEY = NAME + "USER_DEFAULT_SETTING_KEY";
    //存储当前用户联系人列表
    public static final String USER_DEFAULT_USER_LIST_KEY = NAME + "USER_DEFAULT_USER_LIST_KEY";
    /**
     * Here the text after the prefix is USER_HISTORY_COLOR_KEY, not the field name, so the actual
     * value is "APP_Definition_USER_HISTORY_COLOR_KEY". Anything that matches on the raw text must
     * use that string rather than one built from the identifier. If the text were edited to follow
     * the field name, any value already stored under the old string would no longer be found under
     * the new one.
     */
    public static final String USER_DEFAULT_HISTORY_COLOR_KEY = NAME + "USER_HISTORY_COLOR_KEY";
    /**
     * The text after the prefix is the same as the field name, so searching for the identifier
     * also finds the value wherever it appears as plain text.
     */
    public static final String USER_DEFAULT_CLICK_PREVIEW_IMAGE_KEY = NAME + "USER_DEFAULT_CLICK_PREVIEW_IMAGE_KEY";
    /**
     * The value copies the field name letter for letter, including its spelling. Any code that
     * compares against literal text instead of this constant must use that exact spelling, or it
     * will not match.
     */
    public static final String USER_DEFAULT_CHECK_UPDATA_TIME_KEY = NAME + "USER_DEFAULT_CHECK_UPDATA_TIME_KEY";
    /**
     * This constant has no NAME prefix, so its value is the bare text
     * "USER_DEFAULT_DEVIDE_UUID_KEY". Changing NAME leaves it untouched. Because it does not begin
     * with "APP_Definition_", it cannot be equal to any of the prefixed constants.
     */
    public static final String USER_DEFAULT_DEVIDE_UUID_KEY = "USER_DEFAULT_DEVIDE_UUID_KEY";

    //key
    public static final String SCANNER_CODE_LOGIN_URL_VALUE_KEY = NAME + "SCANNER_CODE_LOGIN_URL_VALUE_KEY";
    /**
     * This is a prefixed value that follows the field name, so it reads
     * "APP_Definition_USER_NETWORK_ENVIRONMENT_VALUE_KEY".
     */
    public static final String USER_NETWORK_ENVIRONMENT_VALUE_KEY = NAME + "USER_NETWORK_ENVIRONMENT_VALUE_KEY";
    /**
     * The doubled "PRICE_PRICE_" in the field name is carried into the value as it stands, so the
     * full text is "APP_Definition_PRICE_PRICE_ID_VALUE_KEY".
     */
    public static final String PRICE_PRICE_ID_VALUE_KEY = NAME + "PRICE_PRICE_ID_VALUE_KEY";
    //是否显示用户引导页
    public static final String KEY_DISPLAY_GUIDE = "KEY_DISPLAY_GUIDE";
    /**
     * 选择导图用户模板图片地址
     */
    public static final String SELECT_SHARE_TEMPLATE_IMAGE_PATH = NAME + "SELECT_SHARE_TEMPLATE_IMAGE_PATH";
    /**
     * 显示用户模板信息 id
     */
    public static final String OPEN_MINDMAP_BY_TYPE = NAME + "OPEN_MINDMAP_BY_TYPE";
    /**
     * 打开模板ID
     */
    public static final String ACTION_OPEN_TEMPLATE_ID = NAME + "ACTION_OPEN_TEMPLATE_ID";
    /**
     * 打开微闪活动模板id
     */
    public static final String ACTION_OPEN_HTTP_TEMPLATE_ID = NAME + "ACTION_OPEN_HTTP_TEMPLATE_ID";
    /*
     * 打开分享组 ID
     */
    public static final String OPEN_MINDMAP_BY_SHARE_GROUP_ID = NAME + "OPEN_MINDMAP_BY_SHARE_GROUP_ID";
    /**
     * 打开分享组分配 组导图id
     */
    public static final String OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID = NAME + "OPEN_MINDMAP_BY_SHARE_GROUP_GMAP_ID";
    /**
     * 打开微闪
     */
    public static final String OPEN_MINDMAP_BY_MIND_MAP_ID = NAME + "OPEN_MINDMAP_BY_MIND_MAP_ID";
    /**
     * 打开思维导图默认 标题
     */
    public static final String OPEN_MINDMAP_BY_MIND_MAP_TITLE = NAME + "OPEN_MINDMAP_BY_MIND_MAP_TITLE";
    /**
     * 打开思维导图默认 副标题
     */
    public static final String OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE = NAME + "OPEN_MINDMAP_BY_MIND_MAP_SUBTITLE";
    /**
     * 打开思维导图默认的Types
     */
    public static final String OPEN_MINDMAP_BY_MIND_EMPTY_TYPE = NAME + "OPEN_MINDMAP_BY_MIND_EMPTY_TYPE";
    /**
     * 打开 资源ID
     */
    public static final String OPEN_MINDMAP_BY_FILE_ID = NAME + "OPEN_MINDMAP_BY_FILE_ID";

    /**
     * miND 详情的 id
     */
    public static final String OPEN_MINDMAP_BY_DETAILS_ID = NAME + "OPEN_MINDMAP_BY_DETAILS_ID";

    /**
     * miND 预览的 id
     */
    public static final String OPEN_MINDMAP_BY_PREVIEW_ID = NAME + "OPEN_MINDMAP_BY_PREVIEW_ID";
    /**
     * 要打开的miND 以那种展示形式打开
     */
    public static final String OPEN_MINDMAP_BY_LAYOUT = NAME + "OPEN_MINDMAP_BY_LAYOUT";
    /**
     * 要打开的miND 以那种主题进行打开
     */
    public static final String OPEN_MINDMAP_BY_STYLE_INDEX = NAME + "OPEN_MINDMAP_BY_STYLE_INDEX";

    /**
     * 以那种进行打开
     */
    public static final String OPEN_MINDMAP_BY_LINE_LAYOUT = NAME + "OPEN_MINDMAP_BY_LINE_LAYOUT";

    /**
     * 以那种展示类型进行打开
     */
    public static final String OPEN_MINDMAP_BY_MIND_DISPLAY_TYPE = NAME + "OPEN_MINDMAP_BY_MIND_DISPLAY_TYPE";

    /**
     * 以那种编辑模式进行打开
     */
    public static final String OPEN_MINDMAP_BY_DEFAULT_EDIT_MODE = NAME + "OPEN_MINDMAP_BY_DEFAULT_EDIT_MODE";

    /**
     * 默认模式
     */
    public static final String OPEN_MINDMAP_BY_SHEET_MODE = NAME + "OPEN_MINDMAP_BY_SHEET_MODE";
    /**
     * 要打开的miND sheet MODEL 的 ID
     */
    public static final String OPEN_MINDMAP_BY_SHEET_ID = NAME + "OPEN_MINDMAP_BY_SHEET_ID";

    /**
     * 要联动的 MindSheet ID
     */
    public static final String OPEN_MINDMAP_BY_CONNECT_MIND_SHEET_ID = NAME + "OPEN_MINDMAP_BY_CONNECT_MIND_SHEET_ID";

    /**
     * 当前操作节点ID
     */
    public static final String OPEN_MINDMAP_BY_CONTENT_VALUE = NAME + "OPEN_MINDMAP_BY_CONTENT_VALUE";
    /**
     * Widget Key
     */
    public static final String OPEN_MINDMAP_BY_WIDGET_ID = NAME + "OPEN_MINDMAP_BY_WIDGET_ID";
    /**
     * This follows the same pattern as the OPEN_MINDMAP_BY_* keys around it; its value is NAME
     * followed by the field name.
     */
    public static final String OPEN_MINDMAP_BY_MIND_AUDIO_SECOND = NAME + "OPEN_MINDMAP_BY_MIND_AUDIO_SECOND";

    /**
     * 打开分享的miND
     */
    public static final String SHARE_MIND_MAP_CONTENT_VALUE = NAME + "SHARE_MIND_MAP_CONTENT_VALUE";
    /**
     * 打开miND 为分享类型
     */
    public static final String SHARE_MIND_MAP_CONTENT_VALUE_MIND_TYPE = NAME + "SHARE_MIND_MAP_CONTENT_VALUE_MIND_TYPE";
    /**
     * 打开miND 以那种展示形式打开
     */
    public static final String SHARE_MIND_MAP_CONTENT_VALUE_LINE_LAYOUT = NAME + "SHARE_MIND_MAP_CONTENT_VALUE_LINE_LAYOUT";

    /**
     * 分享的miND
     */
    public static final String SHARE_MIND_MAP_DISPLAY_TYPE = NAME + "SHARE_MIND_MAP_DISPLAY_TYPE";

    /**
     * 分享的miND浏览次数
     */
    public static final String SHARE_MIND_MAP_CONTENT_VIEW_COUNT = NAME + "SHARE_MIND_MAP_CONTENT_VIEW_COUNT";

    /**
     * 分享miND密码
     */
    public static final String SHARE_MIND_MAP_PASSWORD = NAME + "SHARE_MIND_MAP_PASSWORD";

    /**
     * 分享的标题内容
     */
    public static final String SHARE_MIND_MAP_CONTENT_ROOT_ID = NAME + "SHARE_MIND_MAP_CONTENT_ROOT_ID";
    /**
     * 分享的可被效的网址
     */
    public static final String SHARE_MIND_MAP_CONTENT_URL = NAME + "SHARE_MIND_MAP_CONTENT_URL";
    /**
     * 分享的用户ID
     */
    public static final String SHARE_MIND_MAP_CONTENT_USER_ID = NAME + "SHARE_MIND_MAP_CONTENT_USER_ID";
    /**
     * 分享的用户头像
     */
    public static final String SHARE_MIND_MAP_CONTENT_USER_AVATAR = NAME + "SHARE_MIND_MAP_CONTENT_USER_AVATAR";
    /**
     * 分享的用户名称
     */
    public static final String SHARE_MIND_MAP_CONTENT_USER_NAME = NAME + "SHARE_MIND_MAP_CONTENT_USER_NAME";


    /**
     * 刷新我的导图列表数据
     */
    public static  final  String  ACTION_REFRESH_MY_MIND_LIST_DATA  =  NAME + "ACTION_REFRESH_MY_MIND_LIST_DATA";
    /**
     * 微闪中 打开 进行移动 获取 targetIds
     */
    public static final String OPEN_MOVE_MIND_TO_FILE_TARGET_IDS = NAME + "OPEN_MOVE_MIND_TO_FILE_TARGET_IDS";
    /**
     * 微闪中 打开 进行移动 获取 targetId
     */
    public static final String OPEN_MOVE_MIND_TO_FILE_TARGET_ID = NAME + "OPEN_MOVE_MIND_TO_FILE_TARGET_ID";
    /**
     * 微闪中 打开 进行移动 获取 targetParentId
     */
    public static final String OPEN_MOVE_MIND_TO_FILE_TARGET_PARENTID = NAME + "OPEN_MOVE_MIND_TO_FILE_TARGET_PARENTID";
    /**
     * 微闪中 打开 进行移动 获取 targetType
     */
    public static final String OPEN_MOVE_MIND_TO_FILE_TARGET_TYPE = NAME + "OPEN_MOVE_MIND_TO_FILE_TARGET_TYPE";

    /**
     * 已删除的miND文件长按
     */
    public static final String DELETED_MINDMAP_CELL_LONG_CLICK = NAME + "DELETED_MINDMAP_CELL_LONG_CLICK";
    /**
     * MainActivity 获取 当前index
     */
    public static final String ACTION_MAIN_TAB_CURRENT_INDEX    = NAME + "ACTION_MAIN_TAB_CURRENT_INDEX";
    /**
     * mainActivity 分享导图用户 点击
     */
    public static final String ACTIVE_TAB_CLICK_EVENT          = NAME + "ACTIVE_TAB_CLICK_EVENT";
    /**
     * This and ACTIVE_TAB_CLICK_EVENT just above differ only in their last word, so their values
     * differ only in the tail "EVENT" versus "KEY" and are never equal. Nothing in this class
     * links the two beyond their names and their position. The extra spaces used to line up these
     * declarations have no effect on the values.
     */
    public static final String ACTIVE_TAB_CLICK_KEY            = NAME + "ACTIVE_TAB_CLICK_KEY";
    /**
     * MainActivity 分享热搜和热门标签 点击
     */
    public static final String ACTIVE_HOT_SEARCH_AND_TAGS      = NAME + "ACTIVE_HOT_SEARCH_AND_TAGS";
    /**
     * This is one of the three ACTIVE_HOT_* constants that follow the block comment above
     * ACTIVE_HOT_SEARCH_AND_TAGS. Its value is the prefix plus "ACTIVE_HOT_SEARCH_KEY", which is
     * distinct from the tags key on the next line.
     */
    public static final String ACTIVE_HOT_SEARCH_KEY           = NAME + "ACTIVE_HOT_SEARCH_KEY";
    /**
     * This is the companion to ACTIVE_HOT_SEARCH_KEY. The two values share everything except
     * "SEARCH" versus "TAGS", so a caller that mixes them up gets the other entry's text rather
     * than an error.
     */
    public static final String ACTIVE_HOT_TAGS_KEY             = NAME + "ACTIVE_HOT_TAGS_KEY";
    /**
     * mainActivity 创建导图 点击
     */
    public static final String ACTIVE_CREATE_MIND_MAP_EVENT    = NAME + "ACTIVE_CREATE_MIND_MAP_EVENT";
    /**
     * mind 收藏夹的 文件夹大标题
     */
    public static final String COLLECTION_FOLDER_NAME          = NAME + "COLLECTION_FOLDER_NAME";
    /**
     * mind 收藏夹的 文件夹ID
     */
    public static final String COLLECTION_FOLDER_ID            = NAME + "COLLECTION_FOLDER_ID";
    /**
     * mind 收藏夹的 导图ID
     */
    public static final String COLLECTION_MAP_ID               = NAME + "COLLECTION_MAP_ID";
    /**
     * mind 收藏夹的 加载我的文件夹菜单类型
     */
    public static final String COLLECTION_LOAD_MY_FOLDER_MENU_TYPE    = NAME + "COLLECTION_LOAD_MY_FOLDER_MENU_TYPE";
    /**
     * 评论 id
     */
    public static final String COMMENT_ID                      = NAME + "COMMENT_ID";
    /**
     *ACTION_CHANGE_STATUS_BAR_COLOR
     */
    public static final String ACTION_CHANGE_STATUS_BAR_COLOR = NAME + "ACTION_CHANGE_STATUS_BAR_COLOR";
    /**
     *ACTION_CHANGE_STATUS_BAR_COLOR_VALUE
     */
    public static final String ACTION_CHANGE_STATUS_BAR_COLOR_VALUE = NAME + "ACTION_CHANGE_STATUS_BAR_COLOR_VALUE";

    //微闪全部控制器发出广播字符串汇总:
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT = NAME + "ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_SAME_LEVEL_ALIGNMENT_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TO_PEER
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TO_PEER = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TO_PEER";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TO_PEER_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TO_ALL_SON
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TO_ALL_SON = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TO_ALL_SON";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TIGHT_MODE_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_SHAPE_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING = NAME + "ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_PADDING_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT = NAME + "ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_ENCIRCLE_TITLE_LAYOUT_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_SHAPE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_SHAPE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_SHAPE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_SHAPE_TYPE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_SHAPE_TYPE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_SHAPE_TYPE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT = NAME + "ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_SHAPE_DOT_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_IMAGE_STYLE
     */
    public static final String ACTION_RECEIVE_CHANGE_IMAGE_STYLE = NAME + "ACTION_RECEIVE_CHANGE_IMAGE_STYLE";
    /**
     *ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH
     */
    public static final String ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH = NAME + "ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_WIDTH";
    /**
     *ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT
     */
    public static final String ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT = NAME + "ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SIZE_HEIGHT";
    /**
     *ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SHAPE_TYPE
     */
    public static final String ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SHAPE_TYPE = NAME + "ACTION_RECEIVE_CHANGE_IMAGE_STYLE_SHAPE_TYPE";
    /**
     *ACTION_RECEIVE_CHANGE_IMAGE_STYLE_LAYOUTE_TYPE
     */
    public static final String ACTION_RECEIVE_CHANGE_IMAGE_STYLE_LAYOUTE_TYPE = NAME + "ACTION_RECEIVE_CHANGE_IMAGE_STYLE_LAYOUTE_TYPE";
    /**
     *ACTION_RECEIVE_CHANGE_ICON_STYLE
     */
    public static final String ACTION_RECEIVE_CHANGE_ICON_STYLE = NAME + "ACTION_RECEIVE_CHANGE_ICON_STYLE";
    /**
     *ACTION_RECEIVE_CHANGE_ICON_STYLE_SIZE
     */
    public static final String ACTION_RECEIVE_CHANGE_ICON_STYLE_SIZE = NAME + "ACTION_RECEIVE_CHANGE_ICON_STYLE_SIZE";
    /**
     *ACTION_RECEIVE_CHANGE_ICON_STYLE_LAYOUTE_TYPE
     */
    public static final String ACTION_RECEIVE_CHANGE_ICON_STYLE_LAYOUTE_TYPE = NAME + "ACTION_RECEIVE_CHANGE_ICON_STYLE_LAYOUTE_TYPE";

    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_ALIGNMENT_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_ITALICS_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD  = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_BOLD_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_STRIKETHROUGH_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY = NAME + "ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY_VALUE";

    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_SIZE_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TEXT_BORDER_WIDTH_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TIME_LINE_COLOR_MODE_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_KEY
     */
    public static final String ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_KEY = NAME + "ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_KEY";
    /**
     *ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_VALUE = NAME + "ACTION_RECEIVE_STYLE_TIME_NODE_TYPE_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_COLOR
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_COLOR = NAME + "ACTION_RECEIVE_STYLE_CHANGE_COLOR";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_COLOR_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_COLOR_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_COLOR_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_COLOR_TYPE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_COLOR_TYPE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_COLOR_TYPE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH = NAME + "ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_LINE_WIDTH_VALUE";
    /*
     *ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED = NAME + "ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_LINE_DOTTED_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH = NAME + "ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_LINE_LENGTH_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_ROOT_FONT_SIZE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_ROOT_FONT_SIZE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_ROOT_FONT_SIZE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SUBJECT_FONT_SIZE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SUBJECT_FONT_SIZE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SUBJECT_FONT_SIZE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SON_SUBJECT_FONT_SIZE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SON_SUBJECT_FONT_SIZE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_GLOBAL_SON_SUBJECT_FONT_SIZE";

    /**
     * Unlike the three INTENT_KEY_WEBLOAD_* constants that follow, this one has no prefix. Its
     * value is just "INTENT_KEY_STRING", while INTENT_KEY_WEBLOAD_URL, for example, is
     * "APP_Definition_INTENT_KEY_WEBLOAD_URL". A shared naming start therefore does not mean a
     * shared prefix in the value.
     */
    public static final String INTENT_KEY_STRING                    = "INTENT_KEY_STRING";

    /**
     * 网页加载的地址
     */
    public static final String INTENT_KEY_WEBLOAD_URL                    = NAME + "INTENT_KEY_WEBLOAD_URL";
    /**
     * 网页加载的标题
     */
    public static final String INTENT_KEY_WEBLOAD_TITLE                    = NAME + "INTENT_KEY_WEBLOAD_TITLE";
    /**
     * 网页加载的动态标题
     */
    public static final String INTENT_KEY_WEBLOAD_DYNAMIC_TITLE             = NAME + "INTENT_KEY_WEBLOAD_DYNAMIC_TITLE";

    /**
     *ACTION_RECEIVE_STYLE_ADD_ICON
     */
    public static final String ACTION_RECEIVE_STYLE_ADD_ICON  = NAME + "ACTION_RECEIVE_STYLE_ADD_ICON";
    /**
     *ACTION_RECEIVE_STYLE_ADD_ICON_KEY
     */
    public static final String ACTION_RECEIVE_STYLE_ADD_ICON_KEY  = NAME + "ACTION_RECEIVE_STYLE_ADD_ICON_KEY";
    /**
     *ACTION_RECEIVE_STYLE_ADD_ICON_STYLECOLOR
     */
    public static final String ACTION_RECEIVE_STYLE_ADD_ICON_STYLECOLOR  = NAME + "ACTION_RECEIVE_STYLE_ADD_ICON_STYLECOLOR";
    /**
     *ACTION_RECEIVE_STYLE_ADD_ICON_TINTCOLOR
     */
    public static final String ACTION_RECEIVE_STYLE_ADD_ICON_TINTCOLOR = NAME + "ACTION_RECEIVE_STYLE_ADD_ICON_TINTCOLOR";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_STARTINDEX_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_STARTINDEX_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_STARTINDEX_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_ENDINDEX_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_ENDINDEX_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_ENDINDEX_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TOOL_INSERT_STATISCS_TYPE_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TOOL_INSERT_STATISCS_TYPE_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TOOL_INSERT_STATISCS_TYPE_VALUE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE";
    /**
     *ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE
     */
    public static final String ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE = NAME + "ACTION_RECEIVE_STYLE_CHANGE_TOOL_TYPE_VALUE";
    /**
     *INPUT_BOTTOM_OPERATE_SHOW_KEY
     */
    public static final String INPUT_BOTTOM_OPERATE_SHOW_KEY = "INPUT_BOTTOM_OPERATE_SHOW_KEY";

    /**
     *ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU
     */
    public static final String ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU = NAME + "ACTION_RECEIVE_EDIT_MINDMAP_HIDDEN_MENU";
    /**
     *ACTION_RECEIVE_OPEN_MENU_MIND_SKELETION
     */
    public static final String ACTION_RECEIVE_OPEN_MENU_MIND_SKELETION = NAME + "ACTION_RECEIVE_OPEN_MENU_MIND_SKELETION";
    //增删修改，移动，调节父子间距，微闪命令广播:
    //===================
    //节点,普通，子节点批量操作
    /**
     *ACTION_RECEIVE_BATCH_OPERATION
     */
    public static final String ACTION_RECEIVE_BATCH_OPERATION = NAME + "ACTION_RECEIVE_BATCH_OPERATION";
    /**
     *ACTION_RECEIVE_BATCH_OPERATION_COMMAND
     */
    public static final String ACTION_RECEIVE_BATCH_OPERATION_COMMAND = NAME + "ACTION_RECEIVE_BATCH_OPERATION_COMMAND";

    /**
     *ACTION_RECEIVE_CHANGE_REMARKS
     */
    public static final String ACTION_RECEIVE_CHANGE_REMARKS = NAME + "ACTION_RECEIVE_CHANGE_REMARKS";
    /**
     *ACTION_RECEIVE_CHANGE_REMARKS_TEXT
     */
    public static final String ACTION_RECEIVE_CHANGE_REMARKS_TEXT = NAME + "ACTION_RECEIVE_CHANGE_REMARKS_TEXT";
    /**
     *ACTION_RECEIVE_CHANGE_REMARKS_ID
     */
    public static final String ACTION_RECEIVE_CHANGE_REMARKS_ID = NAME + "ACTION_RECEIVE_CHANGE_REMARKS_ID";
    /**
     *ACTION_RECEIVE_CHANGE_LINK
     */
    public static final String ACTION_RECEIVE_CHANGE_LINK = NAME + "ACTION_RECEIVE_CHANGE_LINK";
    /**
     *ACTION_RECEIVE_CHANGE_LINK_ADD_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_LINK_ADD_VALUE = NAME + "ACTION_RECEIVE_CHANGE_LINK_ADD_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_LINK_REMOVE_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_LINK_REMOVE_VALUE = NAME + "ACTION_RECEIVE_CHANGE_LINK_REMOVE_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_LINK_ID
     */
    public static final String ACTION_RECEIVE_CHANGE_LINK_ID = NAME + "ACTION_RECEIVE_CHANGE_LINK_ID";

    /**
     * This begins the SHOW_USER_PROFILE_* group, which continues with the user name, FROM_ID,
     * X_FROM and SHOW_TYPE keys below. Each value is the prefix followed by its own field name, so
     * every key in the group has different text.
     */
    public static final String SHOW_USER_PROFILE_USER_ID = NAME + "SHOW_USER_PROFILE_USER_ID";

    /**
     * Its value is "APP_Definition_SHOW_USER_PROFILE_USER_NAME", which differs from the user-id
     * key above only in the last word.
     */
    public static final String SHOW_USER_PROFILE_USER_NAME = NAME + "SHOW_USER_PROFILE_USER_NAME";

    /**
     * 打开用户资料的来源
     */
    public static final String SHOW_USER_PROFILE_FROM_ID = NAME + "SHOW_USER_PROFILE_FROM_ID";
    /**
     * 微闪点击头像  -位置
     */
    public static final String SHOW_USER_PROFILE_X_FROM = NAME + "SHOW_USER_PROFILE_X_FROM";
    /**
     * 微闪点击头像 ，并且获取类型，
     */
    public static final String SHOW_USER_PROFILE_SHOW_TYPE = NAME + "SHOW_USER_PROFILE_SHOW_TYPE";
    /**
     * Unlike many ACTION_RECEIVE_* names in this class, this one has no matching _VALUE constant
     * declared here. Its value is simply the prefix plus the field name.
     */
    public static final String ACTION_RECEIVE_GOTO_LOGIN = NAME + "ACTION_RECEIVE_GOTO_LOGIN";

    /**
     * 选择导图的key
     */
    public static final String SELECT_CONNECT_MAP_SELECT_MAP_ID = NAME + "SELECT_CONNECT_MAP_SELECT_MAP_ID";
    /**
     *SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID
     */
    public static final String SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID = NAME + "SELECT_CONNECT_MAP_SELECT_MAP_SERVER_ID";
    /**
     * 用户模板客户端 id
     */
    public static final String SELECT_CONNECT_MAP_TARGET_MAP_ID = NAME + "SELECT_CONNECT_MAP_TARGET_MAP_ID";
    /**
     * 用户模板 节点id
     */
    public static final String SELECT_CONNECT_MAP_TARGET_MINDMAP_ID = NAME + "SELECT_CONNECT_MAP_TARGET_MINDMAP_ID";
    /**
     * 用户模板 组ID
     */
    public static final String SELECT_CONNECT_MAP_TARGET_GROUP_ID = NAME + "SELECT_CONNECT_MAP_TARGET_GROUP_ID";
    /**
     * 用户模板 节点 ID
     */
    public static final String SELECT_CONNECT_MAP_TARGET_NODE_ID = NAME + "SELECT_CONNECT_MAP_TARGET_NODE_ID";
    /***
     * 选择导图的 sheet id
     */
    public static final String SELECT_CONNECT_MAP_SELECT_MAP_SHEET_ID = NAME + "SELECT_CONNECT_MAP_SELECT_Map_SHEET_ID";
    //节点,任务操作
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_ID_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_ID_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_ADD_PEOPLES_ID_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_DELETE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_DELETE = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_DELETE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_PROGRESS_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_PRIORITY_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_START_TIME_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_END_TIME_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_CLEAR_PEOPLES_FOR_ADD
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_CLEAR_PEOPLES_FOR_ADD = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_CLEAR_PEOPLES_FOR_ADD";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_TASK_OPEN_THEME
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_TASK_OPEN_THEME = NAME + "ACTION_RECEIVE_CHANGE_NODE_TASK_OPEN_THEME";

    /**
     *ACTION_RECEIVE_STYLE_OPEN_THEME_TAB
     */
    public static final String ACTION_RECEIVE_STYLE_OPEN_THEME_TAB = NAME + "ACTION_RECEIVE_STYLE_OPEN_THEME_TAB";
    /**
     *ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB
     */
    public static final String ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB = NAME + "ACTION_RECEIVE_STYLE_CLOSE_THEME_TAB";

    /**
     *ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT
     */
    public static final String ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT = NAME + "ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT";
    /**
     *ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT_VALUE = NAME + "ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_ARROW
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_ARROW = NAME + "ACTION_RECEIVE_CHANGE_LINE_ARROW";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_ARROW_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_ARROW_VALUE = NAME + "ACTION_RECEIVE_CHANGE_LINE_ARROW_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_DOT
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_DOT = NAME + "ACTION_RECEIVE_CHANGE_LINE_DOT";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_DOT_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_DOT_VALUE = NAME + "ACTION_RECEIVE_CHANGE_LINE_DOT_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_SHADOW
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_SHADOW = NAME + "ACTION_RECEIVE_CHANGE_LINE_SHADOW";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE = NAME + "ACTION_RECEIVE_CHANGE_LINE_SHADOW_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS = NAME + "ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS_VALUE = NAME + "ACTION_RECEIVE_CHANGE_LINE_RAINBOW_COLORS_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_THICKEN
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_THICKEN = NAME + "ACTION_RECEIVE_CHANGE_LINE_THICKEN";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_THICKEN_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_THICKEN_VALUE = NAME + "ACTION_RECEIVE_CHANGE_LINE_THICKEN_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN
     */
    public static final String ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN = NAME + "ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN";
    /**
     *ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN_VALUE = NAME + "ACTION_RECEIVE_CHANGE_TEXT_SHADOW_THICKEN_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_LINE_END_THICKEN_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_LINE_END_THICKEN_VALUE = NAME + "ACTION_RECEIVE_CHANGE_LINE_END_THICKEN_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE
     */
    public static final String ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE = NAME + "ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE";
    /**
     *ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE_VALUE = NAME + "ACTION_RECEIVE_CHANGE_TEXT_NODE_BACKGROUN_IMAGE_VALUE";

    /**
     *ACTION_RECEIVE_SCAN_TEXT_CONTENT
     */
    public static final String ACTION_RECEIVE_SCAN_TEXT_CONTENT = NAME + "ACTION_RECEIVE_SCAN_TEXT_CONTENT";
    /**
     *ACTION_RECEIVE_SCAN_TEXT_CONTENT_VALUE
     */
    public static final String ACTION_RECEIVE_SCAN_TEXT_CONTENT_VALUE = NAME + "ACTION_RECEIVE_SCAN_TEXT_CONTENT_VALUE";

    /**
     *ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE = NAME + "ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_SHAPE_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE = NAME + "ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_START_POINT_SHAPE_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE = NAME + "ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_CONNECT_LINE_END_POINT_SHAPE_VALUE";

    /**
     *ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL
     */
    public static final String ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL = NAME + "ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL";
    /**
     *ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL_VALUE = NAME + "ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_VERTICAL_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL
     */
    public static final String ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL = NAME + "ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL";
    /**
     *ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL_VALUE = NAME + "ACTION_RECEIVE_CHANGE_SON_SUBECT_LINE_SPACE_HORIZONTAL_VALUE";

    /**
     *ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE = NAME + "ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE";
    /**
     *ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE_VALUE = NAME + "ACTION_RECEIVE_CHANGE_NODE_FULL__SHAPE_VALUE";

    /**
     *ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL
     */
    public static final String ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL = NAME + "ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL";
    /**
     *ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL_VALUE = NAME + "ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_VERTICAL_VALUE";
    /**
     *ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL
     */
    public static final String ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL = NAME + "ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL";
    /**
     *ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL_VALUE = NAME + "ACTION_RECEIVE_CHANGE_SUBECT_LINE_SPACE_HORIZONTAL_VALUE";

    /**
     *ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT
     */
    public static final String ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT = NAME + "ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT";
    /**
     *ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT_VALUE
     */
    public static final String ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT_VALUE = NAME + "ACTION_RECEIVE_CHANGE_FREENODE_ADSORBENT_VALUE";


    //打开miND，一些打开参数key以及value
    /**
     *IS_NEED_OUT_LOAD
     */
    public static final String IS_NEED_OUT_LOAD = NAME + "IS_NEED_OUT_LOAD";
    /**
     *IS_FIRST_OPEN_STORM
     */
    public static final String IS_FIRST_OPEN_STORM = NAME + "IS_FIRST_OPEN_STORM";

    /**
     * This sits under the grouping comment before IS_NEED_OUT_LOAD and IS_FIRST_OPEN_STORM. That
     * comment and the shared prefix are the only things tying it to those keys, and its value is
     * NAME followed by the field name.
     */
    public static final String HORIZONTAL_AND_VERTICAL_SCREEN_SWITCHING = NAME + "HORIZONTAL_AND_VERTICAL_SCREEN_SWITCHING";
    /**
     *CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE
     */
    public static final String CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE = NAME + "CRISPS_MIND_MAP_CONTENT_VALUE_MIND_TYPE";
    /**
     * 微闪 id
     */
    public static final String CRISPS_ID = NAME + "CRISPS_ID";
    /**
     * 微闪打开的书币关键值
     */
    public static final String CRISPS_MIND_MAP_M_BEANS_REQUIRED = NAME + "CRISPS_MIND_MAP_mbeansRequired";
    //微闪列表分享的miND
    /**
     * 微闪浏览次数
     */
    public static final String CRISPS_MIND_MAP_CONTENT_VIEW_COUNT = NAME + "CRISPS_MIND_MAP_CONTENT_VIEW_COUNT";
    /**
     * 分享的微闪用户ID
     */
    public static final String CRISPS_MIND_MAP_CONTENT_USER_ID = NAME + "CRISPS_MIND_MAP_CONTENT_USER_ID";
    /**
     * 分享的微闪用户头像
     */
    public static final String CRISPS_MIND_MAP_CONTENT_USER_AVATAR = NAME + "CRISPS_MIND_MAP_CONTENT_USER_AVATAR";
    /**
     * 分享的微闪用户名称
     */
    public static final String CRISPS_MIND_MAP_CONTENT_USER_NAME = NAME + "CRISPS_MIND_MAP_CONTENT_USER_NAME";

    /**
     * This forms a pair with CRISPS_TAGS_SEARCH_TAG_NAME on the next line. The values differ only
     * in the tail "ID" versus "NAME".
     */
    public static final String CRISPS_TAGS_SEARCH_TAG_ID = NAME + "CRISPS_TAGS_SEARCH_TAG_ID";

    /**
     * This is the name half of the CRISPS_TAGS_SEARCH_TAG_* pair; its value is
     * "APP_Definition_CRISPS_TAGS_SEARCH_TAG_NAME".
     */
    public static final String CRISPS_TAGS_SEARCH_TAG_NAME = NAME + "CRISPS_TAGS_SEARCH_TAG_NAME";

    /**
     * 判断用户可用性
     */
    public static final String CRISPS_MIND_MAP_IS_USER_USABLE = NAME + "CRISPS_MIND_MAP_IS_USER_USABLE";

    /**
     * This is a different key from CRISPS_ID declared earlier. The values
     * "APP_Definition_CRISPS_ITEM_ID" and "APP_Definition_CRISPS_ID" are not equal, so data stored
     * under one is not visible under the other.
     */
    public static final String CRISPS_ITEM_ID = NAME + "CRISPS_ITEM_ID";

    //微闪搜索纪录保存设置
    /**
     *SEARCH_CRISPS_TAG_HISTORY
     */
    public static final String SEARCH_CRISPS_TAG_HISTORY = NAME + "SEARCH_CRISPS_TAG_HISTORY";

    /**
     *登录完成后跳转购买页
     */
    public static final String LOGIN_COMPLETE_GOTO_BUY_PAGE = NAME + "LOGIN_COMPLETE_GOTO_BUY_PAGE";

    /**
     *分享弹出 精彩好玩
     */
    public static final String KEY_SAVE_USER_SHARE_ACTION = "KEY_SAVE_USER_SHARE_ACTION";

    /**
     * This is prefixed, while the KEY_SAVE_* constants around it are not. Its value is
     * "APP_Definition_REPORT_TYPE", but the nearby KEY_SAVE_SHARE_GROUP_TAGS is the bare text
     * "KEY_SAVE_SHARE_GROUP_TAGS".
     */
    public static final String REPORT_TYPE = NAME + "REPORT_TYPE";

    /**
     * 分享组分类所有的标签
     */
    public static final String KEY_SAVE_SHARE_GROUP_TAGS = "KEY_SAVE_SHARE_GROUP_TAGS";
    /**
     * 分享组分类导航数据
     */
    public static final String KEY_SAVE_SHARE_GROUP_MAIN_TAB_LIST = "KEY_SAVE_SHARE_GROUP_MAIN_TAB_LIST";
    /**
     *保存商店跟新的时间
     */
    public static final String KEY_SAVE_STORE_UPGRADE_DATE = "KEY_SAVE_STORE_UPGRADE_DATE";

    /**
     * This is the last constant in the class and follows the usual prefix pattern. It has
     * different text from ACTION_REFRESH_MY_MIND_LIST_DATA, so the two cannot stand in for each
     * other even though both names mention the mind list.
     */
    public static final String ACTION_MY_MIND_MAIN_LIST_ITEM_UPDATE = NAME + "ACTION_MY_MIND_MAIN_LIST_ITEM_UPDATE";

}
