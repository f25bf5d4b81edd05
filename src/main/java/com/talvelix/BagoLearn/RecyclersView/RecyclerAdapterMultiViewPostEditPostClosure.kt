/*
 * Saves the edit of an existing post from the edit dialog. It checks the text length for text and
 * question posts, then shows a blocking progress dialog and sends a POST request to the server.
 * The post id and trimmed text go in a single encrypted request header. When the decoded reply
 * reports success, it closes the edit dialog and updates the list row at the given position. On
 * failure, or on any network error, it shows the server's message or a connection warning.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.Dialog
import android.app.ProgressDialog
import android.view.View
import android.widget.EditText

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import org.json.JSONObject

class RecyclerAdapterMultiViewPostEditPostClosure(private val post: RecyclerAdapterMultiViewPost,private val type : String,private val editText: EditText,
                            private val id : String,private val dialog : Dialog,private val position : Int) : View.OnClickListener{

    override fun onClick(view: View?) {

        // text posts and questions need at least 20 characters
        if (type=="postText" || type=="postQuestion"){

            // Only text and question posts are checked here, so other post types are sent at any
            // length, including empty.
            if (editText.text.length<20){

                post.loadToast("يسمح ب 20 حرف على الاقل")
                return

            }

        }

        // The dialog is stored on the adapter, so both the success listener and the error listener
        // can dismiss it.
        post.progressDialog =ProgressDialog(post.mContext)
        post.progressDialog.setCancelable(false)
        post.progressDialog.setMessage("جاري التعديل")
        post.progressDialog.show()

        var ns =post.ns+"/po_sr/post_publish"

        val editPostRequest =object : StringRequest(Request.Method.POST,
                ns,
                object : Response.Listener<String> {
                    override fun onResponse(response: String) {

                        // The body is passed through post.Jen.DC before parsing, so the server
                        // reply must be in that encoded form.
                        val ressponse =JSONObject(post.Jen.DC(response))
                        val edit =ressponse.getBoolean("edit")

                        var message =ressponse.getString("message")

                        if (edit){

                            post.progressDialog.dismiss()
                            post.loadToast(message)

                            dialog.dismiss()
                            // The row takes the same trimmed text that getHeaders sent, so the
                            // list matches what was saved.
                            post.editPostItem(position,editText.text.toString().trim())

                        }
                        else if (!edit){

                            post.loadToast(message)
                            post.progressDialog.dismiss()

                        }
                        else {

                            message ="حدث خطأ ما"
                            post.loadToast(message)
                            post.progressDialog.dismiss()

                        }

                    }
                },
                object : Response.ErrorListener {
                    override fun onErrorResponse(error: VolleyError) {

                        val message ="تأكد من اتصالك بالانترنت"
                        post.loadToast(message)
                        post.progressDialog.dismiss()

                    }
                }){

            // Volley calls this when it sends the request, so the header holds the text as it is
            // at send time.
            override fun getHeaders(): MutableMap<String, String>{

                val mapHeader = HashMap<String, String>()
                mapHeader["typeRequest"]= "PostPublishEdit"
                mapHeader["idPost"]= id
                mapHeader["textPost"]=editText.text.toString().trim()

                // the whole header map is sent encrypted under one key
                val mapPost = HashMap<String, String>()
                mapPost["SRT"]= post.Jen.en(mapHeader)

                return mapPost
            }
        }

        // Each click creates a new request queue.
        val requestQueue = Volley.newRequestQueue(post.mContext)
        requestQueue.add(editPostRequest)
        // Sets a 20 s first timeout and at most 2 retries. With a multiplier of 1, Volley doubles
        // the timeout on each retry: 20 s, then 40 s, then 80 s.
        editPostRequest.retryPolicy = DefaultRetryPolicy(20000, 2, 1f)


    }

}
