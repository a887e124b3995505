/*
 * Holds one client-style record that ORMLite maps to a table row and that Android can pass between
 * components as a Parcelable. Each persisted column is a private field marked with DatabaseField,
 * and ORMLite reads and writes those fields directly. Parcelling copies the raw field values in
 * one fixed order: writeToParcel writes them, and the private Parcel constructor reads them back
 * through readFromParcel in the same order. String getters trim whitespace and setters store
 * values unchanged, so a stored or parcelled value can differ from what callers read. ALTERADO is
 * the only nullable flag, and isALTERADO turns a null into false.
 */
package com.lorrevio.erp.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Acts both as a persisted entity, through the Table base class and the field annotations, and as
 * a Parcelable, so one instance can be saved with ORMLite or put in an Intent or Bundle without
 * conversion.
 */
public class TBCLI extends Table implements Parcelable {

    /**
     * Android uses this static CREATOR, which Parcelable requires to be public and named exactly
     * so, to rebuild instances and arrays of instances from a Parcel. Renaming or removing it
     * breaks unparcelling at runtime, not at compile time.
     */
    public static final Creator<TBCLI> CREATOR = new Creator<TBCLI>() {
        @Override
        public TBCLI createFromParcel(Parcel in) {
            // Delegates to the private constructor, which reads every field in the order
            // writeToParcel wrote it.
            return new TBCLI(in);
        }

        @Override
        public TBCLI[] newArray(int size) {
            // Returns an array of nulls with the requested length; Android fills the slots itself
            // when it unparcels a typed array.
            return new TBCLI[size];
        }
    };

    /**
     * ORMLite needs a no-argument constructor to create instances when it maps query results, so
     * this one must stay even though it only calls the base constructor.
     */
    public TBCLI() {
        super();
    }

    /**
     * Private because only CREATOR should build an instance from a Parcel; the whole field state
     * comes from readFromParcel.
     */
    private TBCLI(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors, which is true here because only
        // primitives, strings, Dates and a boolean array are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no field names, only positions, so every write here must match
        // readFromParcel one for one, in type and order. Adding a field means adding a write here
        // and a read at the same position there, or every value after it is read from the wrong
        // bytes.
        dest.writeLong(CLIENTEID);
        dest.writeLong(STATUSID);
        dest.writeLong(REDEID);
        dest.writeLong(CANALID);
        dest.writeLong(CODTIPOFISCAL);
        dest.writeDouble(DESCMANGA);
        dest.writeDouble(PERCEMBUTIDO);
        dest.writeString(RAZAOSOCIAL_NOME);
        dest.writeString(NOMEFANTASIA_APELIDO);
        dest.writeString(NOMEFACHADA);
        // Date is written with writeSerializable, which accepts null and gives null back on read,
        // so an unset date survives the round trip; the same applies to the other four Date
        // fields.
        dest.writeSerializable(DATAFUND_NASC);
        dest.writeInt(TIPPES);
        dest.writeString(CNPJ_CPF);
        dest.writeString(INSCMUNICIPAL);
        dest.writeString(INSCESTADUAL_RG);
        dest.writeString(LIGTELEFONE1);
        dest.writeString(LIGTELEFONE2);
        dest.writeString(LIGRAMAL);
        dest.writeString(LIGCELULAR1);
        dest.writeString(LIGCELULAR2);
        dest.writeString(LIGFAX);
        dest.writeString(ENDERECO1);
        dest.writeString(ENDNUM1);
        dest.writeString(ENDCOMP1);
        dest.writeString(ENDBAIRRO1);
        dest.writeString(ENDCIDADE1);
        dest.writeString(ENDUF1);
        dest.writeString(ENDCEP1);
        dest.writeString(ENDCXPOSTAL1);
        dest.writeString(ENDPONTOREF1);
        dest.writeString(ENDERECO2);
        dest.writeString(ENDNUM2);
        dest.writeString(ENDCOMP2);
        dest.writeString(ENDBAIRRO2);
        dest.writeString(ENDCIDADE2);
        dest.writeString(ENDUF2);
        dest.writeString(ENDCEP2);
        dest.writeString(ENDCXPOSTAL2);
        dest.writeString(ENDPONTOREF2);
        dest.writeString(EMAIL);
        dest.writeString(SITE);
        dest.writeSerializable(CONTATODATANASC);
        dest.writeString(CONTATO);
        dest.writeString(MSGFINPDA);
        dest.writeString(MSGCOMPDA);
        dest.writeDouble(LIMITECREDITO);
        dest.writeString(SOCIOSEXCLUIDOS);
        dest.writeString(REFCOMEXCLUIDOS);
        dest.writeString(MEDALVARAVIGSANIT);
        dest.writeSerializable(MEDALVARAVIGSANITVENC);
        dest.writeString(MEDAUTANVISA);
        dest.writeSerializable(MEDAUTANVISAVENC);
        dest.writeString(MEDCRF);
        dest.writeSerializable(MEDCRFVENC);
        dest.writeDouble(CD_SUCATA_PESO);
        dest.writeDouble(CD_SUCATA_VALOR);
        // The nine flags travel as one boolean array whose index order must match the reads below:
        // VAIPDA 0, FOCO 1, ZONARISCO 2, PROBLEMATICO 3, ATIVO 4, ALTERADO 5, MEDVENDEREMCONTROL
        // 6, positivado 7, inadimplente 8. ALTERADO goes through isALTERADO because the array
        // cannot hold a null, so a null ALTERADO is sent as false.
        dest.writeBooleanArray(new boolean[]{ VAIPDA, FOCO, ZONARISCO, PROBLEMATICO, ATIVO, isALTERADO(),
                MEDVENDEREMCONTROL,positivado,inadimplente });
    }

