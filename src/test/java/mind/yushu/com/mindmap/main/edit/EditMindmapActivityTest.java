package mind.yushu.com.mindmap.main.edit;

import android.content.ClipData;
import android.net.Uri;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.storage.StorageManager;
import mind.yushu.com.mindmap.main.edit.mindElementViews.BaseInputView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.OutlineInputView;
import mind.yushu.com.mindmap.main.edit.outline.MindBottomOperateView;
import mind.yushu.com.mindmap.viewmodel.datatype.LineLayout;
import mind.yushu.com.mindmap.viewmodel.datatype.MindDisplayType;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.datatype.NodeLayoutType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import static mind.yushu.com.mindmap.main.edit.Editor.find;
import static mind.yushu.com.mindmap.main.edit.Editor.menu;
import static mind.yushu.com.mindmap.main.edit.Editor.node;
import static mind.yushu.com.mindmap.main.edit.Editor.openNewMap;
import static mind.yushu.com.mindmap.main.edit.Editor.pick;
import static mind.yushu.com.mindmap.main.edit.Editor.root;
import static mind.yushu.com.mindmap.main.edit.Editor.select;
import static mind.yushu.com.mindmap.main.edit.Editor.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The editor screen on a new map: drawing, node editing, undo, layout and outline mode. */
@RunWith(RobolectricTestRunner.class)
public class EditMindmapActivityTest {

