/*
 * Does the same work as the first address callback, but writes into the second address block. Both
 * onResponse and onFailure end by calling postHideProgress, so every path closes the progress
 * dialog.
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

class SecondAddressCallback implements Callback {

    final AddressFormFragment fragment;

    SecondAddressCallback(AddressFormFragment fragment) {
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
            // Retrofit gives a null body for an unsuccessful response, and then the second block
            // stays as it is.
            if (response.body() != null) {
                ViaCep viaCep = (ViaCep) response.body();
                fragment.getActivity().runOnUiThread(() -> applySecondAddress(viaCep));
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }

        // Posted after the apply step, so the fields are filled before the dialog closes.
        fragment.postHideProgress();
    }

    private void applySecondAddress(ViaCep viaCep) {
        try {
            // Only non-empty values overwrite a field, so a partial result keeps the user's text
            // elsewhere; fields with no response value are never changed.
            if (viaCep.getLogradouro() != null && viaCep.getLogradouro().length() > 0) {
                EditText etStreetAddress2 = fragment.getView().findViewById(R.id.etLogradouro2);
                etStreetAddress2.setText(viaCep.getLogradouro());
            }

            if (viaCep.getBairro() != null && viaCep.getBairro().length() > 0) {
                EditText etDistrict2 = fragment.getView().findViewById(R.id.etBairro2);
                etDistrict2.setText(viaCep.getBairro());
            }

            if (viaCep.getLocalidade() != null && viaCep.getLocalidade().length() > 0) {
                EditText etCity2 = fragment.getView().findViewById(R.id.etCidade2);
                etCity2.setText(viaCep.getLocalidade());
            }

            if (viaCep.getUf() != null && viaCep.getUf().length() > 0) {
                TextView ufAddress2 = fragment.getView().findViewById(R.id.tvUF2);
                ufAddress2.setText(viaCep.getUf());
            }

        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }
}
