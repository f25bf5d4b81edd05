/*
 * Binds one row of a RecyclerView to a YouTube video post from modelsList, filling in the poster,
 * a relative time, the text, comment and like counts, and the handlers for likes, links, opening
 * the post and an options menu. Like state lives in three maps keyed by post id. These maps
 * outlive a single bind, so a row that is recycled and bound again shows the toggled state rather
 * than the model's original one. Every lateinit field must be assigned before binding, or reading
 * it throws UninitializedPropertyAccessException.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.format.DateUtils
import android.view.View
import android.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.luseen.autolinklibrary.AutoLinkMode
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

class RecyclerAdapterMultiViewPost() : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    internal lateinit var onInitializedListener: YouTubePlayer.OnInitializedListener
    internal lateinit var playerView: YouTubePlayerView
    lateinit var sharePref : SharePrefence
    lateinit var Jen : JEN
    /**
     * Cached like state per post id, "true" or "false"; once an id is present it overrides the
     * model's checkLikes.
     */
    lateinit var hashMapLikes : HashMap<String,String>
    /**
     * The like state first seen for each post id ("LikeActive" or "DislikeActive"), used to tell
     * whether the model's count already includes this user's like.
     */
    lateinit var hashMapLikesActive : HashMap<String,String>
    /**
     * The like count currently shown for each post id.
     */
    lateinit var hashMapCount : HashMap<String,Int>
    lateinit var progressDialog: ProgressDialog
    lateinit var mContext : Context
    lateinit var mTypePosts: String
    lateinit var modelsList : ArrayList<ModelsMultiViewPost>
    lateinit var ns:String
    /**
     * Hex colour for the truncated-text link, parsed with Color.parseColor each time that link is
     * built.
     */
    private var colorLink="#796535"

    // Binds a YouTube video post: user, likes, time, text and the click actions.
    fun setItemContentPostVideo(holder : RecyclerView.ViewHolder , position :Int) {
        val myViewHolder = holder as PostVideoYoutubeViewHolder
        val model :ModelsMultiViewPost =modelsList[position]
        val keyV :String =model.getId()
        val checkLikes :String =model.getCheckLikes()
             if (model.getImageUser() !=""){
        Picasso.get().load(model.getImageUser()).resize(150, 150).into(myViewHolder.imagUser)
    }
        myViewHolder.nameUserV.setText(model.getNameUser())
        myViewHolder.imagUser.setOnClickListener { view ->
            if (model.getIdUserPost().toInt() != 1) {
                val intent = Intent(mContext, Profile::class.java)
                intent.putExtra("id", model.getIdUserPost())
                view.context.startActivity(intent)
            }
        }
        if (model.getVerfy() == 1) {
            myViewHolder.verfy.visibility = View.VISIBLE
        } else
            myViewHolder.verfy.visibility = View.INVISIBLE
            // A post already in the cache shows the cached count and state; otherwise the model's
            // values are shown and recorded, including the first-seen state in hashMapLikesActive.
            if (hashMapLikes.containsKey(model.getId())){
                myViewHolder.nLikes.setText(hashMapCount.get(model.getId()).toString())
                if (hashMapLikes.get(model.getId()) == "true") {
                    myViewHolder.like_en?.visibility = View.VISIBLE
                    myViewHolder.like_dis?.visibility = View.GONE
                } else {
                    myViewHolder.like_en?.visibility = View.GONE
                    myViewHolder.like_dis?.visibility = View.VISIBLE
                }
            }else{
                myViewHolder.nLikes.setText(model.getNLikes().toString()+"")
                hashMapCount.put(model.getId(),model.getNLikes())
                if (checkLikes == "true") {
                    myViewHolder.like_en?.visibility = View.VISIBLE
                    myViewHolder.like_dis?.visibility = View.GONE
                    hashMapLikes.put(model.getId(), "true")
                    hashMapLikesActive.put(model.getId(), "LikeActive")
                } else {
                    myViewHolder.like_en?.visibility = View.GONE
                    myViewHolder.like_dis?.visibility = View.VISIBLE
                    hashMapLikes.put(model.getId(), "false")
                    hashMapLikesActive.put(model.getId(), "DislikeActive")
                }
            }
        // Tapping the inactive icon likes the post, but only for a registered user; everyone else
        // gets a Snackbar and nothing changes.
        myViewHolder.like_dis.setOnClickListener { view ->
            effectSoundLike.start()
            if (sharePref.isRegisterUser){
            (holder as PostVideoYoutubeViewHolder).like_en?.visibility = View.VISIBLE
            (holder as PostVideoYoutubeViewHolder)?.like_dis?.visibility = View.GONE
            setAnimation((holder as PostVideoYoutubeViewHolder).likeLin)
            // If the post was liked when first seen, the model count already includes this user,
            // so it is shown unchanged. Otherwise one is added: with getNLikes() = 10 and first
            // seen as unliked, the row shows 11.
            if (hashMapLikesActive.get(model.getId()) == "LikeActive") {
                (holder as PostVideoYoutubeViewHolder).nLikes.setText(model.getNLikes().toString() + "")
                hashMapLikes.put(model.getId(), "true")
                hashMapCount.put(model.getId(),model.getNLikes())
            } else {
                (holder as PostVideoYoutubeViewHolder).nLikes.setText((model.getNLikes() + 1) .toString())
                hashMapCount.put(model.getId(),model.getNLikes()+1)
                hashMapLikes.put(model.getId(), "true")
            }
            // The local UI and maps are updated first, then onClickLikeEn is called with the post
            // id.
            onClickLikeEn(keyV)
        }else{
                Snackbar.make(view, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show()
            }
        }
        myViewHolder?.like_en?.setOnClickListener({ view ->
            effectSoundLike.start()
            if (sharePref.isRegisterUser){
            (holder as PostVideoYoutubeViewHolder)?.like_dis?.visibility = View.VISIBLE
            (holder as PostVideoYoutubeViewHolder)?.like_en?.visibility = View.GONE
            setAnimation((holder as PostVideoYoutubeViewHolder).likeLin)

            // This mirrors the like case: first seen as liked with 10 likes, unliking shows 9;
            // first seen as unliked, unliking returns to 10.
            if (hashMapLikesActive.get(model.getId()) == "LikeActive") {
                (holder as PostVideoYoutubeViewHolder).nLikes.setText((model.getNLikes() - 1).toString() + "")
                hashMapCount.put(model.getId(),model.getNLikes()-1)
            } else {
                (holder as PostVideoYoutubeViewHolder).nLikes.setText((model.getNLikes()).toString() + "")
                hashMapCount.put(model.getId(),model.getNLikes())
            }
            hashMapLikes.put(model.getId(), "false")
            // The cached state is set to "false" whatever the first-seen state was, then
            // onClickLikedis is called with the post id.
            onClickLikedis(keyV)
        }else{
                Snackbar.make(view, "يجب تسجيل الدخول للأعجاب", Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show()
            }
        })

        // timeId is read as epoch milliseconds. getRelativeDateTimeString gives an abbreviated
        // relative phrase for times under a week old and a date beyond that.
        val queueTime = model.getTimeId().toLong()
        val dateText =
                DateUtils.getRelativeDateTimeString(mContext, queueTime, DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)
        myViewHolder.timeT.setText(dateText)
        myViewHolder.nComments.setText("" + model.getNCommentsP())


        // A null or empty text hides the text view, so none of the link or click setup below runs.
        if (model.getTextPost().isNullOrEmpty()) {
            myViewHolder.textPostA.visibility = View.GONE
        } else{
                myViewHolder.textPostA.visibility = View.VISIBLE
                myViewHolder.textPostA.addAutoLinkMode(AutoLinkMode.MODE_URL)
                myViewHolder.textPostA.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
                val customLink1: Link

            // Text of 250 or more characters is cut to its first 250 characters plus a trailing
            // label. With a 300-character post, 50 characters are dropped.
            if (model.getTextPost().length >= 250) {
                var text0 = model.getTextPost()
                val textTr = text0.take(250) + "..... قراءة المزيد"
                myViewHolder.textPostA.setAutoLinkText(textTr)
                // Only the trailing label is styled as a link, in colorLink with no underline or
                // bold, and tapping it opens the full post.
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
                // LinkBuilder runs after setAutoLinkText so that it works on the truncated text
                // already in the view.
                LinkBuilder.on(myViewHolder.textPostA).addLink(customLink1).build();
            }else{
              myViewHolder.textPostA.setAutoLinkText(model.getTextPost())
            }
        myViewHolder.textPostA.setAutoLinkOnClickListener({ autoLinkMode, s ->
            var k = s.replace("\\s".toRegex(), "")
            try {
                val myIntent = Intent(Intent.ACTION_VIEW, Uri.parse(k))
                mContext.startActivity(myIntent)
            } catch (e: Exception) {
            }
        })
            // Tapping anywhere on the text also opens the post.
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

            // This entry point passes true as an extra argument, unlike the other calls that open
            // the post.
            myViewHolder.commentPostLin?.setOnClickListener { view ->
                clickPostStartActivity("postVideoYoutube",model, dateText.toString(),true)
            }
        // Menu more option
        myViewHolder.more.setOnClickListener {
            // The menu is rebuilt on each tap, so the items reflect the current user at that
            // moment.
            val popupMenu = PopupMenu(mContext!!,myViewHolder.more)
            popupMenu.menuInflater.inflate(R.menu.post_action,popupMenu.menu)
            // The mBlockPost item is added only for the poster or a user whose role is 3.
            if (model.getIdUserPost()==sharePref.getUserGlobal().getId() || sharePref.getUserGlobal().getRole()==3){
                popupMenu.menu.add(0, R.id.mBlockPost,1,"حذف")
            }
            // The mBlockUser item is left out for the user's own posts and for posts whose poster
            // id equals the id_admin string resource.
            if (model.getIdUserPost()!=sharePref.getUserGlobal().getId() && model.getIdUserPost()!=mContext.getString(R.string.id_admin)){
                popupMenu.menu.add(1, R.id.mBlockUser,1,"حظر")
            }
            // The mBlock item appears only on other users' posts, while mShareLink is always
            // added.
            if (model.getIdUserPost()!=sharePref.getUserGlobal().getId()){
                popupMenu.menu.add(1, R.id.mBlock,2,"بلاغ")
            }
            popupMenu.menu.add(1, R.id.mShareLink,3, "مشاركة الأعلان")
            popupMenu.setOnMenuItemClickListener {
                when(it.itemId){
                    R.id.mShareLink -> {
                        val sharingIntent = Intent(Intent.ACTION_SEND)
                        sharingIntent.type = "text/plain"
                        // The shared text is built from the s_group and link_group string
                        // resources, not from the post itself.
                        val shareBody = "رابط جروب ${mContext.getString(R.string.s_group)} : ${mContext.getString(R.string.link_group)}"
                        sharingIntent.putExtra(
                                Intent.EXTRA_SUBJECT,
                                "مجموعة "
                        )
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
                        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"))
                        true
                    }
                    R.id.mBlockPost->{
                        // Ownership or role 3 is checked again before deletePost is called with
                        // the holder, position, model and text view.
                        if (sharePref.getUserGlobal().getId()==model.getIdUserPost() || sharePref.getUserGlobal().getRole()==3){
                            deletePost(holder,position,"Post",model, myViewHolder.textPostA,2)
                        }
                        true
                    }
                    R.id.mBlockUser->{
                        // Block and report are handed to showAlertBlockUser and showAlertReport;
                        // the report call gets the post id in keyV.
                        showAlertBlockUser("User",position,model,myViewHolder.textPostA)
                        true
                    }
                    R.id.mBlock->{
                        showAlertReport("Post","",position,keyV)
                        true
                    }
                    else -> {false}
                }
            }
            popupMenu.show()

        }
    }
}
