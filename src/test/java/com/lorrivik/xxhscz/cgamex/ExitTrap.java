/*
 * Catches System.exit for the length of one action by installing a SecurityManager whose checkExit
 * throws, then removes it again.
 */
package com.lorrivik.xxhscz.cgamex;

import java.security.Permission;

/** Stops System.exit so that a test can see the app reach its end without ending the test JVM. */
final class ExitTrap {
    static final class ExitCalled extends SecurityException {
    }

    /** Answers whether the action called System.exit. */
    @SuppressWarnings("removal")
    static boolean exits(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so that installing the manager blocks nothing
            // except exit.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
        try {
            action.run();
            return false;
        } catch (ExitCalled e) {
            return true;
        } finally {
            // Removing the manager in finally lets later tests exit normally; this needs a JVM
            // that still allows a security manager to be set at run time.
            System.setSecurityManager(null);
        }
    }
}
