/*
 * Shows one TBCLI record for editing: the id comes from the hosting activity's intent, and the
 * record is loaded when the activity is created. It also loads four lookup lists and fills five
 * TextViews from the record and from related records. Clicking one of those views opens a
 * single-choice dialog built from its list. The picked item's description goes into the view's
 * text and its id into the view's tag, so the tags hold the current choices. The area list is
 * loaded only when its dialog is opened, using the route id in the route view's tag, and choosing
 * a new route clears the area. Each SQLException is recorded with Crashlytics and leaves the value
 * null, so a failed load either shows an "empty list" message or leaves the view unfilled.
 */
package app.address;

import app.dao.AgeRegDao;
import app.dao.ChannelDao;
import app.dao.ClientSellerDao;
import app.dao.ClienteDao;
import app.dao.NetworkDao;
import app.dao.RotaDao;
import app.dao.TBAGEATUDao;
import app.dao.TaxTypeDao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBAGEATU;
import com.lorrevio.erp.db.model.TBAGEREG;
import com.lorrevio.erp.db.model.TBAGEROT;
import com.lorrevio.erp.db.model.TBCAN;
import com.lorrevio.erp.db.model.TBCLI;
import com.lorrevio.erp.db.model.TBCLIVEN;
import com.lorrevio.erp.db.model.TBRED;
import com.lorrevio.erp.db.model.TBTIPFIS;

import java.sql.SQLException;
import java.util.List;

import app.util.CollectionUtils;
import app.util.DialogHelper;

