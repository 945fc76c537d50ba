package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the ad SDK's request, which no registry serves: built as the app builds it and
 * never sent, since no ad is ever served.
 */
public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
