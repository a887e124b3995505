/*
 * Signals an invalid field value, with or without a message, as a SystemException subtype.
 */
package com.lorrevio.erp.exception;

public class InvalidFieldException extends SystemException {
	
	private static final long serialVersionUID = 1L;
	
	public InvalidFieldException() {
		super();
	}
	
	public InvalidFieldException(final String message) {
		super(message);
	}
}
