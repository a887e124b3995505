package com.lorrevio.erp.exception;

/**
 * 
 * A classe <code>ExternalStorageNotAccessibleException</code> define a exceção
 * para causa de erro de falta de acesso a memória externa do device.
 */
public class ExternalStorageNotAccessibleException extends SystemException {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The message is fixed. No constructor accepts a custom message or cause.
	 */
	public ExternalStorageNotAccessibleException() {
		super("A memória externa do dispositivo não está acessível");
	}
}
