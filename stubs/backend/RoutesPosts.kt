// Part of the backend stand-in (see Backend.kt): the posts routes (/po_sr/...): feeds, single posts, likes,
// comments and replies, poll votes, favourites, publishing. Pages hold 10 rows from "start" (an offset).
package backend

import backend.Backend.Answer
import backend.Backend.Call
import backend.Backend.one
import org.json.JSONArray
import org.json.JSONObject

object Posts {
    /** The answer to a member whose publish setting (members' "publish") is neither "add" nor "addWait". */
    const val BANNED = "تم إيقاف النشر لحسابك"

    /** A post as the feeds read one (POST_ITEM), seen by a viewer: every key present, counts computed. */
    fun item(p: JSONObject, viewer: String): JSONObject {
        val id = p.getString("id")
        val poll = Store.marks("poll", id)
        return p.pick("type_post", "id", "text_post", "img_post", "img_post2", "img_post3", "time_video", "link_youtube",
            "sName1", "sName2", "date", "idUserPost")
            .put("n_image", p.optInt("n_image")).put("nlikes", Store.marks("likePost", id).size.toString())
            .put("ncomments", Store.rows("comments", "id_post", id).size.toString())
            .put("checkLikes", (Store.mark("likePost", id, viewer) != null).toString())
            .author(p.optString("idUserPost"), "verfiy" to "verfiy", "nameUser" to "name", "imageUser" to "image")
            .put("sValue1", poll.count { it.optInt("value") == 1 }.toLong()).put("sValue2", poll.count { it.optInt("value") == 2 }.toLong())
            .put("selected", Store.mark("poll", id, viewer)?.optInt("value") ?: 0)
    }

    /** A post comment (COMMENT_ITEM). */
    private fun comment(m: JSONObject, viewer: String): JSONObject {
        val id = m.getString("id")
        return m.pick("id", "comment", "time", "id_user", "type_comment", "name_user_reply", "id_user_reply", "id_post")
            .author(m.optString("id_user"), "name" to "name", "image" to "image", "verfiy" to "verfiy")
            .put("nlikes", Store.marks("likeComment", id).size).put("checkLikes", (Store.mark("likeComment", id, viewer) != null).toString())
    }

    /** The published posts a viewer may see, newest first. */
    private fun feed(viewer: String) = Store.rows("posts").filter { it.optString("state") == "add" && !blocked(viewer, it.optString("idUserPost")) }
        .newest("date")

    private fun list(rows: List<JSONObject>, viewer: String) = all(rows.map { item(it, viewer) }, stopState())

    private fun post(id: String) = Store.byId("posts", id)

    /** A new comment (or reply) on a post: {responseState:[{add, Message}], comment:[COMMENT_ITEM]}. */
    private fun addComment(user: String, idPost: String, text: String, vararg reply: Pair<String, Any?>): Answer {
        if (member(user) == null || post(idPost) == null || text.isBlank())
            return Answer(state("add" to false, "Message" to "تعذر إضافة التعليق"))
        val m = Store.add("comments", json("id_post" to idPost, "id_user" to user, "comment" to text, "time" to Store.now(),
            "type_comment" to "c", "name_user_reply" to "", "id_user_reply" to "", *reply))
        return Answer(state("add" to true, "Message" to "تم إضافة التعليق").put("comment", JSONArray().put(comment(m, user))))
    }

    /** Publishes a post for a member: state "add" or "addWait" as the member's publish setting says. */
    private fun publish(c: Call, type: String, nImages: Int, vararg fields: Pair<String, Any>): Answer {
        val m = member(c.p("idUser"))
        val images = listOf("fileName", "fileName2", "fileName3").take(nImages).map { c.p(it) }
        if (m == null || images.any { Store.file(it) == null })
            return obj("uploadState" to false, "Message" to "تعذر نشر المنشور", "typeUploadPost" to "")
        if (m.optString("publish") !in listOf("add", "addWait"))
            return obj("uploadState" to false, "Message" to BANNED, "typeUploadPost" to "")
        val wait = m.optString("publish") == "addWait"
        val imgs = images.mapIndexed { i, f -> (if (i == 0) "img_post" else "img_post${i + 1}") to (Backend.IMAGES + f) as Any }
        Store.addPost(m.getString("id"), c.p("textPost"), type, *fields, *imgs.toTypedArray()).put("state", if (wait) "addWait" else "add")
        return obj("uploadState" to true, "Message" to if (wait) "سيتم نشر المنشور بعد مراجعته" else "تم نشر المنشور",
            "typeUploadPost" to if (wait) "addWait" else "add")
    }

