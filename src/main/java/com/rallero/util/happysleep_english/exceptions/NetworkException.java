/*
 * Checked exception created with or without a message.
 */
package com.rallero.util.happysleep_english.exceptions;

public class NetworkException extends Exception{
	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}
	
	public NetworkException(String msg) {
		super(msg);
	}
}
