/*
 * Completes a pending zbk call with the status the service returns for that request.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

public final class zbj extends zba {
    public final zbk a;

    public zbj(zbk revokeAccessTask) {
        this.a = revokeAccessTask;
    }

    @Override
    public final void zbb(Status status) {
        this.a.setResult(status);
    }
}
