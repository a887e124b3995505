/*
 * Binds each TBRDV expense report to an item_rdv row that shows its chart-of-accounts description,
 * date, amount and sent status. The account description is fetched from PlanoContasDao on every
 * bind. getItemId is overridden so that list callbacks receive the report's own id instead of the
 * row position.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBRDV;
import com.lorrevio.erp.ui.mais.rdv.RdvListActivity;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.dao.PlanoContasDao;
import app.util.AppLogger;
import app.util.FormatUtils;

/**
 * Expense report rows. The item id is the RDVID, which RdvListActivity passes on as KEY_RDV_ID.
 */
public class RdvAdapter extends ArrayAdapter<TBRDV> {

    private final RdvListActivity activity;
    private final DateFormat dateFormat;

    public RdvAdapter(RdvListActivity activity, List<TBRDV> rdvs) {
        super(activity, R.layout.item_rdv, rdvs);
        this.activity = activity;
        this.dateFormat = new SimpleDateFormat(activity.getString(R.string.pattern_date), Locale.getDefault());
    }

    @Override
    public long getItemId(int position) {
        // Example: a report with RDVID 42 at position 0 yields id 42, so the id in a click
        // callback is the key, not 0.
        return getItem(position).getRDVID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? activity.getLayoutInflater().inflate(R.layout.item_rdv, parent, false) : convertView;
        TBRDV rdv = getItem(position);

        String plano = null;
        try {
            // On a SQLException the error is only logged and plano stays null. setText(null) then
            // empties the view, so a recycled row does not keep the previous report's account.
            plano = PlanoContasDao.getInstance().getDescricaoById(rdv.getCODPLANOCONTAS());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
        }
        ((TextView) view.findViewById(R.id.rdvItemPlano)).setText(plano);
        ((TextView) view.findViewById(R.id.rdvItemData)).setText(rdv.getDATA() == null ? null : dateFormat.format(rdv.getDATA()));
        ((TextView) view.findViewById(R.id.rdvItemValor)).setText(activity.getString(R.string.format_currency, FormatUtils.formatCurrency(rdv.getVALOR())));
        ((TextView) view.findViewById(R.id.rdvItemStatus)).setText(Boolean.TRUE.equals(rdv.isENVIADO())
                ? R.string.tarefas_description_STATUS_SENT : R.string.tarefas_description_STATUS_NOT_SENT);
        return view;
    }
}
