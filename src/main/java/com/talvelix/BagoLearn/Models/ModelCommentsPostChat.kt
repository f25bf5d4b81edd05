/*
 * Holds one chat comment's id, author image, name, text and time, all as strings.
 */
package com.talvelix.BagoLearn.Models

data class ModelCommentsPostChat(
    val id:String,
    val imagUser:String,
    val nameUser:String,
    val comment:String,
    val time:String
)
