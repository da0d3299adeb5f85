/*
 * Robolectric tests of what the editor puts on a topic or map through other screens: formulas,
 * whiteboard doodles, camera-scanned text and recorded audio. Before each test a fresh local
 * backend is started, the app's server root property is pointed at it and a profile is signed in;
 * after each test the backend is stopped. Most tests pick an element type in the editor and take
 * the intent it started. They then build that screen themselves with Robolectric and act on it.
 * Last, they hand its result code and intent back to the editor by hand, because Robolectric does
 * not route results between activities. drawStroke and openRecorder are shared by several tests.
 */
package mind.yushu.com.mindmap.main.edit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import com.yalantis.ucrop.UCropActivity;
import backend.PaySupport;
import backend.Profiles;
import backend.Session;
import host.Screen;
import host.ShadowPhotoCamera;
import host.ShadowRecordingMediaRecorder;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.MindWhiteBoardByActivity;
import mind.yushu.com.mindmap.main.edit.latex.LatexActivity;
import mind.yushu.com.mindmap.scanner.CameraPreview;
import mind.yushu.com.mindmap.scanner.ScannerImportActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import ui.dialog.TitleMessageDialog;

import static mind.yushu.com.mindmap.main.edit.Editor.find;
import static mind.yushu.com.mindmap.main.edit.Editor.node;
import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static mind.yushu.com.mindmap.main.edit.Editor.pick;
import static mind.yushu.com.mindmap.main.edit.Editor.root;
import static mind.yushu.com.mindmap.main.edit.Editor.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a member puts on a map from the editor: formulas, doodles, scanned text, recorded audio. */
@RunWith(RobolectricTestRunner.class)
public class NodeExtrasTest {

    /**
     * The one phone number that both the profile and the sign-in in start use, so they refer to
     * the same account.
     */
    private static final String PHONE = "8613800001818";

    /**
     * Replaced in each start and stopped in stop, so no test sees another test's server state.
     */
    private BackendServer server;

