/*
 * Shows a message either as a long Snackbar on a given view or as a long Toast using the context
 * given at construction.
 */
package com.talvelix.BagoLearn.Classes

import android.content.Context
import android.view.View
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar

class ShowMessage(context: Context) {

    var mContext: Context = context;

            /**
             * The "Action" button has a null listener.
             */
            fun Snackbar(view: View, text: String){
            Snackbar.make(view,  text, Snackbar.LENGTH_LONG)
                .setAction("Action", null).show()
             }


    fun Toast(content: String?){

        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()

    }
}
