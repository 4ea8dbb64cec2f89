/*
 * Sorts byte arrays in place, and maps a group of bytes to a pattern code using the quotient of
 * each value divided by four.
 */
package unnamed;

public final class ByteArrayUtil {
    /**
     * Exchange sort on signed bytes, so negative values come first.
     */
    public static void sortAscending(byte[] bytes) {
        for (int i = 0; i < bytes.length - 1; i++) {
            for (int j = i + 1; j < bytes.length; j++) {
                if (bytes[i] > bytes[j]) {
                    byte tmp = bytes[i];
                    bytes[i] = bytes[j];
                    bytes[j] = tmp;
                }
            }
        }
    }

    // Values are compared by value / 4
    public static byte classifyPattern(byte[] bytes) {
        // The first match wins. Three equal quotients return 3 before the run test is reached, and
        // four equal quotients return 6 rather than 1. Division truncates toward zero, so -3
        // through 3 all share quotient 0.
        if (bytes.length == 1) {
            return 0;
        }

        if (bytes.length == 2 && bytes[0] / 4 == bytes[1] / 4) {
            return 2;
        }

        if (bytes.length == 3 && bytes[0] / 4 == bytes[1] / 4 && bytes[1] / 4 == bytes[2] / 4) {
            return 3;
        }

        // Six values forming pairs of equal quotients, each pair one above the last, return 4; for
        // example, {0,1,4,5,8,9} gives 0,0,1,1,2,2. Eight such values return 5.
        boolean pairMatch = bytes.length == 6;
        for (int i = 1; pairMatch && i < bytes.length; i++) {
            if ((i % 2 == 1 && bytes[i - 1] / 4 != bytes[i] / 4)
                    || (i % 2 == 0 && bytes[i - 1] / 4 != bytes[i] / 4 - 1)) {
                pairMatch = false;
            }
        }
        if (pairMatch) {
            return 4;
        }

        pairMatch = bytes.length == 8;
        for (int i = 1; pairMatch && i < bytes.length; i++) {
            if ((i % 2 == 1 && bytes[i - 1] / 4 != bytes[i] / 4)
                    || (i % 2 == 0 && bytes[i - 1] / 4 != bytes[i] / 4 - 1)) {
                pairMatch = false;
            }
        }
        if (pairMatch) {
            return 5;
        }

        boolean fourInARow = bytes.length == 4;
        for (int i = 1; fourInARow && i < bytes.length; i++) {
            if (bytes[i - 1] / 4 != bytes[i] / 4) {
                fourInARow = false;
            }
        }
        if (fourInARow) {
            return 6;
        }

        // Three or more quotients rising by one, with the last not equal to 12, return 1; for
        // example, {0,4,8} gives 0,1,2. Anything else returns -1.
        boolean isConsecutive = bytes.length >= 3;
        for (int i = 1; isConsecutive && i < bytes.length; i++) {
            if (bytes[i - 1] / 4 != bytes[i] / 4 - 1) isConsecutive = false;
        }
        if (isConsecutive && bytes[bytes.length - 1] / 4 != 12) {
            return 1;
        }

        return -1;
    }
}
