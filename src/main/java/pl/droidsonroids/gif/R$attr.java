package pl.droidsonroids.gif;

/**
 * Attribute resource ids; R$styleable arrays list these same values.
 */
public final class R$attr {
    private R$attr() {
    }

    public static final int freezesAnimation = 2130903275;
    public static final int gifSource = 2130903277;
    public static final int isOpaque = 2130903297;
    public static final int loopCount = 2130903389;
}
