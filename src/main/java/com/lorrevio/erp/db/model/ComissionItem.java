/*
 * Mutable holder for one commission entry, set and read field by field with no checks or derived
 * values.
 */
package com.lorrevio.erp.db.model;

import java.util.Date;

/**
 * One commission entry (TBFINCOM) with its invoice, order, status and dates.
 */
public class ComissionItem {

    private double valorComissao;
    private String nfNumero;
    /**
     * Boxed, so it stays null until set, unlike valorComissao, which reads 0.
     */
    private Long codPedido;
    private String status;
    private Date dataVencimento;
    /**
     * Null until set; nothing here ties it to status or to dataVencimento.
     */
    private Date dataPagamento;

    public double getValorComissao() {
        return valorComissao;
    }

    public void setValorComissao(double valorComissao) {
        this.valorComissao = valorComissao;
    }

    public String getNfNumero() {
        return nfNumero;
    }

    public void setNfNumero(String nfNumero) {
        this.nfNumero = nfNumero;
    }

    public Long getCodPedido() {
        return codPedido;
    }

    public void setCodPedido(Long codPedido) {
        this.codPedido = codPedido;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(Date dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public Date getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(Date dataPagamento) {
        this.dataPagamento = dataPagamento;
    }
}