    /**
     * Restores fields in exactly the order writeToParcel wrote them; it runs only from the private
     * Parcel constructor.
     */
    private void readFromParcel(Parcel in) {
        CLIENTEID = in.readLong();
        STATUSID = in.readLong();
        REDEID = in.readLong();
        CANALID = in.readLong();
        CODTIPOFISCAL = in.readLong();
        DESCMANGA = in.readDouble();
        PERCEMBUTIDO = in.readDouble();
        RAZAOSOCIAL_NOME = in.readString();
        NOMEFANTASIA_APELIDO = in.readString();
        NOMEFACHADA = in.readString();
        // readSerializable returns a plain Serializable, so the cast is needed; it holds only
        // while position matches a writeSerializable of a Date in writeToParcel.
        DATAFUND_NASC = (Date) in.readSerializable();
        TIPPES = in.readInt();
        CNPJ_CPF = in.readString();
        INSCMUNICIPAL = in.readString();
        INSCESTADUAL_RG = in.readString();
        LIGTELEFONE1 = in.readString();
        LIGTELEFONE2 = in.readString();
        LIGRAMAL = in.readString();
        LIGCELULAR1 = in.readString();
        LIGCELULAR2 = in.readString();
        LIGFAX = in.readString();
        ENDERECO1 = in.readString();
        ENDNUM1 = in.readString();
        ENDCOMP1 = in.readString();
        ENDBAIRRO1 = in.readString();
        ENDCIDADE1 = in.readString();
        ENDUF1 = in.readString();
        ENDCEP1 = in.readString();
        ENDCXPOSTAL1 = in.readString();
        ENDPONTOREF1 = in.readString();
        ENDERECO2 = in.readString();
        ENDNUM2 = in.readString();
        ENDCOMP2 = in.readString();
        ENDBAIRRO2 = in.readString();
        ENDCIDADE2 = in.readString();
        ENDUF2 = in.readString();
        ENDCEP2 = in.readString();
        ENDCXPOSTAL2 = in.readString();
        ENDPONTOREF2 = in.readString();
        EMAIL = in.readString();
        SITE = in.readString();
        CONTATODATANASC = (Date) in.readSerializable();
        CONTATO = in.readString();
        MSGFINPDA = in.readString();
        MSGCOMPDA = in.readString();
        LIMITECREDITO = in.readDouble();
        SOCIOSEXCLUIDOS = in.readString();
        REFCOMEXCLUIDOS = in.readString();
        MEDALVARAVIGSANIT = in.readString();
        MEDALVARAVIGSANITVENC = (Date) in.readSerializable();
        MEDAUTANVISA = in.readString();
        MEDAUTANVISAVENC = (Date) in.readSerializable();
        MEDCRF = in.readString();
        MEDCRFVENC = (Date) in.readSerializable();
        CD_SUCATA_PESO = in.readDouble();
        CD_SUCATA_VALOR = in.readDouble();
        // The length must equal the nine values written, because Parcel.readBooleanArray throws a
        // RuntimeException when the incoming array length differs from the array passed in.
        boolean[] booleans = new boolean[9];
        in.readBooleanArray(booleans);
        VAIPDA = booleans[0];
        FOCO = booleans[1];
        ZONARISCO = booleans[2];
        PROBLEMATICO = booleans[3];
        ATIVO = booleans[4];
        // After unparcelling, ALTERADO is never null: a record that held null before parcelling
        // arrives holding false.
        ALTERADO = booleans[5];
        MEDVENDEREMCONTROL = booleans[6];
        positivado = booleans[7];
        inadimplente= booleans[8];
    }

