package app.util3;

/**
 * Extends ClassCastException, so existing handlers for ClassCastException also catch it.
 */
public class TypeMismatchException extends ClassCastException {
    public TypeMismatchException(String message) {
        super(message);
    }
}
