/*
 * Holds one post comment as immutable values: post and reply-target ids, author details, text,
 * like count and time.
 */
package com.talvelix.BagoLearn.Models

data class ModelCommentsPost(
    val id:String,
    val id_post:String,
    val type_comment:String,
    val name_user_reply:String,
    val id_user_reply:String,
    val imagUser:String,
    val nameUser:String,
    val idUser:String,
    val comment:String,
    val nlikes:Int,
    val time:String,
    val checkLikes:String,
    val verfy:Int
)
