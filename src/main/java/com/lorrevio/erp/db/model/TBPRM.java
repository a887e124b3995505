/*
 * Holds one row of parameter settings keyed by CODPDA and mapped by ORMLite through a
 * @DatabaseField on each private field, with plain getters and setters and no logic linking
 * fields. Only CODPDA is declared non-null, so the other columns may be absent; Boolean-typed
 * fields then stay null, while int, long, double and boolean fields start at zero or false on a
 * new instance. Three accessors turn a null Boolean into false, and the remaining Boolean getters
 * hand back the wrapper as stored. No call order is required.
 */
package com.lorrevio.erp.db.model;

import com.j256.ormlite.field.DatabaseField;

public class TBPRM extends Table {
    /**
     * A primitive int, so a new instance reports 0 here rather than null.
     */
    @DatabaseField
    private int         BLOQUEIAESTOQUE;
    @DatabaseField
    private String      CAMINHOIMG;
    /**
     * Boolean wrapper: null until assigned, and isCLINOVOINFSOC returns it unchanged.
     */
    @DatabaseField
    private Boolean     CLINOVOINFSOC;
    @DatabaseField
    private Boolean     CLIUSATODASFMAPAG;
    /**
     * The only id column and the only field declared non-null; its value identifies the row, so a
     * second instance with the same CODPDA refers to the same record.
     */
    @DatabaseField(canBeNull = false, id = true)
    private long        CODPDA;
    /**
     * Stored as int although getCODTIPOFISCAL widens it to long.
     */
    @DatabaseField
    private int         CODTIPOFISCAL;
    @DatabaseField
    private int         DIASNIVER;
    /**
     * Primitive int; a new instance reports port 0 until setEMAILPORTA runs.
     */
    @DatabaseField
    private int         EMAILPORTA;
    @DatabaseField
    private String      EMAILSENHA;
    @DatabaseField
    private String      EMAILSMTP;
    @DatabaseField
    private Boolean     EMAILSSL;
    @DatabaseField
    private String      EMAILUSU;
    /**
     * Boolean wrapper whose getter maps null to false, so callers never see null for this flag.
     */
    @DatabaseField
    private Boolean     ENVIAPEDIDOASSINC;
    /**
     * Primitive boolean, never null, false on a new instance.
     */
    @DatabaseField
    private boolean     ESTOQUE_VALIDA_QTD;
    @DatabaseField
    private String      FAXDDI;
    @DatabaseField
    private String      FAXSENHA;
    @DatabaseField
    private String      FAXUSU;
    @DatabaseField
    private Boolean     FORCASINCRONIZAR;
    /**
     * Both situation ids are primitive longs and read 0 when never assigned.
     */
    @DatabaseField
    private long        IDSITUACAOAGENDAMENTOABERTO;
    @DatabaseField
    private long        IDSITUACAOAGENDAMENTONAOVISITOU;
    @DatabaseField
    private String      IPWEBSERVICE;
    /**
     * Primitive boolean, false by default, unlike most flags in this class which are Boolean
     * wrappers.
     */
    @DatabaseField
    private boolean     MOSTRA_AMBIENTE_NO_ITEM;
    @DatabaseField
    private String      MSGPADRAO;
    @DatabaseField
    private String      MSGPADRAOFAXMAIL;
    @DatabaseField
    private Boolean     PDAZERAMANGAMES;
    /**
     * Boolean wrapper normalized by its getter, which returns false when this is null.
     */
    @DatabaseField
    private Boolean     PDA_APENAS_PESQ_COD_BARRAS; 
    @DatabaseField
    private String      PDA_ASSUNTO_MSG;
    /**
     * Primitive double, 0.0 until assigned; the setter stores any value as given.
     */
    @DatabaseField
    private double      PDA_DESCALUSIVO;
    @DatabaseField
    private Boolean     PDA_NAODARDESCONTO;
    @DatabaseField
    private Boolean     PDA_OCULTARESTOQUE;
    @DatabaseField
    private Boolean     PDA_OCULTARFORNECEDOR;
    @DatabaseField
    private Boolean     PDA_OCULTARPERCACRES;
    @DatabaseField
    private Boolean     PDA_OCULTARPERCDESC;
    @DatabaseField
    private Boolean     PDA_OCULTARVALTABELA;
    @DatabaseField
    private Boolean     PDA_PODEVERCOMISSAOFIN;
    @DatabaseField
    private Boolean     PDA_PODEVERCOMISSAOITEM;
    @DatabaseField
    private Boolean     PDA_TRABMED;
    /**
     * Primitive int returned unchanged by its getter.
     */
    @DatabaseField
    private int         PDA_ULTIMASVENDASCOMO;
    @DatabaseField
    private Boolean     PDA_USAMANGAPARADESCMAIOR;
    @DatabaseField
    private int         PDA_VALUNIT_CD;
    @DatabaseField
    private Boolean     PDA_VERCOMISSAOBOLETO;
    @DatabaseField
    private Boolean     PDA_VERCOMISSAOFATURAMENTO;
    @DatabaseField
    private double      PEDPERCMANGAGANHA;
    @DatabaseField
    private String      PEDQUANTPREIMPRESSOPDA;
    @DatabaseField
    private String      SERIAL;
    @DatabaseField
    private int         SINCRONIZARDIAS;
    @DatabaseField
    private double      SUCATA_TOL_PED;
    /**
     * Both TRABALHA flags are primitive booleans, never null and false on a new instance.
     */
    @DatabaseField
    private boolean     TRABALHA_BATERIA;
    @DatabaseField
    private boolean     TRABALHA_GARANTIA;
    @DatabaseField
    private String      UF;
    @DatabaseField
    private String      UFORIGEM;
    @DatabaseField
    private long        UNEGID;
    @DatabaseField
    private long        USUIDPADRAOENV;
    /**
     * Boolean wrapper; isUTILIZAWMS converts null to false.
     */
    @DatabaseField
    private Boolean     UTILIZAWMS;
    
