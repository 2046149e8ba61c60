/*
 * Two-case result type: Success carries a value of type A and Failure a value of type B. Both
 * subclasses extend the raw Result, so their type parameters are not tied to the parent's.
 */
package coroutines;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Result<A, B> {
    private Result() {
    }

    /**
     * Subclasses pass a null marker; the marker only makes this signature distinct from the
     * private constructor.
     */
    public Result(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Failure<B> extends Result {
        private final B value;

        public Failure(B value) {
            super((DefaultConstructorMarker) null);
            this.value = value;
        }

        public final B getValue() {
            return this.value;
        }
    }

    public static final class Success<A> extends Result {
        private final A value;

        public Success(A value) {
            super((DefaultConstructorMarker) null);
            this.value = value;
        }

        public final A getValue() {
            return this.value;
        }
    }
}
