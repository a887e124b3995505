/*
 * Handles the result of the ViaCep lookup that starts when the first CEP field loses focus, and
 * writes it into the first address block. onResponse passes the body to applyFirstAddress on the
 * UI thread. Both onResponse and onFailure end by calling postHideProgress, so every path closes
 * the progress dialog.
 */
package app.address;

import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.rest.viacep.model.ViaCep;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FirstAddressCallback implements Callback {

    final AddressFormFragment fragment;

    FirstAddressCallback(AddressFormFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        fragment.postHideProgress();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // If the activity is gone, only the progress dialog is closed and no view is touched.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                fragment.postHideProgress();
                return;
            }
            // Retrofit gives a null body for an unsuccessful response, and then the fields stay as
            // they are.
            if (response.body() != null) {
                ViaCep viaCep = (ViaCep) response.body();
                fragment.getActivity().runOnUiThread(() -> applyFirstAddress(viaCep));
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
        // Posted after the apply step, so the fields are filled before the dialog closes.
        fragment.postHideProgress();
    }

    private void applyFirstAddress(ViaCep viaCep) {
        try {
            // A field is replaced only when the response value is non-empty, so a partial result
            // keeps the user's text in the other fields; number, complement, post box and landmark
            // are never touched.
            if (viaCep.getLogradouro() != null && viaCep.getLogradouro().length() > 0) {
                EditText etStreetAddress1 = fragment.getView().findViewById(R.id.etLogradouro1);
                etStreetAddress1.setText(viaCep.getLogradouro());
            }

            if (viaCep.getBairro() != null && viaCep.getBairro().length() > 0) {
                EditText etDistrict1 = fragment.getView().findViewById(R.id.etBairro1);
                etDistrict1.setText(viaCep.getBairro());
            }

            if (viaCep.getLocalidade() != null && viaCep.getLocalidade().length() > 0) {
                EditText etCity1 = fragment.getView().findViewById(R.id.etCidade1);
                etCity1.setText(viaCep.getLocalidade());
            }

            if (viaCep.getUf() != null && viaCep.getUf().length() > 0) {
                TextView ufAddress1 = fragment.getView().findViewById(R.id.tvUF1);
                ufAddress1.setText(viaCep.getUf());
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }
}
