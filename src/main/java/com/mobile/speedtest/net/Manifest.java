/*
 * Holds the app's custom C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.mobile.speedtest.net;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mobile.speedtest.net.permission.C2D_MESSAGE";
    }
}
