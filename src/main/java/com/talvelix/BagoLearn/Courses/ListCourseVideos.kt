/*
 * Shows one course's video list. onCreate reads the course and channel details from the launching
 * Intent's extras, fills the header views and a popup menu, then loads the list in blocks from a
 * course_view endpoint with Volley. Rows go into modelsllistvideo, the same list that
 * RecyclerAdapterCourseListVideo wraps, and incress counts the rows received so far so it can
 * serve as the start offset of the next block. getFirstPlayList runs once and swaps the shimmer
 * placeholder for the list, while getMorePlayList is driven by the endless scroll listener and by
 * the retry view. setFavoriteCourse sends a courseSetFavorite request to the same endpoint for a
 * signed-in user.
 */
package com.talvelix.BagoLearn.Courses

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.talvelix.BagoLearn.Classes.EndlessRecyclerViewScrollListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Models.ModelCourseListVideoSub
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterCourseListVideo
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

class ListCourseVideos : AppCompatActivity() {

      /**
       * Created in onCreate before any request is built, because every request header and every
       * response goes through it.
       */
      lateinit var Jen: JEN
      lateinit var LManager: LinearLayoutManager
      lateinit var adapterlistvideo: RecyclerAdapterCourseListVideo
      /**
       * Advanced once per row appended and never reset, so it is both the row count and the next
       * start offset: after a first block of 10 rows it is 10, and the next request sends
       * start=10.
       */
      var incress = 0 // رقم لزيادة عدد الفيديوهات
      private lateinit var scrollListener: EndlessRecyclerViewScrollListener
      lateinit var sharePref: SharePrefence
      /**
       * Replaced by getFirstPlayList and setFavoriteCourse, but getMorePlayList reuses it when it
       * is already set.
       */
      var vol: RequestQueue? = null

      internal var firstIdVideo = ""


       /**
        * Filled from the Intent extras in onCreate and copied into every row model, along with
        * nameChanel and idCourse.
        */
       private  var idChanel = ""
       internal var nameChanel = ""
       internal var playlist = ""
       internal var title = ""
       internal var idCourse = ""
       internal var courseLanguage = ""

       var nView = ""
       var imageCourse = ""
       var imageUserChanel = ""
       var nCourse = ""


      /**
       * Replaced in onCreate just before the adapter is built around it. Any later reassignment
       * would leave the adapter showing the old list, so rows must only be added.
       */
      var modelsllistvideo = ArrayList<ModelCourseListVideoSub>()


      /**
       * Populates a [UnifiedNativeAdView] object with data from a given
       * [UnifiedNativeAd].
       *
       * @param nativeAd the object containing the ad's assets
       * @param adView   the view to be populated
       */
      private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
          // Some assets are guaranteed to be in every UnifiedNativeAd.
          adView.mediaView = adView.findViewById(R.id.ad_media)
          // Each asset view is registered with the ad view before its content is set, so the SDK
          // knows which child views belong to which asset.
          adView.headlineView = adView.findViewById(R.id.ad_headline)
          adView.bodyView = adView.findViewById(R.id.ad_body)
          adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
          adView.iconView = adView.findViewById(R.id.ad_app_icon)

          // The headline and mediaContent are guaranteed to be in every UnifiedNativeAd.
          (adView.headlineView as TextView).text = nativeAd.headline

          (adView.callToActionView as TextView).text = nativeAd.callToAction

          // Call-to-action text is always set, since the code assumes every ad supplies it.
          adView.callToActionView = adView.callToActionView

          // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
          // check before trying to display them.
          if (nativeAd.body != null) {
              (adView.bodyView as TextView).text = nativeAd.body
          }


          // When an ad has no icon, the icon view keeps whatever drawable the layout gives it.
          if (nativeAd.icon != null) {
              (adView.iconView as ImageView).setImageDrawable(
                  nativeAd.icon.drawable)
          }


          // This method tells the Google Mobile Ads SDK that you have finished populating your
          // native ad view with this native ad.
          adView.mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
              // Both hierarchy callbacks are empty, so media child changes are observed but cause
              // no action.
              override fun onChildViewAdded(parent: View, child: View) {
              }

