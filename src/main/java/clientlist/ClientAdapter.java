/*
 * Binds each client record to a card row of the list and reuses inflated rows through a holder
 * kept in the row's tag. getView fills labelled text fields; each label is always shown, and the
 * value is appended only when it is non-null and non-empty. It also shows or hides status icons
 * based on client flags, global settings, a branch lookup in the database, and whether today
 * matches the contact's birth date.
 */
package clientlist;

import app.dao.BranchDao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.util.AppLogger;
import app.util.FormatUtils;

public class ClientAdapter extends ArrayAdapter<TBCLI> {

	/**
	 * Supplied by the caller and used only when no recycled row is available.
	 */
	private final LayoutInflater inflater;

	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	private static class ViewHolder {

		TextView nameText;

		TextView fantasyNameText;

		TextView clientIdText;

		TextView documentText;

		TextView phoneText;

		TextView contactText;

		TextView positivadoIcon;

		TextView inadimplenteIcon;

		TextView sanitaryWarningText;

		TextView batteryIcon;

		ImageView birthdayIcon;

		private ViewHolder(View root) {
			this.nameText = (TextView) root.findViewById(R.id.cli_nome);
			this.fantasyNameText = (TextView) root.findViewById(R.id.cli_nmfantasia);
			this.clientIdText = (TextView) root.findViewById(R.id.cli_idcli);
			this.documentText = (TextView) root.findViewById(R.id.cli_cpfnpj);
			this.phoneText = (TextView) root.findViewById(R.id.cli_fone1);
			this.contactText = (TextView) root.findViewById(R.id.cli_contatocli);
			this.positivadoIcon = (TextView) root.findViewById(R.id.positivadoIcon);
			this.inadimplenteIcon = (TextView) root.findViewById(R.id.inadimpIcon);
			this.sanitaryWarningText = (TextView) root.findViewById(R.id.vencimentoLabel);
			this.batteryIcon = (TextView) root.findViewById(R.id.batteryIcon);
			this.birthdayIcon = (ImageView) root.findViewById(R.id.birthday_icon);
		}
	}

	/**
	 * The row layout passed to super matches the one inflated in getView; the list is kept by
	 * ArrayAdapter, and getItem reads from it.
	 */
	public ClientAdapter(Context context, LayoutInflater inflater, List<TBCLI> clientes) {
		super(context, R.layout.row_cliente_card, clientes);
		this.inflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		final View view;

		// se a view é nula, cria uma nova
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the returned row to itself.
			view = this.inflater.inflate(R.layout.row_cliente_card, parent, false);
			holder = new ViewHolder(view);
			// Storing the holder as the tag lets a recycled convertView hand it back in the else
			// branch without new lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// pega o cliente da posição
		final TBCLI cliente = getItem(position);

		// seta o nome do cliente
		holder.nameText.setText(cliente.getRAZAOSOCIAL_NOME());

		// seta o nome fantasia do cliente
		String nomeFantasia = App.j(R.string.APP_NOME_FANTASIA);
		// With a null or empty nickname only the label is shown; otherwise a single space
		// separates the label from the nickname.
		if ((cliente.getNOMEFANTASIA_APELIDO() != null) && (!cliente.getNOMEFANTASIA_APELIDO().isEmpty())) {
			nomeFantasia += " " + cliente.getNOMEFANTASIA_APELIDO();
		}
		holder.fantasyNameText.setText(nomeFantasia);

		// seta o código do cliente
		String codigo = App.j(R.string.APP_CODIGO) + " ";
		codigo += cliente.getCLIENTEID();
		holder.clientIdText.setText(codigo);

		// seta o seu documento
		String identDoc = App.j(R.string.APP_CPFCNPJ);
		if ((cliente.getCNPJ_CPF() != null) && (!cliente.getCNPJ_CPF().isEmpty())) {
			// The document is trimmed before formatting, so surrounding blanks never reach
			// FormatUtils.formatCpfCnpj.
			identDoc += " " + FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF().trim());
		}
		holder.documentText.setText(identDoc);

		// seta o telefone
		String fone = App.j(R.string.APP_FONE);
		if ((cliente.getLIGTELEFONE1() != null) && (!cliente.getLIGTELEFONE1().isEmpty())) {
			fone += " " + cliente.getLIGTELEFONE1().trim();
		}
		holder.phoneText.setText(fone);

		// seta o contato do cliente
		String contato = App.j(R.string.APP_CONTATO);
		if ((cliente.getCONTATO() != null) && (!cliente.getCONTATO().isEmpty())) {
			contato += " " + cliente.getCONTATO().trim();
		}
		holder.contactText.setText(contato);

		// verifica se o cliente está positivado
		if (cliente.isPositivado()) {
			// Each icon is set both ways because rows are recycled; a VISIBLE left over from the
			// previous client would otherwise carry over to this one.
			holder.positivadoIcon.setVisibility(View.VISIBLE);
		} else {
			holder.positivadoIcon.setVisibility(View.GONE);
		}

		// verifica se o cliente é inadimplente
		if (cliente.isInadimplente()) {
			holder.inadimplenteIcon.setVisibility(View.VISIBLE);
		} else {
			holder.inadimplenteIcon.setVisibility(View.GONE);
		}

		// verifica se o alvará sanitário está vencido
		if (App.l().isPDA_TRABMED()
				&& cliente.getMEDALVARAVIGSANITVENC() != null
				&& System.currentTimeMillis() > cliente.getMEDALVARAVIGSANITVENC().getTime()) {
			// Shown only when the setting is on, a due date exists, and the current time is
			// strictly past that date's millisecond value.
			holder.sanitaryWarningText.setVisibility(View.VISIBLE);
		} else {
			holder.sanitaryWarningText.setVisibility(View.GONE);
		}

		// mostra/oculta o icone de bateria
		boolean temBranch = false;
		try {
			// One database query runs for every row bound; on SQLException the error is logged and
			// temBranch stays false, so the battery icon is hidden.
			temBranch = BranchDao.getInstance().hasClientBranches(cliente.getCLIENTEID());
		} catch (SQLException ex) {
			AppLogger.logException("Erro ao acessar BD.", ex);
		}
		if (App.l().isTRABALHA_BATERIA() && temBranch) {
			holder.batteryIcon.setVisibility(View.VISIBLE);
		} else {
			holder.batteryIcon.setVisibility(View.GONE);
		}

		// verifica se o cliente está completando aniversario...
		if (cliente.getCONTATODATANASC() != null) {
			Calendar agora = Calendar.getInstance();
			agora.setTime(new Date());
			Calendar nasc = Calendar.getInstance();
			nasc.setTime(cliente.getCONTATODATANASC());
			// Only month and day are compared and the year is ignored, so a birth date of
			// 1990-03-05 matches on every March 5; a February 29 date matches only in leap years.
			if (nasc.get(Calendar.MONTH) == agora.get(Calendar.MONTH)
					&& nasc.get(Calendar.DAY_OF_MONTH) == agora.get(Calendar.DAY_OF_MONTH)) {
				holder.birthdayIcon.setVisibility(View.VISIBLE);
			} else {
				holder.birthdayIcon.setVisibility(View.GONE);
			}
		} else {
			holder.birthdayIcon.setVisibility(View.GONE);
		}

		return view;
	}
}
