/*
 * Shows one client record read-only, chosen by the id passed in the launching intent, and lets the
 * user open an editor for it. onCreate loads the record through the client DAO, copies its own
 * fields into the layout, formats phone numbers and dates, and resolves related ids (network,
 * channel, tax type, route, area, region, partner, commercial reference) through their DAOs into
 * descriptive text. The loaded record is kept in a field so the options menu can hand its id to
 * the edit screen. When that screen returns success, this screen passes the result and data back
 * to its own caller and closes.
 */
package com.lorrevio.erp.ui.cliente.view;

import app.dao.AgeRegDao;
import app.dao.ChannelDao;
import app.dao.ClientPartnerDao;
import app.dao.ClientReferenceDao;
import app.dao.ClientSellerDao;
import app.dao.ClienteDao;
import app.dao.NetworkDao;
import app.dao.RotaDao;
import app.dao.TBAGEATUDao;
import app.dao.TaxTypeDao;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEATU;
import com.lorrevio.erp.db.model.TBAGEREG;
import com.lorrevio.erp.db.model.TBAGEROT;
import com.lorrevio.erp.db.model.TBCAN;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLIREFCOM;
import com.lorrevio.erp.db.model.TBCLISOC;
import com.lorrevio.erp.db.model.TBCLIVEN;
import com.lorrevio.erp.db.model.TBRED;
import com.lorrevio.erp.db.model.TBTIPFIS;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.util.DialogHelper;
import app.util.PhoneUtils;

public class ClientActivity extends AppCompatActivity {

    /**
     * Set once in onCreate; stays null when no row matches the id or the query throws.
     * openEditClient reads its id, so the edit action depends on this having loaded.
     */
    private TBCLI client;

