/*
 * Exercises the picture library the editor opens, against a local backend seeded with three
 * materials: Cat and Dog tagged Animals, and Tree tagged Plants. The library's ViewPager opens on
 * a page that holds its own inner pager, with uploads at 0 and recently used at 1, and the tag
 * tabs follow. Helpers open the activity with the editor's extras, switch pages and read the
 * titles from a page's grid once its adapter reaches a given count. until() idles the looper on
 * each poll because the first refresh waits on an animation delay. The cases cover browsing and
 * deleting an upload, uploading through the file picker, the membership dialog for free users,
 * recent use, search, and keeping group-map mode.
 */
package mind.yushu.com.mindmap.main.material;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.Gallery;
import backend.PaySupport;
import backend.Profiles;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.helper.FileSelect;
import mind.yushu.com.mindmap.main.kotlinTools.bean.GlobalConfigResponse;
import mind.yushu.com.mindmap.main.material.ui.MaterialSearchActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.MindSelectedImageType;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture library the editor opens: my uploads, pages by tag, search; upload and delete my pictures. */
@RunWith(RobolectricTestRunner.class)
public class MaterialLibraryTest {

    private static final String PHONE = "8613800006666";
    private BackendServer server;
    /**
     * The signed-in user's id, used by the Gallery helpers to create and look up pictures owned by
     * this user.
     */
    private String userId;
    /**
     * Kept so recentlyUsedPictures can record a use of this material.
     */
    private backend.Materials.Material tree;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        userId = PaySupport.signIn(server, PHONE).id;
        // Two pictures share the Animals tag and one has Plants; the tags become tabs and are
        // matched by search.
        server.store().materials.add("Cat", "r/material/cat.png", 120, 90, "Animals");
        server.store().materials.add("Dog", "r/material/dog.png", 100, 100, "Animals");
        tree = server.store().materials.add("Tree", "r/material/tree.png", 80, 160, "Plants");
    }

    @After
    public void stop() {
        // The library's pages load while a case looks at one of them.
        Screen.requestsEnded();
        // requestsEnded is called first, so in-flight page loads are dealt with before the server
        // goes away.
        server.stop();
    }

    /** The library as the editor's picture button opens it for a node image of map m1. */
    private static MaterialListActivity openLibrary() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialListActivity.class);
        intent.putExtra("mindMapId", "m1");
        // The action "mindMapId" marks a normal map; searchFromAGroupMapKeepsItsMode sets "gmapId"
        // instead.
        intent.setAction("mindMapId");
        intent.putExtra("SelectedImageType", MindSelectedImageType.NODE_IMAGE.getValue());
        return Robolectric.buildActivity(MaterialListActivity.class, intent).setup().get();
    }

    /** Waits while the clock moves too: the lists' first refresh starts after a short animation delay. */
    private static boolean until(java.util.function.BooleanSupplier condition) {
        return Screen.waitUntil(() -> {
            // Each poll idles 50 ms first, so delayed work posted on the main looper can run
            // between checks.
            Screen.idle(50);
            return condition.getAsBoolean();
        });
    }

    private static Fragment page(ViewPager pager, int position) {
        // The idle after switching lets the page's fragment create its views before the caller
        // reads them.
        pager.setCurrentItem(position);
        Screen.idle(300);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** The first page: my uploads and what I used lately. */
    private static Fragment myTabs(MaterialListActivity library) {
        // Returns the first MaterialFragment the fragment manager holds, and fails the case if
        // none is attached.
        for (Fragment f : library.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.material.list.MaterialFragment) return f;
        }
        throw new AssertionError("no first page");
    }

    /** The picture titles a list page shows once it has loaded count items. */
    private static List<String> titles(Fragment list, int count) {
        // Only attached child views are read, not every adapter item, so a count larger than the
        // visible rows would give fewer titles; the idle lets layout bind the children after the
        // count is reached.
        RecyclerView grid = list.requireView().findViewById(R.id.recycle_view);
        assertTrue(until(() -> grid.getAdapter().getItemCount() == count));
        Screen.idle(300);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((android.widget.TextView) grid.getChildAt(i).findViewById(R.id.tv_material_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Fails unless an activity of the given type was started, then builds it from that same intent
     * so its extras and action carry over.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void browseByTagAndDeleteMyUpload() {
        String mine = Gallery.myPicture(server, userId, "r/material/mine.png");
        MaterialListActivity library = openLibrary();
        // My uploads come first (after the add tile); the library's tags follow as tabs.
        assertTrue(until(() -> Screen.findText(library.getWindow().getDecorView(), "Animals") != null));
        ViewPager pager = library.findViewById(R.id.view_pager);
        Fragment myTabs = myTabs(library);
        ViewPager myPager = myTabs.requireView().findViewById(R.id.view_pager);
        Fragment myUploads = ((FragmentPagerAdapter) myPager.getAdapter()).getItem(0);
        // Two items means the add tile plus the one picture uploaded for this user.
        assertEquals(2, titles(myUploads, 2).size());

        // Page 1 is the Animals tab, and Dog, added after Cat, is listed first.
        assertEquals(java.util.Arrays.asList("Dog", "Cat"), titles(page(pager, 1), 2));

        // Edit, then the cross on my picture.
        myTabs.requireView().findViewById(R.id.tv_edit).performClick();
        RecyclerView grid = myUploads.requireView().findViewById(R.id.recycle_view);
        Screen.idle(300);
        // Child 0 is the add tile, so child 1 is the uploaded picture whose cross edit mode shows.
        View delete = grid.getChildAt(1).findViewById(R.id.iv_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The case checks both sides: the server no longer has the picture, and the grid's item
        // count drops from 2 to 0.
        assertTrue(until(() -> !Gallery.hasPicture(server, mine)));
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 0));
    }

    /** A member adds a picture of theirs from the empty page of their uploads. */
    @Test
    public void uploadAPictureOfMine() throws Exception {
        // Membership expires a day from now (now in seconds plus 86400); signing in again makes
        // the app pick up this profile.
        Profiles.set(server, PHONE, "Me", System.currentTimeMillis() / 1000 + 86400);
        PaySupport.signIn(server, PHONE);
        MaterialListActivity library = openLibrary();
        Fragment myTabs = myTabs(library);
        Fragment myUploads = ((FragmentPagerAdapter) ((ViewPager) myTabs.requireView().findViewById(R.id.view_pager)).getAdapter()).getItem(0);
        // The empty icon shows because this user has no uploads yet, and tapping it starts the
        // upload.
        assertTrue(until(() -> myUploads.requireView().findViewById(R.id.iv_empty_icon) != null));
        myUploads.requireView().findViewById(R.id.iv_empty_icon).performClick();
        // The picker asks for storage access, then the system's document picker returns a photo.
        FileSelect picker = follow(library, FileSelect.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        // An all-zero result array grants every requested permission, since PERMISSION_GRANTED is
        // 0.
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        File photo = new File(Files.createTempDirectory("photos").toFile(), "photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The result answers the picker's own request intent with RESULT_OK and the photo's file
        // URI.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        assertTrue(until(() -> Gallery.myPictures(server, userId).size() == 1));
        RecyclerView grid = myUploads.requireView().findViewById(R.id.recycle_view);
        // The add tile plus the new upload make two items.
        assertTrue(until(() -> grid.getAdapter().getItemCount() == 2));
    }

    /** Where the server keeps uploads for members, a free user is offered membership instead of the picker. */
    @Test
    public void aFreeUserCannotUploadWhereUploadsNeedMembership() {
        // The global settings as the app stores them from the server.
        new com.google.gson.Gson().fromJson("{\"uploadImageFree\":false}", GlobalConfigResponse.class).save();
        // No profile is set in this case, so the user is free, and the saved config says uploads
        // are not free.
        MaterialListActivity library = openLibrary();
        Fragment myTabs = myTabs(library);
        Fragment myUploads = ((FragmentPagerAdapter) ((ViewPager) myTabs.requireView().findViewById(R.id.view_pager)).getAdapter()).getItem(0);
        assertTrue(until(() -> myUploads.requireView().findViewById(R.id.iv_empty_icon) != null));
        myUploads.requireView().findViewById(R.id.iv_empty_icon).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // A dialog shows and no activity is started, so the picker never opens.
        assertNull(shadowOf(library).getNextStartedActivity());
    }

    /** The second tab of the first page lists what I used lately, last used first. */
    @Test
    public void recentlyUsedPictures() {
        // Records a use of Tree for this user before the library opens.
        Gallery.used(server, userId, tree);
        MaterialListActivity library = openLibrary();
        ViewPager myPager = myTabs(library).requireView().findViewById(R.id.view_pager);
        // Inner page 1 is the recently used list.
        myPager.setCurrentItem(1);
        Screen.idle(300);
        assertEquals(java.util.Arrays.asList("Tree"), titles(((FragmentPagerAdapter) myPager.getAdapter()).getItem(1), 1));
    }

    @Test
    public void searchFindsPicturesByTitleOrTag() {
        MaterialListActivity library = openLibrary();
        library.findViewById(R.id.tv_search_material).performClick();
        MaterialSearchActivity search = follow(library, MaterialSearchActivity.class);
        EditText box = search.findViewById(R.id.et_search_material);
        // The lower-case query matches the Plants tag, not the title Tree, so the match is by tag
        // and ignores case.
        box.setText("plants");
        // Fires the search action as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Fragment results = search.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        assertEquals(java.util.Arrays.asList("Tree"), titles(results, 1));
    }

    /** A search from a group map's library stays in group map mode, which applying a picture reads from the intent's action. */
    @Test
    public void searchFromAGroupMapKeepsItsMode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaterialListActivity.class);
        intent.putExtra("mindMapId", "g1");
        // The "gmapId" action marks a group map; the search screen must receive it unchanged.
        intent.setAction("gmapId");
        intent.putExtra("SelectedImageType", MindSelectedImageType.NODE_IMAGE.getValue());
        MaterialListActivity library = Robolectric.buildActivity(MaterialListActivity.class, intent).setup().get();
        library.findViewById(R.id.tv_search_material).performClick();
        assertEquals("gmapId", follow(library, MaterialSearchActivity.class).getIntent().getAction());
    }
}
