package optional;

/**
 * A component that a build may leave out; SafeValueDescriber reads its value only when the class is
 * present at run time.
 */
public final class OptionalComponent {
    public static final Object value = "present";

    private OptionalComponent() {
    }
}
