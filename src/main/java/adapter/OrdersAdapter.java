/*
 * Shows a client's earlier order lines as checkable rows and collects the checked ones so the
 * caller can reuse them. Checked lines are kept in a LinkedHashMap keyed by product code, which
 * allows one line per product and keeps the order in which products were first checked. Each of
 * the four getters walks that map, so index i of every array refers to the same product. Each bind
 * also looks the product up in ProdutoDao for its short description, and shows the bare code when
 * the lookup fails or finds nothing.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPEDRETITM;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import app.dao.ProdutoDao;
import app.util.AppLogger;
import app.util.FormatUtils;

/**
 * Lines of the client's past orders. Checking a line picks its product with that line's quantity,
 * unit and discount; one line per product, so checking another line of the same product replaces
 * it. The getters return the picked values in the order of getSelectedProductCodes.
 */
public class OrdersAdapter extends ArrayAdapter<TBPEDRETITM> {

    private final LayoutInflater inflater;
    private final DateFormat dateFormat;
    /**
     * Maps product code to the checked line. Putting an existing key again keeps that key's place,
     * so replacing a product's line does not move it. Example: check line A of X, then line B of
     * Y, then line C of X; the codes are [X, Y] and the quantities are [C, B].
     */
    private final LinkedHashMap<String, TBPEDRETITM> selected = new LinkedHashMap<>();

    /**
     * The list is raw-typed, and every element has to be a TBPEDRETITM because getView uses each
     * one as that type.
     */
    public OrdersAdapter(Context context, List orders) {
        super(context, R.layout.item_last_order, orders);
        this.inflater = LayoutInflater.from(context);
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.pattern_dmy_date), Locale.getDefault());
    }

    /**
     * Returns a new list, so later checks and unchecks do not change a list that was already
     * handed out.
     */
    public ArrayList<String> getSelectedProductCodes() {
        return new ArrayList<>(selected.keySet());
    }

    /**
     * Example: with X checked at 2.0 and then Y at 5.0, this returns {2.0, 5.0}, matching [X, Y]
     * from getSelectedProductCodes.
     */
    public double[] getQuantity() {
        double[] values = new double[selected.size()];
        int i = 0;
        for (TBPEDRETITM item : selected.values()) {
            values[i++] = item.getITEMQUANTATD();
        }
        return values;
    }

    public long[] getUnitId() {
        long[] values = new long[selected.size()];
        int i = 0;
        for (TBPEDRETITM item : selected.values()) {
            values[i++] = item.getUNIDADEID();
        }
        return values;
    }

    public double[] getDiscount() {
        double[] values = new double[selected.size()];
        int i = 0;
        for (TBPEDRETITM item : selected.values()) {
            values[i++] = item.getITEMPERDESC();
        }
        return values;
    }

    /**
     * The CheckBox has already toggled when its click listener runs, so isChecked reports the new
     * state.
     */
    private void onCheckClick(TBPEDRETITM item, View view) {
        if (((CheckBox) view).isChecked()) {
            selected.put(item.getCODPROD(), item);
        } else {
            selected.remove(item.getCODPROD());
        }
        // Rebinds the visible rows so that a line of the same product, whose place another line
        // just took, now shows as unchecked.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? inflater.inflate(R.layout.item_last_order, parent, false) : convertView;
        TBPEDRETITM item = getItem(position);

        TBPDT produto = null;
        try {
            // On a SQLException the error is only logged; produto stays null and the row falls
            // back to the bare product code.
            produto = ProdutoDao.getInstance().queryForId(item.getCODPROD());
        } catch (SQLException e) {
            AppLogger.logException("Erro ao acessar BD.", e);
        }

        CheckBox check = view.findViewById(R.id.last_order_check);
        // Compares by identity, not equals, so only the exact line that was picked shows as
        // checked, and other lines with the same code stay unchecked.
        check.setChecked(selected.get(item.getCODPROD()) == item);
        // A click listener is used rather than a checked-change listener, so the setChecked above
        // does not feed back into the selection.
        check.setOnClickListener(v -> onCheckClick(item, v));

        ((TextView) view.findViewById(R.id.last_order_produto)).setText(produto == null
                ? item.getCODPROD() : item.getCODPROD() + " - " + produto.getDSCPRODRESUMIDO());
        ((TextView) view.findViewById(R.id.last_order_data)).setText(item.getDATAFAT() == null ? null : dateFormat.format(item.getDATAFAT()));
        ((TextView) view.findViewById(R.id.last_order_quantidade)).setText(FormatUtils.formatDecimal(item.getITEMQUANTATD()));
        ((TextView) view.findViewById(R.id.last_order_valor)).setText(view.getContext().getString(R.string.value, FormatUtils.formatCurrency(item.getVALUNIT())));
        ((TextView) view.findViewById(R.id.last_order_desconto)).setText(view.getContext().getString(R.string.text_view_unit_value_perc, FormatUtils.formatCurrency(item.getITEMPERDESC())));
        return view;
    }
}
