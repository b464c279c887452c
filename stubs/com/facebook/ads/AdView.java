/*
 * Stand-in for the ad service's banner view (the ad SDK is not served here): a plain grey strip of
 * the banner's height. It fetches and shows no ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    /**
     * placementId is ignored here, while the SDK uses it to pick which ad to request.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (adSize.heightDp * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
    }
}
