/*
 * Sends the get-me request through MindFacade to a local BackendServer and checks how its reply
 * updates the MindMe session singleton. Setup gives the device an ANDROID_ID, points the HTTP
 * config at the server, then loads MindMe and waits on the IO queue so that the stored-session
 * load has finished before any test overwrites the user. Each test puts a session into MindMe,
 * sends the request, polls for the callback, then checks MindMe's state. Teardown blanks the
 * session and stops the server.
 */
package mind.yushu.com.mindmap.viewmodel.facade;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.Accounts;
import backend.BackendServer;
import backend.Profiles;
import host.Screen;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.facade.inbound.data.HttpInboundPacketData;
import mind.yushu.com.mindmap.viewmodel.facade.outbound.HttpOutboundGetMePacketData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A signed request through the facade, and the user session its reply refreshes. */
@RunWith(RobolectricTestRunner.class)
public class MindFacadeTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        // Sets a fixed ANDROID_ID before any request is built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // As the app's start does: the stored session is loaded before anyone signs in.
        MindMe.get();
        // The latch task is queued behind whatever MindMe.get() put on the IO controller; the
        // assertion fails if it has not run within 5 s.
        CountDownLatch loaded = new CountDownLatch(1);
        IOController.get().queueExecutTask(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
    }

    @After
    public void stop() {
        // Blanks every session field so the next test starts without this test's user or token.
        MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    private static HttpInboundPacketData getMe() {
        // A one-element array lets the callback lambda hand back the reply, and waitUntil polls
        // until it has been filled.
        HttpInboundPacketData[] reply = {null};
        MindFacade.get().sendGetMeRequest(data -> reply[0] = data, new HttpOutboundGetMePacketData());
        assertTrue(Screen.waitUntil(() -> reply[0] != null));
        return reply[0];
    }

    @Test
    public void meRequestRefreshesTheSessionAndKeepsTheToken() {
        Accounts user = Accounts.signIn(server, "8613800005678");
        // The expiry is 30 days ahead in seconds: now / 1000 + 30 × 86,400 = now / 1000 +
        // 2,592,000.
        Profiles.set(server, "8613800005678", "Lin", System.currentTimeMillis() / 1000 + 30 * 86400L);
        // The session carries the server-issued token, and it starts as not upgraded, so the
        // assertions after the reply show what the refresh changed.
        MindMe.get().resetUser(user.userId, user.username, user.registerTime, 0, 0, 1, user.token, "", "", 0, 0);
        assertFalse(MindMe.get().isUpgrade());

        HttpInboundPacketData reply = getMe();
        assertTrue(reply.getResult() + " " + reply.getTipMsg(), reply.isOperationSuccessful());
        assertEquals("Lin", MindMe.get().getUsername());
        assertTrue(MindMe.get().isUpgrade());
        // The refresh must leave the authorization equal to the token issued at sign-in.
        assertEquals(user.token, MindMe.get().getAuthorization());
    }

    @Test
    public void anUnknownTokenIsRefusedAndLogsTheUserOut() {
        // A token the server never issued; the expected outcome is failure with result code 12 and
        // the session logged out.
        MindMe.get().resetUser("u1", "Guest", 1L, 0, 0, 1, "not-a-token", "", "", 0, 0);
        HttpInboundPacketData reply = getMe();
        assertFalse(reply.isOperationSuccessful());
        assertEquals(12, reply.getResult());
        assertFalse(MindMe.get().isLogin());
    }
}
