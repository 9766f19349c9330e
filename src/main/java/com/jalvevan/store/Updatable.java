/*
 * Accepts a transform that replaces the held state; StateHolder implements it.
 */
package com.jalvevan.store;

public interface Updatable<T> {
    void update(Transform<T, T> transformer);
}
