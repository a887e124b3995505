package com.lorrevio.erp.ui.bonus;

import app.dao.BalconistaOrderItemDao;
import app.dao.ClerkAccountDao;
import app.pricing.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;

import ui.bonus.adapter.BonusClerkAdapter;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.Clerk;
import com.lorrevio.erp.db.model.TBPEDBAL;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Distributes the bonus of the order kept in AppPrefs among the client's clerks. Each value is
 * stored as a TBPEDBAL row; once nothing is left to distribute the bonus stops being pending.
 */
public class BonusActivity extends AppCompatActivity {

    private final List<Clerk> clerks = new ArrayList<>();
    private BonusClerkAdapter adapter;
    private TextView restanteText;
    private double bonusTotal;
    private long pedidoId;
    private long clienteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus);
        setTitle(R.string.clerk_title);

        bonusTotal = AppPrefs.getInstance().getBonus();
        pedidoId = AppPrefs.getInstance().getBonusPedidoId();
        clienteId = AppPrefs.getInstance().getBonusClienteId();

        restanteText = findViewById(R.id.text_bonus_restante);
        ListView listView = findViewById(R.id.list_clerks);
        listView.setEmptyView(findViewById(R.id.text_empty_list));
        adapter = new BonusClerkAdapter(this, clerks);
        listView.setAdapter(adapter);

        loadClerks();
    }

    private void loadClerks() {
        clerks.clear();
        try {
            clerks.addAll(ClerkAccountDao.getInstance().listByOrder(pedidoId, clienteId));
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        adapter.notifyDataSetChanged();
        restanteText.setText(getString(R.string.bonus_pendente, FormatUtils.formatCurrency(getRestante())));
    }

    /**
     * The order's bonus less what the clerks already received.
     */
    private double getRestante() {
        double distribuido = 0;
        for (Clerk clerk : clerks) {
            distribuido += clerk.getValor();
        }
        return FormatUtils.roundTo2Decimals(bonusTotal - distribuido);
    }

    /**
     * Asks for the value this clerk receives; the clerk's current value is offered again.
     */
    public void onClerkSelected(Clerk clerk) {
        final EditText valorEdit = new EditText(this);
        valorEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valorEdit.setText(String.valueOf(clerk.getValor()));

        new AlertDialog.Builder(this)
                .setTitle(clerk.getBalNome())
                .setView(valorEdit)
                .setPositiveButton(R.string.confirm, (dialog, which) -> saveValor(clerk, FormatUtils.parseDoubleOr(valorEdit.getText().toString(), 0.0)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void saveValor(Clerk clerk, double valor) {
        // The clerk's own earlier value goes back into what is left before the new one is checked.
        if (valor > getRestante() + clerk.getValor()) {
            DialogHelper.showMessage(this, getString(R.string.bonus_valor_acima, FormatUtils.formatCurrency(getRestante() + clerk.getValor())), false);
            return;
        }

        TBPEDBAL item = new TBPEDBAL();
        item.setCLIENTEID(clienteId);
        item.setNUMITEM(clerk.getNumItem());
        item.setPEDIDOID(pedidoId);
        item.setVALOR(valor);
        try {
            BalconistaOrderItemDao.getInstance().createOrUpdate(item);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        loadClerks();

        if (getRestante() <= 0) {
            AppPrefs.getInstance().setBonusPendente(false);
            DialogHelper.showMessageRes(this, R.string.bonus_distribuido, true);
        }
    }
}
