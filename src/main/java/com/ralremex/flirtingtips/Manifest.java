package com.ralremex.flirtingtips;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name string, built from the app package name.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ralremex.flirtingtips.permission.C2D_MESSAGE";
    }
}
