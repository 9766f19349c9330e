/*
 * Null-aware equality, where two nulls are equal, and a fallback for null values.
 */
package com.jalvevan;

public final class Values {

    private Values() {
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static <T> T orDefault(T value, T fallback) {
        return value != null ? value : fallback;
    }
}
