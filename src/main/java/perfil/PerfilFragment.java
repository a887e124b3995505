/*
 * Fills the profile tab's labels once its view exists, reading the logged seller, the parameters
 * and app-wide values from App. Nothing here refreshes them later, so a change of seller shows
 * only when the view is created again.
 */
package perfil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrevio.erp.App;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBVEN;

/**
 * The profile tab: the logged seller's data, the company and PDA, and the app and device.
 */
public class PerfilFragment extends Fragment {

    public static PerfilFragment newInstance() {
        return new PerfilFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; true would make inflate return the container instead of the layout.
        return inflater.inflate(R.layout.fragment_perfil, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The seller is used without a null check, so one must already be loaded in App. The
        // numeric codes go through String.valueOf because setText with an int reads it as a string
        // resource id.
        TBVEN vendedor = App.getVendedor();
        ((TextView) view.findViewById(R.id.perfilNome)).setText(vendedor.getNOME());
        ((TextView) view.findViewById(R.id.perfilCodigo)).setText(String.valueOf(vendedor.getCODVEND()));
        ((TextView) view.findViewById(R.id.perfilLogin)).setText(vendedor.getLOGINPDA());
        ((TextView) view.findViewById(R.id.perfilCelular)).setText(vendedor.getCELULAR());
        ((TextView) view.findViewById(R.id.perfilPda)).setText(String.valueOf(App.getParametros().getCODPDA()));
        ((TextView) view.findViewById(R.id.perfilEmpresa)).setText(App.getCompanyName(requireContext()));
        ((TextView) view.findViewById(R.id.perfilVersao)).setText(App.getVersionName(requireContext()));
        ((TextView) view.findViewById(R.id.perfilAparelho)).setText(App.getInstance().getDeviceIdString());
    }
}
