/*
 * Scrap filter options, each with an index and a label. getNames gives the labels in declaration
 * order, and fromName maps a label back ignoring case.
 */
package com.lorrevio.erp.enums;

public enum FiltroSucata {

	SUCATA(0, "Sucata"),
	CODIGO(1, "Código"),
	GRUPO(2, "Grupo"),
	SUBGRUPO(3, "Subgrupo");
		
	private final int index;
	private final String name;
	
	FiltroSucata(final int index, final String name) {
		this.index = index;
		this.name = name;
	}
			
	/**
	 * Null, empty or unmatched labels fall back to SUCATA, never null.
	 */
	public static FiltroSucata fromName(final String name)	{
		if((name != null) && (name.length() > 0)) {
			for (final FiltroSucata value : FiltroSucata.values()) {
				if (value.name.equalsIgnoreCase(name)) {
					return value;
				}
			}		
		}
		return SUCATA;
	}

    /**
     * Array position matches index: names[2] is "Grupo", and GRUPO has index 2.
     */
    public static String[] getNames() {
        final FiltroSucata values[] = FiltroSucata.values();
        final String names[] = new String[values.length];
        for (int i = 0; i < values.length; i++) {
        	names[i] = values[i].toString();
        }
        return names;
    }
	
	public final int getIndex() {
		return index;
	}
	
	public final String getName() {
		return name;
	}
	
	@Override
	public final String toString() {
		return name;
	}
}