    /**
     * Marks the primary key column; ORMLite uses it to find the row for updates, deletes and
     * lookups by id.
     */
    @DatabaseField(canBeNull = false, id = true)
    private long CLIENTEID;
    @DatabaseField
    private long STATUSID;
    @DatabaseField
    private long REDEID;
    @DatabaseField
    private long CANALID;
    @DatabaseField
    private long CODTIPOFISCAL;
    /**
     * canBeNull false on a primitive only affects the column definition, since a double field can
     * never be null in Java; it defaults to 0.0 when not set.
     */
    @DatabaseField(canBeNull = false)
    private double DESCMANGA;
    @DatabaseField(canBeNull = false)
    private double PERCEMBUTIDO;
    /**
     * The only String column declared NOT NULL, so a record cannot be stored while this is null,
     * although the Java field can hold null.
     */
    @DatabaseField(canBeNull = false)
    private String RAZAOSOCIAL_NOME;
    @DatabaseField
    private String NOMEFANTASIA_APELIDO;
    @DatabaseField
    private String NOMEFACHADA;
    @DatabaseField
    private Date DATAFUND_NASC;
    /**
     * Plain int code with a NOT NULL column; it defaults to 0 when never set and is parcelled with
     * writeInt, not writeLong like the id fields.
     */
    @DatabaseField(canBeNull = false)
    private int TIPPES;
    @DatabaseField
    private String CNPJ_CPF;
    @DatabaseField
    private String INSCMUNICIPAL;
    @DatabaseField
    private String INSCESTADUAL_RG;
    @DatabaseField
    private String LIGTELEFONE1;
    @DatabaseField
    private String LIGTELEFONE2;
    @DatabaseField
    private String LIGRAMAL;
    @DatabaseField
    private String LIGCELULAR1;
    @DatabaseField
    private String LIGCELULAR2;
    @DatabaseField
    private String LIGFAX;
    /**
     * The fields ending in 1 form a first address block and the fields ending in 2 a second with
     * the same layout; each block is parcelled as a contiguous run in that order.
     */
    @DatabaseField
    private String ENDERECO1; // Rua
    @DatabaseField
    private String ENDNUM1;
    @DatabaseField
    private String ENDCOMP1; // COMPLEMENTO
    @DatabaseField
    private String ENDBAIRRO1;
    @DatabaseField
    private String ENDCIDADE1;
    @DatabaseField
    private String ENDUF1;
    @DatabaseField
    private String ENDCEP1;
    @DatabaseField
    private String ENDCXPOSTAL1;
    @DatabaseField
    private String ENDPONTOREF1;
    @DatabaseField
    private String ENDERECO2;
    @DatabaseField
    private String ENDNUM2;
    @DatabaseField
    private String ENDCOMP2;
    @DatabaseField
    private String ENDBAIRRO2;
    @DatabaseField
    private String ENDCIDADE2;
    @DatabaseField
    private String ENDUF2;
    @DatabaseField
    private String ENDCEP2;
    @DatabaseField
    private String ENDCXPOSTAL2;
    @DatabaseField
    private String ENDPONTOREF2;
    @DatabaseField
    private String EMAIL;
    @DatabaseField
    private String SITE;
    @DatabaseField
    private Date CONTATODATANASC;
    @DatabaseField
    private String CONTATO;
    @DatabaseField
    private String MSGFINPDA;
    @DatabaseField
    private String MSGCOMPDA;
    @DatabaseField(canBeNull = false)
    private double LIMITECREDITO;
    @DatabaseField
    private String SOCIOSEXCLUIDOS;
    @DatabaseField
    private String REFCOMEXCLUIDOS;
    @DatabaseField
    private String MEDALVARAVIGSANIT;
    @DatabaseField
    private Date MEDALVARAVIGSANITVENC;
    @DatabaseField
    private String MEDAUTANVISA;
    @DatabaseField
    private Date MEDAUTANVISAVENC;
    @DatabaseField
    private String MEDCRF;
    @DatabaseField
    private Date MEDCRFVENC;
    /**
     * Unlike DESCMANGA and PERCEMBUTIDO, these doubles have no canBeNull flag, so the column may
     * allow null, while the Java field still reads 0.0 by default.
     */
    @DatabaseField
    private double CD_SUCATA_PESO;
    @DatabaseField
    private double CD_SUCATA_VALOR;
    /**
     * VAIPDA, FOCO and ZONARISCO are declared NOT NULL; the other primitive flags are not, but in
     * Java all of them default to false.
     */
    @DatabaseField(canBeNull = false)
    private boolean VAIPDA;
    @DatabaseField(canBeNull = false)
    private boolean FOCO;
    @DatabaseField(canBeNull = false)
    private boolean ZONARISCO;
    @DatabaseField
    private boolean PROBLEMATICO;
    @DatabaseField
    private boolean ATIVO;
    @DatabaseField
    private boolean MEDVENDEREMCONTROL;
    /**
     * The only boxed flag, so it can hold null both in memory and in the column; code that reads
     * it should go through isALTERADO, which turns null into false.
     */
    @DatabaseField
    private Boolean ALTERADO;
    @DatabaseField
    private boolean positivado;

