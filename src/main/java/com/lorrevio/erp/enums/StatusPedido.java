/*
 * Order status filters keyed by display label. getNames supplies the four labels in declaration
 * order, and fromName maps a label back ignoring case, returning null when none matches, null
 * input included.
 */
package com.lorrevio.erp.enums;

public enum StatusPedido {
	
	TODOS("Todos"),
	NAO_ENVIADOS("Não enviados"),
	ENVIADOS_E_NAO_CONFIRMADOS("Enviados e não confirmados"),
	CONFIRMADOS("Confirmados");
	
	private final String name;
	
	StatusPedido(final String name) {
		this.name = name;
	}
			
	public static StatusPedido fromName(final String name)	{
		for(final StatusPedido value : StatusPedido.values())	{
			if(value.name.equalsIgnoreCase(name))	{
				return value;
			}
		}
		return null;
	}
	
	public static String[] getNames() {
		return new String[] { TODOS.name, NAO_ENVIADOS.name, ENVIADOS_E_NAO_CONFIRMADOS.name, CONFIRMADOS.name };
	}
	
	public final String getName() {
		return name;
	}
}
