/*
 * Immutable value record; equality, hashing and copy cover all five constructor fields.
 */
package com.talvelix.BagoLearn.Models

data class Model(val title: String, val desc: String, val number: String, val imagecheck: Int ,val chimage: String)
