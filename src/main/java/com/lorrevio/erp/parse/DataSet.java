/*
 * Holds one received batch of table rows, one list per table, and writes it into the local
 * database through a per-table DAO singleton. A caller fills the lists through the setters and
 * passes the object to the static saveDataOnDB. That method reads each list through its getter in
 * a fixed order and skips any list left null. Before each table it reports a progress message
 * through sendStatus, then saves the rows. Some rows are changed in place before saving (sent
 * flags, cleared dates, kept priority), so the lists held by the caller change as well. The
 * ignoreInactive flag chooses between a plain merge and a full sync that also prunes rows.
 */
package com.lorrevio.erp.parse;

import app.dao.VendorTableDao;
import app.dao.CommissionDao;
import app.dao.FinancialDao;
import app.dao.FinancialReceiptDao;
import app.dao.PaymentMethodDao;
import app.dao.PaymentInstallmentDao;
import app.dao.WarrantyDao;
import app.dao.WarrantyItemDao;
import app.dao.WarrantyStatusDao;
import app.dao.ProductionGroupDao;
import app.dao.MetaDao;
import app.dao.ProductMetaDao;
import app.dao.MsaDao;
import app.dao.FiscalOperationDetailDao;
import app.dao.FiscalOperationDao;
import app.dao.CampaignItemDao;
import app.dao.ProductCampaignDao;
import app.dao.ProductUnitConversionDao;
import app.dao.ProdutoDao;
import app.dao.ProductFamilyDao;
import app.dao.ProductGroupDao;
import app.dao.ProductGradeDao;
import app.dao.ProductLineDao;
import app.dao.ProductLineFamilyDao;
import app.dao.ProductBrandDao;
import app.dao.ProductPriceDao;
import app.dao.ProductSellerPriceDao;
import app.dao.BalconistaOrderItemDao;
import app.dao.TBAGEATUDao;
import app.dao.TBPEDDao;
import app.dao.TBAGENDao;
import app.dao.PedidoItemDao;
import app.dao.MotivoNaoVisitaDao;
import app.dao.PedidoItemSucDao;
import app.dao.AgenSitDao;
import app.dao.PedidoMotDao;
import app.dao.AgeRegDao;
import app.dao.PedidoRetDetDao;
import app.dao.RotaDao;
import app.dao.PedidoRetDao;
import app.dao.AmbDao;
import app.dao.PedidoRetItemDao;
import app.dao.AvisoDao;
import app.dao.PlanoContasDao;
import app.dao.BonusDao;
import app.dao.PedidoRetMotivoDao;
import app.dao.CalcFiscalDao;
import app.dao.ParametroDao;
import app.dao.CamposAltDao;
import app.dao.ProductComboDao;
import app.dao.CampaignDao;
import app.dao.RdvDao;
import app.dao.CampaignFilterDao;
import app.dao.NetworkDao;
import app.dao.ChannelDao;
import app.dao.BranchDao;
import app.dao.ClientFieldChangeDao;
import app.dao.BranchDetailDao;
import app.dao.ClerkAccountDao;
import app.dao.TaxTypeDao;
import app.dao.ClientProductDao;
import app.dao.StateDao;
import app.dao.ClienteDao;
import app.dao.UnitDao;
import app.dao.ClientPaymentMethodDao;
import app.dao.SellerBenefitDao;
import app.dao.ClientReferenceDao;
import app.dao.SellerCommissionDiscountDao;
import app.dao.ClientPartnerDao;
import app.dao.SellerDao;
import app.dao.ClientStatusDao;
import app.dao.SellerGroupDao;
import app.dao.ClientSellerDao;
import app.dao.SellerProductPriceDao;
import app.dao.CommandDao;
import app.dao.SellerSubgroupDao;
import app.dao.GlobalDiscountDao;
import app.dao.OcorrenciaDao;
import app.dao.AcaoDao;
import app.dao.AnexoOcorrenciaDao;
import app.dao.OcorrenciaCheckinDao;
import app.dao.InteracaoDao;
import app.dao.OcorrenciaItemDao;
import app.dao.OcorrenciaPerfilDao;
import app.dao.OcorrenciaStatusDao;
import app.dao.OcorrenciaTipoDao;
import app.dao.OcorrenciaSubtipoDao;
import app.dao.OcorrenciaTipoSubtipoDao;
import app.dao.UrgenciaDao;
import app.dao.OcorrenciaUsuarioDao;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Instances carry only data and no behaviour of their own; the one piece of logic is static and
 * receives the DataSet as an argument. Nothing here is synchronized, and every list is shared by
 * reference through its getter and setter.
 */
public class DataSet {

    /**
     * Each field holds the rows of one table and is named after its row type. A null list means
     * the table is not in the batch, and saveDataOnDB skips its whole block. An empty list is not
     * treated like null. Apart from TBPRM, an empty list still sends a status message and, in
     * full-sync mode, still calls deleteInactive for that table.
     */
    private List<TBAGENSIT> TBAGENSIT;
    private List<TBAGEATU> TBAGEATU;
    private List<TBAGEN> TBAGEN;
    private List<TBAGENMOTIVONAOVISITA> TBAGENMOTIVONAOVISITA;
    private List<TBAGEREG> TBAGEREG;
    private List<TBAGEROT> TBAGEROT;
    private List<TBAMB> TBAMB;
    private List<TBAVS> TBAVS;
    private List<TBBCO> TBBCO;
    private List<TBCALCFIS> TBCALCFIS;
    private List<TBCAMALT> TBCAMALT;
    private List<TBCAMP> TBCAMP;
    private List<TBCAMPFILTROS> TBCAMPFILTROS;
    private List<TBCAN> TBCAN;
    private List<TBCLI> TBCLI;
    private List<TBCLIALTCAM> TBCLIALTCAM;
    private List<TBCLIBAL> TBCLIBAL;
    private List<TBCLIBNS> TBCLIBNS;
    private List<TBCLIFMAPAG> TBCLIFMAPAG;
    private List<TBCLIREFCOM> TBCLIREFCOM;
    private List<TBCLISOC> TBCLISOC;
    private List<TBCLISTS> TBCLISTS;
    private List<TBCLIVEN> TBCLIVEN;
    /**
     * Rows here are commands rather than table data. saveDataOnDB handles them before any other
     * list.
     */
    private List<TBCMD> TBCMD;
    private List<TBDESCGLOBAL> TBDESCGLOBAL;
    private List<TBFIN> TBFIN;
    private List<TBFIN_REC> TBFIN_REC;
    private List<TBFINCOM> TBFINCOM;
    private List<TBFMAPAG> TBFMAPAG;
    private List<TBFMAPAGPZ> TBFMAPAGPZ;
    private List<TBGAR> TBGAR;
    private List<TBGARIT> TBGARIT;
    private List<TBGARSTS> TBGARSTS;
    private List<TBGP> TBGP;
    private List<TBMETA> TBMETA;
    private List<TBMETAPROD> TBMETAPROD;
    private List<TBMSA> TBMSA;
    private List<TBOCO> TBOCO;
    private List<TBOCO_ACAO> TBOCO_ACAO;
    private List<TBOCO_ANEXO> TBOCO_ANEXO;
    private List<TBOCO_CHKIN> TBOCO_CHKIN;
    private List<TBOCO_INTERAC> TBOCO_INTERAC;
    private List<TBOCO_ITEM> TBOCO_ITEM;
    private List<TBOCO_PERFIL> TBOCO_PERFIL;
    private List<TBOCO_STS> TBOCO_STS;
    private List<TBOCO_TIPO> TBOCO_TIPO;
    private List<TBOCO_TIPOSUB> TBOCO_TIPOSUB;
    private List<TBOCO_TIPO_TIPOSUB> TBOCO_TIPO_TIPOSUB;
    private List<TBOCO_URG> TBOCO_URG;
    private List<TBOPEFIS> TBOPEFIS;
    private List<TBOPEFISDET> TBOPEFISDET;
    /**
     * In full-sync mode these rows can have their update date changed in place before they are
     * saved.
     */
    private List<TBPDT> TBPDT;
    private List<TBPDTCAM> TBPDTCAM;
    private List<TBPDTCAMAMA> TBPDTCAMAMA;
    private List<TBPDTCONV> TBPDTCONV;
    private List<TBPDTFAM> TBPDTFAM;
    private List<TBPDTGP> TBPDTGP;
    private List<TBPDTGRADE> TBPDTGRADE;
    private List<TBPDTLIN> TBPDTLIN;
    private List<TBPDTLINFAM> TBPDTLINFAM;
    private List<TBPDTMAR> TBPDTMAR;
    private List<TBPDTPREUF> TBPDTPREUF;
    private List<TBPDT_TP> TBPDT_TP;
    private List<TBPED> TBPED;
    private List<TBPEDBAL> TBPEDBAL;
    private List<TBPEDITEM> TBPEDITEM;
    private List<TBPEDITEM_SUC> TBPEDITEM_SUC;
    private List<TBPEDMOT> TBPEDMOT;
    private List<TBPEDRET> TBPEDRET;
    private List<TBPEDRETDET> TBPEDRETDET;
    private List<TBPEDRETITM> TBPEDRETITM;
    private List<TBPLANOCONT> TBPLANOCONT;
    private List<TBPREMOT> TBPREMOT;
    /**
     * saveDataOnDB uses only the first element of this list.
     */
    private List<TBPRM> TBPRM;
    private List<TBPRODCOM> TBPRODCOM;
    private List<TBRDV> TBRDV;
    private List<TBRED> TBRED;
    private List<TBSUC> TBSUC;
    private List<TBSUC_DET> TBSUC_DET;
    private List<TBTIPFIS> TBTIPFIS;
    private List<TBUF> TBUF;
    private List<TBUND> TBUND;
    /**
     * Saved in the last block of saveDataOnDB, after all the other occurrence tables.
     */
    private List<TBUSU> TBUSU;
    private List<TBVEN> TBVEN;
    private List<TBVENBEM> TBVENBEM;
    private List<TBVENDCOMXDESC> TBVENDCOMXDESC;
    private List<TBVENGP> TBVENGP;
    private List<TBVENPCOESP> TBVENPCOESP;
    private List<TBVENSGP> TBVENSGP;
    private List<TBVEN_TP> TBVEN_TP;

