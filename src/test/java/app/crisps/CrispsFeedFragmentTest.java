package app.crisps;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.mindmap.main.crisps.old.CrispsTabViewActivity;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The old Crisps tab's feed pages, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CrispsFeedFragmentTest {

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = Session.start("8613800138000");
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
    }

    /** When the system rebuilds the tab, as on a rotation, it restores both feed pages and shows them again. */
    @Test
    public void feedPagesAreRestoredWithTheTab() {
        ActivityController<CrispsTabViewActivity> tab = Robolectric.buildActivity(CrispsTabViewActivity.class).setup();
        // Waits for the first build's feed requests to end, so the recreation does not race them.
        assertTrue(Screen.requestsEnded());
        // Recreation goes through save and restore. If the tab added its pages again on top of the
        // restored ones, the size check below would see more than two.
        tab.recreate();
        assertTrue(Screen.requestsEnded());
        List<Fragment> pages = tab.get().getSupportFragmentManager().getFragments();
        assertEquals(2, pages.size());
        assertEquals(RecommendCrispsFragment.class, pages.get(0).getClass());
        assertEquals(BoilingPointTab.class, pages.get(1).getClass());
        // A null view here would mean the page was restored but never shown.
        assertNotNull(pages.get(1).getView());
    }
}
