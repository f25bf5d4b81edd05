/*
 * Completion listener for a void task whose body is empty, so success and failure alike are
 * ignored.
 */
package com.talvelix.BagoLearn.Members

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object HomeLoginSignOutClosure : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {

    }

}
