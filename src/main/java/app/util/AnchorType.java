/*
 * Static helpers that compare int-coded types and turn a one-based type code into a zero-based
 * index.
 */
package app.util;

/** Helpers for the int-coded types (anchor types 1 NONE .. 9 CENTER_Y, item kinds). */
public final class AnchorType {

    private AnchorType() {
    }

    /** Whether two int-coded values name the same type. */
    public static boolean matches(int a, int b) {
        return a == b;
    }

    /** The zero-based ordinal of a one-based type code. */
    public static int ordinal(int rawType) {
        // One-based codes map down by one: code 1 gives 0, code 9 gives 8.
        return rawType - 1;
    }
}
