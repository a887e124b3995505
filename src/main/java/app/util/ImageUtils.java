package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorrevio.erp.App;
import com.lorrevio.erp.exception.ExternalStorageNotAccessibleException;

import java.io.File;

/**
 * Product photos, unpacked from the media download and named after the product code, for example
 * "12345.jpg".
 */
public class ImageUtils {

    private static final int THUMBNAIL_SIZE = 256;

    private static ImageUtils instance;

    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /**
     * The photos folder in the app's own part of the external storage.
     */
    public File getMediaDirectory() throws ExternalStorageNotAccessibleException {
        File dir = App.getContext().getExternalFilesDir("fotos");
        if (dir == null) {
            throw new ExternalStorageNotAccessibleException();
        }
        return dir;
    }

    public void clearMedia() throws ExternalStorageNotAccessibleException {
        FileUtils.clearDirectory(getMediaDirectory());
    }

    /**
     * The product's photos in the media folder (named CODPROD.ext); none when the folder cannot be
     * read.
     */
    public File[] findPhotos(String codProd) {
        File[] files;
        try {
            files = getMediaDirectory().listFiles((dir, name) -> name.startsWith(codProd + "."));
        } catch (ExternalStorageNotAccessibleException e) {
            files = null;
        }
        return files != null ? files : new File[0];
    }

    /**
     * The product's photo, decoded at a reduced size when it is larger than THUMBNAIL_SIZE pixels;
     * null when there is no photo or it cannot be read.
     */
    public Bitmap loadThumbnail(String codProd) {
        File[] files = findPhotos(codProd);
        if (files.length == 0) {
            return null;
        }

        String path = files[0].getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
