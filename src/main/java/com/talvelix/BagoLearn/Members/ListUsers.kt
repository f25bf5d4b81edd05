/*
 * Fetches a ranked list of users from a remote JSON endpoint with Volley and shows it on screen.
 * onCreate wires the back button and three top-slot image taps, shows a progress dialog the user
 * cannot dismiss, and then passes an empty model list and its adapter to requestFromMysql. The
 * response handler puts the first three entries into fixed views and stores their ids in idUser1
 * to idUser3. Every later entry is appended to the shared list. Taps on the top slots open Profile
 * with the stored id. The dialog is dismissed on the success, parse-error and network-error paths.
 */
package com.talvelix.BagoLearn.Members

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.ServerError
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Models.ModelListUsers
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListUsers
import com.squareup.picasso.Picasso

import org.json.JSONException

class ListUsers : AppCompatActivity() {
    /**
     * Ids of the three top users are set only by the response handler, so they stay uninitialized
     * until data arrives or when fewer entries come back.
     */
    lateinit var idUser1: String
    lateinit var idUser2: String
    lateinit var idUser3: String
    lateinit var progressDialog: ProgressDialog
    lateinit var Jen: JEN
    /**
     * A new queue is created on each requestFromMysql call.
     */
    var vol: RequestQueue? = null
    /**
     * The list URL and every image URL are built by appending to this base; for example, image
     * "a.png" loads from ns + "/users_img/a.png".
     */
    var ns = "https://api.sample-host.example/api/v1test"


    /**
     * Needs a CoordinatorLayout with id main_content in the current layout, or the lookup fails.
     */
    fun SnackbarFun(text: String) {
        Snackbar.make(
            findViewById<CoordinatorLayout>(R.id.main_content),
            text, Snackbar.LENGTH_LONG
        )
            .setAction("Action", null).show()
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    public  override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_users)

        Jen = JEN()


        val collapsingToolbarLayout =
            findViewById<View>(R.id.collapsing_toolbar) as CollapsingToolbarLayout
        collapsingToolbarLayout.contentScrim = resources.getDrawable(R.drawable.side_nav_bar)
        findViewById<Button>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@ListUsers.finish()
            }
        })
        findViewById<ImageView>(R.id.imageBest1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reading an uninitialized lateinit would throw, so taps before the response, or
                // after a response with no first entry, do nothing.
                if (!this@ListUsers::idUser1.isInitialized) return
                val intent = Intent(applicationContext, Profile::class.java)
                intent.putExtra("id", idUser1)
                startActivity(intent)
            }
        })
        findViewById<ImageView>(R.id.imageBest2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!this@ListUsers::idUser2.isInitialized) return
                val intent = Intent(applicationContext, Profile::class.java)
                intent.putExtra("id", idUser2)
                startActivity(intent)
            }
        })
        findViewById<ImageView>(R.id.imageBest3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!this@ListUsers::idUser3.isInitialized) return
                val intent = Intent(applicationContext, Profile::class.java)
                intent.putExtra("id", idUser3)
                startActivity(intent)
            }
        })
        // The dialog is not cancelable, so it stays up until one of the request callbacks
        // dismisses it.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("يرجى الانتظار ...")
        progressDialog.show()
        progressDialog.setCancelable(false)
        val url = "$ns/keyjsonfilessr/me_sr/g_u_best_sr"
        // models and adapter share this list; the response handler appends to models and then
        // notifies the adapter.
        val models: ArrayList<ModelListUsers> = ArrayList()
        val adapter =
            RecyclerAdapterListUsers(models, this)
        val my_recyclerview_main = findViewById<RecyclerView>(R.id.my_recyclerview_main)
        requestFromMysql(url, adapter, models, my_recyclerview_main)
    }


    @SuppressLint("WrongConstant")
    fun requestFromMysql(
        url: String,
        adapter: RecyclerAdapterListUsers,
        models: ArrayList<ModelListUsers>,
        my_recyclerview_main: RecyclerView
    ) {
        vol = Volley.newRequestQueue(this)
        val request = JsonObjectRequest(
            Request.Method.GET, url, null,
            { response ->
                try {
                    var id: String
                    var name: String
                    var image: String
                    var votes: String
                    // This is a 1-based position counter, so entry i has loop = i + 1 when it is
                    // compared below.
                    var loop = 0
                    // A missing "alldata" array or a missing field throws JSONException and goes
                    // to the catch branch. An empty array fills nothing, leaves the ids
                    // uninitialized and just dismisses the dialog.
                    val arrlist = response.getJSONArray("alldata")
                    for (i in 0 until arrlist.length()) {
                        id = arrlist.getJSONObject(i).getString("id")
                        name = arrlist.getJSONObject(i).getString("name")
                        image = arrlist.getJSONObject(i).getString("image")
                        votes = arrlist.getJSONObject(i).getString("votes")
                        loop++
                        // The first three users fill the top slots; the rest go into the list
                        if (loop == 1) {
                            Picasso.get().load(ns + "/users_img/" + image)
                                .into(findViewById<View>(R.id.imageBest1) as ImageView)
                            var text_view = findViewById<View>(R.id.nameBest1) as TextView
                            text_view.text = name
                            text_view = findViewById<View>(R.id.votesBest1) as TextView
                            text_view.text = votes
                            idUser1 = id
                            continue
                        }
                        if (loop == 2) {
                            Picasso.get().load(ns + "/users_img/" + image)
                                .into(findViewById<View>(R.id.imageBest2) as ImageView)
                            var text_view = findViewById<View>(R.id.nameBest2) as TextView
                            text_view.text = name
                            text_view = findViewById<View>(R.id.votesBest2) as TextView
                            text_view.text = votes
                            idUser2 = id
                            continue
                        }
                        if (loop == 3) {
                            Picasso.get().load(ns + "/users_img/" + image)
                                .into(findViewById<View>(R.id.imageBest3) as ImageView)
                            var text_view = findViewById<View>(R.id.nameBest3) as TextView
                            text_view.text = name
                            text_view = findViewById<View>(R.id.votesBest3) as TextView
                            text_view.text = votes
                            idUser3 = id
                            continue
                        }
                        // The rank comes from the position in the response, so the server's order
                        // defines the ranking. For example, the fifth entry (i = 4) gets rank "5",
                        // and list rows start at rank 4.
                        models.add(ModelListUsers((loop).toString(), id, ns + "/users_img/" + image, name, votes))
                        adapter.notifyDataSetChanged()
                    }
                    progressDialog.dismiss()
                } catch (e: JSONException) {
                    progressDialog.dismiss()
                    this.finish()

                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                }
            }
        ) { error ->
            if (error is ServerError) {
                loadToast("التطبيق في حالة صيانة سريعة يرجى الانتظار")
                this.finish()
            } else {
                loadToast("يرجى التأكد من أتصالك بالانترنت")
            }
            progressDialog.dismiss()
        }

        vol!!.add(request)
        vol!!.start()
        // The timeout starts at 20000 ms with up to 2 retries. With multiplier 1.0, Volley adds
        // the current timeout times 1.0 on each retry, so the attempts wait 20 s, then 40 s, then
        // 80 s.
        request.retryPolicy = DefaultRetryPolicy(
            20000,
            2, 1.0f
        )
        // Volley delivers its callbacks on the main thread, so this setup always finishes before
        // any response handler runs.
        my_recyclerview_main.isNestedScrollingEnabled = false
        my_recyclerview_main.adapter = adapter
        my_recyclerview_main.setHasFixedSize(true)
        my_recyclerview_main.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }
}
