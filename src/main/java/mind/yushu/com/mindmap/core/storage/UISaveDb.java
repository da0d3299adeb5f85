/*
 * Static accessors that save UI settings and flags in Hawk, each pairing a key constant with a
 * default used when nothing is stored. Most values are stored as plain objects, while bank info is
 * stored as a Gson JSON string.
 */
package mind.yushu.com.mindmap.core.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;

import app.ui2.AppUiUtils;

/**
 * 一些界面状态保存
 *
 */
public class UISaveDb {
    /**
     * 保存shareGroup权限组
     */
    public static final String BOOLEAN_SAVE_SHARE_GROUP_AUTHORITY_PAY_FOR = "[BOOLEAN_SAVE_SHARE_GROUP_AUTHORITY_PAY_FOR]";
    /**
     * 保存语法群创建是否需要付费
     */
    public static final String BOOLEAN_SAVE_SHARE_SCRISPS_CREATE_PAY_FOR = "[BOOLEAN_SAVE_SHARE_GROUP_CREATE_PAY_FOR]";
    /**
     * 保存shareGroup社交群创建是否需要付费
     */
    public static final String BOOLEAN_SAVE_SHARE_GROUP_CREATE_PAY_FOR = "[BOOLEAN_SAVE_SHARE_GROUP_CREATE_PAY_FOR]";
    /**
     * 文件主页排序
     */
    public static final String INTEGER_SAVE_MAIN_ORDER_TYPE = "[INTEGER_SAVE_MAIN_ORDER_TYPE]";


    /**
     * 记录个人银行卡
     */
    public static final String GSON_USER_BANK_INFO = "[UserBankInfo]";
    /**
     * 保存首页排序规则
     */
    public static final String INTEGER_SAVE_MAIN_ORDER_RULT = "[INTEGER_SAVE_MAIN_ORDER_RULT]";

    /**
     * 保存矢图模式样式面板打开点击状态
     */
    public static final String BOOLEAN_SAVE_STYTLE_PANEL_CLICK = "BOOLEAN_SAVE_STYTLE_PANEL_CLICK";


    //节点长按振动
    /**
     * 节点长按振动
     */
    public static final String BOOLEAN_MIND_MAP_NODE_LONGCLICK_VIBRATE = "BOOLEAN_MIND_MAP_NODE_LONGCLICK_VIBRATE";

    //思维回放全局变量
    /**
     * 思维回放全局倍数
     */
    public static final String FLOAT_MIND_REPLAY_GLOBAL_SCALE = "FLOAT_MIND_REPLAY_GLOBAL_SCALE";

    /**
     * 思维回放全局变为
     */
    public static final String FLOAT_MIND_REPLAY_GLOBAL_FONT = "FLOAT_MIND_REPLAY_GLOBAL_FONT";

    /**
     * 思维回放全局变为
     */
    public static final String FLOAT_MIND_REPLAY_GLOBAL_SPEED = "FLOAT_MIND_REPLAY_GLOBAL_SPEED";

    /**
     * Stored under INTEGER_SAVE_MAIN_ORDER_TYPE and switched by saveMainOrderTypeAutoChange.
     */
    public static final int MAIN_ORDER_TYPE_LIST = 0;
    public static final int MAIN_ORDER_TYPE_GRID = 1;


    /**
     * Values stored under INTEGER_SAVE_MAIN_ORDER_RULT. The default used when nothing is stored is
     * MAIN_ORDER_RULT_DEFAULT_AND_FILE_TOP.
     */
    public static final int MAIN_ORDER_RULT_DEFAULT_AND_FILE_TOP = 0;
    public static final int MAIN_ORDER_RULT_A_Z_AND_FILE_TOP = 1;
    public static final int MAIN_ORDER_RULT_BY_EDITTIEM_AND_FILE_UNTOP = 2;

    private static void saveMainOrderType(int type) {
        Hawk.put(INTEGER_SAVE_MAIN_ORDER_TYPE, type);

    }


    /**
     * Any stored value other than LIST becomes LIST. An unset value is read with the same
     * tablet default as getMainOrderType.
     */
    public static void saveMainOrderTypeAutoChange() {

        // Reads the stored value, or the device default, and writes the other layout. Example:
        // LIST becomes GRID.
        int type = getMainOrderType();
        if (type == MAIN_ORDER_TYPE_LIST) {
            saveMainOrderType(MAIN_ORDER_TYPE_GRID);
        } else {
            saveMainOrderType(MAIN_ORDER_TYPE_LIST);
        }


    }

    /**
     * Until a value is first saved, tablets default to GRID and other devices to LIST.
     */
    public static Integer getMainOrderType() {
        //第一次看是否平板
        return Hawk.get(INTEGER_SAVE_MAIN_ORDER_TYPE, AppUiUtils.isTablet() ? MAIN_ORDER_TYPE_GRID : MAIN_ORDER_TYPE_LIST);
    }


    /**
     * 保存主页排序规则
     */
    public static void saveMainOrderRult(int rule) {
        Hawk.put(INTEGER_SAVE_MAIN_ORDER_RULT, rule);
    }

