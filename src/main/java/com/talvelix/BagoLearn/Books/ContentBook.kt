/*
 * Shows the detail screen for one book. It fetches the book record from the server, fills the
 * header, rating stars and counters, then loads a strip of random books and the book's comments.
 * It also wires buttons for rating, reading, downloading and adding to favourites. Every server
 * call is a Volley POST whose parameters go through Jen.en and are sent as a single SRT header.
 * The getBookData flag is set only after the record parses, and it gates the action buttons that
 * read the parsed fields such as urlBook, filenamebook and npages. Two counters in SharePrefence
 * rotate the banner, native and interstitial ads across visits.
 */
package com.talvelix.BagoLearn.Books

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Classes.ShowMessage
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Database.BooksDownloadsDAO
import com.talvelix.BagoLearn.Models.ModelCommentsBook
import com.talvelix.BagoLearn.Models.ModelListBookInContent
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCommentsBook
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterContentBooks
import com.squareup.picasso.Picasso

import java.io.File

import jp.wasabeef.picasso.transformations.BlurTransformation

import kotlin.math.roundToInt

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Activity shared with the download helper and the comments adapter, both of which receive this
 * instance. The book id from the intent drives every request. Counters and flags here carry state
 * between the asynchronous Volley callbacks and the click handlers.
 */
class ContentBook : AppCompatActivity() {
    /**
     * Interstitial ad instance; it is loaded only when the interstitial counter in preferences
     * equals 3, both in Ads and in showInterstitialAd.
     */
    lateinit var mInterstitialAd: InterstitialAd
    lateinit var Jen: JEN
    lateinit var sharePref: SharePrefence
    lateinit var myBooksDownloadsDAO: BooksDownloadsDAO
    lateinit var showMessage: ShowMessage
    /**
     * Download helper built with this activity; downloadBook passes it the parsed book fields plus
     * this activity as the last argument.
     */
    lateinit var myDownloadFileBook: DownloadFileBook
    /**
     * Adapter bound to modelsCommentsBook; insertCommentRateBook clears that list and
     * getListCommentsRating appends to it, so both must keep using the same list instance.
     */
    lateinit var adaptercommentsBook: RecyclerAdapterCommentsBook
    /**
     * Native ad currently shown, kept so populateUnifiedNativeAdView can destroy it before
     * replacing it with a newer one.
     */
    var currentNativeAd: UnifiedNativeAd? = null
    /**
     * Assigned fresh in insertCommentRateBook and dismissed in every branch of that request's
     * callbacks.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Assigned in ratingBookMethod; insertCommentRateBook dismisses it on success, so a rating can
     * only be submitted while this dialog exists.
     */
    lateinit var dialogRatingBook: Dialog
    /**
     * Request queue reassigned by getBook, getListBooksRandom and getListCommentsRating, each of
     * which creates a new queue before adding its request.
     */
    var vol: RequestQueue? = null
    var modelsCommentsBook = ArrayList<ModelCommentsBook>()
    /**
     * Placeholder until onCreate reads the "id" extra; downloadBook and afterGetBook convert it
     * with toInt, so the id must be a numeric string.
     */
    var idBookGet = "0"
    /**
     * Stays false until the book record has parsed in getBook; the rating, read, download and
     * favourite handlers do nothing while it is false.
     */
    var getBookData = false
    /**
     * The fields from namebook down to image are copied from the book record in getBook and later
     * handed to the download helper and the PDF viewer.
     */
    var namebook = ""
    var namepublish = ""
    var npages = ""
    var size = ""
    var filenamebook = ""
    var image = ""
    var namelinkdownload = ""
    /**
     * Base URL that each endpoint path such as /bo_sr/book_view is appended to.
     */
    var ns = "https://books-api.example/api/v1test"
    var urlBook = ""
    /**
     * Ad unit passed to AdLoader in adNativeBook.
     */
    val ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    /**
     * Limits the interstitial to one showing per activity instance when resuming a paused
     * download.
     */
    var showOneTime: Boolean = true
    /**
     * Review count from the server, shown as the label in ncommentsText; it is incremented after a
     * successful rating, decremented by deleteCommentBookNumber and passed to ListCommentsBook.
     */
    var nCommentsRating = 0
    /**
     * Stays "-1" for a user who is not signed in, and getListCommentsRating sends it as idUser in
     * that case.
     */
    var myIdUser: String = "-1"

