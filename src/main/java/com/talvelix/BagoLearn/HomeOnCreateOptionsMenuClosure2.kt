/*
 * Search view listener whose shown and closed callbacks both do nothing at all.
 */
package com.talvelix.BagoLearn

import com.miguelcatalan.materialsearchview.MaterialSearchView

class HomeOnCreateOptionsMenuClosure2 : MaterialSearchView.SearchViewListener {
    override fun onSearchViewShown() {
    }

    override fun onSearchViewClosed() {
    }

}
