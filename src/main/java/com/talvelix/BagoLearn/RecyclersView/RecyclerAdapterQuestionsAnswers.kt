/*
 * Shows a question's answers in a RecyclerView and lets the user vote on them, open their comments
 * or the author's profile, and copy, report, edit or delete them. onCreateViewHolder sets up the
 * shared helpers (sharePref, myIdUser, Jen), and onBindViewHolder wires each row's click handlers
 * to the adapter's request methods. Every server call is a Volley POST with no body: its
 * parameters go into one map, passed through Jen.en and sent as the single "SRT" header. Vote
 * state lives in two maps keyed by answer id. The vote methods change the screen at once, save the
 * maps when the server replies, and restore the screen from the maps if the request fails.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.luseen.autolinklibrary.AutoLinkMode
import com.luseen.autolinklibrary.AutoLinkOnClickListener
import com.luseen.autolinklibrary.AutoLinkTextView
import com.talvelix.BagoLearn.Classes.CostomItemClickListener
import com.talvelix.BagoLearn.Classes.JEN
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Models.ModelQuestionsAnswers
import com.talvelix.BagoLearn.QuestionsAndAnswers.CommentsAnswer
import com.talvelix.BagoLearn.R
import com.squareup.picasso.Picasso

import org.json.JSONObject

/**
 * Holds the answer models in modelsList, which removeAnswerItem and editAnswerItem change in
 * place; mContext is also the context used to start activities and show toasts.
 */
class RecyclerAdapterQuestionsAnswers(var modelsList: ArrayList<ModelQuestionsAnswers>, context: Context) : RecyclerView.Adapter<RecyclerAdapterQuestionsAnswers.CostomViewHolder>() {
    var mContext=context
    /**
     * Set in onCreateViewHolder. Every request method uses it to encode its header map, and
     * reports and deleteAnswer also use it to decode the response, so no request may run before at
     * least one row has been created.
     */
    lateinit var Jen: JEN
    var clickVotesPos=true
    var clickVotesPos2=true
    /**
     * Base URL for every endpoint; each request appends a path such as "/qu_sr/votes" to it.
     */
    var ns="https://api.example/api/v1test"
    /**
     * Vote total shown for each answer id. onBindViewHolder fills it from the model only the first
     * time an id is seen, so a total changed by a vote stays in place when the row is bound again.
     */
    var hashMapVotes= HashMap<String,Int>()
    /**
     * Vote state of the current user for each answer id: "pos", "neg" or the string "null" for no
     * vote. setVotesPos and setVotesNeg use it to pick their branch.
     */
    var hashMapVotesActive= HashMap<String,String>()
    lateinit var layoutinflater2: LayoutInflater
    /**
     * The "more" options dialog of the row tapped last; each tap on a row's more button replaces
     * it.
     */
    lateinit var dialog:Dialog
    lateinit var progressDialog: ProgressDialog
    lateinit var sharePref: SharePrefence
    var myIdUser=""
    /**
     * Created on first use from the application context, so the queue is tied to the application
     * rather than to the activity that owns the adapter.
     */
    private val requestQueue by lazy { Volley.newRequestQueue(mContext.applicationContext) }
    /**
     * Returns the position itself, so every row has its own view type and onCreateViewHolder
     * receives the position as viewType; a holder is reused only for the same view type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
/**
 * Besides inflating the row, this fills the lateinit helpers the rest of the adapter needs.
 * sharePref.idUser!! throws if no user id is stored.
 */
override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CostomViewHolder {
    val layoutinflater=LayoutInflater.from(parent.context)
        sharePref= SharePrefence(mContext)
    myIdUser=sharePref.idUser!!
    Jen= JEN()
    // Inflated with a null parent, so the root is not attached to the RecyclerView here.
    val view=layoutinflater.inflate(R.layout.item_question_answer,null)
        val modelGet=modelsList[viewType]

    return CostomViewHolder(view)
}

