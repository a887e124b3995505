package report;

import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.ui.mais.clientes.ReportClientActivity;

import java.util.List;

import clientlist.ClientAdapter;

/**
 * Rows of the client report: the client cards of the client list, for each client that
 * ClienteDao.listByFiltro returned for the chosen filter.
 */
public class ClientReportAdapter extends ClientAdapter {

    public ClientReportAdapter(ReportClientActivity activity, int filterIndex, List<TBCLI> clientes) {
        super(activity, activity.getLayoutInflater(), clientes);
    }
}
