/*
 * Custom permission names as string constants, grouped under a nested permission class in the
 * style of Android's generated Manifest.
 */
package com.dratetra.crm;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.dratetra.crm.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.dratetra.crm.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.dratetra.crm.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.dratetra.crm.permission.PROCESS_PUSH_MSG";
    }
}
