package app.settings;

import com.google.firebase.crashlytics.internal.settings.c_2;

import app.task.SettingsResult;

/**
 * Supplies the current settings object and the SettingsResult controller.
 */
public interface SettingsProvider {

    c_2 getSettings();

    SettingsResult getController();
}
