/*
 * Wraps a set of private SharedPreferences files, one per concern (login profile, notification
 * payloads, tokens, lesson progress, one-time flags, ad values, answer order, post view mode,
 * remote-config notice), and exposes typed getters and setters over fixed keys. Every file is
 * opened in the constructor, so an instance can be built wherever a Context exists, and all
 * instances read the same stored data. Setters write either through a fresh editor per call or
 * through an editor created once in the constructor and kept in a field. A kept editor holds any
 * staged puts until the next apply or commit on it.
 */
package com.talvelix.BagoLearn.Classes

import android.content.Context
import android.content.SharedPreferences

class SharePrefence(context: Context) {

    var mContext: Context
    var numberLearn: SharedPreferences
    /**
     * Editors kept in fields are created once and reused by every setter on that file, so a put
     * staged by one call stays pending and is written by whichever call next applies or commits on
     * the same editor.
     */
    var numberLearnEdit: SharedPreferences.Editor
    var notifaction: SharedPreferences
    var notifactionEdit: SharedPreferences.Editor
    var notifactionMessage: SharedPreferences
    /**
     * Private, but handed out by getNotifactionMessageEdit; puts staged through it are also
     * persisted by the next editNotifactionRateShare or editNotifactionUpdate call, since those
     * use this same editor.
     */
    private val notifactionMessageEdit: SharedPreferences.Editor
    var tokenSession: SharedPreferences
    var tokenSessionEdit: SharedPreferences.Editor
    var learnLanguageSession: SharedPreferences
    var learnLanguageSessionnEdit: SharedPreferences.Editor
    var switchViewPosts: SharedPreferences
    var oneTime: SharedPreferences
    var memberLogin: SharedPreferences
    val orderAnswers: SharedPreferences
    var AdmobAds: SharedPreferences
    var remoteConfigFirebaseSession: SharedPreferences
    var remoteConfigFirebaseSessionEdit: SharedPreferences.Editor


    /**
     * Each file is opened with MODE_PRIVATE, so only this app can read it; getSharedPreferences
     * returns one cached instance per name within a process, so separate SharePrefence objects see
     * each other's applied writes.
     */
    init {
        this.mContext = context
        numberLearn = mContext.getSharedPreferences("Session_numLearn", Context.MODE_PRIVATE)
        numberLearnEdit = numberLearn.edit()

        notifaction = mContext.getSharedPreferences("Session_Notification", Context.MODE_PRIVATE)
        notifactionEdit = notifaction.edit()
        notifactionMessage =
            mContext.getSharedPreferences("Session_NotifactionMS", Context.MODE_PRIVATE)
        notifactionMessageEdit = notifactionMessage.edit()
        tokenSession = mContext.getSharedPreferences("Session_tokens", Context.MODE_PRIVATE)
        tokenSessionEdit = tokenSession.edit()

        learnLanguageSession =
            mContext.getSharedPreferences("learnLanguageSession", Context.MODE_PRIVATE)
        learnLanguageSessionnEdit = learnLanguageSession.edit()
        switchViewPosts = mContext.getSharedPreferences("switchViewPosts", Context.MODE_PRIVATE)
        // one-time flags
        oneTime = mContext.getSharedPreferences("oneTime", Context.MODE_PRIVATE)
        // user register
        memberLogin = mContext.getSharedPreferences("Session_users", Context.MODE_PRIVATE)
        orderAnswers =
            mContext.getSharedPreferences("Session_OrderAnswers", Context.MODE_PRIVATE)
        AdmobAds = mContext.getSharedPreferences("AdmobAds", Context.MODE_PRIVATE)
        remoteConfigFirebaseSession =
            mContext.getSharedPreferences("remoteConfigFirebaseSession", Context.MODE_PRIVATE)
        // Opens the file by the same name as remoteConfigFirebaseSession, so this editor writes to
        // the file that field reads.
        remoteConfigFirebaseSessionEdit =
            mContext.getSharedPreferences("remoteConfigFirebaseSession", Context.MODE_PRIVATE).edit()


    }

    /**
     * Login-profile setters call edit() afresh and apply at once, so they never carry over puts
     * staged on the shared editors.
     */
    fun setEmailUser(st: String?) {
        memberLogin.edit().putString("Session_EmailUser", st).apply()
    }

    val emailUser: String?
        get() = memberLogin.getString("Session_EmailUser", "")

    fun setIdUser(st: String?) {
        memberLogin.edit().putString("Session_IdUser", st).apply()
    }

    /**
     * Returns "0" rather than an empty string when no id is stored, unlike the other profile
     * getters.
     */
    val idUser: String?
        get() = memberLogin.getString("Session_IdUser", "0")

    fun setNameUser(st: String?) {
        memberLogin.edit().putString("Session_NameUser", st).apply()
    }

    val nameUser: String?
        get() = memberLogin.getString("Session_NameUser", "")

