package app.util3;

import kotlin.Pair;

public abstract class PairFactory {
    /**
     * Returns a new Pair on every call, with first and second in argument order.
     */
    public static final Pair pairOf(Object first, Object second) {
        return new Pair(first, second);
    }
}
