/*
 * Client-side binder proxy for the ISignInService interface. Each of its three methods writes a
 * callback and options into a parcel and sends it under its own transaction code.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zbs extends com.google.android.gms.internal.auth_api.zba implements IInterface {
    public zbs(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void zbc(zbr callbacks, GoogleSignInOptions googleSignInOptions) {
        // t() supplies the request parcel. The callback is written first and the options second,
        // and the service must read them in that order.
        Parcel parcel = t();
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.zbb(parcel, googleSignInOptions);
        // u sends the parcel under code 103, while zbe uses 101 and zbd uses 102.
        u(103, parcel);
    }

    public final void zbd(zbr callbacks, GoogleSignInOptions googleSignInOptions) {
        Parcel parcel = t();
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.zbb(parcel, googleSignInOptions);
        u(102, parcel);
    }

    public final void zbe(zbr callbacks, GoogleSignInOptions googleSignInOptions) {
        Parcel parcel = t();
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.zbb(parcel, googleSignInOptions);
        u(101, parcel);
    }
}
