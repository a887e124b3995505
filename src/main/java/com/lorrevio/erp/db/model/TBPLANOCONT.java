/*
 * Maps one row keyed by CODPLANOCONTAS, holding a description and an ATIVO flag, through ORMLite
 * fields declared after the plain accessors.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBPLANOCONT extends Table {

    public final long getCODPLANOCONTAS() {
        return CODPLANOCONTAS;
    }

    public final String getDSCPLANOCONTAS() {
        return DSCPLANOCONTAS;
    }

    public Boolean isATIVO() {
        return ATIVO;
    }



    public final void setCODPLANOCONTAS(final long codPlanoContas) {
        CODPLANOCONTAS = codPlanoContas;
    }

    public final void setDSCPLANOCONTAS(final String dscPlanoContas) {
        DSCPLANOCONTAS = dscPlanoContas;
    }


    public void setATIVO(Boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

  @DatabaseField(canBeNull = false, id = true)
  private long    CODPLANOCONTAS;
  @DatabaseField(canBeNull = false)
  private String  DSCPLANOCONTAS;
  /**
   * A Boolean wrapper, so isATIVO returns null on a new instance until setATIVO assigns a value.
   */
  @DatabaseField(canBeNull = false)
  private Boolean ATIVO;
}
