/*
 * Answer record linked to a question by idQuestion; every field is a String.
 */
package com.talvelix.BagoLearn.Models

/**
 * Only id is val; the rest can be reassigned in place.
 */
data class ModelQuestionsAnswers(
    val id : String,
    var answer: String,
    var time: String,
    var nameUser : String,
    var imgUser : String,
    var idUser : String,
    var idQuestion: String,
    var type_user: String,
    var votes: String,
    var checkVotes: String,
    var ncomments: String,
)
