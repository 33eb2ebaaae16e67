package app.property;

import kotlin.reflect.KProperty;

/**
 * Property delegate with a getter and a setter. Both receive the owning object and the property
 * being accessed.
 */
public interface ReadWriteProperty {
    Object getValue(Object thisRef, KProperty property);

    void setValue(Object thisRef, KProperty property, Object value);
}
