/*
 * Lists attachment rows of two kinds in a ListView: TBOCO_ANEXO records, whose copy is looked up
 * by description in the app cache directory, and TBOCO_ARQUIVO entries backed by a local file
 * path. getView reuses row views through a view holder kept in the view tag, and bind rebuilds
 * each row's text, color, button state and click handler for the current item. Taps on the action
 * button go to the OnAnexoClickListener given at construction. Only TBOCO_ARQUIVO rows offer a
 * context menu, whose single delete entry carries the row position.
 */
package com.lorrevio.erp.ui.ocorrencia;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ANEXO;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ARQUIVO;

import java.io.File;
import java.util.ArrayList;

public class AnexoAdapter extends ArrayAdapter {

	private final LayoutInflater inflater;
	private final OnAnexoClickListener listener;

	public AnexoAdapter(Activity activity, OnAnexoClickListener listener) {
		// Starts with an empty backing list, so rows appear only after items are added through the
		// ArrayAdapter methods.
		super(activity, R.layout.item_anexo_ocorrencia, new ArrayList<>());
		inflater = LayoutInflater.from(activity);
		this.listener = listener;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id shifts whenever items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AnexoViewHolder viewHolder;
		View view = convertView;

		if (view == null) {
			view = inflater.inflate(R.layout.item_anexo_ocorrencia, parent, false);
			viewHolder = new AnexoViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (AnexoViewHolder) view.getTag();
		}

		viewHolder.bind(position, view, getItem(position), listener);

		return view;
	}

	private static class AnexoViewHolder implements View.OnCreateContextMenuListener {

		private final TextView titleView;
		private final TextView actionButton;
		private int position;
		private TBOCO_ARQUIVO arquivo;

		private AnexoViewHolder(View view) {
			super();

			titleView = (TextView) view.findViewById(R.id.titulo_item);
			actionButton = (TextView) view.findViewById(R.id.acao);
			// Registered once per row view; bind then switches it off or on for each item, because
			// the same view is recycled across both item kinds.
			view.setOnCreateContextMenuListener(this);
		}

		private void bind(int position, View view, Object item, OnAnexoClickListener listener) {

			this.position = position;

			if (item instanceof TBOCO_ANEXO) {

				// The menu listener and arquivo are cleared together: onCreateContextMenu reads
				// arquivo, so an attachment row must not offer the menu.
				view.setOnCreateContextMenuListener(null);

				arquivo = null;

				TBOCO_ANEXO anexo = (TBOCO_ANEXO) item;

				titleView.setText(anexo.getARQUIVODSC());
				titleView.setTextColor(App.f(R.color.anexo_enviado));

				// The file's presence picks between the open and download labels, and the same
				// File goes to the listener either way.
				final File file = new File(App.e().getCacheDir(), anexo.getARQUIVODSC());

				if (file.exists()) {

					actionButton.setText(R.string.anexo_abrir);
				} else {

					actionButton.setText(R.string.anexo_baixar);
				}

				// Enabled state, alpha and click handler are reset here because a recycled view
				// may still carry the disabled state of a local-file row.
				actionButton.setEnabled(true);
				actionButton.setAlpha(1);
				actionButton.setOnClickListener(v -> abrirAnexo(listener, anexo, file, v));

			} else {

				view.setOnCreateContextMenuListener(this);

				// Any item that is not a TBOCO_ANEXO is cast here, so an item of any other type
				// throws ClassCastException.
				arquivo = (TBOCO_ARQUIVO) item;

				titleView.setText(arquivo.getFileName());
				titleView.setTextColor(App.f(R.color.anexo_pendente));
				actionButton.setText(R.string.anexo_abrir);

				final File file = new File(arquivo.getFilePath());

				// A missing local file leaves the button half transparent and without a click
				// handler.
				if (file.exists()) {
					actionButton.setEnabled(true);
					actionButton.setAlpha(1);
					actionButton.setOnClickListener(v -> abrirArquivo(listener, file, v));
				} else {
					actionButton.setEnabled(false);
					actionButton.setAlpha(.5F);
					actionButton.setOnClickListener(null);
				}
			}
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			menu.setHeaderTitle(App.k(R.string.anexo_menu_titulo, arquivo.getFileName()));
			// The group id carries the row position and the item id the row view's id, so the menu
			// handler can tell which row asked for deletion.
			menu.add(position, v.getId(), Menu.NONE, R.string.delete);
		}

		private static void abrirAnexo(OnAnexoClickListener listener, TBOCO_ANEXO anexo, File file, View v) {
			listener.onAnexoClick(anexo, file);
		}

		private static void abrirArquivo(OnAnexoClickListener listener, File file, View v) {
			// A null record tells the listener that the tap came from a local-file row.
			listener.onAnexoClick(null, file);
		}
	}

	public interface OnAnexoClickListener {

		void onAnexoClick(TBOCO_ANEXO anexo, File arquivo);
	}
}
