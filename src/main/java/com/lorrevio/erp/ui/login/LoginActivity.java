/*
 * Checks the password of the first active seller before allowing entry to the main screen. When no
 * seller is stored, or one cannot be read, it sends the user to FullLoadActivity. A correct
 * password sets the logged-in preference that FullLoadActivity reads on its next start, then opens
 * MainActivity. handleLogin is also reached by the Go key on the password field.
 */
package com.lorrevio.erp.ui.login;

import app.dao.SellerDao;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.pricing.AppPrefs;
import app.util.DialogHelper;
import app.util.KeyboardUtils;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBVEN;
import com.lorrevio.erp.ui.MainActivity;

import java.sql.SQLException;

/**
 * Login application screen used to prevent unauthorized use of the application
 */
public class LoginActivity extends AppCompatActivity {

	private TBVEN vendor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_login);

        ActionBar actionBar;
        actionBar = getSupportActionBar();
        if (actionBar != null)
        	actionBar.hide();

        // A database error counts as no seller, so the user is sent on to the full load screen.
        try {
            vendor = SellerDao.getInstance().findFirstActive();
        } catch (SQLException e) {
            vendor = null;
        }

        // Display the login information
        if (vendor != null) {
            String displayText;

	        // Display the company name on the login screen
	        String companyName = App.getCompanyName(this);
	        if (!TextUtils.isEmpty(companyName))
	            displayText = String.format(getString(R.string.msg_company_name), companyName);
	        else
		        displayText = getString(R.string.msg_company_not_found_in_db);

            ((TextView)findViewById(R.id.company_message)).setText(displayText);

	        // Show the PDA login if defined, otherwise the vendor code
            TextView vendorNameField;

            vendorNameField = (TextView)findViewById(R.id.vendor_name_login);
            // A PDA login made only of spaces counts as missing, so the numeric seller code is
            // shown instead.
            if (hasPdaLogin())
	            vendorNameField.setText(vendor.getLOGINPDA());
            else
	            vendorNameField.setText(String.valueOf(vendor.getCODVEND()));

            ((EditText)findViewById(R.id.password)).setOnEditorActionListener(this::onLoginEditorAction);

            // Without a PDA login, the support message appears each time this screen is created.
            if (!hasPdaLogin())
                DialogHelper.showMessageRes(this, R.string.msg_contact_support_password, false);
        }
        else {
	        startActivity(new Intent(this, FullLoadActivity.class));
	        finish();
        }
    }

	/**
	 * Processes the login request
	 */
	public void handleLogin(View view) {
		KeyboardUtils.hideKeyboard(this);

		if (vendor != null) {
			EditText passwordField = (EditText)findViewById(R.id.password);

			// The typed text is trimmed but compared case-sensitively with the stored password; a
			// null stored password never matches.
			if (passwordField.getText().toString().trim().equals(vendor.getSENHAPDA())) {
				AppPrefs.getInstance().setLoggedIn(true);
				openMainScreen();
			}
			else {
				DialogHelper.showMessageRes(this, R.string.msg_password_invalid, false);
				passwordField.setText(null);
			}
		}
		else
			DialogHelper.showMessageRes(this, R.string.msg_no_seller_note, false);
	}

	/**
	 * Opens the full load screen, forcing a new full load
	 */
	public void handleFullLoad(View view) {
		final Intent moveIntent = new Intent(this, FullLoadActivity.class);
		// The flag makes FullLoadActivity show its form even though a seller exists, and makes its
		// Back button come back here.
		moveIntent.putExtra("KEY_FORCE_FULL_LOAD", true);
		startActivity(moveIntent);
		finish();
	}

	private boolean hasPdaLogin() {
		return vendor != null
				&& vendor.getLOGINPDA() != null
				&& vendor.getLOGINPDA().trim().length()>0;
	}

	private void openMainScreen() {
		Intent moveIntent = new Intent(this, MainActivity.class);
		startActivity(moveIntent);
		finish();
	}

	private boolean onLoginEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO)
			handleLogin(null);
		// Returning false leaves the action unconsumed, so the keyboard's default handling still
		// runs.
		return false;
	}
}
