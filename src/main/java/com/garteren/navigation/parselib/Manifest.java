/*
 * Exposes the push permission name for cloud-to-device messages as a compile-time constant.
 */
package com.garteren.navigation.parselib;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garteren.navigatortruckplay.app.permission.C2D_MESSAGE";
    }
}