              override fun onChildViewRemoved(parent: View, child: View) {
              }
          })
          // This comes after all assets are bound, so the ad is attached to a fully populated
          // view.
          adView.setNativeAd(nativeAd)
      }

      /** The Android Advanced Native Ad unit that will be rendered. */
      val ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

      /**
       * Inflated with a null parent, so the layout's root params are ignored and the view takes
       * default LinearLayout params. Each call appends one more loading row to mainView.
       */
      fun addItemLoading() {

          val layoutInflater = LayoutInflater.from(this)
          val view = layoutInflater.inflate(R.layout.item_endless_loading, null) as LinearLayout
          findViewById<LinearLayout>(R.id.mainView).addView(view)

      }


      /**
       * Replaces the current primary clip with a plain-text clip labelled "label", then confirms
       * with a toast.
       */
      fun copyText(textF: String) {
          val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
          val clip = ClipData.newPlainText("label", textF)
          clipboard.setPrimaryClip(clip)
          loadToast("تم النسخ")
      }


      /**
       * Loads the first block from offset start. A JSON failure here closes the whole activity,
       * because there is nothing to show yet, while a network error only shows a toast and leaves
       * the shimmer visible.
       */
      @SuppressLint("WrongConstant")
      fun getFirstPlayList(idCourse: String, start: Int) {

          // A fresh queue is created on each call and stored in vol for getMorePlayList to reuse.
          vol = Volley.newRequestQueue(this)

          val courseViewRequest = object : StringRequest(Method.POST, "https://courses-api.example/api/v1test/co_sr/course_view",
                  Response.Listener { response ->
                      try {

                          // The raw body is passed through Jen.DC and the result must parse as a
                          // JSON object holding an alldata array; otherwise the JSONException
                          // branch runs.
                          val jenDecode = Jen.DC(response)
                          val json = JSONObject(jenDecode)
                          val jsonArray = json.getJSONArray("alldata")
                          jsonArray.apply {

                              for (i in 0 until length()) {
                                  val oblect = getJSONObject(i)
                                  // Every field is read with getString, so one missing key throws
                                  // partway through. Rows added before that point stay in the list
                                  // and stay counted in incress.
                                  modelsllistvideo.add(ModelCourseListVideoSub(oblect.getString("id"), oblect.getString("number"), oblect.getString("title"), oblect.getString("time"), oblect.getString("id_video"), nameChanel, idChanel, idCourse))
                                  incress++

                              }
                              // An empty alldata array still reaches this point, so the shimmer is
                              // hidden even when no rows arrive.
                              findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).visibility = View.GONE
                              findViewById<RecyclerView>(R.id.my_recyclerview_main).visibility = View.VISIBLE

                          }

                      } catch (e: JSONException) {
                          loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                          finish()
                      }
                  },
                  Response.ErrorListener {
                      loadToast("يرجى التأكد من أتصالك بالانترنت")
                  }) {

              // Parameters travel in one SRT header, the result of Jen.en on the map, rather than
              // in the POST body. start is the offset taken at call time.
              override fun getHeaders(): MutableMap<String, String> {
                  val params = HashMap<String, String>()
                  params["typeRequest"] = "courseViewVideosBlocks"
                  params["tableCourse"] = idCourse
                  params["start"] = "$start"

                  val headers = HashMap<String, String>()
                  headers["SRT"] = Jen.en(params)
                  return headers

              }
          }

          // إضافة الطلب الى الصف
          vol!!.add(courseViewRequest)
          vol!!.start()

          // onCreate replaces this layout manager right after this method returns with LManager,
          // which the scroll listener tracks.
          val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
          findViewById<RecyclerView>(R.id.my_recyclerview_main).apply {
              adapter = adapterlistvideo
              setHasFixedSize(true)
              layoutManager = mLayoutManager

          }
      } // end get first playlist


      /**
       * Fetches the next block from offset start and shows the loading row until the reply
       * arrives. Either failure path swaps the loading row for failedLoad, whose click handler
       * calls this method again.
       */
      @SuppressLint("WrongConstant")
      fun getMorePlayList(idCourse: String, start: Int) {

          findViewById<LinearLayout>(R.id.loading).visibility = View.VISIBLE
          findViewById<LinearLayout>(R.id.failedLoad).visibility = View.GONE

          // The queue is created only if no earlier load made one.
          vol = vol ?: Volley.newRequestQueue(this)

          val courseViewRequest = object : StringRequest(Method.POST, "https://courses-api.example/api/v1test/co_sr/course_view",
                  Response.Listener { response ->
                      try {

                          val jenDecode = Jen.DC(response)
                          val json = JSONObject(jenDecode)
                          val jsonArray = json.getJSONArray("alldata")
                          jsonArray.apply {

                              for (i in 0 until length()) {
                                  val oblect = getJSONObject(i)
                                  modelsllistvideo.add(ModelCourseListVideoSub(oblect.getString("id"), oblect.getString("number"), oblect.getString("title"), oblect.getString("time"), oblect.getString("id_video"), nameChanel, idChanel, idCourse))

                                  // On a partial parse failure, the rows read so far remain
                                  // counted, so a retry starts after them rather than reloading
                                  // them.
                                  incress++
                              }
                              findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                              // A full refresh is needed because rows were appended directly to
                              // the list the adapter shares.
                              adapterlistvideo.notifyDataSetChanged()

                          }

                      } catch (e: JSONException) {
                          // The JSON failure and the network failure leave the same UI state, so
                          // the retry view covers both.
                          loadToast("حدث خطأ , لم يتم تحميل باقي الدروس")
                          findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                          findViewById<LinearLayout>(R.id.failedLoad).visibility = View.VISIBLE
                      }
                  },
                  Response.ErrorListener {
                      loadToast("حدث خطأ , لم يتم تحميل باقي الدروس")
                      findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                      findViewById<LinearLayout>(R.id.failedLoad).visibility = View.VISIBLE
                  }) {

              override fun getHeaders(): MutableMap<String, String> {
                  val params = HashMap<String, String>()
                  params["typeRequest"] = "courseViewVideosBlocks"
                  params["tableCourse"] = idCourse
                  params["start"] = "$start"

                  val headers = HashMap<String, String>()
                  headers["SRT"] = Jen.en(params)
                  return headers

              }
          }

          // إضافة الطلب الى الصف
          vol!!.add(courseViewRequest)
          vol!!.start()


      } // end get more playlist


      /**
       * A null content shows an empty toast.
       */
      fun loadToast(content: String?) {

          Toast.makeText(this, content, Toast.LENGTH_LONG).show()
      }

      @SuppressLint("WrongConstant")
      override fun onCreate(savedInstanceState: Bundle?) {
          super.onCreate(savedInstanceState)
          setContentView(R.layout.activity_list_course_videos)

          Jen = JEN()
          sharePref = SharePrefence(applicationContext)

          // استقبال الداتا
          idCourse = intent.extras!!.getString("idCourse")!!
          idChanel = intent.extras!!.getString("idChanel")!!
          nameChanel = intent.extras!!.getString("nameChanel")!!
          playlist = intent.extras!!.getString("playlist")!!
          title = intent.extras!!.getString("title")!!

          nView = intent.extras!!.getString("nView")!!
          imageCourse = intent.extras!!.getString("imageCourse")!!
          imageUserChanel = intent.extras!!.getString("imageUserChanel")!!
          nCourse = intent.extras!!.getString("nCourse")!!
          courseLanguage = intent.extras!!.getString("courseLanguage")!!


          findViewById<TextView>(R.id.TVnView).text = nView
          findViewById<TextView>(R.id.TVnCourse).text = nCourse
          findViewById<TextView>(R.id.TVcourseLanguage).text = courseLanguage


          // Menu items are added by title only, with no ids, so the click handler matches on those
          // exact strings. The first title includes nameChanel, so its case is built the same way.
          findViewById<ImageView>(R.id.more).setOnClickListener(object : View.OnClickListener {
              override fun onClick(arg0: View) {
                  //Creating the instance of PopupMenu
                  val popup = PopupMenu(
                          this@ListCourseVideos,
                          findViewById<ImageView>(R.id.more)
                  )

                  popup.apply {
                      this.menu.add(" متابعة قناة" + nameChanel)
                      this.menu.add("نسخ رابط الدورة")
                      this.menu.add("إضافة الى المفضلة")
                      this.menu.add("مشاركة")
                  }

                  //registering popup with OnMenuItemClickListener
                  popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
                      when (item.title) {

                          " متابعة قناة" + nameChanel -> startActivity(
                                  Intent(
                                          Intent.ACTION_VIEW,
                                          Uri.parse("https://www.youtube.com/channel/$idChanel")
                                  )
                          )
                          "نسخ رابط الدورة" -> {

                              // The copied link and the shared text use the same playlist URL
                              // built from the playlist extra.
                              copyText("https://www.youtube.com/playlist?list=$playlist")
                              return@OnMenuItemClickListener true
                          }

                          "إضافة الى المفضلة" -> {

                              // Only signed-in users reach setFavoriteCourse. idUser is
                              // force-unwrapped on that path, so a registered flag without an id
                              // would throw.
                              if (sharePref.isRegisterUser) {

                                  setFavoriteCourse(sharePref.idUser!!, idCourse)

                              } else loadToast("يجب تسجيل الدخول ")

                          }
                          "مشاركة" -> {

                              val sendIntent = Intent()
                              sendIntent.action = Intent.ACTION_SEND
                              sendIntent.putExtra(
                                      Intent.EXTRA_TEXT,
                                      "https://www.youtube.com/playlist?list=$playlist"
                              )
                              sendIntent.type = "text/plain"

                              startActivity(Intent.createChooser(sendIntent, "Share via"))

                          }
                      }

                      // Every item is reported as handled, including titles that match no case.
                      true
                  })
                  popup.show()

              }
          })

          // إغلاق الواجهة
          findViewById<ImageView>(R.id.back).setOnClickListener { finish() }


          // طباعة البيانات
          findViewById<TextView>(R.id.nameChanelTextView).text = nameChanel
          findViewById<TextView>(R.id.titleText).text = title

          // Loads asynchronously, so the channel image can appear after the rest of the header.
          Picasso.get().load(imageUserChanel).into(findViewById<ImageView>(R.id.imgChanel))

          // The list must be created before the adapter so that both refer to the same ArrayList.
          modelsllistvideo = ArrayList()
          adapterlistvideo = RecyclerAdapterCourseListVideo(modelsllistvideo, this)

          // الحصول على قائمة تشغيل الكورس والفيديوهات
          getFirstPlayList(idCourse, incress)

          LManager = LinearLayoutManager(this)
          findViewById<RecyclerView>(R.id.my_recyclerview_main).apply {

              layoutManager = LManager

              // The page and totalItemsCount arguments are ignored. The offset always comes from
              // incress, so it reflects rows actually received.
              scrollListener = object : EndlessRecyclerViewScrollListener(LManager) {
                  override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                      getMorePlayList(idCourse, incress)
                  }

              }
              addOnScrollListener(scrollListener)

          }

          // The retry view asks again from the current incress, which did not advance for rows
          // that never arrived.
          findViewById<LinearLayout>(R.id.failedLoad).setOnClickListener {
              getMorePlayList(idCourse, incress)
          }

      }


      override fun onCreateOptionsMenu(menu: Menu): Boolean {
          // Inflate the menu; this adds items to the action bar if it is present.
          menuInflater.inflate(R.menu.listcourses__icons, menu)
          return true
      }

      /**
       * backFinish closes the activity; any other item goes to the default handling.
       */
      override fun onOptionsItemSelected(item: MenuItem): Boolean {
          // Handle item selection
          return when (item.itemId) {
              R.id.backFinish -> {
                  finish()
                  true
              }
              else -> super.onOptionsItemSelected(item)
          }
      }


      /**
       * Sends the user and course ids in the SRT header and shows the reply's Message. A reply
       * missing add or Message, or a network error, shows a generic error toast instead.
       */
      fun setFavoriteCourse(idUser: String, idCourse: String) {

          vol = Volley.newRequestQueue(this)

          val courseViewRequest: StringRequest = object : StringRequest(Request.Method.POST,
                  "https://courses-api.example/api/v1test/co_sr/course_view",
                  Response.Listener { response ->

                      try {
                      val jenDecode = Jen.DC(response)
                      val json = JSONObject(jenDecode)

                      // getBoolean throws when add is absent or not boolean-like, which lands in
                      // the catch below.
                      val isCorrect = json.getBoolean("add")
                      val msg = json.getString("Message")

                      if (isCorrect || !isCorrect) loadToast(msg) else loadToast("حدث خطأ ما حاول لاحقاً")
                      } catch (e: JSONException) {
                          loadToast("حدث خطأ ما حاول لاحقاً")
                      }

                  },
                  Response.ErrorListener {

                      // على خطأ اتصل رسالة خطأ ما
                      loadToast("حدث خطأ ما حاول لاحقاً")
                  }) {

              override fun getHeaders(): Map<String, String> {

                  val params = HashMap<String, String>()
                  params["typeRequest"] = "courseSetFavorite"
                  params["idUser"] = idUser
                  params["idCourse"] = idCourse

                  val headers = HashMap<String, String>()
                  headers["SRT"] = Jen.en(params)

                  return headers
              }
          }

          // إضافة الطلب الى الصف
          val requestQueue: RequestQueue = Volley.newRequestQueue(this)
          requestQueue.add(courseViewRequest)

          // 20000 ms is the first timeout, with up to 2 retries. Volley's DefaultRetryPolicy adds
          // the current timeout times the multiplier after each failure, so with 1f the attempts
          // time out at 20 s, 40 s and 80 s.
          courseViewRequest.retryPolicy = DefaultRetryPolicy(
                  20000,
                  2, // 0 means no retry
                  1f
          ) // 1x

      }

  }
