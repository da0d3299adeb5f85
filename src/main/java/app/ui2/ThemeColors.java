/*
 * Keeps the app's colours as mutable static ints, and converts, tests and derives colours from
 * them. Every converter and test goes through resolveColor, which maps 0 to transparent, lifts a
 * value with a zero top byte to opaque and leaves any other value alone; sameRgb, isTransparent,
 * withAlpha and shadeColor all rely on that rule. brightness feeds isDarkColor, which decides both
 * contrastColor and which of two panel tables setDarkColor copies into a fixed group of fields.
 * isNightMode answers from the background recorded by the last setDarkColor call, so views see a
 * switch only when they read the panel fields after that call.
 */
package app.ui2;

import android.graphics.Color;

/**
 * The app's colours and the rules that turn them into Android colours.
 *
 * Colours are kept as ints. Map data holds plain 0xRRGGBB values (the top byte is 0); the UI
 * colours below are written with an opaque alpha byte so they can also be handed to Android
 * directly. resolveColor and the other converters accept either form and return an ARGB colour:
 * a value without alpha byte is made opaque, a value with one keeps it. CLEAR (0, the same value as
 * Color.TRANSPARENT) stands for "no colour" and stays transparent.
 *
 * The fields are not final: setDarkColor switches the shared panel colours between their light and
 * dark values, so views that read them afterwards follow the current map background.
 */
public class ThemeColors {

    /**
     * Zero is both the "no colour" marker and Color.TRANSPARENT. resolveColor and brightness test
     * for it before looking at any bits, because as a bit pattern it would otherwise read as
     * opaque black. Each alias below (CLEAR, NO_COLOR, TRANSPARENT and the rest) copies this value
     * once when the class loads, so reassigning one alias later leaves the others at 0.
     */
    private static final int CLEAR_VALUE = 0;

    // ---- palettes (map colours, plain RGB) ----

    /** Rainbow line palettes: entry 0 is the root colour, the rest are the branch colours. */
    public static int[][] rainbowColors = new int[][]{
            {0xfc4e31, 0xfc4e31, 0xfd833c, 0xffc12f, 0x37c871, 0x16bfcd, 0x4388ff, 0x9b5cf6},
            {0x4388ff, 0x4388ff, 0x16bfcd, 0x11c5a2, 0x8ad9cd, 0x6b79ff, 0x993281, 0xee4241},
            {0x11c5a2, 0x11c5a2, 0x2eba3b, 0x8d7d3f, 0xfcb238, 0xfd833c, 0xe36566, 0x747fd1},
            {0x222222, 0x444444, 0x696969, 0x888888, 0xababab, 0x555555, 0x383838, 0x585858},
            {0xd02f48, 0xd02f48, 0xef4343, 0xff5112, 0xffa940, 0x8d7d3f, 0x153aa8, 0x3a0452},
    };

    /**
     * Plain RGB entries: resolveColor turns 0xffffff into 0xFFFFFFFF. The last entry is 0x000001
     * rather than 0x000000. A literal 0 would equal CLEAR and resolve to transparent, whereas
     * 0x000001 resolves to the opaque 0xFF000001.
     */
    public static int[] presetColors1 = new int[]{0xffffff, 0xf2f2f2, 0xd9d9d9, 0xbfbfbf, 0x808080, 0x404040, 0x000001};
    /**
     * Seven shades per row, each with a zero top byte, so each is read as RGB and made opaque on
     * conversion; none of them is 0, so none collides with CLEAR.
     */
    public static int[] presetColors2 = new int[]{0xffe5e5, 0xffb3b3, 0xff6666, 0xfc4e31, 0xe02020, 0xb10000, 0x6e0000};
    public static int[] presetColors3 = new int[]{0xfff0e0, 0xffd1a3, 0xffa940, 0xfd833c, 0xe0650f, 0xa84a0b, 0x663000};
    public static int[] presetColors4 = new int[]{0xfffbe0, 0xfff2a3, 0xffea9c, 0xffed00, 0xfcb238, 0xc28a00, 0x7a5700};
    public static int[] presetColors5 = new int[]{0xe6f9f4, 0xb0eee0, 0x8ad9cd, 0x11c5a2, 0x2eba3b, 0x1a9c84, 0x0b5e4f};
    public static int[] presetColors6 = new int[]{0xe5f0ff, 0xb3d1ff, 0x6fa8ff, 0x4388ff, 0x0090ff, 0x153aa8, 0x141338};
    public static int[] presetColors7 = new int[]{0xf3e8ff, 0xd9bfff, 0xb38cf0, 0x9b5cf6, 0x747fd1, 0x692c6f, 0x3a0452};

    /**
     * The palette that isFreeColor walks. Its four entries are compared with sameRgb, so 0x999999
     * and 0xFF999999 both count as free, while CLEAR never matches because no entry is 0.
     */
    public static int[] FIRST_PALETTE = new int[]{0x333333, 0x666666, 0x999999, 0xffffff};
    /**
     * Four plain RGB entries per palette; several repeat rainbow colours, for example 0xfc4e31 is
     * the root colour of the first rainbow palette.
     */
    public static int[] SECOND_PALETTE = new int[]{0xfc4e31, 0xee4241, 0xb10000, 0xffb3b3};
    public static int[] THIRD_PALETTE = new int[]{0xfd833c, 0xffa940, 0xfcb238, 0xffd1a3};
    public static int[] FOURTH_PALETTE = new int[]{0xffed00, 0xffea9c, 0x8d7d3f, 0xfff2a3};
    public static int[] FIFTH_PALETTE = new int[]{0x11c5a2, 0x2eba3b, 0x1a9c84, 0x8ad9cd};
    public static int[] SIXTH_PALETTE = new int[]{0x4388ff, 0x0090ff, 0x16bfcd, 0x153aa8};
    public static int[] SEVENTH_PALETTE = new int[]{0x9b5cf6, 0x747fd1, 0x993281, 0x692c6f};

    /** Seed of the colour history. */
    public static int[] defaultColors = new int[]{0x333333, 0xfc4e31, 0xfd833c, 0xffc12f, 0x11c5a2, 0x4388ff, 0x9b5cf6, 0xffffff};

    // ---- UI palettes (ARGB) ----

    public static int[] colors = new int[]{0xFFFDE3E0, 0xFFFFEBD9, 0xFFFFF4D1, 0xFFDDF5E6, 0xFFD8F6EF, 0xFFDCE9FF, 0xFFE9E0FB, 0xFFF1E3EE};
    /**
     * Not a copy: cardColors and the four fields after it hold the same array object as colors.
     * Writing an element through any of the six names therefore changes what all of them return,
     * and what coverColor and defaultCoverColor return. Assigning a new array to one field, by
     * contrast, rebinds only that field.
     */
    public static int[] cardColors = colors;
    public static int[] coverColors = colors;
    public static int[] coverBackgroundColors = colors;
    public static int[] tagColors = colors;
    public static int[] templateColors = colors;

    // ---- single colours ----

