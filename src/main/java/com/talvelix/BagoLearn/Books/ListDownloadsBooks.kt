/*
 * Shows the book downloads saved in the local database as a vertical list. onCreate sets the
 * layout and toolbar, opens the downloads DAO, and builds an adapter around the models list.
 * getDownloadsBook then fills that same list from the DAO and attaches the adapter to the
 * RecyclerView. The toolbar's back item closes the screen, and onDestroy notifies the adapter
 * before the activity is torn down.
 */
package com.talvelix.BagoLearn.Books

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.RequestQueue
import com.google.android.material.snackbar.Snackbar
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Database.BooksDownloadsDAO
import com.talvelix.BagoLearn.Database.Tables.BooksDownloadsTable
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterListDownloadsBooks

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

class ListDownloadsBooks : AppCompatActivity() {
    /**
     * Each access runs findViewById again, so it only works after setContentView in onCreate.
     */
    private val my_recyclerview_list: RecyclerView get() = findViewById(R.id.my_recyclerview_list)
    private val toolbar: Toolbar get() = findViewById(R.id.toolbar)
    var models = ArrayList<BooksDownloadsTable>()
    var vol: RequestQueue? = null
    var ns = "https://backend.example/api/v1test"
    lateinit var sharePref: SharePrefence
    lateinit var myBooksDownloadsDAO: BooksDownloadsDAO
    lateinit var adapter : RecyclerAdapterListDownloadsBooks
    lateinit var progressDialog: ProgressDialog
    lateinit var Jen: JEN

    /**
     * The snackbar is anchored to the recycler view, so it needs the layout to be set first.
     */
    fun SnackbarFun(text : String){
        Snackbar.make(my_recyclerview_list, text, Snackbar.LENGTH_LONG).setAction("Action", null).show()
    }

    @SuppressLint("WrongConstant")
    fun getDownloadsBook(){



        // Adds to the list without clearing it, so every call adds each stored row again. The rows
        // are read on the calling thread, which is the main thread when called from onCreate.
        models.addAll(myBooksDownloadsDAO.getAll());

        // The list is filled before the adapter is attached, so the first layout already shows
        // every row.
        my_recyclerview_list.adapter = adapter
        my_recyclerview_list.setHasFixedSize(true)
        my_recyclerview_list.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_downloads_books)
        setSupportActionBar(toolbar)
        Jen = JEN()
        sharePref = SharePrefence(applicationContext)
        myBooksDownloadsDAO = AppDatabase.getDatabase(applicationContext).booksDownloadsDAO()
        // The list must be replaced before the adapter is built, so the adapter and
        // getDownloadsBook share one list instance.
        models = ArrayList()
        adapter = RecyclerAdapterListDownloadsBooks(models,applicationContext)
        getDownloadsBook()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.listcourses__icons, menu)
        return true
    }

    override fun onDestroy() {
        // The adapter is told first, while the activity is still alive.
        adapter.isDestroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        return when (item.itemId) {

            // Closing through finish() leaves the screen below it on the back stack untouched.
            R.id.backFinish -> {
                finish()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

}
