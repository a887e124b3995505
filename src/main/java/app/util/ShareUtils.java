/*
 * Hands text or a file to another app: each public method builds an ACTION_SEND intent and passes
 * it to startChooser, which shows the system chooser.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class ShareUtils {

    public static void shareText(Context context, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(context, intent);
    }

    public static void share(Context context, String subject, String text) { shareText(context, subject, text); }

    public static void shareFile(Context context, String subject, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is whatever the content resolver reports for this URI.
        intent.setType(context.getContentResolver().getType(uri));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app the user picks read the URI for this send without holding its own
        // permission to it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    /**
     * Callers pass the application context, so the chooser is started in a new task.
     */
    private static void startChooser(Context context, Intent intent) {
        // A null title leaves the chooser with the system's default title.
        Intent chooser = Intent.createChooser(intent, null);
        // Starting an activity from a context that is not an activity fails without NEW_TASK.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
