/*
 * Keeps one JSON backup file per order on local storage, so that the order, its client and its
 * items can be put back into the database later. backupAsync hands an order to BackupTask. On a
 * background thread, the task loads the client and items through the DAOs, serializes them as a
 * BackupData and rewrites that order's file. deleteBackup removes the same file, and
 * deleteOldBackups reads the files back and inserts any rows that are missing. Every path is
 * StoragePaths.backupFileFormat filled with the current vendor code and the order id. Failures are
 * sent to Crashlytics and never rethrown.
 */
package app.db;

import app.dao.ClienteDao;
import app.dao.PedidoItemDao;
import app.dao.TBPEDDao;

import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.exception.SystemException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.List;

import app.util.FileUtils;
import app.util.StoragePaths;
import app.util.StorageUtils;

public class BackupManager {
    /**
     * Created lazily by getInstance. The class holds no other state, so all callers share this one
     * object.
     */
    private static BackupManager instance;

    private BackupManager() {

    }

    public static BackupManager getInstance() {
        if (instance == null) {
            instance = new BackupManager();
        }
        return instance;
    }

    /**
     * Returns true once the backup directory is emptied. If anything throws, the exception is
     * recorded and the method returns false, so callers can tell whether the wipe finished.
     */
    public boolean clearDataFolder() {
        try {
            FileUtils.clearDirectory(StoragePaths.backupDir);
            return true;
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            return false;
        }
    }

    /**
     * A null order does nothing. The path is built exactly as BackupTask builds it, so this
     * removes the backup written for the same vendor and order.
     */
    public void deleteBackup(TBPED order) {
        try {
            if (order != null) {
                String pathBackupData = String.format(StoragePaths.backupFileFormat, App.getVendor().getCODVEND(), order.getPEDIDOID());

                File dataFile = new File(pathBackupData);
                if (dataFile.exists()) {
                    dataFile.delete();
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Returns at once. The write runs later on AsyncTask's executor, so the file may not exist yet
     * when this method returns.
     */
    public void backupAsync(TBPED orderParam) {
        new BackupTask().execute(orderParam);
    }

    // Deletes this vendor's backups older than 15 days and restores the remaining ones into the database.
    public void deleteOldBackups() {
        InputStreamReader streamReader = null;
        FileInputStream stream = null;

        try {
            File[] backups = FileUtils.listFiles(StoragePaths.backupDir, ".json");

            if (backups != null && backups.length > 0) {
                Gson gson = new GsonBuilder().create();

                Calendar cal = Calendar.getInstance();
                // The cutoff is 15 days before now. A file last modified 16 days ago is deleted,
                // and one modified 10 days ago is restored.
                cal.add(Calendar.DAY_OF_MONTH, -15);
                long oldTime = cal.getTimeInMillis();

                for (File backup : backups) {
                    // Skips files that belong to other vendors. Only names starting with this
                    // vendor's code followed by an underscore are handled.
                    if (!backup.getName().startsWith(String.valueOf(App.getVendor().getCODVEND()) + "_")) {
                        continue;
                    }

                    if (backup.exists() && backup.canRead()) {
                        if (backup.lastModified() < oldTime) {
                            backup.delete();
                        } else {
                            // Each file that is kept is parsed as BackupData. Each part is
                            // inserted only when no row with its id exists, so restoring the same
                            // file twice adds no duplicates.
                            stream = new FileInputStream(backup);
                            streamReader = new InputStreamReader(stream);

                            BackupData data = gson.fromJson(streamReader, BackupData.class);
                            if (data != null) {
                                if (data.getClient() != null) {
                                    ClienteDao.getInstance().createIfNotExists(data.getClient());
                                }

                                if (data.getOrder() != null) {
                                    TBPEDDao.getInstance().createIfNotExists(data.getOrder());
                                }

                                if (data.getOrders() != null) {
                                    PedidoItemDao.getInstance().createAllIfNotExists(data.getOrders());
                                }
                            }

                            // Closed here so each file's reader is released before the next file
                            // is opened. The finally block only covers the last pair.
                            streamReader.close();
                            stream.close();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } finally {
            FileUtils.closeQuietly(streamReader);
            FileUtils.closeQuietly(stream);
        }
    }

    /**
     * Gson maps these three fields to and from the backup JSON by name. Renaming a field stops
     * older files from filling it in.
     */
    public static class BackupData {
        private TBCLI client;
        private TBPED order;
        private List<TBPEDITEM> orders;

        public TBCLI getClient() {
            return client;
        }

        public TBPED getOrder() {
            return order;
        }

        public final List getOrders() {
            return orders;
        }

        public void setClient(TBCLI client) {
            this.client = client;
        }

        public void setOrder(TBPED order) {
            this.order = order;
        }

        public final void setOrders(List orders) {
            this.orders = orders;
        }
    }

    private static class BackupTask extends AsyncTask<TBPED, Void, Void> {
        @Override
        protected Void doInBackground(TBPED... orderParam) {
            FileWriter writerBackup = null;

            try {
                // Below 5 MB free no backup is written; the two thresholds differ only in the
                // message recorded to Crashlytics.
                if (StorageUtils.availableStorageMb() < 2) {
                    throw new SystemException("Não há memória suficiente para salvar backup!");
                } else if (StorageUtils.availableStorageMb() < 5) {
                    throw new SystemException(App.getStringRes(R.string.storage_alert_message));
                }

                // Only the first argument is read. backupAsync always passes exactly one order.
                TBPED order = orderParam[0];

                if (order != null) {
                    TBCLI client = ClienteDao.getInstance().queryForId(order.getCLIENTEID());
                    List items = PedidoItemDao.getInstance().findByPedido(order.getPEDIDOID());

                    String json = null;

                    // json stays null unless the client exists and the order has at least one
                    // item.
                    if (client != null && items != null && !items.isEmpty()) {
                        BackupData data = new BackupData();
                        data.setOrder(order);
                        data.setClient(client);
                        data.setOrders(items);

                        Gson builder = new GsonBuilder().create();
                        json = builder.toJson(data);
                    }

                    String pathBackupData = String.format(StoragePaths.backupFileFormat, App.getVendor().getCODVEND(), order.getPEDIDOID());

                    File dataFile = new File(pathBackupData);
                    // The old file is deleted before anything is written. An order whose client or
                    // items are now missing therefore ends with no backup at all, not a stale one.
                    if (dataFile.exists()) {
                        dataFile.delete();
                    }

                    if (json != null && json.length() > 0) {
                        // Creates the backup directory on first use. createNewFile is harmless
                        // here because any existing file was just deleted.
                        dataFile.getParentFile().mkdirs();
                        dataFile.createNewFile();

                        writerBackup = new FileWriter(dataFile);
                        writerBackup.write(json);
                    }
                }
            } catch (Exception ex) {
                // Low storage and write errors both end up here. They are recorded, and the method
                // still returns null.
                FirebaseCrashlytics.getInstance().recordException(ex);
            } finally {
                FileUtils.closeQuietly(writerBackup);
            }

            return null;
        }
    }
}
