/*
 * A type option that pairs a value with its description.
 */
package com.quasano.starter.ui.vm

data class TypeUi(
    val value: String,
    val description: String,
)
