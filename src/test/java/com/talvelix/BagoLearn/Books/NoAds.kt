package com.talvelix.BagoLearn.Books

import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

// The ad service can't run here: play-services-ads' internals are not all on the classpath, and without Play
// services' manifest value its AdLoader.Builder throws. Until the host has a stand-in for it, these tests run
// the app on a device without Play services (as a phone without them is) whose ad requests never fill.
@Implements(GoogleApiAvailabilityLight::class)
class NoPlayServices { @Implementation fun isGooglePlayServicesAvailable(context: Context, minVersion: Int): Int = ConnectionResult.SERVICE_MISSING }

@Implements(AdLoader::class)
class NoAdLoader { @Implementation fun loadAd(request: AdRequest) {} }

@Implements(className = "com.google.android.gms.ads.BaseAdView")
class NoAdView : org.robolectric.shadows.ShadowViewGroup() { @Implementation fun loadAd(request: AdRequest) {} }

@Implements(InterstitialAd::class)
class NoInterstitialAd { @Implementation fun loadAd(request: AdRequest) {} }
