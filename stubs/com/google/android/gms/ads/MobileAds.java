// Stand-in for the Google Mobile Ads SDK: initializes nothing and calls the listener at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface InitializationListener {
        /**
         * The real callback also receives an initialization status.
         */
        void onInitialized();
    }

    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitialized();
    }
}
