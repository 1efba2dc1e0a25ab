// Stand-in for the Google Mobile Ads SDK (see README): a request carries nothing; no network.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
