package mind.yushu.com.mindmap.main.edit;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Predicate;

import app.editor.textstyle.TextStylePanel3;
import backend.BackendServer;
import backend.Session;
import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.core.common.AppBroadcastManager;
import mind.yushu.com.mindmap.core.common.font.FontData;
import mind.yushu.com.mindmap.core.common.font.MindFontManager;
import mind.yushu.com.mindmap.core.storage.HistoryColorManager;
import mind.yushu.com.mindmap.main.edit.style.MyStyleModelCellView;
import mind.yushu.com.mindmap.main.edit.style.SkeletonModelCellView;
import mind.yushu.com.mindmap.main.edit.mindElementViews.MindElementIconCell;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.ColorCell;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.ColorSelectPanel;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.ElementShapeIconView;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.TaskAddNamePanel;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.TextEditView;
import mind.yushu.com.mindmap.main.edit.tools.style.uicell.icon.IconPanel;
import mind.yushu.com.mindmap.main.widget.MindButton;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.core.base.basedata.CGPoint;
import mind.yushu.com.mindmap.viewmodel.datatype.MindElementType;
import mind.yushu.com.mindmap.viewmodel.facade.MindMe;
import mind.yushu.com.mindmap.viewmodel.facade.common.HttpServerConfig;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindMapFramework;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.People;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The style panels as the editor opens them: a new line map, the style tabs of the editor's tab
 * layout (0 layout, 1 style grid, 2 theme / selected element, 3 tools), and what a tap there
 * leaves in the map.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStylePanelsTest {

    private MindElementData selectRoot(EditMindmapActivity activity) {
        MindElementData root = activity.viewModel.getRootSelectedNode();
        activity.selectNodeAndFocus(root, new Point(0, 0), false);
        Screen.idle(100);
        return root;
    }

    private void openStyleTab(EditMindmapActivity activity, int tab) {
        activity.onTabSelect(tab);
        Screen.idle(1200);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE && test.test((T) root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextArrowCell row(View root, String text) {
        TextArrowCell cell = find(root, TextArrowCell.class, c -> text.equals(c.data.text));
        assertNotNull("row " + text, cell);
        return cell;
    }

    /** Flips the row's switch as a finger would. */
    private static void toggle(TextArrowCell cell) {
        find(cell, Switch.class, s -> true).performClick();
        Screen.idle(100);
    }

    /** The skeleton list applies the tapped framework's root layout to the map. */
    @Test
    public void skeletonCellAppliesItsFramework() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        activity.showStyleModelPanel(true);
        Screen.idle(500);
        SkeletonModelCellView cell = find(activity.getWindow().getDecorView(), SkeletonModelCellView.class, c -> true);
        assertNotNull(cell);
        cell.performClick();
        Screen.idle(200);
        assertEquals(new MindMapFramework(MindMapFramework.MindMapFrameworkList[0].getId()).getMindMapRootLayout(),
                activity.viewModel.getGlobalLayout());
    }

    /** A style the user saved on the server is listed in the quick-style panel's own styles. */
    @Test
    public void savedStyleIsListedInTheStylePanel() throws Exception {
        BackendServer server = Session.start("8613800005050");
        try {
            Session.style(server, "8613800005050", "{}");
            EditMindmapActivity activity = Editor.openNewMap(false);
            activity.showStyleModelPanel(false);
            assertTrue(Screen.waitUntil(() -> find(activity.getWindow().getDecorView(), MyStyleModelCellView.class, c -> true) != null));
        } finally {
            MindMe.get().resetUser("", "", -1L, 0, -1L, 0, "", "", "", 0, 0);
            server.stop();
            System.clearProperty(HttpServerConfig.SERVER_ROOT_PROPERTY);
        }
    }

    /** The node style page's shadow switch puts a shadow on the selected node. */
    @Test
    public void nodeShadowSwitchShadowsSelectedNode() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        MindElementData root = selectRoot(activity);
        openStyleTab(activity, 2);
        TextEditView editor = find(activity.themePanel, TextEditView.class, v -> true);
        assertNotNull(editor);
        assertFalse(root.isShadow);
        toggle(row(editor, activity.getString(R.string.Mind_Mind_Style_Shadow)));
        assertTrue(activity.viewModel.getRootSelectedNode().isShadow);
    }

    /** A colour tapped in the text colour panel colours the node's text and heads the history. */
    @Test
    public void textColourPanelColoursTextAndRecordsHistory() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        selectRoot(activity);
        openStyleTab(activity, 2);
        TextEditView editor = find(activity.themePanel, TextEditView.class, v -> true);
        editor.onTabSelect(1);
        Screen.idle(300);
        TextView label = find(editor, TextView.class,
                t -> activity.getString(R.string.Mind_Style_Text_Multiple_Color).contentEquals(t.getText()));
        // The text colour row: its label, then the text colour button at the row's right end.
        find((View) label.getParent(), MindButton.class, b -> true).performClick();
        Screen.idle(300);
        ColorSelectPanel panel = find(activity.themePanel, ColorSelectPanel.class, p -> true);
        assertNotNull(panel);
        ColorCell cell = find(panel, ColorCell.class, c -> true);
        cell.performClick();
        Screen.idle(200);
        assertEquals(cell.color, activity.viewModel.getRootSelectedNode().textContent.textColor);
        assertEquals(cell.color, (int) HistoryColorManager.get().getColors().get(0));
    }

    /** Each font of the font list, as a tap on it sends it, goes on the selected node's text. */
    @Test
    public void everyListedFontCanBeChosen() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        selectRoot(activity);
        openStyleTab(activity, 2);
        for (FontData font : MindFontManager.get().getFontFamilys()) {
            Intent intent = new Intent("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY");
            intent.putExtra("APP_Definition_ACTION_RECEIVE_STYLE_CHANGE_FONTFAMILY_VALUE", font.className);
            AppBroadcastManager.getInstance().sendBroadcast(intent);
            Screen.idle(100);
            assertEquals(font.className, activity.viewModel.getRootSelectedNode().textContent.fontFamily);
        }
    }

    /** The map-wide dotted line switch makes the branch lines dotted. */
    @Test
    public void globalDottedLineSwitchDotsTheLines() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        openStyleTab(activity, 2);
        assertFalse(activity.viewModel.isLineDotted());
        toggle(row(activity.themePanel, activity.getString(R.string.Mind_Style_Dotted_Line)));
        assertTrue(activity.viewModel.isLineDotted());
    }

    /** A marker picked in the icon picker is added to the selected node. */
    @Test
    public void pickedMarkerIsAddedToSelectedNode() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        selectRoot(activity);
        openStyleTab(activity, 3);
        TextView marker = find(activity.themePanel, TextView.class,
                t -> activity.getString(R.string.Mind_Style_Add_Marker).contentEquals(t.getText()));
        marker.performClick();
        Screen.idle(500);
        IconPanel icons = find(activity.themePanel, IconPanel.class, p -> true);
        assertNotNull(icons);
        MindElementIconCell icon = find(icons, MindElementIconCell.class, c -> true);
        icon.performClick();
        Screen.idle(200);
        MindElementData node = activity.viewModel.getRootSelectedNode();
        assertEquals(icon.content.key, node.iconElementContents.get(0).key);
        assertNotNull(Editor.icon(icons, icon.content.key));
    }

    /** The task page's priority options set the selected node's task priority. */
    @Test
    public void taskPriorityOptionSetsNodePriority() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        selectRoot(activity);
        openStyleTab(activity, 2);
        TextEditView editor = find(activity.themePanel, TextEditView.class, v -> true);
        editor.showTaskTab();
        Screen.idle(300);
        // A task starts with its people (the page's required field); the priority applies to a task.
        find(editor, TextView.class,
                t -> activity.getString(R.string.Mind_Style_Edit_Task_Peoples_Tips).contentEquals(t.getText())).performClick();
        Screen.idle(200);
        TaskAddNamePanel names = find(activity.getWindow().getDecorView(), TaskAddNamePanel.class, p -> true);
        find(names, EditText.class, e -> true).setText("Ann");
        find(names, Button.class, b -> activity.getString(R.string.Global_Ok).contentEquals(b.getText())).performClick();
        Screen.idle(300);
        TextView option = find(editor, TextView.class,
                t -> activity.getString(R.string.Mind_Style_Task_Edit_Priority_2).contentEquals(t.getText()));
        option.performClick();
        Screen.idle(200);
        assertEquals(2, activity.viewModel.getRootSelectedNode().taskContent.priority);
    }

    /** The last entry of a task's progress menu, Done, sets the task to 100 %. */
    @Test
    public void taskProgressMenuDoneSetsFullProgress() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        selectRoot(activity);
        activity.viewModel.setNodeTask(0, 0, new ArrayList<>(Collections.singletonList(new People("Ann"))), 1, 30);
        activity.actionHelper.showTaskProgressMenu(new Rect(200, 400, 260, 460), new CGPoint(230, 430));
        Screen.idle(300);
        Editor.menu(activity, R.string.Mind_Style_Task_Edit_Progress_11);
        assertEquals(100, activity.viewModel.getRootSelectedNode().taskContent.taskProgress);
    }

    /** The free branch layout row shows the map's setting when the style page opens. */
    @Test
    public void freeLayoutRowShowsTheMapSetting() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        // Free branch layout applies to the two-sided layouts.
        Editor.pick(activity, MindElementType.LAYOUT_LEFT_RIGHT);
        Intent intent = new Intent("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT");
        intent.putExtra("APP_Definition_ACTION_RECEIVE_CHANGE_BRANCH_NODE_FREE_LAYOUT_VALUE", true);
        AppBroadcastManager.getInstance().sendBroadcast(intent);
        Screen.idle(100);
        assertTrue(activity.viewModel.isBranchNodeFreelayout());
        openStyleTab(activity, 2);
        TextArrowCell cell = row(activity.themePanel, activity.getString(R.string.branch_free_layout));
        assertTrue(find(cell, Switch.class, s -> true).isChecked());
    }

    /** The map-wide compact layout switch turns tight mode on. */
    @Test
    public void compactLayoutSwitchTurnsTightModeOn() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        openStyleTab(activity, 2);
        assertFalse(activity.viewModel.isTightMode());
        toggle(row(activity.themePanel, activity.getString(R.string.Mind_Style_Tight_Mode_Label)));
        assertTrue(activity.viewModel.isTightMode());
    }

    /** The shape page, opened from the node style page, marks the selected node's current shape. */
    @Test
    public void shapePanelMarksTheNodesShape() {
        EditMindmapActivity activity = Editor.openNewMap(false);
        MindElementData root = selectRoot(activity);
        openStyleTab(activity, 2);
        TextEditView editor = find(activity.themePanel, TextEditView.class, v -> true);
        editor.openShapePanel(root.mindElementShape);
        Screen.idle(300);
        ElementShapeIconView icon = find(editor, ElementShapeIconView.class, v -> v.shapeType == root.mindElementShape);
        assertTrue(ReflectionHelpers.<Boolean>getField(icon, "selected"));
    }

    /** The text style page builds its content even before any element data has reached it. */
    @Test
    public void textStylePageBuildsWithoutData() {
        TextStylePanel3 panel = new TextStylePanel3();
        panel.initialize(RuntimeEnvironment.getApplication(), null, new Rect(0, 0, 1080, 600), 0, false);
        assertNotNull(panel.onCreateView(LayoutInflater.from(RuntimeEnvironment.getApplication()), null, null));
    }
}
