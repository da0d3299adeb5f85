/*
 * Holds one shared, fixed table of fonts and answers lookups against it by class name. Callers get
 * the instance through get(), then either read the whole table or map a stored class name to its
 * file name or display name. Both lookups scan the table in order and return the first entry whose
 * className matches. The first entry, with an empty className and file, serves as the default.
 */
package mind.yushu.com.mindmap.core.common.font;

import mind.yushu.com.R;
import mind.yushu.com.mindmap.utils.StringUtils;

import app.ui2.AppUiUtils;

public class MindFontManager {

    /**
     * Nested holder class: the JVM initializes it, and so builds the single instance, on the first
     * call to get(), not when MindFontManager itself is loaded.
     */
    private static class Holder {
        public static final MindFontManager INSTANCE = new MindFontManager();
    }

    public static MindFontManager get() {
        return Holder.INSTANCE;
    }

    /**
     * Ids skip values (0, 8, 22, then 23 onward with 33 absent), so an id is not an array index,
     * and the lookups here match on className instead. The default entry's name comes from a
     * string resource that is read once, when the singleton is constructed.
     */
    private FontData[] FontFamilys = new FontData[] {
            /*添加字体数据不要删除历史记录，只能添加字体*/
            new FontData(0 , AppUiUtils.getString(R.string.Mind_Style_Font_Family_Default_Label) , "" , ""),
            new FontData(8 , "包图小白体" , "包图小白体" , "包图小白体.ttf"),
            new FontData(22 , "泡泡体" , "AZhuPaoPaoTi-2" , "AZhuPaoPaoTi-2.ttf"),
            new FontData(23 , "AiDeep" , "AiDeep" , "AiDeep-2.otf"),
            new FontData(24 , "Aclonica-Regular" , "Aclonica-Regular" , "Aclonica-Regular-2.ttf"),
            new FontData(25 , "AlloyInk-lgdWw" , "AlloyInk-lgdWw" , "AlloyInk-lgdWw-2.otf"),
            new FontData(26 , "Allegro" , "Allegro-2" , "Allegro-2.otf"),
            new FontData(27 , "Ammonite" , "Ammonite-2" , "Ammonite-2.otf"),
            new FontData(28 , "Angkasa-Regular" , "Angkasa-Regular-2" , "Angkasa-Regular-2.otf"),
            new FontData(29 , "Aqum-Classic" , "Aqum-2-Classic-2" , "Aqum-2-Classic-2.otf"),
            new FontData(30 , "Arciform" , "Arciform-2" , "Arciform-2.otf"),
            new FontData(31 , "Arturito-Slab" , "Arturito-Slab-2" , "Arturito-Slab-2.ttf"),
            new FontData(32 , "Astron" , "Astron-2" , "Astron-2.otf"),
            new FontData(34 , "AznauriRound-Regular" , "AznauriRoundRegular-3" , "AznauriRoundRegular-3.ttf"),
            new FontData(35 , "AznauriRound-Bold" , "AznauriRoundBold-2" , "AznauriRoundBold-2.ttf"),
            new FontData(36 , "Bagnard" , "Bagnard-2" , "Bagnard-2.otf"),
            new FontData(37 , "Bareona" , "Bareona-2" , "Bareona-2.ttf"),
            new FontData(38 , "Bilthers" , "Bilthers-2" , "Bilthers-2.ttf"),
            new FontData(39 , "Bluu-Next-Cyrillic" , "Bluu-Next-Cyrillic-2" , "Bluu-Next-Cyrillic-2.otf"),
            new FontData(40 , "branch-zystoo-Regular" , "branch-zystoo-Regular-2" , "branch-zystoo-Regular-2.otf"),
            new FontData(41 , "Brusher" , "Brusher-2" , "Brusher-2.otf"),
            new FontData(42 , "Burukuduk" , "Burukuduk-2" , "Burukuduk-2.otf"),
            new FontData(43 , "Career" , "Career-2" , "Career-2.ttf"),
            new FontData(44 , "Cascadia-Code-Regular" , "Cascadia-Code-Regular-2" , "Cascadia-Code-Regular-2.ttf"),
            new FontData(45 , "Concrete" , "Concrete-2" , "Concrete-2.ttf"),
            new FontData(46 , "Cramaten" , "Cramaten-2" , "Cramaten-2.ttf"),
            new FontData(47 , "CrimsonText-Bold" , "CrimsonText-Bold-2" , "CrimsonText-Bold-2.ttf"),
            new FontData(48 , "CrimsonText-BoldItalic" , "CrimsonText-BoldItalic-3" , "CrimsonText-BoldItalic-3.ttf"),
            new FontData(49 , "CrimsonText-Italic" , "CrimsonText-Italic-4" , "CrimsonText-Italic-4.ttf"),
            new FontData(50 , "CrimsonText-Regular" , "CrimsonText-Regular-5" , "CrimsonText-Regular-5.ttf"),
            new FontData(51 , "Cute-Aurora" , "Cute-Aurora-2" , "Cute-Aurora-2.ttf"),
            new FontData(52 , "Disclaimer-Classic" , "Disclaimer-Classic-2" , "Disclaimer-Classic-2.otf"),

            };

    /**
     * Returns the table itself, not a copy, so any change a caller makes to the array is seen by
     * every later lookup.
     */
    public FontData[] getFontFamilys() {
        return FontFamilys;
    }

    public String getFontFileName(String className) {
        // An empty class name means the default font, whose file is empty, so "" is returned
        // without scanning.
        if (StringUtils.isEmpty(className)) {
            return "";
        }
        // Linear scan, so if class names repeat the earliest entry wins. Example: "AiDeep" matches
        // id 23 and yields "AiDeep-2.otf".
        for (FontData fontFamily : FontFamilys) {
            if (StringUtils.equalsNullSafe(fontFamily.className , className)) {
                return fontFamily.file;
            }
        }
        // Unknown class names also map to an empty file name, the same answer as the default
        // entry.
        return "";
    }

    /**
     * Unlike getFontFileName, this falls back to the default entry's display name rather than an
     * empty string, both for an empty and for an unmatched class name. It relies on entry 0 being
     * the default.
     */
    public String getFontName(String className) {
        if (StringUtils.isEmpty(className)) {
            return FontFamilys[0].name;
        }
        for (FontData fontFamily : FontFamilys) {
            // Example: "AZhuPaoPaoTi-2" yields "泡泡体", while a class name not in the table yields
            // the default label.
            if (StringUtils.equalsNullSafe(fontFamily.className , className)) {
                return fontFamily.name;
            }
        }
        return FontFamilys[0].name;
    }

}