    @DatabaseField
    private boolean inadimplente;

    /**
     * The numeric and Date accessors return and store the field as it is; only the String getters
     * change the value they return.
     */
    public long getCLIENTEID() {
        return CLIENTEID;
    }

    public void setCLIENTEID(long CLIENTEID) {
        this.CLIENTEID = CLIENTEID;
    }

    public long getSTATUSID() {
        return STATUSID;
    }

    public void setSTATUSID(long STATUSID) {
        this.STATUSID = STATUSID;
    }

    public long getREDEID() {
        return REDEID;
    }

    public void setREDEID(long REDEID) {
        this.REDEID = REDEID;
    }

    public long getCANALID() {
        return CANALID;
    }

    public void setCANALID(long CANALID) {
        this.CANALID = CANALID;
    }

    public long getCODTIPOFISCAL() {
        return CODTIPOFISCAL;
    }

    public void setCODTIPOFISCAL(long CODTIPOFISCAL) {
        this.CODTIPOFISCAL = CODTIPOFISCAL;
    }

    public double getDESCMANGA() {
        return DESCMANGA;
    }

    public void setDESCMANGA(double DESCMANGA) {
        this.DESCMANGA = DESCMANGA;
    }

    public double getPERCEMBUTIDO() {
        return PERCEMBUTIDO;
    }

    public void setPERCEMBUTIDO(double PERCEMBUTIDO) {
        this.PERCEMBUTIDO = PERCEMBUTIDO;
    }

    /**
     * Like every String getter here, this returns the value with leading and trailing whitespace
     * removed, and null passes through as null. The setter stores the raw string, and ORMLite and
     * the Parcel both use the raw field, so a value set as "  ACME " is persisted and parcelled
     * with its spaces but read back through this getter as "ACME".
     */
    public String getRAZAOSOCIAL_NOME() {
        return RAZAOSOCIAL_NOME != null ? RAZAOSOCIAL_NOME.trim() : RAZAOSOCIAL_NOME;
    }

