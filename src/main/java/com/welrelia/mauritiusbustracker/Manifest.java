/*
 * Holds one custom push-messaging permission name as a string constant.
 */
package com.welrelia.mauritiusbustracker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.parse.starter.permission.C2D_MESSAGE";
    }
}
