/*
 * Feeds a RecyclerView with mixed post rows (text, image, multi-image, YouTube video, native ad,
 * two-option question, notice, update and rate/share cards). getItemViewType and
 * onCreateViewHolder choose a layout from each model's type string, and onBindViewHolder fills it,
 * handing the shared parts to the setItemContent helpers. Like, vote and ad state is kept per post
 * id in adapter-level hash maps, so local changes survive row recycling and reach the detail
 * screens opened from a row. Network actions are Volley POSTs whose parameters travel in one SRT
 * header built with Jen.en, and replies go through Jen.DC. onCreateViewHolder assigns sharePref
 * and Jen, so it must have run before any click or request method here.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.luseen.autolinklibrary.AutoLinkTextView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.Posts.ListFavoritePosts
import com.talvelix.BagoLearn.Posts.Post
import com.talvelix.BagoLearn.Posts.PostSharingQuestionEdit
import com.talvelix.BagoLearn.Posts.PostYoutube
import com.talvelix.BagoLearn.R
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

/**
 * modelsList is kept by reference, not copied, so removeAt, editPostItem,
 * editPostItemNumberComment and the rate/share buttons change the caller's list as well as this
 * adapter's view of it.
 */
class RecyclerAdapterMultiViewPost( modelsList: ArrayList<ModelsMultiViewPost>,
                                   context: Context, typePosts: String):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var modelsList: ArrayList<ModelsMultiViewPost> = modelsList
    var mContext: Context = context
    var mTypePosts: String = typePosts
    /**
     * Text that replaces characters 0 through 2 of mk()'s result when a YouTube row builds its
     * thumbnail key; setCf changes it for rows bound afterwards.
     */
    private var cf = "Q"

    /**
     * Current like state per post id, stored as the strings "true" or "false". It is seeded from
     * the model's checkLikes on a post's first bind, flipped by the like buttons, restored on
     * every later bind, and passed to the detail screens as checkLikes.
     */
    private var hashMapLikes: HashMap<String, String> = HashMap()
    /**
     * Like state the server reported when a post was first bound, "LikeActive" or "DislikeActive".
     * No click handler changes it; the handlers use it as the fixed starting point for their count
     * arithmetic, so repeated toggling cannot make the shown count drift.
     */
    private var hashMapLikesActive: HashMap<String, String> = HashMap()
    /**
     * Like count shown for each post id. It is derived from model.nLikes and the two maps above,
     * read back on rebind instead of the model, and sent as nLikes to the Post and PostYoutube
     * screens.
     */
    private var hashMapCount: HashMap<String, Int> = HashMap()
    /**
     * Post ids whose native ad request has already been started. onBindViewHolder checks it before
     * loading, so a rebind of the same ad row does not request a second ad.
     */
    private var hashMapAd: HashMap<String, String> = HashMap()
    /**
     * Vote state per question post id: 0 means not voted, 1 or 2 the picked option. It is seeded
     * from the model's selected field on first bind and then changed only by the vote methods.
     */
    var hashMapQuestionStateSelect: HashMap<String, Int> = HashMap()
    /**
     * Vote counts for option 1 and option 2 per question post id. They live here rather than in
     * the model so that counts changed by voting are the ones drawn when a question row is
     * rebound.
     */
    var hashMapQuestionSelectValue1: HashMap<String, Long> = HashMap()
    var hashMapQuestionSelectValue2: HashMap<String, Long> = HashMap()
    /**
     * Assigned the most recently bound question holder in onBindViewHolder.
     */
    lateinit var holderAll: RecyclerView.ViewHolder
    /**
     * Set by onAttachedToRecyclerView and null before that; changeSelectFromMainActivity uses it
     * to find a holder by position and falls back to notifyItemChanged when it is null or no
     * holder is found.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Assigned in onCreateViewHolder. Every request in this class builds its SRT header with
     * Jen.en and most replies pass through Jen.DC, so no request method may run before the first
     * holder has been created.
     */
    lateinit var Jen: JEN
    /**
     * Also assigned in onCreateViewHolder; read for the user id, name and picture, the registered
     * flag and the rate/share notification flag.
     */
    lateinit var sharePref: SharePrefence
    /**
     * Replaced with a new dialog by each vote and vote-withdrawal call; the reply handlers read
     * this field when they run and dismiss whichever dialog it holds at that moment.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Base prefixed to every endpoint path used by the requests in this class.
     */
    var ns: String = "https://api.example/api/v1test"
    /**
     * Hex colour string handed to Color.parseColor for the read-more links; a string parseColor
     * cannot read throws IllegalArgumentException when a long post is bound.
     */
    private var colorLink: String = "#259B24"
    /**
     * Ad unit id given to AdLoader.Builder for rows of type postAdmob.
     */
    private val ADMOB_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"



    /**
     * An inclusive range, so replaceRange with it swaps characters at indices 0, 1 and 2 of mk()'s
     * result; with the default cf of "Q" those three characters become one, making the string two
     * characters shorter.
     */
    var ins = 0..2

    /**
     * Both players are created while the adapter is being constructed. This works because mContext
     * is declared and initialized above, and Kotlin runs property initializers in declaration
     * order; moving these lines higher would read mContext before it is set.
     */
    private val effectSoundLike: MediaPlayer = MediaPlayer.create(mContext, R.raw.click_like)
    private val effectSoundComment: MediaPlayer= MediaPlayer.create(mContext, R.raw.click_comment)

    /**
     * Loads the native library that provides the external mk(); it must be loaded before the first
     * YouTube row calls mk() in onBindViewHolder, and System.loadLibrary throws
     * UnsatisfiedLinkError when the library is missing.
     */
    init {
        System.loadLibrary("keys")
    }

    /**
     * Fills a freshly inflated ad view from a loaded ad. The ad held before is destroyed first, so
     * the adapter keeps one live ad at a time. Asset views are registered by id, the headline and
     * call to action are always set, body and icon only when present, and setNativeAd comes last
     * so the SDK receives a fully populated view.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        currentNativeAd?.destroy()
        currentNativeAd = nativeAd

        adView.setMediaView(adView.findViewById(R.id.ad_media))
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline))
        adView.setBodyView(adView.findViewById(R.id.ad_body))
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action))
        adView.setIconView(adView.findViewById(R.id.ad_app_icon))


        // The headline is guaranteed to be in every UnifiedNativeAd.
        (adView.headlineView as TextView).text = nativeAd.headline
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.

        (adView.callToActionView as Button).text = nativeAd.callToAction

        adView.setCallToActionView(adView.callToActionView)

        // A missing body or icon leaves those views as the newly inflated layout defines them.
        if (nativeAd.body != null) {
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.icon != null) {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable)
        }

        // Images the SDK adds into the media view get adjustViewBounds, so each ImageView resizes
        // to keep the picture's aspect ratio instead of stretching to the view's bounds.
        adView.mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                if (child is ImageView) {
                    child.adjustViewBounds = true
                }
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)

    }

    /**
     * The ad last passed to populateUnifiedNativeAdView, destroyed when the next one arrives;
     * setCurrentNativeAd assigns it directly.
     */
    private var currentNativeAd: UnifiedNativeAd? = null

    /**
     * Plays the scalepost animation once on the given view; the like handlers call it on the like
     * row right after swapping the two like icons.
     */
    private fun setAnimation(viewToAnimate: View)
    {
        val animation =
            AnimationUtils.loadAnimation(mContext, R.anim.scalepost)
        viewToAnimate.startAnimation(animation)
    }

    /**
     * Confirmation dialog in front of myPostDelete. Only the positive button sends the delete
     * request, passing position on so that a successful reply removes that row; the negative
     * button just dismisses.
     */
    fun AlertDiloageDeletePost(id_post: String, position: Int) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("حذف المنشور")
        builder.setMessage(" هل انت متأكد من عملية الحذف ؟ ")
        builder.setPositiveButton("حذف",
            DialogInterface.OnClickListener {
                    dialog, which -> myPostDelete(id_post, position)})
        builder.setNegativeButton(android.R.string.no,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })

        builder.show()

    }
    /**
     * Confirmation dialog in front of reports; type_report and id_type_report are passed through
     * unchanged and end up as typeReport and idTypeReport in the request header.
     */
    fun AlertDiloageReport(type_report: String, id_type_report: String) {
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle("إبلاغ عن المنشور")
        builder.setMessage(" نقدر عملكم ونشكركم لجعل مجتمع أفق خالي من كل ماهو سيء . هل حقاً ترغب في ارسال إبلاغ عن المنشور ؟ ")
        builder.setPositiveButton("ارسال إبلاغ",
            DialogInterface.OnClickListener {
                    dialog, which -> reports(type_report, id_type_report)})
        builder.setNegativeButton(android.R.string.no,
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })

        builder.show()

    }
    /**
     * Long snackbar on the given view. A null listener in setAction makes Snackbar hide its action
     * button, so only the text appears.
     */
    fun SnackbarFun(text: String, view: View) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG)
            .setAction("Action", null).show()
    }
    /**
     * Shows the result view of the question row at index after a vote made elsewhere, with value1
     * and value2 the counts to display, and records the picked option and its count in the vote
     * maps. When no holder is on screen for that position it only asks for the row to be rebound.
     */
    fun changeSelectFromMainActivity(index: Int, value1: Long,
                                     value2: Long, selected_type: Int) {
        // The model is read first for its id, which keys the vote maps written at the end of this
        // method.
        val post = modelsList[index]
        // the row of this post (the row bound last may show another post)
        val holderAll = recyclerView?.findViewHolderForAdapterPosition(index) ?: return notifyItemChanged(index)

        (holderAll as PostQuestionViewHolder).nSelected.text = (value1 + value2).toString()
        (holderAll as PostQuestionViewHolder).select.visibility = View.GONE
        (holderAll as PostQuestionViewHolder).selected.visibility = View.VISIBLE
        (holderAll as PostQuestionViewHolder).nSelectedL.visibility = View.VISIBLE

        // Shares are percentages truncated by integer division; for example value1 = 1 and value2
        // = 2 give a total of 3, so po1 = 100 / 3 = 33 and po2 = 200 / 3 = 66.
        var po1: Int = ((value1 * 100) / (value1 + value2)).toInt()
        var po2: Int = ((value2 * 100) / (value1 + value2)).toInt()

        // Round up the larger share's counterpart so the two percentages add up to 100
        if ((po1 + po2) < 100){
            // Each truncation loses less than one point, so the sum is 99 or 100 and one increment
            // is always enough. With 33 and 66, po1 > po2 is false and po1 becomes 34; an exact
            // split such as 50 and 50 already sums to 100 and is left alone.
            if (po1 > po2){
                po2++
            }else{
                po1++
            }
        }

        (holderAll as PostQuestionViewHolder).valueRatio1.text = "$po1%"
        (holderAll as PostQuestionViewHolder).valueRatio2.text = "$po2%"

        // Both bars animate from their present progress to the new share over 400 ms.
        ObjectAnimator.ofInt((holderAll as PostQuestionViewHolder).progressBar1,"progress",po1).setDuration(400).start()
        ObjectAnimator.ofInt((holderAll as PostQuestionViewHolder).progressBar2,"progress",po2).setDuration(400).start()

        // Only the picked side's count is written to the maps; the other side keeps its stored
        // count. A selected_type other than 1 or 2 updates the view but leaves the maps untouched.
        if (selected_type == 1){
            (holderAll as PostQuestionViewHolder).select1Active.visibility = View.VISIBLE
            hashMapQuestionStateSelect[post.id] = 1
            hashMapQuestionSelectValue1[post.id] = value1
        }else if (selected_type == 2){
            (holderAll as PostQuestionViewHolder).select2Active.visibility = View.VISIBLE
            hashMapQuestionStateSelect[post.id] = 2
            hashMapQuestionSelectValue2[post.id] = value2
        }
    }


    private var hashMapQuestionPostYoutube: HashMap<String, Boolean> = HashMap()
    lateinit var playerView: YouTubePlayerView
    lateinit var onInitializedListener: YouTubePlayer.OnInitializedListener

    /**
     * Opens the Post detail screen for item. Like state and like count come from hashMapLikes and
     * hashMapCount rather than the model, so the screen sees toggles made in the list; ago is the
     * relative time already shown in the row, and writeComment asks the screen to start on comment
     * entry.
     */
    fun clickPostStartActivity(typePost:String, item: ModelsMultiViewPost,
                               ago: String, writeComment: Boolean = false, position:Int = 0) {
        val i = Intent(mContext, Post::class.java)

        i.putExtra("id", item.id)
        i.putExtra("checkLikes", hashMapLikes[item.id])
        i.putExtra("textPost", item.textPost)
        i.putExtra("imgUser", item.imageUser)
        i.putExtra("nameUser", item.nameUser)
        i.putExtra("idUserPost", item.idUserPost)
        i.putExtra("verfy", item.verfy)
        i.putExtra("nLikes", hashMapCount[item.id])
        i.putExtra("nComments", item.nCommentsP)
        i.putExtra("time", ago)
        i.putExtra("writeComment", writeComment)


        // Maps the caller's type name to the typePost extra and adds that type's own fields. An
        // unmatched typePost adds neither, so the screen then receives only the common extras set
        // above.
        when (typePost) {
            "postImage" -> {
                i.putExtra("typePost","PostImage")
                i.putExtra("imgPost", item.imgPost)
            }
            "postMultiImage" -> {
                i.putExtra("typePost","PostMultiImage")

                i.putExtra("imgPost", item.imgPost)
                i.putExtra("imgPost2", item.imgPost2)
                i.putExtra("imgPost3", item.imgPost3)
                i.putExtra("nImages", item.nImages)
            }
            "postText" -> {
                i.putExtra("typePost","PostText")
           }
            "postVideoYoutube" -> {
                i.putExtra("typePost","PostVideo")
                i.putExtra("IdVideo", item.idVideo)
                i.putExtra("timeVideo", item.timeVideo)
            }

            "postSelect" -> {
                i.putExtra("typePost","postQuestion")
                i.putExtra("sName1", item.sName1)
                i.putExtra("sName2", item.sName2)
                // These !! reads need the question maps to hold item.id, which the postQuestion
                // branch of onBindViewHolder guarantees on first bind; position travels as index,
                // the same kind of value changeSelectFromMainActivity takes.
                i.putExtra("sValue1", hashMapQuestionSelectValue1[item.id]!!)
                i.putExtra("sValue2", hashMapQuestionSelectValue2[item.id]!!)
                i.putExtra("stateSelect", hashMapQuestionStateSelect[item.id]!!)
                i.putExtra("index", position)

            }
        }
        mContext.startActivity(i)
    }

    private external fun mk(): String



    /**
     * Copies textF to the clipboard as a plain-text clip under a fixed label and confirms with a
     * toast.
     */
    fun copyText(textF: String) {
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        loadToast("تم النسخ")
    }

    /**
     * Withdraws a vote. It sends deleteSelectedQuestion for the post, and on any successful reply
     * lowers the picked option's stored count by one, resets the state to 0 and shows the
     * selection view again. value1 and value2 are the counts before withdrawal; for example type 1
     * with value1 = 5 stores 4.
     */
    fun deleteSelectedQuestion(holder: RecyclerView.ViewHolder, id_post: String,
                               index: Int, value1: Long, value2: Long,
                               type: Int) {
        val instance = holder as PostQuestionViewHolder
        progressDialog = ProgressDialog(mContext)
        progressDialog.show()
        // The user id is read once here and captured, so getHeaders sends the value present when
        // the call was made.
        val idUser = sharePref.idUser!!
        val StringRequest = object : StringRequest(Request.Method.POST,

                ns + "/po_sr/post_actions",
                Response.Listener { response: String? ->


                    val item = modelsList[index]
                    // The reply body is not inspected; any successful response counts as done.
                    if (type == 1) {
                        hashMapQuestionSelectValue1[item.id] = value1 - 1
                    } else if (type == 2) {
                        hashMapQuestionSelectValue2[item.id] = value2 - 1
                    }

                    hashMapQuestionStateSelect[item.id] = 0
                    holder.select.visibility = View.VISIBLE
                    holder.selected.visibility = View.GONE
                    holder.nSelectedL.visibility = View.GONE
                    holder.select1Active.visibility = View.GONE
                    holder.select2Active.visibility = View.GONE
                    progressDialog.dismiss()
                }, Response.ErrorListener { error: VolleyError? ->
            progressDialog.dismiss()
            loadToast("حدث خطأ")
        }) {
            // Volley calls getHeaders when it sends the request. All parameters go into one map
            // that is passed through Jen.en and sent as the single SRT header; getParams is not
            // overridden, so the POST carries no form body.
            override fun getHeaders(): MutableMap<String, String> {
                //Adding parameters request

                val map2 = HashMap<String, String>().apply {
                    put("typeRequest", "deleteSelectedQuestion")
                    put("id_post", id_post)
                    put("id_user", idUser)
                    put("selected_type", type.toString())
                }

                //returning parameters

                return HashMap<String, String>().apply {
                    put("SRT", Jen.en(map2))

                }

            }
        }

        // Adding request to the queue
        val requestQueue = Volley.newRequestQueue(mContext)
        // Each call builds a new RequestQueue from mContext and adds this one request to it.
        requestQueue.add(StringRequest)
        // 20000 ms initial timeout, at most 2 retries, default backoff multiplier of 1: each retry
        // adds the current timeout to itself, so attempts wait 20 s, 40 s and 80 s.
        StringRequest.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
    }

    /**
     * Shows a non-cancelable edit dialog prefilled with textPost and the current user's name and
     * picture. The edit button's listener receives the adapter, the post type, the text field, the
     * post id, the dialog and position; the cancel image gets the same listener class the comment
     * dialog uses for its cancel button.
     */
    fun editPost(textPost: String, idPost: String, position: Int, type_post: String) {
        val nameUser = sharePref.nameUser
        val imagUser = sharePref.imageUser

        val openDialog = Dialog(mContext)
        openDialog.setCancelable(false)
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        openDialog.setContentView(R.layout.dialog_edit_post)
        val nameT = openDialog.findViewById<View>(R.id.nameT) as TextView
        val textT = openDialog.findViewById<View>(R.id.textT) as EditText
        val imagT = openDialog.findViewById<View>(R.id.imagT) as ImageView
        Picasso.get().load(imagUser).into(imagT)
        val dialogButton = openDialog.findViewById<View>(R.id.edit) as TextView
        val cancel = openDialog.findViewById<View>(R.id.cancel) as ImageView
        // Sets the dialog window's enter and exit animation style before the dialog is shown.
        val window = openDialog.window!!
        window.attributes.windowAnimations = R.style.PauseDialogAnimation2
        textT.setText(textPost)
        nameT.text = nameUser
        openDialog.show()
        dialogButton.setOnClickListener(RecyclerAdapterMultiViewPostEditPostClosure(this, type_post, textT, idPost, openDialog, position))
        cancel.setOnClickListener(RecyclerAdapterMultiViewPostEditPostClosure2(openDialog))
    }

    /**
     * Replaces the model at index with a copy whose textPost is postChange, every other field
     * carried over in constructor order, then requests a rebind from index onward so the row draws
     * the new text and its read-more cut is recomputed.
     */
    fun editPostItem(index: Int, postChange: String) {
        val imodelsItem = modelsList[index]
        modelsList[index] = ModelsMultiViewPost(imodelsItem.type,
                imodelsItem.id,
                imodelsItem.idUserPost,
                imodelsItem.nameUser,
                imodelsItem.imageUser,
                postChange,
                imodelsItem.nLikes,
                imodelsItem.nCommentsP,
                imodelsItem.imgPost,
                imodelsItem.timeVideo,
                imodelsItem.idVideo,
                imodelsItem.timeId,
                imodelsItem.checkLikes,
                imodelsItem.verfy,
                imodelsItem.nImages,
                imodelsItem.imgPost2,
                imodelsItem.imgPost3,
                imodelsItem.sName1,
                imodelsItem.sName2,
                imodelsItem.sValue1,
                imodelsItem.sValue2,
                imodelsItem.selected)
        this.notifyItemRangeChanged(index, modelsList.size)
    }

    /**
     * Same copy as editPostItem but with nCommentsP raised by one, so for example 7 comments
     * become 8; the row's comment counter reads this field on rebind.
     */
    fun editPostItemNumberComment(index: Int) {
        val imodelsItem = modelsList[index]
        modelsList[index] = ModelsMultiViewPost(imodelsItem.type,
                imodelsItem.id,
                imodelsItem.idUserPost,
                imodelsItem.nameUser,
                imodelsItem.imageUser,
                imodelsItem.textPost,
                imodelsItem.nLikes,
                imodelsItem.nCommentsP + 1,
                imodelsItem.imgPost,
                imodelsItem.timeVideo,
                imodelsItem.idVideo,
                imodelsItem.timeId,
                imodelsItem.checkLikes,
                imodelsItem.verfy,
                imodelsItem.nImages,
                imodelsItem.imgPost2,
                imodelsItem.imgPost3,
                imodelsItem.sName1,
                imodelsItem.sName2,
                imodelsItem.sValue1,
                imodelsItem.sValue2,
                imodelsItem.selected)
        this.notifyItemRangeChanged(index, modelsList.size)
    }

    /**
     * Asks the server to add the post to the user's favourites through post_actions with
     * typeRequest favPostAdd.
     */
    fun favoritePost(id_post: String) {
        val idUser = sharePref.idUser!!
        val addPost = object : StringRequest(Request.Method.POST,

                ns + "/po_sr/post_actions",
                Response.Listener<String> { response ->
                    try {
                        // The reply is passed through Jen.DC and parsed as JSON: add true gives a
                        // confirmation toast, add false shows the server's errorMessage, and a
                        // reply that cannot be parsed or lacks these keys ends in the generic
                        // error toast via the catch.
                        val jsonObject = JSONObject(Jen
                                .DC(response))
                        val add = jsonObject.getBoolean("add")
                        when {
                            add -> loadToast("تم الاضافة")
                            !add -> {
                                val errorMessage = jsonObject.getString("errorMessage")
                                loadToast(errorMessage)
                            }
                            else -> loadToast("حدث خطأ ما")
                        }


                    } catch (ex: Exception) {
                        loadToast("حدث خطأ ما")


                    } }, Response.ErrorListener { error: VolleyError? ->
            loadToast(" حدث خطأ ما")
        }) {
            override fun getHeaders(): MutableMap<String, String> {

                val map2 = HashMap<String, String>().apply {
                    put("typeRequest", "favPostAdd")
                    put("id_post", id_post)
                    put("id_user", idUser)
                }

                return HashMap<String, String>().apply {
                    put("SRT", Jen.en(map2))
                }

            }
        }

        // Adding request to the queue
        val requestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(addPost)
        addPost.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)


    }


    /**
     * Removes a favourite through the post_favor endpoint. On delete true it toasts and calls
     * RefreshPosts on the hosting ListFavoritePosts. That cast sits inside the try, so under any
     * other context the ClassCastException is caught and the error toast follows the success
     * toast.
     */
    fun favoritePostDelete(id_post: String) {

        val idUser = sharePref.idUser!!
        val addPost = object : StringRequest(Request.Method.POST,
                ns + "/po_sr/post_favor",
                Response.Listener<String> { response ->
                    try {
                        val jsonObject = JSONObject(Jen.DC(response))
                        val delete = jsonObject.getBoolean("delete")
                        when {
                            delete -> {
                                loadToast("تم الحذف")
                                (mContext as ListFavoritePosts).RefreshPosts(id_post)
                            }
                            else -> loadToast("حدث خطأ ما")
                        }

                    } catch (ex: Exception) {
                        loadToast("حدث خطأ ما")


                    }


                }

                , Response.ErrorListener { error: VolleyError ->
            loadToast(" حدث خطأ ما")
        }) {
            override fun getHeaders(): MutableMap<String, String> {
                //Adding parameters request
                val map2 = HashMap<String, String>().apply {
                    put("typeRequest", "favPostDelete")
                    put("id_post", id_post)
                    put("id_user", idUser)
                }

                //returning parameters
                return HashMap<String, String>().apply {
                    put("SRT", Jen.en(map2))
                }
            }
        }

        // Adding request to the queue
        val requestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(addPost)
        addPost.retryPolicy = DefaultRetryPolicy(
                20000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

    }

    /**
     * Turns the model's type string into the view type numbers that onCreateViewHolder switches
     * on; the two mappings must stay in step. Any other type gives -1, which onCreateViewHolder
     * inflates as an ad row and onBindViewHolder leaves unfilled, since none of its branches
     * matches.
     */
    public override fun getItemViewType(position: Int): Int {
        when (modelsList[position].type) {
            "postText" -> return 0
            "postImage" -> return 1
            "postMultiImage" -> return 2
            "postVideoYoutube" -> return 3
            "postAdmob" -> return 4
            "postQuestion" -> return 5
            "postAttention_i" -> return 6
            "postUpdate" -> return 7
            "postRateShare" -> return 8
        }
        return -1
    }


    override fun getItemCount() = modelsList.size

    /**
     * Keeps the RecyclerView so changeSelectFromMainActivity can look up the holder shown for a
     * position.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun loadToast(text: String?) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Deletes one of the user's own posts via post_publish. The reply goes through Jen.DC into
     * JSON; if that fails an empty object is used, so optBoolean yields false and the error toast
     * shows. Only delete true removes the row at position through removeAt.
     */
    fun myPostDelete(id_post: String,position: Int) {

        val idUser = sharePref.idUser!!

        val url = "$ns/po_sr/post_publish"
        val postRequest = object : StringRequest(Request.Method.POST, url,
            Response.Listener<String> { response ->

                val jobRes = try { JSONObject(Jen.DC(response)) } catch (e: Exception) { JSONObject() }
                val delete = jobRes.optBoolean("delete")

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
                // This endpoint takes camel-case idPost and idUser keys, unlike the snake-case
                // id_post and id_user sent to post_actions and post_likes.
                val header1 = HashMap<String, String>()
                header1["typeRequest"] = "PostPublishDelete"
                header1["idPost"] = id_post
                header1["idUser"] = idUser

                val header = HashMap<String, String>()
                header["SRT"] = Jen.en(header1)

                return header
            }
        }
        val queue = Volley.newRequestQueue(mContext)
        queue.add(postRequest)

        // Same timeout and retry settings as the other requests: 20 s first, two retries.
        postRequest.setRetryPolicy(DefaultRetryPolicy((20 * 1000),
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

    }

    /**
     * Fills the holder for position i by the model's type string. Each branch casts mHolder to one
     * holder class, so the type checked here must be the one getItemViewType mapped for the same
     * position or the cast throws. Rows with likes, votes or ads read and seed the adapter maps,
     * which is how local changes survive recycling.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(mHolder: RecyclerView.ViewHolder, i: Int) {
        val modelsMultiViewPost = modelsList[i]
        if (modelsMultiViewPost != null) {
            when {
                modelsMultiViewPost.type == "postVideoYoutube" -> {

                    // The cast only holds because getItemViewType returned 3 for this type, which
                    // made onCreateViewHolder build a PostVideoYoutubeViewHolder.
                    val mHolder1 = mHolder as PostVideoYoutubeViewHolder
                    // The player key is the native string with the range ins replaced by cf, decoded by Jen
                    mHolder1.youTubeThumbnailView
                            .initialize(
                                    Jen.BD(
                                        mk().replaceRange(
                                            ins,
                                            cf
                                        ).toString()),
                                        object : YouTubeThumbnailView.OnInitializedListener {
                                            override fun onInitializationSuccess(
                                                thumbnailView: YouTubeThumbnailView,
                                                thumbnailLoader: YouTubeThumbnailLoader
                                            ) {
                                                // The video id reaches the loader only after a
                                                // successful initialization; a failure is ignored
                                                // and the thumbnail stays empty.
                                                thumbnailLoader.setVideo(modelsMultiViewPost.idVideo)
                                            }

                                            override fun onInitializationFailure(
                                                thumbnailView: YouTubeThumbnailView,
                                                result: YouTubeInitializationResult
                                            ) {
                                            }
                                        })
                    // The shared parts (user, likes, time, text, clicks) come from
                    // setItemContentPostVideo, which also sets an avatar listener that the one
                    // assigned below replaces.
                    mHolder1.timeVideo.text = modelsMultiViewPost.timeVideo
                    setItemContentPostVideo(mHolder, i)

                    // Tapping the video opens PostYoutube; the like count and state come from
                    // hashMapCount and hashMapLikes, which setItemContentPostVideo has just seeded
                    // for this id.
                    mHolder1.FrameLayoutClick.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val intentt = Intent(mContext, PostYoutube::class.java)
                            intentt.putExtra("id", modelsMultiViewPost.id!!)
                            intentt.putExtra("IdVideo", modelsMultiViewPost.idVideo)
                            intentt.putExtra("nLikes", hashMapCount[modelsMultiViewPost.id!!])
                            intentt.putExtra("nComments", modelsMultiViewPost.nCommentsP)
                            intentt.putExtra("checkLikes", hashMapLikes[modelsMultiViewPost.id])
                            intentt.putExtra("idUserPost", modelsMultiViewPost.idUserPost!!)
                            intentt.putExtra("timeVideo", modelsMultiViewPost.timeVideo)
                            mContext.startActivity(intentt)
                        }
                    })

                    // Assigned after setItemContentPostVideo, so this listener is the one kept. It
                    // opens no profile when idUserPost parses to 1, and Integer.parseInt throws
                    // NumberFormatException when the id is not a number.
                    mHolder1.imagUser.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (1 != Integer.parseInt(modelsMultiViewPost.idUserPost!!)) {
                                val intent = Intent(mContext, Profile::class.java)
                                intent.putExtra("id", modelsMultiViewPost.idUserPost!!)
                                view.context.startActivity(intent)
                            }
                        }
                    })
                }
                modelsMultiViewPost.type == "postAttention_i" -> {
                    // Notice rows reuse model fields: checkLikes holds the time text, nLikes
                    // decides whether the button is shown, timeVideo is the button label and
                    // idVideo the address it opens.
                    val mHolder1 = mHolder as PostAttentionViewHolder
                    setItemContentPostAttention(mHolder, i)
                    // Any exception in this block, such as nLikes failing toInt, is swallowed, and
                    // whatever follows the failing line is not applied.
                    try {
                        (mHolder as PostAttentionViewHolder).timeT.text = modelsMultiViewPost.checkLikes
                        Picasso.get()
                                .load(modelsMultiViewPost.imgPost)
                                .into(mHolder.imgPost, object : Callback {
                                    override fun onSuccess() {
                                    }

                                    override fun onError(e: Exception) {
                                    }
                                })
                        // An nLikes of exactly 1 shows the button and sets its label from
                        // timeVideo.
                        if (1 == modelsMultiViewPost.nLikes!!.toInt()) {
                            mHolder.button_show.visibility = View.VISIBLE
                            mHolder.button_text.text = modelsMultiViewPost.timeVideo
                        }
                        mHolder.button_text.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // The label opens idVideo with ACTION_VIEW, leaving the choice of
                                // app to the system.
                                val intent1 = Intent(Intent.ACTION_VIEW, Uri.parse(modelsMultiViewPost.idVideo))
                                mContext.startActivity(intent1)
                            }
                        })
                    } catch (e: Exception) {
                    }
                }
                modelsMultiViewPost.type == "postImage" -> {
                    val mHolder1 = mHolder as PostImageViewHolder
                    setItemContentPostImage(mHolder, i)
                    try {
                        // Picasso loads asynchronously, so the try only covers errors raised while
                        // the load is set up; download failures arrive at the empty onError and
                        // leave imgPost unchanged.
                        Picasso.get()
                                .load(modelsMultiViewPost.imgPost)
                                .into(mHolder.imgPost, object : Callback {
                                    override fun onSuccess() {
                                    }

                                    override fun onError(e: Exception) {
                                    }
                                })
                    } catch (e: Exception) {
                    }
                }
                modelsMultiViewPost.type == "postMultiImage" -> {
                    val mHolder1 = mHolder as PostMultiImageViewHolder
                    // nImages picks the layout: 2 shows the two-image strip and hides the
                    // three-image one, 3 does the reverse and loads a third image; any other count
                    // changes neither strip.
                    if (2 == modelsMultiViewPost.nImages!!.toInt()) {
                        try {
                            (mHolder as PostMultiImageViewHolder).towImage.visibility = View.VISIBLE
                            (mHolder as PostMultiImageViewHolder).threeImage.visibility = View.GONE
                            Picasso.get().load(modelsMultiViewPost.imgPost).into(mHolder.firstImage2)
                            Picasso.get().load(modelsMultiViewPost.imgPost2).into(mHolder.secondImage2)
                        } catch (e: Exception) {

                        }
                    } else if (3 == modelsMultiViewPost.nImages!!.toInt()) {
                        try {
                            (mHolder as PostMultiImageViewHolder).threeImage.visibility = View.VISIBLE
                            (mHolder as PostMultiImageViewHolder).towImage.visibility = View.GONE
                            Picasso.get().load(modelsMultiViewPost.imgPost).into(mHolder.firstImage3)
                            Picasso.get().load(modelsMultiViewPost.imgPost2).into(mHolder.secondImage3)
                            Picasso.get().load(modelsMultiViewPost.imgPost3).into(mHolder.thirdImage3)
                        } catch (e: Exception) {
                        }
                    }
                    // The shared parts are filled after the images, by
                    // setItemContentPostMultiImage.
                    setItemContentPostMultiImage(mHolder, i)
                }
                modelsMultiViewPost.type == "postText" -> setItemContentPostText(mHolder, i)
                modelsMultiViewPost.type == "postUpdate" -> {
                    var mHolder1 = mHolder as PostUpdateViewHolder
                    // Links inside the update notice become tappable and are drawn in the post
                    // link colour.
                    mHolder1.textAtt.addAutoLinkMode(AutoLinkMode.MODE_URL)
                    mHolder1.textAtt.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
                    mHolder1.textAtt.autoLinkText = modelsMultiViewPost.textPost!!

                    // The update button opens the app's store listing with ACTION_VIEW.
                    mHolder1.buttonuUpdate.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val i = Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
                            mContext.startActivity(i)
                        }
                    })
                    // The layout text contains the literal tokens Vnow and Vnew; they are replaced
                    // here with nameUser and imageUser, which this row type uses to carry the two
                    // values it displays.
                    mHolder1.Vnow.setText(mHolder1.Vnow.getText().toString().replace("Vnow", modelsMultiViewPost.nameUser!!))
                    mHolder1.Vnew.setText(mHolder1.Vnew.getText().toString().replace("Vnew", modelsMultiViewPost.imageUser!!))
                }
                modelsMultiViewPost.type == "postRateShare" -> {
                    val mHolder1 = mHolder as PostRateShareViewHolder
                    mHolder1.textRateShare.text = modelsMultiViewPost.textPost
                    // Closing removes the card from the shared list and clears the rate/share
                    // notification flag if it is set; i is the position captured at bind time.
                    mHolder1.close.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            modelsList.removeAt(i)
                            notifyItemRemoved(i)
                            notifyItemRangeChanged(i, modelsList.size)
                            if (sharePref.isNotifactionRateShare) {
                                sharePref.editNotifactionRateShare(false)
                            }
                        }
                    })
                    mHolder1.buttonuRateShare.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // nameUser selects the action: Rate opens the store listing, Share
                            // opens a chooser with a fixed subject and the store address. Any
                            // other value starts nothing, yet the card is still removed below.
                            if (modelsMultiViewPost.nameUser == "Rate") {
                                val i = Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"))
                                mContext.startActivity(i)
                            } else if (modelsMultiViewPost.nameUser == "Share") {
                                val i = Intent(android.content.Intent.ACTION_SEND)
                                i.type = "text/plain"
                                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "كوداتي تطبيقك الأفضل عربيا لتعلم البرمجة بكافة مجالاتها ولغاتها (كتب , كورسات , دروس , شروحات , بوستات )")
                                var sAux = "https://play.google.com/store/apps/details?id=com.example.app"
                                i.putExtra(android.content.Intent.EXTRA_TEXT, sAux)
                                mContext.startActivity(Intent.createChooser(i, "Share via"))
                            }
                            // The card is removed after either action, in the same way as the
                            // close button does it.
                            modelsList.removeAt(i)
                            notifyItemRemoved(i)
                            notifyItemRangeChanged(i, modelsList.size)
                            if (sharePref.isNotifactionRateShare) {
                                sharePref.editNotifactionRateShare(false)
                            }
                        }
                    })
                    // nameUser also picks the button text, and only Rate loads a drawable into
                    // imgRateShare.
                    if (modelsMultiViewPost.nameUser == "Rate") {
                        Picasso.get().load(R.drawable.winnerrate).into(mHolder1.imgRateShare)
                        mHolder1.buttonuRateShare.text = "تقييم التطبيق"
                    } else if (modelsMultiViewPost.nameUser == "Share") {
                        mHolder1.buttonuRateShare.text = "شارك الآن"
                    }
                }
                modelsMultiViewPost.type == "postQuestion" -> {
                    var mHolder1 = mHolder as PostQuestionViewHolder
                    holderAll = mHolder1
                    // The maps are seeded from the model only on the first bind of this id, so a
                    // vote or withdrawal stored later is not overwritten by the model's original
                    // values when the row is rebound after scrolling.
                    if (!hashMapQuestionStateSelect!!.containsKey(modelsMultiViewPost.id)) {
                        hashMapQuestionStateSelect!![modelsMultiViewPost.id!!] = modelsMultiViewPost.selected!!
                        hashMapQuestionSelectValue1!![modelsMultiViewPost.id!!] = modelsMultiViewPost.sValue1!!
                        hashMapQuestionSelectValue2!![modelsMultiViewPost.id!!] = modelsMultiViewPost.sValue2!!
                    }
                    // Each option name is set on both the option button and its result label.
                    mHolder1.textSName1.setText(modelsMultiViewPost.sName1!!)
                    mHolder1.textSName2.setText(modelsMultiViewPost.sName2!!)


                    mHolder1.sName1_Select.setText((modelsMultiViewPost.sName1!!))
                    mHolder1.sName2_Select.setText((modelsMultiViewPost.sName2!!))

                    // A state above 0 means the user has voted, so counts and shares are shown.
                    // For example stored counts 3 and 1 give a total of 4, then 75% and 25%, which
                    // already sum to 100 and need no correction.
                    if (hashMapQuestionStateSelect!![modelsMultiViewPost.id]!! > 0) {
                        var total = hashMapQuestionSelectValue1[modelsMultiViewPost.id]!! + hashMapQuestionSelectValue2[modelsMultiViewPost.id]!!
                        mHolder1.nSelected.setText((total).toString())
                        var va1 = ((hashMapQuestionSelectValue1[modelsMultiViewPost.id]!! * 100) / total).toInt()
                        var va2 = ((hashMapQuestionSelectValue2[modelsMultiViewPost.id]!! * 100) / total).toInt()
                        // Same rounding as changeSelectFromMainActivity: at most one point is
                        // missing, and it goes to the smaller share, since two equal whole numbers
                        // can never add up to 99.
                        if (va1 + va2 < 100) {
                            if (va1 > va2) {
                                ++va2
                            } else {
                                ++va1
                            }
                        }
                        mHolder1.valueRatio1.setText((va1).toString() + "%")
                        mHolder1.valueRatio2.setText((va2).toString() + "%")

                        ObjectAnimator.ofInt(mHolder1.progressBar1, "progress", va1).setDuration(400).start()
                        ObjectAnimator.ofInt(mHolder1.progressBar2, "progress", va2).setDuration(400).start()

                        mHolder1.select.setVisibility(View.GONE)
                        mHolder1.selected.setVisibility(View.VISIBLE)
                        mHolder1.nSelectedL.setVisibility(View.VISIBLE)

                        // The active marker shows which option this user picked.
                        if (hashMapQuestionStateSelect!![modelsMultiViewPost.id] == 1) {
                            mHolder1.select1Active.setVisibility(View.VISIBLE)
                            mHolder1.select2Active.setVisibility(View.GONE)
                        } else if (hashMapQuestionStateSelect!![modelsMultiViewPost.id] == 2) {
                            mHolder1.select1Active.setVisibility(View.GONE)
                            mHolder1.select2Active.setVisibility(View.VISIBLE)
                        }
                    } else {
                        // Not voted yet: show the selection view and hide the results and the
                        // total.
                        mHolder1.select.setVisibility(View.VISIBLE)
                        mHolder1.selected.setVisibility(View.GONE)
                        mHolder1.nSelectedL.setVisibility(View.GONE)
                    }
                    // A vote sends the stored counts with the picked side already raised by one.
                    // For example counts 4 and 5 and a tap on option 1 send 5 and 5, shown as 50%
                    // each once the server replies. Signed-out users only get a toast.
                    mHolder1.textSName1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (sharePref.isRegisterUser) {
                                var v1 = hashMapQuestionSelectValue1!![modelsMultiViewPost.id]!!
                                var v2 = hashMapQuestionSelectValue2!![modelsMultiViewPost.id]!!
                                sendSelectedQuestion(mHolder, modelsMultiViewPost.id!!, i, v1 + 1, v2, 1)
                            } else {
                                loadToast("يجب تسجيل الدخول")
                            }
                        }
                    })
                    // Option 2 mirrors option 1, raising value2 instead and sending selected type
                    // 2.
                    mHolder1.textSName2.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (sharePref.isRegisterUser) {
                                var v1 = hashMapQuestionSelectValue1!![modelsMultiViewPost.id]!!
                                var v2 = hashMapQuestionSelectValue2!![modelsMultiViewPost.id]!!
                                sendSelectedQuestion(mHolder, modelsMultiViewPost.id!!, i, v1, v2 + 1, 2)
                            } else {
                                loadToast("يجب تسجيل الدخول")
                            }
                        }
                    })

                    // The overflow menu only acts on R.id.edit, which opens
                    // PostSharingQuestionEdit with the model's original names, selection and
                    // counts rather than the values kept in the vote maps. Every item click
                    // returns true, so it counts as handled.
                    mHolder1.more.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            var popup = PopupMenu(mContext, v)
                            popup.menuInflater.inflate(R.menu.menu_post_question, popup.menu)
                            popup.setOnMenuItemClickListener(
                                    object : PopupMenu.OnMenuItemClickListener {
                                        override fun onMenuItemClick(item: MenuItem?): Boolean {
                                            when (item!!.itemId) {
                                                R.id.edit -> {
                                                    var i = Intent(mContext, PostSharingQuestionEdit::class.java)
                                                    i.putExtra("id", modelsMultiViewPost.id)
                                                    i.putExtra("s_name_1", modelsMultiViewPost.sName1)
                                                    i.putExtra("s_name_2", modelsMultiViewPost.sName2)
                                                    i.putExtra("selected", modelsMultiViewPost.selected)
                                                    i.putExtra("s_value_1", modelsMultiViewPost.sValue1)
                                                    i.putExtra("s_value_2", modelsMultiViewPost.sValue2)
                                                    mContext.startActivity(i)
                                                }
                                            }
                                            return true
                                        }
                                    }
                            )
                            popup.show()

                        }

                    })
                    // The shared parts (user, likes, time, text, clicks) are filled after the vote
                    // views.
                    setItemContentPostQuestion(mHolder, i)
                }
                modelsMultiViewPost.type == "postAdmob" -> {
                    // An ad is requested once per post id. The id is marked right after loadAd is
                    // called, before any ad arrives, so rebinds while the request is pending do
                    // not start another one.
                    if (!hashMapAd.containsKey(modelsMultiViewPost.id)) {
                        val builder = AdLoader.Builder(mContext, ADMOB_AD_UNIT_ID)
                        builder.forUnifiedNativeAd(
                                object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                                    // When the ad arrives, a new ad layout is inflated, filled by
                                    // populateUnifiedNativeAdView and put into the holder's frame
                                    // in place of anything shown there before.
                                    override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                                        val adView = LayoutInflater.from(mContext)
                                                .inflate(R.layout.item_post_admob_ad, null) as UnifiedNativeAdView
                                        populateUnifiedNativeAdView(ad, adView)
                                        (mHolder as PostAdmobViewHolder).ad_frame.removeAllViews()
                                        (mHolder as PostAdmobViewHolder).ad_frame.addView(adView)
                                    }
                                })
                        // The AdListener overrides nothing, so a failed load goes unreported and
                        // the frame stays empty.
                        builder.withAdListener(object : AdListener() {
                        }).build()
                                .loadAd(AdRequest.Builder().build())
                        hashMapAd[modelsMultiViewPost.id!!] = "activeAd"

                    }

                }

            }

        }

    }

    /**
     * Stores the given map itself, not a copy, so caller and adapter share it and each sees the
     * other's later changes.
     */
    fun setHashMapCount(hashMapCount: HashMap<String, Int>) {
        this.hashMapCount = hashMapCount
    }

    /**
     * Assigns the held ad directly; populateUnifiedNativeAdView destroys whatever is held here
     * when the next ad arrives.
     */
    fun setCurrentNativeAd(currentNativeAd: UnifiedNativeAd?) {
        this.currentNativeAd = currentNativeAd
    }

    /**
     * Ids already in the given map keep their stored state on bind instead of being seeded from
     * the model.
     */
    fun setHashMapLikes(hashMapLikes: HashMap<String, String>) {
        this.hashMapLikes = hashMapLikes
    }

    /**
     * Ids present in the given map count as already loaded, so their ad rows request no ad.
     */
    fun setHashMapAd(hashMapAd: HashMap<String, String>) {
        this.hashMapAd = hashMapAd
    }

    /**
     * Inflates the layout for the view type from getItemViewType. -1 and any other unknown type
     * get the ad layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Each holder creation initializes Fresco and recreates sharePref and Jen; this is what
        // makes those lateinit fields usable by the click and request methods.
        Fresco.initialize(mContext)
        sharePref = SharePrefence(mContext)
        Jen = JEN()
        return when (viewType) {
            0 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_text, parent, false)
                PostTextViewHolder(view)
            }
            1 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_img, parent, false)
                PostImageViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_multi_img, parent, false)
                PostMultiImageViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_video_youtube, parent, false)
                PostVideoYoutubeViewHolder(view)
            }
            4 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_admob, parent, false)
                PostAdmobViewHolder(view)
            }
            5 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_question, parent, false)
                PostQuestionViewHolder(view)
            }

            6 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_attention, parent, false)
                PostAttentionViewHolder(view)
            }

            7 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_update, parent, false)
                PostUpdateViewHolder(view)
            }

            8 -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_rate_share, parent, false)
                PostRateShareViewHolder(view)
            }
            else -> {
                val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_post_admob, parent, false)
                PostAdmobViewHolder(view)
            }
        }
    }



    /**
     * Removes the row from the shared list and notifies the removal so later rows shift up. The
     * range change then rebinds the following rows, which gives their listeners their new
     * positions.
     */
    fun removeAt(index: Int) {
        modelsList.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, modelsList.size)
    }

    /**
     * Holds the frame that receives the inflated native ad view once the ad loads.
     */
    class PostAdmobViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var ad_frame: FrameLayout =
            itemView.findViewById(R.id.ad_frame)


    }


    /**
     * Sends a report with the reported item's type and id and the current user's id to
     * member_reports_suggest. The report flag in the parsed reply chooses the thanks or the
     * failure toast, and a reply that cannot be parsed counts as failure.
     */
    fun reports(type_report: String, id_type_report: String) {
        val id_user_reporter: String
        id_user_reporter = sharePref.idUser!!

        val stringRequest: StringRequest =
        object : StringRequest(
            Method.POST,
            "$ns/me_sr/member_reports_suggest",
            Response.Listener { response: String ->
                try {
                    val jsonObject = JSONObject(
                        Jen.DC(
                            response
                        )
                    )
                    val report: Boolean = jsonObject.getBoolean("report")
                    if (report) {
                        loadToast("تم الإبلاغ شكرا لكم")
                    } else {
                        loadToast("لم يتم الابلاغ , حدث خطأ ما")
                    }
                } catch (e: Exception) {
                    loadToast("لم يتم الابلاغ , حدث خطأ ما")
                }
            }, Response.ErrorListener {
                loadToast(" حدث خطأ ما")
            }
            ) {
            // Request parameters are sent encoded in a single SRT header
            override fun getHeaders(): Map<String, String> {


                var map = HashMap<String, String>()
                map["typeRequest"] = "setReport"
                map["typeReport"] = type_report
                map["idTypeReport"] = id_type_report
                map["idUserReporter"] = id_user_reporter

                var mapReturn = HashMap<String, String>()
                mapReturn["SRT"] = Jen.en(map)
                return mapReturn
            }
        }

        val requestQueue: RequestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /**
     * Records a vote. value1 and value2 already include the new vote, and selectedType (1 or 2) is
     * the picked option. On any successful reply the holder switches to results and the maps store
     * the new state; on failure only the dialog closes, so maps and view stay unvoted and the user
     * can tap again.
     */
    fun sendSelectedQuestion(
        holder: RecyclerView.ViewHolder,
        id_post: String,
        index: Int,
        value1: Long,
        value2: Long,
        selectedType: Int
    ) {
        progressDialog = ProgressDialog(mContext)
        progressDialog.show()

        val id_user: String = sharePref.idUser!!
        // The model is read now for its id, which keys the vote maps when the reply arrives.
        val modelsMultiViewPost: ModelsMultiViewPost = modelsList[index]

        val holderQuestion: PostQuestionViewHolder = holder as PostQuestionViewHolder
        val stringRequest: StringRequest =
        object : StringRequest(
            Method.POST,
            "$ns/po_sr/post_actions",
            Response.Listener { response: String ->

                val allCounts = value1 + value2
                (holder as PostQuestionViewHolder).nSelected.text =
                    allCounts.toString()
                holder.select.visibility = View.GONE
                holder.selected.visibility = View.VISIBLE
                holder.nSelectedL.visibility = View.VISIBLE
                var perc1 = (value1 * 100 / allCounts).toInt()
                var perc2 = (value2 * 100 / allCounts).toInt()
                // Truncation can leave the two shares one short of 100
                if (perc1 + perc2 < 100) {
                    // For example value1 = 2 and value2 = 1 give 66 and 33; perc1 is larger, so
                    // perc2 becomes 34.
                    if (perc1 > perc2) {
                        perc2 += 1
                    } else {
                        perc1 += 1
                    }
                }
                holder.valueRatio1.text = "$perc1%"
                holder.valueRatio2.text = "$perc2%"
                val anim1 =
                    ObjectAnimator.ofInt(holder.progressBar1, "progress", perc1)
                anim1.duration = 400
                anim1.start()

                val anim2 =
                    ObjectAnimator.ofInt(holder.progressBar2, "progress", perc2)
                anim2.duration = 400
                anim2.start()
                // As in changeSelectFromMainActivity, only the picked side's count is stored; the
                // other side keeps its value.
                if (selectedType == 1) {
                    holder.select1Active.visibility = View.VISIBLE
                    hashMapQuestionStateSelect[modelsMultiViewPost.id] = 1
                    hashMapQuestionSelectValue1[modelsMultiViewPost.id] = value1
                } else if (selectedType == 2) {
                    holder.select2Active.visibility = View.VISIBLE
                    hashMapQuestionStateSelect[modelsMultiViewPost.id] = 2
                    hashMapQuestionSelectValue2[modelsMultiViewPost.id] = value2

                }
                progressDialog.dismiss()


            }, Response.ErrorListener {
                // An error shows no message; the earlier view and map state are kept as they were.
                progressDialog.dismiss()
            }
            ) {
            // Sends setSelectedQuestion with the post, the user and the picked option only; the
            // counts shown locally are not part of the request.
            override fun getHeaders(): Map<String, String> {


                var map = HashMap<String, String>()
                map["typeRequest"] = "setSelectedQuestion"
                map["id_post"] = id_post

                map["id_user"] = id_user
                map["selected_type"] = selectedType.toString()


                var mapReturn = HashMap<String, String>()
                mapReturn["SRT"] = Jen.en(map)
                return mapReturn
            }
        }

        val requestQueue: RequestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }


    /**
     * Plays the fade_click animation once on the given view.
     */
    fun setAnimationClick(viewToAnimate: View) {
        val animation: Animation =
            AnimationUtils.loadAnimation(mContext, R.anim.fade_click)
        viewToAnimate.startAnimation(animation)
    }

    /**
     * Opens the comment dialog for a registered user, or shows a sign-in snackbar on view
     * otherwise. The send button's listener receives the adapter, the input text, the user id, the
     * post and post-owner ids, the dialog and position.
     */
    fun onClickInsertComment(
        id_post: String,
        idUserPost: String,
        view: View,
        position: Int
    ) {

        if (sharePref.isRegisterUser) {

            val name_user: String? = sharePref.nameUser

            val id_user: String = sharePref.idUser!!
            val image_url: String? = sharePref.imageUser
            val dialog = Dialog(mContext)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_comment_post)

            val nameT = dialog.findViewById<TextView>(R.id.nameT)
            val imagT = dialog.findViewById<ImageView>(R.id.imagT)
            nameT.text = name_user
            Picasso.get().load(image_url).into(imagT)
            val sendC = dialog.findViewById<Button>(R.id.send)
            val textCommentInput = dialog.findViewById<EditText>(R.id.textComment_input)
            val cancelC = dialog.findViewById<Button>(R.id.cancel)
            dialog.window!!
                .attributes.windowAnimations = R.style.PauseDialogAnimation2
            dialog.show()
            // text is pointed at the EditText's own Editable rather than a String copy, so it
            // reflects what is typed after the dialog opens.
            var text:CharSequence = ""
            text = textCommentInput.text

            sendC.setOnClickListener(
                InsertCommentClickListener(
                    this,
                    text,
                    id_user,
                    id_post,
                    idUserPost,
                    dialog,

                    position
                )
            )

            // Cancel reuses the listener class that editPost gives its cancel image, here bound to
            // this dialog.
            cancelC.setOnClickListener(RecyclerAdapterMultiViewPostEditPostClosure2(dialog))
        } else {
            SnackbarFun("يجب تسجيل الدخول لأضافة تعليق", view)

        }
    }

    /**
     * Changes the text that replaces characters 0 to 2 of mk()'s result for YouTube rows bound
     * afterwards; rows already bound keep their thumbnails.
     */
    fun setCf(cf: String) {
        this.cf = cf
    }

    /**
     * Must be a colour string Color.parseColor accepts, such as a # followed by six hex digits; it
     * is read each time a long post is bound.
     */
    fun setColorLink(colorLink: String) {
        this.colorLink = colorLink
    }


    /**
     * Sends likePostAdd for the post and the user. Both listeners are empty: the row already shows
     * the like, and a failed request is undone neither in the view nor in the maps.
     */
    fun onClickLikeEn(
        id_post: String
    ) {
        val id_user: String = sharePref.idUser!!

        val stringRequest: StringRequest =
        object : StringRequest(
            Method.POST,
            "$ns/po_sr/post_likes",
            Response.Listener {
            },
            Response.ErrorListener {
            }
        ) {
            override fun getHeaders(): Map<String, String> {


                var map = HashMap<String, String>()
                map["typeRequest"] = "likePostAdd"
                map["id_post"] = id_post
                map["id_user"] = id_user

                var mapReturn = HashMap<String, String>()
                mapReturn["SRT"] = Jen.en(map)
                return mapReturn
            }
        }

        val requestQueue: RequestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }


    /**
     * Counterpart of onClickLikeEn with typeRequest likePostDelete, equally sent without handling
     * the reply.
     */
    fun onClickLikedis(
        id_post: String
    ) {
        val id_user: String = sharePref.idUser!!

        val stringRequest: StringRequest =
        object : StringRequest(
            Method.POST,
            "$ns/po_sr/post_likes"
            ,
            Response.Listener {
            },
            Response.ErrorListener {
            }
        ) {
            override fun getHeaders(): Map<String, String> {


                var map = HashMap<String, String>()
                map["typeRequest"] = "likePostDelete"
                map["id_post"] = id_post
                map["id_user"] = id_user

                var mapReturn = HashMap<String, String>()
                mapReturn["SRT"] = Jen.en(map)
                return mapReturn
            }
        }

        val requestQueue: RequestQueue = Volley.newRequestQueue(mContext)
        requestQueue.add(stringRequest)
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }


    // Binds one multi-image post row: user, likes, time, text links and click handlers.
    fun setItemContentPostMultiImage(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast only succeeds when getItemViewType returned 2 for this position.
        val holder = holder as PostMultiImageViewHolder
        val model = modelsList[position]
        val idPost = model.id
        val checkLike = model.checkLikes
        // An empty imageUser skips the avatar load; otherwise the picture is loaded resized to 150
        // by 150 pixels.
        if (model.imageUser != ""){
            Picasso.get().load(model.imageUser).resize(150,150).into(holder.imagUser)

        }
        holder.nameUserV.text = model.nameUser
            holder.imagUser.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // A poster id that converts to 1 opens no profile; a non-numeric id throws
                    // from toInt when tapped.
                    if (model.idUserPost.toInt() != 1) {
                        val openProfile = Intent(mContext, Profile::class.java)
                        openProfile.putExtra("id", model.idUserPost)
                        v.context.startActivity(openProfile)
                    }

                }

            })

        // INVISIBLE hides the badge but keeps its space, so the name does not move between
        // verified and unverified rows.
        if (model.verfy == 1){
            holder.verfy.visibility = View.VISIBLE
        }else{
            holder.verfy.visibility = View.INVISIBLE
        }


        // Once a post has been seen, like state and count come from the maps, so toggles made in
        // this list survive recycling; on the first bind all three maps are seeded from the
        // model's nLikes and checkLikes.
        if (hashMapLikes.containsKey(model.id)){
            holder.nLikes.text =  hashMapCount[model.id].toString()

            if ( hashMapLikes[model.id] == "true"){
                holder.like_en?.visibility = View.VISIBLE
                holder.like_dis?.visibility = View.GONE

            }else {
                holder.like_en?.visibility = View.GONE
                holder.like_dis?.visibility = View.VISIBLE
            }

        }else{
            holder.nLikes.text = model.nLikes.toString()
            hashMapCount.put(model.id, model.nLikes)

            if (checkLike == "true") {
                holder.like_en?.visibility = View.VISIBLE
                holder.like_dis?.visibility = View.GONE
                hashMapLikes.put(model.id, "true")
                hashMapLikesActive.put(model.id,"LikeActive")
            }else
            {
                holder.like_en?.visibility = View.GONE
                holder.like_dis?.visibility = View.VISIBLE
                hashMapLikes.put(model.id,"false")
                hashMapLikesActive.put(model.id,"DislikeActive")
            }
        }







        // Like tap: the view changes at once and the request follows. The count is computed from
        // the first-seen nLikes and the first-seen state, not the current text; for example nLikes
        // 10 first seen unliked becomes 11, while a post first seen liked and then unliked to 9
        // goes back to 10.
        holder.like_dis.setOnClickListener {
            // The sound plays before the sign-in check, so signed-out users hear it too.
            effectSoundLike.start()

            if (sharePref.isRegisterUser){
                holder.like_en?.visibility = View.VISIBLE
                holder?.like_dis?.visibility = View.GONE
                setAnimation(holder.likeLin)
            if ( hashMapLikesActive[model.id] == "LikeActive") {
                holder.nLikes.text = model.nLikes.toString()
                hashMapLikes.put(model.id, "true")
                hashMapCount.put(model.id, model.nLikes)


            }else{
                holder?.nLikes?.text = ((model.nLikes) + 1).toString()
                hashMapCount.put(model.id, model.nLikes + 1)
                hashMapLikes.put(model.id, "true")
            }
                onClickLikeEn(idPost)
            }else{
                Snackbar.make(it, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show()
            }



        }

        // Unlike tap, the mirror case: a post first seen liked with nLikes 10 shows 9, one first
        // seen unliked returns to 10.
        holder.like_en?.setOnClickListener {
            effectSoundLike.start()
            if (sharePref.isRegisterUser){
                holder?.like_dis?.visibility = View.VISIBLE
                holder?.like_en?.visibility = View.GONE
                setAnimation(holder.likeLin)
                if ( hashMapLikesActive[model.id] == "LikeActive") {

                    holder?.nLikes?.text = ((model.nLikes) - 1).toString()
                    hashMapCount.put(model.id, model.nLikes - 1)
                }else{
                    holder?.nLikes?.text = model.nLikes.toString()
                    hashMapCount.put(model.id, model.nLikes)
                }
                hashMapLikes.put(model.id,"false")

            onClickLikedis(idPost)
            }else {
                Snackbar.make(it, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show()
            }
        }

        // timeId is converted to epoch milliseconds. Times less than a week old read as
        // abbreviated relative spans, older ones as dates, each followed by the time of day; the
        // same string is later sent as the detail screen's time.
        val relaTime = DateUtils.getRelativeDateTimeString(mContext, model.timeId.toLong(),
            DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)

        holder.timeT.text = relaTime
        holder.nComments.text = model.nCommentsP.toString()


        // The text view is shown only for a non-empty text and hidden otherwise.
        if (model.textPost?.isNotEmpty() == true) {
            holder.textPostA.visibility = View.VISIBLE
            holder.textPostA.addAutoLinkMode(
                AutoLinkMode.MODE_URL
            ) // add this line if you want to set autolink for url
            holder.textPostA.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
            // Texts of 250 characters or more are cut to their first 250, followed by five dots, a
            // space and the read-more label; a 400-character text therefore shows 250 of them.
            // LinkBuilder then makes that label open the full post.
            if (model.textPost.length >= 250) {

                val reading = "قراءة المزيد"
                val trimmedString = model.textPost.take(250) + "..... $reading"

                holder.textPostA.setAutoLinkText(trimmedString)
                val readMore = Link(reading)
                readMore.setTextColor(Color.parseColor(colorLink))
                readMore.setTextColorOfHighlightedLink(Color.parseColor(colorLink))
                readMore.setHighlightAlpha(.4f)
                readMore.setUnderlined(false)
                readMore.setBold(false)
                readMore.setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String) {
                        //open page
                        clickPostStartActivity("postMultiImage", model, relaTime.toString())
                    }
                })

                LinkBuilder.on(holder.textPostA).addLink(
                    readMore
                ).build()
            } else {
                holder.textPostA.setAutoLinkText(
                    model.textPost

                )

            }

            holder.textPostA.setAutoLinkOnClickListener(object : AutoLinkOnClickListener {
                override fun onAutoLinkTextClick(mode: AutoLinkMode, link: String) {
                    // All whitespace is removed from the matched link before it is parsed; if
                    // startActivity throws, for example when no app can open the address, the
                    // exception is caught and nothing happens.
                    val withoutSpaces = Regex("\\s").replace(link, "")
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(withoutSpaces))

                        mContext.startActivity(browserIntent)
                    } catch (e: Exception) {

                    }


                }

            })


            // Tapping the text, the comment counter, the post area or either image strip opens the
            // detail screen; only commentPostLin passes writeComment as true.
            holder.textPostA.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View) {
                    clickPostStartActivity("postMultiImage", model, relaTime.toString())
                }

            })
        } else {
            holder.textPostA.visibility = View.GONE
        }


        holder.clickComments.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                clickPostStartActivity("postMultiImage", model, relaTime.toString())
            }
        })

        holder.clickPostLin?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                clickPostStartActivity("postMultiImage", model, relaTime.toString())
            }

        })

        holder.commentPostLin?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                clickPostStartActivity("postMultiImage", model, relaTime.toString(), true)

            }

        })

        holder.towImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                clickPostStartActivity("postMultiImage", model, relaTime.toString())
            }
        })

        holder.threeImage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                clickPostStartActivity("postMultiImage", model, relaTime.toString())
            }
        })

            // The overflow listener receives the adapter, the holder, the model and the post id
            // wrapped in AtomicReference, plus the bind-time position.
            holder.more.setOnClickListener(RecyclerAdapterMultiViewPostSetItemContentPostMultiImageClosure11(this, holder, AtomicReference(model), AtomicReference(idPost), position))


    }


    /**
     * تهيئة القيم بواجهة سؤال
     * @param holder
     * @param position
     */
    fun setItemContentPostQuestion(holder: RecyclerView.ViewHolder, position: Int) {
        // Same steps as the other post helpers; every detail-screen call here passes postSelect
        // with position, so the vote maps and the row index travel with it.
        val viewHolder = holder as PostQuestionViewHolder
        val item = modelsList!![position]
        val postId = item.id
        val checkLikes = item.checkLikes

        if (item.imageUser != "") {
            Picasso.get().load(item.imageUser).resize(150, 150).into(viewHolder.imagUser)
        }
        viewHolder.nameUserV.text = item.nameUser




        // عند الضغط على صورة المستخدم
        viewHolder.imagUser.setOnClickListener {



            if (item.idUserPost.toInt() != 1) {
                val intent = Intent(mContext, Profile::class.java)
                intent.putExtra("id", item.idUserPost)
                it.context.startActivity(intent)
            }
        }


        if (item.verfy==1){
            viewHolder.verfy.visibility=View.VISIBLE
        }
        else{
            viewHolder.verfy.visibility=View.INVISIBLE
        }
        /**
         * تعين القيم المحفوظة عند اللايكات والديس لايك
         */
        if (hashMapLikes.containsKey(item.id)) {
            // Same seeding and restoring of like state as in the multi-image helper.
            viewHolder.nLikes.text = hashMapCount[item.id].toString()
            if (hashMapLikes[item.id] == "true") {

                viewHolder.like_en?.visibility=View.VISIBLE
                viewHolder.like_dis?.visibility=View.GONE

            } else {

                viewHolder.like_en?.visibility=View.GONE
                viewHolder.like_dis?.visibility=View.VISIBLE

            }
        } else {


            viewHolder.nLikes.text = item.nLikes.toString()
            hashMapCount[item.id] = item.nLikes

            if (checkLikes == "true") {

                viewHolder.like_en?.visibility=View.VISIBLE
                viewHolder.like_dis?.visibility=View.GONE
                hashMapLikes[item.id] = "true"
                hashMapLikesActive[item.id] = "LikeActive"

            } else {

                viewHolder.like_en?.visibility=View.GONE
                viewHolder.like_dis?.visibility=View.VISIBLE
                hashMapLikes[item.id] = "false"
                hashMapLikesActive[item.id] = "DislikeActive"

            }

        }

        /**
         * الاعجاب بالمنشور
         */
        viewHolder.like_dis.setOnClickListener {


            effectSoundLike.start()

            if (sharePref.isRegisterUser) {


                (holder as PostQuestionViewHolder).like_en?.visibility = View.VISIBLE
                (holder as PostQuestionViewHolder).like_dis?.visibility = View.GONE



                setAnimation((holder as PostQuestionViewHolder).likeLin)
                // Counts are again taken relative to the first-seen nLikes, so toggling never
                // moves more than one step from it.
                if (hashMapLikesActive[item.id] == "LikeActive") {
                    holder.nLikes?.text = item.nLikes.toString()
                    hashMapLikes[item.id] = "true"
                    hashMapCount[item.id] = item.nLikes


                } else {
                    holder?.nLikes?.text = (item.nLikes + 1).toString()
                    hashMapCount[item.id] = item.nLikes + 1
                    hashMapLikes[item.id] = "true"


                }

                /**
                 * اعطاء لا يك

                 */
                onClickLikeEn(postId)


            } else {
                Snackbar.make(it, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show()

            }


        }

        viewHolder.like_en?.setOnClickListener {
            effectSoundLike.start()
            if (sharePref.isRegisterUser) {

                (holder as PostQuestionViewHolder).like_dis?.visibility = View.VISIBLE
                (holder as PostQuestionViewHolder).like_en?.visibility = View.GONE
                setAnimation((holder as PostQuestionViewHolder).likeLin)
                if (hashMapLikesActive[item.id] == "LikeActive") {
                    (holder as PostQuestionViewHolder).nLikes?.text =
                            (item.nLikes - 1).toString()
                    hashMapCount[item.id] = item.nLikes - 1;
                } else {
                    (holder as PostQuestionViewHolder).nLikes?.text =
                            item.nLikes.toString()
                    hashMapCount[item.id] = item.nLikes;
                }

                hashMapLikes[item.id] = "false";
                /**
                 * اعطاء ديس لايك
                 */
                onClickLikedis(postId)

            } else {
                Snackbar.make(it, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show()

            }
        }



        // ago is captured by the click listeners below and passed as the detail screen's time
        // text.
        val ago = DateUtils.getRelativeDateTimeString(
            mContext,
            item.timeId.toLong(), // The time to convert in milliseconds.
            DateUtils.SECOND_IN_MILLIS, // The resolution, in seconds.
            DateUtils.WEEK_IN_MILLIS, // The maximum resolution at which the time will switch to default date instead of spans.
            DateUtils.FORMAT_ABBREV_ALL // Abbreviate all parts of the string.
        )
        viewHolder.timeT.text=ago
        viewHolder.nComments.text = item.nCommentsP.toString()



        if (item.textPost.isNullOrEmpty()) {
            viewHolder.textPostA.visibility = View.GONE
        } else {
            viewHolder.textPostA.visibility = View.VISIBLE
            viewHolder.textPostA.addAutoLinkMode(
                AutoLinkMode.MODE_URL
            )
            viewHolder.textPostA.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
            viewHolder.textPostA.setAutoLinkOnClickListener(object : AutoLinkOnClickListener {
                override fun onAutoLinkTextClick(
                    autoLinkMode: AutoLinkMode,
                    matchedText: String
                ) {
                    val matchedText = matchedText.replace("\\s".toRegex(), "")


                    try {

                        val i = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(matchedText)
                        )
                        mContext.startActivity(i);
                    } catch (e: Exception) {

                    }

                }
            })
            viewHolder.textPostA.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    clickPostStartActivity("postSelect", item, ago.toString(), false, position )
                }
            })
            // A text of 250 or more characters is cut as in the other helpers, and the label opens
            // the question detail with position.
            if (item.textPost.length >= 250) {
                val string = item.textPost.take(250) + "..... " + "قراءة المزيد"
                viewHolder.textPostA.setAutoLinkText(string)
                val readMore = Link("قراءة المزيد").setTextColor(Color.parseColor(colorLink))
                    .setTextColorOfHighlightedLink(Color.parseColor(colorLink))
                    .setHighlightAlpha(.4f)
                    .setUnderlined(false)
                    .setBold(false)
                    .setOnClickListener(object : Link.OnClickListener {
                        override fun onClick(clickedText: String) {
                            clickPostStartActivity("postSelect", item, ago.toString(), false, position )
                        }
                    })


                LinkBuilder.on(viewHolder.textPostA)
                    .addLink(readMore)
                    .build()
            } else {
                viewHolder.textPostA.setAutoLinkText(item.textPost)
            }


        }




        /**
         * عند الضغط على زر التعليقات
         */
        viewHolder.clickComments.setOnClickListener {
            clickPostStartActivity("postSelect", item, ago.toString(), false, position )

        }
        // An empty listener makes the likes counter take taps without doing anything.
        viewHolder.clickLikes.setOnClickListener { }

        /**
         * عند الضغط على الصورة
         */
        viewHolder.clickComments.setOnClickListener {
            // clickComments receives a listener a second time here; the later one is kept, and it
            // behaves the same as the first.
            clickPostStartActivity("postSelect", item, ago.toString(), false, position )

        }
        // Only this entry opens the detail with writeComment set to true.
        viewHolder.commentPostLin?.setOnClickListener {
            clickPostStartActivity("postSelect", item, ago.toString(), true, position )

        }


    }

    // Binds a YouTube video post: user, likes, time, text and the click actions.
    fun setItemContentPostVideo(holder : RecyclerView.ViewHolder , position :Int) {
        // Fills the shared parts of a video row; onBindViewHolder calls it after the thumbnail
        // setup and then replaces the avatar listener set here.
        val myViewHolder = holder as PostVideoYoutubeViewHolder
        val model :ModelsMultiViewPost =modelsList[position]
        val keyV :String =model.id
        val checkLikes :String =model.checkLikes
             if (model.imageUser !=""){
        Picasso.get().load(model.imageUser).resize(150, 150).into(myViewHolder.imagUser)
    }
        myViewHolder.nameUserV.setText(model.nameUser)
        myViewHolder.imagUser.setOnClickListener { view ->
            if (model.idUserPost.toInt() != 1) {
                val intent = Intent(mContext, Profile::class.java)
                intent.putExtra("id", model.idUserPost)
                view.context.startActivity(intent)
            }
        }
        // The else covers only the next line; the like block below runs whether or not the badge
        // is shown.
        if (model.verfy == 1) {
            myViewHolder.verfy.visibility = View.VISIBLE
        } else
            myViewHolder.verfy.visibility = View.INVISIBLE
            if (hashMapLikes.containsKey(model.id)){
                myViewHolder.nLikes.setText(hashMapCount.get(model.id).toString())
                if (hashMapLikes.get(model.id) == "true") {
                    myViewHolder.like_en?.visibility = View.VISIBLE
                    myViewHolder.like_dis?.visibility = View.GONE
                } else {
                    myViewHolder.like_en?.visibility = View.GONE
                    myViewHolder.like_dis?.visibility = View.VISIBLE
                }
            }else{
                myViewHolder.nLikes.setText(model.nLikes.toString()+"")
                hashMapCount.put(model.id,model.nLikes)
                if (checkLikes == "true") {
                    myViewHolder.like_en?.visibility = View.VISIBLE
                    myViewHolder.like_dis?.visibility = View.GONE
                    hashMapLikes.put(model.id, "true")
                    hashMapLikesActive.put(model.id, "LikeActive")
                } else {
                    myViewHolder.like_en?.visibility = View.GONE
                    myViewHolder.like_dis?.visibility = View.VISIBLE
                    hashMapLikes.put(model.id, "false")
                    hashMapLikesActive.put(model.id, "DislikeActive")
                }
            }
        // Same like arithmetic as the other helpers, with keyV as the post id sent to the server.
        myViewHolder.like_dis.setOnClickListener { view ->
            effectSoundLike.start()
            if (sharePref.isRegisterUser){
            (holder as PostVideoYoutubeViewHolder).like_en?.visibility = View.VISIBLE
            (holder as PostVideoYoutubeViewHolder)?.like_dis?.visibility = View.GONE
            setAnimation((holder as PostVideoYoutubeViewHolder).likeLin)
            if (hashMapLikesActive.get(model.id) == "LikeActive") {
                (holder as PostVideoYoutubeViewHolder).nLikes.setText(model.nLikes.toString() + "")
                hashMapLikes.put(model.id, "true")
                hashMapCount.put(model.id,model.nLikes)
            } else {
                (holder as PostVideoYoutubeViewHolder).nLikes.setText((model.nLikes + 1) .toString())
                hashMapCount.put(model.id,model.nLikes+1)
                hashMapLikes.put(model.id, "true")
            }
            onClickLikeEn(keyV)
        }else{
                Snackbar.make(view, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show()
            }
        }
        // Unlike tap: counts fall back relative to the first-seen nLikes, and the state stored
        // becomes "false".
        myViewHolder?.like_en?.setOnClickListener({ view ->
            effectSoundLike.start()
            if (sharePref.isRegisterUser){
            (holder as PostVideoYoutubeViewHolder)?.like_dis?.visibility = View.VISIBLE
            (holder as PostVideoYoutubeViewHolder)?.like_en?.visibility = View.GONE
            setAnimation((holder as PostVideoYoutubeViewHolder).likeLin)

            if (hashMapLikesActive.get(model.id) == "LikeActive") {
                (holder as PostVideoYoutubeViewHolder).nLikes.setText((model.nLikes - 1).toString() + "")
                hashMapCount.put(model.id,model.nLikes-1)
            } else {
                (holder as PostVideoYoutubeViewHolder).nLikes.setText((model.nLikes).toString() + "")
                hashMapCount.put(model.id,model.nLikes)
            }
            hashMapLikes.put(model.id, "false")
            onClickLikedis(keyV)
        }else{
                Snackbar.make(view, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show()
            }
        })

        // dateText is also passed as the time extra by every click that opens the detail screen.
        val queueTime = model.timeId.toLong()
        val dateText =
                DateUtils.getRelativeDateTimeString(mContext, queueTime, DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
        myViewHolder.timeT.setText(dateText)
        myViewHolder.nComments.setText("" + model.nCommentsP)


        if (model.textPost.isNullOrEmpty()) {
            myViewHolder.textPostA.visibility = View.GONE
        } else{
                myViewHolder.textPostA.visibility = View.VISIBLE
                myViewHolder.textPostA.addAutoLinkMode(AutoLinkMode.MODE_URL)
                myViewHolder.textPostA.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
                val customLink1: Link

            if (model.textPost.length >= 250) {
                var text0 = model.textPost
                val textTr = text0.take(250) + "..... قراءة المزيد"
                myViewHolder.textPostA.setAutoLinkText(textTr)
                customLink1 = Link("قراءة المزيد")
                        .setTextColor(Color.parseColor(colorLink))
                        .setTextColorOfHighlightedLink(Color.parseColor(colorLink))
                        .setHighlightAlpha(.4f)
                        .setUnderlined(false)
                        .setBold(false)
                        .setOnClickListener(object : Link.OnClickListener {
                            override fun onClick(clickedText: String) {
                                clickPostStartActivity("postVideoYoutube", model,dateText.toString())
                            }
                        })
                LinkBuilder.on(myViewHolder.textPostA).addLink(customLink1).build();
            }else{
              myViewHolder.textPostA.setAutoLinkText(model.textPost)
            }
        // The link handler and the text tap are set only inside this branch, when the text is
        // non-empty.
        myViewHolder.textPostA.setAutoLinkOnClickListener({ autoLinkMode, s ->
            var k = s.replace("\\s".toRegex(), "")
            try {
                val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(k))
                mContext.startActivity(myIntent)
            } catch (e: Exception) {
            }
        })
            myViewHolder.textPostA.setOnClickListener {
                clickPostStartActivity("postVideoYoutube", model,dateText.toString())
            }
        }

        // Go to Comments Card
        myViewHolder.clickComments?.setOnClickListener { view ->
            clickPostStartActivity("postVideoYoutube", model,dateText.toString())
        }
        // Go to post
            myViewHolder.clickPostLin?.setOnClickListener { view ->
                clickPostStartActivity("postVideoYoutube", model,dateText.toString())
            }

            // commentPostLin opens the detail with writeComment true; clickComments and
            // clickPostLin open it without.
            myViewHolder.commentPostLin?.setOnClickListener { view ->
                clickPostStartActivity("postVideoYoutube",model, dateText.toString(),true)
            }
        // Menu more option
        myViewHolder.more.setOnClickListener(RecyclerAdapterMultiViewPostSetItemContentPostVideoClosure9(this, holder, AtomicReference(model), AtomicReference(keyV), position))
    }

    /**
     * using viewHolder Post Text
     */
    class PostTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views of the text post layout. like_dis and like_en are two icons of which the binding
         * code shows one and hides the other, swapping them on each tap.
         */
        var imagUser: ImageView = itemView.findViewById<ImageView>(R.id.imagUser)

        var nameUserV: TextView = itemView.findViewById<TextView>(R.id.nameUser)

        var verfy: ImageView = itemView.findViewById<ImageView>(R.id.verfy)

        var timeT: TextView = itemView.findViewById<TextView>(R.id.timeId)

        var nLikes: TextView = itemView.findViewById<TextView>(R.id.nLikes)

        var nComments: TextView = itemView.findViewById<TextView>(R.id.nComments)

        var like_dis: ImageView = itemView.findViewById<View>(R.id.like_dis) as ImageView

        var like_en: ImageView = itemView.findViewById<View>(R.id.like_en) as ImageView

        var commentPostLin: LinearLayout = itemView.findViewById<View>(R.id.commentPostLin) as LinearLayout

        var likeLin: LinearLayout = itemView.findViewById<View>(R.id.likeLin) as LinearLayout

        var more: LinearLayout = itemView.findViewById<LinearLayout>(R.id.more)

        var clickPostLin: LinearLayout = itemView.findViewById<View>(R.id.clickPostLin) as LinearLayout


        var textPostA: AutoLinkTextView = itemView.findViewById<AutoLinkTextView>(R.id.textPostA)
        var clickComments: LinearLayout = itemView.findViewById<LinearLayout>(R.id.clickComments)
        var clickLikes: LinearLayout = itemView.findViewById<LinearLayout>(R.id.clickLikes)
    }

    /**
     * Views of the image post layout; imgPost receives the picture in onBindViewHolder before
     * setItemContentPostImage fills the rest.
     */
    class PostImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //this is the Image View
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var timeT: TextView = itemView.findViewById(R.id.timeId)
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPostA)
        var nLikes: TextView = itemView.findViewById(R.id.nLikes)
        var nComments: TextView = itemView.findViewById(R.id.nComments)
        var like_dis: ImageView = itemView.findViewById(R.id.like_dis)
        var like_en: ImageView = itemView.findViewById(R.id.like_en)
        var commentPostLin: LinearLayout = itemView.findViewById(R.id.commentPostLin)
        var likeLin: LinearLayout = itemView.findViewById(R.id.likeLin)
        var more: LinearLayout = itemView.findViewById(R.id.more)
        var clickPostLin: LinearLayout = itemView.findViewById(R.id.clickPostLin)
        var mainLayout: LinearLayout = itemView.findViewById(R.id.mainLayout)
        var imgPost: ImageView = itemView.findViewById(R.id.imgPost)
        var clickComments: LinearLayout = itemView.findViewById(R.id.clickComments)
        var clickLikes: LinearLayout = itemView.findViewById(R.id.clickLikes)
    }
    /**
     * Views of the multi-image layout; towImage and threeImage are alternative strips chosen by
     * nImages in onBindViewHolder.
     */
    class PostMultiImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //this is the Multi Image View
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var timeT: TextView = itemView.findViewById(R.id.timeId)
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPostA)
        var nLikes: TextView = itemView.findViewById(R.id.nLikes)
        var nComments: TextView = itemView.findViewById(R.id.nComments)
        var like_dis: ImageView = itemView.findViewById(R.id.like_dis)
        var like_en: ImageView = itemView.findViewById(R.id.like_en)
        var commentPostLin: LinearLayout = itemView.findViewById(R.id.commentPostLin)
        var likeLin: LinearLayout = itemView.findViewById(R.id.likeLin)
        var more: LinearLayout = itemView.findViewById(R.id.more)
        var clickPostLin: LinearLayout = itemView.findViewById(R.id.clickPostLin)
        var clickComments: LinearLayout = itemView.findViewById(R.id.clickComments)
        var clickLikes: LinearLayout = itemView.findViewById(R.id.clickLikes)

        // for two images in post.
        var towImage: LinearLayout = itemView.findViewById(R.id.towImage)
        var firstImage2: ImageView = itemView.findViewById(R.id.firstImage2)
        var secondImage2: ImageView = itemView.findViewById(R.id.secondImage2)

        // for three images in post.
        var threeImage: LinearLayout = itemView.findViewById(R.id.threeImage)
        var firstImage3: ImageView = itemView.findViewById(R.id.firstImage3)
        var secondImage3: ImageView = itemView.findViewById(R.id.secondImage3)
        var thirdImage3: ImageView = itemView.findViewById(R.id.thirdImage3)

    }


    /**
     * Views of the question layout: select is shown before voting, selected and nSelectedL
     * (results and total) after, and select1Active or select2Active marks the picked option.
     */
    class PostQuestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        var imagUser:ImageView
        var nameUserV:TextView
        var verfy:ImageView
        var timeT:TextView
        var nLikes:TextView
        var nComments:TextView
        var like_dis:ImageView
        var like_en:ImageView
        var commentPostLin: LinearLayout
        var likeLin: LinearLayout
        var more: LinearLayout
        var clickPostLin: LinearLayout

        var textPostA: AutoLinkTextView

        var textSName1: TextView
        var textSName2: TextView
        var valueRatio1: TextView
        var valueRatio2: TextView
        var sName1_Select: TextView
        var sName2_Select: TextView
        var progressBar1: ProgressBar
        var progressBar2: ProgressBar
        var nSelected: TextView
        var select: LinearLayout
        var selected: LinearLayout
        var nSelectedL: LinearLayout
        var select1Active: ImageView
        var select2Active: ImageView
        var clickComments: LinearLayout
        var clickLikes: LinearLayout
        init {

            imagUser=itemView.findViewById(R.id.imagUser)
            nameUserV=itemView.findViewById(R.id.nameUser)
            verfy=itemView.findViewById(R.id.verfy)
            timeT=itemView.findViewById(R.id.timeId)
            nLikes=itemView.findViewById(R.id.nLikes)
            nComments=itemView.findViewById(R.id.nComments)
            like_dis=itemView.findViewById(R.id.like_dis)
            like_en=itemView.findViewById(R.id.like_en)
            commentPostLin=itemView.findViewById(R.id.commentPostLin)
            likeLin=itemView.findViewById(R.id.likeLin)
            more=itemView.findViewById(R.id.more)
            clickPostLin=itemView.findViewById(R.id.clickPostLin)


             textPostA=itemView.findViewById(R.id.textPostA)

             textSName1=itemView.findViewById(R.id.textSName1)
             textSName2=itemView.findViewById(R.id.textSName2)
             valueRatio1=itemView.findViewById(R.id.valueRatio1)
             valueRatio2=itemView.findViewById(R.id.valueRatio2)
             sName1_Select=itemView.findViewById(R.id.sName1_Select)
             sName2_Select=itemView.findViewById(R.id.sName2_Select)
             progressBar1=itemView.findViewById(R.id.ProgressBar1)
             progressBar2=itemView.findViewById(R.id.ProgressBar2)
             nSelected=itemView.findViewById(R.id.nSelected)
             select=itemView.findViewById(R.id.select)
             selected=itemView.findViewById(R.id.selected)
             nSelectedL=itemView.findViewById(R.id.nSelectedL)
             select1Active=itemView.findViewById(R.id.select1Active)
             select2Active=itemView.findViewById(R.id.select2Active)
             clickComments=itemView.findViewById(R.id.clickComments)
             clickLikes=itemView.findViewById(R.id.clickLikes)

        }

    }

    // Holder for a video post shown as a YouTube thumbnail.
    class PostVideoYoutubeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * Every lateinit field below is assigned in init, so all are ready as soon as the holder
         * exists.
         */
        lateinit var mainLayoutv: LinearLayout
        lateinit var imagUser: ImageView
        lateinit var nameUserV: TextView
        lateinit var verfy: ImageView
        lateinit var timeT: TextView
        lateinit var more: LinearLayout
        lateinit var clickPostLin: LinearLayout
        lateinit var textPostA: AutoLinkTextView
        lateinit var clickComments: LinearLayout
        lateinit var FrameLayoutClick: FrameLayout
        lateinit var timeVideo: TextView
        lateinit var nLikes: TextView
        lateinit var like_dis: ImageView
        lateinit var like_en: ImageView
        lateinit var likeLin: LinearLayout
        lateinit var clickLikes: LinearLayout
        lateinit var nComments: TextView
        lateinit var commentPostLin: LinearLayout
        /**
         * Initialized with the thumbnail key on every bind; FrameLayoutClick is the tap target
         * that opens PostYoutube.
         */
        lateinit var youTubeThumbnailView: YouTubeThumbnailView
        lateinit var iconPlayLL: LinearLayout

        init {
            imagUser = itemView.findViewById(R.id.imagUser)
            nameUserV = itemView.findViewById(R.id.nameUser)
            verfy = itemView.findViewById(R.id.verfy)
            timeT = itemView.findViewById(R.id.timeId)
            nLikes = itemView.findViewById(R.id.nLikes)
            nComments = itemView.findViewById(R.id.nComments)
            like_dis = itemView.findViewById(R.id.like_dis)
            like_en = itemView.findViewById(R.id.like_en)
            commentPostLin = itemView.findViewById(R.id.commentPostLin)
            likeLin = itemView.findViewById(R.id.likeLin)
            more = itemView.findViewById(R.id.more)
            clickPostLin = itemView.findViewById(R.id.clickPostLin)
            textPostA = itemView.findViewById(R.id.textPostA)
            clickComments = itemView.findViewById(R.id.clickComments)
            clickLikes = itemView.findViewById(R.id.clickLikes)
            mainLayoutv = itemView.findViewById(R.id.mainLayout)
            FrameLayoutClick = itemView.findViewById(R.id.FrameLayoutClick)
            iconPlayLL = itemView.findViewById(R.id.iconPlayLL)
            timeVideo = itemView.findViewById(R.id.timeVideo)
            youTubeThumbnailView = itemView.findViewById(R.id.youTubeThumbnailView)

        }
    }

    /**
     * Views of the rate/share card; the button's text and action depend on the model's nameUser.
     */
    class PostRateShareViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imgRateShare: ImageView = itemView.findViewById(R.id.imgRateShare)
        var close: ImageView = itemView.findViewById(R.id.close)
        var textRateShare: TextView = itemView.findViewById(R.id.textRateShare)
        var buttonuRateShare: TextView = itemView.findViewById(R.id.buttonuRateShare )
    }

    /**
     * textAtt shows the update notice with links; Vnow and Vnew start with the placeholder tokens
     * replaced on bind.
     */
    class PostUpdateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textAtt: AutoLinkTextView = itemView.findViewById(R.id.textPostA)
        var buttonuUpdate: TextView = itemView.findViewById(R.id.buttonuUpdate)
        var Vnow: TextView = itemView.findViewById(R.id.Vnow)
        var Vnew: TextView = itemView.findViewById(R.id.Vnew)
    }




    /**
     * Views of the notice row: no like or comment controls, and button_show with button_text form
     * the optional link button.
     */
    class PostAttentionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var timeT: TextView = itemView.findViewById(R.id.timeId)
        var more: LinearLayout = itemView.findViewById(R.id.more)
        var clickPostLin: LinearLayout = itemView.findViewById<View>(R.id.clickPostLin) as LinearLayout
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPostA)
        var mainLayout: LinearLayout = itemView.findViewById(R.id.mainLayout)
        var imgPost: ImageView = itemView.findViewById(R.id.imgPost)
        var button_show: LinearLayout = itemView.findViewById(R.id.button_show)
        var button_text: TextView = itemView.findViewById(R.id.button_text)

    }

    /**
     * Fills the shared parts of an image post; the picture itself is loaded in onBindViewHolder
     * before this call. Like handling, time, text and clicks follow the same rules as the other
     * post helpers, with postImage as the detail type.
     */
    fun setItemContentPostImage(holder: ViewHolder, position: Int) {

        var model = modelsList!![position]

        var idPost = modelsList!![position].id
        var checkLikes = modelsList!![position].checkLikes
        var holderPostImageViewHolder = holder as PostImageViewHolder


        if (model.imageUser != "") {
            Picasso.get().load(model.imageUser).resize(150, 150).into(holderPostImageViewHolder.imagUser)
        }
        holderPostImageViewHolder.nameUserV.text = model.nameUser

        holderPostImageViewHolder.imagUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(model.idUserPost!!.toInt()!=(1)){
                    var intent = Intent(mContext, Profile::class.java)
                    intent.putExtra("id", model.idUserPost)
                    v.context.startActivity(intent)
                }
            }
        })

        if (modelsList!![position].verfy == 1) {
            holderPostImageViewHolder.verfy.visibility = View.VISIBLE
        } else {
            holderPostImageViewHolder.verfy.visibility = View.INVISIBLE
        }


        // Seeds the like maps on first bind or restores from them afterwards, exactly as the
        // multi-image helper does.
        if (hashMapLikes.containsKey(idPost)) {
            holderPostImageViewHolder.nLikes.text = hashMapCount.get(idPost).toString()
            if (hashMapLikes.get(idPost) == "true") {
                holderPostImageViewHolder.like_en?.visibility = View.VISIBLE
                holderPostImageViewHolder.like_dis?.visibility = View.GONE
            } else {
                holderPostImageViewHolder.like_en?.visibility = View.GONE
                holderPostImageViewHolder.like_dis?.visibility = View.VISIBLE
            }

        } else {
            holderPostImageViewHolder.nLikes.text = modelsList!![position].nLikes.toString()
            hashMapCount.put(idPost, modelsList!![position].nLikes)
            if (checkLikes == "true") {
                holderPostImageViewHolder.like_en?.visibility = View.VISIBLE
                holderPostImageViewHolder.like_dis?.visibility = View.GONE
                hashMapLikes.put(idPost, "true")
                hashMapLikesActive.put(idPost, "LikeActive")
            } else {
                holderPostImageViewHolder.like_en?.visibility = View.GONE
                holderPostImageViewHolder.like_dis?.visibility = View.VISIBLE
                hashMapLikes.put(idPost, "false")
                hashMapLikesActive.put(idPost, "DislikeActive")
            }

        }


        // Like tap; for example nLikes 10 first seen unliked shows 11 and stores 11 in
        // hashMapCount, while a post first seen liked goes back to 10.
        holderPostImageViewHolder.like_dis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                effectSoundLike.start()
                if (sharePref.isRegisterUser) {
                    holderPostImageViewHolder?.like_en?.visibility = View.VISIBLE
                    holderPostImageViewHolder?.like_dis?.visibility = View.GONE

                    setAnimation(holderPostImageViewHolder.likeLin)

                    if (hashMapLikesActive.get(idPost) == "LikeActive") {


                        holderPostImageViewHolder?.nLikes?.text = model.nLikes.toString()

                        hashMapLikes.put(idPost, "true")

                        hashMapCount.put(idPost, model.nLikes)

                    } else {

                        holderPostImageViewHolder?.nLikes?.text = (model.nLikes + 1).toString()
                        hashMapCount.put(idPost, model.nLikes + 1)

                        hashMapLikes.put(idPost, "true")

                    }


                    onClickLikeEn(idPost!!)


                } else {
                    Snackbar.make(v, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT).setAction("Action", null).show()
                }
            }


        })


        // Unlike tap; nLikes 10 first seen liked shows 9, while a post first seen unliked returns
        // to 10.
        holderPostImageViewHolder?.like_en?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                effectSoundLike.start()
                if (sharePref.isRegisterUser) {
                    holderPostImageViewHolder?.like_dis?.visibility = View.VISIBLE
                    holderPostImageViewHolder?.like_en?.visibility = View.GONE

                    setAnimation(holderPostImageViewHolder.likeLin)

                    if (hashMapLikesActive.get(idPost) == "LikeActive") {


                        holderPostImageViewHolder?.nLikes?.text = (model.nLikes - 1).toString()
                        hashMapCount.put(idPost, model.nLikes - 1)

                    } else {

                        holderPostImageViewHolder?.nLikes?.text = model.nLikes.toString()
                        hashMapCount.put(idPost, model.nLikes)

                    }

                    hashMapLikes.put(idPost, "false")


                    onClickLikedis(idPost!!)


                } else {
                    Snackbar.make(v, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT).setAction("Action", null).show()

                }
            }

        })


        // timeId is forced non-null and converted to milliseconds; the relative string is reused
        // as the detail screen's time.
        val dateText = DateUtils.getRelativeDateTimeString(mContext, (modelsList!![position].timeId!!).toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
        holderPostImageViewHolder?.timeT?.text = dateText
        holderPostImageViewHolder?.nComments?.text = (model.nCommentsP).toString()


        if (modelsList!![position].textPost != null && modelsList!![position].textPost!!.isNotEmpty()) {
            holderPostImageViewHolder?.textPostA!!.visibility = View.VISIBLE
            holderPostImageViewHolder?.textPostA!!.addAutoLinkMode(AutoLinkMode.MODE_URL)
            holderPostImageViewHolder?.textPostA!!.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))


            // Long texts get the same 250-character cut and read-more link as the other post
            // types.
            if (model.textPost!!.length >= 250) {
                var sh = (modelsList!![position].textPost!!.take(250)).toString() + "..... " + "قراءة المزيد"
                holderPostImageViewHolder?.textPostA!!.setAutoLinkText(sh)


                val linkGo = Link("قراءة المزيد")
                        .setTextColor(Color.parseColor(colorLink))
                        .setTextColorOfHighlightedLink(Color.parseColor(colorLink))
                        .setHighlightAlpha(.4f)
                        .setUnderlined(false)
                        .setBold(false)
                        .setOnClickListener(object : Link.OnClickListener {
                            override fun onClick(clickedText: String) {

                                clickPostStartActivity("postImage", model, dateText.toString())


                            }
                        })

                LinkBuilder.on(holderPostImageViewHolder?.textPostA!!)
                        .addLink(linkGo)
                        .build()


            } else {
                holderPostImageViewHolder?.textPostA!!.setAutoLinkText(modelsList!![position].textPost)
            }


            holderPostImageViewHolder?.textPostA!!.setAutoLinkOnClickListener(object : AutoLinkOnClickListener {
                override fun onAutoLinkTextClick(autoLinkMode: AutoLinkMode, matchedText: String) {
                    // Whitespace is stripped from the matched link before opening it
                    val pat = "\\s".toRegex()
                    val mac = pat.replace(matchedText, "")
                    try {
                        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(mac))
                        mContext.startActivity(intent)
                    } catch (E: Exception) {

                    }
                }
            })

            holderPostImageViewHolder?.textPostA!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickPostStartActivity("postImage", model, dateText.toString())

                }

            })


        } else {
            holderPostImageViewHolder?.textPostA!!.visibility = View.GONE
        }


        // clickPostLin and clickComments open the detail screen, and commentPostLin opens it with
        // writeComment set to true.
        holderPostImageViewHolder?.clickPostLin?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickPostStartActivity("postImage", model, dateText.toString())

            }

        })

        holderPostImageViewHolder?.commentPostLin?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickPostStartActivity("postImage", model, dateText.toString(),true)

            }

        })

        holderPostImageViewHolder?.clickComments?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickPostStartActivity("postImage", model, dateText.toString())

            }

        })


        // The overflow listener gets the adapter, the holder, the model and id wrapped in
        // AtomicReference, and the bind-time position.
        holderPostImageViewHolder?.more?.setOnClickListener(RecyclerAdapterMultiViewPostSetItemContentPostImageClosure9(this, holder, AtomicReference(model), AtomicReference(idPost), position))

    }

    /**
     * Fills the notice row's user, badge and text; it has no likes. The read-more label's listener
     * receives the holder and the model, and the overflow button receives the adapter, holder,
     * model, id and position.
     */
    fun setItemContentPostAttention(holder: ViewHolder, position: Int) {

        var holderPostImageViewHolder = holder as PostAttentionViewHolder
        var model = modelsList!![position]
        var idPost = modelsList!![position].id

        if (model.imageUser != "") {
            Picasso.get().load(model.imageUser).resize(150, 150).into(holderPostImageViewHolder.imagUser)
        }
        holderPostImageViewHolder.nameUserV.text = model.nameUser

        holderPostImageViewHolder.imagUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if(model.idUserPost!!.toInt()!=(1)){
                    var intent = Intent(mContext, Profile::class.java)
                    intent.putExtra("id", model.idUserPost)
                    v.context.startActivity(intent)
                }
            }
        })


        if (modelsList!![position].verfy == 1) {
            holderPostImageViewHolder.verfy.visibility = View.VISIBLE
        } else {
            holderPostImageViewHolder.verfy.visibility = View.INVISIBLE
        }


        // The text view is shown only for a non-null, non-empty text; long texts get the same
        // 250-character cut as the other rows.
        if (modelsList!![position].textPost != null && modelsList!![position].textPost!!.isNotEmpty()) {
            holderPostImageViewHolder?.textPostA!!.visibility = View.VISIBLE
            holderPostImageViewHolder?.textPostA!!.addAutoLinkMode(AutoLinkMode.MODE_URL)
            holderPostImageViewHolder?.textPostA!!.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))


            if (model.textPost!!.length >= 250) {
                var sh = (modelsList!![position].textPost!!.take(250)).toString() + "..... " + "قراءة المزيد"
                holderPostImageViewHolder?.textPostA!!.setAutoLinkText(sh)

                val linkGo = Link("قراءة المزيد")
                        .setTextColor(Color.parseColor(colorLink))
                        .setTextColorOfHighlightedLink(Color.parseColor(colorLink))
                        .setHighlightAlpha(.4f)
                        .setUnderlined(false)
                        .setBold(false)
                        .setOnClickListener(RecyclerAdapterMultiViewPostSetItemContentPostAttentionLinkClosure(holder, AtomicReference(model)))


                LinkBuilder.on(holderPostImageViewHolder?.textPostA!!)
                        .addLink(linkGo)
                        .build()


            } else {
                holderPostImageViewHolder?.textPostA!!.setAutoLinkText(modelsList!![position].textPost)
            }

            holderPostImageViewHolder?.textPostA!!.setAutoLinkOnClickListener(object : AutoLinkOnClickListener {
                override fun onAutoLinkTextClick(autoLinkMode: AutoLinkMode, matchedText: String) {


                    // Whitespace is stripped from the matched link before opening it
                    val pat = "\\s".toRegex()
                    val mac = pat.replace(matchedText, "")
                    try {
                        var intent = Intent(Intent.ACTION_VIEW, Uri.parse(mac))
                        mContext.startActivity(intent)
                    } catch (E: Exception) {

                    }
                }
            })

        } else {
            holderPostImageViewHolder?.textPostA!!.visibility = View.GONE
        }


        // The overflow listener receives the model and id wrapped in AtomicReference, plus the
        // bind-time position.
        holderPostImageViewHolder?.more?.setOnClickListener(RecyclerAdapterMultiViewPostSetItemContentPostAttentionClosure3(this, holder, AtomicReference(model), AtomicReference(idPost), position))

    }

    /**
     * Fills a text-only post. Unlike the other helpers, the text view is always shown and textPost
     * is read without an empty check, so textPost must not be null.
     */
    fun setItemContentPostText(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as PostTextViewHolder
        val a = modelsList[position]
        val b = a.id
        val checkLikes = a.checkLikes
        val url = a.imageUser
        if (url != "") Picasso.get().load(url).resize(150, 150).into(holder.imagUser)
        holder.nameUserV.text = a.nameUser
        holder.imagUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Id 1 opens nothing; any other numeric id opens that user's profile.
                if (a.idUserPost.toInt() == 1) {
                } else {
                    val intent = Intent(mContext, Profile::class.java)
                    intent.putExtra("id", a.idUserPost)
                    v.context.startActivity(intent)
                }
            }
        })
        // 0 and 4 are the values of View.VISIBLE and View.INVISIBLE.
        if (a.verfy == 1) holder.verfy.visibility = 0 else holder.verfy.visibility = 4
        // Like state is seeded or restored as in the other helpers, with b as the id sent to the
        // server.
        if (hashMapLikes.containsKey(a.id)) {
            holder.nLikes.text = hashMapCount.get(a.id).toString()
            if (hashMapLikes.get(a.id) == "true") {
                holder.like_en?.visibility = View.VISIBLE
                holder.like_dis?.visibility = View.GONE
            } else {
                holder.like_en?.visibility = View.GONE
                holder.like_dis?.visibility = View.VISIBLE
            }
        } else {
            holder.nLikes.text = a.nLikes.toString()
            hashMapCount.put(a.id, a.nLikes)
            if (checkLikes == "true") {
                holder.like_en?.visibility = View.VISIBLE
                holder.like_dis?.visibility = View.GONE
                hashMapLikes.put(a.id, "true")
                hashMapLikesActive.put(a.id, "LikeActive");
            } else {
                holder.like_en?.visibility = View.GONE
                holder.like_dis?.visibility = View.VISIBLE
                hashMapLikes.put(a.id, "false")
                hashMapLikesActive.put(a.id, "DislikeActive");
            }
        }
        // Like tap; the count moves relative to the first-seen nLikes, so 10 first seen unliked
        // becomes 11.
        holder.like_dis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                effectSoundLike.start()
                if (sharePref.isRegisterUser) {
                    (holder as PostTextViewHolder).like_en?.visibility = View.VISIBLE
                    (holder as PostTextViewHolder).like_dis?.visibility = View.GONE

                    setAnimation((holder as PostTextViewHolder).likeLin)
                    if (hashMapLikesActive.get(a.id) == "LikeActive") {
                        holder.nLikes.text = a.nLikes.toString()
                        hashMapLikes.put(a.id, "true")
                        hashMapCount.put(a.id, a.nLikes)
                    } else {
                        (holder as PostTextViewHolder).nLikes.text = (a.nLikes + 1).toString()
                        hashMapCount.put(a.id, a.nLikes + 1)
                        hashMapLikes.put(a.id, "true")
                    }
                    onClickLikeEn(b)
                } else {
                    Snackbar.make(
                        v,
                        "يجب تسجيل الدخول للأعجاب",
                        Snackbar.LENGTH_SHORT
                    ).setAction("Action", null).show()
                }
            }
        })
        // Unlike tap; 10 first seen liked becomes 9, and one first seen unliked returns to 10.
        holder.like_en?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                effectSoundLike.start()
                if (sharePref.isRegisterUser) {
                    (holder as PostTextViewHolder)?.like_dis?.visibility = View.VISIBLE
                    (holder as PostTextViewHolder)?.like_en?.visibility = View.GONE

                    setAnimation((holder as PostTextViewHolder).likeLin)
                    if (hashMapLikesActive.get(a.id) == "LikeActive") {
                        (holder as PostTextViewHolder)?.nLikes?.text = (a.nLikes - 1).toString()
                        hashMapCount.put(a.id, a.nLikes - 1)
                    } else {
                        (holder as PostTextViewHolder)?.nLikes?.text = a.nLikes.toString()
                        hashMapCount.put(a.id, a.nLikes)
                    }
                    hashMapLikes.put(a.id, "false")
                    onClickLikedis(b)
                } else {
                    Snackbar.make(
                        v,
                        "يجب تسجيل الدخول للأعجاب",
                        Snackbar.LENGTH_SHORT
                    ).setAction("Action", null).show()
                }
            }
        })



        // The relative time string is shown in the row and passed on as the detail screen's time.
        val timePost = DateUtils.getRelativeDateTimeString(
            mContext,
            a.timeId.toLong(),
            DateUtils.SECOND_IN_MILLIS,
            DateUtils.WEEK_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_ALL
        )
        holder.timeT.text = timePost
        holder.nComments.text = a.nCommentsP.toString()
        holder.textPostA.addAutoLinkMode(AutoLinkMode.MODE_URL)
        holder.textPostA.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
        // Texts of 250 characters or more are cut to 250 and end in the read-more link that opens
        // the post.
        if (a.textPost.length >= 250) {

            val text =
                a.textPost.take(250) + "..... قراءة المزيد"
            holder.textPostA.setAutoLinkText(text)
            val link = Link("قراءة المزيد")
                .setTextColor(Color.parseColor(colorLink))
                .setTextColorOfHighlightedLink(Color.parseColor(colorLink))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setBold(false)
                .setOnClickListener(object : Link.OnClickListener {
                    override fun onClick(clickedText: String) {
                        clickPostStartActivity("postText", a, timePost.toString())
                    }
                })
            LinkBuilder.on(holder.textPostA).addLink(link).build()
        } else
            holder.textPostA.setAutoLinkText(a.textPost)

        // matchedText is declared nullable here and forced with !!; whitespace is stripped, the
        // address set with setData, and errors from startActivity are swallowed.
        holder.textPostA.setAutoLinkOnClickListener(object : AutoLinkOnClickListener {
            override fun onAutoLinkTextClick(autoLinkMode: AutoLinkMode?, matchedText: String?) {
                val pattern = "\\s"
                val text = matchedText!!.replace(Regex(pattern), "")
                try {
                    val i = Intent(Intent.ACTION_VIEW)
                    i.setData(Uri.parse(text))
                    this@RecyclerAdapterMultiViewPost.mContext.startActivity(i)
                } catch (e: Exception) {

                }


            }
        })



        // The listener is a single object, so every text row's likes counter shares the same
        // instance.
        holder.clickLikes.setOnClickListener(RecyclerAdapterMultiViewPostSetItemContentPostTextClosure5)
        holder.clickComments.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickPostStartActivity("postText", a, timePost.toString())


            }
        })
        holder.textPostA.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickPostStartActivity("postText", a, timePost.toString())


            }
        })
        holder.commentPostLin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickPostStartActivity("postText", a, timePost.toString(), true)


            }
        })
        // The overflow listener receives the adapter, the holder, the model and id wrapped in
        // AtomicReference, and the bind-time position.
        holder.more.setOnClickListener(RecyclerAdapterMultiViewPostSetItemContentPostTextClosure9(this, holder, AtomicReference(a), AtomicReference(b), position))

    }
}
