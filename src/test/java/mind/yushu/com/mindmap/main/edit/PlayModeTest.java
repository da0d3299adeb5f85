package mind.yushu.com.mindmap.main.edit;

import android.widget.Button;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.IOController;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.edit.tools.playmind.MindPlaySettingPanel;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindMapPlayStatus;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Presentation mode started from its settings panel, paused and stopped. */
@RunWith(RobolectricTestRunner.class)
public class PlayModeTest {

    private BackendServer server;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Hawk.init(MindMapApplication.getAppContext()).build();
        // MindMe loads the stored user once on the IO queue (at app start); that load ends first.
        CountDownLatch loaded = new CountDownLatch(1);
        MindMe.get();
        IOController.get().queueExecutTask(loaded::countDown);
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        long expire = System.currentTimeMillis() / 1000 + 86400;
        PaySupport.signIn(server, "8613800007777").memberExpire = expire;
        MindMe.get().setMemberExpire(expire);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void playPausesAndStops() {
        EditMindmapActivity activity = openNewMap(false);
        // The toolbar's PLAY_MINDMAP, PAUSE_MINDMAP and STOP_MINDMAP entries make these calls.
        play(activity);
        Screen.idle(500);
        assertEquals(MindMapPlayStatus.PLAY, activity.viewModel.getMindMapPlayStatus());
        activity.pauseMindPlay();
        assertEquals(MindMapPlayStatus.PAUSE, activity.viewModel.getMindMapPlayStatus());
        activity.stopPlay();
        Screen.idle(500);
        assertEquals(MindMapPlayStatus.NORMAL, activity.viewModel.getMindMapPlayStatus());
    }

    /** A free user's Play starts while the day's free plays last. */
    @Test
    public void freeUserPlays() {
        PaySupport.signIn(server, "8613800006565");
        EditMindmapActivity activity = openNewMap(false);
        play(activity);
        assertTrue(Screen.waitUntil(() -> activity.viewModel.getMindMapPlayStatus() == MindMapPlayStatus.PLAY));
    }

    /** A map whose central topic is folded plays its central topic and ends there. */
    @Test
    public void foldedMapPlaysToItsEnd() {
        EditMindmapActivity activity = openNewMap(false);
        activity.viewModel.hiddenNodeChilds(Editor.root(activity).value.id);
        assertEquals(MindMapPlayStatus.NORMAL, playThrough(activity));
    }

    /** A time map plays its title and each node's head, title and description, then ends. */
    @Test
    public void timeMapPlaysToItsEnd() {
        EditMindmapActivity activity = openNewMap(false, MindType.TIME_MAP, NodeLayoutType.LAYOUT_HORIZONTAL, LineLayout.STRAIGHT_LINE);
        assertEquals(MindMapPlayStatus.NORMAL, playThrough(activity));
    }

    /** Plays the map for up to 30 s and gives its state then: NORMAL once playback has ended. */
    private static MindMapPlayStatus playThrough(EditMindmapActivity activity) {
        play(activity);
        for (int i = 0; i < 60 && activity.viewModel.getMindMapPlayStatus() != MindMapPlayStatus.NORMAL; i++) {
            Screen.idle(500);
        }
        return activity.viewModel.getMindMapPlayStatus();
    }

    /** Opens the play settings as the toolbar's PLAY_MINDMAP entry does and taps Play. */
    private static void play(EditMindmapActivity activity) {
        activity.showPlaySettingPanel();
        MindPlaySettingPanel panel = Screen.find(activity.getWindow().getDecorView(), MindPlaySettingPanel.class);
        String play = activity.getString(R.string.Mind_Play_Label);
        Editor.find(panel, Button.class, b -> play.contentEquals(b.getText())).performClick();
    }
}
