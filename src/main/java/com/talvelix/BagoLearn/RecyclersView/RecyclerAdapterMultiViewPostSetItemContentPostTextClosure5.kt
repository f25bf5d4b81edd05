/*
 * Singleton click listener whose onClick ignores every click and does nothing.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.View

object RecyclerAdapterMultiViewPostSetItemContentPostTextClosure5 : View.OnClickListener{
            override fun onClick(view: View?) {
            }

    }
