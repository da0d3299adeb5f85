package mind.yushu.com.mindmap.main.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import host.Screen;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Test support: opens the editor as Home does and works it as a finger would. */
final class Editor {

    private Editor() {
    }

    /** A new line map, opened with the extras Home puts on a create; waits until it is drawn. */
    static EditMindmapActivity openNewMap(boolean empty) {
        return openNewMap(empty, MindType.LINE_MAP, NodeLayoutType.LAYOUT_RIGHT, LineLayout.CURVE_LINE_2);
    }

    /** A new map of the type and layouts that a pick in Home's create overlay gives. */
    static EditMindmapActivity openNewMap(boolean empty, MindType type, NodeLayoutType layout, LineLayout lineLayout) {
        // A device has an ANDROID_ID (the host has none); the map's save reads the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        // The app builds its settings store once the privacy terms are accepted (a later start).
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        Intent intent = new Intent();
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1L);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1L);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", type.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LAYOUT", layout.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_LINE_LAYOUT", lineLayout.getValue());
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_STYLE_INDEX", 3);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_MIND_EMPTY_TYPE", empty);
        EditMindmapActivity activity = Robolectric.buildActivity(EditMindmapActivity.class, intent).setup().get();
        assertTrue("map drawn", Screen.waitUntil(() -> {
            MindElementData root = activity.viewModel.getRootSelectedNode();
            return !root.isEmpty() && activity.getElementView(root.id) != null;
        }));
        Screen.idle(500);
        return activity;
    }

    static LineMindTypeNode root(EditMindmapActivity activity) {
        return activity.viewModel.getNodeById(activity.viewModel.getRootSelectedNode().id);
    }

    static LineMindTypeNode node(EditMindmapActivity activity, int id) {
        return activity.viewModel.getNodeById(id);
    }

    /** Taps the node, as the canvas does on a touch: it becomes the selection and its menu opens. */
    static void select(EditMindmapActivity activity, LineMindTypeNode node) {
        activity.selectNodeAndFocus(node.value, new Point(0, 0), false);
        Screen.idle(200);
    }

    /** Taps the editor's button that carries the element type. */
    static void tap(EditMindmapActivity activity, MindElementType type) {
        MindButton button = find(activity.getWindow().getDecorView(), MindButton.class,
                b -> b.getData() != null && b.getData().type == type);
        assertNotNull("button " + type, button);
        button.performClick();
        Screen.idle(300);
    }

    /** Picks a toolbar or panel entry: what every toolbar cell hands to the editor. */
    static void pick(EditMindmapActivity activity, MindElementType type) {
        activity.onSelected(new mind.yushu.com.mindmap.viewmodel.core.minddata.ElementTypeData(type));
        Screen.idle(300);
    }

    /** Taps the entry of the node menu that shows the string. */
    static void menu(EditMindmapActivity activity, int title) {
        View text = Screen.findText(activity.getWindow().getDecorView(), activity.getString(title));
        assertNotNull("menu " + activity.getString(title), text);
        ((View) text.getParent()).performClick();
        Screen.idle(300);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The picture the icon or badge with this key draws under root. */
    static Bitmap icon(View root, String key) {
        MindElementIconCell cell = find(root, MindElementIconCell.class, c -> key.equals(c.content.key));
        return ((BitmapDrawable) cell.iconView.getDrawable()).getBitmap();
    }

    static <T extends View> T shown(View root, Class<T> type) {
        return find(root, type, View::isShown);
    }

    static TextView text(View root, String text) {
        return find(root, TextView.class, t -> t.isShown() && text.contentEquals(t.getText()));
    }
}