    /**
     * Writes a received batch into the local database, table by table, in the fixed order below,
     * and reports progress to resultReceiver, which may be null. With ignoreInactive the batch is
     * treated as a full sync: deleteInactive runs after each upsert, tables keyed by a parent are
     * replaced per parent, and products also update order and warranty item flags. Without it rows
     * are only upserted, except for the tables that are cleared in either mode. A database error
     * stops the writing and is thrown to the caller.
     */
    public static void saveDataOnDB(DataSet dataSet, boolean ignoreInactive, ResultReceiver resultReceiver) throws SQLException {

        // The blocks below run strictly top to bottom, and several depend on that order. Commands
        // run before any table is written. Campaign filters are deleted in the campaign block
        // before the filter block saves the new ones. The parameters block runs before the
        // item-history block, which branches on App.getParametros(). Moving a block can break
        // these pairs.
        try {
            // Each command is handed to runAndDelete one at a time, in list order. Because this
            // block is first, whatever a command does is finished before any table below is
            // written.
            if (dataSet.getTBCMD() != null) {
                sendStatus(resultReceiver, "comandos");
                for (TBCMD comando : dataSet.getTBCMD())
                    CommandDao.getInstance().runAndDelete(comando);
            }

            // This is the common pattern for most tables: a status message, one bulk upsert of the
            // whole list, and in full-sync mode a deleteInactive call. deleteInactive always comes
            // after the upsert, so it runs against the rows that were just written.
            if (dataSet.getTBAGEATU() != null) {
                sendStatus(resultReceiver, "áreas de atuação");
                TBAGEATUDao.getInstance().createOrUpdateAll(dataSet.getTBAGEATU());

                if (ignoreInactive) {
                    TBAGEATUDao.getInstance().deleteInactive();
                }
            }

            // Schedules are saved one row at a time instead of through createOrUpdateAll. Each row
            // must first get setENVIADO(true), so every schedule received in the batch is stored
            // with that flag set to true, whatever the local row held before.
            if (dataSet.getTBAGEN() != null) {
                sendStatus(resultReceiver, "agendamento");
                for (TBAGEN i : dataSet.getTBAGEN()) {
                    i.setENVIADO(true);
                    TBAGENDao.getInstance().createOrUpdate(i);
                }
                if (ignoreInactive) {
                    TBAGENDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBAGENMOTIVONAOVISITA() != null) {
                sendStatus(resultReceiver, "motivos de não visita");
                MotivoNaoVisitaDao.getInstance().createOrUpdateAll(dataSet.getTBAGENMOTIVONAOVISITA());

                if (ignoreInactive) {
                    MotivoNaoVisitaDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBAGENSIT() != null) {
                sendStatus(resultReceiver, "situação do agendamento");
                AgenSitDao.getInstance().createOrUpdateAll(dataSet.getTBAGENSIT());

                if (ignoreInactive) {
                    AgenSitDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBAGEREG() != null) {
                sendStatus(resultReceiver, "regiões");
                AgeRegDao.getInstance().createOrUpdateAll(dataSet.getTBAGEREG());

                if (ignoreInactive) {
                    AgeRegDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBAGEROT() != null) {
                sendStatus(resultReceiver, "rotas");
                RotaDao.getInstance().createOrUpdateAll(dataSet.getTBAGEROT());

                if (ignoreInactive) {
                    RotaDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBAMB() != null) {
                sendStatus(resultReceiver, "ambiente");
                AmbDao.getInstance().createOrUpdateAll(dataSet.getTBAMB());

                if (ignoreInactive) {
                    AmbDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBAVS() != null) {
                sendStatus(resultReceiver, "avisos");
                AvisoDao.getInstance().createOrUpdateAll(dataSet.getTBAVS());

                if (ignoreInactive) {
                    AvisoDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBBCO() != null) {
                sendStatus(resultReceiver, "bancos");
                BonusDao.getInstance().createOrUpdateAll(dataSet.getTBBCO());

                if (ignoreInactive) {
                    BonusDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBCALCFIS() != null) {
                sendStatus(resultReceiver, "cálculos fiscais");
                CalcFiscalDao.getInstance().createOrUpdateAll(dataSet.getTBCALCFIS());

                if (ignoreInactive) {
                    CalcFiscalDao.getInstance().deleteInactive();
                }
            }

            // This table has no deleteInactive step in either mode. Rows are only added or updated
            // here, never removed.
            if (dataSet.getTBCAMALT() != null) {
                sendStatus(resultReceiver, "campos");
                CamposAltDao.getInstance().createOrUpdateAll(dataSet.getTBCAMALT());

            }

            // Campaigns are saved one at a time because each row's start and end dates may be
            // cleared before it is written.
            if (dataSet.getTBCAMP() != null) {
                sendStatus(resultReceiver, "condições");

                for (TBCAMP campanha : dataSet.getTBCAMP()) {

                    // dates holding the 1900/9999 placeholders are treated as empty
                    if (campanha.getCOND_DATAINI() != null &&
                            (campanha.getCOND_DATAINI().toString().contains("9999") ||
                                    campanha.getCOND_DATAINI().toString().contains("1900")))
                        campanha.setCOND_DATAINI(null);

                    // The end date gets the same test as the start date above. A date that is
                    // already null is left alone, and the null check comes first, so toString is
                    // never called on null.
                    if (campanha.getCOND_DATAFIM() != null &&
                            (campanha.getCOND_DATAFIM().toString().contains("9999") ||
                                    campanha.getCOND_DATAFIM().toString().contains("1900")))
                        campanha.setCOND_DATAFIM(null);

                    // Each campaign is saved right after its own dates are adjusted, so the row
                    // written is the adjusted one.
                    CampaignDao.getInstance().createOrUpdate(campanha);

                }

                // In full-sync mode, after inactive campaigns are deleted, the filters of every
                // campaign in this batch are deleted with one call per campaign. This must stay
                // ahead of the TBCAMPFILTROS block below, where the new filters are saved;
                // reversing the two would wipe the filters that just arrived. Campaigns that are
                // not in the batch keep their filters. In plain mode no filters are deleted.
                if (ignoreInactive) {
                    CampaignDao.getInstance().deleteInactive();

                    for (TBCAMP campaign : dataSet.getTBCAMP())
                        CampaignFilterDao.getInstance().deleteByCampaign(campaign);
                }
            }

            // No deleteInactive here. In full-sync mode the filters of each received campaign were
            // already removed in the block above; in plain mode filters are only upserted.
            if (dataSet.getTBCAMPFILTROS() != null) {
                sendStatus(resultReceiver, "filtros de condições");
                CampaignFilterDao.getInstance().createOrUpdateAll(dataSet.getTBCAMPFILTROS());
            }

            if (dataSet.getTBCAN() != null) {
                sendStatus(resultReceiver, "canais");
                ChannelDao.getInstance().createOrUpdateAll(dataSet.getTBCAN());

                if (ignoreInactive) {
                    ChannelDao.getInstance().deleteInactive();
                }
            }

            // Clients are saved before the client-linked tables that follow: attendants, bonuses,
            // payment methods, references, partners and sellers.
            if (dataSet.getTBCLI() != null) {
                sendStatus(resultReceiver, "clientes");
                ClienteDao.getInstance().createOrUpdateAll(dataSet.getTBCLI());

                if (ignoreInactive) {
                    ClienteDao.getInstance().deleteInactive();
                }
            }

            // Field-change rows are upserted in both modes and never pruned.
            if (dataSet.getTBCLIALTCAM() != null) {
                sendStatus(resultReceiver, "cliente x alt. campos");
                ClientFieldChangeDao.getInstance().createOrUpdateAll(dataSet.getTBCLIALTCAM());
            }

            if (dataSet.getTBCLIBAL() != null) {
                sendStatus(resultReceiver, "clientes x balconistas");
                ClerkAccountDao.getInstance().createOrUpdateAll(dataSet.getTBCLIBAL());

                if (ignoreInactive) {
                    ClerkAccountDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBCLIBNS() != null) {
                sendStatus(resultReceiver, "clientes x bônus");
                ClientProductDao.getInstance().createOrUpdateAll(dataSet.getTBCLIBNS());

                if (ignoreInactive) {
                    ClientProductDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBCLIFMAPAG() != null) {
                sendStatus(resultReceiver, "clientes x formas de pagamento");
                ClientPaymentMethodDao.getInstance().createOrUpdateAll(dataSet.getTBCLIFMAPAG());

                if (ignoreInactive) {
                    ClientPaymentMethodDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBCLIREFCOM() != null) {
                sendStatus(resultReceiver, "clientes x referências comerciais");
                if (ignoreInactive) {
                    // each client's old rows are cleared once, before its first new row is saved
                    String clientes = "@";
                    // The set of clients already handled is one string in which each id is wrapped
                    // in its own pair of @. Tracing ids 12, 5, 12: the string grows from @ to
                    // @@12@ and then to @@12@@5@. The third row finds @12@ in it and skips the
                    // delete. Because both sides of the test are bounded by @, id 1 never matches
                    // inside @12@. The rows of one client need not be adjacent in the list.
                    for (TBCLIREFCOM c : dataSet.getTBCLIREFCOM()) {
                        if (!clientes.contains("@" + c.getCLIENTEID() + "@")) {
                            ClientReferenceDao.getInstance().deleteByClient(c.getCLIENTEID());
                            clientes = clientes + "@" + c.getCLIENTEID() + "@";
                        }
                        // Every row is saved, whether or not it triggered the delete. A client's
                        // first row therefore lands after that client's old rows are gone.
                        ClientReferenceDao.getInstance().createOrUpdate(c);
                    }
                } else {
                    // Plain mode upserts without clearing anything. Rows of a client that the
                    // batch no longer contains stay in the table.
                    ClientReferenceDao.getInstance().createOrUpdateAll(dataSet.getTBCLIREFCOM());
                }
            }

            if (dataSet.getTBCLISOC() != null) {
                sendStatus(resultReceiver, "clientes x sócios");

                // Partners use the same per-parent replacement as the commercial references, keyed
                // by CLIENTEID. The first row of each client deletes all of that client's
                // partners, and later rows of the same client are only saved. A client with no
                // rows in the batch keeps its old partners.
                if (ignoreInactive) {
                    // This string is local to the block, so the ids seen in the references block
                    // do not carry over here.
                    String clientes = "@";
                    for (TBCLISOC c : dataSet.getTBCLISOC()) {
                        if (!clientes.contains("@" + c.getCLIENTEID() + "@")) {
                            ClientPartnerDao.getInstance().deleteByClient(c.getCLIENTEID());
                            clientes = clientes + "@" + c.getCLIENTEID() + "@";
                        }
                        ClientPartnerDao.getInstance().createOrUpdate(c);
                    }
                } else {
                    ClientPartnerDao.getInstance().createOrUpdateAll(dataSet.getTBCLISOC());
                }
            }

            // Client statuses are only upserted, in both modes.
            if (dataSet.getTBCLISTS() != null) {
                sendStatus(resultReceiver, "status");
                ClientStatusDao.getInstance().createOrUpdateAll(dataSet.getTBCLISTS());
            }

            if (dataSet.getTBCLIVEN() != null) {
                sendStatus(resultReceiver, "clientes x vendedores");
                ClientSellerDao.getInstance().createOrUpdateAll(dataSet.getTBCLIVEN());

                if (ignoreInactive) {
                    ClientSellerDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBDESCGLOBAL() != null) {
                sendStatus(resultReceiver, "comissão x desconto global");
                GlobalDiscountDao.getInstance().createOrUpdateAll(dataSet.getTBDESCGLOBAL());

                if (ignoreInactive) {
                    GlobalDiscountDao.getInstance().deleteInactive();
                }
            }

            // Financial titles are only upserted in both modes; nothing in this method removes old
            // titles.
            if (dataSet.getTBFIN() != null) {
                sendStatus(resultReceiver, "títulos");
                FinancialDao.getInstance().createOrUpdateAll(dataSet.getTBFIN());
            }

            // This table is emptied before the insert in both modes, so afterwards its local
            // contents equal the received list. An empty list leaves the table empty. The two
            // calls are separate, so a failing insert leaves the table empty or partly filled.
            if (dataSet.getTBFIN_REC() != null) {
                sendStatus(resultReceiver, "recebimentos");
                FinancialReceiptDao.getInstance().clearTable();
                FinancialReceiptDao.getInstance().createOrUpdateAll(dataSet.getTBFIN_REC());
            }

            // Commission rows are upserted in both modes and never pruned.
            if (dataSet.getTBFINCOM() != null) {
                sendStatus(resultReceiver, "comissão");
                CommissionDao.getInstance().createOrUpdateAll(dataSet.getTBFINCOM());
            }

            if (dataSet.getTBFMAPAG() != null) {
                sendStatus(resultReceiver, "formas de pagamento");
                PaymentMethodDao.getInstance().createOrUpdateAll(dataSet.getTBFMAPAG());

                if (ignoreInactive) {
                    PaymentMethodDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBFMAPAGPZ() != null) {
                sendStatus(resultReceiver, "prazos de pagamento");

                // Payment terms are replaced per payment type, keyed by CODTIPPAG, using the same
                // @-delimited string as the client tables above. For example, types A, B, A delete
                // the old terms of A once and of B once, and save all three rows. A type that is
                // absent from the batch keeps its stored terms.
                if (ignoreInactive) {
                    String pagamentos = "@";
                    for (TBFMAPAGPZ p : dataSet.getTBFMAPAGPZ()) {
                        if (!pagamentos.contains("@" + p.getCODTIPPAG() + "@")) {
                            PaymentInstallmentDao.getInstance().deleteByPaymentType(p.getCODTIPPAG());
                            pagamentos = pagamentos + "@" + p.getCODTIPPAG() + "@";
                        }
                        PaymentInstallmentDao.getInstance().createOrUpdate(p);
                    }
                } else {
                    PaymentInstallmentDao.getInstance().createOrUpdateAll(dataSet.getTBFMAPAGPZ());
                }
            }

            // The three warranty tables send the same status label, so progress shows the same
            // text for all three steps. None of the three is pruned.
            if (dataSet.getTBGAR() != null) {
                sendStatus(resultReceiver, "garantia");
                WarrantyDao.getInstance().createOrUpdateAll(dataSet.getTBGAR());
            }

            if (dataSet.getTBGARIT() != null) {
                sendStatus(resultReceiver, "garantia");
                WarrantyItemDao.getInstance().createOrUpdateAll(dataSet.getTBGARIT());
            }

            if (dataSet.getTBGARSTS() != null) {
                sendStatus(resultReceiver, "garantia");
                WarrantyStatusDao.getInstance().createOrUpdateAll(dataSet.getTBGARSTS());
            }

            // Sales groups are saved before the product and seller tables that are linked to
            // groups further down.
            if (dataSet.getTBGP() != null) {
                sendStatus(resultReceiver, "grupos de venda");
                ProductionGroupDao.getInstance().createOrUpdateAll(dataSet.getTBGP());

                if (ignoreInactive) {
                    ProductionGroupDao.getInstance().deleteInactive();
                }
            }

            // Targets and product targets are only upserted, in both modes.
            if (dataSet.getTBMETA() != null) {
                sendStatus(resultReceiver, "metas");
                MetaDao.getInstance().createOrUpdateAll(dataSet.getTBMETA());
            }

            if (dataSet.getTBMETAPROD() != null) {
                sendStatus(resultReceiver, "metas dos produtos");
                ProductMetaDao.getInstance().createOrUpdateAll(dataSet.getTBMETAPROD());
            }

            if (dataSet.getTBMSA() != null) {
                sendStatus(resultReceiver, "gestão de mesas");
                MsaDao.getInstance().createOrUpdateAll(dataSet.getTBMSA());

                if (ignoreInactive) {
                    MsaDao.getInstance().deleteInactive();
                }
            }

            // Fiscal operations are saved before their detail rows in the next block, and each
            // table is pruned on its own in full-sync mode.
            if (dataSet.getTBOPEFIS() != null) {
                sendStatus(resultReceiver, "operações fiscais");
                FiscalOperationDao.getInstance().createOrUpdateAll(dataSet.getTBOPEFIS());

                if (ignoreInactive) {
                    FiscalOperationDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBOPEFISDET() != null) {
                sendStatus(resultReceiver, "operações fiscais detalhadas");
                FiscalOperationDetailDao.getInstance().createOrUpdateAll(dataSet.getTBOPEFISDET());

                if (ignoreInactive) {
                    FiscalOperationDetailDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPDT() != null) {
                sendStatus(resultReceiver, "produtos");
                // The list is taken once and used by both branches. In full-sync mode its rows are
                // changed in place.
                List<TBPDT> tabelaProdutos = dataSet.getTBPDT();

                if (ignoreInactive) {
                    // The time is read once, before the loop. Every product whose stock changed in
                    // this batch therefore gets the same timestamp, not one that moves while the
                    // loop runs.
                    Date now = new Date();
                    for (TBPDT p : tabelaProdutos) {

                        // the update date only moves when the stock changed
                        TBPDT aux = ProdutoDao.getInstance().queryForId(p.getCODPROD());
                        // A product that is not yet stored on the device (aux is null) keeps the
                        // update date it arrived with, because there is no old stock to compare.
                        // The lookup costs one query per received product.
                        if (aux != null && p.getESTOQUE() != aux.getESTOQUE()) {
                            p.setDATAATUALIZACAO(now);
                        }
                        ProdutoDao.getInstance().createOrUpdate(p);
                        // markNotInStock and clearStockFlag run for every received product, right
                        // after it is saved, whether or not its stock changed. What they change in
                        // order items and warranty items is decided inside those DAOs.
                        PedidoItemDao.getInstance().markNotInStock(p.getCODPROD());
                        WarrantyItemDao.getInstance().clearStockFlag(p.getCODPROD());
                    }
                    // Inactive products are deleted once, after the whole loop, not once per
                    // product.
                    ProdutoDao.getInstance().deleteInactive();
                } else {
                    // Plain mode saves the list as received. There is no stock comparison, no date
                    // change and no update of order items or warranty items.
                    ProdutoDao.getInstance().createOrUpdateAll(tabelaProdutos);
                }
            }

            if (dataSet.getTBPDTCAM() != null) {

                sendStatus(resultReceiver, "condições de produto");

                // Product conditions are saved one by one because four dates on each row go
                // through the same placeholder test as the campaigns: period start and end, and
                // due start and end. Each date is checked on its own, so one can be cleared while
                // the others are kept.
                for (TBPDTCAM condicao : dataSet.getTBPDTCAM()) {

                    if (condicao.getDATAPERIODOINICIO() != null &&
                            (condicao.getDATAPERIODOINICIO().toString().contains("1900") ||
                                    condicao.getDATAPERIODOINICIO().toString().contains("9999")))
                        condicao.setDATAPERIODOINICIO(null);

                    if (condicao.getDATAPERIODOFIM() != null &&
                            (condicao.getDATAPERIODOFIM().toString().contains("1900") ||
                                    condicao.getDATAPERIODOFIM().toString().contains("9999")))
                        condicao.setDATAPERIODOFIM(null);

                    if (condicao.getPREVENCINICIO() != null &&
                            (condicao.getPREVENCINICIO().toString().contains("1900") ||
                                    condicao.getPREVENCINICIO().toString().contains("9999")))
                        condicao.setPREVENCINICIO(null);

                    if (condicao.getPREVENCFIM() != null &&
                            (condicao.getPREVENCFIM().toString().contains("1900") ||
                                    condicao.getPREVENCFIM().toString().contains("9999")))
                        condicao.setPREVENCFIM(null);

                    ProductCampaignDao.getInstance().createOrUpdate(condicao);

                }

                // Only the conditions table is pruned here. The condition links in TBPDTCAMAMA
                // below are only upserted.
                if (ignoreInactive) {
                    ProductCampaignDao.getInstance().deleteInactive();
                }
            }

            // These rows are upserted in both modes and never pruned.
            if (dataSet.getTBPDT_TP() != null) {
                sendStatus(resultReceiver, "tipo produto");

                ProductSellerPriceDao.getInstance().createOrUpdateAll(dataSet.getTBPDT_TP());
            }

            if (dataSet.getTBPDTCAMAMA() != null) {
                sendStatus(resultReceiver, "amarração de condições de produto");
                CampaignItemDao.getInstance().createOrUpdateAll(dataSet.getTBPDTCAMAMA());
            }

            if (dataSet.getTBPDTCONV() != null) {
                sendStatus(resultReceiver, "unidades de conversão de produto");
                ProductUnitConversionDao.getInstance().createOrUpdateAll(dataSet.getTBPDTCONV());

                if (ignoreInactive) {
                    ProductUnitConversionDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPDTFAM() != null) {
                sendStatus(resultReceiver, "grupos");
                ProductFamilyDao.getInstance().createOrUpdateAll(dataSet.getTBPDTFAM());

                if (ignoreInactive) {
                    ProductFamilyDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPDTGP() != null) {
                sendStatus(resultReceiver, "produtos x grupos de venda");
                ProductGroupDao.getInstance().createOrUpdateAll(dataSet.getTBPDTGP());

                if (ignoreInactive) {
                    ProductGroupDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPDTGRADE() != null) {
                sendStatus(resultReceiver, "produtos x grade");
                ProductGradeDao.getInstance().createOrUpdateAll(dataSet.getTBPDTGRADE());

                if (ignoreInactive) {
                    ProductGradeDao.getInstance().deleteInactive();
                }
            }

            // Product lines are saved before the family-to-line links in the next block, and each
            // is pruned on its own terms.
            if (dataSet.getTBPDTLIN() != null) {
                sendStatus(resultReceiver, "sub-grupos");
                ProductLineDao.getInstance().createOrUpdateAll(dataSet.getTBPDTLIN());

                if (ignoreInactive) {
                    ProductLineDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPDTLINFAM() != null) {
                sendStatus(resultReceiver, "grupos x sub-grupos");

                // The family-to-line links are replaced per family, keyed by PRODUTOFAMILIAID. The
                // first link of each family in the batch deletes all of that family's links, and
                // every link row is then saved. Families that are not in the batch keep their
                // links.
                if (ignoreInactive) {
                    String familias = "@";
                    for (TBPDTLINFAM f : dataSet.getTBPDTLINFAM()) {
                        if (!familias.contains("@" + f.getPRODUTOFAMILIAID() + "@")) {
                            ProductLineFamilyDao.getInstance().deleteByFamily(f.getPRODUTOFAMILIAID());
                            familias = familias + "@" + f.getPRODUTOFAMILIAID() + "@";
                        }
                        ProductLineFamilyDao.getInstance().createOrUpdate(f);
                    }
                } else {
                    ProductLineFamilyDao.getInstance().createOrUpdateAll(dataSet.getTBPDTLINFAM());
                }
            }

            if (dataSet.getTBPDTMAR() != null) {
                sendStatus(resultReceiver, "marcas");
                ProductBrandDao.getInstance().createOrUpdateAll(dataSet.getTBPDTMAR());

                if (ignoreInactive) {
                    ProductBrandDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPDTPREUF() != null) {
                sendStatus(resultReceiver, "preços por UF");

                // Prices by state are replaced per product, keyed by CODPROD. The first price row
                // of a product removes all of its old prices, so a state missing from the new rows
                // disappears for that product. For example, old rows for states X and Y plus a
                // batch with only X leave only X. Products absent from the batch keep every price.
                if (ignoreInactive) {
                    String produtos = "@";
                    for (TBPDTPREUF p : dataSet.getTBPDTPREUF()) {
                        if (!produtos.contains("@" + p.getCODPROD() + "@")) {
                            ProductPriceDao.getInstance().deleteByProduct(p.getCODPROD());
                            produtos = produtos + "@" + p.getCODPROD() + "@";
                        }
                        ProductPriceDao.getInstance().createOrUpdate(p);
                    }
                } else {
                    ProductPriceDao.getInstance().createOrUpdateAll(dataSet.getTBPDTPREUF());
                }
            }

            // From here down to TBPEDRETDET, order tables are only upserted and never pruned,
            // except the cancellation reasons, which are pruned in full-sync mode.
            if (dataSet.getTBPED() != null) {
                sendStatus(resultReceiver, "pedidos");
                TBPEDDao.getInstance().createOrUpdateAll(dataSet.getTBPED());
            }

            if (dataSet.getTBPEDBAL() != null) {
                sendStatus(resultReceiver, "pedidos x balconistas");
                BalconistaOrderItemDao.getInstance().createOrUpdateAll(dataSet.getTBPEDBAL());
            }

            if (dataSet.getTBPEDITEM() != null) {
                sendStatus(resultReceiver, "itens dos pedidos");
                PedidoItemDao.getInstance().createOrUpdateAll(dataSet.getTBPEDITEM());
            }

            if (dataSet.getTBPEDITEM_SUC() != null) {
                sendStatus(resultReceiver, "itens dos pedidos de sucata");
                PedidoItemSucDao.getInstance().createOrUpdateAll(dataSet.getTBPEDITEM_SUC());
            }

            if (dataSet.getTBPEDMOT() != null) {
                sendStatus(resultReceiver, "motivos de cancelamento");
                PedidoMotDao.getInstance().createOrUpdateAll(dataSet.getTBPEDMOT());

                if (ignoreInactive) {
                    PedidoMotDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPEDRET() != null) {
                sendStatus(resultReceiver, "retorno de pedidos");
                PedidoRetDao.getInstance().createOrUpdateAll(dataSet.getTBPEDRET());
            }

            if (dataSet.getTBPEDRETDET() != null) {
                sendStatus(resultReceiver, "itens pedidos faturados");
                PedidoRetDetDao.getInstance().createOrUpdateAll(dataSet.getTBPEDRETDET());
            }

            // This is the only block that also skips an empty list, because get(0) would throw on
            // one. Only the first row is saved; any further rows are ignored.
            if (dataSet.getTBPRM() != null && !dataSet.getTBPRM().isEmpty()) {
                sendStatus(resultReceiver, "parâmetros");
                TBPRM parametro = dataSet.getTBPRM().get(0);
                ParametroDao.getInstance().createOrUpdate(parametro);
                // After the row is saved, its device code is also stored in App through setCodPda.
                App.setCodPda(parametro.getCODPDA());
            }

            if (dataSet.getTBPRODCOM() != null) {
                sendStatus(resultReceiver, "comissão x desconto produto");
                ProductComboDao.getInstance().createOrUpdateAll(dataSet.getTBPRODCOM());

                if (ignoreInactive) {
                    ProductComboDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPEDRETITM() != null) {
                sendStatus(resultReceiver, "histórico de itens");
                for (TBPEDRETITM i : dataSet.getTBPEDRETITM()) {
                    // App.getParametros() is read again for every row. With PDA_ULTIMASVENDASCOMO
                    // equal to 1 the row is saved as received. With 2, parseDet expands it into a
                    // list, and that list is saved instead of the row. With any other value the
                    // row is not saved at all.
                    if (App.getParametros().getPDA_ULTIMASVENDASCOMO() == 1) {
                        PedidoRetItemDao.getInstance().createOrUpdate(i);
                    } else if (App.getParametros().getPDA_ULTIMASVENDASCOMO() == 2) {
                        ArrayList<TBPEDRETITM> listaItens = i.parseDet();
                        PedidoRetItemDao.getInstance().createOrUpdateAll(listaItens);
                    }
                }
            }

            if (dataSet.getTBPLANOCONT() != null) {
                sendStatus(resultReceiver, "plano de contas");
                PlanoContasDao.getInstance().createOrUpdateAll(dataSet.getTBPLANOCONT());

                if (ignoreInactive) {
                    PlanoContasDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBPREMOT() != null) {
                sendStatus(resultReceiver, "motivos x pedidos");

                // Order reasons are replaced per order, keyed by CODGERPEDIDO. The first reason
                // row of each order deletes that order's old reasons, and every row is then saved.
                // Orders that are absent from the batch keep their stored reasons.
                if (ignoreInactive) {
                    String pedidos = "@";
                    for (TBPREMOT m : dataSet.getTBPREMOT()) {
                        if (!pedidos.contains("@" + m.getCODGERPEDIDO() + "@")) {
                            PedidoRetMotivoDao.getInstance().deleteByPedidoId(m.getCODGERPEDIDO());
                            pedidos = pedidos + "@" + m.getCODGERPEDIDO() + "@";
                        }
                        PedidoRetMotivoDao.getInstance().createOrUpdate(m);
                    }
                } else {
                    PedidoRetMotivoDao.getInstance().createOrUpdateAll(dataSet.getTBPREMOT());
                }
            }

            // RDV rows are only upserted, in both modes.
            if (dataSet.getTBRDV() != null) {
                sendStatus(resultReceiver, "rdv");
                RdvDao.getInstance().createOrUpdateAll(dataSet.getTBRDV());
            }

            if (dataSet.getTBRED() != null) {
                sendStatus(resultReceiver, "redes");
                NetworkDao.getInstance().createOrUpdateAll(dataSet.getTBRED());

                if (ignoreInactive) {
                    NetworkDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBSUC() != null) {
                sendStatus(resultReceiver, "sucatas");

                // This table is emptied before the insert in both modes, like the receipts table,
                // so an empty list leaves it empty. The next block does the same for the detail
                // rows.
                BranchDao.getInstance().clearTable();
                BranchDao.getInstance().createOrUpdateAll(dataSet.getTBSUC());

            }

            if (dataSet.getTBSUC_DET() != null) {
                sendStatus(resultReceiver, "sucatas recolhidas");

                BranchDetailDao.getInstance().clearTable();
                BranchDetailDao.getInstance().createOrUpdateAll(dataSet.getTBSUC_DET());
            }

            if (dataSet.getTBTIPFIS() != null) {
                sendStatus(resultReceiver, "tipos de pessoa");
                TaxTypeDao.getInstance().createOrUpdateAll(dataSet.getTBTIPFIS());

                if (ignoreInactive) {
                    TaxTypeDao.getInstance().deleteInactive();
                }
            }

            // States are upserted in both modes and never pruned.
            if (dataSet.getTBUF() != null) {
                sendStatus(resultReceiver, "UF");
                StateDao.getInstance().createOrUpdateAll(dataSet.getTBUF());
            }

            if (dataSet.getTBUND() != null) {
                sendStatus(resultReceiver, "unidade");
                UnitDao.getInstance().createOrUpdateAll(dataSet.getTBUND());

                if (ignoreInactive) {
                    UnitDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBVEN() != null) {
                sendStatus(resultReceiver, "vendedores");

                // Each seller is saved with ATUALIZANDO set to false. The seller table is never
                // pruned here, even in full-sync mode.
                for (TBVEN i : dataSet.getTBVEN()) {
                    i.setATUALIZANDO(false);
                    SellerDao.getInstance().createOrUpdate(i);

                }
            }

            if (dataSet.getTBVEN_TP() != null) {
                sendStatus(resultReceiver, "tipo vendedores");
                VendorTableDao.getInstance().createOrUpdateAll(dataSet.getTBVEN_TP());

                if (ignoreInactive) {
                    VendorTableDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBVENBEM() != null) {
                sendStatus(resultReceiver, "bens");

                // Seller benefits are replaced per seller, keyed by CODVEND and deleted through
                // deleteByCode. The first row of each seller clears that seller's old benefits,
                // and every row is then saved. Sellers that are absent from the batch keep theirs.
                if (ignoreInactive) {
                    String vendedores = "@";
                    for (TBVENBEM b : dataSet.getTBVENBEM()) {
                        if (!vendedores.contains("@" + b.getCODVEND() + "@")) {
                            SellerBenefitDao.getInstance().deleteByCode(b.getCODVEND());
                            vendedores = vendedores + "@" + b.getCODVEND() + "@";
                        }
                        SellerBenefitDao.getInstance().createOrUpdate(b);
                    }
                } else {
                    SellerBenefitDao.getInstance().createOrUpdateAll(dataSet.getTBVENBEM());
                }
            }

            if (dataSet.getTBVENDCOMXDESC() != null) {
                sendStatus(resultReceiver, "comissão x desconto");

                // Full-sync mode empties the whole table and then saves only rows whose
                // PRODUTOLINHAID is above zero, so rows with 0 or a negative id are dropped. Plain
                // mode saves every row, including those. A batch with ids 3, 0, 7 stores two rows
                // in full-sync mode and three in plain mode.
                if (ignoreInactive) {
                    SellerCommissionDiscountDao.getInstance().clearTable();
                    for (TBVENDCOMXDESC d : dataSet.getTBVENDCOMXDESC()) {
                        if (d.getPRODUTOLINHAID() > 0)
                            SellerCommissionDiscountDao.getInstance().createOrUpdate(d);
                    }
                } else {
                    SellerCommissionDiscountDao.getInstance().createOrUpdateAll(dataSet.getTBVENDCOMXDESC());
                }
            }

            if (dataSet.getTBVENGP() != null) {
                sendStatus(resultReceiver, "vendedores x grupos de venda");
                SellerGroupDao.getInstance().createOrUpdateAll(dataSet.getTBVENGP());

                if (ignoreInactive) {
                    SellerGroupDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBVENPCOESP() != null) {
                sendStatus(resultReceiver, "preços especiais");

                // Special prices are replaced per seller, keyed by CODVEND. The first row of each
                // seller deletes that seller's old prices, and every row is then saved. This
                // string is separate from the one in the benefits block, so both tables are
                // cleared for the same seller.
                if (ignoreInactive) {
                    String vendedores = "@";
                    for (TBVENPCOESP p : dataSet.getTBVENPCOESP()) {
                        if (!vendedores.contains("@" + p.getCODVEND() + "@")) {
                            SellerProductPriceDao.getInstance().deleteBySeller(p.getCODVEND());
                            vendedores = vendedores + "@" + p.getCODVEND() + "@";
                        }
                        SellerProductPriceDao.getInstance().createOrUpdate(p);
                    }
                } else {
                    SellerProductPriceDao.getInstance().createOrUpdateAll(dataSet.getTBVENPCOESP());
                }
            }

            if (dataSet.getTBVENSGP() != null) {
                sendStatus(resultReceiver, "vendedores x sub-grupos");
                SellerSubgroupDao.getInstance().createOrUpdateAll(dataSet.getTBVENSGP());

                if (ignoreInactive) {
                    SellerSubgroupDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBOCO() != null) {
                sendStatus(resultReceiver, "ocorrências");

                List<TBOCO> ocorrencias = dataSet.getTBOCO();
                // This repeats the outer null check. An empty list skips the loop but still
                // reaches createOrUpdateAll and, in full-sync mode, deleteInactive.
                if (ocorrencias != null && !ocorrencias.isEmpty()) {
                    for (TBOCO o : ocorrencias) {
                        // Every received occurrence is marked as sent before it is saved. An
                        // occurrence not yet stored locally keeps the priority that came with it.
                        o.setENVIADO(true);
                        // the locally set priority is kept over the received one
                        TBOCO current = OcorrenciaDao.getInstance().queryForId(o.getCODOCORRENCIA());
                        if (current != null) o.setPRIORIDADE(current.isPRIORIDADE());
                    }
                }

                // The whole list is saved in one call after the loop, so the adjusted flags and
                // priorities are what get written.
                OcorrenciaDao.getInstance().createOrUpdateAll(ocorrencias);

                if (ignoreInactive) {
                    OcorrenciaDao.getInstance().deleteInactive();
                }
            }

            // All occurrence-related tables send the same status label, so progress shows the same
            // text from here to the end.
            if (dataSet.getTBOCO_ACAO() != null) {
                sendStatus(resultReceiver, "ocorrências");
                AcaoDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_ACAO());

                if (ignoreInactive) {
                    AcaoDao.getInstance().deleteInactive();
                }
            }


            // Attachments and check-ins are only upserted and never pruned. The same holds below
            // for profiles, the type-to-subtype links and the users.
            if (dataSet.getTBOCO_ANEXO() != null) {
                sendStatus(resultReceiver, "ocorrências");
                AnexoOcorrenciaDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_ANEXO());

            }

            if (dataSet.getTBOCO_CHKIN() != null) {
                sendStatus(resultReceiver, "ocorrências");
                OcorrenciaCheckinDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_CHKIN());

            }


            if (dataSet.getTBOCO_INTERAC() != null) {
                sendStatus(resultReceiver, "ocorrências");
                InteracaoDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_INTERAC());

                if (ignoreInactive) {
                    InteracaoDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBOCO_ITEM() != null) {
                sendStatus(resultReceiver, "ocorrências");
                OcorrenciaItemDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_ITEM());

                if (ignoreInactive) {
                    OcorrenciaItemDao.getInstance().deleteInactive();
                }
            }


            if (dataSet.getTBOCO_PERFIL() != null) {
                sendStatus(resultReceiver, "ocorrências");
                OcorrenciaPerfilDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_PERFIL());

            }

            if (dataSet.getTBOCO_STS() != null) {
                sendStatus(resultReceiver, "ocorrências");
                OcorrenciaStatusDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_STS());

                if (ignoreInactive) {
                    OcorrenciaStatusDao.getInstance().deleteInactive();
                }
            }


            if (dataSet.getTBOCO_TIPO() != null) {
                sendStatus(resultReceiver, "ocorrências");
                OcorrenciaTipoDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_TIPO());

                if (ignoreInactive) {
                    OcorrenciaTipoDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBOCO_TIPOSUB() != null) {
                sendStatus(resultReceiver, "ocorrências");
                OcorrenciaSubtipoDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_TIPOSUB());

                if (ignoreInactive) {
                    OcorrenciaSubtipoDao.getInstance().deleteInactive();
                }
            }

            if (dataSet.getTBOCO_TIPO_TIPOSUB() != null) {
                sendStatus(resultReceiver, "ocorrências");
                OcorrenciaTipoSubtipoDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_TIPO_TIPOSUB());

            }

            if (dataSet.getTBOCO_URG() != null) {
                sendStatus(resultReceiver, "ocorrências");
                UrgenciaDao.getInstance().createOrUpdateAll(dataSet.getTBOCO_URG());

                if (ignoreInactive) {
                    UrgenciaDao.getInstance().deleteInactive();
                }
            }

            // This is the last block. Once it finishes, every non-null list in the batch has been
            // written.
            if (dataSet.getTBUSU() != null) {
                sendStatus(resultReceiver, "ocorrências");
                OcorrenciaUsuarioDao.getInstance().createOrUpdateAll(dataSet.getTBUSU());

            }



        } catch (SQLException e) {
            // Recorded in Crashlytics and rethrown, so the caller fails the sync. The tables after
            // the failing one are not written. This method opens no transaction, so tables written
            // before the failure keep their new rows.
            FirebaseCrashlytics.getInstance().recordException(e);
            // Only SQLException is caught. Runtime exceptions from the DAOs or from App pass
            // through without being recorded here.
            throw e;
        }
    }

    /**
     * Sends one progress message with result code 8000 and the text under KEY_STATUS; a listener
     * must check both to show it. The text uses the lblRecebendo resource as a format string, with
     * the table label as its argument. With a null receiver nothing is built or sent, so a caller
     * without a progress display can pass null.
     */
    private static void sendStatus(ResultReceiver resultReceiver, String status) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_STATUS",
                    String.format(App.getResString(R.string.lblRecebendo), status));
            // The call is made on the thread running saveDataOnDB. If the receiver was created
            // with a Handler, onReceiveResult runs on that Handler's thread instead.
            resultReceiver.send(8000, bundle);
        }
    }

    /**
     * Getters return the stored list itself, not a copy. The changes saveDataOnDB makes to rows
     * (sent flags, cleared dates, kept priorities, seller flags) are therefore visible to anyone
     * still holding the list.
     */
    public final List<TBAGEATU> getTBAGEATU() {
        return TBAGEATU;
    }

    public final List<TBAGEN> getTBAGEN() {
        return TBAGEN;
    }

    public final List<TBAGENMOTIVONAOVISITA> getTBAGENMOTIVONAOVISITA() {
        return TBAGENMOTIVONAOVISITA;
    }

    public final List<TBAGENSIT> getTBAGENSIT() {
        return TBAGENSIT;
    }

    public final List<TBAGEREG> getTBAGEREG() {
        return TBAGEREG;
    }

    public final List<TBAGEROT> getTBAGEROT() {
        return TBAGEROT;
    }

    public List<TBAMB> getTBAMB() {
        return TBAMB;
    }

    public final List<TBAVS> getTBAVS() {
        return TBAVS;
    }

    public final List<TBBCO> getTBBCO() {
        return TBBCO;
    }

    public final List<TBCALCFIS> getTBCALCFIS() {
        return TBCALCFIS;
    }

    public final List<TBCAMALT> getTBCAMALT() {
        return TBCAMALT;
    }

    public final List<TBCAMP> getTBCAMP() {
        return TBCAMP;
    }

    public final List<TBCAMPFILTROS> getTBCAMPFILTROS() {
        return TBCAMPFILTROS;
    }

    public final List<TBCAN> getTBCAN() {
        return TBCAN;
    }

    public final List<TBCLI> getTBCLI() {
        return TBCLI;
    }

    public final List<TBCLIALTCAM> getTBCLIALTCAM() {
        return TBCLIALTCAM;
    }

    public final List<TBCLIBAL> getTBCLIBAL() {
        return TBCLIBAL;
    }

    public final List<TBCLIBNS> getTBCLIBNS() {
        return TBCLIBNS;
    }

    public final List<TBCLIFMAPAG> getTBCLIFMAPAG() {
        return TBCLIFMAPAG;
    }

    public final List<TBCLIREFCOM> getTBCLIREFCOM() {
        return TBCLIREFCOM;
    }

    public final List<TBCLISOC> getTBCLISOC() {
        return TBCLISOC;
    }

    public final List<TBCLISTS> getTBCLISTS() {
        return TBCLISTS;
    }

    public final List<TBCLIVEN> getTBCLIVEN() {
        return TBCLIVEN;
    }

    /**
     * saveDataOnDB reads this list first, before any table is written.
     */
    public final List<TBCMD> getTBCMD() {
        return TBCMD;
    }

    public List<TBDESCGLOBAL> getTBDESCGLOBAL() {
        return TBDESCGLOBAL;
    }

    public final List<TBFIN> getTBFIN() {
        return TBFIN;
    }

    public final List<TBFINCOM> getTBFINCOM() {
        return TBFINCOM;
    }

    public List<TBFIN_REC> getTBFIN_REC() {
        return TBFIN_REC;
    }

    public final List<TBFMAPAG> getTBFMAPAG() {
        return TBFMAPAG;
    }

    public final List<TBFMAPAGPZ> getTBFMAPAGPZ() {
        return TBFMAPAGPZ;
    }

    public List<TBGAR> getTBGAR() {
        return TBGAR;
    }

    public List<TBGARIT> getTBGARIT() {
        return TBGARIT;
    }

    public List<TBGARSTS> getTBGARSTS() {
        return TBGARSTS;
    }

    public final List<TBGP> getTBGP() {
        return TBGP;
    }

    public final List<TBMETA> getTBMETA() {
        return TBMETA;
    }

    public final List<TBMETAPROD> getTBMETAPROD() {
        return TBMETAPROD;
    }

    public List<TBMSA> getTBMSA() {
        return TBMSA;
    }

    /**
     * saveDataOnDB changes the rows of this list in place: it sets ENVIADO and copies the priority
     * from the stored occurrence when one exists.
     */
    public List<TBOCO> getTBOCO() {
        return TBOCO;
    }

    public List<TBOCO_ACAO> getTBOCO_ACAO() {
        return TBOCO_ACAO;
    }

    public List<TBOCO_ANEXO> getTBOCO_ANEXO() {
        return TBOCO_ANEXO;
    }

    public List<TBOCO_CHKIN> getTBOCO_CHKIN() {
        return TBOCO_CHKIN;
    }

    public List<TBOCO_INTERAC> getTBOCO_INTERAC() {
        return TBOCO_INTERAC;
    }

    public List<TBOCO_ITEM> getTBOCO_ITEM() {
        return TBOCO_ITEM;
    }

    public List<TBOCO_PERFIL> getTBOCO_PERFIL() {
        return TBOCO_PERFIL;
    }

    public List<TBOCO_STS> getTBOCO_STS() {
        return TBOCO_STS;
    }

    public List<TBOCO_TIPO> getTBOCO_TIPO() {
        return TBOCO_TIPO;
    }

    public List<TBOCO_TIPOSUB> getTBOCO_TIPOSUB() {
        return TBOCO_TIPOSUB;
    }

    public List<TBOCO_TIPO_TIPOSUB> getTBOCO_TIPO_TIPOSUB() {
        return TBOCO_TIPO_TIPOSUB;
    }

    public List<TBOCO_URG> getTBOCO_URG() {
        return TBOCO_URG;
    }

    public final List<TBOPEFIS> getTBOPEFIS() {
        return TBOPEFIS;
    }

    public final List<TBOPEFISDET> getTBOPEFISDET() {
        return TBOPEFISDET;
    }

    public final List<TBPDT> getTBPDT() {
        return TBPDT;
    }

    public final List<TBPDTCAM> getTBPDTCAM() {
        return TBPDTCAM;
    }

    public final List<TBPDTCAMAMA> getTBPDTCAMAMA() {
        return TBPDTCAMAMA;
    }

    public List<TBPDTCONV> getTBPDTCONV() {
        return TBPDTCONV;
    }

    public final List<TBPDTFAM> getTBPDTFAM() {
        return TBPDTFAM;
    }

    public final List<TBPDTGP> getTBPDTGP() {
        return TBPDTGP;
    }

    public List<TBPDTGRADE> getTBPDTGRADE() {
        return TBPDTGRADE;
    }

    public final List<TBPDTLIN> getTBPDTLIN() {
        return TBPDTLIN;
    }

    public final List<TBPDTLINFAM> getTBPDTLINFAM() {
        return TBPDTLINFAM;
    }

    public final List<TBPDTMAR> getTBPDTMAR() {
        return TBPDTMAR;
    }

    public final List<TBPDTPREUF> getTBPDTPREUF() {
        return TBPDTPREUF;
    }

    public List<TBPDT_TP> getTBPDT_TP() {
        return TBPDT_TP;
    }

    public final List<TBPED> getTBPED() {
        return TBPED;
    }

    public final List<TBPEDBAL> getTBPEDBAL() {
        return TBPEDBAL;
    }

    public final List<TBPEDITEM> getTBPEDITEM() {
        return TBPEDITEM;
    }

    public final List<TBPEDITEM_SUC> getTBPEDITEM_SUC() {
        return TBPEDITEM_SUC;
    }

    public final List<TBPEDMOT> getTBPEDMOT() {
        return TBPEDMOT;
    }

    public final List<TBPEDRET> getTBPEDRET() {
        return TBPEDRET;
    }

    public List<TBPEDRETDET> getTBPEDRETDET() {
        return TBPEDRETDET;
    }

    public final List<TBPEDRETITM> getTBPEDRETITM() {
        return TBPEDRETITM;
    }

    public final List<TBPLANOCONT> getTBPLANOCONT() {
        return TBPLANOCONT;
    }

    public final List<TBPREMOT> getTBPREMOT() {
        return TBPREMOT;
    }

    /**
     * Only element 0 of this list is used by saveDataOnDB.
     */
    public final List<TBPRM> getTBPRM() {
        return TBPRM;
    }

    public List<TBPRODCOM> getTBPRODCOM() {
        return TBPRODCOM;
    }

    public final List<TBRDV> getTBRDV() {
        return TBRDV;
    }

    public final List<TBRED> getTBRED() {
        return TBRED;
    }

    public List<TBSUC> getTBSUC() {
        return TBSUC;
    }

    public List<TBSUC_DET> getTBSUC_DET() {
        return TBSUC_DET;
    }

    public final List<TBTIPFIS> getTBTIPFIS() {
        return TBTIPFIS;
    }

    public final List<TBUF> getTBUF() {
        return TBUF;
    }

    public final List<TBUND> getTBUND() {
        return TBUND;
    }

    public List<TBUSU> getTBUSU() {
        return TBUSU;
    }

    public final List<TBVEN> getTBVEN() {
        return TBVEN;
    }

    public final List<TBVENBEM> getTBVENBEM() {
        return TBVENBEM;
    }

    public final List<TBVENDCOMXDESC> getTBVENDCOMXDESC() {
        return TBVENDCOMXDESC;
    }

    public final List<TBVENGP> getTBVENGP() {
        return TBVENGP;
    }

    public final List<TBVENPCOESP> getTBVENPCOESP() {
        return TBVENPCOESP;
    }

    public final List<TBVENSGP> getTBVENSGP() {
        return TBVENSGP;
    }

    public final List<TBVEN_TP> getTBVEN_TP() {
        return TBVEN_TP;
    }

    /**
     * Setters store the given list by reference. A later change to that list by the caller changes
     * what saveDataOnDB writes, and passing null takes the table out of the batch.
     */
    public final void setTBAGEATU(List<TBAGEATU> list) {
        this.TBAGEATU = list;
    }

    public final void setTBAGEN(List<TBAGEN> list) {
        this.TBAGEN = list;
    }

    public final void setTBAGENMOTIVONAOVISITA(List<TBAGENMOTIVONAOVISITA> list) {
        this.TBAGENMOTIVONAOVISITA = list;
    }

    public final void setTBAGENSIT(List<TBAGENSIT> list) {
        this.TBAGENSIT = list;
    }

    public final void setTBAGEREG(List<TBAGEREG> list) {
        this.TBAGEREG = list;
    }

    public final void setTBAGEROT(List<TBAGEROT> list) {
        this.TBAGEROT = list;
    }

    public void setTBAMB(List<TBAMB> argPROTOTIPO) {
        this.TBAMB = argPROTOTIPO;
    }

    public final void setTBAVS(List<TBAVS> list) {
        this.TBAVS = list;
    }

    public final void setTBBCO(List<TBBCO> list) {
        this.TBBCO = list;
    }

    public final void setTBCALCFIS(List<TBCALCFIS> list) {
        this.TBCALCFIS = list;
    }

    public final void setTBCAMALT(List<TBCAMALT> list) {
        this.TBCAMALT = list;
    }

    public final void setTBCAMP(List<TBCAMP> list) {
        this.TBCAMP = list;
    }

    public final void setTBCAMPFILTROS(List<TBCAMPFILTROS> list) {
        this.TBCAMPFILTROS = list;
    }

    public final void setTBCAN(List<TBCAN> list) {
        this.TBCAN = list;
    }

    public final void setTBCLI(List<TBCLI> list) {
        this.TBCLI = list;
    }

    public final void setTBCLIALTCAM(List<TBCLIALTCAM> list) {
        this.TBCLIALTCAM = list;
    }

    public final void setTBCLIBAL(List<TBCLIBAL> list) {
        this.TBCLIBAL = list;
    }

    public final void setTBCLIBNS(List<TBCLIBNS> list) {
        this.TBCLIBNS = list;
    }

    public final void setTBCLIFMAPAG(List<TBCLIFMAPAG> list) {
        this.TBCLIFMAPAG = list;
    }

    public final void setTBCLIREFCOM(List<TBCLIREFCOM> list) {
        this.TBCLIREFCOM = list;
    }

    public final void setTBCLISOC(List<TBCLISOC> list) {
        this.TBCLISOC = list;
    }

    public final void setTBCLISTS(List<TBCLISTS> list) {
        this.TBCLISTS = list;
    }

    public final void setTBCLIVEN(List<TBCLIVEN> list) {
        this.TBCLIVEN = list;
    }

    public final void setTBCMD(List<TBCMD> list) {
        this.TBCMD = list;
    }

    public void setTBDESCGLOBAL(List<TBDESCGLOBAL> argPROTOTIPO) {
        this.TBDESCGLOBAL = argPROTOTIPO;
    }

    public final void setTBFIN(List<TBFIN> list) {
        this.TBFIN = list;
    }

    public final void setTBFINCOM(List<TBFINCOM> list) {
        this.TBFINCOM = list;
    }

    /**
     * An empty list set here empties the local receipts table on the next save, because that table
     * is cleared before the insert in both modes.
     */
    public void setTBFIN_REC(List<TBFIN_REC> argPROTOTIPO) {
        this.TBFIN_REC = argPROTOTIPO;
    }

    public final void setTBFMAPAG(List<TBFMAPAG> list) {
        this.TBFMAPAG = list;
    }

    public final void setTBFMAPAGPZ(List<TBFMAPAGPZ> list) {
        this.TBFMAPAGPZ = list;
    }

    public void setTBGAR(List<TBGAR> argPROTOTIPO) {
        this.TBGAR = argPROTOTIPO;
    }

    public void setTBGARIT(List<TBGARIT> argPROTOTIPO) {
        this.TBGARIT = argPROTOTIPO;
    }

    public void setTBGARSTS(List<TBGARSTS> argPROTOTIPO) {
        this.TBGARSTS = argPROTOTIPO;
    }

    public final void setTBGP(List<TBGP> list) {
        this.TBGP = list;
    }

    public final void setTBMETA(List<TBMETA> list) {
        this.TBMETA = list;
    }

    public final void setTBMETAPROD(List<TBMETAPROD> list) {
        this.TBMETAPROD = list;
    }

    public void setTBMSA(List<TBMSA> argPROTOTIPO) {
        this.TBMSA = argPROTOTIPO;
    }

    public void setTBOCO(List<TBOCO> argPROTOTIPO) {
        this.TBOCO = argPROTOTIPO;
    }

    public void setTBOCO_ACAO(List<TBOCO_ACAO> argPROTOTIPO) {
        this.TBOCO_ACAO = argPROTOTIPO;
    }

    public void setTBOCO_ANEXO(List<TBOCO_ANEXO> argPROTOTIPO) {
        this.TBOCO_ANEXO = argPROTOTIPO;
    }

    public void setTBOCO_CHKIN(List<TBOCO_CHKIN> argPROTOTIPO) {
        this.TBOCO_CHKIN = argPROTOTIPO;
    }

    public void setTBOCO_INTERAC(List<TBOCO_INTERAC> argPROTOTIPO) {
        this.TBOCO_INTERAC = argPROTOTIPO;
    }

    public void setTBOCO_ITEM(List<TBOCO_ITEM> argPROTOTIPO) {
        this.TBOCO_ITEM = argPROTOTIPO;
    }

    public void setTBOCO_PERFIL(List<TBOCO_PERFIL> argPROTOTIPO) {
        this.TBOCO_PERFIL = argPROTOTIPO;
    }

    public void setTBOCO_STS(List<TBOCO_STS> argPROTOTIPO) {
        this.TBOCO_STS = argPROTOTIPO;
    }

    public void setTBOCO_TIPO(List<TBOCO_TIPO> argPROTOTIPO) {
        this.TBOCO_TIPO = argPROTOTIPO;
    }

    public void setTBOCO_TIPOSUB(List<TBOCO_TIPOSUB> argPROTOTIPO) {
        this.TBOCO_TIPOSUB = argPROTOTIPO;
    }

    public void setTBOCO_TIPO_TIPOSUB(List<TBOCO_TIPO_TIPOSUB> argPROTOTIPO) {
        this.TBOCO_TIPO_TIPOSUB = argPROTOTIPO;
    }

    public void setTBOCO_URG(List<TBOCO_URG> argPROTOTIPO) {
        this.TBOCO_URG = argPROTOTIPO;
    }

    public final void setTBOPEFIS(List<TBOPEFIS> list) {
        this.TBOPEFIS = list;
    }

    public final void setTBOPEFISDET(List<TBOPEFISDET> list) {
        this.TBOPEFISDET = list;
    }

    public final void setTBPDT(List<TBPDT> list) {
        this.TBPDT = list;
    }

    public final void setTBPDTCAM(List<TBPDTCAM> list) {
        this.TBPDTCAM = list;
    }

    public final void setTBPDTCAMAMA(List<TBPDTCAMAMA> list) {
        this.TBPDTCAMAMA = list;
    }

    public void setTBPDTCONV(List<TBPDTCONV> argPROTOTIPO) {
        this.TBPDTCONV = argPROTOTIPO;
    }

    public final void setTBPDTFAM(List<TBPDTFAM> list) {
        this.TBPDTFAM = list;
    }

    public final void setTBPDTGP(List<TBPDTGP> list) {
        this.TBPDTGP = list;
    }

    public void setTBPDTGRADE(List<TBPDTGRADE> argPROTOTIPO) {
        this.TBPDTGRADE = argPROTOTIPO;
    }

    public final void setTBPDTLIN(List<TBPDTLIN> list) {
        this.TBPDTLIN = list;
    }

    public final void setTBPDTLINFAM(List<TBPDTLINFAM> list) {
        this.TBPDTLINFAM = list;
    }

    public final void setTBPDTMAR(List<TBPDTMAR> list) {
        this.TBPDTMAR = list;
    }

    public final void setTBPDTPREUF(List<TBPDTPREUF> list) {
        this.TBPDTPREUF = list;
    }

    public void setTBPDT_TP(List<TBPDT_TP> argPROTOTIPO) {
        this.TBPDT_TP = argPROTOTIPO;
    }

    public final void setTBPED(List<TBPED> list) {
        this.TBPED = list;
    }

    public final void setTBPEDBAL(List<TBPEDBAL> list) {
        this.TBPEDBAL = list;
    }

    public final void setTBPEDITEM(List<TBPEDITEM> list) {
        this.TBPEDITEM = list;
    }

    public final void setTBPEDITEM_SUC(List<TBPEDITEM_SUC> list) {
        this.TBPEDITEM_SUC = list;
    }

    public final void setTBPEDMOT(List<TBPEDMOT> list) {
        this.TBPEDMOT = list;
    }

    public final void setTBPEDRET(List<TBPEDRET> list) {
        this.TBPEDRET = list;
    }

    public void setTBPEDRETDET(List<TBPEDRETDET> argPROTOTIPO) {
        this.TBPEDRETDET = argPROTOTIPO;
    }

    public final void setTBPEDRETITM(List<TBPEDRETITM> list) {
        this.TBPEDRETITM = list;
    }

    public final void setTBPLANOCONT(List<TBPLANOCONT> list) {
        this.TBPLANOCONT = list;
    }

    public final void setTBPREMOT(List<TBPREMOT> list) {
        this.TBPREMOT = list;
    }

    /**
     * An empty list here is skipped by saveDataOnDB the same as null, which is not the case for
     * the other tables.
     */
    public final void setTBPRM(List<TBPRM> list) {
        this.TBPRM = list;
    }

    public void setTBPRODCOM(List<TBPRODCOM> argPROTOTIPO) {
        this.TBPRODCOM = argPROTOTIPO;
    }

    public final void setTBRDV(List<TBRDV> list) {
        this.TBRDV = list;
    }

    public final void setTBRED(List<TBRED> list) {
        this.TBRED = list;
    }

    /**
     * As with receipts, an empty list set here empties the stored table on the next save.
     */
    public void setTBSUC(List<TBSUC> argPROTOTIPO) {
        this.TBSUC = argPROTOTIPO;
    }

    public void setTBSUC_DET(List<TBSUC_DET> argPROTOTIPO) {
        this.TBSUC_DET = argPROTOTIPO;
    }

    public final void setTBTIPFIS(List<TBTIPFIS> list) {
        this.TBTIPFIS = list;
    }

    public final void setTBUF(List<TBUF> list) {
        this.TBUF = list;
    }

    public final void setTBUND(List<TBUND> list) {
        this.TBUND = list;
    }

    public void setTBUSU(List<TBUSU> argPROTOTIPO) {
        this.TBUSU = argPROTOTIPO;
    }

    public final void setTBVEN(List<TBVEN> list) {
        this.TBVEN = list;
    }

    public final void setTBVENBEM(List<TBVENBEM> list) {
        this.TBVENBEM = list;
    }

    /**
     * Rows with PRODUTOLINHAID of zero or below stay in the list but are not saved in full-sync
     * mode.
     */
    public final void setTBVENDCOMXDESC(List<TBVENDCOMXDESC> list) {
        this.TBVENDCOMXDESC = list;
    }

    public final void setTBVENGP(List<TBVENGP> list) {
        this.TBVENGP = list;
    }

    public final void setTBVENPCOESP(List<TBVENPCOESP> list) {
        this.TBVENPCOESP = list;
    }

    public final void setTBVENSGP(List<TBVENSGP> list) {
        this.TBVENSGP = list;
    }

    public final void setTBVEN_TP(List<TBVEN_TP> list) {
        this.TBVEN_TP = list;
    }
}
