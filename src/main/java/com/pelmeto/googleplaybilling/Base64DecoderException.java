/*
 * Checked exception with an optional detail message; the no-argument constructor leaves the
 * message null.
 */
package com.pelmeto.googleplaybilling;

public class Base64DecoderException extends Exception {
        private static final long serialVersionUID = 1L;
    public Base64DecoderException() {}
    public Base64DecoderException(String s) {
        super(s);
    }
}
