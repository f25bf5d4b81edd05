/*
 * Read-only post record; data-class equality and hashCode compare all seven fields.
 */
package com.talvelix.BagoLearn.Models

/**
 * Changing a field needs copy().
 */
data class ModelPost (val id : String,
                      val textPost : String,
                      val titlePost : String,
                      val nLikes : Int,
                      val nCommentsP : Int,
                      val imgPost : String,
                      val timeId : String )
