/*
 * Stand-in for the ad service's banner size (the ad SDK is not served here): only the size that
 * Progress_Fragment asks for, a strip 50dp high.
 */
package com.facebook.ads;

public class AdSize {

    /**
     * Only a height is kept here; the SDK's size also carries a width.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
