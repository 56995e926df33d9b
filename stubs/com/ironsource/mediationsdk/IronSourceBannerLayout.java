// Stand-in for IronSource's banner layout: an empty layout that shows no ad.
package com.ironsource.mediationsdk;

import android.content.Context;
import android.widget.FrameLayout;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;

    public IronSourceBannerLayout(Context context) {
        super(context);
    }

    public BannerListener getBannerListener() {
        return bannerListener;
    }

    /**
     * Stored but never called here, unlike the real SDK.
     */
    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }
}
