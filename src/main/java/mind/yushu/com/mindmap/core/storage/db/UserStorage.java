/*
 * Persists one user's profile in mind_user_table and maps it to and from a User object. creatUser
 * deletes every existing row before inserting the new one, so the table holds at most the latest
 * user. getId finds that row's id, or -1 when the table is empty. getUser and each save method
 * look up that id first. When no row exists they return early, with a blank User or no write. Each
 * save method updates a single column of that row by id, so creatUser must run before any of them
 * has an effect.
 */
package mind.yushu.com.mindmap.core.storage.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import mind.yushu.com.mindmap.core.basemode.User;
import mind.yushu.com.mindmap.viewmodel.datatype.MemberType;

public class UserStorage extends MindBaseStorage {


    public static String TABLE_NAME = "mind_user_table";

    //    用户名
    private String USER_NAME = "user_name";

    //    用户唯一ID
    private String USER_ID = "user_id";

    //    用户创建时间
    private String CREAT_TIME = "creat_time";

    //    用户会员类型
    private String MEMBER_TYPE = "member_type";

    //    会员项目截至时间
    private String MEMBER_EXPIRE = "member_expire";

    //    用户等级
    private String USER_LEVEL = "user_level";


    //    用户 Token
    private String AUTHORIZATION = "authorization";

    private String AVATAR = "avatar";

    private String MOTTO = "motto";

    private String SHARE_COUNT = "share_count";

    private String COLLECT_COUNT = "collect_count";

    public UserStorage(StorageDBHelper dbHelper) {
        super(dbHelper);
    }


    /**
     * Reads every row and deletes each one by id through remove, one row at a time. On an empty
     * table nothing is removed.
     */
    private void clear() {
        ArrayList<Map<String, String>> infos = new ArrayList<>();
        String sql = "SELECT * FROM `" + getTabName() + "` ";
        infos = execAllQuery(sql);
        for (Map<String, String> info : infos) {
            long id = parseLong(info, ID);
            remove(id);
        }
    }

    /**
     * Returns the id of whichever row the unordered SELECT yields first and stops there. -1 means
     * the table is empty, which callers test with id < 0.
     */
    private long getId() {
        ArrayList<Map<String, String>> infos = new ArrayList<>();
        String sql = "SELECT * FROM `" + getTabName() + "` ";
        infos = execAllQuery(sql);
        for (Map<String, String> info : infos) {
            return parseLong(info, ID);
        }
        return -1;
    }

    /**
     * 创建用户
     *
     * @param userName
     */
    public void creatUser(String userID, String userName, long creatTime, int memberType, long memberExpire, int userLevel, String authorization,
                          String avatar,
                          String motto,
                          int share_count,
                          int collect_count) {
        //因为项目中只需要保存一个用户的信息，所以在下面的创建用户前，需要先执行清除
        clear();
        ContentValues values = new ContentValues();
        values.put(USER_NAME, userName);
        values.put(USER_ID, userID);
        values.put(CREAT_TIME, creatTime);
        values.put(MEMBER_TYPE, memberType);
        values.put(MEMBER_EXPIRE, memberExpire);
        values.put(USER_LEVEL, userLevel);
        values.put(AUTHORIZATION, authorization);
        values.put(AVATAR, avatar);
        values.put(MOTTO, motto);
        values.put(SHARE_COUNT, share_count);
        values.put(COLLECT_COUNT, collect_count);
        // Because clear ran first, this row is the only one. AUTOINCREMENT gives it a new id
        // rather than reusing a deleted one.
        insertWithOnConflict(TABLE_NAME, values);
    }

    @Override
    protected String getCreateTabName() {
        // creat_time and member_expire hold longs. member_type holds the int that getUser turns
        // back into a MemberType through MemberType.from.
        return "CREATE TABLE IF NOT EXISTS `" + getTabName() + "` (`" + ID + "` INTEGER PRIMARY KEY AUTOINCREMENT, `"
                + USER_NAME + "` TEXT, `"
                + USER_ID + "` TEXT, `"
                + CREAT_TIME + "` INTEGER, `"
                + MEMBER_TYPE + "` INTEGER, `"
                + MEMBER_EXPIRE + "` INTEGER, `"
                + USER_LEVEL + "` INTEGER, `"
                + AUTHORIZATION + "` TEXT ," +
                "`" + AVATAR + "` TEXT ," +
                "`" + MOTTO + "` TEXT ," +
                "`" + SHARE_COUNT + "` INTEGER ," +
                "`" + COLLECT_COUNT + "` INTEGER " +

                ")";
    }

