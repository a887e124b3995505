/*
 * Classifies raw web-server reply text into response kinds. fromMessage normalises the reply, then
 * tests exact matches and then substring matches in a fixed order. For ERRO and OTHER it writes
 * the reply into the constant so getMessage returns it.
 */
package com.lorrevio.erp.enums;

/**
 * 
 * A <b> enum ServerResponse</b> define as respostas do servidor web.
 */
public enum ServerResponse {

	OK("OK"),
	
	OK_JSON("OK_JSON"),
	
	INVALID_VENDOR("Vendedor inválido!"),
	PDA_CODE_NOT_REGISTERED("Código do PDA não cadastrado!"),

	//Corpo da String é a Mensagem de erro
	ERRO("ERRO"),
	
	//Retorno diferente dos tratados
	OTHER(null);

	/**
	 * Not final: fromMessage overwrites it for ERRO and OTHER, so every caller sees the most
	 * recent such reply.
	 */
	private String message;

	private static final String ERRO_MATCH = "ERRO";

	private ServerResponse(final String message) {
		this.message = message;
	}

	public static ServerResponse fromMessage(final String message) {
		if ((message != null) && (message.length() != 0)) {
			// "  erro   de  rede " becomes "erro de rede", which then matches ERRO through the
			// substring check.
			final String server_response = message.trim().replaceAll(" +", " ");
			if (server_response.equalsIgnoreCase(ServerResponse.OK_JSON.message)) {
				return ServerResponse.OK_JSON;
			}
			if (server_response.equalsIgnoreCase(ServerResponse.OK.message)) {
				return ServerResponse.OK;
			}
			// The vendor and PDA checks run before the ERRO check, so those texts win over a plain
			// "ERRO".
			if (server_response.toUpperCase().contains(ServerResponse.INVALID_VENDOR.message.toUpperCase())) {
				return ServerResponse.INVALID_VENDOR;
			}
			if (server_response.toUpperCase().contains(ServerResponse.PDA_CODE_NOT_REGISTERED.message.toUpperCase())) {
				return ServerResponse.PDA_CODE_NOT_REGISTERED;
			}
			if (server_response.toUpperCase().contains(ERRO_MATCH)) {
				ServerResponse.ERRO.message = server_response.trim();
				return ServerResponse.ERRO;
			}
			ServerResponse.OTHER.message = server_response;
			return ServerResponse.OTHER;
		}
		// Null or empty input yields OTHER carrying that same null or empty message.
		ServerResponse.OTHER.message = message;
		return ServerResponse.OTHER;
	}

	public final String getMessage() {
		return message;
	}
}
