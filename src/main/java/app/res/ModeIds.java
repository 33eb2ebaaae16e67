/*
 * Three mode constants, 0 to 2, each a valid index into the three-element ICON_IDS array of
 * resource ids.
 */
package app.res;

/**
 * Attribute resource ids and their indexes.
 */
public abstract class ModeIds {

    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    public static final int[] ICON_IDS = {
            2130969032,
            2130969033,
            2130969034
    };
}
