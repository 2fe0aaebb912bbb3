// Stand-in for the ads SDK's ad request, which no registry serves: Builder().build() gives a
// request that the stand-in AdView takes.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * The SDK's Builder also offers setters.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
