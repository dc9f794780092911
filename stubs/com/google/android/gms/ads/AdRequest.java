// Stand-in for the Google Mobile Ads SDK (see README).
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    private final Map<Class<?>, Bundle> extras = new HashMap<>();
    public static final class Builder {
        private final AdRequest r = new AdRequest();
        /**
         * Extras are only stored and never read, unlike the SDK, which sends them with the
         * request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { r.extras.put(adapter, extras); return this; }
        public AdRequest build() { return r; }
    }
}
