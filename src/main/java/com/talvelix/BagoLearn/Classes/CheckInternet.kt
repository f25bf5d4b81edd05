/*
 * Reports whether the device has an active, connected network using the deprecated NetworkInfo
 * query; it is false when no network is active.
 */
package com.talvelix.BagoLearn.Classes

import android.content.Context
import android.net.ConnectivityManager

class CheckInternet(var mContext: Context) {
    fun checkinternet(): Boolean {
        val connectivityManager = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION") val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnected
    }
}