    fun answer(key: String, c: Call): Answer? = when (key) {
        "post_view:postHome" -> list(feed(c.p("idUser")).page(c), c.p("idUser"))
        "post_view:postHomeNotification" -> {
            val pinned = c.p("idPostNotification")
            val shown = if (feed(c.p("idUser")).any { it.getString("id") == pinned }) 1 else 0
            list(feed(c.p("idUser")).filter { it.getString("id") != pinned }.page(c, start = (c.p("start").toIntOrNull() ?: 0) - shown), c.p("idUser"))
        }
        "post_view:postSingleNotification" -> list(feed(c.p("idUser")).filter { it.getString("id") == c.p("idPostNotification") }, c.p("idUser"))
        "post_view:postAttention" -> {
            val rows = Store.rows("attention").map { a ->
                JSONObject(a.toString()).author(a.optString("idUserPost"), "verfiy" to "verfiy", "nameUser" to "name", "imageUser" to "image")
            }
            all(rows, "responseState" to one("found" to rows.isNotEmpty()))
        }
        "post_view:postMy" -> list(Store.rows("posts", "idUserPost", c.p("idUser")).reversed().page(c), c.p("idUser"))
        "post_view:postFav" -> list(Store.marked("favPost", c.p("idUser")).mapNotNull { post(it) }.page(c), c.p("idUser"))
        "post_view:postProfile" -> list(feed(c.p("myIdUser")).filter { it.optString("idUserPost") == c.p("idUser") }.page(c), c.p("myIdUser"))
        "post_view:postSingle" -> list(listOfNotNull(post(c.p("idPost"))), c.p("idUser"))
        "post_actions:setViewPost" -> obj("view" to (post(c.p("id_post"))?.let { it.put("views", it.optInt("views") + 1) } != null))
        "post_actions:setSelectedQuestion", "post_actions:deleteSelectedQuestion" -> {
            val p = post(c.p("id_post"))?.takeIf { it.optString("type_post") == "s" && member(c.p("id_user")) != null }
            val choice = if (key.endsWith("deleteSelectedQuestion")) 0 else c.p("selected_type").toIntOrNull()?.takeIf { it in 1..2 }
            if (p != null && choice != null) Store.setMark("poll", p.getString("id"), c.p("id_user"), choice)
            val item = p?.let { item(it, c.p("id_user")) }
            obj("vote" to (p != null && choice != null), "selected" to (item?.getInt("selected") ?: 0),
                "sValue1" to (item?.getLong("sValue1") ?: 0L), "sValue2" to (item?.getLong("sValue2") ?: 0L))
        }
        "post_actions:favPostAdd" -> Answer(favourite("favPost", post(c.p("id_post")), c.p("id_user"), "المنشور موجود في المفضلة"))
        "post_favor:favPostDelete" -> obj("delete" to Store.setMark("favPost", c.p("id_post"), c.p("id_user"), 0))
        "post_likes:likePostAdd", "post_likes:likePostDelete" -> obj("like" to (post(c.p("id_post")) != null && member(c.p("id_user")) != null &&
            Store.setMark("likePost", c.p("id_post"), c.p("id_user"), if (key.endsWith("Add")) 1 else 0)))
        "post_likes:likeCommentAdd", "post_likes:likeCommentDelete" -> obj("like" to (Store.byId("comments", c.p("id_comment_post")) != null &&
            member(c.p("id_user")) != null && Store.setMark("likeComment", c.p("id_comment_post"), c.p("id_user"), if (key.endsWith("Add")) 1 else 0)))
        "post_comments:viewCommentPost" -> all(Store.rows("comments", "id_post", c.p("idPost"))
            .filter { !blocked(c.p("idUser"), it.optString("id_user")) }.reversed().page(c).map { comment(it, c.p("idUser")) })
        "post_comments:commentPostAdd" -> addComment(c.p("idUser"), c.p("idPost"), c.p("comment"))
        "post_comments:commentPostAddReply" -> addComment(c.p("myIdUser"), c.p("idPost"), c.p("myComment"), "type_comment" to "r",
            "name_user_reply" to c.p("nameUserReplayed"), "id_user_reply" to c.p("idUserReplayed"))
        "post_comments:commentPostDelete" -> {
            result("add", Store.remove("comments", "id" to c.p("idComment"), "id_post" to c.p("idPost")), "تم حذف التعليق", "التعليق غير موجود")
        }
        "post_comments:commentPostEdit" -> {
            val m = Store.byId("comments", c.p("idComment"))?.takeIf { c.p("comment").isNotBlank() }?.put("comment", c.p("comment"))
            result("add", m != null, "تم تعديل التعليق", "تعذر تعديل التعليق")
        }
        "post_publish:PostPublishCheck" -> member(c.p("idUser"))?.let { m -> m.optString("publish", "add").let { obj("check" to it,
            "message" to if (it in listOf("add", "addWait")) "" else BANNED) } }
            ?: obj("check" to "no", "message" to "يرجى تسجيل الدخول أولاً")
        "post_publish:PostPublishAdd_TextPost" -> publish(c, "t", 0)
        "post_publish:PostPublishAdd_ImagePost" -> publish(c, "i", 1)
        "post_publish:PostPublishAdd_MultiImagePost2" -> publish(c, "m", 2, "n_image" to 2)
        "post_publish:PostPublishAdd_MultiImagePost3" -> publish(c, "m", 3, "n_image" to 3)
        "post_publish:PostPublishAdd_QuestionPost" -> publish(c, "s", 0, "sName1" to c.p("select1"), "sName2" to c.p("select2"))
        "post_publish:PostPublishAdd_VideoYoutubePost" -> publish(c, "y", 0, "link_youtube" to c.p("idVideo"), "time_video" to c.p("timeVideo"))
        "post_publish:PostPublishEdit" -> {
            val p = post(c.p("idPost"))?.put("text_post", c.p("textPost"))
            result("edit", p != null, "تم تعديل المنشور", "المنشور غير موجود", "message")
        }
        "post_publish:PostPublishEdit_QuestionPost" -> {
            val p = post(c.p("idPost"))?.takeIf { it.optString("type_post") == "s" }?.put("sName1", c.p("select1"))?.put("sName2", c.p("select2"))
            result("edit", p != null, "تم تعديل الخيارات", "المنشور غير موجود", "message")
        }
        "post_publish:PostPublishDelete" -> {
            val done = Store.remove("posts", "id" to c.p("idPost"), "idUserPost" to c.p("idUser"))
            if (done) Store.remove("comments", "id_post" to c.p("idPost"))
            obj("delete" to done)
        }
        else -> null
    }
}
