/*
 * Shows the profile screen by loading its layout and placing a new PerfilFragment in the content
 * frame each time the activity is created.
 */
package com.lorrevio.erp.ui.mais.perfil;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorrevio.erp.R;

import perfil.PerfilFragment;

public class PerfilActivity extends AppCompatActivity {



    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_perfil );

        //  Carrega um fragmento os dados
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.replace( R.id.content_frame, PerfilFragment.newInstance(), "tag_fragment" );
        // Allows the commit even after state has been saved, so the swap does not throw then,
        // though it may be lost on restore.
        tx.commitAllowingStateLoss();
    }

}
