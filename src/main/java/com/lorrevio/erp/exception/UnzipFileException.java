/*
 * SystemException subtype for unzip failures, built either with a message from the caller or with
 * a fixed default message.
 */
package com.lorrevio.erp.exception;

public class UnzipFileException extends SystemException {

	private static final long serialVersionUID = -1670712919067162949L;

	public UnzipFileException() {
		super("A memória externa do dispositivo não está acessível");
	}

	public UnzipFileException(final String message) {
		super(message);
	}
}
