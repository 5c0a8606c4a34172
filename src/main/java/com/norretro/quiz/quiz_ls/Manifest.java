/*
 * Holds the app's custom cloud-message permission name as a string constant.
 */
package com.norretro.quiz.quiz_ls;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.norretro.quiz.quiz_ls.permission.C2D_MESSAGE";
    }
}
