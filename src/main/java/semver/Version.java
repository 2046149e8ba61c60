package semver;

/**
 * Parsed version whose fields are fixed at construction. equals and hashCode use only the
 * normalized string, so "1.0" and "1.0.0" are not equal even when they compare as 0.
 */
public class Version implements Comparable<Version> {

    private final String input;
    private final Strictness strictness;
    private final String normalized;
    private final Integer major;
    private final Integer minor;
    private final Integer patch;
    private final String[] preRelease;

    private final String build;

    /**
     * Constructs a version in strict mode.
     * @param input the version as string
     */
    public Version(final String input) {
        this(input, Strictness.STRICT);
    }

    /**
     * Constructs a version according to the given strictness.
     * @param input the version as string
     * @param strictness the strictness how the version string should be interpreted
     */
    public Version(final String input, Strictness strictness) {
        this.input = input;
        this.strictness = strictness;
        String normalizedValue = input.trim();
        if (strictness == Strictness.NPM) {
            // NPM mode drops one leading "v" or "V" and trims again: " v 1.2.3" becomes "1.2.3".
            normalizedValue = normalizedValue.startsWith("v") || normalizedValue.startsWith("V") ? normalizedValue.substring(1).trim() : normalizedValue;
        }
        this.normalized = normalizedValue;

        String[] preParts;
        // A hyphen starts a pre-release only when it comes before any '+': in "1.0.0+b-1" the
        // hyphen stays inside the build.
        if (hasPreRelease(normalized)) {
            // The limit of 2 keeps later hyphens in the pre-release: "1.0.0-rc-1" gives "1.0.0"
            // and "rc-1".
            preParts = normalized.split("-", 2);
        } else {
            preParts = new String[] {normalized};
        }
        Integer preMajor;
        String preBuild;
        Integer preMinor;
        Integer preMicro;
        try {
            String[] parts;
            if (preParts.length == 1) {
                // Checked before splitting because split drops trailing empty strings, so "1.0.0+"
                // would otherwise parse with no build at all.
                if (preParts[0].endsWith("+")) {
                    throw new VersionException("The build cannot be empty.");
                } else {
                    String[] buildParts = preParts[0].split("\\+");
                    parts = buildParts[0].split("\\.");
                    // With more than one '+', as in "1.0.0+a+b", there are three parts and the
                    // build stays null.
                    preBuild = buildParts.length == 2 ? buildParts[1] : null;
                }
            } else {
                // With a pre-release present, the build is taken from the pre-release part further
                // down.
                parts = preParts[0].split("\\.");
                preBuild = null;
            }
            try {
                preMajor = Integer.valueOf(parts[0]);
            } catch (NumberFormatException nfe) {
                throw new VersionException("Invalid version (no major version): " + normalized);
            } catch (IndexOutOfBoundsException nfe) {
                throw new VersionException("Invalid version (no major version): " + normalized);
            }
            try {
                // Only STRICT rejects a missing minor; the other modes store null. Only NPM
                // accepts "x", "X" or "*" as a wildcard minor.
                preMinor = Integer.valueOf(parts[1]);
            } catch (IndexOutOfBoundsException iobe) {
                if (strictness == Strictness.STRICT) {
                    throw new VersionException("Invalid version (no minor version): " + normalized);
                } else {
                    preMinor = null;
                }
            } catch (NumberFormatException nfe) {
                // handle wildcards in node package versions
                if (strictness == Strictness.NPM && ("x".equalsIgnoreCase(parts[1]) || "*".equals(parts[1]))) {
                    preMinor = null;
                } else {
                    throw new VersionException("Invalid version (no minor version): " + normalized);
                }
            }
            try {
                preMicro = Integer.valueOf(parts[2]);
            } catch (IndexOutOfBoundsException iobe) {
                if (strictness == Strictness.STRICT) {
                    throw new VersionException("Invalid version (no patch version): " + normalized);
                } else {
                    preMicro = null;
                }
            } catch (NumberFormatException nfe) {
                // handle wildcards in node package versions
                if (strictness == Strictness.NPM && ("x".equalsIgnoreCase(parts[2]) || "*".equals(parts[2]))) {
                    preMicro = null;
                } else {
                    throw new VersionException("Invalid version (no patch version): " + normalized);
                }
            }
        } catch (NumberFormatException e) {
            throw new VersionException("The version is invalid: " + normalized);
        } catch (IndexOutOfBoundsException e) {
            throw new VersionException("The version is invalid: " + normalized);
        }
        this.major = preMajor;
        this.minor = preMinor;
        this.patch = preMicro;

        // Without a pre-release, preParts has one element and reading preParts[1] throws; the
        // catch below leaves the pre-release empty.
        String[] snapshotParts = null;
        try {
            if (preParts[1].endsWith("+")) {
                throw new VersionException("The build cannot be empty.");
            } else {
                String[] buildParts = preParts[1].split("\\+");
                if (buildParts.length == 2) {
                    // "1.0.0-rc.1+b7" gives pre-release ["rc", "1"] and build "b7".
                    snapshotParts = buildParts[0].split("\\.");
                    preBuild = buildParts[1];
                } else {
                    snapshotParts = preParts[1].split("\\.");
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // do nothing
        }
        // Never null; an empty array means no pre-release.
        this.preRelease = (snapshotParts == null) ? new String[0] : snapshotParts;
        this.build = preBuild;
        validate(strictness);
    }

    /**
     * Reads the normalized field, not the argument, so normalized must be assigned before this is
     * called.
     */
    private boolean hasPreRelease(final String version) {
        final int plusIndex = normalized.indexOf("+");
        final int minusIndex = normalized.indexOf("-");
        if (minusIndex == -1) {
            return false;
        }
        return plusIndex == -1 || minusIndex < plusIndex;
    }

    private void validate(Strictness versionStrictness) {
        if (minor == null && versionStrictness == Strictness.STRICT) {
            throw new VersionException("Invalid version (no minor version): " + normalized);
        }
        if (patch == null && versionStrictness == Strictness.STRICT) {
            throw new VersionException("Invalid version (no patch version): " + normalized);
        }
    }

    @Override
    public int compareTo(Version other) {
        // Builds are ignored here through isLessThan, so "1.0.0+a" and "1.0.0+b" compare as 0
        // although equals returns false.
        if (isGreaterThan(other)) {
            return 1;
        } else if (isLessThan(other)) {
            return -1;
        } else {
            return 0;
        }
    }

    public String getBuild() {
        return build;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Version)) {
            return false;
        }
        final Version other = (Version) o;
        return normalized.equals(other.normalized);
    }

