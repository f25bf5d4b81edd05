/*
 * Immutable record of eight String values; as a data class, equality compares every field.
 */
package com.talvelix.BagoLearn.Models

data class ModelCourseVideoLearn
(
        val id: String,
        val idVideo: String,
        val timeVideo: String,
        val linkChanel: String,
        val imgChanel: String,
        val title: String,
        val nameChanel: String,
        val nView: String
        )
