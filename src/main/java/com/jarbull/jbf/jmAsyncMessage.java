package com.jarbull.jbf;

/**
 * A message for jmGlobals.performAsyncMessage: "clearti", or a menu item's action.
 */
public final class jmAsyncMessage {
	final String message;

	/** source is the sender; nothing the framework does depends on it. */
	public jmAsyncMessage(Object source, String message) {
		this.message = message;
	}
}
