/*
 * Exercises the audio screen of a published map under Robolectric, with a backend session signed
 * in before each test and stopped after it. launch() gives PlayService's binder to bindService,
 * starts the screen from a plain host activity through Companion.start, and builds the activity
 * from the intent that call recorded, so the screen gets the same extras as in the app. In each
 * test, the ShadowMediaPlayer media-info provider decides whether preparing the recording
 * completes. That difference separates the playback test from the load-error test, while the
 * unbind test counts the service connections before and after the screen is destroyed.
 */
package mind.yushu.com.mindmap.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import app.audio.AudioPlayer;
import backend.Accounts;
import backend.BackendServer;
import backend.Session;
import backend.Shares;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.utils.audio.service.PlayService;
import ui.dialog.WaitDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The audio view of a published map: play its recording, like it, collect it, comment on it (not empty). */
@RunWith(RobolectricTestRunner.class)
public class MindMapAudioPatternTest {

    /**
     * Session started in start() for one account; each test signs in a second account that authors
     * the published map.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // The app as the splash screen leaves it once the privacy terms are accepted.
        StorageManager.get().saveInstallTime();
        // SDK set-up runs only after the install time is saved, the state the comment above
        // describes.
        MindMapApplication.instance.initSdks();
        server = Session.start("8613800001400");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listenerPlaysLikesCollectsAndComments() {
        Accounts author = Accounts.signIn(server, "8613800001401");
        String crisp = Shares.crisp(server, author, "Trip plan", true);
        // MediaInfo(duration, preparationDelay): a 90 000 ms recording whose preparation delay of
        // 0 lets prepare complete at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90_000, 0));
        MindMapAudioPatternActivity screen = open(author, crisp, "trip.m4a");

        ImageView play = screen.findViewById(R.id.iv_play);
        play.performClick();
        Screen.idle(300);
        // The play icon switching to the stop image is how the test sees that playback started.
        assertEquals(R.mipmap.stop_sound_recording, shadowOf(play.getDrawable()).getCreatedFromResId());

        screen.findViewById(R.id.ll_like).performClick();
        // The like count is written with a leading space, so " 1" is the expected text after one
        // like.
        assertTrue(Screen.waitUntil(() -> " 1".contentEquals(((TextView) screen.findViewById(R.id.tv_like)).getText())));
        ImageView collect = screen.findViewById(R.id.collection_bt);
        collect.performClick();
        // Collecting is confirmed by the icon's source resource id, as the screen shows no text
        // for it.
        assertTrue(Screen.waitUntil(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.collectioned_cion));

        // An empty comment isn't sent.
        screen.findViewById(R.id.publish_comment).performClick();
        // Checked right after the click with no wait, so the empty-input toast is expected
        // synchronously.
        assertEquals(screen.getString(R.string.mind_comment_cannot_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_input_comment)).setText("Lovely route");
        screen.findViewById(R.id.publish_comment).performClick();
        assertTrue(Screen.waitUntil(() -> Screen.findText(screen.findViewById(R.id.rv_comment), "Lovely route") != null));
    }

    /** A recording that fails to load: the wait dialog of the play button closes again. */
    @Test
    public void recordingThatFailsToLoadClosesTheWaitDialog() {
        Accounts author = Accounts.signIn(server, "8613800001401");
        String crisp = Shares.crisp(server, author, "Trip plan", true);
        // The preparation does not finish; the player reports an error instead.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90_000, -1));
        MindMapAudioPatternActivity screen = open(author, crisp, "lost.m4a");

        screen.findViewById(R.id.iv_play).performClick();
        // The error is raised by hand on the MediaPlayer held by the AudioPlayer singleton, as the
        // player would report a failed load.
        shadowOf(AudioPlayer.getInstance().getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        Screen.idle(300);
        assertFalse(WaitDialog.isShowing());
    }

    /** Closing the audio screen lets go of the player service it bound. */
    @Test
    public void closingTheScreenUnbindsThePlayService() {
        Accounts author = Accounts.signIn(server, "8613800001401");
        String crisp = Shares.crisp(server, author, "Trip plan", true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90_000, 0));
        ActivityController<MindMapAudioPatternActivity> screen = launch(author, crisp, "trip.m4a");
        // Connections are counted while the screen is alive; after destroy exactly one fewer must
        // remain.
        int bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
        screen.pause().stop().destroy();
        assertEquals(bound - 1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    private MindMapAudioPatternActivity open(Accounts author, String crisp, String audio) {
        return launch(author, crisp, audio).get();
    }

    /** Opens the audio screen of the author's "Trip plan" as the community map's audio button does. */
    private ActivityController<MindMapAudioPatternActivity> launch(Accounts author, String crisp, String audio) {
        // The system hands the bound player service its binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class), new PlayService().onBind(new Intent()));
        // A bare Activity acts as the caller, so Companion.start records its intent there instead
        // of opening a real screen.
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        // The recording URL sits under the server root at r/audio/, so the file name passed in
        // decides which audio the player is asked to load.
        MindMapAudioPatternActivity.Companion.start(map, crisp, author.userId, author.username, "", false, "", "Trip plan", "", "",
                false, false, 0, Uri.EMPTY, Uri.parse(server.root() + "r/audio/" + audio), Color.WHITE);
        // getNextStartedActivity returns the intent that start() sent, carrying every extra given
        // above.
        ActivityController<MindMapAudioPatternActivity> screen = Robolectric.buildActivity(MindMapAudioPatternActivity.class,
                shadowOf(map).getNextStartedActivity()).setup();
        Screen.idle(300);
        return screen;
    }
}
