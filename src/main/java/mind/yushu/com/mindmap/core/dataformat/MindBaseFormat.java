/*
 * Defines the shared base for mind-map document formats: metadata fields such as version, device
 * type, density, uuid and style/framework indices, plus two integer-keyed maps that a subclass
 * fills while it checks its data. Subclasses implement checkDate and two resetData overloads; the
 * one taking only a MindFormatCheck walks the whole document, and the one taking an element cleans
 * that element. The static nodeConentSlimmingDown shrinks a serialized JSON string by cutting out
 * members that hold a default value. It does this only when the string is at least 500 characters
 * long.
 */
package mind.yushu.com.mindmap.core.dataformat;

import java.util.HashMap;
import java.util.Map;

import mind.yushu.com.mindmap.viewmodel.datatype.DeviceType;
import mind.yushu.com.mindmap.viewmodel.mindelementdata.MindElementData;

import app.ui2.AppUiUtils;

public abstract class MindBaseFormat {
    /**
     * Format version written into every document; starts at 1 unless the parsed JSON supplies
     * another value.
     */
    public int version = 1;
    public DeviceType deviceType = DeviceType.UNKNOWN;
    public String mindGlobalAudio = "";
    public String mindkey = "";
    public int frameworkIndex = -1;
    public int styleIndex = 3;
    /**
     * Computed once per instance as the pixel size of 1 dp on the current screen, so a freshly
     * built object carries this device's density.
     */
    public int deviceDensity = AppUiUtils.dpToPx(1.0F);
    public String uuid = "";

    /**
     * Keyed by an integer id; MindDateFormat.checkDate replaces this map with the checker's own
     * map after the first cleaning pass, and toJSONString empties it before serializing.
     */
    public Map<Integer, NodeConnectLineControlPoint> nodeConnectLineControlPointMap = new HashMap<>();
    /**
     * Likewise copied from the checker after the first cleaning pass of checkDate.
     */
    public Map<Integer, MindFormatCheck.MindOriginDataRelativeRootInfo> mindOriginDataRelativeRootInfo = new HashMap<>();

    /**
     * Entry point for validating and cleaning a freshly parsed document.
     */
    abstract void checkDate();

    /**
     * Walks every element of the document, passing each one through the checker.
     */
    abstract void resetData(MindFormatCheck checker);
    /**
     * Cleans one element through the checker.
     */
    abstract void resetData(MindFormatCheck checker, MindElementData data);


