package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.talvelix.BagoLearn.Classes.SharePrefence
import org.json.JSONObject

class RecyclerAdapterMultiViewPost
    (

    private val mContext: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    lateinit var sharePref: SharePrefence
    private var ns: String = ""


    fun myPostDelete(id_post: String,position: Int) {

        val idUser = sharePref.idUser!!

        val url = "$ns/po_sr/post_publish"
        val postRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener<String> { response ->

                val jobRes = JSONObject(jen.DC(response))
                val delete = jobRes.getBoolean("delete")

                if(delete){
                    loadToast("تم الحذف")
                    removeAt(position)
                }
                else{
                    loadToast("حدث خطأ ما")
                }

            },
            Response.ErrorListener { error ->
                loadToast("حدث خطأ ما")
            }
        ) {

            // The request parameters are sent encrypted in the single "SRT" header.
            override fun getHeaders(): Map<String, String> {
                val header1 = HashMap<String, String>()
                header1["typeRequest"] = "PostPublishDelete"
                header1["idPost"] = id_post
                header1["idUser"] = idUser

                val header = HashMap<String, String>()
                header["SRT"] = jen.en(header1)

                return header
            }
        }
        val queue = Volley.newRequestQueue(mContext)
        queue.add(postRequest)

        postRequest.setRetryPolicy(DefaultRetryPolicy((20 * 1000),
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

    }


}
