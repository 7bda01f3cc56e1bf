/*
 * Holds this app's custom permission name as a compile-time constant.
 */
package me.dradera.whs;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "me.dradera.whs.permission.C2D_MESSAGE";
    }
}
