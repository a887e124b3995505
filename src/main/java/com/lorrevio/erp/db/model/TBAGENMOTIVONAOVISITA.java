/*
 * ORMLite entity of three columns keyed by CODMOTIVO, with final accessors. It declares no
 * constructor, so ORMLite builds rows through the implicit no-argument one.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBAGENMOTIVONAOVISITA extends Table {
    @DatabaseField
    private Boolean ATIVO;
    @DatabaseField(id = true)
    private long CODMOTIVO;
    @DatabaseField
    private String DSCMOTIVO;

    public final long getCODMOTIVO() {
        return CODMOTIVO;
    }

    public final String getDSCMOTIVO() {
        return DSCMOTIVO;
    }

    /**
     * Returns the boxed ATIVO as stored, so the result can be null, unlike the null-safe isATIVO
     * in TBAGEN.
     */
    public final Boolean isATIVO() {
        return ATIVO;
    }

    public final void setATIVO(Boolean aTIVO) {
        ATIVO = aTIVO;
    }

    public final void setCODMOTIVO(long cODMOTIVO) {
        CODMOTIVO = cODMOTIVO;
    }

    public final void setDSCMOTIVO(String dSCMOTIVO) {
        DSCMOTIVO = dSCMOTIVO;
    }

}
