/*
 * Captures a handwritten signature and stores it for an occurrence. AssinaturaView collects touch
 * points in one Path and tracks whether anything was drawn. salvar refuses an empty drawing,
 * renders the view into a bitmap, writes it as a PNG under files/anexos and creates a
 * TBOCO_ARQUIVO flagged as a signature that points at it. The activity returns RESULT_OK and
 * finishes only after both steps succeed; on any exception it stays open and shows an error
 * message.
 */
package com.lorrevio.erp.ui.ocorrencia;

import app.dao.ArquivoDao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.util.AppLogger;
import app.util.DialogHelper;
import app.util.FileUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lorrevio.erp.R;
import com.lorrevio.erp.db.model.ocorrencias.TBOCO_ARQUIVO;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The client signs on the screen; the drawing is saved as a PNG and stored as the occurrence's
 * signature file (TBOCO_ARQUIVO, assinatura), which the occurrence sync uploads. RESULT_OK tells
 * DetalhesOcorrenciaActivity the occurrence is signed.
 */
public class AssinaturaOcorrenciaActivity extends AppCompatActivity {

    private long codOcorrencia;
    private AssinaturaView assinaturaView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura_ocorrencia);
        codOcorrencia = getIntent().getLongExtra("KEY_OCORRENCIA_ID", 0L);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.ocorrencia_titulo_assinatura);
        }

        // Created in code and stretched to fill the container, so the bitmap later taken from it
        // has the container's size.
        assinaturaView = new AssinaturaView(this);
        ((ViewGroup) findViewById(R.id.assinatura_container)).addView(assinaturaView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        findViewById(R.id.assinatura_limpar).setOnClickListener(v -> assinaturaView.limpar());
        findViewById(R.id.assinatura_salvar).setOnClickListener(v -> salvar());
    }

    private void salvar() {
        if (assinaturaView.isVazia()) {
            DialogHelper.showMessageRes(this, R.string.ocorrencia_msg_assinatura_vazia, false);
            return;
        }
        File dir = new File(getFilesDir(), "anexos");
        // The name joins the occurrence and the save time, so occurrence 42 gives
        // assinatura_42_<millis>.png; saves made in different milliseconds never share a file.
        File file = new File(dir, "assinatura_" + codOcorrencia + "_" + System.currentTimeMillis() + ".png");
        FileOutputStream os = null;
        try {
            // mkdirs runs inside the try, so a failure to open the file is reported like any other
            // error.
            dir.mkdirs();
            os = new FileOutputStream(file);
            // The quality value of 100 is ignored for PNG, which is lossless. The record below is
            // created only after this write.
            assinaturaView.toBitmap().compress(Bitmap.CompressFormat.PNG, 100, os);

            TBOCO_ARQUIVO arquivo = new TBOCO_ARQUIVO();
            // Marks this file as the signature rather than an ordinary attachment.
            arquivo.setAssinatura(true);
            arquivo.setCodOcorrencia(codOcorrencia);
            arquivo.setFileName(file.getName());
            arquivo.setFilePath(file.getAbsolutePath());
            arquivo.setExtencao("png");
            ArquivoDao.getInstance().create(arquivo);
        } catch (Exception e) {
            AppLogger.logException("Erro ao salvar assinatura.", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            DialogHelper.showMessageRes(this, R.string.msg_erro_inesperado, false);
            return;
        } finally {
            // Runs on both success and failure; closeQuietly receives null when the stream never
            // opened.
            FileUtils.closeQuietly(os);
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the finger's strokes in black on white.
     */
    private static class AssinaturaView extends View {

        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * True until a move or lift is recorded, and true again after limpar.
         */
        private boolean vazia = true;

        AssinaturaView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The width is 4 dp converted to pixels, so a screen with density 2.0 draws an 8 px
            // line.
            paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each finger-down starts a separate stroke, with no line joining it to the
                    // previous one.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // A tap with no movement still reaches ACTION_UP, adds a segment back to its
                    // own start point and marks the view as not empty.
                    path.lineTo(event.getX(), event.getY());
                    vazia = false;
                    break;
                default:
                    // Other actions, such as cancel or extra pointers, are not consumed and leave
                    // the drawing unchanged.
                    return false;
            }
            // Redraws after each point so the stroke follows the finger.
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        void limpar() {
            path.reset();
            vazia = true;
            invalidate();
        }

        boolean isVazia() {
            return vazia;
        }

        Bitmap toBitmap() {
            // Sized to the view's current width and height, and createBitmap throws for a zero
            // size, so the view must already be laid out. draw paints the white background as well
            // as the path.
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
