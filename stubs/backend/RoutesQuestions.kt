// Part of the backend stand-in (see Backend.kt): the questions routes (/qu_sr/...): lists and search, a single
// question, add/edit/delete, favourites, votes (one per member: +1, -1 or none), answers, answer votes and comments.
package backend

import backend.Backend.Answer
import backend.Backend.Call
import org.json.JSONObject

object Questions {
    /** The sum of the members' votes on a question or an answer. */
    fun votes(kind: String, row: JSONObject): Int = Store.marks(kind, row.getString("id")).sumOf { it.optInt("value") }

    /** "0" when the viewer voted up, "1" down, "null" when not. */
    private fun checkVotes(kind: String, id: String, viewer: String) = when (Store.mark(kind, id, viewer)?.optInt("value")) {
        1 -> "0"; -1 -> "1"; else -> "null"
    }

    /** A question (QUESTION_ITEM) seen by a viewer. */
    private fun item(q: JSONObject, viewer: String): JSONObject {
        val id = q.getString("id")
        return JSONObject().author(q.optString("id_user"), "nameUser" to "name", "imgUser" to "image", "type_user" to "type_user")
            .also { o -> listOf("id", "title", "descr", "tags", "time", "id_user", "type_question").forEach { o.put(it, q.optString(it)) } }
            .put("numAnswar", Store.rows("answers", "id_question", id).size.toString())
            .put("votes", votes("voteQuestion", q).toString()).put("checkVotes", checkVotes("voteQuestion", id, viewer))
    }

    /** An answer (ANSWER_ITEM) seen by a viewer. */
    private fun answerItem(a: JSONObject, viewer: String): JSONObject {
        val id = a.getString("id")
        return JSONObject().author(a.optString("id_user"), "nameUser" to "name", "imgUser" to "image", "type_user" to "type_user")
            .put("id", id).put("answer", a.optString("answer")).put("time", a.optString("time")).put("idUser", a.optString("id_user"))
            .put("votes", votes("voteAnswer", a).toString()).put("checkVotes", checkVotes("voteAnswer", id, viewer))
            .put("ncomments", Store.rows("answerComments", "id_answer", id).size.toString())
    }

    private fun list(rows: List<JSONObject>, c: Call, viewer: String) = all(rows.filter { !blocked(viewer, it.optString("id_user")) }
        .newest("time").page(c).map { item(it, viewer) }, stopState())

    private fun question(id: String) = Store.byId("questions", id)
    private fun answerRow(id: String) = Store.byId("answers", id)

    /** {add, Message}, or inside responseState when [wrapped]. */
    private fun done(ok: Boolean, yes: String, no: String, wrapped: Boolean = false): Answer =
        if (wrapped) Answer(state("add" to ok, "Message" to if (ok) yes else no)) else result("add", ok, yes, no)

    private fun saveQuestion(c: Call, type: String): Answer {
        val ok = member(c.p("idUser")) != null && c.p("title").isNotBlank() && c.p("descr").isNotBlank()
        val old = if (c.p("idQuestion").isEmpty()) null else question(c.p("idQuestion"))?.takeIf { it.optString("id_user") == c.p("idUser") }
        if (ok && c.p("idQuestion").isEmpty()) Store.addQuestion(c.p("idUser"), c.p("title"), c.p("descr"), c.p("tags"), type)
        if (ok) old?.put("title", c.p("title"))?.put("descr", c.p("descr"))?.put("tags", c.p("tags"))?.put("type_question", type)
        return done(ok && (c.p("idQuestion").isEmpty() || old != null), "تم نشر المناقشة", "تعذر حفظ المناقشة", wrapped = true)
    }

    /** A member's vote: typeVotes says the vote they now hold ("pos", "neg" or "null" for none). */
    private fun vote(c: Call, kind: String, row: JSONObject?): Answer {
        val ok = row != null && member(c.p("myIdUser")) != null
        if (ok) Store.setMark(kind, row!!.getString("id"), c.p("myIdUser"), when (c.p("typeVotes")) { "pos" -> 1; "neg" -> -1; else -> 0 })
        return obj("vote" to ok, "votes" to (row?.let { votes(kind, it) } ?: 0).toString())
    }

    private fun addAnswer(c: Call): JSONObject? = if (member(c.p("idUser")) == null || question(c.p("idQuestion")) == null ||
        c.p("answer").isBlank()) null
    else Store.add("answers", json("id_question" to c.p("idQuestion"), "id_user" to c.p("idUser"), "answer" to c.p("answer"), "time" to Store.now()))

