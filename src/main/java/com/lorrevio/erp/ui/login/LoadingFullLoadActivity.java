/*
 * Shows a spinning icon and status text while FullLoadService runs, and reacts to the integer
 * codes it sends back through a ResultReceiver. FullLoadReceiver treats 8000 as a status update.
 * It answers 8001 with a retry dialog that starts DownloadMediaService with a
 * DownloadImageReceiver, and 8002 by hiding the views and showing the error. Both receivers write
 * to the activity's statusText and loadingIcon. returnToLogin, reached from the decline button and
 * from the download receiver, opens LoginActivity and ends this screen with RESULT_OK.
 */
package com.lorrevio.erp.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.DialogHelper;

import com.lorrevio.erp.R;
import com.lorrevio.erp.request.DownloadMediaService;
import com.lorrevio.erp.request.FullLoadService;

/**
 * The LoadingFullLoadActivity displays an animated spinner and status
 * information about the full load process until completion.
 */
public class LoadingFullLoadActivity extends AppCompatActivity {

	private TextView statusText;
	private ImageView loadingIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading_full_load);

		ActionBar actionBar;

		actionBar = getSupportActionBar();

		if (actionBar != null)
			actionBar.hide();

		statusText = (TextView)findViewById(R.id.status_load_full);
		loadingIcon = (ImageView)findViewById(R.id.loading_icon);
		startSpinnerAnimation();

		// Start full load service with handler
		Intent fullLoadService;

		fullLoadService = new Intent(this, FullLoadService.class);
		// The Handler is created on the main thread, so the receiver callbacks run there and may
		// update the views directly.
		fullLoadService.putExtra("KEY_RECEIVER", new FullLoadReceiver(new Handler()));
		startService(fullLoadService);
	}

	@Override
	protected void onDestroy() {
		loadingIcon.clearAnimation();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Restarts the spin on each resume; startSpinnerAnimation clears any running animation
		// first, so repeated calls do not stack.
		startSpinnerAnimation();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Don't respond to navigation interruptions during the load
	}

	private void returnToLogin() {
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
		startActivity(new Intent(LoadingFullLoadActivity.this, LoginActivity.class));
		// RESULT_OK makes FullLoadActivity, waiting on request 7001, finish as well, leaving the
		// LoginActivity started just above.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@SuppressLint("ParcelCreator")
	private class DownloadImageReceiver extends ResultReceiver {

        DownloadImageReceiver(Handler handler) {
        	super(handler);
		}

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
        	super.onReceiveResult(resultCode, resultData);

            switch (resultCode) {
				case 8000:
					String status;

					status = resultData.getString("KEY_STATUS");
					statusText.setText(status);
					break;
				case 8001:
					returnToLogin();
					break;
				case 8002:
					AlertDialog.Builder dialogBuilder;
					String errorMessage;

					loadingIcon.clearAnimation();
					loadingIcon.setVisibility(View.GONE);

					status = resultData.getString("KEY_STATUS");
					statusText.setText(status);

					// The status text is still updated when finishing, but the dialog is skipped
					// in that case.
					if (isFinishing())
						return;

					errorMessage = resultData.getString("KEY_ERROR");
					dialogBuilder = new AlertDialog.Builder(LoadingFullLoadActivity.this);
					dialogBuilder.setTitle(R.string.title_warning);
					dialogBuilder.setMessage(errorMessage);
					dialogBuilder.setPositiveButton(R.string.dialog_ok, this::onErrorDismissed);
					// The dialog cannot be cancelled, so its OK button is the way out, and that
					// button returns to login.
					dialogBuilder.setCancelable(false);
					dialogBuilder.show();
					break;
			}
        }

		private void onErrorDismissed(DialogInterface dialog, int button) {
			returnToLogin();
		}
    }

	@SuppressLint("ParcelCreator")
	private class FullLoadReceiver extends ResultReceiver {

        FullLoadReceiver(Handler handler) {
        	super(handler);
		}

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
        	super.onReceiveResult(resultCode, resultData);

            switch (resultCode) {
				case 8000:
					statusText.setText(resultData.getString("KEY_STATUS"));
					break;
            	// Code 8001 from the load service is answered with the connection-error retry
            	// dialog, not a return to login.
            	case 8001:
            		showLoadError();
					break;
				case 8002:
					String errorMessage;

					loadingIcon.clearAnimation();
					loadingIcon.setVisibility(View.GONE);
					// Unlike the download receiver, this also hides the status text, leaving only
					// the message dialog.
					statusText.setVisibility(View.GONE);
					errorMessage = resultData.getString("KEY_ERROR");
					DialogHelper.showMessage(LoadingFullLoadActivity.this, errorMessage, true);
                    break;
			}
        }
    }

	private void retryDownload(DialogInterface dialog, int button) {
		// Retry starts the media download service rather than a new full load; its progress
		// arrives through DownloadImageReceiver.
		Intent intent = new Intent(getBaseContext(), DownloadMediaService.class);
		intent.putExtra("KEY_RECEIVER", new DownloadImageReceiver(new Handler()));
		startService(intent);
		dialog.dismiss();
	}

	private void onDeclineRetry(DialogInterface dialog, int button) {
		returnToLogin();
		dialog.dismiss();
	}

	private void showLoadError() {
		if (isFinishing())
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(LoadingFullLoadActivity.this);
		builder.setMessage(R.string.msg_connection_error);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.button_retry, this::retryDownload);
		builder.setNegativeButton(R.string.dialog_cancel, this::onDeclineRetry);
		builder.show();
	}

	private void startSpinnerAnimation() {
		Animation spinAnimation = AnimationUtils.loadAnimation(this, R.anim.spin_animation);
		// An infinite repeat keeps the icon spinning until clearAnimation is called, in onDestroy,
		// returnToLogin or an 8002 result.
		spinAnimation.setRepeatCount(Animation.INFINITE);
		loadingIcon.clearAnimation();
		loadingIcon.startAnimation(spinAnimation);
	}
}
