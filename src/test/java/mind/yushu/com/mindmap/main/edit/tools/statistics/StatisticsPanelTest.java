/*
 * Opens the map editor on a new line map, puts a two-cell statistics chart on its root node and
 * drives the statistics panel to pick a chart style and save. It then checks that each cell's
 * colour equals the palette entry at the same index. find() locates the panel and its controls in
 * the window's view tree by type and a predicate. The device id and Hawk are set up first because
 * the editor's save path uses them.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import host.Screen;
import mind.yushu.com.R;
import mind.yushu.com.mindmap.main.edit.EditMindmapActivity;
import mind.yushu.com.mindmap.main.widget.TextArrowCell;
import mind.yushu.com.mindmap.viewmodel.datatype.MindType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.LineMindTypeNode;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsCellData;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.mindcontent.StatisticsContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The chart style chosen in the statistics panel colours the chart's cells when saved. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsPanelTest {

    /**
     * A depth-first, pre-order walk that returns the first visible match. A hidden view is never
     * matched, and its children are not searched, so a control under a GONE or INVISIBLE parent is
     * never returned; it returns null when nothing matches. The casts follow the isInstance check.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE && test.test((T) root)) {
            return (T) root;
        }
        // Children are searched only when the group itself is visible.
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chosenChartStyleColoursTheSavedCells() {
        // A device has an ANDROID_ID (the host has none); the map's save reads the device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7a0c93b24f68");
        // The app builds its settings store once the privacy terms are accepted (a later start).
        com.orhanobut.hawk.Hawk.init(RuntimeEnvironment.getApplication()).build();
        Intent intent = new Intent();
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_DETAILS_ID", -1L);
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_PREVIEW_ID", -1L);
        // The type extra picks a line map, and the wait below relies on the editor building a root
        // node from these extras.
        intent.putExtra("APP_Definition_OPEN_MINDMAP_BY_TYPE", MindType.LINE_MAP.getValue());
        EditMindmapActivity activity = Robolectric.buildActivity(EditMindmapActivity.class, intent).setup().get();
        // The root node is built after setup returns, so the case polls for it and then idles so
        // the first layout completes.
        assertTrue(Screen.waitUntil(() -> activity.getViewModel().getMainMindNodeUnit().rootTreeNode != null));
        Screen.idle(500);
        LineMindTypeNode node = activity.getViewModel().getMainMindNodeUnit().rootTreeNode;
        StatisticsContent chart = new StatisticsContent();
        // Two cells get values 10 and 20 (i = 0 gives 10, i = 1 gives 20) and no colour, so any
        // colour seen later comes from the chosen style.
        for (int i = 0; i < 2; i++) {
            StatisticsCellData cell = new StatisticsCellData();
            cell.value = 10 * (i + 1);
            chart.cellsData.add(cell);
        }
        node.value.statisticsContent = chart;

        // The panel is opened directly on the root node, not through a menu.
        activity.showStatisticsPanel(node);
        Screen.idle(200);
        View decor = activity.getWindow().getDecorView();
        StatisticsPanel panel = find(decor, StatisticsPanel.class, p -> true);
        assertNotNull(panel);
        // The colour-scheme row is matched by its literal Chinese label in the cell's data, not by
        // a string resource.
        find(panel, TextArrowCell.class, c -> "配色方案".equals(c.data.text)).performClick();
        Screen.idle(100);
        // The first StyleButton in tree order is tapped; the assertions below expect it to be
        // StatisticsStyleType_1.
        find(panel, StatisticsStylePanel.StyleButton.class, b -> true).performClick();
        Screen.idle(100);
        // Tapping the Complete label saves the style onto the chart.
        find(panel, TextView.class, t -> activity.getString(R.string.Global_Complete).contentEquals(t.getText())).performClick();
        Screen.idle(100);

        // Cell i must carry palette[i]: cell 0 takes the first colour and cell 1 the second.
        int[] palette = new StatisticsStyleColors().getColors(StatisticsStyleType.StatisticsStyleType_1);
        assertEquals(palette[0], node.value.statisticsContent.cellsData.get(0).color);
        assertEquals(palette[1], node.value.statisticsContent.cellsData.get(1).color);
    }
}