    public static int getMainOrderRult() {
        return Hawk.get(INTEGER_SAVE_MAIN_ORDER_RULT, MAIN_ORDER_RULT_DEFAULT_AND_FILE_TOP);
    }


    /**
     * 保存社交群创建是否需要付费
     */
    public static void saveCrispsPayFor(Boolean payFor) {
        // The key string here is also held by BOOLEAN_SAVE_SHARE_SCRISPS_CREATE_PAY_FOR, so both
        // constants name one stored entry.
        Hawk.put(BOOLEAN_SAVE_SHARE_GROUP_CREATE_PAY_FOR, payFor);

    }

    public static boolean getCrispsPayFor() {

        // Reads with true as the default when unset.
        return Hawk.get(BOOLEAN_SAVE_SHARE_GROUP_CREATE_PAY_FOR, true);
    }


    /**
     * 保存shareGroup权限组是否需要付费
     */
    public static void saveShareGroupAuthorityPayFor(Boolean payFor) {
        Hawk.put(BOOLEAN_SAVE_SHARE_GROUP_AUTHORITY_PAY_FOR, payFor);
    }

    public static Boolean isShareGroupAuthorityPayFor() {
        // Unset reads as false.
        return Hawk.get(BOOLEAN_SAVE_SHARE_GROUP_AUTHORITY_PAY_FOR, false);
    }


    public static Boolean isShareGroupCreatePayFor() {
        // Reads the same key as getCrispsPayFor, but with false as the default, so an unset entry
        // gives the opposite answer.
        return Hawk.get(BOOLEAN_SAVE_SHARE_GROUP_CREATE_PAY_FOR, false);
    }


    /**
     * 存储银行账号的名称
     */


    public static void saveUserBankInfo(String cardNum, String realName, String bank) {
        UserBankInfo userBankInfo = new UserBankInfo(cardNum, realName, bank);
        // Stored as a JSON string rather than as an object, and decoded by getUserBankInfo.
        Hawk.put(GSON_USER_BANK_INFO, new Gson().toJson(userBankInfo));
    }


    public static UserBankInfo getUserBankInfo() {
        String jsonStr = Hawk.get(GSON_USER_BANK_INFO);
        try {
            // A missing or empty entry, or JSON that Gson fails to parse, yields an info object
            // with three empty fields, never null.
            return TextUtils.isEmpty(jsonStr) ? new UserBankInfo("", "", "") :
                    new Gson().fromJson(jsonStr, UserBankInfo.class);
        } catch (Exception e) {
            return new UserBankInfo("", "", "");
        }


    }

    /**
     * 保存矢图模式下样式面板的点击状态
     */
    public static void saveStytlePanelClick(Boolean isClick) {
        Hawk.put(BOOLEAN_SAVE_STYTLE_PANEL_CLICK, isClick);
    }

    public static Boolean isStytlePanelClick() {
        return Hawk.get(BOOLEAN_SAVE_STYTLE_PANEL_CLICK, false);
    }

    /**
     * 保存节点振动
     */
    public static void saveMindMapNodeLongClicVibrate(boolean vibrate) {
        Hawk.put(BOOLEAN_MIND_MAP_NODE_LONGCLICK_VIBRATE, vibrate);
    }

    public static boolean getMindMapNodeLongClicVibrate() {
        return Hawk.get(BOOLEAN_MIND_MAP_NODE_LONGCLICK_VIBRATE, true);
    }

    /**
     * 设置字体全局大小
     */
    public static void saveMindReplayGlobalFont(int font) {
        // Despite the FLOAT_ prefix, the value is saved as an int and read back with an int
        // default of 200.
        Hawk.put(FLOAT_MIND_REPLAY_GLOBAL_FONT, font);
    }

    public static int getMindReplayGlobalFont() {
        return Hawk.get(FLOAT_MIND_REPLAY_GLOBAL_FONT, 200);
    }

    /**
     * 设置自由状态下字体全局大小
     */
    public static void saveMindReplayGlobalScale(float scale) {
        Hawk.put(FLOAT_MIND_REPLAY_GLOBAL_SCALE, scale);
    }

    public static float getMindReplayGlobalScale() {
        // An unset scale reads as 1f.
        return Hawk.get(FLOAT_MIND_REPLAY_GLOBAL_SCALE, 1f);
    }


    /**
     * 设置播放速度
     */
    public static void saveMindReplayGlobalSpeed(int speed) {
        Hawk.put(FLOAT_MIND_REPLAY_GLOBAL_SPEED, speed);
    }

    public static int getMindReplayGlobalSpeed() {
        // The value is saved as an int, and an unset speed reads as 500.
        return Hawk.get(FLOAT_MIND_REPLAY_GLOBAL_SPEED, 500);
    }


    /**
     * Plain holder whose public fields Gson writes to and reads from JSON.
     */
    static public class UserBankInfo {
        public UserBankInfo(String carnum, String realname, String bankname) {
            this.cardNum = carnum;
            this.realName = realname;
            this.bank = bankname;
        }

        public String cardNum;
        public String realName;
        public String bank;
    }


}
