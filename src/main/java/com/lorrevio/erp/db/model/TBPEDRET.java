/*
 * Maps an ORMLite row keyed by the numeric CODGERPEDIDO, holding client, reason and origin codes,
 * two dates, status and invoice texts, and several monetary columns. Apart from plain accessors,
 * the only logic is getOrigemDesc. It turns the integer ORIGEM into display text by passing a
 * string resource id to App.j.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;

import java.util.Date;

public class TBPEDRET extends Table {
    @DatabaseField
    private long CLIENTEID;
    /**
     * The caller supplies this key through setCODGERPEDIDO. Unlike the string keys of the item
     * tables, nothing derives it from other fields.
     */
    @DatabaseField(id = true)
    private long CODGERPEDIDO;
    @DatabaseField
    private double COMISSAO;
    /**
     * java.util.Date is mutable and the getter returns the stored reference, so a caller that
     * changes the returned Date alters this field.
     */
    @DatabaseField
    private Date DATAFAT;
    @DatabaseField
    private Date DATAPREVENDA;
    @DatabaseField
    private String DSCPEDIDOSTATUS;
    @DatabaseField
    private long MOTIVOID;
    @DatabaseField
    private String NOTAFISCAIS;
    @DatabaseField
    private int ORIGEM;
    @DatabaseField
    private double VALBASECOMISSAO;
    @DatabaseField
    private double VALORFATCOMIMP;
    @DatabaseField
    private double VALORMANGA;
    @DatabaseField
    private double VALORTOTIMPOSTO;

    public long getCLIENTEID() { return CLIENTEID; }
    public long getCODGERPEDIDO() { return CODGERPEDIDO; }
    public double getCOMISSAO() { return COMISSAO; }
    public Date getDATAFAT() { return DATAFAT; }
    public Date getDATAPREVENDA() { return DATAPREVENDA; }
    public String getDSCPEDIDOSTATUS() { return DSCPEDIDOSTATUS; }
    public long getMOTIVOID() { return MOTIVOID; }
    public String getNOTAFISCAIS() { return NOTAFISCAIS; }
    public int getORIGEM() { return ORIGEM; }

    /**
     * Maps each ORIGEM code from 1 to 7 to its own string resource; for example, ORIGEM 3 resolves
     * R.string.origem_pqv. Code 0, which an unset field holds, and any other value fall to the
     * default R.string.nao_identificado. The text is fetched through App.j on every call, with
     * nothing cached here.
     */
    public String getOrigemDesc() {
        switch (ORIGEM) {
            case 1:
                return App.j(R.string.origem_echo);

            case 2:
                return App.j(R.string.origem_avulso);

            case 3:
                return App.j(R.string.origem_pqv);

            case 4:
                return App.j(R.string.origem_m5);

            case 5:
                return App.j(R.string.origem_saboremos);

            case 6:
                return App.j(R.string.origem_agenda);

            case 7:
                return App.j(R.string.origem_sankhya);

            default:
                return App.j(R.string.nao_identificado);
        }
    }

    public double getVALBASECOMISSAO() { return VALBASECOMISSAO; }
    public double getVALORFATCOMIMP() { return VALORFATCOMIMP; }
    public double getVALORMANGA() { return VALORMANGA; }
    public double getVALORTOTIMPOSTO() { return VALORTOTIMPOSTO; }

    public void setCLIENTEID(long value) { CLIENTEID = value; }
    public void setCODGERPEDIDO(long value) { CODGERPEDIDO = value; }
    public void setCOMISSAO(double value) { COMISSAO = value; }
    public void setDATAFAT(Date value) { DATAFAT = value; }
    public void setDATAPREVENDA(Date value) { DATAPREVENDA = value; }
    public void setDSCPEDIDOSTATUS(String value) { DSCPEDIDOSTATUS = value; }
    public void setMOTIVOID(long value) { MOTIVOID = value; }
    public void setNOTAFISCAIS(String value) { NOTAFISCAIS = value; }
    public void setORIGEM(int value) { ORIGEM = value; }
    public void setVALBASECOMISSAO(double value) { VALBASECOMISSAO = value; }
    public void setVALORFATCOMIMP(double value) { VALORFATCOMIMP = value; }
    public void setVALORMANGA(double value) { VALORMANGA = value; }
    public void setVALORTOTIMPOSTO(double value) { VALORTOTIMPOSTO = value; }
}