    // 去除 JSON 中取默认值的属性以减小体积
    public static String nodeConentSlimmingDown(String obj) {
        // Null input and strings shorter than 500 characters come back unchanged. Every pattern
        // below includes its trailing comma, so a member is only cut when another member follows
        // it: {"a":1,"isEdit":false,"b":2} becomes {"a":1,"b":2}, while {"a":1,"isEdit":false}
        // keeps its last member. This keeps commas balanced. Matching is on exact text, so it only
        // works on compact output with no spaces around the colon.
        if (obj != null && obj.length() >= 500) {
            // Logs the length before slimming to standard output; a matching line logs the length
            // after.
            System.out.println("nodeConentSlimmingDown ->|| " + obj.length());
            // contains is a plain substring test that skips the rewrite when the key is absent;
            // replaceAll then removes every occurrence, treating its argument as a regular
            // expression.
            if (obj.contains("\"isEdit\":false,")) {
                obj = obj.replaceAll("\"isEdit\":false,", "");
            }
            if (obj.contains("\"borderDot\":false,")) {
                obj = obj.replaceAll("\"borderDot\":false,", "");
            }
            if (obj.contains("\"borderThicken\":false,")) {
                obj = obj.replaceAll("\"borderThicken\":false,", "");
            }
            if (obj.contains("\"isSelected\":false,")) {
                obj = obj.replaceAll("\"isSelected\":false,", "");
            }
            if (obj.contains("\"isHidden\":false,")) {
                obj = obj.replaceAll("\"isHidden\":false,", "");
            }
            if (obj.contains("\"isLayoutHidden\":false,")) {
                obj = obj.replaceAll("\"isLayoutHidden\":false,", "");
            }
            if (obj.contains("\"isShadow\":false,")) {
                obj = obj.replaceAll("\"isShadow\":false,", "");
            }
            if (obj.contains("\"isFreeLayoutNode\":false,")) {
                obj = obj.replaceAll("\"isFreeLayoutNode\":false,", "");
            }
            if (obj.contains("\"lineThicken\":false,")) {
                obj = obj.replaceAll("\"lineThicken\":false,", "");
            }
            if (obj.contains("\"dottedLine\":false,")) {
                obj = obj.replaceAll("\"dottedLine\":false,", "");
            }
            // The one boolean cut when it is true rather than false, so an absent
            // nodeConnectLineDottedLine stands for true.
            if (obj.contains("\"nodeConnectLineDottedLine\":true,")) {
                obj = obj.replaceAll("\"nodeConnectLineDottedLine\":true,", "");
            }
            if (obj.contains("\"textItalics\":false,")) {
                obj = obj.replaceAll("\"textItalics\":false,", "");
            }
            if (obj.contains("\"textStrikethrough\":false,")) {
                obj = obj.replaceAll("\"textStrikethrough\":false,", "");
            }
            if (obj.contains("\"textBold\":false,")) {
                obj = obj.replaceAll("\"textBold\":false,", "");
            }
            // -10000 is cut as the default for both bgColor and textShadow.
            if (obj.contains("\"bgColor\":-10000,")) {
                obj = obj.replaceAll("\"bgColor\":-10000,", "");
            }
            if (obj.contains("\"textShadow\":-10000,")) {
                obj = obj.replaceAll("\"textShadow\":-10000,", "");
            }
            if (obj.contains("\"alignmentType\":0,")) {
                obj = obj.replaceAll("\"alignmentType\":0,", "");
            }
            // Both the number form 0 and the quoted string form "0" are removed, here and for the
            // other enum-like keys below.
            if (obj.contains("\"alignmentType\":\"0\",")) {
                obj = obj.replaceAll("\"alignmentType\":\"0\",", "");
            }
            if (obj.contains("\"moveAutoAdsorptionTime\":-1,")) {
                obj = obj.replaceAll("\"moveAutoAdsorptionTime\":-1,", "");
            }
            if (obj.contains("\"hiddenNumber\":0,")) {
                obj = obj.replaceAll("\"hiddenNumber\":0,", "");
            }
            if (obj.contains("\"backgroundFullType\":0,")) {
                obj = obj.replaceAll("\"backgroundFullType\":0,", "");
            }
            if (obj.contains("\"backgroundFullType\":\"0\",")) {
                obj = obj.replaceAll("\"backgroundFullType\":\"0\",", "");
            }
            if (obj.contains("\"mindElementShape\":0,")) {
                obj = obj.replaceAll("\"mindElementShape\":0,", "");
            }
            if (obj.contains("\"mindElementShape\":\"0\",")) {
                obj = obj.replaceAll("\"mindElementShape\":\"0\",", "");
            }
            if (obj.contains("\"mindElementOriginalShape\":0,")) {
                obj = obj.replaceAll("\"mindElementOriginalShape\":0,", "");
            }
            if (obj.contains("\"mindElementOriginalShape\":\"0\",")) {
                obj = obj.replaceAll("\"mindElementOriginalShape\":\"0\",", "");
            }
            // The encircle types, startShape and connectLineType default to 1, and endShape to 2;
            // each default is cut in both number and string form.
            if (obj.contains("\"encircleTitleType\":1,")) {
                obj = obj.replaceAll("\"encircleTitleType\":1,", "");
            }
            if (obj.contains("\"encircleTitleType\":\"1\",")) {
                obj = obj.replaceAll("\"encircleTitleType\":\"1\",", "");
            }
            if (obj.contains("\"encircleShapeType\":1,")) {
                obj = obj.replaceAll("\"encircleShapeType\":1,", "");
            }
            if (obj.contains("\"encircleShapeType\":\"1\",")) {
                obj = obj.replaceAll("\"encircleShapeType\":\"1\",", "");
            }
            if (obj.contains("\"startShape\":1,")) {
                obj = obj.replaceAll("\"startShape\":1,", "");
            }
            if (obj.contains("\"startShape\":\"1\",")) {
                obj = obj.replaceAll("\"startShape\":\"1\",", "");
            }
            if (obj.contains("\"endShape\":2,")) {
                obj = obj.replaceAll("\"endShape\":2,", "");
            }
            if (obj.contains("\"endShape\":\"2\",")) {
                obj = obj.replaceAll("\"endShape\":\"2\",", "");
            }
            if (obj.contains("\"connectLineType\":1,")) {
                obj = obj.replaceAll("\"connectLineType\":1,", "");
            }
            if (obj.contains("\"connectLineType\":\"1\",")) {
                obj = obj.replaceAll("\"connectLineType\":\"1\",", "");
            }
            // All four content insets are cut only when they equal 1.
            if (obj.contains("\"contentInsetLeft\":1,")) {
                obj = obj.replaceAll("\"contentInsetLeft\":1,", "");
            }
            if (obj.contains("\"contentInsetTop\":1,")) {
                obj = obj.replaceAll("\"contentInsetTop\":1,", "");
            }
            if (obj.contains("\"contentInsetRight\":1,")) {
                obj = obj.replaceAll("\"contentInsetRight\":1,", "");
            }
            if (obj.contains("\"contentInsetBottom\":1,")) {
                obj = obj.replaceAll("\"contentInsetBottom\":1,", "");
            }
            // In the regex the opening bracket is escaped as \\[ because [ would start a character
            // class; a lone ] is a literal. The contains test uses the unescaped text because it
            // is not a regex. Only empty arrays match; an array with points is kept.
            if (obj.contains("\"encircleNodesPoint\":[],")) {
                obj = obj.replaceAll("\"encircleNodesPoint\":\\[],", "");
            }
            if (obj.contains("\"radiationPoint\":[],")) {
                obj = obj.replaceAll("\"radiationPoint\":\\[],", "");
            }
            if (obj.contains("\"formPoint\":[],")) {
                obj = obj.replaceAll("\"formPoint\":\\[],", "");
            }
            if (obj.contains("\"rightAnglePoints\":[],")) {
                obj = obj.replaceAll("\"rightAnglePoints\":\\[],", "");
            }
            if (obj.contains("\"styleCells\":[],")) {
                obj = obj.replaceAll("\"styleCells\":\\[],", "");
            }
            // Values of -1 are treated as unset for bubble radius, outline position and the four
            // control-point coordinates below.
            if (obj.contains("\"bubbleRadius\":-1,")) {
                obj = obj.replaceAll("\"bubbleRadius\":-1,", "");
            }
            if (obj.contains("\"outlineX\":-1,")) {
                obj = obj.replaceAll("\"outlineX\":-1,", "");
            }
            if (obj.contains("\"outlineY\":-1,")) {
                obj = obj.replaceAll("\"outlineY\":-1,", "");
            }
            // Alphas are cut whether they were written as 1 or as 1.0.
            if (obj.contains("\"backgroundColorAlpha\":1,")) {
                obj = obj.replaceAll("\"backgroundColorAlpha\":1,", "");
            }
            if (obj.contains("\"backgroundColorAlpha\":1.0,")) {
                obj = obj.replaceAll("\"backgroundColorAlpha\":1.0,", "");
            }
            if (obj.contains("\"borderColorAlpha\":1,")) {
                obj = obj.replaceAll("\"borderColorAlpha\":1,", "");
            }
            if (obj.contains("\"borderColorAlpha\":1.0,")) {
                obj = obj.replaceAll("\"borderColorAlpha\":1.0,", "");
            }
            if (obj.contains("\"textColorAlpha\":1,")) {
                obj = obj.replaceAll("\"textColorAlpha\":1,", "");
            }
            if (obj.contains("\"textColorAlpha\":1.0,")) {
                obj = obj.replaceAll("\"textColorAlpha\":1.0,", "");
            }
            // Padding and custom width or height of 0 are cut as defaults.
            if (obj.contains("\"padding\":0,")) {
                obj = obj.replaceAll("\"padding\":0,", "");
            }
            if (obj.contains("\"customWidth\":0,")) {
                obj = obj.replaceAll("\"customWidth\":0,", "");
            }
            if (obj.contains("\"customHeight\":0,")) {
                obj = obj.replaceAll("\"customHeight\":0,", "");
            }
            if (obj.contains("\"startControlPointX\":-1,")) {
                obj = obj.replaceAll("\"startControlPointX\":-1,", "");
            }
            if (obj.contains("\"startControlPointY\":-1,")) {
                obj = obj.replaceAll("\"startControlPointY\":-1,", "");
            }
            if (obj.contains("\"endControlPointX\":-1,")) {
                obj = obj.replaceAll("\"endControlPointX\":-1,", "");
            }
            if (obj.contains("\"endControlPointY\":-1,")) {
                obj = obj.replaceAll("\"endControlPointY\":-1,", "");
            }
            // A corner radius of 4 is the default that gets cut.
            if (obj.contains("\"cornerRadius\":4,")) {
                obj = obj.replaceAll("\"cornerRadius\":4,", "");
            }
            // Content members set to null are cut only when the JSON actually contains explicit
            // nulls; otherwise the check finds nothing.
            if (obj.contains("\"latexContent\":null,")) {
                obj = obj.replaceAll("\"latexContent\":null,", "");
            }
            if (obj.contains("\"textContent\":null,")) {
                obj = obj.replaceAll("\"textContent\":null,", "");
            }
            if (obj.contains("\"lineContent\":null,")) {
                obj = obj.replaceAll("\"lineContent\":null,", "");
            }
            if (obj.contains("\"imageContent\":null,")) {
                obj = obj.replaceAll("\"imageContent\":null,", "");
            }
            if (obj.contains("\"generalizationContent\":null,")) {
                obj = obj.replaceAll("\"generalizationContent\":null,", "");
            }
            if (obj.contains("\"linkElementContent\":null,")) {
                obj = obj.replaceAll("\"linkElementContent\":null,", "");
            }
            if (obj.contains("\"remarksElementContent\":null,")) {
                obj = obj.replaceAll("\"remarksElementContent\":null,", "");
            }
            if (obj.contains("\"connectMapElementContent\":null,")) {
                obj = obj.replaceAll("\"connectMapElementContent\":null,", "");
            }
            if (obj.contains("\"timeLineContent\":null,")) {
                obj = obj.replaceAll("\"timeLineContent\":null,", "");
            }
            if (obj.contains("\"statisticsContent\":null,")) {
                obj = obj.replaceAll("\"statisticsContent\":null,", "");
            }
            if (obj.contains("\"taskContent\":null,")) {
                obj = obj.replaceAll("\"taskContent\":null,", "");
            }
            if (obj.contains("\"resourceContent\":null,")) {
                obj = obj.replaceAll("\"resourceContent\":null,", "");
            }
            // Empty strings are cut for backgroundUrl and explain only.
            if (obj.contains("\"backgroundUrl\":\"\",")) {
                obj = obj.replaceAll("\"backgroundUrl\":\"\",", "");
            }
            if (obj.contains("\"explain\":\"\",")) {
                obj = obj.replaceAll("\"explain\":\"\",", "");
            }
            System.out.println("nodeConentSlimmingDown end-> " + obj.length());

        }
        // Returns the slimmed string, or the input itself when it was null or below the length
        // threshold.
        return obj;
    }
}