    /**
     * Binds one answer and attaches all of its click handlers. The handlers capture the position
     * and model of this bind, so a row must be bound again after the list shifts, which
     * removeAnswerItem and editAnswerItem request.
     */
    override fun onBindViewHolder(holder: CostomViewHolder, position: Int) {
        val modelGet=modelsList[position]
        // Seeds the cached total once per answer id. votes must parse as an Int or toInt throws.
        if (!hashMapVotes.containsKey(modelGet.id)) {
            hashMapVotes[modelGet.id] = modelGet.votes.toInt()
        }
        // The comment count is written only when it is above zero, so a count of "0" leaves
        // whatever the layout shows.
        if (modelGet.ncomments.toInt()>0){
            holder.numCommentAnswer.text=modelGet.ncomments
        }
        // Opens the comments screen for this answer, passing the answer id, question id and author
        // id as extras.
        holder.commentAnswer.setOnClickListener{
            setAnimationClick(holder.commentAnswer)
            val intent= Intent(mContext, CommentsAnswer::class.java)
            intent.putExtra("idAnswer",modelGet.id)
            intent.putExtra("idQuestion",modelGet.idQuestion)
            intent.putExtra("idUserAnswer",modelGet.idUser)
            mContext.startActivity(intent)

        }
        // A type_user of "m" shows the supervisor badge and "f" shows the active badge; any other
        // value shows neither.
        if(modelGet.type_user =="m"){
            holder.supervisor.visibility= View.VISIBLE
        }else if (modelGet.type_user=="f"){
            holder.active.visibility=View.VISIBLE
        }

        // A state already cached for this answer wins over the model's checkVotes. Only when no
        // state is cached does checkVotes apply: "0" counts as a positive vote and "1" as a
        // negative one. The result is written back to the cache; with no cache and any other
        // checkVotes value, the state becomes "null" and neither arrow is tinted.
        val activeVotes=hashMapVotesActive[modelGet.id]
        if((activeVotes==null && modelGet.checkVotes=="0") || activeVotes=="pos"){
            holder.votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
            hashMapVotesActive[modelGet.id]="pos"
        }else if ((activeVotes==null && modelGet.checkVotes=="1") || activeVotes=="neg"){
            holder.votes_negative.setColorFilter(Color.parseColor("#64b5f6"))
            hashMapVotesActive[modelGet.id]="neg"
        }else{
            hashMapVotesActive[modelGet.id]="null"
        }
        holder.nameUser.text=modelGet.nameUser

        // The !! holds because the seeding step above always puts the id into hashMapVotes first.
        val votesShown=hashMapVotes[modelGet.id]!!
        // Positive totals get a leading plus and others show as they are: 3 shows "+3", 0 shows
        // "0" and -2 shows "-2". The vote methods format totals the same way.
        if(votesShown>0)
        {
            holder.votes.text="+" +votesShown
        }else{
            holder.votes.text=votesShown.toString()
        }


        holder.time.text=modelGet.time
        // Loads the author's avatar, scaled to 120 by 120 pixels.
        Picasso.get().load(modelGet.imgUser).resize(120,120).into(holder.imagUser)
        holder.answer.addAutoLinkMode(AutoLinkMode.MODE_URL)
        holder.answer.setUrlModeColor(ContextCompat.getColor(mContext, R.color.colorLinkPost))
        holder.answer.setAutoLinkText(modelGet.answer)
        // Removes all whitespace from the tapped URL, then opens it with ACTION_VIEW. Any
        // exception, such as no app being able to handle the link, is swallowed.
        holder.answer.setAutoLinkOnClickListener { autoLinkMode, matchedText ->
            var url = matchedText.replace("\\s".toRegex(), "")
            try {
                val bk = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mContext.startActivity(bk)
            } catch (e: Exception) {

            }
        }

        // Gives the holder an item-click listener that does nothing, so a tap on the row does not
        // reach a null listener in CostomViewHolder.onClick.
        holder.setOnCostomItemClickListener(object :CostomItemClickListener{
            override fun onCostomItemClickListener(v: View, position: Int) {
            }

        })

        // Opens the Profile screen for the answer's author, using the tapped view's context.
        holder.imagUser.setOnClickListener {v->
            val intent = Intent(mContext, Profile::class.java)

            intent.putExtra("id", modelGet.idUser)

            v.context.startActivity(intent)

        }
        // Builds and shows the options dialog for this answer. The dialog cannot be cancelled by
        // touching outside, so it closes only through one of its actions or the close button.
        holder.more.setOnClickListener{
            setAnimationClick(holder.more)
            layoutinflater2= LayoutInflater.from(ContextCompat.getContextForLanguage(holder.more.context))
            dialog= Dialog(holder.more.context)
            dialog.setCancelable(false)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.more_question_answer)
            val editQuAnswer=dialog.findViewById<LinearLayout>(R.id.editAnswer)
            val reportQuAnswer=dialog.findViewById<LinearLayout>(R.id.reporQuAnswer)
            val deleteQuAnswer=dialog.findViewById<LinearLayout>(R.id.deleteAnswer)
            val copyQuAnswer=dialog.findViewById<LinearLayout>(R.id.copyQuAnswer)
            val close=dialog.findViewById<TextView>(R.id.closeW)

            val idUser=sharePref.idUser
            // For the author of the answer, the report option is hidden and edit and delete are
            // shown. For other users the options keep their layout visibility.
            if(idUser==modelGet.idUser){
                reportQuAnswer.visibility=View.GONE
                editQuAnswer.visibility=View.VISIBLE
                deleteQuAnswer.visibility=View.VISIBLE
            }
            editQuAnswer.setOnClickListener{
                setAnimationClick(editQuAnswer)
                // Passes the answer text, its id, the anchor view and the position of this bind to
                // editAnswer, which uses the index to update the list.
                editAnswer(modelGet.answer,modelGet.id,holder.more,position)


            }
            deleteQuAnswer.setOnClickListener{
                setAnimationClick(deleteQuAnswer)
                // Asks for confirmation before deleting. In both button lambdas, dialog is the
                // lambda's own DialogInterface parameter, not the adapter's options dialog.
                var alertDialog = AlertDialog.Builder(deleteQuAnswer.context)
                alertDialog.setTitle("حذف الإجابة")
                alertDialog.setMessage("هل انت متأكد من حذف  الإجابة ؟؟")
                alertDialog.setNegativeButton(android.R.string.no) { dialog, which ->
                    dialog.dismiss()
                }
                // Confirming sends the delete request with the author id and question id. The row
                // is removed only if the server answers with delete true.
                alertDialog.setPositiveButton("حذف") { dialog, which ->
                    deleteAnswer(modelGet.id, modelGet.idUser, modelGet.idQuestion, position)
                }
                alertDialog.show()
            }
            // Copies the plain answer text to the clipboard, shows a toast and closes the options
            // dialog.
            copyQuAnswer.setOnClickListener{
                setAnimationClick(copyQuAnswer)
                /**Code For Copy **/
                val clipboard = copyQuAnswer.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("label", modelGet.answer)
                clipboard.setPrimaryClip(clip)
                loadToast("تم النسخ")
                dialog.dismiss()
            }
            // Shows a confirmation dialog before sending a report with type "answer", and closes
            // the options dialog right away.
            reportQuAnswer.setOnClickListener{
                setAnimationClick(reportQuAnswer)
                AlertDiloageReport("answer",modelGet.id)
                dialog.dismiss()

            }

            dialog.setOnCancelListener{
                dialog.dismiss()

            }
            close.setOnClickListener{
                setAnimationClick(close)
                dialog.dismiss()
            }
            // window!! assumes the dialog already has a window; the PauseDialogAnimation2 style is
            // applied before show so it is used for the entry animation.
            val win=dialog.window!!
            win.attributes.windowAnimations=R.style.PauseDialogAnimation2
            dialog.show()

        }
        // Both arrows play the tap animation for every user, but a vote is sent only when the
        // answer's author differs from the current user id read in onCreateViewHolder. A user
        // tapping their own answer sees the animation and nothing else.
        holder.votes_positive.setOnClickListener{v->
            setAnimationClick(holder.votes_positive)
            if(modelGet.idUser!=myIdUser) {
                setVotesPos(modelGet.id, holder, modelGet.idUser)
            }
        }
        holder.votes_negative.setOnClickListener{v->
            setAnimationClick(holder.votes_negative)
            if(modelGet.idUser!=myIdUser) {
                setVotesNeg(modelGet.id, holder, modelGet.idUser)
            }
        }



    }

    override fun getItemCount(): Int {
        return modelsList.size
    }

    /**
     * Removes the row, then rebinds every row from index to the end, so their click handlers
     * capture their new positions. For example, after removing index 2 of 5, the row that was at 3
     * now edits and deletes index 2.
     */
    fun removeAnswerItem(index:Int) {
        modelsList.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, modelsList.size)
    }
    /**
     * Replaces the model at index with a copy that differs only in the answer text, since the
     * model's fields are passed into a new instance one by one.
     */
    fun editAnswerItem(index:Int,answer:String) {
        val modelGet=modelsList[index]
        modelsList[index]=ModelQuestionsAnswers(
            modelGet.id,answer,modelGet.time,modelGet.nameUser,
            modelGet.imgUser,modelGet.idUser,modelGet.idQuestion,modelGet.type_user,
            modelGet.votes,modelGet.checkVotes,modelGet.ncomments)

        // Rebinds from index onward rather than only that one row; the edited row is the first one
        // in the range.
        notifyItemRangeChanged(index, modelsList.size)
    }

    /**
     * Every message in the adapter goes through this long toast, shown on the adapter's context.
     */
    fun loadToast(content: String?) {
        Toast.makeText(mContext, content, Toast.LENGTH_LONG).show()
    }
    /**
     * Asks the user to confirm a report. Only the positive button sends it, through reports with
     * the given type and id.
     */
    fun AlertDiloageReport(
        type_report: String,
        id_type_report: String
    ) {
        val alertDialog = AlertDialog.Builder(mContext)
        alertDialog.setTitle("إبلاغ عن الاجابة")
        alertDialog.setMessage(" نقدر عملكم ونشكركم لجعل مجتمع ريادة خالي من كل ماهو سيئ . هل حقاً ترغب في ارسال إبلاغ عن الاجابة ؟ ")
        alertDialog.setPositiveButton("ارسال إبلاغ") { dialog, which ->
            reports(type_report, id_type_report)
        }
        alertDialog.setNegativeButton(android.R.string.no) { dialog, which ->
            dialog.dismiss()
        }
        alertDialog.show()
    }
    /**
     * Sends a report from the current user for the item of the given type and id.
     * sharePref.idUser!! throws if no user id is stored.
     */
    fun reports(     type_report: String,id_type_report: String) {

        val idUserReporter=sharePref.idUser!!
        val stringRequest: StringRequest = object : StringRequest(
            Request.Method.POST, "$ns/me_sr/member_reports_suggest",

            object :

                Response.Listener<String> {
                override fun onResponse(response: String) {
                    try {
                        // The raw response goes through Jen.DC before being parsed as JSON. A
                        // parse failure or a missing "report" key lands in the catch block and
                        // shows the same failure toast as report false.
                        val response = Jen.DC(response)
                        var json = JSONObject(response)
                        val report = json.getBoolean("report")
                        if (!report) {
                            loadToast("لم يتم الابلاغ , حدث خطأ ما")
                        }
                        else{
                            loadToast("تم الإبلاغ شكرا لكم")
                        }

                    } catch (ex: Exception) {

                        loadToast("لم يتم الابلاغ , حدث خطأ ما")
                    }
                }
            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    // Network or server errors get their own generic error toast.
                    loadToast(" حدث خطأ ما")
                }
            }) {
            // The report parameters travel in the "SRT" header, which holds Jen.en applied to the
            // whole map; the request has no body.
            override fun getHeaders(): MutableMap<String, String> {

                val param1 = HashMap<String, String>()
                param1["typeRequest"] = "setReport"
                param1["typeReport"] = type_report
                param1["idTypeReport"] = id_type_report
                param1["idUserReporter"] = idUserReporter
                var paramJwt=HashMap<String, String>()
                paramJwt["SRT"]=Jen.en(param1)
                return paramJwt
            }
        }

        requestQueue.add(stringRequest)
        // Timeout of 20000 ms, up to 2 retries, backoff multiplier 1. Volley grows the timeout by
        // timeout times multiplier after each failure, so the attempts allow 20 s, 40 s and 80 s.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1f
        )
    }
    /**
     * Puts the given text on the clipboard under the label "label" and confirms with a toast.
     */
    fun copyText( textF: String) {
        val clipboard = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", textF)
        clipboard.setPrimaryClip(clip)
        loadToast("تم النسخ")
    }

    /**
     * Holds the views of one answer row and sends taps on the whole row to
     * costomItemClickListener.
     */
    class CostomViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),View.OnClickListener {
        /**
         * Must be set before the row is tapped, because onClick dereferences it with !!;
         * onBindViewHolder sets it on every bind.
         */
        var costomItemClickListener: CostomItemClickListener? = null
        var commentAnswer: LinearLayout
        var numCommentAnswer: TextView
        var answer: AutoLinkTextView
        var nameUser:TextView
        var time: TextView
        var votes:TextView
        var imagUser: ImageView
        var votes_positive:ImageView
        var votes_negative:ImageView
        var more:LinearLayout
        var supervisor:LinearLayout
        var active: LinearLayout
        init {
            commentAnswer=itemView.findViewById(R.id.commentAnswer)
            numCommentAnswer=itemView.findViewById(R.id.numCommentAnswer)
            answer=itemView.findViewById(R.id.answer)
            nameUser=itemView.findViewById(R.id.nameUser)
            time=itemView.findViewById(R.id.time)
            votes=itemView.findViewById(R.id.votes_text)
            imagUser=itemView.findViewById(R.id.imagUser)
            votes_positive=itemView.findViewById(R.id.votes_positive)
            votes_negative=itemView.findViewById(R.id.votes_negative)
            more=itemView.findViewById(R.id.more)
            supervisor=itemView.findViewById(R.id.Supervisor)
            active=itemView.findViewById(R.id.active)

            // The holder is the click listener for the whole row; the inner buttons get their own
            // listeners in onBindViewHolder.
            itemView.setOnClickListener(this)
        }

        /**
         * adapterPosition is the holder's current position in the adapter, which can differ from
         * the position captured during binding.
         */
        override fun onClick(v: View?) {

            costomItemClickListener!!.onCostomItemClickListener(v!!,adapterPosition)
        }

        /**
         * Replaces any earlier listener; only one is kept per holder.
         */
        fun setOnCostomItemClickListener(itemClickListener: CostomItemClickListener){
            this.costomItemClickListener=itemClickListener
        }


    }


    /**
     * Handles a tap on the up arrow, with one branch for each cached state. It updates the tint
     * and total at once, then sends the new total to the votes endpoint. Success writes the new
     * total and state into the maps; failure redraws from the maps, which still hold the old
     * values.
     */
    @SuppressLint("SetTextI18n")
    fun setVotesPos(id_answer: String, holder2: RecyclerAdapterQuestionsAnswers.CostomViewHolder, idUserAnswer: String){
        // Users who are not registered get a toast and nothing else changes.
        if (sharePref.isRegisterUser) {

            val myIdUser=sharePref.idUser!!
            // Every branch below assigns both of these, so the assignment after the if chain finds
            // them set.
            lateinit var requestVotes: StringRequest
            lateinit var retryPolicy: DefaultRetryPolicy
            // Tapping up again on an answer already voted up takes the vote back: 5 becomes 4 and
            // the state becomes "null".
            if(hashMapVotesActive[id_answer]  =="pos"){
                holder2.votes_positive.setColorFilter(Color.parseColor("#999999"))
                val votesInt=hashMapVotes[id_answer]!! -1
                if(votesInt>0){
                    holder2.votes.text="+"+votesInt.toString()
                }else{
                    holder2.votes.text=votesInt.toString()
                }
                // Sent with typeVotes "null" and typeVotesValue "min1"; votes carries the total
                // after the change, not the change itself.
                requestVotes= object :StringRequest(Request.Method.POST,"$ns/qu_sr/votes",
                    Response.Listener  {
                        // The maps change only after the server replies, so rapid taps made before
                        // the reply all read the old state and total.
                        hashMapVotes[id_answer] =votesInt
                        hashMapVotesActive[id_answer]="null"
                    },
                    Response.ErrorListener {
                        // Puts the blue tint back and shows the cached total again, because the
                        // map still holds the value from before this tap.
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        holder2.votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
                        val votesIntCatch=hashMapVotes[id_answer]!!
                        if (votesIntCatch>0){
                            holder2.votes.text="+"+votesIntCatch
                        }else{
                            holder2.votes.text=votesIntCatch.toString()
                        }
                    }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        var param1 = HashMap<String, String>()
                        param1["typeRequest"] = "setVotesAnswer"
                        param1["myIdUser"] = myIdUser
                        param1["answerIdUser"] = idUserAnswer
                        param1["idAnswer"] = id_answer
                        param1["votes"] =votesInt.toString()
                        param1["typeVotes"] = "null"
                        param1["typeVotesValue"] ="min1"
                        var paramJwt=HashMap<String, String>()
                        paramJwt["SRT"]=Jen.en(param1)
                        return paramJwt
                    }
                }
                requestQueue.add(requestVotes)
                retryPolicy = DefaultRetryPolicy(20000, 2, 1f)
            }else if(hashMapVotesActive[id_answer] =="neg"){
                // Switching from a down vote to an up vote removes the -1 and adds +1, so the
                // total rises by 2: -1 becomes +1. Both arrows are tinted again.
                holder2.votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
                holder2.votes_negative.setColorFilter(Color.parseColor("#999999"))
                val votesInt=hashMapVotes[id_answer]!! +2
                if(votesInt>0){
                    holder2.votes.text="+"+votesInt.toString()
                }else{
                    holder2.votes.text=votesInt.toString()
                }
                requestVotes= object :StringRequest(Request.Method.POST,"$ns/qu_sr/votes",
                    Response.Listener  {
                        hashMapVotes[id_answer] =votesInt
                        hashMapVotesActive[id_answer]="pos"
                    },
                    Response.ErrorListener {
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        // On failure the down arrow is blue again and the up arrow grey, matching
                        // the stored "neg" state.
                        holder2.votes_negative.setColorFilter(Color.parseColor("#64b5f6"))
                        holder2.votes_positive.setColorFilter(Color.parseColor("#999999"))
                        val votesIntCatch=hashMapVotes[id_answer]!!
                        if (votesIntCatch>0){
                            holder2.votes.text="+"+votesIntCatch
                        }else{
                            holder2.votes.text=votesIntCatch.toString()
                        }
                    }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        var param1 = HashMap<String, String>()
                        param1["typeRequest"] = "setVotesAnswer"
                        param1["myIdUser"] = myIdUser
                        param1["answerIdUser"] = idUserAnswer
                        param1["idAnswer"] = id_answer
                        param1["votes"] =votesInt.toString()
                        param1["typeVotes"] = "pos"
                        param1["typeVotesValue"] ="add2"
                        var paramJwt=HashMap<String, String>()
                        paramJwt["SRT"]=Jen.en(param1)
                        return paramJwt
                    }
                }
                requestQueue.add(requestVotes)
                retryPolicy = DefaultRetryPolicy(20000, 2, 1f)

            }else{
                // With no vote stored, a new up vote adds 1: 0 becomes "+1", sent as typeVotes
                // "pos" and typeVotesValue "add1".
                holder2.votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
                val votesInt=hashMapVotes[id_answer]!! +1
                if(votesInt>0){
                    holder2.votes.text="+"+votesInt.toString()
                }else{
                    holder2.votes.text=votesInt.toString()
                }

                requestVotes= object :StringRequest(Request.Method.POST,"$ns/qu_sr/votes",Response.Listener {
                    hashMapVotes[id_answer] =votesInt
                    hashMapVotesActive[id_answer]="pos"
                },Response.ErrorListener {
                    // Only the up arrow changed in this branch, so failure only turns it back to
                    // grey before showing the cached total.
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    holder2.votes_positive.setColorFilter(Color.parseColor("#999999"))
                    val votesIntCatch=hashMapVotes[id_answer]!!
                    if (votesIntCatch>0){
                        holder2.votes.text="+"+votesIntCatch.toString()
                    }else{
                        holder2.votes.text=votesIntCatch.toString()
                    }
                }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        var param1 = HashMap<String, String>()
                        param1["typeRequest"] = "setVotesAnswer"
                        param1["myIdUser"] = myIdUser
                        param1["answerIdUser"] =idUserAnswer
                        param1["idAnswer"] = id_answer
                        param1["votes"] = votesInt.toString()
                        param1["typeVotes"] = "pos"
                        param1["typeVotesValue"] ="add1"
                        val paramJwt=HashMap<String, String>()
                        paramJwt["SRT"]=Jen.en(param1)
                        return paramJwt
                    }
                }
                requestQueue.add(requestVotes)
                retryPolicy = DefaultRetryPolicy(20000, 2, 1f)
            }
            // The policy is attached to the request already queued in the branch above: 20000 ms
            // timeout, 2 retries, multiplier 1.
            requestVotes.retryPolicy=retryPolicy

        }else{
            loadToast("يرجى تسجيل الدخول")
        }

    }

    /**
     * Mirror of setVotesPos for the down arrow. The same three states pick the branch, and the
     * same pattern applies: update the screen at once, save the maps on success, redraw from the
     * maps on failure.
     */
    @SuppressLint("SetTextI18n")
    fun setVotesNeg(id_answer: String, holder2: CostomViewHolder,idUserAnswer: String){
        if (sharePref.isRegisterUser) {
            val myIdUser=sharePref.idUser!!
            lateinit var requestVotes: StringRequest
            lateinit var retryPolicy: DefaultRetryPolicy
            // Tapping down again on an answer already voted down takes the vote back: -3 becomes
            // -2, sent as typeVotes "null" and typeVotesValue "add1".
            if(hashMapVotesActive[id_answer] =="neg"){
                holder2.votes_negative.setColorFilter(Color.parseColor("#999999"))
                val votesInt=hashMapVotes[id_answer]!! +1
                if(votesInt>0){
                    holder2.votes.text="+"+votesInt.toString()
                }else{
                    holder2.votes.text=votesInt.toString()
                }
                // On success the answer returns to the "null" state, so the next tap on either
                // arrow is treated as a new vote.
                requestVotes= object :StringRequest(Request.Method.POST,"$ns/qu_sr/votes",Response.Listener {
                    hashMapVotes[id_answer] =votesInt
                    hashMapVotesActive[id_answer]="null"
                },Response.ErrorListener {
                    // Puts the blue tint back on the down arrow, since the stored state is still
                    // "neg".
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                    holder2.votes_negative.setColorFilter(Color.parseColor("#64b5f6"))
                    val votesIntCatch=hashMapVotes[id_answer]!!
                    if (votesIntCatch>0){
                        holder2.votes.text="+"+votesIntCatch
                    }else{
                        holder2.votes.text=votesIntCatch.toString()
                    }
                }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        var param1 = HashMap<String, String>()
                        param1["typeRequest"] = "setVotesAnswer"
                        param1["myIdUser"] = myIdUser
                        param1["answerIdUser"] =idUserAnswer
                        param1["idAnswer"] = id_answer
                        param1["votes"] = votesInt.toString()
                        param1["typeVotes"] = "null"
                        param1["typeVotesValue"] ="add1"
                        val paramJwt=HashMap<String, String>()
                        paramJwt["SRT"]=Jen.en(param1)
                        return paramJwt
                    }
                }
                requestQueue.add(requestVotes)
                retryPolicy = DefaultRetryPolicy(20000, 2, 1f)

            }else if(hashMapVotesActive[id_answer] =="pos"){
                // Switching from an up vote to a down vote subtracts 2: +2 becomes 0, which shows
                // as "0" without a plus.
                holder2.votes_positive.setColorFilter(Color.parseColor("#999999"))
                holder2.votes_negative.setColorFilter(Color.parseColor("#64b5f6"))
                val votesInt=hashMapVotes[id_answer]!! -2
                if(votesInt>0){
                    holder2.votes.text="+"+votesInt.toString()
                }else{
                    holder2.votes.text=votesInt.toString()
                }

                // Sent with typeVotes "neg" and typeVotesValue "min2"; votes again holds the new
                // total.
                requestVotes= object :StringRequest(Request.Method.POST,"$ns/qu_sr/votes",
                    Response.Listener {
                        hashMapVotes[id_answer] =votesInt
                        hashMapVotesActive[id_answer]="neg"
                    },
                    Response.ErrorListener {
                        // Failure puts the tints back to the stored "pos" state: the down arrow
                        // grey and the up arrow blue.
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        holder2.votes_negative.setColorFilter(Color.parseColor("#999999"))
                        holder2.votes_positive.setColorFilter(Color.parseColor("#64b5f6"))
                        val votesIntCatch=hashMapVotes[id_answer]!!
                        if (votesIntCatch>0){
                            holder2.votes.text="+"+votesIntCatch
                        }else{
                            holder2.votes.text=votesIntCatch.toString()
                        }
                    }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        var param1 = HashMap<String, String>()
                        param1["typeRequest"] = "setVotesAnswer"
                        param1["myIdUser"] = myIdUser
                        param1["answerIdUser"] = idUserAnswer
                        param1["idAnswer"] = id_answer
                        param1["votes"] = votesInt.toString()
                        param1["typeVotes"] = "neg"
                        param1["typeVotesValue"] = "min2"
                        val paramJwt=HashMap<String, String>()
                        paramJwt["SRT"]=Jen.en(param1)
                        return paramJwt
                    }
                }
                requestQueue.add(requestVotes)

                retryPolicy = DefaultRetryPolicy(20000, 2, 1f)

            }else{
                // With no vote stored, a new down vote subtracts 1: 1 becomes "0" and 0 becomes
                // "-1", sent with typeValue "min1".
                holder2.votes_negative.setColorFilter(Color.parseColor("#64b5f6"))
                val votesInt=hashMapVotes[id_answer]!! -1
                if(votesInt>0){
                    holder2.votes.text="+"+votesInt.toString()
                }else{
                    holder2.votes.text=votesInt.toString()
                }
                requestVotes= object :StringRequest(Request.Method.POST,"$ns/qu_sr/votes",
                    Response.Listener {
                        hashMapVotes[id_answer] =votesInt
                        hashMapVotesActive[id_answer]="neg"
                    },
                    Response.ErrorListener {
                        loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                        holder2.votes_negative.setColorFilter(Color.parseColor("#999999"))
                        val votesIntCatch=hashMapVotes[id_answer]!!
                        if (votesIntCatch>0){
                            holder2.votes.text="+"+votesIntCatch.toString()
                        }else{
                            holder2.votes.text=votesIntCatch.toString()
                        }
                    }
                )
                {
                    override fun getHeaders(): MutableMap<String, String> {
                        var param1 = HashMap<String, String>()
                        param1["typeRequest"] = "setVotesAnswer"
                        param1["myIdUser"] = myIdUser
                        param1["answerIdUser"] = idUserAnswer
                        param1["idAnswer"] =id_answer
                        param1["votes"] =votesInt.toString()
                        param1["typeVotes"] = "neg"
                        param1["typeVotesValue"] = "min1"
                        val paramJwt=HashMap<String, String>()
                        paramJwt["SRT"]=Jen.en(param1)
                        return paramJwt
                    }
                }
                requestQueue.add(requestVotes)
                retryPolicy = DefaultRetryPolicy(20000, 2, 1f)
            }
            // Attaches the shared retry policy to whichever request this call queued.
            requestVotes.retryPolicy=retryPolicy

        }else{
            loadToast("يرجى تسجيل الدخول")
        }

    }

    /**
     * Opens a non-cancelable dialog, prefilled with the answer text, to edit the answer. The
     * header shows the current user's name and avatar from sharePref, not the answer's author.
     */
    fun editAnswer(answerF: String, id_answer: String, v: View, index: Int) {

        // sharePref.idUser!! throws if no user id is stored, even though idUser is not used later
        // in this method.
        val nameUser=sharePref.nameUser
        val idUser=sharePref.idUser!!
        val imgUser=sharePref.imageUser
        val dialog=Dialog(v.context)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_set_question_answer)
        val nameT=dialog.findViewById<TextView>(R.id.nameT)
        val numChar=dialog.findViewById<TextView>(R.id.numDescQuestion)
        val imgT=dialog.findViewById<ImageView>(R.id.imagT)
        val send=dialog.findViewById<Button>(R.id.send)
        val setQuAnswerEd=dialog.findViewById<EditText>(R.id.descQuestion)
        // The dialog layout is shared with other flows, so the send button's label is changed here
        // for editing.
        send.text="تعديل"
        setQuAnswerEd.setText(answerF)
        // The counter starts at the length of the current text; the watcher below keeps it updated
        // as the user types.
        numChar.text=answerF.length.toString()
        nameT.text=nameUser
        Picasso.get().load(imgUser).into(imgT)
        // Keeps the character counter in step with the edited text
        setQuAnswerEd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                numChar.text = (s?.length ?: 0).toString()
            }
        })
        val cancel=dialog.findViewById<Button>(R.id.cancel)
        val win=dialog.window!!
        win.attributes.windowAnimations=R.style.PauseDialogAnimation2
        dialog.show()

        // The send handler receives the adapter, the edit field, the anchor view, the answer id,
        // this dialog and the list index. Its behaviour is defined outside this adapter.
        send.setOnClickListener(RecyclerAdapterQuestionsAnswersEditAnswerClosure2(this, setQuAnswerEd, v, id_answer, dialog, index))
        cancel.setOnClickListener {
            dialog.dismiss()
        }

    }

    /**
     * Asks the server to delete the answer, identified by its id, its author and its question. The
     * row at index is removed only if the server confirms.
     */
    fun deleteAnswer(id_answer: String, idUser: String, idQuestion: String, index: Int) {

        val requestAnswer: StringRequest = object : StringRequest(
            Request.Method.POST, "$ns/qu_sr/answers_actions",
            Response.Listener<String>{ response ->

                val response=Jen.DC(response)
                // The response goes through Jen.DC before being parsed as JSON. It must contain
                // "delete" and "Message", otherwise getBoolean or getString throws, because this
                // listener has no try block.
                val json = JSONObject(response)
                val delete=json.getBoolean("delete")
                var message=json.getString("Message")
                // The server's Message is shown in both cases; only a true delete also removes the
                // row.
                if(delete){
                    loadToast(message)
                    removeAnswerItem(index)
                } else if(!delete) {
                    loadToast(message)
                }else{
                    message="حدث خطأ ما يرجى المحاولة لاحقاً"
                    loadToast(message)
                }

            },
            object : Response.ErrorListener {
                override fun onErrorResponse(error: VolleyError) {
                    loadToast("حدث خطأ ما يرجى المحاولة لاحقاً")
                }
            }
        ) {
            // The delete parameters travel only in the SRT header, like the other requests.
            override fun getHeaders(): MutableMap<String, String> {
                val param1 = HashMap<String, String>()
                param1["typeRequest"] = "deleteAnswer"
                param1["idUser"] = idUser
                param1["idAnswer"] = id_answer
                param1["idQuestion"] = idQuestion
                val paramJwt = HashMap<String, String>()
                paramJwt.put("SRT", Jen.en(param1))
                return paramJwt
            }
        }
        requestQueue.add(requestAnswer)
        // Same policy as the other requests: 20000 ms timeout, up to 2 retries, backoff multiplier
        // 1.
        requestAnswer.retryPolicy = DefaultRetryPolicy(
            20000,
            2,
            1f
        )
    }



    /**
     * Plays the fade_click animation on a tapped view; every button handler in the adapter calls
     * this before its action.
     */
    fun setAnimationClick(viewToAnimate: View) {
        val animation: Animation =
            AnimationUtils.loadAnimation(mContext, R.anim.fade_click)
        viewToAnimate.startAnimation(animation)
    }
/**
 * Plays the sheetbottom_click animation, loaded from the adapter's context, on the given view.
 */
fun setAnimationSheetBottom(viewToAnimate: View) {
        val animation: Animation =
            AnimationUtils.loadAnimation(mContext, R.anim.sheetbottom_click)
        viewToAnimate.startAnimation(animation)
    }

}
