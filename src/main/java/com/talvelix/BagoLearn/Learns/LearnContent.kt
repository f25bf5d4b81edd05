/*
 * Shows one lesson as a series of pages in a pager that cannot be swiped, built by splitting a
 * markdown asset at "#CUT#" markers, and saves the learner's progress in the database. onCreate
 * reads the language, nameFile and id extras, which must all be present. It then loads the asset,
 * makes one LearnSliderMarkdown per section and ties the progress bar and counter to page changes.
 * Back and Next move the pager one page. Next also raises the stored level when the next page
 * index is above it and tells LearnMainActivity. Past the last page it shows an interstitial ad if
 * one is loaded, unlocks the next lesson id when its lock reads 0, and finishes.
 */
package com.talvelix.BagoLearn.Learns

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.talvelix.BagoLearn.Classes.NonSwipable
import com.talvelix.BagoLearn.Database.LanguagesDatabase
import com.talvelix.BagoLearn.Database.LearnLanguageDAO
import com.talvelix.BagoLearn.R

class LearnContent : AppCompatActivity() {
    /**
     * Each view is looked up again on every access through these getters, so none may be read
     * before setContentView runs in onCreate.
     */
    private val close: View get() = findViewById(R.id.close)
    private val viewPager: NonSwipable get() = findViewById(R.id.viewPager)
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    private val numberLearn: TextView get() = findViewById(R.id.numberLearn)
    private val maxNumberLearn: TextView get() = findViewById(R.id.maxNumberLearn)

    lateinit var myLearnLanguageDAO: LearnLanguageDAO
    private lateinit var mInterstitialAd: InterstitialAd

    private lateinit var mSectionsPagerAdapter: SectionsPagerAdapter
    /**
     * Number of sections in the loaded lesson. It is also the progress bar maximum and the page
     * index at which Next finishes instead of paging.
     */
    var numLearns = 0
    var nameFile = ""
    /**
     * Lesson id kept as a string from the intent and converted with toInt for every database call,
     * so it must be numeric.
     */
    var id = ""
    var language = ""

    companion object {
        /**
         * Reads the whole asset into one string, sizing the buffer from available() and decoding
         * with the platform default charset.
         */
        fun AssetJSONFile(filename: String, context: Context): String {
            val manager = context.assets
            val file = manager.open(filename)
            val formArray = ByteArray(file.available())
            file.read(formArray)
            file.close()

            return String(formArray)
        }
    }

    /**
     * Keeps fragments in a list indexed by page position. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed.
     */
    class SectionsPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val mFragmentList: MutableList<Fragment> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        /**
         * Inserts at the given index, so pages must be added in order 0, 1, 2 and so on, as
         * onCreate does.
         */
        fun addFragment(fragment: Fragment, position: Int) {
            mFragmentList.add(position, fragment)
        }
        fun removeFragment(fragment: Fragment, position: Int) {
            mFragmentList.removeAt(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learn_content)

        // Every extra is force-unwrapped, so starting this activity without language, nameFile or
        // id throws.
        language = intent.extras!!.getString("language")!!
        nameFile = intent.extras!!.getString("nameFile")!!
        id = intent.extras!!.getString("id")!!

        myLearnLanguageDAO = LanguagesDatabase.getDatabase(this).learnLanguageDAO()

        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager);
        val learnsTxt = AssetJSONFile("markdownLearn/$language/$nameFile.md", this)
        // A file with two "#CUT#" markers gives three sections, so numLearns is 3. A file with no
        // marker still gives one section.
        val learns = learnsTxt.split("#CUT#")
        numLearns = learns.size

        close.setOnClickListener {
            finish()
        }

        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
        mInterstitialAd.adListener = (object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                // Code to be executed when an ad request fails.
            }

