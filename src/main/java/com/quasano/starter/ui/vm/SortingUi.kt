/*
 * One sorting choice: a value, label and optional description.
 */
package com.quasano.starter.ui.vm

data class SortingUi(
    val value: String,
    val label: String,
    val description: String?,
)
