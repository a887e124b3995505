/*
 * Shows one product's details for a given client and seller price table in an AlertDialog titled
 * with the product's short description. newInstance packs the client, the price table and the
 * product code into the arguments. onCreateDialog loads the product through ProdutoDao, then fills
 * the layout with its image, barcode, prices, quantity limits, markup, discount, expiry date and
 * the client's past return items for this product. App settings decide whether the table price,
 * markup and discount rows appear. Tapping the thumbnail opens MediaSliderActivity for the same
 * product code.
 */
package ui;

import app.dao.PedidoRetItemDao;
import app.dao.ProdutoDao;
import app.pricing.PriceCalculator;
import app.util.CollectionUtils;
import app.util.FormatUtils;
import app.util.ImageUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.TBPEDRETITM;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.ui.widget.mediaslider.MediaSliderActivity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ProductDetailDialog extends DialogFragment {
    /**
     * These three fields are set from the arguments in onCreateDialog and read by the price and
     * return lookups; product is also read by openMediaSlider after the dialog is built.
     */
    private TBCLI client;
    private TBVEN_TP priceTable;
    private TBPDT product;

    /**
     * Appends one row for each return item; inflating into the list attaches the new row, so it is
     * fetched back as the list's last child.
     */
    private void addReturnItemRow(View view, TBPEDRETITM returnItem) {
        LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.product_detail_returns_list);
        View.inflate(getActivity(), R.layout.item_product_return, linearLayout);
        View row = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
        ((TextView)row.findViewById(R.id.return_item_unit_value)).setText(FormatUtils.formatUnitValue(returnItem.getVALUNIT()));
        ((TextView)row.findViewById(R.id.return_item_discount)).setText(FormatUtils.formatDecimal(returnItem.getITEMPERDESC()));
        ((TextView)row.findViewById(R.id.return_item_quantity)).setText(FormatUtils.formatCurrency(returnItem.getITEMQUANTATD()));
        // When getDATAFAT() is null, the date view keeps whatever text the row layout gives it.
        if (returnItem.getDATAFAT() != null) {
        ((TextView)row.findViewById(R.id.return_item_date)).setText(new SimpleDateFormat(getString(R.string.format_date_display), Locale.getDefault()).format(returnItem.getDATAFAT()));
        }
    }

    public static ProductDetailDialog newInstance(TBCLI client, TBVEN_TP priceTable, String productCode) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_CLIENTE", client);
        bundle.putParcelable("KEY_TABELA_PRECO_VENDEDOR", priceTable);
        bundle.putString("KEY_PRODUTO_CODPROD", productCode);
        ProductDetailDialog productDetailDialog = new ProductDetailDialog();
        productDetailDialog.setArguments(bundle);
        return productDetailDialog;
    }

    /**
     * The clicked view is not used; only the loaded product's code is passed to the activity.
     */
    private void openMediaSlider(View view) {
        Intent intent = new Intent(getActivity(), MediaSliderActivity.class);
        intent.putExtra("KEY_PRODUTO_CODPROD", this.product.getCODPROD());
        requireActivity().startActivity(intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Bundle arguments = getArguments();
        this.client = (TBCLI)arguments.getParcelable("KEY_CLIENTE");
        this.priceTable = (TBVEN_TP)arguments.getParcelable("KEY_TABELA_PRECO_VENDEDOR");
        final String productCode = arguments.getString("KEY_PRODUTO_CODPROD");
        // A SQLException from the lookup is reported to Crashlytics instead of being thrown.
        try {
            this.product = (TBPDT)ProdutoDao.getInstance().queryForId(productCode);
        }
        catch (SQLException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        final View layout = View.inflate(getContext(), R.layout.dialog_product_detail, null);
        // The image is shown and made clickable only when a thumbnail exists for the product code.
        Bitmap thumbnail = ImageUtils.getInstance().loadThumbnail(this.product.getCODPROD());
        if (thumbnail != null) {
            ImageView imageView = (ImageView)layout.findViewById(R.id.product_detail_image);
            imageView.setImageBitmap(thumbnail);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(android.view.View v) {
                    ProductDetailDialog.this.openMediaSlider(v);
                }
            });}

        ((TextView)layout.findViewById(R.id.product_detail_barcode)).setText(this.product.getCODBARRAS());
        TextView tablePriceText = (TextView)layout.findViewById(R.id.product_detail_table_price);
        // The text starts at zero and is replaced with the cost price only when the row is shown.
        tablePriceText.setText(FormatUtils.formatUnitValue(0.0));
        View tablePriceRow = layout.findViewById(R.id.product_detail_table_price_row);
        if (App.getSettings().isPDA_OCULTARVALTABELA()) {
            tablePriceRow.setVisibility(View.GONE);
        } else {
            double costPrice = PriceCalculator.getCostPrice(this.product, this.priceTable, this.client, false, null);
            tablePriceText.setText(FormatUtils.formatUnitValue(costPrice));
            tablePriceRow.setVisibility(View.VISIBLE);
        }

        double priceWithMarkup = PriceCalculator.getPriceWithMarkup(product, priceTable, client, 0.0, false, null);
        // When PDA_DESCALUSIVO is a positive percentage p, the price is divided by (100 - p) / 100
        // and rounded to 2 decimals, so taking p% off the shown price gives the markup price back;
        // e.g. 90.00 with p = 10 becomes 90 / 0.9 = 100.00.
        if (App.getSettings().getPDA_DESCALUSIVO() > 0.0) {
            priceWithMarkup = FormatUtils.roundTo2Decimals(priceWithMarkup / ((100.0 - App.getSettings().getPDA_DESCALUSIVO()) / 100.0));
        }

        ((TextView)layout.findViewById(R.id.product_detail_price)).setText(FormatUtils.formatUnitValue(priceWithMarkup));
        ((TextView)layout.findViewById(R.id.product_detail_qtd_min)).setText(FormatUtils.formatCurrency(product.getQTDMIN()));
        ((TextView)layout.findViewById(R.id.product_detail_qtd_max)).setText(FormatUtils.formatCurrency(product.getQTDMAX()));
        View markupRow = layout.findViewById(R.id.product_detail_markup_row);
        // Optional rows are hidden with GONE, so they take no space, and the markup is computed
        // only when its row is shown.
        if (App.getSettings().isPDA_OCULTARPERCACRES()) {
            markupRow.setVisibility(View.GONE);
        } else {
            double markupPercent = PriceCalculator.getMangaPercent(product, client);
            ((TextView)layout.findViewById(R.id.product_detail_markup)).setText(FormatUtils.formatCurrency(markupPercent));
            markupRow.setVisibility(View.VISIBLE);
        }

        View discountRow = layout.findViewById(R.id.product_detail_discount_row);
        if (App.getSettings().isPDA_OCULTARPERCDESC()) {
            discountRow.setVisibility(View.GONE);
        } else {
            ((TextView)layout.findViewById(R.id.product_detail_discount)).setText(FormatUtils.formatDecimal(product.getDESCONTO()));
            discountRow.setVisibility(View.VISIBLE);
        }
        // Without an expiry date, the field keeps its layout text.
        if (this.product.getDATAVALIDADE() != null) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(App.getResourceString(R.string.format_date_display), Locale.getDefault());
        ((TextView)layout.findViewById(R.id.product_detail_validade)).setText(dateFormat.format(product.getDATAVALIDADE()));
        }
        // The returns header and list stay hidden unless at least one return item is found; if the
        // query throws, both visibility calls are skipped and the layout's own settings remain.
        int returnItemsVisibility = View.GONE;
        try {
            // The lookup is by client id and product code, so only this client's returns of this
            // product are listed.
            List<TBPEDRETITM> itensDevolucao = PedidoRetItemDao.getInstance().findByClienteAndProduct(client.getCLIENTEID(), product.getCODPROD());
            if (!CollectionUtils.isNullOrEmpty(itensDevolucao)) {
                for (TBPEDRETITM returnItem : itensDevolucao) {
                    addReturnItemRow(layout, returnItem);
                }
                returnItemsVisibility = View.VISIBLE;
            }
            layout.findViewById(R.id.product_detail_returns_header).setVisibility(returnItemsVisibility);
            layout.findViewById(R.id.product_detail_returns_list).setVisibility(returnItemsVisibility);
        } catch (SQLException exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setTitle(product.getDSCPRODRESUMIDO());
        return builder.create();
    }
}
