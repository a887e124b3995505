/*
 * Opens the app's single SQLite database through ORMLite and owns its schema. getInstance builds
 * the helper on first use from the application context. When the database is first created, each
 * entity listed in ENTITY_CLASSES gets a table. When SCHEMA_VERSION rises, all those tables are
 * dropped and rebuilt empty; no data is migrated. close releases the database and clears the
 * shared instance, so the next getInstance opens a fresh one. BaseDao subclasses take their
 * connection source from this helper.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.Anexo;
import com.lorrevio.erp.db.model.TBAGEATU;
import com.lorrevio.erp.db.model.TBAGEN;
import com.lorrevio.erp.db.model.TBAGENMOTIVONAOVISITA;
import com.lorrevio.erp.db.model.TBAGENSIT;
import com.lorrevio.erp.db.model.TBAGEREG;
import com.lorrevio.erp.db.model.TBAGEROT;
import com.lorrevio.erp.db.model.TBAMB;
import com.lorrevio.erp.db.model.TBAVS;
import com.lorrevio.erp.db.model.TBBCO;
import com.lorrevio.erp.db.model.TBCALCFIS;
import com.lorrevio.erp.db.model.TBCAMALT;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBCAMPFILTROS;
import com.lorrevio.erp.db.model.TBCAN;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLIALTCAM;
import com.lorrevio.erp.db.model.TBCLIBAL;
import com.lorrevio.erp.db.model.TBCLIBNS;
import com.lorrevio.erp.db.model.TBCLIFMAPAG;
import com.lorrevio.erp.db.model.TBCLIREFCOM;
import com.lorrevio.erp.db.model.TBCLISOC;
import com.lorrevio.erp.db.model.TBCLISTS;
import com.lorrevio.erp.db.model.TBCLIVEN;
import com.lorrevio.erp.db.model.TBCMD;
import com.lorrevio.erp.db.model.TBDESCGLOBAL;
import com.lorrevio.erp.db.model.TBFIN;
import com.lorrevio.erp.db.model.TBFINCOM;
import com.lorrevio.erp.db.model.TBFIN_REC;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBFMAPAGPZ;
import com.lorrevio.erp.db.model.TBGAR;
import com.lorrevio.erp.db.model.TBGARIT;
import com.lorrevio.erp.db.model.TBGARSTS;
import com.lorrevio.erp.db.model.TBGP;
import com.lorrevio.erp.db.model.TBMETA;
import com.lorrevio.erp.db.model.TBMETAPROD;
import com.lorrevio.erp.db.model.TBMSA;
import com.lorrevio.erp.db.model.TBOPEFIS;
import com.lorrevio.erp.db.model.TBOPEFISDET;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPDTCAM;
import com.lorrevio.erp.db.model.TBPDTCAMAMA;
import com.lorrevio.erp.db.model.TBPDTCONV;
import com.lorrevio.erp.db.model.TBPDTFAM;
import com.lorrevio.erp.db.model.TBPDTGP;
import com.lorrevio.erp.db.model.TBPDTGRADE;
import com.lorrevio.erp.db.model.TBPDTLIN;
import com.lorrevio.erp.db.model.TBPDTLINFAM;
import com.lorrevio.erp.db.model.TBPDTMAR;
import com.lorrevio.erp.db.model.TBPDTPREUF;
import com.lorrevio.erp.db.model.TBPDT_TP;
import com.lorrevio.erp.db.model.TBPED;
import com.lorrevio.erp.db.model.TBPEDBAL;
import com.lorrevio.erp.db.model.TBPEDITEM;
import com.lorrevio.erp.db.model.TBPEDITEM_SUC;
import com.lorrevio.erp.db.model.TBPEDMOT;
import com.lorrevio.erp.db.model.TBPEDRET;
import com.lorrevio.erp.db.model.TBPEDRETDET;
import com.lorrevio.erp.db.model.TBPEDRETITM;
import com.lorrevio.erp.db.model.TBPLANOCONT;
import com.lorrevio.erp.db.model.TBPREMOT;
import com.lorrevio.erp.db.model.TBPRM;
import com.lorrevio.erp.db.model.TBPRODCOM;
import com.lorrevio.erp.db.model.TBRDV;
import com.lorrevio.erp.db.model.TBRED;
import com.lorrevio.erp.db.model.TBSUC;
import com.lorrevio.erp.db.model.TBSUC_DET;
import com.lorrevio.erp.db.model.TBTIPFIS;
import com.lorrevio.erp.db.model.TBUF;
import com.lorrevio.erp.db.model.TBUND;
import com.lorrevio.erp.db.model.TBVEN;
import com.lorrevio.erp.db.model.TBVENBEM;
import com.lorrevio.erp.db.model.TBVENDCOMXDESC;
import com.lorrevio.erp.db.model.TBVENGP;
import com.lorrevio.erp.db.model.TBVENPCOESP;
import com.lorrevio.erp.db.model.TBVENSGP;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ACAO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ANEXO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ARQUIVO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_CHKIN;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_INTERAC;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ITEM;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_PERFIL;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_STS;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPOSUB;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPO_TIPOSUB;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_URG;
import com.lorrevio.erp.db.model.ocorrencias.TBUSU;

import java.sql.SQLException;

import app.util.AppLogger;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    /**
     * File name passed to the SQLite open helper. Changing it opens a different, new database
     * rather than renaming the existing one.
     */
    public static String DATABASE_NAME = "main.db";
    private static DatabaseHelper instance;

    /**
     * Entities whose tables are created and dropped, in this order. A new model class needs an
     * entry here, plus a SCHEMA_VERSION bump so that existing installs rebuild their tables. A
     * class removed from this list is no longer dropped on upgrade, so its old table stays in the
     * file.
     */
    public static Class[] ENTITY_CLASSES = {
            TBAGEATU.class,
            TBAGEN.class,
            TBAGENMOTIVONAOVISITA.class,
            TBAGENSIT.class,
            TBAGEREG.class,
            TBAGEROT.class,
            TBAMB.class,
            TBAVS.class,
            TBBCO.class,
            TBCALCFIS.class,
            TBCLIREFCOM.class,
            TBCAMALT.class,
            TBCAMP.class,
            TBCAMPFILTROS.class,
            TBCAN.class,
            TBCLI.class,
            TBCLIALTCAM.class,
            TBCLIBAL.class,
            TBCLIBNS.class,
            TBCLIFMAPAG.class,
            TBCLISOC.class,
            TBCLISTS.class,
            TBCLIVEN.class,
            TBCMD.class,
            TBDESCGLOBAL.class,
            TBFIN.class,
            TBFIN_REC.class,
            TBFINCOM.class,
            TBFMAPAG.class,
            TBFMAPAGPZ.class,
            TBGAR.class,
            TBGARIT.class,
            TBGARSTS.class,
            TBGP.class,
            TBPDTGRADE.class,
            TBMETA.class,
            TBMETAPROD.class,
            TBMSA.class,
            TBOPEFIS.class,
            TBOPEFISDET.class,
            TBPDT.class,
            TBPDT_TP.class,
            TBPDTCAM.class,
            TBPDTCAMAMA.class,
            TBPDTCONV.class,
            TBPDTFAM.class,
            TBPDTGP.class,
            TBPDTLIN.class,
            TBPDTLINFAM.class,
            TBPDTMAR.class,
            TBPDTPREUF.class,
            TBPED.class,
            TBPEDBAL.class,
            TBPEDITEM.class,
            TBPEDITEM_SUC.class,
            TBPEDMOT.class,
            TBPEDRET.class,
            TBPEDRETDET.class,
            TBPEDRETITM.class,
            TBPLANOCONT.class,
            TBPREMOT.class,
            TBPRM.class,
            TBPRODCOM.class,
            TBRDV.class,
            TBRED.class,
            TBSUC.class,
            TBSUC_DET.class,
            TBTIPFIS.class,
            TBUF.class,
            TBUND.class,
            TBVEN.class,
            TBVEN_TP.class,
            TBVENBEM.class,
            TBVENDCOMXDESC.class,
            TBVENGP.class,
            TBVENPCOESP.class,
            TBVENSGP.class,
            Anexo.class,
            TBOCO.class,
            TBOCO_ACAO.class,
            TBOCO_ANEXO.class,
            TBOCO_ARQUIVO.class,
            TBOCO_CHKIN.class,
            TBOCO_INTERAC.class,
            TBOCO_ITEM.class,
            TBOCO_PERFIL.class,
            TBOCO_STS.class,
            TBOCO_TIPO.class,
            TBOCO_TIPOSUB.class,
            TBOCO_TIPO_TIPOSUB.class,
            TBOCO_URG.class,
            TBUSU.class,
    };

    /**
     * Android calls onUpgrade when this value is higher than the version stored in the file.
     * onUpgrade recreates everything, so raising this value, for example from 125 to 126, wipes
     * all local rows on the next open.
     */
    private static final int SCHEMA_VERSION = 125;

    /**
     * Private, so the only instance comes from getInstance. The null argument selects the default
     * cursor factory.
     */
    private DatabaseHelper(Context applicationContext) {
        super(applicationContext, DATABASE_NAME, null, SCHEMA_VERSION);
    }

    /**
     * Tables are created in list order. A failure on one entity stops the loop, and the entities
     * after it get no table.
     */
    private void createTables(ConnectionSource connectionSource) throws SQLException {
        for (Class clazz : ENTITY_CLASSES) {
            TableUtils.createTable(connectionSource, clazz);
        }
    }

    /**
     * ignoreErrors is true, so a table that does not exist yet does not stop the loop from
     * dropping the rest.
     */
    private void dropTables(ConnectionSource connectionSource) throws SQLException {
        for (Class clazz : ENTITY_CLASSES) {
            TableUtils.dropTable(connectionSource, clazz, true);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper(App.getContext());

        }
        return instance;
    }

    @Override
    public void close() {
        // Cleared before closing, so a later getInstance creates a new helper instead of returning
        // one whose connections are closed.
        instance = null;
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure partway is only logged. Tables created before it remain, later ones are
            // missing, and the call returns normally.
            createTables(connectionSource);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao criar o banco de dados.", e);
        }
    }

    /**
     * oldVersion and newVersion are ignored. Every upgrade, for example from 120 to 125, drops
     * each listed table and rebuilds empty ones through onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            dropTables(connectionSource);

            // onCreate catches its own SQLException, so the catch below only sees failures from
            // dropping tables.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            AppLogger.logException("Erro ao atualizar o banco de dados tabela.", e);
        }
    }
}
