/*
 * Checked exception that carries an IabResult. Every constructor ends in the (IabResult,
 * Exception) one, which takes the exception message from the result and keeps the result for
 * getResult. The int and String forms build the IabResult first.
 */
package com.pelmeto.googleplaybilling;

public class IabException extends Exception {
        private static final long serialVersionUID = 1L;
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        // r must not be null, because getMessage is called on it before the result is stored.
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
