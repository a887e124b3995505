/*
 * Item filters for warranty screens, each with a position index and display label. getNames
 * supplies the label list, and fromName turns a chosen label back into a constant.
 */
package com.lorrevio.erp.enums;

public enum FiltroItemGarantia {

	ITEM(0, "Item"),
	PRINCIPIO_ATIVO(1, "Princípio ativo"),
	FORNECEDOR(2, "Fornecedor"),
	CODIGO(3, "Código"),
	GRUPO(4, "Grupo"),
	SUBGRUPO(5, "Subgrupo");
		
	private final int index;
	private final String name;
	
	FiltroItemGarantia(final int index, final String name) {
		this.index = index;
		this.name = name;
	}
			
	/**
	 * Case-insensitive label match; null, empty or unknown input returns ITEM, so callers always
	 * get a constant.
	 */
	public static FiltroItemGarantia fromName(final String name)	{
		if((name != null) && (name.length() > 0)) {
			for (final FiltroItemGarantia value : FiltroItemGarantia.values()) {
				if (value.name.equalsIgnoreCase(name)) {
					return value;
				}
			}		
		}
		return ITEM;
	}

    /**
     * Labels come out in declaration order, so a label's array position equals its constant's
     * index.
     */
    public static String[] getNames() {
        final FiltroItemGarantia values[] = FiltroItemGarantia.values();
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
