package com.talvelix.BagoLearn

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.os.bundleOf as b
import backend.Backend
import backend.Store
import com.talvelix.BagoLearn.Articles.*
import com.talvelix.BagoLearn.Books.*
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Courses.*
import com.talvelix.BagoLearn.Learns.*
import com.talvelix.BagoLearn.Members.*
import com.talvelix.BagoLearn.Posts.*
import com.talvelix.BagoLearn.QuestionsAndAnswers.*
import com.talvelix.BagoLearn.Setting.*
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Each activity of the manifest opens with the extras its callers put (not Screen, ListLearn: their package check ends the process). */
@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = Backend.start()
    }

    private inline fun <reified T : Activity> a(vararg p: Pair<String, Any>) = T::class.java to b(*p)

    @Test
    fun everyActivityOfTheManifestOpens() {
        val app = RuntimeEnvironment.getApplication()
        val me = Store.addMember("Huda", "a${Store.newId()}@mail.example", "secret1")
        val id = me.getString("id"); val img = me.getString("image"); val mail = me.getString("email")
        SharePrefence(app).apply { setRegisterUser(true); setIdUser(id); setNameUser("Huda"); setEmailUser(mail); setImageUser(img) }
        val post = Store.addPost(id, "post").getString("id")
        val q = Store.addQuestion(id, "q", "d", "kotlin").getString("id")
        val video = arrayOf("id" to "1", "IdVideo" to "abc", "timeVideo" to "3:00", "nameChannel" to "ch", "idChannel" to "c1", "titleVideo" to "lesson")
        val postX = arrayOf("id" to post, "checkLikes" to "0", "textPost" to "post", "imgUser" to img, "nameUser" to "Huda", "idUserPost" to id,
            "verfy" to 0, "nLikes" to 0, "nComments" to 0, "time" to "now", "writeComment" to false, "typePost" to "PostText")
        val member = arrayOf("email" to mail, "name" to "Huda", "password" to "secret1", "account" to "", "filePath" to "")
        val question = arrayOf("id" to q, "title" to "q", "desc" to "d", "tags" to "kotlin", "imgUser" to img, "nameUser" to "Huda")
        val table = listOf(a<Home>(), a<SliderIntro>(), a<ListDownloads>(), a<ListDownloadsBooks>(), a<ListFavorite>(),
            a<ListFavoriteCourses>(), a<ListNotifications>(), a<ListUsers>(), a<LoginByCodeaty>(),
            a<LoginByCodeatyRegister>(), a<LoginMain>(), a<RegisterCodeaty1Start>(), a<RestPassword>(),
            a<ListFavoritePosts>(), a<ListMyPosts>(), a<UploadPost>(), a<ListFavoriteQuestions>(), a<ListMyQuestions>(),
            a<UploadQuestion>(), a<BlockUsers>(), a<ChangePassword>(), a<Setting>(), a<SettingAbout>(),
            a<SettingHelp>(), a<SettingSuggestions>(),
            a<ListArticles>("title" to "last", "type" to "last"), a<ArticleContentNotification>("id" to "1"),
            a<ContentBook>("id" to "1"), a<ListBooks>("title" to "books", "type" to "view_newbook"),
            a<ListCommentsBook>("idBook" to "1", "nCommentsRating" to 0), a<ListSearch>("q" to "kotlin"),
            a<PdfViewActivity>("fileNameBook" to "book.pdf", "nPages" to 1), a<ReadPdf>("urlBook" to "https://books.example/b.pdf"),
            a<ListCourseVideos>("idCourse" to "1", "idChanel" to "c1", "nameChanel" to "ch", "playlist" to "p1", "title" to "course",
                "nView" to "0", "imageCourse" to img, "imageUserChanel" to img, "nCourse" to "1", "courseLanguage" to "kotlin"),
            a<ListCoursesChannels>("title" to "kotlin", "typeCourse" to "kotlin"),
            a<YoutubeList>("firstIdVideo" to "abc", "linkSubscribe" to "c1", "tableName" to "t1", "nameChanel" to "ch",
                "playlist" to "p1", "title" to "course", "idCourse" to "1"),
            a<YoutubeVideoLearn>(*video), a<YoutubeVideoSub>(*video, "idCourse" to "1"),
            a<ContentActivity>("key" to "1", "title" to "lesson"),
            a<LearnContent>("language" to "kotlin", "nameFile" to "variables", "id" to "1"),
            a<LearnHome>("typeLanguage" to "kotlin"), a<LearnMainActivity>("language" to "kotlin"),
            a<ListLearnContent>("stateNow" to "true", "title" to "vars", "subtitle" to "val", "number" to "1",
                "title2" to "", "subtitle2" to "", "number2" to ""),
            a<ListContentLearnAbout>("typeLanguage" to "kotlin"), a<EditProfile>("id" to id),
            a<LoginByCodeatyRegisterVerfy>("email" to mail, "name" to "Huda"), a<LoginChooseImageProfile>("idUser" to id),
            a<NoteActivity>("errorCode" to 0), a<Profile>("id" to id),
            a<RegisterByGoogle>("personEmail" to "g@mail.example", "personName" to "Huda"),
            a<RegisterCodeaty2Verfy>(*member), a<RegisterCodeaty3Done>(*member),
            a<RejectPublish>("typePublish" to "question", "rejectORDelete" to "reject", "fromInApp" to false),
            a<ReportActivity>("type_report" to "user", "id_type_report" to id, "nameUser" to "Huda"),
            a<Post>(*postX), a<PostFromNotifaction>("id" to post, "fromInApp" to true),
            a<PostYoutube>(*postX, "IdVideo" to "abc", "timeVideo" to "3:00"),
            a<PostSharingQuestionEdit>("id" to post, "s_name_1" to "yes", "s_name_2" to "no", "selected" to 0,
                "s_value_1" to 0L, "s_value_2" to 0L),
            a<CommentsAnswer>("idAnswer" to "1", "idQuestion" to q, "idUserAnswer" to id),
            a<ListSearchQuestions>("q" to "q"), a<QuestionFromNotifaction>("id" to q, "fromInApp" to true),
            a<Question>(*question, "checkVotes" to "0", "idUser" to id, "numAnswar" to "0", "time" to "now", "type_user" to "n",
                "votes" to "0", "type_question" to "s", "indexItemRecyclerView" to 0),
            a<QuestionPreview>(*question), a<EditQuestion>(*question, "typeQuestion" to "s", "activity" to "Question"),
            a<MaintenanceAndUpdateApp>("MaintenanceAndUpdate" to "Update"), a<PrivcyPolices>("type" to "PrivacyPolices"))
        val failures = table.mapNotNull { (cls, extras) ->
            try { Robolectric.buildActivity(cls, Intent(app, cls).putExtras(extras)).setup(); null }
            catch (e: Throwable) { "${cls.simpleName}: $e @ ${e.stackTrace.firstOrNull { it.className.startsWith("com.talvelix") }}" }
        }
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!.map { it.name }
        assertEquals(declared.filter { it.startsWith("com.talvelix") }.sorted(), (table.map { it.first.name } + Screen::class.java.name + ListLearn::class.java.name).sorted())
        assertEquals("", failures.joinToString("\n"))
    }
}
