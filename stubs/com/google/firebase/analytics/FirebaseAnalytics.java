// Stand-in for Firebase Analytics: each event is written to the log instead of being sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static final class Param {
        public static final String SCORE = "score";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * A null params throws here, though Firebase accepts null.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder s = new StringBuilder(name);
        for (String key : params.keySet()) {
            s.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i("FirebaseAnalytics", s.toString());
    }
}
