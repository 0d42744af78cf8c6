/*
 * Declares the app-specific C2D_MESSAGE permission name as a constant for code.
 */
package nl.nl112.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "nl.nl112.android.permission.C2D_MESSAGE";
    }
}
