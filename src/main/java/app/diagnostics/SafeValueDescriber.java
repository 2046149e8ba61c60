package app.diagnostics;

import optional.OptionalComponent;

public final class SafeValueDescriber {
    /**
     * Returns the text of OptionalComponent.value, or null when that class cannot be loaded.
     */
    public static String describe() {
        try {
            return OptionalComponent.value.toString();
        } catch (NoClassDefFoundError ignored) {}
        // The class may be absent at runtime.
        return null;
    }
}