    public static int BACKGROUND = 0xFFFFFFFF;
    /**
     * Equal to BACKGROUND but a separate int. isDefaultBackground compares against BACKGROUND
     * only, so changing this field does not change that test.
     */
    public static int BACKGROUND_COLOR = 0xFFFFFFFF;
    public static int BLACK = 0xFF000000;
    public static int BORDER_COLOR = 0xFFE5E5E5;
    public static int BORDER_TINT_BASE = 0xFFE5E5E5;
    public static int BOUND_COLOR = 0xFF11C5A2;
    public static int CANVAS_BACKGROUND = 0xFFFFFFFF;
    /**
     * The CLEAR constant that the class comment calls "no colour". isTransparent is true for it
     * and for no other int, because resolveColor returns 0 only when given 0.
     */
    public static int CLEAR = CLEAR_VALUE;
    public static int CLEAR_COLOR = CLEAR_VALUE;
    /**
     * COLOR_DARK, DARK and the other fixed text and line colours in this list are not in
     * setDarkColor's tables. They keep these values after a switch to a dark map background.
     */
    public static int COLOR_DARK = 0xFF333333;
    public static int COLOR_DEFAULT = 0xFFFFFFFF;
    public static int COLOR_PLAIN_BACKGROUND = 0xFFFFFFFF;
    public static int COLOR_PRESSED = 0xFFE0E0E0;
    public static int COLOR_TINTED_BACKGROUND = 0xFF555555;
    public static int DARK = 0xFF333333;
    public static int DARK_COLOR = 0xFF333333;
    public static int DARK_LINE_COLOR = 0xFF3A3A3A;
    /**
     * Worked example: each channel of 0x2B2B2B is 43, so brightness is 43·(299+587+114)/1000 = 43,
     * below 128. Passing this value to setDarkColor selects DARK_PANEL and makes isNightMode true.
     */
    public static int DARK_MODE_COLOR = 0xFF2B2B2B;
    public static int DARK_MODE_TEXT = 0xFFE6E6E6;
    public static int DARK_TEXT = 0xFFE6E6E6;
    public static int DEFAULT_BACKGROUND = 0xFFFFFFFF;
    public static int DEFAULT_BG_COLOR = 0xFFFFFFFF;
    /**
     * Reference value of isDefaultColor. The test ignores the alpha byte, so 0x333333 from map
     * data, 0xFF333333 and a translucent 0x80333333 all match.
     */
    public static int DEFAULT_COLOR = 0xFF333333;
    public static int DEFAULT_LINE_COLOR = 0xFF333333;
    public static int DEFAULT_NODE_COLOR = 0xFF333333;
    public static int DEFAULT_STROKE_COLOR = 0xFF11C5A2;
    /**
     * Several defaults and markers here are CLEAR. Passed to brightness, any of them counts as
     * white (255), so isDarkColor is false and contrastColor gives 0xFF333333.
     */
    public static int DEFAULT_STYLE_COLOR = CLEAR_VALUE;
    public static int DEFAULT_TEXT_COLOR = 0xFF333333;
    public static int DEFAULT_TINT_COLOR = 0xFF333333;
    public static int DOT_COLOR = 0xFF11C5A2;
    public static int EMPTY_COLOR = CLEAR_VALUE;
    public static int FALLBACK_LINE_COLOR = 0xFFE5E5E5;
    public static int FILE_BG_COLOR = 0xFFFFFFFF;
    /**
     * Holds the same ARGB value as colors[4], but as a copied int: changing the colors array does
     * not change this field.
     */
    public static int INNER_GRADIENT_END = 0xFFD8F6EF;
    public static int INNER_GRADIENT_START = 0xFFFFFFFF;
    public static int INVALID_COLOR = CLEAR_VALUE;
    public static int LIGHT = 0xFFFFFFFF;
    public static int LIGHT_COLOR = 0xFFFFFFFF;
    public static int LIGHT_LINE_COLOR = 0xFFEEEEEE;
    public static int LIGHT_MODE_COLOR = 0xFFFFFFFF;
    public static int LIGHT_MODE_TEXT = 0xFF333333;
    public static int LIGHT_TEXT = 0xFF333333;
    public static int LINE_BACKGROUND = 0xFFE5E5E5;
    public static int LINE_BACKGROUND_COLOR = 0xFFE5E5E5;
    public static int LINE_COLOR = 0xFFE5E5E5;
    public static int LINE_FILL_COLOR = 0xFFE5E5E5;
    public static int Mind_Apply_Vip_Countable_2 = 0xFFFFF4EC;
    public static int Mind_Apply_Vip_Price_Color = 0xFFFF7A1F;
    public static int Mind_Apply_Vip_Title_Color = 0xFFFF7A1F;
    public static int Mind_Apply_Vip_Unlock_Title_Color = 0xFFFF7A1F;
    public static int NORMAL_BG_COLOR = 0xFFF5F5F5;
    public static int NO_COLOR = CLEAR_VALUE;
    public static int OUTER_GRADIENT_END = 0xFF0B8F75;
    /**
     * Worked example for the tests: 0x11C5A2 gives (17·299 + 197·587 + 162·114)/1000 = 139190/1000
     * = 139. That is at least 128, so isDarkColor is false and contrastColor returns 0xFF333333
     * for text on this colour.
     */
    public static int OUTER_GRADIENT_START = 0xFF11C5A2;
    public static int PROGRESS_BAR = 0xFF11C5A2;
    public static int R2 = 0xFFF5F5F5;
    public static int REMIND_STROKE_COLOR = 0xFFF24B4B;
    public static int REPLACEMENT_COLOR = 0xFF333333;
    public static int SELECTION_HANDLE_COLOR = 0xFF11C5A2;
    /**
     * A translucent value. The top byte 0x33 is non-zero, so resolveColor returns it unchanged
     * instead of forcing it opaque. brightness ignores alpha and scores it 0, so isDarkColor calls
     * it dark.
     */
    public static int SHADOW_BASE = 0x33000000;
    public static int SHADOW_COLOR = 0x33000000;
    public static int STATUS_BACKGROUND = 0xFFFFFFFF;
    public static int STATUS_TEXT = 0xFF333333;
    public static int STROKE_COLOR = 0xFF11C5A2;
    public static int Scanner_Cancel_Button_Back_Color = 0xFFF5F5F5;
    public static int Scanner_Cancel_Button_Text_Color = 0xFF333333;
    public static int Scanner_Login_Back_Color = 0xFF11C5A2;
    public static int Scanner_Login_Button_Back_Color = 0xFF11C5A2;
    public static int Scanner_Login_Button_Text_Color = 0xFF333333;
    public static int Scanner_Login_Text_Color = 0xFF333333;
    public static int SystemBackColor = 0xFFF5F5F5;
    public static int TEXT_COLOR = 0xFF333333;
    public static int TEXT_NORMAL = 0xFF333333;
    public static int TEXT_ON_DARK = 0xFFFFFFFF;
    public static int TINT_COLOR = 0xFF555555;
    public static int TOOLBAR_BACKGROUND = 0xFFFFFFFF;
    public static int TOP_BAR_COLOR = 0xFFFFFFFF;
    /**
     * Alias of CLEAR: isTransparent(TRANSPARENT) is true, and sameRgb treats it as equal only to
     * another zero.
     */
    public static int TRANSPARENT = CLEAR_VALUE;
    public static int TRANSPARENT_COLOR = CLEAR_VALUE;
    public static int UNBOUND_COLOR = 0xFF999999;
    public static int UNSET_COLOR = CLEAR_VALUE;
    public static int VIEW_BACKGROUND = 0xFFFFFFFF;
    public static int WEB_BACKGROUND = 0xFFFFFFFF;
    public static int WHITE = 0xFFFFFFFF;
    public static int accent = 0xFF11C5A2;
    public static int accentColor = 0xFF11C5A2;
    public static int accentTextColor = 0xFF11C5A2;
    public static int actionButtonColor = 0xFF11C5A2;
    public static int actionButtonTextColor = 0xFFFFFFFF;
    public static int actionTextColor = 0xFF333333;
    public static int activateText = 0xFFFFFFFF;
    public static int activationTitleColor = 0xFF11C5A2;
    public static int activeTitleColor = 0xFF11C5A2;
    public static int background = 0xFFFFFFFF;
    public static int backgroundColor = 0xFFFFFFFF;
    public static int badgeColor = 0xFFF24B4B;
    public static int barColor = 0xFFFFFFFF;
    public static int baseColor = 0xFFFFFFFF;
    public static int borderColor = 0xFFE5E5E5;
    /**
     * Alpha 0x66 over black. withAlpha(borderColorDim, 1.0) would replace that alpha and give
     * opaque 0xFF000000, because withAlpha keeps only the low 24 bits of the resolved colour.
     */
    public static int borderColorDim = 0x66000000;
    public static int borderWidth = 1;
    public static int bubbleBorderColor = 0xFFE5E5E5;
    public static int buttonAccentColor = 0xFF11C5A2;
    public static int buttonBackground = 0xFFFFFFFF;
    public static int buttonBackgroundColor = 0xFFFFFFFF;
    public static int buttonBorder = 0xFFE5E5E5;
    public static int buttonBorderColor = 0xFFE5E5E5;
    public static int buttonColor = 0xFFFFFFFF;
    public static int buttonColorNeutral = 0xFFF5F5F5;
    public static int buttonColorOnDark = 0xFF2B2B2B;
    public static int buttonColorTinted = 0xFF555555;
    public static int buttonFill = 0xFFFFFFFF;
    public static int buttonFillColor = 0xFFFFFFFF;
    public static int buttonHighlightColor = 0xFF11C5A2;
    public static int buttonIconColor = 0xFF555555;
    public static int buttonNormalBackground = 0xFFF5F5F5;
    public static int buttonNormalColor = 0xFFF5F5F5;
    public static int buttonPressedBackground = 0xFFE0E0E0;
    public static int buttonPressedBase = 0xFFE0E0E0;
    public static int buttonPressedColor = 0xFFE0E0E0;
    public static int buttonRadius = 0xFFF5F5F5;
    public static int buttonSelectedColor = 0xFF11C5A2;
    public static int buttonShapeColor = 0xFFFFFFFF;
    public static int buttonStrokeColor = 0xFF11C5A2;
    public static int buttonStrokeWidth = 0xFFE0E0E0;
    public static int buttonTextColor = 0xFF333333;
    public static int cancelBackgroundColor = 0xFFF5F5F5;
    public static int cancelBorderColor = 0xFFE5E5E5;
    public static int cancelButtonBackgroundColor = 0xFFF5F5F5;
    public static int cancelButtonColor = 0xFFF5F5F5;
    public static int cancelButtonText = 0xFF333333;
    public static int cancelButtonTextColor = 0xFF333333;
    public static int cancelColor = 0xFFF5F5F5;
    public static int cancelDialogTextColor = 0xFF333333;
    public static int cancelText = 0xFF333333;
    public static int cancelTextColor = 0xFF333333;
    public static int captchaButtonColor = 0xFF11C5A2;
    public static int captchaTextColor = 0xFF333333;
    public static int cardBackground = 0xFFFFFFFF;
    public static int cardColor = 0xFFFFFFFF;
    public static int cardFill = 0xFFFFFFFF;
    public static int cardStroke = 0xFF11C5A2;
    public static int cardTitleColor = 0xFF333333;
    public static int categoryTextColor = 0xFF333333;
    public static int cellBackgroundColor = 0xFFF5F5F5;
    public static int cellCopyColor = 0xFF333333;
    public static int cellFillColor = 0xFFF5F5F5;
    public static int cellIdColor = 0xFF999999;
    public static int cellSubtitle = 0xFF999999;
    public static int cellTitleColor = 0xFF333333;
    public static int cellTitleSecondaryColor = 0xFF999999;
    public static int checkBorderColor = 0xFFE5E5E5;
    public static int checkBoxBackgroundColor = 0xFF11C5A2;
    public static int checkStrokeColor = 0xFF11C5A2;
    public static int clearButtonColor = 0xFFFFFFFF;
    public static int clearButtonPressedColor = 0xFFE0E0E0;
    public static int clearColor = CLEAR_VALUE;
    public static int codeCellText = 0xFF333333;
    public static int codeText = 0xFF11C5A2;
    public static int collapsedStatusBarColor = 0xFFFFFFFF;
    public static int collectedColor = 0xFF11C5A2;
    public static int collectedTintColor = 0xFF11C5A2;
    public static int colorAccent = 0xFF11C5A2;
    public static int colorDark = 0xFF333333;
    public static int colorLight = 0xFFFFFFFF;
    public static int colorMuted = 0xFF999999;
    public static int colorValue = 0xFF11C5A2;
    public static int commentContentColor = 0xFF333333;
    public static int commentNameColor = 0xFF333333;
    public static int commentTextColor = 0xFF333333;
    public static int commentUserNameColor = 0xFF333333;
    public static int confirmBackgroundColor = 0xFF11C5A2;
    public static int confirmButtonBackgroundColor = 0xFF11C5A2;
    public static int confirmButtonColor = 0xFF11C5A2;
    public static int confirmColor = 0xFF11C5A2;
    public static int confirmTextColor = 0xFFFFFFFF;
    public static int contentTextColor = 0xFF333333;
    public static int controlBackgroundColor = 0xFFF5F5F5;
    public static int controlColor = 0xFFF5F5F5;
    public static int copyText = 0xFF11C5A2;
    public static int countTextColor = 0xFF333333;
    public static int counterColor = 0xFF999999;
    public static int counterTextColor = 0xFF999999;
    public static int cursorColor = 0xFF11C5A2;
    public static int curtainColor = 0x66000000;
    public static int darkAccentColor = 0xFF2B2B2B;
    public static int darkBackgroundColor = 0xFF2B2B2B;
    public static int darkBarColor = 0xFF2B2B2B;
    public static int darkBorder = 0xFF4A4A4A;
    public static int darkBorderColor = 0xFF4A4A4A;
    public static int darkButtonBackground = 0xFF2B2B2B;
    public static int darkButtonFill = 0xFF2B2B2B;
    public static int darkColor = 0xFF333333;
    public static int darkDisabled = 0xFF5C5C5C;
    public static int darkDisabledTextColor = 0xFF5C5C5C;
    public static int darkDividerColor = 0xFF4A4A4A;
    public static int darkFill = 0xFF2B2B2B;
    public static int darkFillColor = 0xFF2B2B2B;
    public static int darkHintColor = 0xFF8A8A8A;
    public static int darkIconColor = 0xFFE6E6E6;
    public static int darkLabelTextColor = 0xFFE6E6E6;
    public static int darkLineColor = 0xFF4A4A4A;
    public static int darkModeButtonColor = 0xFF2B2B2B;
    public static int darkModeIconColor = 0xFFE6E6E6;
    public static int darkModeTextColor = 0xFFE6E6E6;
    public static int darkOptionFillColor = 0xFF2B2B2B;
    public static int darkOptionStrokeColor = 0xFF4A4A4A;
    public static int darkPanelColor = 0xFF2B2B2B;
    public static int darkPanelFillColor = 0xFF2B2B2B;
    public static int darkPanelStrokeColor = 0xFF4A4A4A;
    public static int darkStatusTextColor = 0xFFE6E6E6;
    public static int darkStroke = 0xFF4A4A4A;
    public static int darkStrokeColor = 0xFF4A4A4A;
    public static int darkText = 0xFFE6E6E6;
    public static int darkTextColor = 0xFFE6E6E6;
    public static int darkThemeColor = 0xFF2B2B2B;
    public static int darkTintColor = 0xFFE6E6E6;
    public static int darkValueColor = 0xFFE6E6E6;
    public static int darkValueTextColor = 0xFFE6E6E6;
    public static int defaultBackground = 0xFFFFFFFF;
    public static int defaultBackgroundColor = 0xFFFFFFFF;
    public static int defaultBgColor = 0xFFFFFFFF;
    public static int defaultColor = 0xFFFFFFFF;
    public static int defaultDotColor = 0xFFFFFFFF;
    public static int defaultFillColor = 0xFFFFFFFF;
    public static int defaultLineColor = 0xFFE5E5E5;
    public static int defaultMindBGColor = 0xFFFFFFFF;
    public static int defaultMindBackground = 0xFFFFFFFF;
    public static int defaultStatusBarColor = 0xFFFFFFFF;
    public static int defaultStrokeColor = 0xFF11C5A2;
    public static int defaultTextColor = 0xFF333333;
    public static int deleteButtonFillColor = 0xFFF24B4B;
    public static int deleteButtonStrokeColor = 0xFFF24B4B;
    public static int deleteColor = 0xFFF24B4B;
    public static int deleteTextColor = 0xFFF24B4B;
    public static int describeBackground = 0xFFF5F5F5;
    public static int describeTextColor = 0xFF999999;
    public static int descriptionColor = 0xFF999999;
    public static int dialogActivateColor = 0xFF11C5A2;
    public static int dialogActivationCodeColor = 0xFF11C5A2;
    public static int dialogBackground = 0xFFFFFFFF;
    public static int dialogBackgroundColor = 0xFFFFFFFF;
    public static int dialogBaseColor = 0xFFFFFFFF;
    public static int dialogCancelColor = 0xFFF5F5F5;
    public static int dialogCancelTextColor = 0xFF333333;
    public static int dialogCardColor = 0xFFFFFFFF;
    public static int dialogDimColor = 0x66000000;
    public static int dialogLabelColor = 0xFF333333;
    public static int dialogMaskColor = 0x66000000;
    public static int dialogOptionTextColor = 0xFF333333;
    public static int dialogOverlayColor = 0x66000000;
    public static int dialogSubmitTextColor = 0xFF11C5A2;
    public static int dialogSubtitleColor = 0xFF999999;
    public static int dialogTextColor = 0xFF333333;
    public static int dialogTitleColor = 0xFF333333;
    public static int disabledButtonColor = 0xFFBBBBBB;
    public static int disabledTextColor = 0xFFBBBBBB;
    public static int discountPriceColor = 0xFFFF7A1F;
    public static int discountValueColor = 0xFFFF7A1F;
    public static int dividerColor = 0xFFE5E5E5;
    /**
     * 0xCC alpha over 0x333333. resolveColor keeps it, and the RGB part has brightness 51, so
     * contrastColor pairs it with white, the value of the next field.
     */
    public static int downloadMessageBackground = 0xCC333333;
    public static int downloadMessageTextColor = 0xFFFFFFFF;
    public static int edgeColor = 0xFFE5E5E5;
    public static int editDialogTextColor = 0xFF333333;
    public static int editTextColor = 0xFF333333;
    public static int editingFill = 0xFFD8F6EF;
    public static int emptyHintColor = 0xFF999999;
    public static int emptyTextColor = 0xFF333333;
    public static int emptyTipTextColor = 0xFF333333;
    public static int errorColor = 0xFFF24B4B;
    public static int excludedTextColor = 0xFFBBBBBB;
    public static int expireTextColor = 0xFFF24B4B;
    public static int explainBackgroundColor = 0xFFF5F5F5;
    public static int explainTextColor = 0xFF999999;
    public static int fallbackStrokeColor = 0xFF11C5A2;
    public static int feedBackgroundColor = 0xFFFFFFFF;
    public static int fillColor = 0xFFFFFFFF;
    public static int flapColor = 0xFFFFFFFF;
    public static int focusColor = 0xFF11C5A2;
    public static int focusedColor = 0xFF11C5A2;
    public static int folderNameColor = 0xFF333333;
    public static int folderTimeColor = 0xFF999999;
    public static int foregroundColor = 0xFF333333;
    public static int formBackgroundColor = 0xFFFFFFFF;
    public static int frameColor = 0xFFE5E5E5;
    public static int generalTextColor = 0xFF333333;
    public static int grayBarColor = 0xFFF5F5F5;
    public static int guestColor = 0xFF11C5A2;
    public static int guestThemeColor = 0xFF11C5A2;
    public static int handleBackgroundColor = 0xFFFFFFFF;
    public static int headerBackground = 0xFFFFFFFF;
    public static int headerColor = 0xFFFFFFFF;
    public static int highlightColor = 0xFF11C5A2;
    public static int highlightColorOnDark = 0xFF4A4A4A;
    public static int highlightColorOnLight = 0xFF11C5A2;
    public static int hintColor = 0xFF999999;
    public static int hintText = 0xFF999999;
    public static int hintTextColor = 0xFF999999;
    public static int iconButtonColor = 0xFF555555;
    public static int iconButtonPressedColor = 0xFFE0E0E0;
    public static int iconColor = 0xFF555555;
    public static int iconTint = 0xFF555555;
    public static int iconTintColor = 0xFF555555;
    public static int iconTintDark = 0xFFE6E6E6;
    public static int iconTintLight = 0xFF555555;
    public static int idleIndicatorColor = 0xFFBBBBBB;
    public static int imagePreviewBackground = 0xFFFFFFFF;
    public static int indicatorColor = 0xFF11C5A2;
    public static int infoBarColor = 0xFFFFFFFF;
    public static int inputBackground = 0xFFF5F5F5;
    public static int inputBackgroundColor = 0xFFF5F5F5;
    public static int inputBorder = 0xFFE5E5E5;
    public static int inputBorderColor = 0xFFE5E5E5;
    public static int inputColor = 0xFFF5F5F5;
    public static int inputTextColor = 0xFF333333;
    public static int inputUnderline = 0xFFE5E5E5;
    public static int inverseTextColor = 0xFFFFFFFF;
    public static int itemBackground = 0xFFF5F5F5;
    public static int itemBorderColor = 0xFFE5E5E5;
    public static int itemColor = 0xFFF5F5F5;
    public static int itemFillColor = 0xFFF5F5F5;
    public static int itemSubtitleColor = 0xFF999999;
    public static int itemTimeColor = 0xFF999999;
    public static int itemTitleColor = 0xFF333333;
    public static int k3 = 0xFF999999;
    public static int labelColor = 0xFF333333;
    public static int labelFillColor = 0xFFF5F5F5;
    public static int labelText = 0xFF333333;
    public static int labelTextColor = 0xFF333333;
    public static int latexTextColor = 0xFF333333;
    public static int learnMoreColor = 0xFF11C5A2;
    public static int light = 0xFFE5E5E5;
    public static int lightAccentColor = 0xFF11C5A2;
    public static int lightBackgroundColor = 0xFFF5F5F5;
    public static int lightBarColor = 0xFFF5F5F5;
    public static int lightBorder = 0xFFE5E5E5;
    public static int lightBorderColor = 0xFFE5E5E5;
    public static int lightButtonBackground = 0xFFF5F5F5;
    public static int lightColor = 0xFFFFFFFF;
    public static int lightDisabled = 0xFFBBBBBB;
    public static int lightDividerColor = 0xFFE5E5E5;
    public static int lightEnabled = 0xFFF5F5F5;
    public static int lightFillColor = 0xFFF5F5F5;
    public static int lightLineColor = 0xFFE5E5E5;
    public static int lightModeButtonColor = 0xFFF5F5F5;
    public static int lightModeTextColor = 0xFF333333;
    public static int lightOptionStrokeColor = 0xFF11C5A2;
    public static int lightPanelColor = 0xFFF5F5F5;
    public static int lightPrimaryTextColor = 0xFF333333;
    public static int lightSecondaryTextColor = 0xFF999999;
    public static int lightSelected = 0xFFD8F6EF;
    public static int lightStroke = 0xFF11C5A2;
    public static int lightStrokeColor = 0xFF11C5A2;
    public static int lightText = 0xFF333333;
    public static int lightTextColor = 0xFF333333;
    public static int lightThemeColor = 0xFF11C5A2;
    public static int lightTintColor = 0xFF555555;
    public static int likedColor = 0xFFF24B4B;
    public static int lineColor = 0xFFE5E5E5;
    public static int lineColorAlt = 0xFFE5E5E5;
    public static int lineOnDark = 0xFF4A4A4A;
    public static int lineOnLight = 0xFFE5E5E5;
    public static int linkColor = 0xFF3A7BFF;
    public static int listBackgroundColor = 0xFFF5F5F5;
    public static int listBorderColor = 0xFFE5E5E5;
    public static int listItemTextColor = 0xFF333333;
    public static int lockBadgeColor = 0xFFF24B4B;
    public static int loginButtonColor = 0xFF11C5A2;
    public static int loginColor = 0xFF11C5A2;
    public static int mapBackgroundColor = 0xFFFFFFFF;
    public static int maskColor = 0x66000000;
    public static int menuTextColor = 0xFF333333;
    public static int menuTitleColor = 0xFF333333;
    public static int messageTextColor = 0xFF333333;
    public static int moreButtonColor = 0xFFF5F5F5;
    public static int moreButtonHighlightColor = 0xFF11C5A2;
    public static int moreIconColor = 0xFF555555;
    public static int mottoColor = 0xFF999999;
    public static int myTagBackgroundColor = 0xFFF5F5F5;
    public static int myTagTextColor = 0xFF333333;
    public static int navBackgroundColor = 0xFFFFFFFF;
    public static int navButtonColor = 0xFFFFFFFF;
    public static int navTextColor = 0xFF333333;
    public static int navigationActionTextColor = 0xFF333333;
    public static int navigationButtonNormalColor = 0xFFF5F5F5;
    public static int navigationButtonPressedColor = 0xFFE0E0E0;
    public static int navigationTextColor = 0xFF333333;
    public static int neutralColor = 0xFFF5F5F5;
    public static int noActivationMessage = 0xFF999999;
    public static int normalButtonColor = 0xFFF5F5F5;
    public static int normalColor = 0xFFF5F5F5;
    public static int numberBackgroundColor = 0xFFFFFFFF;
    public static int okBackgroundColor = 0xFF11C5A2;
    public static int okButtonBackgroundColor = 0xFF11C5A2;
    public static int okButtonTextColor = 0xFFFFFFFF;
    public static int okDialogTextColor = 0xFF333333;
    public static int optionDescColor = 0xFF999999;
    public static int optionDescriptionColor = 0xFF999999;
    public static int optionTitleColor = 0xFF333333;
    public static int originalPriceColor = 0xFFFF7A1F;
    public static int outline = 0xFFE5E5E5;
    public static int outlineTextColor = 0xFF333333;
    public static int pageBackground = 0xFFFFFFFF;
    public static int pageBackgroundColor = 0xFFFFFFFF;
    public static int panelBackground = 0xFFF5F5F5;
    public static int panelBackgroundColor = 0xFFF5F5F5;
    public static int panelColor = 0xFFF5F5F5;
    public static int panelFillColor = 0xFFF5F5F5;
    public static int panelStrokeColor = 0xFF11C5A2;
    public static int passwordInputBackgroundColor = 0xFFF5F5F5;
    public static int passwordTextColor = 0xFF333333;
    public static int placeholderBackground = 0xFFBBBBBB;
    public static int placeholderColor = 0xFFBBBBBB;
    public static int placeholderLineColor = 0xFFBBBBBB;
    public static int plainFill = 0xFFFFFFFF;
    public static int playButtonBorder = 0xFF11C5A2;
    public static int playButtonColor = 0xFF11C5A2;
    public static int popupBackground = 0xFFFFFFFF;
    public static int popupBackgroundColor = 0xFFFFFFFF;
    public static int pressedColor = 0xFFE0E0E0;
    public static int previewBackgroundColor = 0xFFFFFFFF;
    public static int primary = 0xFF11C5A2;
    public static int primaryButtonColor = 0xFF11C5A2;
    public static int primaryColor = 0xFF11C5A2;
    public static int primaryText = 0xFF333333;
    public static int primaryTextColor = 0xFF333333;
    public static int progressGradientEnd = 0xFF11C5A2;
    public static int progressGradientStart = 0xFF11C5A2;
    public static int quoteTextColor = 0xFF333333;
    public static int recordButtonColor = 0xFF11C5A2;
    public static int recordButtonPressedColor = 0xFF0B8F75;
    public static int renameCancelTextColor = 0xFF333333;
    public static int renameInputBackgroundColor = 0xFFF5F5F5;
    public static int renameInputCursorColor = 0xFF333333;
    public static int renameInputHintColor = 0xFF999999;
    public static int renameOkTextColor = 0xFF11C5A2;
    public static int renameTitleColor = 0xFF333333;
    /**
     * 0xFF000001 is the opaque form that resolveColor gives the last presetColors1 entry,
     * 0x000001, so the two are equal after conversion and sameRgb also treats them as equal.
     */
    public static int replacedShadowColor = 0xFF000001;
    public static int reportTextColor = 0xFFF24B4B;
    public static int requiredMarkColor = 0xFFF24B4B;
    public static int rightNameColor = 0xFF333333;
    /**
     * An alpha byte of 0x1F, kept by resolveColor. shadeColor on this value carries the 0x1F alpha
     * through and changes only the RGB channels.
     */
    public static int rippleColor = 0x1F000000;
    public static int rippleNormal = 0x1F000000;
    public static int ripplePressed = 0x1F000000;
    public static int rootBackgroundColor = 0xFFFFFFFF;
    public static int rootTextColor = 0xFF333333;
    public static int rowBackgroundColor = 0xFFF5F5F5;
    public static int rowMarkColor = 0xFFF5F5F5;
    public static int rowMarkSelectedColor = 0xFF11C5A2;
    public static int searchBarBackgroundColor = 0xFFF5F5F5;
    public static int searchBarBorderColor = 0xFFE5E5E5;
    public static int searchBarEdgeColor = 0xFFE5E5E5;
    public static int searchBarFill = 0xFFF5F5F5;
    public static int searchBarFillColor = 0xFFF5F5F5;
    public static int searchBarStroke = 0xFF11C5A2;
    public static int searchBarStrokeColor = 0xFF11C5A2;
    public static int searchBoxBackgroundColor = 0xFFF5F5F5;
    public static int searchBoxBorderColor = 0xFFE5E5E5;
    public static int searchFieldColor = 0xFFF5F5F5;
    public static int searchFillColor = 0xFFF5F5F5;
    public static int searchHintColor = 0xFF999999;
    public static int secondaryBackground = 0xFFF5F5F5;
    public static int secondaryColor = 0xFF999999;
    public static int secondaryFillColor = 0xFFF5F5F5;
    public static int secondaryTextColor = 0xFF999999;
    public static int sectionHintColor = 0xFF999999;
    public static int sectionTitleColor = 0xFF333333;
    public static int selectTextColor = 0xFF333333;
    public static int selectTitle = 0xFF333333;
    public static int selectedBackgroundColor = 0xFFD8F6EF;
    public static int selectedBorder = 0xFF11C5A2;
    public static int selectedBorderColor = 0xFF11C5A2;
    public static int selectedColor = 0xFF11C5A2;
    public static int selectedFill = 0xFFD8F6EF;
    public static int selectedFillColor = 0xFFD8F6EF;
    public static int selectedOriginalColor = 0xFF11C5A2;
    public static int selectedPriceBorder = 0xFFFF7A1F;
    public static int selectedPriceColor = 0xFFFF7A1F;
    public static int selectedPriceTextColor = 0xFFFF7A1F;
    public static int selectedStrokeColor = 0xFF11C5A2;
    public static int selectedTextColor = 0xFF333333;
    public static int sendBackground = 0xFF11C5A2;
    public static int serverTagBackgroundColor = 0xFFF5F5F5;
    public static int serverTagTextColor = 0xFF333333;
    public static int shadowColor = 0x33000000;
    public static int shareHeaderColor = 0xFFFFFFFF;
    public static int sonSubjectColor = 0xFF11C5A2;
    public static int sonSubjectTextColor = 0xFF333333;
    public static int specialColor = 0xFF11C5A2;
    public static int specialFill = 0xFF11C5A2;
    public static int statColor = 0xFF11C5A2;
    public static int statCountColor = 0xFF333333;
    public static int statLabelColor = 0xFF999999;
    public static int statusBar = 0xFFFFFFFF;
    public static int statusBarColor = 0xFFFFFFFF;
    public static int statusBarColorId = 0xFFFFFFFF;
    public static int strokeColor = 0xFF11C5A2;
    public static int styleModelBackground = 0xFFFFFFFF;
    public static int subjectTextColor = 0xFF333333;
    public static int submitButtonColor = 0xFF11C5A2;
    public static int submitButtonTextColor = 0xFFFFFFFF;
    public static int submitTitle = 0xFF333333;
    public static int subscribedButtonColor = 0xFF11C5A2;
    public static int subtitle = 0xFF999999;
    public static int subtitleColor = 0xFF999999;
    public static int subtitleTextColor = 0xFF999999;
    public static int sumPriceColor = 0xFFFF7A1F;
    public static int summaryLabelColor = 0xFF999999;
    public static int surface = 0xFFFFFFFF;
    public static int surfaceColor = 0xFFFFFFFF;
    public static int switchOffColor = 0xFFBBBBBB;
    public static int switchOnColor = 0xFF11C5A2;
    public static int tabBarColor = 0xFFFFFFFF;
    public static int tabIndicatorNormalColor = 0xFF11C5A2;
    public static int tabNormalTextColor = 0xFF666666;
    public static int tabSelectedColor = 0xFF11C5A2;
    public static int tabSelectedText = 0xFF11C5A2;
    public static int tabStrokeColor = 0xFF11C5A2;
    public static int tabTextColor = 0xFF666666;
    public static int tabUnselectedText = 0xFFBBBBBB;
    public static int tagBackgroundColor = 0xFFF5F5F5;
    public static int tagBarColor = 0xFFF5F5F5;
    public static int tagFollowedBackground = 0xFFF5F5F5;
    public static int tagNormalColor = 0xFFF5F5F5;
    public static int tagSelectedColor = 0xFF11C5A2;
    public static int tagTextColor = 0xFF333333;
    public static int tagUnfollowedBackground = 0xFFF5F5F5;
    public static int templateTabColor = 0xFFFFFFFF;
    public static int textColor = 0xFF333333;
    public static int textColorOnDark = 0xFFFFFFFF;
    public static int textColorPrimary = 0xFF333333;
    public static int textColorSecondary = 0xFF999999;
    public static int textLightDisabled = 0xFFBBBBBB;
    public static int textLightEnabled = 0xFF333333;
    public static int textOnDark = 0xFFFFFFFF;
    public static int textOnLight = 0xFF333333;
    public static int textPrimary = 0xFF333333;
    public static int textPrimaryColor = 0xFF333333;
    public static int textSecondary = 0xFF999999;
    /**
     * Read by getThemeColor. It is already ARGB, so resolveColor returns it unchanged.
     * setDarkColor does not write it, so the accent is the same on light and dark backgrounds.
     */
    public static int themeColor = 0xFF11C5A2;
    public static int themeIndex = 0xFFFFFFFF;
    public static int timeColor = 0xFF999999;
    public static int timeLineColor = 0xFF999999;
    public static int timeTextColor = 0xFF999999;
    public static int tintColor = 0xFF555555;
    public static int tipsTextColor = 0xFF999999;
    public static int titleBackground = 0xFFFFFFFF;
    public static int titleBarColor = 0xFFFFFFFF;
    public static int titleColor = 0xFF333333;
    public static int titleDividerColor = 0xFFE5E5E5;
    public static int titleTextColor = 0xFF333333;
    public static int toolBackground = 0xFFFFFFFF;
    public static int toolButtonColor = 0xFFFFFFFF;
    public static int toolStroke = 0xFF11C5A2;
    public static int toolTint = 0xFF555555;
    public static int toolbarBackground = 0xFFFFFFFF;
    public static int toolbarBackgroundColor = 0xFFFFFFFF;
    public static int trackColor = 0xFFE5E5E5;
    public static int transparentColor = CLEAR_VALUE;
    public static int typeNameColor = 0xFF333333;
    public static int uncollectedColor = 0xFFBBBBBB;
    public static int unselectTextColor = 0xFFBBBBBB;
    public static int unselectedColor = 0xFFBBBBBB;
    public static int unselectedFill = 0xFFBBBBBB;
    public static int unselectedPriceColor = 0xFFBBBBBB;
    public static int unselectedTextColor = 0xFFBBBBBB;
    public static int unsubscribedButtonColor = 0xFFBBBBBB;
    public static int updateButtonColor = 0xFF11C5A2;
    public static int uploadTextColor = 0xFF333333;
    public static int userNameTextColor = 0xFF333333;
    public static int usernameColor = 0xFF333333;
    public static int viewBackgroundColor = 0xFFFFFFFF;
    public static int warningTextColor = 0xFFF24B4B;
    public static int wheelSelectedTextColor = 0xFF333333;
    public static int wheelTextColor = 0xFF333333;

