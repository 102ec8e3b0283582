package com.jarbull.jbf;

/**
 * A message for jmGlobals.performAsyncMessage: "clearti", or a menu item's action.
 */
public final class jmAsyncMessage {
	final Object source;
	final String message;

	public jmAsyncMessage(Object source, String message) {
		this.source = source;
		this.message = message;
	}
}