    @Before
    public void start() throws Exception {
        // The server must be running before its root can be read and stored in the system property
        // on the next line.
        server = BackendServer.start();
        // Set before the SDKs are initialised and before sign-in, so the app code these steps run
        // is given this server's root.
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // The app as the splash screen leaves it once the privacy terms are accepted.
        StorageManager.get().saveInstallTime();
        MindMapApplication.instance.initSdks();
        // The last argument is a time in seconds, 30 days ahead: currentTimeMillis / 1000 plus 30
        // × 86400, that is 2,592,000 s past now.
        Profiles.set(server, PHONE, "Ada", System.currentTimeMillis() / 1000 + 30 * 86400L);
        // Runs after the profile exists on the server, because it signs in the same PHONE.
        PaySupport.signIn(server, PHONE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A symbol tapped in the palette is previewed, and "complete" puts the formula on the topic. */
    @Test
    public void formulaFromThePaletteGoesOnTheTopic() {
        // A fresh map whose root already has children, so a topic can be picked at once.
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        // With a topic selected, picking LATEX makes the editor start the formula screen for a
        // result.
        pick(activity, MindElementType.LATEX);
        ShadowActivity editor = shadowOf(activity);
        Intent open = editor.getNextStartedActivityForResult().intent;
        // Built from the editor's own intent, so the formula screen gets whatever extras the
        // editor passed.
        LatexActivity latex = Robolectric.buildActivity(LatexActivity.class, open).setup().get();
        Screen.idle(500);

        // Palette symbols are found by their tag; the Java literal holds a single backslash before
        // frac.
        View symbol = find(latex.getWindow().getDecorView(), View.class, v -> "\\frac{a}{b}".equals(v.getTag()));
        assertNotNull(symbol);
        symbol.performClick();
        Screen.idle(300);
        // Once a symbol is tapped, the label area is expected to be hidden while its preview
        // shows.
        assertEquals(View.GONE, latex.findViewById(R.id.label_latex_area).getVisibility());

        // The title bar action completes the formula and finishes the screen with a result.
        latex.getTitleBarAction().performClick();
        assertTrue(latex.isFinishing());
        // The formula screen's own result code and intent are given back to the editor, under the
        // intent that opened it.
        editor.receiveResult(open, shadowOf(latex).getResultCode(), shadowOf(latex).getResultIntent());
        Screen.idle(300);
        // The tapped symbol's text must end up as the topic's formula, unchanged.
        assertEquals("\\frac{a}{b}", node(activity, topic.value.id).value.latexContent.text);
    }

    /** A stroke drawn on the whiteboard is exported, cropped and put on the topic as its picture. */
    @Test
    public void doodleGoesOnTheTopicAsItsPicture() {
        EditMindmapActivity activity = openNewMap(false);
        // Uses the second child, so this test does not act on the same topic as the formula test.
        LineMindTypeNode topic = root(activity).children.get(1);
        select(activity, topic);
        pick(activity, MindElementType.MIND_STYLE_ADD_DOODLE);
        ShadowActivity editor = shadowOf(activity);
        ShadowActivity.IntentForResult open = editor.getNextStartedActivityForResult();
        // The board is built from the editor's launch intent, whose request code is kept for the
        // hand-back below.
        MindWhiteBoardByActivity board = Robolectric.buildActivity(MindWhiteBoardByActivity.class, open.intent).setup().get();
        Screen.idle(300);

        drawStroke(board);
        // The complete button exports the drawing and finishes the board.
        board.findViewById(R.id.ll_comple).performClick();
        Screen.idle(300);
        assertTrue(board.isFinishing());
        Intent drawn = shadowOf(board).getResultIntent();
        // The result's DATA extra names a file; a nonzero length shows the stroke was written out.
        assertTrue(new File(drawn.getStringExtra(MindWhiteBoardByActivity.getDATA())).length() > 0);

        // The board hands back its own launch intent, now carrying the picture.
        activity.onActivityResult(open.requestCode, shadowOf(board).getResultCode(), drawn);
        // Lets the editor handle the picture, which in turn starts the cropper for a result.
        Screen.idle(300);
        Intent crop = editor.getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The cropper is confirmed through the button labelled with the platform's ok string.
        Screen.findText(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        editor.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screen.idle(300);
        // Only the presence of a picture is checked, not its key or size.
        assertNotNull(node(activity, topic.value.id).value.imageContent);
    }

    /** An empty whiteboard closes at once; a drawn one asks before its drawing is dropped. */
    @Test
    public void leavingADrawnWhiteboardAsksFirst() {
        EditMindmapActivity activity = openNewMap(false);
        select(activity, root(activity).children.get(1));
        pick(activity, MindElementType.MIND_STYLE_ADD_DOODLE);
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A board with nothing drawn on it.
        MindWhiteBoardByActivity empty = Robolectric.buildActivity(MindWhiteBoardByActivity.class, open).setup().get();
        empty.findViewById(R.id.ll_exit).performClick();
        assertTrue(empty.isFinishing());

        // A second board built from the same intent, so its state does not depend on the first
        // one.
        MindWhiteBoardByActivity drawn = Robolectric.buildActivity(MindWhiteBoardByActivity.class, open).setup().get();
        drawStroke(drawn);
        drawn.findViewById(R.id.ll_exit).performClick();
        // With a stroke on the board, exit only shows a confirmation, and the board stays open
        // until it is confirmed.
        assertFalse(drawn.isFinishing());
        ((TitleMessageDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertTrue(drawn.isFinishing());
    }

    /** A finger's stroke across the whiteboard. */
    private static void drawStroke(MindWhiteBoardByActivity board) {
        View sketch = board.findViewById(R.id.sketch_view);
        long now = SystemClock.uptimeMillis();
        // All three events share the same down time; the move comes 10 ms later at (60,40) and the
        // lift 20 ms later at (90,80).
        sketch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        sketch.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        sketch.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    /** A page photographed with the camera is read by the server and its text appended to the topic. */
    @Test
    @Config(shadows = ShadowPhotoCamera.class)
    public void scannedTextIsAppendedToTheTopic() {
        // Makes the server answer any scan with this text, so the final check can look for it.
        Session.setScannedText(server, "Budget review");
        // Granted ahead of time, so the scanner does not stop to ask for the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        pick(activity, MindElementType.SCAN_TEXT_INPUT);
        // The scanner is started without a result, and not always at once, so the test polls until
        // a started activity shows up.
        assertTrue(Screen.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        ScannerImportActivity scanner = Robolectric.buildActivity(ScannerImportActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        // The shutter: the camera hands over its photo and the frame to read is shown on it.
        scanner.findViewById(R.id.iv_tick).performClick();
        // Lets the photo and its frame appear before the second tap sends it.
        Screen.idle(300);
        scanner.findViewById(R.id.iv_tick).performClick();
        // Reading goes through the server, so the test waits until the scanner closes itself.
        assertTrue(Screen.waitUntil(scanner::isFinishing));
        // Checked with contains, because the text is appended to whatever the topic already held.
        assertTrue(node(activity, topic.value.id).value.textContent.text.contains("Budget review"));
    }

    /** On the first scan the camera is opened once the member allows it, and then takes the photo. */
    @Test
    @Config(shadows = ShadowPhotoCamera.class)
    public void firstScanOpensTheCameraOnceAllowed() {
        // Built with no intent and no camera permission granted, so it must ask for the
        // permission.
        ScannerImportActivity scanner = Robolectric.buildActivity(ScannerImportActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // No camera is open while the permission is still pending.
        assertNull(CameraPreview.getmCamera());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the grant the same way the system would, using the request's own code and
        // permissions.
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        scanner.findViewById(R.id.iv_tick).performClick();
        Screen.idle(300);
        // The background view becomes visible once the camera has handed over a photo.
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.iv_bg).getVisibility());
    }

    /** A recording is played back, uploaded as the map's audio, and deleted again from the toolbar. */
    @Test
    @Config(shadows = ShadowRecordingMediaRecorder.class)
    public void recordedAudioIsPlayedUploadedAndDeleted() {
        // Every source is reported as 2000 ms long with no preparation delay, so playback can
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditMindmapActivity activity = openNewMap(false);
        TextView hint = openRecorder(activity);
        Dialog recorder = ShadowDialog.getLatestDialog();
        // The hint's parent holds the controls; index 0 is record and play, index 2 is finish.
        ViewGroup buttons = (ViewGroup) hint.getParent();
        View record = buttons.getChildAt(0);
        View finish = buttons.getChildAt(2);

        record.performClick();
        // 2 s of recording, which is past the one-second minimum checked in
        // recordingUnderASecondIsDropped.
        Screen.idle(2000);
        // The second tap stops recording, so the hint moves on to offering playback.
        record.performClick();
        assertEquals(activity.getString(R.string.record_state_play_reminder), hint.getText().toString());
        // A third tap plays the recording back; while it plays, the hint offers a pause.
        record.performClick();
        Screen.idle(100);
        assertEquals(activity.getString(R.string.record_state_pause_reminder), hint.getText().toString());

        finish.performClick();
        // Finishing uploads the recording, which ends when the view model reports map audio.
        assertTrue(Screen.waitUntil(() -> activity.viewModel.isGlobalAudio()));
        assertFalse(recorder.isShowing());

        // Once the map has audio, the same button asks first and then deletes it on confirmation.
        pick(activity, MindElementType.AUDIO_FILE);
        ((TitleMessageDialog) ShadowDialog.getLatestDialog()).getPositiveButton().performClick();
        assertTrue(Screen.waitUntil(() -> !activity.viewModel.isGlobalAudio()));
    }

    /** A recording under a second is dropped: the recorder is back at its start and has nothing to upload. */
    @Test
    @Config(shadows = ShadowRecordingMediaRecorder.class)
    public void recordingUnderASecondIsDropped() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EditMindmapActivity activity = openNewMap(false);
        TextView hint = openRecorder(activity);
        View record = ((ViewGroup) hint.getParent()).getChildAt(0);
        record.performClick();
        // 400 ms is under the one-second minimum, so stopping drops the take.
        Screen.idle(400);
        record.performClick();
        // Stopping a take that is too short returns the hint to its starting text.
        assertEquals(activity.getString(R.string.record_state_start_reminder), hint.getText().toString());
        ((ViewGroup) hint.getParent()).getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.sound_audio_no_file), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.viewModel.isGlobalAudio());
    }

    /** A formula needs a topic, and one whose braces don't close is refused while the screen stays open. */
    @Test
    public void formulaNeedsATopicAndClosedBraces() {
        EditMindmapActivity activity = openNewMap(false);
        // With nothing selected, the formula screen must not open.
        activity.viewModel.clearSelected();
        pick(activity, MindElementType.LATEX);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.Global_Add_Target_Tips), ShadowToast.getTextOfLatestToast());

        select(activity, root(activity).children.get(0));
        pick(activity, MindElementType.LATEX);
        LatexActivity latex = Robolectric.buildActivity(LatexActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) latex.findViewById(R.id.et_input)).setText("\\frac{a}{b");
        // Lets the screen deal with the typed text before complete is pressed.
        Screen.idle(300);
        latex.getTitleBarAction().performClick();
        // The unclosed brace keeps the screen open, and the error toast is shown instead.
        assertFalse(latex.isFinishing());
        assertEquals(latex.getString(R.string.LaTeX_Error), ShadowToast.getTextOfLatestToast());
    }

    /** Undo after a new edit goes back to the edit before it, not to the steps undone before the edit. */
    @Test
    public void formulaUndoAfterANewEditDropsTheUndoneSteps() {
        EditMindmapActivity activity = openNewMap(false);
        select(activity, root(activity).children.get(0));
        pick(activity, MindElementType.LATEX);
        LatexActivity latex = Robolectric.buildActivity(LatexActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        EditText input = latex.findViewById(R.id.et_input);
        View undo = latex.findViewById(R.id.ll_undo);
        input.setText("a");
        input.setText("ab");
        // Three edits build a history of a, ab and abc.
        input.setText("abc");
        undo.performClick();
        undo.performClick();
        // Two undos step back over abc and ab.
        assertEquals("a", input.getText().toString());
        input.setText("ax");
        undo.performClick();
        // The new edit ax drops ab and abc from the history, so one undo lands on a.
        assertEquals("a", input.getText().toString());
    }

    /** The recorder the map's audio button opens (once the server's length limit is in); gives its hint line. */
    private static TextView openRecorder(EditMindmapActivity activity) {
        // The recorder dialog comes up only after the server's length limit is loaded, so the test
        // waits for it below.
        pick(activity, MindElementType.AUDIO_FILE);
        String start = activity.getString(R.string.record_state_start_reminder);
        // The dialog counts as open only once its start hint text is shown.
        assertTrue(Screen.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), start) != null));
        // Looked up once more after the wait, so the TextView returned is the hint of the dialog
        // now showing.
        return (TextView) Screen.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), start);
    }
}
