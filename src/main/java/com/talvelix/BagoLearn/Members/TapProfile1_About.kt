/*
 * Fills a profile "about" page from a string list that the host activity supplies, and lets the
 * user open the profile's social and website links. onCreateView inflates the layout and passes it
 * to getProfileUser, which binds the views, reads the list, shows the country and the skill tags,
 * and attaches one click listener per link row. Each listener checks its stored link when clicked
 * and opens it with an ACTION_VIEW intent, or shows a toast when the link is absent or cannot be
 * opened.
 */
package com.talvelix.BagoLearn.Members

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.talvelix.BagoLearn.R
import me.gujun.android.taggroup.TagGroup

class TapProfile1_About : Fragment() {
    lateinit var aboutUser : TextView
    lateinit var countryUser : TextView
    lateinit var tag_group : TagGroup
    lateinit var facebook_link : LinearLayout
    lateinit var twitter_link : LinearLayout
    lateinit var youtube_link : LinearLayout
    lateinit var website_link : LinearLayout
    lateinit var  progressDialog : ProgressDialog
    /**
     * Link fields start empty and are filled by getProfileUser; the click listeners read them at
     * click time, not when the listeners are created.
     */
    var link_facebook: String =""
    var link_twiter: String =""
    var link_youtube: String =""
    var link_websie: String =""

    /**
     * Must receive the freshly inflated fragment view, since every findViewById here searches only
     * that view's hierarchy.
     */
    fun getProfileUser(view: View) {
        tag_group = view.findViewById(R.id.tag_group)
        countryUser = view.findViewById(R.id.countryUser)
        facebook_link = view.findViewById(R.id.facebook_link)
        twitter_link = view.findViewById(R.id.twitter_link)
        youtube_link = view.findViewById(R.id.youtube_link)
        website_link = view.findViewById(R.id.website_link)

        // The cast throws ClassCastException if the hosting activity is not a Profile, so this
        // fragment can only live inside that activity.
        var profile:Profile = activity as Profile
        // Positions are fixed by the code below: index 1 is the country, 2 is the comma-separated
        // skills, and 3 to 6 are the facebook, twitter, youtube and website links; a list with
        // fewer than 7 entries throws here.
        var list = profile.getAboutrofileUser()
        var email = list[0]
        var country = list[1]
        var skills = list[2]
        link_facebook = list[3]
        link_twiter = list[4]
        link_youtube = list[5]
        link_websie = list[6]




        // Both "N" and the literal text "null" count as no country, and fallback text is shown
        // instead.
        if (country != "N" && country != "null"){
            countryUser.text= country

        }else {

            countryUser.text= "غير معرف"
        }

        // The skills are split on commas without trimming, so "Kotlin,Java" becomes two tags,
        // while "Kotlin, Java" keeps a leading space on " Java".
        if (skills != "" && skills != "null" ){
            tag_group.setTags(skills.split(","))

        }else {
            tag_group.setTags("لا يوجد")
        }

        // The four listeners follow one pattern: an empty or "null" link shows a toast that names
        // that link, and otherwise the link is parsed into a URI and opened.
        facebook_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if  (link_facebook != "" && link_facebook != "null") {
                    // An exception from parsing or starting the activity, such as no installed app
                    // being able to open the URI, is caught and reported as a toast instead of
                    // crashing.
                    try {
                        val webpage = Uri.parse(link_facebook)
                        val play = Intent(Intent.ACTION_VIEW, webpage)
                        startActivity(play)
                    }catch (e : Exception) {
                        loadToast("لم يتم وضع الرابط بشكل صحيح")
                    }
                }else {
                    loadToast("لا يوجد رابط فيسبوك")

                }
            }

        })


        twitter_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(link_twiter != "" && link_twiter != "null") {
                    try {
                        val webpage = Uri.parse(link_twiter)
                        val play = Intent(Intent.ACTION_VIEW, webpage)
                        startActivity(play)
                    }catch (e : Exception) {
                        loadToast("لم يتم وضع الرابط بشكل صحيح")

                    }
                }else {
                    loadToast("لا يوجد رابط تويتر")
                }
            }



        })

        youtube_link.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(link_youtube != "" && link_youtube != "null") {
                    try {
                        val webpage = Uri.parse(link_youtube)
                        val play = Intent(Intent.ACTION_VIEW, webpage)
                        startActivity(play)
                    } catch (e : Exception) {
                        loadToast("لم يتم وضع الرابط بشكل صحيح")
                    }
                }else {
                    loadToast("لا يوجد رابط يوتيوب")
                }

            }

        })


        website_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(link_websie != "" && link_websie != "null") {
                    try {
                        val webpage = Uri.parse(link_websie)
                        val play = Intent(Intent.ACTION_VIEW, webpage)
                        startActivity(play)
                    }catch (e : Exception) {
                        loadToast("لم يتم وضع الرابط بشكل صحيح")
                    }
                }else {
                    loadToast("لا يوجد رابط موقع")
                }
            }

        })



    }
    /**
     * Shows a long toast with the host activity as its context.
     */
    fun loadToast(content: String?){
        Toast.makeText(activity,content,Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profile1_about, container, false)
        // Runs before the view is returned, so every lateinit view field is set before any click
        // can reach the listeners.
        getProfileUser(view)


        return view
    }


}
