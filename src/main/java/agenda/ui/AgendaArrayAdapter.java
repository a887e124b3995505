/*
 * Binds appointment records to list rows that show the client's name and phone. Each time a row is
 * drawn, it looks up the client in the database by the appointment's client id. Both agenda
 * fragments use it: one builds it with a filled list, and the other starts it empty and refills it
 * through clear and addAll.
 */
package agenda.ui;

import app.dao.ClienteDao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEN;
import com.lorrevio.erp.db.model.TBCLI;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AgendaArrayAdapter extends ArrayAdapter<TBAGEN> {

    private final LayoutInflater inflater;

    public AgendaArrayAdapter(Activity context) {
        // Starts with an empty list that callers fill later through addAll.
        this(context, new ArrayList<>());
    }

    public AgendaArrayAdapter(Activity context, List<TBAGEN> agenda) {
        super(context, R.layout.item_agenda, agenda);
        inflater = context.getLayoutInflater();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the appointment ids, which the fragments' click handlers forward as
        // KEY_AGENDAMENTO_ID.
        return getItem(position).getIDAGENDAMENTO();
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_agenda, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TBAGEN item = getItem(position);

        TBCLI cliente = null;
        try {
            // A failed query is swallowed and leaves cliente null, so the row renders blank rather
            // than failing.
            cliente = (TBCLI) ClienteDao.getInstance().queryForId(item.getCLIENTEID());
        } catch (SQLException ignored) {}

        if (cliente == null) {
            // Clearing with null matters for recycled rows, which would otherwise keep the
            // previous client's text.
            holder.clientName.setText(null);
            holder.clientPhone.setText(null);
        } else {
            holder.clientName.setText(cliente.getRAZAOSOCIAL_NOME());
            holder.clientPhone.setText(cliente.getLIGTELEFONE1());
        }

        return convertView;
    }

    private static class ViewHolder {
        final TextView clientName;
        final TextView clientPhone;

        public ViewHolder(View view) {
            clientName = view.findViewById(R.id.clientName);
            clientPhone = view.findViewById(R.id.clientPhone);
        }


    }

}