    // ---- theme switching ----

    private static final int[] LIGHT_PANEL = new int[]{
            0xFF333333, 0xFF333333, 0xFF333333, 0xFF555555, 0xFF555555, 0xFF555555,
            0xFFFFFFFF, 0xFFF5F5F5, 0xFFF5F5F5, 0xFFFFFFFF, 0xFFE5E5E5, 0xFFE5E5E5,
            0xFFE5E5E5, 0xFFF5F5F5, 0xFFE0E0E0, 0xFF999999, 0xFFFFFFFF};
    /**
     * Parallel to LIGHT_PANEL: both tables hold 17 entries, and entry i of the chosen table goes
     * to the field assigned from p[i] in setDarkColor. A new themed field needs a value at the
     * same index in both tables; an index beyond a table's length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] DARK_PANEL = new int[]{
            0xFFE6E6E6, 0xFFE6E6E6, 0xFFE6E6E6, 0xFFCCCCCC, 0xFFCCCCCC, 0xFFCCCCCC,
            0xFF2B2B2B, 0xFF333333, 0xFF333333, 0xFF2B2B2B, 0xFF4A4A4A, 0xFF4A4A4A,
            0xFF4A4A4A, 0xFF3A3A3A, 0xFF4A4A4A, 0xFF8A8A8A, 0xFF2B2B2B};

    /** The map background colour the panels currently follow. */
    private static int themeBackground = 0xFFFFFFFF;

