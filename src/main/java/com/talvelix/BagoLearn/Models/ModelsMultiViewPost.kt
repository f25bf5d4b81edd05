/*
 * Holds one post's data in a plain class with no behavior.
 */
package com.talvelix.BagoLearn.Models

/**
 * Not a data class, so instances compare by reference; only type can be reassigned after
 * construction.
 */
class ModelsMultiViewPost(
    var type: String, val id: String, val idUserPost: String,
    val nameUser: String, val imageUser: String, val textPost: String,
    val nLikes: Int,
    val nCommentsP: Int,
    val imgPost: String, val timeVideo: String,
    val idVideo: String, val timeId: String, val checkLikes: String,
    val verfy: Int, val nImages: Int, val imgPost2: String, val imgPost3: String,
    val sName1: String, val sName2: String, val sValue1: Long, val sValue2: Long, val selected: Int
)
