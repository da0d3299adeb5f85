package mind.yushu.com.mindmap.core.calcule;

import android.content.res.Resources;

import mind.yushu.com.mindmap.core.basemode.EdgeInsets;
import mind.yushu.com.mindmap.viewmodel.datatype.NetworkEnvironment;

/**
 * Sizes, spacings and settings of the map layout and the app. Sizes are in pixels, taken from dp
 * values with the display density; font sizes are in dp and converted where the text is measured.
 */
public class Config {

    public static boolean isDebug = false;
    public static NetworkEnvironment networkEnvironment = NetworkEnvironment.RELEASE;
    /** Version written into saved maps. */
    public static int MindFormatVersion = 4;

    public static String statisticsAppkey = "statistics-app-key";
    public static String privacyProtocolUrl = "https://web.mapapp.example/privacy.html";
    public static String termsOfServiceUrl = "https://web.mapapp.example/terms.html";
    public static String mobtechProtocolUrl = "https://www.mob.com/about/policy";

    // ---- canvas ----
    public static int Mind_Width;
    public static int Mind_Height;

    // ---- node spacing ----
    public static int NodeVerticalSpacee;
    public static int NodeHorizontalSpacee;
    public static int SonNodeVerticalSpacee;
    public static int SonNodeHorizontalSpacee;
    public static int BracketsRightSpacee;
    public static int BottomLayoutNodeVerticalSpacee;
    public static int BottomLayoutNodeHorizontalSpacee;
    public static int BottomLayoutSonNodeVerticalSpacee;
    public static int BottomLayoutSonNodeHorizontalSpacee;
    public static int GeneralizationLineWidth;
    public static int GeneralizationSpacing;
    public static int Curve_Line_Node_Left;
    public static int Curve_Line_2_Node_Left;
    public static int Node_Ring_Space;

    // ---- explains and text ----
    public static int NodeExplainFontSize = 12;
    public static int NodeFloatExplainFontSize = 12;
    public static int NodeExplainTop;
    public static int NodeExplainPadding;
    public static int NodeFloatExplainSpace;
    public static int NodeFloatExplainWidth;
    public static int MindTextBackgroundSpanRoundCorner;
    public static int MindLatexSpace;

    // ---- tasks ----
    public static int MindTaskPriorityCellSize;
    public static int MindTaskPriorityCellSpace;
    public static int MindTaskProgressHeight;
    public static int MindTaskProgressSpace;

    // ---- outline ----
    public static int OutlineTextSize = 16;
    public static int OutlineMainTextSize = 20;
    public static int OutlineGeneralizationTextSize = 14;
    public static int MindOutlineImageSize;
    public static int MindOutlineRowMarkSize;
    public static int MindOutlineRowRightMargin;
    public static int MindOutlineStartTop;
    public static int MindInputText_lineFragmentPadding;

    /** Width over height below which a style preview image is cropped in height. */
    public static float Style_Preview_Image_W_W_Scale = 1.5f;

    // ---- text padding inside nodes ----
    public static EdgeInsets MainInputUIEdgeInsets;
    public static EdgeInsets SubjectInputUIEdgeInsets;
    public static EdgeInsets SonSubjectInputUIEdgeInsets;
    public static EdgeInsets GeneralizationInputUIEdgeInsets;
    public static EdgeInsets ExplainInputUIEdgeInsets;
    public static EdgeInsets OutlineInputUIEdgeInsets;
    public static EdgeInsets MainOutlineInputUIEdgeInsets;
    public static EdgeInsets GeneralizationOutlineInputUIEdgeInsets;

    /** Server time minus local time, in milliseconds. */
    private static long serverLocalTimeDifference = 0;

    static {
        init();
    }

