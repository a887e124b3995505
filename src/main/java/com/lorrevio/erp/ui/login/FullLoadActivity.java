/*
 * Collects the seller and branch codes and starts a full data load. If an active seller already
 * exists and no reload was forced, it forwards straight to the main or login screen instead. A
 * load can start from handlerFullLoad or from the Go key on the branch field; both first pass a
 * storage-permission check. startFullLoad then checks and saves the codes and runs a server lookup
 * behind a progress dialog; on success it opens LoadingFullLoadActivity for a result. When that
 * screen returns RESULT_OK this one finishes as well, and forceFullLoad, read once in onCreate,
 * also decides where Back goes.
 */
package com.lorrevio.erp.ui.login;

import app.dao.SellerDao;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.email.ServerLookupTask;
import app.pricing.AppPrefs;
import app.util.DialogHelper;
import app.util.KeyboardUtils;
import app.util.NetworkUtils;
import app.util.PermissionUtils;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBVEN;
import com.lorrevio.erp.ui.MainActivity;

import java.sql.SQLException;

/**
 * The FullLoadActivity asks for the seller and branch codes and starts
 * a full load of the application data for that seller.
 */
public class FullLoadActivity extends AppCompatActivity {

	/** The seller code to associate the app instance with */
	private EditText vendorCodeField;
	/** The branch code on the seller record */
	private EditText branchCodeField;

	/** True if a new full load was explicitly requested */
	private boolean forceFullLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    boolean hasVendor;
	    TBVEN vendor;

	    // A database error is treated the same as having no seller, so the load form is shown
	    // instead of redirecting.
	    try {
            vendor = SellerDao.getInstance().findFirstActive();
        } catch (SQLException e) {
            vendor = null;
        }

	    // LoginActivity.handleFullLoad sets this extra to true; when it is absent the value is
	    // false.
	    forceFullLoad = getIntent().getBooleanExtra("KEY_FORCE_FULL_LOAD", false);