    /** A new map opens with its main idea and three topics drawn, and is saved to storage. */
    @Test
    public void newMapIsDrawnAndSaved() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode root = root(activity);
        assertEquals(activity.getString(R.string.Mind_Edit_Main_Idea), root.value.textContent.text);
        assertEquals(3, root.children.size());
        for (LineMindTypeNode topic : root.children) {
            assertNotNull(activity.getElementView(topic.value.id));
        }
        String topic = root.children.get(0).value.textContent.text;
        Screen.idle(1600);
        assertTrue(Screen.waitUntil(() -> StorageManager.get().getMindDetails(activity.viewModel.getMindDetailsID()).contains(topic)));
    }

    /** An empty-type map starts with its main idea alone. */
    @Test
    public void emptyMapHasOnlyTheMainIdea() {
        EditMindmapActivity activity = openNewMap(true);
        assertTrue(root(activity).children.isEmpty());
    }

    /** The add buttons add a child, a sibling below and one above; the menu deletes one. */
    @Test
    public void addButtonsAddChildAndSiblingsAndMenuDeletes() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        tap(activity, MindElementType.ADD);
        assertEquals(1, node(activity, topic.value.id).children.size());
        LineMindTypeNode child = node(activity, topic.value.id).children.get(0);

        select(activity, child);
        tap(activity, MindElementType.ADD_BROTHER_BOTTOM);
        select(activity, node(activity, child.value.id));
        tap(activity, MindElementType.ADD_BROTHER_TOP);
        LineMindTypeNode parent = node(activity, topic.value.id);
        assertEquals(3, parent.children.size());
        assertEquals(child.value.id, parent.children.get(1).value.id);

        select(activity, node(activity, child.value.id));
        menu(activity, R.string.Global_Delete);
        assertEquals(2, node(activity, topic.value.id).children.size());
        assertTrue(node(activity, child.value.id).isEmpty());
    }

    /** Text typed into a node being edited becomes the node's text. */
    @Test
    public void typedTextBecomesTheNodesText() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(1);
        select(activity, topic);
        menu(activity, R.string.Global_Edit);
        BaseInputView view = (BaseInputView) activity.getElementView(topic.value.id);
        view.getInputTextView().requestFocus();
        view.getInputTextView().setText("Budget");
        Screen.idle(300);
        assertEquals("Budget", node(activity, topic.value.id).value.textContent.text);
    }

    /** The undo button takes back an added child and the redo button puts it back. */
    @Test
    public void undoAndRedoButtons() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        tap(activity, MindElementType.ADD);
        assertEquals(1, node(activity, topic.value.id).children.size());
        assertTrue("step recorded", Screen.waitUntil(() -> activity.backwardButton.isEnabled()));

        tap(activity, MindElementType.BACKWARD_RETREAT);
        assertTrue(node(activity, topic.value.id).children.isEmpty());
        tap(activity, MindElementType.FORWARD);
        assertEquals(1, node(activity, topic.value.id).children.size());
    }

    /** Undo with nothing done keeps the new map as it is. */
    @Test
    public void undoWithNothingDoneKeepsTheMap() {
        EditMindmapActivity activity = openNewMap(false);
        tap(activity, MindElementType.BACKWARD_RETREAT);
        assertEquals(3, root(activity).children.size());
    }

    /** A layout picked in the style panel lays the map out anew; a line style reshapes the branches. */
    @Test
    public void layoutAndLineStyleChangeTheMap() {
        EditMindmapActivity activity = openNewMap(false);
        pick(activity, MindElementType.LAYOUT_BOTTOM);
        assertEquals(NodeLayoutType.LAYOUT_BOTTOM, activity.viewModel.getGlobalLayout());

        select(activity, root(activity));
        pick(activity, MindElementType.STRAIGHT_LINE);
        boolean straight = false;
        for (MindElementData line : activity.viewModel.getMainMindNodeUnit().lineMindElementDataDict.values()) {
            straight |= line.lineContent != null && line.lineContent.lineLayout == LineLayout.STRAIGHT_LINE;
        }
        assertTrue(straight);
    }

    /** Outline mode shows the map as an indented list, and switching back shows the map. */
    @Test
    public void outlineModeShowsTheMapAsAList() {
        EditMindmapActivity activity = openNewMap(false);
        String topic = root(activity).children.get(2).value.textContent.text;
        pick(activity, MindElementType.OUTLINE);
        assertSame(MindDisplayType.Outline, activity.viewModel.mindDisplayType);
        assertEquals(View.VISIBLE, activity.outlineView.getVisibility());
        assertTrue(Screen.texts(activity.outlineView).contains(topic));

        pick(activity, MindElementType.OUTLINE);
        assertSame(MindDisplayType.MindMap, activity.viewModel.mindDisplayType);
        assertFalse(activity.outlineView.isShown());
    }

    /** Enter in the middle of an outline row keeps the text before the cursor and puts the rest on a new row. */
    @Test
    public void outlineEnterMidRowSplitsTheRow() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        OutlineInputView row = outlineRow(activity, topic);
        EditText input = row.getInputTextView();
        input.setText("abab");
        Screen.idle(100);
        input.setSelection(2);
        input.getText().insert(2, "\n");
        Screen.idle(300);
        assertEquals("ab", node(activity, topic.value.id).value.textContent.text);
        assertEquals("ab", root(activity).children.get(1).value.textContent.text);
    }

    /** Leaving an outline row hides the row tool bar that editing it showed. */
    @Test
    public void leavingAnOutlineRowHidesItsToolBar() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        OutlineInputView row = outlineRow(activity, topic);
        EditText input = row.getInputTextView();
        activity.outlineView.showToolbar(topic.value.id); // as the keyboard coming up does
        Screen.idle(100);
        MindBottomOperateView bar = find(activity.outlineView, MindBottomOperateView.class, v -> true);
        assertEquals(View.VISIBLE, bar.getVisibility());

        row.textViewShouldEndEditing(input);
        Screen.idle(100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** A pinch on the canvas zooms the map and keeps the selected topic selected. */
    @Test
    public void pinchZoomKeepsTheSelection() {
        EditMindmapActivity activity = openNewMap(false);
        LineMindTypeNode topic = root(activity).children.get(0);
        select(activity, topic);
        View canvas = activity.scrollView;
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int secondUp = MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        canvas.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 10, 10));
        canvas.dispatchTouchEvent(fingers(secondDown, 10, 10, 110, 110));
        canvas.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 10, 10, 210, 210));
        canvas.dispatchTouchEvent(fingers(secondUp, 10, 10, 210, 210));
        canvas.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 10, 10));
        Screen.idle(300);

        assertTrue(activity.scrollView.getScale() > 1);
        assertEquals(topic.value.id, activity.viewModel.selectedNodeId);
    }

    /** Escape on a new map, before any node menu has been shown, keeps the editor open with its map. */
    @Test
    public void escapeBeforeAnyMenuKeepsTheMap() {
        EditMindmapActivity activity = openNewMap(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE));
        Screen.idle(100);
        assertFalse(activity.isFinishing());
        assertEquals(3, root(activity).children.size());
    }

    /** A file dropped on the map that is no picture adds nothing, and the editor stays open. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void droppedFileThatIsNoPictureAddsNothing() throws Exception {
        EditMindmapActivity activity = openNewMap(false);
        File file = new File(activity.getCacheDir(), "notes.txt");
        Files.write(file.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        ClipData clip = ClipData.newRawUri("notes", Uri.fromFile(file));
        activity.scrollView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setClipDescription(clip.getDescription()).build());
        activity.scrollView.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(clip).build());
        Screen.idle(300);
        assertFalse(activity.isFinishing());
        assertEquals(3, root(activity).children.size());
    }

    /** Switches the map to its outline and puts the cursor in the topic's row. */
    private static OutlineInputView outlineRow(EditMindmapActivity activity, LineMindTypeNode topic) {
        pick(activity, MindElementType.OUTLINE);
        OutlineInputView row = find(activity.outlineView, OutlineInputView.class, v -> v.data != null && v.data.id == topic.value.id);
        row.getInputTextView().requestFocus();
        return row;
    }

    /** A touch event with one finger per x, y pair. */
    private static MotionEvent fingers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
