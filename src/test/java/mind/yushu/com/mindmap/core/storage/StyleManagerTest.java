package mind.yushu.com.mindmap.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mind.yushu.com.mindmap.viewmodel.core.minddata.StyleModelCellData;
import mind.yushu.com.mindmap.viewmodel.datatype.StyleModelTyle;

/**
 * A custom style imported as a built-in one comes back as built-in JSON and stays in the custom
 * list under its own id.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleManagerTest {

    @Test
    public void anImportedCustomStyleStaysInTheCustomList() {
        StyleModelCellData custom = new StyleModelCellData();
        custom.styleModelTyle = StyleModelTyle.Custom;
        StyleManager.get().setStyleData(custom);
        long id = custom.id;

        String imported = StyleManager.get().importStyle(id);

        assertEquals(StyleModelTyle.Normal, StyleModelCellData.format(imported).styleModelTyle);
        assertSame(custom, StyleManager.get().getStyleModelCellDataById(id, StyleModelTyle.Custom));
        assertEquals(StyleModelTyle.Custom, custom.styleModelTyle);
    }
}
