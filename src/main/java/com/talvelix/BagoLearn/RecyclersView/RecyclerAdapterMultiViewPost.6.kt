/*
 * Feeds a RecyclerView with a list of posts, picking a card layout for each item from its typePost
 * string. getItemViewType turns the type into an int, onCreateViewHolder inflates the matching
 * layout into a holder, and onBindViewHolder hands the holder to the fill routine for its class.
 * The image and attention routines fill in the author, avatar, verification badge and post text,
 * and image cards also get like, time, comment and click handling. Like state is kept in
 * adapter-level maps keyed by post id, so a card rebound after scrolling shows the count and icon
 * the user last left, not the model's first values. Text of 250 characters or more is cut short,
 * and a clickable label is added at the end.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.button.MaterialButton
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
 * modelsList is read straight by adapter position, so its order and size must match what the
 * RecyclerView has been told. mContext is replaced by the parent's context every time a holder is
 * created.
 */
class RecyclerAdapterMultiViewPost(private var modelsList: ArrayList<ModelsMultiViewPost>, var mContext: Context) : RecyclerView.Adapter<ViewHolder>() {


    /**
     * Holds only the most recently created holder; onCreateViewHolder assigns it and then returns
     * it.
     */
    lateinit var holderAll:ViewHolder
    /**
     * Maps a post id to "true" or "false" for whether the card shows the liked icon. A key being
     * present also marks the post as bound before, which makes binding use the cached values
     * instead of the model.
     */
    var hashMapLikes = HashMap<String, String>()
    /**
     * Maps a post id to "LikeActive" or "DislikeActive". It is written only on the first bind,
     * from the model's checkLikes, and never changes after that, so it records whether
     * model.nLikes already includes this user's like.
     */
    var hashMapLikesActive = HashMap<String, String>()
    /**
     * Maps a post id to the like count currently on screen. Every toggle keeps it up to date, so a
     * rebind can restore the count.
     */
    var hashMapCount = HashMap<String, Int>()
    var hashMapQuestionStateSelect = HashMap<String, Int>()
    var hashMapQuestionSelectValue1 = HashMap<String, Long>()
    var hashMapQuestionSelectValue2 = HashMap<String, Long>()
    var hashMapQuestionPostYoutube = HashMap<String, Boolean>()
    /**
     * Parsed by Color.parseColor for the read-more link, so it must stay a valid color string or
     * parsing throws IllegalArgumentException.
     */
    var colorLink: String = "#2196F3"
    var ins: IntRange = 0..100

    override fun getItemCount(): Int = modelsList.size

    /**
     * Chooses the fill routine by the holder's runtime class, which onCreateViewHolder picked from
     * getItemViewType, so the view-type mapping and these checks must agree.
     */
    override fun onBindViewHolder(holder:ViewHolder, position:Int) {

        if (holder is PostImageViewHolder) {


            val SDK_INT = Build.VERSION.SDK_INT;
            if (SDK_INT > 8) {
                val policy = StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }

            setItemContentPostImage(holder, position)


        } else if (holder is PostAttentionViewHolder) {

            setItemContentPostAttention(holder, position)

        }

    }

