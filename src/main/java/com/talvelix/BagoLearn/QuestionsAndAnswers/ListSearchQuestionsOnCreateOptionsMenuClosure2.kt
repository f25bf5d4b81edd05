/*
 * Search view listener whose shown and closed callbacks both do nothing, so toggling search has no
 * effect.
 */
package com.talvelix.BagoLearn.QuestionsAndAnswers

import com.miguelcatalan.materialsearchview.MaterialSearchView

class ListSearchQuestionsOnCreateOptionsMenuClosure2 : MaterialSearchView.SearchViewListener {
    override fun onSearchViewShown() {

    }

    override fun onSearchViewClosed() {

    }
}
