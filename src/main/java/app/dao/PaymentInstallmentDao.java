package app.dao;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorrevio.erp.db.model.TBFMAPAGPZ;

import app.db.BaseDao;

import java.sql.SQLException;

/**
 * DAO exclusivo de parcelas de formas de pagamento.
 *
 * Contém apenas operações de TBFMAPAGPZ, sem lógica de cálculo.
 */
public class PaymentInstallmentDao extends BaseDao {

    /**
     * Lazily created singleton, shared through the synchronized getInstance.
     */
    private static PaymentInstallmentDao instance;

    private PaymentInstallmentDao() throws SQLException {
        super(TBFMAPAGPZ.class);
    }

    public static synchronized PaymentInstallmentDao getInstance() throws SQLException {
        if (instance == null) {
            instance = new PaymentInstallmentDao();
        }
        return instance;
    }

    /** Remove todas as parcelas de um tipo de pagamento específico. */
    public void deleteByPaymentType(long codTipPag) throws SQLException {
        DeleteBuilder<TBFMAPAGPZ, Object> del = deleteBuilder();
        // Every installment row of the type is removed, whatever its term range.
        del.where().eq("CODTIPPAG", codTipPag);
        del.delete();
    }

    /**
     * Busca a parcela que cobre o prazo informado.
     *
     * @param prazo     prazo médio
     * @param codTipPag tipo de pagamento
     * @return a parcela com maior prazo que ainda cobre {@code prazo},
     * ou null se nenhuma for encontrada
     */
    public TBFMAPAGPZ findByTerm(int prazo, long codTipPag) throws SQLException {
        // Both bounds are inclusive. When ranges overlap, sorting by PRAZOMEDIOMAX descending
        // makes the widest upper bound win: for prazo 30, ranges 0–30 and 15–45 both match and
        // 15–45 is returned.
        return (TBFMAPAGPZ) queryBuilder()
                .orderBy("PRAZOMEDIOMAX", false)
                .where()
                .le("PRAZOMEDIOMIN", prazo)
                .and()
                .ge("PRAZOMEDIOMAX", prazo)
                .and()
                .eq("CODTIPPAG", codTipPag)
                .queryForFirst();
    }
}
