/*
 * Maps a stored file record tied to an occurrence by codOcorrencia, carrying fileCoded, the file
 * name, its extension, a numItem counter and the assinatura flag.
 */
package com.lorrevio.erp.db.model.ocorrencias;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.db.model.Table;

public class TBOCO_ARQUIVO extends Table{

    /**
     * ORMLite fills this id on create, so a new instance reads 0 until then. Being transient keeps
     * it out of Java serialization and any serializer that honours that modifier, while
     * DatabaseField still stores it.
     */
    @DatabaseField(generatedId = true)
    private transient int id;

    @DatabaseField
    private String fileCoded;

    @DatabaseField
    private String fileName;

    @DatabaseField
    private String extencao;

    /**
     * Also transient, so the path is kept in the table but left out of serialized copies of the
     * record; a new instance holds null here until setFilePath runs.
     */
    @DatabaseField
    private transient String filePath;

    @DatabaseField
    private long codOcorrencia;

    @DatabaseField
    private long numItem;

    /**
     * A primitive, so it defaults to false and, unlike the Boolean flags elsewhere, can never be
     * null.
     */
    @DatabaseField
    private boolean assinatura;

    public long getCodOcorrencia() {
        return codOcorrencia;
    }

    public String getExtencao() {
        return extencao;
    }

    public String getFileCoded() {
        return fileCoded;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public long getNumItem() {
        return numItem;
    }

    public boolean isAssinatura() {
        return assinatura;
    }

    public void setAssinatura(boolean assinatura) {
        this.assinatura = assinatura;
    }

    public void setCodOcorrencia(long codOcorrencia) {
        this.codOcorrencia = codOcorrencia;
    }

    public void setExtencao(String extencao) {
        this.extencao = extencao;
    }

    public void setFileCoded(String fileCoded) {
        this.fileCoded = fileCoded;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumItem(long numItem) {
        this.numItem = numItem;
    }
}
