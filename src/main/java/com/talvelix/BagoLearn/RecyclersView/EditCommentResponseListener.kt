/*
 * Handles the server's reply to an edit-comment request. The body goes through adapter.Jen.DC, is
 * parsed as JSON, and its edit flag decides the outcome. On success both dialogs close and the
 * list entry at the captured index is replaced with the new comment and rating. Otherwise only the
 * server's Message is shown, and any parse or lookup exception falls back to a generic error
 * toast.
 */
package com.talvelix.BagoLearn.RecyclersView

import com.android.volley.Response
import com.talvelix.BagoLearn.Models.ModelCommentsBook
import org.json.JSONObject

class EditCommentResponseListener(private val owner: RecyclerAdapterCommentsBookEditCommentBookClosure7,private val comment:String): Response.Listener<String>{
    override fun onResponse(response: String) {
        try {
            var message:String
            val realResponse = owner.adapter.Jen.DC(response)
            val jsonObject= JSONObject(realResponse)
            val edit:Boolean = jsonObject.getBoolean("edit")

            message = jsonObject.getString("Message")

            if (edit){

                owner.adapter.progressDialog.dismiss()
                owner.adapter.dialogRatingBook.dismiss()
                owner.adapter.loadToast(message)

                val model = owner.adapter.modelsList[owner.index]
                // Only comment and rating change, so the rest of the model is copied from the old
                // entry, including id, user and time.
                owner.adapter.modelsList[owner.index] = ModelCommentsBook(
                    model.id,
                    model.id_book,
                    model.imageUser,
                    model.nameUser,
                    model.idUser,
                    comment,
                    model.time,
                    owner.rating.get()
                )
                owner.adapter.notifyItemRangeChanged(owner.index,owner.adapter.modelsList.size)
            }
            else{
                owner.adapter.loadToast(message)
                owner.adapter.progressDialog.dismiss()
            }
        }catch (e:Exception){
            owner.adapter.loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
            owner.adapter.progressDialog.dismiss()
        }
    }
}