    public void setRAZAOSOCIAL_NOME(String RAZAOSOCIAL_NOME) {
        this.RAZAOSOCIAL_NOME = RAZAOSOCIAL_NOME;
    }

    public String getNOMEFANTASIA_APELIDO() {
        return NOMEFANTASIA_APELIDO != null ? NOMEFANTASIA_APELIDO.trim() : NOMEFANTASIA_APELIDO;
    }

    public void setNOMEFANTASIA_APELIDO(String NOMEFANTASIA_APELIDO) {
        this.NOMEFANTASIA_APELIDO = NOMEFANTASIA_APELIDO;
    }

    public String getNOMEFACHADA() {
        return NOMEFACHADA != null ? NOMEFACHADA.trim() : NOMEFACHADA;
    }

    public void setNOMEFACHADA(String NOMEFACHADA) {
        this.NOMEFACHADA = NOMEFACHADA;
    }

    /**
     * Returns the stored Date object itself, so a caller that mutates it changes this record too.
     */
    public Date getDATAFUND_NASC() {
        return DATAFUND_NASC;
    }

    public void setDATAFUND_NASC(Date DATAFUND_NASC) {
        this.DATAFUND_NASC = DATAFUND_NASC;
    }

    public int getTIPPES() {
        return TIPPES;
    }

    public void setTIPPES(int TIPPES) {
        this.TIPPES = TIPPES;
    }

    /**
     * Trimmed on read only; a lookup or comparison against the stored column must allow for
     * surrounding spaces that this getter hides.
     */
    public String getCNPJ_CPF() {
        return CNPJ_CPF != null ? CNPJ_CPF.trim() : CNPJ_CPF;
    }

    public void setCNPJ_CPF(String CNPJ_CPF) {
        this.CNPJ_CPF = CNPJ_CPF;
    }

    public String getINSCMUNICIPAL() {
        return INSCMUNICIPAL != null ? INSCMUNICIPAL.trim() : INSCMUNICIPAL;
    }

    public void setINSCMUNICIPAL(String INSCMUNICIPAL) {
        this.INSCMUNICIPAL = INSCMUNICIPAL;
    }

    public String getINSCESTADUAL_RG() {
        return INSCESTADUAL_RG != null ? INSCESTADUAL_RG.trim() : INSCESTADUAL_RG;
    }

    public void setINSCESTADUAL_RG(String INSCESTADUAL_RG) {
        this.INSCESTADUAL_RG = INSCESTADUAL_RG;
    }

    public String getLIGTELEFONE1() {
        return LIGTELEFONE1 != null ? LIGTELEFONE1.trim() : LIGTELEFONE1;
    }

    public void setLIGTELEFONE1(String LIGTELEFONE1) {
        this.LIGTELEFONE1 = LIGTELEFONE1;
    }

    public String getLIGTELEFONE2() {
        return LIGTELEFONE2 != null ? LIGTELEFONE2.trim() : LIGTELEFONE2;
    }

    public void setLIGTELEFONE2(String LIGTELEFONE2) {
        this.LIGTELEFONE2 = LIGTELEFONE2;
    }

    public String getLIGRAMAL() {
        return LIGRAMAL != null ? LIGRAMAL.trim() : LIGRAMAL;
    }

    public void setLIGRAMAL(String LIGRAMAL) {
        this.LIGRAMAL = LIGRAMAL;
    }

    public String getLIGCELULAR1() {
        return LIGCELULAR1 != null ? LIGCELULAR1.trim() : LIGCELULAR1;
    }

    public void setLIGCELULAR1(String LIGCELULAR1) {
        this.LIGCELULAR1 = LIGCELULAR1;
    }

    public String getLIGCELULAR2() {
        return LIGCELULAR2 != null ? LIGCELULAR2.trim() : LIGCELULAR2;
    }

    public void setLIGCELULAR2(String LIGCELULAR2) {
        this.LIGCELULAR2 = LIGCELULAR2;
    }

    public String getLIGFAX() {
        return LIGFAX != null ? LIGFAX.trim() : LIGFAX;
    }

    public void setLIGFAX(String LIGFAX) {
        this.LIGFAX = LIGFAX;
    }

