/*
 * Base class for plugins that keep a reference to the object they are attached to; PluginHost sets
 * that reference at construction. decode here uses its own pair of keys.
 */
package com.jalvevan.store;

public class Payloaded<P> {
    private P payload;

    // Decodes a string obfuscated with an alternating two-key XOR, starting from the end.
    public static String decode(String input) {
        int length = input.length();
        char[] output = new char[length];
        for (int index = length - 1; index >= 0; index -= 2) {
            output[index] = (char) (input.charAt(index) ^ '\u0019');
            if (index - 1 >= 0) {
                output[index - 1] = (char) (input.charAt(index - 1) ^ 'L');
            }
        }
        return new String(output);
    }

    public final P getPayload() {
        return this.payload;
    }

    /**
     * Protected, so only subclasses and same-package code such as PluginHost can attach a payload.
     */
    protected void setPayload(P p) {
        this.payload = p;
    }
}
