/*
 * Sort orders for item lists, each carrying a display label. getNames lists the labels in
 * declaration order, and fromName turns a label back into a constant.
 */
package com.lorrevio.erp.enums;

public enum OrdenacaoEnum {

	NOME("Nome"),
	PRECO_CRESCENTE("Preço crescente"),
	PRECO_DECRESCENTE("Preço decrescente");
	
	private final String name;
		
	OrdenacaoEnum(final String name) {
		this.name = name;
	}
	
	/**
	 * Takes any CharSequence and compares its string form ignoring case; null, empty or unknown
	 * text returns null.
	 */
	public static OrdenacaoEnum fromName(final CharSequence name)	{
		if((name != null) && (name.length() > 0)) {
			for (final OrdenacaoEnum value : OrdenacaoEnum.values()) {
				if (value.name.equalsIgnoreCase(name.toString())) {
					return value;
				}
			}		
		}
		return null;
	}
	
	@Override
	public final String toString() {
		return name;
	}
	
	public static String[] getNames() {
		final OrdenacaoEnum[] values = OrdenacaoEnum.values();
		final String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].toString();
		}
		return names;
	}
}
