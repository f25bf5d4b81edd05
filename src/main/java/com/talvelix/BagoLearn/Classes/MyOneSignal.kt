package com.talvelix.BagoLearn.Classes

import android.content.Context
import com.onesignal.OneSignal

// Links the OneSignal device to the user's id once; SharePrefence remembers that it was done.
class MyOneSignal(var mContext: Context) {
    fun setExternalIdToOneSignal(idUser: String) {
        OneSignal.setExternalUserId(idUser)
        // The flag is stored right after the call, with no check that the link succeeded.
        SharePrefence(mContext).setSetExternalIdOneSignal(true)
    }
}