    fun answer(key: String, c: Call): Answer? = when (key) {
        "question_view:viewHomeQuestion" -> list(Store.rows("questions"), c, c.p("idUser"))
        "question_view:viewMyQuestion" -> list(Store.rows("questions", "id_user", c.p("idUser")), c, c.p("idUser"))
        "question_view:viewFavoriteQuestion" -> list(Store.marked("favQuestion", c.p("idUser")).mapNotNull { question(it) }, c, c.p("idUser"))
        "question_view:viewSearchQuestion" -> list(Store.rows("questions").filter { q ->
            listOf("title", "descr", "tags").any { q.optString(it).contains(c.p("search").trim(), ignoreCase = true) } }, c, c.p("idUser"))
        "question_view:viewProfileQuestion" -> list(Store.rows("questions", "id_user", c.p("idUserProfile")), c, c.p("myIdUser"))
        "question_view:viewProfileQuestionAnswers" -> list(Store.rows("answers", "id_user", c.p("idUserProfile"))
            .map { it.getString("id_question") }.distinct().mapNotNull { question(it) }, c, c.p("myIdUser"))
        "question_view:viewSingleQuestion" -> all(listOfNotNull(question(c.p("idQuestion"))?.let { item(it, c.p("idUser")) }))
        "question_actions:setQuestion", "question_actions:editQuestion" -> saveQuestion(c, "s")
        "question_actions:setQuestionAdvance", "question_actions:editQuestionAdvance" -> saveQuestion(c, "a")
        "question_actions:deleteQuestion" -> {
            val ok = Store.remove("questions", "id" to c.p("idQuestion"), "id_user" to c.p("idUser"))
            if (ok) Store.rows("answers", "id_question", c.p("idQuestion")).forEach { a ->
                Store.remove("answerComments", "id_answer" to a.getString("id"))
                Store.remove("answers") { it === a }
            }
            result("delete", ok, "تم حذف المناقشة", "تعذر حذف المناقشة")
        }
        "question_actions:setQuestionFavorite" -> toggle("favQuestion", question(c.p("idQuestion")), c.p("idUser"))
        "answers_view:viewAnswers" -> all(Store.rows("answers", "id_question", c.p("idQuestion")).filter { !blocked(c.p("idUser"), it.optString("id_user")) }
            .newest("time") { if (c.p("orderAnswer") == "votes") votes("voteAnswer", it) else 0 }
            .page(c).map { answerItem(it, c.p("idUser")) })
        "answer_add:setAnswerAdd" -> done(addAnswer(c) != null, "تم إضافة الإجابة", "تعذر إضافة الإجابة")
        "answers_actions:setAnswer" -> addAnswer(c).let { a ->
            Answer(state("add" to (a != null), "Message" to if (a != null) "تم إضافة الإجابة" else "تعذر إضافة الإجابة")
                .put("answer", org.json.JSONArray(listOfNotNull(a?.let { answerItem(it, c.p("idUser")) }))))
        }
        "answers_actions:editAnswer" -> done(answerRow(c.p("idAnswer"))?.takeIf { c.p("answer").isNotBlank() }?.put("answer", c.p("answer")) != null,
            "تم تعديل الإجابة", "تعذر تعديل الإجابة")
        "answers_actions:deleteAnswer" -> {
            val ok = Store.remove("answers", "id" to c.p("idAnswer"), "id_user" to c.p("idUser"))
            if (ok) Store.remove("answerComments", "id_answer" to c.p("idAnswer"))
            result("delete", ok, "تم حذف الإجابة", "تعذر حذف الإجابة")
        }
        "votes:setVotesQuestion" -> vote(c, "voteQuestion", question(c.p("idQuestion")))
        "votes:setVotesAnswer" -> vote(c, "voteAnswer", answerRow(c.p("idAnswer")))
        "answers_comments:viewCommentAnswer" -> all(Store.rows("answerComments", "id_answer", c.p("idAnswer"))
            .filter { !blocked(c.p("idUser"), it.optString("id_user")) }.page(c).map { m ->
                m.pick("id", "comment", "time", "id_user", "id_answer").author(m.optString("id_user"), "name" to "name", "image" to "image")
            })
        "answers_comments:commentAnswerAdd" -> {
            val ok = member(c.p("idUser")) != null && answerRow(c.p("idAnswer")) != null && c.p("comment").isNotBlank()
            if (ok) Store.add("answerComments", json("id_answer" to c.p("idAnswer"), "id_user" to c.p("idUser"), "comment" to c.p("comment"),
                "id_question" to c.p("idQuestion"), "time" to Store.now()))
            done(ok, "تم إضافة التعليق", "تعذر إضافة التعليق", wrapped = true)
        }
        "answers_comments:commentAnswerDelete" ->
            done(Store.remove("answerComments", "id" to c.p("idComment"), "id_answer" to c.p("idAnswer")), "تم حذف التعليق", "التعليق غير موجود")
        "answers_comments:commentAnswerEdit" -> done(Store.byId("answerComments", c.p("idComment"))
            ?.takeIf { c.p("comment").isNotBlank() }?.put("comment", c.p("comment")) != null, "تم تعديل التعليق", "تعذر تعديل التعليق")
        else -> null
    }
}