    /**
     * Fills an image-post card and wires all of its click handlers. The handlers are set again on
     * every bind, so a recycled holder never keeps callbacks that captured an earlier position's
     * model and id.
     */
    fun setItemContentPostImage(holder: ViewHolder, position: Int) {

        var model = modelsList!![position]

        var idPost = modelsList!![position].id
        var checkLikes = modelsList!![position].checkLikes
        var holderPostImageViewHolder = holder as PostImageViewHolder


        // An empty imageUser skips loading, which leaves whatever image the view already holds. A
        // non-empty one is resized to 150x150 pixels before display.
        if (model.imageUser != "") {
            Picasso.get().load(model.imageUser).resize(150, 150).into(holderPostImageViewHolder.imagUser)
        }
        holderPostImageViewHolder.nameUserV.text = model.nameUser

        holderPostImageViewHolder.imagUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // toInt is applied, so idUserPost must be a numeric string. Tapping the avatar of
                // the author with id 1 opens no Profile screen.
                if(model.idUserPost!!.toInt()!=(1)){
                    var intent = Intent(mContext, Profile::class.java)
                    intent.putExtra("id", model.idUserPost)
                    v.context.startActivity(intent)
                }
            }
        })

        // INVISIBLE, unlike GONE, keeps the badge's space in the layout, so the row is laid out
        // the same way whether or not the badge shows.
        if (modelsList!![position].verfy == 1) {
            holderPostImageViewHolder.verfy.visibility = View.VISIBLE
        } else {
            holderPostImageViewHolder.verfy.visibility = View.INVISIBLE
        }


        // A post already in hashMapLikes has been bound before, so its cached flag and count are
        // used. The toggles below never write back to the model.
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
            // On the first bind, all three maps are seeded from the model, which gives later
            // toggles and rebinds a starting point.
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


        // Tapping the not-liked icon likes the post. The new count always comes from model.nLikes
        // and the starting point in hashMapLikesActive, never from what is on screen, so repeated
        // toggles cannot drift. For example, with nLikes 10 and a DislikeActive start, liking
        // shows 11 and a later unlike shows 10 again.
        holderPostImageViewHolder.like_dis.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                effectSoundLike.start()
                // A user who is not registered only gets a snackbar asking them to log in to like;
                // no icon, map or count changes.
                if (sharePref.isRegisterUser()) {
                    holderPostImageViewHolder?.like_en?.visibility = View.VISIBLE
                    holderPostImageViewHolder?.like_dis?.visibility = View.GONE

                    setAnimation(holderPostImageViewHolder.likeLin)

                    // A LikeActive start means model.nLikes already counts this user's like, so
                    // liking again restores nLikes instead of adding one.
                    if (hashMapLikesActive.get(idPost) == "LikeActive") {


                        holderPostImageViewHolder?.nLikes?.text = model.nLikes.toString()

                        hashMapLikes.put(idPost, "true")

                        hashMapCount.put(idPost, model.nLikes)

                    } else {

                        holderPostImageViewHolder?.nLikes?.text = (model.nLikes + 1).toString()
                        hashMapCount.put(idPost, model.nLikes + 1)

                        hashMapLikes.put(idPost, "true")

                    }


                    // Runs after the icon, text and maps are updated, and gets the post id, which
                    // must be non-null here.
                    onClickLikeEn(idPost!!)


                } else {
                    Snackbar.make(v, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT).setAction("Action", null).show()
                }
            }


        })


        // Tapping the liked icon removes the like. With a LikeActive start and nLikes 10, the card
        // shows 9; with a DislikeActive start, it goes back to nLikes itself.
        holderPostImageViewHolder?.like_en?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                effectSoundLike.start()
                if (sharePref.isRegisterUser()) {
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

                    // Set to "false" for either starting state, so a rebind shows the not-liked
                    // icon.
                    hashMapLikes.put(idPost, "false")


                    onClickLikedis(idPost!!)


                } else {
                    Snackbar.make(v, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT).setAction("Action", null).show()

                }
            }

        })


        // timeId is parsed as epoch milliseconds. Posts under a week old show a time relative to
        // now at one-second resolution, older posts show an absolute date, and both use
        // abbreviated form. The resulting string is also passed to every post-screen launch below.
        val dateText = DateUtils.getRelativeDateTimeString(mContext, (modelsList!![position].timeId!!).toLong(), DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
        holderPostImageViewHolder?.timeT.text = dateText
        holderPostImageViewHolder?.nComments.text = (model.nCommentsP).toString()


        // Null or empty text hides the text view. Otherwise the view is shown, with any URLs
        // inside colored and clickable.
        if (modelsList!![position].textPost != null && modelsList!![position].textPost!!.isNotEmpty()) {
            holderPostImageViewHolder?.textPostA!!.visibility = View.VISIBLE
            holderPostImageViewHolder?.textPostA!!.addAutoLinkMode(AutoLinkMode.MODE_URL)
            holderPostImageViewHolder?.textPostA!!.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))


            // Text of 250 characters or more is cut to its first 250 and followed by dots and the
            // read-more label. A 300-character post shows characters 0 to 249 and then the label;
            // a post of exactly 250 also gets the label, though nothing is cut.
            if (model.textPost!!.length >= 250) {
                var sh = (modelsList!![position].textPost!!.take(250)).toString() + "..... " + "قراءة المزيد"
                holderPostImageViewHolder?.textPostA!!.setAutoLinkText(sh)


                // The Link matches the label text inside the text already set on the view, and
                // LinkBuilder makes that span clickable. Tapping it opens the post screen in the
                // same way as the other taps on the card.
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


            // The cleaned text is parsed as a URI and passed to an ACTION_VIEW intent. Any
            // exception, such as no activity being able to handle it, is caught and dropped, so a
            // bad link does nothing.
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

            // A tap anywhere else on the text also opens the post screen, so the text body behaves
            // like the rest of the card.
            holderPostImageViewHolder?.textPostA!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    clickPostStartActivity("postImage", model, dateText.toString())

                }

            })


        } else {
            holderPostImageViewHolder?.textPostA!!.visibility = View.GONE
        }


        holderPostImageViewHolder?.clickPostLin?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickPostStartActivity("postImage", model, dateText.toString())

            }

        })

        // The only difference from the card tap handler is the added true argument.
        holderPostImageViewHolder?.commentPostLin?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickPostStartActivity("postImage", model, dateText.toString(),true)

            }

        })

        holderPostImageViewHolder?.clickComments?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                clickPostStartActivity("postText", model, dateText.toString())

            }

        })


        // The more-button handler gets this adapter, the holder, the model, its id and the
        // position. The position is fixed at bind time.
        holderPostImageViewHolder?.more?.setOnClickListener(PostImageMoreListener(this, holder as PostImageViewHolder, model, idPost, position))

    }

    /**
     * Fills an attention card. Avatar, name, badge, text cutting and URL handling work as on image
     * cards, but there are no likes, time or comment count. Tapping read-more expands the text in
     * place through PostAttentionLinkListener instead of opening another screen.
     */
    fun setItemContentPostAttention(holder: ViewHolder, position: Int) {

        var holderPostImageViewHolder = holder as PostAttentionViewHolder
        var model = modelsList!![position]
        var idPost = modelsList!![position].id

        // As on image cards: an empty imageUser loads nothing, and a non-empty one is resized to
        // 150x150.
        if (model.imageUser != "") {
            Picasso.get().load(model.imageUser).resize(150, 150).into(holderPostImageViewHolder.imagUser)
        }
        holderPostImageViewHolder.nameUserV.text = model.nameUser

        holderPostImageViewHolder.imagUser.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // As on image cards, idUserPost must be numeric, and the author with id 1 opens no
                // Profile screen.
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


        if (modelsList!![position].textPost != null && modelsList!![position].textPost!!.isNotEmpty()) {
            holderPostImageViewHolder?.textPostA!!.addAutoLinkMode(AutoLinkMode.MODE_URL)
            holderPostImageViewHolder?.textPostA!!.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))


            // Uses the same 250-character limit and label as image posts. For example, a
            // 260-character notice shows its first 250 characters until the label is tapped.
            if (model.textPost!!.length >= 250) {
                var sh = (modelsList!![position].textPost!!.take(250)).toString() + "..... " + "قراءة المزيد"
                holderPostImageViewHolder?.textPostA!!.setAutoLinkText(sh)

                val linkGo = Link("قراءة المزيد")
                        .setTextColor(Color.parseColor(colorLink))
                        .setTextColorOfHighlightedLink(Color.parseColor(colorLink))
                        .setHighlightAlpha(.4f)
                        .setUnderlined(false)
                        .setBold(false)
                        .setOnClickListener(PostAttentionLinkListener(holder, model))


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


        // As on image cards, the more-button handler captures the model, id and position at bind
        // time.
        holderPostImageViewHolder?.more?.setOnClickListener(PostAttentionMoreListener(this, holder as PostAttentionViewHolder, model, idPost, position))

    }

    /**
     * Finds each child view once, when the holder is created. Every id must exist in the inflated
     * layout, because a null from findViewById stored in these non-null properties throws during
     * construction.
     */
    class PostImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPost)
        var timeT: TextView = itemView.findViewById(R.id.timeT)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var nLikes: TextView = itemView.findViewById(R.id.nLikes)
        var nComments: TextView = itemView.findViewById(R.id.nComments)
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var like_dis: ImageView = itemView.findViewById(R.id.like_dis)
        var like_en: ImageView = itemView.findViewById(R.id.like_en)
        var more: ImageButton = itemView.findViewById(R.id.more)
        var likeLin: LinearLayout = itemView.findViewById(R.id.likeLin)
        var clickPostLin: LinearLayout = itemView.findViewById(R.id.clickPostLin)
        var commentPostLin: LinearLayout = itemView.findViewById(R.id.commentPostLin)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var clickComments: TextView = itemView.findViewById(R.id.clickComments)
    }

    /**
     * Holds only the views an attention card binds: text, author name, avatar, more button and
     * badge. Any layout wrapped in this holder must contain those five ids.
     */
    class PostAttentionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPost)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var more: ImageButton = itemView.findViewById(R.id.more)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
    }

    /**
     * Like the other holders, it looks up its views at construction, so post_text_cardview must
     * contain every id listed here.
     */
    class PostTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPost)
        var timeT: TextView = itemView.findViewById(R.id.timeT)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var nLikesT: TextView = itemView.findViewById(R.id.nLikesT)
        var nCommentsT: TextView = itemView.findViewById(R.id.nCommentsT)
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var like_dis: ImageView = itemView.findViewById(R.id.like_dis)
        var like_en: ImageView = itemView.findViewById(R.id.like_en)
        var more: ImageButton = itemView.findViewById(R.id.more)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var likeLinT: LinearLayout = itemView.findViewById(R.id.likeLinT)
    }

    /**
     * Built from post_youtube_cardview, which must contain each of these ids, including
     * youtube_view.
     */
    class PostYoutubeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textPostA: AutoLinkTextView = itemView.findViewById(R.id.textPost)
        var timeT: TextView = itemView.findViewById(R.id.timeT)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var nComments: TextView = itemView.findViewById(R.id.nComments)
        var nLikes: TextView = itemView.findViewById(R.id.nLikes)
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var like_dis: ImageView = itemView.findViewById(R.id.like_dis)
        var like_en: ImageView = itemView.findViewById(R.id.like_en)
        var more: ImageButton = itemView.findViewById(R.id.more)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var likeLin: LinearLayout = itemView.findViewById(R.id.likeLin)
        var youtubeView: PlayerView = itemView.findViewById(R.id.youtube_view)
    }

    /**
     * Its fields look up the question text, two option names with their counts and buttons, and
     * their indicator views. The layout it is built from must contain every one of these ids.
     */
    class QuestionSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var questionPostA: AutoLinkTextView = itemView.findViewById(R.id.questionPost)
        var timeT: TextView = itemView.findViewById(R.id.timeT)
        var nameUserV: TextView = itemView.findViewById(R.id.nameUser)
        var nUserS_1: TextView = itemView.findViewById(R.id.nUserS_1)
        var nUserS_2: TextView = itemView.findViewById(R.id.nUserS_2)
        var nameS_1: TextView = itemView.findViewById(R.id.nameS_1)
        var nameS_2: TextView = itemView.findViewById(R.id.nameS_2)
        var imagUser: ImageView = itemView.findViewById(R.id.imagUser)
        var more: ImageButton = itemView.findViewById(R.id.more)
        var verfy: ImageView = itemView.findViewById(R.id.verfy)
        var selectS_1: MaterialButton = itemView.findViewById(R.id.selectS_1)
        var selectS_2: MaterialButton = itemView.findViewById(R.id.selectS_2)
        var selectOne: LinearLayout = itemView.findViewById(R.id.selectOne)
        var selectOneCheck: LinearLayout = itemView.findViewById(R.id.selectOneCheck)
        var vS: LinearLayout = itemView.findViewById(R.id.vS)
        var vS_1: ImageView = itemView.findViewById(R.id.vS_1)
        var vS_2: ImageView = itemView.findViewById(R.id.vS_2)
    }

    /**
     * Turns typePost into the view types that onCreateViewHolder understands. Text, image and
     * attention types are compared against string resources, and "postYoutube" against a literal.
     * "QuestionSelectOne" shares type 0 with text posts, and any other value, including null,
     * gives -1.
     */
    override fun getItemViewType(position: Int): Int {

        var typePost = modelsList!![position].typePost

        if (typePost == mContext.getString(R.string.text_post)) {
            return 0
        } else if (typePost == mContext.getString(R.string.image_post)) {
            return 1

        } else if (typePost == mContext.getString(R.string.attention_post)) {

            return 2
        } else if (typePost == "postYoutube") {

            return 3
        } else if (typePost == "QuestionSelectOne") {

            return 0
        } else {
            return -1
        }
    }

    /**
     * Replaces mContext with the parent's context before inflating, so later binds and link taps
     * start activities from that context. Type -1 and any other unknown type inflate no_item_view
     * inside a PostAttentionViewHolder, so that layout must contain the attention card's ids.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context


        when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.post_text_cardview, parent, false)
                holderAll = PostTextViewHolder(itemView)
            }

            1 -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.post_image_cardview, parent, false)
                holderAll = PostImageViewHolder(itemView)
            }

            2 -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.post_attention_cardview, parent, false)
                holderAll = PostAttentionViewHolder(itemView)
            }

            3 -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.post_youtube_cardview, parent, false)

                holderAll = PostYoutubeViewHolder(itemView)
            }

            else -> {
                val itemView = LayoutInflater.from(mContext).inflate(R.layout.no_item_view, parent, false)
                holderAll = PostAttentionViewHolder(itemView)

            }
        }


        return holderAll

    }

    /**
     * Expands a cut-short attention post by replacing the text view's content with the full
     * textPost. The holder is cast back to PostAttentionViewHolder, so this listener must only be
     * built with one.
     */
    private class PostAttentionLinkListener(private val holder: ViewHolder, private val model: ModelsMultiViewPost) : Link.OnClickListener {
        override fun onClick(clickedText: String) {
            (holder as PostAttentionViewHolder).textPostA!!.text = model.textPost
        }
    }
}