    /**
     * The address getters trim in the same way, so a value made only of spaces reads as an empty
     * string, not null.
     */
    public String getENDERECO1() {
        return ENDERECO1 != null ? ENDERECO1.trim() : ENDERECO1;
    }

    public void setENDERECO1(String ENDERECO1) {
        this.ENDERECO1 = ENDERECO1;
    }

    public String getENDNUM1() {
        return ENDNUM1 != null ? ENDNUM1.trim() : ENDNUM1;
    }

    public void setENDNUM1(String ENDNUM1) {
        this.ENDNUM1 = ENDNUM1;
    }

    public String getENDCOMP1() {
        return ENDCOMP1 != null ? ENDCOMP1.trim() : ENDCOMP1;
    }

    public void setENDCOMP1(String ENDCOMP1) {
        this.ENDCOMP1 = ENDCOMP1;
    }

    public String getENDBAIRRO1() {
        return ENDBAIRRO1 != null ? ENDBAIRRO1.trim() : ENDBAIRRO1;
    }

    public void setENDBAIRRO1(String ENDBAIRRO1) {
        this.ENDBAIRRO1 = ENDBAIRRO1;
    }

    public String getENDCIDADE1() {
        return ENDCIDADE1 != null ? ENDCIDADE1.trim() : ENDCIDADE1;
    }

    public void setENDCIDADE1(String ENDCIDADE1) {
        this.ENDCIDADE1 = ENDCIDADE1;
    }

    public String getENDUF1() {
        return ENDUF1 != null ? ENDUF1.trim() : ENDUF1;
    }

    public void setENDUF1(String ENDUF1) {
        this.ENDUF1 = ENDUF1;
    }

    public String getENDCEP1() {
        return ENDCEP1 != null ? ENDCEP1.trim() : ENDCEP1;
    }

    public void setENDCEP1(String ENDCEP1) {
        this.ENDCEP1 = ENDCEP1;
    }

    public String getENDCXPOSTAL1() {
        return ENDCXPOSTAL1 != null ? ENDCXPOSTAL1.trim() : ENDCXPOSTAL1;
    }

    public void setENDCXPOSTAL1(String ENDCXPOSTAL1) {
        this.ENDCXPOSTAL1 = ENDCXPOSTAL1;
    }

    public String getENDPONTOREF1() {
        return ENDPONTOREF1 != null ? ENDPONTOREF1.trim() : ENDPONTOREF1;
    }

    public void setENDPONTOREF1(String ENDPONTOREF1) {
        this.ENDPONTOREF1 = ENDPONTOREF1;
    }

    public String getENDERECO2() {
        return ENDERECO2 != null ? ENDERECO2.trim() : ENDERECO2;
    }

    public void setENDERECO2(String ENDERECO2) {
        this.ENDERECO2 = ENDERECO2;
    }

    public String getENDNUM2() {
        return ENDNUM2 != null ? ENDNUM2.trim() : ENDNUM2;
    }

    public void setENDNUM2(String ENDNUM2) {
        this.ENDNUM2 = ENDNUM2;
    }

    public String getENDCOMP2() {
        return ENDCOMP2 != null ? ENDCOMP2.trim() : ENDCOMP2;
    }

    public void setENDCOMP2(String ENDCOMP2) {
        this.ENDCOMP2 = ENDCOMP2;
    }

    public String getENDBAIRRO2() {
        return ENDBAIRRO2 != null ? ENDBAIRRO2.trim() : ENDBAIRRO2;
    }

    public void setENDBAIRRO2(String ENDBAIRRO2) {
        this.ENDBAIRRO2 = ENDBAIRRO2;
    }

    public String getENDCIDADE2() {
        return ENDCIDADE2 != null ? ENDCIDADE2.trim() : ENDCIDADE2;
    }

    public void setENDCIDADE2(String ENDCIDADE2) {
        this.ENDCIDADE2 = ENDCIDADE2;
    }

    public String getENDUF2() {
        return ENDUF2 != null ? ENDUF2.trim() : ENDUF2;
    }

    public void setENDUF2(String ENDUF2) {
        this.ENDUF2 = ENDUF2;
    }

