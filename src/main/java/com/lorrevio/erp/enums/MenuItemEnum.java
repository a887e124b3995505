package com.lorrevio.erp.enums;

/**
 * 
 * A classe <code>MenuItemEnum</code> define os itens de menu da aplicação.
 */
public enum MenuItemEnum {
	/**
	 * Plain constants with no codes. Inserting one shifts the ordinal of every later constant.
	 */
	AGENDA,
	CLIENTES,
	PEDIDO,
	PERFIL,
	OCORRENCIA,
	MAIS;    
}
