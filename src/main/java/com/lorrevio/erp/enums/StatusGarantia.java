/*
 * Warranty status filters, each with a numeric code and a label. getNames lists the four labels in
 * declaration order, and fromName maps a label back.
 */
package com.lorrevio.erp.enums;

public enum StatusGarantia {
	
	TODOS(0, "Todos"),
	ABERTO(1, "Aberto"),
	FINALIZADO(2, "Finalizado"),
	SINCRONIZADO(3, "Sinicronizado");
	
	private final int code;
	private final String name;
	
	StatusGarantia(final int code, final String name) {
		this.code = code;
		this.name = name;
	}
			
	/**
	 * Case-insensitive match; null input matches nothing, since equalsIgnoreCase(null) is false,
	 * and unknown text also returns null.
	 */
	public static StatusGarantia fromName(final String name)	{
		for(final StatusGarantia value : StatusGarantia.values())	{
			if(value.name.equalsIgnoreCase(name))	{
				return value;
			}
		}
		return null;
	}
	
	public static String[] getNames() {
		return new String[] { TODOS.name, ABERTO.name, FINALIZADO.name, SINCRONIZADO.name };
	}
	
	public final int getCode() {
		return code;
	}
	
	public final String getName() {
		return name;
	}
}
