package mind.yushu.com.mindmap.main.edit;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Gallery;
import backend.Materials;
import backend.PaySupport;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.MindMapApplication;
import mind.yushu.com.mindmap.main.material.MaterialListActivity;
import mind.yushu.com.mindmap.main.material.ui.MaterialActivity;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A library picture, opened from the editor's picture library, is put on the selected node. */
@RunWith(RobolectricTestRunner.class)
public class MaterialPictureTest {

    private BackendServer server;
    private String userId;
    private Materials.Material cat;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        System.setProperty(HttpServerConfig.SERVER_ROOT_PROPERTY, server.root());
        Hawk.init(MindMapApplication.getAppContext()).build();
        userId = PaySupport.signIn(server, "8613800003333").id;
        cat = server.store().materials.add("Cat", "r/material/cat.png", 120, 90, "Animals");
        server.store().materials.add("Dog", "r/material/dog.png", 100, 100, "Animals");
        server.store().materials.add("Tree", "r/material/tree.png", 80, 160, "Plants");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits while the clock moves too: the lists' first refresh starts after a short animation delay. */
    private static boolean until(BooleanSupplier condition) {
        return Screen.waitUntil(() -> {
            Screen.idle(50);
            return condition.getAsBoolean();
        });
    }

    /** The shown list of the Animals page, once both its pictures are in. */
    private static RecyclerView tagPage(MaterialListActivity list) {
        return Editor.find(list.getWindow().getDecorView(), RecyclerView.class,
                g -> g.isShown() && g.getAdapter() != null && g.getAdapter().getItemCount() == 2 && g.getChildCount() == 2);
    }

    /** From the editor's picture library, opens the Cat of the Animals page; starts and library get the two screens' starts and the library. */
    private static MaterialActivity openCat(EditMindmapActivity editor, ShadowActivity.IntentForResult[] starts, MaterialListActivity[] library) {
        Editor.select(editor, Editor.root(editor));
        Editor.pick(editor, MindElementType.MATERIAL_LIBRARY);
        starts[0] = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MaterialListActivity.class.getName(), starts[0].intent.getComponent().getClassName());
        // Each started screen gets its own copy of the intent, as on a device (the library hands its own on).
        library[0] = Robolectric.buildActivity(MaterialListActivity.class, new Intent(starts[0].intent)).setup().get();
        MaterialListActivity list = library[0];
        assertTrue(until(() -> Screen.findText(list.getWindow().getDecorView(), "Animals") != null));
        ((ViewPager) list.findViewById(R.id.view_pager)).setCurrentItem(1);
        Screen.idle(300);
        assertTrue(until(() -> tagPage(list) != null));
        // The tag's pictures, newest first: Dog, then Cat.
        tagPage(list).getChildAt(1).performClick();
        starts[1] = shadowOf(list).getNextStartedActivityForResult();
        MaterialActivity detail = Robolectric.buildActivity(MaterialActivity.class, new Intent(starts[1].intent)).setup().get();
        assertTrue(until(() -> "Cat".contentEquals(((android.widget.TextView) detail.findViewById(R.id.tv_title)).getText())));
        return detail;
    }

    @Test
    public void theChosenPictureIsPutOnTheNode() {
        EditMindmapActivity editor = Editor.openNewMap(false);
        ShadowActivity.IntentForResult[] starts = new ShadowActivity.IntentForResult[2];
        MaterialListActivity[] library = new MaterialListActivity[1];
        MaterialActivity detail = openCat(editor, starts, library);
        // Pictures like it (the other one of its tag) are offered below.
        RecyclerView similar = detail.findViewById(R.id.fl_recommend_fragment_container).findViewById(R.id.recycle_view);
        assertTrue(until(() -> similar.getAdapter().getItemCount() == 1));

        detail.findViewById(R.id.bt_use_material).performClick();
        assertTrue(until(detail::isFinishing));
        assertEquals(java.util.Arrays.asList(cat.id), Gallery.usedPictures(server, userId));
        // The result travels back through the library to the editor.
        shadowOf(library[0]).receiveResult(starts[1].intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(library[0].isFinishing());
        shadowOf(editor).receiveResult(starts[0].intent, shadowOf(library[0]).getResultCode(), shadowOf(library[0]).getResultIntent());
        Screen.idle(500);
        LineMindTypeNode root = Editor.root(editor);
        assertNotNull(root.value.imageContent);
        assertEquals("r/material/cat.png", root.value.imageContent.key);
        assertEquals(120, root.value.imageContent.width);
    }

    /** A members' picture stays locked for a free user: the upgrade offer shows and nothing is used. */
    @Test
    public void aMembersPictureIsNotUsedByAFreeUser() {
        cat.needMember = true;
        EditMindmapActivity editor = Editor.openNewMap(false);
        MaterialActivity detail = openCat(editor, new ShadowActivity.IntentForResult[2], new MaterialListActivity[1]);
        assertEquals(detail.getString(R.string.vip_use), ((android.widget.Button) detail.findViewById(R.id.bt_use_material)).getText().toString());

        detail.findViewById(R.id.bt_use_material).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        Screen.idle(500);
        assertFalse(detail.isFinishing());
        assertTrue(Gallery.usedPictures(server, userId).isEmpty());
        assertNull(Editor.root(editor).value.imageContent);
    }
}
