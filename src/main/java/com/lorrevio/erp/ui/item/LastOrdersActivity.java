/*
 * Loads the client whose id arrives in the intent, lists that client's previous orders through
 * OrdersAdapter, and shows the empty view when there are none or loading fails. The menu action
 * calls goToCheckItems, which stops with a message when there are no orders, the client's status
 * is blocked or no product codes are selected. Otherwise it forwards the price table, confirmed
 * items and the adapter's quantity, unit and discount under request code 109.
 */
package com.lorrevio.erp.ui.item;

import app.dao.ClienteDao;
import app.dao.ClientStatusDao;
import app.dao.PedidoRetItemDao;
import app.util.CollectionUtils;
import app.util.DialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLISTS;
import com.lorrevio.erp.db.model.TBVEN_TP;
import com.lorrevio.erp.ui.mais.ultimospedidos.LastOrdersCheckItemsActivity;

import adapter.OrdersAdapter;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows a client's previous orders and passes the selected product codes on to
 * LastOrdersCheckItemsActivity. This screen closes with that one's RESULT_OK and data.
 */
public class LastOrdersActivity extends AppCompatActivity
{
	/**
	 * Null when the client is missing or the query fails. ordersAdapter is created only when this
	 * list is non-empty, and stays null otherwise.
	 */
	private List orders;
	private OrdersAdapter ordersAdapter;
	private TBCLI client;
	private TBVEN_TP priceTable;
	private boolean immediateDelivery;
	private ArrayList confirmedItems;
	
	private void setupActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(R.layout.action_bar_title);
			
			TextView titleView = (TextView) actionBar.getCustomView().findViewById(R.id.titleOficial);
			titleView.setText(R.string.orders_msg_latest_orders);

			// Day/month/year followed by hours, a literal "h" and minutes, for example "14h07" for
			// the time.
			String s = new SimpleDateFormat("dd/MM/yyyy HH'h'mm", Locale.getDefault()).format(new Date());
			
			TextView dateView = (TextView) actionBar.getCustomView().findViewById(R.id.dataBar);
			dateView.setText(s);
		}
	}
	
	private void goToCheckItems() 
	{
		// Checking this first also guarantees that ordersAdapter and client are non-null below,
		// since orders is left empty whenever the client fails to load.
		if(CollectionUtils.isNullOrEmpty(this.orders)) 
		{
			DialogHelper.showMessageRes(this, R.string.orders_msg_empty, false);
			return;
		}
		
		TBCLISTS tbClienteStatus;
		
		try 
		{
			tbClienteStatus = (TBCLISTS) ClientStatusDao.getInstance().queryForId(this.client.getSTATUSID());
		}
		catch(SQLException exception) 
		{
			// A failed status lookup does not block the sale; only a status that is found and
			// marked blocked stops it.
			tbClienteStatus = null;
		}
		
		if(tbClienteStatus != null && tbClienteStatus.isBLOQUEADO()) 
		{
			DialogHelper.showMessageRes(this, R.string.msg_venda_para_cliente_bloqueado, false);
			return;
		}

		ArrayList array = this.ordersAdapter.getSelectedProductCodes();
		
		if(CollectionUtils.isNullOrEmpty(array)) 
		{
			DialogHelper.showMessageRes(this, R.string.orders_msg_select_order, false);
			return;
		}
		
		Intent intent = new Intent(getBaseContext(), LastOrdersCheckItemsActivity.class);
		
		if(this.priceTable != null) 
		{
			intent.putExtra("KEY_TABELA_PRECO_VENDEDOR", this.priceTable);
		}
		
		intent.putExtra("KEY_CLIENTE_ID", this.client.getCLIENTEID());
		intent.putParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED", this.confirmedItems);
		intent.putExtra("KEY_QUANTIDADE", this.ordersAdapter.getQuantity());
		intent.putExtra("KEY_UNIDADE_ID", this.ordersAdapter.getUnitId());
		intent.putExtra("KEY_DESCONTO", this.ordersAdapter.getDiscount());
		intent.putStringArrayListExtra("KEY_ARRAY_CODPROD_SELECTED", array);
		
		// VENDEROTA
		if(App.getSeller().isVENDEROTA())
		{
			// Immediate delivery is forwarded only for sellers flagged VENDEROTA.
			intent.putExtra("KEY_ENTREGA_IMEDIATA", this.immediateDelivery);
		}
		
		// Request code 109 must match the check in onActivityResult.
		this.startActivityForResult(intent, 109);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 109)
		{
			// Any other result leaves this screen open so the user can pick again.
			if(resultCode == android.app.Activity.RESULT_OK)
			{
				// The client and the items go on to the More menu's start.
				this.setResult(RESULT_OK, data);
				this.finish();
			}	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_last_orders);
		this.setupActionBar();
		
		this.immediateDelivery = this.getIntent().getBooleanExtra("KEY_ENTREGA_IMEDIATA", false);
		this.priceTable = this.getIntent().getParcelableExtra("KEY_TABELA_PRECO_VENDEDOR");
		
		// Falls back to 0 when the extra is absent, and the lookup then leaves client null
		// whenever it finds no row or fails.
		long key_cliente_id = this.getIntent().getLongExtra("KEY_CLIENTE_ID", 0);
		
		try 
		{
			this.client = (TBCLI) ClienteDao.getInstance().queryForId(key_cliente_id);
		} 
		catch(SQLException exception) 
		{
			this.client = null;
		}

		this.confirmedItems = this.getIntent().getParcelableArrayListExtra("KEY_ARRAY_ITEMCONFIRMED");
		
		TextView clientView = (TextView) findViewById(R.id.tViewCliente);
		
		if(this.client == null) 
		{
			clientView.setText(null);
			this.orders = null;
		}
		else 
		{
			clientView.setText(this.client.getRAZAOSOCIAL_NOME());
			
			try 
			{
				this.orders = PedidoRetItemDao.getInstance().listByCliente(this.client);
			} 
			catch(SQLException exception) 
			{
				this.orders = null;
			}
		}

		ListView ordersList = (ListView) findViewById(R.id.listOrders);
		View empty = this.findViewById(R.id.empty);

		if(!CollectionUtils.isNullOrEmpty(this.orders)) 
		{
			this.ordersAdapter = new OrdersAdapter(getBaseContext(), this.orders);
			ordersList.setAdapter(this.ordersAdapter);

			ordersList.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}
		else 
		{
			ordersList.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		this.getMenuInflater().inflate(R.menu.menu_last_orders, menu);		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if(id == R.id.action_verificar_itens) 
		{
			this.goToCheckItems();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
