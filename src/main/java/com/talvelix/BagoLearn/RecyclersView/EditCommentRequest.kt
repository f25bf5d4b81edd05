/*
 * Builds the Volley request that edits a book comment, carrying every parameter inside one SRT
 * header instead of a request body.
 */
package com.talvelix.BagoLearn.RecyclersView

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import java.util.HashMap

class EditCommentRequest(private val owner: RecyclerAdapterCommentsBookEditCommentBookClosure7,private val comment:String, url:String,method:Int,listener: Response.Listener<String>, errorListener:Response.ErrorListener): StringRequest(method,url,listener,errorListener){
    override public fun getHeaders(): Map<String, String> {
        val params:MutableMap<String,String> = HashMap()
        params["typeRequest"] = "EditCommentRatingBook"
        params["comment"] = comment
        // The rating is read when the headers are built, so it reflects the last star tapped; a
        // null rating would become the text "null".
        params["rating"] = owner.rating.get().toString()
        params["idComment"] = owner.idComment
        params["idBook"] = owner.idBook
        val headers:MutableMap<String,String> = HashMap()
        // The whole parameter map goes through adapter.Jen.en, and its result is the only header
        // sent.
        headers["SRT"] = owner.adapter.Jen.en(params)
        return headers
    }
}
