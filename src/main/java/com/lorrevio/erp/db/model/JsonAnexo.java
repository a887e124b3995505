/*
 * Carries three numeric codes and three file-related strings as a plain bean. Its getters and
 * setters are final, so a subclass cannot change how any property is read or written.
 */
package com.lorrevio.erp.db.model;

public class JsonAnexo {

    /**
     * The codes are primitive longs, so an unset code reads as 0 rather than null. Only the three
     * String fields can be null.
     */
    private long codCli;
    private long codPda;
    private long codVend;
    /**
     * fileCoded, fileName and fileNameZip are independent values; no accessor checks or derives
     * one from another.
     */
    private String fileCoded;
    private String fileName;
    private String fileNameZip;

    public final long getCodCli() {
        return codCli;
    }

    public final long getCodPda() {
        return codPda;
    }

    public final long getCodVend() {
        return codVend;
    }

    public final String getFileCoded() {
        return fileCoded;
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getFileNameZip() {
        return fileNameZip;
    }

    public final void setCodCli(long codCli) {
        this.codCli = codCli;
    }

    public final void setCodPda(long codPda) {
        this.codPda = codPda;
    }

    public final void setCodVend(long codVend) {
        this.codVend = codVend;
    }

    public final void setFileCoded(String fileCoded) {
        this.fileCoded = fileCoded;
    }

    public final void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public final void setFileNameZip(String fileNameZip) {
        this.fileNameZip = fileNameZip;
    }
}
