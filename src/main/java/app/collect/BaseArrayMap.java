package app.collect;

import androidx.collection.SimpleArrayMap;

import java.util.Objects;

/**
 * androidx SimpleArrayMap (the parallel key/value arrays under ArrayMap), plus indexOfValue,
 * which the library keeps restricted.
 */
public class BaseArrayMap extends SimpleArrayMap {

    public BaseArrayMap() {
        super();
    }

    public BaseArrayMap(BaseArrayMap map) {
        super(map);
    }

    /** Index of the first entry holding an equal value, or -1. */
    public int indexOfValue(Object value) {
        for (int i = 0; i < size(); i++) {
            if (Objects.equals(valueAt(i), value)) {
                return i;
            }
        }
        return -1;
    }
}
