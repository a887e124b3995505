/*
 * ORMLite entity for a client attachment: each annotated field is a column, and the database
 * assigns id on insert, so it stays 0 on a new object until it is created.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Local attachment of a client (file at endereco), uploaded zipped as nomeZip; enviado once sent.
 */
public class Anexo {

    /**
     * Generated on create; ORMLite writes the new key back into this object.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long clienteId;
    @DatabaseField
    private String nome;
    /**
     * No setter is shown, so in this class the value comes only from rows ORMLite reads.
     */
    @DatabaseField
    private String nomeZip;
    @DatabaseField
    private String endereco;
    @DatabaseField
    private Date dataAdicao;
    /**
     * A new object starts with false until setEnviado changes it.
     */
    @DatabaseField
    private boolean enviado;

    public long getId() {
        return id;
    }

    public long getClienteId() {
        return clienteId;
    }

    public String getNome() {
        return nome;
    }

    public String getNomeZip() {
        return nomeZip;
    }

    public String getEndereco() {
        return endereco;
    }

    /**
     * Returns dataAdicao; the getter and the setter have different names.
     */
    public Date getDataAnexo() {
        return dataAdicao;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public void setClienteId(long clienteId) {
        this.clienteId = clienteId;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setDataAdicao(Date dataAdicao) {
        this.dataAdicao = dataAdicao;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }
}
