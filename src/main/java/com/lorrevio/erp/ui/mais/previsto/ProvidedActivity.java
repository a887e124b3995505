/*
 * Shows a planned-versus-actual bar chart for one stored goal record. The goals are read once in
 * onCreate into the metas list. The user picks a metric type and a goal through two list dialogs;
 * each pick stores the choice in a field and calls updateChart, which draws only when both are
 * set. The chart has three single-bar series: budgeted, achieved, and a projection that scales the
 * achieved value by the ratio of working days to elapsed days.
 */
package com.lorrevio.erp.ui.mais.previsto;

import app.dao.MetaDao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.TBMETA;
import com.lorrevio.erp.enums.ChartTypeProvidedEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.util.AppLogger;
import app.util.DialogHelper;

/**
 * Activity de previsto realizado
 */
public class ProvidedActivity
extends AppCompatActivity {

    private TextView metaView;
    private TextView chartTypeView;
    private BarChart chart;

    /**
     * Raw list of TBMETA rows in the order the DAO returned them. Dialog item positions index
     * straight into this list, so it must not be reordered between building a dialog and handling
     * its pick.
     */
    private final List metas = new ArrayList();
    /**
     * Set to FATURADO in onCreate. It becomes null if fromName finds no match for a picked name,
     * and updateChart then draws nothing.
     */
    private ChartTypeProvidedEnum chartType;
    /**
     * Stays null when no goals were loaded, so the chart keeps its no-data text.
     */
    private TBMETA meta;

    private void onChartTypeSelected( String[] items, DialogInterface dialogInterface, int i ) {
        chartTypeView.setText( items[ i ] );
        // Maps the shown name back to the enum; the items were built from getName in values()
        // order.
        chartType = ChartTypeProvidedEnum.fromName( items[ i ] );
        updateChart();
    }

    private void onMetaSelected( String[] items, DialogInterface dialogInterface, int i ) {
        metaView.setText( items[ i ] );
        // Position i matches this list because showMetaDialog built its items from metas in the
        // same order.
        meta = (TBMETA) metas.get( i );
        updateChart();
    }

    private void onChartTypeClick( View view ) {
        showChartTypeDialog();
    }

    private void onMetaClick( View view ) {
        showMetaDialog();
    }

    /**
     * Atualiza o gráfico
     */
    private void updateChart() {
        if( chartType != null && meta != null ) {
            double orcado = 0, realizado = 0;
            // Each metric reads its own budgeted and achieved pair from the goal; any type not
            // listed here leaves both at 0.
            switch( chartType ) {
                case COBERTURA:
                    orcado = meta.getQTDORCADO_COBERTURA();
                    realizado = meta.getQTDREALIZADO_COBERTURA();
                    break;

                case FATURADO:
                    orcado = meta.getQTDORCADO_FATURADO();
                    realizado = meta.getQTDREALIZADO_FATURADO();
                    break;

                case POSITIVADO:
                    orcado = meta.getQTDORCADO_POSITIVADO();
                    realizado = meta.getQTDREALIZADO_POSITIVADO();
                    break;

                case VENDIDO:
                    orcado = meta.getQTDORCADO_VENDIDO();
                    realizado = meta.getQTDREALIZADO_VENDIDO();
                    break;
            }

            // Regra de três para valor projetado

            Double totalDiasCorridos = meta.getDIASCORRIDOS() * 1d;
            Double totalDiasUteis = meta.getDIASUTEIS() * 1d;

            // projetado = realizado / dias corridos * dias úteis

            double n = realizado;
            double c = totalDiasCorridos;
            double u = totalDiasUteis;

            // With zero elapsed days the division is skipped and the projection is 0. Example: 300
            // achieved over 10 elapsed days with 22 working days gives 300 / 10 * 22 = 660.
            double projetado = c != 0 ? (n / c) * u : 0;

            // Monta o gráfico de acordo com os dados

            ArrayList<BarEntry> chartOrcado = new ArrayList<>();
            // Each series holds one entry at x index 0, so the three bars sit side by side in a
            // single group.
            chartOrcado.add( new BarEntry( new float[]{ (float) orcado }, 0 ) );

            ArrayList<BarEntry> chartRealizado = new ArrayList<>();
            chartRealizado.add( new BarEntry( new float[]{ (float) realizado }, 0 ) );

            ArrayList<BarEntry> chartProjetado = new ArrayList<>();
            chartProjetado.add( new BarEntry( new float[]{ (float) projetado }, 0 ) );

            List<String> chartLabels = new ArrayList<>();
            // One empty label matches the single x index, so no category text appears under the
            // group.
            chartLabels.add( "" );

            BarDataSet orcadoDataSet = new BarDataSet( chartOrcado, "Orçado" );
            orcadoDataSet.setColor( Color.BLUE );
            orcadoDataSet.setValueTextSize( 10 );

            BarDataSet realizadoDataSet = new BarDataSet( chartRealizado, "Realizado" );
            realizadoDataSet.setColor( Color.GREEN );
            realizadoDataSet.setValueTextSize( 10 );

            BarDataSet projetadoDataSet = new BarDataSet( chartProjetado, "Projetado" );
            projetadoDataSet.setColor( Color.RED );
            projetadoDataSet.setValueTextSize( 10 );

            List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add( orcadoDataSet );
            dataSets.add( realizadoDataSet );
            dataSets.add( projetadoDataSet );

            // The order of the datasets fixes the order of the bars and the legend: budgeted,
            // achieved, projected.
            ChartData data = new BarData( chartLabels, dataSets );
            data.setValueTextSize( 10 );

            chart.setData( (BarData) data );
            chart.invalidate();
        }
    }

    /**
     * Exibe um diálogo para o usuário selecionar o tipo do gráfico
     */
    protected void showChartTypeDialog() {
        // Skips the dialog when the activity is closing.
        if( isFinishing() ) {
            return;
        }

        ChartTypeProvidedEnum[] values = ChartTypeProvidedEnum.values();

        String[] items = new String[values.length];
        for( int i = 0; i < values.length; i++ ) {
            items[ i ] = values[ i ].getName();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.chart_type_dialog_title );
        builder.setItems( items, (dialogInterface, i) -> {
            onChartTypeSelected( items, dialogInterface, i );
        } );
        builder.show();
    }

    /**
     * Exibe um diálogo para o usuário selecionar a meta
     */
    protected void showMetaDialog() {
        // With no goals loaded there is nothing to pick, so a message replaces the dialog. This
        // check runs before the finishing check.
        if( metas.isEmpty() ) {
            DialogHelper.showMessageRes( this, R.string.empty_data, false );
            return;
        }

        if( isFinishing() ) {
            return;
        }

        String[] items = new String[metas.size()];
        for( int i = 0; i < metas.size(); i++ ) {
            // Each label formats the goal's month and year with the same resource pattern used for
            // the initial label in onCreate.
            items[ i ] = String.format( getString( R.string.format_meta_report_item ), ((TBMETA) metas.get( i )).getMES(), ((TBMETA) metas.get( i )).getANO() );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( R.string.meta_dialog_title );
        builder.setItems( items, (dialogInterface, i) -> {
            onMetaSelected( items, dialogInterface, i );
        } );
        builder.show();
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_provided );

        // Recuperas as metas
        try {
            // A query failure is only logged and leaves metas empty. The screen still opens and
            // shows the empty-data text.
            metas.addAll( MetaDao.getInstance().findAllOrdered() );
        }
        catch( SQLException e ) {
            AppLogger.logException( "Ero ao listar metas.", e );
        }

        // Inicia os views principais
        chartTypeView = findViewById( R.id.textview_chart_type );
        chartTypeView.setOnClickListener( view -> onChartTypeClick( view ) );

        metaView = findViewById( R.id.textview_meta );
        metaView.setOnClickListener( view -> onMetaClick( view ) );

        chart = findViewById( R.id.chart );
        chart.setDescription( "" );
        chart.setDoubleTapToZoomEnabled( false ); // disable double-click strange zoom on chart
        chart.setPinchZoom( false );
        // With touch turned off, the chart is display-only.
        chart.setTouchEnabled( false );
        chart.setNoDataText( getString( R.string.empty_data ) );

        // Seleciona o primeiros itens
        chartType = ChartTypeProvidedEnum.FATURADO;
        // Defaults to FATURADO and to the first goal, so a chart can be drawn without any user
        // action.
        chartTypeView.setText( chartType.getName() );

        if( !metas.isEmpty() ) {
            meta = (TBMETA) metas.get( 0 );
            String metaName = String.format( getString( R.string.format_meta_report_item ), meta.getMES(), meta.getANO() );
            metaView.setText( metaName );
        }

        // Draws at once when both defaults are set; otherwise the no-data text stays.
        updateChart();
    }

}
