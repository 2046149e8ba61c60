/*
 * Checks Version's parsing under three strictness levels and its ordering: strict needs major,
 * minor and patch, loose and npm allow missing parts, and comparisons follow pre-release and build
 * rules.
 */
package semver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {
    @Test
    public void strictNeedsAllThreeParts() {
        // The pre-release rc.1 is split at the dot into rc and 1, while the build after + is kept
        // whole.
        Version v = new Version("1.2.3-rc.1+b7");
        assertEquals(Integer.valueOf(3), v.getPatch());
        assertArrayEquals(new String[]{"rc", "1"}, v.getPreRelease());
        assertEquals("b7", v.getBuild());
        assertThrows(VersionException.class, () -> new Version("1.2"));
        // A + with nothing after it is rejected.
        assertThrows(VersionException.class, () -> new Version("1.0.0+"));
    }

    @Test
    public void looseAndNpmAllowMissingParts() {
        Version loose = new Version("1", Version.Strictness.LOOSE);
        assertNull(loose.getMinor());
        assertThrows(VersionException.class, () -> new Version("1.x", Version.Strictness.LOOSE));
        // NPM mode drops the leading space and v and reads x as a missing minor, which LOOSE
        // rejects.
        Version npm = new Version(" v2.x", Version.Strictness.NPM);
        assertEquals(Integer.valueOf(2), npm.getMajor());
        assertNull(npm.getMinor());
        // A full 2.4.1 counts as compatible with the open-ended 2.x.
        assertTrue(new Version("2.4.1", Version.Strictness.NPM).isCompatible(npm));
    }

    @Test
    public void ordersReleasesAndPreReleases() {
        // A release ranks above its own pre-releases.
        assertTrue(new Version("1.0.0").isGreaterThan(new Version("1.0.0-rc.1")));
        // Numeric identifiers compare as numbers, so 10 beats 2 even though "10" sorts before "2"
        // as text.
        assertTrue(new Version("1.0.0-rc.10").isGreaterThan(new Version("1.0.0-rc.2")));
        // With an equal prefix, the pre-release that has more identifiers ranks higher.
        assertTrue(new Version("1.0.0-rc.1").isGreaterThan(new Version("1.0.0-rc")));
        // Minor 10 is above minor 9 numerically.
        assertTrue(new Version("1.9.9").isLessThan(new Version("1.10.0")));
        // Build metadata is ignored in ordering, so +a and +b compare equal.
        assertFalse(new Version("1.0.0+a").isLessThan(new Version("1.0.0+b")));
        assertEquals(0, new Version("1.0.0+a").compareTo(new Version("1.0.0+b")));
    }
}
