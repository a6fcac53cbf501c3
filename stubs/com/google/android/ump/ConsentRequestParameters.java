// Stand-in for the consent SDK's ConsentRequestParameters, written from this app's calls. The
// stand-in asks no server, so the parameters carry nothing it would read.
package com.google.android.ump;

public class ConsentRequestParameters {

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
