/*
 * Checks ThemeColors' colour arithmetic and its switch between light and dark panel colours. The
 * tests run on a plain Application instead of the app's own. Because the dark state is static, it
 * is set back to a white background after each test.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemeColorsTest {

    @After
    public void lightAgain() {
        ThemeColors.setDarkColor(0xffffff);
    }

    @Test
    public void mapColoursBecomeOpaqueAndClearStaysTransparent() {
        // A map colour with no alpha byte is read as opaque, while one that has an alpha byte
        // keeps it.
        assertEquals(0xFF333333, ThemeColors.resolveColor(0x333333));
        assertEquals(0x80112233, ThemeColors.resolveColor(0x80112233));
        // CLEAR is a marker value that resolves to fully transparent, unlike plain white.
        assertEquals(Color.TRANSPARENT, ThemeColors.resolveColor(ThemeColors.CLEAR));
        assertTrue(ThemeColors.isTransparent(ThemeColors.CLEAR));
        assertFalse(ThemeColors.isTransparent(0xffffff));
    }

    @Test
    public void darknessFollowsPerceivedBrightness() {
        assertTrue(ThemeColors.isDarkColor(0x222222));
        // Pure blue counts as dark and yellow as light even at full channel values, as perceived
        // brightness weighs blue least.
        assertTrue(ThemeColors.isDarkColor(0x0000ff));
        assertFalse(ThemeColors.isDarkColor(0xffff00));
        assertFalse(ThemeColors.isDarkColor(ThemeColors.CLEAR));
        // The contrast colour for a dark colour is opaque white.
        assertEquals(0xFFFFFFFF, ThemeColors.contrastColor(0x222222));
    }

    @Test
    public void alphaAndShadesKeepTheHue() {
        // An alpha of 0.5 becomes 0x80: 0.5 × 255 = 127.5, which is rounded up, not cut down to
        // 0x7F.
        assertEquals(0x80FF0000, ThemeColors.withAlpha(0xff0000, 0.5));
        // Shading by −0.5 halves each channel toward black (0xFF becomes 0x80). Shading by 0.5
        // moves each channel halfway to white (0x00 becomes 0x80). Either way the hue stays red.
        assertEquals(0xFF800000, ThemeColors.resolveColor(ThemeColors.shadeColor(0xff0000, -0.5f)));
        assertEquals(0xFFFF8080, ThemeColors.resolveColor(ThemeColors.shadeColor(0xff0000, 0.5f)));
    }

    @Test
    public void aDarkMapBackgroundSwitchesThePanelColours() {
        int lightText = ThemeColors.textColor;
        // A dark map background turns on night mode and swaps the panel background and text
        // colours. Setting white again must give back the original text colour.
        ThemeColors.setDarkColor(0x1e1e1e);
        assertTrue(ThemeColors.isNightMode());
        assertTrue(ThemeColors.isDarkColor(ThemeColors.backgroundColor));
        assertFalse(ThemeColors.isDarkColor(ThemeColors.textColor));
        ThemeColors.setDarkColor(0xffffff);
        assertEquals(lightText, ThemeColors.textColor);
    }
}
