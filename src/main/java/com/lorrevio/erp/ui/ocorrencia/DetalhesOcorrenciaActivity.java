/*
 * An Android screen that shows one occurrence record, loaded by the id passed in
 * KEY_OCORRENCIA_ID, and lets the user change its action, type, subtype, status, agenda date and
 * product items before writing them back through the DAOs. onCreate loads the record and
 * populateFields fills every section from it. After that, the set* methods keep the chosen lookup
 * objects in fields and raise the modificado flag whenever the user picks something different.
 * Saving runs validateAndSave and then salvar, which stores removed, changed and new items before
 * the occurrence itself, then starts SendOccurrencesTask with EnviarOcorrenciasReceiver reporting
 * progress back to this screen. The item and signature screens return through onActivityResult,
 * while check-in, registration and attachments are opened without waiting for a result.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.ClienteDao;
import app.dao.ProdutoDao;

import app.dao.AcaoDao;
import app.dao.OcorrenciaDao;
import app.dao.OcorrenciaItemDao;
import app.dao.OcorrenciaPerfilDao;
import app.dao.OcorrenciaStatusDao;
import app.dao.OcorrenciaSubtipoDao;
import app.dao.OcorrenciaTipoDao;
import app.dao.UrgenciaDao;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.sync.SendOccurrencesTask;
import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;
import app.util.ShareUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBPDT;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ACAO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ITEM;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_PERFIL;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_STS;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_TIPOSUB;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_URG;
import com.lorrevio.erp.ui.widget.CustomSpinner;

import app.dialog.DatePickerFragment2;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DetalhesOcorrenciaActivity extends AppCompatActivity
{
    /**
     * Request codes that let onActivityResult tell the item picker apart from the signature
     * screen. The item confirmation screen also uses the picker code.
     */
    private static final int REQUEST_SELECIONAR_ITEM = 115;
    private static final int REQUEST_ASSINAR         = 117;

    /**
     * The record being edited. It is set in onCreate and is never null afterwards, because the
     * screen finishes when the record can't be loaded.
     */
    private TBOCO                    ocorrencia;
    /**
     * Current lookup selections. Each one is assigned either by a load* method from the stored ids
     * or by a set* method when the user picks from a spinner, and salvar copies their codes into
     * ocorrencia.
     */
    private TBOCO_ACAO               acao;
    private TBOCO_PERFIL             perfil;
    private TBOCO_TIPO               tipo;
    private TBOCO_TIPOSUB            tipoSub;
    private TBOCO_STS                status;
    /**
     * Client loaded by loadCliente; salvar writes its id back only when it is non-null.
     */
    private TBCLI                    cliente;

    /**
     * Dirty flag, raised by every user change: a selection, a date, an item added or removed, or a
     * signature. validateAndSave checks it and closes the screen without saving while it is false.
     */
    private boolean                  modificado;
    /**
     * Created lazily by showProgress and set back to null by dismissProgress, so a later send
     * builds a fresh dialog.
     */
    private ProgressDialog           progressDialog;
    /**
     * Items currently shown in itensContainer, in display order. New items carry ITEM <= 0 until
     * salvar numbers and creates them.
     */
    private final ArrayList<TBOCO_ITEM> itensSelecionados = new ArrayList<>();
    /**
     * Stored items (ITEM > 0) that the user removed. salvar marks each one inactive instead of
     * deleting it.
     */
    private final ArrayList<TBOCO_ITEM> itensRemovidos    = new ArrayList<>();

    private CustomSpinner spinnerAcao;
    private CustomSpinner spinnerPerfil;
    private CustomSpinner spinnerTipo;
    private CustomSpinner spinnerTipoSub;
    private CustomSpinner spinnerStatus;
    private View          agendaContainer;
    private TextView      agendaData;
    private TextView      observacao;
    private Button        btnAssinar;

    private TextView assunto;
    private TextView clienteHeader;
    private View     clienteDetails;
    private TextView clienteNome;
    private TextView clienteId;
    private TextView clienteCnpj;
    private TextView clienteTelefone;
    private TextView clienteContato;
    private TextView enderecoLabel;
    private View     enderecoContainer;
    private TextView endereco;

    private Button btnRegistrar;
    private LinearLayout itensContainer;
    private Button btnAddItem;
    private Button btnAnexos;

    /**
     * Called by the action spinner with the tapped position. That position indexes the same list
     * whose descriptions filled the spinner, so both must come from the same loadAcao call.
     */
    private void onAcaoSelected(List<TBOCO_ACAO> acaoList, int itemIdx)
    {
        setAcao(acaoList.get(itemIdx));
    }

    /**
     * Shows the agenda row only while the current status is an agenda status. The chosen date
     * lives in the view's tag, which showDatePicker reads as its starting date and salvar writes
     * back. Leaving an agenda status clears both the tag and the click listener.
     */
    private void updateAgendaDate(Date date)
    {
        if (status != null && status.isAGENDA())
        {
            if (date == null)
            {
                agendaData.setText(R.string.selecionar);
                agendaData.setTag(null);
            }
            else
            {
                agendaData.setText(DatePickerFragment2.formatDate(date));
                agendaData.setTag(date);
            }
            agendaData.setOnClickListener(v -> showDatePicker());
            agendaContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            agendaData.setText(null);
            agendaData.setTag(null);
            agendaData.setOnClickListener(null);
            agendaContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The up arrow goes through onBackPressed and so leaves without saving; only the save item
     * runs validation and persistence.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //noinspection SimplifiableIfStatement
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        else if (id == R.id.menu_salvar)
        {
            validateAndSave();
            return true;
        }
        else if (id == R.id.menu_checkin)
        {
            openCheckIn();
            return true;
        }
        else if (id == R.id.menu_compartilhar)
        {
            shareOcorrencia();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the text from the occurrence itself. A null or empty result shows an error toast
     * instead of opening the share sheet.
     */
    private void shareOcorrencia()
    {
        String conteudo = ocorrencia.formatarParaCompartilhamento();
        if (conteudo == null || conteudo.isEmpty())
        {
            Toast.makeText(getApplicationContext(), R.string.ocorrencia_detalhes_compartilhar_erro, Toast.LENGTH_LONG).show();
        }
        else
        {
            ShareUtils.shareText(getApplicationContext(), null, conteudo);
        }
    }

    /**
     * The checks run in order and stop at the first missing selection, so only one message shows
     * at a time. With nothing modified, the screen simply closes. A status whose
     * CODOCORRENCIASTATUSTIPO is 4 also needs the occurrence to be signed. Once the signature
     * screen returns OK, onActivityResult marks it signed and calls back here, so signing leads
     * straight into saving.
     */
    private void validateAndSave()
    {
        if (!modificado)
        {
            finish();
        }
        else if (perfil == null)
        {
            DialogHelper.showMessage(this, "Seleciona o perfil!", false);
        }
        else if (tipo == null)
        {
            DialogHelper.showMessage(this, "Seleciona o tipo ocorrência!", false);
        }
        else if (tipoSub == null)
        {
            DialogHelper.showMessage(this, "Seleciona a sub ocorrência!", false);
        }
        else if (status == null)
        {
            DialogHelper.showMessage(this, "Seleciona o status!", false);
        }
        else if (status.getCODOCORRENCIASTATUSTIPO() == 4 && !ocorrencia.isAssinado())
        {
            DialogHelper.showMessageRes(this, R.string.error_assinatura_ocorrencia_necessaria, false);
        }
        else
        {
            salvar();
        }
    }

    /**
     * Only statuses of type 4 get a visible signature button. For any other status, or none, the
     * listener is removed as well, so the hidden button can't fire.
     */
    private void updateAssinarButton()
    {
        // status do tipo 4 exige a assinatura da ocorrencia
        if (status != null && status.getCODOCORRENCIASTATUSTIPO() == 4)
        {
            btnAssinar.setOnClickListener(this::onAssinarClick);
            btnAssinar.setVisibility(View.VISIBLE);
        }
        else
        {
            btnAssinar.setOnClickListener(null);
            btnAssinar.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the picker at the date held in agendaData's tag, which is null when no date has been
     * chosen.
     */
    private void showDatePicker()
    {
        DatePickerFragment2 fragment2 = DatePickerFragment2.newInstance((Date) agendaData.getTag());
        fragment2.setOnDateSetListener(this::onAgendaDateSet);
        fragment2.show(getSupportFragmentManager(), "tag_dialog_fragment");
    }

    /**
     * The attachments screen receives only the occurrence id; populateFields enables this button
     * only when that id is above zero.
     */
    private void openAnexos()
    {
        Intent intent = new Intent(this, AnexosOcorrenciaActivity.class);
        intent.putExtra("KEY_OCORRENCIA_ID", ocorrencia.getCODOCORRENCIA());
        startActivity(intent);
    }

    /**
     * Item selection needs both RESULT_OK and non-null data; otherwise the current list stays as
     * it is. A successful signature sets assinado only if it was not already set, so modificado
     * rises only for a real change, and the save is then retried.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECIONAR_ITEM)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    onItensSelecionados(data);
                }
            }
        }
        else if (requestCode == REQUEST_ASSINAR)
        {
            if (resultCode == RESULT_OK)
            {
                if (!ocorrencia.isAssinado())
                {
                    ocorrencia.setAssinado(true);
                    modificado = true;
                }
                validateAndSave();
            }
        }
    }

    /**
     * Changing the type always reloads the subtype list with no subtype chosen, because
     * loadTipoSub(..., 0) clears tipoSub; a null type leaves the subtype spinner disabled.
     * modificado rises only when a different object is passed. On the first load it is the same
     * object, because loadTipo assigns the field before calling here.
     */
    private void setTipo(TBOCO_TIPO tipo)
    {
        if (tipo != this.tipo)
        {
            this.tipo = tipo;
            modificado = true;
        }
        if (tipo == null)
        {
            spinnerTipo.setText(R.string.selecionar);
            loadTipoSub(0, 0);
        }
        else
        {
            spinnerTipo.setText(tipo.getDSCOCORRENCIATIPO());
            loadTipoSub(tipo.getCODOCORRENCIATIPO(), 0);
        }
    }

    /**
     * Passes the current list so the picker starts from it; the picker's result replaces that list
     * in onItensSelecionados.
     */
    private void openSelecionarItem()
    {
        Intent intent = new Intent(getBaseContext(), SelecionarItemOcorrenciaActivity.class);
        intent.putParcelableArrayListExtra("KEY_ITENS_SELECIONADOS", itensSelecionados);
        startActivityForResult(intent, REQUEST_SELECIONAR_ITEM);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_detalhes_ocorrencia, menu);
        return true;
    }

    /**
     * Check-in is opened for its own work and returns nothing to this screen.
     */
    private void openCheckIn()
    {
        Intent intent = new Intent(this, CheckInOcorrenciaActivity.class);
        intent.putExtra("KEY_OCORRENCIA_ID", ocorrencia.getCODOCORRENCIA());
        startActivity(intent);
    }

    /**
     * A null action hides the action spinner instead of showing placeholder text.
     */
    private void setAcao(TBOCO_ACAO acao)
    {
        if (acao != this.acao)
        {
            this.acao = acao;
            modificado = true;
        }
        if (acao == null)
        {
            spinnerAcao.setText(null);
            spinnerAcao.setVisibility(View.GONE);
        }
        else
        {
            spinnerAcao.setText(acao.getACAODSC());
            spinnerAcao.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips the dialog while the activity is finishing, when there is no window left to attach it
     * to. The dialog can't be dismissed by the back key or by tapping outside, so only its two
     * buttons close it.
     */
    private void confirmRemoveItem(final ViewGroup parent, final View view, final TBOCO_ITEM item)
    {
        if (isFinishing())
        {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.remover_item_title);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.remover_item_confirmar, (dialog, which) -> onConfirmRemoveItem(parent, view, item, dialog, which));
        builder.setNegativeButton(R.string.dismiss, null);
        builder.show();
    }

    /**
     * Reuses an open dialog and only swaps its message, so repeated calls don't stack dialogs.
     */
    private void showProgress(String msg)
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    /**
     * Registration screen for the same occurrence id; as with check-in, nothing is read back from
     * it.
     */
    private void openRegistrar()
    {
        Intent intent = new Intent(this, RegistrarOcorrenciaActivity.class);
        intent.putExtra("KEY_OCORRENCIA_ID", ocorrencia.getCODOCORRENCIA());
        startActivity(intent);
    }

    /**
     * With onlySend true, the task runs without a receiver, so this screen never learns the
     * outcome. Otherwise a progress dialog opens first, and EnviarOcorrenciasReceiver updates or
     * closes it.
     */
    private void sendOcorrencia(boolean onlySend)
    {
        if (onlySend)
        {
            SendOccurrencesTask sendOccurrencesTask = new SendOccurrencesTask(null);
            sendOccurrencesTask.execute();
        }
        else
        {
            // mostrar o progresso
            showProgress(getString(R.string.enviar_ocorrencia));

            SendOccurrencesTask sendOccurrencesTask = new SendOccurrencesTask(new EnviarOcorrenciasReceiver());
            sendOccurrencesTask.execute();
        }
    }

    /**
     * Nulling the field lets showProgress recreate the dialog on the next send.
     */
    private void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Replaces the whole list with what the picker returned; a missing extra leaves the list
     * empty. The rows are then rebuilt from scratch.
     */
    private void onItensSelecionados(Intent data)
    {
        modificado = true;
        ArrayList<TBOCO_ITEM> itens = data.getParcelableArrayListExtra("KEY_ITENS_SELECIONADOS");
        itensSelecionados.clear();
        if (itens != null)
        {
            itensSelecionados.addAll(itens);
        }
        refreshItens();
    }

    /**
     * Clears and re-inflates every row. An empty list leaves the container empty without changing
     * its visibility.
     */
    private void refreshItens()
    {
        itensContainer.removeAllViews();
        if (!itensSelecionados.isEmpty())
        {
            for (TBOCO_ITEM item : itensSelecionados)
            {
                addItemView(item);
            }
        }
    }

    /**
     * A row whose product can't be found still appears, with an empty description and no click
     * handler, so only rows with a known product open the confirmation screen. The quantity is
     * cast to int before display, which drops any fraction.
     */
    private void addItemView(TBOCO_ITEM item)
    {
        TBPDT produto;

        try
        {
            produto = ProdutoDao.getInstance().queryForId(item.getCODPROD());
        }
        catch (SQLException e)
        {
            AppLogger.logException("Erro ao acessar BD.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            produto = null;
        }

        // Given a parent, View.inflate attaches the row to itensContainer and returns the
        // container, so the new row is fetched as its last child.
        View.inflate(getBaseContext(), R.layout.include_item_detalhes_ocorrencia, itensContainer);
        View itemView = itensContainer.getChildAt(itensContainer.getChildCount() - 1);

        if (produto == null)
        {
            itemView.setOnClickListener(null);
        }
        else
        {
            itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        TextView tvDesc = itemView.findViewById(R.id.item_descricao);
        if (produto == null)
        {
            tvDesc.setText(null);
        }
        else
        {
            tvDesc.setText(produto.getDSCPRODRESUMIDO());
        }
        ((TextView) itemView.findViewById(R.id.item_codigo)).setText(item.getCODPROD());
        ((TextView) itemView.findViewById(R.id.item_qtd)).setText(String.valueOf((int) item.getQUANT()));
        ((TextView) itemView.findViewById(R.id.item_numero_serie)).setText(item.getNSERIE());
        // Removal asks for confirmation first. The row view is captured here so that exactly this
        // child is taken out.
        View btnRemover = itemView.findViewById(R.id.item_remover);
        btnRemover.setOnClickListener(view -> onRemoverItemClick(itemView, item, view));
        // Shows the container again in case removeItem hid it after the list became empty.
        if (itensContainer.getVisibility() == View.GONE)
        {
            itensContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only items already stored (ITEM > 0) are remembered for deactivation; a row added in this
     * session simply disappears. For example, removing a stored item with ITEM 3 queues it in
     * itensRemovidos, while removing a new item with ITEM 0 only drops it from itensSelecionados.
     * The container is hidden once no items remain.
     */
    private void removeItem(ViewGroup parent, View view, TBOCO_ITEM item)
    {
        modificado = true;
        parent.removeView(view);
        if (item.getITEM() > 0)
        {
            itensRemovidos.add(item);
        }
        itensSelecionados.remove(item);
        if (itensSelecionados.size() <= 0)
        {
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * As in setTipo, the identity comparison means loadTipoSub's own call marks no change, because
     * it passes back the object it has just assigned.
     */
    private void setTipoSub(TBOCO_TIPOSUB tipoSub)
    {
        if (tipoSub != this.tipoSub)
        {
            this.tipoSub = tipoSub;
            modificado = true;
        }
        if (tipoSub == null)
        {
            spinnerTipoSub.setText(R.string.selecionar);
        }
        else
        {
            spinnerTipoSub.setText(tipoSub.getDSCOCORRENCIATIPOSUB());
        }
    }

    /**
     * The new status is stored in this.status first, so the agenda date, observacao and assinar
     * button follow it. The change check compares against the previous value, so changes are
     * detected and switching to a type 4 status starts the signature flow.
     */
    private void setStatus(TBOCO_STS status)
    {
        final boolean alterado = status != this.status;
        this.status = status;
        if (status == null)
        {
            spinnerStatus.setText(R.string.selecionar);
        }
        else
        {
            spinnerStatus.setText(status.getDSCOCORRENCIASTATUS());
        }
        // These are redrawn from the stored record. Switching status therefore resets the date row
        // to the saved AGENDA_DATA, replacing any date picked earlier in this session.
        updateAgendaDate(ocorrencia.getAGENDA_DATA());
        showObservacao(ocorrencia.getOBSERVACAO());
        updateAssinarButton();
        if (alterado)
        {
            modificado = true;
            if (status != null && status.getCODOCORRENCIASTATUSTIPO() == 4)
            {
                openAssinatura();
            }
        }
    }

    /**
     * The result comes back under REQUEST_ASSINAR, where RESULT_OK marks the occurrence as signed.
     */
    private void openAssinatura()
    {
        Intent intent = new Intent(this, AssinaturaOcorrenciaActivity.class);
        intent.putExtra("KEY_OCORRENCIA_ID", ocorrencia.getCODOCORRENCIA());
        startActivityForResult(intent, REQUEST_ASSINAR);
    }

    /**
     * Items go first. Removed ones are deactivated by update and stored ones are updated. New ones
     * receive an ITEM number from findMaxItemId for this occurrence, plus the occurrence code,
     * before create. Then the occurrence is marked unsent, stamped with the current time and the
     * current user in all three user fields, and given the selected codes. perfil, tipo, tipoSub
     * and status are dereferenced without checks, so this relies on validateAndSave having
     * rejected nulls. A SQLException is logged and recorded, a warning is shown, and the screen
     * stays open without setting a result.
     */
    private void salvar()
    {
        try
        {
            // remover
            for (TBOCO_ITEM item : itensRemovidos)
            {
                item.setATIVO(false);
                OcorrenciaItemDao.getInstance().update(item);
            }
            // adicionar ou alterar
            for (TBOCO_ITEM item : itensSelecionados)
            {
                // An ITEM above zero marks a stored row, the same test removeItem uses.
                if (item.getITEM() > 0)
                {
                    // alterar
                    OcorrenciaItemDao.getInstance().update(item);
                }
                else
                {
                    // adicionar
                    item.setITEM(OcorrenciaItemDao.getInstance().findMaxItemId(ocorrencia.getCODOCORRENCIA()));
                    item.setCODOCORRENCIA(ocorrencia.getCODOCORRENCIA());
                    OcorrenciaItemDao.getInstance().create(item);
                }
            }
            ocorrencia.setENVIADO(false);
            ocorrencia.setDATACAD(new Date());
            ocorrencia.setUSUARIOIDRESP(App.getUsuario().getUSUARIOID());
            ocorrencia.setUSUARIOIDRESP2(App.getUsuario().getUSUARIOID());
            ocorrencia.setUSUARIOIDCAD(App.getUsuario().getUSUARIOID());
            ocorrencia.setPERFIL(perfil.getCOD_PERFIL());
            ocorrencia.setCODOCORRENCIATIPO(tipo.getCODOCORRENCIATIPO());
            ocorrencia.setCODOCORRENCIATIPOSUB(tipoSub.getCODOCORRENCIATIPOSUB());
            ocorrencia.setCODOCORRENCIASTATUS(status.getCODOCORRENCIASTATUS());
            // Client and action are written only when present, so a null selection keeps whatever
            // id the record already holds.
            if (cliente != null)
            {
                ocorrencia.setCLIENTEID(cliente.getCLIENTEID());
            }
            if (acao != null)
            {
                ocorrencia.setACAOID(acao.getACAOID());
            }
            // The date is copied only while the agenda row is visible, that is, under an agenda
            // status. Otherwise the stored AGENDA_DATA is kept, even though updateAgendaDate
            // cleared the tag.
            if (agendaContainer.getVisibility() == View.VISIBLE)
            {
                ocorrencia.setAGENDA_DATA((Date) agendaData.getTag());
            }
            OcorrenciaDao.getInstance().update(ocorrencia);

            // RESULT_OK is set before sending, so the caller sees a successful save even if the
            // send fails later.
            setResult(RESULT_OK);
            if (modificado)
            {
                Toast.makeText(App.getContext(), R.string.ocorrencia_salva, Toast.LENGTH_SHORT).show();
            }
            sendOcorrencia(!modificado);
        }
        catch (SQLException e)
        {
            AppLogger.logException("Erro ao salvar ocorrência.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            if (modificado)
            {
                DialogHelper.showMessageRes(this, R.string.ocorrencia_salva_aviso, false);
            }
        }
    }

    /**
     * The observation appears only under an agenda status and only when it has non-blank text,
     * which is shown trimmed.
     */
    private void showObservacao(String observacao)
    {
        if (status != null && status.isAGENDA() && observacao != null && !observacao.trim().isEmpty())
        {
            this.observacao.setText(observacao.trim());
            this.observacao.setVisibility(View.VISIBLE);
        }
        else
        {
            this.observacao.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a custom action bar view with the urgency description, a deadline color and the
     * occurrence id. A null URGENCIAID or a failed lookup leaves the urgency text empty.
     */
    private void updateActionBar()
    {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.actionbar_detalhes_ocorrencia);
            View    customView = actionBar.getCustomView();
            TextView strPrazo  = customView.findViewById(R.id.text_prazo);
            TextView strId     = customView.findViewById(R.id.text_id);

            TBOCO_URG urg;
            if (ocorrencia.getURGENCIAID() == null)
            {
                urg = null;
            }
            else
            {
                try
                {
                    urg = UrgenciaDao.getInstance().queryForId(ocorrencia.getURGENCIAID());
                }
                catch (SQLException throwables)
                {
                    FirebaseCrashlytics.getInstance().recordException(throwables);
                    urg = null;
                }
            }
            if (urg == null)
            {
                strPrazo.setText(null);
            }
            else
            {
                strPrazo.setText(urg.getURGENCIADSC());
            }


            // A missing deadline gets the warning background.
            if (ocorrencia.getDATAMAX() == null)
            {
                strPrazo.setBackgroundResource(R.drawable.bg_label_ocorrencia_urgencia_warning);
            }
            else
            {
                // The difference is counted in whole days, truncated toward zero. With DATAMAX 36
                // hours ahead, 129,600,000 ms gives 1 day and success. At 20 hours ahead it gives
                // 0 and warning. At 20 hours past it also gives 0 and warning, because -72,000,000
                // ms truncates to 0. Only 24 or more hours past gives -1 and danger.
                long diff = ocorrencia.getDATAMAX().getTime() - new Date().getTime();
                long diffDias = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                //noinspection IfCanBeSwitch
                if (diffDias > 0)
                {
                    strPrazo.setBackgroundResource(R.drawable.bg_label_ocorrencia_urgencia_success);
                }
                else if (diffDias == 0)
                {
                    strPrazo.setBackgroundResource(R.drawable.bg_label_ocorrencia_urgencia_warning);
                }
                else
                {
                    strPrazo.setBackgroundResource(R.drawable.bg_label_ocorrencia_urgencia_danger);
                }
            }

            strId.setText(String.valueOf(ocorrencia.getCODOCORRENCIA()));
        }
    }

    /**
     * There are three outcomes. A found client fills every field. An id above zero with no record
     * shows the section with only the id line, and the other lines hidden. An id of zero or below
     * with no record hides the whole section.
     */
    private void loadCliente(long clienteId)
    {
        cliente = null;
        try
        {
            cliente = ClienteDao.getInstance().queryForId(clienteId);
        }
        catch (SQLException throwables)
        {
            FirebaseCrashlytics.getInstance().recordException(throwables);
            cliente = null;
        }
        if (cliente == null)
        {
            if (clienteId <= 0)
            {
                clienteHeader.setVisibility(View.GONE);
                clienteDetails.setVisibility(View.GONE);
            }
            else
            {
                clienteHeader.setVisibility(View.VISIBLE);
                clienteDetails.setVisibility(View.VISIBLE);

                clienteNome.setVisibility(View.GONE);
                this.clienteId.setText(getString(R.string.ocorrencia_detalhes_cliente_id) + clienteId);
                clienteCnpj.setVisibility(View.GONE);
                clienteTelefone.setVisibility(View.GONE);
                clienteContato.setVisibility(View.GONE);
            }
        }
        else
        {
            clienteHeader.setVisibility(View.VISIBLE);
            clienteDetails.setVisibility(View.VISIBLE);

            clienteNome.setText(cliente.getRAZAOSOCIAL_NOME());
            this.clienteId.setText(getString(R.string.ocorrencia_detalhes_cliente_id) + cliente.getCLIENTEID());
            clienteCnpj.setText(getString(R.string.ocorrencia_detalhes_cliente_cnpj) + FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF()));
            clienteTelefone.setText(cliente.getLIGTELEFONE1());
            clienteContato.setText(cliente.getCONTATO());
        }
    }

    /**
     * A null or blank address hides both the label and the container.
     */
    private void showEndereco(String enderecoCompleto)
    {
        if (enderecoCompleto == null || enderecoCompleto.trim().isEmpty())
        {
            enderecoLabel.setVisibility(View.GONE);
            enderecoContainer.setVisibility(View.GONE);
        }
        else
        {
            enderecoLabel.setVisibility(View.VISIBLE);
            enderecoContainer.setVisibility(View.VISIBLE);
            endereco.setText(enderecoCompleto);
        }
    }

    /**
     * Order matters here. loadTipo runs before loadTipoSub because setTipo reloads the subtype
     * list with no subtype chosen, and the later call restores the stored one. loadStatus runs
     * before updateAgendaDate, updateAssinarButton and showObservacao because all three read the
     * status field. Attachments need a stored occurrence id above zero.
     */
    private void populateFields()
    {
        // ACTION BAR
        updateActionBar();
        // ACAO
        loadAcao(ocorrencia.getACAOID());
        // PERFIL
        loadPerfil(ocorrencia.getPERFIL());
        // TIPO OCORRENCIA
        loadTipo(ocorrencia.getCODOCORRENCIATIPO());
        // TIPO OCORRENCIA SUB
        loadTipoSub(ocorrencia.getCODOCORRENCIATIPO(), ocorrencia.getCODOCORRENCIATIPOSUB());
        // STATUS
        loadStatus(ocorrencia.getCODOCORRENCIASTATUS());
        // AGENDA
        updateAgendaDate(ocorrencia.getAGENDA_DATA());
        // ASSUNTO
        showAssunto(ocorrencia.getASSUNTO());
        // ASSINAR
        updateAssinarButton();
        // OBSERVACAO
        showObservacao(ocorrencia.getOBSERVACAO());
        // CLIENTE
        loadCliente(ocorrencia.getCLIENTEID());
        // ENDERECO
        showEndereco(ocorrencia.getEnderecoCompleto());
        // REGISTRAR
        btnRegistrar.setOnClickListener(this::onRegistrarClick);
        // ITENS
        loadItens();
        // ANEXOS
        if (ocorrencia.getCODOCORRENCIA() > 0)
        {
            btnAnexos.setEnabled(true);
            btnAnexos.setOnClickListener(this::onAnexosClick);
        }
        else
        {
            btnAnexos.setEnabled(false);
            btnAnexos.setOnClickListener(null);
        }
    }

    /**
     * Stored items are appended to whatever itensSelecionados already holds and dropped from
     * itensRemovidos, matched by the items' equals. A load failure is logged and leaves the list
     * as it was. The add button is wired here, so it works even when loading fails.
     */
    private void loadItens()
    {
        List<TBOCO_ITEM> itens;
        try
        {
            itens = OcorrenciaItemDao.getInstance().findByOcorrencia(ocorrencia.getCODOCORRENCIA());
        }
        catch (Exception e)
        {
            itens = null;

            AppLogger.logException("Erro ao carregar pedido.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (itens != null)
        {
            itensSelecionados.addAll(itens);
            // se item existe, remover de itensRemovidos
            for (TBOCO_ITEM i : itens)
            {
                itensRemovidos.remove(i);
            }
        }
        refreshItens();
        btnAddItem.setOnClickListener(this::onAddItemClick);
    }

    /**
     * Must run after setContentView and before populateFields, since every later method uses these
     * fields.
     */
    private void bindViews()
    {
        spinnerAcao = findViewById(R.id.ocorrencia_detalhes_acao);
        spinnerPerfil = findViewById(R.id.ocorrencia_detalhes_perfil);
        spinnerTipo = findViewById(R.id.ocorrencia_detalhes_tipo);
        spinnerTipoSub = findViewById(R.id.ocorrencia_detalhes_tipo_sub);
        spinnerStatus = findViewById(R.id.ocorrencia_detalhes_status);
        agendaContainer = findViewById(R.id.ocorrencia_detalhes_data_container);
        agendaData = findViewById(R.id.ocorrencia_detalhes_data);
        observacao = findViewById(R.id.ocorrencia_detalhes_observacao);
        btnAssinar = findViewById(R.id.ocorrencia_detalhes_assinar);
        assunto = findViewById(R.id.ocorrencia_detalhes_assunto);
        clienteHeader = findViewById(R.id.ocorrencia_detalhes_cliente_header);
        clienteDetails = findViewById(R.id.ocorrencia_detalhes_cliente_details);
        clienteNome = findViewById(R.id.ocorrencia_detalhes_cliente_nome);
        clienteId = findViewById(R.id.ocorrencia_detalhes_cliente_id);
        clienteCnpj = findViewById(R.id.ocorrencia_detalhes_cliente_cnpj);
        clienteTelefone = findViewById(R.id.ocorrencia_detalhes_cliente_telefone);
        clienteContato = findViewById(R.id.ocorrencia_detalhes_cliente_contato);
        enderecoLabel = findViewById(R.id.ocorrencia_detalhes_endereco_label);
        enderecoContainer = findViewById(R.id.ocorrencia_detalhes_endereco_container);
        endereco = findViewById(R.id.ocorrencia_detalhes_endereco);
        btnRegistrar = findViewById(R.id.ocorrencia_detalhes_registrar);
        itensContainer = findViewById(R.id.ocorrencia_detalhes_itens_container);
        btnAddItem = findViewById(R.id.ocorrencia_detalhes_add_item);
        btnAnexos = findViewById(R.id.ocorrencia_detalhes_anexos);
    }

    /**
     * A null or blank subject hides the view; otherwise the text is shown trimmed.
     */
    private void showAssunto(String assunto)
    {
        if (assunto == null || assunto.trim().isEmpty())
        {
            this.assunto.setVisibility(View.GONE);
        }
        else
        {
            this.assunto.setVisibility(View.VISIBLE);
            this.assunto.setText(assunto.trim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalhes_ocorrencia);

        // inicializar variaveis
        modificado = false;
        ocorrencia = null;
        acao = null;
        perfil = null;
        tipo = null;
        tipoSub = null;
        status = null;
        cliente = null;

        // capturar a ocorrencia
        Intent intent = getIntent();
        // The id extra defaults to 0 when the caller passed none. A failed query is recorded and
        // treated the same as a record that wasn't found.
        long id = intent.getLongExtra("KEY_OCORRENCIA_ID", 0L);
        try
        {
            ocorrencia = OcorrenciaDao.getInstance().queryForId(id);
        }
        catch (SQLException e)
        {
            ocorrencia = null;
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Without its occurrence there is nothing to show.
        if (ocorrencia == null)
        {
            // finish followed by return keeps bindViews and populateFields from running against a
            // null record.
            finish();
            return;
        }

        bindViews();

        // exibir a ocorrencia
        populateFields();
    }

    /**
     * The spinner lists every status, and the tapped position indexes statusList, which the
     * listener lambda captures. The stored status is assigned to the field before setStatus, so
     * the identity check there sees no change: loading neither raises modificado nor opens the
     * signature screen for a status of type 4. A failed list query leaves the spinner with null
     * items.
     */
    private void loadStatus(long statusId)
    {
        List<TBOCO_STS> statusList = new ArrayList<>();

        try
        {
            statusList.addAll(OcorrenciaStatusDao.getInstance().listAll());
        }
        catch (SQLException throwables)
        {
            FirebaseCrashlytics.getInstance().recordException(throwables);
        }
        String[] items;
        if (statusList.size() > 0)
        {
            items = new String[statusList.size()];
            for (int i = 0; i < statusList.size(); i++)
            {
                items[i] = statusList.get(i).getDSCOCORRENCIASTATUS();
            }
        }
        else
        {
            items = null;
        }

        spinnerStatus.setTitle(R.string.select_status);
        spinnerStatus.setItems(items);
        spinnerStatus.setOnItemSelectedListener(i -> onStatusSelected(statusList, i));

        try
        {
            status = OcorrenciaStatusDao.getInstance().queryForId(statusId);
        }
        catch (SQLException throwables)
        {
            status = null;
            FirebaseCrashlytics.getInstance().recordException(throwables);
        }
        setStatus(status);
    }

    /**
     * Always starts with no subtype and the placeholder text. A type code of zero or less only
     * disables the spinner. Otherwise the method lists that type's subtypes and, when
     * codOcorrenciaTipoSub is positive, loads that subtype; 0 means none, which is what setTipo
     * passes.
     */
    private void loadTipoSub(long codOcorrenciaTipo, long codOcorrenciaTipoSub)
    {
        tipoSub = null;
        spinnerTipoSub.setTitle(R.string.select_tipo_sub_ocorrencia);
        spinnerTipoSub.setText(R.string.selecionar);
        if (codOcorrenciaTipo <= 0)
        {
            spinnerTipoSub.setEnabled(false);
        }
        else
        {
            spinnerTipoSub.setEnabled(true);

            List<TBOCO_TIPOSUB> lista = new ArrayList<>();

            try
            {
                lista.addAll(OcorrenciaSubtipoDao.getInstance().listByTipo(codOcorrenciaTipo));
            }
            catch (SQLException throwables)
            {
                FirebaseCrashlytics.getInstance().recordException(throwables);
            }
            String[] items;
            if (lista.size() > 0)
            {
                items = new String[lista.size()];
                for (int i = 0; i < lista.size(); i++)
                {
                    items[i] = lista.get(i).getDSCOCORRENCIATIPOSUB();
                }
            }
            else
            {
                items = null;
            }

            spinnerTipoSub.setItems(items);
            spinnerTipoSub.setOnItemSelectedListener(i -> onTipoSubSelected(lista, i));

            if (codOcorrenciaTipoSub > 0)
            {
                //noinspection ConstantConditions
                try
                {
                    tipoSub = OcorrenciaSubtipoDao.getInstance().queryForId(codOcorrenciaTipoSub);
                }
                catch (SQLException throwables)
                {
                    tipoSub = null;
                    FirebaseCrashlytics.getInstance().recordException(throwables);
                }
            }
            else
            {
                tipoSub = null;
            }
            setTipoSub(tipoSub);
        }
    }

    /**
     * The profile spinner stays disabled, so perfil can only come from the stored record. If it
     * can't be loaded, validateAndSave refuses to save any modified occurrence.
     */
    private void loadPerfil(long perfilId)
    {
        spinnerPerfil.setTitle(R.string.ocorrencia_detalhes_perfil);
        spinnerPerfil.setEnabled(false);
        try
        {
            perfil = OcorrenciaPerfilDao.getInstance().queryForId(perfilId);
        }
        catch (SQLException throwables)
        {
            perfil = null;
            FirebaseCrashlytics.getInstance().recordException(throwables);
        }
        if (perfil == null)
        {
            spinnerPerfil.setText(null);
        }
        else
        {
            spinnerPerfil.setText(perfil.getPERFIL());
        }
    }

    /**
     * Follows the same pattern as loadStatus: list every type for the spinner, then assign the
     * stored one to the field before setTipo, so the initial load is not counted as a change.
     * setTipo then reloads the subtypes with none chosen.
     */
    private void loadTipo(long id)
    {
        List<TBOCO_TIPO> tipoList = new ArrayList<>();

        try
        {
            tipoList.addAll(OcorrenciaTipoDao.getInstance().listAll());
        }
        catch (SQLException throwables)
        {
            FirebaseCrashlytics.getInstance().recordException(throwables);
        }
        String[] items;
        if (tipoList.size() > 0)
        {
            items = new String[tipoList.size()];
            for (int i = 0; i < tipoList.size(); i++)
            {
                items[i] = tipoList.get(i).getDSCOCORRENCIATIPO();
            }
        }
        else
        {
            items = null;
        }

        spinnerTipo.setTitle(R.string.select_tipo_ocorrencia);
        spinnerTipo.setItems(items);
        spinnerTipo.setOnItemSelectedListener(i -> onTipoSelected(tipoList, i));

        try
        {
            tipo = OcorrenciaTipoDao.getInstance().queryForId(id);
        }
        catch (SQLException throwables)
        {
            tipo = null;
            FirebaseCrashlytics.getInstance().recordException(throwables);
        }
        setTipo(tipo);
    }
    /**
     * The action id is nullable. Null skips the lookup and hides the spinner through setAcao. As
     * with the other loaders, the field is assigned before setAcao, so loading raises no change.
     */
    private void loadAcao(Long acaoId)
    {
        List<TBOCO_ACAO> acaoList = new ArrayList<>();
        try
        {
            acaoList.addAll(AcaoDao.getInstance().listAll());
        }
        catch (SQLException throwables)
        {
            FirebaseCrashlytics.getInstance().recordException(throwables);
        }
        String[] items;
        if (acaoList.size() > 0)
        {
            items = new String[acaoList.size()];
            for (int i = 0; i < acaoList.size(); i++)
            {
                items[i] = acaoList.get(i).getACAODSC();
            }
        }
        else
        {
            items = null;
        }

        spinnerAcao.setTitle(R.string.select_atividade);
        spinnerAcao.setItems(items);
        spinnerAcao.setOnItemSelectedListener(i -> onAcaoSelected(acaoList, i));

        if (acaoId == null)
        {
            acao = null;
        }
        else
        {
            try
            {
                acao = AcaoDao.getInstance().queryForId(acaoId);
            }
            catch (SQLException throwables)
            {
                acao = null;
                FirebaseCrashlytics.getInstance().recordException(throwables);
            }
        }
        setAcao(acao);
    }

    /**
     * Uses the same request code as the picker, so its result also replaces itensSelecionados
     * through onItensSelecionados.
     */
    private void openConfirmarItem(TBOCO_ITEM item)
    {
        Intent intent = new Intent(this, ConfirmarItemOcorrenciaActivity.class);
        intent.putExtra("KEY_ITEM_CONFIRMADO", item);
        intent.putParcelableArrayListExtra("KEY_ITENS_SELECIONADOS", itensSelecionados);
        startActivityForResult(intent, REQUEST_SELECIONAR_ITEM);
    }

    private void onAssinarClick(View v)
    {
        openAssinatura();
    }

    private void onAddItemClick(View v)
    {
        openSelecionarItem();
    }

    /**
     * The list arrives untyped from the lambda; the cast holds because loadStatus passes a list of
     * TBOCO_STS.
     */
    private void onStatusSelected(List statusList, int position)
    {
        setStatus((TBOCO_STS) statusList.get(position));
    }

    private void onTipoSubSelected(List tipoSubList, int position)
    {
        setTipoSub((TBOCO_TIPOSUB) tipoSubList.get(position));
    }

    private void onTipoSelected(List tipoList, int position)
    {
        setTipo((TBOCO_TIPO) tipoList.get(position));
    }

    /**
     * The picker returns both the date and its text. The date goes into the tag, where salvar and
     * showDatePicker read it.
     */
    private void onAgendaDateSet(Date date, String formattedDate)
    {
        agendaData.setText(formattedDate);
        agendaData.setTag(date);
        modificado = true;
    }

    private void onItemClick(final TBOCO_ITEM item, View view)
    {
        openConfirmarItem(item);
    }

    /**
     * itensContainer is passed as the parent, and removeItem hides it when the last row goes.
     */
    private void onRemoverItemClick(final View itemView, final TBOCO_ITEM item, View view)
    {
        confirmRemoveItem(itensContainer, itemView, item);
    }

    private void onRegistrarClick(View v)
    {
        openRegistrar();
    }

    private void onAnexosClick(View v)
    {
        openAnexos();
    }

    private void onConfirmRemoveItem(ViewGroup parent, View itemView, TBOCO_ITEM item, DialogInterface dialog, int which)
    {
        removeItem(parent, itemView, item);
    }

    /**
     * Receives progress from SendOccurrencesTask. The no-argument Handler binds to the looper of
     * the thread that creates it, which is the UI thread because salvar runs there, so
     * onReceiveResult also runs on that thread and can touch the dialogs.
     */
    @SuppressLint("ParcelCreator")
    private class EnviarOcorrenciasReceiver extends ResultReceiver
    {
        EnviarOcorrenciasReceiver()
        {
            super(new Handler());
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            super.onReceiveResult(resultCode, resultData);
            // 8000 replaces the progress text with KEY_STATUS. 8002 closes the dialog and shows
            // KEY_ERROR. 8001 sets RESULT_OK, closes the dialog and shows the success message. Any
            // other code is ignored. The null check covers a status update that arrives after
            // dismissProgress.
            switch (resultCode)
            {
                case 8000:
                {
                    String status = resultData.getString("KEY_STATUS");
                    if (progressDialog != null)
                    {
                        progressDialog.setMessage(status);
                    }
                    break;
                }
                case 8002:
                {
                    dismissProgress();
                    String error = resultData.getString("KEY_ERROR");
                    DialogHelper.showMessage(DetalhesOcorrenciaActivity.this, error, true);
                    break;
                }
                case 8001:
                {
                    setResult(RESULT_OK);
                    dismissProgress();
                    DialogHelper.showMessageRes(DetalhesOcorrenciaActivity.this, R.string.enviar_ocorrencia_sucesso, true);
                    break;
                }
            }
        }
    }
}
