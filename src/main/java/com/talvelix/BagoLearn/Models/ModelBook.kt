/*
 * Immutable value record pairing two text fields with one integer image value.
 */
package com.talvelix.BagoLearn.Models

data class ModelBook(val type: String, val imagBook: Int, val name: String)