    public Integer getMajor() {
        return major;
    }

    @Override
    public int hashCode() {
        return normalized.hashCode();
    }

    public Integer getMinor() {
        return minor;
    }

    public Integer getPatch() {
        return patch;
    }

    public String[] getPreRelease() {
        return preRelease;
    }

    public String getNormalized() {
        return normalized;
    }

    /**
     * Checks whether another version matches this one. In NPM mode a missing minor or patch
     * version in the other version matches any value once the major versions are equal.
     * @param other The other version
     * @return true if both versions match.
     */
    public boolean isCompatible(final Version other) {

        if (strictness == Strictness.NPM) {

            // Major is never null after construction, because parsing throws when it is absent.
            if (!getMajor().equals(other.getMajor())) {
                return false;
            }
            // A missing minor or patch in the other version matches anything once the majors
            // agree; only this version's strictness is consulted.
            if (other.getMinor() == null) {
                return true;
            }
            if (other.getPatch() == null) {
                return true;
            }
        }
        return equals(other);
    }

    /**
     * Compares this version to another version without considering their build identifiers.
     * @param other The other version.
     * @return true if this version and the other version would be compatible if their build identifiers did not exist.
     */
    public boolean matchesIgnoringBuild(final Version other) {
        // check basic compatibility
        final Version thisWithoutBuild;
        final Version otherWithoutBuild;
        if (this.getBuild() == null) {
            thisWithoutBuild = this;
        } else {
            // The version without its build is parsed with the same strictness as this one.
            thisWithoutBuild = new Version(this.getNormalized().replace("+" + getBuild(), ""), this.strictness);
        }
        if (other.getBuild() == null) {
            otherWithoutBuild = other;
        } else {
            otherWithoutBuild = new Version(other.getNormalized().replace("+" + other.getBuild(), ""), other.strictness);
        }
        return thisWithoutBuild.isCompatible(otherWithoutBuild);
    }

