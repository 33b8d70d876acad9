/*
 * Holds permission names as string constants, one for GCM cloud messages and one for maps.
 */
package com.torrolia.regicomauto_990;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.torrolia.regicomauto_990.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.example.project.package.permission.MAPS_RECEIVE";
    }
}
