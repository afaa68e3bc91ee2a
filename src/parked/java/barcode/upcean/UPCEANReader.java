/*
 * Decodes one row of a UPC/EAN barcode held as a BitArray. decodeRow finds a start guard with m,
 * then k has the subclass's decodeMiddle append digits into the shared builder a. k then locates
 * the end guard through i and rejects the row unless the space after it, the text length and
 * checkChecksum all pass. The Result carries two points at the guard midpoints, optional extension
 * text and points from extensionReader, and, for EAN-13 and UPC-A, a possible country from c_3.
 * Subclasses supply the format and decodeMiddle, and may override i and checkChecksum, as
 * UPCEReader does.
 */
package barcode.upcean;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitArray;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import support.CountryRanges;

public abstract class UPCEANReader extends OneDReader {
    /**
     * m uses this three-element pattern for the start guard, and the default i uses it for the end
     * guard.
     */
    public static final int[] d_3 = {1, 1, 1};
    public static final int[] e = {1, 1, 1, 1, 1};
    /**
     * Ten patterns of four run widths, indexed by digit value. The static block copies them into g
     * as entries 0 to 9.
     */
    public static final int[][] f = {new int[]{3, 2, 1, 1}, new int[]{2, 2, 2, 1}, new int[]{2, 1, 2, 2}, new int[]{1, 4, 1, 1}, new int[]{1, 1, 3, 2}, new int[]{1, 2, 3, 1}, new int[]{1, 1, 1, 4}, new int[]{1, 3, 1, 2}, new int[]{1, 2, 1, 3}, new int[]{3, 1, 1, 2}};
    /**
     * Filled once when the class loads. With twenty entries, an index from decodeDigit tells
     * whether a digit matched a pattern as given (0 to 9) or reversed (10 to 19), and index % 10
     * is the digit in both halves.
     */
    public static final int[][] g = new int[20][];

    public abstract BarcodeFormat getBarcodeFormat();

    public abstract int decodeMiddle(BitArray bitRow, int[] startRange, StringBuilder result) throws NotFoundException;

    static {
        // entries 10..19 are the mirrored patterns
        System.arraycopy(f, 0, g, 0, 10);
        int i = 10;
        while (i < 20) {
            // Example: f[0] {3,2,1,1} becomes g[10] {1,1,2,3}.
            int[] pattern = f[i - 10];
            int[] reversed = new int[pattern.length];
            for (int j = 0; j < pattern.length; j++) {
                reversed[j] = pattern[(pattern.length - j) - 1];
            }
            g[i] = reversed;
            i++;
        }
    }

    /**
     * Shared digit buffer: k clears it at the start of each decode and decodeMiddle appends into
     * it, so one instance works on one row at a time.
     */
    public final StringBuilder a = new StringBuilder(20);
    public final UPCEANExtensionSupport extensionReader = new UPCEANExtensionSupport();
    public final CountryRanges c_3 = new CountryRanges();

