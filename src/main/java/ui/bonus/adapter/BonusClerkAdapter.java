/*
 * Lists Clerk entries, showing each one's item number, name and value formatted as currency. Rows
 * are recycled: a new row is inflated only when none is passed in, and its view lookups are cached
 * in a ViewHolder kept in the row's tag. Tapping a row reports that clerk to the hosting
 * BonusActivity.
 */
package ui.bonus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Clerk;
import com.lorrevio.erp.ui.bonus.BonusActivity;

import java.util.List;

import app.util.FormatUtils;

public class BonusClerkAdapter extends ArrayAdapter<Clerk> {

    private final BonusActivity activity;

    public BonusClerkAdapter(BonusActivity activity, List<Clerk> clerkList) {
        super(activity, R.layout.bonus_clerk_list_item, clerkList);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;


        // A recycled row already carries its holder in the tag, so findViewById runs only once per
        // row.
        if (row == null) {
            row = activity.getLayoutInflater().inflate(R.layout.bonus_clerk_list_item,
                    parent, false);

            holder = new ViewHolder();
            holder.numberView = (TextView) row.findViewById(R.id.card_bonus_num);
            holder.nameView = (TextView) row.findViewById(R.id.card_bonus_name);
            holder.valueView = (TextView) row.findViewById(R.id.card_bonus_value);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        final Clerk clerk = getItem(position);
        holder.numberView.setText(String.valueOf(clerk.getNumItem()));
        holder.nameView.setText(clerk.getBalNome());
        holder.valueView.setText(FormatUtils.formatCurrency(clerk.getValor()));

        // The listener is set on every bind so that a recycled row points to the clerk it now
        // shows, not the one it showed before.
        row.setOnClickListener(v -> openClerk(clerk, v));

        return row;
    }

    /**
     * The tapped view is not used; only the clerk is passed to the activity.
     */
    private void openClerk(Clerk clerk, View view) {
        activity.onClerkSelected(clerk);
    }

    private static class ViewHolder {
        TextView numberView;
        TextView nameView;
        TextView valueView;
    }
}
