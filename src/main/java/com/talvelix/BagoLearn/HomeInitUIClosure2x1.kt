/*
 * Runnable that shows the badge on the given navigation tab model.
 */
package com.talvelix.BagoLearn

import devlight.io.library.ntb.NavigationTabBar

class HomeInitUIClosure2x1(private val model: NavigationTabBar.Model) : Runnable {

    override fun run() {
        model.showBadge()

    }

}
