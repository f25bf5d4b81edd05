/*
 * Defines the row stored for each book download. Room generates the id, and idDownloadRequest
 * defaults to 0 in the schema.
 */
package com.talvelix.BagoLearn.Database.Tables

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class BooksDownloadsTable(
    // id table
    @PrimaryKey(autoGenerate = true) val id: Int,
    val idBook:Int,
    @ColumnInfo(defaultValue = "0") val idDownloadRequest:Int,
    val namebook:String,
    val namepublish:String,
    val npages:Int,
    val size:String,
    val name_pdfbook:String,
    val url_pdfbook:String,
    val image:String,
    val state:String
)
