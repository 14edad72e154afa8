/*
 * Handles the two buttons of a consent dialog in MainActivity, chosen by a mode number. Both modes
 * store the answer as a boolean in the default shared preferences, under the key given by the
 * gdpr_granted string. Mode 0 then reports consent to the Appodeal SDK and starts ad
 * initialization through the main view model, while mode 1 asks the activity to show its
 * not-granted alert.
 */
package com.gmail.lk.remie.beblogger.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import app.viewmodel.MainViewModel;

import com.appodeal.ads.Appodeal;
import com.gmail.lk.remie.beblogger.R;

import androidx.preference.PreferenceManager;

public final class GdprConsentClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object activity;

    public GdprConsentClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    // -------------------------------- GDPR CONSENT CLICK LISTENER -----------------------------------
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                SharedPreferences consentSharedPref = PreferenceManager.getDefaultSharedPreferences(((MainActivity)activity));
                consentSharedPref.edit().putBoolean(((MainActivity)activity).getString(R.string.gdpr_granted),true).apply();
                Appodeal.updateConsent(true);
                MainViewModel viewModel = ((MainActivity)activity).getBinding().mMainViewModel;
                viewModel.startAppODealInit();
                break;
            case 1:
                consentSharedPref = PreferenceManager.getDefaultSharedPreferences(((MainActivity)activity));
                consentSharedPref.edit().putBoolean(((MainActivity)activity).getString(R.string.gdpr_granted),false).apply();
                MainActivity.showGdprNotGrantedAlert((MainActivity) activity);
                break;
            default:
                // Any mode other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}
