// Stand-in for the Google Mobile Ads request: carries nothing, since no ad server is asked.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int GENDER_FEMALE = 2;

    public static class Builder {

        /**
         * The gender is dropped here; the library's builder keeps it in the request.
         */
        public Builder setGender(int gender) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
