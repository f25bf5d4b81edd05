/*
 * Immutable article record with every field, including counts, held as text.
 */
package com.talvelix.BagoLearn.Models

data class ModelArticle(
    val type: String,
    val id: String,
    val title: String,
    val desc: String,
    val image: String,
    val tags: String,
    val timeId: String,
    val nview: String
)
