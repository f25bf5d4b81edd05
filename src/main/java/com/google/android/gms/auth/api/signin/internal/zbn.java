/*
 * Keeps one process-wide cached copy of an account and its options, backed by Storage. The
 * instance loads both values from Storage when it is created. zbe writes through to Storage and
 * then to the fields, zbd clears both, and zba and zbb read the cached fields. Every instance
 * method locks the instance, so an update and a read do not interleave.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.util.VisibleForTesting;

public final class zbn {
    /**
     * The single shared instance, created lazily by zbf and reused on later calls.
     */
    @Nullable
    private static zbn zbd;

    @Nullable
    @VisibleForTesting
    public GoogleSignInAccount a_3;

    @VisibleForTesting
    public final Storage a;

    @Nullable
    @VisibleForTesting
    public GoogleSignInOptions a_4;

    private zbn(Context context) {
        Storage storage = Storage.getInstance(context);
        this.a = storage;
        this.a_3 = storage.getSavedDefaultGoogleSignInAccount();
        this.a_4 = storage.getSavedDefaultGoogleSignInOptions();
    }

    public static synchronized zbn zbc(@NonNull Context context) {
        zbn store;
        synchronized (zbn.class) {
            // Passes the application context, so the long-lived instance does not hold the
            // caller's own context.
            store = zbf(context.getApplicationContext());
        }
        return store;
    }

    private static synchronized zbn zbf(Context context) {
        zbn current = zbd;
        if (current != null) {
            return current;
        }
        zbn created = new zbn(context);
        zbd = created;
        return created;
    }

    @Nullable
    public final synchronized GoogleSignInAccount zba() {
        return this.a_3;
    }

    @Nullable
    public final synchronized GoogleSignInOptions zbb() {
        return this.a_4;
    }

    public final synchronized void zbd() {
        this.a.clear();
        this.a_3 = null;
        this.a_4 = null;
    }

    public final synchronized void zbe(GoogleSignInOptions googleSignInOptions, GoogleSignInAccount googleSignInAccount) {
        // Saving comes first, so if it throws, the cached fields keep their old values.
        this.a.saveDefaultGoogleSignInAccount(googleSignInAccount, googleSignInOptions);
        this.a_3 = googleSignInAccount;
        this.a_4 = googleSignInOptions;
    }
}
