/*
 * Looks up an attached plugin by class and returns it already typed.
 */
package com.jalvevan.store;

public interface PluginProvider<P> {
    <T extends Payloaded<P>> T findPlugin(Class<T> cls);
}
