/*
 * Shows a vertical list of learning entries for one programming language, loaded from the database
 * by a language key. onCreateView inflates the layout, registers the fragment with the hosting
 * LearnMainActivity, opens the DAO and then calls getListDataLearn. That method picks a DAO query
 * from the language stored in the arguments and binds an adapter to the RecyclerView. The activity
 * later sends unlock and level edits through editItemRecyclerViewFregment2 to that adapter.
 */
package com.talvelix.BagoLearn.Learns

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.tiagohm.markdownview.css.styles.Github
import com.talvelix.BagoLearn.Database.LanguagesDatabase
import com.talvelix.BagoLearn.Database.LearnLanguageDAO
import com.talvelix.BagoLearn.Models.ModelLearnLanguage
import com.talvelix.BagoLearn.R
import com.talvelix.BagoLearn.RecyclersView.RecyclerAdapterLearnLanguage
import java.io.IOException

class FregmentLearnList(mlanguage: String = "") : Fragment(),
    LearnMainActivity.editItemRecyclerViewFregment {
    // the language is kept in the arguments, which the system hands back when it recreates the fragment
    init { arguments = Bundle().apply { putString("language", mlanguage) } }
    var models: ArrayList<ModelLearnLanguage> = ArrayList()
    lateinit var adapter: RecyclerAdapterLearnLanguage
    lateinit var LinearLayoutAddView: LinearLayout
    lateinit var btnNext: Button
    var css: Github = Github()
    lateinit var myLearnLanguageDAO: LearnLanguageDAO
    /**
     * Read on each access; the !! throws if the key is absent. The default constructor stores "",
     * which matches no language branch and so yields an empty list.
     */
    private val language: String get() = requireArguments().getString("language")!!
    val ADMOB_AD_UNIT_ID = "ca-app-pub-3940256099942544/1044960115"
    lateinit var my_recycler_view: RecyclerView


    /**
     * Relies on adapter already being set by getListDataLearn, so it must only be called after
     * onCreateView has run.
     */
    override fun editItemRecyclerViewFregment2(isUnlock: Boolean, id: Int, level: Int) {
        adapter.editItemRecyclerView(isUnlock, id, level)
    }

    companion object {

        @Throws(IOException::class)
        fun AssetJSONFile(filename: String, context: Context): String {
            val manager = context.assets
            val file = manager.open(filename)
            val formArray = ByteArray(file.available())
            file.read(formArray)
            file.close()
            return String(formArray)
        }
    }

    @SuppressLint("WrongConstant")
    fun getListDataLearn() {
        // The adapter is built before the list is cleared and refilled, and notifyDataSetChanged
        // follows the refill.
        adapter = RecyclerAdapterLearnLanguage(models, language, requireActivity())
        models.clear()
        // A language key other than these five leaves models empty.
        when (language) {
            "csharp" -> models.addAll(myLearnLanguageDAO.getAllCsharp())
            "kotlin" -> models.addAll(myLearnLanguageDAO.getAllKotlin())
            "cpp" -> models.addAll(myLearnLanguageDAO.getAllCpp())
            "sql" -> models.addAll(myLearnLanguageDAO.getAllSql())
            "java" -> models.addAll(myLearnLanguageDAO.getAllJava())
        }
        adapter.notifyDataSetChanged()

        my_recycler_view.adapter = adapter
        my_recycler_view.setHasFixedSize(true)
        my_recycler_view.setLayoutManager(
            LinearLayoutManager(
                requireActivity(),
                LinearLayoutManager.VERTICAL,
                false
            )
        )
    }

    fun loadToast(content: String?) {
        Toast.makeText(activity, content, Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fregment_learn_list, container, false)
        my_recycler_view = view.findViewById<RecyclerView>(R.id.my_recycler_view)
        (activity as LearnMainActivity).setInitInterfaceListener2(this)
        // Must be assigned before getListDataLearn, because an unset lateinit DAO would throw
        // there.
        myLearnLanguageDAO = LanguagesDatabase.getDatabase(requireActivity()).learnLanguageDAO()
        getListDataLearn()
        return view
    }
}
