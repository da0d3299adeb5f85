package app.barcode.codabar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.Arrays;
import java.util.Map;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.OneDReader;

/**
 * Decodes Codabar
 */
public final class CodabarReader extends OneDReader {
    /**
     * Positions in this table match CHARACTER_ENCODINGS, and decodeCharacter returns such a
     * position.
     */
    static final char[] ALPHABET = "0123456789-$:/.+ABCD".toCharArray();
    /**
     * Each entry is a 7-bit pattern with one bit per element, first element in bit 6. A set bit
     * marks a wide element.
     */
    static final int[] CHARACTER_ENCODINGS = { 0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021,
            0x024, 0x030, 0x048,  // 0-9
            0x00c, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E
            // -$:/.+ABCD
    };
    private static final char[] START_END_CHARS = { 'A', 'B', 'C', 'D' };



    private final StringBuilder decodedChars;
    private int[] counters;
    private int counterLength;

    public CodabarReader() {
        decodedChars = new StringBuilder(20);
        counters = new int[80];
        counterLength = 0;
    }

    static boolean contains(char[] array, char key) {
        if (array != null) {
            for (char c : array) {
                if (c == key) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The array doubles once full, so there is always room for the next count: after the 80th
     * entry it becomes 160 long.
     */
    private void addCounter(int count) {
        counters[counterLength] = count;
        counterLength++;
        if (counterLength >= counters.length) {
            int[] temp = new int[counterLength * 2];
            System.arraycopy(counters, 0, temp, 0, counterLength);
            counters = temp;
        }
    }

    private int findStartPattern() throws NotFoundException {
        // counters[0] is the leading white, so odd indices are bars and each candidate character starts on
        // a bar.
        for (int i = 1; i < counterLength; i += 2) {
            int charOffset = decodeCharacter(i);
            if (charOffset != -1 && contains(START_END_CHARS, ALPHABET[charOffset])) {
                // Look for whitespace before start pattern, >= 50% of width of start pattern
                // We make an exception if the whitespace is the first element.
                int patternSize = 0;
                for (int j = i; j < i + 7; j++) {
                    patternSize += counters[j];
                }
                // With i == 1 the preceding space is the leading white, hence the exception for the first
                // element.
                if (i == 1 || counters[i - 1] >= patternSize / 2) {
                    return i;
                }
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    private void fillCounters(BitArray row) throws NotFoundException {

        int width = row.getSize();
        // Counting starts at the first white pixel, so counters[0] holds the leading white, which
        // keeps bars on odd indices.
        int rowOffset = row.getNextUnset(0);
        if (rowOffset >= width) {
            throw NotFoundException.getNotFoundInstance();
        }

        boolean isWhite = true;
        counterLength = 0;
        int counter = 0;

        while (rowOffset < width) {
            if (row.get(rowOffset) ^ isWhite) {
                counter++;
            } else {
                addCounter(counter);
                counter = 1;
                isWhite = !isWhite;
            }
            rowOffset++;
        }
        addCounter(counter);

    }

    /**
     * Reads seven elements (four bars, three spaces) starting at i. At least one more element, the
     * gap to the next character, must follow them; otherwise this returns -1.
     */
    private int decodeCharacter(int i) {

        if (i + 7 >= counterLength) {
            return -1;
        }
        int maxNarrowCounter= Integer.MAX_VALUE;
        int maxWideCounter = 0;
        int minNarrowCounter= Integer.MAX_VALUE;
        int minWideCounter = 0;
        int[] c = counters;
        for (int o = i; o < i + 7; o += 2) {
            int j = c[o];
            if (j < maxNarrowCounter) {
                maxNarrowCounter = j;
            }
            if (j > maxWideCounter) {
                maxWideCounter = j;
            }
        }
        // Bars and spaces get separate thresholds, each the midpoint of the shortest and longest:
        // bars 2, 2, 6, 2 give 4, so only the 6 is wide. If all bars are equal, none exceeds the
        // midpoint and all read as narrow.
        int pattern = (maxNarrowCounter + maxWideCounter) / 2;
        for (int o = i + 1; o < i + 7; o += 2) {
            int j = c[o];
            if (j < minNarrowCounter) {
                minNarrowCounter = j;
            }
            if (j > minWideCounter) {
                minWideCounter = j;
            }
        }
        int pattern2 = (minNarrowCounter + minWideCounter) / 2;
        int bitMask = 1 << 7;
        int pattern3 = 0;
        for (int o = 0; o < 7; o++) {
            int pattern4 = (o & 1) == 0 ? pattern : pattern2;
            // The mask is shifted before use, so the first element sets bit 6 and the last sets
            // bit 0.
            bitMask >>= 1;
            if (c[i + o] > pattern4) {
                pattern3 |= bitMask;
            }
        }

        for (int j = 0; j < CHARACTER_ENCODINGS.length; j++) {
            if (CHARACTER_ENCODINGS[j] == pattern3) {
                return j;
            }
        }
        return -1;
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType,?> hints) throws NotFoundException {

        Arrays.fill(counters, 0);
        fillCounters(row);
        int startOffset = findStartPattern();
        int nextStart = startOffset;

        decodedChars.setLength(0);
        int charOffset;
        do {
            charOffset = decodeCharacter(nextStart);
            if (charOffset == -1) {
                throw NotFoundException.getNotFoundInstance();
            }
            // This stores table positions, not characters. validatePattern needs them, and they
            // are translated only afterwards.
            decodedChars.append((char) charOffset);
            // Steps over seven elements plus the gap before the next character.
            nextStart += 8;
            // Stop as soon as we see the end character.
            if (decodedChars.length() > 1 &&
                    contains(START_END_CHARS, ALPHABET[charOffset])) {
                break;
            }
        } while (nextStart < counterLength); // no fixed end pattern so keep on reading while data is available

        // Look for whitespace after pattern:
        int trailingWhitespace = counters[nextStart - 1];
        // The last character occupies nextStart-8 to nextStart-2. The gap after it is nextStart-1,
        // which decodeCharacter already required to exist.
        int lastPatternSize = 0;
        for (int i = -8; i < -1; i++) {
            lastPatternSize += counters[nextStart + i];
        }
        // We need to see whitespace equal to 50% of the last pattern size,
        // otherwise this is probably a false positive. The exception is if we are
        // at the end of the row. (I.e. the barcode barely fits.)
        if (nextStart < counterLength && trailingWhitespace < lastPatternSize / 2) {
            throw NotFoundException.getNotFoundInstance();
        }

        validatePattern(startOffset);

        // Translate character table offsets to actual characters.
        for (int i = 0; i < decodedChars.length(); i++) {
            decodedChars.setCharAt(i, ALPHABET[decodedChars.charAt(i)]);
        }
        // Ensure a valid start and end character

        char startchar = decodedChars.charAt(0);
        if (!contains(CodabarReader.START_END_CHARS, startchar)) {
            throw NotFoundException.getNotFoundInstance();
        }
        char endchar = decodedChars.charAt(decodedChars.length() - 1);
        if (!contains(CodabarReader.START_END_CHARS, endchar)) {
            throw NotFoundException.getNotFoundInstance();
        }

        // remove stop/start characters character and check if a long enough string is contained
        if (decodedChars.length() <= 3) {
            // Almost surely a false positive ( start + stop + at-least-one-character)
            throw NotFoundException.getNotFoundInstance();
        }

        // Any value under RETURN_CODABAR_START_END keeps the start and stop characters; only the
        // key's presence is checked.
        if (hints ==null|| !hints.containsKey(DecodeHintType.RETURN_CODABAR_START_END)) {
            decodedChars.deleteCharAt(decodedChars.length() - 1);
            decodedChars.deleteCharAt(0);
        }

        int runningCount = 0;
        for (int i = 0; i < startOffset; i++) {
            runningCount += counters[i];
        }
        // Positions are pixel sums from the row's first white pixel. right ends
        // at the last bar, before the trailing gap.
        float left = runningCount;
        for (int i = startOffset; i < nextStart - 1; i++) {
            runningCount += counters[i];
        }
        float right = runningCount;

        String resultString = decodedChars.toString();
        return new Result(
                resultString,
                null,
                new ResultPoint[] {
                        new ResultPoint(left, rowNumber),
                        new ResultPoint(right, rowNumber),
                },
                BarcodeFormat.CODABAR);
    }

    /**
     * Rechecks every element of every decoded character, start and stop included, against widths
     * averaged over the whole code.
     */
    void validatePattern(int start) throws NotFoundException {
        // First, sum up the total size of our four categories of stripe elements:
        int[] sizes = { 0, 0, 0, 0 };
        int[] counts = { 0, 0, 0, 0 };
        int end = decodedChars.length() - 1;

        int pos = start;
        for (int i = 0; true; i++) {
            int pattern = CHARACTER_ENCODINGS[decodedChars.charAt(i)];
            for (int j = 6; j >= 0; j--) {
                // Categories are 0 narrow bar, 1 narrow space, 2 wide bar and 3 wide space. Bit 0
                // belongs to element 6, matching decodeCharacter.
                int category = (j & 1) + (pattern & 1) * 2;
                sizes[category] += counters[pos + j];
                counts[category]++;
                pattern >>= 1;
            }
            if (i >= end) {
                break;
            }
            pos += 8;
        }

        // Calculate our allowable size thresholds.
        float[] minimumQuietZones = new float[4]; // Indexed by: 2*(pattern&1) + (j&1)
        float[] maxes = new float[4];
        for (int i = 0; i < 2; i++) {
            minimumQuietZones[i] = 0.0f;
            // A narrow element may be up to the midpoint between the average narrow and average
            // wide size of its kind. A wide element may run from there up to twice the wide
            // average plus 1.5 divided by its count. Example: narrow bars average 2 and wide bars
            // 6, so narrow bars may be 0 to 4 and wide bars 4 to about 12.
            minimumQuietZones[2 + i] =
                    ((float) sizes[i] / counts[i] + (float) sizes[2 + i] / counts[2 + i]) / 2.0f;
            maxes[i] = minimumQuietZones[2 + i];
            maxes[2 + i] = (sizes[2 + i] * 2.0f + 1.5f) / counts[2 + i];
        }

        // Now verify that all of the elements appear to be of the correct size.
        pos = start;
        for (int i = 0; true; i++) {
            int pattern = CHARACTER_ENCODINGS[decodedChars.charAt(i)];
            for (int j = 6; j >= 0; j--) {
                int category = (j & 1) + (pattern & 1) * 2;
                float size = counters[pos + j];
                if (size < minimumQuietZones[category] || size > maxes[category]) {
                    throw NotFoundException.getNotFoundInstance();
                }
                pattern >>= 1;
            }
            if (i >= end) {
                break;
            }
            pos += 8;
        }
    }
}