    @Override
    protected String getTabName() {
        return TABLE_NAME;
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public User getUser() {
        // Starts from a User built with two empty strings, so callers get a non-null object even
        // when nothing is stored.
        User user = new User("", "");
        long id = getId();
        if (id < 0) {
            return user;
        }
        ArrayList<Map<String, String>> infos = new ArrayList<>();
        // The id comes from the table itself as a long, so it is concatenated unquoted.
        String sql = "SELECT * FROM `" + getTabName() + "` WHERE `" + ID + "`=" + id;

        infos = execAllQuery(sql);
        for (Map<String, String> info : infos) {
            Set<String> keys = info.keySet();
            for (String key : keys) {
                user.setUsername(parseString(info, USER_NAME));
                user.setUserId(parseString(info, USER_ID));
                user.setCreatTime(parseLong(info, CREAT_TIME));
                user.setMemberType(MemberType.from(parseInt(info, MEMBER_TYPE)));
                user.setMemberExpire(parseLong(info, MEMBER_EXPIRE));
                user.setUserLevel(parseInt(info, USER_LEVEL));
                user.setAuthorization(parseString(info, AUTHORIZATION));
                user.setAvatar(parseString(info, AVATAR));
                user.setMotto(parseString(info, MOTTO));
                user.setCollectCount(parseInt(info, COLLECT_COUNT));
                user.setShareCount(parseInt(info, SHARE_COUNT));
            }
        }
        return user;
    }

    /**
     * 保存用户token
     *
     * @param token
     */
    public void saveAuthorization(String token) {
        // With no stored user, the token is dropped silently instead of creating a row.
        long id = getId();
        if (id < 0) {
            return;
        }
        // 单引号转义，防止 SQL 注入
        String sql = "UPDATE `" + getTabName() + "` SET `"
                + AUTHORIZATION + "`='" + String.valueOf(token).replace("'", "''") + "'"
                + " WHERE `" + ID + "`=" + id;
        execQuery(sql);
    }

    /**
     * 保存用户会员时间截至
     *
     * @param memberExpire
     */
    public void saveMemberExpire(long memberExpire) {
        long id = getId();
        if (id < 0) {
            return;
        }
        // The long is written as a quoted literal, for example '86400'. INTEGER affinity stores it
        // as a number again, so getUser's parseLong reads it back unchanged.
        String sql = "UPDATE `" + getTabName() + "` SET `"
                + MEMBER_EXPIRE + "`='" + memberExpire + "'"
                + " WHERE `" + ID + "`=" + id;
        execQuery(sql);

    }

    /**
     * 保存用户会员类型
     *
     * @param memberType
     */
    public void saveMemberType(int memberType) {
        // Like the other save methods, this rewrites only the row found by getId, so it must
        // follow creatUser to have any effect.
        long id = getId();
        if (id < 0) {
            return;
        }
        String sql = "UPDATE `" + getTabName() + "` SET `"
                + MEMBER_TYPE + "`='" + memberType + "'"
                + " WHERE `" + ID + "`=" + id;
        execQuery(sql);

    }

    /**
     * 保存用户等级
     *
     * @param userLevel
     */
    public void saveUserLevel(int userLevel) {
        long id = getId();
        if (id < 0) {
            return;
        }
        // The int goes in as a quoted literal, for example '3', and INTEGER affinity stores it as
        // the number 3.
        String sql = "UPDATE `" + getTabName() + "` SET `"
                + USER_LEVEL + "`='" + userLevel + "'"
                + " WHERE `" + ID + "`=" + id;
        execQuery(sql);
    }

    /**
     * 保存用户账户名
     *
     * @param userLevel
     */
    public void saveUserName(String userLevel) {
        // The parameter named userLevel is written to the user_name column. Its single quotes are
        // doubled, and a null value is stored as the text null.
        long id = getId();
        if (id < 0) {
            return;
        }
        // 单引号转义，防止 SQL 注入
        String sql = "UPDATE `" + getTabName() + "` SET `"
                + USER_NAME + "`='" + String.valueOf(userLevel).replace("'", "''") + "'"
                + " WHERE `" + ID + "`=" + id;
        execQuery(sql);
    }
}