    /**
     * Takes the map background colour: a dark one switches the shared panel colours to their dark
     * values, a light one back to the light values.
     */
    public static void setDarkColor(int color) {
        // Recorded first so that isNightMode reflects this call. The value is stored as passed,
        // RGB or ARGB, since brightness reads only the low 24 bits and treats 0 as white.
        themeBackground = color;
        // CLEAR, and any colour with brightness of 128 or more, picks LIGHT_PANEL. For example
        // 0xfc4e31 scores 126 and picks DARK_PANEL.
        int[] p = isDarkColor(color) ? DARK_PANEL : LIGHT_PANEL;
        // Only these 17 fields follow the background. Fields that start with equal values, such as
        // textPrimary or DEFAULT_TEXT_COLOR, keep their initial value. Calling again with a colour
        // on the same side of the threshold writes the same values, leaving the fields as they
        // were.
        textColor = p[0];
        primaryTextColor = p[1];
        titleColor = p[2];
        iconColor = p[3];
        tintColor = p[4];
        iconTint = p[5];
        backgroundColor = p[6];
        panelBackground = p[7];
        panelColor = p[8];
        surface = p[9];
        lineColor = p[10];
        borderColor = p[11];
        dividerColor = p[12];
        buttonNormalColor = p[13];
        buttonPressedColor = p[14];
        hintColor = p[15];
        baseColor = p[16];
    }

