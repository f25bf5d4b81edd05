// Part of the backend stand-in (see Backend.kt): what the replacement server keeps. Tables are lists of JSON rows
// with string ids; the catalogue of content that the app only reads is loaded from catalogue.json beside this file.
// Tables: members, mails (the outbox: verification codes, new passwords), posts, comments, questions, answers,
// answerComments, ratings, reports, blocks, suggestions, progress, and "marks" (likes, favourites, votes, poll
// choices: one row per member and item); from the catalogue: books, courses, videos, learnVideos, articles,
// lessons, attention. Uploaded files are kept by name and served under https://images.example/uploads/<name>.
package backend

import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object Store {
    private val tables = ConcurrentHashMap<String, MutableList<JSONObject>>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private var nextId = 1000

    /** When set, the posts and questions feeds answer stopView=true with this message (server maintenance). */
    @Volatile var stopView: String? = null

    fun table(name: String): MutableList<JSONObject> = tables.getOrPut(name) { java.util.Collections.synchronizedList(mutableListOf()) }

    /** A snapshot of a table's rows, safe to iterate while others write. */
    fun rows(name: String): List<JSONObject> = table(name).let { synchronized(it) { it.toList() } }

    fun rows(name: String, key: String, value: String): List<JSONObject> = rows(name).filter { it.optString(key) == value }

    @Synchronized
    fun newId(): String = (nextId++).toString()

    /** Adds a row to a table, giving it an id unless it has one; returns the row. */
    fun add(name: String, row: JSONObject): JSONObject {
        if (!row.has("id")) row.put("id", newId())
        table(name).add(row)
        return row
    }

    fun find(name: String, key: String, value: String): JSONObject? = rows(name).firstOrNull { it.optString(key) == value }

    fun byId(name: String, id: String): JSONObject? = find(name, "id", id)

    /** Removes the rows that match; true when one was removed. */
    fun remove(name: String, match: (JSONObject) -> Boolean): Boolean = table(name).removeIf(match)

    /** Removes the rows whose fields hold these values. */
    fun remove(name: String, vararg fields: Pair<String, String>): Boolean = remove(name) { r -> fields.all { r.optString(it.first) == it.second } }

    /** A member's mark on an item ("like", "favBook", "voteQuestion", "poll"...): its row, or null. */
    fun mark(kind: String, item: String, user: String): JSONObject? =
        rows("marks").firstOrNull { it.optString("kind") == kind && it.optString("item") == item && it.optString("user") == user }

    /** Sets (value != 0) or clears a member's mark on an item; true when something changed. */
    fun setMark(kind: String, item: String, user: String, value: Int = 1): Boolean {
        val old = mark(kind, item, user)
        if (value == 0) return old != null && remove("marks") { it === old }
        if (old != null) return (old.optInt("value") != value).also { old.put("value", value) }
        add("marks", JSONObject().put("kind", kind).put("item", item).put("user", user).put("value", value))
        return true
    }

    fun marks(kind: String, item: String): List<JSONObject> = rows("marks").filter { it.optString("kind") == kind && it.optString("item") == item }

    /** The items a member marked, newest first (favourites lists). */
    fun marked(kind: String, user: String): List<String> =
        rows("marks").filter { it.optString("kind") == kind && it.optString("user") == user }.map { it.getString("item") }.reversed()

    fun putFile(name: String, bytes: ByteArray) { files[name] = bytes }
    fun file(name: String): ByteArray? = files[name] ?: File(dir(), "files/$name").takeIf { it.isFile && name.isNotEmpty() }?.readBytes()

    /** A member as the app's screens read one; the test adds members through here. */
    fun addMember(name: String, email: String, password: String, account: String = ""): JSONObject = add("members", JSONObject()
        .put("name", name).put("email", email).put("password", password).put("account", account).put("image", Backend.IMAGES + "user.png")
        .put("about", "null").put("country", "null").put("skills", "null").put("link_facebook", "null").put("link_twiter", "null")
        .put("link_youtube", "null").put("link_websie", "null").put("verfiy", "0").put("type_user", "n").put("token", "").put("publish", "add"))

    /** A text post (type "t") or any other type with its fields (img_post, link_youtube, sName1...). */
    fun addPost(idUser: String, text: String, type: String = "t", vararg fields: Pair<String, Any>): JSONObject = add("posts",
        JSONObject().put("type_post", type).put("text_post", text).put("idUserPost", idUser).put("date", now()).put("state", "add")
            .put("views", 0).also { p -> fields.forEach { p.put(it.first, it.second) } })

    fun addQuestion(idUser: String, title: String, descr: String, tags: String, type: String = "s"): JSONObject = add("questions",
        JSONObject().put("title", title).put("descr", descr).put("tags", tags).put("id_user", idUser).put("type_question", type).put("time", now()))

    /** Sends a "mail" (kept in the outbox table) holding a code; returns the row. */
    fun mail(email: String, subject: String, code: String = (100000..999999).random().toString()): JSONObject =
        add("mails", JSONObject().put("email", email).put("subject", subject).put("code", code).put("tries", 0))

    /** The code of the last mail sent to this address: what a test types as the verification code (or new password). */
    fun code(email: String): String? = rows("mails", "email", email).lastOrNull()?.getString("code")

    fun now(): String = System.currentTimeMillis().toString()

    private fun dir(): File = File(System.getProperty("backend.dir") ?: "stubs/backend")

    /** Forgets everything (members, posts, files...) and loads the catalogue again. */
    fun reset() {
        tables.clear(); files.clear(); stopView = null
        load()
    }

    fun load() {
        val f = File(dir(), "catalogue.json")
        if (!f.isFile) return
        val cat = JSONObject(f.readText())
        for (name in cat.keys()) {
            val rows = cat.getJSONArray(name)
            for (i in 0 until rows.length()) add(name, rows.getJSONObject(i))
        }
    }
}
