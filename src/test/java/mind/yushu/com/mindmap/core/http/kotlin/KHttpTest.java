/*
 * Each test starts a local backend, points HttpServerConfig's root property at it, and sends one
 * create-folder request from ApiUrls through KHttp's jarBuild. The listener writes into a shared
 * array, and the test waits for either callback before it checks the error code. The setup and
 * teardown bracket every test, so each request reaches a fresh server.
 */
package mind.yushu.com.mindmap.core.http.kotlin;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.IOException;

import app.ui.ApiUrls;
import backend.BackendServer;
import host.Screen;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A request built with KHttp from an ApiUrls path. Its answered path runs in HomeTest's
 * new-folder test; here a refusal reaches the listener's onError with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
public class KHttpTest {

    private BackendServer server;

    @Before
    public void start() throws IOException {
        // The device gets a fixed ANDROID_ID before any request is built, so code that reads it
        // during the call sees the same value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        // The property can only be set once the server has started, because the root comes from
        // that server; teardown clears it so a later test in the same JVM does not reach a stopped
        // server.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    @Test
    public void aRefusalReachesOnError() {
        // Slot 0 takes the success body and slot 1 the error code; the anonymous listener writes
        // through this effectively final array reference.
        Object[] heard = {null, null};
        ApiUrls.createFolder("", 1, "Work").jarBuild(String.class, new KHttp.Listen<String>() {
            @Override
            public void onResponse(String json) {
                heard[0] = json;
            }

            @Override
            public void onError(int code, String msg) {
                heard[1] = code;
            }
        });
        // Asserting on the wait first means a timeout fails here, not later as a confusing
        // null-versus-12 mismatch.
        assertTrue(Screen.waitUntil(() -> heard[0] != null || heard[1] != null));
        // The code sits boxed in an Object array, so this compares Integer 12 by equals; if
        // onResponse fired instead, slot 1 stays null and the test fails.
        assertEquals(12, heard[1]);
    }
}
