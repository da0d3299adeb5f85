/*
 * Holds a fixed table that maps each StatisticsStyleType to a palette of seven integer colors,
 * filled once in the constructor. getColors looks up a type and falls back to the
 * StatisticsStyleType_1 palette when the type has no entry. Each instance builds its own map, so
 * two instances never share palette arrays.
 */
package mind.yushu.com.mindmap.main.edit.tools.statistics;

import java.util.HashMap;
import java.util.Map;

class StatisticsStyleColors {
    /**
     * Keyed by the enum; the constructor fills all twelve constants, so only a null key misses a
     * lookup.
     */
    Map<StatisticsStyleType, int[]> defatultColors;

    /**
     * Every palette has exactly seven entries, so valid indices into a returned array run from 0
     * to 6.
     */
    public StatisticsStyleColors() {

        defatultColors = new HashMap<>();

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_1,
                new int[]{
                        0x32c5e9,
                        0x66e0e3,
                        0x9ee6b7,
                        0xffdb5c,
                        0xff9f7f,
                        0xfb7293,
                        0xe062ae
                });

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_2,
                new int[]{
                        0xe60013,
                        0xeb6101,
                        0xf39800,
                        0xfff100,
                        0x8fc41f,
                        0x23ac39,
                        0x009944
                });

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_3,
                new int[]{
                        0x7532e9,
                        0x7d66e3,
                        0x9ec1e6,
                        0x64ff5c,
                        0xcaff7f,
                        0xfb7272,
                        0xe06262
                });
        defatultColors.put(StatisticsStyleType.StatisticsStyleType_4,
                new int[]{
                        0x5073aa,
                        0xdd4039,
                        0x5495a0,
                        0xca8623,
                        0xf38711,
                        0xe67a59,
                        0xeac823
                });
        defatultColors.put(StatisticsStyleType.StatisticsStyleType_5,
                new int[]{
                        0xde6b66,
                        0x91ca8c,
                        0x759aa0,
                        0xf49f42,
                        0xe69d87,
                        0xead152,
                        0x8dc1a8
                });

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_6,
                new int[]{
                        0xf29b76,
                        0xf6b380,
                        0xfacc89,
                        0xfff899,
                        0xacd598,
                        0x8ac998,
                        0x85ccc9
                });

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_7,
                new int[]{
                        0xcfbde5,
                        0xf5e9d2,
                        0xfcabc0,
                        0xf364a4,
                        0xffcd72,
                        0xb399d2,
                        0xff97c6
                });

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_8,
                new int[]{
                        0xf16681,
                        0xdfe069,
                        0xeb935a,
                        0x6bbed4,
                        0xdbe8b0,
                        0xda513a,
                        0x915991
                });

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_9,
                new int[]{
                        0xf4aebd,
                        0x7b7fbb,
                        0xa379ae,
                        0xea8aa7,
                        0xee8879,
                        0x72458f,
                        0xcb678f
                });

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_10,
                new int[]{
                        0x87c5ee,
                        0xf1e0ce,
                        0xf0b6c2,
                        0x14b5a6,
                        0xc4dfa8,
                        0x5c71aa,
                        0x4b97b9
                });

        defatultColors.put(StatisticsStyleType.StatisticsStyleType_11,
                new int[]{
                        0xb4d296,
                        0x065dac,
                        0x33a5ca,
                        0xe5d647,
                        0xc4dfa8,
                        0x5da34b,
                        0xa8ae28
                });
        // This is the last of the twelve entries; after it every enum constant has a palette.
        defatultColors.put(StatisticsStyleType.StatisticsStyleType_12,
                new int[]{
                        0x012ba1,
                        0x0141cb,
                        0x3882ed,
                        0x119af4,
                        0x18c6fe,
                        0x1fb4ec,
                        0x1497fb
                });
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes the palette for
     * every later call on this instance. A null type is not in the map, so containsKey is false
     * and the first palette is returned.
     */
    public int[] getColors(StatisticsStyleType styleType) {
        if (defatultColors.containsKey(styleType)) {
            return defatultColors.get(styleType);
        } else {
            // Fallback for any key the map lacks; with all constants filled, in practice only
            // null.
            return defatultColors.get(StatisticsStyleType.StatisticsStyleType_1);
        }

    }
}
