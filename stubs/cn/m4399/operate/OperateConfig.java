/*
 * Stand-in for the 4399 operate SDK's config (cn.m4399.operate.OperateConfig) and its builder.
 * Only the game key matters to the stand-in centre; the display settings are taken and not used.
 */
package cn.m4399.operate;

import android.content.Context;

public class OperateConfig {

    public enum PopLogoStyle {
        POPLOGOSTYLE_ONE
    }

    final String gameKey;

    private OperateConfig(String gameKey) {
        this.gameKey = gameKey;
    }

    public static class Builder {
        private String gameKey;

        public Builder(Context context) {
        }

        public Builder setGameKey(String gameKey) {
            this.gameKey = gameKey;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setSupportExcess(boolean supportExcess) {
            return this;
        }

        public Builder setPopLogoStyle(PopLogoStyle popLogoStyle) {
            return this;
        }

        public Builder compatNotch(boolean compatNotch) {
            return this;
        }

        public OperateConfig build() {
            return new OperateConfig(gameKey);
        }
    }
}
