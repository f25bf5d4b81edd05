package com.talvelix.BagoLearn.Models

//ModelCommentsAnswer
data class ModelCommentsAnswer(
    val id: String,
    val id_answer: String,
    val imagUser:String,
    val nameUser:String,
    val idUser:String,
    val comment:String,
    val time:String,

    )