    /**
     * Builds the helpers, reads the required book id, starts the book request and attaches the
     * click handlers. Ads are requested last, after the handlers are attached.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_book)
        sharePref = SharePrefence(applicationContext)
        myBooksDownloadsDAO = AppDatabase.getDatabase(applicationContext).booksDownloadsDAO()
        showMessage = ShowMessage(this)
        Jen = JEN()
        modelsCommentsBook = ArrayList()
        adaptercommentsBook = RecyclerAdapterCommentsBook(modelsCommentsBook, this)
        myDownloadFileBook = DownloadFileBook(this)
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111")

        //get id book
        val intent = intent
        // Both !! operators make the activity crash on start if the launching intent has no extras
        // or no "id" string.
        idBookGet = intent.extras!!.getString("id")!!

        //start
        getBook()

        //rating book
        findViewById<LinearLayout>(R.id.ratingBook)!!.setOnClickListener(object : View.OnClickListener {
            // This handler and the one on ratingBook2 behave the same: before the book has loaded
            // a tap is ignored, and a guest only gets a sign-in toast instead of the rating
            // dialog.
            override fun onClick(v: View) {
                if (getBookData) {
                    if (sharePref.isRegisterUser) {
                        ratingBookMethod()
                    } else {
                        loadToast("يرجى تسجيل الدخول حتى يتسنى لك تقييم الكتاب")
                    }
                }
            }
        })

        //rating book 2
        findViewById<LinearLayout>(R.id.ratingBook2)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (getBookData) {
                    if (sharePref.isRegisterUser) {
                        ratingBookMethod()
                    } else {
                        loadToast("يرجى تسجيل الدخول حتى يتسنى لك تقييم الكتاب")
                    }
                }
            }
        })

        //read book
        findViewById<LinearLayout>(R.id.readBook)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The server is notified of the read first, without waiting for its response, and
                // then the reader opens with the remote URL taken from the book record.
                if (getBookData) {
                    //set read book
                    setRead(idBookGet)

                    val intent = Intent(this@ContentBook, ReadPdf::class.java)
                    intent.putExtra("urlBook", urlBook)
                    startActivity(intent)
                }
            }
        })

        //download book
        findViewById<LinearLayout>(R.id.download)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // downloadBook checks getBookData again itself, so this outer check and the inner
                // one both have to pass.
                if (getBookData) {
                    downloadBook(urlBook)
                }
            }
        })

        //favorite
        findViewById<LinearLayout>(R.id.fav_button)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only a registered user reaches setfavoriteBook. The stored user id is
                // force-unwrapped and must be present whenever isRegisterUser is true.
                if (getBookData) {
                    if (sharePref.isRegisterUser) {
                        val idUser = sharePref.idUser
                        setfavoriteBook(idBookGet, idUser!!)
                    } else {
                        loadToast("يجب تسجيل الدخول لإضافة الكتاب الى المفضلة")
                    }
                }
            }
        })

        //back
        findViewById<ImageView>(R.id.back)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        //comments more
        findViewById<TextView>(R.id.commentsMore)!!.setOnClickListener(object : View.OnClickListener {
            // Not gated by getBookData, so ListCommentsBook can open before the book loads, with
            // nCommentsRating still 0.
            override fun onClick(v: View) {
                val intent = Intent(this@ContentBook, ListCommentsBook::class.java)
                intent.putExtra("idBook", idBookGet)
                intent.putExtra("nCommentsRating", nCommentsRating)
                startActivity(intent)
            }
        })
        // Called at the end of onCreate, so ad views are requested after the book request is
        // already queued.
        Ads()
    }

    /**
     * The contentBookNative counter rotates between banner and native ads. From 0 the banner shows
     * and the counter goes 1, 2, 3, 4 on successive visits. At 4 it resets to 0 and the native ad
     * is requested instead, so one visit in five shows a native ad. The interstitial is only
     * preloaded here; showInterstitialAd displays it later.
     */
    fun Ads() {
        if (sharePref.contentBookInterstitial == 3) {
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
        if (sharePref.contentBookNative == 4) {
            sharePref.setContentBookNative(0)
            // Any exception while building or starting the native ad request is swallowed, and no
            // ad appears in that case.
            try {
                adNativeBook()
            } catch (e: Exception) {
            }
        } else {
            val mAdView: AdView = findViewById<AdView>(R.id.adView)
            mAdView.loadAd(AdRequest.Builder().build())
            // The banner container stays hidden until a banner actually loads, so a failed load
            // leaves no empty space.
            mAdView.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    findViewById<LinearLayout>(R.id.AdShowHide).setVisibility(View.VISIBLE)
                }
            })
            // The counter is incremented only on the banner path; the native path set it back to 0
            // above.
            sharePref.setContentBookNative(sharePref.contentBookNative + 1)
        }
    }

    /**
     * When the native ad loads, it is inflated into a fresh UnifiedNativeAdView, filled in, and
     * placed as the only child of ad_frame. When it fails, the adNativeBook container is hidden.
     */
    fun adNativeBook() {
        val builder = AdLoader.Builder(this, ADMOB_AD_UNIT_ID).forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
            override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                val adView: UnifiedNativeAdView = LayoutInflater.from(this@ContentBook).inflate(R.layout.item_native_ad_book_main, null) as UnifiedNativeAdView
                populateUnifiedNativeAdView(unifiedNativeAd, adView)
                // Any earlier ad view is cleared first so ad_frame never holds more than one
                // native ad.
                findViewById<FrameLayout>(R.id.ad_frame).removeAllViews()
                findViewById<FrameLayout>(R.id.ad_frame).addView(adView)
                findViewById<LinearLayout>(R.id.adNativeBook).setVisibility(View.VISIBLE)
            }
        })
        val adLoader: AdLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                findViewById<LinearLayout>(R.id.adNativeBook).setVisibility(View.GONE)
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Maps the layout views to the ad's asset slots, fills the text and icon, and registers the ad
     * on the view last, after all asset views are set.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // The previously shown native ad is destroyed before the reference is replaced, so only
        // one ad object stays alive.
        if (currentNativeAd != null) {
            currentNativeAd!!.destroy()
        }
        currentNativeAd = nativeAd
        adView.mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.headlineView = adView.findViewById<View>(R.id.ad_headline)
        adView.bodyView = adView.findViewById<View>(R.id.ad_body)
        adView.callToActionView = adView.findViewById<View>(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById<View>(R.id.ad_app_icon)
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.callToActionView as TextView).text = nativeAd.callToAction
        adView.callToActionView = adView.callToActionView
        // Body and icon are optional in a native ad; when absent, their views keep whatever the
        // layout defines.
        if (nativeAd.body != null) {
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.icon != null) {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable)
        }
        // The media view adds its image child on its own, so the listener catches that child as it
        // is attached and turns on adjustViewBounds.
        adView.mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                // keep the aspect ratio of the media image
                if (child is ImageView) {
                    child.adjustViewBounds = true
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
            }
        })
        // Registering the ad comes after every asset view above has been assigned and filled.
        adView.setNativeAd(nativeAd)
    }

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Posts the star rating and the comment. A non-cancelable progress dialog blocks input until
     * the response. On success both dialogs close, the comment list is cleared and refetched, and
     * the counter goes up by one. On a refusal or error only the progress dialog closes, so the
     * rating dialog stays open for another try.
     */
    private fun insertCommentRateBook(rating: String, comment: String, idUser: String) {
        progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage("جاري اضافة تقييمك ..")
        progressDialog.show()
        val serverURLIndex = this.ns + "/bo_sr/book_rating"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, serverURLIndex, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try {
                    val jsonResultRaw = Jen.DC(response)
                    val jsonObject = JSONObject(jsonResultRaw)
                    // A missing add or Message key throws, which the catch below turns into a
                    // generic error toast.
                    val add = jsonObject.getBoolean("add")
                    val message = jsonObject.getString("Message")
                    if (add) {
                        progressDialog.dismiss()
                        dialogRatingBook.dismiss()
                        loadToast(message)
                        // The list is emptied before getListCommentsRating appends the fresh
                        // server list, so existing comments are not shown twice.
                        modelsCommentsBook.clear()
                        adaptercommentsBook.notifyDataSetChanged()

                        //get list comments and rating book
                        getListCommentsRating()
                        // The count is incremented locally rather than refetched. For example, 3
                        // becomes 4, and the label is updated at once.
                        nCommentsRating = nCommentsRating + 1
                        (findViewById<View>(R.id.ncommentsText) as TextView).text = "تقييمات (" + nCommentsRating + ")"
                        // After the first ever rating the placeholder for no reviews is hidden,
                        // since the list now has an entry.
                        if (findViewById<LinearLayout>(R.id.noCommentRating).getVisibility() == View.VISIBLE) {
                            findViewById<LinearLayout>(R.id.noCommentRating).setVisibility(View.GONE)
                        }
                    } else {
                        loadToast(message)
                        progressDialog.dismiss()
                    }
                } catch (e: java.lang.Exception) {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    progressDialog.dismiss()
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                progressDialog.dismiss()
            }
        }) {
            // Volley asks for headers when the request is sent, so the current idBookGet and these
            // arguments are read at that time. The whole map goes through Jen.en and is sent as
            // the SRT header.
            override fun getHeaders(): Map<String, String> {

                // Creating Map String Params.
                val params: HashMap<String, String> = HashMap()
                params["typeRequest"] = "SetCommentRatingBook"
                params["comment"] = comment
                params["idUser"] = idUser
                params["idBook"] = idBookGet
                params["rating"] = rating

                // Creating Map String Params.
                val params2: MutableMap<String, String> = HashMap()
                params2["SRT"] = Jen.en(params)
                return params2
            }
        }
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        // Timeout is 20 s; with -1 as the retry limit Volley's retry check fails on the first
        // timeout, so the request is not resent.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        requestQueue.add(stringRequest)
    }

    /**
     * Shows the rating dialog with the user's name and picture, five star toggles and a comment
     * box. The chosen rating defaults to 5.
     */
    fun ratingBookMethod() {
        val nameUser = sharePref.nameUser
        val imageUser = sharePref.imageUser
        val accountUser = sharePref.accountUser
        // The caller has already checked isRegisterUser, so the stored user id is expected to be
        // present here.
        val idUser = sharePref.idUser!!
        // A one-element array is a mutable holder shared by the five star listeners and the send
        // listener, so the last star tapped is the one sent.
        val rating = IntArray(1)
        rating[0] = 5
        dialogRatingBook = Dialog(this)
        // The dialog cannot be cancelled by back or an outside tap. Only the cancel button or a
        // successful submit in insertCommentRateBook closes it.
        dialogRatingBook.setCancelable(false)
        dialogRatingBook.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogRatingBook.setContentView(R.layout.dialog_rating_book)
        val nameT = dialogRatingBook.findViewById<TextView>(R.id.nameT)
        val imagT = dialogRatingBook.findViewById<ImageView>(R.id.imagT)
        val editTextT = dialogRatingBook.findViewById<EditText>(R.id.editTextT)
        val send = dialogRatingBook.findViewById<Button>(R.id.send)
        val cancel = dialogRatingBook.findViewById<Button>(R.id.cancel)
        val star1 = dialogRatingBook.findViewById<ImageView>(R.id.star1)
        val star2 = dialogRatingBook.findViewById<ImageView>(R.id.star2)
        val star3 = dialogRatingBook.findViewById<ImageView>(R.id.star3)
        val star4 = dialogRatingBook.findViewById<ImageView>(R.id.star4)
        val star5 = dialogRatingBook.findViewById<ImageView>(R.id.star5)
        nameT.text = nameUser
        Picasso.get().load(imageUser).into(imagT)
        dialogRatingBook.getWindow()!!.getAttributes().windowAnimations = R.style.PauseDialogAnimation2
        dialogRatingBook.show()
        // Tapping star n lights stars 1 through n and switches the rest off. For example, star3
        // shows three lit stars and stores 3.
        star1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_off)
                star3.setImageResource(R.drawable.ic_star_off)
                star4.setImageResource(R.drawable.ic_star_off)
                star5.setImageResource(R.drawable.ic_star_off)
                rating[0] = 1
            }
        })
        star2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_on)
                star3.setImageResource(R.drawable.ic_star_off)
                star4.setImageResource(R.drawable.ic_star_off)
                star5.setImageResource(R.drawable.ic_star_off)
                rating[0] = 2
            }
        })
        star3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_on)
                star3.setImageResource(R.drawable.ic_star_on)
                star4.setImageResource(R.drawable.ic_star_off)
                star5.setImageResource(R.drawable.ic_star_off)
                rating[0] = 3
            }
        })
        star4.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_on)
                star3.setImageResource(R.drawable.ic_star_on)
                star4.setImageResource(R.drawable.ic_star_on)
                star5.setImageResource(R.drawable.ic_star_off)
                rating[0] = 4
            }
        })
        star5.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                star1.setImageResource(R.drawable.ic_star_on)
                star2.setImageResource(R.drawable.ic_star_on)
                star3.setImageResource(R.drawable.ic_star_on)
                star4.setImageResource(R.drawable.ic_star_on)
                star5.setImageResource(R.drawable.ic_star_on)
                rating[0] = 5
            }
        })
        send.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only a completely empty box is rejected. Text of only spaces passes this check
                // and becomes empty after trim.
                if (editTextT.text.length == 0) {
                    loadToast("يرجى كتابة رأيك حول الكتاب")
                } else {
                    val commentString = editTextT.text.toString()
                    val comment = commentString.trim()
                    insertCommentRateBook(rating[0].toString(), comment, idUser)
                }
            }
        })
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialogRatingBook.dismiss()
            }
        })
    }

    /**
     * Requests the single book record. Each element of alldata fills the views and overwrites the
     * cached fields. Then afterGetBook, getBooksRandom and the getBookData flag run in that order.
     * A JSONException only shows a toast and leaves getBookData false. A network error shows a
     * toast and closes the screen.
     */
    fun getBook() {
        vol = Volley.newRequestQueue(this)
        val serverURL = this.ns + "/bo_sr/book_view"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, serverURL, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try {
                    val jsonResultRaw = Jen.DC(response)
                    val jsonObject = JSONObject(jsonResultRaw)
                    val mJsonArray: JSONArray = jsonObject.getJSONArray("alldata")
                    // With several elements, the last one wins. With an empty array, nothing is
                    // filled, the shimmer stays visible, and getBookData still becomes true with
                    // empty fields.
                    for (i in 0 until mJsonArray.length()) {
                        val jsonObject = mJsonArray.getJSONObject(i)
                        val namebook = jsonObject.getString("namebook")
                        val namepublish = jsonObject.getString("namepublish")
                        val npages = jsonObject.getString("npages")
                        val size = jsonObject.getString("size")
                        val filenamebook = jsonObject.getString("namepdfbook")
                        val urlBook = jsonObject.getString("pdfbook")
                        val image = jsonObject.getString("image")
                        val ndownloads = jsonObject.getString("ndownloads")
                        val language = jsonObject.getString("language")
                        val rating = jsonObject.getString("review")
                        val ncomments = jsonObject.getInt("ncomments")
                        // The average review is rounded to the nearest whole star. For example,
                        // "3.6" becomes 4 and "2.5" becomes 3. A result outside 1..5, such as 0
                        // for "0.3", matches no branch and keeps the stars from the layout.
                        when (rating.toFloat().roundToInt()) {
                            1 -> {
                                findViewById<ImageView>(R.id.star1)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star2)!!.setImageResource(R.drawable.ic_star_off)
                                findViewById<ImageView>(R.id.star3)!!.setImageResource(R.drawable.ic_star_off)
                                findViewById<ImageView>(R.id.star4)!!.setImageResource(R.drawable.ic_star_off)
                                findViewById<ImageView>(R.id.star5)!!.setImageResource(R.drawable.ic_star_off)
                            }
                            2 -> {
                                findViewById<ImageView>(R.id.star1)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star2)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star3)!!.setImageResource(R.drawable.ic_star_off)
                                findViewById<ImageView>(R.id.star4)!!.setImageResource(R.drawable.ic_star_off)
                                findViewById<ImageView>(R.id.star5)!!.setImageResource(R.drawable.ic_star_off)
                            }
                            3 -> {
                                findViewById<ImageView>(R.id.star1)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star2)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star3)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star4)!!.setImageResource(R.drawable.ic_star_off)
                                findViewById<ImageView>(R.id.star5)!!.setImageResource(R.drawable.ic_star_off)
                            }
                            4 -> {
                                findViewById<ImageView>(R.id.star1)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star2)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star3)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star4)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star5)!!.setImageResource(R.drawable.ic_star_off)
                            }
                            5 -> {
                                findViewById<ImageView>(R.id.star1)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star2)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star3)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star4)!!.setImageResource(R.drawable.ic_star_on)
                                findViewById<ImageView>(R.id.star5)!!.setImageResource(R.drawable.ic_star_on)
                            }
                        }
                        (findViewById<View>(R.id.namepublishTextview) as TextView).text = namepublish
                        (findViewById<View>(R.id.tooltext) as TextView).text = namebook
                        (findViewById<View>(R.id.pages) as TextView).text = npages
                        (findViewById<View>(R.id.sizetText) as TextView).text = size
                        (findViewById<View>(R.id.downloadsText) as TextView).text = ndownloads
                        (findViewById<View>(R.id.languageText) as TextView).text = language
                        // nCommentsRating is set from the server here, and insertCommentRateBook
                        // and deleteCommentBookNumber adjust it afterwards.
                        nCommentsRating = ncomments
                        (findViewById<View>(R.id.ncommentsText) as TextView).text = "تقييمات (" + nCommentsRating + ")"
                        // The comment list is fetched only when reviews exist; otherwise the
                        // placeholder for no reviews stays visible.
                        if (ncomments > 0) {
                            getListCommentsRating()
                            findViewById<View>(R.id.noCommentRating).visibility = View.GONE
                        }
                        // The link to more comments appears only above three reviews. For example,
                        // ncomments = 4 shows it and 3 does not.
                        if (ncomments > 3) {
                            findViewById<View>(R.id.commentsMore).visibility = View.VISIBLE
                        }
                        Picasso.get().load(image).into(findViewById<ImageView>(R.id.imagBook))
                        // The same cover image is loaded twice: once sharp, and once blurred into
                        // the background view.
                        Picasso.get().load(image).transform(BlurTransformation(this@ContentBook)).into(findViewById<ImageView>(R.id.dogBlurImageView))
                        // namelinkdownload is set to the book name. The other assignments copy the
                        // loop locals into the activity fields that the click handlers read.
                        namelinkdownload = namebook
                        this@ContentBook.filenamebook = filenamebook
                        this@ContentBook.namebook = namebook
                        this@ContentBook.namepublish = namepublish
                        this@ContentBook.npages = npages
                        this@ContentBook.urlBook = urlBook
                        this@ContentBook.image = image
                        this@ContentBook.size = size
                        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container1).setVisibility(View.GONE)
                    }
                    // The download label depends on local download status, so it is set after the
                    // record has parsed.
                    afterGetBook()
                    getBooksRandom()
                    // The flag is set only after the related books request is queued, so a tap
                    // during parsing is still ignored.
                    getBookData = true
                } catch (e: JSONException) {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                // lifecycleScope is cancelled if the activity is destroyed first, so the delayed
                // finish only runs on a live activity, about 3 s after the toast.
                lifecycleScope.launch {
                    delay(3000)
                    finish()
                }
            }
        }) {
            override fun getHeaders(): Map<String, String> {

                // Creating Map String Params.
                val params: HashMap<String, String> = HashMap()
                params["typeRequest"] = "BooksViewSingle"
                params["idBook"] = idBookGet

                // Creating Map String Params.
                val params2: MutableMap<String, String> = HashMap()
                params2["SRT"] = Jen.en(params)
                return params2
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        // 20 s initial timeout and 2 retries. With the default backoff multiplier of 1, each retry
        // doubles the timeout: 20 s, then 40 s, then 80 s.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Each call builds a new list and adapter, so a repeat call replaces the strip rather than
     * adding to it.
     */
    fun getBooksRandom() {
        val modelsBooks = java.util.ArrayList<ModelListBookInContent>()
        val adapter = RecyclerAdapterContentBooks(modelsBooks, applicationContext)

        val my_recycler_view_main = findViewById<RecyclerView>(R.id.my_recyclerview_main)
        getListBooksRandom(adapter, modelsBooks, my_recycler_view_main)
    }

    @SuppressLint("WrongConstant")
    fun getListBooksRandom(adapter: RecyclerAdapterContentBooks, models: ArrayList<ModelListBookInContent>, my_recyclerview_main: RecyclerView) {
        // The adapter is attached right away, after the request is queued, and the response then
        // fills models and refreshes it. Parse and network errors are silently ignored, which
        // leaves the second shimmer visible.
        vol = Volley.newRequestQueue(this)
        val serverURLIndex = this.ns + "/bo_sr/book_view"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, serverURLIndex, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try {

                    //json data
                    val jsonResultRaw = Jen.DC(response)
                    val jsonObject = JSONObject(jsonResultRaw)
                    val jsonarray = jsonObject.getJSONArray("alldata")
                    for (i in 0 until jsonarray.length()) {
                        val jsonobject = jsonarray.getJSONObject(i)
                        val id = jsonobject.getString("id")
                        val imagPath = jsonobject.getString("image")
                        models.add(ModelListBookInContent(id, imagPath))
                    }
                    adapter.notifyDataSetChanged()
                    findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container2).setVisibility(View.GONE)
                } catch (e: JSONException) {
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                // Creating Map String Params.
                val params: HashMap<String, String> = HashMap()
                params["typeRequest"] = "BooksViewCustom"
                // Asks for 10 random books; each row keeps only the id and the image path.
                params["typeCustom"] = "view_randombook"
                params["numberRows"] = "10"
                // Creating Map String Params.
                val params2: MutableMap<String, String> = HashMap()
                params2["SRT"] = Jen.en(params)
                return params2
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        my_recyclerview_main.adapter = adapter
        my_recyclerview_main.setHasFixedSize(true)
        // The related books scroll horizontally, left to right.
        my_recyclerview_main.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Chooses between starting, resuming or opening the book, using the download status stored
     * locally for this id. The target folder under the app's private files directory is created
     * first if it is missing.
     */
    fun downloadBook(url: String) {
        //path download new file
        val dirPath = filesDir.path + "/downloads_books/"
        val projDir = File(dirPath)
        if (!projDir.exists()) projDir.mkdirs()
        if (getBookData) {
            // 0: not downloaded, 1: paused, 2: completed
            val status = myBooksDownloadsDAO.checkStatus(idBookGet.toInt())
            // A new download passes true as the flag and a resumed one passes false. Only a new
            // download swaps the button for the progress view and reports the download to the
            // server.
            if (status == 0) {
                myDownloadFileBook.downloadFileDownloader(url, filenamebook, idBookGet.toInt(), namebook, namepublish, npages, size, image, true, this)
                findViewById<LinearLayout>(R.id.LLDownload).setVisibility(View.GONE)
                findViewById<LinearLayout>(R.id.progressBarDownload).setVisibility(View.VISIBLE)
                setDownload(idBookGet)
                showInterstitialAd()
            } else if (status == 1) {
                myDownloadFileBook.downloadFileDownloader(url, filenamebook, idBookGet.toInt(), namebook, namepublish, npages, size, image, false, this)
                // While resuming, the interstitial is tried only on the first resume tap of this
                // activity instance.
                if (showOneTime) {
                    showInterstitialAd()
                    showOneTime = false
                }
            } else if (status == 2) {
                // npages must be a numeric string because it is converted with toInt for the
                // viewer. NEW_TASK starts the viewer in its own task.
                val intent = Intent(this, PdfViewActivity::class.java)
                intent.putExtra("fileNameBook", filenamebook)
                intent.putExtra("nPages", npages.toInt())
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    /**
     * Sets the download button label from local status: status 1 gives a resume label and status 2
     * an open label. For status 0 the layout's label stays.
     */
    private fun afterGetBook() {
        val status = myBooksDownloadsDAO.checkStatus(idBookGet.toInt())
        if (status == 1) {
            (findViewById<View>(R.id.TVdownloadbook) as TextView).text = "استئناف التنزيل"
        } else if (status == 2) {
            (findViewById<View>(R.id.TVdownloadbook) as TextView).text = "فتح الكتاب"
        }
    }

    /**
     * Fetches the book's comments and appends them to the shared list. The user id sent is the
     * stored one for a registered user, or "-1" otherwise. The recycler setup at the end runs on
     * every call and reattaches the same adapter.
     */
    @SuppressLint("WrongConstant")
    fun getListCommentsRating() {
        if (sharePref.isRegisterUser) {
            myIdUser = sharePref.idUser!!
        }
        vol = Volley.newRequestQueue(this)
        val serverURLIndex = this.ns + "/bo_sr/book_rating"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, serverURLIndex, object : Response.Listener<String> {
            override fun onResponse(response: String) {
                try {

                    //json data
                    val jsonResultRaw = Jen.DC(response)
                    val jsonObject = JSONObject(jsonResultRaw)
                    val jsonarray = jsonObject.getJSONArray("alldata")
                    for (i in 0 until jsonarray.length()) {
                        val jsonobject = jsonarray.getJSONObject(i)
                        val id = jsonobject.getString("id")
                        val name = jsonobject.getString("name")
                        val profileImage = jsonobject.getString("image")
                        val comment = jsonobject.getString("comment")
                        val time = jsonobject.getString("time")
                        val rating = jsonobject.getInt("rating")
                        val id_user = jsonobject.getString("id_user")
                        val id_book = jsonobject.getString("id_book")
                        // The server time is read as epoch milliseconds. Under a week it prints as
                        // relative text with seconds resolution; beyond a week a date is shown. A
                        // non-numeric time throws NumberFormatException.
                        val timeAgo = DateUtils.getRelativeDateTimeString(applicationContext, time.toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
                        // Rows are appended, never replaced, so callers must clear
                        // modelsCommentsBook first to avoid duplicates, as insertCommentRateBook
                        // does.
                        modelsCommentsBook.add(ModelCommentsBook(id, id_book, profileImage, name, id_user, comment, timeAgo.toString(), rating))
                    }
                    adaptercommentsBook.notifyDataSetChanged()
                } catch (e: JSONException) {
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
            }
        }) {
            override fun getHeaders(): Map<String, String> {

                // Creating Map String Params.
                val params: HashMap<String, String> = HashMap()
                params["typeRequest"] = "BooksViewComments"
                params["idBook"] = idBookGet
                params["idUser"] = myIdUser

                // Creating Map String Params.
                val params2: MutableMap<String, String> = HashMap()
                params2["SRT"] = Jen.en(params)
                return params2
            }
        }
        vol!!.add(stringRequest)
        vol!!.start()
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        (findViewById<View>(R.id.my_recyclerview_comments) as RecyclerView).isNestedScrollingEnabled = false
        (findViewById<View>(R.id.my_recyclerview_comments) as RecyclerView).adapter = adaptercommentsBook
        (findViewById<View>(R.id.my_recyclerview_comments) as RecyclerView).setHasFixedSize(true)
        (findViewById<View>(R.id.my_recyclerview_comments) as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Asks the server to add the book to the user's favourites. Unlike the other parsed calls, the
     * response goes straight to JSONObject without Jen.DC. Any parse failure or network error
     * shows a generic toast.
     */
    fun setfavoriteBook(idBook: String, idUser: String) {
        val url = this.ns + "/bo_sr/book_actions"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url, object : Response.Listener<String?> {
            override fun onResponse(response: String?) {
                try {
                    val jsonObject = JSONObject(response)
                    val add = jsonObject.getBoolean("add")
                    if (add) {
                        loadToast("تم الإضافة")
                    } else if (!add) {
                        // When add is false, the server is expected to provide errorMessage; if
                        // that key is missing, the catch shows the generic toast.
                        val errorMessage = jsonObject.getString("errorMessage")
                        loadToast(errorMessage)
                    } else {
                        loadToast("حدث خطأ ما")
                    }
                } catch (e: java.lang.Exception) {
                    loadToast("حدث خطأ ما")
                }
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                loadToast(" حدث خطأ ما")
            }
        }) {
            override fun getHeaders(): Map<String, String> {

                // Creating Map String Params.
                val params: HashMap<String, String> = HashMap()
                params["typeRequest"] = "BooksSetFavorite"
                params["idBook"] = idBook
                params["idUser"] = idUser

                // Creating Map String Params.
                val params2: MutableMap<String, String> = HashMap()
                params2["SRT"] = Jen.en(params)
                return params2
            }
        }

        // Creating RequestQueue.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Public so code holding this activity can lower the shown review count. The count never goes
     * below 0: 1 becomes 0, and 0 stays 0.
     */
    fun deleteCommentBookNumber() {
        if (nCommentsRating > 0) {
            nCommentsRating = nCommentsRating - 1
        }
        (findViewById<View>(R.id.ncommentsText) as TextView).text = "تقييمات (" + nCommentsRating + ")"
    }

    /**
     * Reports a download of the book to the server. The response and any error are ignored, so
     * failures are silent.
     */
    private fun setDownload(idBook: String) {
        val url = this.ns + "/bo_sr/book_actions"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url, object : Response.Listener<String?> {
            override fun onResponse(response: String?) {
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                // Creating Map String Params.
                val params: HashMap<String, String> = HashMap()
                params["typeRequest"] = "BooksSetDownload"
                params["idBook"] = idBook


                // Creating Map String Params.
                val params2: MutableMap<String, String> = HashMap()
                params2["SRT"] = Jen.en(params)
                return params2
            }
        }

        // Creating RequestQueue.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Hides the progress view, shows the download button again with the given label, and picks the
     * enabled or disabled progress container from isDownloading.
     */
    fun stateDownloadReturn(message: String, isDownloading: Boolean) {
        findViewById<LinearLayout>(R.id.progressBarDownload).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.LLDownload).setVisibility(View.VISIBLE)
        (findViewById<View>(R.id.TVdownloadbook) as TextView).text = message
        if (isDownloading) {
            findViewById<LinearLayout>(R.id.progressBarEnable).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.progressBarDisable).setVisibility(View.GONE)
        } else {
            findViewById<LinearLayout>(R.id.progressBarEnable).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.progressBarDisable).setVisibility(View.VISIBLE)
        }
    }

    /**
     * Sets the download progress bar directly to the given value; no clamping is done.
     */
    fun stateDownloadProgressUpdate(nprogress: Int) {
        findViewById<ProgressBar>(R.id.progressBar).progress = nprogress
    }

    /**
     * Shows the preloaded interstitial only if it has finished loading, then requests another one.
     * Both steps happen only while the counter in preferences equals 3.
     */
    fun showInterstitialAd() {
        if (sharePref.contentBookInterstitial == 3) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show()
            }
            mInterstitialAd.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Cycles the interstitial counter: 1 becomes 2, and 2 becomes 3. When it reads 3, the counter
     * is set back to 1 and showInterstitialAd is scheduled on the main looper 2 s later.
     */
    fun showAd() {
        val contentBookInterstitial = sharePref.contentBookInterstitial
        if (contentBookInterstitial == 3) {
            sharePref.setContentBookInterstitial(1)
            //time start
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    showInterstitialAd()
                }
            }, 2000)
        } else {
            sharePref.setContentBookInterstitial(contentBookInterstitial + 1)
        }
    }

    /**
     * Reports a read of the book to the server, with the same silent fire-and-forget handling as
     * setDownload.
     */
    private fun setRead(idBook: String) {
        val url = this.ns + "/bo_sr/book_actions"
        val stringRequest: StringRequest = object : StringRequest(Method.POST, url, object : Response.Listener<String?> {
            override fun onResponse(response: String?) {
            }
        }, object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
            }
        }) {
            override fun getHeaders(): Map<String, String> {
                // Creating Map String Params.
                val params: HashMap<String, String> = HashMap()
                params["typeRequest"] = "BooksSetRead"
                params["idBook"] = idBook

                // Creating Map String Params.
                val params2: MutableMap<String, String> = HashMap()
                params2["SRT"] = Jen.en(params)
                return params2
            }
        }

        // Creating RequestQueue.
        val requestQueue: RequestQueue = Volley.newRequestQueue(this)
        requestQueue.add(stringRequest)
        // 20 s timeout and 2 retries, as with the other action calls, although the response is not
        // used.
        stringRequest.retryPolicy = DefaultRetryPolicy(
                20000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }
}
