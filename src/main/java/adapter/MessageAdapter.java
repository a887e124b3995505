/*
 * Binds each TBAVS notice to an item_message row and turns a tap on a row into a
 * ViewMessageActivity launch for result. The adapter keeps the owning MessageListActivity so it
 * can inflate rows, read string resources and start the child screen. The subject's weight shows
 * the read flag, and the list activity handles what comes back.
 */
package adapter;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAVS;
import com.lorrevio.erp.ui.mais.mensagem.MessageListActivity;
import com.lorrevio.erp.ui.mais.mensagem.ViewMessageActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Message rows; unread ones in bold. A tap opens the message, and the list reloads when it returns.
 */
public class MessageAdapter extends ArrayAdapter<TBAVS> {

    private final MessageListActivity activity;
    /**
     * Built once from the pattern_date_time resource in the device locale, then reused for every
     * row's send date.
     */
    private final DateFormat dateFormat;

    public MessageAdapter(MessageListActivity activity, List<TBAVS> avisos) {
        super(activity, R.layout.item_message, avisos);
        this.activity = activity;
        this.dateFormat = new SimpleDateFormat(activity.getString(R.string.pattern_date_time), Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one, so every view and the click listener
        // below are overwritten on each bind.
        View view = convertView == null ? activity.getLayoutInflater().inflate(R.layout.item_message, parent, false) : convertView;
        final TBAVS aviso = getItem(position);

        TextView subject = view.findViewById(R.id.messageItemSubject);
        subject.setText(aviso.getASSUNTO());
        // The typeface is set on both branches because a recycled row keeps the style of the
        // notice it showed before; otherwise a read notice could stay bold.
        subject.setTypeface(null, aviso.isLIDO() ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) view.findViewById(R.id.messageItemDate)).setText(aviso.getDATAENVIO() == null ? null : dateFormat.format(aviso.getDATAENVIO()));
        ((TextView) view.findViewById(R.id.messageItemText)).setText(aviso.getAVISO());

        // The listener is replaced on every bind and captures this position's notice, so a
        // recycled row never opens the notice it showed earlier.
        view.setOnClickListener(v -> openMessage(aviso));
        return view;
    }

    private void openMessage(TBAVS aviso) {
        Intent intent = new Intent(activity, ViewMessageActivity.class);
        // Only the AVISOID is sent, under the key read from key_message_id; the receiving screen
        // has to read it with that same key.
        intent.putExtra(activity.getString(R.string.key_message_id), aviso.getAVISOID());
        // 106 is the code MessageListActivity reloads the list on
        activity.startActivityForResult(intent, 106);
    }
}
