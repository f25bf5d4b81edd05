// Part of the backend stand-in (see Backend.kt): the routes over the catalogue (books, courses, articles, lessons)
// and what members add to it: book ratings, favourites, download/read/view counters, lesson progress.
package backend

import backend.Backend.Answer
import backend.Backend.Call
import org.json.JSONObject

object Content {
    private fun book(id: String) = Store.byId("books", id)

    /** The mean rating of a book, one decimal ("0" when unrated). */
    private fun review(id: String): String = Store.rows("ratings", "id_book", id).map { it.optInt("rating") }
        .let { if (it.isEmpty()) "0" else String.format(java.util.Locale.US, "%.1f", it.average()) }

    /** A book as the lists read one. */
    private fun bookItem(b: JSONObject) = b.pick("id", "namebook", "namepublish", "npages", "size", "image")
        .put("ndownloads", b.optInt("ndownloads")).put("review", review(b.getString("id")))

    private fun ratingItem(r: JSONObject) = r.pick("id", "comment", "time", "id_user", "id_book").put("rating", r.optInt("rating"))
        .author(r.optString("id_user"), "name" to "name", "image" to "image")

    private fun ratings(c: Call) = Store.rows("ratings", "id_book", c.p("idBook")).filter { !blocked(c.p("idUser"), it.optString("id_user")) }.reversed()

    private fun course(id: String) = Store.byId("courses", id)

    private fun courseItem(k: JSONObject) = k.pick("id", "playlist", "linkSubscribe", "imgbg", "imgphoto", "nameCourse", "nameChanel", "language")
        .put("nCourse", Store.rows("videos", "id_course", k.getString("id")).size.toString()).put("nView", k.optInt("nView").toString())

    private fun videos(c: Call) = Store.rows("videos", "id_course", c.p("tableCourse")).sortedBy { it.optString("number").toIntOrNull() ?: 0 }
        .map { it.pick("id", "number", "title", "time", "id_video") }

    /** Adds one to a row's counter; true when the row exists. */
    private fun count(row: JSONObject?, key: String): Boolean = row?.put(key, row.optInt(key) + 1) != null

    private fun articles(c: Call): List<JSONObject> {
        val rows = Store.rows("articles")
        return when (val t = c.p("typeCustom")) {
            "mostArticles" -> rows.sortedByDescending { it.optInt("nviews") }
            "last", "all" -> rows.sortedByDescending { it.optString("time") }
            "random" -> rows.shuffled()
            else -> rows.filter { it.optString("category") == t }
        }.map { it.pick("id", "title", "subtitle", "time", "image").put("nviews", it.optInt("nviews").toString()) }
    }

    /** The member's last lesson reached in a language ("0" for none). */
    private fun progress(user: String, language: String) =
        Store.rows("progress", "id_user", user).firstOrNull { it.optString("language") == language }?.optString("number") ?: "0"

