package com.talvelix.BagoLearn.Models

//ModelComments

data class ModelComments(
    val id: String,
    val imagUser:String,
    val nameUser:String,
    val comment:String,
    val time: String,
    val star1: Int,
    val star2: Int,
    val star3: Int,
    val star4: Int,
    val star5: Int,


)