    public int getBLOQUEIAESTOQUE() {
        return this.BLOQUEIAESTOQUE;
    }

    public String getCAMINHOIMG() {
        return this.CAMINHOIMG;
    }    

    public long getCODPDA() {
        return this.CODPDA;
    }
    
    /**
     * Returns long from an int field, so the value is widened: storing 5 through setCODTIPOFISCAL
     * gives back 5L. The setter takes int, so only int-range values can be held.
     */
    public long getCODTIPOFISCAL() {
        return this.CODTIPOFISCAL;
    }

    public int getDIASNIVER() {
        return this.DIASNIVER;
    }

    public int getEMAILPORTA() {
        return this.EMAILPORTA;
    }

    public String getEMAILSENHA() {
        return this.EMAILSENHA;
    }

    public String getEMAILSMTP() {
        return this.EMAILSMTP;
    }

    public String getEMAILUSU() {
        return this.EMAILUSU;
    }

    public String getFAXDDI() {
        return this.FAXDDI;
    }

    public String getFAXSENHA() {
        return this.FAXSENHA;
    }

    public String getFAXUSU() {
        return this.FAXUSU;
    }
    
    /**
     * Returns the wrapper as stored; when it is null, using the result directly in a condition
     * unboxes it and throws NullPointerException.
     */
    public Boolean getFORCASINCRONIZAR() {
        return this.FORCASINCRONIZAR;
    }

    public long getIDSITUACAOAGENDAMENTOABERTO() {
        return this.IDSITUACAOAGENDAMENTOABERTO;
    }

    public long getIDSITUACAOAGENDAMENTONAOVISITOU() {
        return this.IDSITUACAOAGENDAMENTONAOVISITOU;
    }

    public String getIPWEBSERVICE() {
        return this.IPWEBSERVICE;
    }
    
