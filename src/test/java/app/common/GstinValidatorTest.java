/*
 * Checks GstinValidator: computeCheckDigit returns the fourteen-character input with one character
 * added, and isValidGstin rejects the result once its last character or an earlier character is
 * changed.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GstinValidatorTest {
    @Test
    public void checksTheCheckDigit() throws Exception {
        assertEquals("27AAPFU0939F1ZV", GstinValidator.computeCheckDigit("27AAPFU0939F1Z"));
        assertTrue(GstinValidator.isValidGstin("27AAPFU0939F1ZV"));
        assertFalse(GstinValidator.isValidGstin("27AAPFU0939F1ZW"));
        assertFalse(GstinValidator.isValidGstin("27AAPFU0939F1AV"));
    }
}
