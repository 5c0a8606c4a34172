// Stand-in for Play Games' status codes: only the one the app reads.
package com.google.android.gms.games;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
}
