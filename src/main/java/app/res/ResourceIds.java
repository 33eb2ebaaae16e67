/*
 * Holds one resource id, set by a static initializer when the class loads.
 */
package app.res;

/**
 * Resource id constant.
 */
public abstract class ResourceIds {

    public static final int ACTIVITY_THEME;

    static {
        ACTIVITY_THEME = 2131886261;
    }
}
