/*
 * Checks how several datatype enums map to and from their integer codes: from() turns codes into
 * constants, with unmatched codes giving a fallback, and Gson writes and reads the constants as
 * quoted code strings.
 */
package mind.yushu.com.mindmap.viewmodel.datatype;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataTypeCodesTest {

    @Test
    public void unknownCodeFallsBackToTheDefault() {
        assertEquals(ConnectLineType.RIGHT_ANGLE_LINE, ConnectLineType.from(4));
        assertEquals(ConnectLineType.STRAIGHT_ARROW_LINE, ConnectLineType.from(0));
        // For MindElementShapeType, 0 maps to Corner while the unmatched 99 falls back to Unknown.
        assertEquals(MindElementShapeType.Corner, MindElementShapeType.from(0));
        assertEquals(MindElementShapeType.Unknown, MindElementShapeType.from(99));
    }

    @Test
    public void gsonWritesAndReadsEnumsByTheirCodes() {
        Gson gson = new Gson();
        // The expected JSON is the code quoted as a string, not the constant's name.
        assertEquals("\"3\"", gson.toJson(ConnectLineType.CURVE_LINE));
        assertEquals(TimeLineNodeType.TIME_LINE_DIAMOND, gson.fromJson("\"2\"", TimeLineNodeType.class));
    }

    @Test
    public void everyElementTypeReadsBackFromItsCode() {
        Gson gson = new Gson();
        // Round-trips every constant through from() and through Gson; if two constants shared a
        // code, one of them would read back wrong.
        for (MindElementType type : MindElementType.values()) {
            assertEquals(type, MindElementType.from(type.getValue()));
            assertEquals(type, gson.fromJson(gson.toJson(type), MindElementType.class));
        }
    }
}