        // If the app already has a vendor associated
	    hasVendor = vendor != null;
        // An existing seller skips the form unless a reload was forced. The logged-in preference,
        // set by LoginActivity after a correct password, picks the main screen or the login
        // screen.
        if (hasVendor && !forceFullLoad) {
            Intent moveIntent;

            if (AppPrefs.getInstance().isLoggedIn())
                moveIntent = new Intent(this, MainActivity.class);
            else
                moveIntent = new Intent(this, LoginActivity.class);

            startActivity(moveIntent);
            finish();
        }
        else {
	        setContentView(R.layout.fragment_full_load);
	        setTitle(R.string.title_on_load);

            vendorCodeField = (EditText)findViewById(R.id.vendor_name);

            // A saved code of zero or less leaves its field empty, and startFullLoad then rejects
            // the empty field.
            if (AppPrefs.getInstance().getVendorCode() > 0)
                vendorCodeField.setText(String.valueOf(AppPrefs.getInstance().getVendorCode()));

            // On the last field make the enter key start the full load
            branchCodeField = (EditText)findViewById(R.id.vendor_branch);
            // Pressing Go on the branch field takes the same path as the load handler.
            branchCodeField.setOnEditorActionListener(this::onEditorDone);

            if (AppPrefs.getInstance().getBranchCode() > 0)
                branchCodeField.setText(String.valueOf(AppPrefs.getInstance().getBranchCode()));

            String companyName;
            String displayText;

            // Display the company name on the load screen
            companyName = App.getCompanyName(this);
            // A null or empty company name falls back to the not-found message; the phone and
            // email lines below follow the same pattern with template text.
            if (companyName != null && companyName.length() > 0)
                displayText = String.format(getString(R.string.msg_company_name), companyName);
            else
                displayText = getString(R.string.msg_company_not_found_in_db);

            TextView textView;

            textView = (TextView)findViewById(R.id.include_company_name);
            textView.setText(displayText);

            String contactPhone;
            if ((contactPhone = App.getContactInfo().getContactPhone()) != null
                    && contactPhone.length() > 0) {
                displayText = String.format(getString(R.string.on_load_contact_phone), contactPhone);
            }
            else {
                displayText = getString(R.string.on_load_template_contact_phone);
            }

            textView = (TextView)findViewById(R.id.include_phone_support);
            textView.setText(displayText);

            String contactEmail;
            if ((contactEmail = App.getContactInfo().getContactEmail()) != null
                    && contactEmail.length()>0) {
                displayText = getString(R.string.on_load_contact_email, contactEmail);
            }
            else {
                displayText = getString(R.string.on_load_template_contact_email);
            }

            textView = (TextView)findViewById(R.id.include_email_support);
            textView.setText(displayText);

            // Identify if the app has storage permissions
            if (!PermissionUtils.hasStoragePermission())
                PermissionUtils.requestStoragePermissions(this, 202);
        }
    }

	@Override
	public void onBackPressed() {
		// With a forced load, LoginActivity was finished before this screen opened, so Back starts
		// it again instead of doing the default action.
		if (forceFullLoad) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Within this method only code 203, used by handlerFullLoad, leads to a load; the 202
		// request made when the form opens gets no follow-up here. A denial shows the rationale
		// dialog when the system advises it, otherwise a toast.
		if (requestCode == 203) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				startFullLoad();
			else {
				if (PermissionUtils.shouldShowMediaRationale(this))
					showPermissionRationale(this::onPermissionRationaleClick);
				else
					Toast.makeText(this, R.string.msg_need_permission, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 7001 is the LoadingFullLoadActivity request. Its returnToLogin sets RESULT_OK, so this
		// screen closes too and the LoginActivity it started remains.
		if (requestCode == 7001 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Initiates the full load process.
	 *
	 * @param view the clicked view, may be null
	 */
	public void handlerFullLoad(View view) {
		// The view argument is unused, so the rationale dialog can call this with null.
		if (PermissionUtils.hasStoragePermission())
			startFullLoad();
		else
			PermissionUtils.requestStoragePermissions(this, 203);
    }

	private void showPermissionRationale(DialogInterface.OnClickListener listener) {
		AlertDialog.Builder dialogBuilder;

		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(R.string.msg_rationale_permission_full_load);
		dialogBuilder.setPositiveButton(android.R.string.ok, listener);
		dialogBuilder.setNegativeButton(android.R.string.cancel, listener);
		dialogBuilder.create().show();
	}

	private void startFullLoad() {
		KeyboardUtils.hideKeyboard(this);

		// The empty checks run before parsing, and the vendor code is checked first, so only one
		// message shows at a time.
		if (TextUtils.isEmpty(vendorCodeField.getText())) {
			DialogHelper.showMessageRes(this, R.string.msg_vendor_code, false);
			return;
		}
		else if (TextUtils.isEmpty(branchCodeField.getText())) {
			DialogHelper.showMessageRes(this, R.string.msg_branch_code, false);
			return;
		}

		// Save the vendor and branch codes to the settings immediately
		AppPrefs.getInstance().setVendorCode(Long.parseLong(vendorCodeField.getText().toString().trim()));
		AppPrefs.getInstance().setBranchCode(Long.parseLong(branchCodeField.getText().toString().trim()));

		// The codes are saved before the connectivity check, so they stay prefilled on the next
		// visit even when offline.
		if (NetworkUtils.isConnectionAvailable(this)) {
			final ProgressDialog progressDialog;
			ServerLookupTask lookupTask;

			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.title_warning);
			progressDialog.setMessage(App.getStringResource(R.string.msg_looking_for_vendor));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

			// The task hands back a String that onFullLoadFinished treats as an error message,
			// with null meaning success.
			lookupTask = new ServerLookupTask(result -> onFullLoadFinished(progressDialog, result));
			lookupTask.execute(new Bundle[0]);
		} else
			DialogHelper.showMessageRes(this, R.string.msg_connection_failed, false);
	}

	private void onFullLoadFinished(ProgressDialog progressDialog, String error) {
		progressDialog.dismiss();

		// The dialog is dismissed first in every case; if the activity is finishing, nothing else
		// is started.
		if (isFinishing())
			return;

		if (error == null) {
			Intent loadingIntent = new Intent(this, LoadingFullLoadActivity.class);
			// setResult is called while this screen stays open, so a caller waiting on it sees
			// RESULT_OK once it finishes.
			startActivityForResult(loadingIntent, 7001);
			setResult(Activity.RESULT_OK);
		}
		else
			DialogHelper.showMessage(FullLoadActivity.this, error, false);
	}

	private void onPermissionRationaleClick(DialogInterface dialog, int button) {
		switch (button) {
			// Positive re-enters handlerFullLoad, which checks the permission again and asks for
			// it with 203 if it is still missing.
			case DialogInterface.BUTTON_POSITIVE:
				handlerFullLoad(null);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				Toast.makeText(FullLoadActivity.this, R.string.msg_need_permission, Toast.LENGTH_LONG).show();
				break;
		}
	}

	private boolean onEditorDone(TextView v, int actionId, KeyEvent e) {
        if (actionId == EditorInfo.IME_ACTION_GO)
        	handlerFullLoad(v);
        // Returning false leaves the action unconsumed, so the keyboard's default handling still
        // runs.
        return false;
    }
}
