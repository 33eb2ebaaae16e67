package res;

/**
 * Preference keys of the colour tint (ColorTint): whether it is on, the tint colour and the key
 * colour it replaces.
 */
public final class ResKeys {
    public static final String tintEnabled = "ColorTint.enabled";
    public static final String tintColor = "ColorTint.tintColor";
    public static final String keyColor = "ColorTint.keyColor";

    private ResKeys() {
    }
}