    /**
     * The id goes under the same extra key that onCreate reads, so the edit screen can look up the
     * same record. Request code 102 must match the value tested in onActivityResult, or a
     * successful edit would not be forwarded.
     */
    private void openEditClient() {
        final Intent intent = new Intent(this, EditClientActivity.class);
        intent.putExtra("KEY_CLIENTE_ID", client.getCLIENTEID());
        startActivityForResult(intent, 102);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the edit screen is handled. A cancel leaves this screen
        // open with the values bound at creation, which are not reloaded here.
        if (resultCode == RESULT_OK && requestCode == 102) {
            // The edit's result code and data are handed on unchanged, so whichever screen opened
            // this one can react to the change. Finishing then closes this screen instead of
            // leaving it showing the data loaded before the edit.
            this.setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);

        final Intent intent = getIntent();
        // A missing extra gives id 0, which is then queried like any other id.
        final long clientId = intent.getLongExtra("KEY_CLIENTE_ID", 0);

        try {
            // A SQLException is treated the same as a missing row, so both paths end in the
            // unknown-client message below.
            client = (TBCLI) ClienteDao.getInstance().queryForId(clientId);
        } catch (final SQLException e) {
            client = null;
        }

        if (client == null) {
            // No view is filled in this branch, so the layout keeps its default contents behind
            // the message.
            DialogHelper.showMessageRes(ClientActivity.this, R.string.unknown_client, true);
        } else {
            getSupportActionBar().setTitle(client.getRAZAOSOCIAL_NOME());
            // One formatter, built from a string resource and the device locale, serves every date
            // on the screen, including the partner's birth date and the license expiry dates
            // further down.
            final DateFormat dateFormat = new SimpleDateFormat(getString(R.string.date_format_ddmmyyyy), Locale.getDefault());

            ((TextView) findViewById(R.id.EditTextClientaCodigo)).setText(String.valueOf(client.getCLIENTEID()));
            ((TextView) findViewById(R.id.EditTextClientaCnpjCpf)).setText(client.getCNPJ_CPF());
            // The formatter is only called with a non-null date, so a client without this date
            // leaves the field empty.
            if (client.getDATAFUND_NASC() != null) {
                ((TextView) findViewById(R.id.EditTextClientDataNascFundacao)).setText(dateFormat.format(client.getDATAFUND_NASC()));
            }
            ((TextView) findViewById(R.id.EditTextClientInscricaoRg)).setText(client.getINSCESTADUAL_RG());
            ((TextView) findViewById(R.id.EditTextClientInscricaoMunicipal)).setText(client.getINSCMUNICIPAL());
            ((TextView) findViewById(R.id.EditTextClientRazaoSocialNome)).setText(client.getRAZAOSOCIAL_NOME());
            ((TextView) findViewById(R.id.EditTextClientApelido)).setText(client.getNOMEFANTASIA_APELIDO());
            ((TextView) findViewById(R.id.EditTextClientNomeFachada)).setText(client.getNOMEFACHADA());

            // Each phone number goes through the same three-way check. Landline is tested first,
            // so a value that both helpers accept gets landline formatting, and a value that
            // neither accepts is shown exactly as stored.
            final TextView clientTelefone = (TextView) findViewById(R.id.EditTextClientPhone1);
            if (PhoneUtils.isLandlineNumber(client.getLIGTELEFONE1())) {
                clientTelefone.setText(PhoneUtils.formatLandline(client.getLIGTELEFONE1()));
            } else if (PhoneUtils.isMobileNumber(client.getLIGTELEFONE1())) {
                clientTelefone.setText(PhoneUtils.formatMobile(client.getLIGTELEFONE1()));
            } else {
                clientTelefone.setText(client.getLIGTELEFONE1());
            }
            final TextView clientCelular = (TextView) findViewById(R.id.EditTextMobilePhone1);
            if (PhoneUtils.isLandlineNumber(client.getLIGCELULAR1())) {
                clientCelular.setText(PhoneUtils.formatLandline(client.getLIGCELULAR1()));
            } else if (PhoneUtils.isMobileNumber(client.getLIGCELULAR1())) {
                clientCelular.setText(PhoneUtils.formatMobile(client.getLIGCELULAR1()));
            } else {
                clientCelular.setText(client.getLIGCELULAR1());
            }
            ((TextView) findViewById(R.id.EditTextClientRamal)).setText(client.getLIGRAMAL());
            // The fax number follows the same rule, so a fax stored in a mobile-shaped form is
            // shown with mobile formatting.
            final TextView clientFax = (TextView) findViewById(R.id.EditTextFax);
            if (PhoneUtils.isLandlineNumber(client.getLIGFAX())) {
                clientFax.setText(PhoneUtils.formatLandline(client.getLIGFAX()));
            } else if (PhoneUtils.isMobileNumber(client.getLIGFAX())) {
                clientFax.setText(PhoneUtils.formatMobile(client.getLIGFAX()));
            } else {
                clientFax.setText(client.getLIGFAX());
            }
            final TextView clientTelefone2 = (TextView) findViewById(R.id.EditTextClientPhone2);
            if (PhoneUtils.isLandlineNumber(client.getLIGTELEFONE2())) {
                clientTelefone2.setText(PhoneUtils.formatLandline(client.getLIGTELEFONE2()));
            } else if (PhoneUtils.isMobileNumber(client.getLIGTELEFONE2())) {
                clientTelefone2.setText(PhoneUtils.formatMobile(client.getLIGTELEFONE2()));
            } else {
                clientTelefone2.setText(client.getLIGTELEFONE2());
            }
            final TextView clientcelular2 = (TextView) findViewById(R.id.EditTextMobilePhone2);
            if (PhoneUtils.isLandlineNumber(client.getLIGCELULAR2())) {
                clientcelular2.setText(PhoneUtils.formatLandline(client.getLIGCELULAR2()));
            } else if (PhoneUtils.isMobileNumber(client.getLIGCELULAR2())) {
                clientcelular2.setText(PhoneUtils.formatMobile(client.getLIGCELULAR2()));
            } else {
                clientcelular2.setText(client.getLIGCELULAR2());
            }

            // Endereço
            ((TextView) findViewById(R.id.TextViewClientEndereco1)).setText(client.getENDERECO1());
            ((TextView) findViewById(R.id.TextViewClientEndNumero1)).setText(client.getENDNUM1());
            ((TextView) findViewById(R.id.TextViewClientEndCompl1)).setText(client.getENDCOMP1());
            ((TextView) findViewById(R.id.TextViewClientEndBairro1)).setText(client.getENDBAIRRO1());
            ((TextView) findViewById(R.id.TextViewClientEndCidade1)).setText(client.getENDCIDADE1());
            ((TextView) findViewById(R.id.TextViewClientEndUf1)).setText(client.getENDUF1());
            ((TextView) findViewById(R.id.TextViewClientCep1)).setText(client.getENDCEP1());
            ((TextView) findViewById(R.id.TextViewClientCxPostal1)).setText(client.getENDCXPOSTAL1());
            ((TextView) findViewById(R.id.TextViewClientPontoRef1)).setText(client.getENDPONTOREF1());

            ((TextView) findViewById(R.id.TextViewClientEndereco2)).setText(client.getENDERECO2());
            ((TextView) findViewById(R.id.TextViewClientEndNumero2)).setText(client.getENDNUM2());
            ((TextView) findViewById(R.id.TextViewClientEndCompl2)).setText(client.getENDCOMP2());
            ((TextView) findViewById(R.id.TextViewClientEndBairro2)).setText(client.getENDBAIRRO2());
            ((TextView) findViewById(R.id.TextViewClientEndCidade2)).setText(client.getENDCIDADE2());
            ((TextView) findViewById(R.id.TextViewClientEndUf2)).setText(client.getENDUF2());
            ((TextView) findViewById(R.id.TextViewClientCep2)).setText(client.getENDCEP2());
            ((TextView) findViewById(R.id.TextViewClientCxPostal2)).setText(client.getENDCXPOSTAL2());
            ((TextView) findViewById(R.id.TextViewClientPontoRef2)).setText(client.getENDPONTOREF2());

            // gets foreign keys
            TBRED clientRede = null;
            // Each related-table lookup swallows its SQLException and leaves the reference null. A
            // failing or missing row therefore blanks only its own view and does not stop the
            // lookups that follow.
            try {
                clientRede = (TBRED) NetworkDao.getInstance().queryForId(client.getREDEID());
            } catch (final SQLException e) {}
            if (clientRede != null) {
                ((TextView) findViewById(R.id.EditTextRede)).setText(clientRede.getDSCREDE());
            }

            TBCAN canal = null;
            try {
                // Same pattern as the network lookup. The channel id comes straight from the
                // client row.
                canal = (TBCAN) ChannelDao.getInstance().queryForId(client.getCANALID());
            } catch (final SQLException e) {}
            if (canal != null) {
                ((TextView) findViewById(R.id.textViewCanal)).setText(canal.getDSCCANAL());
            }

            TBTIPFIS tipoFiscal = null;
            try {
                // The tax type is looked up by the client's fiscal type code, not by a generated
                // id.
                tipoFiscal = (TBTIPFIS) TaxTypeDao.getInstance().queryForId(client.getCODTIPOFISCAL());
            } catch (final SQLException e) {}
            if (tipoFiscal != null) {
                ((TextView) findViewById(R.id.TextViewClientTipoFiscal)).setText(tipoFiscal.getDSCTIPOFISCAL());
            }

            // gets the client/seller association of this client
            TBCLIVEN clienteVen = null;
            try {
                // Only the client id is passed. The returned association supplies the route, area
                // and region ids used in the block below.
                clienteVen = ClientSellerDao.getInstance().findByClientAndSeller(client.getCLIENTEID());
            } catch (final SQLException e) {}
            // Route, area and region all depend on this association, so when it is missing none of
            // those three views is filled.
            if (clienteVen != null) {
                TBAGEROT rota = null;
                try {
                    // Each of the three lookups below is independent; one failing does not skip
                    // the other two.
                    rota = (TBAGEROT) RotaDao.getInstance().queryForId(clienteVen.getROTAID());
                } catch (final SQLException e) {}
                if (rota != null) {
                    ((TextView) findViewById(R.id.textViewRota)).setText(rota.getDSCROTA());
                }

                TBAGEATU area_atuacao = null;
                try {
                    area_atuacao = (TBAGEATU) TBAGEATUDao.getInstance().queryForId(clienteVen.getAREAATUACAOID());
                } catch (final SQLException e) {}
                if (area_atuacao != null) {
                    ((TextView) findViewById(R.id.EditTextZonaClient)).setText(area_atuacao.getDSCAREAATUACAO());
                }

                TBAGEREG regiao = null;
                try {
                    regiao = (TBAGEREG) AgeRegDao.getInstance().queryForId(clienteVen.getREGIAOID());
                } catch (final SQLException e) {}
                if (regiao != null) {
                    ((TextView) findViewById(R.id.textViewRegiao)).setText(regiao.getDSCREGIAO());
                }
            }

            ((TextView) findViewById(R.id.EditTextSiteUrl)).setText(client.getSITE());
            ((TextView) findViewById(R.id.EditTextClientEmail)).setText(client.getEMAIL());

            // Sócios
            TBCLISOC socio = null;
            try {
                // A single partner record is returned and shown, so the screen has room for only
                // one partner per client.
                socio = ClientPartnerDao.getInstance().findByClient(client.getCLIENTEID());
            } catch (final SQLException e) {}
            if (socio != null) {
                ((TextView) findViewById(R.id.EditTextClientSocioNome)).setText(socio.getNOME());

                // The partner type is stored as a number and shown as a label taken from a
                // string-array resource.
                final String[] socioTipo = getResources().getStringArray(R.array.socio_tipo);
                // The type is treated as a 1-based position in the label array. For example, with
                // three labels, type 2 shows socioTipo[1], while types 0 or 4 leave the field
                // blank instead of indexing outside the array.
                if ((socio.getTIPO() > 0) && (socio.getTIPO() <= socioTipo.length)) {
                    ((TextView) findViewById(R.id.EditTextClientTipoDePessoa)).setText(socioTipo[socio.getTIPO() - 1]);
                }

                ((TextView) findViewById(R.id.EditTextClientSocioCpf)).setText(socio.getCPF());

                // The partner's phone uses the same landline-then-mobile-then-raw rule as the
                // client's numbers.
                final TextView clientSocioTelefoneCelular = (TextView) findViewById(R.id.EditTextClientTelCelular);
                if (PhoneUtils.isLandlineNumber(socio.getTELCEL())) {
                    clientSocioTelefoneCelular.setText(PhoneUtils.formatLandline(socio.getTELCEL()));
                } else if (PhoneUtils.isMobileNumber(socio.getTELCEL())) {
                    clientSocioTelefoneCelular.setText(PhoneUtils.formatMobile(socio.getTELCEL()));
                } else {
                    clientSocioTelefoneCelular.setText(socio.getTELCEL());
                }

                // A null birth date leaves the field empty and keeps the shared formatter from
                // being called with null.
                if (socio.getDATANASC() != null) {
                    ((TextView) findViewById(R.id.EditTextClientSocioDataNasc)).setText(dateFormat.format(socio.getDATANASC()));
                }
            }

            // Referência comercial
            TBCLIREFCOM refComercial = null;
            try {
                // A single commercial reference is shown, returned by the same one-result lookup
                // style as the partner.
                refComercial = ClientReferenceDao.getInstance().findByClient(client.getCLIENTEID());
            } catch (final SQLException e) {}
            if (refComercial != null) {
                ((TextView) findViewById(R.id.EditTextClientRefNome)).setText(refComercial.getDSCCLIENTEREF());

                final TextView clientRefTelefone = (TextView) findViewById(R.id.EditTextPhoneRef);
                // Same phone-format rule as above, applied to the reference's number.
                if (PhoneUtils.isLandlineNumber(refComercial.getTELEFONE())) {
                    clientRefTelefone.setText(PhoneUtils.formatLandline(refComercial.getTELEFONE()));
                } else if (PhoneUtils.isMobileNumber(refComercial.getTELEFONE())) {
                    clientRefTelefone.setText(PhoneUtils.formatMobile(refComercial.getTELEFONE()));
                } else {
                    clientRefTelefone.setText(refComercial.getTELEFONE());
                }
                ((TextView) findViewById(R.id.EditTextRefEmail)).setText(refComercial.getEMAIL());
                ((TextView) findViewById(R.id.EditTextObservacao)).setText(refComercial.getOBS());
            }

            // An app-wide configuration flag decides whether the medicines-trade license section
            // is filled in or removed from the screen.
            if (App.getConfig().isPDA_TRABMED()) {
                ((TextView) findViewById(R.id.EditTextClientNumeroCrf)).setText(client.getMEDCRF());
                // Each license expiry date is formatted only when it is present. A license number
                // can therefore show without a date.
                if (client.getMEDCRFVENC() != null) {
                    ((TextView) findViewById(R.id.EditTextClientNumeroCrfDataValidade)).setText(dateFormat.format(client.getMEDCRFVENC()));
                }
                ((TextView) findViewById(R.id.EditTextClientAlvaraVigiSanitaria)).setText(client.getMEDALVARAVIGSANIT());
                if (client.getMEDALVARAVIGSANITVENC() != null) {
                    ((TextView) findViewById(R.id.EditTextClientAlvaraVigiSanitariaDataValidade)).setText(dateFormat.format(client.getMEDALVARAVIGSANITVENC()));
                }
                ((TextView) findViewById(R.id.EditTextClientAutorizaAnvisa)).setText(client.getMEDAUTANVISA());
                if (client.getMEDAUTANVISAVENC() != null) {
                    ((TextView) findViewById(R.id.EditTextClientAutorizaAnvisaDataValidade)).setText(dateFormat.format(client.getMEDAUTANVISAVENC()));
                }
                final TextView vendeControlado = ((TextView) findViewById(R.id.EditTextClientVendeControlados));
                // The boolean is shown through the yes and no string resources rather than as true
                // or false.
                if (client.isMEDVENDEREMCONTROL()) {
                    vendeControlado.setText(R.string.sim);
                } else {
                    vendeControlado.setText(R.string.nao);
                }
            } else {
                // GONE also frees the section's space, so the fields after it move up rather than
                // leaving a gap.
                findViewById(R.id.trabalho_medicinais_layout).setVisibility(View.GONE);
            }
        }
    }


    /* Menu */

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning true makes the inflated menu, including the edit item, visible in the action
        // bar.
        getMenuInflater().inflate(R.menu.menu_edit_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The edit item opens the editor. Every other item, such as home or up navigation, is left
        // to the default activity handling.
        switch (item.getItemId()) {
            case R.id.edit_client:
                openEditClient();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