    public String getMSGPADRAO() {
        return this.MSGPADRAO;
    }

    public String getMSGPADRAOFAXMAIL() {
        return this.MSGPADRAOFAXMAIL;
    }

    public String getPDA_ASSUNTO_MSG() {
        return this.PDA_ASSUNTO_MSG;
    }
    
    public double getPDA_DESCALUSIVO() {
        return this.PDA_DESCALUSIVO;
    }

    public int getPDA_ULTIMASVENDASCOMO() {
        return this.PDA_ULTIMASVENDASCOMO;
    }
    
    public int getPDA_VALUNIT_CD() {
        return this.PDA_VALUNIT_CD;
    }
    
    public double getPEDPERCMANGAGANHA() {
        return this.PEDPERCMANGAGANHA;
    }

    public String getPEDQUANTPREIMPRESSOPDA() {
        return this.PEDQUANTPREIMPRESSOPDA;
    }
    
    public String getSERIAL() {
        return this.SERIAL;
    }

    public int getSINCRONIZARDIAS() {
        return this.SINCRONIZARDIAS;
    }

    public double getSUCATA_TOL_PED() {
        return this.SUCATA_TOL_PED;
    }
    
    public String getUF() {
        return this.UF;
    }  
    
    public String getUFORIGEM() {
        return this.UFORIGEM;
    }

    public long getUNEGID() {
        return this.UNEGID;
    }
    
    public long getUSUIDPADRAOENV() {
        return this.USUIDPADRAOENV;
    }

    /**
     * Returns the raw wrapper, which is null until a value is assigned.
     */
    public Boolean isCLINOVOINFSOC() {
        return this.CLINOVOINFSOC;
    }    
    
    public Boolean isCLIUSATODASFMAPAG() {
        return this.CLIUSATODASFMAPAG;
    }

    public Boolean isEMAILSSL() {
        return this.EMAILSSL;
    }
    
    /**
     * Returns a primitive: true only when the field holds TRUE, false for both FALSE and null.
     */
    public boolean isENVIAPEDIDOASSINC() {
        return ENVIAPEDIDOASSINC != null && ENVIAPEDIDOASSINC;
    }

    public boolean isESTOQUE_VALIDA_QTD() {
        return this.ESTOQUE_VALIDA_QTD;
    }

    public boolean isMOSTRA_AMBIENTE_NO_ITEM() {
        return MOSTRA_AMBIENTE_NO_ITEM;
    }

    public Boolean isPDAZERAMANGAMES() {
        return this.PDAZERAMANGAMES;
    }
    
    /**
     * Same null-to-false rule as isENVIAPEDIDOASSINC: a null field reports false instead of
     * failing on unboxing.
     */
    public boolean isPDA_APENAS_PESQ_COD_BARRAS() {
        return PDA_APENAS_PESQ_COD_BARRAS != null && PDA_APENAS_PESQ_COD_BARRAS;
    }
    
    /**
     * From here through isPDA_VERCOMISSAOFATURAMENTO the Boolean getters return the wrapper as
     * stored, so each may yield null for an unset field.
     */
    public Boolean isPDA_NAODARDESCONTO() {
        return this.PDA_NAODARDESCONTO;
    }

    public Boolean isPDA_OCULTARESTOQUE() {
        return this.PDA_OCULTARESTOQUE;
    }
    
    public Boolean isPDA_OCULTARFORNECEDOR() {
        return this.PDA_OCULTARFORNECEDOR;
    }

    public Boolean isPDA_OCULTARPERCACRES() {
        return this.PDA_OCULTARPERCACRES;
    }

    public Boolean isPDA_OCULTARPERCDESC() {
        return this.PDA_OCULTARPERCDESC;
    }
    
    public Boolean isPDA_OCULTARVALTABELA() {
        return this.PDA_OCULTARVALTABELA;
    }

