/*
 * Lets a user create a client record or edit an existing one on a paged form, then checks the form
 * and saves it in one database transaction. A null currentClient means create mode: saveClient
 * fills a new record with a negative id and fixed defaults. Otherwise, for each edited field a
 * change row keyed by client and field code is written before the client row is updated. On an
 * existing client, refreshFieldStates first locks the fields that CamposAltDao lists, then unlocks
 * the fields with pending changes and stores their current values in originalValues, so a save can
 * be refused when those fields were left as they were. Partners and commercial references live in
 * in-memory lists that the public add and remove methods change; saveClient replaces the stored
 * rows with them. onSaveClicked is the entry point: it opens the transaction, runs validateForm,
 * and counts on saveClient to mark the transaction successful.
 */
package com.lorrevio.erp.ui.cliente.edit;

import app.dao.ClerkAccountDao;
import app.dao.ClientFieldChangeDao;
import app.dao.ClientPartnerDao;
import app.dao.ClientPaymentMethodDao;
import app.dao.ClientReferenceDao;
import app.dao.ClientSellerDao;
import app.dao.CamposAltDao;
import app.dao.ClienteDao;
import app.dao.PaymentMethodDao;
import app.dao.TBAGEATUDao;
import app.db.DatabaseHelper;

import app.address.ClientPagerAdapter;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEATU;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLIALTCAM;
import com.lorrevio.erp.db.model.TBCLIBAL;
import com.lorrevio.erp.db.model.TBCLIFMAPAG;
import com.lorrevio.erp.db.model.TBCLIREFCOM;
import com.lorrevio.erp.db.model.TBCLISOC;
import com.lorrevio.erp.db.model.TBCLIVEN;
import com.lorrevio.erp.db.model.TBFMAPAG;
import com.lorrevio.erp.enums.CamposClienteEnum;
import com.lorrevio.erp.exception.SystemException;
import com.viewpagerindicator.PageIndicator;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.util.CollectionUtils;
import app.util.DialogHelper;
import app.util.KeyboardUtils;
import app.util.StringMasks;
import app.util.Validators;

/**
 * Listens to page changes so the subtitle follows the visible page. The public add, remove, get
 * and refreshFieldStates methods are the only ways, outside the activity, to change the partner
 * and reference lists and the field states.
 */
