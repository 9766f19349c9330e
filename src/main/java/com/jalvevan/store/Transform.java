/*
 * Function from one value to another; update uses it to compute the new state.
 */
package com.jalvevan.store;

public interface Transform<T, TResult> {
    TResult transform(T t);
}
