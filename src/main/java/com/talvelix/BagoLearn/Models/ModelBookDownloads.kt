/*
 * Immutable record of one book download entry, compared by all twelve fields.
 */
package com.talvelix.BagoLearn.Models

data class ModelBookDownloads(
    val id: String,
    val idBook: String,
    val type: String,
    val idDownloadRequest: Int,
    val namebook: String,
    val namepublish: String,
    val npages: Int,
    val size: String,
    val name_pdfbook: String,
    val url_pdfbook: String,
    val image: String,
    val state: String
)