public class EditClientActivity extends AppCompatActivity implements
        ViewPager.OnPageChangeListener{

    /**
     * Null selects create mode across the class: validateForm then runs every check and saveClient
     * builds a new record. onCreate loads it from the KEY_CLIENTE_ID extra. After a create,
     * saveClient leaves the new record here, so a second save on the same screen takes the update
     * path.
     */
    private TBCLI currentClient;
    /**
     * validateForm uses it to move to the page that holds a failing field, counting from index 0
     * for the first page.
     */
    private PageIndicator pageIndicator;
    /**
     * Partners that saveClient stores with the client. For a new client it starts empty. On edit
     * it holds the stored partners, or null if loading them failed.
     */
    private List<TBCLISOC> socios;
    /**
     * Commercial references that saveClient stores with the client, filled the same way as socios:
     * empty for a new client, the stored rows on edit, null after a failed load.
     */
    private List<TBCLIREFCOM> refComs;
    /**
     * CPFs of partners removed on screen, joined by a comma and a space, for example "A, B".
     * saveClient copies it to SOCIOSEXCLUIDOS on update only; a new client always gets an empty
     * string.
     */
    private String removedSocioCpfs;
    /**
     * Ids of references removed on screen, in the same joined form, for example "7, 9". Only the
     * update path copies it to REFCOMEXCLUIDOS.
     */
    private String removedRefComIds;
    /**
     * Maps a field code to the client's value, as a String, at the moment enableChangedFields ran.
     * allFieldsChanged compares against it. It stays null until a pending change is found for the
     * client.
     */
    private SparseArray originalValues;

    // save client
    private void saveClient() throws SQLException {
        // Copies the form into currentClient and persists it, then writes its seller link,
        // partners, references and, on create only, its clerks and default payment methods.
        // Expects validateForm to have passed, because the area and route tags are read below
        // without null checks.
        String str;
        // Holds the client id but is also reused as scratch for the parsed selection ids and the
        // status value. That is why the id is read back from currentClient after the record is
        // written.
        long clienteId;

        // Keeps create mode known for the rest of the method, because currentClient stops being
        // null as soon as the new record is made.
        boolean isCreating = false;
        if (currentClient == null){
            isCreating = true;
            // From here on currentClient is the new record. If the save fails partway, it still
            // holds this unsaved object, and a retry will take the update path.
            currentClient = new TBCLI();

            long minClienteId = ClienteDao.getInstance().findMinClienteId();
            // New ids count down from the smallest stored id and stay below zero: a minimum of 5
            // gives -1, a minimum of 0 gives -1, and a minimum of -3 gives -4. So a new id is
            // below every id findMinClienteId saw.
            clienteId = minClienteId > 0 ? -1 : minClienteId - 1;
            currentClient.setCLIENTEID(clienteId);

            // The local now carries the status value passed to setSTATUSID. The client id itself
            // is already set on currentClient.
            clienteId = 1;
            currentClient.setSTATUSID(clienteId);

            // create
            TextView tvRede = (TextView) findViewById(R.id.tvRede);
            // Each picker keeps its choice in the view's tag. String.valueOf lets parseLong accept
            // the tag whether it holds a number or text. A null tag leaves the field unset on the
            // new record.
            if (tvRede.getTag() != null){
                clienteId = Long.parseLong(String.valueOf(tvRede.getTag()));

                currentClient.setREDEID(clienteId);
            }

            TextView tvCanal = (TextView) findViewById(R.id.tvCanal);
            if (tvCanal.getTag() != null){
                clienteId = Long.parseLong(String.valueOf(tvCanal.getTag()));
                currentClient.setCANALID(clienteId);
            }

            TextView tvTipoFiscal = (TextView) findViewById(R.id.tvTipoFiscal);
            if (tvTipoFiscal.getTag() != null){
                clienteId = Long.parseLong(String.valueOf(tvTipoFiscal.getTag()));
                currentClient.setCODTIPOFISCAL(clienteId);
            }

            // Fixed starting values for every new client; no form field feeds them.
            currentClient.setVAIPDA(true);
            currentClient.setFOCO(true);
            currentClient.setDESCMANGA(0d);
            currentClient.setZONARISCO(false);
            currentClient.setPROBLEMATICO(false);
            currentClient.setPERCEMBUTIDO(0d);

            EditText etRazaoSocialNome = (EditText) findViewById(R.id.etRazaoSocialNome);
            // Free-text values are trimmed and each single quote is doubled, as in an SQL string
            // literal, so a'b is set on the record as a''b. The update branch and
            // saveChangedFieldValues use the same transform.
            str = etRazaoSocialNome.getText().toString().trim().replace("'", "''");
            currentClient.setRAZAOSOCIAL_NOME(str);

            EditText etNomeFantasiaApelido = (EditText) findViewById(R.id.etNomeFantasiaApelido);
            str = etNomeFantasiaApelido.getText().toString().trim().replace("'", "''");
            currentClient.setNOMEFANTASIA_APELIDO(str);

            EditText etNomeFachada = (EditText) findViewById(R.id.etNomeFachada);
            str = etNomeFachada.getText().toString().trim().replace("'", "''");
            currentClient.setNOMEFACHADA(str);

            TextView tvDataFundacaoAniversario = (TextView) findViewById(R.id.tvDataFundacaoAniversario);
            // The date picker keeps the chosen Date object in the tag. No tag means no date was
            // picked, and the field stays null.
            if (tvDataFundacaoAniversario.getTag() != null) {
                java.util.Date date = (java.util.Date) tvDataFundacaoAniversario.getTag();
                currentClient.setDATAFUND_NASC(date);
            }

            TextView tvTipPes = (TextView) findViewById(R.id.tvTipPes);
            if (tvTipPes.getTag() != null){
                // The person type comes from the tag as an int, while isPessoaFisica and
                // isPessoaJuridica read the displayed text of the same view. Both must agree for
                // validation and storage to match.
                int tipPes = Integer.parseInt(String.valueOf(tvTipPes.getTag()));
                currentClient.setTIPPES(tipPes);
            }

            EditText etCnpjCpf = (EditText) findViewById(R.id.etCnpjCpf);
          // The document number is stored without its mask. Dots, dashes, slashes and commas are
          // removed, and quotes are dropped rather than doubled, so 1.2/3-4 is stored as 1234.
          str = etCnpjCpf.getText().toString().trim().replace(".", "").replace("-", "")
                    .replace("/", "").replace(",", "").replace("'", "");
            currentClient.setCNPJ_CPF(str);

            EditText etInscMunicipal = (EditText) findViewById(R.id.etInscMunicipal);
            str = etInscMunicipal.getText().toString().trim().replace("'", "''");
            currentClient.setINSCMUNICIPAL(str);

            EditText etInscEstadualRg = (EditText) findViewById(R.id.etInscEstadualRg);
            str = etInscEstadualRg.getText().toString().trim().replace("'", "''");
            currentClient.setINSCESTADUAL_RG(str);

            EditText etFoneFixo1 = (EditText) findViewById(R.id.etFoneFixo1);
            str = etFoneFixo1.getText().toString().trim().replace("'", "''");
            // Phone numbers are only trimmed and quote-doubled, so any mask characters typed in
            // are stored as they are.
            currentClient.setLIGTELEFONE1(str);

            EditText etFoneFixo2 = (EditText) findViewById(R.id.etFoneFixo2);
            str = etFoneFixo2.getText().toString().trim().replace("'", "''");
            currentClient.setLIGTELEFONE2(str);

            EditText etRamal = (EditText) findViewById(R.id.etRamal);
            str = etRamal.getText().toString().trim().replace("'", "''");
            currentClient.setLIGRAMAL(str);

            EditText etCelular1 = (EditText) findViewById(R.id.etCelular1);
            str = etCelular1.getText().toString().trim().replace("'", "''");
            currentClient.setLIGCELULAR1(str);

            EditText etCelular2 = (EditText) findViewById(R.id.etCelular2);
            str = etCelular2.getText().toString().trim().replace("'","''");
            currentClient.setLIGCELULAR2(str);

            EditText etFax = (EditText) findViewById(R.id.etFax);
            str = etFax.getText().toString().trim().replace("'", "''");
            currentClient.setLIGFAX(str);

            EditText etLogradouro1 = (EditText) findViewById(R.id.etLogradouro1);
            str = etLogradouro1.getText().toString().trim().replace("'", "''");
            currentClient.setENDERECO1(str);

            EditText etNumero1 = (EditText) findViewById(R.id.etNumero1);
            str = etNumero1.getText().toString().trim().replace("'", "''");
            currentClient.setENDNUM1(str);

            EditText etComplemento1 = (EditText) findViewById(R.id.etComplemento1);
            str = etComplemento1.getText().toString().trim().replace("'", "''");
            currentClient.setENDCOMP1(str);

            EditText etBairro1 = (EditText) findViewById(R.id.etBairro1);
            str = etBairro1.getText().toString().trim().replace("'", "''");
            currentClient.setENDBAIRRO1(str);

            EditText etCidade1 = (EditText) findViewById(R.id.etCidade1);
            str = etCidade1.getText().toString().trim().replace("'", "''");
            currentClient.setENDCIDADE1(str);

            TextView tvUF1 = (TextView) findViewById(R.id.tvUF1);
            str = tvUF1.getText().toString().trim().replace("'", "''");
            // When the UF picker still shows its hint text, nothing has been chosen, and the
            // record gets no UF rather than the hint's wording.
            if (!TextUtils.isEmpty(str) && !str.equals(getString(R.string.hintUFSpinner))){
                currentClient.setENDUF1(str);
            }

            EditText etCep1 = (EditText) findViewById(R.id.etCep1);
            str = etCep1.getText().toString().trim().replace("'", "''");
            // The CEP is kept as typed apart from the trim and quote doubling, just as
            // validateForm length-checks the raw text.
            currentClient.setENDCEP1(str);

            EditText etCaixaPostal1 = (EditText) findViewById(R.id.etCaixaPostal1);
            str = etCaixaPostal1.getText().toString().trim().replace("'", "''");
            currentClient.setENDCXPOSTAL1(str);

            EditText etPontoReferencia1 = (EditText) findViewById(R.id.etPontoReferencia1);
            str = etPontoReferencia1.getText().toString().trim().replace("'", "''");
            currentClient.setENDPONTOREF1(str);

            EditText etLogradouro2 = (EditText) findViewById(R.id.etLogradouro2);
            str = etLogradouro2.getText().toString().trim().replace("'", "''");
            currentClient.setENDERECO2(str);

            EditText etNumero2 = (EditText) findViewById(R.id.etNumero2);
            str = etNumero2.getText().toString().trim().replace("'", "''");
            currentClient.setENDNUM2(str);

            EditText etComplemento2 = (EditText) findViewById(R.id.etComplemento2);
            str = etComplemento2.getText().toString().trim().replace("'", "''");
            currentClient.setENDCOMP2(str);

            EditText etBairro2 = (EditText) findViewById(R.id.etBairro2);
            str = etBairro2.getText().toString().trim().replace("'", "''");
            currentClient.setENDBAIRRO2(str);

            EditText etCidade2 = (EditText) findViewById(R.id.etCidade2);
            str = etCidade2.getText().toString().trim().replace("'", "''");
            currentClient.setENDCIDADE2(str);

            TextView tvUF2 = (TextView) findViewById(R.id.tvUF2);
            str = tvUF2.getText().toString().trim().replace("'", "''");
            if (!TextUtils.isEmpty(str) && !str.equals(getString(R.string.hintUFSpinner))){
                currentClient.setENDUF2(str);
            }

            EditText etCep2 = (EditText) findViewById(R.id.etCep2);
            str = etCep2.getText().toString().trim().replace("'", "''");
            currentClient.setENDCEP2(str);

            EditText etCaixaPostal2 = (EditText) findViewById(R.id.etCaixaPostal2);
            str = etCaixaPostal2.getText().toString().trim().replace("'", "''");
            currentClient.setENDCXPOSTAL2(str);

            EditText etPontoReferencia2 = (EditText) findViewById(R.id.etPontoReferencia2);
            str = etPontoReferencia2.getText().toString().trim().replace("'", "''");
            currentClient.setENDPONTOREF2(str);

            EditText etEmail = (EditText) findViewById(R.id.etEmail);
            str = etEmail.getText().toString().trim().replace("'", "''");
            // The e-mail is stored as entered after the usual transform. Only validateForm checks
            // its format, and only when it is not empty.
            currentClient.setEMAIL(str);

            EditText etSite = (EditText) findViewById(R.id.etSite);
            str = etSite.getText().toString().trim().replace("'", "''");
            currentClient.setSITE(str);

            TextView tvDataNascimentoContato = (TextView) findViewById(R.id.tvDataNascimentoContato);
            if (tvDataNascimentoContato.getTag() != null){
                java.util.Date date = (java.util.Date) tvDataNascimentoContato.getTag();
                currentClient.setCONTATODATANASC(date);
            }

            EditText etContato = (EditText) findViewById(R.id.etContato);

            str = etContato.getText().toString().trim().replace("'", "''");
            currentClient.setCONTATO(str);

            // The message fields start empty, the credit limit at zero, and the client active.
            // ALTERADO is set true on create here and on update below.
            currentClient.setMSGFINPDA("");
            currentClient.setMSGCOMPDA("");
            currentClient.setATIVO(true);
            currentClient.setLIMITECREDITO(0d);
            currentClient.setALTERADO(true);
            // A new client has no stored partners or references yet, so both exclusion lists start
            // empty whatever the remove methods collected.
            currentClient.setSOCIOSEXCLUIDOS("");
            currentClient.setREFCOMEXCLUIDOS("");

        }else{

            //update
            TextView tvRede = (TextView) findViewById(R.id.tvRede);
            // Every field follows one pattern: read the form value, let the matching record*Change
            // write a change row if it differs from the stored value, then set it on the record.
            // The record call must come before the setter, because it reads the old value from
            // currentClient.
            if (tvRede.getTag() != null){
                clienteId = Long.parseLong(String.valueOf(tvRede.getTag()));
                // REDEID is compared as a long with the newly picked id. Picking the same network
                // again writes no change row.
                recordLongChange(CamposClienteEnum.REDE.getCodigo(), currentClient.getREDEID(), clienteId);
                currentClient.setREDEID(clienteId);
            }

            TextView tvCanal = (TextView) findViewById(R.id.tvCanal);
            if (tvCanal.getTag() != null){
                clienteId = Long.parseLong(String.valueOf(tvCanal.getTag()));
                recordLongChange(CamposClienteEnum.CANALID.getCodigo(), currentClient.getCANALID(), clienteId);
                currentClient.setCANALID(clienteId);
            }

            TextView tvTipoFiscal = (TextView) findViewById(R.id.tvTipoFiscal);
            if (tvTipoFiscal.getTag() != null){
                clienteId = Long.parseLong(String.valueOf(tvTipoFiscal.getTag()));
                recordLongChange(CamposClienteEnum.TIPO_FISCAL.getCodigo(), currentClient.getCODTIPOFISCAL(), clienteId);
                currentClient.setCODTIPOFISCAL(clienteId);
            }

            EditText etRazaoSocialNome = (EditText) findViewById(R.id.etRazaoSocialNome);
            str = etRazaoSocialNome.getText().toString().trim().replace("'", "''");
            // recordStringChange gets the transformed text, so both sides of its equals check are
            // in stored form: stored "a''b" against typed a'b counts as unchanged.
            recordStringChange(CamposClienteEnum.RAZAO_SOCIAL_NOME.getCodigo(), currentClient.getRAZAOSOCIAL_NOME(), str);
            currentClient.setRAZAOSOCIAL_NOME(str);

            EditText etNomeFantasiaApelido = (EditText) findViewById(R.id.etNomeFantasiaApelido);
            str = etNomeFantasiaApelido.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.NOME_FANTASIA.getCodigo(), currentClient.getNOMEFANTASIA_APELIDO(), str);
            currentClient.setNOMEFANTASIA_APELIDO(str);

            EditText etNomeFachada = (EditText) findViewById(R.id.etNomeFachada);
            str = etNomeFachada.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.NOME_FACHADA.getCodigo(), currentClient.getNOMEFACHADA(), str);
            currentClient.setNOMEFACHADA(str);

            TextView tvDataFundacaoAniversario = (TextView) findViewById(R.id.tvDataFundacaoAniversario);
            if (tvDataFundacaoAniversario.getTag() != null) {
                java.util.Date date = (java.util.Date) tvDataFundacaoAniversario.getTag();
                // Dates are compared by instant in recordDateChange, so picking the same day and
                // time again records nothing.
                recordDateChange(CamposClienteEnum.DATA_FUNDACAO.getCodigo(),
                        currentClient.getDATAFUND_NASC(), date);
                currentClient.setDATAFUND_NASC(date);
            }

            TextView tvTipPes = (TextView) findViewById(R.id.tvTipPes);
            if (tvTipPes.getTag() != null){
                int tipPes = Integer.parseInt(String.valueOf(tvTipPes.getTag()));
                // The stored person type is compared with the tag's int. Stored 1 and tag 1 write
                // nothing; tag 2 writes a change row holding "2".
                recordIntChange(CamposClienteEnum.TIP_PES.getCodigo(), currentClient.getTIPPES(), tipPes);
                currentClient.setTIPPES(tipPes);
            }

            EditText etCnpjCpf = (EditText) findViewById(R.id.etCnpjCpf);
            str = etCnpjCpf.getText().toString().trim().replace(".", "").replace("-", "")
                    .replace("/", "").replace(",", "").replace("'", "");
            // The unmasked number is compared, so retyping the same number with a different mask
            // writes no row, provided the stored value has no mask either.
            recordStringChange(CamposClienteEnum.CNPJ_CPF.getCodigo(),
                    currentClient.getCNPJ_CPF(), str);
            currentClient.setCNPJ_CPF(str);

            EditText etInscMunicipal = (EditText) findViewById(R.id.etInscMunicipal);
            str = etInscMunicipal.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.INSC_MUNICIPAL.getCodigo(),
                    currentClient.getINSCMUNICIPAL(), str);
            currentClient.setINSCMUNICIPAL(str);

            EditText etInscEstadualRg = (EditText) findViewById(R.id.etInscEstadualRg);
            str = etInscEstadualRg.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.INSC_ESTADUAL_RG.getCodigo(),
                    currentClient.getINSCESTADUAL_RG(), str);
            currentClient.setINSCESTADUAL_RG(str);

            EditText etFoneFixo1 = (EditText) findViewById(R.id.etFoneFixo1);
            str = etFoneFixo1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.TELEFONE_1.getCodigo(),
                    currentClient.getLIGTELEFONE1(), str);
            currentClient.setLIGTELEFONE1(str);

            EditText etFoneFixo2 = (EditText) findViewById(R.id.etFoneFixo2);
            str = etFoneFixo2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.TELEFONE_2.getCodigo(),
                    currentClient.getLIGTELEFONE2(), str);
            currentClient.setLIGTELEFONE2(str);

            EditText etRamal = (EditText) findViewById(R.id.etRamal);
            str = etRamal.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.RAMAL.getCodigo(),
                    currentClient.getLIGRAMAL(), str);
            currentClient.setLIGRAMAL(str);

            EditText etCelular1 = (EditText) findViewById(R.id.etCelular1);
            str = etCelular1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.CELULAR_1.getCodigo(),
                    currentClient.getLIGCELULAR1(), str);
            currentClient.setLIGCELULAR1(str);

            EditText etCelular2 = (EditText) findViewById(R.id.etCelular2);
            str = etCelular2.getText().toString().trim().replace("'","''");
            recordStringChange(CamposClienteEnum.CELULAR_2.getCodigo(),
                    currentClient.getLIGCELULAR2(), str);
            currentClient.setLIGCELULAR2(str);

            EditText etFax = (EditText) findViewById(R.id.etFax);
            str = etFax.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.FAX.getCodigo(),
                    currentClient.getLIGFAX(), str);
            currentClient.setLIGFAX(str);

            EditText etLogradouro1 = (EditText) findViewById(R.id.etLogradouro1);
            str = etLogradouro1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.ENDERECO_1.getCodigo(),
                    currentClient.getENDERECO1(), str);
            currentClient.setENDERECO1(str);

            EditText etNumero1 = (EditText) findViewById(R.id.etNumero1);
            str = etNumero1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.ENDERECO_NUM_1.getCodigo(),
                    currentClient.getENDNUM1(), str);
            currentClient.setENDNUM1(str);

            EditText etComplemento1 = (EditText) findViewById(R.id.etComplemento1);
            str = etComplemento1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.ENDERECO_COMP_1.getCodigo(),
                    currentClient.getENDCOMP1(), str);
            currentClient.setENDCOMP1(str);

            EditText etBairro1 = (EditText) findViewById(R.id.etBairro1);
            str = etBairro1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.BAIRRO_1.getCodigo(),
                    currentClient.getENDBAIRRO1(), str);
            currentClient.setENDBAIRRO1(str);

            EditText etCidade1 = (EditText) findViewById(R.id.etCidade1);
            str = etCidade1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.CIDADE_1.getCodigo(),
                    currentClient.getENDCIDADE1(), str);
            currentClient.setENDCIDADE1(str);

            TextView tvUF1 = (TextView) findViewById(R.id.tvUF1);
            str = tvUF1.getText().toString().trim().replace("'", "''");
            // While the UF picker shows its hint, no change is recorded and the stored UF stays as
            // it is.
            if (!TextUtils.isEmpty(str) && !str.equals(getString(R.string.hintUFSpinner))){
                recordStringChange(CamposClienteEnum.UF_1.getCodigo(), currentClient.getENDUF1(), str);
                currentClient.setENDUF1(str);
            }

            EditText etCep1 = (EditText) findViewById(R.id.etCep1);
            str = etCep1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.CEP_1.getCodigo(),
                    currentClient.getENDCEP1(), str);
            currentClient.setENDCEP1(str);

            EditText etCaixaPostal1 = (EditText) findViewById(R.id.etCaixaPostal1);
            str = etCaixaPostal1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.CXA_POSTAL_1.getCodigo(),
                    currentClient.getENDCXPOSTAL1(), str);
            currentClient.setENDCXPOSTAL1(str);

            EditText etPontoReferencia1 = (EditText) findViewById(R.id.etPontoReferencia1);
            str = etPontoReferencia1.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.PONTO_REF_1.getCodigo(),
                    currentClient.getENDPONTOREF1(), str);
            currentClient.setENDPONTOREF1(str);

            EditText etLogradouro2 = (EditText) findViewById(R.id.etLogradouro2);
            str = etLogradouro2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.ENDERECO_2.getCodigo(),
                    currentClient.getENDERECO2(), str);
            currentClient.setENDERECO2(str);

            EditText etNumero2 = (EditText) findViewById(R.id.etNumero2);
            str = etNumero2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.ENDERECO_NUM_2.getCodigo(),
                    currentClient.getENDNUM2(), str);
            currentClient.setENDNUM2(str);

            EditText etComplemento2 = (EditText) findViewById(R.id.etComplemento2);
            str = etComplemento2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.ENDERECO_COMP_2.getCodigo(),
                    currentClient.getENDCOMP2(), str);
            currentClient.setENDCOMP2(str);

            EditText etBairro2 = (EditText) findViewById(R.id.etBairro2);
            str = etBairro2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.BAIRRO_2.getCodigo(),
                    currentClient.getENDBAIRRO2(), str);
            currentClient.setENDBAIRRO2(str);

            EditText etCidade2 = (EditText) findViewById(R.id.etCidade2);
            str = etCidade2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.CIDADE_2.getCodigo(),
                    currentClient.getENDCIDADE2(), str);
            currentClient.setENDCIDADE2(str);

            TextView tvUF2 = (TextView) findViewById(R.id.tvUF2);
            str = tvUF2.getText().toString().trim().replace("'", "''");
            if (!TextUtils.isEmpty(str) && !str.equals(getString(R.string.hintUFSpinner))){
                recordStringChange(CamposClienteEnum.UF_2.getCodigo(), currentClient.getENDUF2(), str);
                currentClient.setENDUF2(str);
            }

            EditText etCep2 = (EditText) findViewById(R.id.etCep2);
            str = etCep2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.CEP_2.getCodigo(),
                    currentClient.getENDCEP2(), str);
            currentClient.setENDCEP2(str);

            EditText etCaixaPostal2 = (EditText) findViewById(R.id.etCaixaPostal2);
            str = etCaixaPostal2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.CXA_POSTAL_2.getCodigo(),
                    currentClient.getENDCXPOSTAL2(), str);
            currentClient.setENDCXPOSTAL2(str);

            EditText etPontoReferencia2 = (EditText) findViewById(R.id.etPontoReferencia2);
            str = etPontoReferencia2.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.PONTO_REF_2.getCodigo(),
                    currentClient.getENDPONTOREF2(), str);
            currentClient.setENDPONTOREF2(str);

            EditText etEmail = (EditText) findViewById(R.id.etEmail);
            str = etEmail.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.EMAIL.getCodigo(),
                    currentClient.getEMAIL(), str);
            currentClient.setEMAIL(str);

            EditText etSite = (EditText) findViewById(R.id.etSite);
            str = etSite.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.SITE.getCodigo(),
                    currentClient.getSITE(), str);
            currentClient.setSITE(str);

            TextView tvDataNascimentoContato = (TextView) findViewById(R.id.tvDataNascimentoContato);
            if (tvDataNascimentoContato.getTag() != null){
                java.util.Date date = (java.util.Date) tvDataNascimentoContato.getTag();
                recordDateChange(CamposClienteEnum.DATA_NASC_CONTATO.getCodigo(),
                        currentClient.getCONTATODATANASC(), date);
                currentClient.setCONTATODATANASC(date);
            }

            EditText etContato = (EditText) findViewById(R.id.etContato);

            str = etContato.getText().toString().trim().replace("'", "''");
            recordStringChange(CamposClienteEnum.CONTATO.getCodigo(),
                    currentClient.getCONTATO(), str);
            currentClient.setCONTATO(str);

            currentClient.setALTERADO(true);
            // The removed partner CPFs and reference ids go on the record with quotes doubled.
            // Typical contents such as "11, 12" hold no quotes and pass unchanged.
            currentClient.setSOCIOSEXCLUIDOS(removedSocioCpfs.replace("'", "''"));
            currentClient.setREFCOMEXCLUIDOS(removedRefComIds.replace("'", "''"));

            // Updates only. If a field with a pending change still holds its original value, the
            // save stops here with a message, before the client row is written. onSaveClicked then
            // rolls back the change rows written above, and the stored client is read back.
            if(!allFieldsChanged()) {
                DialogHelper.showMessageRes(this, R.string.info_client_no_changes, false);
                // The setters above have already changed the in-memory record. Reloading replaces
                // it with the stored one, so the next save compares against stored values again.
                currentClient = ClienteDao.getInstance().queryForId(currentClient.getCLIENTEID());
                return;
            }
        }

        // createOrUpdate inserts the new record under its negative id, or updates the existing row
        // for an edited client.
        ClienteDao.getInstance().createOrUpdate(currentClient);
        // Read back from the record so the id is right in both modes, since the local was reused
        // as scratch above.
        clienteId = currentClient.getCLIENTEID();
        // Runs after the client row is written and before the relation rows, and rewrites the new
        // value of each pending change row from the form.
        saveChangedFieldValues(clienteId);
        // Remove old relations
        ClientSellerDao.getInstance().deleteByClientAndSeller(clienteId);

        // validateForm has already refused a null area or route tag, so both casts expect a Long
        // in the tag. Any other type throws ClassCastException, and the transaction then ends
        // without the success mark.
        Long areaAtuacaoId = (Long) ((TextView)findViewById(R.id.tvAreaAtuacao)).getTag();
        // The area row supplies both the region id and the area id for the seller link. The route
        // id comes straight from its own tag.
        TBAGEATU tbageatu = TBAGEATUDao.getInstance().queryForId(areaAtuacaoId);
        long rotaId = (long) (Long) ((TextView)findViewById(R.id.tvRota)).getTag();

        // One link row joins the client to the current seller, the chosen region, area and route,
        // and the current business unit, and is marked active.
        TBCLIVEN clienteVendedor = new TBCLIVEN();
        clienteVendedor.setCLIENTEID(clienteId);
        // The seller and business unit come from static App getters, not from the form.
        clienteVendedor.setCODVEND(App.getVendedor().getCODVEND());
        clienteVendedor.setREGIAOID(tbageatu.getREGIAOID());
        clienteVendedor.setAREAATUACAOID(tbageatu.getAREAATUACAOID());
        clienteVendedor.setROTAID(rotaId);
        clienteVendedor.setUNEGID(App.getUnidadeNegocio().getUNEGID());
        clienteVendedor.setATIVO(true);

        // create rather than createOrUpdate. The delete above runs on every save, so each save
        // leaves exactly the link built here.
        ClientSellerDao.getInstance().create(clienteVendedor);

        // partners
        ClientPartnerDao.getInstance().deleteByClient(clienteId);
        // Delete-then-store keeps the stored partners equal to the in-memory list, so partners
        // removed on screen disappear. Partners entered on screen get the client's id here.
        for (TBCLISOC socio : socios)
            socio.setCLIENTEID(clienteId);
        // Every partner in the list is written after the delete, including those loaded in
        // onCreate. An edited client's partners are therefore rewritten on each save.
        ClientPartnerDao.getInstance().createOrUpdateAll(socios);

        // references
        ClientReferenceDao.getInstance().deleteByClient(clienteId);
        // Same replace-all pattern as partners: the client's stored references are deleted, then
        // every reference in the list is stored under this client's id.
        for (TBCLIREFCOM refCom : refComs)
            refCom.setCLIENTEID(clienteId);
        ClientReferenceDao.getInstance().createOrUpdateAll(refComs);

        // clerks entered while registering wait under client 0 and are moved to the new client
        if (isCreating) {
            // Only active clerks stored under client 0 are moved. Each is deleted and created
            // again with the new id instead of being updated in place.
            for (TBCLIBAL clerk : ClerkAccountDao.getInstance().listActiveByClient(0)) {
                ClerkAccountDao.getInstance().delete(clerk);
                clerk.setCLIENTEID(clienteId);
                ClerkAccountDao.getInstance().create(clerk);
            }
        }

        // payment methods
        List<TBFMAPAG> formasPagamento = PaymentMethodDao.getInstance().findDefaultForNewClients();
        // The defaults are queried on every save but applied only on create, so an edited client
        // keeps its payment methods. Null entries in the list are skipped.
        if (isCreating && !CollectionUtils.isNullOrEmpty(formasPagamento)){
            for (TBFMAPAG formaPag : formasPagamento){
                if (formaPag != null) {
                    // Each default method gets one active client link, keyed by this client and
                    // the method's code.
                    TBCLIFMAPAG clienteFormaPag = new TBCLIFMAPAG();
                    clienteFormaPag.setCLIENTEID(clienteId);
                    clienteFormaPag.setCODFORMAPAG(formaPag.getCODFORMAPAG());
                    clienteFormaPag.setATIVO(true);

                    ClientPaymentMethodDao.getInstance().createOrUpdate(clienteFormaPag);
                }
            }
        }

        // RESULT_OK is set, and the writes kept, only after every write above succeeded. An
        // SQLException leaves it unset and is reported by onSaveClicked.
        DatabaseHelper.getInstance().getWritableDatabase().setTransactionSuccessful();
        setResult(RESULT_OK);
        // The message is chosen by the local flag, because currentClient is no longer null in
        // either mode.
        str = isCreating ? getString(R.string.info_client_created) :
                getString(R.string.info_client_updated);
        DialogHelper.showMessage(this, str, true);
    }

    // validate form
    private boolean validateForm() throws SystemException, SQLException {
        // Returns true or throws SystemException. Each failing check first moves the pager to the
        // field's page and, for text inputs, focuses the field; onSaveClicked then shows the
        // message. Checks run in order, so only the first failure is reported. On update, most
        // checks run only when CamposAltDao.hasPdaAlt is true for their field. UF 1, tipo fiscal,
        // route, area and the payment section are checked on every save.
        String str;

        // page 1
        EditText etCnpjCpf = (EditText) findViewById(R.id.etCnpjCpf);
        // Unmasks the document the way saveClient does, but leaves quotes in. str keeps this value
        // until the IE/RG check reads it.
        str = etCnpjCpf.getText().toString().trim().replace(".", "").replace(",", "")
                .replace("-", "").replace("/", "");
        // On create this block always runs. On update it runs only when hasPdaAlt is true for
        // CNPJ_CPF.
        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CNPJ_CPF)) {
            // The seller's permission flags come first, so a seller who may not register the
            // chosen person type is refused even with a valid number.
            if (isPessoaFisica() && !App.getVendedor().isPDANOVOCLICPF())
                throw new SystemException("Não é possível cadastrar cliente do tipo Pessoa Física!");
            else if (isPessoaJuridica() && !App.getVendedor().isPDANOVOCLICNPJ())
                throw new SystemException("Não é possível cadastrar cliente do tipo Pessoa Jurídica!");

            // An empty number fails before the type is looked at. A non-empty number is checked
            // with the validator for the chosen type, and with no type chosen it fails with its
            // own message.
            if (TextUtils.isEmpty(str)){
                pageIndicator.setCurrentItem(0);
                etCnpjCpf.requestFocus();
                throw new SystemException("Informe um CPF ou CNPJ!");
            }else if (isPessoaFisica()){
                if (!Validators.isValidCpf(str)){
                    pageIndicator.setCurrentItem(0);
                    etCnpjCpf.requestFocus();
                    throw new SystemException("CPF inválido!");
                }
            }else if (isPessoaJuridica()){
                if (!Validators.isValidCnpj(str)){
                    pageIndicator.setCurrentItem(0);
                    etCnpjCpf.requestFocus();
                    throw new SystemException("CNPJ inválido!");
                }
            }else{
                // Reached when the displayed person type matches neither entry of tipPesArray.
                pageIndicator.setCurrentItem(0);
                etCnpjCpf.requestFocus();
                throw new SystemException("Informe se é PF ou PJ!");
            }

            TBCLI findByCnpj = null;
            // currentClient is passed along and is null on create. If the query fails, the error
            // is logged, the result counts as no duplicate, and validation goes on.
            try {
                findByCnpj = ClienteDao.getInstance().findByCnpj(currentClient, str);
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // A match throws with the other client's name in the message, on the first page with
            // the document field focused.
            if (findByCnpj != null){
                pageIndicator.setCurrentItem(0);
                etCnpjCpf.requestFocus();
                throw new SystemException("CNPJ/CPF já cadastrado para " + findByCnpj.getRAZAOSOCIAL_NOME() + ".");
            }
        }

        EditText etEmail = (EditText) findViewById(R.id.etEmail);
        // The e-mail is optional. Only a non-empty value must pass Validators.isValidEmail, and a
        // failure moves to index 2.
        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.EMAIL)){
            String email = etEmail.getText().toString();
            if (!TextUtils.isEmpty(email) && !Validators.isValidEmail(email)){
                pageIndicator.setCurrentItem(2);
                etEmail.requestFocus();
                throw new SystemException("E-mail inválido!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.INSC_ESTADUAL_RG)) {
            // str still holds the unmasked document from the first check. The IE/RG is required
            // for a legal person, and for any type when that document is empty, which can happen
            // on update when CNPJ_CPF was not checked above.
            if (isPessoaJuridica() || TextUtils.isEmpty(str)) {
                EditText etInscEstadualRg = (EditText) findViewById(R.id.etInscEstadualRg);
                // From here on str is reused for the raw text of each field being checked.
                str = etInscEstadualRg.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    pageIndicator.setCurrentItem(0);
                    etInscEstadualRg.requestFocus();
                    throw new SystemException("Informe a Inscrição Estadual/RG!");
                } else if (!StringMasks.isDigitsOnly(str) && !str.trim().equalsIgnoreCase("isento")) {
                    pageIndicator.setCurrentItem(0);
                    etInscEstadualRg.requestFocus();
                    throw new SystemException("Inscrição Estadual/RG inválida!");
                }
            }
        }

        // The name check fails only on an empty text. A field holding only spaces is not empty to
        // TextUtils.isEmpty and passes.
        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.RAZAO_SOCIAL_NOME)){
            EditText etRazaoSocialNome = (EditText) findViewById(R.id.etRazaoSocialNome);
            if (TextUtils.isEmpty(etRazaoSocialNome.getText().toString())){
                pageIndicator.setCurrentItem(0);
                etRazaoSocialNome.requestFocus();
                throw new SystemException("Informe a razão social!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.TELEFONE_1)){
            EditText etFoneFixo1 = (EditText) findViewById(R.id.etFoneFixo1);
            str = etFoneFixo1.getText().toString();
            // Telephone 1 is required. It and the optional phones below are checked on raw text
            // length, mask characters included, so 9 characters fail and 10 pass.
            if (TextUtils.isEmpty(str)){
                pageIndicator.setCurrentItem(0);
                etFoneFixo1.requestFocus();
                throw new SystemException("Informe o Telefone 1!");
            }else if (str.length() < 10){
                pageIndicator.setCurrentItem(0);
                etFoneFixo1.requestFocus();
                throw new SystemException("O Telefone 1 deve ter no mínimo 10 dígitos!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CELULAR_1)){
            EditText etCelular1 = (EditText) findViewById(R.id.etCelular1);
            str = etCelular1.getText().toString();
            // Optional phone: empty passes, anything else needs at least 10 characters, the same
            // rule as telephone 1.
            if (!TextUtils.isEmpty(str) && str.length() < 10){
                pageIndicator.setCurrentItem(0);
                etCelular1.requestFocus();
                throw new SystemException("O Celular 1 deve ter no mínimo 10 dígitos!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.TELEFONE_2)){
            EditText etFoneFixo2 = (EditText) findViewById(R.id.etFoneFixo2);
            str = etFoneFixo2.getText().toString();
            if (!TextUtils.isEmpty(str) && str.length() < 10){
                pageIndicator.setCurrentItem(0);
                etFoneFixo2.requestFocus();
                throw new SystemException("O Telefone 2 deve ter no mínimo 10 dígitos!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CELULAR_2)){
            EditText etCelular2 = (EditText) findViewById(R.id.etCelular2);
            str = etCelular2.getText().toString();
            if (!TextUtils.isEmpty(str) && str.length() < 10){
                pageIndicator.setCurrentItem(0);
                etCelular2.requestFocus();
                throw new SystemException("O Celular 2 deve ter no mínimo 10 dígitos!");
            }
        }

        // The contact name is required whenever this check runs, and failing it moves to the first
        // page.
        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CONTATO)) {
            EditText etContato = (EditText) findViewById(R.id.etContato);
            if (TextUtils.isEmpty(etContato.getText().toString())) {
                pageIndicator.setCurrentItem(0);
                etContato.requestFocus();
                throw new SystemException("Informe o Contato!");
            }
        }

        // The delivery CEP is required and length-checked on the raw text: 7 characters fail, 8
        // pass. From here the checks move to index 1.
        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CEP_1)){
            // page 2
            EditText etCep1 = (EditText) findViewById(R.id.etCep1);
            str = etCep1.getText().toString();
            if (TextUtils.isEmpty(str)){
                pageIndicator.setCurrentItem(1);
                etCep1.requestFocus();
                throw new SystemException("Informe o CEP do endereço de entrega!");
            }
            else if (str.length() < 8){
                pageIndicator.setCurrentItem(1);
                etCep1.requestFocus();
                throw new SystemException("Informe um CEP válido para o endereço de entrega!");
            }
        }

        // Street, number, district and city of the delivery address are each required on their
        // own, and each is checked only when its own field code is gated in.
        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.ENDERECO_1)){
            EditText etLogradouro1 = (EditText) findViewById(R.id.etLogradouro1);
            if (TextUtils.isEmpty(etLogradouro1.getText().toString())){
                pageIndicator.setCurrentItem(1);
                etLogradouro1.requestFocus();
                throw new SystemException("Informe o endereço de entrega!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.ENDERECO_NUM_1)){
            EditText etNumero1 = (EditText) findViewById(R.id.etNumero1);
            if (TextUtils.isEmpty(etNumero1.getText().toString())){
                pageIndicator.setCurrentItem(1);
                etNumero1.requestFocus();
                throw new SystemException("Informe o número do endereço de entrega!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.BAIRRO_1)){
            EditText etBairro1 = (EditText) findViewById(R.id.etBairro1);
            if (TextUtils.isEmpty(etBairro1.getText().toString())){
                pageIndicator.setCurrentItem(1);
                etBairro1.requestFocus();
                throw new SystemException("Informe o bairro do endereço de entrega!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CIDADE_1)){
            EditText etCidade1 = (EditText) findViewById(R.id.etCidade1);
            if (TextUtils.isEmpty(etCidade1.getText().toString())){
                pageIndicator.setCurrentItem(1);
                etCidade1.requestFocus();
                throw new SystemException("Informe a cidade do endereço de entrega!");
            }
        }

        TextView tvUF1 = (TextView) findViewById(R.id.tvUF1);
        str = tvUF1.getText().toString();
        // Not gated by hasPdaAlt, so a missing delivery UF blocks every save, create or update.
        // The hint text counts as no choice. Nothing is focused, because the UF is a TextView.
        if (TextUtils.isEmpty(str) || str.equals(getString(R.string.hintUFSpinner))){
            pageIndicator.setCurrentItem(1);
            throw new SystemException("Selecione a UF do endereço de entrega!");
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CEP_2)){
            EditText etCep2 = (EditText) findViewById(R.id.etCep2);
            str = etCep2.getText().toString();
            if (TextUtils.isEmpty(str)){
                pageIndicator.setCurrentItem(1);
                etCep2.requestFocus();
                throw new SystemException("Informe o CEP do endereço de cobrança!");
            }
            else if (str.length() < 8){
                pageIndicator.setCurrentItem(1);
                etCep2.requestFocus();
                throw new SystemException("Informe um CEP válido para o endereço de cobrança!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.ENDERECO_2)){
            EditText etLogradouro2 = (EditText) findViewById(R.id.etLogradouro2);
            if (TextUtils.isEmpty(etLogradouro2.getText().toString())){
                pageIndicator.setCurrentItem(1);
                etLogradouro2.requestFocus();
                throw new SystemException("Informe o endereço de cobrança!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.ENDERECO_NUM_2)){
            EditText etNumero2 = (EditText) findViewById(R.id.etNumero2);
            if (TextUtils.isEmpty(etNumero2.getText().toString())){
                pageIndicator.setCurrentItem(1);
                etNumero2.requestFocus();
                throw new SystemException("Informe o número do endereço de cobrança!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.BAIRRO_2)){
            EditText etBairro2 = (EditText) findViewById(R.id.etBairro2);
            if (TextUtils.isEmpty(etBairro2.getText().toString())){
                pageIndicator.setCurrentItem(1);
                etBairro2.requestFocus();
                throw new SystemException("Informe o bairro do endereço de cobrança!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CIDADE_2)){
            EditText etCidade2 = (EditText) findViewById(R.id.etCidade2);
            if (TextUtils.isEmpty(etCidade2.getText().toString())){
                pageIndicator.setCurrentItem(1);
                etCidade2.requestFocus();
                throw new SystemException("Informe a cidade do endereço de cobrança!");
            }
        }

        // The billing UF uses the same hint rule but, unlike UF 1, only runs when gated in.
        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.UF_2)){
            TextView tvUF2 = (TextView) findViewById(R.id.tvUF2);
            str = tvUF2.getText().toString();
            if (TextUtils.isEmpty(str) || str.equals(getString(R.string.hintUFSpinner))){
                pageIndicator.setCurrentItem(1);
                throw new SystemException("Selecione a UF do endereço de cobrança!");
            }
        }

        if (currentClient == null || CamposAltDao.getInstance().hasPdaAlt(CamposClienteEnum.CANALID)){
            // page 3
            TextView tvCanal = (TextView) findViewById(R.id.tvCanal);
            // Pickers are checked by tag, not by text, because saveClient reads the tag.
            if (tvCanal.getTag() == null){
                pageIndicator.setCurrentItem(2);
                throw new SystemException("Selecione o canal!");
            }
        }

        // Tipo fiscal, route and area are required on every save. saveClient reads the route and
        // area tags without null checks and depends on this.
        TextView tvTipoFiscal = (TextView) findViewById(R.id.tvTipoFiscal);
        if (tvTipoFiscal.getTag() == null){
            pageIndicator.setCurrentItem(2);
            throw new SystemException("Selecione o tipo fiscal do cliente!");
        }

        TextView tvRota = (TextView) findViewById(R.id.tvRota);
        if (tvRota.getTag() == null){
            pageIndicator.setCurrentItem(2);
            throw new SystemException("Selecione a rota!");
        }

        TextView tvAreaAtuacao = (TextView) findViewById(R.id.tvAreaAtuacao);
        if (tvAreaAtuacao.getTag() == null){
            pageIndicator.setCurrentItem(2);
            throw new SystemException("Selecione a área de atuacao!");
        }

        // page 5
        EditText etFormaPagamento = (EditText) findViewById(R.id.etFormaPagamento);
        str = etFormaPagamento.getText().toString();
        // When a business unit exists, it requires partners, and no payment text is filled, the
        // partner list must not be empty. Otherwise an empty payment field is refused only when
        // PaymentMethodDao.hasNoDefaultPayment is true. Any payment text skips both checks.
        if (App.getUnidadeNegocio() != null && App.getUnidadeNegocio().isCLINOVOINFSOC() && TextUtils.isEmpty(str) && CollectionUtils.isNullOrEmpty(socios)){
            // Index 4 is the fifth page, the one onPageSelected titles msgRepresentantes.
            pageIndicator.setCurrentItem(4);
            throw new SystemException("É necessário cadastrar sócios/compradores deste cliente!");
        }
        else if (TextUtils.isEmpty(str) && PaymentMethodDao.getInstance().hasNoDefaultPayment()){
            pageIndicator.setCurrentItem(1);
            throw new SystemException("Não há forma de pagamento definida para cliente novo!");
        }

        // Reached only when no check threw, which makes true the only value returned.
        return true;
    }

    /**
     * Updates or creates one change row per client and field code. An existing row for the pair is
     * reused, otherwise a new one is made. INFNOVA gets the new value as text, so 2 becomes "2",
     * and ATUALIZAR is set false on every write. Equal values return before any query.
     */
    private void recordIntChange(int code, int oldValue, int newValue) throws SQLException {
        if (oldValue == newValue)
            return;

        // The id comes from currentClient, so these methods are meant for the update path, where
        // it holds the stored record.
        long clienteId = currentClient.getCLIENTEID();
        TBCLIALTCAM clienteAlteracao = ClientFieldChangeDao.getInstance().findByClientAndField(clienteId, code);

        // A field edited twice before a sync keeps one row, whose value is overwritten each time.
        if(clienteAlteracao == null) {
            clienteAlteracao = new TBCLIALTCAM();
            clienteAlteracao.setCLIENTEIDID(clienteId);
            clienteAlteracao.setCODCAMPO(code);
        }

        // Only the new value is kept. The old value is used just to decide whether to write.
        clienteAlteracao.setINFNOVA(String.valueOf(newValue));
        clienteAlteracao.setATUALIZAR(false);

        ClientFieldChangeDao.getInstance().createOrUpdate(clienteAlteracao);
    }

    /**
     * Same as recordIntChange, for long values such as the picker ids.
     */
    private void recordLongChange(int code, long oldValue, long newValue) throws SQLException {
        if (oldValue == newValue)
            return;

        long clienteId = currentClient.getCLIENTEID();
        TBCLIALTCAM clienteAlteracao = ClientFieldChangeDao.getInstance().findByClientAndField(clienteId, code);

        if(clienteAlteracao == null) {
            clienteAlteracao = new TBCLIALTCAM();
            clienteAlteracao.setCLIENTEIDID(clienteId);
            clienteAlteracao.setCODCAMPO(code);
        }

        clienteAlteracao.setINFNOVA(String.valueOf(newValue));
        clienteAlteracao.setATUALIZAR(false);

        ClientFieldChangeDao.getInstance().createOrUpdate(clienteAlteracao);
    }

    /**
     * Null and empty are different here. Old null with new "" writes a row holding "", while old
     * "x" with new "x" writes nothing. equals is case-sensitive, so a change of letter case alone
     * is recorded.
     */
    private void recordStringChange(int code, String oldValue, String newValue) throws SQLException {
        if (oldValue == null && newValue == null)
            return;

        // When the old value is null and the new one is not, this test is skipped and a row is
        // written.
        if (oldValue != null && oldValue.equals(newValue))
            return;

        long clienteId = currentClient.getCLIENTEID();
        TBCLIALTCAM clienteAlteracao = ClientFieldChangeDao.getInstance().findByClientAndField(clienteId, code);

        if(clienteAlteracao == null) {
            clienteAlteracao = new TBCLIALTCAM();
            clienteAlteracao.setCLIENTEIDID(clienteId);
            clienteAlteracao.setCODCAMPO(code);
        }

        clienteAlteracao.setINFNOVA(newValue);
        clienteAlteracao.setATUALIZAR(false);

        ClientFieldChangeDao.getInstance().createOrUpdate(clienteAlteracao);
    }

    /**
     * Compares instants with getTime, so two Date objects for the same moment count as equal.
     * saveClient calls it only with a picked, non-null date, so a stored null against any picked
     * date is a change.
     */
    private void recordDateChange(int code, Date oldValue, java.util.Date newValue)
            throws SQLException {
        if (oldValue == null && newValue == null)
            return;

        // Both sides must be non-null before getTime is called. One null side always counts as a
        // change.
        if (oldValue != null && newValue != null && oldValue.getTime() == newValue.getTime())
            return;

        long clienteId = currentClient.getCLIENTEID();
        TBCLIALTCAM clienteAlteracao = ClientFieldChangeDao.getInstance().findByClientAndField(clienteId, code);

        if(clienteAlteracao == null) {
            clienteAlteracao = new TBCLIALTCAM();
            clienteAlteracao.setCLIENTEIDID(clienteId);
            clienteAlteracao.setCODCAMPO(code);
        }

        // Writes the Date.toString form of the new date. saveChangedFieldValues may later
        // overwrite it with the formatted text.
        clienteAlteracao.setINFNOVA(String.valueOf(newValue));
        clienteAlteracao.setATUALIZAR(false);

        ClientFieldChangeDao.getInstance().createOrUpdate(clienteAlteracao);
    }

    // Re-enables fields with pending changes and remembers their current values
    private void enableChangedFields(long clienteId) {
        // If the query fails, the error is logged, campos stays null, and no field is unlocked.
        List<Integer> campos = null;
        try {
            campos = ClientFieldChangeDao.getInstance().findPendingFieldCodes(clienteId);
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (!CollectionUtils.isNullOrEmpty(campos)) {

            // Made once and kept, so a second call overwrites the same keys instead of starting
            // over.
            if (originalValues == null)
                originalValues = new SparseArray();

            // One color marks every field with a pending change, for both text and hint.
            int color = getResources().getColor(R.color.text_changed_dark);
            for (int code : campos) {
                View targetView;
                EditText targetEditView = null;

                // Pickers and date views go through targetView; text inputs go through
                // targetEditView. A value is stored only when the view is found.
                switch (CamposClienteEnum.findByCodigo(code)) {
                    case REDE:
                        targetView = findViewById(R.id.tvRede);
                        if (targetView != null)
                            originalValues.put(code, String.valueOf(currentClient.getREDEID()));
                        break;
                    case CANALID:
                        targetView = findViewById(R.id.tvCanal);
                        if (targetView != null)
                            originalValues.put(code, String.valueOf(currentClient.getCANALID()));
                        break;
                    case TIPO_FISCAL:
                        targetView = findViewById(R.id.tvTipoFiscal);
                        if (targetView != null)
                            originalValues.put(code, String.valueOf(currentClient.getCODTIPOFISCAL()));
                        break;
                    case RAZAO_SOCIAL_NOME:
                        // targetView is cleared in each text-input case so the TextView branch
                        // below does not also act on it.
                        targetEditView = findViewById(R.id.etRazaoSocialNome);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getRAZAOSOCIAL_NOME());
                        break;
                    case NOME_FANTASIA:
                        targetEditView = findViewById(R.id.etNomeFantasiaApelido);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getNOMEFANTASIA_APELIDO());
                        break;
                    case NOME_FACHADA:
                        targetEditView = findViewById(R.id.etNomeFachada);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getNOMEFACHADA());
                        break;
                    case DATA_FUNDACAO:
                        targetView = findViewById(R.id.tvDataFundacaoAniversario);
                        if (targetView != null)
                            originalValues.put(code, String.valueOf(currentClient.getDATAFUND_NASC()));
                        break;
                    case INSC_MUNICIPAL:
                        targetEditView = findViewById(R.id.etInscMunicipal);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getINSCMUNICIPAL());
                        break;
                    case INSC_ESTADUAL_RG:
                        targetEditView = findViewById(R.id.etInscEstadualRg);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getINSCESTADUAL_RG());
                        break;
                    case TELEFONE_1:
                        targetEditView = findViewById(R.id.etFoneFixo1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getLIGTELEFONE1());
                        break;
                    case TELEFONE_2:
                        targetEditView = findViewById(R.id.etFoneFixo2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getLIGTELEFONE2());
                        break;
                    case RAMAL:
                        targetEditView = findViewById(R.id.etRamal);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getLIGRAMAL());
                        break;
                    case CELULAR_1:
                        targetEditView = findViewById(R.id.etCelular1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getLIGCELULAR1());
                        break;
                    case CELULAR_2:
                        targetEditView = findViewById(R.id.etCelular2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getLIGCELULAR2());
                        break;
                    case FAX:
                        targetEditView = findViewById(R.id.etFax);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getLIGFAX());
                        break;
                    case ENDERECO_1:
                        targetEditView = findViewById(R.id.etLogradouro1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDERECO1());
                        break;
                    case ENDERECO_NUM_1:
                        targetEditView = findViewById(R.id.etNumero1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDNUM1());
                        break;
                    case ENDERECO_COMP_1:
                        targetEditView = findViewById(R.id.etComplemento1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDCOMP1());
                        break;
                    case BAIRRO_1:
                        targetEditView = findViewById(R.id.etBairro1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDBAIRRO1());
                        break;
                    case CIDADE_1:
                        targetEditView = findViewById(R.id.etCidade1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDCIDADE1());
                        break;
                    case UF_1:
                        // The UF pickers are TextViews, so they go through targetView like the
                        // other pickers, and their plain String values are stored directly.
                        targetView = findViewById(R.id.tvUF1);
                        if (targetView != null)
                            originalValues.put(code, currentClient.getENDUF1());
                        break;
                    case CEP_1:
                        targetEditView = findViewById(R.id.etCep1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDCEP1());
                        break;
                    case CXA_POSTAL_1:
                        targetEditView = findViewById(R.id.etCaixaPostal1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDCXPOSTAL1());
                        break;
                    case PONTO_REF_1:
                        targetEditView = findViewById(R.id.etPontoReferencia1);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDPONTOREF1());
                        break;
                    case ENDERECO_2:
                        targetEditView = findViewById(R.id.etLogradouro2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDERECO2());
                        break;
                    case ENDERECO_NUM_2:
                        targetEditView = findViewById(R.id.etNumero2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDNUM2());
                        break;
                    case ENDERECO_COMP_2:
                        targetEditView = findViewById(R.id.etComplemento2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDCOMP2());
                        break;
                    case BAIRRO_2:
                        targetEditView = findViewById(R.id.etBairro2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDBAIRRO2());
                        break;
                    case CIDADE_2:
                        targetEditView = findViewById(R.id.etCidade2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDCIDADE2());
                        break;
                    case UF_2:
                        targetView = findViewById(R.id.tvUF2);
                        if (targetView != null)
                            originalValues.put(code, currentClient.getENDUF2());
                        break;
                    case CEP_2:
                        targetEditView = findViewById(R.id.etCep2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDCEP2());
                        break;
                    case CXA_POSTAL_2:
                        targetEditView = findViewById(R.id.etCaixaPostal2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDCXPOSTAL2());
                        break;
                    case PONTO_REF_2:
                        targetEditView = findViewById(R.id.etPontoReferencia2);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getENDPONTOREF2());
                        break;
                    case EMAIL:
                        targetEditView = findViewById(R.id.etEmail);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getEMAIL());
                        break;
                    case SITE:
                        targetEditView = findViewById(R.id.etSite);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getSITE());
                        break;
                    case DATA_NASC_CONTATO:
                        targetView = findViewById(R.id.tvDataNascimentoContato);
                        if (targetView != null)
                            originalValues.put(code, String.valueOf(currentClient.getCONTATODATANASC()));
                        break;
                    case CONTATO:
                        targetEditView = findViewById(R.id.etContato);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getCONTATO());
                        break;
                    case CNPJ_CPF:
                        targetEditView = findViewById(R.id.etCnpjCpf);
                        targetView = null;
                        if (targetEditView != null)
                            originalValues.put(code, currentClient.getCNPJ_CPF());
                        break;
                    case TIP_PES:
                        targetView = findViewById(R.id.tvTipPes);
                        if (targetView != null)
                            originalValues.put(code, String.valueOf(currentClient.getTIPPES()));
                        break;
                    // Codes with no case leave both targets null, so nothing is stored or unlocked
                    // for them.
                    default:
                        targetEditView = null;
                        targetView = null;
                        break;
                }

                // The cast expects every view found for targetView to be a TextView.
                if (targetView != null) {
                    targetView.setEnabled(true);
                    targetView.setClickable(true);
                    ((TextView) targetView).setTextColor(color);
                }

                // Turns the input on again, restores clicks, and paints text and hint in the
                // changed color, undoing what disableLockedFields set.
                if (targetEditView != null) {
                    targetEditView.setEnabled(true);
                    targetEditView.setClickable(true);
                    targetEditView.setTextColor(color);
                    targetEditView.setHintTextColor(color);
                }
            }
        }
    }

    // Locks fields that may not be changed on the device
    private void disableLockedFields() {
        // If the query fails, the error is logged and nothing is locked.
        List<Integer> campos = null;
        try {
            // listCamposPdaIds supplies the codes to lock. refreshFieldStates calls this before
            // enableChangedFields, so a field that is both listed and pending ends up enabled.
            campos = CamposAltDao.getInstance().listCamposPdaIds();
        } catch (SQLException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        if (!CollectionUtils.isNullOrEmpty(campos)) {

            // A single locked color is used for text and hint, so locked fields look alike.
            int color = getResources().getColor(R.color.edit_client_locked_enabled);
            for (int code : campos) {
                TextView targetView;
                EditText targetEditView = null;

                // An if-else chain matching each code against a CamposClienteEnum code and finding
                // that field's view.
                if (code == CamposClienteEnum.REDE.getCodigo()) {
                    targetView = (TextView) findViewById(R.id.tvRede);
                } else if (code == CamposClienteEnum.CANALID.getCodigo()) {
                    targetView = (TextView) findViewById(R.id.tvCanal);
                } else if (code == CamposClienteEnum.RAZAO_SOCIAL_NOME.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etRazaoSocialNome);
                } else if (code == CamposClienteEnum.NOME_FANTASIA.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etNomeFantasiaApelido);
                } else if (code == CamposClienteEnum.NOME_FACHADA.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etNomeFachada);
                } else if (code == CamposClienteEnum.DATA_FUNDACAO.getCodigo()) {
                    targetView = (TextView) findViewById(R.id.tvDataFundacaoAniversario);
                } else if (code == CamposClienteEnum.INSC_MUNICIPAL.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etInscMunicipal);
                } else if (code == CamposClienteEnum.INSC_ESTADUAL_RG.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etInscEstadualRg);
                } else if (code == CamposClienteEnum.TELEFONE_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etFoneFixo1);
                } else if (code == CamposClienteEnum.TELEFONE_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etFoneFixo2);
                } else if (code == CamposClienteEnum.RAMAL.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etRamal);
                } else if (code == CamposClienteEnum.CELULAR_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCelular1);
                } else if (code == CamposClienteEnum.CELULAR_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCelular2);
                } else if (code == CamposClienteEnum.FAX.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etFax);
                } else if (code == CamposClienteEnum.ENDERECO_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etLogradouro1);
                } else if (code == CamposClienteEnum.ENDERECO_NUM_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etNumero1);
                } else if (code == CamposClienteEnum.ENDERECO_COMP_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etComplemento1);
                } else if (code == CamposClienteEnum.BAIRRO_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etBairro1);
                } else if (code == CamposClienteEnum.CIDADE_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCidade1);
                } else if (code == CamposClienteEnum.CEP_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCep1);
                } else if (code == CamposClienteEnum.CXA_POSTAL_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCaixaPostal1);
                } else if (code == CamposClienteEnum.PONTO_REF_1.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etPontoReferencia1);
                } else if (code == CamposClienteEnum.ENDERECO_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etLogradouro2);
                } else if (code == CamposClienteEnum.ENDERECO_NUM_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etNumero2);
                } else if (code == CamposClienteEnum.ENDERECO_COMP_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etComplemento2);
                } else if (code == CamposClienteEnum.BAIRRO_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etBairro2);
                } else if (code == CamposClienteEnum.CIDADE_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCidade2);
                } else if (code == CamposClienteEnum.UF_2.getCodigo()) {
                    // Of the two UF pickers, only the billing one has a branch here.
                    targetView = (TextView) findViewById(R.id.tvUF2);
                } else if (code == CamposClienteEnum.CEP_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCep2);
                } else if (code == CamposClienteEnum.CXA_POSTAL_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCaixaPostal2);
                } else if (code == CamposClienteEnum.PONTO_REF_2.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etPontoReferencia2);
                } else if (code == CamposClienteEnum.EMAIL.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etEmail);
                } else if (code == CamposClienteEnum.SITE.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etSite);
                } else if (code == CamposClienteEnum.DATA_NASC_CONTATO.getCodigo()) {
                    targetView = (TextView) findViewById(R.id.tvDataNascimentoContato);
                } else if (code == CamposClienteEnum.CONTATO.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etContato);
                } else if (code == CamposClienteEnum.CNPJ_CPF.getCodigo()) {
                    targetView = null;
                    targetEditView = (EditText) findViewById(R.id.etCnpjCpf);
                } else if (code == CamposClienteEnum.TIP_PES.getCodigo()) {
                    targetView = (TextView) findViewById(R.id.tvTipPes);
                } else {
                    // Codes without a branch leave both targets null and lock nothing.
                    targetView = null;
                }

                // Turns the view off, blocks clicks and paints it in the locked color.
                // enableChangedFields may turn it back on afterwards.
                if (targetView != null) {
                    targetView.setEnabled(false);
                    targetView.setClickable(false);
                    ((TextView) targetView).setTextColor(color);
                }

                if (targetEditView != null) {
                    targetEditView.setEnabled(false);
                    targetEditView.setClickable(false);
                    targetEditView.setTextColor(color);
                    targetEditView.setHintTextColor(color);
                }
            }
        }
    }


    /**
     * A SystemException from validation shows its own message. An SQLException from any DAO call
     * shows a generic error text. Both are also logged.
     */
    private void onSaveClicked() {
        // The save runs in one transaction, which saveClient marks successful at its end.
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
        db.beginTransaction();
        try {
            // validateForm returns true or throws, so saveClient runs exactly when every check
            // passed.
            if (validateForm())
                saveClient();
        } catch (SystemException e) {
            // Validation failures reach Crashlytics as well as the user.
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showMessage(this, e.getMessage(), false);
        } catch (SQLException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            // The user sees a fixed error text, not the exception's message.
            DialogHelper.showMessageRes(this, R.string.err_client_operation, false);
        } finally {
            // Runs on every path. Without the success mark set in saveClient, endTransaction
            // discards the validation writes and any partial save.
            db.endTransaction();
        }
    }

    /**
     * Reads the displayed text, not the tag, and compares it with the first entry of tipPesArray.
     * Text that matches neither entry makes both this and isPessoaJuridica false.
     */
    private boolean isPessoaFisica() {
        TextView tvTipPes = (TextView) findViewById(R.id.tvTipPes);
        String str = tvTipPes.getText().toString();
        String[] array = getResources().getStringArray(R.array.tipPesArray);
        return str.equals(array[0]);
    }

    /**
     * Same as isPessoaFisica, against the second array entry.
     */
    private boolean isPessoaJuridica() {
        TextView tvTipPes = (TextView) findViewById(R.id.tvTipPes);
        String str = tvTipPes.getText().toString();
        String[] array = getResources().getStringArray(R.array.tipPesArray);
        return str.equals(array[1]);
    }



    /**
     * Required by ViewPager.OnPageChangeListener; scroll state needs no handling here.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Sets the subtitle for the page just selected. Index 0 is msgDadosCadastrais and index 5 is
     * msgCondicaoPagamento.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        // Hides the keyboard first, so it does not stay open over a page whose focused field is
        // off screen.
        KeyboardUtils.hideKeyboard(this);
        int msgCode = 0;
        switch (pageIndex) {
            case 0:
                msgCode = R.string.msgDadosCadastrais;
                break;
            case 1:
                msgCode = R.string.msgDadosComplementares;
                break;
            case 2:
                msgCode = R.string.msgInformacoesVendedor;
                break;
            case 3:
                msgCode = R.string.msgLocalizacao;
                break;
            case 4:
                msgCode = R.string.msgRepresentantes;
                break;
            case 5:
                msgCode = R.string.msgCondicaoPagamento;
                break;
        }
        // The subtitle view is in the custom action bar layout that onCreate installs.
        TextView tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        tvSubTitle.setText(msgCode);
    }

    // False when a field with a pending change still holds its original value
    private boolean allFieldsChanged() throws SQLException {
        // Starts true and can only turn false, so one unchanged field is enough to refuse the
        // save.
        boolean allFieldsChanged = true;

        long clienteId = currentClient.getCLIENTEID();
        // Reads the pending codes again instead of using the stored keys, so stored fields that
        // are no longer pending are ignored.
        List<Integer> changedFieldsList = ClientFieldChangeDao.getInstance().findPendingFieldCodes(clienteId);

        // With no pending codes, or no stored values yet, it returns true and the update goes on.
        if (!CollectionUtils.isNullOrEmpty(changedFieldsList) && originalValues != null) {

            for (int pdaAltCode : changedFieldsList) {

                // Skips codes with no stored value, for example because their view was not found.
                if (originalValues.indexOfKey(pdaAltCode) < 0)
                    continue;

                // Each branch compares the stored value with the value saveClient has just copied
                // onto currentClient. Example: EMAIL stored as "a@b" and left at "a@b" on the
                // form, so this returns false and saveClient shows the no-changes message.
                if (pdaAltCode == CamposClienteEnum.REDE.getCodigo()) {

                    // Ids go through String.valueOf on this side too, matching the text
                    // enableChangedFields stored.
                    if (((String)originalValues.get(pdaAltCode)).equals(
                            String.valueOf(currentClient.getREDEID())))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CANALID.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                                String.valueOf(currentClient.getCANALID())))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.RAZAO_SOCIAL_NOME.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                                    String.valueOf(currentClient.getRAZAOSOCIAL_NOME())))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.NOME_FANTASIA.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            String.valueOf(currentClient.getNOMEFANTASIA_APELIDO())))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.NOME_FACHADA.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            String.valueOf(currentClient.getNOMEFACHADA())))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.DATA_FUNDACAO.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            String.valueOf(currentClient.getDATAFUND_NASC())))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.INSC_MUNICIPAL.getCodigo()) {

                    // String fields are compared directly with equals, which is case-sensitive:
                    // "Rua" against "rua" counts as changed.
                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getINSCMUNICIPAL()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.INSC_ESTADUAL_RG.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getINSCESTADUAL_RG()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.TELEFONE_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getLIGTELEFONE1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.TELEFONE_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getLIGTELEFONE2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.RAMAL.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getLIGRAMAL()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CELULAR_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getLIGCELULAR1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CELULAR_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getLIGCELULAR2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.FAX.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getLIGFAX()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.ENDERECO_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDERECO1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.ENDERECO_NUM_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDNUM1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.ENDERECO_COMP_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDCOMP1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.BAIRRO_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDBAIRRO1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CIDADE_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDCIDADE1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CEP_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDCEP1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CXA_POSTAL_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDCXPOSTAL1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.PONTO_REF_1.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDPONTOREF1()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.ENDERECO_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDERECO2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.ENDERECO_NUM_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDNUM2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.ENDERECO_COMP_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDCOMP2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.BAIRRO_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDBAIRRO2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CIDADE_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDCIDADE2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.UF_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDUF2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CEP_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDCEP2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CXA_POSTAL_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDCXPOSTAL2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.PONTO_REF_2.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getENDPONTOREF2()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.EMAIL.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getEMAIL()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.SITE.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getSITE()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.DATA_NASC_CONTATO.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            String.valueOf(currentClient.getCONTATODATANASC())))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CONTATO.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getCONTATO()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.CNPJ_CPF.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            currentClient.getCNPJ_CPF()))
                        allFieldsChanged = false;

                } else if (pdaAltCode == CamposClienteEnum.TIP_PES.getCodigo()) {

                    if (((String)originalValues.get(pdaAltCode)).equals(
                            String.valueOf(currentClient.getTIPPES())))
                        allFieldsChanged = false;

                }
            }

        }

        // true lets saveClient go on to write the client row.
        return allFieldsChanged;
    }

    /**
     * Rewrites INFNOVA on each change row that findPendingChanges returns for the client, taking
     * the value from the form rather than from the record. Text fields get the same trim and quote
     * doubling as saveClient, pickers use their tag, and dates are formatted with a
     * string-resource pattern.
     */
    private void saveChangedFieldValues(long clienteId) throws SQLException {

        String changedValueString;
        // Both an empty result and a null one leave every row as it is.
        List<TBCLIALTCAM> campos = ClientFieldChangeDao.getInstance().findPendingChanges(clienteId);

        if (campos != null && !campos.isEmpty()) {

            for (TBCLIALTCAM campo : campos) {
                // Reset for each row, so a field with no case or no form value leaves its row
                // untouched.
                changedValueString = null;

                switch (CamposClienteEnum.findByCodigo(campo.getCODCAMPO())) {
                    case REDE:
                        final View view = findViewById(R.id.tvRede);
                        // A null picker tag means nothing is written for the row.
                        if (view.getTag() != null)
                            changedValueString = String.valueOf(view.getTag());
                        break;
                    case CANALID:
                        final View tvCanal = findViewById(R.id.tvCanal);
                        if (tvCanal.getTag() != null)
                            changedValueString = String.valueOf(tvCanal.getTag());
                        break;
                    case TIPO_FISCAL:
                        final View tvTipoFiscal = findViewById(R.id.tvTipoFiscal);
                        if (tvTipoFiscal.getTag() != null)
                            changedValueString = String.valueOf(tvTipoFiscal.getTag());
                        break;
                    case RAZAO_SOCIAL_NOME:
                        changedValueString = ((EditText) findViewById(R.id.etRazaoSocialNome)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case NOME_FANTASIA:
                        changedValueString = ((EditText) findViewById(R.id.etNomeFantasiaApelido)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case NOME_FACHADA:
                        changedValueString = ((EditText) findViewById(R.id.etNomeFachada)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case DATA_FUNDACAO:
                        // Only a Date tag is formatted. Anything else leaves the row as it was.
                        Object object = ((TextView) findViewById(R.id.tvDataFundacaoAniversario)).getTag();
                        if (object instanceof java.util.Date) {
                            final java.util.Date date = (java.util.Date) object;
                            // Uses the datetimefmt3 pattern in the device's default locale. The
                            // contact birth date below uses datetimefmt4.
                            final SimpleDateFormat fmt = new SimpleDateFormat(getString(R.string.datetimefmt3), Locale.getDefault());
                            changedValueString = fmt.format(date);
                        }
                        break;
                    case INSC_MUNICIPAL:
                        changedValueString = ((EditText) findViewById(R.id.etInscMunicipal)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case INSC_ESTADUAL_RG:
                        changedValueString = ((EditText) findViewById(R.id.etInscEstadualRg)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case TELEFONE_1:
                        changedValueString = ((EditText) findViewById(R.id.etFoneFixo1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case TELEFONE_2:
                        changedValueString = ((EditText) findViewById(R.id.etFoneFixo2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case RAMAL:
                        changedValueString = ((EditText) findViewById(R.id.etRamal)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CELULAR_1:
                        changedValueString = ((EditText) findViewById(R.id.etCelular1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CELULAR_2:
                        changedValueString = ((EditText) findViewById(R.id.etCelular2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case FAX:
                        changedValueString = ((EditText) findViewById(R.id.etFax)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case ENDERECO_1:
                        changedValueString = ((EditText) findViewById(R.id.etLogradouro1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case ENDERECO_NUM_1:
                        changedValueString = ((EditText) findViewById(R.id.etNumero1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case ENDERECO_COMP_1:
                        changedValueString = ((EditText) findViewById(R.id.etComplemento1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case BAIRRO_1:
                        changedValueString = ((EditText) findViewById(R.id.etBairro1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CIDADE_1:
                        changedValueString = ((EditText) findViewById(R.id.etCidade1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case UF_1:
                        // UF values come from the displayed text, since the UF pickers carry no
                        // tag that is read here.
                        changedValueString = ((TextView) findViewById(R.id.tvUF1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CEP_1:
                        changedValueString = ((EditText) findViewById(R.id.etCep1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CXA_POSTAL_1:
                        changedValueString = ((EditText) findViewById(R.id.etCaixaPostal1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case PONTO_REF_1:
                        changedValueString = ((EditText) findViewById(R.id.etPontoReferencia1)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case ENDERECO_2:
                        changedValueString = ((EditText) findViewById(R.id.etLogradouro2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case ENDERECO_NUM_2:
                        changedValueString = ((EditText) findViewById(R.id.etNumero2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case ENDERECO_COMP_2:
                        changedValueString = ((EditText) findViewById(R.id.etComplemento2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case BAIRRO_2:
                        changedValueString = ((EditText) findViewById(R.id.etBairro2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CIDADE_2:
                        changedValueString = ((EditText) findViewById(R.id.etCidade2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case UF_2:
                        changedValueString = ((TextView) findViewById(R.id.tvUF2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CEP_2:
                        changedValueString = ((EditText) findViewById(R.id.etCep2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CXA_POSTAL_2:
                        changedValueString = ((EditText) findViewById(R.id.etCaixaPostal2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case PONTO_REF_2:
                        changedValueString = ((EditText) findViewById(R.id.etPontoReferencia2)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case EMAIL:
                        changedValueString = ((EditText) findViewById(R.id.etEmail)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case SITE:
                        changedValueString = ((EditText) findViewById(R.id.etSite)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case DATA_NASC_CONTATO:
                        Object object1 = ((TextView) findViewById(R.id.tvDataNascimentoContato)).getTag();
                        if (object1 instanceof java.util.Date) {
                            final java.util.Date date = (java.util.Date) object1;
                            final SimpleDateFormat fmt = new SimpleDateFormat(getString(R.string.datetimefmt4), Locale.getDefault());
                            changedValueString = fmt.format(date);
                        }
                        break;
                    case CONTATO:
                        changedValueString = ((EditText) findViewById(R.id.etContato)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case CNPJ_CPF:
                        changedValueString = ((EditText) findViewById(R.id.etCnpjCpf)).getText()
                                .toString().trim().replace("'", "''");
                        break;
                    case TIP_PES:
                        // The person type is written from its tag, the same value saveClient
                        // stores as TIPPES.
                        Object object2 = ((TextView) findViewById(R.id.tvTipPes)).getTag();

                        if (object2 != null) {
                            changedValueString = String.valueOf(object2);
                        }
                        break;
                    default:
                        break;
                }

                // Blank values are not written, so clearing a field keeps the row's earlier value.
                // Any other value is saved as the row's new value.
                if (changedValueString != null && !changedValueString.trim().isEmpty()) {
                    // The row gets this call's client id, the id saveClient read back from the
                    // record.
                    campo.setCLIENTEIDID(clienteId);
                    campo.setINFNOVA(changedValueString);
                    campo.setATUALIZAR(false);

                    ClientFieldChangeDao.getInstance().createOrUpdate(campo);
                }

            }
        }
    }


    /**
     * Null is ignored. The list is what saveClient stores, and it replaces every stored reference
     * of the client.
     */
    public void addRefCom(TBCLIREFCOM tbrefcom) {
        if (tbrefcom != null)
            refComs.add(tbrefcom);
    }

    /**
     * Null is ignored. The list is what saveClient stores, and it replaces every stored partner of
     * the client.
     */
    public void addSocio(TBCLISOC tbsoc) {
        if(tbsoc != null)
            socios.add(tbsoc);
    }

    /**
     * Sets up both modes. Lists and exclusion strings start empty; if the KEY_CLIENTE_ID extra
     * names a stored client, the screen switches to edit mode and loads its partners and
     * references.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_client);

        // Made before the intent is read, so a new client can collect partners and references from
        // the start.
        socios = new ArrayList<>();
        refComs = new ArrayList<>();

        // Empty strings let the remove methods tell the first entry from later ones.
        removedSocioCpfs = "";
        removedRefComIds = "";

        // Replaces the default title with a custom layout that holds tvTitle and tvSubTitle.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.edit_client_action_bar);
        }

        Intent it = getIntent();
        if (it != null) {
            // A missing extra gives 0. If queryForId finds no row or throws, currentClient stays
            // null and the screen creates a new client.
            long clienteId = it.getLongExtra("KEY_CLIENTE_ID", 0);

            try {
                // A failed lookup is logged and treated the same as no client found.
                currentClient = ClienteDao.getInstance().queryForId(clienteId);
            } catch (SQLException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                currentClient = null;
            }

            if (currentClient != null){
                TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
                tvTitle.setText(R.string.title_edit_client);

                try {
                    // Replaces the empty list with the stored partners.
                    socios = ClientPartnerDao.getInstance().listByClient(clienteId);
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // A failed load leaves the list null rather than empty.
                    socios = null;
                }

                try {
                    refComs = ClientReferenceDao.getInstance().listByClient(clienteId);
                } catch (SQLException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    refComs = null;
                }
            }
        }

        TextView tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
        // Starts on the first page's subtitle; onPageSelected changes it afterwards.
        tvSubTitle.setText(R.string.msgDadosCadastrais);

        // The adapter gets the support fragment manager, so each page is a fragment inside this
        // activity.
        ClientPagerAdapter adapter = new ClientPagerAdapter(getSupportFragmentManager());
        ViewPager pager = (ViewPager) findViewById(R.id.clientOptionsPager);
        pager.setAdapter(adapter);
        // Keeps pages up to six away alive, so their views exist and the findViewById calls in
        // validateForm and saveClient can reach fields on pages that are not on screen.
        pager.setOffscreenPageLimit(6);
        pageIndicator = (PageIndicator) findViewById(R.id.clientOptionsIndicator);
        pageIndicator.setViewPager(pager);
        // Page changes reach the activity through the indicator, which then calls onPageSelected.
        pageIndicator.setOnPageChangeListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the save action that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.main_edit_client, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save is the only item handled here. Any other item goes to the default handling.
        if (item.getItemId() == R.id.action_save) {
            onSaveClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the live list, not a copy, so a caller's changes are what saveClient writes.
     */
    public List<TBCLIREFCOM> getRefComs() {
        return refComs;
    }

    /**
     * Returns the live list, as getRefComs does.
     */
    public List<TBCLISOC> getSocios() {
        return socios;
    }

    /**
     * Edit mode only. It locks the fields listed by CamposAltDao first, then unlocks and stores
     * the fields with pending changes, so the unlock wins for a field in both. Without a call,
     * originalValues stays null and allFieldsChanged lets every update through.
     */
    public void refreshFieldStates() {
        if (currentClient != null) {
            disableLockedFields();
            enableChangedFields(currentClient.getCLIENTEID());
        }
    }

    /**
     * A null reference changes nothing. Otherwise it leaves the list when present.
     */
    public void removeRefCom(TBCLIREFCOM tbref) {
        if (tbref != null) {
            if (!CollectionUtils.isNullOrEmpty(refComs)) {
                refComs.remove(tbref);
            }
            // The id is appended even when the list is empty or lacks the item, so removing 7 and
            // then 9 gives "7, 9".
            if (TextUtils.isEmpty(removedRefComIds)) {
                removedRefComIds = String.valueOf(tbref.getCLIENTEREFID());
            } else {
                removedRefComIds += ", " + tbref.getCLIENTEREFID();
            }
        }
    }

    /**
     * Removes the partner from the list if present, then appends its CPF the same way removeRefCom
     * appends ids: the first removal gives "A", the next "A, B".
     */
    public void removeSocio(TBCLISOC tbsoc) {
        if(tbsoc != null && !CollectionUtils.isNullOrEmpty(socios))
            socios.remove(tbsoc);
        if (TextUtils.isEmpty(removedSocioCpfs)){
            removedSocioCpfs = tbsoc.getCPF();
        }else{
            removedSocioCpfs += ", " + tbsoc.getCPF();
        }
    }
}
