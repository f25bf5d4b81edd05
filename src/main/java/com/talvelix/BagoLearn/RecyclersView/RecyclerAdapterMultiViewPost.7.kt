package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.format.DateUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelsMultiViewPost
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.HashMap

class RecyclerAdapterMultiViewPost (context: Context, private val list: MutableList<Any>, isMyAccount: Boolean)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private  var modelsList: ArrayList<ModelsMultiViewPost> = ArrayList()
    var mContext: Context = context
    var hashMapLikes: HashMap<String, String> = HashMap()
    var hashMapLikesActive: HashMap<String, String> = HashMap()
    var hashMapCount : HashMap<String, Int> = HashMap()

    private lateinit var colorLink : String

    // Binds one multi-image post row: user, likes, time, text links and click handlers.
    fun setItemContentPostMultiImage(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as PostMultiImageViewHolder
        val model = modelsList[position]
        val idPost = model.id
        val checkLike = model.checkLikes
        if (model.imageUser != ""){
            Picasso.get().load(model.imageUser).resize(150,150).into(holder.imagUser)

        }
        holder.nameUserV.text = model.nameUser
            holder.imagUser.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    if (model.idUserPost.toInt() != 1) {
                        val openProfile = Intent(mContext, Profile::class.java)
                        openProfile.putExtra("id", model.idUserPost)
                        v.context.startActivity(openProfile)
                    }

                }

            })

        if (model.verfy == 1){
            holder.verfy.visibility = View.VISIBLE
        }else{
            holder.verfy.visibility = View.INVISIBLE
        }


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







        holder.like_dis.setOnClickListener {
            effectSoundLike.start()

            if (sharePref.isRegisterUser()){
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

        holder.like_en?.setOnClickListener {
            effectSoundLike.start()
            if (sharePref.isRegisterUser()){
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

        val relaTime = DateUtils.getRelativeDateTimeString(mContext, model.timeId.toLong(),
            DateUtils.SECOND_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL)

        holder.timeT.text = relaTime
        holder.nComments.text = model.nCommentsP.toString()


        if (model.textPost?.isNotEmpty() == true) {
            holder.textPostA.addAutoLinkMode(
                AutoLinkMode.MODE_URL
            ) // add this line if you want to set autolink for url
            holder.textPostA.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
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
                    val withoutSpaces = Regex("\\s").replace(link, "")
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(withoutSpaces))

                        mContext.startActivity(browserIntent)
                    } catch (e: Exception) {

                    }


                }

            })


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

            holder.more.setOnClickListener(MoreClickListener(this, holder, model,position =  idPost, type = "multiImage"))


    }

}