    public Boolean isPDA_PODEVERCOMISSAOFIN() {
        return this.PDA_PODEVERCOMISSAOFIN;
    }

    public Boolean isPDA_PODEVERCOMISSAOITEM() {
        return this.PDA_PODEVERCOMISSAOITEM;
    }
    
    public Boolean isPDA_TRABMED() {
        return this.PDA_TRABMED;
    }
    
    public Boolean isPDA_USAMANGAPARADESCMAIOR() {
        return this.PDA_USAMANGAPARADESCMAIOR;
    }

    public Boolean isPDA_VERCOMISSAOBOLETO() {
        return this.PDA_VERCOMISSAOBOLETO;
    }
    
    public Boolean isPDA_VERCOMISSAOFATURAMENTO() {
        return this.PDA_VERCOMISSAOFATURAMENTO;
    }
    
    public boolean isTRABALHA_BATERIA() {
        return this.TRABALHA_BATERIA;
    }
    
    public boolean isTRABALHA_GARANTIA() {
        return this.TRABALHA_GARANTIA;
    }    

    /**
     * Declared to return Boolean, but the expression is never null: a null field gives FALSE and
     * otherwise the stored value is returned.
     */
    public Boolean isUTILIZAWMS() {
        return UTILIZAWMS != null && UTILIZAWMS;
    }

    /**
     * Setters assign without validation or range checks, so for example a negative int is stored
     * as given.
     */
    public void setBLOQUEIAESTOQUE(int BLOQUEIAESTOQUE) {
        this.BLOQUEIAESTOQUE        =   BLOQUEIAESTOQUE;
    }

    public void setCAMINHOIMG(String CAMINHOIMG) {
        this.CAMINHOIMG             =   CAMINHOIMG;
    }    

    public void setCLINOVOINFSOC(Boolean CLINOVOINFSOC) {
        this.CLINOVOINFSOC          =   CLINOVOINFSOC;
    }
    
    public void setCLIUSATODASFMAPAG(Boolean CLIUSATODASFMAPAG) {
        this.CLIUSATODASFMAPAG      =   CLIUSATODASFMAPAG;
    }
    
    /**
     * Changing CODPDA changes which row this instance stands for, since it is the id column.
     */
    public void setCODPDA(long CODPDA) {
        this.CODPDA             =   CODPDA;
    }

    /**
     * Takes int while the getter returns long; values pass through unchanged.
     */
    public void setCODTIPOFISCAL(int CODTIPOFISCAL) {
        this.CODTIPOFISCAL      =   CODTIPOFISCAL;
    }

    public void setDIASNIVER(int DIASNIVER) {
        this.DIASNIVER          =   DIASNIVER;
    }

    public void setEMAILPORTA(int EMAILPORTA) {
        this.EMAILPORTA         =   EMAILPORTA;
    }

    public void setEMAILSENHA(String EMAILSENHA) {
        this.EMAILSENHA         =   EMAILSENHA;
    }

    public void setEMAILSMTP(String EMAILSMTP) {
        this.EMAILSMTP          =   EMAILSMTP;
    }

    public void setEMAILSSL(Boolean EMAILSSL) {
        this.EMAILSSL           =   EMAILSSL;
    }

    public void setEMAILUSU(String EMAILUSU) {
        this.EMAILUSU           =   EMAILUSU;
    }
    
    /**
     * Accepts null; isENVIAPEDIDOASSINC then reports false.
     */
    public void setENVIAPEDIDOASSINC(Boolean ENVIAPEDIDOASSINC) {
        this.ENVIAPEDIDOASSINC  =   ENVIAPEDIDOASSINC;
    }

    public void setESTOQUE_VALIDA_QTD(boolean ESTOQUE_VALIDA_QTD) {
        this.ESTOQUE_VALIDA_QTD =   ESTOQUE_VALIDA_QTD;
    }

    public void setFAXDDI(String FAXDDI) {
        this.FAXDDI             =   FAXDDI;
    }

