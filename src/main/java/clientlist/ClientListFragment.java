/*
 * Shows the client list read from the local database through ClienteDao and offers menu actions to
 * create, filter or search clients online. onViewCreated loads the clients and installs the
 * adapter and the click listener, and onActivityCreated then sets up the action bar and enables
 * the options menu. The new-client, filter and detail screens are all opened with request code
 * 102. When any of them returns RESULT_OK, onActivityResult reloads the whole list and replaces
 * the adapter. A failed database read is logged and leaves an empty list, which makes the list
 * show its empty view.
 */
package clientlist;

import app.dao.ClienteDao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.ui.cliente.edit.EditClientActivity;
import com.lorrevio.erp.ui.cliente.list.ClientFilterActivity;
import com.lorrevio.erp.ui.cliente.view.ClientActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.email.ClienteSearchTask;
import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FormatUtils;

public class ClientListFragment extends Fragment {

	private ListView listView;

	/**
	 * Replaced on every reload; onClientClicked resolves positions through whichever adapter is
	 * current.
	 */
	private ClientAdapter adapter;

	private void setupActionBar() {
		// Skips setup when the fragment is detached or its activity is closing.
		if ((getActivity()) == null || getActivity().isFinishing())
			return;

		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setTitle(R.string.menu_clientes);
			// The options menu is enabled only when an action bar exists; without this call the
			// menu callbacks below are never invoked.
			setHasOptionsMenu(true);
			getActivity().invalidateOptionsMenu();
		}
	}

	private void openNewClientScreen() {
		Intent intent = new Intent(getActivity(), EditClientActivity.class);
		// Shares request code 102 with the filter and detail screens, so an OK result from any of
		// them triggers the reload in onActivityResult.
		startActivityForResult(intent, 102);
	}

	private void openClientFilter() {
		Intent intent = new Intent(getActivity(), ClientFilterActivity.class);
		startActivityForResult(intent, 102);
	}

	/**
	 * Asks for a CNPJ/CPF and looks the client up on the server (ClienteSearchTask): shows the
	 * client it returns, "not found" when it returns none, or the task's message.
	 */
	private void searchClientOnline() {
		final EditText cnpjCpf = new EditText(getActivity());
		cnpjCpf.setHint(R.string.cli_hint_cnpj_cpf);
		// Numeric input only, so punctuation cannot be typed and the document is sent as digits.
		cnpjCpf.setInputType(InputType.TYPE_CLASS_NUMBER);
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.menu_cliente_pesquisar_online)
				.setView(cnpjCpf)
				.setPositiveButton(R.string.ocorrencia_pesquisar, (dialog, which) -> new ClienteSearchTask(
						new ResultReceiver(new Handler(Looper.getMainLooper())) {
							@Override
							protected void onReceiveResult(int resultCode, Bundle resultData) {
								// Code 8001 with a client shows its data, and 8001 without one
								// shows not-found. Code 8002 shows the text under KEY_ERROR, and
								// any other code shows nothing.
								TBCLI cliente = resultCode == 8001 ? resultData.getParcelable("KEY_CLIENTE") : null;
								if (cliente != null) {
									DialogHelper.showMessage(getActivity(), getString(R.string.cliente_online,
											cliente.getRAZAOSOCIAL_NOME(), cliente.getCLIENTEID(),
											FormatUtils.formatCpfCnpj(cliente.getCNPJ_CPF()), cliente.getENDCIDADE1()), false);
								} else if (resultCode == 8001) {
									DialogHelper.showMessageRes(getActivity(), R.string.client_not_found, false);
								} else if (resultCode == 8002) {
									DialogHelper.showMessage(getActivity(), resultData.getString("KEY_ERROR"), false);
								}
							}
						}).execute(cnpjCpf.getText().toString().trim()))
				.setNegativeButton(R.string.cancelar, null)
				.show();
	}

	private void showClients(List<TBCLI> clientes) {
		// Builds a fresh adapter over the reloaded list instead of changing the old one.
		adapter = new ClientAdapter(getContext(), getActivity().getLayoutInflater(), clientes);
		listView.setAdapter(adapter);
		listView.invalidate();
	}

	private void onClientClicked(AdapterView<?> adapterview, View view, int position, long id) {
		Intent intent = new Intent(getContext(), ClientActivity.class);
		// The position indexes the current adapter, so the extra carries the id of the row that
		// was tapped.
		intent.putExtra("KEY_CLIENTE_ID", adapter.getItem(position).getCLIENTEID());
		startActivityForResult(intent, 102);
	}

	public static ClientListFragment newInstance() {
		return new ClientListFragment();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_clientes, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.fragment_clientes, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_cliente_novo:
				openNewClientScreen();
				return true;
			case R.id.menu_cliente_filtrar:
				openClientFilter();
				return true;
			case R.id.menu_cliente_pesquisar_online:
				searchClientOnline();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_cliente_novo);
		// mostra o menu de criação de novos clientes somente se o recurso
		// estiver ativado
		item.setVisible(App.m().isPDANOVOCLICNPJ() || App.m().isPDANOVOCLICPF());
		// the online look-up needs the seller's permission (pesquisa cliente online)
		menu.findItem(R.id.menu_cliente_pesquisar_online).setVisible(App.m().isPDA_PESQCLION());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (ListView) view.findViewById(R.id.cliente_lista);
		TextView emptyView = (TextView) view.findViewById(R.id.empty_clientes_list_message);
		listView.setEmptyView(emptyView);

		// Starts empty so that a failed read still yields a usable, empty list.
		List<TBCLI> clientes = new ArrayList<>();
		try {
			clientes.addAll(ClienteDao.getInstance().listAllClientesBasic());
		} catch (SQLException ex) {
			AppLogger.logException("Erro ao acessar BD.", ex);
		}

		// The adapter is only installed while the activity is alive, because it needs the
		// activity's layout inflater.
		if ((getActivity()) != null && !getActivity().isFinishing()) {
			adapter = new ClientAdapter(getContext(), getActivity().getLayoutInflater(), clientes);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener((parent, itemView, position, id)
					-> ClientListFragment.this.onClientClicked(parent, itemView, position, id));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because the action bar can only be reached once the activity exists.
		setupActionBar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// recarrega a lista de clientes quando a tela aberta retorna OK
		// e a exibe na thread de UI
		if (resultCode == Activity.RESULT_OK && requestCode == 102) {
			// The list is read synchronously in this callback; only the rebinding is handed to
			// runOnUiThread.
			List<TBCLI> clientes = new ArrayList<>();
			try {
				clientes.addAll(ClienteDao.getInstance().listAllClientesBasic());
			} catch (SQLException ex) {
				AppLogger.logException("Erro ao acessar BD.", ex);
			}

			if ((getActivity()) != null && !getActivity().isFinishing()) {
				// On the UI thread runOnUiThread runs the action at once; from any other thread it
				// posts the action to the UI thread.
				getActivity().runOnUiThread(() -> {
					showClients(clientes);
				});
			}
		}
	}
}
