/*
 * Sends a request with transaction code 103 through the client's proxy, passing zbj as callback
 * and the client's own options.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class zbk extends zbl {
    public zbk(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    public final void b(Api.AnyClient anyClient) {
        zbe signInClient = (zbe) anyClient;
        ((zbs) signInClient.zzq()).zbc(new zbj(this), signInClient.zba());
    }

    /**
     * A Status is itself a Result, so a failure is returned as is.
     */
    @Override
    public final Result createFailedResult(Status status) {
        return status;
    }
}
