/*
 * Handles the two answers to a location question in MainActivity, chosen by a mode number, storing
 * the answer as a boolean under the location_eu string key in the default shared preferences. Mode
 * 0 follows up with the activity's GDPR dialog; mode 1 skips that dialog and starts ad
 * initialization through the main view model at once.
 */
package com.gmail.lk.remie.beblogger.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.viewmodel.MainViewModel;

import com.gmail.lk.remie.beblogger.R;

import androidx.preference.PreferenceManager;

public final class LocationConsentClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    /**
     * Must be a MainActivity, since it is cast on every click.
     */
    public final Object activity;

    public LocationConsentClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    // -------------------------------- LOCATION CONSENT CLICK LISTENER -----------------------------------
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                SharedPreferences consentSharedPref = PreferenceManager.getDefaultSharedPreferences(((MainActivity)activity));
                consentSharedPref.edit().putBoolean(((MainActivity)activity).getString(R.string.location_eu),true).apply();
                MainActivity.showGdprDialog((MainActivity) activity);
                break;
            case 1:
                consentSharedPref = PreferenceManager.getDefaultSharedPreferences(((MainActivity)activity));
                consentSharedPref.edit().putBoolean(((MainActivity)activity).getString(R.string.location_eu),false).apply();
                MainViewModel viewModel = ((MainActivity)activity).getBinding().mMainViewModel;
                viewModel.startAppODealInit();
                break;
            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}