    private static int dp(float value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** Computes the pixel sizes from the display density. */
    public static void init() {
        Mind_Width = dp(4000);
        Mind_Height = dp(4000);

        NodeVerticalSpacee = dp(20);
        NodeHorizontalSpacee = dp(40);
        SonNodeVerticalSpacee = dp(12);
        SonNodeHorizontalSpacee = dp(30);
        BracketsRightSpacee = dp(20);
        BottomLayoutNodeVerticalSpacee = dp(30);
        BottomLayoutNodeHorizontalSpacee = dp(30);
        BottomLayoutSonNodeVerticalSpacee = dp(15);
        BottomLayoutSonNodeHorizontalSpacee = dp(15);
        GeneralizationLineWidth = dp(12);
        GeneralizationSpacing = dp(8);
        Curve_Line_Node_Left = dp(10);
        Curve_Line_2_Node_Left = dp(20);
        Node_Ring_Space = dp(4);

        NodeExplainTop = dp(6);
        NodeExplainPadding = dp(6);
        NodeFloatExplainSpace = dp(20);
        NodeFloatExplainWidth = dp(1);
        MindTextBackgroundSpanRoundCorner = dp(4);
        MindLatexSpace = dp(6);

        MindTaskPriorityCellSize = dp(16);
        MindTaskPriorityCellSpace = dp(4);
        MindTaskProgressHeight = dp(20);
        MindTaskProgressSpace = dp(8);

        MindOutlineImageSize = dp(30);
        MindOutlineRowMarkSize = dp(6);
        MindOutlineRowRightMargin = dp(15);
        MindOutlineStartTop = dp(20);
        MindInputText_lineFragmentPadding = dp(5);

        ExplainInputUIEdgeInsets = new EdgeInsets(dp(6), dp(4), dp(6), dp(4));
        OutlineInputUIEdgeInsets = new EdgeInsets(0, dp(6), 0, dp(6));
        MainOutlineInputUIEdgeInsets = new EdgeInsets(0, dp(10), 0, dp(10));
        GeneralizationOutlineInputUIEdgeInsets = new EdgeInsets(0, dp(6), 0, dp(6));
        setTightModeEdgeInsets(false);
    }

    /** Tight mode gives the node texts less padding, so the map takes less room. */
    public static void setTightModeEdgeInsets(boolean tight) {
        if (tight) {
            MainInputUIEdgeInsets = new EdgeInsets(dp(14), dp(8), dp(14), dp(8));
            SubjectInputUIEdgeInsets = new EdgeInsets(dp(10), dp(5), dp(10), dp(5));
            SonSubjectInputUIEdgeInsets = new EdgeInsets(dp(5), dp(2), dp(5), dp(2));
            GeneralizationInputUIEdgeInsets = new EdgeInsets(dp(6), dp(3), dp(6), dp(3));
        } else {
            MainInputUIEdgeInsets = new EdgeInsets(dp(20), dp(12), dp(20), dp(12));
            SubjectInputUIEdgeInsets = new EdgeInsets(dp(14), dp(8), dp(14), dp(8));
            SonSubjectInputUIEdgeInsets = new EdgeInsets(dp(8), dp(4), dp(8), dp(4));
            GeneralizationInputUIEdgeInsets = new EdgeInsets(dp(10), dp(6), dp(10), dp(6));
        }
    }

    /** Pixels a line of the given width (dp) takes, rounded up, at least 1. */
    public static int getLineFullWidth(float lineWidth) {
        return Math.max(1, (int) Math.ceil(lineWidth * Resources.getSystem().getDisplayMetrics().density));
    }

    // The element (a MindElementData) is passed for context; the sizes depend only on the box.

    /** Depth of the top ellipse of a 3D ellipse shape: 8% of the width, 8dp to 20dp. */
    public static int getEllipse3DHeight(Object data, int width, int height) {
        return Math.max(dp(8), Math.min(dp(20), (int) (width * 0.08f)));
    }

    /** Depth of a cube shape: 12% of the shorter side, 4dp to 14dp. */
    public static int getCube3DHeight(Object data, int width, int height) {
        return Math.max(dp(4), Math.min(dp(14), (int) (Math.min(width, height) * 0.12f)));
    }

    /** Height of the wavy bottom of a form shape: 10% of the height, 5dp to 12dp. */
    public static int getFormHeight(Object data, int width, int height) {
        return Math.max(dp(5), Math.min(dp(12), (int) (height * 0.1f)));
    }

    /** Records the server's clock (ms) against the local one. */
    public static void setServerTime(long serverTime) {
        if (serverTime > 0) {
            serverLocalTimeDifference = serverTime - System.currentTimeMillis();
        }
    }

    public static long getServerLocalTimeDifference() {
        return serverLocalTimeDifference;
    }

    /** A time read from the server, moved onto the local clock. */
    public static long getTimeByServerToLocal(long serverTime) {
        return serverTime - serverLocalTimeDifference;
    }

    /** A local time, moved onto the server's clock. */
    public static long getTimeByToServer(long localTime) {
        return localTime + serverLocalTimeDifference;
    }
}
