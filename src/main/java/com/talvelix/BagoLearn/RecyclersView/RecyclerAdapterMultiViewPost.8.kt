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

class RecyclerAdapterMultiViewPost(var mContext: Context, var modelsList: ArrayList<ModelsMultiViewPost>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    /**
     * تهيئة القيم بواجهة سؤال
     * @param holder
     * @param position
     */
    fun setItemContentPostQuestion(holder: RecyclerView.ViewHolder, position: Int) {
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
        viewHolder.clickLikes.setOnClickListener { }

        /**
         * عند الضغط على الصورة
         */
        viewHolder.clickComments.setOnClickListener {
            clickPostStartActivity("postText", item, ago.toString())

        }
        viewHolder.commentPostLin?.setOnClickListener {
            clickPostStartActivity("postSelect", item, ago.toString(), true, position )

        }


    }


}
