/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.dradaren.mappslibs;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.dradaren.mappslibs.permission.C2D_MESSAGE";
    }
}
