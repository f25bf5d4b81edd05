// Part of the backend stand-in (see Backend.kt): one handler per path and typeRequest, doing the real work on
// the Store and answering in the shape the app's code reads. This file: the dispatch, the shared helpers, members
// (/me_sr/...) and the image uploads (/api/v1/upimage*); posts, questions and the read-only content have their files.
package backend

import backend.Backend.Answer
import backend.Backend.Call
import backend.Backend.one
import org.json.JSONArray
import org.json.JSONObject

/** A JSON object from pairs (null values left out). */
fun json(vararg pairs: Pair<String, Any?>): JSONObject = JSONObject().apply { pairs.forEach { (k, v) -> if (v != null) put(k, v) } }

fun obj(vararg pairs: Pair<String, Any?>) = Answer(json(*pairs))

/** {"alldata": [rows]} and any other keys. */
fun all(rows: List<JSONObject>, vararg more: Pair<String, Any?>, plain: Boolean = false) =
    Answer(json("alldata" to JSONArray(rows), *more), plain)

/** The page of a list that starts at the call's "start" (an offset; "" means 0). */
fun <T> List<T>.page(c: Call, size: Int = 10, start: Int = c.p("start").toIntOrNull() ?: 0): List<T> = drop(maxOf(start, 0)).take(size)

/** Newest first by a time field (ms), then by id (rows made in the same ms, e.g. under Robolectric's paused clock). */
fun List<JSONObject>.newest(time: String, first: (JSONObject) -> Int = { 0 }): List<JSONObject> = sortedWith(compareByDescending(first)
    .thenByDescending { it.optString(time).toLongOrNull() ?: 0 }.thenByDescending { it.optString("id").toLongOrNull() ?: 0 })

/** {"responseState": [{...}]} plus other keys. */
fun state(vararg pairs: Pair<String, Any?>) = json("responseState" to one(*pairs))

fun member(id: String): JSONObject? = Store.byId("members", id)

/** Copies fields of a row into a JSON object under the same names. */
fun JSONObject.pick(vararg keys: String): JSONObject = JSONObject().also { o -> keys.forEach { o.put(it, opt(it) ?: "") } }

/** {key: ok, message: yes or no}: the answer of most actions. */
fun result(key: String, ok: Boolean, yes: String, no: String, message: String = "Message") = obj(key to ok, message to if (ok) yes else no)

/** Puts fields of a row's author (a member) under the app's names, e.g. "nameUser" to "name"; "" when unknown. */
fun JSONObject.author(id: String, vararg names: Pair<String, String>): JSONObject =
    apply { val m = member(id); names.forEach { (name, field) -> put(name, m?.optString(field) ?: "") } }

/** The feeds' first-page state: stopView (and its message) while the Store says the server is stopped. */
fun stopState() = "responseState" to one("stopView" to (Store.stopView != null), "message" to (Store.stopView ?: ""))

/** Whether the viewer blocked this author. */
fun blocked(viewer: String, author: String) = Store.rows("blocks").any { it.optString("blocker") == viewer && it.optString("blocked") == author }

/** Favourites that only add: {add:true}, or {add:false, errorMessage} when missing or already there. */
fun favourite(kind: String, item: JSONObject?, user: String, already: String): JSONObject = when {
    item == null || member(user) == null -> json("add" to false, "errorMessage" to "يرجى تسجيل الدخول")
    Store.setMark(kind, item.getString("id"), user) -> json("add" to true)
    else -> json("add" to false, "errorMessage" to already)
}

/** Favourites that toggle: added ({add:true}) or, when already there, taken out ({add:false}); Message says which. */
fun toggle(kind: String, item: JSONObject?, user: String): Answer = when {
    item == null || member(user) == null -> obj("add" to false, "Message" to "غير متوفر")
    Store.setMark(kind, item.getString("id"), user) -> obj("add" to true, "Message" to "تمت الإضافة إلى المفضلة")
    else -> obj("add" to !Store.setMark(kind, item.getString("id"), user, 0), "Message" to "تم الحذف من المفضلة")
}

object Routes {
    /** Answers a call; null when no route knows it (the server then answers 404). One call at a time. */
    @Synchronized
    fun answer(c: Call): Answer? {
        val key = c.path.substringAfter("_sr/", c.path) + ":" + c.type
        return members(key, c) ?: Posts.answer(key, c) ?: Questions.answer(key, c) ?: Content.answer(key, c)
    }

    private fun login(m: JSONObject, message: String) = Answer(state("login" to true, "message" to message)
        .put("user", one("id" to m.getString("id"), "name" to m.getString("name"), "email" to m.getString("email"), "image" to m.optString("image"))))

    private fun registered(email: String) = email.isNotEmpty() && Store.find("members", "email", email) != null
    private fun accountTaken(account: String) = account.isNotEmpty() && Store.find("members", "account", account) != null

