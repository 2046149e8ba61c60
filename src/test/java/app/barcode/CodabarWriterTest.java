/*
 * Checks the Codabar writer module by module against ZXing's CodaBarWriter, then its input checks,
 * then how encode scales the runs into a BitMatrix of the requested size.
 */
package app.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;

import org.junit.Test;

public class CodabarWriterTest {
    private final CodabarWriter writer = new CodabarWriter();

    @Test
    public void encodesLikeTheCodabarStandard() {
        for (String value : new String[]{"A40156B", "T1-2$3/4:5.6+7N", "0123456789"}) {
            // The value is the failure message. ZXing's boolean modules for the same text must
            // equal encodeRuns exactly.
            assertArrayEquals(value, new CodaBarWriter().encode(value), writer.encodeRuns(value));
        }
        // 20 modules of guards, 3 digits of 9, and a blank between the 5 characters
        assertEquals(51, writer.encodeRuns("A123B").length);
    }

    @Test
    public void rejectsMismatchedGuardsAndUnknownCharacters() {
        assertThrows(IllegalArgumentException.class, () -> writer.encodeRuns("A123"));
        assertThrows(IllegalArgumentException.class, () -> writer.encodeRuns("A12N"));
        assertThrows(IllegalArgumentException.class, () -> writer.encodeRuns("12X3"));
        // An empty string fails in encode too, not just in encodeRuns.
        assertThrows(IllegalArgumentException.class,
                () -> writer.encode("", BarcodeFormat.CODABAR, 10, 10));
    }

    @Test
    public void scalesToTheRequestedWidthWithMargins() {
        BitMatrix matrix = writer.encode("A123B", BarcodeFormat.CODABAR, 200, 20);
        // The matrix has exactly the requested size rather than the natural barcode width.
        assertEquals(200, matrix.getWidth());
        assertEquals(20, matrix.getHeight());
        // scale 200/61 = 3, left padding (200 - 153)/2 = 23: the first bar starts at x = 23
        assertEquals(false, matrix.get(22, 0));
        assertEquals(true, matrix.get(23, 0));
    }
}