    fun setRegisterUser(bo: Boolean) {
        memberLogin.edit().putBoolean("Session_Register", bo).apply()
    }

    /**
     * False until setRegisterUser(true) has been called on this install.
     */
    val isRegisterUser: Boolean
        get() = memberLogin.getBoolean("Session_Register", false)


    fun setAccountUser(st: String?) {
        memberLogin.edit().putString("Session_AccountUser", st).apply()
    }

    val accountUser: String?
        get() = memberLogin.getString("Session_AccountUser", "")

    fun setImageUser(st: String?) {
        memberLogin.edit().putString("Session_ImageUser", st).apply()
    }

    val imageUser: String?
        get() = memberLogin.getString("Session_ImageUser", "")


    fun setOrderAnswer(st: String?) {
        orderAnswers.edit().putString("orderBy", st).apply()
    }

    /**
     * Falls back to "date" when no order has been saved.
     */
    val orderAnswer: String?
        get() = orderAnswers.getString("orderBy", "date")

    fun setSwitchViewPosts(bo: Boolean) {
        val switchViewPostsEdit = switchViewPosts.edit()
        switchViewPostsEdit.putBoolean("switchViewPosts", bo)
        switchViewPostsEdit.apply()
        switchViewPostsEdit.commit()

    }

    /**
     * Reads the flag written by setSwitchViewPosts; false when it has never been set.
     */
    val switchViewPosts_2: Boolean
        get() = switchViewPosts.getBoolean("switchViewPosts", false)


    //notifaction
    fun editNotifactionNumber(number: Int) {
        notifactionEdit.putInt("Session_NotificationNumber", number)
        notifactionEdit.apply()
        notifactionEdit.commit()
    }

    /**
     * Gives callers the shared editor for the message file, the only route in this class to write
     * keys such as type, message, imageURL and the update name, code and features, which no setter
     * here writes.
     */
    fun getNotifactionMessageEdit(): SharedPreferences.Editor {
        return notifactionMessageEdit
    }

    /**
     * 0 when no count has been stored.
     */
    val notifactionNumber: Int
        get() = notifaction.getInt("Session_NotificationNumber", 0)

    fun setTokenValue(token: String) {
        tokenSessionEdit.putString("Session_TokenValue", token)
        tokenSessionEdit.commit()
        tokenSessionEdit.apply()
    }

    /**
     * False until setSetExternalIdOneSignal(true) is called; kept in the oneTime file alongside
     * the first-launch flags.
     */
    val isSetExternalIdOneSignal: Boolean
        get() = oneTime.getBoolean("externalIdOneSignal", false)

    fun setSetExternalIdOneSignal(externalIdOneSignal: Boolean) {
        oneTime.edit().putBoolean("externalIdOneSignal", externalIdOneSignal).apply()
    }

    fun setFirstTimeLaunchPrivacyQuestion(privacyQuestion: Boolean) {
        oneTime.edit().putBoolean("privacyQuestion", privacyQuestion).apply()
    }

    fun setFirstTimeLaunchPrivacyPost(privacyPost: Boolean) {
        oneTime.edit().putBoolean("privacyPost", privacyPost).apply()
    }

    fun setFirstTimeLaunchPrivacyBooks(privacyBooks: Boolean) {
        oneTime.edit().putBoolean("privacyBooks", privacyBooks).apply()
    }

    fun setFirstTimeIntroSlider(introSlider: Boolean) {
        oneTime.edit().putBoolean("introSlider", introSlider).apply()
    }

    fun setContentBookNative(st: Int) {
        AdmobAds.edit().putInt("contentBookNativeAd", st).apply()
    }

    /**
     * Both ad values default to 0 when nothing has been stored.
     */
    val contentBookNative: Int
        get() = AdmobAds.getInt("contentBookNativeAd", 0)

    fun setContentBookInterstitial(st: Int) {
        AdmobAds.edit().putInt("contentBookInterstitialAd", st).apply()
    }

    val contentBookInterstitial: Int
        get() = AdmobAds.getInt("contentBookInterstitialAd", 0)

    val isNotifactionRateShare: Boolean
        get() = notifactionMessage.getBoolean("SGetMessagingServiceRateShare", false)

    fun editNotifactionRateShare(bo: Boolean) {
        notifactionMessageEdit.putBoolean("SGetMessagingServiceRateShare", bo)
        notifactionMessageEdit.apply()
        notifactionMessageEdit.commit()
    }

    fun editNotifactionUpdate(bo: Boolean) {
        notifactionMessageEdit.putBoolean("SGetMessagingServiceUpdate", bo)
        notifactionMessageEdit.apply()
        notifactionMessageEdit.commit()
    }

