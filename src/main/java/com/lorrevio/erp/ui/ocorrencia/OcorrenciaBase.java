/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.lorrevio.erp.ui.ocorrencia;

public abstract class OcorrenciaBase {
}
