/*
 * Holds a course entry as two strings plus an Int imagBook value, compared by value.
 */
package com.talvelix.BagoLearn.Models

data class ModelCourse1(
    val classT :String,
    val imagBook:Int,
    val langText:String
)
