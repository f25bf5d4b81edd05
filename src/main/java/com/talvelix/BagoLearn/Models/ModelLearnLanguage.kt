/*
 * Immutable record of four Int and three String fields, compared field by field.
 */
package com.talvelix.BagoLearn.Models

data class ModelLearnLanguage
(
        val id: Int,
        val title: String,
        val subtitle: String,
        val filename: String,
        val numberLearns: Int,
        val level: Int,
        val lock:Int

        )
