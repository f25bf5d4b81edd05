/*
 * Immutable value holder for a language lesson entry, with data-class equality and copy.
 */
package com.talvelix.BagoLearn.Models

data class ModelLearnLanguge(val number: String, val title: String, val subtitle: String,
                             val state: Int, val language: String, val numberLearns: String,
                             val filename: String)
