/*
 * Ad listener whose load-failure override ignores the error code; all other callbacks keep
 * AdListener's inherited behavior.
 */
package com.talvelix.BagoLearn.Posts

import com.google.android.gms.ads.AdListener

class PostShowAdNativeClosure2 : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {

    }

}