    public String getENDCEP2() {
        return ENDCEP2 != null ? ENDCEP2.trim() : ENDCEP2;
    }

    public void setENDCEP2(String ENDCEP2) {
        this.ENDCEP2 = ENDCEP2;
    }

    public String getENDCXPOSTAL2() {
        return ENDCXPOSTAL2 != null ? ENDCXPOSTAL2.trim() : ENDCXPOSTAL2;
    }

    public void setENDCXPOSTAL2(String ENDCXPOSTAL2) {
        this.ENDCXPOSTAL2 = ENDCXPOSTAL2;
    }

    public String getENDPONTOREF2() {
        return ENDPONTOREF2 != null ? ENDPONTOREF2.trim() : ENDPONTOREF2;
    }

    public void setENDPONTOREF2(String ENDPONTOREF2) {
        this.ENDPONTOREF2 = ENDPONTOREF2;
    }

    /**
     * EMAIL and SITE follow the same trim-on-read pattern and do no format checking.
     */
    public String getEMAIL() {
        return EMAIL != null ? EMAIL.trim() : EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }

    public String getSITE() {
        return SITE != null ? SITE.trim() : SITE;
    }

    public void setSITE(String SITE) {
        this.SITE = SITE;
    }

    /**
     * Returns the stored Date directly, with the same sharing as the other Date getters; null
     * means the date was never set.
     */
    public Date getCONTATODATANASC() {
        return CONTATODATANASC;
    }

    public void setCONTATODATANASC(Date CONTATODATANASC) {
        this.CONTATODATANASC = CONTATODATANASC;
    }

    public String getCONTATO() {
        return CONTATO != null ? CONTATO.trim() : CONTATO;
    }

    public void setCONTATO(String CONTATO) {
        this.CONTATO = CONTATO;
    }

    public String getMSGFINPDA() {
        return MSGFINPDA != null ? MSGFINPDA.trim() : MSGFINPDA;
    }

    public void setMSGFINPDA(String MSGFINPDA) {
        this.MSGFINPDA = MSGFINPDA;
    }

    public String getMSGCOMPDA() {
        return MSGCOMPDA != null ? MSGCOMPDA.trim() : MSGCOMPDA;
    }

    public void setMSGCOMPDA(String MSGCOMPDA) {
        this.MSGCOMPDA = MSGCOMPDA;
    }

    /**
     * Backed by a NOT NULL column; an unset limit is 0.0 and cannot be told apart from a real
     * zero.
     */
    public double getLIMITECREDITO() {
        return LIMITECREDITO;
    }

    public void setLIMITECREDITO(double LIMITECREDITO) {
        this.LIMITECREDITO = LIMITECREDITO;
    }

    public String getSOCIOSEXCLUIDOS() {
        return SOCIOSEXCLUIDOS != null ? SOCIOSEXCLUIDOS.trim() : SOCIOSEXCLUIDOS;
    }

    public void setSOCIOSEXCLUIDOS(String SOCIOSEXCLUIDOS) {
        this.SOCIOSEXCLUIDOS = SOCIOSEXCLUIDOS;
    }

    public String getREFCOMEXCLUIDOS() {
        return REFCOMEXCLUIDOS != null ? REFCOMEXCLUIDOS.trim() : REFCOMEXCLUIDOS;
    }

    public void setREFCOMEXCLUIDOS(String REFCOMEXCLUIDOS) {
        this.REFCOMEXCLUIDOS = REFCOMEXCLUIDOS;
    }

    public String getMEDALVARAVIGSANIT() {
        return MEDALVARAVIGSANIT != null ? MEDALVARAVIGSANIT.trim() : MEDALVARAVIGSANIT;
    }

    public void setMEDALVARAVIGSANIT(String MEDALVARAVIGSANIT) {
        this.MEDALVARAVIGSANIT = MEDALVARAVIGSANIT;
    }

    /**
     * This and the other two Date fields after it hold no separate flag for being unset, so null
     * is the only sign of a missing date.
     */
    public Date getMEDALVARAVIGSANITVENC() {
        return MEDALVARAVIGSANITVENC;
    }

