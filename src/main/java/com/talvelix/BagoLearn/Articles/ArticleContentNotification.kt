/*
 * Shows one article opened from a notification. onCreate reads the article id from the extras and
 * calls getArticle(0), which posts a paged list request and scans each returned page for that id.
 * On a match, showArticle fills the views and hides the loading layout. If a page is not empty but
 * holds no match, the next page is requested at start plus that page's size. An empty page, a
 * parse failure or a network error shows a toast and closes the screen. The request parameters
 * travel JEN-encoded in the SRT header, and the answer is decoded with JEN.DC before parsing.
 */
package com.talvelix.BagoLearn.Articles

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.squareup.picasso.Picasso
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.R

import org.json.JSONException
import org.json.JSONObject

// Article opened from a OneSignal notification (Screen, extra "id").
// The backend has no call for one article: the article is looked up in the full list of all
// articles (ArticlesViewFullList, typeCustom "all"), page after page, until its id is found.
class ArticleContentNotification : AppCompatActivity() {
    /**
     * Encodes the SRT header and decodes each answer; it is created in onCreate before getArticle
     * reads it.
     */
    lateinit var Jen: JEN
    /**
     * Replaced by a new queue on every getArticle call, including each follow-up page request.
     */
    var vol: RequestQueue? = null
    var ns: String = "https://api.learning-service.example/api/v1test"
    /**
     * The target id. It is compared as text with each article's "id", so an integer id from the
     * server matches its string form.
     */
    var idArticle = ""

    fun loadToast(content: String?) {
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

    /**
     * start is the offset of the page: 0 on the first call, then the count of articles already
     * scanned. For example, pages of 10 and 10 give calls with 0, 10 and 20, and the search ends
     * when a page comes back empty.
     */
    fun getArticle(start: Int) {
        vol = Volley.newRequestQueue(this)
        val request: StringRequest = object : StringRequest(
            Method.POST,
            "$ns/ar_sr/articles_view",
            Response.Listener {
                try {
                    val jsonObject = JSONObject(Jen.DC(it))
                    val jsonArray = jsonObject.getJSONArray("alldata")
                    for (i in 0 until jsonArray.length()) {
                        val article = jsonArray.getJSONObject(i)
                        // getString returns a numeric id as its text, so a JSON number such as 5
                        // compares equal to "5".
                        if (article.getString("id") == idArticle) {
                            showArticle(
                                article.getString("title"),
                                article.getString("subtitle"),
                                article.getString("image"),
                                article.getString("time"),
                                article.getString("nviews")
                            )
                            // Leaves the listener at the first match, so no further page is
                            // requested.
                            return@Listener
                        }
                    }
                    // An empty page means the whole list was scanned without a match.
                    if (jsonArray.length() > 0) {
                        getArticle(start + jsonArray.length())
                    } else {
                        loadToast("المقال غير موجود")
                        finish()
                    }
                } catch (ex: JSONException) {
                    // Any missing key or malformed answer lands here, including a missing field on
                    // the matching article.
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    finish()
                }
            },
            Response.ErrorListener {
                // Reached after the retries of the policy below fail; the search stops and the
                // screen closes.
                loadToast("تأكد من اتصالك بالانترنت")
                finish()
            }) {
            // The three parameters are JSON-encoded by JEN.en into SRT, which is the only header
            // sent.
            override fun getHeaders(): Map<String, String> {
                val tokeFull: MutableMap<String, String> = HashMap()
                tokeFull["typeRequest"] = "ArticlesViewFullList"
                tokeFull["typeCustom"] = "all"
                tokeFull["start"] = start.toString()
                val headerData: MutableMap<String, String> = HashMap()
                headerData["SRT"] = Jen.en(tokeFull)
                return headerData
            }
        }
        // The first timeout is 20 s, with up to 2 retries. With multiplier 1, Volley grows the
        // timeout by its own size each retry: 20 s, then 40 s, then 80 s.
        request.retryPolicy = DefaultRetryPolicy(20000, 2, 1f)
        vol!!.add(request)
    }

    /**
     * An empty image string skips Picasso, so the image view keeps its layout default.
     */
    fun showArticle(title: String, subtitle: String, image: String, time: String, nviews: String) {
        findViewById<TextView>(R.id.titleArticle).text = title
        findViewById<TextView>(R.id.subtitleArticle).text = subtitle
        findViewById<TextView>(R.id.timeArticle).text = time
        findViewById<TextView>(R.id.nviewsArticle).text = nviews
        if (image.isNotEmpty()) {
            Picasso.get().load(image).into(findViewById<ImageView>(R.id.imageArticle))
        }
        // Hiding the loading layout reveals the filled article.
        findViewById<LinearLayout>(R.id.loadingArticle).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_content_notification)
        Jen = JEN()
        // Both !! throw when the activity is started without an "id" extra.
        idArticle = intent.extras!!.getString("id")!!

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // Starts the search at the first page.
        getArticle(0)
    }
}