    /** True while the panels follow a dark map background. */
    public static boolean isNightMode() {
        // Before any setDarkColor call themeBackground is white, with brightness 255, so this
        // returns false.
        return isDarkColor(themeBackground);
    }

    // ---- conversion ----

    /**
     * An RGB value (top byte 0) becomes opaque; a value with an alpha byte is kept; CLEAR stays
     * transparent.
     */
    public static int resolveColor(int color) {
        // Checked before the alpha test because 0 has a zero top byte and would otherwise come out
        // as opaque black 0xFF000000.
        if (color == CLEAR_VALUE) {
            return Color.TRANSPARENT;
        }
        // A zero top byte means plain RGB: 0x4388ff becomes 0xFF4388FF. A value with alpha 0 and
        // non-zero RGB, such as 0x00123456, is therefore made opaque, not transparent. 0x33000000
        // skips this branch and is returned as is.
        if ((color & 0xFF000000) == 0) {
            return color | 0xFF000000;
        }
        return color;
    }

    /** The colour of the current theme's accent. */
    public static int getThemeColor() {
        // A plain RGB value assigned to themeColor also comes out opaque here.
        return resolveColor(themeColor);
    }

    public static int coverColor(int index) {
        // Math.abs runs first, so a negative index picks the same entry as its positive
        // counterpart. With the eight shared entries, index 10 and index -10 both give 10 % 8 = 2,
        // which is 0xFFFFF4D1.
        return coverColors[Math.abs(index) % coverColors.length];
    }

