/*
 * Attaches every given plugin to one payload object at construction. It looks plugins up by class
 * and returns the first instance that matches, or null.
 */
package com.jalvevan.store;

public class PluginHost<P> implements PluginProvider<P> {
    private final Payloaded<P>[] plugins;

    @SafeVarargs
    public PluginHost(P p, Payloaded<P>... plugins) {
        this.plugins = plugins;
        for (Payloaded<P> m : plugins) {
            m.setPayload(p);
        }
    }

    @Override
	public final <T extends Payloaded<P>> T findPlugin(Class<T> cls) {
        for (Payloaded<P> p : this.plugins) {
            if (cls.isInstance(p)) {
                return cls.cast(p);
            }
        }
        return null;
    }
}