    public void setMEDALVARAVIGSANITVENC(Date MEDALVARAVIGSANITVENC) {
        this.MEDALVARAVIGSANITVENC = MEDALVARAVIGSANITVENC;
    }

    public String getMEDAUTANVISA() {
        return MEDAUTANVISA != null ? MEDAUTANVISA.trim() : MEDAUTANVISA;
    }

    public void setMEDAUTANVISA(String MEDAUTANVISA) {
        this.MEDAUTANVISA = MEDAUTANVISA;
    }

    public Date getMEDAUTANVISAVENC() {
        return MEDAUTANVISAVENC;
    }

    public void setMEDAUTANVISAVENC(Date MEDAUTANVISAVENC) {
        this.MEDAUTANVISAVENC = MEDAUTANVISAVENC;
    }

    public String getMEDCRF() {
        return MEDCRF != null ? MEDCRF.trim() : MEDCRF;
    }

    public void setMEDCRF(String MEDCRF) {
        this.MEDCRF = MEDCRF;
    }

    public Date getMEDCRFVENC() {
        return MEDCRFVENC;
    }

    public void setMEDCRFVENC(Date MEDCRFVENC) {
        this.MEDCRFVENC = MEDCRFVENC;
    }

    public double getCD_SUCATA_PESO() {
        return CD_SUCATA_PESO;
    }

    public void setCD_SUCATA_PESO(double CD_SUCATA_PESO) {
        this.CD_SUCATA_PESO = CD_SUCATA_PESO;
    }

    public double getCD_SUCATA_VALOR() {
        return CD_SUCATA_VALOR;
    }

    public void setCD_SUCATA_VALOR(double CD_SUCATA_VALOR) {
        this.CD_SUCATA_VALOR = CD_SUCATA_VALOR;
    }

    /**
     * The primitive flag getters and setters pass values straight through; only ALTERADO has
     * special handling.
     */
    public boolean isVAIPDA() {
        return VAIPDA;
    }

    public void setVAIPDA(boolean VAIPDA) {
        this.VAIPDA = VAIPDA;
    }

    public boolean isFOCO() {
        return FOCO;
    }

    public void setFOCO(boolean FOCO) {
        this.FOCO = FOCO;
    }

    public boolean isZONARISCO() {
        return ZONARISCO;
    }

    public void setZONARISCO(boolean ZONARISCO) {
        this.ZONARISCO = ZONARISCO;
    }

    public boolean isPROBLEMATICO() {
        return PROBLEMATICO;
    }

    public void setPROBLEMATICO(boolean PROBLEMATICO) {
        this.PROBLEMATICO = PROBLEMATICO;
    }

    public boolean isATIVO() {
        return ATIVO;
    }

    public void setATIVO(boolean ATIVO) {
        this.ATIVO = ATIVO;
    }

    /**
     * Converts a null ALTERADO, for example from a row whose column holds null, into false, so
     * callers never get a NullPointerException from unboxing.
     */
    public boolean isALTERADO() {
        return ALTERADO == null ? false : ALTERADO;
    }

    /**
     * Takes a primitive, so once called, ALTERADO is non-null; the only way back to null is
     * through ORMLite loading a null column.
     */
    public void setALTERADO(boolean ALTERADO) {
        this.ALTERADO = ALTERADO;
    }

    public boolean isMEDVENDEREMCONTROL() {
        return MEDVENDEREMCONTROL;
    }

    public void setMEDVENDEREMCONTROL(boolean MEDVENDEREMCONTROL) {
        this.MEDVENDEREMCONTROL = MEDVENDEREMCONTROL;
    }

    /**
     * Stored as a column and carried in slot 7 of the parcelled boolean array.
     */
    public boolean isPositivado() {
        return positivado;
    }

    public void setPositivado(boolean positivado) {
        this.positivado = positivado;
    }

    /**
     * Stored as a column and carried in the last slot, index 8, of the parcelled boolean array; a
     * new flag added after it must also be added to both the array literal and the array length in
     * readFromParcel.
     */
    public boolean isInadimplente() {
        return inadimplente;
    }

    public void setInadimplente(boolean inadimplente) {
        this.inadimplente = inadimplente;
    }
}
