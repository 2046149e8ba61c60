package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The clock text that the resend countdown shows. */
public class UiUtilsTest {

    @Test
    public void durationOfAnHourOrMoreKeepsItsHours() {
        assertEquals("02:05", UiUtils.formatDuration(125));
        assertEquals("1:02:05", UiUtils.formatDuration(3725));
    }
}
