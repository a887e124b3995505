/*
 * Resolves a display name such as "faturado", ignoring case, to its chart type constant; null,
 * empty or unmatched names return null.
 */
package com.lorrevio.erp.enums;

public enum ChartTypeProvidedEnum {

	COBERTURA("Cobertura"),
	FATURADO("Faturado"),
	POSITIVADO("Positivado"),
	VENDIDO("Vendido");
	
	private final String name;
	
	ChartTypeProvidedEnum(final String name) {
		this.name = name;
	}
	
	public static ChartTypeProvidedEnum fromName(final String name)	{
		if((name != null) && (name.length() > 0)) {
			for (final ChartTypeProvidedEnum value : ChartTypeProvidedEnum.values()) {
				if (value.name.equalsIgnoreCase(name)) {
					return value;
				}
			}		
		}
		return null;
	}
	
	public final String getName() {
		return name;
	}
}
