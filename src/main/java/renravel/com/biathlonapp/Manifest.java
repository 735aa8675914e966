/*
 * Declares one permission-name string constant, C2D_MESSAGE, in a nested permission class.
 */
package renravel.com.biathlonapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.gcm.permission.C2D_MESSAGE";
    }
}