    public void setFAXSENHA(String FAXSENHA) {
        this.FAXSENHA           =   FAXSENHA;
    }

    public void setFAXUSU(String FAXUSU) {
        this.FAXUSU             =   FAXUSU;
    }
    
    public void setFORCASINCRONIZAR(Boolean FORCASINCRONIZAR) {
        this.FORCASINCRONIZAR       =   FORCASINCRONIZAR;
    }

    public void setIDSITUACAOAGENDAMENTOABERTO(long IDSITUACAOAGENDAMENTOABERTO) {
        this.IDSITUACAOAGENDAMENTOABERTO    =   IDSITUACAOAGENDAMENTOABERTO;
    }

    public void setIDSITUACAOAGENDAMENTONAOVISITOU(long IDSITUACAOAGENDAMENTONAOVISITOU) {
        this.IDSITUACAOAGENDAMENTONAOVISITOU    =   IDSITUACAOAGENDAMENTONAOVISITOU;
    }

    public void setIPWEBSERVICE(String IPWEBSERVICE) {
        this.IPWEBSERVICE       =   IPWEBSERVICE;
    }

    /**
     * Takes a primitive, so this flag cannot be set to null.
     */
    public void setMOSTRA_AMBIENTE_NO_ITEM(boolean MOSTRA_AMBIENTE_NO_ITEM) {
        this.MOSTRA_AMBIENTE_NO_ITEM = MOSTRA_AMBIENTE_NO_ITEM;
    }
    
    public void setMSGPADRAO(String MSGPADRAO) {
        this.MSGPADRAO          =   MSGPADRAO;
    }

    public void setMSGPADRAOFAXMAIL(String MSGPADRAOFAXMAIL) {
        this.MSGPADRAOFAXMAIL   =   MSGPADRAOFAXMAIL;
    }
    
    public void setPDAZERAMANGAMES(Boolean PDAZERAMANGAMES) {
        this.PDAZERAMANGAMES    =   PDAZERAMANGAMES;
    }

    /**
     * Accepts null, which isPDA_APENAS_PESQ_COD_BARRAS reports as false.
     */
    public void setPDA_APENAS_PESQ_COD_BARRAS(Boolean PDA_APENAS_PESQ_COD_BARRAS) {
        this.PDA_APENAS_PESQ_COD_BARRAS =   PDA_APENAS_PESQ_COD_BARRAS;
    }
    
    public void setPDA_DESCALUSIVO(double PDA_DESCALUSIVO) {
        this.PDA_DESCALUSIVO    =   PDA_DESCALUSIVO;
    }
    
    public void setPDA_NAODARDESCONTO(Boolean PDA_NAODARDESCONTO) {
        this.PDA_NAODARDESCONTO =   PDA_NAODARDESCONTO;
    }

    public void setPDA_OCULTARESTOQUE(Boolean PDA_OCULTARESTOQUE) {
        this.PDA_OCULTARESTOQUE =   PDA_OCULTARESTOQUE;
    }

    public void setPDA_OCULTARFORNECEDOR(Boolean PDA_OCULTARFORNECEDOR) {
        this.PDA_OCULTARFORNECEDOR  =   PDA_OCULTARFORNECEDOR;
    }
    
    public void setPDA_OCULTARPERCACRES(Boolean PDA_OCULTARPERCACRES) {
        this.PDA_OCULTARPERCACRES   =   PDA_OCULTARPERCACRES;
    }

    public void setPDA_OCULTARPERCDESC(Boolean PDA_OCULTARPERCDESC) {
        this.PDA_OCULTARPERCDESC    =   PDA_OCULTARPERCDESC;
    }

    public void setPDA_OCULTARVALTABELA(Boolean PDA_OCULTARVALTABELA) {
        this.PDA_OCULTARVALTABELA   =   PDA_OCULTARVALTABELA;
    }
    
