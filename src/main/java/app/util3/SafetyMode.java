package app.util3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    /**
     * Lookup built once from values(), in declaration order.
     */
    private static final EnumEntries valueLookup = EnumEntriesKt.enumEntries(values());
}
