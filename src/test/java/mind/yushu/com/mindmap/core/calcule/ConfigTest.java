/*
 * Tests Config's conversions between the server clock and the local clock, and its tight-mode
 * padding. Config's insets are set through a static setter, so reset() turns tight mode off after
 * each case to keep it out of the next one.
 */
package mind.yushu.com.mindmap.core.calcule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ConfigTest {

    @After
    public void reset() {
        Config.setTightModeEdgeInsets(false);
    }

    @Test
    public void timesMoveBetweenTheServerAndTheLocalClock() {
        // The server is set one minute ahead, so the difference is about 60,000 ms. The 1 s
        // tolerance allows for the local clock moving between calls. For example, 1,000,000 maps
        // to 1,000,000 + diff, and converting back gives 1,000,000.
        long serverNow = System.currentTimeMillis() + 60_000;
        Config.setServerTime(serverNow);
        long diff = Config.getServerLocalTimeDifference();
        assertTrue(Math.abs(diff - 60_000) < 1_000);
        assertEquals(1_000_000L + diff, Config.getTimeByToServer(1_000_000L));
        assertEquals(1_000_000L, Config.getTimeByServerToLocal(Config.getTimeByToServer(1_000_000L)));
    }

    @Test
    public void tightModeGivesNodeTextsLessPadding() {
        // Read before tight mode is turned on, so it holds the normal inset.
        int normal = Config.SubjectInputUIEdgeInsets.left;
        Config.setTightModeEdgeInsets(true);
        assertTrue(Config.SubjectInputUIEdgeInsets.left < normal);
    }
}
