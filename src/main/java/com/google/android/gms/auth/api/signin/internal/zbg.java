/*
 * Starts a sign-in request on the connected client and supplies its failure result, while zbf
 * carries the service's reply back into this call.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class zbg extends zbl {
    public final Context a;
    public final GoogleSignInOptions a_5;

    public zbg(GoogleApiClient googleApiClient, Context context, GoogleSignInOptions googleSignInOptions) {
        super(googleApiClient);
        this.a = context;
        this.a_5 = googleSignInOptions;
    }

    /**
     * Casts the client to zbe, takes its service proxy as zbs and sends this call's options with a
     * zbf callback, which goes out as transaction code 101.
     */
    @Override
    public final void b(Api.AnyClient anyClient) {
        ((zbs) ((zbe) anyClient).zzq()).zbe(new zbf(this), this.a_5);
    }

    @Override
    public final Result createFailedResult(Status status) {
        return new GoogleSignInResult(null, status);
    }
}
