/*
 * Holds the name of the app's C2D_MESSAGE permission as a constant.
 */
package com.dradaren.santos;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dradaren.santos.permission.C2D_MESSAGE";
    }
}
