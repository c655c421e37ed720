/*
 * Stand-in for the host framework's billboard settings (com.brilavan.ad.util.NativeYuansUtil).
 */
package com.brilavan.ad.util;

public class NativeYuansUtil {
    /** The billboard's side, in dp. */
    private static final int YUANS_WIDTH = 300;

    public static int getYuansWidth() {
        return YUANS_WIDTH;
    }
}
