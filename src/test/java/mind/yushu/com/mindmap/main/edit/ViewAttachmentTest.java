package mind.yushu.com.mindmap.main.edit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import backend.PaySupport;
import backend.Profiles;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.helper.FileSelect;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.utils.ResourceUrls;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ImageContent;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.ResourceContent;

import static mind.yushu.com.mindmap.main.edit.Editor.node;
import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static mind.yushu.com.mindmap.main.edit.Editor.pick;
import static mind.yushu.com.mindmap.main.edit.Editor.root;
import static mind.yushu.com.mindmap.main.edit.Editor.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member's attachment on a topic. (A class of its own: the app keeps its files under the
 * first test's storage folder for the whole run, where a later test's file provider can't reach.)
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAttachmentTest {

    private static final String PHONE = "8613800001884";

    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        // The app as the splash screen leaves it once the privacy terms are accepted.
        StorageManager.get().saveInstallTime();
        MindMapApplication.instance.initSdks();
        Profiles.set(server, PHONE, "Ada", System.currentTimeMillis() / 1000 + 30 * 86400L);
        PaySupport.signIn(server, PHONE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A picked file is uploaded from the attachment screen onto the topic, then opens in another app. */
    @Test
    public void attachedFileIsUploadedToTheTopicAndOpens() throws Exception {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(2);
        select(activity, topic);
        pick(activity, MindElementType.ATTACHMENT);
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        choose(shadowOf(activity).getNextStartedActivity(), notes);

        Intent view = shadowOf(activity).getNextStartedActivity();
        ViewAttachmentActivity attachment = Robolectric.buildActivity(ViewAttachmentActivity.class, view).setup().get();
        attachment.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screen.waitUntil(() -> node(activity, topic.value.id).value.resourceContent != null));
        ResourceContent content = node(activity, topic.value.id).value.resourceContent;
        assertEquals("notes.txt", content.name);
        assertEquals("minutes of the meeting", new String(server.store().file(content.url), StandardCharsets.UTF_8));

        attachment.findViewById(R.id.btn_submit).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(attachment).peekNextStartedActivity().getAction());
    }

    /** A topic holding a video, deleted in the editor, has the video deleted from the server. */
    @Test
    public void deletingATopicDeletesItsVideo() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(2);
        server.store().putFile("r/attachments/clip.mp4", "video/mp4", new byte[]{1, 2, 3});
        // As a finished video upload leaves the topic: its picture, and the video's address.
        topic.value.imageContent = new ImageContent("clip", 100, 100);
        activity.viewModel.addVideoByServerUrl(topic.value.id, ResourceUrls.resolveResourceUrl("r/attachments/clip.mp4"));
        select(activity, topic);
        pick(activity, MindElementType.NODE_DELETE);
        assertTrue(Screen.waitUntil(() -> server.store().file("r/attachments/clip.mp4") == null));
    }

    /** Answers the app's file picker (FileSelect) with the file, as the system's document picker would. */
    private static void choose(Intent fileSelect, File file) {
        FileSelect picker = Robolectric.buildActivity(FileSelect.class, fileSelect).setup().get();
        ShadowActivity screen = shadowOf(picker);
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        int[] granted = new int[asked.requestedPermissions.length];
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent document = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(document, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screen.idle(300);
    }
}
