/*
 * Handles the service callback for a sign-in request started by zbg, persisting a returned account
 * before completing the pending call.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

public final class zbf extends zba {
    public final zbg a;

    public zbf(zbg signInTask) {
        this.a = signInTask;
    }

    @Override
    public final void zbd(GoogleSignInAccount googleSignInAccount, Status status) {
        if (googleSignInAccount != null) {
            // Stores the account with zbg's options in the shared zbn store before the result is
            // delivered.
            zbn.zbc(this.a.a).zbe(this.a.a_5, googleSignInAccount);
        }
        this.a.setResult(new GoogleSignInResult(googleSignInAccount, status));
    }
}
