/*
 * Hosts the app's main screen: a five-page ViewPager driven by a bottom NavigationTabBar, a
 * toolbar with a search box and a notification badge, and a side drawer whose entries open other
 * screens. onCreate sets the layout, builds the SharePrefence and ShowMessage helpers, publishes
 * the instance through the companion, and then calls initUI and getInfoUserIfRegister in that
 * order, because both read views and stored preferences. Fragments reach back into the activity
 * through the companion instance and register listener interfaces, and Home forwards events to
 * them. The selected tab decides which list screen a submitted search opens.
 */
package com.talvelix.BagoLearn

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.android.volley.RequestQueue
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.talvelix.BagoLearn.Articles.FragmentArticales
import com.talvelix.BagoLearn.Books.FragmentBooks
import com.talvelix.BagoLearn.Books.ListBooks
import com.talvelix.BagoLearn.Books.ListDownloadsBooks
import com.talvelix.BagoLearn.Books.ListFavorite
import com.talvelix.BagoLearn.Books.ListSearch
import com.talvelix.BagoLearn.Classes.SharePrefence
import com.talvelix.BagoLearn.Classes.ShowMessage
import com.talvelix.BagoLearn.Courses.ListFavoriteCourses
import com.talvelix.BagoLearn.Courses.Tap3
import com.talvelix.BagoLearn.Learns.Tap2
import com.talvelix.BagoLearn.Members.ListNotifications
import com.talvelix.BagoLearn.Members.LoginMain
import com.talvelix.BagoLearn.Members.Profile
import com.talvelix.BagoLearn.Posts.ListFavoritePosts
import com.talvelix.BagoLearn.Posts.ListMyPosts
import com.talvelix.BagoLearn.Posts.Tap4
import com.talvelix.BagoLearn.Posts.Tap4Notification
import com.talvelix.BagoLearn.Posts.UploadPost
import com.talvelix.BagoLearn.QuestionsAndAnswers.ListFavoriteQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.ListMyQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.ListSearchQuestions
import com.talvelix.BagoLearn.QuestionsAndAnswers.UploadQuestion
import com.talvelix.BagoLearn.ServicesAndNotifications.Tokens
import com.talvelix.BagoLearn.Setting.Setting
import com.squareup.picasso.Picasso

import devlight.io.library.ntb.NavigationTabBar

class Home : AppCompatActivity() {

    /**
     * Unread-notification count, read from preferences each time the options menu is built. It
     * decides whether the toolbar badge is shown.
     */
    var countNotification = 0
    private var mSectionsPagerAdapter: SectionsPagerAdapter?=null
    lateinit var textCartItemCount: TextView
    lateinit var sharePref:SharePrefence
    lateinit var showMessage: ShowMessage
    lateinit var navigationTabBar: NavigationTabBar
    var isNotification: Boolean = false
    internal var v1=""
    internal var v2=""
    internal var v3=""
    internal var v4=""
    internal var v5=""

    companion object {
        /**
         * Set in onCreate, so it holds the most recently created Home. Reading it before any
         * onCreate has run throws, because it is lateinit.
         */
        lateinit var INST : Home

        val activityInstance : Home
            get() {
                return INST
            }
    }

    var scrollToTopPositions: onScrollToTopPositions?=null
    /**
     * Keeps a single listener, so a later registration replaces the earlier one.
     */
    fun setInitInterfaceListener(listener: onScrollToTopPositions) {
        scrollToTopPositions = listener
    }
    interface onScrollToTopPositions {
         /**
          * Called only when the posts tab (position 2) is selected a second time with no other tab
          * selected in between.
          */
         fun scrollPostsToTop()
    }

    //to remove item question.
    var removeItem: removeItemQuestion?=null
    fun setInitInterfaceListener2(listener: removeItemQuestion) {
        removeItem = listener
    }
    interface removeItemQuestion {
        fun removeItemQ(index:Int)
    }
    /**
     * Forwards the index to the registered listener. If no listener has registered yet, the call
     * is silently dropped.
     */
    fun removeItemQuestion(index:Int){
        if (removeItem!=null){
            removeItem!!.removeItemQ(index)
        }
    }
    //finish remove item

