/*
 * Immutable pairing of a value with a boolean flag; both are fixed at construction, and the value
 * may be null.
 */
package com.jalvevan.servers;

public final class FlaggedValue<T> {
    private final T value;
    private final boolean flag;

    public FlaggedValue(T value, boolean flag) {
        this.value = value;
        this.flag = flag;
    }

    public T getValue() {
        return this.value;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
