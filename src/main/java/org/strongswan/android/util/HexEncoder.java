/*
 * Encodes a byte array as lowercase hexadecimal text, two characters per byte, high nibble first.
 */
package org.strongswan.android.util;

public class HexEncoder {
    final static char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Helper to quickly encode binary arrays to hexadecimal notation
     */
    static public String toHex(byte[] b) {
        char[] c = new char[b.length*2];

        int j = 0;
        for (int i = 0; i < b.length; i++) {
            // Masking undoes sign extension, so byte -1 becomes 255 and gives "ff".
            int v = b[i] & 0xFF;
            c[j++] = HEX_DIGITS[v >>> 4];
            c[j++] = HEX_DIGITS[v & 0x0F];
        }

        return new String(c);
	}
}
