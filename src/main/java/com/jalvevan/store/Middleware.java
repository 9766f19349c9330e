/*
 * Hook that StateHolder.update calls instead of applying the transform itself; it receives the
 * holder as supplier, an Updater, and the transform.
 */
package com.jalvevan.store;

public interface Middleware<T> {
    void apply(Supplier<T> supply, Updatable<T> update, Transform<T, T> logic);
}
