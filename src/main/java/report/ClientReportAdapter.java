package report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.ui.mais.clientes.ReportClientActivity;

import java.util.List;

import app.util.FormatUtils;

/**
 * Rows of the client report: name, fantasy name, code and CNPJ/CPF of each client that
 * ClienteDao.listByFiltro returned for the chosen filter.
 */
public class ClientReportAdapter extends ArrayAdapter<TBCLI> {

    public ClientReportAdapter(ReportClientActivity activity, int filterIndex, List<TBCLI> clientes) {
        super(activity, R.layout.item_client_report, clientes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(getContext(), R.layout.item_client_report, null);
        TBCLI cliente = getItem(position);
        ((TextView) view.findViewById(R.id.report_cliente_nome)).setText(cliente.getRAZAOSOCIAL_NOME());
        ((TextView) view.findViewById(R.id.report_cliente_fantasia)).setText(cliente.getNOMEFANTASIA_APELIDO());
        ((TextView) view.findViewById(R.id.report_cliente_codigo)).setText(getContext().getString(R.string.client_code) + cliente.getCLIENTEID());
        ((TextView) view.findViewById(R.id.report_cliente_cnpj)).setText(getContext().getString(R.string.client_cnpj) + FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF()));
        return view;
    }
}
