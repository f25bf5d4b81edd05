package com.talvelix.BagoLearn.Models

// type: "Books" for a book row, "Admob" for an ad row
data class ModelListBooks(
    val type: String,
    val id: String,
    val image: String,
    val ndownloads: String,
    val namebook: String,
    val namepublish: String,
    val npages: String,
    val size: String,
    val review: Int
)
