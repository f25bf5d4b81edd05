/*
 * Shows a list of stored notifications, each with a title, sender image, relative time, unread
 * marker and delete button, and turns taps into navigation to the related question or post.
 * onCreateViewHolder fetches the notifications DAO from AppDatabase before any bind, and
 * onBindViewHolder uses it inside its click handlers to delete rows or mark them as read. The
 * notification's type string drives three parallel switches: one picks the title and image, and
 * two matching ones pick the target activity for row taps and title taps. The list in modelsList
 * is the caller's own ArrayList and is changed in place when a notification is removed.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Database.AppDatabase
import com.talvelix.BagoLearn.Database.NotificationsDAO
import com.talvelix.BagoLearn.Database.Tables.NotificationsTable
import com.talvelix.BagoLearn.Posts.ListMyPosts
import com.talvelix.BagoLearn.Posts.PostFromNotifaction
import com.talvelix.BagoLearn.QuestionsAndAnswers.ListMyQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.QuestionFromNotifaction
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

/**
 * modelsList is the backing data and is edited directly on delete, so the caller holding the same
 * ArrayList instance sees it shrink too.
 */
class RecyclerAdapterNotifaction(var modelsList: ArrayList<NotificationsTable>, var mContext: Context) :
    RecyclerView.Adapter<RecyclerAdapterNotifaction.CostomViewHolder>() {
    /**
     * Assigned in onCreateViewHolder, which RecyclerView calls before any holder can be bound, so
     * the listeners set up at bind time can rely on it being initialized.
     */
    lateinit var myNotificationsDAO: NotificationsDAO
    override fun getItemCount(): Int = modelsList.size
    // each item gets its own view type: its position in the list
    override fun getItemViewType(position: Int): Int = position
    var ns: String = "https://api.example/api/v1test"
    /**
     * Hex color applied to the sender's name inside the title; it is parsed with Color.parseColor
     * on every bind.
     */
    var colorNameUser: String = "#64b5f6"
    /**
     * Holds the text built for the notification being bound. Because it is an adapter field, a
     * type that matches no branch below leaves the previous bind's text in place.
     */
    var titleName: String = ""

    /**
     * Shows content as a long toast through the adapter's context; the signature accepts null
     * content.
     */
    fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }

    /**
     * Wraps one notification row. A tap on the whole row is forwarded, with the adapter position,
     * to the listener that onBindViewHolder installs.
     */
    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var title: AutoLinkTextView
        var imagUser: ImageView
        var time: TextView
        var view: ImageView
        var remove: LinearLayout
        var costomItemClickListener: CostomItemClickListener? = null


        init {
            itemView.setOnClickListener(this)
            title = itemView.findViewById(R.id.title)
            time = itemView.findViewById(R.id.time)
            imagUser = itemView.findViewById(R.id.imagUser)
            view = itemView.findViewById(R.id.view)
            remove = itemView.findViewById(R.id.remove)
        }

        override fun onClick(p0: View?) {
            // Both !! assume a listener has already been set, which onBindViewHolder does on every
            // bind before the row can be tapped.
            costomItemClickListener!!.onCostomItemClickListener(p0!!, adapterPosition)
        }

        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener) {
            costomItemClickListener = itemClickListener
        }

    }

    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val model = modelsList[position]
        // The type picks the Arabic title and the avatar. Types caused by another user (comments,
        // answers, replies) include nameUser and load that user's image URL, while approval and
        // deletion types use a bundled drawable. Every branch loads its image only when imageUser
        // is not empty.
        when (model.type) {
            "CommentAnswer" -> {
                titleName =
                    " تم التعليق على اجابتك من قبل " + model.nameUser
                if (model.imageUser != "") {
                    Picasso.get()
                        .load(model.imageUser)
                        .into(holder.imagUser)
                }
            }
            "acceptQuestion" -> {
                titleName =
                    "تمت الموافقة على المناقشة الخاصة بك "
                if (model.imageUser != "") {
                    Picasso.get()
                        .load(R.drawable.question3)
                        .into(holder.imagUser)
                }
            }
            "deleteQuestion" -> {
                titleName =
                    "تم حذف المناقشة الخاصة بك لمخالفتها سياسة فالورا"
                if (model.imageUser != "") {
                    Picasso.get()
                        .load(R.drawable.question4)
                        .into(holder.imagUser)
                }
            }
            "answerQuestion" -> {
                titleName =
                    " إجابة جديدة على مناقشتك من قبل " + model.nameUser
                if (model.imageUser != "") {
                    Picasso.get()
                        .load(model.imageUser)
                        .into(holder.imagUser)
                }
            }
            "acceptPost" -> {
                titleName =
                    "تمت الموافقة على المنشور الخاص بك"
                if (model.imageUser != "") {
                    Picasso.get()
                        .load(R.drawable.accept)
                        .into(holder.imagUser)
                }
            }
            "deletePost" -> {
                titleName =
                    "تم حذف المنشور الخاص  بك لمخالفته سياسة فالورا"
                if (model.imageUser != "") {
                    Picasso.get()
                        .load(R.drawable.reject)
                        .into(holder.imagUser)
                }
            }
            "CommentPost" -> {
                titleName =
                    " تم التعليق على منشورك من قبل " + model.nameUser
                if (model.imageUser != "") {
                    Picasso.get()
                        .load(model.imageUser)
                        .into(holder.imagUser)
                }
            }
            "CommentPostReply" -> {
                titleName =
                    "قام " + model.nameUser + "  بالرد على تعليقك"
                if (model.imageUser != "") {
                    Picasso.get()
                        .load(model.imageUser)
                        .into(holder.imagUser)
                }
            }
        }
        // URL detection and coloring are set up before the text is assigned, and the name link
        // spans are added afterwards.
        holder.title.addAutoLinkMode(AutoLinkMode.MODE_URL)
        holder.title.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
        holder.title.setAutoLinkText(titleName)
        // Marks each occurrence of nameUser in the title in the name color, with no underline or
        // bold, and shows white text at 0.4 highlight alpha while pressed. It must run after
        // setAutoLinkText because LinkBuilder works on the text already in the view.
        val linkNameImage = Link(model.nameUser)
            .setTextColor(Color.parseColor(colorNameUser))
            .setTextColorOfHighlightedLink(Color.parseColor("#ffffff"))
            .setHighlightAlpha(.4f)
            .setUnderlined(false)
            .setBold(false)
        LinkBuilder.on(holder.title).addLink(linkNameImage).build()

        // relative time of the notification
        try {
            // model.time is read as epoch milliseconds. For example, a value 90 seconds old gives
            // a short relative string in minutes, and anything older than a week switches to a
            // date and time. A non-numeric time throws, and the catch leaves the time text
            // unchanged.
            val getTimeCommentPost = DateUtils.getRelativeDateTimeString(
                mContext, model.time.toLong(),
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_ABBREV_ALL
            )
            holder.time.text = getTimeCommentPost
        } catch (e: Exception) {
        }
        // viewUser equal to 1 means the notification was already opened, so the unread marker is
        // hidden. Any other value leaves the marker as inflated.
        if (model.viewUser == 1) {
            holder.view.visibility = View.GONE
        }
        // Plays the remove animation, deletes the row by id, then drops it from the list, using
        // the position captured at bind time. notifyItemRangeChanged rebinds the rows that shifted
        // up. For example, removing position 2 from five items calls it with (2, 4).
        holder.remove.setOnClickListener { v ->
            setAnimationClick(holder.remove)
            myNotificationsDAO.deleteNotifications(model.id)
            modelsList.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, modelsList.size)

        }

        // Row taps open a screen by type. Question types open QuestionFromNotifaction and post
        // types open PostFromNotifaction, both with idType as "id" and fromInApp set to true. The
        // two deletion types open the user's own question or post list with no extras. Whatever
        // the type, the notification is then stored as viewed and its marker hidden.
        holder.setOnCostomItemClickListener(object : CostomItemClickListener {
            override fun onCostomItemClickListener(v: View, pos: Int) {
                when (model.type) {
                    "CommentAnswer" -> {
                        val intent =
                            Intent(mContext, QuestionFromNotifaction::class.java)
                        intent.putExtra("id", model.idType)
                        intent.putExtra("fromInApp", true)
                        v.context.startActivity(intent)
                    }
                    "acceptQuestion" -> {
                        val intent =
                            Intent(mContext, QuestionFromNotifaction::class.java)
                        intent.putExtra("id", model.idType)
                        intent.putExtra("fromInApp", true)
                        v.context.startActivity(intent)
                    }
                    "deleteQuestion" -> {
                        val intent =
                            Intent(mContext, ListMyQuestions::class.java)

                        v.context.startActivity(intent)
                    }
                    "answerQuestion" -> {
                        val intent =
                            Intent(mContext, QuestionFromNotifaction::class.java)
                        intent.putExtra("id", model.idType)
                        intent.putExtra("fromInApp", true)
                        v.context.startActivity(intent)
                    }
                    "acceptPost" -> {
                        val intent =
                            Intent(mContext, PostFromNotifaction::class.java)
                        intent.putExtra("id", model.idType)
                        intent.putExtra("fromInApp", true)
                        v.context.startActivity(intent)
                    }
                    "deletePost" -> {
                        val intent =
                            Intent(mContext, ListMyPosts::class.java)
                        v.context.startActivity(intent)
                    }
                    "CommentPost" -> {
                        val intent =
                            Intent(mContext, PostFromNotifaction::class.java)
                        intent.putExtra("id", model.idType)
                        intent.putExtra("fromInApp", true)
                        v.context.startActivity(intent)
                    }
                    "CommentPostReply" -> {
                        val intent =
                            Intent(mContext, PostFromNotifaction::class.java)
                        intent.putExtra("id", model.idType)
                        intent.putExtra("fromInApp", true)
                        v.context.startActivity(intent)
                    }
                }
                myNotificationsDAO.updateViewUser(1, model.id)
                holder.view.visibility = View.GONE
            }
        })
        // The title has its own listener, so taps on its text are handled here instead of by the
        // row. It repeats the same type-to-screen mapping and read marking so that both areas
        // behave alike.
        holder.title.setOnClickListener {
            when (model.type) {
                "CommentAnswer" -> {
                    val intent =
                        Intent(mContext, QuestionFromNotifaction::class.java)
                    intent.putExtra("id", model.idType)
                    intent.putExtra("fromInApp", true)
                    it.context.startActivity(intent)
                }
                "acceptQuestion" -> {
                    val intent =
                        Intent(mContext, QuestionFromNotifaction::class.java)
                    intent.putExtra("id", model.idType)
                    intent.putExtra("fromInApp", true)
                    it.context.startActivity(intent)
                }
                "deleteQuestion" -> {
                    val intent =
                        Intent(mContext, ListMyQuestions::class.java)

                    it.context.startActivity(intent)
                }
                "answerQuestion" -> {
                    val intent =
                        Intent(mContext, QuestionFromNotifaction::class.java)
                    intent.putExtra("id", model.idType)
                    intent.putExtra("fromInApp", true)
                    it.context.startActivity(intent)
                }
                "acceptPost" -> {
                    val intent =
                        Intent(mContext, PostFromNotifaction::class.java)
                    intent.putExtra("id", model.idType)
                    intent.putExtra("fromInApp", true)
                    it.context.startActivity(intent)
                }
                "deletePost" -> {
                    val intent =
                        Intent(mContext, ListMyPosts::class.java)
                    it.context.startActivity(intent)
                }
                "CommentPost" -> {
                    val intent =
                        Intent(mContext, PostFromNotifaction::class.java)
                    intent.putExtra("id", model.idType)
                    intent.putExtra("fromInApp", true)
                    it.context.startActivity(intent)
                }
                "CommentPostReply" -> {
                    val intent =
                        Intent(mContext, PostFromNotifaction::class.java)
                    intent.putExtra("id", model.idType)
                    intent.putExtra("fromInApp", true)
                    it.context.startActivity(intent)
                }
            }
            myNotificationsDAO.updateViewUser(1, model.id)
            holder.view.visibility = View.GONE

        }
    }


    /**
     * viewType equals the item position through getItemViewType, so a holder is created for each
     * position rather than reused across positions.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Fetched on every holder creation, so the DAO is ready before the first bind uses it.
        myNotificationsDAO = AppDatabase.getDatabase(mContext).notificationsDAO()
        val view = inflater.inflate(R.layout.item_notifaction, null)
        val model = modelsList[viewType]
        return CostomViewHolder(view)
    }

    /**
     * Loads the remove_notifaction animation from resources and starts it on the given view. It is
     * used on the delete button while the item is being removed.
     */
    fun setAnimationClick(viewToAnimate: View) {
        val animation =
            AnimationUtils.loadAnimation(
                mContext,
                R.anim.remove_notifaction
            )
        viewToAnimate.startAnimation(animation)
    }


}
