/*
 * Hides or shows the soft keyboard through the system InputMethodManager, using the window token
 * of the view that currently has focus.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class KeyboardUtils {

    public static void hideKeyboard(Activity activity) {
        // Without a focused view there is no window token to pass, so nothing happens.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * The context must be an Activity, because it is cast to one to find the focused view.
     */
    public static void hideKeyboardFromContext(Context context) {
        // Check if a view has focus
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        if (activity != null && view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                // Acts only when the keyboard is not already serving this view. The view takes
                // focus first so that the toggled keyboard types into it.
                if (!inputMethodManager.isActive(view)) {
                    if (!view.isFocused()) {
                        view.requestFocus();
                    }

                    inputMethodManager.toggleSoftInput(0, 0);
                }
            }
        }
    }
}
