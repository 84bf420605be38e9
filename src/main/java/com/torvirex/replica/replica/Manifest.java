/*
 * Defines a single permission-name constant for cloud-to-device messages.
 */
package com.torvirex.replica.replica;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="com.example.gcm.permission.C2D_MESSAGE";
    }
}