    public void setPDA_PODEVERCOMISSAOFIN(Boolean PDA_PODEVERCOMISSAOFIN) {
        this.PDA_PODEVERCOMISSAOFIN =   PDA_PODEVERCOMISSAOFIN;
    }
    
    public void setPDA_PODEVERCOMISSAOITEM(Boolean PDA_PODEVERCOMISSAOITEM) {
        this.PDA_PODEVERCOMISSAOITEM    =   PDA_PODEVERCOMISSAOITEM;
    }

    public void setPDA_TRABMED(Boolean PDA_TRABMED) {
        this.PDA_TRABMED        =   PDA_TRABMED;
    }

    public void setPDA_ULTIMASVENDASCOMO(int PDA_ULTIMASVENDASCOMO) {
        this.PDA_ULTIMASVENDASCOMO      =   PDA_ULTIMASVENDASCOMO;
    }
    
    public void setPDA_USAMANGAPARADESCMAIOR(Boolean PDA_USAMANGAPARADESCMAIOR) {
        this.PDA_USAMANGAPARADESCMAIOR  =   PDA_USAMANGAPARADESCMAIOR;
    }
  
    public void setPDA_VALUNIT_CD(int PDA_VALUNIT_CD) {
        this.PDA_VALUNIT_CD     =   PDA_VALUNIT_CD;
    }
   
    public void setPDA_VERCOMISSAOBOLETO(Boolean PDA_VERCOMISSAOBOLETO) {
        this.PDA_VERCOMISSAOBOLETO      =   PDA_VERCOMISSAOBOLETO;
    }
    
    public void setPDA_VERCOMISSAOFATURAMENTO(Boolean PDA_VERCOMISSAOFATURAMENTO) {
        this.PDA_VERCOMISSAOFATURAMENTO =   PDA_VERCOMISSAOFATURAMENTO;
    }
    
    public void setPEDPERCMANGAGANHA(double PEDPERCMANGAGANHA) {
        this.PEDPERCMANGAGANHA      =   PEDPERCMANGAGANHA;
    }

    /**
     * Stored as text; no numeric conversion happens here.
     */
    public void setPEDQUANTPREIMPRESSOPDA(String PEDQUANTPREIMPRESSOPDA) {
        this.PEDQUANTPREIMPRESSOPDA     =   PEDQUANTPREIMPRESSOPDA;
    }

    public void setSERIAL(String SERIAL) {
        this.SERIAL             =   SERIAL;
    }

    public void setSINCRONIZARDIAS(int SINCRONIZARDIAS) {
        this.SINCRONIZARDIAS    =   SINCRONIZARDIAS;
    }

    public void setSUCATA_TOL_PED(double SUCATA_TOL_PED) {
        this.SUCATA_TOL_PED     =   SUCATA_TOL_PED;
    }

    /**
     * Primitive parameter, so the flag is always true or false.
     */
    public void setTRABALHA_BATERIA(boolean TRABALHA_BATERIA) {
        this.TRABALHA_BATERIA   =   TRABALHA_BATERIA;
    }
    
    public void setTRABALHA_GARANTIA(boolean TRABALHA_GARANTIA) {
        this.TRABALHA_GARANTIA  =   TRABALHA_GARANTIA;
    }    

    public void setUF(String UF) {
        this.UF                 =   UF;
    }

    public void setUFORIGEM(String UFORIGEM) {
        this.UFORIGEM           =   UFORIGEM;
    }
    
    public void setUNEGID(long UNEGID) {
        this.UNEGID             =   UNEGID;
    }

    public void setUSUIDPADRAOENV(long USUIDPADRAOENV) {
        this.USUIDPADRAOENV     =   USUIDPADRAOENV;
    }  
    
    /**
     * Accepts null; isUTILIZAWMS then returns FALSE.
     */
    public void setUTILIZAWMS(Boolean UTILIZAWMS) {
        this.UTILIZAWMS         =   UTILIZAWMS;
    }  
}
