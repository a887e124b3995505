/*
 * Decides whether a TBCAMP campaign applies to a sale, and keeps the local campaign table limited
 * to rows that can apply. isApplicable loads the campaign only when ATIVO, EMOPERACAO and TIPO 1
 * all hold, and rejects it outside its COND_DATAINI/COND_DATAFIM window. It then runs
 * matchesFilters once for each filter type from 1 to 11 over the filters CampaignFilterDao
 * returns, and the campaign applies only if every type passes. Filter types 7, 8 and 10 read the
 * current seller or business unit from App, and type 7 also queries SellerGroupDao.
 * isApplicableToClient and findActive select with the same ATIVO/EMOPERACAO/TIPO conditions, and
 * deleteInactive removes rows that fail them.
 */
package app.dao;

import app.db.BaseDao;
import app.util.AppLogger;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.App;
import com.lorrevio.erp.db.model.ConfirmedItem;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBCAMPFILTROS;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBVENGP;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CampaignDao extends BaseDao<TBCAMP, Long> {

    private static CampaignDao staticInstance;

    private CampaignDao() throws SQLException {
        super(TBCAMP.class);
    }

    /**
     * Lazy singleton, synchronized so that concurrent first calls share one instance. A
     * constructor failure leaves the field null so that a later call retries.
     */
    public synchronized static CampaignDao getInstance() throws SQLException {

        if (staticInstance == null) {
            staticInstance = new CampaignDao();
        }

        return staticInstance;
    }

    // Include rules (1) require at least one matching filter; exclude rules (2) reject on any match.
    private boolean matchesFilters(TBCAMP campaign, TBCLI client, TBPDT product, TBFMAPAG payment, int iFiltrosTipo, List filters) {

        // Set once any filter of this type falls under an include rule. If it stays false, this
        // type places no restriction.
        boolean hasIncludeFilters = false;
        // Set when an include-rule filter matches. It only decides the result when
        // hasIncludeFilters is true.
        boolean pass = false;

        // Filters of other types are skipped, so each call looks only at iFiltrosTipo. An
        // exclude-rule match returns false at once, without checking the remaining filters.
        for (Object filterObj : filters) {

            TBCAMPFILTROS filter = (TBCAMPFILTROS) filterObj;

            if (filter.getTIPO() != iFiltrosTipo) {
                continue;
            }

            // Types 1 to 3 compare against the client (CLIENTEID, CANALID, REDEID) and 4 to 6
            // against the product (PRODFAMILIAID, PRODUTOLINHAID, FORNECID). Types 7, 8 and 10
            // compare against App state, 9 against the constant 3, and 11 against the payment. A
            // type whose campaign flag is off, or whose rule is neither 1 nor 2, leaves the result
            // unchanged. A null client or product throws NullPointerException once a type that
            // reads it is compared.
            switch (iFiltrosTipo) {
                case 1:
                    if (campaign.isFILTRO_CLIENTES()) {
                        if (campaign.getREGRA_FILTRO_CLIENTES() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == client.getCLIENTEID()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_CLIENTES() == 2) {
                            if (filter.getVALOR() == client.getCLIENTEID()) {
                                return false;
                            }
                        }
                    }
                    break;
                case 2:
                    if (campaign.isFILTRO_CANAIS()) {
                        if (campaign.getREGRA_FILTRO_CANAIS() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == client.getCANALID()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_CANAIS() == 2) {
                            if (filter.getVALOR() == client.getCANALID()) {
                                return false;
                            }
                        }
                    }
                    break;
                case 3:
                    if (campaign.isFILTRO_REDES()) {
                        if (campaign.getREGRA_FILTRO_REDES() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == client.getREDEID()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_REDES() == 2) {
                            if (filter.getVALOR() == client.getREDEID()) {
                                return false;
                            }
                        }
                    }
                    break;
                case 4:
                    if (campaign.isFILTRO_GRUPOS()) {
                        if (campaign.getREGRA_FILTRO_GRUPOS() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == product.getPRODFAMILIAID()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_GRUPOS() == 2) {
                            if (filter.getVALOR() == product.getPRODFAMILIAID()) {
                                return false;
                            }
                        }
                    }
                    break;
                case 5:
                    if (campaign.isFILTRO_SUBGRUPOS()) {
                        if (campaign.getREGRA_FILTRO_SUBGRUPOS() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == product.getPRODUTOLINHAID()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_SUBGRUPOS() == 2) {
                            if (filter.getVALOR() == product.getPRODUTOLINHAID()) {
                                return false;
                            }
                        }
                    }
                    break;
                case 6:
                    if (campaign.isFILTRO_FORNECS()) {
                        if (campaign.getREGRA_FILTRO_FORNECS() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == product.getFORNECID()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_FORNECS() == 2) {
                            if (filter.getVALOR() == product.getFORNECID()) {
                                return false;
                            }
                        }
                    }
                    break;
                case 7:
                    if (campaign.isFILTRO_EQUIPES()) {
                        if (campaign.getREGRA_FILTRO_EQUIPES() == 1) {
                            hasIncludeFilters = true;
                            // Type 7 first compares against the seller's own TIPGRUPOID, then
                            // against each active seller group from SellerGroupDao.
                            if (filter.getVALOR() == App.getSeller().getTIPGRUPOID()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_EQUIPES() == 2) {
                            if (filter.getVALOR() == App.getSeller().getTIPGRUPOID()) {
                                return false;
                            }
                        }

                        // A database error here is logged and swallowed, so the outcome falls back
                        // to what the seller's own TIPGRUPOID produced.
                        try {
                            List<TBVENGP> listVenGp = SellerGroupDao.getInstance().listActiveBySeller();

                            if (listVenGp != null && !listVenGp.isEmpty()) {
                                for (TBVENGP venGp : listVenGp) {

                                    if (campaign.getREGRA_FILTRO_EQUIPES() == 1) {
                                        if (filter.getVALOR() == venGp.getTIPGRUPOID()) {
                                            // This break leaves only the group loop; the outer
                                            // loop goes on with the next filter.
                                            pass = true;
                                            break;
                                        }
                                    } else if (campaign.getREGRA_FILTRO_EQUIPES() == 2) {
                                        if (filter.getVALOR() == venGp.getTIPGRUPOID()) {
                                            return false;
                                        }
                                    }
                                }
                            }

                        } catch (SQLException e) {
                            AppLogger.logException("Erro ao acessar BD.", e);
                        }
                    }
                    break;
                case 8:
                    if (campaign.isFILTRO_VENDEDORES()) {
                        if (campaign.getREGRA_FILTRO_VENDEDORES() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == App.getSeller().getCODVEND()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_VENDEDORES() == 2) {
                            if (filter.getVALOR() == App.getSeller().getCODVEND()) {
                                return false;
                            }
                        }
                    }
                    break;
                case 9:
                    if (campaign.isFILTRO_TIPOSPEDIDOS()) {
                        if (campaign.getREGRA_FILTRO_TIPOSPEDIDOS() == 1) {
                            hasIncludeFilters = true;
                            // The comparison is against the fixed value 3, with no argument
                            // involved, so the outcome depends only on the filter values and the
                            // campaign rule.
                            if (filter.getVALOR() == 3) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_TIPOSPEDIDOS() == 2) {
                            if (filter.getVALOR() == 3) {
                                return false;
                            }
                        }
                    }
                    break;
                case 10:
                    if (campaign.isFILTRO_UNEGS()) {
                        if (campaign.getREGRA_FILTRO_UNEGS() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == App.getBusinessUnit().getUNEGID()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_UNEGS() == 2) {
                            if (filter.getVALOR() == App.getBusinessUnit().getUNEGID()) {
                                return false;
                            }
                        }
                    }
                    break;
                case 11:
                    // With a null payment the type-11 filters are ignored, so this type then
                    // always passes.
                    if (campaign.isFILTRO_FORMAPAG() && payment != null) {
                        if (campaign.getREGRA_FILTRO_FORMAPAG() == 1) {
                            hasIncludeFilters = true;
                            if (filter.getVALOR() == payment.getCODFORMAPAG()) {
                                pass = true;
                            }
                        } else if (campaign.getREGRA_FILTRO_FORMAPAG() == 2) {
                            if (filter.getVALOR() == payment.getCODFORMAPAG()) {
                                return false;
                            }
                        }
                    }
                    break;
            }
        }

        // Fails only when include rules exist and none of them matched. Example: include-rule
        // client filters hold values 10 and 20. Client 20 sets pass, so the method returns true;
        // client 30 leaves pass false, so it returns false. With no include filters the result is
        // true.
        return !(hasIncludeFilters && !pass);
    }

    public void deleteInactive() throws SQLException {

        DeleteBuilder<TBCAMP, Long> deleteBuilder = deleteBuilder();

        // A row is deleted when any one of the three conditions holds. Only rows that are active,
        // in operation and of TIPO 1 are kept, matching what the finders in this class select.
        deleteBuilder
                .where()
                .eq("ATIVO", false)
                .or()
                .eq("EMOPERACAO", false)
                .or()
                .ne("TIPO", 1);

        deleteBuilder.delete();
    }

    /**
     * Checks only the type-1 client filters of the campaign named by the item's condition. It
     * returns false when the item has no condition, when no active, in-operation TIPO 1 campaign
     * matches, or when the campaign has no filters. Unlike isApplicable, it does not check the
     * date window.
     */
    public boolean isApplicableToClient(TBCLI client, ConfirmedItem confirmedItem) throws SQLException {

        if (confirmedItem.getCondicao() != null) {
            TBCAMP cond = queryBuilder().where().eq("CAMPANHAID", confirmedItem.getCondicao().getIDCAMPANHA()).and().eq("ATIVO", true).and().eq("EMOPERACAO", true).and().eq("TIPO", 1).queryForFirst();

            if (cond != null) {

                List<TBCAMPFILTROS> listFilters = CampaignFilterDao.getInstance().findByCampaign(cond);

                if (listFilters != null && !listFilters.isEmpty()) {

                    // Becomes true once an exclude-rule filter is seen that does not match. A
                    // matching exclude filter has already returned false.
                    boolean notExcluded = false;

                    for (TBCAMPFILTROS filters : listFilters) {

                        if (filters.getTIPO() != 1) {
                            continue;
                        }

                        // An include rule passes when the value equals the client, and an exclude
                        // rule passes when no value equals it.
                        if (cond.isFILTRO_CLIENTES() && cond.getREGRA_FILTRO_CLIENTES() == 2) {
                            if (filters.getVALOR() == client.getCLIENTEID()) {
                                return false;
                            }
                            notExcluded = true;
                        } else if (cond.isFILTRO_CLIENTES()
                                && cond.getREGRA_FILTRO_CLIENTES() == 1 && filters.getVALOR() == client.getCLIENTEID()) {
                            // An include match returns at once. If only non-matching include
                            // filters exist, notExcluded stays false and the method ends with
                            // false.
                            return true;
                        }
                    }

                    // Example: exclude filters 10 then 20. Client 30 reaches this point with
                    // notExcluded true and gets true. Client 20 sets notExcluded at the first
                    // filter, but returns false at the second.
                    if (notExcluded) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isApplicable(long idCampaign, TBCLI client, TBPDT product, TBFMAPAG payment) throws SQLException {

        TBCAMP campaign = queryBuilder().where().eq("CAMPANHAID", idCampaign).and().eq("ATIVO", true).and().eq("EMOPERACAO", true).and().eq("TIPO", 1).queryForFirst();

        if (campaign == null) {
            return false;
        }

        // A null start or end date leaves that side of the window open.
        Date now = new Date();

        if (campaign.getCOND_DATAINI() != null && campaign.getCOND_DATAINI().after(now)) {
            return false;
        }

        if (campaign.getCOND_DATAFIM() != null && campaign.getCOND_DATAFIM().before(now)) {
            return false;
        }

        List listFilters = CampaignFilterDao.getInstance().findByCampaign(campaign);

        // With no filters, every type passes, so the campaign applies once the active and date
        // checks pass.
        if (listFilters != null && !listFilters.isEmpty()) {
            // Types are checked in order, and the first failing type ends the check. Since all
            // types must pass, the order only affects which lookups, such as the type-7
            // seller-group query, actually run.
            for (int iFiltrosTipo = 1; iFiltrosTipo <= 11; iFiltrosTipo++) {
                if (!matchesFilters(campaign, client, product, payment, iFiltrosTipo, listFilters)) {
                    return false;
                }
            }
        }

        return true;
    }

    public List findActive() throws SQLException {

        List<TBCAMP> listFiltered = new ArrayList<>();

        // Selection happens in the database, sorted ascending by DSCCAMPANHA.
        List<TBCAMP> listCampaigns = queryBuilder()
                .orderBy("DSCCAMPANHA", true)
                .where()
                .eq("ATIVO", true)
                    .and().eq("EMOPERACAO", true)
                    .and().eq("TIPO", 1)
                    .query();

        if (listCampaigns != null && !listCampaigns.isEmpty()) {

            // One shared now is used for every campaign, so the whole list is judged against the
            // same moment.
            Date now = new Date();

            for (TBCAMP campaign : listCampaigns) {

                if (campaign.getCOND_DATAINI() != null && campaign.getCOND_DATAINI().after(now)) {
                    continue;
                }

                if (campaign.getCOND_DATAFIM() != null && campaign.getCOND_DATAFIM().before(now)) {
                    continue;
                }

                listFiltered.add(campaign);
            }
        }

        // Always a new list, empty when nothing qualifies, never null.
        return listFiltered;
    }
}
