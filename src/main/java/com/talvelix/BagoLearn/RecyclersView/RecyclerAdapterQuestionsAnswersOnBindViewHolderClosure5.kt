/*
 * Opens a popup menu on the answer's "more" view after the adapter's click animation plays. The
 * owner menu is used only when the user is registered and the stored user id equals the answer's
 * idUser. Unregistered users and other registered users get the same two-item menu from two copies
 * of that code. Each choice is matched by its title and sent to an adapter method: copyText,
 * deleteAnswer, editAnswer or AlertDiloageReport. The model is read from the AtomicReference when
 * an item is chosen, not when the menu is built.
 */
package com.talvelix.BagoLearn.RecyclersView

import android.view.MenuItem
import android.view.View
import android.widget.PopupMenu
import com.talvelix.BagoLearn.Models.ModelQuestionsAnswers
import java.util.concurrent.atomic.AtomicReference

/**
 * Click handler for the "…" overflow button on an answer card.
 * Shows a [PopupMenu] whose options depend on whether the viewer is the answer
 * author (Copy / Delete / Edit) or not (Copy / Report).
 */
class RecyclerAdapterQuestionsAnswersOnBindViewHolderClosure5(
    val answers: RecyclerAdapterQuestionsAnswers,
    val holder: RecyclerAdapterQuestionsAnswers.CostomViewHolder?,
    val item: AtomicReference<ModelQuestionsAnswers?>,
    val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The holder must not be null, or this !! throws before any menu appears.
        answers.setAnimationClick(holder!!.more)
        val menu: PopupMenu
        if (answers.sharePref.isRegisterUser) {
            var idUser: String?
            idUser = answers.sharePref.idUser!!
            // This is string equality: a stored id "12" with an item idUser of "12" gives the
            // owner menu, but "13" gives the copy/report menu.
            if (idUser == item.get()!!.idUser) {
                menu = PopupMenu(answers.mContext, holder!!.more)
                menu.getMenu().add("نسخ النص")
                menu.getMenu().add("حذف")
                menu.getMenu().add("تعديل")
                menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                    override fun onMenuItemClick(p: MenuItem): Boolean {
                        val title = p.getTitle()
                        // Titles are matched against the same literals used when the items were
                        // added. If a label changes in only one place, that option silently does
                        // nothing.
                        if (title == "نسخ النص") {
                            answers.copyText(item.get()!!.answer)
                        } else if (title == "حذف") {
                            // The answer id, its author id, its question id and this listener's
                            // position are passed on.
                            answers.deleteAnswer(
                                item.get()!!.id,
                                item.get()!!.idUser,
                                item.get()!!.idQuestion,
                                position
                            )
                        } else if (title == "تعديل") {
                            // The clicked overflow view is passed along with the current text and
                            // id.
                            answers.editAnswer(
                                item.get()!!.answer,
                                item.get()!!.id,
                                v!!,
                                position
                            )
                        }
                        // Returning true consumes every click, including one whose title matches
                        // nothing.
                        return true
                    }
                })
                menu.show()
            } else {
                // This non-owner branch builds exactly the same menu as the unregistered branch
                // below.
                menu = PopupMenu(answers.mContext, holder!!.more)
                menu.getMenu().add("نسخ النص")
                menu.getMenu().add("إبلاغ")
                val listener: PopupMenu.OnMenuItemClickListener =
                    object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(p: MenuItem): Boolean {
                            val title = p.getTitle()
                            if (title == "نسخ النص") {
                                answers.copyText(item.get()!!.answer)
                            } else if (title == "إبلاغ") {
                                // The report is tagged with the kind "answer" and the answer's id.
                                answers.AlertDiloageReport("answer", item.get()!!.id)
                            }
                            return true
                        }
                    }
                menu.setOnMenuItemClickListener(listener)
                menu.show()
            }
        } else {
            // No user id is read here, so an unregistered viewer never reaches the owner-only
            // delete and edit options.
            menu = PopupMenu(answers.mContext, holder!!.more)
            menu.getMenu().add("نسخ النص")
            menu.getMenu().add("إبلاغ")
            val listener: PopupMenu.OnMenuItemClickListener = object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(p: MenuItem): Boolean {
                    val title = p.getTitle()
                    if (title == "نسخ النص") {
                        answers.copyText(item.get()!!.answer)
                    } else if (title == "إبلاغ") {
                        answers.AlertDiloageReport("answer", item.get()!!.id)
                    }
                    return true
                }
            }
            menu.setOnMenuItemClickListener(listener)
            menu.show()
        }
    }
}
