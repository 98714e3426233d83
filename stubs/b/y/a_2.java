// Stand-in for the obfuscated precondition checks (b.y.a_2) the ad and storage code calls:
// a(ref[, message]) rejects null, a(condition, message) rejects a false state.
package b.y;

public class a_2 {

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void a(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
