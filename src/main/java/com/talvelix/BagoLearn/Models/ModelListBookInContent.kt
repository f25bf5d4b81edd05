/*
 * Immutable two-String record; two instances are equal only when both strings match.
 */
package com.talvelix.BagoLearn.Models

data class ModelListBookInContent
(
        val id: String,
        val imagBook: String
        )
