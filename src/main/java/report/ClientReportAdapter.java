package report;

import android.view.View;
import android.view.ViewGroup;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.ui.mais.clientes.ReportClientActivity;

import java.util.List;

import clientlist.ClientAdapter;

/**
 * Rows of the client report: the client cards of the client list, for each client that
 * ClienteDao.listByFiltro returned for the chosen filter. That query reads id, names and CNPJ/CPF
 * only, so the card's phone and contact lines are hidden.
 */
public class ClientReportAdapter extends ClientAdapter {

    public ClientReportAdapter(ReportClientActivity activity, int filterIndex, List<TBCLI> clientes) {
        super(activity, activity.getLayoutInflater(), clientes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.cli_fone1).setVisibility(View.GONE);
        view.findViewById(R.id.cli_contatocli).setVisibility(View.GONE);
        return view;
    }
}
