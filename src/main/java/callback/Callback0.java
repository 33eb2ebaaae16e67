package callback;

import app.util3.VoidValue;

/**
 * A callback without arguments (the Java face of a Kotlin () -> Unit).
 */
public interface Callback0 {
    VoidValue invoke();
}
