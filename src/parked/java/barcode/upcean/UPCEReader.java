/*
 * Reads UPC-E rows on top of the UPC/EAN row decoder. Six digits sit between the guards, and the
 * number system and check digit come from which of those digits matched reversed patterns. The end
 * guard has six runs and starts on white. The checksum is computed on the digits expanded to their
 * twelve-digit UPC-A form.
 */
package barcode.upcean;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

public final class UPCEReader extends UPCEANReader {
    public static final int[] i = {1, 1, 1, 1, 1, 1};
    /**
     * Two rows of ten parity masks. decodeMiddle finds the mask equal to the computed parity: its
     * row gives the number system (0 or 1) and its column gives the check digit.
     */
    public static final int[][] j = {new int[]{56, 52, 50, 49, 44, 38, 35, 42, 41, 37}, new int[]{7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};
    /**
     * Reused run-width buffer for decodeDigit, zeroed at the start of each decodeMiddle call.
     */
    public final int[] h = new int[4];

    @Override
    public final BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    @Override
    public final int decodeMiddle(BitArray bitRow, int[] startRange, StringBuilder sb) throws NotFoundException {
        int[] counters = this.h;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int width = bitRow.size;
        int offset = startRange[1];
        int parity = 0;
        // The loop stops after six digits or at the row end, so a short row can leave fewer digits
        // and a parity that matches no mask.
        for (int x = 0; x < 6 && offset < width; x++) {
            int match = UPCEANReader.decodeDigit(bitRow, counters, offset, UPCEANReader.g);
            sb.append((char) ((match % 10) + 48));
            for (int counter : counters) {
                offset += counter;
            }
            // Each digit matched by a reversed pattern sets one bit, the first digit highest: a
            // reversed match at x = 0 adds 32, and one at x = 2 adds 8.
            if (match >= 10) {
                parity |= 1 << (5 - x);
            }
        }
        // the parity pattern gives the number system and the check digit
        for (int numberSystem = 0; numberSystem <= 1; numberSystem++) {
            // The number system goes in front and the check digit at the end, giving eight
            // characters. If no mask matches, the row is rejected.
            for (int checkDigit = 0; checkDigit < 10; checkDigit++) {
                if (parity == j[numberSystem][checkDigit]) {
                    sb.insert(0, (char) (numberSystem + 48));
                    sb.append((char) (checkDigit + 48));
                    return offset;
                }
            }
        }
        throw NotFoundException.INSTANCE;
    }

    @Override
    public final int[] i(int offset, BitArray bitRow) throws NotFoundException {
        // The end guard here is six runs starting on a white run, instead of the inherited three
        // starting on black.
        return UPCEANReader.findGuardPattern(bitRow, offset, true, UPCEReader.i, new int[6]);
    }

    @Override
    public final boolean checkChecksum(String s) throws FormatException {
        // expand the UPC-E digits to their UPC-A form
        char[] middle = new char[6];
        // Reads characters 1 to 6; k calls this only after confirming at least eight characters.
        s.getChars(1, 7, middle, 0);
        StringBuilder sb = new StringBuilder(12);
        sb.append(s.charAt(0));
        char last = middle[5];
        // The sixth middle digit decides where the zeros go, and every branch yields eleven
        // digits. Example: 04252614 has middle 425261, which ends in 1, so it becomes 0 42 1 0000
        // 526. With check digit 4 appended, the parent check runs on 042100005264.
        switch (last) {
            case '0':
            case '1':
            case '2':
                sb.append(middle, 0, 2);
                sb.append(last);
                sb.append("0000");
                sb.append(middle, 2, 3);
                break;
            case '3':
                sb.append(middle, 0, 3);
                sb.append("00000");
                sb.append(middle, 3, 2);
                break;
            case '4':
                sb.append(middle, 0, 4);
                sb.append("00000");
                sb.append(middle[4]);
                break;
            default:
                sb.append(middle, 0, 5);
                sb.append("0000");
                sb.append(last);
                break;
        }
        if (s.length() >= 8) {
            sb.append(s.charAt(7));
        }
        return super.checkChecksum(sb.toString());
    }
}
