/*
 * Maps a row that holds one COMANDO string, with a numeric id assigned by the database.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBCMD extends Table {
    /**
     * Stays 0 in new objects. The ORM fills it once the row is created.
     */
    @DatabaseField(generatedId = true)
    private long id;

    public String getCOMANDO() {
        return COMANDO;
    }

    public void setCOMANDO(String COMANDO) {
        this.COMANDO = COMANDO;
    }

    @DatabaseField
    private String COMANDO;

}
