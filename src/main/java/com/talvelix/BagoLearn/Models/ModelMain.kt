/*
 * Book summary with five separate star counts alongside id, image, downloads and pages.
 */
package com.talvelix.BagoLearn.Models

data class ModelMain(
    val id: String,
    val image: String,
    val ndownloads: String,
    val npages: String,
    val star1: Int,
    val star2: Int,
    val star3: Int,
    val star4: Int,
    val star5: Int
)