    public static int defaultCoverColor() {
        // The first entry of the shared colors array, 0xFFFDE3E0; coverColor(0) and coverColor(8)
        // return the same value.
        return coverColors[0];
    }

    // ---- tests ----

    /** Perceived brightness 0..255 (ITU-R BT.601 weights); CLEAR counts as white. */
    public static int brightness(int color) {
        // Returning 255 makes CLEAR count as white in every test built on this method, so a
        // transparent background selects the light panels.
        if (color == CLEAR_VALUE) {
            return 255;
        }
        // The shifts and masks read only the RGB bytes and the alpha byte never affects the
        // result, so 0x333333 and 0x80333333 score the same.
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        // Integer arithmetic truncates: 0xfc4e31 gives (252·299 + 78·587 + 49·114)/1000 =
        // 126720/1000 = 126. The largest possible sum is 255·1000, so the result stays within
        // 0..255.
        return (r * 299 + g * 587 + b * 114) / 1000;
    }

    /** Dark when the perceived brightness is below the middle (128). */
    public static boolean isDarkColor(int color) {
        // 0x808080 scores exactly 128 and so counts as light; 0x7f7f7f scores 127 and counts as
        // dark.
        return brightness(color) < 128;
    }

    public static boolean isLightColor(int color) {
        // CLEAR counts as light here because brightness treats it as white.
        return !isDarkColor(color);
    }

