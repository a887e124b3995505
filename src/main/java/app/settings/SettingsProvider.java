package app.settings;

import com.google.firebase.crashlytics.internal.settings.Settings;

import com.google.android.gms.tasks.Task;

/**
 * Supplies the current settings object and the controller Task.
 */
public interface SettingsProvider {

    Settings getSettings();

    Task getController();
}
