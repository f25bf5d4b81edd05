/*
 * Feeds a RecyclerView with a mixed list of posts, choosing one of eleven layouts per item from
 * the model's typeModel code and filling it in the matching bind method. For plain text posts the
 * bind fills in the author, verification badge, relative time, comment count and link-aware text.
 * It also wires like and unlike taps, plus taps that open the author's profile or the post detail.
 * Like state lives in three maps keyed by post id, so a toggled like and its count survive view
 * recycling even though the model itself is never changed. effectSoundLike must be assigned before
 * any like button is tapped.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.HashMap

/**
 * The list passed in is kept by reference, not copied, so later changes the caller makes to it are
 * seen here once the adapter is notified.
 */
class RecyclerAdapterMultiViewPost(getList: ArrayList<ModelsMultiViewPost>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var modelsList: ArrayList<ModelsMultiViewPost> = ArrayList()
    var mContext: Context

    /**
     * Current like state per post id, "true" or "false"; written on first bind and on every like
     * or unlike tap, and read instead of the model on later binds.
     */
    var hashMapLikes: HashMap<String, String> = HashMap()
    /**
     * Like state the model reported when the post was first bound, "LikeActive" or
     * "DislikeActive"; only the first-bind branch writes it, so tap counts are always worked out
     * relative to the original nLikes.
     */
    var hashMapLikesActive: HashMap<String, String> = HashMap()
    /**
     * Like count currently shown per post id, kept in step with hashMapLikes so a recycled row
     * shows the adjusted number rather than the model's stale one.
     */
    var hashMapCount: HashMap<String, Int> = HashMap()
    private var colorLink: String = ""

    init {
        val typedValue = TypedValue()
        val theme = context.theme
        theme.resolveAttribute(R.attr.colorLink, typedValue, true)
        // Masking with 0xFFFFFF drops the alpha byte so the result is a six-digit RGB string:
        // theme data 0xFF2196F3 becomes "#2196F3", which Color.parseColor later reads as an opaque
        // color.
        colorLink = String.format("#%06X", 0xFFFFFF and typedValue.data)
        this.modelsList = getList
        mContext = context

    }

    private var clickListener: OnItemClickListener? = null
    /**
     * lateinit: a like or unlike tap before this is assigned throws
     * UninitializedPropertyAccessException, because both click handlers call start() first.
     */
    lateinit var effectSoundLike: MediaPlayer
    var sharePref: SharePrefence = SharePrefence(context)
    private var layoutManager: RecyclerView.LayoutManager? = null

    /**
     * viewType comes from getItemViewType, that is the model's typeModel; codes 0 to 9 each get
     * their own layout and holder, and any other value falls through to the book layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        when (viewType) {
            0 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_text_type, parent, false)
                return PostTextViewHolder(v)

            }
            1 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_compit, parent, false)
                return PostCompViewHolder(v)

            }
            2 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_image, parent, false)
                return PostImageViewHolder(v)

            }
            3 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_exam, parent, false)
                return PostExamViewHolder(v)

            }
            4 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_summery, parent, false)
                return PostPDFViewHolder(v)

            }
            5 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_reserch, parent, false)
                return PostReseViewHolder(v)

            }
            6 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_event, parent, false)
                return PostEventViewHolder(v)

            }
            7 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_course, parent, false)
                return PostCourseViewHolder(v)

            }
            8 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_video, parent, false)
                return PostVideoHolder(v)

            }
            9 -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_msroom, parent, false)
                return PostKnewHolder(v)

            }

            else
            -> {
                v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.post_item_recycler_book, parent, false)
                return PostBookHolder(v)

            }

        }

    }

    override fun getItemCount(): Int = modelsList.size

    /**
     * The codes returned here must match both switch statements, since each bind method casts the
     * holder to the class created for that same code.
     */
    override fun getItemViewType(position: Int): Int = modelsList[position].typeModel

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (modelsList[position].typeModel) {
            0 -> {
                setItemContentPostText(holder, position)
            }
            1 -> {
                setItemContentPostComp(holder, position)
            }
            2 -> {
                setItemContentPostImage(holder, position)
            }
            3 -> {
                setItemContentPostExam(holder, position)
            }
            4 -> {
                setItemContentPDF(holder, position)
            }
            5 -> {
                setItemContentRes(holder, position)
            }
            6 -> {
                setItemContentEvent(holder, position)
            }
            7 -> {
                setItemContentCourse(holder, position)
            }
            8 -> {
                setItemContentVideo(holder, position)
            }
            9 -> {
                setItemContentKnew(holder, position)
            }
            else -> {
                setItemContentBook(holder, position)
            }

        }
    }

    /**
     * Binds a text post: the model is read once as a, its id as b, and every listener below
     * captures these, so they act on the post bound at this moment.
     */
    fun setItemContentPostText(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as PostTextViewHolder
        val a = modelsList[position]
        val b = a.id
        val checkLikes = a.checkLikes
        val url = a.imageUser
        // An empty image URL skips loading; the avatar is resized to 150 by 150 before it is
        // shown.
        if (url != "") Picasso.get().load(url).resize(150, 150).into(holder.imagUser)
        holder.nameUserV.text = a.nameUser
        holder.imagUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A poster whose id is 1 opens nothing; any other id opens Profile with that id as
                // the "id" extra.
                if (a.idUserPost.toInt() == 1) {
                } else {
                    val intent = Intent(mContext, Profile::class.java)
                    intent.putExtra("id", a.idUserPost)
                    v.context.startActivity(intent)
                }
            }
        })
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so an unverified post keeps the badge's space
        // in the layout.
        if (a.verfy == 1) holder.verfy.visibility = 0 else holder.verfy.visibility = 4
        // On a later bind the cached maps win over the model, so a like toggled earlier is still
        // shown after scrolling away and back.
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
            // First bind for this post: show the model's count and seed all three maps from
            // checkLikes.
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
        // The sound plays for every tap, but only registered users change state; others get a
        // Snackbar and the like stays as it was.
        holder.like_dis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                effectSoundLike.start()
                if (sharePref.isRegisterUser) {
                    (holder as PostTextViewHolder).like_en?.visibility = View.VISIBLE
                    (holder as PostTextViewHolder).like_dis?.visibility = View.GONE

                    setAnimation((holder as PostTextViewHolder).likeLin)
                    // Example with nLikes 10: a post originally liked and then unliked goes back
                    // to 10 here, while one originally not liked goes to 11.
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
        // Unlike mirrors the like handler: with nLikes 10, an originally liked post drops to 9 and
        // an originally unliked one returns to 10, and the state is set to "false" either way.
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



        // timeId is read as epoch milliseconds; times within a week show as relative text, older
        // ones as a date, all abbreviated. The resulting string is also handed to the detail
        // screen.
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
        // Text of 250 characters or more is cut to its first 250 and given a tappable suffix, so a
        // 300-character post shows 250 characters plus the suffix. Text of exactly 250 characters
        // also gets the suffix with nothing cut.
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
            // This runs after setAutoLinkText because LinkBuilder styles the text already in the
            // view, so it finds the suffix in the truncated string.
            LinkBuilder.on(holder.textPostA).addLink(link).build()
        } else
            holder.textPostA.setAutoLinkText(a.textPost)

        // Whitespace is removed from the matched URL before it is opened with ACTION_VIEW, and any
        // exception from starting the activity is caught and ignored.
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



        holder.clickLikes.setOnClickListener(ClickLikesListener)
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
        // Same detail screen as the other taps, but with the extra true flag passed only from the
        // comment area.
        holder.commentPostLin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                clickPostStartActivity("postText", a, timePost.toString(), true)


            }
        })
        // The more button gets the holder, model, id and position, so its actions apply to this
        // row.
        holder.more.setOnClickListener(MoreClickListener(holder, a, b, position))

    }



    /**
     * Caches the views of the text-post layout so binds avoid repeated lookups.
     */
    class PostTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imagUser: ImageView
        var pressLikes: ImageView
        var likeLin: LinearLayout
        /**
         * The only nullable view here, which is why its uses go through safe calls.
         */
        var like_en: ImageView? = null
        var like_dis: ImageView
        var clickLikes: LinearLayout
        var nLikes: TextView
        var timeT: TextView
        var nComments: TextView
        var textPostA: AutoLinkTextView
        var nameUserV: TextView
        var clickComments: LinearLayout
        var verfy: ImageView
        var commentPostLin: LinearLayout
        var more: ImageView


        /**
         * Each id must exist in post_item_recycler_text_type; a missing view assigned to a
         * non-null property fails when the holder is built.
         */
        init {
            imagUser = itemView.findViewById(R.id.image_user_post)
            likeLin = itemView.findViewById(R.id.like_lay)
            pressLikes = itemView.findViewById(R.id.press_likes)
            like_en = itemView.findViewById(R.id.like_en)
            like_dis = itemView.findViewById(R.id.like_dis)
            nLikes = itemView.findViewById(R.id.n_likes)
            timeT = itemView.findViewById(R.id.time_post)
            nComments = itemView.findViewById(R.id.n_comments)
            textPostA = itemView.findViewById(R.id.text_post)
            nameUserV = itemView.findViewById(R.id.name_user)
            clickLikes = itemView.findViewById(R.id.click_likes)
            clickComments = itemView.findViewById(R.id.click_comments)
            commentPostLin = itemView.findViewById(R.id.comment_post)
            verfy = itemView.findViewById(R.id.verfy_icon)
            more = itemView.findViewById(R.id.more)


        }

        fun onBind(item: ModelsMultiViewPost) {

        }
    }
}
