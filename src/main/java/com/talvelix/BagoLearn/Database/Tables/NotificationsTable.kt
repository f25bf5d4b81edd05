/*
 * Room entity storing one notification row with sender details, time and target idType; the
 * primary key is generated on insert.
 */
package com.talvelix.BagoLearn.Database.Tables

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NotificationsTable(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val idUserAccount: Int,
    val type: String,
    val title: String,
    val imageUser: String,
    val nameUser: String,
    val time: String,
    val idType: String,
    val viewUser: Int
)
