/*
 * Pairs a title with a display label and a current-season flag.
 */
package com.quasano.starter.ui.vm

import com.quasano.starter.domain.model.TitleShort

data class SeasonOptionUi(
    val item: TitleShort,
    val label: String,
    val isCurrent: Boolean
)
