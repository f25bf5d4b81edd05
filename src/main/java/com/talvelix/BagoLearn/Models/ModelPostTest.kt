/*
 * Post record tagged by a mutable type that the companion constants name.
 */
package com.talvelix.BagoLearn.Models

data class ModelPostTest(
    var type: Int, //0 post image, 1 post video
    val id : String,
    val textPost : String,
    val titlePost : String,
    val nLikes : Int,
    val nCommentsP : Int,
    val imgPost : String,
    val timeId : String
)
{
    /**
     * Values to compare against type; they match its inline comment.
     */
    companion object {

        val  PostImage_TYPE = 0
        val PostVideo_TYPE = 1

    }
}
