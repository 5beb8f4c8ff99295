/*
 * Holds two custom permission names as string constants in a nested class for use by other code.
 */
package com.dradaren.govapp;

public final class Manifest {
    public static final class permission {
        /**
         * Permission Android GCM
         * 
         */
        public static final String C2D_MESSAGE = "com.dradaren.govapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.dradaren.govapp.permission.MAPS_RECEIVE";
    }
}
