/*
 * Unchecked exception, carrying only a message, thrown when Version parsing fails.
 */
package semver;

public class VersionException extends RuntimeException {
    public VersionException(String message) {
        super(message);
    }
}
