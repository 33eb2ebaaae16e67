package app.util3;

import app.enums.EntryList;
import app.enums.EntryLists;

public enum SafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    /**
     * Lookup built once from values(), in declaration order.
     */
    private static final EntryList valueLookup = EntryLists.of(values());
}
