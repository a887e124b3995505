/*
 * Builds the app's first screen the way a launcher would and leaves a record of it, rather than
 * checking anything. It takes the package's launch intent and builds that activity. While the
 * current screen is already finishing, it builds the activity that screen started next. The last
 * screen reached has its visible texts printed and is drawn into a PNG. The StandIns servers
 * started first are stopped in the finally block, whether the walk and drawing succeed or throw.
 */
package com.lorrevio.erp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under its host, run by README's start command (it is not one of the tests):
 * starts the stand-in servers on their usual ports, launches the launcher activity as the launcher
 * would, follows the screens it opens, prints the texts of the screen it shows and writes a PNG of
 * it to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns servers = StandIns.start(8090, 8091, 8092);
        try {
            Intent intent = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
            Activity screen = null;
            while (intent != null) {
                // setup() takes the activity through create, start and resume. A screen that
                // finishes during that counts as a redirect, and the intent it started is
                // followed. If a screen finishes without starting another, getNextStartedActivity
                // gives null, and that finishing screen is the one reported.
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                intent = screen.isFinishing() ? shadowOf(screen).getNextStartedActivity() : null;
            }
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getName());
            printTexts(root);

            // Measuring and laying out the decor view at exactly 480 by 800 gives the drawing the
            // same size as the bitmap created below, so the whole screen fits the picture.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            servers.stop();
        }
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped together
     * with all its children. EditTexts and Buttons are TextViews too, so they print their text, or
     * their hint in brackets when empty. A TextView with neither prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
