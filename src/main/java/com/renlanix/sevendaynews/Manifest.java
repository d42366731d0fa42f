/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.renlanix.sevendaynews;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renlanix.hindtv.permission.C2D_MESSAGE";
    }
}
