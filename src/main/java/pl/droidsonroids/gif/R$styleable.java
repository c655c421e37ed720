package pl.droidsonroids.gif;

public final class R$styleable {
    private R$styleable() {
    }

    /**
     * Each array holds ids from R$attr; the index constants give positions within it.
     */
    public static final int[] GifTextureView = {
            2130903277, 2130903297
    };
    public static final int GifTextureView_gifSource = 0;
    public static final int GifTextureView_isOpaque = 1;
    public static final int[] GifView = {
            2130903275, 2130903389
    };
    public static final int GifView_freezesAnimation = 0;
    public static final int GifView_loopCount = 1;
}
