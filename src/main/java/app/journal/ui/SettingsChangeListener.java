/*
 * Validates and applies preference changes for a settings fragment, picking its behaviour by a
 * mode number fixed at construction. Mode 0 guards a multi-select tab preference: it rejects an
 * empty selection, and a selection containing fragment_top unless a certain package is installed,
 * calling back into the fragment to explain each rejection. Mode 1 switches the app's default
 * night mode from a boolean preference. Returning true lets the preference store the new value;
 * returning false keeps the old one.
 */
package app.journal.ui;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.preference.Preference;

import com.gmail.lk.remie.beblogger.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

import androidx.appcompat.app.AppCompatDelegate;

public final class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    /**
     * Selects the branch in onPreferenceChange; only 0 and 1 are handled, and any other value
     * throws a NullPointerException.
     */
    public final int mode;
    /**
     * Must be a SettingsFragment in both modes, since it is cast on every change.
     */
    public final Object owner;

    public SettingsChangeListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    // ------------------------------- SETTINGS CHANGE LISTENERS -----------------------------------

    // -------------------------- TAB SELECTION CHANGE LISTENER ----------------------------
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch(mode) {
            case 0:
                // Only a Set can be judged empty here; a value of any other type falls through to
                // the substring check.
                if (newValue instanceof Set ? (((Set<?>) newValue).size() == 0) : false) {
                    SettingsFragment.confirmRestore((SettingsFragment)owner, preference, ((SettingsFragment)owner).getString(R.string.need_to_select_tabs_alert));
                } else {
                    // Searches the value's string form, case-sensitively, so any selected element
                    // whose text contains fragment_top triggers the package check.
                    if (kotlin.text.StringsKt.contains(newValue.toString(), "fragment_top", false)) {
                        Activity activity = ((SettingsFragment) owner).requireActivity();
                        Application app = activity.getApplication();
                        // checks whether the unlocker package is installed
                        boolean installed = false;
                        try {
                            // Throws NameNotFoundException when the package is absent, which
                            // leaves installed false and rejects the change.
                            app.getPackageManager().getPackageInfo("com.example.topunlocker", 0);
                            installed = true;
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (!installed) {
                            SettingsFragment.showTopRemovalExplanation((SettingsFragment) owner);
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
                // Reached only after one of the two explanation calls, so the new value is not
                // stored.
                return false;

            //----------------------------- THEME CHANGE LISTENER ------------------------------
            case 1:
                SettingsFragment fragment = ((SettingsFragment) owner);
                SharedPreferences sharedPreferences = fragment.preferences;
                // The preferences field is only checked here, not read; if it was never set, the
                // change throws an uninitialized-property exception instead of applying the theme.
                if (sharedPreferences != null) {
                    // Night mode 1 for light theme, 2 otherwise; the listener runs before the
                    // choice is stored, so the chosen value is the one handed in.
                    AppCompatDelegate.setDefaultNightMode((Boolean) newValue ? 1 : 2);
                    return true;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
                    throw null;
                }
            default:
                throw null;
        }
    }

}
