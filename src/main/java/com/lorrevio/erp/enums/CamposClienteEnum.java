/*
 * Maps numeric codes of customer record fields to named constants, with CAMPO_DESCONHECIDO as the
 * fallback for codes that no constant holds.
 */
package com.lorrevio.erp.enums;

public enum CamposClienteEnum {

	CAMPO_DESCONHECIDO(0),
	REDE(1),
	CANALID(2),
	/**
	 * Codes do not follow declaration order and skip values, so ordinal() differs from the code;
	 * no constant holds 3.
	 */
	TIPO_FISCAL(52),
	RAZAO_SOCIAL_NOME(4),
	NOME_FANTASIA(5),
	NOME_FACHADA(45),
	DATA_FUNDACAO(6),
	INSC_MUNICIPAL(7),
	INSC_ESTADUAL_RG(8),
	TELEFONE_1(9),
	TELEFONE_2(10),
	RAMAL(11),
	CELULAR_1(12),
	CELULAR_2(13),
	FAX(14),
	ENDERECO_1(15),
	ENDERECO_NUM_1(16),
	ENDERECO_COMP_1(17),
	BAIRRO_1(18),
	CIDADE_1(19),
	UF_1(20),
	CEP_1(21),
	CXA_POSTAL_1(22),
	PONTO_REF_1(23),
	ENDERECO_2(24),
	ENDERECO_NUM_2(25),
	ENDERECO_COMP_2(26),
	BAIRRO_2(27),
	CIDADE_2(28),
	UF_2(29),
	CEP_2(30),
	CXA_POSTAL_2(31),
	PONTO_REF_2(32),
	EMAIL(33),
	SITE(34),
	DATA_NASC_CONTATO(35),
	CONTATO(36),
	CNPJ_CPF(37),
	TIP_PES(38);
	
	private final int codigo;
	
	CamposClienteEnum(final int codigo) {
		this.codigo = codigo;
	}
		
	/**
	 * Linear scan over values(): findByCodigo(52) yields TIPO_FISCAL, while 3 or any unlisted code
	 * yields CAMPO_DESCONHECIDO, never null.
	 */
	public static CamposClienteEnum findByCodigo(final int codigo) {
		for (final CamposClienteEnum campo : CamposClienteEnum.values()) {
			if (campo.getCodigo() == codigo) {
				return campo;
			}
		}
		return CAMPO_DESCONHECIDO;
	}

	public final int getCodigo() {
		return codigo;
	}
}
