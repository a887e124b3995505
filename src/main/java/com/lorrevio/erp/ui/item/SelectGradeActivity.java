/*
 * Lists the grades stored for the product code passed in the KEY_PRODUTO_CODPROD extra and returns
 * the one the user picks. A tap puts that grade's ID in the KEY_GRADE_ID extra, sets RESULT_OK and
 * finishes; leaving any other way sets no result. A database error is only logged, leaving the
 * list empty so the empty-list view shows.
 */
package com.lorrevio.erp.ui.item;

import app.dao.ProductGradeDao;

import ui.SkuAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBPDTGRADE;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;

public class SelectGradeActivity extends AppCompatActivity {
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setTitle(R.string.select_grade);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_grade);

		setupActionBar();

		// A missing extra is passed to the DAO lookup as null.
		final String productCode = getIntent().getStringExtra("KEY_PRODUTO_CODPROD");

		List<TBPDTGRADE> items = new ArrayList<>();
		try {
			ProductGradeDao dao = ProductGradeDao.getInstance();
			items.addAll(dao.findAllByProduct(productCode));
		} catch (SQLException ex) {
			AppLogger.logException("Erro ao acessar BD.", ex);
		}

		ListView listGrades = (ListView) findViewById(R.id.list_data);
		listGrades.setEmptyView(findViewById(R.id.text_empty_list));
		final SkuAdapter adapter = new SkuAdapter(this, getLayoutInflater(), items);
		listGrades.setAdapter(adapter);
		listGrades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				Intent data = new Intent();
				data.putExtra("KEY_GRADE_ID", ((TBPDTGRADE)adapter.getItem(position)).getID());

				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
