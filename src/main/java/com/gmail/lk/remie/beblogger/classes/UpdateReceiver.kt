/*
 * Declares a broadcast receiver whose onReceive does nothing with the context or intent it gets.
 */
package com.gmail.lk.remie.beblogger.classes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class UpdateReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
    }
}
