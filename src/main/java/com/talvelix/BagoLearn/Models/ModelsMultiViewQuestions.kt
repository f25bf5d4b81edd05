/*
 * Holds one question's data; as a data class it compares by value and has copy, and every field
 * except id can be reassigned.
 */
package com.talvelix.BagoLearn.Models

data class ModelsMultiViewQuestions(
    var type: String, val id: String, var title: String, var desc: String,
    var tags: String, var time: String,
    var nameUser: String, var imgUser: String,
    var idUser: String, var type_user: String, var numAnswar: String,
    var votes: String, var checkVotes: String

)