    /** Checks the code of the last verification mail: 0 right, 1 wrong, 2 too many tries. */
    private fun verify(email: String, code: String): Int {
        val mail = Store.rows("mails", "email", email).lastOrNull { it.optString("subject") == "verify" } ?: return 1
        val tries = mail.optInt("tries") + 1
        mail.put("tries", tries)
        return when {
            tries > 5 -> 2
            mail.getString("code") == code -> 0.also { Store.remove("mails") { it === mail } }
            else -> 1
        }
    }

    /** setRegisterUser: a new member with the image uploaded just before (fileName) and the device token. */
    private fun register(c: Call): Answer {
        if (registered(c.p("email")) || accountTaken(c.p("account")))
            return obj("insertState" to false, "message" to "البريد الإلكتروني أو اسم الحساب مستخدم مسبقاً")
        val m = Store.addMember(c.p("name"), c.p("email"), c.p("password"), c.p("account")).put("token", c.p("token"))
        if (c.p("fileName").isNotEmpty()) m.put("image", Backend.IMAGES + c.p("fileName"))
        return obj("insertState" to true, "message" to "تم إنشاء الحساب", "lastIdUser" to m.getString("id"), "imageUser" to m.getString("image"))
    }

    private fun checkRegister(c: Call) = when {
        registered(c.p("email")) -> obj("accept" to false, "message" to "البريد الإلكتروني مسجل مسبقاً")
        accountTaken(c.p("account")) -> obj("accept" to false, "message" to "اسم الحساب مستخدم، اختر اسماً آخر")
        else -> obj("accept" to true, "message" to "")
    }

