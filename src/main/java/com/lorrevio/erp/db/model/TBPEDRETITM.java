/*
 * Represents one order item row persisted through ORMLite, whose string key ID is rebuilt from
 * CODGERPEDIDO and NUMITEM each time either of those two setters runs. Besides the mapped columns
 * it carries DET, an unmapped text field that parseDet splits into child instances of this same
 * class, with records separated by '#' and fields by '|'. Each child takes CODPROD and CLIENTEID
 * from the parent and the rest from its record, and because it is filled through the public
 * setters its ID is derived the same way. The other accessors only read or assign a field.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Date;

import app.util.DateUtils2;
import app.util.FormatUtils;

public class TBPEDRETITM extends Table {
    @DatabaseField(canBeNull = false)
    private long        CLIENTEID;
    @DatabaseField(canBeNull = false)
    private long        CODGERPEDIDO;
    @DatabaseField(canBeNull = false)
    private String      CODPROD;
    @DatabaseField(canBeNull = false)
    private long        CODVEND;
    @DatabaseField(canBeNull = false)
    private double      CONVERT_FATOR;
    @DatabaseField(canBeNull = false)
    private double      CONVERT_ITEMQUANTATD;
    @DatabaseField(canBeNull = false)
    private String      CONVERT_OPE;
    @DatabaseField(canBeNull = false)
    private long        CONVERT_UNIDADEID;
    @DatabaseField(canBeNull = false)
    private double      CONVERT_VALUNIT;
    /**
     * A new instance starts with DATAFAT null while the column is declared non-null, so it has to
     * be set before the row is written; the same holds for the String columns CODPROD and
     * CONVERT_OPE.
     */
    @DatabaseField(canBeNull = false)
    private Date        DATAFAT;
    private String      DET;
    /**
     * Primary key built as CODGERPEDIDO, a slash, then NUMITEM; it stays null until one of those
     * two setters is called, since nothing else assigns it.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String      ID;
    @DatabaseField(canBeNull = false)
    private double      ITEMPERDESC;
    @DatabaseField(canBeNull = false)
    private double      ITEMQUANTATD;
    @DatabaseField(canBeNull = false)
    private long        NUMITEM;
    @DatabaseField(canBeNull = false)
    private long        UNIDADEID;
    @DatabaseField(canBeNull = false)
    private double      VALUNIT;
    
    /**
     * Called from setCODGERPEDIDO and setNUMITEM so the key tracks both parts: CODGERPEDIDO 1520
     * with NUMITEM 3 gives "1520/3", and after only setCODGERPEDIDO(1520) the key is "1520/0"
     * because NUMITEM still holds its default 0.
     */
    private void updateID() {
        this.ID             =   String.valueOf(this.CODGERPEDIDO) + "/" + 
                                String.valueOf(this.NUMITEM);
    }
    
    public long getCLIENTEID() {
        return this.CLIENTEID;
    }

    public long getCODGERPEDIDO() {
        return this.CODGERPEDIDO;
    }

    public String getCODPROD() {
        return this.CODPROD;
    }

    public long getCODVEND() {
        return this.CODVEND;
    }

    public double getCONVERT_FATOR() {
        return this.CONVERT_FATOR;
    }

    public double getCONVERT_ITEMQUANTATD() {
        return this.CONVERT_ITEMQUANTATD;
    }

    public String getCONVERT_OPE() {
        return this.CONVERT_OPE;
    }

    public long getCONVERT_UNIDADEID() {
        return this.CONVERT_UNIDADEID;
    }

    public double getCONVERT_VALUNIT() {
        return this.CONVERT_VALUNIT;
    }

    public Date getDATAFAT() {
        return this.DATAFAT;
    }

    public String getDET() {
        return this.DET;
    }

    public String getID() {
        return this.ID;
    }

    public double getITEMPERDESC() {
        return this.ITEMPERDESC;
    }

    public double getITEMQUANTATD() {
        return this.ITEMQUANTATD;
    }

    public long getNUMITEM() {
        return this.NUMITEM;
    }

    public long getUNIDADEID() {
        return this.UNIDADEID;
    }

    public double getVALUNIT() {
        return this.VALUNIT;
    }

    /**
     * Returns a new list, never null, which is empty when DET is null, empty, whitespace only or
     * holds no record with at least twelve fields. Records keep the order they have in DET, and
     * the parent instance is left unchanged.
     */
    public ArrayList<TBPEDRETITM> parseDet() {
        ArrayList<TBPEDRETITM> result       =   new ArrayList<TBPEDRETITM>();
        String[] aDet;
        String[] aElements;
        TBPEDRETITM item;
        
        if (DET != null) {
            if (DET.length() > 0) {
                // String.split discards trailing empty strings, so a DET of "#" alone gives no
                // records and a trailing '#' adds none; whitespace-only DET trims to "", which
                // yields one empty record that the length check below skips.
                aDet                    =   DET.trim().split("#");
                if (aDet.length > 0) {
                    for (String element : aDet) {
                        // The pipe is escaped because split takes a regular expression, in which a
                        // bare | would match the empty string; each record is trimmed before
                        // splitting.
                        aElements       =   element.trim().split("\\|");
                        // Records with fewer than twelve fields are skipped without error and
                        // fields past the twelfth are ignored. Because split drops trailing empty
                        // strings, a record whose last field is empty, ending in "|", yields
                        // eleven elements and is skipped too.
                        if (aElements.length >= 12) {
                            // Only CODPROD and CLIENTEID come from the parent; CODVEND is not
                            // copied, so every child keeps 0 there, and the child's DET stays
                            // null.
                            item                                =   new TBPEDRETITM();
                            item.setCODPROD(this.CODPROD);
                            item.setCLIENTEID(this.CLIENTEID);
                            // CODGERPEDIDO and NUMITEM go through the ID-updating setters, so a
                            // record starting "1520|3|" gives a child with ID "1520/3". Numeric
                            // fields pass through FormatUtils with 0 or 0.0 as the second
                            // argument.
                            item.setCODGERPEDIDO                (FormatUtils.parseLongOr                (aElements[0],              0));
                            item.setNUMITEM                     (FormatUtils.parseLongOr                (aElements[1],              0));
                            item.setITEMPERDESC                 (FormatUtils.parseDoubleOr              (aElements[2],              0.0));
                            item.setVALUNIT                     (FormatUtils.parseDoubleOr              (aElements[3],              0.0));
                            item.setITEMQUANTATD                (FormatUtils.parseDoubleOr              (aElements[4],              0.0));
                            // Field index 5 is handed to DateUtils2 as text together with the
                            // pattern "MMM dd yyyy hh:mma"; unlike the numeric fields it gets no
                            // fallback argument.
                            item.setDATAFAT                     (DateUtils2.parseDate                   ("MMM dd yyyy hh:mma",      aElements[5]));
                            item.setUNIDADEID                   (FormatUtils.parseLongOr                (aElements[6],              0));
                            item.setCONVERT_UNIDADEID           (FormatUtils.parseLongOr                (aElements[7],              0));
                            item.setCONVERT_ITEMQUANTATD        (FormatUtils.parseDoubleOr              (aElements[8],              0.0));
                            item.setCONVERT_FATOR               (FormatUtils.parseDoubleOr              (aElements[9],              0.0));
                            // Copied as raw text, with no conversion beyond the trim already
                            // applied to the whole record.
                            item.setCONVERT_OPE                 (aElements[10]);
                            item.setCONVERT_VALUNIT             (FormatUtils.parseDoubleOr              (aElements[11],             0.0));
                            result.add(item);
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID          =   CLIENTEID;
    }

    /**
     * Rebuilds ID, so changing this value on an instance that was already stored gives it a
     * different primary key.
     */
    public void setCODGERPEDIDO(long CODGERPEDIDO) {
        this.CODGERPEDIDO       =   CODGERPEDIDO;
        updateID();
    }

    public void setCODPROD(String CODPROD) {
        this.CODPROD            =   CODPROD;
    }

    public void setCODVEND(long CODVEND) {
        this.CODVEND            =   CODVEND;
    }

    public void setCONVERT_FATOR(double CONVERT_FATOR) {
        this.CONVERT_FATOR      =   CONVERT_FATOR;
    }

    public void setCONVERT_ITEMQUANTATD(double CONVERT_ITEMQUANTATD) {
        this.CONVERT_ITEMQUANTATD   =   CONVERT_ITEMQUANTATD;
    }

    public void setCONVERT_OPE(String CONVERT_OPE) {
        this.CONVERT_OPE        =   CONVERT_OPE;
    }

    public void setCONVERT_UNIDADEID(long CONVERT_UNIDADEID) {
        this.CONVERT_UNIDADEID  =   CONVERT_UNIDADEID;
    }

    public void setCONVERT_VALUNIT(double CONVERT_VALUNIT) {
        this.CONVERT_VALUNIT    =   CONVERT_VALUNIT;
    }

    public void setDATAFAT(Date DATAFAT) {
        this.DATAFAT            =   DATAFAT;
    }

    public void setDET(String DET) {
        this.DET                =   DET;
    }

    public void setITEMPERDESC(double ITEMPERDESC) {
        this.ITEMPERDESC        =   ITEMPERDESC;
    }

    public void setITEMQUANTATD(double ITEMQUANTATD) {
        this.ITEMQUANTATD       =   ITEMQUANTATD;
    }

    /**
     * Same rule as setCODGERPEDIDO: ID is rebuilt from the current CODGERPEDIDO and this value.
     */
    public void setNUMITEM(long NUMITEM) {
        this.NUMITEM            =   NUMITEM;
        updateID();
    }

    public void setUNIDADEID(long UNIDADEID) {
        this.UNIDADEID          =   UNIDADEID;
    }

    public void setVALUNIT(double VALUNIT) {
        this.VALUNIT            =   VALUNIT;
    }
}