    public boolean checkChecksum(String s) throws FormatException {
        int length = s.length();
        // An empty string fails the check instead of throwing.
        if (length == 0) {
            return false;
        }
        // Character.digit returns -1 for a non-digit last character. No remainder equals -1, so
        // that case returns false rather than throwing.
        int checkDigit = Character.digit(s.charAt(length - 1), 10);
        CharSequence digits = s.subSequence(0, length - 1);
        int digitCount = digits.length();
        int sum = 0;
        // digits at odd positions from the right count three times
        for (int i = digitCount - 1; i >= 0; i -= 2) {
            // Digits are taken relative to '0', so any other character falls outside 0 to 9 and
            // throws FormatException.
            int digit = digits.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        sum *= 3;
        for (int i = digitCount - 2; i >= 0; i -= 2) {
            int digit = digits.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        // Example: for 036000291452, the payload 03600029145 gives 3 × (5+1+2+0+6+0) = 42 plus
        // 4+9+0+0+3 = 16, a sum of 58. (1000 − 58) % 10 = 2, which matches the last digit. The
        // 1000 keeps the left side non-negative while the sum stays below it.
        return (1000 - sum) % 10 == checkDigit;
    }

    @Override
    public Result decodeRow(int rowNumber, BitArray bitRow, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException, NotFoundException {
        // The start guard from m is found first. k can also be called directly with a start range
        // found another way.
        return k(rowNumber, bitRow, m(bitRow), hints);
    }

    public Result k(int rowNumber, BitArray bitRow, int[] startRange, Map<DecodeHintType, ?> hints) throws ChecksumException, FormatException, NotFoundException {
        ResultPoint[] mergedPoints;
        // With no hints map, or no callback in it, every callback step is skipped.
        ResultPointCallback callback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        if (callback != null) {
            int startLeft = startRange[0];
            int startRight = startRange[1];
            callback.a();
        }
        StringBuilder sb = this.a;
        // Clearing here keeps digits from a previous row out of this one.
        sb.setLength(0);
        // decodeMiddle returns the offset just past the last digit, where the end guard search
        // begins.
        int middleEnd = decodeMiddle(bitRow, startRange, sb);
        if (callback != null) {
            callback.a();
        }
        int[] endRange = i(middleEnd, bitRow);
        if (callback != null) {
            int endLeft = endRange[0];
            int endRight = endRange[1];
            callback.a();
        }
        int end = endRange[1];
        // The row must extend past the end guard by the guard's own width. For example, endRange
        // [95,100] gives 105, which must be below bitRow.size and pass bitRow.d, or the row is
        // rejected as not found.
        int quietZoneEnd = end + (end - endRange[0]);
        if (quietZoneEnd >= bitRow.size || !bitRow.d(end, quietZoneEnd)) {
            throw NotFoundException.INSTANCE;
        }
        String text = sb.toString();
        // Text shorter than eight characters is a format error before any checksum runs. This also
        // ensures UPCEReader.checkChecksum has the indices it reads.
        if (text.length() < 8) {
            throw FormatException.getFormatInstance();
        }
        if (!checkChecksum(text)) {
            throw ChecksumException.getChecksumInstance();
        }
        // Each point is the midpoint of a guard on this row; a start range of [10,13] gives x
        // 11.5.
        float left = (startRange[1] + startRange[0]) / 2.0f;
        float right = (endRange[1] + endRange[0]) / 2.0f;
        BarcodeFormat barcodeFormat = getBarcodeFormat();
        Result result = new Result(text, null, new ResultPoint[]{new ResultPoint(left, rowNumber), new ResultPoint(right, rowNumber)}, barcodeFormat);
        int extensionLength = 0;
        try {
            // The extension is searched from the end of the end guard. If that throws
            // ReaderException, the main result stands unchanged and extensionLength stays 0.
            Result extension = this.extensionReader.a(rowNumber, endRange[1], bitRow);
            result.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extension.text);
            result.putAllMetadata(extension.resultMetadata);
            ResultPoint[] extensionPoints = extension.resultPoints;
            ResultPoint[] points = result.resultPoints;
            // The extension's points are appended after the two guard points. If either array is
            // null, or the extension has no points, the other array is used alone.
            if (points == null) {
                mergedPoints = extensionPoints;
            } else if (extensionPoints == null || extensionPoints.length <= 0) {
                mergedPoints = points;
            } else {
                ResultPoint[] combined = new ResultPoint[points.length + extensionPoints.length];
                System.arraycopy(points, 0, combined, 0, points.length);
                System.arraycopy(extensionPoints, 0, combined, points.length, extensionPoints.length);
                mergedPoints = combined;
            }
            result.resultPoints = mergedPoints;
            extensionLength = extension.text.length();
        } catch (ReaderException unused) {
        }
        // When allowed lengths are hinted, the extension length must equal one of them, and a
        // missing extension counts as length 0. With {2, 5} and no extension, the row is rejected.
        int[] allowedExtensions = hints == null ? null : (int[]) hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
        if (allowedExtensions != null) {
            boolean allowed = false;
            for (int allowedLength : allowedExtensions) {
                if (extensionLength == allowedLength) {
                    allowed = true;
                }
            }
            if (!allowed) {
                throw NotFoundException.INSTANCE;
            }
        }
        if (barcodeFormat == BarcodeFormat.EAN_13 || barcodeFormat == BarcodeFormat.UPC_A) {
            CountryRanges countryRanges = this.c_3;
            countryRanges.clear();
            // The first three digits are read as a number, so "036..." gives 36, and that number
            // is looked up in c_3's ranges.
            int prefix = Integer.parseInt(text.substring(0, 3));
            int size = ((List) countryRanges.rangeTable).size();
            String country = null;
            int index = 0;
            while (index < size) {
                int[] range = (int[]) ((List) countryRanges.rangeTable).get(index);
                int rangeStart = range[0];
                // A one-element range covers only its start value. Otherwise it spans range[0] to
                // range[1] inclusive, and the name sits at the same index in countryNames.
                if (prefix >= rangeStart) {
                    int rangeEnd = rangeStart;
                    if (range.length != 1) {
                        rangeEnd = range[1];
                    }
                    if (prefix <= rangeEnd) {
                        country = (String) ((List) countryRanges.countryNames).get(index);
                        break;
                    }
                }
                // The scan stops at the first range that starts above the prefix, so it relies on
                // rangeTable being ordered by start. With no match, country stays null and no
                // metadata is added.
                if (prefix < rangeStart) {
                    break;
                }
                index++;
            }
            if (country != null) {
                result.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, country);
            }
        }
        return result;
    }

    /**
     * Looks for a start guard, moving offset to the end of each candidate, until one has room
     * before it as wide as the guard itself and that space passes bitRow.d. A candidate too near
     * the left edge, where quietZoneStart is negative, is skipped. The loop ends only on a match,
     * or when findGuardPattern throws NotFoundException at the row end.
     */
    public static int[] m(BitArray bitRow) throws NotFoundException {
        boolean found = false;
        int[] range = null;
        int[] counters = new int[3];
        int offset = 0;
        while (!found) {
            int[] pattern = d_3;
            // The counters are reset for each candidate because findGuardPattern accumulates into
            // the array it is given.
            Arrays.fill(counters, 0, 3, 0);
            int[] guard = findGuardPattern(bitRow, offset, false, pattern, counters);
            int guardStart = guard[0];
            offset = guard[1];
            // Example: guard [20,23] needs the space from 17 to 20.
            int quietZoneStart = guardStart - (offset - guardStart);
            if (quietZoneStart >= 0) {
                found = bitRow.d(quietZoneStart, guardStart);
            }
            range = guard;
        }
        return range;
    }

    /**
     * The default end guard is the same pattern as the start guard, searched from offset beginning
     * at the next set bit.
     */
    public int[] i(int offset, BitArray bitRow) throws NotFoundException {
        return findGuardPattern(bitRow, offset, false, d_3, new int[3]);
    }

    /**
     * Run-length scan: counters hold the widths of the last pattern.length alternating runs,
     * beginning at the first set bit (or unset bit when whiteFirst) at or after offset. At each
     * colour change with all runs counted, it returns the window start and the current position if
     * patternMatchVariance, with 0.7 per run, is below 0.48. Otherwise the window slides on by two
     * runs. Reaching the row end throws NotFoundException.
     */
    public static int[] findGuardPattern(BitArray bitRow, int offset, boolean whiteFirst, int[] pattern, int[] counters) throws NotFoundException {
        int width = bitRow.size;
        int position = whiteFirst ? bitRow.getNextUnset(offset) : bitRow.getNextSet(offset);
        int patternLength = pattern.length;
        int counterIndex = 0;
        boolean isWhite = whiteFirst;
        int patternStart = position;
        while (position < width) {
            // True when the pixel has the colour being counted, so the current run grows.
            if (bitRow.get(position) ^ isWhite) {
                counters[counterIndex] = counters[counterIndex] + 1;
            } else {
                if (counterIndex == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                        return new int[]{patternStart, position};
                    }
                    // The window slides by two runs so it still begins on the same colour. For a
                    // three-run pattern, widths [2,1,2] become [2,1,0], with slot 1 starting the
                    // new run, and patternStart moves by 3.
                    patternStart += counters[0] + counters[1];
                    int shifted = counterIndex - 1;
                    System.arraycopy(counters, 2, counters, 0, shifted);
                    counters[shifted] = 0;
                    counters[counterIndex] = 0;
                    counterIndex--;
                } else {
                    counterIndex++;
                }
                counters[counterIndex] = 1;
                isWhite = !isWhite;
            }
            position++;
        }
        throw NotFoundException.INSTANCE;
    }

    /**
     * Compares counters with every pattern and keeps the closest one below 0.48. On equal variance
     * the earlier index stays because the test is strict. The returned index refers to the array
     * passed in, so with g it ranges from 0 to 19.
     */
    public static int decodeDigit(BitArray bitRow, int[] counters, int offset, int[][] patterns) throws NotFoundException {
        OneDReader.e(offset, bitRow, counters);
        float bestVariance = 0.48f;
        int bestMatch = -1;
        for (int i = 0; i < patterns.length; i++) {
            float variance = patternMatchVariance(counters, patterns[i], 0.7f);
            if (variance < bestVariance) {
                bestMatch = i;
                bestVariance = variance;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        }
        throw NotFoundException.INSTANCE;
    }
}
