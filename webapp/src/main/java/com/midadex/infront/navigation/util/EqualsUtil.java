package com.midadex.infront.navigation.util;

/**
 * Null-safe equality and hash codes for the equals/hashCode methods of the navigation model.
 */
public class EqualsUtil {

    public static boolean equals(Object a, Object b) {
        // Two nulls are equal; a null and a non-null value never are.
        return a == null ? b == null : a.equals(b);
    }

    public static int hashCode(Object o) {
        return o == null ? 0 : o.hashCode();
    }
}