public class ClientDetailFragment
extends Fragment
{
    /**
     * Null when no row matched the intent id or the query failed; setupViews then skips all
     * prefilling.
     */
    private TBCLI client;

    /**
     * Raw lists whose item order fixes the dialog order: the index a dialog reports is used
     * directly on the same list, so a list must not be replaced while its dialog is open.
     */
    private List canalList;
    private List redeList;
    private List fiscalTypeList;
    private List rotaList;
    /**
     * Replaced on every showAreaDialog call, so it only holds areas of the route chosen at that
     * moment.
     */
    private List areaList;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstance )
    {
        super.onCreateView( inflater, container, savedInstance );
        // Inflated without attaching; the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate( R.layout.com_detail_tab, null, false );
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );
        // loadClient must run before setupViews, which reads client. loadLookups must run before
        // any click can open a dialog. getView() is already non-null here because onCreateView has
        // returned.
        this.loadClient();
        this.loadLookups();
        this.setupViews();
    }

    protected void showAreaDialog()
    {
        // No dialog is built for an activity that is closing.
        if ( getActivity().isFinishing() )
            return;
        TextView view = (TextView) this.getView().findViewById( R.id.tvRota );
        // A null tag means no route was resolved in setupViews and none has been picked since, so
        // there is nothing to filter areas by.
        if ( view.getTag() == null )
            {
                DialogHelper.showMessageRes( getActivity(), R.string.commercial_detail_rote_warning, false );
            }
        else
        {
            // The tag holds the route id set by setupViews or onRotaSelected, read back through
            // its string form; a tag of 12 becomes "12" and then 12.
            long rotaId = Long.parseLong( String.valueOf( view.getTag() ) );
            try {
                // Reloaded on each call rather than in loadLookups, so the areas always follow the
                // route currently in the tag.
                this.areaList = TBAGEATUDao.getInstance().loadByRoute( rotaId );
            } catch ( SQLException e ) {
                FirebaseCrashlytics.getInstance().recordException( e );
                this.areaList = null;
            }
            // A failed query (null) and a route with no areas both end here with the same message.
            if ( CollectionUtils.isNullOrEmpty( this.areaList ) )
            {
                DialogHelper.showMessageRes( getActivity(), R.string.commercial_details_area_listempty, false );
            }
            else
            {
                // Label i comes from element i, which lets onAreaSelected map the picked index
                // back to the same TBAGEATU.
                String[] items = new String[this.areaList.size()];
                for ( int i = 0; i < this.areaList.size(); ++i ) {
                    items[i] = ((TBAGEATU) this.areaList.get( i )).getDSCAREAATUACAO();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
                builder.setTitle( (int) R.string.commercial_details_title_atuacao );
                // The dialog dismisses itself after a pick; the handler only updates the views.
                builder.setItems( items, (dialog, which) -> this.onAreaSelected( dialog, which ) );
                builder.show();
            }
        }
    }

    protected void showCanalDialog()
    {
        if ( this.getActivity().isFinishing() )
            return;
        // A null list comes from a failed load in loadLookups and is treated like an empty one.
        if ( CollectionUtils.isNullOrEmpty( this.canalList ) )
        {
            DialogHelper.showMessageRes( this.getActivity(), R.string.commercial_details_channel_listempty, false );
        }
        else
        {
            String[] sArray = new String[this.canalList.size()];
            for ( int x = 0; x < this.canalList.size(); ++x ) {
                // Label order follows canalList, so the reported index points at the same TBCAN in
                // onCanalSelected.
                sArray[x] = ((TBCAN) this.canalList.get( x )).getDSCCANAL();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
            builder.setTitle( (int) R.string.commercial_detail_title_channel );
            builder.setItems( sArray, (dialog, which) -> this.onCanalSelected( dialog, which ) );
            builder.show();
        }
    }

    protected void showRedeDialog()
    {
        if ( this.getActivity().isFinishing() )
            return;
        // Same guard as the other lookups; redeList is filled once in loadLookups and never
        // reloaded here.
        if ( CollectionUtils.isNullOrEmpty( this.redeList ) )
        {
            DialogHelper.showMessageRes( this.getActivity(), R.string.commercial_details_rede_listempty, false );
        }
        else
        {
            String[] sArray = new String[this.redeList.size()];
            for ( int i = 0; i < this.redeList.size(); ++i ) {
                sArray[i] = ((TBRED) this.redeList.get( i )).getDSCREDE();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
            builder.setTitle( (int) R.string.commercial_detail_title_rede );
            builder.setItems( sArray, (dialog, which) -> this.onRedeSelected( dialog, which ) );
            builder.show();
        }
    }

    protected void showRotaDialog()
    {
        if ( this.getActivity().isFinishing() )
            return;
        // rotaList does not depend on the client, so this dialog works even when client is null.
        if ( CollectionUtils.isNullOrEmpty( this.rotaList ) )
        {
            DialogHelper.showMessageRes( this.getActivity(), R.string.commercial_detail_rote_listempty, false );
        }
        else
        {
            String[] items = new String[this.rotaList.size()];
            for ( int i = 0; i < this.rotaList.size(); ++i ) {
                items[i] = ((TBAGEROT) this.rotaList.get( i )).getDSCROTA();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
            builder.setTitle( (int) R.string.commercial_detail_title_rote );
            builder.setItems( items, (dialog, which) -> this.onRotaSelected( dialog, which ) );
            builder.show();
        }
    }

    protected void showFiscalTypeDialog()
    {
        if ( this.getActivity().isFinishing() )
            return;
        // The fiscal type list comes from a separate ordered query, so the dialog lists items in
        // that query's order.
        if ( CollectionUtils.isNullOrEmpty( this.fiscalTypeList ) )
        {
            DialogHelper.showMessageRes( this.getActivity(), R.string.commercial_details_fiscaltype_listempty, false );
        }
        else
        {
            String[] items = new String[this.fiscalTypeList.size()];
            for ( int x = 0; x < this.fiscalTypeList.size(); ++x ) {
                items[x] = ((TBTIPFIS) this.fiscalTypeList.get( x )).getDSCTIPOFISCAL();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder( this.getActivity() );
            builder.setTitle( (int) R.string.commercial_detail_title_fiscaltype );
            builder.setItems( items, (dialog, which) -> this.onFiscalTypeSelected( dialog, which ) );
            builder.show();
        }
    }

    private void loadClient()
    {
        // Falls back to 0 when the extra is absent, and that id is queried as it is.
        long clienteId = this.getActivity().getIntent().getLongExtra( "KEY_CLIENTE_ID", 0L );
        try {
            this.client = (TBCLI) ClienteDao.getInstance().queryForId( clienteId );
        } catch ( SQLException e ) {
            FirebaseCrashlytics.getInstance().recordException( e );
            this.client = null;
        }
    }

    /**
     * Each lookup has its own try block, so one failing query leaves the other lists loaded.
     */
    private void loadLookups()
    {
        try {
            this.redeList = NetworkDao.getInstance().findActive();
        } catch ( SQLException e ) {
            FirebaseCrashlytics.getInstance().recordException( e );
            this.redeList = null;
        }
        try {
            this.canalList = ChannelDao.getInstance().findActive();
        } catch ( SQLException e ) {
            FirebaseCrashlytics.getInstance().recordException( e );
            this.canalList = null;
        }
        try {
            this.fiscalTypeList = TaxTypeDao.getInstance().listActiveOrdered();
        } catch ( SQLException e ) {
            FirebaseCrashlytics.getInstance().recordException( e );
            this.fiscalTypeList = null;
        }
        try {
            // Called with no arguments, so any filtering is up to the DAO.
            this.rotaList = RotaDao.getInstance().listRotasByVendedor();
        } catch ( SQLException e ) {
            FirebaseCrashlytics.getInstance().recordException( e );
            this.rotaList = null;
        }
    }

    private void setupViews()
    {
        // Listeners are attached before the client check, so the dialogs also work when no record
        // was loaded.
        this.getView().findViewById( R.id.tvRede ).setOnClickListener( v -> this.onRedeClick( v ) );
        this.getView().findViewById( R.id.tvCanal ).setOnClickListener( v -> this.onCanalClick( v ) );
        this.getView().findViewById( R.id.tvTipoFiscal ).setOnClickListener( v -> this.onFiscalTypeClick( v ) );
        this.getView().findViewById( R.id.tvRota ).setOnClickListener( v -> this.onRotaClick( v ) );
        this.getView().findViewById( R.id.tvAreaAtuacao ).setOnClickListener( v -> this.onAreaClick( v ) );
        // Each block below fills a view only if its related row is found. The tag is set to the
        // same kind of id the matching selection handler stores, so prefilled and picked values
        // read the same way.
        if ( this.client != null )
        {
            TBRED rede = null;
            try {
                // A missing or failed network row leaves tvRede with its layout text and a null
                // tag.
                rede = (TBRED) NetworkDao.getInstance().queryForId( this.client.getREDEID() );
            } catch ( SQLException e ) {
                FirebaseCrashlytics.getInstance().recordException( e );
            }
            TextView rRede = (TextView) this.getView().findViewById( R.id.tvRede );
            if ( rede != null )
            {
                rRede.setText( rede.getDSCREDE() );
                // The tag is the client's own REDEID, which equals the found row's id because the
                // row was fetched by it.
                rRede.setTag( (Object) this.client.getREDEID() );
            }
            TBCAN canal = null;
            try {
                canal = (TBCAN) ChannelDao.getInstance().queryForId( this.client.getCANALID() );
            } catch ( SQLException e ) {
                FirebaseCrashlytics.getInstance().recordException( e );
            }
            TextView rCanal = (TextView) this.getView().findViewById( R.id.tvCanal );
            if ( canal != null )
            {
                rCanal.setText( canal.getDSCCANAL() );
                rCanal.setTag( (Object) this.client.getCANALID() );
            }
            TBTIPFIS fiscalType = null;
            try {
                fiscalType = (TBTIPFIS) TaxTypeDao.getInstance().queryForId( this.client.getCODTIPOFISCAL() );
            } catch ( SQLException e ) {
                FirebaseCrashlytics.getInstance().recordException( e );
            }
            // The view lookup sits inside the check, unlike the network and channel blocks, but
            // the effect is the same: nothing changes when no row is found.
            if ( fiscalType != null )
            {
                TextView rFiscalType = (TextView) this.getView().findViewById( R.id.tvTipoFiscal );
                rFiscalType.setText( fiscalType.getDSCTIPOFISCAL() );
                rFiscalType.setTag( (Object) this.client.getCODTIPOFISCAL() );
            }
            TBCLIVEN cliVen = null;
            try {
                // Route and area are not read from TBCLI but from the TBCLIVEN row found by the
                // client id, so without that row both stay blank.
                cliVen = ClientSellerDao.getInstance().findByClientAndSeller( this.client.getCLIENTEID() );
            } catch ( SQLException e ) {
                FirebaseCrashlytics.getInstance().recordException( e );
            }
            if ( cliVen != null )
            {
                TBAGEROT rota = null;
                try {
                    rota = (TBAGEROT) RotaDao.getInstance().queryForId( cliVen.getROTAID() );
                } catch ( SQLException rota2 ) {
                    FirebaseCrashlytics.getInstance().recordException( rota2 );
                }
                if ( rota != null )
                {
                    TextView rRota = (TextView) this.getView().findViewById( R.id.tvRota );
                    rRota.setText( rota.getDSCROTA() );
                    // This tag is the route id that showAreaDialog later parses to load the areas.
                    rRota.setTag( (Object) rota.getROTAID() );
                }
                TBAGEATU area = null;
                try {
                    area = (TBAGEATU) TBAGEATUDao.getInstance().queryForId( cliVen.getAREAATUACAOID() );
                } catch ( SQLException area2 ) {
                    FirebaseCrashlytics.getInstance().recordException( area2 );
                }
                // The region is looked up only when an area was found, because its id comes from
                // the area's REGIAOID.
                if ( area != null )
                {
                    TBAGEREG regiao = null;
                    TextView rArea = (TextView) this.getView().findViewById( R.id.tvAreaAtuacao );
                    rArea.setText( area.getDSCAREAATUACAO() );
                    rArea.setTag( (Object) area.getAREAATUACAOID() );
                    try {
                        regiao = (TBAGEREG) AgeRegDao.getInstance().queryForId( area.getREGIAOID() );
                    } catch ( SQLException e ) {
                        FirebaseCrashlytics.getInstance().recordException( e );
                    }
                    if ( regiao != null )
                    {
                        // The region field is an EditText; only its text is set, with no tag.
                        TextView txtRegiao = (EditText) this.getView().findViewById( R.id.txt_region_dialog );
                        txtRegiao.setText( (CharSequence) regiao.getDSCREGIAO() );
                    }
                }
            }
            // Site and email are filled whenever client is loaded, regardless of whether any
            // lookup above succeeded.
            TextView txtTSite = (EditText) this.getView().findViewById( R.id.etSite );
            txtTSite.setText( (CharSequence) this.client.getSITE() );
            TextView cliviTEmail = (EditText) this.getView().findViewById( R.id.etEmail );
            cliviTEmail.setText( (CharSequence) this.client.getEMAIL() );
        }
    }


    /**
     * The clicked view is ignored; each click handler only opens its dialog.
     */
    private void onRedeClick( View view )
    {
        this.showRedeDialog();
    }

    private void onCanalClick( View view )
    {
        this.showCanalDialog();
    }

    private void onFiscalTypeClick( View view )
    {
        this.showFiscalTypeDialog();
    }

    private void onRotaClick( View view )
    {
        this.showRotaDialog();
    }

    private void onAreaClick( View view )
    {
        this.showAreaDialog();
    }

    private void onRedeSelected( DialogInterface dialog, int which )
    {
        TextView txtRede = (TextView) this.getView().findViewById( R.id.tvRede );
        // The index is valid for redeList because showRedeDialog built the labels from it in the
        // same order.
        TBRED rede = (TBRED) this.redeList.get( which );
        txtRede.setText( (CharSequence) rede.getDSCREDE() );
        txtRede.setTag( (Object) rede.getREDEID() );
    }

    private void onCanalSelected( DialogInterface dialog, int which )
    {
        TextView txtCanal = (TextView) this.getView().findViewById( R.id.tvCanal );
        // canalList is loaded once, so the index still matches the list the dialog was built from.
        TBCAN canal = (TBCAN) this.canalList.get(which);
        txtCanal.setText( (CharSequence) canal.getDSCCANAL() );
        txtCanal.setTag( (Object) canal.getCANALID() );
    }

    private void onAreaSelected( DialogInterface dialog, int which )
    {
        TextView rRegiao;
        TextView txtArea = (TextView) this.getView().findViewById( R.id.tvAreaAtuacao );
        // areaList is the list loaded by the most recent showAreaDialog call, which is the one
        // this dialog was built from.
        TBAGEATU areaAtuacao = (TBAGEATU) this.areaList.get( which );
        txtArea.setText( (CharSequence) areaAtuacao.getDSCAREAATUACAO() );
        txtArea.setTag( (Object) areaAtuacao.getAREAATUACAOID() );
        TBAGEREG regiao = null;
        try {
            // The region text is refreshed from the picked area. If the lookup fails or finds
            // nothing, the previous region text stays.
            regiao = (TBAGEREG) AgeRegDao.getInstance().queryForId( areaAtuacao.getREGIAOID() );
        } catch ( SQLException e ) {
            FirebaseCrashlytics.getInstance().recordException( e );
        }
        if ( regiao != null )
        {
            rRegiao = (EditText) this.getView().findViewById( R.id.txt_region_dialog );
            rRegiao.setText( (CharSequence) regiao.getDSCREGIAO() );
        }
    }

    private void onRotaSelected( DialogInterface dialog, int which )
    {
        TextView txtRota = (TextView) this.getView().findViewById( R.id.tvRota );
        TBAGEROT rota = (TBAGEROT) this.rotaList.get( which );
        txtRota.setText( (CharSequence) rota.getDSCROTA() );
        txtRota.setTag( (Object) rota.getROTAID() );
        // A new route makes the old area meaningless, so the area view goes back to its label and
        // its tag is nulled; showAreaDialog then loads areas for the new route.
        TextView txtArea = (TextView) this.getView().findViewById( R.id.tvAreaAtuacao );
        txtArea.setText(R.string.cadastro_cliente_label_atucao);
        txtArea.setTag( null );
    }

    private void onFiscalTypeSelected( DialogInterface dialog, int which )
    {
        TextView txtFiscaltype = (TextView) this.getView().findViewById( R.id.tvTipoFiscal );
        TBTIPFIS tbTipFis = (TBTIPFIS) this.fiscalTypeList.get( which );
        txtFiscaltype.setText( (CharSequence) tbTipFis.getDSCTIPOFISCAL() );
        // The tag stores CODTIPOFISCAL, the same field setupViews stores for a prefilled client.
        txtFiscaltype.setTag( (Object) tbTipFis.getCODTIPOFISCAL());
    }
}
