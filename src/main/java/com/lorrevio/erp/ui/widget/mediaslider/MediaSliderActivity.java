/*
 * Reads the product code from the intent, shows it as the title and asks ImageUtils for that
 * product's photo files. The empty-list text is visible only when none are found. A ViewPager
 * adapter over that fixed array builds one ImageView per page, decoding the whole file each time a
 * page is instantiated, and removes the view when the pager destroys the page.
 */
package com.lorrevio.erp.ui.widget.mediaslider;

import app.util.ImageUtils;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrevio.erp.R;

import java.io.File;

/**
 * Swipes through the pictures of the product in KEY_PRODUTO_CODPROD, read from the media folder
 * under the same names as the thumbnails ("CODPROD.*").
 */
public class MediaSliderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_slider);

        final String codProd = getIntent().getStringExtra("KEY_PRODUTO_CODPROD");
        setTitle(codProd);

        // The array stays as found for the life of the screen; photos added later appear only when
        // the activity is created again.
        final File[] imagens = ImageUtils.getInstance().findPhotos(codProd);

        findViewById(R.id.text_empty_list).setVisibility(imagens.length == 0 ? View.VISIBLE : View.GONE);

        ViewPager pager = findViewById(R.id.media_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imagens.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, which is what instantiateItem
                // returns.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setImageBitmap(BitmapFactory.decodeFile(imagens[position].getAbsolutePath()));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
