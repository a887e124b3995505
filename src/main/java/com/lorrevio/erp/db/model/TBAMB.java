/*
 * Read-only ORMLite entity keyed by AMBIENTEID. It has no setters, so its fields are filled by
 * ORMLite through reflection when rows are read.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBAMB extends Table {
    @DatabaseField
    private String AMBIENTEDSC;
    @DatabaseField(id = true)
    private long AMBIENTEID;
    @DatabaseField
    private Boolean ATIVO;

    public String getAMBIENTEDSC() {
        return AMBIENTEDSC;
    }

    public long getAMBIENTEID() {
        return AMBIENTEID;
    }

    /**
     * A null ATIVO reads as false instead of throwing on unboxing.
     */
    public boolean isATIVO() {
        return ATIVO != null && ATIVO;
    }
}
