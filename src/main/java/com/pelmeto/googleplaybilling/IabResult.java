package com.pelmeto.googleplaybilling;

/**
 * The outcome of a billing operation: the store's response code and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public String getMessage() { return mMessage; }
}