    private fun members(key: String, c: Call): Answer? = when (key) {
        "login:loginByCodeaty" -> {
            val m = Store.find("members", "email", c.p("email"))
            when {
                m == null || c.p("email").isEmpty() -> Answer(state("login" to false, "message" to "البريد الإلكتروني غير مسجل"))
                m.optString("password") != c.p("password") -> Answer(state("login" to false, "message" to "كلمة المرور غير صحيحة"))
                else -> login(m, "تم تسجيل الدخول")
            }
        }
        "login:loginByThirdParty" -> {
            val m = Store.find("members", "email", c.p("email")).takeIf { c.p("email").isNotEmpty() }
                ?: Store.addMember(c.p("name"), c.p("email"), "").apply { if (c.p("picture").isNotEmpty()) put("image", c.p("picture")) }
            login(m, "تم تسجيل الدخول")
        }
        "login:sendCodeVerifyEmail" -> if (registered(c.p("email"))) obj("send" to false, "message" to "البريد الإلكتروني مسجل مسبقاً") else {
            Store.mail(c.p("email"), "verify").put("name", c.p("name")).put("password", c.p("password"))
            obj("send" to true, "message" to "تم إرسال رمز التحقق إلى بريدك الإلكتروني")
        }
        "login:checkVerificationCode" -> {
            val mail = Store.rows("mails", "email", c.p("email")).lastOrNull { it.optString("subject") == "verify" }
            when (verify(c.p("email"), c.p("code"))) {
                0 -> Store.addMember(mail!!.optString("name"), c.p("email"), mail.optString("password"))
                    .let { obj("checkState" to true, "message" to "تم تأكيد البريد الإلكتروني", "idUser" to it.getString("id"), "image" to it.getString("image")) }
                1 -> obj("checkState" to false, "message" to "رمز التحقق غير صحيح")
                else -> obj("checkState" to false, "message" to "تجاوزت عدد المحاولات، أعد إرسال الرمز")
            }
        }
        "login:sendRestPassword" -> {
            val m = Store.find("members", "email", c.p("email")).takeIf { c.p("email").isNotEmpty() }
            m?.put("password", Store.mail(c.p("email"), "resetPassword").getString("code"))
            obj("sendRestPassword" to (m != null))
        }
        "member_verification:sendVerificationCode" -> {
            Store.mail(c.p("email"), "verify")
            obj("send" to true, "message" to "تم إرسال رمز التحقق")
        }
        "member_verification:checkVerificationCode" -> obj("checkVerification" to verify(c.p("email"), c.p("code")))
        "member_account_codeaty:checkUserRegister", "member_account_google:checkUserRegister" -> checkRegister(c)
        "member_account:setRegisterUser", "member_account_google:setRegisterUser" -> register(c)
        "member_account_google:updateTokenUser" -> obj("update" to (member(c.p("idUser"))?.put("token", c.p("token")) != null))
        "member_account_app:changePasswordUser" -> {
            val m = Store.find("members", "email", c.p("email")).takeIf { c.p("email").isNotEmpty() }
            when {
                m == null -> obj("change" to false, "message" to "الحساب غير موجود")
                m.optString("password") != c.p("oldPassword") -> obj("change" to false, "message" to "كلمة المرور الحالية غير صحيحة")
                else -> { m.put("password", c.p("newPassword")); obj("change" to true, "message" to "تم تغيير كلمة المرور") }
            }
        }
        "member_profile:MemberViewEditProfile" -> all(listOfNotNull(member(c.p("idUser"))?.pick("name", "image", "link_facebook",
            "link_twiter", "link_youtube", "link_websie", "about", "country", "skills")))
        "member_profile:MemberEditProfile" -> {
            val m = member(c.p("idUser"))
            m?.put("name", c.p("name"))?.put("about", c.p("aboutText"))?.put("country", c.p("country"))?.put("skills", c.p("skills"))
                ?.put("link_facebook", c.p("link_facebook"))?.put("link_twiter", c.p("link_twitter"))
                ?.put("link_websie", c.p("link_website"))?.put("link_youtube", c.p("link_youtube"))
            result("edit", m != null, "تم حفظ التعديلات", "الحساب غير موجود", "message")
        }
        "member_profile:MemberChangeImageProfile" -> {
            val m = member(c.p("id"))
            if (m == null || Store.file(c.p("fileName")) == null) obj("insertState" to false, "message" to "تعذر تغيير الصورة", "imageUser" to "")
            else obj("insertState" to true, "message" to "تم تغيير الصورة", "imageUser" to Backend.IMAGES + c.p("fileName"))
                .also { m.put("image", Backend.IMAGES + c.p("fileName")) }
        }
        "member_profile:MemberViewProfile" -> all(listOfNotNull(member(c.p("idUser"))?.takeIf { !blocked(c.p("idUser"), c.p("myIdUser")) }
            ?.pick("name", "image", "about", "country", "skills", "link_facebook", "link_twiter", "link_youtube", "link_websie")
            ?.put("posts", Store.rows("posts", "idUserPost", c.p("idUser")).size.toString())))
        "member_reports_suggest:setBlock" -> {
            val ok = member(c.p("idUserBlocked")) != null && !blocked(c.p("idUserBlocker"), c.p("idUserBlocked"))
            if (ok) Store.add("blocks", json("blocker" to c.p("idUserBlocker"), "blocked" to c.p("idUserBlocked")))
            obj("isBlock" to ok)
        }
        "member_reports_suggest:getUsersBlock" -> all(Store.rows("blocks", "blocker", c.p("idUser")).mapNotNull { b ->
            member(b.getString("blocked"))?.let { json("idBlock" to b.getString("id"), "name" to it.getString("name"), "image" to it.getString("image")) }
        })
        "member_reports_suggest:removeBlock" -> obj("isRemoveBlock" to Store.remove("blocks", "id" to c.p("idBlock")))
        "member_reports_suggest:setReport" -> {
            Store.add("reports", c.params.pick("typeReport", "idTypeReport", "idUserReporter", "note").put("time", Store.now()))
            obj("report" to true)
        }
        "member_reports_suggest:setSuggest" -> {
            Store.add("suggestions", c.params.pick("email", "suggest", "idUser").put("time", Store.now()))
            obj("add" to true, "Message" to "شكراً لك، وصلنا اقتراحك")
        }
        // GET, plain JSON: the members with the most votes on their questions and answers; images named relative to users_img/
        "g_u_best_sr:" -> Answer(json("alldata" to JSONArray(Store.rows("members").filter { it.getString("id") != "1" }.map { m ->
            val id = m.getString("id")
            val votes = Store.rows("questions", "id_user", id).sumOf { Questions.votes("voteQuestion", it) } +
                Store.rows("answers", "id_user", id).sumOf { Questions.votes("voteAnswer", it) }
            json("id" to id, "name" to m.getString("name"), "image" to m.getString("image").substringAfterLast('/'), "votes" to votes.toString())
        }.sortedByDescending { it.getString("votes").toInt() })), plain = true)
        "upimageuser:", "upimagepost:", "up_multi_2image_post:", "up_multi_3image_post:" -> upload(c)
        else -> null
    }

    /** A multipart upload (net.gotev uploadservice): keeps each file part and answers {uS, fN, fN2, fN3, dN}. */
    private fun upload(c: Call): Answer {
        val boundary = c.contentType.substringAfter("boundary=", "").trim('"')
        val names = listOf("image" to "fN", "image2" to "fN2", "image3" to "fN3")
        val saved = JSONObject()
        if (boundary.isNotEmpty()) for (part in String(c.body, Charsets.ISO_8859_1).split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            val field = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val ext = Regex("filename=\"[^\"]*?(\\.[A-Za-z0-9]+)?\"").find(head)?.groupValues?.get(1)?.ifEmpty { null } ?: ".jpg"
            val key = names.firstOrNull { it.first == field }?.second ?: continue
            val name = "img" + Store.newId() + ext.lowercase()
            Store.putFile(name, part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
            saved.put(key, name)
        }
        return Answer(saved.put("uS", saved.has("fN")).put("dN", "uploads"))
    }
}