    /** Only CLEAR (0, Color.TRANSPARENT) is transparent; RGB map colours are opaque. */
    public static boolean isTransparent(int color) {
        // True only for the int 0, because resolveColor returns Color.TRANSPARENT for no other
        // input. Even 0x01000000, almost invisible, reads as set.
        return resolveColor(color) == Color.TRANSPARENT;
    }

    public static boolean isColorSet(int color) {
        return !isTransparent(color);
    }

    /** The default colour, compared by its RGB value whether or not an alpha byte is present. */
    public static boolean isDefaultColor(int color) {
        // Example: 0x333333, 0xFF333333 and 0x80333333 all count as the default. CLEAR does not,
        // since sameRgb matches CLEAR only with CLEAR.
        return sameRgb(color, DEFAULT_COLOR);
    }

    /** Whether the colour is still the theme's own background. */
    public static boolean isDefaultBackground(int color) {
        // True for CLEAR and for any value whose RGB is 0xFFFFFF, such as 0xffffff from map data
        // or 0xFFFFFFFF.
        return isTransparent(color) || sameRgb(color, BACKGROUND);
    }

    /** Colours of the first palette may be used without an upgrade. */
    public static boolean isFreeColor(int color) {
        // Linear search over four entries that returns on the first RGB match. Example: 0xFF666666
        // matches the second entry, while 0xfc4e31 matches none and gives false.
        for (int c : FIRST_PALETTE) {
            if (sameRgb(c, color)) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameRgb(int a, int b) {
        // Transparency is compared first, so CLEAR equals only CLEAR. Without this check, opaque
        // black 0xFF000000 would match CLEAR, since both have low 24 bits of 0.
        if (isTransparent(a) || isTransparent(b)) {
            return isTransparent(a) && isTransparent(b);
        }
        // Compares only the low 24 bits, so differences in alpha are ignored.
        return (a & 0xFFFFFF) == (b & 0xFFFFFF);
    }

    // ---- derived colours ----

    /** White on dark colours, dark text colour on light ones. */
    public static int contrastColor(int color) {
        // Chooses by isDarkColor: 0xfc4e31 (brightness 126) gets white, and 0x11c5a2 (139) gets
        // 0xFF333333.
        return isDarkColor(color) ? 0xFFFFFFFF : 0xFF333333;
    }

    /** The colour with its alpha set to alpha (0..1), returned as ARGB. */
    public static int withAlpha(int color, double alpha) {
        // alpha is clamped to 0..1, scaled to 0..255 and rounded: 0.5 gives 127.5, which rounds to
        // 128 (0x80). NaN passes through the clamp, and Math.round turns it into 0.
        int a = (int) Math.round(Math.max(0, Math.min(1, alpha)) * 255);
        // A zero alpha returns CLEAR instead of 0x00RRGGBB, which resolveColor would read as RGB
        // and make fully opaque.
        if (a == 0) {
            return CLEAR_VALUE;
        }
        // The colour is resolved first, so CLEAR contributes RGB 0: withAlpha(CLEAR, 0.5) is
        // 0x80000000 and withAlpha(0xfc4e31, 0.5) is 0x80FC4E31. For a of 128 or more the shifted
        // int is negative, which is the normal form of such an ARGB value.
        return (a << 24) | (resolveColor(color) & 0xFFFFFF);
    }

    public static int withAlpha(int color, float alpha) {
        // Widening float to double is exact, so this overload gives the same result as the double
        // one.
        return withAlpha(color, (double) alpha);
    }

    /**
     * Moves each channel towards white by factor (factor > 0) or towards black (factor < 0), keeping
     * alpha. CLEAR stays CLEAR.
     */
    public static int shadeColor(int color, float factor) {
        // CLEAR is returned as is. Shading it would otherwise start from 0 and produce 0x00FFFFFF
        // for a positive factor, which resolveColor would later read as opaque white.
        if (isTransparent(color)) {
            return color;
        }
        // Resolved so that a plain RGB input gains the opaque alpha which the final line keeps.
        int argb = resolveColor(color);
        int r = shade((argb >> 16) & 0xff, factor);
        int g = shade((argb >> 8) & 0xff, factor);
        int b = shade(argb & 0xff, factor);
        // Example: shadeColor(0x4388ff, 0.5f) gives r = 67 + 188·0.5 = 161 and g = 136 + 119·0.5 =
        // 195.5, rounded to 196, while b stays 255, so the result is 0xFFA1C4FF.
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static int shade(int channel, float factor) {
        // A positive factor closes part of the gap to 255, and a negative one scales the channel
        // down. The result is clamped, so factors beyond ±1 saturate at 255 or 0, and Math.round
        // rounds halves up.
        float v = factor >= 0 ? channel + (255 - channel) * factor : channel * (1 + factor);
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** A darker shade (20% towards black). */
    public static int darken(int color) {
        // Example: 0x11c5a2 becomes 17·0.8 = 13.6 → 14, 197·0.8 = 157.6 → 158 and 162·0.8 = 129.6
        // → 130, so the result is 0xFF0E9E82.
        return shadeColor(color, -0.2f);
    }

    /** factor of the colour over (1 - factor) of white, for light tints of a colour. */
    public static int mixColor(int color, float factor) {
        if (isTransparent(color)) {
            return color;
        }
        // factor is clamped to 0..1 and turned into a shade towards white of 1 − factor, so each
        // channel becomes c·factor + 255·(1 − factor). Example: mixColor(0xfc4e31, 0.2f) gives
        // 254, 220 and 214, so the result is 0xFFFEDCD6. A factor of 1 returns the colour made
        // opaque, and a factor of 0 returns white.
        return shadeColor(color, 1 - Math.max(0, Math.min(1, factor)));
    }

    public static int blendColor(int color, double factor) {
        // Narrows factor to float and passes it to mixColor, so the same clamping and CLEAR rule
        // apply.
        return mixColor(color, (float) factor);
    }
}
