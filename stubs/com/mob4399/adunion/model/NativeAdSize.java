/*
 * Stand-in for the 4399 ad service's native ad size (com.mob4399.adunion.model.NativeAdSize), in
 * dp; a negative value asks for no fixed size.
 */
package com.mob4399.adunion.model;

public class NativeAdSize {
    public final int width;
    public final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
