/*
 * Checked exception with an optional message; callers must catch or declare it.
 */
package com.lorrevio.erp.exception;

public class SystemException extends Exception {

	private static final long serialVersionUID = 1L;

	public SystemException() {
		super();
	}

	public SystemException(final String message) {
		super(message);
	}
}
