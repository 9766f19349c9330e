/*
 * Keeps a collection of listeners and calls the subclass's dispatch for each one on
 * notifyListeners. add skips duplicates and can dispatch to a new listener at once, which
 * subscribe always does. The default CopyOnWriteArrayList gives notifyListeners a snapshot, so a
 * listener may unregister during dispatch.
 */
package com.jalvevan.store;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerRegistry<T> {
    private final Collection<T> listeners;

    public ListenerRegistry() {
        this(new CopyOnWriteArrayList<>());
    }

    public ListenerRegistry(Collection<T> listeners) {
        this.listeners = listeners;
    }

    // Decodes a string obfuscated with an alternating two-key XOR, starting from the end.
    public static String decode(String input) {
        int length = input.length();
        char[] output = new char[length];
        // The key a character gets depends on its distance from the end of the string, not from
        // the start.
        for (int index = length - 1; index >= 0; index -= 2) {
            output[index] = (char) (input.charAt(index) ^ '\u0061');
            if (index - 1 >= 0) {
                output[index - 1] = (char) (input.charAt(index - 1) ^ '\u0064');
            }
        }
        return new String(output);
    }

    public final void unregister(T t) {
        this.listeners.remove(t);
    }

    public final void subscribe(T t) {
        add(t, true);
    }

    protected final void notifyListeners() {
        Iterator<T> it = this.listeners.iterator();
        while (it.hasNext()) {
            dispatch(it.next());
        }
    }

    protected abstract void dispatch(T t);

    /**
     * A listener already present is neither added again nor dispatched to.
     */
    public final void add(T t, boolean dispatchNow) {
        if (!this.listeners.contains(t)) {
            this.listeners.add(t);
            if (dispatchNow) {
                dispatch(t);
            }
        }
    }
}
