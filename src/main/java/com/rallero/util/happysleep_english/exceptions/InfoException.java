/*
 * Checked exception created from a message, or from an int that yields no message.
 */
package com.rallero.util.happysleep_english.exceptions;

public class InfoException extends Exception{
	private static final long serialVersionUID = 1L;

	public InfoException(int errCode) {
		super();
	}
	
	public InfoException(String msg) {
		super(msg);
	}
}
