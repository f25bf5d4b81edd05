/*
 * Keeps first-launch flags in two SharedPreferences files, one holding the intro flag and the
 * other two privacy flags. Each getter defaults to true, so a flag reads as first launch until its
 * setter stores false. Editors are made once in init and reused, and each setter commits
 * synchronously before returning.
 */
package com.talvelix.BagoLearn.Classes

import android.content.Context
import android.content.SharedPreferences

class Session (_context: Context) {

    internal var _context: Context
    /**
     * 0 is the value of Context.MODE_PRIVATE, so both files are private to the app.
     */
    internal var PRIVATE_MODE: Int = 0
    internal var pref: SharedPreferences

    internal var pref2: SharedPreferences

    internal var editor: SharedPreferences.Editor

    /**
     * Shared by the post and question setters, which both write into the second file.
     */
    internal var editor2: SharedPreferences.Editor


    init {
        this._context = _context
        pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE)
        pref2 = this._context.getSharedPreferences(PREF_NAME2, PRIVATE_MODE)
        editor = pref.edit()
        editor2 = pref2.edit()
    }

    fun setFirstTimeLaunch(isFirstTime: Boolean) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime)
        editor.commit()
    }

    fun isFirstTimeLaunch(): Boolean {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true)
    }

    fun setFirstTimeLaunchPrivcypPost(isFirstTime: Boolean) {
        editor2.putBoolean(IS_FIRST_TIME_LAUNCH2, isFirstTime)
        editor2.commit()
    }

    fun isFirstTimeLaunchPrivcypPost(): Boolean {
        return pref2.getBoolean(IS_FIRST_TIME_LAUNCH2, true)
    }


    /**
     * Uses a third key in the same file as the post flag, so the two privacy flags are set
     * independently.
     */
    fun setFirstTimeLaunchPrivcypQuestion(isFirstTime: Boolean) {
        editor2.putBoolean(IS_FIRST_TIME_LAUNCH3, isFirstTime)
        editor2.commit()
    }

    fun isFirstTimeLaunchPrivcypQuestion(): Boolean {
        return pref2.getBoolean(IS_FIRST_TIME_LAUNCH3, true)
    }

    companion object {
        // Shared preferences file name
        private var PREF_NAME = "snow-intro-slider"
        private var PREF_NAME2 = "PrivcyPost"

        // All Shared Preferences Keys
        private var IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch"
        private var IS_FIRST_TIME_LAUNCH2 = "IsFirstTimeLaunch2"
        private var IS_FIRST_TIME_LAUNCH3 = "IsFirstTimeLaunch3"
    }
}