            override fun onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            override fun onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            override fun onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            // Loads a fresh ad after each close so that a later lesson completion can show one
            // again.
            override fun onAdClosed() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        })
        // The first page gets the first flag and the last page the second. In a one-section lesson
        // i==0 matches first, so the only page is flagged as first and not as last.
        for (i in 0 until numLearns){
            val learnSlider: Fragment = when {
                i==0 -> LearnSliderMarkdown(learns[i], i,true, false)
                i==numLearns-1 -> LearnSliderMarkdown(learns[i], i,false, true)
                else -> LearnSliderMarkdown(learns[i], i,false, false)
            }
            mSectionsPagerAdapter.addFragment(learnSlider, i)
        }

        viewPager.adapter = mSectionsPagerAdapter

        // Swiping is turned off, so pages change only through Back and Next.
        viewPager.setPagingEnabled(false)

        viewPager.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Pages are zero-based but the counter is one-based: page 2 shows "3" and progress
                // 3 of numLearns.
                progressBar.progress = position + 1
                numberLearn.text = (position + 1).toString()

            }
        })

        numberLearn.text = "1"
        progressBar.progress = 1
        progressBar.max = numLearns
        maxNumberLearn.text = numLearns.toString()

    }

    /**
     * Adds an offset to the current page without a bounds check. Back on the first page passes -1
     * to the pager as is.
     */
    private fun getItem(i: Int): Int {
        return viewPager.currentItem + i
    }

    fun Back() {
        viewPager.currentItem = getItem(-1)
    }
    fun Next() {
        val nextLearn = getItem(+1)

        // An unknown language gives -1, so any nextLearn counts as progress. The update below then
        // writes nothing for that language, but LearnMainActivity is still notified.
        val currentLevel = when(language) {
            "csharp" -> myLearnLanguageDAO.getLevelCsharp(id.toInt())
            "kotlin" -> myLearnLanguageDAO.getLevelKotlin(id.toInt())
            "cpp" -> myLearnLanguageDAO.getLevelCpp(id.toInt())
            "sql" -> myLearnLanguageDAO.getLevelSql(id.toInt())
            "java" -> myLearnLanguageDAO.getLevelJava(id.toInt())
            else -> -1
        }

        // The stored level only ever rises. If the stored level is 4, moving from page 2 to 3
        // writes nothing, while moving from page 4 to 5 writes 5.
        if(nextLearn > currentLevel) {
            when(language){
                "csharp" -> myLearnLanguageDAO.updateLevelCsharp(nextLearn,id.toInt())
                "kotlin" -> myLearnLanguageDAO.updateLevelKotlin(nextLearn,id.toInt())
                "cpp" -> myLearnLanguageDAO.updateLevelCpp(nextLearn,id.toInt())
                "sql" -> myLearnLanguageDAO.updateLevelSql(nextLearn,id.toInt())
                "java" -> myLearnLanguageDAO.updateLevelJava(nextLearn,id.toInt())
            }
            LearnMainActivity.activityInstance.editProgress_FromLearnContent(false, id.toInt(), nextLearn)
        }

        // nextLearn equal to numLearns means Next was pressed on the last page.
        if (nextLearn < numLearns) {
            viewPager.currentItem = nextLearn
        } else {
            // The ad is shown only if it has already loaded, and finishing does not wait for it to
            // close.
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
            }


            myLearnLanguageDAO.updateLevelLocal(id.toInt(), language)

            // The next lesson is taken to be id plus one. For each known language it is unlocked
            // only when its lock value reads 0, and LearnMainActivity is then told with progress
            // 0.
            val nextId = id.toInt() + 1

            when(language) {
                "csharp" -> {
                    val lock = myLearnLanguageDAO.getLockCsharp(nextId)
                    if(lock == 0){
                        myLearnLanguageDAO.unlockCsharp(nextId)
                        LearnMainActivity.activityInstance.editProgress_FromLearnContent(true, nextId,0)
                    }
                }
                "kotlin" -> {
                    val lock = myLearnLanguageDAO.getLockKotlin(nextId)
                    if(lock == 0){
                        myLearnLanguageDAO.unlockKotlin(nextId)
                        LearnMainActivity.activityInstance.editProgress_FromLearnContent(true, nextId,0)
                    }
                }
                "cpp" -> {
                    val lock = myLearnLanguageDAO.getLockCpp(nextId)
                    if(lock == 0){
                        myLearnLanguageDAO.unlockCpp(nextId)
                        LearnMainActivity.activityInstance.editProgress_FromLearnContent(true, nextId,0)
                    }
                }
                "sql" -> {
                    val lock = myLearnLanguageDAO.getLockSql(nextId)
                    if(lock == 0){
                        myLearnLanguageDAO.unlockSql(nextId)
                        LearnMainActivity.activityInstance.editProgress_FromLearnContent(true, nextId,0)
                    }
                }
                "java" -> {
                    val lock = myLearnLanguageDAO.getLockJava(nextId)
                    if(lock == 0){
                        myLearnLanguageDAO.unlockJava(nextId)
                        LearnMainActivity.activityInstance.editProgress_FromLearnContent(true, nextId,0)
                    }
                }
            }
            finish()
        }
    }
    fun loadToast(
            content: String?
    ) {
        // Shows the given text in a long-duration toast over this activity.
        Toast.makeText(this, content, Toast.LENGTH_LONG).show()
    }

}
