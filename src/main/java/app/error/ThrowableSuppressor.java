/*
 * Adds one throwable to another's suppressed list through reflection, and hands out a Kotlin
 * Random. A nested holder class looks up Throwable's public addSuppressed(Throwable) method once,
 * in its static initializer, so the search runs when the holder is first used rather than on each
 * call. suppressException checks both arguments, then invokes that method if it was found and does
 * nothing if it was not. Any failure is rethrown unchanged through an unchecked cast.
 */
package app.error;

import id.Assertions;

import java.lang.reflect.Method;

import kotlin.random.Random;
import report.ThreadLocalKotlinRandom;

public class ThrowableSuppressor {
    public void suppressException(Throwable cause, Throwable exception) {
        try {
            Assertions.checkParameterNotNull("cause", cause);
            Assertions.checkParameterNotNull("exception", exception);
            Method method = SuppressedMethodHolder.addSuppressedMethod;
            if (method != null) {
                // If addSuppressed itself throws, invoke wraps that in an
                // InvocationTargetException, and that wrapper is what gets rethrown below.
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns a new ThreadLocalKotlinRandom on each call.
     */
    public Random newRandom() {
        return new ThreadLocalKotlinRandom();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the compiler lets a checked type escape. The RuntimeException
        // return type lets callers write throw sneakyThrow(...) so the branch is seen as ending.
        throw (T) thrown;
    }

    public static final class SuppressedMethodHolder {
        public static final Method addSuppressedMethod;

        static {
            Method method;
            Class<Throwable> throwableClass = Throwable.class;
            Method[] throwableMethods = throwableClass.getMethods();
            Assertions.checkValueNotNull("throwableMethods", throwableMethods);
            int i = 0;
            int length = throwableMethods.length;
            while (true) {
                if (i < length) {
                    method = throwableMethods[i];
                    if (Assertions.areEqual(method.getName(), "addSuppressed")) {
                        Class[] parameterTypes = method.getParameterTypes();
                        Assertions.checkValueNotNull("it.parameterTypes", parameterTypes);
                        // A method with other than exactly one parameter yields a null type here,
                        // so it can never match.
                        Class typeClass = parameterTypes.length == 1 ? parameterTypes[0] : null;
                        if (Assertions.areEqual(typeClass, throwableClass)) {
                            break;
                        }
                    }
                    i++;
                } else {
                    // No match leaves the field null, and suppressException then skips the call.
                    method = null;
                    break;
                }
            }
            addSuppressedMethod = method;
            int i2 = 0;
            int length2 = throwableMethods.length;
            while (true) {
                if (i2 >= length2) {
                    break;
                }
                Method it = throwableMethods[i2];
                if (Assertions.areEqual(it.getName(), "getSuppressed")) {
                    break;
                } else {
                    i2++;
                }
            }
        }
    }
}
