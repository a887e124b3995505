/*
 * Shows a list of TBOCO_INTERAC entries in a RecyclerView, grouped under sticky date headers.
 * setInteracoes copies the given list into the adapter's own list and refreshes every row.
 * getItem, used by both header and row binding, returns null past the end instead of throwing.
 * Header ids come from the formatted action date, so items with the same date text share one
 * header id. Each row shows either the "own" layout or the "other" layout, chosen by comparing the
 * entry's acting user id with App.m(), and the other user's name is read through
 * OcorrenciaUsuarioDao while binding.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.OcorrenciaUsuarioDao;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_INTERAC;
import com.lorrevio.erp.db.model.ocorrencias.TBUSU;

import stickyheaders.StickyHeaderAdapter;
import app.util.DateFormats;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OcorrenciaInteracAdapter extends RecyclerView.Adapter implements StickyHeaderAdapter {

	private final LayoutInflater inflater;
	private final Context        context;
	private final List interacoes = new ArrayList<TBOCO_INTERAC>();

	public OcorrenciaInteracAdapter(Activity activity) {
		this.context  = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	// Today and yesterday get fixed header ids; other dates use their digits
	@Override
	public long getHeaderId(int position) {

		TBOCO_INTERAC interac = getItem(position);

		// A null item and a null or empty date text both map to id 0, so they fall into the same
		// group.
		if (interac == null) {

			return 0;

		} else {

			String data = DateFormats.formatDate(interac.getDATAACAO());

			if (data == null || data.isEmpty()) {

				return 0;

			} else if (data.equals(context.getString(R.string.hoje))) {

				return 1;

			} else if (data.equals(context.getString(R.string.ontem))) {

				return 2;

			} else {

				// Separators are dropped before parsing, so a date text whose digits are 0, 5, 0,
				// 3 gives id 503.
				return Long.parseLong(data.replaceAll("[^0-9]", ""));
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

		View view = inflater.inflate(R.layout.item_interacao_data, parent, false);

		return new InteracaoDataViewHolder(view);
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		InteracaoDataViewHolder interacaoDataViewHolder = (InteracaoDataViewHolder) viewHolder;

		interacaoDataViewHolder.bind(getItem(position));
	}

	@Override
	public int getItemCount() {
		return interacoes.size();
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the entries
		// themselves.
		return position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = inflater.inflate(R.layout.item_interacao_ocorrencia, parent, false);

		return new InteracaoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		InteracaoViewHolder interacaoViewHolder = (InteracaoViewHolder) viewHolder;

		interacaoViewHolder.bind(getItem(position));
	}

	@SuppressWarnings("unchecked")
	public TBOCO_INTERAC getItem(int position) {
		if (position < getItemCount()) {
			return (TBOCO_INTERAC) interacoes.get(position);
		}
		return null;
	}

	public boolean isEmpty() {
		return interacoes.isEmpty();
	}

	public void setInteracoes(List interacoes) {
		// Clear then copy: the adapter keeps its own list, so later changes to the caller's list
		// don't reach it, and a null argument leaves it empty.
		if (!(this.interacoes.isEmpty())) {
			this.interacoes.clear();
		}
		if (interacoes != null) {
			this.interacoes.addAll(interacoes);
		}
		notifyDataSetChanged();
	}

	private static class InteracaoDataViewHolder extends RecyclerView.ViewHolder {

		private final TextView dataText;

		private InteracaoDataViewHolder(View view) {
			super(view);

			dataText = (TextView) view.findViewById(R.id.data_cabecalho);
		}

		private void bind(TBOCO_INTERAC interacao) {

			if (interacao == null) {
				// A header for a missing item is hidden and its text cleared, so a recycled header
				// doesn't keep showing an old date.
				dataText.setVisibility(View.GONE);
				dataText.setText(null);
			} else {

				String data = DateFormats.formatDate(interacao.getDATAACAO());

				dataText.setVisibility(View.VISIBLE);
				dataText.setText(data);
			}
		}
	}

	static class InteracaoViewHolder extends RecyclerView.ViewHolder {

		private final View layoutOutro;
		private final TextView nomeUsuario;
		private final TextView observacaoOutro;
		private final TextView dataOutro;

		private final View layoutProprio;
		private final TextView observacaoProprio;
		private final TextView dataProprio;
		private final ImageView iconeItem;

		InteracaoViewHolder(View itemView) {
			super(itemView);

			layoutOutro = itemView.findViewById(R.id.layout_outro);
			nomeUsuario = (TextView) itemView.findViewById(R.id.nome);
			observacaoOutro = (TextView) itemView.findViewById(R.id.observacao);
			dataOutro = (TextView) itemView.findViewById(R.id.data);

			layoutProprio = itemView.findViewById(R.id.layout_proprio);
			observacaoProprio = (TextView) itemView.findViewById(R.id.observacao2);
			dataProprio = (TextView) itemView.findViewById(R.id.data2);

			iconeItem = (ImageView) itemView.findViewById(R.id.iconeItem);
		}

		private void bind(TBOCO_INTERAC interacao) {

			// Each branch resets the layout it doesn't show, because a holder may be recycled
			// between own entries, other entries and empty positions.
			if (interacao == null) {

				layoutOutro.setVisibility(View.GONE);
				observacaoOutro.setText(null);
				dataOutro.setText(null);

				layoutProprio.setVisibility(View.GONE);
				observacaoProprio.setText(null);
				dataProprio.setText(null);

			} else if ( interacao.getUSUARIOIDACAO() == App.m().getUSUARIOID() ) {

				layoutOutro.setVisibility(View.GONE);
				observacaoOutro.setText(null);
				dataOutro.setText(null);

				layoutProprio.setVisibility(View.VISIBLE);

				// FROM_HTML_MODE_LEGACY exists from API 24 (N); older versions use the
				// one-argument form, so the observation is rendered as HTML on both.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					observacaoProprio.setText(Html.fromHtml(interacao.getOBSERVACAO(), Html.FROM_HTML_MODE_LEGACY));
				} else {
					observacaoProprio.setText(Html.fromHtml(interacao.getOBSERVACAO()));
				}

				dataProprio.setText(DateFormats.formatTime(interacao.getDATAACAO()));

				// A positive ITEM shows ic_interacao_item; zero or a negative value shows
				// ic_interacao_ocorrencia.
				if (interacao.getITEM() > 0) {

					iconeItem.setImageResource(R.drawable.ic_interacao_item);
				} else {

					iconeItem.setImageResource(R.drawable.ic_interacao_ocorrencia);
				}

			} else {

				layoutOutro.setVisibility(View.VISIBLE);

				TBUSU usuario = null;
				try {

					// Runs a database read each time another user's row is bound; a SQLException
					// is sent to Crashlytics and, like a user that isn't found, leaves the name
					// blank.
					usuario = (TBUSU) OcorrenciaUsuarioDao.getInstance().queryForId(interacao.getUSUARIOIDACAO());
				} catch (SQLException e) {

					FirebaseCrashlytics.getInstance().recordException(e);
				}
				if (usuario == null) {

					nomeUsuario.setText(null);
				} else {

					nomeUsuario.setText(usuario.getDSCUSUARIO());
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					observacaoOutro.setText(Html.fromHtml(interacao.getOBSERVACAO(), Html.FROM_HTML_MODE_LEGACY));
				} else {
					observacaoOutro.setText(Html.fromHtml(interacao.getOBSERVACAO()));
				}

				dataOutro.setText(DateFormats.formatTime(interacao.getDATAACAO()));

				layoutProprio.setVisibility(View.GONE);
				observacaoProprio.setText(null);
				dataProprio.setText(null);
			}
		}
	}
}