    var refreshQuestionFirst=false
    var refreshQuestions: refreshQuestionsInterface?=null
    fun setInitInterfaceListener3(listener: refreshQuestionsInterface) {
        refreshQuestions = listener
    }
    interface refreshQuestionsInterface {
        fun RefreshQuestionsFromHome()
    }


    var editItemPostQuestionsS: editItemPostQuestion? =null
    fun setInitInterfaceListener5(listener: editItemPostQuestion) {
        editItemPostQuestionsS = listener
    }
    interface editItemPostQuestion {
        fun editItemPostQ(index:Int,idQ:Long,views:Long,number_answers:Int)
    }
    /**
     * Passes the edited question's position, id, view count and answer count to the registered
     * listener. Nothing happens if none is registered.
     */
    fun editItemPostQuestion(index:Int,idQ:Long,views:Long,number_answers:Int){
        if (editItemPostQuestionsS!=null){
            editItemPostQuestionsS!!.editItemPostQ(index,idQ,views,number_answers)
        }
    }

    /**
     * True while the posts tab is the last one selected. onPageSelected uses it to turn a repeated
     * selection of that tab into a scroll-to-top request.
     */
    var tapPostsUp = false
    lateinit var progressDialog : ProgressDialog
    lateinit var dialogProblem: Dialog

