/*
 * Notification as received from the server, with every field, viewUser included, kept as a string.
 */
package com.talvelix.BagoLearn.Models

data class ModelNotifaction(
    val id: String,
    val type: String,
    val title: String,
    val imageUser: String,
    val nameUser: String,
    val time: String,
    val idType: String,
    val viewUser: String
)
