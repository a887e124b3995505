/*
 * Maps an ORMLite row keyed by the numeric MOTIVOID, holding a description text and an active flag
 * that are both declared non-null, exposed through plain accessors.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBPEDMOT extends Table {
    /**
     * This field is a boxed Boolean, so an instance built in code holds null here until setATIVO
     * is called.
     */
    @DatabaseField(canBeNull = false)
    private Boolean ATIVO;
    @DatabaseField(canBeNull = false)
    private String DSCMOTIVO;
    @DatabaseField(id = true, canBeNull = false)
    private long MOTIVOID;

    public String getDSCMOTIVO() { return DSCMOTIVO; }
    public long getMOTIVOID() { return MOTIVOID; }
    public Boolean isATIVO() { return ATIVO; }

    public void setATIVO(Boolean value) { ATIVO = value; }
    public void setDSCMOTIVO(String value) { DSCMOTIVO = value; }
    public void setMOTIVOID(long value) { MOTIVOID = value; }
}
