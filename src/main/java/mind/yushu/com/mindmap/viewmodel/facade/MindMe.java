/*
 * Holds the signed-in user as a process-wide singleton built on User, fills its fields from
 * storage on a background queue, and writes changes made through resetUser and the setters back to
 * storage. get() creates the instance with the invalid user id and schedules loadUser; resetUser
 * and the setters update fields under the instance lock. The loader and resetUser share that
 * monitor and the userReset flag, so a reset that runs before the queued load keeps its values
 * instead of having stored ones copied over them.
 */
package mind.yushu.com.mindmap.viewmodel.facade;

import mind.yushu.com.mindmap.core.basemode.User;
import mind.yushu.com.mindmap.core.calcule.Config;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.viewmodel.datatype.MemberType;

import app.ui2.TimeUtils;

public class MindMe extends User {

    private static MindMe sharedInstance;

    /**
     * Set by resetUser; once true, the queued load returns without touching any field.
     */
    private boolean userReset;

    public static synchronized MindMe get() {
        if (sharedInstance == null) {
            sharedInstance = new MindMe(INVALID_USER_ID, "");
            sharedInstance.loadUser();
        }
        return sharedInstance;
    }

    public MindMe(String userId, String username) {
        super(userId, username);
    }

    /**
     * Runs on the IO queue, so the fields hold the invalid id and an empty name until the task
     * completes; it locks the same monitor as the synchronized methods.
     */
    private void loadUser() {
        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                synchronized (MindMe.this) {
                    if (userReset) return;
                    User user = StorageManager.get().getUser();
                    userId = user.getUserId();
                    username = user.getUsername();
                    creatTime = user.getCreatTime();
                    memberType = user.getMemberType();
                    memberExpire = user.getMemberExpire();
                    userLevel = user.getUserLevel();
                    authorization = user.getAuthorization();
                    avatar = user.getAvatar();
                    motto = user.getMotto();
                    mbeans = user.getMbeans();
                }
            }
        });
    }

    /**
     * While the queued load is still pending, the id is INVALID_USER_ID, so this returns false.
     */
    public boolean isLogin() {
        return getUserId().length() > 0 && getUserId() != INVALID_USER_ID;
    }

    /**
     * memberExpire is in seconds and is scaled to milliseconds before it is compared with
     * TimeUtils.now(), with the server-local difference added when nonzero; for example, an expiry
     * of 2000 s with a difference of 500 gives 2,000,500, which counts as upgraded while the clock
     * reads below that.
     */
    public boolean isUpgrade() {
        if(!isLogin()) return false;
        if(getMemberExpire() <= 0) return false;

        long current = TimeUtils.now();
        long serverDifference = Config.getServerLocalTimeDifference();
        if(serverDifference != 0){
            return getMemberExpire() * 1000L + serverDifference > current;
        }else{
            return getMemberExpire() * 1000L > current;
        }
    }

    /**
     * Assigns every field in memory at once, so readers see the new user immediately, while the
     * storage write runs later on the IO queue; the int member type is converted with
     * MemberType.from for memory but passed raw to storage.
     */
    public synchronized void resetUser(final String userId, final String name, final long creatTime,
                          final int memeberType, final long memberExpire, final int userLevel,
                          final String authorization, final String avatar, final String motto,
                          final int shareCount, final int collectCount
    ) {
        this.userId = userId;
        this.username = name;
        this.creatTime = creatTime;
        this.memberType = MemberType.from(memeberType);
        this.memberExpire = memberExpire;
        this.userLevel = userLevel;
        this.authorization = authorization;
        this.avatar = avatar;
        this.motto = motto;
        this.shareCount = shareCount;
        this.collectCount = collectCount;
        // Marks the user as reset so a still-pending loadUser task will not overwrite these
        // values.
        this.userReset = true;

        IOController.get().queueExecutTask(new Runnable() {
            @Override
            public void run() {
                StorageManager.get().creatUser(userId,name,creatTime,memeberType,memberExpire,
                        userLevel,authorization,avatar,motto,shareCount,collectCount);
            }
        });
    }

    /**
     * Unlike resetUser, each setter writes to storage on the calling thread while holding the
     * instance lock.
     */
    @Override
    public synchronized void setAuthorization(String authorization) {
        this.authorization = authorization;
        StorageManager.get().saveAuthorization(authorization);
    }

    @Override
    public synchronized void setMemberExpire(long memberExpire) {
        this.memberExpire = memberExpire;
        StorageManager.get().saveMemberExpire(memberExpire);
    }

    @Override
    public synchronized void setMemberType(int memberType) {
        this.memberType = MemberType.from(memberType);
        StorageManager.get().saveMemberType(memberType);
    }

    @Override
    public synchronized void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
        StorageManager.get().saveUserLevel(userLevel);
    }

    @Override
    public synchronized void setUsername(String username) {
        this.username = username;
        StorageManager.get().saveUserName(username);
    }

    /**
     * Stores getValue(), the same int form the other setMemberType overload converts through
     * MemberType.from.
     */
    @Override
    public synchronized void setMemberType(MemberType memberType) {
        this.memberType = memberType;
        StorageManager.get().saveMemberType(memberType.getValue());
    }
}
