package app.util3;

/**
 * Private constructor with one shared INSTANCE. toString prints "kotlin.Unit".
 */
public final class VoidValue {
    public static final VoidValue INSTANCE;

    @Override
    public String toString() {
        return "kotlin.Unit";
    }

    private VoidValue() {
    }

    static {
        INSTANCE = new VoidValue();
    }
}
