package pl.droidsonroids.gif;

public final class R {
    private R() {
    }

    /**
     * Attribute resource ids; styleable arrays list these same values.
     */
    public static final class attr {
        private attr() {
        }

        public static final int freezesAnimation = 2130903275;
        public static final int gifSource = 2130903277;
        public static final int isOpaque = 2130903297;
        public static final int loopCount = 2130903389;
    }

    public static final class styleable {
        private styleable() {
        }

        /**
         * Each array holds ids from attr; the index constants give positions within it.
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
}