    var typeSearch = ""
    /**
     * Fragment that the pager shows at position 2. initUI may replace it with a Tap4Notification
     * before the pager builds its pages. The adapter returns this same instance rather than a new
     * one each time.
     */
    var tapPosts:Fragment =Tap4()
    /**
     * Kept as a string from the launching intent. A value above zero means the activity was opened
     * for a specific post.
     */
    var idPostNotification="0"
    private fun initUI() {

        val viewPager = findViewById<View>(R.id.vp_horizontal_ntb) as ViewPager
        viewPager.adapter=SectionsPagerAdapter(supportFragmentManager)
        // A limit of 5 is more than the four other pages, so every page stays alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit =5
        // The array must hold at least two entries, because the tab models below read colors[0]
        // and colors[1].
        val colors = resources.getStringArray(R.array.vertical_ntb)
        navigationTabBar = findViewById<View>(R.id.ntb_horizontal) as NavigationTabBar
        if (intent.getExtras() !=null) {
            // Both extras must be present. An intent that carries only one of them leaves the
            // default Tap4 page in place.
            if (getIntent().getExtras()!!.containsKey("isNotification")&&getIntent().getExtras()!!.containsKey("idPostNotification")) {
                    isNotification = getIntent().getExtras()!!.getBoolean("isNotification", false)
                    idPostNotification = getIntent().getExtras()!!.getString("idPostNotification", "0")
                    // With the default "0" the check fails and the plain Tap4 stays. Only an id
                    // such as "15" swaps in the notification variant.
                    if (idPostNotification.toInt()>0) {
                        tapPosts = Tap4Notification(isNotification,idPostNotification)
                    }
            }
        }

        // Binds the tab bar to the pager and starts on index 2, so the posts page is the first one
        // shown.
        navigationTabBar.setViewPager(viewPager, 2)
         // Five models are built, matching getCount in SectionsPagerAdapter. onPageSelected
         // indexes models by page position, so the two counts must stay equal.
         val models = ArrayList<NavigationTabBar.Model>()
        models.add(
            NavigationTabBar.Model.Builder(
                ContextCompat.getDrawable(this, R.drawable.learning),
                Color.parseColor(colors[0])
            ).title("دروس")
                .build()
        )
        models.add(
            NavigationTabBar.Model.Builder(
                ContextCompat.getDrawable(this, R.drawable.article),
                Color.parseColor(colors[0])
            ).title("مقالات")
                .build()
        )
        models.add(
            NavigationTabBar.Model.Builder(
                ContextCompat.getDrawable(this, R.drawable.home2),
                Color.parseColor(colors[0])
            ).title("بوستات")
                .build()
        )
        models.add(
            NavigationTabBar.Model.Builder(
                ContextCompat.getDrawable(this, R.drawable.movie),
                Color.parseColor(colors[1])
            ).title("كورسات").build()
        )
        models.add(
            NavigationTabBar.Model.Builder(
                ContextCompat.getDrawable(this, R.drawable.bb_books5),
                Color.parseColor(colors[1])
            ).title("كتب")
                .build()
        )


        navigationTabBar.setOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                val model = navigationTabBar.models[position]
                model.hideBadge()
                // Leaving the posts tab for any other tab clears tapPostsUp. The next selection of
                // posts then only marks it as current and does not scroll.
                if (position == 0||position == 1) {
                    tapPostsUp=false
                } else if (position == 2) {
                    // Example: on tab 0 the user selects 2, and since tapPostsUp is false there is
                    // no scroll, then it becomes true. A later selection of 2 while it is still
                    // true calls scrollPostsToTop.
                    if (tapPostsUp){
                        if (scrollToTopPositions!=null){
                            scrollToTopPositions!!.scrollPostsToTop()
                        }
                    }
                    tapPostsUp=true
                } else if (position == 3) {
                    tapPostsUp = false
                } else if (position == 4) {
                    tapPostsUp=false
                    // The books tab is the only place shown here that sets typeSearch, so search
                    // submissions route to the book search only after tab 4 has been opened.
                    typeSearch = "books"
                }
            }

        })

        navigationTabBar.models = models
        // Waits 500 ms and then posts one delayed task per model, spaced i*100 ms apart. With five
        // models they run at 0, 100, 200, 300 and 400 ms after that first delay.
        navigationTabBar.postDelayed(object : Runnable {
                override fun run() {
                    for (i in 0 until navigationTabBar.models.size) {
                        val model = navigationTabBar.models[i]
                        navigationTabBar.postDelayed(HomeInitUIClosure2x1(model), (i * 100).toLong())
                    }
                }
            }, 500)


    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any findViewById call, including those made in initUI and
        // getInfoUserIfRegister.
        setContentView(R.layout.nav__dra)
        setSupportActionBar(findViewById(R.id.toolbar))
        // The preference helper must exist before initUI, getInfoUserIfRegister and
        // onCreateOptionsMenu read from it.
        sharePref= SharePrefence(this)
        showMessage= ShowMessage(this)
        tokens = Tokens(this)
        // Publishes this instance for activityInstance before initUI creates the pages that may
        // call back into Home.
        INST = this

        if (supportActionBar!=null) {
            supportActionBar!!.title ="كوداتي"
        }
        statusBarColor()
        initUI()
        getInfoUserIfRegister()

        val register = findViewById<TextView>(R.id.RegisterClick)
        register.setOnClickListener{

            val goLogin = Intent(this, LoginMain::class.java)
            startActivity(goLogin)

        }
         // Ties the drawer to the toolbar's home button. syncState then draws the indicator to
         // match the drawer's current open or closed state.
         val toggle = ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        toggle.syncState()

    }

    var vol: RequestQueue? = null
    lateinit var tokens:Tokens
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.nav__dra, menu)
        countNotification = sharePref.notifactionNumber
        val searchView = findViewById<View>(R.id.search_view) as MaterialSearchView
        searchView.setOnQueryTextListener(object : MaterialSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Queries shorter than two characters only show a snackbar. Longer ones open a
                // search screen chosen by typeSearch, and with any other value of typeSearch
                // nothing is opened.
                if (query.length<2) {
                    showMessage.Snackbar(findViewById<DrawerLayout>(R.id.drawer_layout),"يجب ان تكون القيمة المدخلة على الاقل حرفين")
                }else {
                    if (typeSearch=="questions"){
                        val intent = Intent(getApplicationContext(), ListSearchQuestions::class.java)
                        intent.putExtra("q", query)
                        startActivity(intent)
                    }else if (typeSearch=="books"){
                        val intent = Intent(getApplicationContext(), ListSearch::class.java)
                        intent.putExtra("q", query)
                        startActivity(intent)
                    }
                }
                // Returning false leaves the search view to run its own default submit handling
                // after this listener.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })
        searchView.setOnSearchViewListener(HomeOnCreateOptionsMenuClosure2())
        searchView.setMenuItem(menu.findItem(R.id.action_search))


        val notificationItem = menu.findItem(R.id.action_notification)
            // Assigned only here, so onOptionsItemSelected relies on the menu having been created
            // first.
            textCartItemCount = notificationItem.actionView.findViewById(R.id.count_badge)
            // A count of zero or less hides the badge. A count from 1 to 99 shows the badge with
            // the number, so 7 displays as "7".
            if (countNotification<=0){
                if (textCartItemCount.visibility != View.GONE) {
                    textCartItemCount.visibility = View.GONE
                }
            }else if (countNotification in 1..99) {
                if (textCartItemCount.visibility != View.VISIBLE) {
                    textCartItemCount.visibility = View.VISIBLE
                }
                    textCartItemCount.setText("" + countNotification)
            }

        // An item with a custom action view does not route its clicks through
        // onOptionsItemSelected by itself, so the click is forwarded here.
        notificationItem.actionView.setOnClickListener { onOptionsItemSelected(notificationItem) }
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //If menu item were clicked
        if (id == R.id.action_notification) {
            val notification = Intent(getApplicationContext(), ListNotifications::class.java)
            startActivity(notification)
            // Opening the notification list resets the stored count to 0 and hides the badge. The
            // next menu build then starts from zero.
            sharePref.editNotifactionNumber(0)
            if (textCartItemCount.visibility != View.GONE) {
                textCartItemCount.visibility = View.GONE
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun getInfoUserIfRegister(){
        // A registered user's stored name, email and image URL fill the drawer header, and the
        // logged-in layout is shown in place of the login prompt. A guest gets the default avatar
        // and loses the profile entry.
        if (sharePref.isRegisterUser) {
            val name_user = sharePref.nameUser
            val email_user = sharePref.emailUser
            val imag_user = sharePref.imageUser
            findViewById<TextView>(R.id.nameUserNav).text=name_user
            findViewById<TextView>(R.id.emailUserNav).text=email_user
            Picasso.get().load(imag_user).into(findViewById<ImageView>(R.id.imagUser))
            findViewById<RelativeLayout>(R.id.noLogin).visibility=View.GONE
            findViewById<RelativeLayout>(R.id.Login).visibility=View.VISIBLE
        }else{
            Picasso.get().load(R.drawable.userdefult).into(findViewById<ImageView>(R.id.imagUser))
            findViewById<LinearLayout>(R.id.nav_profile).visibility=View.GONE
        }
    }
    fun loadToast(content:String?){
        Toast.makeText(this,content, Toast.LENGTH_LONG).show()
    }
    //Get Random Books & Newly & most viewed
    fun morebutton(view:View) {
        // The cast throws if the clicked view is not a TextView. Any id other than m1, m2 or m3
        // returns without starting anything.
        val idview = (view as TextView).id
        val newbooks = Intent(getApplicationContext(), ListBooks::class.java)

        when (idview) {
            R.id.m1 -> {
                newbooks.putExtra("title", "أحدث الكتب")
                // ListBooks receives a display title and a type key, and the three buttons differ
                // only in these two extras.
                newbooks.putExtra("type", "view_newbook")
            }
            R.id.m2 -> {
                newbooks.putExtra("title", "الأكثر تحميلاً")
                newbooks.putExtra("type", "view_mostbook")
            }
            R.id.m3 -> {
                newbooks.putExtra("title", "كتب عشوائية")
                newbooks.putExtra("type", "view_randombook")
            }
            else -> return
        }
        startActivity(newbooks)
    }




     fun statusBarColor(){
        // Window.statusBarColor exists only from Lollipop onward, so older versions keep their
        // default colour.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.statusBarColor = resources.getColor(R.color.statusBarColor)
        }
    }






    //click in items navigation
    fun navClicks(view:View){
        // The cast requires every drawer entry that calls this method to be a LinearLayout.
        val id_view = (view as LinearLayout).id
        val myQ=Intent(getApplicationContext(),ListMyQuestions::class.java)
        val favQ=Intent(getApplicationContext(),ListFavoriteQuestions::class.java)
        val uploadQ=Intent(getApplicationContext(),UploadQuestion::class.java)
        when (id_view){
            R.id.nav_share->{
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                val shareBody = "كوداتي تطبيقك الأفضل عربيا لتعلم البرمجة بكافة مجالاتها ولغاتها (كتب , كورسات , دروس , شروحات , بوستات )"
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody)
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.example.BagoLearn")
                startActivity(Intent.createChooser(intent, "Share via"))
            }
            R.id.nav_books_downloads->{
                val inBookMark=Intent(getApplicationContext(),ListDownloadsBooks::class.java)
                startActivity(inBookMark)
            }
            R.id.nav_question->{
                // Each entry that needs an account opens only for a registered user. For a guest
                // the check below shows a snackbar instead.
                if (sharePref.isRegisterUser) {
                    startActivity(uploadQ)
                }
            }

            R.id.nav_myQuestions->{
                if (sharePref.isRegisterUser) {
                    startActivity(myQ)
                }
            }
            R.id.nav_favoriteQuestions->{
                if (sharePref.isRegisterUser) {
                    startActivity(favQ)
                }
            }
            R.id.nav_myPosts->{
                if (sharePref.isRegisterUser) {
                    val myPostsStart=Intent(getApplicationContext(), ListMyPosts::class.java)
                    startActivity(myPostsStart)
                }
            }
            R.id.nav_favorite_posts->{
                if (sharePref.isRegisterUser) {
                    val favPostsStart=Intent(getApplicationContext(), ListFavoritePosts::class.java)
                    startActivity(favPostsStart)
                }
            }
            R.id.nav_uploadPost->{
                if (sharePref.isRegisterUser) {
                    val favPostsStart=Intent(getApplicationContext(), UploadPost::class.java)
                    startActivity(favPostsStart)
                }

            }
            R.id.nav_profile->{
                if (sharePref.isRegisterUser) {
                    val user_id = sharePref.idUser
                    val go_profile = Intent(getApplicationContext(), Profile::class.java)
                    go_profile.putExtra("id", user_id)
                    startActivity(go_profile)
                }
            }
            R.id.nav_favorite->{
                if (sharePref.isRegisterUser) {
                    val inFav=Intent(getApplicationContext(),ListFavorite::class.java)
                    startActivity(inFav)
                }
            }
            R.id.nav_favoriteCourses2->{
                if (sharePref.isRegisterUser) {
                    val inFav2=Intent(getApplicationContext(),ListFavoriteCourses::class.java)
                    startActivity(inFav2)
                }
            }
            // Settings, sharing, rating and downloaded books open without checking whether the
            // user is registered.
            R.id.nav_setting->{
                val inSetting=Intent(getApplicationContext(),Setting::class.java)
                startActivity(inSetting)
            }
            R.id.nav_rating->{
                val app="https://play.google.com/store/apps/details?id=com.example.BagoLearn"
                val intent = Intent(Intent.ACTION_VIEW,Uri.parse(app))
                startActivity(intent)
            }
        }
        // This list must name the same nine ids that are gated above. An id missing here would
        // fail silently for guests, with no login prompt.
        if (id_view==R.id.nav_myQuestions||id_view==R.id.nav_favoriteQuestions||id_view==R.id.nav_uploadPost
            ||id_view == R.id.nav_myPosts||id_view == R.id.nav_favorite_posts||id_view==R.id.nav_profile
            ||id_view == R.id.nav_question||id_view==R.id.nav_favorite||id_view==R.id.nav_favoriteCourses2){
            if (!sharePref.isRegisterUser) {
                showMessage.Snackbar(findViewById<DrawerLayout>(R.id.drawer_layout),getString(R.string.mustLogin))
            }
        }
    }

    override fun onBackPressed() {
        // Back closes an open drawer first. The activity itself handles back only when the drawer
        // is already closed.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
          super.onBackPressed()
        }
    }



    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page in view reaches the resumed state,
     * and the other retained pages stop at started.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    return Tap2()
                }
                1 -> {
                    return FragmentArticales()
                }
                2 -> {
                    return tapPosts
                }
                3 -> {
                    return Tap3()
                }
                4 -> {
                    return FragmentBooks()
                }
            }
            // Positions outside 0 to 4 fall back to the posts fragment, although getCount never
            // asks for them.
            return tapPosts
        }

        override fun getCount(): Int {
            // Show 5 total pages.
            return 5
        }
    }



fun switchViewPost(){
    // The switch first shows the stored value. Each click then writes its new checked state back
    // to the same preference.
    findViewById<Switch>(R.id.idSwitchViewPost).isChecked=sharePref.switchViewPosts_2
    findViewById<Switch>(R.id.idSwitchViewPost).setOnClickListener {
        if (findViewById<Switch>(R.id.idSwitchViewPost).isChecked){
            sharePref.setSwitchViewPosts(true)
        }else{
            sharePref.setSwitchViewPosts(false)
        }
    }
}

}
