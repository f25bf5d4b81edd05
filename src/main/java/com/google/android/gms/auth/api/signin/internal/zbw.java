/*
 * Loader callbacks for SignInHubActivity. The loader created here works over every
 * GoogleApiClient, and once it finishes, the activity's result is set and the activity closes.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.api.GoogleApiClient;

public final class zbw implements LoaderManager.LoaderCallbacks {
    public final SignInHubActivity a;

    public zbw(SignInHubActivity signInHubActivity, zbv activityArgs) {
        this.a = signInHubActivity;
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final Loader onCreateLoader(int i, Bundle bundle) {
        return new zbc(this.a, GoogleApiClient.getAllClients());
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoadFinished(Loader loader, Object obj) {
        Void data = (Void) obj;
        SignInHubActivity signInHubActivity = this.a;
        // The loader's data is not used; both values passed to setResult are read from the
        // activity through its static accessors a and b.
        signInHubActivity.setResult(SignInHubActivity.a(signInHubActivity), SignInHubActivity.b(signInHubActivity));
        this.a.finish();
    }

    @Override // androidx.loader.app.LoaderManager.LoaderCallbacks
    public final void onLoaderReset(Loader loader) {
    }
}
