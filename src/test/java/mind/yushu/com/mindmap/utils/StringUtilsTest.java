package mind.yushu.com.mindmap.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    /** Decimal text keeps its fraction; hex colour text still decodes. */
    @Test
    public void toFloatReadsDecimalsAndHex() {
        assertEquals(1.5f, StringUtils.toFloat("1.5"), 0f);
        assertEquals(0xFF0000, StringUtils.toFloat("#FF0000"), 0f);
    }
}
