/*
 * Shows each campaign-product record as a list row with a campaign label, quantity, optional
 * commission, a start and end date, and an optional second date range. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag. On every bind it looks up the TBCAMP by the
 * item's IDCAMPANHA through CampaignDao. All dates in all rows go through one SimpleDateFormat,
 * built from the app's date-format string resource and the default locale.
 */
package app.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCAMP;
import com.lorrevio.erp.db.model.TBPDTCAM;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import app.dao.CampaignDao;
import app.util.AppLogger;
import app.util.FormatUtils;

@SuppressWarnings("rawtypes")
public class CampaignItemAdapter extends ArrayAdapter {
    private final LayoutInflater inflater;
    /**
     * One formatter per adapter, shared by every row and used only from getView.
     */
    private final DateFormat dateFormat;

    public CampaignItemAdapter(Activity context, List<TBPDTCAM> list) {
        super(context, R.layout.listitem_campanhapdt, list);
        inflater = context.getLayoutInflater();
        dateFormat = new SimpleDateFormat(App.getStringRes(R.string.format_date), Locale.getDefault());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated and its children are looked up once. The holder is stored in the
        // tag, so later binds of a recycled row only read it back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_campanhapdt, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TBPDTCAM item = (TBPDTCAM) getItem(position);

        TBCAMP campanha;

        try {
            // The campaign is queried on every bind, so scrolling repeats this database read for
            // rows already seen.
            campanha = CampaignDao.getInstance().queryForId(item.getIDCAMPANHA());
        } catch (SQLException sqlEx) {
            AppLogger.logException("Erro ao acessar BD.", sqlEx);
            campanha = null;
        }

        if (campanha == null) {
            viewHolder.campaignLabel.setText(String.valueOf(item.getIDCAMPANHA()));
        } else {
            viewHolder.campaignLabel.setText(App.formatStringRes(R.string.campanhapdt_campanha_fmt, item.getIDCAMPANHA(),
                    campanha.getDSCCAMPANHA()));
        }

        // The quantity uses the same currency formatter as the commission below.
        viewHolder.quantity.setText(FormatUtils.formatCurrency(item.getQUANTIDADE()));

        // Both the config flag and the item's USACOMISSAO must be true. Otherwise the block is
        // hidden and its text cleared, so a recycled row does not show the previous item's
        // commission.
        if (App.getConfig().isPDA_PODEVERCOMISSAOITEM() && item.isUSACOMISSAO()) {
            viewHolder.commissionView.setVisibility(View.VISIBLE);
            viewHolder.commissionText.setText(App.formatStringRes(R.string.campanhapdt_comissao_fmt, FormatUtils.formatCurrency(item.getCOMISSAOVENDEDOR())));
        } else {
            viewHolder.commissionView.setVisibility(View.GONE);
            viewHolder.commissionText.setText(null);
        }

        // A missing date sets the text to null, because a recycled row may still hold the previous
        // item's date.
        if (item.getDATAPERIODOINICIO() != null) {
            viewHolder.startDate.setText(dateFormat.format(item.getDATAPERIODOINICIO()));
        } else {
            viewHolder.startDate.setText(null);
        }

        if (item.getDATAPERIODOFIM() != null) {
            viewHolder.endDate.setText(dateFormat.format(item.getDATAPERIODOFIM()));
        } else {
            viewHolder.endDate.setText(null);
        }

        // The badge is visible only when isPREVENCIDO is true; its two dates then follow the same
        // null handling as the main period.
        if (item.isPREVENCIDO()) {
            viewHolder.prevencBadge.setVisibility(View.VISIBLE);

            if (item.getPREVENCINICIO() != null) {
                viewHolder.prevencStart.setText(dateFormat.format(item.getPREVENCINICIO()));
            } else {
                viewHolder.prevencStart.setText(null);
            }

            if (item.getPREVENCFIM() != null) {
                viewHolder.prevencEnd.setText(dateFormat.format(item.getPREVENCFIM()));
            } else {
                viewHolder.prevencEnd.setText(null);
            }
        } else {
            viewHolder.prevencBadge.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views, found once per inflated row.
     */
    private static class ViewHolder {
        TextView campaignLabel;
        TextView quantity;
        View spacerView;
        View commissionView;
        TextView commissionText;
        TextView startDate;
        TextView endDate;
        View prevencBadge;
        TextView prevencStart;
        TextView prevencEnd;

        ViewHolder(View convertView) {
            campaignLabel = (TextView) convertView.findViewById(R.id.campanhapdt_campanha_textview);
            quantity = (TextView) convertView.findViewById(R.id.campanhapdt_quantidade_textview);
            // This view is hidden once, when the row is created, and getView never shows it again.
            spacerView = convertView.findViewById(R.id.com);
            spacerView.setVisibility(View.GONE);
            commissionView = convertView.findViewById(R.id.commission_view);
            commissionText = (TextView) convertView.findViewById(R.id.campanhapdt_comissao_textview);
            startDate = (TextView) convertView.findViewById(R.id.campanhapdt_datainicial_textview);
            endDate = (TextView) convertView.findViewById(R.id.campanhapdt_datafinal_textview);
            prevencBadge = convertView.findViewById(R.id.campanhapdt_prevenc_container);
            prevencStart = (TextView) convertView.findViewById(R.id.campanhapdt_prevencdatainicial_textview);
            prevencEnd = (TextView) convertView.findViewById(R.id.campanhapdt_prevencdatafinal_textview);
        }
    }
}