    /**
     * Update details default to empty strings; of the update keys, only the flag is written by a
     * setter in this class.
     */
    val feutresUpdate: String?
        get() = notifactionMessage.getString("SFeutreUpdate", "")
    val versionUpdateName: String?
        get() = notifactionMessage.getString("SVersionUpdateName", "")
    val versionUpdateCode: String?
        get() = notifactionMessage.getString("SVersionUpdateCode", "")
    val isNotifactionUpdate: Boolean
        get() = notifactionMessage.getBoolean("SGetMessagingServiceUpdate", false)

    /**
     * Rate/share payload uses the generic keys type, message and imageURL in the message file,
     * each defaulting to an empty string.
     */
    val notifactionRateShareType: String?
        get() = notifactionMessage.getString("type", "")
    val notifactionRateShareMessgae: String?
        get() = notifactionMessage.getString("message", "")
    val notifactionRateShareImg: String?
        get() = notifactionMessage.getString("imageURL", "")


    fun isSubscribeToTopic(): Boolean {
        return tokenSession.getBoolean("Session_SubscribeToTopic", false)
    }

    fun SetsubscribeToTopic(bo: Boolean) {
        tokenSessionEdit.putBoolean("Session_SubscribeToTopic", bo)
        tokenSessionEdit.apply()
        tokenSessionEdit.commit()
    }

    fun getTokenValue(): String? {
        // Returns the literal string "null", not a Kotlin null, when no token has been saved.
        return tokenSession.getString("Session_TokenValue", "null")
    }

    val isTokenValueFirst: Boolean
        get() {
            return tokenSession.getBoolean("Session_TokenValueFirst", false)
        }

    fun SetTokenValueFirst(bo: Boolean) {
        tokenSessionEdit.putBoolean("Session_TokenValueFirst", bo)
        tokenSessionEdit.apply()
        tokenSessionEdit.commit()
    }

    /**
     * Uses the key Session_tokens inside the file also named Session_tokens; false until
     * setTokenRefreshed(true) is called.
     */
    val isTokenRefreshed: Boolean
        get() {
            return tokenSession.getBoolean("Session_tokens", false)
        }

    fun setTokenRefreshed(bo: Boolean) {
        tokenSessionEdit.putBoolean("Session_tokens", bo)
        tokenSessionEdit.apply()
        tokenSessionEdit.commit()
    }

    // comma-separated kotlin lesson values
    val learnKotlin: String?
        get() = learnLanguageSession.getString("learnLanguageSession_kotlin", "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0")

    /**
     * Overwrites the whole stored string in one put, with no per-entry update; learnKotlin returns
     * exactly this string, and before the first write it returns seventeen zeros.
     */
    fun putLearnKotlin(arrayNumber: String) {
        learnLanguageSessionnEdit.putString("learnLanguageSession_kotlin", arrayNumber)
        learnLanguageSessionnEdit.apply()
        learnLanguageSessionnEdit.commit()
    }

    /**
     * Stored as a String rather than an Int, defaulting to "0".
     */
    val numberLearnKotlin: String?
        get() = numberLearn.getString("Session_numLearn_kotlin", "0")

    // number  learn kotlin
    fun editNumberLearnKotlin(number: String) {
        numberLearnEdit.putString("Session_numLearn_kotlin", number)
        numberLearnEdit.apply()
        numberLearnEdit.commit()
    }

    /**
     * First-launch flags default to true: on a fresh install isFirstTimeIntroSlider is true, and
     * after setFirstTimeIntroSlider(false) it reads false from then on.
     */
    val isFirstTimeLaunchPrivacyQuestion: Boolean
        get() {
            return oneTime.getBoolean("privacyQuestion", true)
        }
    val isFirstTimeLaunchPrivacyPost: Boolean
        get() {
            return oneTime.getBoolean("privacyPost", true)
        }
    val isFirstTimeLaunchPrivacyBooks: Boolean
        get() {
            return oneTime.getBoolean("privacyBooks", true)
        }

    val isFirstTimeIntroSlider: Boolean
        get() {
            return oneTime.getBoolean("introSlider", true)
        }

    /**
     * Remote-config notice flag and text start as false and empty; both setters go through the
     * shared remote-config editor.
     */
    val postAttention: Boolean
        get() {
            return remoteConfigFirebaseSession.getBoolean("remoteConfigFirebaseSession_postAttention", false)
        }

    fun setPostAttention(bo: Boolean) {
        remoteConfigFirebaseSessionEdit.putBoolean("remoteConfigFirebaseSession_postAttention", bo)
        remoteConfigFirebaseSessionEdit.apply()
        remoteConfigFirebaseSessionEdit.commit()
    }
    val postAttentionInfo: String?
        get() {
            return remoteConfigFirebaseSession.getString("remoteConfigFirebaseSession_postAttention_Info", "")
        }
    fun setPostAttentionInfo(st: String) {
        remoteConfigFirebaseSessionEdit.putString("remoteConfigFirebaseSession_postAttention_Info", st)
        remoteConfigFirebaseSessionEdit.apply()
        remoteConfigFirebaseSessionEdit.commit()
    }




}
