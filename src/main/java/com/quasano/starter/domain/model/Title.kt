/*
 * Holds basic title data where only id and title are required.
 */
package com.quasano.starter.domain.model

data class Title(
    val id: String,
    val title: String,
    val description: String?,
    val posterUrl: String?,
    val status: String?
)
