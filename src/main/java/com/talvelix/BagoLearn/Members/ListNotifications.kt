/*
 * Shows the signed-in user's stored notifications in a scrolling list, loading them from the local
 * database in pages as the user scrolls. onCreate sets up preferences, the DAO and the toolbar,
 * clears the launcher badge, then calls getNotifactions. That method fills a list shared with the
 * adapter and attaches a scroll listener whose onLoadMore appends further pages to that same list.
 * Users who are not registered get a toast and the screen closes.
 */
package com.talvelix.BagoLearn.Members

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.RequestQueue
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Database.NotificationsDAO
import com.talvelix.BagoLearn.Database.Tables.NotificationsTable
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterNotifaction
import com.talvelix.BagoLearn.ServicesAndNotifications.Notifactions
import me.leolin.shortcutbadger.ShortcutBadger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class ListNotifications : AppCompatActivity() {
    private var scrollListener: EndlessRecyclerViewScrollListener? = null
    lateinit var notifaction: Notifactions
    var vol: RequestQueue? = null
    var ns: String =
        "https://api.example/api/v1test"
    lateinit var LManager: LinearLayoutManager
    /**
     * Backing list handed to the adapter; both the first load and every onLoadMore append to this
     * one instance, so the adapter sees all rows.
     */
    var modelsNotification=ArrayList<NotificationsTable>()
    lateinit var adapterNotification: RecyclerAdapterNotifaction
    lateinit var Jen: JEN
    lateinit var sharePref: SharePrefence
    /**
     * Running value passed as the second argument to getLimits; it starts at 0 and only grows, by
     * 10 per onLoadMore.
     */
    var incress=0
    lateinit var myNotificationsDAO: NotificationsDAO
    lateinit var progressDialog: ProgressDialog
    fun SnackbarFun(text:String){
        Snackbar.make(findViewById(R.id.my_recyclerview_list), text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }
    /**
     * Opens an HTTP connection, decodes the response body with BitmapFactory and returns the
     * bitmap. It returns null when an IOException is thrown (a null or malformed URL included,
     * since MalformedURLException is one), or when the stream cannot be decoded.
     */
    fun getBitmapFromURL(strURL: String?): Bitmap? {
        return try {
            val url = URL(strURL)
            val connection =
                url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input = connection.inputStream
            val myBitmap = BitmapFactory.decodeStream(input)
            myBitmap
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }


    @SuppressLint("WrongConstant")
    fun getNotifactions() {

        // sharePref must already be set, so this method may only run after onCreate has created
        // it.
        if (sharePref.isRegisterUser) {
            try {

                //notifactions

                modelsNotification = ArrayList()

                //הצגת נוטיפיקישנ
                adapterNotification= RecyclerAdapterNotifaction(modelsNotification,this)
                // First page: the user id parsed from preferences and 0. A null or non-numeric id
                // throws here and is swallowed by the catch below, leaving the list empty.
                modelsNotification.addAll(myNotificationsDAO.getLimits(sharePref.idUser!!.toInt(),0))
                adapterNotification.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.my_recyclerview_list).adapter =adapterNotification
                findViewById<RecyclerView>(R.id.my_recyclerview_list).setHasFixedSize(true)
                findViewById<RecyclerView>(R.id.my_recyclerview_list).layoutManager = LinearLayoutManager(this, 1, false)


                // The scroll listener is built on this manager, so the RecyclerView must use this
                // exact instance rather than the one set just above.
                LManager = LinearLayoutManager(this)
                (findViewById<RecyclerView>(R.id.my_recyclerview_list)).layoutManager = LManager
                scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
                    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                        // Each request moves the value by 10, so the calls pass 0, 10, 20 and so
                        // on as the list grows.
                        incress += 10
                        modelsNotification.addAll(myNotificationsDAO.getLimits(sharePref.idUser!!.toInt(),incress))
                        adapterNotification.notifyDataSetChanged()
                    }
                }
                findViewById<RecyclerView>(R.id.my_recyclerview_list).addOnScrollListener(scrollListener!!)
            }catch (e: Exception){
            }
        }else{
            // Unregistered users see a message and the activity closes at once.
            loadToast("ستظهر الاشعارات عند تسجيل الدخول ")
            finish()
        }
    }


    fun loadToast(content:String?){
        var toast= Toast.makeText(this,content,Toast.LENGTH_LONG)
        toast.show()
    }
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_notifactions)
        setSupportActionBar(findViewById(R.id.toolbar))

        sharePref=SharePrefence(applicationContext)
        notifaction=Notifactions(this)
        Jen= JEN()
        // The DAO and sharePref are assigned before getNotifactions runs at the end of onCreate;
        // calling it earlier would touch uninitialized lateinit fields.
        myNotificationsDAO=AppDatabase.getDatabase(applicationContext).notificationsDAO()
        try {
            // Resets the launcher icon badge to zero; any exception is ignored so an unsupported
            // launcher does not stop the screen from opening.
            ShortcutBadger.applyCount(applicationContext, 0)
        }catch (e: Exception){}

        //Toolbar Style
        var sharedPrefernce = applicationContext.getSharedPreferences("StyleSharedPreferences", Context.MODE_PRIVATE)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundResource(R.drawable.side_nav_bar)

        getNotifactions()

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The backFinish item from listcourses__icons closes the screen; other items go to the
        // default handling.
        if(id==R.id.backFinish) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
