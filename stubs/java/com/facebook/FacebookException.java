// Stand-in for the Facebook SDK (com.facebook.FacebookException), which is not served here.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
