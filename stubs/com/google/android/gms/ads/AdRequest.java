// Stand-in of the ad library's AdRequest (ads are not rebuilt): it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
