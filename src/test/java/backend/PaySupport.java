package backend;

import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;

/** Test support: a user logged in on the server stand-in and in the app, as the SMS login leaves one, on a device with an ANDROID_ID. */
public final class PaySupport {

    private PaySupport() {
    }

    public static Store.User signIn(BackendServer server, String phone) {
        // A device has an ANDROID_ID (the host has none); every request reads the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        Store.User user = server.store().userByPhone(phone, true);
        String token = server.store().login(user);
        // As the app's start does: the stored session (loaded on the IO queue) comes first.
        MindMe.get();
        CountDownLatch loaded = new CountDownLatch(1);
        IOController.get().queueExecutTask(loaded::countDown);
        try {
            if (!loaded.await(5, TimeUnit.SECONDS)) {
                throw new AssertionError("the stored user never loaded");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        MindMe.get().resetUser(user.id, user.username, user.registerTime, user.memberType, user.memberExpire,
                user.level, token, "", "", 0, 0);
        return user;
    }
}
