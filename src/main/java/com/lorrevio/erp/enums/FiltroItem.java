/*
 * Lists item filter options, each with a position index, a display label and a flag for options
 * the user can pick. fromName maps a label back to its constant, and getSelectableNames builds the
 * list of pickable labels.
 */
package com.lorrevio.erp.enums;

import java.util.ArrayList;
import java.util.List;

public enum FiltroItem {

	ITEM(0, "Item", true),
	PRINCIPIO_ATIVO(1, "Princípio ativo", true),
	FORNECEDOR(2, "Fornecedor", true),
	CODIGO(3, "Código", true),
	CODIGO_DE_BARRAS(4, "Código de barras", true),
	CONDICAO(5, "Condição", true),
	GRUPO(6, "Grupo", true),
	SUBGRUPO(7, "Subgrupo", true),
	ESTOQUE_POSITIVO(8, "Estoque positivo", false),
    NAO_ATINGIU_META_MES(9, "Não atingiu meta do mês", false),
    NAO_VENDEU_NO_MES(10, "Não vendeu no mês", false),	
	ORDENACAO(11, "Ordenação", false);
		
	/**
	 * Each index equals the constant's position in declaration order, running from 0 to 11.
	 */
	private final int index;
	private final String name;
	private final boolean selectable;
	
	FiltroItem(final int index, final String name, final boolean selectable) {
		this.index = index;
		this.name = name;
		this.selectable =  selectable;
	}
			
	/**
	 * Matching ignores case; null, empty or unknown labels fall back to ITEM rather than null.
	 */
	public static FiltroItem fromName(final String name)	{
		if((name != null) && (name.length() > 0)) {
			for (final FiltroItem value : FiltroItem.values()) {
				if (value.name.equalsIgnoreCase(name)) {
					return value;
				}
			}		
		}
		return ITEM;
	}
	
    /**
     * Keeps declaration order and uses toString, which returns the label, so the result is the
     * eight labels from "Item" to "Subgrupo".
     */
    public static String[] getSelectableNames() {
        final List<String> selectables = new ArrayList<String>();
        for (final FiltroItem item : FiltroItem.values()) {
            if (item.selectable) {
                selectables.add(item.toString());
            }
        }
        return selectables.toArray(new String[selectables.size()]);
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
