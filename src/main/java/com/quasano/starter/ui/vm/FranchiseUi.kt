package com.quasano.starter.ui.vm

/** Карточка франшизы */
data class FranchiseUi(
    val id: String,
    val name: String,
    val posterUrl: String?,
    val totalReleases: Int
)
