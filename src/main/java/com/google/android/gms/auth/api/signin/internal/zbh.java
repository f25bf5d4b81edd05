/*
 * Completes a pending zbi call with the status the service returns for that request.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

public final class zbh extends zba {
    public final zbi a;

    public zbh(zbi signOutTask) {
        this.a = signOutTask;
    }

    @Override
    public final void zbc(Status status) {
        this.a.setResult(status);
    }
}
