/*
 * Source of a current value; StateHolder exposes its state through it.
 */
package com.jalvevan.store;

public interface Supplier<T> {
    T get();
}
