/*
 * Shared constants: control-character separators for joining text, and the app's backup folder
 * under internal storage with a two-argument file-name pattern.
 */
package app.util;

public abstract class StoragePaths {
    public static final String groupSeparator = String.valueOf((char) 29);
    public static final String recordSeparator = String.valueOf((char) 30);
    private static final String baseDir = StorageUtils.filesDirPath() + "/.ACMESOFT/.ERP/";
    public static final String backupDir = baseDir + ".backup/";
    /**
     * For example, arguments a and b give .backup/a_b.json under the base folder.
     */
    public static final String backupFileFormat = backupDir + "%1$s_%2$s.json";
}
