/*
 * Row of a user list holding number, id, image URL, name and votes as strings.
 */
package com.talvelix.BagoLearn.Models

data class ModelListUsers(
    val number: String,
    val id: String,
    val imgUser: String,
    val nameUser: String,
    val votes: String
)