    /**
     * Checks if this version is greater than another one.
     * @param other The other version.
     * @return true if this version is greater than the other version.
     */
    public boolean isGreaterThan(final Version other) {

        // compare major component
        if (getMajor() > other.getMajor()) {
            return true;
        }
        if (getMajor() < other.getMajor()) {
            return false;
        }

        // compare minor component
        if (this.strictness == Strictness.NPM && other.getMinor() == null) {
            return false;
        }
        // A missing minor in the other version counts as 0. A missing minor on this side skips the
        // comparison, so LOOSE "1" is not greater than "1.5".
        int otherMinor = other.getMinor() != null ? other.getMinor() : 0;
        if (getMinor() != null && getMinor() > otherMinor) {
            return true;
        }
        if (getMinor() != null && getMinor() < otherMinor) {
            return false;
        }

        // compare patch component
        if (this.strictness == Strictness.NPM && other.getPatch() == null) {
            return false;
        }
        int otherPatch = other.getPatch() != null ? other.getPatch() : 0;
        if (getPatch() != null && getPatch() > otherPatch) {
            return true;
        }
        if (getPatch() != null && getPatch() < otherPatch) {
            return false;
        }

        final String[] thisPreParts = getPreRelease();
        final String[] otherPreParts = other.getPreRelease();

        // A release ranks above its pre-releases: "1.0.0" is greater than "1.0.0-rc".
        if (thisPreParts.length == 0 && otherPreParts.length > 0) {
            return true;
        }
        if (otherPreParts.length == 0 && thisPreParts.length > 0) {
            return false;
        }
        int i = 0;
        while (i < thisPreParts.length && i < otherPreParts.length) {

            int comparison;
            try {
                // Numeric identifiers compare by value ("2" < "10"); if either side is not
                // numeric, both compare as text ignoring case.
                comparison = Integer.valueOf(thisPreParts[i]) - Integer.valueOf(otherPreParts[i]);
            } catch (NumberFormatException e) {
                comparison = thisPreParts[i].compareToIgnoreCase(otherPreParts[i]);
            }
            if (comparison < 0) {
                return false;
            }
            if (comparison > 0) {
                return true;
            }
            i++;
        }
        // When the shared identifiers are equal, the longer pre-release wins: "1.0.0-rc.1" is
        // greater than "1.0.0-rc".
        return thisPreParts.length > otherPreParts.length;
    }

    /**
     * Checks if this version is less than another one, i.e. the other version is greater than it
     * and it is neither greater than the other nor matching it when build identifiers are ignored.
     * @param other The other version
     * @return true if this version is less than the other version.
     */
    public boolean isLessThan(final Version other) {
        return !isGreaterThan(other) && !matchesIgnoringBuild(other) && other.isGreaterThan(this);
    }

    @Override
    public String toString() {
        return getNormalized();
    }

    /**
     * COCOAPODS and IVY get no special handling anywhere in this class, so they behave like LOOSE.
     */
    public enum Strictness{
        /**
         * Requires major, minor and patch versions.
         */
        STRICT,
        /**
         * Allows missing minor and patch versions.
         */
        LOOSE,
        /**
         * Allows missing minor and patch versions, a leading "v" and "x" or "*" wildcards
         * for minor and patch versions.
         */
        NPM,
        COCOAPODS,
        IVY,
    };
}
