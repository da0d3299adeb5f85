/*
 * Reads back, right after saving, the counters and flags kept through StorageManager, UISaveDb and
 * TimerDb. Hawk is built before each test, and the home order type's starting value depends on the
 * screen qualifiers in use.
 */
package mind.yushu.com.mindmap.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.orhanobut.hawk.Hawk;

/** Settings and UI state are kept between uses. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

    /** As the app does at start once the user has accepted the terms. */
    @Before
    public void hawk() {
        // Hawk is built again before every test, so each case can use the settings store from its
        // first line.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
    }

    @Test
    public void settingsAndCountersKeepWhatWasSaved() {
        StorageManager store = StorageManager.get();
        // The counter is compared with its value before the saves, so a count left by an earlier
        // test in the same process does not matter.
        long before = store.getEnterMindMapTimes();
        store.saveEnterMindMapTimes();
        store.saveEnterMindMapTimes();
        assertEquals(before + 2, store.getEnterMindMapTimes());
        store.saveDisplayInputBottomOperate(false);
        assertFalse(store.getDisplayInputBottomOperate());
        store.saveDisplayInputBottomOperate(true);
        assertTrue(store.getDisplayInputBottomOperate());
    }

    @Test
    public void theHomeListSwitchesBetweenListAndGrid() {
        // The cast picks assertEquals(long, long) over the Object overload, which would fail to
        // match a boxed int against the constant.
        assertEquals(UISaveDb.MAIN_ORDER_TYPE_LIST, (int) UISaveDb.getMainOrderType());
        UISaveDb.saveMainOrderTypeAutoChange();
        assertEquals(UISaveDb.MAIN_ORDER_TYPE_GRID, (int) UISaveDb.getMainOrderType());
        UISaveDb.saveMainOrderTypeAutoChange();
        assertEquals(UISaveDb.MAIN_ORDER_TYPE_LIST, (int) UISaveDb.getMainOrderType());
    }

    /** A tablet starts on the grid, so its first switch goes to the list. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge")
    public void theFirstSwitchOnATabletGoesToTheList() {
        // The xlarge qualifier makes this a tablet configuration, whose starting value is the
        // grid.
        assertEquals(UISaveDb.MAIN_ORDER_TYPE_GRID, (int) UISaveDb.getMainOrderType());
        UISaveDb.saveMainOrderTypeAutoChange();
        assertEquals(UISaveDb.MAIN_ORDER_TYPE_LIST, (int) UISaveDb.getMainOrderType());
    }

    @Test
    public void aTimerIsZeroUntilSavedAndThenTheSavedTime() {
        // A timer never saved reads as 0.
        assertEquals(0L, (long) TimerDb.getValue(TimerDb.createMindLastTime));
        // save returns the time it stored, and the read must match it exactly.
        long saved = TimerDb.save(TimerDb.createMindLastTime);
        assertEquals(saved, (long) TimerDb.getValue(TimerDb.createMindLastTime));
    }
}
