/*
 * Holds one comment on a book; only id, imageUser and nameUser are non-null.
 */
package com.talvelix.BagoLearn.Models

data class ModelCommentsBook(
    val id: String,
    val id_book: String?,
    val imageUser:String,
    val nameUser:String,
    val idUser:String?,
    val comment:String?,
    val time:String?,
    val rating:Int?

    )