    fun answer(key: String, c: Call): Answer? = when (key) {
        "articles_view:ArticlesViewSimpleList" -> all(articles(c).take(10))
        "articles_view:ArticlesViewFullList" -> all(articles(c).page(c))
        "book_view:BooksViewCustom" -> all(when (c.p("typeCustom")) {
            "view_mostbook" -> Store.rows("books").sortedByDescending { it.optInt("ndownloads") }
            "view_randombook" -> Store.rows("books").shuffled()
            else -> Store.rows("books").sortedByDescending { it.optString("time") }
        }.take(c.p("numberRows").toIntOrNull() ?: 10).map { bookItem(it) })
        "book_view:BooksViewListClass" -> all(Store.rows("books", "type", c.p("type")).map { bookItem(it) })
        "book_view:BooksViewListClassFavorite" -> all(Store.marked("favBook", c.p("idUser")).mapNotNull { book(it) }.page(c).map { bookItem(it) })
        "book_view:BooksViewListClassSearch" -> all(Store.rows("books").filter { b ->
            listOf("namebook", "namepublish").any { b.optString(it).contains(c.p("search").trim(), ignoreCase = true) } }.page(c).map { bookItem(it) })
        "book_view:BooksViewSingle" -> all(listOfNotNull(book(c.p("idBook"))?.let { b ->
            bookItem(b).put("ndownloads", b.optInt("ndownloads").toString()).put("namepdfbook", b.optString("namepdfbook"))
                .put("pdfbook", b.optString("pdfbook")).put("language", b.optString("language"))
                .put("ncomments", Store.rows("ratings", "id_book", b.getString("id")).size)
        }))
        "book_rating:SetCommentRatingBook" -> when {
            member(c.p("idUser")) == null || book(c.p("idBook")) == null || c.p("rating").toIntOrNull() !in 1..5 ->
                obj("add" to false, "Message" to "تعذر إضافة التقييم")
            Store.rows("ratings", "id_book", c.p("idBook")).any { it.optString("id_user") == c.p("idUser") } ->
                obj("add" to false, "Message" to "لقد قيّمت هذا الكتاب مسبقاً")
            else -> obj("add" to true, "Message" to "شكراً لتقييمك").also {
                Store.add("ratings", json("id_book" to c.p("idBook"), "id_user" to c.p("idUser"), "comment" to c.p("comment"),
                    "rating" to c.p("rating").toInt(), "time" to Store.now()))
            }
        }
        "book_rating:BooksViewComments" -> all(ratings(c).take(3).map { ratingItem(it) })
        "book_rating:BooksViewCommentsAll" -> all(ratings(c).page(c).map { ratingItem(it) })
        "book_rating:EditCommentRatingBook" -> {
            val r = Store.byId("ratings", c.p("idComment"))?.takeIf { it.optString("id_book") == c.p("idBook") && c.p("rating").toIntOrNull() in 1..5 }
            r?.put("comment", c.p("comment"))?.put("rating", c.p("rating").toInt())
            result("edit", r != null, "تم تعديل التقييم", "تعذر تعديل التقييم")
        }
        "book_rating:DeleteCommentRatingBook" ->
            result("delete", Store.remove("ratings", "id" to c.p("idComment"), "id_book" to c.p("idBook")), "تم حذف التقييم", "التقييم غير موجود")
        "book_actions:BooksSetFavorite" -> Answer(favourite("favBook", book(c.p("idBook")), c.p("idUser"), "الكتاب موجود في المفضلة"), plain = true)
        "book_actions:BooksSetDownload" -> obj("add" to count(book(c.p("idBook")), "ndownloads"))
        "book_actions:BooksSetRead" -> obj("add" to count(book(c.p("idBook")), "nreads"))
        // GET, plain JSON: the books downloaded so far, most downloaded first; images named relative to the api base
        "g_d_bs_sr.php:" -> all(Store.rows("books").filter { it.optInt("ndownloads") > 0 }.sortedByDescending { it.optInt("ndownloads") }.map {
            bookItem(it).put("image", it.optString("image").substringAfterLast('/')).put("nlikes", Store.rows("marks", "item", it.getString("id"))
                .count { m -> m.optString("kind") == "favBook" })
        }, plain = true)
        "course_view:courseVideosLearn" -> all(Store.rows("learnVideos").map {
            it.pick("id", "id_video", "time_video", "id_chanel", "img_chanel", "title_video", "name_chanel").put("n_views", it.optInt("n_views").toString())
        })
        "course_view:courseViewChannels" -> all(Store.rows("courses", "type", c.p("typeCourse")).page(c).map { courseItem(it) })
        "course_view:courseViewFavorite" -> all(Store.marked("favCourse", c.p("idUser")).mapNotNull { course(it) }.page(c).map { courseItem(it) })
        "course_view:courseViewVideosBlocks" -> all(videos(c).page(c))
        "course_view:courseViewVideos" -> all(videos(c))
        "course_view:courseSetShowView" -> obj("add" to count(course(c.p("tableCourse")), "nView"))
        "course_view:setViewCourse" -> obj("add" to count(course(c.p("idCourse")), "nView"))
        "course_view:setViewCourseVideoLearn" -> obj("add" to count(Store.byId("learnVideos", c.p("idVideo")), "n_views"))
        "course_view:courseSetFavorite" -> toggle("favCourse", course(c.p("idCourse")), c.p("idUser"))
        "learn_view:LearnListMaxNumber" -> Answer(json("max" to Backend.one("maxnumber" to progress(c.p("idUser"), c.p("typeLanguage")))), plain = true)
        "learn_view:LearnListMaxNumberAll" -> all(listOf(json("kotlin" to progress(c.p("idUser"), "kotlin"),
            "kotlinFull" to Store.rows("lessons", "language", "kotlin").size.toString())), plain = true)
        "learn_view:LearnListContent" -> {
            val lesson = Store.rows("lessons", "language", c.p("typeLanguage")).firstOrNull { it.optString("number") == c.p("number") }
            val n = c.p("number").toIntOrNull() ?: 0
            if (lesson != null && member(c.p("idUser")) != null && n > progress(c.p("idUser"), c.p("typeLanguage")).toInt()) {
                Store.remove("progress", "id_user" to c.p("idUser"), "language" to c.p("typeLanguage"))
                Store.add("progress", json("id_user" to c.p("idUser"), "language" to c.p("typeLanguage"), "number" to n.toString()))
            }
            all(listOfNotNull(lesson?.pick("code", "descr", "run")), plain = true)
        }
        else -> null
    }
}
