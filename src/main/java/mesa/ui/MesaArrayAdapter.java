/*
 * Renders table records as single colored text rows: the text joins the table's code and type, and
 * the color follows its status.
 */
package mesa.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBMSA;

import java.util.List;

public class MesaArrayAdapter extends ArrayAdapter<TBMSA> {

    private final LayoutInflater inflater;

    public MesaArrayAdapter(Context context, List<TBMSA> mesas) {
        super(context, R.layout.item_mesa, mesas);
        inflater = LayoutInflater.from(context);
    }

    @ColorInt
    private int statusColor(TBMSA mesa) {
        if (mesa != null) {
            if (mesa.getSTATUS() == 0L) return ContextCompat.getColor(getContext(), R.color.blue);
            else if (mesa.getSTATUS() == 1L) return ContextCompat.getColor(getContext(), R.color.green);
            else if (mesa.getSTATUS() == 2L) return ContextCompat.getColor(getContext(), R.color.red);
        }
        return ContextCompat.getColor(getContext(), R.color.gray);
    }

    private String describeMesa(TBMSA mesa) {
        if (mesa != null) {
            // Joins code and type with ": ", so code 12 and type X give "12: X".
            return mesa.getMESACOD() + ": " + mesa.getMESATIPO();
        } else {
            // A null item shows the mapa string instead of a code and type.
            return getContext().getString(R.string.mapa);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_mesa, parent, false);

            holder = new ViewHolder();
            // The holder caches the looked-up status view, so recycled rows skip findViewById.
            holder.label = convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TBMSA item = getItem(position);
        // Text and color are set on every call, overwriting whatever a recycled row still shows.
        holder.label.setText(describeMesa(item));
        holder.label.setTextColor(statusColor(item));

        return convertView;
    }

    private static class ViewHolder {
        TextView label;
    }

}
