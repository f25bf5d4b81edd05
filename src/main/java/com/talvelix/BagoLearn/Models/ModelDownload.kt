/*
 * Immutable record of four strings and five Int counts; equality covers all nine fields.
 */
package com.talvelix.BagoLearn.Models

data class ModelDownload
(
        val id: String,
        val name: String,
        val imagBook: String,
        val numDownload: String,
        val star1: Int,
        val star2: Int,
        val star3: Int,
        val star4: Int,
        val star5: Int


        )
